/*
 * Keeps bookmarked translations in a single SQLite table through SQLiteOpenHelper, which creates
 * the database on first use. addBookmark inserts a row, getAllBookmarks reads all rows in
 * insertion order, and deleteBookmark removes rows equal to a given Translation in all five
 * fields. Callers create the helper with a Context and close it when done, as BookmarkActivity
 * does.
 */
package com.raltevo.urduturkish.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raltevo.urduturkish.Translation;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores bookmarked translations in one SQLite table.
 */
public class BookmarkDatabaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "bookmarks.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "bookmarks";
    /**
     * Matches on all five stored fields, so a delete removes every row with identical values,
     * duplicates included.
     */
    private static final String WHERE_SAME = "from_text = ? AND from_lang = ? AND to_text = ? AND to_lang = ? AND date = ?";

    public BookmarkDatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The autoincrement id is never exposed; it exists only to give rows a stable insertion
        // order for getAllBookmarks.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "from_text TEXT, from_lang TEXT, to_text TEXT, to_lang TEXT, date TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and recreates it empty, losing every saved bookmark.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public void addBookmark(Translation translation) {
        ContentValues values = new ContentValues();
        values.put("from_text", translation.getFrom_text());
        values.put("from_lang", translation.getFrom_lang());
        values.put("to_text", translation.getTo_text());
        values.put("to_lang", translation.getTo_lang());
        values.put("date", translation.getDate());
        getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * Oldest first.
     */
    public List<Translation> getAllBookmarks() {
        List<Translation> bookmarks = new ArrayList<Translation>();
        // Sorting by id returns rows oldest first. The column order here sets the indexes 0 to 4
        // read below.
        Cursor cursor = getReadableDatabase().query(TABLE,
                new String[]{"from_text", "from_lang", "to_text", "to_lang", "date"},
                null, null, null, null, "id");
        while (cursor.moveToNext()) {
            bookmarks.add(new Translation(cursor.getString(0), cursor.getString(1),
                    cursor.getString(2), cursor.getString(3), cursor.getString(4)));
        }
        // The cursor is closed after the loop; if a read threw before this point, it would stay
        // open.
        cursor.close();
        return bookmarks;
    }

    public void deleteBookmark(Translation translation) {
        // Values are bound as arguments rather than joined into the SQL, so quotes in the texts
        // cannot break the statement.
        getWritableDatabase().delete(TABLE, WHERE_SAME, new String[]{translation.getFrom_text(),
                translation.getFrom_lang(), translation.getTo_text(), translation.getTo_lang(),
                translation.getDate()});
    }
}
