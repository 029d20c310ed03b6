/*
 * Debug-only helpers controlled by two static flags, DEBUG and RELEASE_VERSION, which callers set
 * through the setters before using the rest. The connection-notification methods share the cached
 * last uid and connected state: an update posts only when either value changes, and hiding clears
 * the cached uid. logfile sends a message to both the log and the file logger. exportDebugFile
 * copies the app database and, if present, the app log into the external files directory through
 * copyOutDataFile, which reports errors by printing them and never throws.
 */
package com.yy.sdk.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.yy.huanju.util.FileLogger;
import com.yy.huanju.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

import sg.bigo.common.ToastUtils;

public final class YYDebug {
    /**
     * A fixed id derived from the string's hash, so every update replaces the same notification
     * and cancel removes it.
     */
    private static final int NOTIF_ID_CONNECTION = "YYDebug".hashCode();
    /**
     * Starts at -1 with sLastConnected false, so a first call with uid -1 and not connected
     * matches the cache and posts nothing.
     */
    private static int sLastUid = -1;
    private static boolean sLastConnected = false;

    @Deprecated
    public static boolean DEBUG = false;
    public static boolean RELEASE_VERSION;

    public static void setDebugMode(boolean debugMode) {
        YYDebug.DEBUG = debugMode;
    }

    public static void setReleaseVersion(boolean releaseVersion) {
        RELEASE_VERSION = releaseVersion;
    }

    public static void updateConnNotification(Context ctx, int uid, boolean isConnected) {
        if (!YYDebug.DEBUG) {
            return;
        }

        if (sLastUid == uid && sLastConnected == isConnected) {
            // no change.
            return;
        }
        sLastUid = uid;
        sLastConnected = isConnected;

        // Masking with a long prints the uid as unsigned: -1 becomes 4294967295.
        String contentStr = "uid:" + (uid & 0xFFFFFFFFL) + ";connected:" + isConnected;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);
        builder.setOngoing(true);
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(android.R.drawable.stat_notify_sync);
        builder.setContentTitle("Hello debug");
        builder.setContentText(contentStr);
        builder.setTicker(contentStr);

        Log.i("huanju-biz","show debug:" + contentStr);
        builder.setContentIntent(PendingIntent.getActivity(ctx, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT));

        // The same NOTIF_ID_CONNECTION is reused, so this repost updates the existing ongoing
        // notification instead of stacking a new one.
        NotificationManager notifManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        notifManager.notify(NOTIF_ID_CONNECTION, builder.build());
    }

    public static void hideConnNotification(Context ctx) {
        if (!YYDebug.DEBUG) {
            return;
        }

        // Clearing the cached uid makes the next update post again, even with the same uid and
        // state as before the hide.
        sLastUid = -1;
        Log.i("huanju-biz","hide debug");

        NotificationManager notifManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        notifManager.cancel(NOTIF_ID_CONNECTION);
    }

    public static void dumpStack(String who, Object obj) {
        if (!YYDebug.DEBUG) {
            return;
        }

        StackTraceElement[] stes = Thread.currentThread().getStackTrace();
    }

    public static void logfile(String tag, String msg) {
        // Output is skipped only when this is a release build and debug mode is off; any other
        // combination logs.
        if (!DEBUG && RELEASE_VERSION) return;

        Log.i(tag,msg);
        FileLogger.write(tag,msg);
    }

    public static void dumpByteBuffer(String who, ByteBuffer buff, int len) {
        if (!YYDebug.DEBUG) {
            return;
        }

        final byte[] HEX = new byte[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F', };

        int nowInLine = 0;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; ++i) {
            if (nowInLine >= 16) {
                sb = new StringBuilder();
                nowInLine = 0;
            }

            byte aByte = buff.get(i);
            // The upper four bits are looked up first, so 0x3C is appended as "3C ".
            byte lo = (byte) ((aByte & 0xF0) >> 4);
            byte hi = (byte) (aByte & 0x0F);
            sb.append((char) HEX[lo]).append((char) HEX[hi]).append(" ");
            ++nowInLine;
        }
    }

    public static void exportDebugFile(Context ctx) {
        // Unlike the other helpers, this is gated only by RELEASE_VERSION and runs whatever DEBUG
        // says.
        if (RELEASE_VERSION) return; //don't do this on release version.

        // The yyyyMMdd pattern gives an eight-digit stamp, so exports from one day on one device
        // model share a name and overwrite each other.
        String ymd = new SimpleDateFormat("yyyyMMdd").format(new Date());

        File dbFile = ctx.getDatabasePath("huanju.db");
        File exportedDbFile = new File(ctx.getExternalFilesDir(null), "huanju_" + ymd + "_" + Build.MODEL + ".db");
        // The database has no existence check; a missing file fails inside copyOutDataFile, where
        // the error is printed and the pre-created target stays empty.
        copyOutDataFile(ctx, dbFile, exportedDbFile);

        //export log
        File logFile = ctx.getFileStreamPath("app_log");
        if (logFile.exists()) {
            File exportedLogFile = new File(ctx.getExternalFilesDir(null), "huanju_" + ymd + "_applog_" + Build.MODEL + ".txt");
            copyOutDataFile(ctx, logFile, exportedLogFile);
        }
    }

    public static void copyOutDataFile(Context ctx, File originFile, File targetFile) {
        Log.e("huanju-biz", "exporting data file:" + originFile + " -> " + targetFile);
        ToastUtils.show("exporting data file:" + originFile + " -> " + targetFile, Toast.LENGTH_LONG);
        // If creation fails the error is only printed; FileOutputStream below still tries to
        // create the file itself.
        if (!targetFile.exists()) {
            try {
                targetFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        FileInputStream fis = null;
        FileChannel inCh = null;
        FileOutputStream fos = null;
        FileChannel outCh = null;
        try {
            fis = new FileInputStream(originFile);
            inCh = fis.getChannel();

            fos = new FileOutputStream(targetFile);
            outCh = fos.getChannel();
            // Copies from position 0 for the source size read now; FileOutputStream has already
            // truncated any earlier target contents.
            outCh.transferFrom(inCh, 0, inCh.size());

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each close has its own try so a failure on one stream does not skip closing the
            // others.
            if (inCh != null) {
                try {
                    inCh.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outCh != null) {
                try {
                    outCh.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Logged even after a failed copy, since every exception above is caught and printed.
        Log.e("huanju-biz", "exporting data file done.");
    }
}
