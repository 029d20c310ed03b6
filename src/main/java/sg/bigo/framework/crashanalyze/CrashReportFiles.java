/*
 * Builds crash-report file names and writes report files holding device and app details, the stack
 * trace, extra text and recent logcat output. writeCrashReport calls readLogcat, which starts
 * logcat as a child process. While that output is read, drainAndKill empties the process's error
 * stream and stops it after a delay.
 */
package sg.bigo.framework.crashanalyze;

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

import sg.bigo.common.AppInfo;
import sg.bigo.common.NetworkUtils;
import org.acra.collections.BoundedLinkedList;
import sg.bigo.log.Logger;

public final class CrashReportFiles {
    private static final String tag = "ReportFileUtils";
    private static final int maxLogLines = 250;
    private static final int bufferSize = 8192;
    private static final SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyMMdd_HHmmss", Locale.ENGLISH);
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss", Locale.ENGLISH);

    private static String formatDate(Date date) {
        return fileNameFormat.format(date);
    }

    public static String buildLogFileName(String tagType, long tagUid) {
        // A new formatter per call means concurrent callers never share a SimpleDateFormat, which
        // is not thread-safe.
        String strDate = new SimpleDateFormat("yyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String currentAppVersion = AppInfo.getVersionName();

        StringBuilder fileName = new StringBuilder("");
        fileName.append("java").append("_");
        fileName.append(tagType).append("_");
        if (currentAppVersion != null) {
            fileName.append("ver").append(currentAppVersion).append("_");
        }
        // The mask keeps the low 32 bits as an unsigned number: uid -1 gives "uid4294967295",
        // producing names like java_exception_ver<version>_uid4294967295_<yyMMdd_HHmmss>.txt, with
        // the ver segment left out when the version name is null.
        fileName.append("uid").append(((long) tagUid) & 0xffffffffL).append("_");
        fileName.append(strDate).append(".txt");
        return fileName.toString();
    }

    /**
     * 写入crash时的手机状态概要，错误日志，堆栈信息和logcat
     *
     * @param outputFile 输出文件
     * @param t          出错的exception
     * @param extra      其他额外信息
     */
    public static void writeCrashReport(File outputFile, Throwable t, String extra) {
        PrintStream ps = null;
        // Any failure is only logged as a warning; the file keeps whatever was written before it.
        try {
            FileOutputStream fos = new FileOutputStream(outputFile);
            ps = new PrintStream(fos);
            ps.println("APP_VERSION_CODE=" + AppInfo.getVersionCode());
            ps.println("APP_VERSION_NAME=" + AppInfo.getVersionName());
            ps.println("NETWORK_TYPE=" + NetworkUtils.getNetworkTypeCode());
            ps.println("PHONE_MODEL=" + android.os.Build.MODEL);
            ps.println("ANDROID_VERSION=" + android.os.Build.VERSION.SDK_INT);
            ps.println("THREAD_NAME=" + Thread.currentThread().getName());
            ps.println("STACK_TRACE=");
            if (t != null) {
                t.printStackTrace(ps);
            }
            ps.println("Extra=");
            if (!TextUtils.isEmpty(extra)) {
                ps.println(extra);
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
            // Closing the PrintStream also closes the underlying FileOutputStream; ps stays null
            // if the stream could not be opened.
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
            // Equivalent to running "logcat -t 250 -v time": the last 250 lines, with timestamps.
            List<String> args = new ArrayList<>();
            args.add("logcat");
            args.add("-t");
            args.add(Integer.toString(maxLogLines));
            args.add("-v");
            args.add("time");

            // Holds at most maxLogLines entries.
            List<String> logLines = new BoundedLinkedList<>(maxLogLines);
            final Process process = Runtime.getRuntime()
                .exec(args.toArray(new String[args.size()]));
            BufferedReader lineReader = new BufferedReader(
                new InputStreamReader(process.getInputStream()),
                bufferSize
            );
            // Started before reading, so the error stream cannot fill up and stall logcat. After
            // 5000 ms the process is destroyed, which ends the read loop, either at end of stream
            // or through an exception caught below, if logcat is still running.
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
            // Returns an empty string on any failure, so the report is still written without
            // logcat.
            return "";
        }
    }

    /**
     * Starts two threads. One reads and discards the process's error stream until end of stream.
     * The other sleeps for delay milliseconds and then destroys the process, whether or not it has
     * already exited.
     */
    private static void drainAndKill(final Process process, final long delay) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = process.getErrorStream();
                    byte[] buf = new byte[1024 * 4];
                    while ((in.read(buf)) >= 0) {
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        new Thread(new Runnable() {
            @Override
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
