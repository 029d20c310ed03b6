package com.yy.huanju.download;

import android.content.Context;
import android.database.sqlite.SQLiteFullException;
import android.os.Build;

import app.download.okhttp.OkHttpConnection;

import com.liulishuo.filedownloader.a_2;
import com.liulishuo.filedownloader.f.e_2;
import com.liulishuo.filedownloader.l;
import com.liulishuo.filedownloader.services.c_2;
import com.liulishuo.filedownloader.v;
import com.yy.huanju.chatroom.ConfigCacheInRoom;
import com.yy.huanju.util.ToastUtil;
import com.yy.huanjulib.R;
import com.yy.sdk.util.YYDebug;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.z;

/**
 * Static wrapper that configures the download library once and builds every task with the same
 * user-agent header and progress settings. Call init first: the SQLiteFullException handlers in
 * start show a toast using the context stored here.
 */
public class DownloadEngine {
    private static final int CALLBACK_PROGRESS_TIMES = 500;
    private static final int MIN_INTERVAL_UPDATE_SPEED = 500;

    private static Context sAppContext;
    public static void init(Context appContext) {
        sAppContext = appContext;
        e_2.a = !YYDebug.RELEASE_VERSION;

        z.a_2 builder = new z.a_2();
        builder.w = true;
        builder = builder.a(1L, TimeUnit.MINUTES)
                .b(1L, TimeUnit.MINUTES)
                .c(1L, TimeUnit.MINUTES);

        OkHttpConnection.ConnectionFactory okhttp3Conn = new OkHttpConnection.ConnectionFactory(builder);

        c_2.a_2 fdBuilder = new c_2.a_2();
        fdBuilder.d = okhttp3Conn;
        fdBuilder.b = 10;

        v.a(sAppContext, fdBuilder);
    }

    /**
     * Returns what the task's start call returns, or -1 when a SQLiteFullException is thrown,
     * after showing the storage-full toast. A null listener is allowed and is simply not attached.
     */
    public static int start(final String url, final String path, l listener) {
        try {
            a_2 task = createTask(url, path);
            if (listener != null) {
                task.a(listener);
            }
            return task.h();
        } catch (SQLiteFullException e) {
            e.printStackTrace();
            ToastUtil.shortShow(sAppContext, R.string.sdcard_is_full);
            return -1;
        }
    }

    /**
     * Same as the two-argument start, except the target is the file named filename inside path.
     */
    public static int start(final String url, final String path, final String filename, l listener) {
        try {
            a_2 task = createTask(url, path, filename);
            if (listener != null) {
                task.a(listener);
            }
            return task.h();
        } catch (SQLiteFullException e) {
            e.printStackTrace();
            ToastUtil.shortShow(sAppContext, R.string.sdcard_is_full);
            return -1;
        }
    }

    /**
     * Masking with 0xFFFFFFFFL reads the int uid as unsigned, so a uid of -1 is written as
     * 4294967295 rather than -1.
     */
    private static String getUA() {
        return "hello v73300/" + (ConfigCacheInRoom.instance().myUid() & 0XFFFFFFFFL) + "(" + Build.MANUFACTURER + "," + Build.MODEL + "," + Build.VERSION.RELEASE + ")";
    }

    private static a_2 createTask(String url, String path) {
        return v.a().a(url).a(path, true)
                .c(DownloadEngine.CALLBACK_PROGRESS_TIMES)
                .a(MIN_INTERVAL_UPDATE_SPEED)
                .a("User-Agent", getUA())
                .d(9);
    }

    /**
     * Differs from the two-argument variant only in the target string (path joined with filename)
     * and the boolean passed with it (false here, true there).
     */
    private static a_2 createTask(String url, String path, String filename) {
        File targetFile = new File(path, filename);
        return v.a().a(url)
                .a(targetFile.getAbsolutePath(), false)
                .c(DownloadEngine.CALLBACK_PROGRESS_TIMES)
                .a(MIN_INTERVAL_UPDATE_SPEED)
                .a("User-Agent", getUA())
                .d(9);
    }

    public static void pause(int downloadId) {
        v.a().a(downloadId);
    }

    /**
     * A null list is ignored; the ids are paused one at a time, in list order.
     */
    public static void pause(List<Integer> downloadIds) {
        if (downloadIds != null) {
            for (Integer id : downloadIds) {
                pause(id);
            }
        }
    }

    public static long getSofar(int downloadId) {
        return v.a().b(downloadId);
    }

    public static long getTotal(int downloadId) {
        return v.a().c(downloadId);
    }
}
