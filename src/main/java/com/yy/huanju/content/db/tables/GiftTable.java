/*
 * Defines gift_table, with one row per gift holding the sender and receiver uids, gift type, time
 * stored as text, a called flag and a count, all NOT NULL. The table is created or upgraded
 * according to the database version.
 */
package com.yy.huanju.content.db.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class GiftTable implements BaseColumns {
    public static final String TABLE_NAME = "gift_table";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_FROM_UID = "from_uid";
    public static final String COLUMN_TO_UID = "to_uid";
    public static final String COLUMN_GIFT_TYPE_ID = "gift_type_id";
    public static final String COLUMN_GIFT_TIME = "gift_time";
    public static final String COLUMN_GIFT_IS_CALLED = "gift_is_called";
    public static final String COLUMN_GIFT_COUNT = "gift_count";//礼物数量

    private static final String DATABASE_CREATE =
            "CREATE TABLE if not exists " + TABLE_NAME + "(" +
                    COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    COLUMN_FROM_UID + " INTEGER NOT NULL," +
                    COLUMN_TO_UID + " INTEGER NOT NULL," +
                    COLUMN_GIFT_TYPE_ID + " INTEGER NOT NULL," +
                    COLUMN_GIFT_TIME + " TEXT NOT NULL," +
                    COLUMN_GIFT_IS_CALLED + " INTEGER NOT NULL," +
                    COLUMN_GIFT_COUNT + " INTEGER NOT NULL" +
                    ");";

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase db, int source_version,
                                 int target_version) {
        // the table does not exist before version 8
        if (source_version < 8) {
            // This full statement already includes gift_count, which is why the next step starts
            // at version 8: running its ALTER on this fresh table would fail with a duplicate
            // column error.
            db.execSQL(DATABASE_CREATE);
        }

        // From version 9, for example, only gift_count is added; from 10 or later neither step
        // runs.
        if (8 <= source_version && source_version < 10) {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_GIFT_COUNT + " INTEGER");
        }
    }
}
