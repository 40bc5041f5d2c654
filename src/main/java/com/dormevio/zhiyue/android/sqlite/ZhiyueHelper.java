/*
 * Opens the local SQLite file and builds its schema: onCreate creates seven tables from nothing,
 * and onUpgrade, chosen by the version stored in an existing file, creates only the tables an
 * older copy lacks. Every table definition comes from a model class's toTableString given the
 * table name, so the name strings here must match the names the managers query. Each statement
 * passes through the same instanceof check, and since db is declared SQLiteDatabase, any non-null
 * db goes to NBSSQLiteInstrumentation.execSQL.
 */
package com.dormevio.zhiyue.android.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dormevio.zhiyue.android.sqlite.manager.DBSubjectSearchHistoryManager;
import com.dormevio.zhiyue.android.sqlite.model.DBCommentContent;
import com.dormevio.zhiyue.android.sqlite.model.DBPostInfo;
import com.dormevio.zhiyue.android.sqlite.model.DBSearchHistory;
import com.dormevio.zhiyue.android.sqlite.model.DBSearchSecondHistory;
import com.dormevio.zhiyue.android.sqlite.model.DBSearchServiceHistory;
import com.dormevio.zhiyue.android.sqlite.model.DBSubjectSearchHistory;
import com.dormevio.zhiyue.android.sqlite.model.DBUserInfo;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

public class ZhiyueHelper extends SQLiteOpenHelper {

	/**
	 * File name handed to SQLiteOpenHelper; changing it makes the helper open or create a
	 * different file, leaving the existing data unread.
	 */
	private static final String DATABASE_NAME = "zhiYue.db";

	/**
	 * Schema version kept in the file; SQLiteOpenHelper calls onCreate for a new file and
	 * onUpgrade when the stored version is lower than this, so a new table needs this raised and
	 * matching statements in onUpgrade.
	 */
	private static final int DATABASE_VERSION = 7;

	/**
	 * Passes a null cursor factory, so queries return the default cursor type; the file is opened
	 * by SQLiteOpenHelper when a readable or writable database is first requested.
	 */
	public ZhiyueHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Runs only when the file has no schema yet and creates all seven tables, including user_info,
	 * which no onUpgrade case creates.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql;

		sql = DBUserInfo.toTableString("user_info");
        // Because db is declared SQLiteDatabase, this test is false for any non-null db, so the
        // else branch runs; the same pattern repeats for every statement below.
        if(!(db instanceof SQLiteDatabase)) {

            db.execSQL(sql);
        } else {

            NBSSQLiteInstrumentation.execSQL(db, sql);
        }

		sql = DBSearchHistory.toTableString("search_history");
        if(!(db instanceof SQLiteDatabase)) {

            db.execSQL(sql);
        } else {

            NBSSQLiteInstrumentation.execSQL(db, sql);
        }

		sql = DBCommentContent
				.toTableString("comment_content");
        if(!(db instanceof SQLiteDatabase)) {

            db.execSQL(sql);
        } else {

            NBSSQLiteInstrumentation.execSQL(db, sql);
        }

		sql = DBSearchSecondHistory
				.toTableString("search_second_history");
        if(!(db instanceof SQLiteDatabase)) {

            db.execSQL(sql);
        } else {

            NBSSQLiteInstrumentation.execSQL(db, sql);
        }

		sql = DBSearchServiceHistory
				.toTableString("search_service_history");
        if(!(db instanceof SQLiteDatabase)) {

            db.execSQL(sql);
        } else {

            NBSSQLiteInstrumentation.execSQL(db, sql);
        }

		sql = DBPostInfo.toTableString("post_info");
        if(!(db instanceof SQLiteDatabase)) {

            db.execSQL(sql);
        } else {

            NBSSQLiteInstrumentation.execSQL(db, sql);
        }

