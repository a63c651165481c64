/*
 * Robolectric tests that act as a calling app, reaching the provider only through the application
 * ContentResolver. They check the MIME type for each path, how queries apply projection, selection
 * and sort order, that writes and unknown paths throw, and when a database copy on the device is
 * replaced. Every query assertion goes through rows, which flattens a cursor into one comparable
 * string.
 */
package com.rarepebble.dietdiarydb;

import static org.junit.Assert.*;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DbContentProviderTest {
	private static final String BASE = "content://com.rarepebble.dietdiarydb.provider/";
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	private String rows(String path, String[] projection, String selection, String[] args, String sortOrder) {
		StringBuilder rows = new StringBuilder();
		try (Cursor c = resolver.query(Uri.parse(BASE + path), projection, selection, args, sortOrder)) {
			while (c.moveToNext()) {
				for (int i = 0; i < c.getColumnCount(); i++) {
					// Cells are joined by commas and each row ends with a semicolon, so one-column
					// rows "a" and "b" give "a;b;".
					rows.append(c.getString(i)).append(i + 1 < c.getColumnCount() ? "," : ";");
				}
			}
		}
		return rows.toString();
	}

	@Test
	public void getTypeNamesEachPath() {
		for (String path : new String[] {"foods", "weights", "nutrients"}) {
			assertEquals("vnd.android.cursor.dir/vnd.com.rarepebble.dietdiarydb.provider." + path,
					resolver.getType(Uri.parse(BASE + path)));
		}
		assertNull(resolver.getType(Uri.parse(BASE + "recipes")));
	}

	@Test
	public void foodsApplyProjectionSelectionAndSortOrder() {
		assertEquals("Bananas, raw;Apples, raw, with skin;",
				rows("foods", new String[] {"long_desc"}, "ndb_no like ?", new String[] {"09%"}, "ndb_no desc"));
	}

	@Test
	public void weightsComeInSeqOrderWhateverTheSortOrder() {
		// Although "seq desc" is requested, the expected order stays ascending.
		assertEquals("1;2;3;", rows("weights", new String[] {"seq"}, "ndb_no = ?", new String[] {"01001"}, "seq desc"));
	}

	@Test
	public void nutrientsJoinBothTablesWithEveryColumn() {
		// The projection names one column, yet the expected row has six values.
		assertEquals("208,kcal,Energy,01123,208,143;",
				rows("nutrients", new String[] {"nutr_val"}, "ndb_no = ? and nutrdesc = ?", new String[] {"01123", "Energy"}, "nutr_val"));
	}

	@Test
	public void writesThrowAndChangeNothing() {
		Uri foods = Uri.parse(BASE + "foods");
		ContentValues values = new ContentValues();
		values.put("long_desc", "Changed");
		// A full snapshot taken before the writes must match the one taken after, so a failed
		// write may not change any row.
		String before = rows("foods", null, null, null, "ndb_no");
		assertThrows(IllegalArgumentException.class, () -> resolver.insert(foods, values));
		assertThrows(IllegalArgumentException.class, () -> resolver.update(foods, values, null, null));
		assertThrows(IllegalArgumentException.class, () -> resolver.delete(foods, null, null));
		assertEquals(before, rows("foods", null, null, null, "ndb_no"));
	}

	@Test
	public void unknownPathThrows() {
		// The exception message is expected to be the full URI that was queried.
		assertEquals(BASE + "recipes", assertThrows(IllegalArgumentException.class, () -> rows("recipes", null, null, null, null)).getMessage());
	}

	@Test
	public void selectionThatEscapesItsParenthesesThrows() {
		// The selection closes a parenthesis to append a union, and the query is expected to fail
		// with SQLiteException.
		assertThrows(SQLiteException.class, () -> rows("foods", null, "1=1) union select nutr_no, units from nutrient_defs where (1=1", null, null));
	}

	private String foodsAfterDeviceCopyAt(int version) {
		File file = RuntimeEnvironment.getApplication().getDatabasePath("full.db");
		// The databases folder may not exist yet, and openOrCreateDatabase needs it.
		file.getParentFile().mkdirs();
		try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null)) {
			db.execSQL("create table foods(ndb_no text primary key, long_desc text)");
			db.execSQL("insert into foods values ('99999', 'Stale')");
			// With version 1 the stale row is replaced by four bundled foods. With version 2 only
			// '99999' remains.
			db.setVersion(version);
		}
		return rows("foods", new String[] {"ndb_no"}, null, null, "ndb_no");
	}

	@Test
	public void olderDeviceCopyIsReplacedByBundledData() {
		assertEquals("01001;01123;09003;09040;", foodsAfterDeviceCopyAt(1));
	}

	@Test
	public void currentDeviceCopyIsKept() {
		assertEquals("99999;", foodsAfterDeviceCopyAt(2));
	}
}
