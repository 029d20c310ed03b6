/*
 * Holds one open helper per process, created on the first Init; later calls keep it. getDatabase
 * throws IllegalStateException before Init and otherwise returns the helper's writable database.
 */
package com.yy.huanju.content.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 进程内共享的 huanju.db 连接，各 ContentProvider 在 onCreate 时 Init。
 */
public class YYCallDatabaseFactory {

    private static YYCallSQLiteOpenHelper sHelper;

    public static synchronized void Init(Context context) {
        if (sHelper == null) {
            // The application context keeps the helper from holding a shorter-lived context.
            sHelper = new YYCallSQLiteOpenHelper(context.getApplicationContext());
        }
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (sHelper == null) {
            throw new IllegalStateException("YYCallDatabaseFactory not initialized");
        }
        return sHelper.getWritableDatabase();
    }
}
