package com.dormevio.zhiyue.android.sqlite.model;

/**
 * Table of searched words (search_history); the second and service searches keep theirs in tables
 * of the same shape.
 */
public class DBSearchHistory {

	/**
	 * Same columns as DBSubjectSearchHistory (_id, word, timestamp); changing that class changes
	 * this table.
	 */
	public static String toTableString(String tableName) {
		return DBSubjectSearchHistory.toTableString(tableName);
	}
}
