/*
 * Reads and writes the user's music list through MyMusicListProvider's content URIs, mapping
 * MusicInfoEntity fields to the provider's column names and back. Writes send the same eleven
 * columns through insert or bulkInsert. Single-row updates, deletes and the existence check
 * address a row by appending the music id to CONTENT_MUSIC_ID_URI, while the getters select on the
 * music_id column of CONTENT_URI. addOrUpdateByLocalMusicId builds an entity from the device's
 * MediaStore audio table and hands it to the single-entity insert. Most methods catch and log
 * exceptions and fall back to a default, but addOrUpdateByLocalMusicId and getMusicInfoByMusicId
 * let exceptions reach the caller.
 */
package com.yy.huanju.content.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.yy.huanju.content.MyMusicListProvider;
import com.yy.huanju.content.entity.MusicFileUtils;
import com.yy.huanju.content.entity.MusicInfoEntity;
import com.yy.huanju.util.Log;
import com.yy.sdk.util.Utils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class MyMusicListDbUtils {

    private static final String TAG = MyMusicListDbUtils.class.getSimpleName();

    /**
     * Private so the class is used only through its static methods.
     */
    private MyMusicListDbUtils() { }

    /**
     * 批量更新或者插入音乐
     */
    public static void addOrUpdateMusicInfo(Context context, List<MusicInfoEntity> list) {
        // A null or empty list returns before any provider call, so no empty bulkInsert is sent.
        if (list == null || list.isEmpty()) {
            return;
        }

        try {
            // Each entity becomes one ContentValues row; the keys must match the provider's column
            // names exactly, and the single-entity overload below uses the same key set.
            List<ContentValues> contentValuesList = new LinkedList<ContentValues>();
            for (MusicInfoEntity entity : list) {
                ContentValues values = new ContentValues();
                values.put("music_id", entity.getId());
                values.put("title", entity.getTitle());
                values.put("singer", entity.getSinger());
                values.put("music_url", entity.getUrl());
                values.put("music_path", entity.getPath());
                values.put("uploader_id", entity.getUploadUid());
                values.put("uploader_user_name", entity.getUploadUserName());
                values.put("file_size", entity.getFileSize());
                values.put("music_length", entity.getLength());
                values.put("type", entity.getType());
                values.put("status", entity.getStatus());
                contentValuesList.add(values);
            }
            // bulkInsert takes an array, so the list is copied into an array sized to the row
            // count.
            ContentValues[] dataArray = new ContentValues[contentValuesList.size()];
            contentValuesList.toArray(dataArray);
            int rowCount = context.getContentResolver().bulkInsert(MyMusicListProvider.CONTENT_URI, dataArray);
            Log.i(TAG, "addOrUpdateMusicInfo#rowCount: " + rowCount);
        } catch (Exception e) {
            // Any failure, including a missing provider, is only logged; the caller gets no signal
            // that nothing was written.
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * 更新或者插入单首音乐
     */
    public static void addOrUpdateMusicInfo(Context context, MusicInfoEntity entity) {
        if (entity == null) {
            return;
        }

        try {
            ContentValues values = new ContentValues();
            values.put("music_id", entity.getId());
            values.put("title", entity.getTitle());
            values.put("singer", entity.getSinger());
            values.put("music_url", entity.getUrl());
            values.put("music_path", entity.getPath());
            values.put("uploader_id", entity.getUploadUid());
            values.put("uploader_user_name", entity.getUploadUserName());
            values.put("file_size", entity.getFileSize());
            values.put("music_length", entity.getLength());
            values.put("type", entity.getType());
            values.put("status", entity.getStatus());

            // ContentUris.parseId reads the id from the last path segment of the returned URI; if
            // the insert yields no URI, the resulting exception is caught and logged below.
            Uri rowUri = context.getContentResolver().insert(MyMusicListProvider.CONTENT_URI, values);
            long rowId = ContentUris.parseId(rowUri);
            Log.i(TAG, "addOrUpdateMusicInfo#rowId: " + rowId);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * 更新音乐的本地路径
     */
    public static void updatePathByMusicId(Context context, long musicId, String musicPath) {
        try {
            ContentValues values = new ContentValues();
            values.put("music_path", musicPath);
            // The row is addressed by URI path, for example musicId 42 gives CONTENT_MUSIC_ID_URI
            // with "/42" appended, so no selection string is passed.
            Uri uri = ContentUris.withAppendedId(MyMusicListProvider.CONTENT_MUSIC_ID_URI, musicId);
            // update returns the number of rows changed, not a row id, so 0 means no row matched
            // this musicId.
            int rowId = context.getContentResolver().update(uri, values, null, null);
            Log.i(TAG, "updatePathByMusicId#rowId: " + rowId);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * 根据音乐id删除音乐
     */
    public static void deleteByMusicId(Context context, long musicId) {
        try {
            Uri uri = ContentUris.withAppendedId(MyMusicListProvider.CONTENT_MUSIC_ID_URI, musicId);
            // The returned value is the count of deleted rows; 0 means the id was not in the list.
            int rowId = context.getContentResolver().delete(uri, null, null);
            Log.i(TAG, "deleteByMusicId#rowId: " + rowId);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * 删除所有音乐
     */
    public static void deleteAllMusic(Context context) {
        try {
            // Passing no selection removes every row the provider maps to CONTENT_MUSIC_CLOUD_URI.
            int rowCount = context.getContentResolver().delete(MyMusicListProvider.CONTENT_MUSIC_CLOUD_URI, null, null);
            Log.i(TAG, "deleteAllMusic#rowCount: " + rowCount);
        } catch (Exception e) {
            Log.e(TAG, "deleteAllMusic_failed");
        }

    }

    /**
     * 判断该音乐是否已经存在于“我的列表”
     *
     * @param id 音乐id
     */
    public static boolean isExistMyList(Context context, long id) {
        Cursor cursor = null;
        try {
            Uri uri = ContentUris.withAppendedId(MyMusicListProvider.CONTENT_MUSIC_ID_URI, id);
            // A null cursor or an exception both yield false, so "not in the list" and "could not
            // check" look the same to the caller.
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null) {
                return false;
            }
            int count = cursor.getCount();
            cursor.close();
            return count > 0;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return false;
        } finally {
            Utils.closeQuietly(cursor);
        }
    }

    /**
     * 更新“我的列表”中的本地音乐
     */
    public static void addOrUpdateByLocalMusicId(Context context, long localId) {
        ContentResolver resolver = context.getContentResolver();
        String selection = MediaStore.Audio.Media._ID + "=?";
        // Concatenation turns the long into the string form the "_ID=?" placeholder needs.
        String id = localId + "";// ID是唯一的,所以拿到播放歌曲的id就能确定本地那一首歌
        String[] selectionArgs = new String[] { id };
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, selection, selectionArgs, null);
            // If MediaStore has no row with this id, nothing is written.
            if (cursor != null && cursor.moveToFirst()) {
                MusicInfoEntity entity = new MusicInfoEntity();
                entity.setId(localId);
                // Fields MediaStore cannot supply are set to fixed values (uploader 0, empty name
                // and URL, type and status 0) so every column gets a value.
                entity.setUploadUid(0);
                entity.setUploadUserName("");
                entity.setUrl("");
                entity.setType(0);
                entity.setStatus(0);

                entity.setTitle(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)));// 音乐标题
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));// 路径
                entity.setPath(path);
                // The size comes from the file on disk rather than MediaStore; File.length returns
                // 0 when the path does not exist.
                File f = new File(path);
                entity.setFileSize((int) f.length());
                entity.setSinger(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
                // MediaStore duration is in milliseconds and is stored in seconds, for example
                // 215400 ms becomes 215.
                entity.setLength(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)) / 1000);
                addOrUpdateMusicInfo(context, entity);
            }
        } finally {
            Utils.closeQuietly(cursor);
        }
    }

    /**
     * 根据音乐id获取路径
     */
    public static String getMusicPathByMusicId(Context context, long musicId) {
        // Stays empty when no row matches or the query fails, so callers receive "" rather than
        // null.
        String musicPath = "";
        ContentResolver contentResolver = context.getContentResolver();
        String selection = "music_id = ?";
        String[] selectionArgs = new String[] { musicId + "" };

        Cursor cursor = null;
        try {
            cursor = contentResolver.query(MyMusicListProvider.CONTENT_URI, new String[] { "music_path" }, selection, selectionArgs, null);
            // Only the first matching row is read if several rows share the same music_id.
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex("music_path");
                musicPath = cursor.getString(columnIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Utils.closeQuietly(cursor);
        }
        return musicPath;
    }

    /**
     * 获取上传者uid
     */
    public static int getMusicUploaderByMusicId(Context context, long musicId) {
        // -1 is returned when no row matches or the query throws.
        int uploaderId = -1;
        ContentResolver contentResolver = context.getContentResolver();
        String selection = "music_id=?";
        String[] selectionArgs = new String[] { musicId + "" };
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(MyMusicListProvider.CONTENT_URI, new String[] { "uploader_id" }, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex("uploader_id");
                uploaderId = cursor.getInt(columnIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Utils.closeQuietly(cursor);
        }

        return uploaderId;
    }

    /**
     * 获取音乐信息
     */
    public static MusicInfoEntity getMusicInfoByMusicId(Context context, long musicId) {

        ContentResolver contentResolver = context.getContentResolver();
        String selection = "music_id=?";
        String[] selectionArgs = new String[] { musicId + "" };
        Cursor cursor = null;
        MusicInfoEntity entity = null;
        try {
            // A null projection fetches all columns so every entity field can be filled.
            cursor = contentResolver.query(MyMusicListProvider.CONTENT_URI, null, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int titleColumnIndex = cursor.getColumnIndex("title");
                int singerColumnIndex = cursor.getColumnIndex("singer");
                int musicUrlColumnIndex = cursor.getColumnIndex("music_url");
                int musicPathColumnIndex = cursor.getColumnIndex("music_path");
                int uploaderIdColumnIndex = cursor.getColumnIndex("uploader_id");
                int uploadUserNameColumnIndex = cursor.getColumnIndex("uploader_user_name");
                int fileSizeColumnIndex = cursor.getColumnIndex("file_size");
                int lengthColumnIndex = cursor.getColumnIndex("music_length");
                int typeColumnIndex = cursor.getColumnIndex("type");
                int statusColumnIndex = cursor.getColumnIndex("status");

                String url = cursor.getString(musicUrlColumnIndex);
                // A row with a non-empty URL has its path derived from that URL by
                // MusicFileUtils.getPath, and the stored music_path column is used only when the
                // URL is empty.
                String filePath = TextUtils.isEmpty(url) ?
                        cursor.getString(musicPathColumnIndex) : MusicFileUtils.getPath(url);

                entity = new MusicInfoEntity();
                entity.setId(musicId);
                entity.setTitle(cursor.getString(titleColumnIndex));
                entity.setSinger(cursor.getString(singerColumnIndex));
                entity.setUrl(url);
                entity.setPath(filePath);
                entity.setUploadUid(cursor.getInt(uploaderIdColumnIndex));
                entity.setUploadUserName(cursor.getString(uploadUserNameColumnIndex));
                entity.setFileSize(cursor.getInt(fileSizeColumnIndex));
                entity.setLength(cursor.getInt(lengthColumnIndex));
                entity.setType(cursor.getInt(typeColumnIndex));
                entity.setStatus(cursor.getInt(statusColumnIndex));
            }
        } finally {
            Utils.closeQuietly(cursor);
        }
        // Null when no row matches; exceptions from the query are not caught here.
        return entity;
    }
}
