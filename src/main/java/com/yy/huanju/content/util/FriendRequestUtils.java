/*
 * Stores and queries friend-request rows through the friend-request content provider, with each
 * row mapped to a FriendRequestData by cursor2data. Readers run a query, then copy or count the
 * rows and close the cursor in finally. Writers insert through applyBatch, or change the
 * hasHandled, isReaded and hasShown flags with update, and remove rows with delete. Most methods
 * return early with null, 0, false or nothing when context is null. Every provider call sits in a
 * try block whose catch either drops the exception or prints its stack trace, so a failure looks
 * the same as an empty result.
 */
package com.yy.huanju.content.util;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.SQLException;
import android.os.RemoteException;

import com.yy.huanju.contacts.FriendRequestData;
import com.yy.huanju.content.FriendRequestProvider;
import com.yy.huanju.util.Log;
import com.yy.sdk.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友请求
 */
public class FriendRequestUtils {

    /**
     * Reads eight columns by name from the current row; the cursor must already be on a valid row.
     * hasShown becomes true only when the stored integer is exactly 1, and the weight column fills
     * mNumOfCommonFriends.
     */
    public static FriendRequestData cursor2data(Cursor cursor) {
        FriendRequestData data = new FriendRequestData();

        data.mUid = cursor.getInt(cursor.getColumnIndex("uid"));
        data.mName = cursor.getString(cursor.getColumnIndex("name"));
        data.mLeaveMsg = cursor.getString(cursor
                .getColumnIndex("leavemsg"));
        data.mHasHandled = cursor.getInt(cursor
                .getColumnIndex("hasHandled"));
        data.mIsReaded = cursor.getInt(cursor
                .getColumnIndex("isReaded"));
        data.mType = cursor.getInt(cursor.getColumnIndex("type"));
        data.mHasShown = cursor.getInt(cursor.getColumnIndex("hasShown")) == 1;
        data.mNumOfCommonFriends = cursor.getInt(cursor.getColumnIndex("weight"));

        return data;
    }

