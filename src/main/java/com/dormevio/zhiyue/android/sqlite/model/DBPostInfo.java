package com.dormevio.zhiyue.android.sqlite.model;

import android.provider.BaseColumns;

/**
 * Table of posts kept on the device (post_info): the post id and the post as JSON.
 */
public class DBPostInfo {

	/**
	 * item_id has no UNIQUE constraint, so one post can have several rows.
	 */
	public static String toTableString(String tableName) {
		return "CREATE TABLE " + tableName + " (" + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "item_id TEXT, data TEXT, timestamp INTEGER)";
	}
}
