package com.dormevio.zhiyue.android.sqlite.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dormevio.zhiyue.android.sqlite.ZhiyueHelper;

/**
 * Base of the zhiYue.db table managers: opens the database (creating or upgrading it through
 * ZhiyueHelper) for reading and writing.
 */
public class DBManager {

	protected SQLiteDatabase db;

	public DBManager(Context context) {
		// Opening may create or upgrade the database and can block, so build managers off the main
		// thread.
		db = new ZhiyueHelper(context).getWritableDatabase();
	}
}
