package com.dormevio.zhiyue.android.sqlite.model;

import android.provider.BaseColumns;

/**
 * Table of unsent comment text per article (comment_content).
 */
public class DBCommentContent {

	/**
	 * tableName is concatenated unquoted, so it must be a plain SQL identifier.
	 */
	public static String toTableString(String tableName) {
		return "CREATE TABLE " + tableName + " (" + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "item_id TEXT, content TEXT, timestamp INTEGER)";
	}
}
