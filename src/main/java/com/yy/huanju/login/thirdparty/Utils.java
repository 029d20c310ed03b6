/*
 * Converts between Date values and strings in one fixed UTC pattern, answers blank and digit-only
 * checks on strings, and reads or writes whole text files in UTF-8. File access goes through a
 * shared map of read-write locks keyed by absolute path, created once per path and kept for the
 * life of the process. Writers give up at once if the lock is held, while readers wait for it, so
 * through these methods a save can fail during a read but a read never sees a half-finished save.
 */
package com.yy.huanju.login.thirdparty;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class Utils {

    public static final String TAG = "SNSBase";


    /**
     * SimpleDateFormat keeps mutable parse state, so dateFromString caches one instance per thread
     * instead of sharing a single static one.
     */
    private static final ThreadLocal<SimpleDateFormat> THREAD_LOCAL_DATE_FORMAT = new ThreadLocal<>();

    /**
     * 'T' and 'Z' are quoted literals, so the trailing Z is matched as a plain letter and the UTC
     * zone set on each formatter is what fixes the time zone.
     */
    private static String DATE_FORMATE = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    public static Date dateFromString(String dateGMT) {
        Date sinceTime = null;
        if (isBlankString(dateGMT)) {
            return sinceTime;
        }

        // A digit string is taken as epoch milliseconds, so "1000" gives one second after the
        // epoch; a digit string too long for a long makes Long.parseLong throw, and that is not
        // caught here.
        if (isDigitString(dateGMT)) {
            long longTime = Long.parseLong(dateGMT);
            return new Date(longTime);
        }

        // The per-thread formatter is created on first use in each thread and reused afterwards.
        SimpleDateFormat mFormat = THREAD_LOCAL_DATE_FORMAT.get();
        if (mFormat == null) {
            mFormat = new SimpleDateFormat(DATE_FORMATE, Locale.CHINA);
            mFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            THREAD_LOCAL_DATE_FORMAT.set(mFormat);
        }
        try {
            // Text that does not match the pattern is logged and null is returned.
            sinceTime = mFormat.parse(dateGMT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sinceTime;
    }

    public static boolean isBlankString(String content) {
        if (content == null || content.trim().equals("")) {
            return true;
        }
        return false;
    }

    /**
     * Returns true for the empty string because the loop never runs; dateFromString only reaches
     * this after ruling out blank input.
     */
    public static boolean isDigitString(String content) {
        if (content == null) {
            return false;
        }
        int len = content.length();
        for (int i = 0; i < len; ++i) {
            if (!Character.isDigit(content.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Treats null, whitespace-only text and an empty object such as " {} " as blank.
     */
    public static boolean isBlankContent(String content) {
        if (isBlankString(content) || content.trim().equals("{}")) {
            return true;
        }
        return false;
    }

    private static ConcurrentHashMap<String, ReentrantReadWriteLock> fileLocks
            = new ConcurrentHashMap<String, ReentrantReadWriteLock>();

    /**
     * The get-then-putIfAbsent sequence lets two threads racing on a new path both end up with
     * whichever lock was stored first, so they never hold different locks for the same file.
     */
    private static ReentrantReadWriteLock getLock(String name) {
        ReentrantReadWriteLock lock = fileLocks.get(name);
        if (lock == null) {
            lock = new ReentrantReadWriteLock();
            ReentrantReadWriteLock old = fileLocks.putIfAbsent(name, lock);
            if (old != null) {
                lock = old;
            }
        }
        return lock;
    }

    public static boolean saveContentToFile(String content, File file) {
        // tryLock does not wait: if any reader or writer holds this path's lock, nothing is
        // written and false is returned.
        Lock wLock = getLock(file.getAbsolutePath()).writeLock();
        if (wLock.tryLock()) {
            FileOutputStream fOut = null;
            try {
                // Opening with append false truncates the file, so content replaces any previous
                // text.
                fOut = new FileOutputStream(file, false);
                fOut.write(content.getBytes("utf-8"));
            } catch (Exception e) {
                return false;
            } finally {
                if (fOut != null) {
                    closeQuietly(fOut);
                }
                // The lock is released only after the stream is closed, so a reader cannot open
                // the file between the write and the close.
                wLock.unlock();
            }
        } else {
            return false;
        }
        return true;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    /**
     * Blocks until no writer holds the path's lock, then joins lines without their terminators, so
     * a file holding "a\nb" reads back as "ab". Returns null when the file cannot be opened or
     * read.
     */
    public static String readContentFromFile(File file) {

        // 获得读锁
        Lock rLock = getLock(file.getAbsolutePath()).readLock();
        rLock.lock();
        FileInputStream fIn = null;
        InputStreamReader reader = null;
        BufferedReader bufReader = null;
        try {
            fIn = new FileInputStream(file);
            reader = new InputStreamReader(fIn, "utf-8");

            bufReader = new BufferedReader(reader);

            StringBuilder buffer = new StringBuilder();
            String line = "";
            while ((line = bufReader.readLine()) != null) {
                buffer.append(line);
            }
            return buffer.toString();
        } catch (IOException e) {
            // 文件不存在或读取失败
        } finally {
            // closeQuietly ignores nulls, so these calls also cover the case where opening failed
            // part way.
            closeQuietly(bufReader);
            closeQuietly(reader);
            closeQuietly(fIn);
            // 释放锁
            rLock.unlock();
        }
        return null;
    }

    public static String stringFromDate(Date date) {
        // A fresh formatter is built on each call, in the same pattern and UTC zone that
        // dateFromString parses.
        SimpleDateFormat mFormat = new SimpleDateFormat(DATE_FORMATE, Locale.CHINA);
        mFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String gmtDate = mFormat.format(date);
        return gmtDate;
    }

}
