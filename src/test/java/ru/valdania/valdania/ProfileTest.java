/*
 * Checks that the profile shows the logged-in user's row and starts its other screens. It also
 * checks that the rate prompt it launches changes its buttons with the show count and stops after
 * Не напоминать.
 */
package ru.valdania.valdania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ProfileTest extends AppTest {

    /** J7 */
    @Test
    public void profileShowsSavedUserAndOpensEditAndManual() throws Exception {
        account("ivan@mail.ru", "secret1", "active", "3", "1", "150");
        logIn("ivan@mail.ru", "secret1");
        Profile_activity profile = Robolectric.buildActivity(Profile_activity.class).setup().get();

        assertEquals("Иван", text(profile, R.id.profile_name));
        assertEquals("150", text(profile, R.id.balance_text));
        assertEquals("3", text(profile, R.id.uploaded_text));
        assertEquals("1", text(profile, R.id.to_moderation_text));
        // The prompt is the first intent started, from onCreate, so it is taken off the queue
        // before the button clicks.
        assertEquals(Mark_App.class.getName(), next(profile).getComponent().getClassName());
        click(profile, "Редактировать профиль");
        assertEquals(Profile_edit_activity.class.getName(), next(profile).getComponent().getClassName());
        click(profile, "Инструкция");
        assertEquals(User_manual_activity.class.getName(), next(profile).getComponent().getClassName());
    }

    /** J7, J10: the first three showings offer "later", the ones after "cancel", and never_show ends them. */
    @Test
    public void ratePromptIsCountedAndStopsWhenNeverShown() {
        for (int showing = 1; showing <= 4; showing++) {
            // A fresh profile starts the prompt in each round, because never_show stays false
            // until the click in the fourth round.
            Profile_activity profile = Robolectric.buildActivity(Profile_activity.class).setup().get();
            Intent prompt = next(profile);
            Mark_App mark = Robolectric.buildActivity(Mark_App.class, prompt).setup().get();
            assertEquals(showing <= 3, mark.findViewById(R.id.later).isShown());
            assertEquals(showing > 3, mark.findViewById(R.id.cancel_mark).isShown());
            click(mark, showing <= 3 ? "Позже" : "Не напоминать");
            assertTrue(mark.isFinishing());
            // Feeding the result back runs onActivityResult, which raises feedback_show_count;
            // without it every round would get the first showing's buttons.
            shadowOf(profile).receiveResult(prompt, Activity.RESULT_CANCELED, null);
        }
        assertTrue(prefs("feedback").getBoolean("never_show", false));
        // Once never_show is set the profile starts nothing, so next returns null.
        assertNull(next(Robolectric.buildActivity(Profile_activity.class).setup().get()));
    }
}
