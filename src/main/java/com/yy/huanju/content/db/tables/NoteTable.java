/*
 * Schema holder for the note table, with column names and one create statement used by both
 * onCreate and onUpgrade. The private constructor keeps it from being instantiated.
 */
package com.yy.huanju.content.db.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

/**
 * 房间公告历史表。
 */
public final class NoteTable implements BaseColumns {
    public static final String TABLE_NAME = "note_table";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_NOTE_CONTENT = "note_content";
    public static final String COLUMN_NAMES = "names";
    public static final String COLUMN_UIDS = "uids";
    public static final String COLUMN_NOTE_TIME = "note_time";

    /**
     * AUTOINCREMENT stops SQLite from reusing ids of deleted rows; note_time is an integer column,
     * and names and uids are text.
     */
    private static final String CREATE_TABLE_SQL = "CREATE TABLE if not exists " + TABLE_NAME + "(" +
            COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            COLUMN_NOTE_CONTENT + " TEXT," +
            COLUMN_NAMES + " TEXT," +
            COLUMN_UIDS + " TEXT," +
            COLUMN_NOTE_TIME + " INTEGER" +
            ");";

    private NoteTable() {
    }

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    /**
     * 建表语句带 if not exists，旧库缺表时补建。
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs on any version increase, whatever the step; existing rows are untouched, and equal
        // or lower versions do nothing.
        if (oldVersion < newVersion) {
            db.execSQL(CREATE_TABLE_SQL);
        }
    }
}
