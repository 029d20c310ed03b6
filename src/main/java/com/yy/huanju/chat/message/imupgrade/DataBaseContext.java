/*
 * Context wrapper that puts database files in an easemobDB folder inside the app's files directory
 * and opens them at that location. DBManager hands one to DbOpenHelper.getInstance.
 */
package com.yy.huanju.chat.message.imupgrade;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class DataBaseContext extends ContextWrapper {
    private static final String TAG = "DataBaseContext";
    private Context mContext;

    public DataBaseContext(Context base) {
        super(base);
        this.mContext = base;
    }

    @Override
    public File getDatabasePath(String name) {
        // 数据库的目录
        String dbDir = mContext.getFilesDir().getAbsolutePath() + File.separator + "easemobDB";
        // 数据库文件是dbDir+name
        String dbPath;
        // Adds a separator between the directory and the name unless the absolute path already
        // ends with a backslash followed by a slash. For example, the name chat.db gives
        // <files>/easemobDB/chat.db.
        File temp = new File(dbDir);
        String tempDir = temp.getAbsolutePath();
        if (tempDir.endsWith("\\/")) {
            dbPath = dbDir + name;
        } else {
            dbPath = dbDir + File.separator + name;
        }
        File dirFile = new File(dbPath);
        return dirFile;
    }

    /**
     * Opens the database at the path given by getDatabasePath.
     */
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        SQLiteDatabase result = SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
        return result;
    }

    /**
     * Opens the database at the path given by getDatabasePath.
     */
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory,
            DatabaseErrorHandler hook) {
        // The caller's error handler is passed on to SQLiteDatabase together with the redirected
        // path.
        SQLiteDatabase result = SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).getAbsolutePath(), factory, hook);
        return result;
    }
}
