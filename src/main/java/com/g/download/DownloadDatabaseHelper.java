/*
 * Opens download.db at version 1 and creates the single download table when the database is first
 * created. Each row is keyed by a text _id and holds VARCHAR metadata columns, eight spare
 * ex_filed columns, finished and total sizes, and a status integer.
 */
package com.g.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DownloadDatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "DatabaseHelper";
    /**
     * This is public and read when the CREATE statement is built, so changing it before the
     * database is first created changes the table name.
     */
    public static String tableName = "tb_download";
    private static final String DATABASE_NAME = "download.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * Closes the backtick around a column name, then adds the type and the separating comma. The
     * last column is written by hand with no comma before the closing parenthesis.
     */
    private static final String VARCHAR_SUFFIX = "` VARCHAR,";

    public DownloadDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    private static void createTable(SQLiteDatabase db) {
        StringBuffer buffer = new StringBuffer();
        // Under SQLite's affinity rules, LONG gets NUMERIC affinity and VARCHAR gets TEXT. IF NOT
        // EXISTS leaves an existing table untouched.
        buffer.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append("(")
                .append("`_id").append("` VARCHAR PRIMARY KEY,")
                .append("`_url").append(VARCHAR_SUFFIX)
                .append("`_url_thumb").append(VARCHAR_SUFFIX)
                .append("`_pkg_md5").append(VARCHAR_SUFFIX)
                .append("`_mimetype").append(VARCHAR_SUFFIX)
                .append("`_savepath").append(VARCHAR_SUFFIX)
                .append("`_name").append(VARCHAR_SUFFIX)
                .append("`_desc").append(VARCHAR_SUFFIX)
                .append("`_flag").append(VARCHAR_SUFFIX)
                .append("`_author").append(VARCHAR_SUFFIX)
                .append("`_pkguk").append(VARCHAR_SUFFIX)
                .append("`ex_filed_1").append(VARCHAR_SUFFIX)
                .append("`ex_filed_2").append(VARCHAR_SUFFIX)
                .append("`ex_filed_3").append(VARCHAR_SUFFIX)
                .append("`ex_filed_4").append(VARCHAR_SUFFIX)
                .append("`ex_filed_5").append(VARCHAR_SUFFIX)
                .append("`ex_filed_6").append(VARCHAR_SUFFIX)
                .append("`ex_filed_7").append(VARCHAR_SUFFIX)
                .append("`ex_filed_8").append(VARCHAR_SUFFIX)
                .append("`_finishedsize").append("` LONG,")
                .append("`_totalsize").append("` LONG,")
                .append("`_status").append("` int")
                .append(")");
        db.execSQL(buffer.toString());
    }

    @Override
    public void close() {
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    /**
     * This runs no statements, so raising DATABASE_VERSION leaves the existing table and its rows
     * as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
