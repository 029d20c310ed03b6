/*
 * Keeps the local my-music table in step with the server list. startCheckServerSyncData asks the
 * server for the list size and posts a database task that compares it with the number of local
 * rows whose music_url is not empty; a mismatch starts a full sync. A full sync fetches pages of
 * 50 one after another, posts each page's insert to the database handler, and stops once the pages
 * cover musicSum. When the server reports zero songs, it wipes the table and the music folder
 * instead. curPage and isStartSync are shared across these steps and reset on every exit, and the
 * single listener receives either completion or a failure code.
 */
package com.yy.huanju.musiccenter.manager;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.yy.huanju.commonView.cropimage.Util;
import com.yy.huanju.content.MyMusicListProvider;
import com.yy.huanju.content.entity.MusicInfoEntity;
import com.yy.huanju.content.util.MyMusicListDbUtils;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.util.StorageManager;
import com.yy.sdk.protocol.music.MusicInfo;
import com.yy.sdk.protocol.music.PCS_GetMyPlayListSizeResp;
import com.yy.sdk.protocol.music.PCS_GetUserMusicResp;
import com.yy.sdk.util.Daemon;
import com.yy.sdk.util.Utils;

import java.io.File;
import java.util.List;

import sg.bigo.svcapi.RequestUICallback;

public class MyMusicListManager {

    private static final String TAG = MyMusicListManager.class.getSimpleName();
    private static final int PAGE_SIZE = 50;
    /**
     * Page currently being fetched. It is advanced only in the response callback and reset to 0
     * whenever a sync ends.
     */
    private int curPage = 0;
    /**
     * While set, startSyncData does nothing. Every success, failure and timeout path in syncData
     * clears it.
     */
    private boolean isStartSync = false;
    private Context appContext;
    private OnSyncStatusListener onSyncStatusListener;

    public interface OnSyncStatusListener {
        void onCompleted();

        /**
         * @param code -1 时间超时 -2 网络异常 -3 远程没回应 200 以上参考服务器错误码
         */
        void onFailure(int code);
    }

    public MyMusicListManager(Context context) {
        this.appContext = context;
    }

    /**
     * A second call while a sync is running returns at once, so overlapping starts, such as one
     * from compareWithDb, do not fetch pages twice.
     */
    public void startSyncData() {
        if (isStartSync) return;
        resetSyncStatus();
        isStartSync = true;
        syncData(curPage);
    }

    /**
     * The parameter hides the field. The callback reads and advances the field
     * MyMusicListManager.this.curPage, not this argument.
     */
    public void syncData(int curPage) {
        MusicRequest.fetchMyMusicList(curPage, PAGE_SIZE,
                new RequestUICallback<PCS_GetUserMusicResp>() {

                    @Override
                    public void onUIResponse(PCS_GetUserMusicResp res) {
                        Log.i(TAG, "PCS_GetUserMusicResp response: " + res);
                        if (res != null) {
                            if (res.resCode == 200) {
                                // A total of zero is treated as an empty remote list, so the local
                                // table and downloaded files are cleared before completion is
                                // reported.
                                if (res.musicSum == 0) {
                                    Log.w(TAG, "remote return no music. clean local cache.");
                                    resetMusicDataBase();
                                    resetSyncStatus();
                                    if (onSyncStatusListener != null) onSyncStatusListener.onCompleted();
                                    return;
                                }
                                // A non-zero total with no entries on this page ends the sync as
                                // completed, not as a failure.
                                if (res.musicInfos != null && !res.musicInfos.isEmpty()) {
                                    // The insert is only posted, so the next page request below
                                    // can be sent before this page reaches the database.
                                    insertToDB(res.musicInfos);
                                } else {
                                    Log.w(TAG, "musicInfos abnormal.");
                                    resetSyncStatus();
                                    if (onSyncStatusListener != null) onSyncStatusListener.onCompleted();
                                    return;
                                }
                                // The next page is requested while the pages seen so far fall
                                // short of the total. With musicSum 120, page 0 gives 50 < 120 and
                                // page 1 gives 100 < 120, but page 2 gives 150, so three pages are
                                // fetched.
                                if ((MyMusicListManager.this.curPage + 1) * PAGE_SIZE <
                                        res.musicSum) {
                                    MyMusicListManager.this.curPage += 1;
                                    syncData(MyMusicListManager.this.curPage);
                                } else {
                                    resetSyncStatus();
                                    if (onSyncStatusListener != null) onSyncStatusListener.onCompleted();
                                }
                            } else {
                                notifyError(res.resCode);
                                resetSyncStatus();
                            }
                        } else {
                            notifyError(-3);
                            resetSyncStatus();
                        }
                    }

                    @Override
                    public void onUITimeout() {
                        notifyTimeOut();
                        resetSyncStatus();
                    }
                });
    }

