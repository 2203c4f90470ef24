/*
 * Drives the app's handling of the connectivity broadcast. A user logs in, the server's counts are
 * rewritten, then a connectivity change is broadcast. The tests check the local row and the
 * notifications posted. Each test changes a different count, which selects the notification text.
 */
package ru.valdania.valdania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/** J12: the manifest's receiver logs in again when the network comes back. */
public class ConnectivityReceiverTest extends AppTest {

    private List<Notification> networkBack() {
        // The first idle lets queued work from earlier steps finish; the second runs the
        // receiver's work before the notifications are read.
        idle();
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The server's counts as they are now. */
    private void serverNow(String loaded, String moderation, String balance) throws Exception {
        // Emptying the file before appending leaves exactly one row for the account, so the
        // receiver sees only the new counts.
        Files.write(accounts.toPath(), new byte[0]);
        account("ivan@mail.ru", "secret1", "active", loaded, moderation, balance);
    }

    /** A loaded file is told of first, even when the balance fell too. */
    @Test
    public void loadedFileUpdatesRowAndNotifies() throws Exception {
        account("ivan@mail.ru", "secret1", "active", "3", "1", "150");
        logIn("ivan@mail.ru", "secret1");
        // Loaded goes from 3 to 4 while the balance falls from 150 to 100. The single notification
        // shows that the loaded message is chosen over the balance one.
        serverNow("4", "1", "100");
        List<Notification> posted = networkBack();

        assertEquals("4", local("ivan@mail.ru", "loaded_event"));
        assertEquals("100", local("ivan@mail.ru", "balance"));
        assertEquals(1, posted.size());
        assertEquals("Файл загружен", shadowOf(posted.get(0)).getContentText());
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(Profile_activity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void fallenBalanceNotifiesCheckStarted() throws Exception {
        account("ivan@mail.ru", "secret1", "active", "3", "1", "150");
        logIn("ivan@mail.ru", "secret1");
        // Loaded stays at 3 while moderation rises from 1 to 2 and the balance falls. The balance
        // message is chosen over the moderation one.
        serverNow("3", "2", "100");

        assertEquals("Проверка стартовала", shadowOf(networkBack().get(0)).getContentText());
    }

    @Test
    public void passedModerationNotifies() throws Exception {
        account("ivan@mail.ru", "secret1", "active", "3", "1", "0");
        logIn("ivan@mail.ru", "secret1");
        // Only moderation changes, from 1 to 2; the balance is 0 both times.
        serverNow("3", "2", "0");

        assertEquals("Модерация пройдена", shadowOf(networkBack().get(0)).getContentText());
    }

    /** Without a local row the row is inserted, with nothing to tell; an unknown login is forgotten.
     *  A plus in the login reaches the server as it is. */
    @Test
    public void missingRowIsInsertedAndUnknownLoginClearsSavedLogin() throws Exception {
        account("ivan+1@mail.ru", "secret1", "active", "3", "1", "150");
        // Putting the login straight into preferences skips the login screen, so no local row
        // exists when the broadcast arrives.
        prefs("save").edit().putBoolean("save", true).putString("login", "ivan+1@mail.ru")
                .putString("pass", Authorization_activity.md5("secret1")).commit();
        assertTrue(networkBack().isEmpty());
        assertEquals("Иван", local("ivan+1@mail.ru", "name"));
        assertTrue(prefs("save").getBoolean("save", false));

        // An empty server file makes the saved login unknown on the next broadcast.
        Files.write(accounts.toPath(), new byte[0]);
        networkBack();
        assertFalse(prefs("save").getBoolean("save", false));
    }
}
