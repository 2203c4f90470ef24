/*
 * Exercises the login screen end to end against the test server. The success case updates an
 * existing local row, saves the credentials and opens the profile. Other tests cover the Enter
 * key, an answer that arrives after the screen stopped, and each failure message: wrong password,
 * blocked account, unreachable server, no network and empty fields.
 */
package ru.valdania.valdania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.valdania.valdania.Authorization_activity.md5;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;

import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {
    /**
     * The same text is expected for a wrong password and for an empty field.
     */
    private static final String ERROR = "Ошибка авторизации. Неверный логин или пароль";

    /** J6, J14: the server's JSON updates the local row, the login is saved and the profile opens;
     *  a plus in the login reaches the server as it is. */
    @Test
    public void loginStoresUserAndOpensProfile() throws Exception {
        account("ivan+1@mail.ru", "secret1", "active", "3", "1", "150");
        SQLiteDatabase database = new ExternalDbOpenHelper(context, "cav_db.sqlite3").openDataBase();
        // The row is named old so the name assertion below proves that the server's value replaced
        // it.
        database.execSQL("INSERT INTO user (login, name) VALUES (?, ?)", new Object[]{"ivan+1@mail.ru", "old"});
        database.close();
        Robolectric.buildActivity(Welcome_activity.class).setup();
        ActivityController<Authorization_activity> screen = Robolectric.buildActivity(Authorization_activity.class).setup();
        screen.pause().stop().restart().start().resume();  // away and back: the database is opened again
        Authorization_activity login = screen.get();
        type(login, R.id.login_user, "ivan+1@mail.ru");
        type(login, R.id.pass_user, "secret1");
        click(login, "Вход");

        // A count of 1 means the old row was updated, not joined by a second one.
        assertEquals("1", local("ivan+1@mail.ru", "COUNT(*)"));
        assertEquals("Иван", local("ivan+1@mail.ru", "name"));
        assertEquals("4", local("ivan+1@mail.ru", "payment"));
        assertEquals("3", local("ivan+1@mail.ru", "loaded_event"));
        assertEquals("150", local("ivan+1@mail.ru", "balance"));
        SharedPreferences save = prefs("save");
        assertTrue(save.getBoolean("save", false));
        assertEquals("ivan+1@mail.ru", save.getString("login", ""));
        // The saved password is the md5 hex, not the typed text.
        assertEquals(md5("secret1"), save.getString("pass", ""));
        // The login request also carries the push id, which the server stores in gcm_regid.
        assertEquals(GCMRegistrar.getRegistrationId(context), server("ivan+1@mail.ru", "gcm_regid"));
        assertEquals(Profile_activity.class.getName(), next(login).getComponent().getClassName());
        // The screen finishes after starting the profile, so Back does not return to it.
        assertTrue(login.isFinishing());
    }

    @Test
    public void enterKeyLogsInAndInactiveLoginGetsDialog() throws Exception {
        account("ivan+1@mail.ru", "secret1", "not_active");
        Robolectric.buildActivity(Welcome_activity.class).setup();
        Authorization_activity login = Robolectric.buildActivity(Authorization_activity.class).setup().get();
        type(login, R.id.login_user, "ivan+1@mail.ru");
        type(login, R.id.pass_user, "secret1");
        // An ACTION_DOWN Enter key on the password field starts the login without the button.
        login.findViewById(R.id.pass_user).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();

        assertEquals("Логин не активирован", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // The not_active status stops the flow: nothing is started and the save flag stays false.
        assertNull(next(login));
        assertFalse(prefs("save").getBoolean("save", false));
    }

    /** Leaving the screen while the login runs still stores the user row. */
    @Test
    public void loginAnsweredAfterLeavingStoresUser() throws Exception {
        account("ivan@mail.ru", "secret1", "active");
        Robolectric.buildActivity(Welcome_activity.class).setup();
        List<Runnable> background = new ArrayList<>();
        // The background work goes into a list instead of running, so the screen can be stopped
        // before the request is made.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        ActivityController<Authorization_activity> screen = Robolectric.buildActivity(Authorization_activity.class).setup();
        type(screen.get(), R.id.login_user, "ivan@mail.ru");
        type(screen.get(), R.id.pass_user, "secret1");
        click(screen.get(), "Вход");
        screen.pause().stop();
        // The click queued one task. Running it after stop and then idling delivers the answer to
        // a stopped screen.
        background.get(0).run();
        idle();

        assertEquals("Иван", local("ivan@mail.ru", "name"));
    }

    @Test
    public void wrongPasswordBlockedNoServerAndOffline() throws Exception {
        account("ivan@mail.ru", "secret1", "active");
        account("petr@mail.ru", "secret2", "blocked");
        // One screen is reused for all four failures, and each is told apart by its own message.
        Authorization_activity login = logIn("ivan@mail.ru", "wrong1");
        assertEquals(ERROR, text(login, R.id.auth_error));

        type(login, R.id.login_user, "petr@mail.ru");
        type(login, R.id.pass_user, "secret2");
        click(login, "Вход");
        assertEquals("Ваш аккаунт заблокирован", ShadowToast.getTextOfLatestToast());

        // The server is dropped before the network, so the no-server toast comes from a refused
        // connection while the network still looks available.
        noServer();
        click(login, "Вход");
        assertEquals("Сервер недоступен, попробуйте позже", ShadowToast.getTextOfLatestToast());

        offline();
        click(login, "Вход");
        assertEquals("Нет доступа в интернет, авторизоваться невозможно", ShadowToast.getTextOfLatestToast());
        assertNull(next(login));
        assertNull(local("petr@mail.ru", "login"));
    }

    /** On a fresh install no push id is there yet; the screen asks for a restart and sends nothing. */
    @Test
    public void emptyFieldsShowErrorAndMissingPushIdToasts() throws Exception {
        account("ivan@mail.ru", "secret1", "active");
        // No start screen is set up here, so no push id is registered.
        Authorization_activity login = Robolectric.buildActivity(Authorization_activity.class).setup().get();
        type(login, R.id.login_user, "ivan@mail.ru");
        // Only the login is typed, so the empty password gives the inline error text.
        click(login, "Вход");
        assertEquals(ERROR, text(login, R.id.auth_error));

        type(login, R.id.pass_user, "secret1");
        click(login, "Вход");
        assertEquals("Включите сеть и перезапустите приложение", ShadowToast.getTextOfLatestToast());
        assertEquals("", server("ivan@mail.ru", "gcm_regid"));
        assertNull(next(login));
    }
}
