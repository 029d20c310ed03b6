/*
 * File helpers for Java object serialization, recursive delete, directory setup, and copying
 * streams or assets to disk. Every stream is opened here and closed in a finally block through
 * closeQuietly. The public methods mostly report failure as false, null or "" after logging;
 * copyMaterialAsset is the exception and throws. saveStream and getGifFile work together:
 * getGifFile names the cache file, and saveStream fills it through a temporary file.
 */
package com.drarario.daily.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public final class FileUtil {
    private static final String TAG = "FileUtil2";
    private static final String GIF_DIR = "gif";
    /**
     * 8 KiB chunk size used by copy for every stream-to-stream transfer.
     */
    private static final int BUFFER_SIZE = 8 * 1024;

    private FileUtil() {
    }

    /**
     * 序列化对象到文件，父目录不存在时先创建。
     *
     * @param append true 时追加写入，否则覆盖
     */
    public static boolean writeObject(String path, Object obj, boolean append) {
        if (path == null) {
            return false;
        }
        return writeObject(new File(path), obj, append);
    }

    public static boolean writeObject(File file, Object obj, boolean append) {
        if (file == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The result is not checked. If the directory cannot be made, the FileOutputStream
            // below fails and the method returns false.
            createDirectory(parent);
        }
        ObjectOutputStream oos = null;
        try {
            // With append false an existing file is truncated, so the file holds exactly this one
            // object.
            oos = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file, append)));
            oos.writeObject(obj);
            oos.flush();
            return true;
        } catch (Exception e) {
            Logger.exception(TAG, "writeObject " + file, e);
            return false;
        } finally {
            closeQuietly(oos);
        }
    }

    /**
     * 从文件反序列化对象，文件不存在或读取失败返回 null。
     */
    public static Object readObject(String path) {
        if (path == null) {
            return null;
        }
        return readObject(new File(path));
    }

    public static Object readObject(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
            // Reads only the first serialized object in the file. A missing class or a corrupt
            // file ends in the catch block and returns null.
            return ois.readObject();
        } catch (Exception e) {
            Logger.exception(TAG, "readObject " + file, e);
            return null;
        } finally {
            closeQuietly(ois);
        }
    }

    /**
     * 删除文件；是目录时连同其内容一起删除。
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        return deleteFile(new File(path));
    }

    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // Children are removed first because File.delete fails on a non-empty directory. Only the
        // result of deleting the top-level entry is returned.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    public static boolean createDirectory(File dir) {
        if (dir == null) {
            return false;
        }
        // An existing path counts as success only if it is a directory. An existing plain file
        // with that name gives false.
        return dir.exists() ? dir.isDirectory() : dir.mkdirs();
    }

    /**
     * 确保目录存在，并放入 .nomedia 让相册不扫描其中的素材文件。
     */
    public static boolean prepareDirectory(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        if (!createDirectory(dir)) {
            return false;
        }
        File noMedia = new File(dir, ".nomedia");
        if (!noMedia.exists()) {
            try {
                // A failure here is only logged. The method still returns true because the
                // directory itself exists.
                noMedia.createNewFile();
            } catch (IOException e) {
                Logger.exception(TAG, e);
            }
        }
        return true;
    }

    public static boolean rename(String from, String to) {
        if (from == null || to == null) {
            return false;
        }
        File src = new File(from);
        return src.exists() && src.renameTo(new File(to));
    }

    /**
     * 以 md5 为文件名的 gif 缓存文件（可能尚不存在）。
     */
    public static File getGifFile(Context context, String md5) {
        if (context == null || md5 == null) {
            return null;
        }
        // Prefers the external cache and falls back to internal cache when external storage is
        // unavailable. Example: md5 "abc" becomes <cache>/gif/abc.gif.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return new File(new File(dir, GIF_DIR), md5 + ".gif");
    }

    /**
     * 把流写入 gif 缓存文件，返回文件路径；失败返回空串。
     */
    public static String saveStream(Context context, InputStream inputStream, String md5) {
        File file = getGifFile(context, md5);
        if (file == null || inputStream == null) {
            return "";
        }
        createDirectory(file.getParentFile());
        // Data goes to "<name>.gif.tmp" first and is renamed at the end, so the final name never
        // points at a half-written file.
        File tmp = new File(file.getAbsolutePath() + ".tmp");
        OutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(tmp));
            copy(inputStream, os);
            os.flush();
        } catch (IOException e) {
            Logger.exception(TAG, e);
            // Closed here so the temp file can be deleted; the second close in finally is then a
            // no-op failure that closeQuietly ignores.
            closeQuietly(os);
            tmp.delete();
            return "";
        } finally {
            closeQuietly(os);
            // The caller's input stream is closed on every path, so it cannot be reused after this
            // call.
            closeQuietly(inputStream);
        }
        // An older copy is removed so the rename below can take its place.
        if (file.exists()) {
            file.delete();
        }
        // If the rename fails, the temp file is removed and "" is returned, the same as a write
        // failure.
        if (!tmp.renameTo(file)) {
            tmp.delete();
            return "";
        }
        return file.getAbsolutePath();
    }

    /**
     * 把 assets 中的素材文件复制到目标目录。
     */
    public static boolean copyMaterialAsset(Context context, String assetPath, String targetDir,
                                            String fileName) throws IOException {
        // Unlike the other helpers, there is no null check, and IO errors propagate to the caller;
        // an existing target file is overwritten.
        AssetManager am = context.getAssets();
        File dir = new File(targetDir);
        createDirectory(dir);
        InputStream is = null;
        OutputStream os = null;
        try {
            is = am.open(assetPath);
            os = new BufferedOutputStream(new FileOutputStream(new File(dir, fileName)));
            copy(is, os);
            os.flush();
            return true;
        } finally {
            closeQuietly(is);
            closeQuietly(os);
        }
    }

    private static void copy(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int len;
        // read returns -1 only at end of stream. Each pass writes exactly the len bytes just read.
        while ((len = is.read(buffer)) != -1) {
            os.write(buffer, 0, len);
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
