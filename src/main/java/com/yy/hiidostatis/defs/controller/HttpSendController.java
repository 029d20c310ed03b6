/*
 * Delivers report content through an IStatisHttpUtil on the shared ThreadPool and keeps
 * undelivered content as files in a cache directory. Each send task first replays cached files,
 * then tries the new content, and on failure caches it with an absolute expiry second at the start
 * of the file name. Cache reads and writes are synchronized on the controller, because the pool
 * has two threads and two tasks could otherwise trim or replay the directory at the same time.
 */
package com.yy.hiidostatis.defs.controller;

import com.yy.hiidostatis.inner.util.ThreadPool;
import com.yy.hiidostatis.inner.util.Util;
import com.yy.hiidostatis.inner.util.http.IStatisHttpUtil;
import com.yy.hiidostatis.inner.util.log.L;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * 在后台发送统计内容：每条内容最多尝试 retryCount + 1 次，仍失败则写入缓存目录，
 * 下一次发送时先补发未过期的缓存。缓存最多 maxCacheCount 条，超出时丢弃最旧的。
 */
public class HttpSendController {
    private static final String SUFFIX = ".cache";

    private final IStatisHttpUtil mHttpUtil;
    private final File mCacheDir;
    private final int mMaxCacheCount;
    private final int mRetryCount;

    public HttpSendController(IStatisHttpUtil httpUtil, File cacheDir, int maxCacheCount, int retryCount) {
        mHttpUtil = httpUtil;
        mCacheDir = cacheDir;
        mMaxCacheCount = maxCacheCount;
        mRetryCount = retryCount;
    }

    /**
     * @param expireSec 内容的有效期（秒），超过后缓存的内容不再补发
     */
    public void send(final String content, final long expireSec) {
        ThreadPool.getPool().execute(new Runnable() {
            @Override
            public void run() {
                // Replaying first lets older content go out before the new one once the network is
                // back.
                resendCached();
                if (!trySend(content)) {
                    // The lifetime is turned into an absolute second: now 1000 with expireSec 60
                    // stores the file as "1060_<nanos>.cache".
                    saveToCache(content, Util.wallTimeSec() + expireSec);
                }
            }
        });
    }

    private boolean trySend(String content) {
        // Runs mRetryCount + 1 attempts back to back with no pause, so a retry count of 2 sends up
        // to 3 times.
        for (int i = 0; i <= mRetryCount; i++) {
            if (mHttpUtil.sendSync(content)) {
                return true;
            }
        }
        return false;
    }

    private synchronized void resendCached() {
        File[] files = cachedFiles();
        long now = Util.wallTimeSec();
        for (File f : files) {
            long expire = expireOf(f);
            // Expired files are dropped unsent. A name whose expiry can't be parsed reads as 0 and
            // is dropped here as well.
            if (expire < now) {
                f.delete();
                continue;
            }
            String content = read(f);
            // A file that can't be read is deleted rather than retried. The first failed send
            // stops the replay, so the remaining files wait for a later send.
            if (content == null || mHttpUtil.sendSync(content)) {
                f.delete();
            } else {
                // 网络仍不可用，留待下次
                return;
            }
        }
    }

    private synchronized void saveToCache(String content, long expireAtSec) {
        // Without a usable directory the content is dropped without a log.
        if (mCacheDir == null || (!mCacheDir.exists() && !mCacheDir.mkdirs())) {
            return;
        }
        File[] files = cachedFiles();
        // Deletes from the front of the sorted list until one slot is free for the new file. With
        // mMaxCacheCount 3 and 5 files, indexes 0 to 2 go and 2 remain, so 3 exist after the
        // write.
        for (int i = 0; i <= files.length - mMaxCacheCount; i++) {
            files[i].delete();
        }
        // The nanoTime suffix keeps names distinct when two contents share an expiry second.
        File f = new File(mCacheDir, expireAtSec + "_" + System.nanoTime() + SUFFIX);
        OutputStream out = null;
        try {
            out = new FileOutputStream(f);
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            L.error(this, "cache failed: " + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    /** 按文件名（过期时间在前）排序的缓存文件 */
    private File[] cachedFiles() {
        // listFiles gives null for a missing or unreadable directory; that becomes an empty array,
        // so callers can loop without a check.
        File[] files = mCacheDir == null ? null : mCacheDir.listFiles();
        if (files == null) {
            return new File[0];
        }
        java.util.List<File> list = new java.util.ArrayList<>();
        for (File f : files) {
            if (f.getName().endsWith(SUFFIX)) {
                list.add(f);
            }
        }
        File[] result = list.toArray(new File[0]);
        // Sorting compares path text, and both the trim in saveToCache and the replay in
        // resendCached start from the front of this order.
        Arrays.sort(result);
        return result;
    }

    private static long expireOf(File f) {
        String name = f.getName();
        int idx = name.indexOf('_');
        try {
            return idx > 0 ? Long.parseLong(name.substring(0, idx)) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String read(File f) {
        InputStream in = null;
        try {
            in = new FileInputStream(f);
            byte[] buf = new byte[(int) f.length()];
            int off = 0;
            int n;
            // Loops until the buffer is full or the stream ends, since one read call may return
            // fewer bytes than asked for.
            while (off < buf.length && (n = in.read(buf, off, buf.length - off)) > 0) {
                off += n;
            }
            return new String(buf, 0, off, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }
}
