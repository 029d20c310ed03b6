/*
 * Defines the friendrequest table, with one row per requesting uid. Each row holds the request
 * type, name, optional message, UI flags for handled, read and shown, a timestamp and a weight.
 * onCreate builds the current schema, and onUpgrade adds the three columns introduced after older
 * versions.
 */
package com.yy.huanju.content.db.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

/**
 * PLEASE DO NOT CHANGE THE COLUMN NAME, EVEN THE SEQUENCE OF THE COLUMNS!!!
 */
public class FriendRequestTable implements BaseColumns {

    public static final String TABLE_NAME = "friendrequest";
    // 请求的附加信息，跟通知一起携带过来
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_UID = "uid";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_HELLO_ID = "hello_id";
    public static final String COLUMN_LEAVEMSG = "leavemsg";
    //UI相关
    public static final String COLUMN_HANDLED = "hasHandled";
    public static final String COLUMN_ISREADED = "isReaded";
    public static final String COLUMN_HASSHOWN = "hasShown";
    //time
    public static final String COLUMN_TIMESTAMP = "timestamp";
    public static final String COLUMN_WEIGHT = "weight";

    private static final String TEMP_TABLE_NAME = "friendrequest_tmp";

    /**
     * uid is NOT NULL UNIQUE, so a second request from the same uid cannot be inserted as a new
     * row. type, name, hasHandled and isReaded are NOT NULL with no default, so every insert must
     * supply them.
     */
    private static final String DATABASE_CREATE =
            "CREATE TABLE " + TABLE_NAME +
                    "(" +
                    COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    COLUMN_UID + " INTEGER NOT NULL UNIQUE," +
                    COLUMN_TYPE + " INTEGER NOT NULL," +
                    COLUMN_NAME + " TEXT NOT NULL," +
                    COLUMN_HELLO_ID + " TEXT," +
                    COLUMN_LEAVEMSG + " TEXT," +
                    COLUMN_HANDLED + " INTEGER NOT NULL," +
                    COLUMN_ISREADED + " INTEGER NOT NULL," +
                    COLUMN_HASSHOWN + " INTEGER," +
                    COLUMN_TIMESTAMP + " INTEGER," +
                    COLUMN_WEIGHT + " INTEGER DEFAULT 0" +
                    ");";

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase db, int source_version,
                                 int target_version) {
        // The steps are independent and cumulative: from version 4, for example, weight and
        // hello_id are added; from 7 or later nothing runs.
        if (source_version < 4) {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_HASSHOWN + " INTEGER");
        }
        if (source_version < 5) {
            // The creation SQL gives weight DEFAULT 0, but this ALTER adds none, so rows that
            // exist at upgrade time read NULL there.
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_WEIGHT + " INTEGER");
        }
        if (source_version < 7) {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_HELLO_ID + " TEXT");
        }
    }
}
