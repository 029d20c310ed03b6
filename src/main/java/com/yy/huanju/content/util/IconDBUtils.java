/*
 * Reads and writes the head-icon version stored per contact uid in the contact content provider.
 * The two getters query ContactInfo.CONTENT_URI and return either a uid-to-version map or a single
 * version. The two updaters write versions back one uid at a time. When no row matched, they only
 * log a warning, so they never insert a contact row.
 */
package com.yy.huanju.content.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.yy.huanju.content.ContactProvider.ContactInfo;
import com.yy.huanju.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 数据库存取工具类
 */
public class IconDBUtils {
    /**
     * 获得User全部联系人的HeadIcon当前Version
     */
    public static Map<Integer, Integer> getCurrentVersions(Context context) {

        // The selection leaves out rows whose uid is 0. If two rows share a uid, the version of
        // the row read later overwrites the earlier one in the map.
        Cursor c=context.getContentResolver().query(ContactInfo.CONTENT_URI, new String[]{"uid","version"}, "uid"+"!=0", null, null);
        Map<Integer,Integer> map=new HashMap<Integer, Integer>();
        if(c!=null){
            int uIde=c.getColumnIndex("uid");
            int verE=c.getColumnIndex("version");
            while(c.moveToNext()){
                map.put(c.getInt(uIde), Integer.valueOf(c.getInt(verE)));
            }
            c.close();
        }
        return map;
    }

    /**
     * 获得User单个指定联系人的HeadIcon当前Version
     * @param uid 指定联系人
     */
    public static int getCurrentVersion(Context context, int uid) {

        Cursor c=context.getContentResolver().query(ContactInfo.CONTENT_URI, new String[]{"version"}, "uid"+"="+uid, null, null);
        // -1 is returned when the cursor is null or no row has this uid, which lets callers tell a
        // missing record from a stored version.
        int current=-1;
        if(c!=null){
            // Only the first matching row is read; any further rows with the same uid are ignored.
            if(c.moveToNext()){
                current=c.getInt(c.getColumnIndex("version"));
            }
            c.close();
        }
        return current;
    }
    /**
     * 更新User所有好友的HeadIcon当前Version
     * @param map 当前版本值集合
     */
    public static void updateCurrentVersions(Context context, Map<Integer, Integer> map) {
        // One ContentValues is reused for every uid. Each pass overwrites its single "version"
        // entry before calling update, so no value is carried over from the previous uid.
        ContentValues cv=new ContentValues();
        Set<Integer> key=map.keySet();
        for(Integer i:key){
            cv.put("version", map.get(i));
            // update returns the number of rows changed. A result of 0 means no contact row had
            // this uid, so nothing is stored for it and the loop goes on with the next uid.
            if(!(context.getContentResolver().update(ContactInfo.CONTENT_URI, cv, "uid"+"="+i, null)>0)){
                Log.w("huanju-headicon", "failed to update versions for uids "+i);
            }
        }
    }

    /**
     * 更新User单个指定联系人的HeadIcon当前Version
     * @param uid 指定联系人
     * @param version 需要更新的值
     */
    public static void updateCurrentVersion(Context context, int uid,int version) {
        ContentValues cv=new ContentValues();
        cv.put("version", Integer.valueOf(version));
        if(!(context.getContentResolver().update(ContactInfo.CONTENT_URI, cv, "uid"+"="+uid, null)>0)){
            Log.w("huanju-headicon", "failed to update version for uid "+uid);
        }
    }
}
