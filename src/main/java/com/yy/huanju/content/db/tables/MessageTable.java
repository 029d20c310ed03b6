/*
 * Defines the messages table, which holds both chat messages and call records, told apart by the
 * type column (TYPE_MESSAGE or TYPE_CALL). Two generic columns, shared_1 and shared_2, are private
 * and reached only through public aliases whose meaning depends on the kind of message, so a row
 * uses only one meaning of each. The chat_timeline view reads _id, chat_id, time and type from
 * this table, so those names must stay stable.
 */
package com.yy.huanju.content.db.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

/**
 * 消息的记录
 * 规则：所有消息的存放位置 {@link #TABLE_NAME}
 *      通话的消息体位置：{@link #COLUMN_CONTENT}
 *      聊天的消息体位置：{@link #COLUMN_CONTENT}
 *      时间位置：{@link #COLUMN_TIME}
 */
public class MessageTable implements BaseColumns {
    public static final String TABLE_NAME = "messages";

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_CHAT_ID = "chat_id";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_UID = "uid";
    public static final String COLUMN_SEQ = "seq";
    public static final String COLUMN_DIRECTION = "direction";
    /**
     * shared_1 is an INTEGER defaulting to -1. COLUMN_DURATION and COLUMN_TASK_ID both name it, so
     * writing a task ID overwrites a duration in the same row.
     */
    private static final String COLUMN_SHARED_ONE = "shared_1";
    /**
     * shared_2 is TEXT, and COLUMN_PATH and COLUMN_RECORD_PATH are two names for this same column.
     */
    private static final String COLUMN_SHARED_TWO = "shared_2";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_THUMB_PATH = "thumb_path";
    public static final String COLUMN_CALL_ENDREASON = "call_endreason";
    public static final String COLUMN_CALL_TYPE = "call_type";
    public static final String COLUMN_TIME = "time";

    // ======================
    // 文字消息发送特有属性
    // ======================
    // text：消息文字；
    public static final String COLUMN_DURATION = COLUMN_SHARED_ONE;

    // ======================
    // 通话记录发送特有细节
    // ======================
    // contentText：消息记录；

    // ======================
    // 以下是文件传送特有细节
    // ======================
    // contentText：云控传送【分享音乐，送礼物】时的贴纸信息；
    // contentPath：传送文件时的内容；
    public static final String COLUMN_PATH = COLUMN_SHARED_TWO;
    // 与 COLUMN_PATH 共用同一列
    public static final String COLUMN_RECORD_PATH = COLUMN_SHARED_TWO;
    // filePath：传送文件时，传送任务的ID；
    public static final String COLUMN_TASK_ID = COLUMN_SHARED_ONE;
    // 消息类型为：普通消息，通话记录
    public static final int TYPE_MESSAGE = 0;
    /**
     * These values are stored in the type column, which defaults to 0, so a row inserted without a
     * type counts as TYPE_MESSAGE.
     */
    public static final int TYPE_CALL = 1;

    // 通话类型：音频，视频
    public static final int CALL_TYPE_AUDIO = 0;
    /**
     * These are the values for call_type; the column has no default, so it is NULL for rows that
     * never set it.
     */
    public static final int CALL_TYPE_VIDEO = 1;

    private static final String TEMP_TABLE_NAME = "messages_tmp";

    private static final String DATABASE_CREATE =
            "CREATE TABLE " + TABLE_NAME + "(" +
                    COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    COLUMN_CHAT_ID + " INTEGER NOT NULL," +
                    COLUMN_TYPE + " INTEGER DEFAULT 0," + // 消息的类型；
                    COLUMN_UID + " INTEGER NOT NULL," + // 文字消息时是发送者的UID；通话记录消息时是通话另一方的UID；
                    COLUMN_SEQ + " INTEGER," +
                    COLUMN_DIRECTION + " INTEGER," + // 消息来源
                    COLUMN_CALL_TYPE + " INTEGER," + // 通话类型
                    COLUMN_STATUS + " INTEGER," +
                    COLUMN_CONTENT + " TEXT," + // 消息文字，通话记录，或者图文传送的图片名字等；
                    COLUMN_SHARED_ONE + " INTEGER DEFAULT -1," + // 文字消息时是消息文字时长，图文传送时是任务ID
                    COLUMN_SHARED_TWO + " TEXT," + // 图文传送详情的保存位置
                    COLUMN_THUMB_PATH + " TEXT," + // 图文传送的图片类型，时保存在云控上的名字
                    COLUMN_CALL_ENDREASON + " INTEGER," +
                    COLUMN_TIME + " INTEGER" +
                    ");";
    private static final String DATABASE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase db, int srcVersion, int destVersion) {
    }
}