    private void resetMusicDataBase() {
        // delete db data
        MyMusicListDbUtils.deleteAllMusic(appContext);
        // delete file
        File dir = new File(
                StorageManager.getMusicFolder(ConfigLet.myUid() & 0xFFFFFFFFL));
        deleteDir(dir);
    }

    /**
     * Deletes depth first and stops at the first child that cannot be deleted, returning false and
     * leaving the rest in place. Otherwise the result is that of deleting dir itself, so a missing
     * dir also returns false.
     */
    private static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (String child : children) {
                    boolean success = deleteDir(new File(dir, child));
                    if (!success) {
                        return false;
                    }
                }
            }
        }
        return dir.delete();
    }

    private void resetSyncStatus() {
        curPage = 0;
        isStartSync = false;
    }

    // batch insert
    private void insertToDB(final List<MusicInfo> list) {
        Daemon.dbHandler().post(new Runnable() {
            @Override
            public void run() {
                // Both the conversion and the database write run on the database handler's thread,
                // not in the UI callback.
                List<MusicInfoEntity> musicInfoEntityList = MusicInfoEntity.convert(appContext, list);
                // add to DB
                MyMusicListDbUtils.addOrUpdateMusicInfo(appContext, musicInfoEntityList);
            }
        });
    }

    public void setOnSyncStatusListener(OnSyncStatusListener listener) {
        this.onSyncStatusListener = listener;
    }

    public void startCheckServerSyncData() {
        MusicRequest.fetchMyMusicListSize(
                new RequestUICallback<PCS_GetMyPlayListSizeResp>() {
                    @Override
                    public void onUIResponse(PCS_GetMyPlayListSizeResp res) {
                        Log.i(TAG, "PCS_GetMyPlayListSizeResp response: " + res);
                        if (res != null) {
                            if (res.resCode == 200) {
                                // onCompleted fires as soon as the comparison is posted, before
                                // the local count is read. A sync that the comparison starts may
                                // therefore still be running after this completion.
                                compareWithDb(res.playListSize);
                                if (onSyncStatusListener != null) {
                                    onSyncStatusListener.onCompleted();
                                }
                            } else if (onSyncStatusListener != null) {
                                onSyncStatusListener.onFailure(res.resCode);
                            }
                        } else if (onSyncStatusListener != null) {
                            onSyncStatusListener.onFailure(-3);
                        }
                    }

                    @Override
                    public void onUITimeout() {
                        // Only notifies the listener. No sync state is reset, because this size
                        // check never sets any.
                        notifyTimeOut();
                    }
                });
    }

    private void notifyTimeOut() {
        if (onSyncStatusListener != null) {
            if (Utils.isNetworkAvailable(appContext)) {
                onSyncStatusListener.onFailure(-1);
            } else {
                onSyncStatusListener.onFailure(-2);
            }
        }
    }

    private void notifyError(int code) {
        if (onSyncStatusListener != null) {
            onSyncStatusListener.onFailure(code);
        }
    }

    private void compareWithDb(final int remoteMyPlayListSize) {
        Daemon.dbHandler().post(new Runnable() {
            @Override
            public void run() {
                ContentResolver contentResolver = appContext.getContentResolver();
                Cursor cursor = null;
                try {
                    // Only rows with a non-null, non-empty music_url are counted, so rows without
                    // a URL make the local count lower than the remote size.
                    cursor = contentResolver.query(MyMusicListProvider.CONTENT_URI,
                            new String[]{"music_id"},
                            "music_url is not null and music_url != ?",
                            new String[]{""}, null);
                    int localMyPlayListSize = cursor.getCount();
                    if (localMyPlayListSize != remoteMyPlayListSize) {
                        // Runs on the database thread. startSyncData returns early if a sync is
                        // already in progress.
                        MyMusicListManager.this.startSyncData();
                    }
                } finally {
                    Util.closeSilently(cursor);
                }
            }
        });
    }
}
