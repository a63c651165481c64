/*
 * Serves read-only queries over a bundled SQLite database through three content URIs. query
 * matches the URI to a table name or join and passes it to queryTables. queryTables builds a
 * strict SQLiteQueryBuilder query against the readable database of the helper made in onCreate.
 * getType gives a directory MIME type per URI, and each write method throws.
 */
package com.rarepebble.dietdiarydb;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class DbContentProvider extends ContentProvider {
	private static final int FOODS = 1;
	private static final int WEIGHTS = 2;
	private static final int NUTRIENTS = 3;
	/**
	 * URIs not registered below match NO_MATCH, so query throws for them and getType returns null.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		uriMatcher.addURI("com.rarepebble.dietdiarydb.provider", "foods", FOODS);
		uriMatcher.addURI("com.rarepebble.dietdiarydb.provider", "weights", WEIGHTS);
		uriMatcher.addURI("com.rarepebble.dietdiarydb.provider", "nutrients", NUTRIENTS);
	}

	private DbHelper dbHelper;
	
	@Override
	public boolean onCreate() {
		dbHelper = new DbHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		switch (uriMatcher.match(uri)) {
		case FOODS:
			return queryTables("foods", projection, selection, selectionArgs, sortOrder);
		case WEIGHTS:
			// The caller's sortOrder is ignored here, and weight rows always come back ordered by
			// seq.
			return queryTables("weights", projection, selection, selectionArgs, "seq");
		case NUTRIENTS:
			String tables = 
				"nutrient_defs" +
				" inner join nutrient_data " +
				" on nutrient_defs.nutr_no = nutrient_data.nutr_no";
			// Projection and sort order are dropped for nutrients, so the result holds every
			// column of both joined tables and has no ORDER BY.
			return queryTables(tables, null, selection, selectionArgs, null);
		}
		throw new IllegalArgumentException(uri.toString());
	}

	private Cursor queryTables(String tables, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables(tables);
		// In strict mode the builder rejects a selection that would change the query's shape, such
		// as one that closes the WHERE clause early.
		builder.setStrict(true);
		// Group-by and having are always null, so callers can only filter, project and sort.
		return builder.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case FOODS:
			return ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.com.rarepebble.dietdiarydb.provider.foods";
		case WEIGHTS:
			return ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.com.rarepebble.dietdiarydb.provider.weights";
		case NUTRIENTS:
			return ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.com.rarepebble.dietdiarydb.provider.nutrients";
		}
		return null;
	}
	
	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		// Delete, insert and update all throw instead of returning a count or a URI.
		throw new IllegalArgumentException("com.rarepebble.dietdiarydb.provider is read-only.");
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new IllegalArgumentException("com.rarepebble.dietdiarydb.provider is read-only.");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new IllegalArgumentException("com.rarepebble.dietdiarydb.provider is read-only.");
	}
}
