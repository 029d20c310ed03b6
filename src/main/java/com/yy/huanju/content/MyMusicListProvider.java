/*
 * Exposes the my_music_list table of the shared database through a content provider with three URI
 * shapes: the whole list, one row keyed by music_id in the last path segment, and a cloud path
 * that is used only to delete rows with a non-empty music_url. Each operation matches the URI with
 * the static matcher and runs on the database from YYCallDatabaseFactory. It then notifies that
 * URI, so cursors registered in query are told to refresh. Single and bulk inserts both act as
 * upserts: they look up music_id first, then update the existing row or insert a new one. onCreate
 * must initialise the factory before any operation asks it for the database.
 */
package com.yy.huanju.content;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.yy.huanju.content.db.YYCallDatabaseFactory;
import com.yy.huanju.util.Log;

public class MyMusicListProvider extends ContentProvider {

    /**
     * The matcher and all three public URIs are built from this authority, so it must equal the
     * authority the provider is registered under.
     */
    public static final String AUTHORITY = "com.drarario.xiaozu.provider.my_music_list";

    private static final String SCHEME = "content://";

    private static final String PATH_MUSIC = "/music";
    private static final String PATH_MUSIC_ID = "/music/";

    // 歌单云存相关
    private static final String PATH_CLOUD_MUSIC = "/cloudMusic";

    /** 路径段的index */
    private static final int PATH_MUSIC_ID_INDEX = 1;

    /** URI对应的操作信号 */
    private static final int CODE_MUSIC = 1;
    private static final int CODE_MUSIC_ID = 2;

    private static final int CODE_MUSIC_CLOUD = 3;

    private static final String MUSIC_TYPE = "vnd.android.cursor.dir/vnd.yy.my_music_list";
    private static final String MUSIC_ITEM_TYPE = "vnd.android.cursor.item/vnd.yy.my_music_list";
    /**
     * URIs that match no pattern return NO_MATCH, which falls into each method's default branch.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private static final String TAG = MyMusicListProvider.class.getSimpleName();

    public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + PATH_MUSIC);
    public static final Uri CONTENT_MUSIC_ID_URI = Uri.parse(SCHEME + AUTHORITY + PATH_MUSIC_ID);
    public static final Uri CONTENT_MUSIC_CLOUD_URI = Uri.parse(SCHEME + AUTHORITY + PATH_CLOUD_MUSIC);

    static {
        sUriMatcher.addURI(AUTHORITY, "music", CODE_MUSIC);
        // The "*" matches any single segment, including non-numeric text. Query escapes it as a
        // string literal, and delete and update bind it as an argument.
        sUriMatcher.addURI(AUTHORITY, "music/*", CODE_MUSIC_ID);
        sUriMatcher.addURI(AUTHORITY, "cloudMusic", CODE_MUSIC_CLOUD);
    }

    public MyMusicListProvider() {
        super();
    }

    @Override
    public boolean onCreate() {
        // Must run before any method calls getDatabase().
        YYCallDatabaseFactory.Init(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        String type;
        switch (sUriMatcher.match(uri)) {
            case CODE_MUSIC:
                type = MUSIC_TYPE;
                break;
            case CODE_MUSIC_ID:
                type = MUSIC_ITEM_TYPE;
                break;
            default:
                type = null;
        }
        return type;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        final SQLiteDatabase database = YYCallDatabaseFactory.getDatabase();

        switch (sUriMatcher.match(uri)) {

            case CODE_MUSIC_ID:
                builder.setTables("my_music_list");
                // Together with the escaped segment, this yields a clause such as music_id = '42'.
                // SQLiteQueryBuilder ANDs it with any selection the caller passes.
                builder.appendWhere("music_id" + " = ");
                builder.appendWhereEscapeString(uri.getLastPathSegment());
                break;

            case CODE_MUSIC:
                builder.setTables("my_music_list");
                break;

            default:
                // The cloud URI is delete-only, so querying it also lands here.
                throw new UnsupportedOperationException("query not support for " + uri);
        }

        final Cursor c = builder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
        // 为返回的Cursor注册通知
        final Context ctx = getContext();
        if (ctx != null) {
            // Ties the cursor to this URI, so the notifyChange calls made by the write methods
            // reach its observers.
            c.setNotificationUri(ctx.getContentResolver(), uri);
        }

        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Log.i(TAG, ">>insert>>uri: " + uri);
        SQLiteDatabase database = YYCallDatabaseFactory.getDatabase();

        // Holds a rowid from insert or replace, or an affected-row count from update; for the
        // returned URI, only -1 counts as failure.
        long msgId = -1;
        long musicId;
        switch (sUriMatcher.match(uri)) {
            case CODE_MUSIC:
                msgId = -1;
                // The values must carry music_id: getAsLong returns a Long, and unboxing a null
                // throws a NullPointerException.
                musicId = values.getAsLong("music_id");
                // Checks for an existing row with the same music_id to choose between update and
                // insert.
                Cursor cursor = database.query("my_music_list", new String[] { "music_id" },
                        "music_id" + "=?", new String[] { musicId + "" },
                        null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {// 本地存在,更新本地的
                        // update returns the affected row count, not a rowid. The returned URI is
                        // therefore keyed on music_id, for example /music/42.
                        msgId = database.update("my_music_list", values, "music_id" + "=?", new String[] { musicId + "" });
                    } else {// 本地不存在，直接插入
                        msgId = database.insert("my_music_list", null, values);
                    }
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                } else {// 如果没有
                    // When no cursor comes back, replace writes the row whether or not it already
                    // exists.
                    msgId = database.replace("my_music_list", null, values);
                }
                notifyUriChange(uri);
                return ContentUris.withAppendedId(CONTENT_URI, msgId == -1 ? -1 : musicId);
            case CODE_MUSIC_ID:
            // Only the list URI accepts single inserts.
            case CODE_MUSIC_CLOUD:
            default:
                throw new UnsupportedOperationException("insert not support for " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Log.i(TAG, ">>delete>>uri: " + uri);
        SQLiteDatabase database = YYCallDatabaseFactory.getDatabase();

        int del = 0;
        switch (sUriMatcher.match(uri)) {

            case CODE_MUSIC:
                // The selection is passed through unchanged; a null selection makes SQLite delete
                // every row in the table.
                del = database.delete("my_music_list", selection, selectionArgs);
                notifyUriChange(uri);
                return del;

            case CODE_MUSIC_ID:
                // With selection "title = ?" and args ["a"] on /music/42, the clause becomes
                // "music_id = ? and title = ?" with args ["42", "a"]. The id is prepended so its
                // value lines up with the first placeholder.
                String where = "music_id" + " = ?";
                if (!TextUtils.isEmpty(selection)) {
                    where += " and " + selection;
                }
                del = database.delete("my_music_list", where,
                        prependArg(uri.getPathSegments().get(PATH_MUSIC_ID_INDEX), selectionArgs));
                notifyUriChange(uri);
                return del;

            case CODE_MUSIC_CLOUD:
                // Deletes rows whose music_url is not the empty string and ignores the caller's
                // selection; rows whose music_url is NULL are kept, because NULL <> '' is not
                // true.
                del = database.delete("my_music_list", "music_url" + " <> '' ", selectionArgs);
                notifyUriChange(uri);
                return del;

            default:
                throw new UnsupportedOperationException("query not support for " + uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Log.i(TAG, ">>update>>uri: " + uri);
        int update = -1;
        SQLiteDatabase database = YYCallDatabaseFactory.getDatabase();

        switch (sUriMatcher.match(uri)) {

            case CODE_MUSIC:
                update = database.update("my_music_list", values, selection, selectionArgs);
                notifyUriChange(uri);
                return update;

            case CODE_MUSIC_ID:
                // Builds the same id-plus-selection clause and argument order as delete on
                // /music/<id>.
                String where = "music_id" + " = ?";
                if (!TextUtils.isEmpty(selection)) {
                    where += " and " + selection;
                }
                update = database.update("my_music_list", values, where,
                        prependArg(uri.getPathSegments().get(PATH_MUSIC_ID_INDEX), selectionArgs));
                notifyUriChange(uri);

                return update;
            default:
                throw new UnsupportedOperationException("query not support for " + uri);
        }
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // Only the list URI uses the transactional upsert loop. Other URIs fall through to
        // ContentProvider's default, which calls insert for each row, and insert throws for them.
        int match = sUriMatcher.match(uri);
        if (match == CODE_MUSIC) {
            final int insertCnt = insertMyMusicList(values);
            // Observers are notified only when at least one row was counted.
            if (insertCnt > 0) {
                notifyUriChange(uri);
            }
            return insertCnt;
        }
        return super.bulkInsert(uri, values);
    }

    /**
     * Returns a new array with first at index 0 followed by args; null or empty args yield just {
     * first }.
     */
    private static String[] prependArg(String first, String[] args) {
        if (args == null || args.length == 0) {
            return new String[] { first };
        }
        String[] result = new String[args.length + 1];
        result[0] = first;
        System.arraycopy(args, 0, result, 1, args.length);
        return result;
    }

