/*
 * Tests the path from the rules screen through registration. A filled form is sent to the test
 * server, stored as a local user row and logged, and a success dialog leads to login. Invalid
 * fields, a taken login or no server stop it with a toast. form() sets up the start screen first
 * so a push id exists, then fills the shared fields and picks a payout method by spinner position.
 */
package ru.valdania.valdania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.valdania.valdania.Registration_activity.md5;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Spinner;

import com.google.android.gcm.GCMRegistrar;

import java.io.File;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class RegistrationTest extends AppTest {

    /** J4 */
    @Test
    public void agreeingToRulesOpensRegistration() {
        Rules_activity rules = Robolectric.buildActivity(Rules_activity.class).setup().get();

        click(rules, "Принимаю правила");
        assertEquals(Registration_activity.class.getName(), next(rules).getComponent().getClassName());
    }

    /**
     * Kept in a field so a test can drive the lifecycle of the screen that form() built.
     */
    private ActivityController<Registration_activity> screen;

    /** The form after the start screen has registered for push, with a payout method picked. */
    private Registration_activity form(String email, String pass, String name, int payment) {
        // The start screen registers for push, so the id sent with the form is not empty.
        Robolectric.buildActivity(Welcome_activity.class).setup();
        screen = Robolectric.buildActivity(Registration_activity.class).setup();
        Registration_activity form = screen.get();
        type(form, R.id.login, email);
        type(form, R.id.pass, pass);
        type(form, R.id.name, name);
        ((Spinner) form.findViewById(R.id.pay)).setSelection(payment);
        // Idling lets the spinner's selection callback run before the fields are typed into.
        idle();
        return form;
    }

    /** J5, J13, J14: by phone, with an operator */
    @Test
    public void phoneRegistrationIsSentStoredAndLeadsToLogin() throws Exception {
        Registration_activity form = form("ivan@mail.ru", "secret1", "Иван", 1);
        ((Spinner) form.findViewById(R.id.phone_spinner)).setSelection(2);
        idle();
        type(form, R.id.account, "+79001234567");
        click(form, "Зарегистрироваться");

        // The full server row: hashed password, payment 1, empty FIO and BIK, status not_active,
        // zero counts and the push id last.
        assertEquals(List.of("ivan@mail.ru", md5("secret1"), "Иван", "1", "+79001234567", "", "2", "", "not_active",
                "0", "0", "0", GCMRegistrar.getRegistrationId(context)), server("ivan@mail.ru"));
        assertEquals("+79001234567", local("ivan@mail.ru", "account"));
        assertEquals("2", local("ivan@mail.ru", "inn"));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Регистрация успешна", shadowOf(done).getTitle());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Authorization_activity.class.getName(), next(form).getComponent().getClassName());
        assertTrue(form.isFinishing());

        // A successful registration writes a line to this log on external storage: a date-time,
        // then " - " and the SQL insert used.
        File log = new File(Environment.getExternalStorageDirectory(), "Android/data/ru.valdania.valdania/config/error_log.txt");
        String line = Files.readAllLines(log.toPath()).get(0);
        // parse throws if the text before " - " is not in the default date-time format, and that
        // fails the test.
        DateFormat.getDateTimeInstance().parse(line.substring(0, line.indexOf(" - ")));
        assertTrue(line, line.contains(" - INSERT INTO user (login, payment, account, name, fio, inn, bik)"));
    }

    /** J5 "В другой банк": the password goes as its md5, as on every other path and at login. */
    @Test
    public void otherBankRegistrationSendsBankDetailsAndPasswordHash() throws Exception {
        Registration_activity form = form("petr@mail.ru", "secret2", "Пётр", 3);
        type(form, R.id.account, "40817810000000000001");
        type(form, R.id.fio, "Петров Пётр");
        type(form, R.id.inn, "7700000001");
        type(form, R.id.bik, "044525001");
        click(form, "Зарегистрироваться");

        assertEquals(List.of("petr@mail.ru", md5("secret2"), "Пётр", "3", "40817810000000000001", "Петров Пётр",
                "7700000001", "044525001"), server("petr@mail.ru").subList(0, 8));
        assertEquals("Петров Пётр", local("petr@mail.ru", "fio"));
    }

    /** Leaving the screen before the server answers still stores the local row. */
    @Test
    public void registrationAnsweredAfterLeavingIsStored() throws Exception {
        Registration_activity form = form("ivan@mail.ru", "secret1", "Иван", 4);
        type(form, R.id.account, "41001");
        // A plain performClick with no idle, then stop, so the answer is handled only after the
        // screen has stopped.
        find(form.getWindow().getDecorView(), "Зарегистрироваться").performClick();
        screen.pause().stop();
        idle();

        assertEquals("41001", local("ivan@mail.ru", "account"));
    }

    @Test
    public void invalidFieldsAreOutlinedRedAndNothingIsSent() throws Exception {
        // The password 12345 and the empty name are rejected while the login passes, which the
        // outlines below tell apart.
        Registration_activity form = form("ivan@mail.ru", "12345", "", 4);
        type(form, R.id.account, "41001");
        click(form, "Зарегистрироваться");

        assertEquals("Заполните все поля выделенные красным", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.edit_stroke_aut, shadowOf(form.findViewById(R.id.login).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.edit_stroke_reg_error, shadowOf(form.findViewById(R.id.pass).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.edit_stroke_reg_error, shadowOf(form.findViewById(R.id.name).getBackground()).getCreatedFromResId());
        // An empty accounts file shows that no request reached the server.
        assertEquals(0, Files.size(accounts.toPath()));
    }

    @Test
    public void takenEmailAndNoServerToast() throws Exception {
        // The email already exists on the server with another password, so registering it again is
        // refused.
        account("ivan@mail.ru", "other1", "active");
        Registration_activity form = form("ivan@mail.ru", "secret1", "Иван", 4);
        type(form, R.id.account, "41001");
        click(form, "Зарегистрироваться");
        assertEquals("Ошибка при регистрации: такой логин уже существует", ShadowToast.getTextOfLatestToast());

        noServer();
        click(form, "Зарегистрироваться");
        assertEquals("Сервер недоступен, попробуйте позже", ShadowToast.getTextOfLatestToast());
        // Neither failure leaves a local row for the login.
        assertNull(local("ivan@mail.ru", "login"));
    }
}
