/*
 * Declares the column names and creation SQL of the chats table, which keeps one row per chat.
 * Each row holds the chat's name, group details, last active time, last content and per-chat
 * settings such as pinning and notification flags. Other code reads and writes the table through
 * these public column constants. onCreate builds the table, and onUpgrade leaves an existing one
 * unchanged for every version pair.
 */
package com.yy.huanju.content.db.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

/**
 * PLEASE DO NOT CHANGE THE COLUMN NAME, EVEN THE SEQUENCE OF THE COLUMNS!!!
 */
public class ChatTable implements BaseColumns {
    public static final String TABLE_NAME = "chats";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_CHAT_ID = "chat_id";
    public static final String COLUMN_CHAT_NAME = "chat_name";
    public static final String COLUMN_GROUP_HASH = "group_hash";
    public static final String COLUMN_GROUP_TIMESTAMP = "group_timestamp";
    public static final String COLUMN_GROUP_SID = "group_sid";
    public static final String COLUMN_GROUP_STATUS = "group_status";
    public static final String COLUMN_LAST_ACTIVE_TIME = "last_active_time";
    public static final String COLUMN_LAST_CONTENT_ID = "last_content_id";
    public static final String COLUMN_LAST_CONTENT_TYPE = "last_content_type";
    public static final String COLUMN_GROUP_SHOW_NAME="group_show_name";
    // 聊天置顶
    public static final String COLUMN_MSG_TOP = "msg_top";
    // 是否接收新消息推送
    public static final String COLUMN_NEW_MSG_NOTIFY = "new_msg_notify";

    /**
     * 群聊的图片、视频、音频消息提醒设置
     */
    public static final String COLUMN_GROUP_BLOCK_MEDIA_NOTIFY = "group_block_media_notify";
    private static final String TEMP_TABLE_NAME = "chats_tmp";
    /**
     * chat_id is NOT NULL UNIQUE, so each chat has at most one row, and inserting a second row
     * with the same chat_id fails with a constraint conflict unless the caller picks a conflict
     * strategy. Flag columns such as msg_top and new_msg_notify default to 0.
     */
    private static final String DATABASE_CREATE =
            "CREATE TABLE " + TABLE_NAME + "(" +
                    COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    COLUMN_CHAT_ID + " INTEGER NOT NULL UNIQUE," +
                    COLUMN_CHAT_NAME + " TEXT," +
                    COLUMN_GROUP_HASH + " INTEGER," +
                    COLUMN_GROUP_TIMESTAMP + " INTEGER," +
                    COLUMN_GROUP_SID + " INTEGER," +
                    COLUMN_GROUP_STATUS + " INTEGER," +
                    COLUMN_LAST_ACTIVE_TIME + " INTEGER DEFAULT 0," +
                    COLUMN_LAST_CONTENT_ID + " INTEGER," +
                    COLUMN_LAST_CONTENT_TYPE + " INTEGER," +
                    COLUMN_GROUP_SHOW_NAME + " INTEGER DEFAULT 0, " +
                    COLUMN_MSG_TOP + " INTEGER DEFAULT 0, " +
                    COLUMN_NEW_MSG_NOTIFY + " INTEGER DEFAULT 0, " +
                    COLUMN_GROUP_BLOCK_MEDIA_NOTIFY + " INTEGER DEFAULT 0" +
                    ");";
    private static final String DATABASE_DROP =
            "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * Plain CREATE TABLE without IF NOT EXISTS, so running it when chats already exists throws an
     * SQLiteException.
     */
    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase db, int srcVersion, int destVersion) {
    }
}
