package com.download.core.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * 表示存储路径中的某个路径。
 * 缓存在[内部/外部]的缓存目录下，文件存储在[内部/外部]存储目录下。
 */
public final class StoragePath {

    /** 对应的的文件路径 */
    public File file;

    /**
     * 根据所传入的子路径来构建一个存储路径
     * 
     * @param root 根目录，不存在时会尝试创建
     * @param subPaths 若干个子路径；不能为{@code null}或者空
     * @throws IllegalArgumentException 如果root为{@code null}，或者subPaths为空
     */
    private StoragePath(File root, String... subPaths) {
        if (root == null) {
            throw new IllegalArgumentException("root file is null");
        }
        // A null subPaths array fails here with NullPointerException, not
        // IllegalArgumentException.
        if (subPaths.length == 0) {
            throw new IllegalArgumentException("can not build path with empty path argus");
        }

        // path = "rootPath/sub1/sub2/.../subN"
        StringBuilder absolutePath = new StringBuilder(root.getAbsolutePath());

        // 去掉尾部的文件分隔符
        if (absolutePath.charAt(absolutePath.length() - 1) == File.separatorChar) {
            absolutePath.deleteCharAt(absolutePath.length() - 1);
        }
        // 加上子路径
        for (String part : subPaths) {
            // Example: root "/data/files/" with "a", "b" gives "/data/files/a/b".
            absolutePath.append(File.separator).append(part);
        }

        // Only the root is created, never the sub directories. If root cannot be created, file
        // stays null and getFile() returns null.
        if (root.exists() || root.mkdirs()) {
            file = new File(absolutePath.toString());
        }
    }

    /**
     * 对应的文件路径
     */
    public File getFile() {
        return file;
    }

    @Override
    public String toString() {
        return new StringBuilder("path={").append(file != null ? file.toString() : "null").append("}").toString();
    }

    /**
     * 在/data/data/... 增加 子路径
     */
    private static StoragePath internalFilesPath(Context context, String... subPaths) {
        return new StoragePath(context.getFilesDir(), subPaths);
    }

    /**
     * 在/data/data/cache/... 增加 子路径
     */
    private static StoragePath internalCachePath(Context context, String... subPaths) {
        return new StoragePath(context.getCacheDir(), subPaths);
    }

    /**
     * 如果外部存储是可读写的，路径在根据判断如果存在返回外部路径，否则为内部路径
     * 
     * @param context
     * @param subPaths 子路径
     * @return
     */
    public static StoragePath filesPath(Context context, String... subPaths) {
        // Falls back to the internal files dir when external storage is not mounted read-write or
        // getExternalFilesDir returns null.
        if (isExternalStorageReady()) {
            File externalFilesDir = context.getExternalFilesDir(null);
            if (externalFilesDir != null) {
                return new StoragePath(externalFilesDir, subPaths);
            }
        }
        return internalFilesPath(context, subPaths);
    }

    /**
     * 如果外部存储是可读写的，路径在外部存储增加subPaths，否则为内部路径
     * 
     * @param context
     * @param subPaths
     * @return
     */
    private static StoragePath cachePath(Context context, String... subPaths) {
        if (isExternalStorageReady()) {
            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir != null) {
                return new StoragePath(externalCacheDir, subPaths);
            }
        }
        // Same fallback as filesPath, using the cache directories.
        return new StoragePath(context.getCacheDir(), subPaths);
    }

    /**
     * 外部存储是否可以使用了
     * 
     * @return <ul>
     *         <li>{@code true} if(isExternalStorageReadable() && isExternalStorageMounted())</li>
     *         <li>{@code false} otherwise.</li>
     *         </ul>
     */
    public static boolean isExternalStorageReady() {
        // isExternalStorageReadable also accepts read-only mounts, but isExternalStorageMounted
        // requires MEDIA_MOUNTED, so a read-only volume gives false.
        return isExternalStorageReadable() && isExternalStorageMounted();
    }

    /**
     * Checks if external storage is available (can be read and write).
     * 
     * @return <ul>
     *         <li>{@code true} if external storage available.</li>
     *         <li>{@code false} otherwise.</li>
     *         </ul>
     */
    private static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Checks if external storage is available to at least read.
     * 
     * @return <ul>
     *         <li>{@code true} if external storage available.</li>
     *         <li>{@code false} otherwise.</li>
     *         </ul>
     */
    private static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    /**
     * 构造一个pathBuilder类对象
     */
    public final static class Builder {

        /** Sub names, maybe empty */
        private List<String> subPaths = new LinkedList<String>();
        /** Root path */
        private File root;

        private Builder(File root) {
            this.root = root;
        }

        /** Start building path from internal files directory */
        private static Builder inFilesDir(Context context) {
            return new Builder(context.getFilesDir());
        }

        /** Start building path from internal cache directory */
        private static Builder inCacheDir(Context context) {
            return new Builder(context.getCacheDir());
        }

        /**
         * Start building path from external files directory, if external storage is ready. Or start building path from internal files directory.
         */
        private static Builder inExternalFilesDir(Context context) {
            if (isExternalStorageReady()) {
                // Unlike filesPath, no null check: if getExternalFilesDir returns null, build()
                // throws IllegalArgumentException from the constructor.
                return new Builder(context.getExternalFilesDir(null));
            } else {
                return new Builder(context.getFilesDir());
            }
        }

        /**
         * Start building path from external cache directory, if external storage is ready. Or start building path from internal cache directory
         */
        private static Builder inExternalCacheDir(Context context) {
            if (isExternalStorageReady()) {
                return new Builder(context.getExternalCacheDir());
            } else {
                return new Builder(context.getCacheDir());
            }
        }

        /** Add a sub path to the whole path */
        private Builder addSubPath(String subPath) {
            subPaths.add(subPath);
            return this;
        }

        /** Build it! Make sure you have added at least one sub path before build it! */
        private StoragePath build() {
            // Fails before the constructor's own check, with a message naming the builder case.
            if (subPaths.isEmpty()) {
                throw new IllegalArgumentException("can not build path without subPaths");
            }
            String[] path = new String[subPaths.size()];
            // The array keeps the order in which addSubPath was called.
            subPaths.toArray(path);
            return new StoragePath(root, path);
        }
    }
}
