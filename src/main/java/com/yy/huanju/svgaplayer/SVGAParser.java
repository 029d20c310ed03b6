/*
 * Turns an SVGA URL into an SVGAVideoEntity through three levels: the SVGACacheCompat memory
 * cache, a folder under the app cache dir named by the URL's MD5, and a network download. A
 * downloaded zip is unpacked into a sibling ".tmp" folder and renamed into place only if it
 * contains movie.spec. The first load parses the spec JSON and writes a binary movie.dat, which
 * later loads unmarshall instead. The async parse runs on a shared three-thread pool and posts to
 * the main thread, while the synchronous overloads return null on failure.
 */
package com.yy.huanju.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yy.huanju.util.Log;

import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 下载并解析 SVGA（zip 包：movie.spec JSON 加图片）。解压到 cacheDir/&lt;cacheKey&gt;/，解析结果序列化为 movie.dat，
 * 之后直接从 movie.dat 与图片文件恢复。
 */
public class SVGAParser {

    private static final String TAG = "SVGAParser";
    private static final String MOVIE_SPEC = "movie.spec";
    private static final String MOVIE_DAT = "movie.dat";
    private static final int CONNECT_TIMEOUT = 20000;
    private static final int READ_TIMEOUT = 30000;

    /**
     * At most three parses run at once across all parser instances; further requests wait in the
     * queue.
     */
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3);
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Context mContext;

    public SVGAParser(Context context) {
        // The application context is kept so the parser holds no Activity. The given context is
        // used if that is null.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * 地址对应的缓存目录名（地址的 MD5）。
     */
    public String cacheKey(URL url) {
        return cacheKey(url.toString());
    }

    /**
     * Produces 32 lowercase hex digits, two per digest byte; %02x pads, so byte 0x0a becomes "0a".
     * If MD5 or UTF-8 is unavailable, the hex of hashCode is used instead, which names a different
     * folder for the same URL.
     */
    private static String cacheKey(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            return Integer.toHexString(str.hashCode());
        }
    }

    private File cacheDir(String key) {
        return new File(mContext.getCacheDir(), key);
    }

    /**
     * 该地址的动画是否已下载解压到缓存。
     */
    public boolean isExist(String url) {
        File dir = cacheDir(cacheKey(url));
        // Either file counts. A folder holding only images does not.
        return new File(dir, MOVIE_DAT).isFile() || new File(dir, MOVIE_SPEC).isFile();
    }

    /**
     * 后台解析，结果在主线程回调。
     */
    public void parse(final URL url, final ParseCompletion callback) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The async path always goes through the memory cache.
                final SVGAVideoEntity entity = parse(url, true);
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback is checked only here, so the parse and caching still
                        // happen without one.
                        if (callback == null) {
                            return;
                        }
                        if (entity != null) {
                            callback.onComplete(entity);
                        } else {
                            callback.onError();
                        }
                    }
                });
            }
        });
    }

    /**
     * 同步解析（需在后台线程调用）。useMemoryCache 为 true 时先查并写入内存缓存。失败返回 null。
     */
    public SVGAVideoEntity parse(URL url, boolean useMemoryCache) {
        String key = cacheKey(url);
        if (useMemoryCache) {
            SVGAVideoEntity cached = SVGACacheCompat.Companion.getInstance().getCache(key);
            if (cached != null) {
                return cached;
            }
        }
        File dir = cacheDir(key);
        SVGAVideoEntity entity;
        // intern gives one lock object per key string. Two threads with the same URL therefore
        // never download into the same folder at once, and the second finds the first one's files.
        // Different URLs do not block each other.
        synchronized (key.intern()) {
            entity = loadFromCache(dir);
            if (entity == null) {
                // A failed download returns null and caches nothing.
                if (!download(url, dir)) {
                    return null;
                }
                // The fresh folder holds only movie.spec, so this load parses the JSON and writes
                // movie.dat.
                entity = loadFromCache(dir);
            }
        }
        if (entity != null && useMemoryCache) {
            SVGACacheCompat.Companion.getInstance().putCache(key, entity);
        }
        return entity;
    }

    /**
     * 同步解析字符串地址。
     */
    public SVGAVideoEntity parse(String url, boolean useMemoryCache) {
        // A malformed string throws MalformedURLException, a subclass of IOException, so it is
        // logged and null is returned.
        try {
            return parse(new URL(url), useMemoryCache);
        } catch (IOException e) {
            Log.e(TAG, "invalid url: " + url, e);
            return null;
        }
    }

    private SVGAVideoEntity loadFromCache(File dir) {
        File dat = new File(dir, MOVIE_DAT);
        if (dat.isFile()) {
            try {
                byte[] bytes = readFully(new FileInputStream(dat));
                SVGAVideoEntity entity = new SVGAVideoEntity();
                entity.unmarshall(ByteBuffer.wrap(bytes));
                entity.loadImages(dir);
                return entity;
            } catch (Exception e) {
                Log.w(TAG, "movie.dat broken, reparse: " + e.getMessage());
                dat.delete();
            }
        }
        File spec = new File(dir, MOVIE_SPEC);
        if (!spec.isFile()) {
            return null;
        }
        try {
            byte[] bytes = readFully(new FileInputStream(spec));
            SVGAVideoEntity entity = new SVGAVideoEntity(new JSONObject(new String(bytes, "UTF-8")), dir);
            // A failed movie.dat write does not fail the load; the parsed entity is still
            // returned.
            writeDat(entity, dat);
            return entity;
        } catch (Exception e) {
            Log.e(TAG, "parse movie.spec failed", e);
            return null;
        }
    }

    private static void writeDat(SVGAVideoEntity entity, File dat) {
        OutputStream os = null;
        try {
            // Only the bytes marshall actually wrote, up to position, reach the file. Any failure,
            // including marshall overrunning a buffer sized by size(), deletes movie.dat so later
            // loads fall back to movie.spec.
            ByteBuffer buffer = ByteBuffer.allocate(entity.size());
            entity.marshall(buffer);
            os = new FileOutputStream(dat);
            os.write(buffer.array(), 0, buffer.position());
        } catch (Exception e) {
            Log.w(TAG, "write movie.dat failed: " + e.getMessage());
            dat.delete();
        } finally {
            closeQuietly(os);
        }
    }

    /**
     * 下载 zip 并解压到 dir；只接受目录内的相对路径。
     */
    private boolean download(URL url, File dir) {
        HttpURLConnection conn = null;
        ZipInputStream zis = null;
        // Unpacking into a sibling folder leaves the live cache folder untouched until the new one
        // is complete.
        File tmpDir = new File(dir.getAbsolutePath() + ".tmp");
        try {
            // Clears leftovers from an earlier run that stopped partway.
            deleteRecursively(tmpDir);
            if (!tmpDir.mkdirs() && !tmpDir.isDirectory()) {
                return false;
            }
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            // Only HTTP 200 is accepted; any other status fails the download.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "download failed, code=" + conn.getResponseCode() + ", url=" + url);
                return false;
            }
            zis = new ZipInputStream(new BufferedInputStream(conn.getInputStream()));
            // The trailing separator stops a sibling such as "abc.tmp2/x" from passing a prefix
            // check meant for "abc.tmp".
            String canonicalDir = tmpDir.getCanonicalPath() + File.separator;
            ZipEntry entry;
            byte[] buf = new byte[8192];
            while ((entry = zis.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    continue;
                }
                File out = new File(tmpDir, entry.getName());
                // Entries such as "../x" resolve outside the temp folder and are skipped instead
                // of written.
                if (!out.getCanonicalPath().startsWith(canonicalDir)) {
                    Log.w(TAG, "skip zip entry outside dir: " + entry.getName());
                    continue;
                }
                File parent = out.getParentFile();
                // Nested entries need their parent folders created first.
                if (parent != null && !parent.isDirectory()) {
                    parent.mkdirs();
                }
                OutputStream os = new FileOutputStream(out);
                try {
                    int len;
                    while ((len = zis.read(buf)) > 0) {
                        os.write(buf, 0, len);
                    }
                } finally {
                    closeQuietly(os);
                }
            }
            // A zip without movie.spec fails here, and any existing cache folder is kept.
            if (!new File(tmpDir, MOVIE_SPEC).isFile()) {
                Log.w(TAG, "no movie.spec in " + url);
                return false;
            }
            // The old folder is removed so the rename can succeed. If renameTo fails, the download
            // reports false.
            deleteRecursively(dir);
            return tmpDir.renameTo(dir);
        } catch (IOException e) {
            Log.e(TAG, "download failed: " + url, e);
            return false;
        } finally {
            closeQuietly(zis);
            if (conn != null) {
                conn.disconnect();
            }
            // The temp folder is always removed. After a successful rename it no longer exists, so
            // this does nothing.
            deleteRecursively(tmpDir);
        }
    }

    /**
     * Reads the stream to its end and closes it, even when reading fails.
     */
    private static byte[] readFully(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) {
                bos.write(buf, 0, len);
            }
            return bos.toByteArray();
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Children are deleted before their folder, because File.delete fails on a non-empty folder.
     * Delete results are not checked.
     */
    private static void deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * Close errors are swallowed, so cleanup in finally blocks cannot replace the original result
     * or exception.
     */
    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
