/*
 * Tests DBSubjectSearchHistoryManager and the ZhiyueHelper schema. Words are listed newest first,
 * with one row per word, and putting a word again keeps its id. The list is capped at 20 entries,
 * and delete and clear remove rows. A second test builds databases at each older version from a
 * prefix of the seven tables and checks that opening through ZhiyueHelper ends with all seven.
 */
package com.dormevio.zhiyue.android.sqlite.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.dormevio.zhiyue.android.sqlite.ZhiyueHelper;
import com.dormevio.zhiyue.android.sqlite.model.DBSubjectSearchHistory;

import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DBSubjectSearchHistoryManagerTest {

    /**
     * Order matters: the database at version n is modelled as holding the first n of these tables.
     */
    private static final List<String> TABLES = Arrays.asList("user_info", "search_history", "comment_content",
            "search_second_history", "search_service_history", "post_info", "subject_search_history");

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void keepsWordsNewestFirst() throws Exception {
        DBSubjectSearchHistoryManager manager = new DBSubjectSearchHistoryManager(context);
        put(manager, "a");
        put(manager, "b");
        int idOfA = manager.findId("a");
        put(manager, "a");
        // Putting "a" again keeps its id but moves it ahead of "b", so order follows the latest
        // put.
        assertEquals(idOfA, manager.findId("a"));
        assertEquals(Arrays.asList("a", "b"), words(manager));
        // findId gives -1 for a word never stored.
        assertEquals(-1, manager.findId("c"));

        manager.delete(new DBSubjectSearchHistory("a"));
        assertEquals(Arrays.asList("b"), words(manager));
        // After deleting "a", one word remains. Adding 25 more makes 26, of which only the newest
        // 20 stay, headed by "w24".
        for (int i = 0; i < 25; i++) {
            put(manager, "w" + i);
        }
        List<String> all = words(manager);
        assertEquals(20, all.size());
        assertEquals("w24", all.get(0));
        manager.clear();
        assertTrue(manager.getAll().isEmpty());
    }

    /** A fresh database and one upgraded from any older version end with the same seven tables. */
    @Test
    public void everyVersionEndsWithSevenTables() {
        // A freshly created database already holds all seven tables.
        assertEquals(new TreeSet<String>(TABLES), tables());
        for (int version = 1; version <= 6; version++) {
            // The file is deleted first so each pass starts from an old database built only by
            // this loop; for example, version 3 holds user_info, search_history and
            // comment_content.
            context.deleteDatabase("zhiYue.db");
            SQLiteDatabase old = context.openOrCreateDatabase("zhiYue.db", 0, null);
            for (String table : TABLES.subList(0, version)) {
                old.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY)");
            }
            old.setVersion(version);
            old.close();
            assertEquals("from version " + version, new TreeSet<String>(TABLES), tables());
        }
    }

    private static void put(DBSubjectSearchHistoryManager manager, String word) throws InterruptedException {
        manager.put(new DBSubjectSearchHistory(word));
        Thread.sleep(2); // the next word gets a later time stamp
    }

    private static List<String> words(DBSubjectSearchHistoryManager manager) {
        List<String> words = new java.util.ArrayList<String>();
        for (DBSubjectSearchHistory h : manager.getAll()) {
            words.add(h.getWord());
        }
        return words;
    }

    private TreeSet<String> tables() {
        SQLiteDatabase db = new ZhiyueHelper(context).getWritableDatabase();
        // The android_metadata and sqlite_sequence tables are left out so only the schema's own
        // tables are compared.
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
                + " AND name NOT IN ('android_metadata', 'sqlite_sequence')", null);
        TreeSet<String> names = new TreeSet<String>();
        while (c.moveToNext()) {
            names.add(c.getString(0));
        }
        c.close();
        // Closing the database lets the next pass delete and recreate the file.
        db.close();
        return names;
    }
}