    // 发送一个消息给接收器
    private void notifyUriChange(Uri uri) {
        // getContext() can be null before the provider is attached, so notification is skipped in
        // that case.
        final Context ctx = getContext();
        if (ctx != null) {
            ctx.getContentResolver().notifyChange(uri, null);
        }
    }

    /**
     * @param values 待插入的歌曲数据
     * @return 返回成功插入数据库的条数
     */
    private int insertMyMusicList(ContentValues[] values) {

        // Writes every row in one transaction, so a failure partway through discards all of this
        // call's rows.
        SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
        int ret = 0;

        try {
            db.beginTransaction();
            int length = values.length;

            for (int i = 0; i < length; i++) {
                long id = 0;
                long musicId;

                ContentValues initialValues = values[i];
                // As in insert, every element must carry music_id or unboxing throws; that
                // exception is caught below and rolls the batch back.
                musicId = initialValues.getAsLong("music_id");

                Cursor cursor = db.query("my_music_list", new String[] { "music_id" },
                        "music_id" + "=?", new String[] { musicId + "" },
                        null, null, null);

                if (cursor != null) {
                    if (cursor.moveToFirst()) { // 存在，更新
                        // update returns a row count, so even 0 passes the id > -1 check and the
                        // row is counted.
                        id = db.update("my_music_list", initialValues,
                                "music_id" + "=?", new String[] { musicId + "" });
                    } else { // 本地不存在，插入数据库.
                        id = db.insert("my_music_list", null, initialValues);
                    }
                    // 停止读取数据
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                } else { // 如果没有，则插入数据库
                    id = db.replace("my_music_list", null, initialValues);
                }

                // Only an insert or replace that returns -1 leaves a row uncounted.
                if (id > -1) {
                    ++ret;
                }
            }

            db.setTransactionSuccessful();
        } catch (SQLException ex) {
            // Reports 0 and skips setTransactionSuccessful, so endTransaction rolls back every row
            // from this call.
            ret = 0;
            Log.e(TAG, ex.getMessage());
        } catch (Exception ex) {
            ret = 0;
            Log.e(TAG, ex.getMessage());
        }
        // Placed after the try block so it runs on both the success path and the caught-exception
        // paths.
        db.endTransaction();

        return ret;
    }
}
