/*
 * Base for the Robolectric screen tests. Before each test it starts a Backend on a free port,
 * keeping accounts in a temporary tab-separated file, and points HttpConection at it; after each
 * test it stops the Backend. Helpers write and read server rows and local SQLite rows, find and
 * click views by their shown text, and walk through the start and login screens.
 */
package ru.valdania.valdania;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import backend.Backend;

/** Runs the app under Robolectric against the backend stand-in from stubs/ on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    final Context context = RuntimeEnvironment.getApplication();
    File accounts;
    Backend backend;

    @Before
    public void startBackend() throws Exception {
        accounts = folder.newFile("accounts.tsv");
        backend = new Backend(accounts);
        // start(0) lets the system choose a free port; tests that call noServer overwrite the
        // static URL afterwards.
        HttpConection.SERVER_URL = "http://127.0.0.1:" + backend.start(0) + "/";
        // Background work then runs inline as soon as it is executed, so after a click only the
        // post-execute step waits for idle(); LoginTest swaps in a list to hold the work back.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    void offline() {
        // With no active network info, the app's connectivity checks see the device as offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Points the app at a port where nothing listens. */
    static void noServer() throws Exception {
        // The try block closes the socket at once, so the port was just free and nothing listens
        // on it; requests to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            HttpConection.SERVER_URL = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the shown view with this text, as a user would. */
    static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        assertTrue(view.performClick());
        idle();
    }

    static View find(View view, String text) {
        // Only shown views match, so text under a GONE or INVISIBLE parent is skipped; the first
        // match in depth-first order wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text) && view.isShown()) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Writes an account the server knows, with status not_active, active or blocked, paid to Яндекс.Деньги. */
    void account(String email, String pass, String status) throws Exception {
        account(email, pass, status, "0", "0", "0");
    }

    void account(String email, String pass, String status, String loaded, String moderation, String balance) throws Exception {
        // The password is stored as the app's md5 hex. The row then holds the name, payment 4,
        // account 41001, empty FIO, INN and BIK, the status, the three counts and an empty push
        // id.
        String row = String.join("\t", email, Authorization_activity.md5(pass), "Иван", "4", "41001", "", "", "", status,
                loaded, moderation, balance, "") + "\n";
        Files.write(accounts.toPath(), row.getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
    }

    /** The server's accounts, one column list a row. */
    List<String> server(String email) throws Exception {
        for (String line : Files.readAllLines(accounts.toPath()))
            if (line.startsWith(email + "\t")) return List.of(line.split("\t", -1));
        return null;
    }

    String server(String email, String column) throws Exception {
        return server(email).get(Backend.COLUMNS.indexOf(column));
    }

    /** A column of the local user row of this login, or null when there is no row. */
    String local(String login, String column) {
        SQLiteDatabase database = new ExternalDbOpenHelper(context, "cav_db.sqlite3").openDataBase();
        Cursor cursor = database.rawQuery("SELECT " + column + " FROM user WHERE login=?", new String[]{login});
        // moveToFirst is false when no row matches, which gives null. The column is pasted into
        // the SQL, so it can also be an expression such as COUNT(*).
        String value = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        database.close();
        return value;
    }

    SharedPreferences prefs(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Opens the start screen, then logs in on the login screen it leads to. */
    Authorization_activity logIn(String email, String pass) {
        // The start screen is set up first because it registers the push id that the login needs;
        // without it the login screen shows the restart toast instead.
        Robolectric.buildActivity(Welcome_activity.class).setup();
        Authorization_activity login = Robolectric.buildActivity(Authorization_activity.class).setup().get();
        type(login, R.id.login_user, email);
        type(login, R.id.pass_user, pass);
        click(login, "Вход");
        return login;
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
