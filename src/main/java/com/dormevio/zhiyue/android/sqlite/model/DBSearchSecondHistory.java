package com.dormevio.zhiyue.android.sqlite.model;

/**
 * Table of words searched in the second-level search (search_second_history).
 */
public class DBSearchSecondHistory {

	/**
	 * Goes through DBSearchHistory, so this table gets the _id, word and timestamp columns.
	 */
	public static String toTableString(String tableName) {
		return DBSearchHistory.toTableString(tableName);
	}
}
