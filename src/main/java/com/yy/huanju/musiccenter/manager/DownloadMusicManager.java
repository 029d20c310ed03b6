package com.yy.huanju.musiccenter.manager;

import android.content.Context;
import android.text.TextUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.yy.huanju.MyApplication;
import com.yy.huanju.chatroom.ConfigCacheInRoom;
import com.yy.huanju.content.entity.MusicFileUtils;
import com.yy.huanju.download.DownloadEngine;
import com.yy.huanju.util.Log;
import com.yy.huanju.util.StorageManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import sg.bigo.sdk.blivestat.BLiveStatSdk;
import sg.bigo.sdk.network.stat2.RequestMarker;

/**
 * used to download music and remove the task by musicId
 */
public class DownloadMusicManager {
    /**
     * Keeps at most MAX_QUEUE_SIZE downloads, keyed by music id, and fans their progress out to
     * all registered listeners.
     */
    private static final String TAG = "DownloadMusicManager";
    /**
     * Limit on tasks held at once. A task leaves the map when it completes, pauses or fails.
     */
    public static final int MAX_QUEUE_SIZE = 6;
    private static DownloadMusicManager sInstance;
    private List<OnDownloadStatusListener> mListenerList;
    private Map<Long, Task> mTaskMap;
    private Context appContext;

    private DownloadMusicManager(Context appContext) {
        this.appContext = appContext;
        mTaskMap = new HashMap<>();
        mListenerList = new LinkedList<>();
    }

    private void reportDownloadEventToHive(boolean isSuccess, Task task, BaseDownloadTask baseDownloadTask, Throwable ex) {
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("success", isSuccess ? "1" : "0");
        if (task != null) {
            eventMap.put("music_id", String.valueOf(task.id));
            eventMap.put("music_name", task.musicName);
            eventMap.put("music_url", task.url);
        }
        if (baseDownloadTask != null) {
            // The keys are fixed strings in the reported event; fields from a null task or
            // download task are left out.
            eventMap.put("retry_time", String.valueOf(baseDownloadTask.getRetryingTimes()));
            eventMap.put("speed", String.valueOf(baseDownloadTask.getSpeed()));
            eventMap.put("getFilename", String.valueOf(baseDownloadTask.getFilename()));
        }
        if (baseDownloadTask != null) {
            eventMap.put("http_status_code", String.valueOf(baseDownloadTask.getStatus()));
        }
        if (ex != null) {
            eventMap.put("error_msg", String.valueOf(ex.fillInStackTrace().toString()));
        }
        BLiveStatSdk.getInstance().reportGeneralEventImmediately("0100072", eventMap);
    }

    public static DownloadMusicManager getInstance() {
        if (sInstance == null) {
            // Uses the application context, so the single instance does not hold on to an
            // activity.
            sInstance = new DownloadMusicManager(MyApplication.getContext());
        }
        return sInstance;
    }

