/*
 * Checks the rate prompt's Оценить button. When online, it records feed_cancel, opens the app's
 * market page and finishes. When offline, it shows a toast and leaves preferences and navigation
 * untouched.
 */
package ru.valdania.valdania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** J10 */
public class MarkAppTest extends AppTest {

    @Test
    public void rateOnlineSetsFeedCancelAndOpensMarket() {
        Mark_App mark = Robolectric.buildActivity(Mark_App.class).setup().get();
        click(mark, "Оценить");

        assertTrue(prefs("feedback").getBoolean("feed_cancel", false));
        Intent market = next(mark);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=ru.valdania.valdania", market.getDataString());
        assertTrue(mark.isFinishing());

        // A second prompt after rating shows the cancel button and hides later, which follows from
        // feed_cancel.
        Mark_App again = Robolectric.buildActivity(Mark_App.class).setup().get();
        assertTrue(again.findViewById(R.id.cancel_mark).isShown());
        assertFalse(again.findViewById(R.id.later).isShown());
    }

    @Test
    public void rateOfflineToastsAndRecordsNothing() {
        // The network is switched off before the screen is built, so the click sees the device as
        // offline.
        offline();
        Mark_App mark = Robolectric.buildActivity(Mark_App.class).setup().get();
        click(mark, "Оценить");

        assertEquals("Отсутствует подключение к сети", ShadowToast.getTextOfLatestToast());
        // contains checks that the key is absent, not merely false.
        assertFalse(prefs("feedback").contains("feed_cancel"));
        assertNull(next(mark));
    }
}
