/*
 * Stores redeemed codes with their messages in a SQLite table and reads or writes a share-location
 * flag in a user table. Every data method uses the database field that open sets, so open must be
 * called first; close releases the helper. Codes are read back as a list of the code column only.
 */
package com.brivadex.uc2013.models.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.brivadex.uc2013.models.Database;

import java.util.ArrayList;
import java.util.List;

public class DataSource {

	// Database fields
	private SQLiteDatabase database;
	private Database dbHelper;
	/**
	 * Column order matters: getAllRedeemedCodes reads index 1, which is code.
	 */
	private String[] codeColumns = {"id", "code", "message"};
	private String[] userColumns = {"id", "share_location"};

	public DataSource(Context context) {	    
		dbHelper = new Database(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	public void addRedeemedCode(String code, String message) {
		ContentValues values = new ContentValues();
		values.put("code", code);
		values.put("message", message);
		database.insert("redeemed_codes", null, values);
	}

	public List<String> getAllRedeemedCodes() {
		List<String> codes = new ArrayList<String>();

		Cursor cursor = database.query("redeemed_codes",codeColumns, null, null, null, null, null);

		try
		{
		    // On an empty table isAfterLast is already true after moveToFirst, so the loop adds
		    // nothing and an empty list is returned.
		    cursor.moveToFirst();
		    while (!cursor.isAfterLast()) {            
		        String code = cursor.getString(1);
		        codes.add(code);
		        cursor.moveToNext();
		    }
		}
		// make sure to close the cursor
		finally
		{
		    cursor.close();
		}
		
		return codes;
	}
	
	public Boolean getShareLocation() {
		Cursor cursor = database.query("user",userColumns, null, null, null, null, null);
		Boolean shareLocation = false;
		try
		{
		    cursor.moveToFirst();
		    // Only the first row is read, and any stored value above 0 counts as true.
		    shareLocation = cursor.getInt(1) > 0;
		}
		finally
		{
		    cursor.close();
		}
	
		return shareLocation;
	}
	
	public void setShareLocation(Boolean shareLocation) {
		ContentValues values = new ContentValues();
		values.put("share_location", shareLocation ? 1 : 0);
		// With no where clause, every row of the user table gets the new value.
		database.update("user", values, null, null);
		
	}
}
