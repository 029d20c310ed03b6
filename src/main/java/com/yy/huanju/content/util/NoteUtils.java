/*
 * Reads, bulk-inserts and deletes saved notes through NoteProvider, storing each note as content,
 * names, uids and a note_time value. NoteDao is the in-memory row and cursor2data converts the
 * cursor's current row into one. Inserts and the full delete go through applyBatch with a
 * hard-coded authority string, while reads and the per-time delete use NoteProvider.CONTENT_URI
 * directly. Failures are caught and logged rather than thrown.
 */
package com.yy.huanju.content.util;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.SQLException;
import android.os.RemoteException;

import com.yy.huanju.content.NoteProvider;
import com.yy.huanju.util.Log;
import com.yy.sdk.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class NoteUtils {

    private static final String TAG = "NoteUtils";

    /**
     * Reads only the row the cursor is currently on; the caller must position it first and advance
     * it afterwards.
     */
    public static NoteDao cursor2data(Cursor cursor){
        NoteDao noteDao = new NoteDao();
        noteDao.content = cursor.getString(cursor.getColumnIndex("note_content"));
        noteDao.names = cursor.getString(cursor.getColumnIndex("names"));
        noteDao.uids = cursor.getString(cursor.getColumnIndex("uids"));
        noteDao.noteTime = cursor.getLong(cursor.getColumnIndex("note_time"));

        return noteDao;
    }

    public static class NoteDao {
        public String content;
        public String names;
        public String uids;
        public long noteTime;
    }

    public static List<NoteDao> getAllNote(Context context) {
        if (null == context) {
            return null;
        }

        Cursor cursor = null;
        List<NoteDao> list = null;
        try {
            // Sorting by note_time DESC returns the newest note first.
            cursor = context.getContentResolver().query(NoteProvider.CONTENT_URI, null, null, null, "note_time DESC");
            if(null != cursor){
                // The list is created only when the cursor is non-null, so a null cursor returns
                // null while a query with no rows returns an empty list; if reading fails midway,
                // the rows read so far are still returned.
                list = new ArrayList<NoteDao>();
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        NoteDao noteDao = cursor2data(cursor);
                        list.add(noteDao);

                        cursor.moveToNext();
                    }
                }
            }
        }catch(Exception e){
            Log.e(TAG, " getAllNote exception ", e);
        } finally {
            Utils.closeQuietly(cursor);
        }
        return list;
    }

    public static void insertNote(Context context, List<NoteDao> list) {
        if (null == context) {
            return;
        }
        // The list must be non-null, since its size is read outside the try; an empty list yields
        // an empty batch.
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

        for(int i=0; i < list.size();i++){
            // One insert operation per NoteDao, all sent to the provider in a single applyBatch
            // call.
            operations.add(ContentProviderOperation.newInsert(NoteProvider.CONTENT_URI)
            .withValue("note_content", list.get(i).content)
            .withValue("names", list.get(i).names)
            .withValue("uids", list.get(i).uids)
            .withValue("note_time", list.get(i).noteTime)
            .build());
        }

        try {
            context.getContentResolver().applyBatch("com.drarario.xiaozu.provider.note", operations);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e){
            Log.e(TAG, "insertNote exception", e);
        }
    }

    public static void deleteAllNotes(Context context) {
        if(null == context){
            return;
        }
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(1);
        // A delete with no selection removes every note at NoteProvider.CONTENT_URI.
        operations.add(ContentProviderOperation.newDelete(NoteProvider.CONTENT_URI).build());

        try {
            context.getContentResolver().applyBatch("com.drarario.xiaozu.provider.note", operations);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        } catch(SQLException e){
            e.printStackTrace();
        }catch(Exception e){
            Log.e(TAG, "insertNote exception", e);
        }
    }

    public static void clearByNoteTime(Context context, long noteTime){
        try{
            if(null == context){
                return;
            }
            // Only notes whose note_time equals noteTime exactly are removed; the value is passed
            // as a string selection argument.
            context.getContentResolver().delete(NoteProvider.CONTENT_URI, "note_time = ?", new String[]{String.valueOf(noteTime)});
        }catch(Exception e){
            Log.e(TAG, " clearByNoteTime exception ", e);
        }
    }
}
