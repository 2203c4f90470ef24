/*
 * Shows the profile from the local SQLite user row and launches the rate prompt. onCreate opens
 * the database and, unless the feedback preference never_show is set, starts Mark_App for a
 * result; onActivityResult then raises feedback_show_count by one. onResume reopens the database
 * if onStop closed it. It then reads the row for the login kept in the save preferences into four
 * text views. Two buttons start the edit and manual screens.
 */
package ru.valdania.valdania;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * The user's profile: name, balance, loaded and moderation counts from the local user row of the
 * saved login. It offers the rate prompt until the user asks not to be reminded.
 */
public class Profile_activity extends Activity {
	private static final String DB_NAME = "cav_db.sqlite3";
	private static final String save_entry = "save";
	private static final String feedback = "feedback";
	private SQLiteDatabase database;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_activity);
		ExternalDbOpenHelper dbOpenHelper = new ExternalDbOpenHelper(getBaseContext(), DB_NAME);
		database = dbOpenHelper.openDataBase();

		// never_show defaults to false, so on a fresh install the prompt starts each time this
		// screen is created.
		if (!getSharedPreferences(feedback, MODE_PRIVATE).getBoolean("never_show", false)) {
			Intent intent = new Intent();
			intent.setClass(this, Mark_App.class);
			startActivityForResult(intent, 0);
		}
	}

	// The showing is counted once the prompt closes, so Mark_App reads how often it was shown before.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		SharedPreferences leave_feed = getSharedPreferences(feedback, MODE_PRIVATE);
		SharedPreferences.Editor edit_feed = leave_feed.edit();
		edit_feed.putInt("feedback_show_count", leave_feed.getInt("feedback_show_count", 0) + 1);
		edit_feed.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onStop closes the connection, so coming back after the screen was hidden needs a new
		// one; otherwise the query would run on a closed database.
		if (!database.isOpen()) {
			ExternalDbOpenHelper dbOpenHelper = new ExternalDbOpenHelper(this, DB_NAME);
			database = dbOpenHelper.openDataBase();
		}
		try {
			// With nothing saved the login is empty and matches no row.
			String login = getSharedPreferences(save_entry, MODE_PRIVATE).getString("login", "");
			Cursor user = database.rawQuery("SELECT name, balance, loaded_event, moderation_event FROM user WHERE login=?", new String[] { login });
			// When no row matches, moveToFirst returns false and getString throws, and the empty
			// catch leaves the views as the layout set them.
			user.moveToFirst();
			((TextView) findViewById(R.id.profile_name)).setText(user.getString(0));
			((TextView) findViewById(R.id.balance_text)).setText(user.getString(1));
			((TextView) findViewById(R.id.uploaded_text)).setText(user.getString(2));
			((TextView) findViewById(R.id.to_moderation_text)).setText(user.getString(3));
			user.close();
		} catch (Exception e) {}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (database.isOpen())
			database.close();
	}

	public void edit_click(View v) {
		Intent intent = new Intent();
		intent.setClass(this, Profile_edit_activity.class);
		startActivity(intent);
	}

	public void manual_click(View v) {
		Intent intent = new Intent();
		intent.setClass(this, User_manual_activity.class);
		startActivity(intent);
	}
}
