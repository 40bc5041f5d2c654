/*
 * Keeps past subject search words in the subject_search_history table, using the db handle
 * inherited from DBManager. put upserts by word through findId, so a word written only through put
 * stays in one row; getAll reads back up to twenty words, newest timestamp first; delete and clear
 * remove rows by word or all at once. Every database call goes through the same instanceof check,
 * which sends a non-null db to NBSSQLiteInstrumentation.
 */
package com.dormevio.zhiyue.android.sqlite.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.dormevio.zhiyue.android.sqlite.model.DBSubjectSearchHistory;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class DBSubjectSearchHistoryManager extends DBManager{

	/**
	 * Shared with ZhiyueHelper, which creates the table under this name.
	 */
	public final static String TABLE_NAME = "subject_search_history";

	public DBSubjectSearchHistoryManager(Context context) {
		super(context);
	}

	/**
	 * Returns at most 20 entries ordered by col_timeStamp descending; only the word column is
	 * read, so each returned object is built from the word alone, and an empty table gives an
	 * empty list.
	 */
	public List<DBSubjectSearchHistory> getAll() {
		List<DBSubjectSearchHistory> l = new ArrayList<DBSubjectSearchHistory>();

		Cursor cursor  = null;

        if(!(db instanceof SQLiteDatabase)) {

            cursor = db.query(TABLE_NAME, new String[]{DBSubjectSearchHistory.col_word}, null, null, null, null,
                    DBSubjectSearchHistory.col_timeStamp + " desc", "20");
        } else {

            cursor = NBSSQLiteInstrumentation.query(db, TABLE_NAME, new String[]{DBSubjectSearchHistory.col_word}, null, null, null, null,
                    DBSubjectSearchHistory.col_timeStamp + " desc", "20");
        }

		while (cursor.moveToNext()) {
			String word = cursor.getString(0);
			l.add(new DBSubjectSearchHistory(word));
		}
		cursor.close();

		return l;
	}

	/**
	 * Looks up the word first: an id of -1 means no row exists, so a new one is inserted;
	 * otherwise that row is overwritten through its _ID with o.toContentValues().
	 */
	public void put(DBSubjectSearchHistory o) {
		int id = findId(o.getWord());
		if (id < 0) {

            if(!(db instanceof SQLiteDatabase)) {

                db.insert(TABLE_NAME, null, o.toContentValues());
            } else {

                NBSSQLiteInstrumentation.insert(db, TABLE_NAME, null, o.toContentValues());
            }
		} else {

            if(!(db instanceof SQLiteDatabase)) {

                // "" + id turns the int into the string argument that the ? placeholder takes.
                db.update(TABLE_NAME, o.toContentValues(), BaseColumns._ID + " = ?", new String[]{"" + id});
            } else {

                NBSSQLiteInstrumentation.update(db, TABLE_NAME, o.toContentValues(), BaseColumns._ID + " = ?", new String[]{"" + id});
            }
		}
	}

	/**
	 * Returns the _ID of the first row whose word equals the argument, or -1 when none matches;
	 * with no ordering given, which of several duplicate rows comes first is not fixed.
	 */
	public int findId(String word) {
		Cursor cursor  = null;

        if(!(db instanceof SQLiteDatabase)) {

            cursor = db.query(TABLE_NAME, new String[]{BaseColumns._ID}, DBSubjectSearchHistory.col_word + " = ?",
                    new String[]{word}, null, null, null);
        } else {

            cursor = NBSSQLiteInstrumentation.query(db, TABLE_NAME, new String[]{BaseColumns._ID}, DBSubjectSearchHistory.col_word + " = ?",
                    new String[]{word}, null, null, null);
        }

		int id = cursor.moveToNext() ? cursor.getInt(0) : -1;
		cursor.close();
		return id;
	}

	/**
	 * Removes every row holding this word, not just one.
	 */
	public void delete(DBSubjectSearchHistory o) {

        if(!(db instanceof SQLiteDatabase)) {

            db.delete(TABLE_NAME, DBSubjectSearchHistory.col_word + "= ?", new String[]{o.getWord()});
        } else {

            NBSSQLiteInstrumentation.delete(db, TABLE_NAME, DBSubjectSearchHistory.col_word + "= ?", new String[]{o.getWord()});
        }
	}

	/**
	 * A null where clause deletes all rows but keeps the table itself.
	 */
	public void clear() {

        if(!(db instanceof SQLiteDatabase)) {

            db.delete(TABLE_NAME, null, null);
        } else {

            NBSSQLiteInstrumentation.delete(db, TABLE_NAME, null, null);
        }
	}
}
