/*
 * Defines my_music_list, a list of songs keyed by a unique music_id, with title, singer, download
 * URL, local cache path, uploader, size, length, type and status. The class cannot be
 * instantiated. onCreate builds the table. onUpgrade creates the table for databases moving to a
 * version above 12 and, when the upgrade starts from exactly version 13, rewrites the stored cache
 * paths to a new folder.
 */
package com.yy.huanju.content.db.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public final class MyMusicListTable implements BaseColumns {
    private static final String TAG = "MyMusicDatabase";
    public static final String TABLE_NAME = "my_music_list";
    public static final String COLUMN_ID = "_id";

    /**
     * music_id is unique in the table, so adding a song already in the list conflicts on insert.
     * The numeric details default to -1, and type and status default to 0.
     */
    public static final String COLUMN_MUSIC_ID = "music_id"; // long型，音乐ID
    public static final String COLUMN_TITLE = "title"; // string型，音乐名称
    public static final String COLUMN_SINGER = "singer"; // string型，歌手
    public static final String COLUMN_MUSIC_URL = "music_url"; // string型，音乐的下载链接
    public static final String COLUMN_MUSIC_PATH = "music_path"; // string型，音乐缓存在本地的位置
    public static final String COLUMN_UPLOADER_ID = "uploader_id"; // 音乐上传者的ID
    public static final String COLUMN_UPLOADER_USER_NAME = "uploader_user_name"; // 音乐上传者的用户名
    public static final String COLUMN_FILE_SIZE = "file_size"; // 音乐文件的大小
    public static final String COLUMN_MUSIC_LENGTH = "music_length"; // 音乐文件的长度

    public static final String COLUMN_TYPE = "type"; // 音乐类型
    public static final String COLUMN_STATUS = "status"; // 音乐状态

    /** 创建表的语句 */
    private static final String CREATE_TABLE_SQL =
            "create table if not exists " + TABLE_NAME + "(" +
                    COLUMN_ID + " integer primary key autoincrement , " +
                    COLUMN_MUSIC_ID + " integer unique , " +
                    COLUMN_TITLE + " text , " +
                    COLUMN_SINGER + " text , " +
                    COLUMN_MUSIC_URL + " text , " +
                    COLUMN_MUSIC_PATH + " text , " +
                    COLUMN_UPLOADER_ID + " integer default -1 , " +
                    COLUMN_UPLOADER_USER_NAME + " text , " +
                    COLUMN_FILE_SIZE + " integer default -1 , " +
                    COLUMN_MUSIC_LENGTH + " integer default -1 , " +
                    COLUMN_TYPE + " integer default 0 , " +
                    COLUMN_STATUS + " integer default 0 " +
                    ");";
    /** 更新 MUSIC （点歌）文件夹（13版本）的路径 */
    private static final String UPDATE_MUSIC_FOLDER_DIR_TABLE_SQL = " update " + TABLE_NAME + " set " + COLUMN_MUSIC_PATH + " = replace(" + COLUMN_MUSIC_PATH + ",'Android/data/com.yy.huanju/files','huanju'); ";
    /** 更新 MUSIC （点歌）缓存文件夹的路径 */
    private static final String UPDATE_MUSIC_FOLDER_DIR_TABLE_SQL_2 = " update " + TABLE_NAME + " set " + COLUMN_MUSIC_PATH + " = replace(" + COLUMN_MUSIC_PATH + ",'Android/data/com.yy.huanju/cache','huanju'); ";

    private MyMusicListTable() {
    }

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
        if (oldV < newV) {
            // The statement uses if not exists, so for any target above 12 it creates the table
            // when it is missing and does nothing when it already exists.
            if (newV > 12) {
                db.execSQL(CREATE_TABLE_SQL);
            }
            // Only an upgrade that starts at 13 rewrites paths: from 13 to 14 both UPDATEs run,
            // while from 12 to 14 only the create step runs. replace() changes every occurrence of
            // the old folder text in each music_path and leaves NULL paths NULL.
            if (oldV == 13) {
                db.execSQL(UPDATE_MUSIC_FOLDER_DIR_TABLE_SQL);
                db.execSQL(UPDATE_MUSIC_FOLDER_DIR_TABLE_SQL_2);
            }
        }
    }
}
