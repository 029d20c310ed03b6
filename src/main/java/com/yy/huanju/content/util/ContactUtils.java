/*
 * Reads and writes friend contact rows through the contact content provider, mapping each row to
 * and from a ContactStruct by the columns phone, pinyin, name, uid, remark and specfollow. Lookups
 * run a query, copy rows through cursor2data and close the cursor in a finally block. Writes go
 * through delete, update, bulkInsert or applyBatch on the ContentResolver. Most methods catch any
 * exception and fall back to null, an empty set, false or doing nothing, so callers should not
 * expect a throw. The class holds no state beyond two constants, so its methods can be called in
 * any order.
 */
package com.yy.huanju.content.util;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.yy.huanju.contacts.ContactStruct;
import com.yy.huanju.content.ContactProvider;
import com.yy.huanju.util.Log;
import com.yy.sdk.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class ContactUtils {
    
    private static final String TAG = "ContactUtils";
    
    /**
     * Allocates a fresh ContactStruct and fills it from the cursor's current row. The cursor must
     * already sit on a valid row, since no move is made here.
     */
    public static ContactStruct cursor2data(Cursor cursor){
        ContactStruct contact = new ContactStruct();
        cursor2data(cursor, contact);
        return contact;
    }
    
    /**
     * Copies five columns by name from the current row into contact, overwriting what was there.
     * specfollow is not read, so the attention field keeps its old value. getColumnIndex gives -1
     * for a column the cursor lacks, so the caller's query must include all five, which is why the
     * callers here pass a null projection.
     */
    public static void cursor2data(Cursor cursor, ContactStruct contact){
        contact.phone = cursor.getString(cursor.getColumnIndex("phone"));
        contact.pinyin = cursor.getString(cursor.getColumnIndex("pinyin"));
        contact.name = cursor.getString(cursor.getColumnIndex("name"));
        contact.uid = cursor.getInt(cursor.getColumnIndex("uid"));
        contact.remark = cursor.getString(cursor.getColumnIndex("remark"));
    }
    
    public static ContactStruct contactByUid(Context context, int uid){
        Cursor cursor = null;
        ContactStruct contact = null;
        try{
            // The uid is appended as the path id of the item URI, so the row is picked by that id
            // rather than by a selection string.
            Uri uri = ContentUris.withAppendedId(ContactProvider.Contact.CONTENT_ID_URI_BASE,
                    uid);
            cursor = context.getContentResolver().query(uri, null,null, null, null);
            // A null cursor returns null straight away, the same result the caller gets for no
            // match or an exception.
            if (cursor == null)
                return null;
            if (cursor.moveToFirst()) {
                contact = cursor2data(cursor);
            }
        }catch(Exception e){
            // On any exception the method logs it and returns whatever contact holds, which is
            // null unless cursor2data had already finished.
            Log.e(TAG, "contactByUid exception", e);
        }finally{
            Utils.closeQuietly(cursor);
        }
        return contact;
    }
    
    /**
     * Returns null for a null or empty list, and also for a null cursor or no matching rows, so
     * callers get null rather than an empty list when nothing is found. If an exception hits
     * partway through the loop, the rows read so far are returned.
     */
    public static List<ContactStruct> contactsByUids(Context context, List<Integer> uids){
        if(uids == null || uids.isEmpty())
            return null;
        // Builds a parenthesised, comma-separated list of the ids; for example [3, 7, 9] becomes
        // "(3,7,9)". The counter adds a comma after every element except the last.
        StringBuilder sb = new StringBuilder("(");
        int total = uids.size();
        int count = 0;
        for (Integer uid : uids) {
            sb.append(uid);
            count++;
            if (count < total) {
                sb.append(",");
            }
        }
        sb.append(")");
        
        Cursor cursor = null;
        List<ContactStruct> results = null;
        try{
            cursor = context.getContentResolver().query(ContactProvider.Contact.CONTENT_URI, null,
                    "uid in "+sb.toString(), null, null);
            // moveToFirst returns false when there are no rows, so this null matches the
            // empty-input case.
            if (cursor == null || !cursor.moveToFirst()){
                return null;
            }
            results = new ArrayList<ContactStruct>();
            ContactStruct contactStruct;
            // Walks the rows from first to last, mapping each into a new ContactStruct and keeping
            // cursor order.
            while (!cursor.isAfterLast()) {
                contactStruct = cursor2data(cursor);
                results.add(contactStruct);
                cursor.moveToNext();
            }
        }catch(Exception e){
            Log.e(TAG, "contactsByUids exception", e);
        }finally{
            Utils.closeQuietly(cursor);
        }
        return results;
    }
    
    /**
     * Deletes every row whose uid equals the given value, with the value written as a
     * double-quoted literal in the selection. Returns true only if at least one row was deleted.
     * Because deleted starts at -1, an exception also gives false.
     */
    public static boolean removeContactByUid(Context context, int uid){
        int deleted = -1;
        try{
            deleted = context.getContentResolver().delete(ContactProvider.Contact.CONTENT_URI,
                    "uid" + "="+"\""+uid+"\"", null);
        }catch(Exception e){
            Log.e(TAG, "removeContactByUid exception", e);
        }
        return deleted > 0;
    }
    
    /**
     * Collects the uid of every stored contact into a set, so duplicates collapse. The set is
     * never null: it comes back empty when the table is empty, the cursor is null or the query
     * fails.
     */
    public static HashSet<Integer> allExistingFriends(Context context){
        HashSet<Integer> ids = new HashSet<Integer>();
        Cursor cursor = null;
        try{
            cursor = context.getContentResolver().query(ContactProvider.Contact.CONTENT_URI,
                    new String[] { "uid" },
                    null,
                    null,
                    null);
            if (cursor == null || !cursor.moveToFirst()){
                return ids;
            }
            // The column index is looked up once before the loop, since the projection holds only
            // uid.
            int index = cursor.getColumnIndex("uid");
            while (!cursor.isAfterLast()) {
                ids.add(cursor.getInt(index));
                cursor.moveToNext();
            }
        }catch(Exception e){
            Log.e(TAG, "allExistingFriends exception", e);
        }finally{
            Utils.closeQuietly(cursor);
        }
        return ids;
    }
    
    /**
     * Number of rows sent per bulkInsert call. For example, 2500 contacts go out as two full
     * chunks of 1024 and a final chunk of 452.
     */
    private static final int MAX_BUFFER_SIZE = 1024;
    /**
     * Inserts or replaces each contact, including its attention value in specfollow, by buffering
     * ContentValues and sending them in chunks. A chunk that writes fewer rows than it holds is
     * only logged, and the loop goes on. An exception stops the remaining rows and is not
     * rethrown. Null or empty input does nothing.
     */
    public static void addOrUpdateContacts(Context context, Collection<ContactStruct> contacts){
        if (contacts == null || contacts.isEmpty())
            return;
        Uri contactUri = ContactProvider.Contact.CONTENT_URI;
        // buffer data
        List<ContentValues> dataBuffer = null;
        try {
            dataBuffer = new LinkedList<ContentValues>();
            ContentValues values;
            for (ContactStruct contact : contacts) {
                values = new ContentValues();
                values.put("uid", contact.uid);
                values.put("name", contact.name);
                values.put("phone", contact.phone);
                values.put("pinyin", contact.pinyin);
                values.put("remark", contact.remark);
                values.put("specfollow", contact.attention);
                // Each row carries the __sql_insert_or_replace__ key, set to true, along with its
                // column values.
                values.put("__sql_insert_or_replace__", true);
                dataBuffer.add(values);
                // Flushes when the buffer reaches exactly MAX_BUFFER_SIZE. The buffer is cleared
                // after every flush, whether or not the provider wrote every row of the chunk.
                if (dataBuffer.size() == MAX_BUFFER_SIZE) {
                    ContentValues[] valuesArr = new ContentValues[dataBuffer.size()];
                    dataBuffer.toArray(valuesArr);
                    int result = 0;
                    // bulkInsert returns the number of rows written. A count below the chunk
                    // length is logged as an error but not retried.
                    result = context.getContentResolver().bulkInsert(contactUri, valuesArr);
                    if (result != valuesArr.length) {
                        Log.e("huanju-database",
                                "addOrUpdateContacts buffer data failed, success row:" + result);
                    }
                    else {
                        Log.i("huanju-database", "addOrUpdateContacts success!");
                    }
                    dataBuffer.clear();
                    Log.i("huanju-database", "addOrUpdateContacts clear buffer");
                }
            }
            // Sends the leftover rows that did not fill a whole chunk; with 2500 contacts, that is
            // the last 452.
            if (dataBuffer.size() > 0) {
                // insert rest items
                ContentValues[] valuesArr = new ContentValues[dataBuffer.size()];
                dataBuffer.toArray(valuesArr);
                int result = 0;
                result = context.getContentResolver().bulkInsert(contactUri, valuesArr);
                if (result != valuesArr.length) {
                    Log.e("huanju-database",
                            "addOrUpdateContacts flush buffer data failed, success row:" + result);
                }
                else {
                    Log.i("huanju-database", "addOrUpdateContacts flush success!");
                    dataBuffer.clear();
                }
            }
        }catch(Exception e){
            Log.e(TAG, "addOrUpdateContacts exception", e);
        }
    }
    
    /**
     * Builds one update operation per contact, each aimed at the item URI for that contact's uid,
     * and applies them all in one batch. Only name, phone, pinyin and remark are written; uid and
     * specfollow are not. No insert is issued, so this method never creates a contact that is not
     * already stored. Null or empty input returns before anything is built.
     */
    public static void batchUpdateContactsIfExist(Context context, List<ContactStruct> contacts) {
        if (contacts == null || contacts.isEmpty()) {
            return;
        }
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        ContentProviderOperation.Builder builder = null;
        ContactStruct contactStruct = null;
        for (int i = 0; i < contacts.size(); i++) {
            contactStruct = contacts.get(i);
            builder = ContentProviderOperation.newUpdate(ContentUris.withAppendedId(
                    ContactProvider.Contact.CONTENT_ID_URI_BASE, contactStruct.uid));
            builder.withValue("name", contactStruct.name);
            builder.withValue("phone", contactStruct.phone);
            builder.withValue("pinyin", contactStruct.pinyin);
            builder.withValue("remark", contactStruct.remark);
            operations.add(builder.build());
        }
        try {
            // All operations go to the provider in a single applyBatch call. An exception from the
            // batch is logged here and not rethrown.
            context.getContentResolver().applyBatch("com.drarario.xiaozu.provider.contact", operations);
        } catch (Exception e) {
            Log.e(TAG, "batchUpdateContactsIfExist exception", e);
        }
    }

    /**
     * Copies the list from BlackUtil.getBlackListUids into a new set, so repeated uids collapse. A
     * null or empty list yields an empty set, never null.
     */
    public static HashSet<Integer> getBlackListUids(Context context){
        HashSet<Integer> blackUids = new HashSet<Integer>();
        List<Integer> uids = BlackUtil.getBlackListUids(context);
        if (uids != null) {
            if (uids.size() > 0) {
                blackUids.addAll(uids);
            }
        }
        return blackUids;
    }
    
    /**
     * Deletes all contacts whose uid is in the collection with a single IN selection; for example
     * {4, 8} gives uid IN (4,8). Null or empty input returns before the provider is touched, and
     * the number of deleted rows is not reported.
     */
    public static void batchDeleteContacts(Context context, Collection<Integer> uids){
        if(uids == null || uids.isEmpty())
            return;
        
        StringBuilder sb = new StringBuilder("uid" + " IN (");
        int total = uids.size();
        int count = 0;
        for (int uid : uids) {
            sb.append(uid);
            count++;
            if (count < total) {
                sb.append(",");
            }
        }
        sb.append(")");
        
        try{
            context.getContentResolver().delete(ContactProvider.Contact.CONTENT_URI,
                    sb.toString(), null);
        }catch(Exception e){
            // The exception object is not passed to the log, so only the message text appears.
            Log.e(TAG, "batchDeleteContacts: ");
        }
    }

    /**
     * Sets remark on every row whose uid equals friendUid. The row count from update is dropped,
     * so callers cannot tell whether any row changed.
     */
    public static void updateContactRemark(Context context, int friendUid, String remark) {
        try {
            ContentValues values = new ContentValues();
            values.put("remark", remark);
            context.getContentResolver().update(ContactProvider.Contact.CONTENT_URI, values,
                    "uid" + "=" + friendUid, null);
        } catch (Exception e) {
            Log.e(TAG, "updateContactRemark exception", e);
        }
    }

    /**
     * Works like updateContactRemark but writes the specfollow column, which hasContactAttention
     * reads back.
     */
    public static void updateContactAttention(Context context, int friendUid, String attention) {
        try {
            ContentValues values = new ContentValues();
            values.put("specfollow", attention);
            context.getContentResolver().update(ContactProvider.Contact.CONTENT_URI, values,
                    "uid" + "=" + friendUid, null);
        } catch (Exception e) {
            Log.e(TAG, "updateContactAttention exception", e);
        }
    }

    /**
     * Returns true only when the contact's specfollow value is non-empty text. No row, a null
     * value, an empty string or a failed query all give false. Exceptions are swallowed without
     * logging, and the cursor is closed directly rather than through Utils.closeQuietly.
     */
    public static boolean hasContactAttention(Context context, int friendUid) {
        String attention = "";
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactProvider.Contact.CONTENT_URI,
                    new String[] { "specfollow" },
                    "uid" + "=\"" + friendUid + "\"",
                    null,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                attention = cursor.getString(cursor
                        .getColumnIndex("specfollow"));
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return !TextUtils.isEmpty(attention);
    }
}
