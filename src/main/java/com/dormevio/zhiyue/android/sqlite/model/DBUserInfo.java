package com.dormevio.zhiyue.android.sqlite.model;

import android.provider.BaseColumns;

/**
 * Table of user records kept on the device (user_info): the user id and the record as JSON.
 */
public class DBUserInfo {

	public static String toTableString(String tableName) {
		// user_id is not unique here, and data holds the record as JSON text.
		return "CREATE TABLE " + tableName + " (" + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "user_id TEXT, data TEXT)";
	}
}
