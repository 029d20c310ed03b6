/*
 * Defines chat_timeline, an SQL view that renames four columns of the messages table so a chat's
 * messages and call records can be listed by time from one source. Its type column carries
 * MessageTable's values, which TYPE_MESSAGE and TYPE_CALL here mirror.
 */
package com.yy.huanju.content.db.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

/**
 * 这是一张view，用来看聊天的时间线；包括消息和通话记录
 */
public class ChatTimelineView implements BaseColumns {
    public static final String VIEW_NAME = "chat_timeline";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_CHAT_ID = "chat_id";
    public static final String COLUMN_TIME = "time";
    public static final String COLUMN_TYPE = "type";

    // 消息类型为：普通消息，通话记录
    public static final int TYPE_MESSAGE = 0;
    public static final int TYPE_CALL = 1;

    /**
     * The view stores no data of its own, so renaming any of these MessageTable columns changes
     * what this SELECT refers to.
     */
    private static final String DATABASE_CREATE =
            "CREATE VIEW " + VIEW_NAME + " AS SELECT " +
                    MessageTable.COLUMN_ID + " AS " + COLUMN_ID + "," +
                    MessageTable.COLUMN_CHAT_ID + " AS " + COLUMN_CHAT_ID + "," +
                    MessageTable.COLUMN_TIME + " AS " + COLUMN_TIME + "," +
                    MessageTable.COLUMN_TYPE + " AS " + COLUMN_TYPE + " " +
                    "FROM " + MessageTable.TABLE_NAME;

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase db, int source_version,
                                 int target_version) {
    }
}
