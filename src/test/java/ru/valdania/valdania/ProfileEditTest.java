/*
 * Tests the profile edit screen after a real login has filled the local row. The stored payout
 * method is shown read-only, and Изменить unlocks the form only with a network. Сохранить checks
 * the fields and sends them to the server. Назад and Выход close the screen, and Выход also drops
 * the saved login. Server and local values are checked after each step.
 */
package ru.valdania.valdania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.valdania.valdania.Authorization_activity.md5;

import android.database.sqlite.SQLiteDatabase;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** J8: the user row comes from the login screen, as in the app. */
public class ProfileEditTest extends AppTest {

    private Profile_edit_activity open() throws Exception {
        account("ivan@mail.ru", "secret1", "active");
        logIn("ivan@mail.ru", "secret1");
        // The screen is built after logIn, so onCreate reads the row the login stored for the
        // saved login.
        return Robolectric.buildActivity(Profile_edit_activity.class).setup().get();
    }

    @Test
    public void storedMethodIsReadOnlyAndChangeNeedsNetwork() throws Exception {
        Profile_edit_activity edit = open();
        Spinner pay = edit.findViewById(R.id.pay);

        assertEquals("Иван", text(edit, R.id.profile_name));
        assertEquals("Яндекс.Деньги", pay.getSelectedItem());
        assertEquals("41001", text(edit, R.id.account));
        assertFalse(pay.isEnabled());
        offline();
        click(edit, "Изменить");
        // Offline, Изменить only shows a toast; the spinner and the account field stay disabled.
        assertEquals("Отсутствует подключение к интернету", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isEnabled());
        assertFalse(edit.findViewById(R.id.account).isEnabled());
    }

    /** Each save sends and stores the payout method on the spinner, however often it is saved. */
    @Test
    public void savingTwiceKeepsPayoutMethodAndLocksForm() throws Exception {
        Profile_edit_activity edit = open();
        Spinner pay = edit.findViewById(R.id.pay);
        // There are two rounds because the second save must still send method 4 after the first
        // one locked the form again.
        for (int save = 1; save <= 2; save++) {
            click(edit, "Изменить");
            assertTrue(pay.isEnabled());
            // The account differs in each round (41001, then 41002), so each save can be seen on
            // the server.
            type(edit, R.id.account, "4100" + save);
            click(edit, "Сохранить");

            assertEquals("Данные сохранены", ShadowToast.getTextOfLatestToast());
            assertEquals("4", server("ivan@mail.ru", "payment"));
            assertEquals("4100" + save, server("ivan@mail.ru", "account"));
            assertEquals("4", local("ivan@mail.ru", "payment"));
            assertFalse(pay.isEnabled());
            assertFalse(edit.findViewById(R.id.register).isShown());
        }
    }

    @Test
    public void otherBankNeedsEveryFieldAndServerAgreement() throws Exception {
        Profile_edit_activity edit = open();
        click(edit, "Изменить");
        Spinner pay = edit.findViewById(R.id.pay);
        // Position 0 is the no-method entry, which is refused before any field is checked.
        pay.setSelection(0);
        idle();
        click(edit, "Сохранить");
        assertEquals("Необходимо выбрать оператора", ShadowToast.getTextOfLatestToast());

        // On this screen position 2 is the bank method, which the server records as payment 3
        // below. The INN is left empty so only it gets outlined.
        pay.setSelection(2);
        idle();
        type(edit, R.id.account, "40817810000000000001");
        type(edit, R.id.fio, "Иванов Иван");
        type(edit, R.id.bik, "044525001");
        click(edit, "Сохранить");
        assertEquals("Заполните все поля выделенные красным", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.edit_stroke_reg_error, shadowOf(edit.findViewById(R.id.inn).getBackground()).getCreatedFromResId());

        type(edit, R.id.account, "");  // emptied after it passed once: the next save checks it again
        type(edit, R.id.inn, "7700000001");
        click(edit, "Сохранить");
        assertEquals(R.drawable.edit_stroke_reg_error, shadowOf(edit.findViewById(R.id.account).getBackground()).getCreatedFromResId());
        // Payment still at 4 shows that no request was made while a field was empty.
        assertEquals("4", server("ivan@mail.ru", "payment"));
        type(edit, R.id.account, "40817810000000000001");

        type(edit, R.id.inn, "7700000001");
        // A wrong stored hash makes the server refuse the update, which shows that the save takes
        // the password from preferences and not from the form.
        prefs("save").edit().putString("pass", md5("wrong1")).commit();
        click(edit, "Сохранить");
        assertEquals("Ошибка при выполнении запроса, попробуйте позже", ShadowToast.getTextOfLatestToast());
        assertEquals("4", server("ivan@mail.ru", "payment"));

        prefs("save").edit().putString("pass", md5("secret1")).commit();
        click(edit, "Сохранить");
        // With the right hash restored the same form is accepted: payment 3 and the INN reach the
        // server, and the FIO reaches the local row.
        assertEquals("3", server("ivan@mail.ru", "payment"));
        assertEquals("7700000001", server("ivan@mail.ru", "inn"));
        assertEquals("Иванов Иван", local("ivan@mail.ru", "fio"));

        noServer();
        // A successful save locks the form again, so Изменить is needed before Сохранить can be
        // found and clicked.
        click(edit, "Изменить");
        click(edit, "Сохранить");
        assertEquals("Сервер недоступен, попробуйте позже", ShadowToast.getTextOfLatestToast());
    }

    /** A user row with no payout details opens on the phone method. */
    @Test
    public void rowWithoutPaymentOpensOnPhone() {
        SQLiteDatabase database = new ExternalDbOpenHelper(context, "cav_db.sqlite3").openDataBase();
        database.execSQL("INSERT INTO user (login, name) VALUES (?, ?)", new Object[]{"ivan@mail.ru", "Иван"});
        database.close();
        // Only the login is needed for the screen to find the row; no password or save flag is
        // set.
        prefs("save").edit().putString("login", "ivan@mail.ru").commit();
        Profile_edit_activity edit = Robolectric.buildActivity(Profile_edit_activity.class).setup().get();

        assertEquals("Мобильный телефон", ((Spinner) edit.findViewById(R.id.pay)).getSelectedItem());
    }

    @Test
    public void backClosesAndExitClearsSavedLogin() throws Exception {
        Profile_edit_activity edit = open();
        click(edit, "Назад");
        assertTrue(edit.isFinishing());
        // Назад only finishes the screen; the save flag set by the login survives it.
        assertTrue(prefs("save").getBoolean("save", false));

        Profile_edit_activity exit = Robolectric.buildActivity(Profile_edit_activity.class).setup().get();
        click(exit, "Выход");
        assertFalse(prefs("save").getBoolean("save", false));
        assertTrue(exit.isFinishing());
    }
}
