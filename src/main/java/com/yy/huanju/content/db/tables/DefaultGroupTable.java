/*
 * Defines the def_groups table, with one row per group keyed by a unique, non-null sid. Each row
 * holds the group's name, timestamp, member lists kept as text, privacy flag, the user's role and
 * own nickname, and the time of the last text message. onCreate creates the table, and onUpgrade
 * makes no change for any version pair.
 */
package com.yy.huanju.content.db.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class DefaultGroupTable implements BaseColumns {

    public static final String TABLE_NAME = "def_groups";
    public static final String COLUMN_ID = "_id";
    private static final String TEMP_TABLE_NAME = "def_groups_tmp";

    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_SID = "sid";
    public static final String COLUMN_TIMESTAMP = "timestamp";
    /**
     * uids, phones, nicknames, flags and admins are each a single TEXT column, so a whole list is
     * held in one value per group, in whatever format the code that writes it uses.
     */
    public static final String COLUMN_UIDS = "uids";
    public static final String COLUMN_PHONES = "phones";
    public static final String COLUMN_NICKNAMES = "nicknames";
    public static final String COLUMN_FLAGS = "flags";
    public static final String COLUMN_ADMINS = "admins";
    public static final String COLUMN_PRIVATE = "private";
    public static final String COLUMN_ROLE = "role";
    public static final String COLUMN_MY_NICKNAME = "my_nickname";
    public static final String COLUMN_LAST_TEXT_MESSAGE_TIME = "lasttextmsgts";

    /**
     * This column order places lasttextmsgts before role and my_nickname, which differs from the
     * order in which the constants are declared.
     */
    private static final String DATABASE_CREATE =
            "CREATE TABLE " + TABLE_NAME +
                    "(" +
                    COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    COLUMN_NAME + " TEXT, " +
                    COLUMN_SID + " INTEGER NOT NULL UNIQUE, " +
                    COLUMN_TIMESTAMP + " INTEGER, " +
                    COLUMN_UIDS + " TEXT, " +
                    COLUMN_PHONES + " TEXT, " +
                    COLUMN_NICKNAMES + " TEXT, " +
                    COLUMN_FLAGS + " TEXT, " +
                    COLUMN_ADMINS + " TEXT, " +
                    COLUMN_PRIVATE + " INTEGER DEFAULT 0, " +
                    COLUMN_LAST_TEXT_MESSAGE_TIME + " INTEGER, " +
                    COLUMN_ROLE + " INTEGER DEFAULT 0, " +
                    COLUMN_MY_NICKNAME + " TEXT " +
                    ");";

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase db, int srcVersion, int destVersion) {
    }
}
