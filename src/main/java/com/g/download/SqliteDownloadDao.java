/*
 * Stores download task records in one SQLite table through a single lazily created instance, which
 * holds a writable database opened from the downloader's context. Each write (insert, update,
 * delete) is followed by replaceTask, which only tells the downloader that the task changed, so
 * listeners hear of a change after the row is written. Reads turn rows into DownloadTaskInfo
 * objects with fromCursor and close their cursor in a finally block. Queries select rows by the
 * _id, _pkguk, _flag, _status and _pkg_md5 columns.
 */
package com.g.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 下载事务dao实现类
 */
public final class SqliteDownloadDao implements TaskDao {

    // 下载表名
    private String tableName = DownloadDatabaseHelper.tableName;
    /**
     * Gives the context used to open the database and receives every change notification.
     */
    private Downloader downloader;
    private SQLiteDatabase database;
    // 单例
    private static SqliteDownloadDao instance;

    /**
     * Returns the one shared instance. downloader is used only on the first call and later arguments
     * are ignored. synchronized keeps two threads from each building a DAO and opening the
     * database.
     */
    public static synchronized SqliteDownloadDao getInstance(Downloader downloader) {
        if (instance == null) {
            instance = new SqliteDownloadDao(downloader);
        }
        return instance;
    }

    /** 私有化构造器，打开可写数据库 */
    private SqliteDownloadDao(Downloader downloader) {
        this.downloader = downloader;
        DownloadDatabaseHelper dbHelper = new DownloadDatabaseHelper(downloader.config.context);
        // Opened once, while getInstance holds its lock, and kept for the life of the singleton.
        this.database = dbHelper.getWritableDatabase();
    }

    @Override
    public void insertTask(DownloadTaskInfo task) {
        ContentValues values = toValues(task);
        // The notification below runs whether or not the insert added a row.
        database.insert(tableName, null, values);
        replaceTask(task);
    }

    @Override
    public void updateTask(DownloadTaskInfo task) {
        ContentValues values = toValues(task);
        // The row is matched on _id against task.rowId. When no row matches, nothing is written,
        // but listeners are still notified.
        database.update(tableName, values, "_id=?", new String[] { task.rowId });
        replaceTask(task);
    }

    @Override
    public void deleteTask(DownloadTaskInfo task) {
        database.delete(tableName, "_id=?", new String[] { task.rowId });
        // Listeners get the same task object that was passed in, even though its row is now gone.
        replaceTask(task);
    }

    @Override
    public void replaceTask(DownloadTaskInfo task) {
        // Touches no rows; it only forwards the task to downloader.notifyTaskChanged.
        downloader.notifyTaskChanged(task);
    }

    @Override
    public DownloadTaskInfo findByFields(String[] columns, String selection, String[] selectionArgs, String groupBy, String having,
            String orderBy) {
        Cursor cursor = null;
        try {
            cursor = database.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
            // Only the first matching row is used, and null is returned when there is none.
            return cursor.moveToNext() ? fromCursor(cursor) : null;
        } finally {
            closeCursor(cursor);
        }
    }

