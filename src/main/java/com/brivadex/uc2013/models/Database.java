/*
 * SQLite helper for the app's local store: a table of redeemed trigger codes with their messages,
 * and a user table holding the share-location flag. onCreate builds both tables and seeds one user
 * row with share_location set to 1. onUpgrade drops both tables and calls onCreate, so raising
 * DATABASE_VERSION erases every redeemed code and resets the flag.
 */
package com.brivadex.uc2013.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Database extends SQLiteOpenHelper {

	public static final String TABLE_CODES = "redeemed_codes";
	public static final String TABLE_USER = "user";
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_CODE = "code";
	public static final String COLUMN_MESSAGE = "message";
	public static final String COLUMN_SHARE_LOCATION = "share_location";

	private static final String DATABASE_NAME = "uc2013.db";
	/**
	 * Changing this value runs onUpgrade on existing installs, which wipes the stored data.
	 */
	private static final int DATABASE_VERSION = 4;

	// Database creation sql statement
	private static final String DATABASE_CREATE_TABLE_CODES = String.format(
			"create table %1$s ( %2$s integer primary key autoincrement, %3$s text not null, %4$s text not null );", 
			TABLE_CODES, COLUMN_ID, COLUMN_CODE, COLUMN_MESSAGE, COLUMN_SHARE_LOCATION);
	
	private static final String DATABASE_CREATE_TABLE_USER = String.format(
			"create table %1$s ( %2$s integer primary key autoincrement, %3$s integer not null);", 
			TABLE_USER, COLUMN_ID, COLUMN_SHARE_LOCATION);

	public Database(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE_TABLE_CODES);
		database.execSQL(DATABASE_CREATE_TABLE_USER);
		
		ContentValues values = new ContentValues();
		// The flag is stored as an integer, and 1 is the default for a new database.
		values.put(COLUMN_SHARE_LOCATION, 1);
		database.insert(TABLE_USER, null, values);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CODES);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
		onCreate(db);
	}
}
