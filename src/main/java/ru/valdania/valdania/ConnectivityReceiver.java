/*
 * On each connectivity broadcast, fetches the saved account's cabinet data from the server in the
 * background, stores it in the local SQLite user table and posts a notification when the cabinet
 * changed. onReceive opens the database and, if a network is available, reads login and password
 * from the "save" preferences and starts a networkConnect task with them; when offline it just
 * closes the database. The task's doInBackground parses the JSON reply, compares it with the
 * stored row to set the update flags, then inserts or updates the row through transaction().
 * onPostExecute turns those flags into at most one notification and closes the database. Failures
 * along the way are written by appendLog to a text file on external storage.
 */
package ru.valdania.valdania;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ConnectivityReceiver extends BroadcastReceiver {
    public Context mContext;

    public Cursor cursor;
    public HttpConection httpconection = new HttpConection();
    /**
     * Name of the preferences file that holds login, pass and the "save" flag.
     */
    private static final String save_entry = "save";
    private static final String DB_NAME = "cav_db.sqlite3";

    /**
     * Credentials read in onReceive; login_text is also the key used to find and write the user
     * row.
     */
    String login_text, pass_text;
    String server_respone;
    public SQLiteDatabase database;
    /**
     * These flags are set in doInBackground on the worker thread and read in onPostExecute on the
     * main thread; AsyncTask orders the two, so no extra locking is used.
     */
    boolean auth_complete = false;
    boolean active_login = false;
    boolean error = false;
    boolean update_cabinet = false;
    boolean update_balance = false;
    boolean update_loaded = false;
    boolean update_moderation = false;
    boolean notification = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the first broadcast's context is kept; later broadcasts to the same instance reuse
        // it.
        if (mContext == null) mContext = context;

        // подключаем бд
        ExternalDbOpenHelper dbOpenHelper = new ExternalDbOpenHelper(mContext, DB_NAME);
        // The database is opened on every broadcast because the task's helpers use this field; it is
        // closed at once when offline, else when the task is done.
        database = dbOpenHelper.openDataBase();

        if (this.isOnline()) {
            try {
                // считываем данные о авторизации
                SharedPreferences sp = mContext.getSharedPreferences(save_entry, mContext.MODE_PRIVATE);
                login_text = sp.getString("login", "");
                pass_text = sp.getString("pass", "");

                // Both values are URL-encoded so characters such as & or = in the password stay
                // inside their own field of the form string.
                String data = "type=2&&login=" + Uri.encode(login_text) + "&&pass=" + Uri.encode(pass_text);
                // execute() returns at once; the request, the database write and the notification
                // all happen in the task, which also closes the database.
                new networkConnect().execute(data);
            }
            catch(Exception e) {
                appendLog(e.toString());
            }
        } else database.close();
    }
    // async task - send / recieve data .. work in threads
    public final class networkConnect extends AsyncTask<String, Integer, String> {
        /**
         * Fixed id, so each new notification replaces any earlier one still shown.
         */
        private final static int NOTIFY_ID = 101;
        /**
         * Set before the row's columns are read, so an empty result leaves 0 here even though
         * reading those columns then throws.
         */
        int count;
        boolean not_respone = false;
        /**
         * Set when the server replies with the literal "error"; onPostExecute then clears the
         * saved-login flag.
         */
        boolean no_account = false;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... data) {
            try {
                // Blocking network call on the worker thread; the reply is matched against two
                // literal strings before it is parsed as JSON.
                server_respone = httpconection.getDataFromServer(data[0]);

                // No answer: nothing is stored and no flags change, so onPostExecute only closes
                // the database.
                if (server_respone.equals("Server does not respond")) {
                    // сервер не ответил
                } else {
                    if (server_respone.equals("error")) {
                        no_account = true;
                    } else {
                        try {
                            // nextValue() is cast to JSONObject, so a reply that is valid JSON but
                            // not an object throws ClassCastException and lands in the outer
                            // catch, not the JSONException one; a missing key makes getString
                            // throw JSONException and nothing is stored.
                            JSONObject object = (JSONObject) new JSONTokener(server_respone).nextValue();
                            String payment = object.getString("payment");
                            String account = object.getString("account");
                            String name = object.getString("name");
                            String fio = object.getString("fio");
                            String inn = object.getString("inn");
                            String bik = object.getString("bik");
                            String load = object.getString("loaded_event");
                            String moderation = object.getString("moderation_event");
                            String balance = object.getString("balance");

                            // проверяем на обновление кабинета
                            try {
                                // Reads the stored counters for this login; every column comes
                                // back as a string and is parsed below.
                                Cursor check_login = database.rawQuery("SELECT login, balance, loaded_event, moderation_event FROM user WHERE login=?", new String[]{login_text});
                                // With no row, moveToFirst returns false and the getString calls
                                // throw; the catch logs it and count stays 0, so the reply is then
                                // inserted as a new row.
                                check_login.moveToFirst();
                                count = check_login.getCount();
                                String balance_local = check_login.getString(1);
                                String loaded_local = check_login.getString(2);
                                String moderation_local = check_login.getString(3);

                                // All six values must be integer strings; a non-numeric or decimal
                                // value throws NumberFormatException, the catch below logs it and
                                // no update flag is set, but the row is still written.
                                int moderation_int = Integer.parseInt(moderation);
                                int moderation_local_int = Integer.parseInt(moderation_local);
                                int load_int = Integer.parseInt(load);
                                int load_local_int = Integer.parseInt(loaded_local);
                                int balance_int = Integer.parseInt(balance);
                                int balance_local_int = Integer.parseInt(balance_local);

                                // Only one event is reported per poll, in the order upload, then
                                // balance, then moderation. Example: server loaded_event 4 against
                                // local 3 sets update_loaded even if the balance also dropped.
                                if (load_int > load_local_int) {
                                    // загружено файло
                                    update_loaded = true;
                                    update_cabinet = true;
                                } else {
                                    // A lower balance counts as a started check only when the
                                    // stored balance was non-zero: local 500 and server 300 sets
                                    // update_balance, while local 0 never does.
                                    if (balance_int < balance_local_int && balance_local_int != 0) {
                                        // проверка стартовала
                                        update_balance = true;
                                        update_cabinet = true;
                                    } else if (moderation_int > moderation_local_int) {
                                        // модерация пройдена
                                        update_moderation = true;
                                        update_cabinet = true;
                                    } else update_cabinet = false;
                                }
                                check_login.close();
                            }
                            catch(Exception e) {
                                appendLog(e.toString());
                            }

                            // заносим данные в бд
                            if (count == 0) {
                                try {
                                    String sql = "INSERT INTO user (login, payment, account, name, fio, inn, bik, loaded_event, moderation_event, balance) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                                    // Values are bound as strings by position, so the array order
                                    // must match the column list.
                                    transaction(sql, new String[]{login_text, payment, account, name, fio, inn, bik, load, moderation, balance});
                                }
                                catch(Exception e) {
                                    e.printStackTrace();
                                    appendLog(e.toString());
                                    error = true;
                                }
                            } else {
                                try {
                                    String sql ="UPDATE user SET login=?, payment=?, account=?, name=?, fio=?, inn=?, bik=?, loaded_event=?, moderation_event=?, balance=? WHERE login=?";
                                    // The last element binds WHERE login=?, so this array has
                                    // eleven entries against ten in the insert.
                                    transaction(sql, new String[]{login_text, payment, account, name, fio, inn, bik, load, moderation, balance, login_text});
                                }
                                catch(Exception e) {
                                    e.printStackTrace();
                                    appendLog(e.toString());
                                    error = true;
                                }
                            }
                            auth_complete = true;
                            active_login = true;
                            error = false;

                        } catch (JSONException e) {
                            e.printStackTrace();
                            appendLog(e.toString());
                            error = true;
                        } // end try json object
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                appendLog(e.toString());
            } // endo of Try

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Server rejected the credentials: turn off the "save" flag in the same preferences
            // the login was read from, writing only when it was set.
            if (no_account) {
                final SharedPreferences sp = mContext.getSharedPreferences("save", mContext.MODE_PRIVATE);
                final boolean save = sp.getBoolean("save", false);
                final SharedPreferences.Editor e = sp.edit();
                if (save == true) {
                    e.putBoolean("save", false);
                    e.commit();
                }
            }
            // Follows the same priority as doInBackground, so at most one notification is posted
            // per run.
            if (update_cabinet) {
                if (update_loaded) build_notification("Файл загружен", "Кабинет обновлён", "Файл загружен");
                else if (update_balance) build_notification("Проверка стартовала", "Кабинет обновлён", "Проверка стартовала");
                else if (update_moderation) build_notification("Модерация пройдена", "Кабинет обновлён", "Модерация пройдена");
            }
            // Closes the database that onReceive opened; this runs on the main thread after
            // doInBackground is done with it.
            database.close();
        }

        /**
         * Arguments are body text, title and ticker, in that order. Tapping opens Profile_activity
         * and auto-cancel removes the notification; the defaults add system vibration and lights
         * but no sound.
         */
        public void build_notification(String contentText, String contetnTitle, String ticker) {
                Intent intent = new Intent(mContext, Profile_activity.class);
                // Request code 0 and no flags, so a matching PendingIntent that already exists is
                // reused.
                PendingIntent pIntent = PendingIntent.getActivity(mContext, 0, intent, 0);

                // build notification
                Bitmap largeIcon = BitmapFactory.decodeResource(mContext.getResources(),
                        R.drawable.notif_32);
                int smalIcon = R.drawable.notif_24;

                NotificationCompat.Builder builder  = new NotificationCompat.Builder(mContext).setContentText(contentText).setContentTitle(contetnTitle)
                                .setSmallIcon(smalIcon).setAutoCancel(true).setTicker(ticker).setLargeIcon(largeIcon).setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                                .setContentIntent(pIntent);
                            NotificationManager Notifier = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                            Notification notify=builder.build();
                            Notifier.notify(NOTIFY_ID, notify);
    }
    }

    /**
     * Runs a statement with no bound arguments.
     */
    public void transaction(String sql_qr) {
        transaction(sql_qr, null);
    }

    // bind_args are bound to the statement's placeholders; null binds nothing
    public void transaction(String sql_qr, String[] bind_args) {
        // Each statement runs in its own transaction; an exception skips setTransactionSuccessful,
        // so endTransaction rolls it back. The exception is logged and not rethrown, so the caller
        // carries on as if the statement succeeded.
        database.beginTransaction();
        try {
            SQLiteStatement insert = database.compileStatement(sql_qr);
            insert.bindAllArgsAsStrings(bind_args);
            // executeInsert also executes the UPDATE statements passed here; the returned row id
            // is ignored.
            insert.executeInsert();
            insert.close();
            database.setTransactionSuccessful();
        } catch (Exception e) {
            appendLog(e.toString());
            e.getStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * True while a network is connected or still connecting; no active network gives false.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Appends one timestamped line to error_log.txt under Android/data/<package>/config on
     * external storage, creating folders and the file as needed. I/O failures are only printed, so
     * this method never throws IOException to its callers.
     */
    public void appendLog(String text) {
        String packageName = mContext.getPackageName();
        String dt = DateFormat.getDateTimeInstance().format(new Date());

        File logFile = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "Android" + File.separator + "data" + File.separator + packageName + File.separator + "config" + File.separator + "error_log.txt");
        // The mkdirs result is ignored; if it fails, createNewFile or the writer fail and are
        // caught.
        logFile.getParentFile().mkdirs();
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // true opens the file in append mode, so earlier entries are kept.
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
            buf.append(dt + " - " + text);
            buf.newLine();
            buf.flush();
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
