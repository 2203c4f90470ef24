/*
 * Robolectric tests for two screens that press buttons by their visible label, using the click,
 * find and next helpers from AppTest. The manual screen must show its fourth text part and close
 * on "Назад". The Forward_back screen must close without starting anything on "Назад к камере". On
 * "Сохранить" it must open Profile_activity, toast "Событие сохранено" and close.
 */
package ru.valdania.valdania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ScreensTest extends AppTest {

    /** J9 */
    @Test
    public void manualShowsAndBackCloses() {
        User_manual_activity manual = Robolectric.buildActivity(User_manual_activity.class).setup().get();
        assertNotNull(find(manual.getWindow().getDecorView(), context.getString(R.string.manual_part_4)));
        click(manual, "Назад");
        assertTrue(manual.isFinishing());
    }

    /** J11 */
    @Test
    public void afterCameraBackClosesAndSaveOpensProfile() {
        Forward_back back = Robolectric.buildActivity(Forward_back.class).setup().get();
        click(back, "Назад к камере");
        assertTrue(back.isFinishing());
        // A null from next means the screen started no activity, so going back only finishes it.
        assertNull(next(back));

        // A fresh instance is built because the first one is already finishing.
        Forward_back save = Robolectric.buildActivity(Forward_back.class).setup().get();
        click(save, "Сохранить");
        assertEquals(Profile_activity.class.getName(), next(save).getComponent().getClassName());
        assertEquals("Событие сохранено", ShadowToast.getTextOfLatestToast());
        assertTrue(save.isFinishing());
    }
}
