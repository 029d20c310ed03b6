/*
 * Builds log file names and writes crash-report files. Each file carries the app version, network
 * type, device model, SDK level, thread name, stack trace, extra message and recent logcat,
 * followed by AppInfo's extra info. readLogcat reads a child logcat process while drainAndKill
 * empties its error stream and destroys it after 5000 ms.
 */
package sg.bigo.framework.old.crashlog;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.acra.collections.BoundedLinkedList;

import sg.bigo.common.AppInfo;
import sg.bigo.common.NetworkUtils;
import sg.bigo.log.Logger;

/**
 * 主要用来生成本地的log文件
 */

public final class CrashLogWriter {
    private static final String tag = "ReportFileUtils";
    private static final int maxLogLines = 250;
    private static final int bufferSize = 8192;
    private static final SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyMMdd_HHmmss", Locale.ENGLISH);
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss", Locale.ENGLISH);

    private static String formatDate(Date date) {
        return CrashLogWriter.fileNameFormat.format(date);
    }

    /**
     * 用来生成log文件名称的
     */
    public static String buildLogFileName(String tagType, int tagUid) {
        // A fresh formatter per call means no SimpleDateFormat instance is shared across threads.
        String e = new SimpleDateFormat("yyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String currentAppVersion = AppInfo.getVersionName();
        StringBuilder fileName = new StringBuilder("");
        //文件名称的拼装，java_[type]_ver[version]_uid[uid]_[time].txt
        fileName.append("java").append("_");
        fileName.append(tagType).append("_");
        // A null version name drops the whole ver segment.
        if (currentAppVersion != null) {
            fileName.append("ver").append(currentAppVersion).append("_");
        }
        // The int is sign-extended to long and then masked, so it prints unsigned: tagUid -1 gives
        // uid4294967295, tagUid 42 gives uid42.
        fileName.append("uid").append(tagUid & 4294967295L).append("_");
        fileName.append(e).append(".txt");
        return fileName.toString();
    }

    /**
     * 写入crash时的手机状态概要，错误日志，堆栈信息和logcat
     *
     * @param file    文件
     * @param t       出错的exception
     * @param message 其他额外信息
     */
    public static void writeCrashReport(File file, Throwable t, String message) {
        PrintStream ps = null;
        // Errors are only logged as warnings, and the caller is never told; the file keeps
        // whatever was written before the failure.
        try {
            FileOutputStream fos = new FileOutputStream(file);
            ps = new PrintStream(fos);
            ps.println("APP_VERSION_CODE=" + AppInfo.getVersionCode());
            ps.println("APP_VERSION_NAME=" + AppInfo.getVersionName());
            ps.println("NETWORK_TYPE=" + NetworkUtils.getNetworkTypeCode());
            ps.println("PHONE_MODEL=" + Build.MODEL);
            ps.println("ANDROID_VERSION=" + Build.VERSION.SDK_INT);
            ps.println("THREAD_NAME=" + Thread.currentThread().getName());
            ps.println("STACK_TRACE=");
            // A null throwable leaves the STACK_TRACE section empty.
            if (t != null) {
                t.printStackTrace(ps);
            }
            ps.println("Extra=");
            if (!TextUtils.isEmpty(message)) {
                ps.println(message);
            }
            ps.println();
            ps.print("LOGCAT=");
            ps.println(readLogcat());
            ps.println();
            ps.println(AppInfo.getExtraInfo());
            ps.flush();
        } catch (Exception e) {
            Logger.warn(tag, "fail to save crash log", e);
        } finally {
            // Closing ps also closes fos; ps is null when the stream could not be opened.
            if (ps != null) {
                try {
                    ps.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private static String readLogcat() {
        StringBuilder sb = new StringBuilder();
        try {
            // The arguments form "logcat -t 250 -v time": the last 250 lines, with timestamps.
            List<String> args = new ArrayList<>();
            args.add("logcat");
            args.add("-t");
            args.add(Integer.toString(maxLogLines));
            args.add("-v");
            args.add("time");

            // Holds at most maxLogLines entries.
            List<String> logLines = new BoundedLinkedList<>(maxLogLines);
            final Process process = Runtime.getRuntime().exec(
                args.toArray(new String[args.size()])
            );
            BufferedReader lineReader = new BufferedReader(
                new InputStreamReader(process.getInputStream()),
                bufferSize
            );
            // This must start before reading. Stderr is drained so logcat cannot block on a full
            // pipe, and the process is destroyed after 5000 ms. That ends the read loop, either at
            // end of stream or through an exception caught below.
            drainAndKill(process, 5000L);

            String line;
            while ((line = lineReader.readLine()) != null) {
                logLines.add(line + "\n");
            }

            lineReader.close();
            sb.append(logLines.toString());
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure yields an empty logcat section rather than aborting the report.
            return "";
        }
    }

    /**
     * Starts two threads. One reads and discards the error stream until end of stream. The other
     * sleeps delay ms and then destroys the process, even if it has already exited.
     */
    private static void drainAndKill(final Process process, final long delay) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    InputStream in = process.getErrorStream();
                    byte[] buf = new byte[1024 * 4];
                    while ((in.read(buf)) >= 0) ;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(delay);
                    process.destroy();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