    @Override
    public DownloadTaskInfo findByUrl(String id) {
        // The argument is compared with the _id column, not _url. A null or empty value returns
        // null without a query.
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = database.query(tableName, null, "_id=?", new String[] { id }, null, null, null);
            return cursor.moveToNext() ? fromCursor(cursor) : null;
        } finally {
            closeCursor(cursor);
        }
    }

    @Override
    public int countByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return 0;
        }
        Cursor cursor = null;
        int count = 0;
        try {
            // Counts the rows whose _pkguk equals url and whose _status column holds the string
            // "16". A null or empty url gives 0 without a query.
            cursor = database.query(tableName, null, "_pkguk=? and _status=?", new String[] { url, "16" }, null, null, null);
            count = cursor != null ? cursor.getCount() : 0;
            return count;
        } finally {
            closeCursor(cursor);
        }

    }

    @Override
    public List<DownloadTaskInfo> getActiveTasks() {
        List<DownloadTaskInfo> taskInfos = new ArrayList<DownloadTaskInfo>();
        Cursor cursor = null;
        try {
            // No selection, so every row is returned, ordered by _status in ascending order.
            cursor = database.query(tableName, null, null, null, null, null, "_status");
            while (cursor.moveToNext()) {
                taskInfos.add(fromCursor(cursor));
            }
            return taskInfos;
        } finally {
            closeCursor(cursor);
        }
    }

    @Override
    public List<DownloadTaskInfo> getAllTasks() {
        List<DownloadTaskInfo> taskInfos = new ArrayList<DownloadTaskInfo>();
        String isMaterialFlag = "material_pkg";
        Cursor cursor = null;
        try {
            // Only rows whose _flag is "material_pkg" are returned, so other rows are left out
            // despite the method name.
            cursor = database.query(tableName, null, "_flag=?", new String[] { isMaterialFlag }, null, null, null);
            while (cursor.moveToNext()) {
                taskInfos.add(fromCursor(cursor));
            }
            return taskInfos;
        } finally {
            closeCursor(cursor);
        }
    }

    @Override
    public List<DownloadTaskInfo> findAllByUrl(String url) {
        List<DownloadTaskInfo> taskInfos = new ArrayList<DownloadTaskInfo>();
        Cursor cursor = null;
        try {
            // Matches the _pkguk column and returns an empty list when no row matches.
            cursor = database.query(tableName, null, "_pkguk=?", new String[] { url }, null, null, null);
            while (cursor.moveToNext()) {
                taskInfos.add(fromCursor(cursor));
            }
            return taskInfos;
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * 用id和是否素材包2条件查询数据库中的记录
     * 
     * @param id
     * @param imageUrl
     * @return 返回值true表示有相同的id的素材包存在，但imageUrl的值不同；否则返回false
     */
    @Override
    public boolean hasTask(String id, String imageUrl) {
        List<DownloadTaskInfo> taskInfos = new ArrayList<DownloadTaskInfo>();
        String isMaterialFlag = "material_pkg";
        Cursor cursor = null;
        try {
            // Rows are collected first, and the cursor is closed before any comparison is made.
            cursor = database.query(tableName, null, "_flag=? and _id=?",
                    new String[] { isMaterialFlag, id }, null, null, null);
            while (cursor.moveToNext()) {
                taskInfos.add(fromCursor(cursor));
            }
        } finally {
            closeCursor(cursor);
        }
        boolean shouldRefresh = false;
        if (taskInfos != null && taskInfos.size() > 0) {
            // Only exactly one matching row can give true. Zero rows, or two or more rows with the
            // same id, give false.
            if (taskInfos.size() == 1) {
                String thumbUrl = taskInfos.get(0).thumbUrl;
                // An empty imageUrl or stored thumbUrl gives false. Otherwise the comparison
                // ignores case, so "A.png" against "a.png" gives false.
                if (TextUtils.isEmpty(imageUrl) || TextUtils.isEmpty(thumbUrl)) {
                    shouldRefresh = false;
                } else {
                    shouldRefresh = !imageUrl.equalsIgnoreCase(thumbUrl);
                }
            }
        }
        return shouldRefresh;
    }

    /**
     * The package row is written only once all its materials have finished, so a package row with
     * this id and md5 means the package is complete.
     */
    @Override
    public boolean isPackageComplete(String id, String md5) {
        // A missing id or md5 gives false without a query, so a package row with no md5 never
        // counts as complete.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(md5)) {
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = database.query(tableName, null, "_flag=? and _id=? and _pkg_md5=?",
                    new String[] { "material_pkg", id, md5 }, null, null, null);
            return cursor != null && cursor.getCount() > 0;
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * DownloadTaskInfo java pojo to contentValues for insert
     * 
     * @param task downloadTaskInfo
     * @return ContentValues with properties of DownloadTaskInfo pojo
     */
    private static ContentValues toValues(DownloadTaskInfo task) {
        ContentValues values = new ContentValues();
        // Each field goes to the column of its own name; fromCursor reads the same pairs back, so
        // a change in one method must be mirrored in the other.
        values.put("_id", task.rowId);
        values.put("_url", task.url);
        values.put("_url_thumb", task.thumbUrl);
        values.put("_pkg_md5", task.packageMd5);
        values.put("_mimetype", task.mimeType);
        values.put("_savepath", task.savePath);
        // Sizes are stored as longs and status as an int; fromCursor reads them back with getLong
        // and getInt.
        values.put("_finishedsize", Long.valueOf(task.finishedSize));
        values.put("_totalsize", Long.valueOf(task.totalSize));
        values.put("_name", task.name);
        values.put("_status", Integer.valueOf(task.status));
        values.put("_author", task.author);
        values.put("_desc", task.description);
        values.put("_flag", task.flag);
        values.put("_pkguk", task.packageUk);
        return values;
    }

    /**
     * cursor to DownloadTaskInfo JAVA POJO
     * 
     * @param cursor the cursor data set
     * @return DownloadTaskInfo
     */
    private static DownloadTaskInfo fromCursor(Cursor cursor) {
        DownloadTaskInfo task = new DownloadTaskInfo();
        // Columns are looked up by name, so their order in the table does not matter, but the
        // cursor must contain all fourteen columns written by toValues.
        task.rowId = cursor.getString(cursor.getColumnIndex("_id"));
        task.packageMd5 = cursor.getString(cursor.getColumnIndex("_pkg_md5"));
        task.url = cursor.getString(cursor.getColumnIndex("_url"));
        task.thumbUrl = cursor.getString(cursor.getColumnIndex("_url_thumb"));
        task.mimeType = cursor.getString(cursor.getColumnIndex("_mimetype"));
        task.savePath = cursor.getString(cursor.getColumnIndex("_savepath"));
        long finishedSize = cursor.getLong(cursor.getColumnIndex("_finishedsize"));
        task.finishedSize = finishedSize;
        task.totalSize = cursor.getLong(cursor.getColumnIndex("_totalsize"));
        task.status = cursor.getInt(cursor.getColumnIndex("_status"));
        task.name = cursor.getString(cursor.getColumnIndex("_name"));
        task.author = cursor.getString(cursor.getColumnIndex("_author"));
        task.description = cursor.getString(cursor.getColumnIndex("_desc"));
        task.flag = cursor.getString(cursor.getColumnIndex("_flag"));
        task.packageUk = cursor.getString(cursor.getColumnIndex("_pkguk"));
        return task;
    }

    /** 关闭游标 */
    private static void closeCursor(Cursor cursor) {
        // Null or already closed cursors are skipped, and any exception from close is swallowed,
        // so the finally blocks that call this never throw from it.
        if (cursor != null && !cursor.isClosed()) {
            try {
                cursor.close();
            } catch (Exception e) {
            }
        }
    }
}