		// Takes the name from the manager's constant rather than a literal, so the created table
		// and the manager's queries share one name.
		sql = DBSubjectSearchHistory
				.toTableString(DBSubjectSearchHistoryManager.TABLE_NAME);
        if(!(db instanceof SQLiteDatabase)) {

            db.execSQL(sql);
        } else {

            NBSSQLiteInstrumentation.execSQL(db, sql);
        }
	}

	/**
	 * Chooses the work by oldVersion: each case creates every table that came after that version
	 * and then breaks, so cases never fall through and each must list its full set; for example,
	 * oldVersion 4 creates search_service_history, post_info and the subject search table.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql;
		// An oldVersion outside 1 to 6 matches no case, so nothing is executed.
		switch (oldVersion) {
		// Creates every table onCreate makes except user_info, six in all.
		case 1:
			sql = DBSearchHistory.toTableString("search_history");
            if(!(db instanceof SQLiteDatabase)) {

                db.execSQL(sql);
            } else {

                NBSSQLiteInstrumentation.execSQL(db, sql);
            }

			sql = DBCommentContent
					.toTableString("comment_content");
            if(!(db instanceof SQLiteDatabase)) {

                db.execSQL(sql);
            } else {

                NBSSQLiteInstrumentation.execSQL(db, sql);
            }

			sql = DBSearchSecondHistory
					.toTableString("search_second_history");
            if(!(db instanceof SQLiteDatabase)) {

                db.execSQL(sql);
            } else {

                NBSSQLiteInstrumentation.execSQL(db, sql);
            }

			sql = DBSearchServiceHistory
					.toTableString("search_service_history");
            if(!(db instanceof SQLiteDatabase)) {

                db.execSQL(sql);
            } else {

                NBSSQLiteInstrumentation.execSQL(db, sql);
            }

			sql = DBPostInfo.toTableString("post_info");
            if(!(db instanceof SQLiteDatabase)) {

                db.execSQL(sql);
            } else {

                NBSSQLiteInstrumentation.execSQL(db, sql);
            }

			sql = DBSubjectSearchHistory
					.toTableString(DBSubjectSearchHistoryManager.TABLE_NAME);
            if(!(db instanceof SQLiteDatabase)) {

                db.execSQL(sql);
            } else {

                NBSSQLiteInstrumentation.execSQL(db, sql);
            }

			break;
		// Same list without search_history: five tables, starting at comment_content.
		case 2:
			sql = DBCommentContent
					.toTableString("comment_content");
            if(!(db instanceof SQLiteDatabase)) {

                db.execSQL(sql);
            } else {

                NBSSQLiteInstrumentation.execSQL(db, sql);
            }

			sql = DBSearchSecondHistory
					.toTableString("search_second_history");
            if(!(db instanceof SQLiteDatabase)) {

                db.execSQL(sql);
            } else {

                NBSSQLiteInstrumentation.execSQL(db, sql);
            }

			sql = DBSearchServiceHistory
					.toTableString("search_service_history");
            if(!(db instanceof SQLiteDatabase)) {

                db.execSQL(sql);
            } else {

                NBSSQLiteInstrumentation.execSQL(db, sql);
            }

			sql = DBPostInfo.toTableString("post_info");
            if(!(db instanceof SQLiteDatabase)) {

                db.execSQL(sql);
            } else {

                NBSSQLiteInstrumentation.execSQL(db, sql);
            }

			sql = DBSubjectSearchHistory
					.toTableString(DBSubjectSearchHistoryManager.TABLE_NAME);
            if(!(db instanceof SQLiteDatabase)) {

                db.execSQL(sql);
            } else {

                NBSSQLiteInstrumentation.execSQL(db, sql);
            }

			break;
		// Four tables, starting at search_second_history.
		case 3:
			sql = DBSearchSecondHistory
					.toTableString("search_second_history");
            if(!(db instanceof SQLiteDatabase)) {

                db.execSQL(sql);
            } else {

                NBSSQLiteInstrumentation.execSQL(db, sql);
            }

			sql = DBSearchServiceHistory
					.toTableString("search_service_history");
            if(!(db instanceof SQLiteDatabase)) {

                db.execSQL(sql);
            } else {

                NBSSQLiteInstrumentation.execSQL(db, sql);
            }

			sql = DBPostInfo.toTableString("post_info");
            if(!(db instanceof SQLiteDatabase)) {

                db.execSQL(sql);
            } else {

                NBSSQLiteInstrumentation.execSQL(db, sql);
            }

			sql = DBSubjectSearchHistory
					.toTableString(DBSubjectSearchHistoryManager.TABLE_NAME);
            if(!(db instanceof SQLiteDatabase)) {

                db.execSQL(sql);
            } else {

                NBSSQLiteInstrumentation.execSQL(db, sql);
            }

			break;
		// Three tables, starting at search_service_history.
		case 4:
			sql = DBSearchServiceHistory
					.toTableString("search_service_history");
            if(!(db instanceof SQLiteDatabase)) {

                db.execSQL(sql);
            } else {

                NBSSQLiteInstrumentation.execSQL(db, sql);
            }

			sql = DBPostInfo.toTableString("post_info");
            if(!(db instanceof SQLiteDatabase)) {

                db.execSQL(sql);
            } else {

                NBSSQLiteInstrumentation.execSQL(db, sql);
            }

			sql = DBSubjectSearchHistory
					.toTableString(DBSubjectSearchHistoryManager.TABLE_NAME);
            if(!(db instanceof SQLiteDatabase)) {

                db.execSQL(sql);
            } else {

                NBSSQLiteInstrumentation.execSQL(db, sql);
            }

			break;
		// Two tables: post_info and the subject search table.
		case 5:
			sql = DBPostInfo.toTableString("post_info");
            if(!(db instanceof SQLiteDatabase)) {

                db.execSQL(sql);
            } else {

                NBSSQLiteInstrumentation.execSQL(db, sql);
            }

			sql = DBSubjectSearchHistory
					.toTableString(DBSubjectSearchHistoryManager.TABLE_NAME);
            if(!(db instanceof SQLiteDatabase)) {

                db.execSQL(sql);
            } else {

                NBSSQLiteInstrumentation.execSQL(db, sql);
            }

			break;
		// Only the subject search table, which every case creates last.
		case 6:
			sql = DBSubjectSearchHistory
					.toTableString(DBSubjectSearchHistoryManager.TABLE_NAME);
            if(!(db instanceof SQLiteDatabase)) {

                db.execSQL(sql);
            } else {

                NBSSQLiteInstrumentation.execSQL(db, sql);
            }

			break;
		}
	}
}
