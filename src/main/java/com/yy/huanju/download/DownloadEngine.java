/*
 * A static wrapper around the FileDownloader library. init sets the library up once, with an
 * OkHttp-backed connection factory and a thread limit. Both start overloads build tasks with the
 * same progress, speed, retry and User-Agent settings. start returns the library's task id, and
 * callers pass that id to pause, getSofar and getTotal. init must run before start, because
 * start's error path uses the context that init stores.
 */
package com.yy.huanju.download;

import android.content.Context;
import android.database.sqlite.SQLiteFullException;
import android.os.Build;

import app.download.okhttp.OkHttpConnection;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.util.FileDownloadLog;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.services.DownloadMgrInitialParams;
import com.liulishuo.filedownloader.FileDownloader;
import com.yy.huanju.chatroom.ConfigCacheInRoom;
import com.yy.huanju.util.ToastUtil;
import com.yy.huanjulib.R;
import com.yy.sdk.util.YYDebug;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class DownloadEngine {
    /**
     * Passed to setCallbackProgressTimes on each task, which caps how many progress callbacks the
     * library delivers for one download.
     */
    private static final int CALLBACK_PROGRESS_TIMES = 500;
    /**
     * Passed to setMinIntervalUpdateSpeed on each task, which sets how often the library
     * recalculates download speed.
     */
    private static final int MIN_INTERVAL_UPDATE_SPEED = 500;

    /**
     * Set only by init, and read by start to show the storage-full toast; before init it is still
     * null.
     */
    private static Context sAppContext;
    public static void init(Context appContext) {
        sAppContext = appContext;
        // The library's logging is turned on only for non-release builds.
        FileDownloadLog.NEED_LOG = !YYDebug.RELEASE_VERSION;

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // OkHttp retries failed connections on its own, beneath the task-level
        // setAutoRetryTimes(9) that the library applies.
        builder.retryOnConnectionFailure(true);
        builder = builder.connectTimeout(1L, TimeUnit.MINUTES)
                .readTimeout(1L, TimeUnit.MINUTES)
                .writeTimeout(1L, TimeUnit.MINUTES);

        OkHttpConnection.ConnectionFactory okhttp3Conn = new OkHttpConnection.ConnectionFactory(builder);

        DownloadMgrInitialParams.InitCustomMaker fdBuilder = new DownloadMgrInitialParams.InitCustomMaker();
        fdBuilder.connectionCreator(okhttp3Conn);
        // At most 10 downloads use network threads at the same time; further tasks wait inside the
        // library.
        fdBuilder.maxNetworkThreadCount(10);

        FileDownloader.init(sAppContext, fdBuilder);
    }

    /**
     * The path is handed over with pathAsDirectory set to true, so the library picks the file name
     * inside that folder. If the library's download database throws SQLiteFullException, a toast
     * is shown and -1 is returned instead of a task id.
     */
    public static int start(final String url, final String path, FileDownloadListener listener) {
        try {
            BaseDownloadTask task = createTask(url, path);
            if (listener != null) {
                task.setListener(listener);
            }
            return task.start();
        } catch (SQLiteFullException e) {
            e.printStackTrace();
            ToastUtil.shortShow(sAppContext, R.string.sdcard_is_full);
            return -1;
        }
    }

    /**
     * path and filename are joined into one absolute file path, passed with pathAsDirectory set to
     * false, so the download lands at exactly that file.
     */
    public static int start(final String url, final String path, final String filename, FileDownloadListener listener) {
        try {
            BaseDownloadTask task = createTask(url, path, filename);
            if (listener != null) {
                task.setListener(listener);
            }
            return task.start();
        } catch (SQLiteFullException e) {
            e.printStackTrace();
            ToastUtil.shortShow(sAppContext, R.string.sdcard_is_full);
            return -1;
        }
    }

    private static String getUA() {
        // Masking with 0xFFFFFFFFL widens the int uid as unsigned, so a uid of -1 prints as
        // 4294967295 rather than -1.
        return "hello v73300/" + (ConfigCacheInRoom.instance().myUid() & 0XFFFFFFFFL) + "(" + Build.MANUFACTURER + "," + Build.MODEL + "," + Build.VERSION.RELEASE + ")";
    }

    private static BaseDownloadTask createTask(String url, String path) {
        return FileDownloader.getImpl().create(url).setPath(path, true)
                .setCallbackProgressTimes(DownloadEngine.CALLBACK_PROGRESS_TIMES)
                .setMinIntervalUpdateSpeed(MIN_INTERVAL_UPDATE_SPEED)
                .addHeader("User-Agent", getUA())
                .setAutoRetryTimes(9);
    }

    private static BaseDownloadTask createTask(String url, String path, String filename) {
        File targetFile = new File(path, filename);
        return FileDownloader.getImpl().create(url)
                .setPath(targetFile.getAbsolutePath(), false)
                .setCallbackProgressTimes(DownloadEngine.CALLBACK_PROGRESS_TIMES)
                .setMinIntervalUpdateSpeed(MIN_INTERVAL_UPDATE_SPEED)
                .addHeader("User-Agent", getUA())
                .setAutoRetryTimes(9);
    }

    public static void pause(int downloadId) {
        FileDownloader.getImpl().pause(downloadId);
    }

    /**
     * A null list is ignored, and each id is paused in list order.
     */
    public static void pause(List<Integer> downloadIds) {
        if (downloadIds != null) {
            for (Integer id : downloadIds) {
                pause(id);
            }
        }
    }

    /**
     * Both getters return whatever the library currently reports for that task id.
     */
    public static long getSofar(int downloadId) {
        return FileDownloader.getImpl().getSoFar(downloadId);
    }

    public static long getTotal(int downloadId) {
        return FileDownloader.getImpl().getTotal(downloadId);
    }
}
