package com.dormevio.zhiyue.android.sqlite.model;

/**
 * Table of words searched among local services (search_service_history).
 */
public class DBSearchServiceHistory {

	/**
	 * Shares DBSearchHistory's shape, so a change there changes this table too.
	 */
	public static String toTableString(String tableName) {
		return DBSearchHistory.toTableString(tableName);
	}
}