    public void queue(final long musicId, final String url, final String musicName) {
        //check the task is exist
        if (checkIfTaskExist(musicId)) {
            Log.i(TAG, "task is exist");
            return;
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        // queue refuses new work once the map holds 6 tasks, so the size never goes past
        // MAX_QUEUE_SIZE and the equality check in checkIfQueueIsFull holds.
        if (checkIfQueueIsFull()) {
            for (OnDownloadStatusListener listener : mListenerList) {
                listener.onQueueFull(musicId);
            }
            return;
        }

        Task task = new Task();
        task.id = musicId;
        task.url = url;
        task.musicName = musicName;
        // put this task to collection
        putTask(musicId, task);
    }

    public void pause(final long musicId) {
        //check the task is exist
        if (checkIfTaskExist(musicId)) {
            // you can use download id to pause up a task.
            DownloadEngine.pause(mTaskMap.get(musicId).downloadId);
        }
    }

    /**
     * @param musicId the music id you want
     * @return true if the task is exist
     */
    public boolean checkIfTaskExist(long musicId) {
        return mTaskMap.containsKey(musicId);
    }

    /**
     * @return true : The download queue is full
     */
    public boolean checkIfQueueIsFull() {
        return mTaskMap.size() == MAX_QUEUE_SIZE;
    }


    @SuppressWarnings("deprecation")
    private void putTask(final long id, final Task musicTask) {
        // The task is in the map before the download starts, so checkIfTaskExist is already true
        // in onPrepare and in any early callback.
        mTaskMap.put(id, musicTask);
        for (OnDownloadStatusListener listener : mListenerList) {
            listener.onPrepare(musicTask.id);
        }

        // get mp3FileName
        String mp3FileName = MusicFileUtils.createMP3FileName(musicTask.url);
        RequestMarker.getInstance().markStart(200, musicTask);
        // start download by Downloader
        musicTask.downloadId = DownloadEngine.start(musicTask.url,
                StorageManager.getMusicFolder(ConfigCacheInRoom.instance().myUid()),
                mp3FileName, new FileDownloadListener() {
                    @Override
                    public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        for (final OnDownloadStatusListener old : mListenerList) {
                            old.onProgress(musicTask.id, soFarBytes, totalBytes);
                        }
                    }

                    @Override
                    public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    public void completed(BaseDownloadTask task) {
                        //download success
                        Log.i(TAG,
                                " DownloadEngine.start( completed() called with: " + "task = [" + task.getId()
                                        + "] getRetryingTimes [" + task.getRetryingTimes() + "]");

                        RequestMarker.getInstance().markSuccess(200, musicTask);
                        String mp3Path = MusicFileUtils.getPath(task.getUrl());
                        long musicId = musicTask.id;
                        // Listeners run before the task is removed, so during onCompleted the
                        // music id still counts as existing.
                        for (final OnDownloadStatusListener listener : mListenerList) {
                            listener.onCompleted(musicId, mp3Path);
                        }
                        // Removing the task frees a queue slot; the same happens in paused and
                        // error.
                        mTaskMap.remove(musicId);

                        //report download success
                        reportDownloadEventToHive(true, musicTask, task, null);
                    }

                    @Override
                    public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        RequestMarker.getInstance().markSuccess(200, musicTask);
                        //pause
                        for (final OnDownloadStatusListener listener : mListenerList) {
                            listener.onPause(musicTask.id, soFarBytes, totalBytes);
                        }
                        mTaskMap.remove(musicTask.id);
                    }

                    @Override
                    public void error(BaseDownloadTask task, Throwable e) {
                        Log.e(TAG, "DownloadEngine.start error() called with:, e = [" + e
                                .toString() + "]");
                        Log.e(TAG, "DownloadEngine.start error() called with:, e = [" + Arrays.toString(
                                e.getStackTrace()) + "]");
                        //error
                        RequestMarker.getInstance().markFailed(200, musicTask);
                        for (final OnDownloadStatusListener listener : mListenerList) {
                            listener.onFailure(musicTask.id);
                        }
                        mTaskMap.remove(musicTask.id);

                        //report download failure
                        reportDownloadEventToHive(false, musicTask, task, e);
                    }

                    @Override
                    public void warn(BaseDownloadTask task) {
                        Log.w(TAG, "DownloadEngine.start warn() called task " + task.getId());
                    }

                    @Override
                    public void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
                        Log.i(TAG,
                                "DownloadEngine.start retry() called with:" + " task = [" + task.getId() + "]"
                                        + ", ex = [" + ex + "], retryingTimes = [" + retryingTimes
                                        + "], soFarBytes = [" + soFarBytes + "]");
                        super.retry(task, ex, retryingTimes, soFarBytes);
                    }
                });
        Log.i(TAG, "putTask() called with:" + " id = [" + id + "]" + ", musicTask = ["
                + musicTask.downloadId + "]");
    }

    /**
     * @param listener Add {@code OnDownloadStatusListener} to listen download status
     */
    public void addOnDownloadStatusListener(OnDownloadStatusListener listener) {
        // Adding the same listener twice has no effect, so each event reaches it once.
        if (!mListenerList.contains(listener)) {
            mListenerList.add(listener);
        }
    }

    /**
     * @param listener Remove {@code OnDownloadStatusListener} to listen download status
     */
    public void removeOnDownloadStatusListener(OnDownloadStatusListener listener) {
        // Removes every entry equal to the listener.
        if (mListenerList.contains(listener)) {
            Iterator<OnDownloadStatusListener> iterator = mListenerList.iterator();
            while (iterator.hasNext()) {
                OnDownloadStatusListener temp = iterator.next();
                if (temp.equals(listener)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * @param musicId the music id which is being loaded
     * @return the download size by musicId
     */
    public long getDownloadSize(long musicId) {
        // Returns 0 when no task is in the map, which includes downloads that have already
        // completed, paused or failed.
        if (checkIfTaskExist(musicId)) {
            Task task = mTaskMap.get(musicId);
            if (task != null) {
                return DownloadEngine.getSofar(task.downloadId);
            }
        }
        return 0;
    }

    /**
     * @param musicId the music id which is being loaded
     * @return the total download size by musicId
     */
    public long getTotalSize(long musicId) {
        if (checkIfTaskExist(musicId)) {
            Task task = mTaskMap.get(musicId);
            if (task != null) {
                return DownloadEngine.getTotal(task.downloadId);
            }
        }
        return 0;
    }

    /**
     * define of download task
     */
    class Task {
        long id;
        int downloadId;
        String url;
        String musicName;
    }

    public interface OnDownloadStatusListener {
        /**
         * the task is prepare
         *
         * @param musicId the music id you download
         */
        void onPrepare(long musicId);

        /**
         * @param musicId    the music id you download
         * @param soFarBytes the download progress
         * @param totalBytes the total download progress
         */
        void onProgress(long musicId, int soFarBytes, int totalBytes);

        /**
         * @param musicId  the music id you download
         * @param filePath the music file path if the musicFile has stored at local file path
         */
        void onCompleted(long musicId, String filePath);

        /**
         * @param musicId the musicId is the failed task id
         */
        void onFailure(long musicId);

        /**
         * @param musicId    the music id you download
         * @param soFarBytes the download progress
         * @param totalBytes the total download progress
         */
        void onPause(long musicId, int soFarBytes, int totalBytes);

        /**
         * @param musicId the music id that could not be queued because the queue is full
         */
        void onQueueFull(long musicId);
    }
}
