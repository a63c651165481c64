/*
 * Opens full.db from the app's assets through SQLiteAssetHelper at version 2, with forced upgrade
 * enabled for version changes.
 */
package com.rarepebble.dietdiarydb;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class DbHelper extends SQLiteAssetHelper {

	private static final String DATABASE_NAME = "full.db";
	private static final int DATABASE_VERSION = 2;

	public DbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

		// Copy the database if the version has changed
		setForcedUpgrade();
	}

}
