/*
 * Reads and writes the blacklist through the ContactProvider content URI, storing each uid as a
 * string in one column. Reads open a cursor and close it in finally. Every method catches and logs
 * its exceptions, so failure shows only as a null or false result on the read side. Batch updates
 * delete any existing row for a uid before inserting, which keeps at most one row per uid as long
 * as writes go through here.
 */
package com.yy.huanju.content.util;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;

import com.yy.huanju.content.ContactProvider;
import com.yy.huanju.content.db.tables.BlackTable;
import com.yy.huanju.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 黑名单表（black_list）的读写，经由 ContactProvider。
 */
public class BlackUtil {

    private static final String TAG = "BlackUtil";

    /** 加入黑名单 */
    public static final int STATUS_ADD = 1;
    /** 移出黑名单 */
    public static final int STATUS_REMOVE = 2;

    /**
     * 读取全部黑名单 uid；读取失败返回 null。
     */
    public static List<Integer> getBlackListUids(Context context) {
        // Declared outside try so finally can close it on every path, including a thrown query.
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactProvider.BlackList.CONTENT_URI,
                    new String[]{BlackTable.COLUMN_UID}, null, null, null);
            if (cursor == null) {
                // Null means the read failed. An empty list means the blacklist has no rows.
                return null;
            }
            List<Integer> uids = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                try {
                    // The column is read as text and parsed. A row such as "abc" is logged and
                    // skipped rather than ending the whole read.
                    uids.add(Integer.valueOf(cursor.getString(0)));
                } catch (NumberFormatException e) {
                    Log.w(TAG, "bad uid in black list: " + cursor.getString(0));
                }
            }
            return uids;
        } catch (Exception e) {
            Log.e(TAG, "getBlackListUids failed", e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static boolean isInBlackList(Context context, int uid) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactProvider.BlackList.CONTENT_URI,
                    new String[]{BlackTable.COLUMN_ID}, BlackTable.COLUMN_UID + " = ?",
                    new String[]{String.valueOf(uid)}, null);
            // Any row count above zero counts as listed. A failed query yields false, the same as
            // not listed.
            return cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            Log.e(TAG, "isInBlackList failed", e);
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * status 为 {@link #STATUS_ADD} 时加入，否则移出；同一 uid 只保留一行。
     */
    public static void batchUpdateBlackList(Context context, Collection<Integer> uids, int status) {
        if (uids == null || uids.isEmpty()) {
            return;
        }
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (Integer uid : uids) {
            String uidStr = String.valueOf(uid);
            // Deleting first makes an add repeatable: adding uid 5 twice still leaves one row. A
            // remove is just this delete.
            operations.add(ContentProviderOperation.newDelete(ContactProvider.BlackList.CONTENT_URI)
                    .withSelection(BlackTable.COLUMN_UID + " = ?", new String[]{uidStr}).build());
            // Any status other than STATUS_ADD, not only STATUS_REMOVE, takes the remove path.
            if (status == STATUS_ADD) {
                operations.add(ContentProviderOperation.newInsert(ContactProvider.BlackList.CONTENT_URI)
                        .withValue(BlackTable.COLUMN_UID, uidStr).build());
            }
        }
        try {
            // All deletes and inserts go to the provider in one applyBatch call; on failure only a
            // log entry is left.
            context.getContentResolver().applyBatch(ContactProvider.AUTHORITY, operations);
        } catch (Exception e) {
            Log.e(TAG, "batchUpdateBlackList failed", e);
        }
    }

    public static void cleanBlackList(Context context) {
        try {
            context.getContentResolver().delete(ContactProvider.BlackList.CONTENT_URI, null, null);
        } catch (Exception e) {
            Log.e(TAG, "cleanBlackList failed", e);
        }
    }
}
