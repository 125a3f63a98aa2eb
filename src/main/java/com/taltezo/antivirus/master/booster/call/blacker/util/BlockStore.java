/*
 * Wraps call_blocker.db at version 1, and creates its two tables on first open. blocked keeps one
 * row per number, while calls only ever grows. blocked() and calls() return open cursors that the
 * caller must close.
 */
package com.taltezo.antivirus.master.booster.call.blacker.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The blocked numbers and the calls ended from them, in two small tables.
 */
public class BlockStore extends SQLiteOpenHelper {

    public BlockStore(Context context) {
        super(context, "call_blocker.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Making number the primary key keeps one row per blocked number.
        db.execSQL("CREATE TABLE blocked (number TEXT PRIMARY KEY, name TEXT)");
        db.execSQL("CREATE TABLE calls (name TEXT, number TEXT, date TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void block(String name, String number) {
        ContentValues values = new ContentValues();
        values.put("number", number);
        values.put("name", name);
        // REPLACE deletes the old row and inserts a new one, so re-blocking a number updates its
        // name and moves it to the end of blocked()'s order.
        getWritableDatabase().insertWithOnConflict("blocked", null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The name the number was blocked under, or null when it is not blocked.
     */
    public String blockedName(String number) {
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT name FROM blocked WHERE number = ?", new String[]{number});
        try {
            // The primary key allows at most one row, so reading the first one is enough.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public void recordCall(String name, String number, String date) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("number", number);
        values.put("date", date);
        // There is no key, so every ended call adds a row, even repeats from the same number.
        getWritableDatabase().insert("calls", null, values);
    }

    /**
     * Rows of name, number: the blocked numbers, in the order they were blocked.
     */
    public Cursor blocked() {
        // Ordering by rowid gives insertion order.
        return getReadableDatabase().rawQuery("SELECT name, number FROM blocked ORDER BY rowid", null);
    }

    /**
     * Rows of name, number, date: the ended calls, newest first.
     */
    public Cursor calls() {
        // Descending rowid puts the most recently recorded call first.
        return getReadableDatabase().rawQuery("SELECT name, number, date FROM calls ORDER BY rowid DESC", null);
    }
}
