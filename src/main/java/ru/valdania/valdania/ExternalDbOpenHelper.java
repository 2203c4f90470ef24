/*
 * Wraps SQLiteOpenHelper at schema version 1. The first open of a new database creates one user
 * table with ten text columns. onUpgrade is empty, so raising the version would leave an existing
 * table as it is.
 */
package ru.valdania.valdania;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's local database, creating it with the user table when it is absent.
 */
public class ExternalDbOpenHelper extends SQLiteOpenHelper {

	public ExternalDbOpenHelper(Context context, String databaseName) {
		super(context, databaseName, null, 1);
	}

	public SQLiteDatabase openDataBase() {
		return getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every column is TEXT, so counts and the balance are stored and read back as strings.
		db.execSQL("CREATE TABLE user (login TEXT, payment TEXT, account TEXT, name TEXT, fio TEXT, inn TEXT, bik TEXT, "
				+ "loaded_event TEXT, moderation_event TEXT, balance TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