    /**
     * Returns every request, newest _id first. A null context or null cursor gives null, and an
     * empty table gives an empty list. An exception returns the rows read so far, or null if the
     * query itself threw.
     */
    public static List<FriendRequestData> getAllFriendRequests(Context context) {
        if (context == null) {
            return null;
        }

        List<FriendRequestData> datas = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(FriendRequestProvider.CONTENT_URI, null,
                    null, null, "_id" + " DESC");
            if (cursor == null)
                return null;
            datas = new ArrayList<FriendRequestData>();
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    FriendRequestData data = cursor2data(cursor);
                    datas.add(data);
                    cursor.moveToNext();
                }
            }
        }
        catch (Exception ex) {

        } finally {
            Utils.closeQuietly(cursor);
        }
        return datas;
    }

    /**
     * Looks up the request from the given uid using a bound ? argument. When several rows share
     * that uid, only the first one returned is used; no match gives null.
     */
    public static FriendRequestData friendRequestDataByInvitor(Context context, int invitor) {
        if (context == null) {
            return null;
        }

        FriendRequestData data = null;
        Cursor cursor = null;
        String[] selectionArgs = { String.valueOf(invitor) };

        try {
            cursor = context.getContentResolver().query(FriendRequestProvider.CONTENT_URI, null,
                    "uid" + " = ? ", selectionArgs, null);
            if (cursor == null) {
                return null;
            }
            if (cursor.moveToFirst()) {
                data = cursor2data(cursor);
            }

        } catch (Exception ex) {

        } finally {
            Utils.closeQuietly(cursor);
        }

        return data;
    }

    /**
     * The same lookup as friendRequestDataByInvitor, but matching the name column exactly.
     */
    public static FriendRequestData friendRequestDataByInvitorName(Context context,
            String invitorName) {
        if (context == null) {
            return null;
        }

        FriendRequestData data = null;
        Cursor cursor = null;
        String[] selectionArgs = { invitorName };

        try {
            cursor = context.getContentResolver().query(FriendRequestProvider.CONTENT_URI, null,
                    "name" + " = ?", selectionArgs, null);
            if (cursor == null) {
                return null;
            }
            if (cursor.moveToFirst()) {
                data = cursor2data(cursor);
            }

        } catch (Exception ex) {

        } finally {
            Utils.closeQuietly(cursor);
        }

        return data;
    }

    /**
     * Counts requests whose hasHandled equals 0 by querying every column and taking the cursor's
     * row count. A null context, null cursor or failure gives 0.
     */
    public static int getNumOfUnhandleFriendRequest(Context context) {
        if (context == null) {
            return 0;
        }

        int result = 0;
        String[] selectionArgs = { "0" };
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(FriendRequestProvider.CONTENT_URI, null,
                    "hasHandled" + " = ?", selectionArgs, null);
            if (cursor != null) {
                result = cursor.getCount();
            }
        } catch (Exception ex) {

        } finally {
            Utils.closeQuietly(cursor);
        }
        return result;
    }

    /**
     * Counts requests whose isReaded equals 0 in the same way; clearAllUnreadRequest sets those
     * rows to 1.
     */
    public static int getNumOfUnReadFriendRequest(Context context) {
        if (context == null) {
            return 0;
        }

        int result = 0;
        String[] selectionArgs = { "0" };
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(FriendRequestProvider.CONTENT_URI, null,
                    "isReaded" + " = ?", selectionArgs, null);
            if (cursor != null) {
                result = cursor.getCount();
            }
        } catch (Exception ex) {

        } finally {
            Utils.closeQuietly(cursor);
        }

        return result;
    }

    /**
     * Marks every unread request as read by changing isReaded from 0 to 1. There is no null check
     * on context here: a null context throws inside the try and is swallowed, as is any provider
     * failure.
     */
    public static void clearAllUnreadRequest(Context context) {
        ContentValues values = new ContentValues();
        values.put("isReaded", 1);

        try {
            context.getContentResolver().update(
                    FriendRequestProvider.CONTENT_URI,
                    values,
                    "isReaded" + " = ?",
                    new String[] { "0" });
        } catch (Exception ex) {

        }
    }

    /**
     * The same update, narrowed to rows whose type is 6, so other unread requests stay unread.
     */
    public static void clearUnreadCountOfMayKnown(Context context) {
        ContentValues values = new ContentValues();
        values.put("isReaded", 1);

        try {
            context.getContentResolver().update(
                    FriendRequestProvider.CONTENT_URI,
                    values,
                    "type"
                            + " = ? AND " + "isReaded" + " = ?",
                    new String[] { "6", "0" });
        } catch (Exception ex) {

        }
    }
    
    /**
     * Sets hasShown to 1 on every request with hasHandled equal to 1, whatever its read state.
     * cursor2data then reports mHasShown as true for those rows.
     */
    public static void markNewFriendsAsShown(Context context) {
        ContentValues values = new ContentValues();
        values.put("hasShown", 1);

        try {
            context.getContentResolver().update(
                    FriendRequestProvider.CONTENT_URI,
                    values,
                    "hasHandled"
                            + " = ?",
                    new String[] { "1" });
        } catch (Exception ex) {

        }
    }
    
    /**
     * Marks handled requests that are still unread as read. Rows whose hasHandled is not 1 are
     * left untouched.
     */
    public static void clearUnreadMarkOfNewFriends(Context context) {
        ContentValues values = new ContentValues();
        values.put("isReaded", 1);

        try {
            context.getContentResolver().update(
                    FriendRequestProvider.CONTENT_URI,
                    values,
                    "hasHandled" + " = ? AND "
                            + "isReaded" + " = ?",
                    new String[] { "1", "0" });
        } catch (Exception ex) {
        }
    }
    
    /**
     * Inserts one request as a single-operation batch; hasShown and weight are not written. A null
     * data throws before the try is reached, while any failure of applyBatch only prints a stack
     * trace. All four catch clauses do the same thing.
     */
    public static void addFriendReqInfo(Context context, FriendRequestData data) {
        if (context == null) {
            return;
        }

        ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
        ContentProviderOperation.Builder builder = null;

        builder = ContentProviderOperation.newInsert(FriendRequestProvider.CONTENT_URI)
                .withValue("uid", data.mUid)
                .withValue("name", data.mName)
                .withValue("leavemsg", data.mLeaveMsg)
                .withValue("hasHandled", data.mHasHandled)
                .withValue("isReaded", data.mIsReaded)
                .withValue("type", data.mType);

        operationList.add(builder.build());

        try {
            context.getContentResolver().applyBatch(
                    "com.drarario.xiaozu.provider.friendrequest", operationList);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets hasHandled to state on every row whose uid equals invitor and reports whether any row
     * changed. A failure leaves count at 0, so the method returns false.
     */
    public static boolean updateFriendReqInfo(Context context, int invitor, int state) {
        if (context == null) {
            return false;
        }

        ContentValues updateValues = new ContentValues();
        updateValues.put("hasHandled", state);

        int count = 0;

        try {
            count = context.getContentResolver().update(FriendRequestProvider.CONTENT_URI,
                    updateValues,
                    "uid" + "=?",
                    new String[] { String.valueOf(invitor) });
        } catch (Exception ex) {

        }

        return count > 0;
    }

    /**
     * Overwrites six columns on the rows whose uid matches data.mUid, including uid itself with
     * its own value; hasShown and weight are left alone. Returns true only if the provider reports
     * at least one changed row. A null data throws, because its fields are read outside the try.
     */
    public static boolean updateFriendReqInfo(Context context, FriendRequestData data) {
        if (context == null) {
            return false;
        }

        ContentValues updateValues = new ContentValues();
        updateValues.put("uid", data.mUid);
        updateValues.put("name", data.mName);
        updateValues.put("leavemsg", data.mLeaveMsg);
        updateValues.put("hasHandled", data.mHasHandled);
        updateValues.put("isReaded", data.mIsReaded);
        updateValues.put("type", data.mType);

        int count = 0;

        try {
            count = context.getContentResolver().update(FriendRequestProvider.CONTENT_URI,
                    updateValues,
                    "uid" + "=?",
                    new String[] { String.valueOf(data.mUid) });
        } catch (Exception ex) {

        }

        return count > 0;
    }

    /**
     * Deletes the request rows from the given uid. A zero count is logged as an error, but the
     * caller gets no result either way.
     */
    public static void deleteFriendReqInfo(Context context, int invitor) {
        if (context == null) {
            return;
        }

        int result = 0;
        try {
            result = context.getContentResolver().delete(FriendRequestProvider.CONTENT_URI,
                    "uid" + "=?",
                    new String[] { String.valueOf(invitor) });
            if (result == 0) {
                Log.e("FriendRequestUtils", "no record");
            }
        } catch (Exception ex) {

        }
    }

    /**
     * A null selection deletes every row in the table; the number removed is logged.
     */
    public static void deleteAllFriendReq(Context context) {
        if (context == null) {
            return;
        }

        int result = 0;
        try {
            result = context.getContentResolver().delete(FriendRequestProvider.CONTENT_URI,
                    null,
                    null);
            Log.i("FriendRequestUtils", "delete " + result + " friend requests");
        } catch (Exception e) {

        }
    }

    /**
     * The same insert as addFriendReqInfo, with the __sql_insert_or_replace__ key also set to true
     * on the row.
     */
    public static void addOrUpdateFriendReqInfo(Context context, FriendRequestData data) {
        if (context == null) {
            return;
        }

        ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
        ContentProviderOperation.Builder builder = null;

        builder = ContentProviderOperation.newInsert(FriendRequestProvider.CONTENT_URI)
                .withValue("uid", data.mUid)
                .withValue("name", data.mName)
                .withValue("leavemsg", data.mLeaveMsg)
                .withValue("hasHandled", data.mHasHandled)
                .withValue("isReaded", data.mIsReaded)
                .withValue("type", data.mType)
                .withValue("__sql_insert_or_replace__", true);

        operationList.add(builder.build());

        try {
            context.getContentResolver().applyBatch(
                    "com.drarario.xiaozu.provider.friendrequest",
                    operationList);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
