/*
 * Opens the old IM data directory's SQLite database through one shared helper. The database file
 * name is decided on the first getInstance call by scanning the directory for a .db file. If none
 * is found, the default name is used and onCreate gives that database an empty conversation table.
 * Later calls reuse that first helper regardless of the context passed.
 */
package com.yy.huanju.chat.message.imupgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * 打开旧版 IM 留下的本地数据库（files/easemobDB 下的 .db 文件），供升级时读出旧会话与消息。
 * 目录里没有旧库时建一个只有空 conversation 表的库，读出的会话列表为空，升级随即结束。
 */
public class DbOpenHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DEFAULT_DB_NAME = "legacy_im.db";

    /**
     * Guarded by the synchronized getInstance; once set, its database name never changes for the
     * life of the process.
     */
    private static DbOpenHelper sInstance;

    private DbOpenHelper(Context context, String name) {
        super(context, name, null, DATABASE_VERSION);
    }

    /**
     * context 的 getDatabasePath 决定库所在目录（见 DataBaseContext）。
     */
    public static synchronized DbOpenHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DbOpenHelper(context, findLegacyDbName(context));
        }
        return sInstance;
    }

    private static String findLegacyDbName(Context context) {
        // The default name only locates the directory through the context's getDatabasePath; the
        // file itself need not exist.
        File dir = context.getDatabasePath(DEFAULT_DB_NAME).getParentFile();
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Takes the first regular .db file that listFiles returns; listFiles guarantees no
                // particular order if several exist.
                if (file.isFile() && file.getName().endsWith(".db")) {
                    return file.getName();
                }
            }
        }
        // The directory is created so that SQLiteOpenHelper can create the default database inside
        // it.
        if (dir != null && !dir.isDirectory()) {
            dir.mkdirs();
        }
        return DEFAULT_DB_NAME;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS makes this harmless when an existing legacy file is opened at version 0
        // and already has the table.
        db.execSQL("CREATE TABLE IF NOT EXISTS conversation (id TEXT PRIMARY KEY, unreadcount INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Uses the same idempotent statement, so any version bump only ensures the table exists.
        db.execSQL("CREATE TABLE IF NOT EXISTS conversation (id TEXT PRIMARY KEY, unreadcount INTEGER DEFAULT 0)");
    }
}
