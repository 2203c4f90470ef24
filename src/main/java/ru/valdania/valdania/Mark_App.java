/*
 * Shows the rate-the-app screen and handles its buttons. onCreate reads the feedback preferences
 * to choose whether the "later" or the "cancel" button is visible. mark_click records that a
 * rating was given and opens the store page when online, cancel_click stores a flag, and
 * later_click simply closes the screen. Every handler ends by finishing the activity.
 */
package ru.valdania.valdania;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class Mark_App extends Activity {
    private static final String feedback = "feedback";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mark_app);

        // проверка на наличие в настройках включения кнопки или нет
        // +проверка на кол-во показываний лог и на нажатие кнопки "не напоминать"
        SharedPreferences leave_feed = getSharedPreferences(feedback, Context.MODE_PRIVATE);
        final boolean leave_feed_cancel = leave_feed.getBoolean("feed_cancel", false);
        final int leave_feed_show = leave_feed.getInt("feedback_show_count", 0);

        // Both keys default to false and 0 when absent. Example: not cancelled with a count of 2
        // shows "later" and hides "cancel"; a count of 3 or a set feed_cancel shows "cancel"
        // instead.
        if(!leave_feed_cancel && leave_feed_show < 3) {
            Button cancel_btn = (Button) findViewById(R.id.cancel_mark);
            Button later_btn = (Button) findViewById(R.id.later);
            cancel_btn.setVisibility(View.GONE);
            later_btn.setVisibility(View.VISIBLE);
        } else{
            Button cancel_btn = (Button) findViewById(R.id.cancel_mark);
            Button later_btn = (Button) findViewById(R.id.later);
            cancel_btn.setVisibility(View.VISIBLE);
            later_btn.setVisibility(View.GONE);
        }
    }

    public void mark_click(View v) {
        // Offline, only a toast is shown, and the screen still closes at the end.
        if (isOnline()) {
            // записываем информацию о том, что поставили оценку, чтобы больше не подлетела
            SharedPreferences leave_feed = getSharedPreferences(feedback, Context.MODE_PRIVATE);
            final SharedPreferences.Editor edit_feed = leave_feed.edit();
            // Committed before leaving, so feed_cancel is saved even if the store app takes over
            // at once.
            edit_feed.putBoolean("feed_cancel", true);
            edit_feed.commit();

            Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=ru.valdania.valdania"));
            startActivity(in);
            finish();
        } else {
            Toast.makeText(getBaseContext(), "Отсутствует подключение к сети", Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    public void cancel_click(View v) {
        // надо записать с настройки информацию чтобы больше не показывало
        SharedPreferences leave_feed = getSharedPreferences(feedback, Context.MODE_PRIVATE);
        final SharedPreferences.Editor edit_feed = leave_feed.edit();
        // Stored under never_show in the feedback preferences and committed synchronously before
        // the screen closes.
        edit_feed.putBoolean("never_show", true );
        edit_feed.commit();

        finish();
    }

    public void later_click(View v) {
        finish();
    }

    /**
     * Same check as in ConnectivityReceiver: true when a network is connected or connecting.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
