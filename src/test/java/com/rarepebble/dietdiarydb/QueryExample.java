package com.rarepebble.dietdiarydb;

import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the calling app: queries the URI in system property uri (with selection, args and sortOrder
 * where given) and prints the column names, then each row, tab-separated. See README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class QueryExample {
	@Test
	public void query() {
		String args = System.getProperty("args");
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse(System.getProperty("uri")), null,
				System.getProperty("selection"), args == null ? null : args.split(","), System.getProperty("sortOrder"))) {
			System.out.println(String.join("\t", c.getColumnNames()));
			while (c.moveToNext()) {
				StringBuilder row = new StringBuilder();
				for (int i = 0; i < c.getColumnCount(); i++) {
					row.append(i == 0 ? "" : "\t").append(c.getString(i));
				}
				System.out.println(row);
			}
		}
	}
}
