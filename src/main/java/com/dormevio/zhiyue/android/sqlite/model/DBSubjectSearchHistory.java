package com.dormevio.zhiyue.android.sqlite.model;

import android.content.ContentValues;
import android.provider.BaseColumns;

/**
 * One searched topic word and when it was last searched.
 */
public class DBSubjectSearchHistory {

	/**
	 * These column names are used by toTableString and toContentValues alike, and every
	 * search-history table shares them.
	 */
	public static final String col_word = "word";
	public static final String col_timeStamp = "timestamp";

	private final String word;

	public DBSubjectSearchHistory(String word) {
		this.word = word;
	}

	public static String toTableString(String tableName) {
		return "CREATE TABLE " + tableName + " (" + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ col_word + " TEXT, " + col_timeStamp + " INTEGER)";
	}

	public String getWord() {
		return word;
	}

	/** The word and the current time, so storing it again refreshes the time. */
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put(col_word, word);
		// Milliseconds since the epoch, from the device clock.
		values.put(col_timeStamp, System.currentTimeMillis());
		return values;
	}
}
