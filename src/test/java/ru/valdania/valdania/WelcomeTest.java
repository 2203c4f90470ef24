/*
 * Robolectric tests of the start screen and where its two buttons lead. One test follows the
 * launcher entry declared in the manifest and checks that the screen it opens holds a push
 * registration id and shows both labels at text size 17. A stored "save" flag must send the screen
 * straight to Profile_activity and close it. Online, "Регистрация" opens Rules_activity and "Вход"
 * opens Authorization_activity. Offline, both buttons only toast "Нет доступа в интернет".
 */
package ru.valdania.valdania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class WelcomeTest extends AppTest {

    /** J1: what the README's start command runs: the launcher entry opens the start screen. */
    @Test
    public void launcherOpensStartScreen() throws Exception {
        // The screen is resolved from the package's launch intent rather than named directly, so
        // this test checks the manifest's launcher entry too.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity start = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        assertTrue(start instanceof Welcome_activity);
        // In the GCMRegistrar stub only register() stores an id and the getter returns "" until
        // then, so a non-empty id shows the start screen registered while being set up.
        assertFalse(GCMRegistrar.getRegistrationId(start).isEmpty());
        assertEquals(17f, ((TextView) start.findViewById(R.id.registration)).getTextSize(), 0);
        assertEquals(17f, ((TextView) start.findViewById(R.id.enter)).getTextSize(), 0);
        // Unlike the saved-login case, a plain start must not move on to another screen.
        assertNull(next(start));
        System.out.println("Opened " + start.getLocalClassName() + ": \"" + text(start, R.id.registration)
                + "\", \"" + text(start, R.id.enter) + "\"");
    }

    @Test
    public void savedLoginGoesStraightToProfile() {
        // The flag is committed before the activity is built so that it is already stored when the
        // screen is set up.
        prefs("save").edit().putBoolean("save", true).commit();
        Welcome_activity start = Robolectric.buildActivity(Welcome_activity.class).setup().get();

        assertEquals(Profile_activity.class.getName(), next(start).getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    /** J2, J3 */
    @Test
    public void buttonsOpenRulesAndLoginOnline() {
        Welcome_activity start = Robolectric.buildActivity(Welcome_activity.class).setup().get();

        click(start, "Регистрация");
        assertEquals(Rules_activity.class.getName(), next(start).getComponent().getClassName());
        click(start, "Вход");
        assertEquals(Authorization_activity.class.getName(), next(start).getComponent().getClassName());
    }

    @Test
    public void buttonsToastOffline() {
        // Offline mode is switched on before building the screen so both button presses see no
        // connection.
        offline();
        Welcome_activity start = Robolectric.buildActivity(Welcome_activity.class).setup().get();

        click(start, "Регистрация");
        assertEquals("Нет доступа в интернет", ShadowToast.getTextOfLatestToast());
        // Clearing the toasts keeps the second assertion from passing on the toast left by the
        // first press.
        ShadowToast.reset();
        click(start, "Вход");
        assertEquals("Нет доступа в интернет", ShadowToast.getTextOfLatestToast());
        // Neither press may start an activity while offline.
        assertNull(next(start));
    }
}
