/*
 * Builds and creates the app's folder tree under a root chosen by whether external storage is
 * mounted, and offers small file helpers plus a registry of listeners told when storage is mounted
 * or removed. init must run first because every getter built on getRootDirectory reads the stored
 * context, and each folder getter creates any missing levels before returning its path. Media
 * broadcasts reach ExternalStorageStateReceiver, which calls notifyChanged, which posts each live
 * weakly held listener's callback to a Handler. registerRecevier must precede
 * addExternalStorageStateListener, because the listener list exists only between registration and
 * unRegisterReceiver.
 */
package com.yy.huanju.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Handler;

import com.download.core.util.StoragePath;
import com.yy.sdk.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import sg.bigo.common.AppContext;

/**
 * <pre>
 * SD卡相关的辅助类
 * </pre>
 */
public final class StorageManager {
    /**
     * Folder names joined under getAppFolder; PACKAGE_MUSIC starts with a dot, which by Unix
     * convention hides the folder from plain directory listings.
     */
    public static final String PACKAGE_HUANJU = "huanju";
    public static final String PACKAGE_SOUND = "sound";
    public static final String PACKAGE_SHARE = "share";
    public static final String PACKAGE_RINGTONE = "ringtone";
    public static final String PACKAGE_THEME = "theme";
    public static final String PACKAGE_EMOTION = "emotion";
    public static final String PACKAGE_MUSIC = ".FMusic";
    public static final String PACKAGE_LOG = "log";
    public static final String PACKAGE_ALBUM = "album";
    public static final String PACKAGE_DOWNLOAD = "download";
    /**
     * Subfolder names used by the theme, emotion and video paths to keep downloaded archives apart
     * from their extracted contents.
     */
    public static final String ZIP = "zip";
    public static final String UNZIP = "unzip";
    public static final String VIDEO_SUFFIX = ".mp4";
    public static final String VIDEO_DIR = "video";
    public static final String VOICE_DIR = "voice"; // 语音目录
    public static final String VOICE_SUFFIX = ".amr"; // 语音文件的后缀
    public static final String PICTURE_DIR = "image"; // 图片目录
    public static final String PICTURE_SUFFIX = ".jpg"; // 图片的后缀
    /**
     * Shared by genUploadFileName and genDownloadFileNameByUrl, so generated names all start with
     * "msg_".
     */
    public static final String MESSAGE_PREFIX = "msg_"; // 文件前缀
    public static final String RECEIVED_PICTURE_DIR = "r_image";
    public static final String RECEIVED_PICTURE_THUMB_DIR = "r_image_thumb";
    public static final String RECEIVED_VOICE_DIR = "r_voice";
    public static final String RECEIVED_VIDEO_DIR = "r_video";
    private static final String TAG = "StorageManager";
    private static final String NOMUSIC_EXTENTION = ".nomusic";
    /**
     * An empty file with this name is created in the theme, per-uid music, emotion, album and
     * download folders; by Android convention the media scanner skips folders that hold one.
     */
    private static final String NOMEDIA_EXTENTION = ".nomedia";
    /**
     * Set only by init, always to the application context; getRootDirectory dereferences it, so
     * calling a folder getter before init throws NullPointerException.
     */
    private static Context sContext;
    /**
     * Receiver, listener list and handler are created together in registerRecevier; a non-null
     * receiver marks the registered state.
     */
    private static BroadcastReceiver mReceiver;
    /**
     * Null before registerRecevier and after unRegisterReceiver; in that state adding or removing
     * a listener does nothing.
     */
    private static List<WeakReference<ExternalStorageStateListener>> mListeners;
    private static Handler mUIHandler;

    /**
     * Returns whether a directory exists at the path after the attempt, not the result of mkdirs,
     * so an existing plain file at that path gives false.
     */
    public static boolean makeDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return (dir.exists() && dir.isDirectory());
    }

    /**
     * True only if a regular file exists afterwards; an IOException from createNewFile reaches the
     * caller.
     */
    public static boolean createFile(File file) throws IOException {
        if (!file.exists()) {
            file.createNewFile();
        }

        return (file.exists() && file.isFile());
    }

    /**
     * Removes regular files only; a directory at the path is left in place.
     */
    public static void deleteFile(File file) {
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    /**
     * Leaves an empty file at the path and returns whether it exists as a regular file.
     */
    public static boolean deleteAndCreateNewFile(File file) throws IOException {
        deleteFile(file);
        return createFile(file);
    }

    /**
     * Copies src over dest in 8 KB chunks, first truncating dest by deleting and recreating it;
     * returns false when dest cannot be opened or a read or write fails.
     */
    public static boolean copyFile(String src, String dest) {
        File fsrc = new File(src);
        if (!fsrc.exists() && !fsrc.isFile()) {
            return false;
        }
        File fdest = new File(dest);
        // A creation failure is ignored here; the existence check below decides whether copying
        // goes on.
        try {
            deleteAndCreateNewFile(fdest);
        } catch (IOException e) {
        }
        if (fdest.exists() || fdest.isFile()) {
            FileInputStream fis = null;
            FileOutputStream fos = null;
            try {
                fis = new FileInputStream(fsrc);
                fos = new FileOutputStream(fdest);

                byte[] buf = new byte[8192];
                int len = 0;
                while (true) {
                    // Each pass writes exactly the len bytes just read, so a short last read is
                    // not padded; -1 marks end of file.
                    len = fis.read(buf);
                    if (len == -1) {
                        break;
                    }
                    fos.write(buf, 0, len);
                }
            } catch (IOException e) {
                // The finally block below still closes both streams, but dest keeps whatever bytes
                // were written before the failure.
                return false;
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (Exception e) {
                }
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (Exception e) {
                }

            }

            return true;
        }

        return false;
    }

    /**
     * A zero-length file counts as absent, so a file that was created but never written reads as
     * missing.
     */
    public static boolean isFileExist(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.isFile() && file.length() > 0;
    }

    /**
     * Uses the parent of the internal files dir when nothing is mounted, otherwise the parent of
     * the app's external files dir; when getExternalFilesDir returns null it falls back to the
     * internal parent too.
     */
    public static String getRootDirectory() {
        if (!isSDCardExist() && sContext.getFilesDir() != null) {
            return sContext.getFilesDir().getParent();
        }

        final File externalFilesDir = sContext.getExternalFilesDir(null);
        return externalFilesDir == null ? sContext.getFilesDir().getParent() : externalFilesDir.getParent();
    }

    /**
     * SD卡不存在就放在/data/data /cache目录下
     *
     * @param context
     * @return
     */
    public static File getCacheDirectory(Context context) {
        // getExternalCacheDir can return null, which getMediaDirectory checks for.
        if (!isSDCardExist()) {
            return context.getCacheDir();
        }
        return context.getExternalCacheDir();
    }

    /**
     * 获取多媒体文件存放的cache目录
     *
     * @param context
     * @param mediaFolder
     * @return
     */
    public static File getMediaDirectory(Context context, String mediaFolder) {
        // Returns the cache subfolder, or null when there is no cache dir or the subfolder cannot
        // be made.
        File cacheDir = getCacheDirectory(context);
        if (cacheDir == null) {
            return null;
        }

        File foder = new File(cacheDir, mediaFolder);
        if (makeDir(foder)) {
            return foder;
        }

        return null;
    }

    public static String genUploadFileName(String ext) {
        // For ext ".jpg" at time 1500000000000 this yields "msg_1500000000000.jpg"; two calls in
        // the same millisecond give the same name.
        return MESSAGE_PREFIX + System.currentTimeMillis() + ext;
    }

    public static String genDownloadFileNameByUrl(String url, String ext) {
        // The name depends only on the url and ext, so downloading the same url twice maps to the
        // same file name.
        return MESSAGE_PREFIX + Utils.md5(url) + ext;
    }

    public static String innerCacheFolder(Context context) {
        return context.getCacheDir().getPath();
    }

    public static String innerFileFolder(Context context) {
        return context.getFilesDir().getPath();
    }

    public static boolean isSDCardExist() {
        boolean isExist = false;
        try {
            // Only MEDIA_MOUNTED counts, so read-only media reports false, as does any exception
            // while reading the state.
            isExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isExist;
    }


    public static String sdcardRoot() {
        // Music paths are built from this root, not from getRootDirectory.
        return StoragePath.filesPath(AppContext.getContext(), "").getFile().getPath();
    }

    /**
     * 环聊的环境要求
     *
     * @param context
     */
    public static void init(Context context) {
        // The application context is kept instead of the caller's context so a static field holds
        // no Activity; the three folders are then created at once.
        sContext = context.getApplicationContext();
        getAppFolder();
        getLogFolder();
        getAlbumFolder();
    }

    /**
     * 获取应用文件夹根目录
     *
     * @return
     */
    public static String getAppFolder() {
        // The returned path ends with a separator, so callers append names directly; most other
        // getters return File.getPath() without one and callers add File.separator.
        String path = getRootDirectory() + File.separator + PACKAGE_HUANJU + File.separator;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    public static String getLogFolder() {
        File folder = new File(getAppFolder() + PACKAGE_LOG + File.separator);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.getPath();
    }

    public static String getThemeZipFolder(String folder) {
        // Each theme getter calls the one above it, so every missing level from the theme folder
        // down is created; this gives theme/<folder>/zip.
        File file = new File(getThemeFolder(folder) + File.separator + ZIP + File.separator);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getPath();
    }

    public static String getThemeFolder(String folder) {
        File file = new File(getThemeFolder() + File.separator + folder + File.separator);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getPath();
    }

    public static String getThemeUnzipFolder(String folder, String name) {
        // For folder "12" and name "a" this gives <root>/huanju/theme/12/unzip/a.
        File file = new File(getThemeUnzipFolder(folder) + File.separator + name + File.separator);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getPath();
    }

    public static String getThemeUnzipFolder(String folder) {
        File file = new File(getThemeFolder(folder) + File.separator + UNZIP + File.separator);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getPath();
    }

    public static String getThemeFolder() {
        File file = new File(getAppFolder() + PACKAGE_THEME + File.separator);
        if (!file.exists()) {
            file.mkdirs();
        }
        try {
            // createNewFile returns false without throwing when the marker already exists, so
            // repeated calls leave it as it is.
            new File(file, NOMEDIA_EXTENTION).createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getPath();
    }

    /**
     * 获取音乐文件保存路径
     */
    public static String getMusicFolder() {
        // Sits under sdcardRoot()/download/.FMusic, outside the huanju tree.
        File file = new File(sdcardRoot() + File.separator + PACKAGE_DOWNLOAD + File.separator + PACKAGE_MUSIC + File.separator);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getPath();
    }

    public static String getMusicFolder(long uid) {
        String parentPath = getMusicFolder();
        // Keeps the low 32 bits as an unsigned number, so a uid of -1 gives the folder name
        // "4294967295".
        String childName = "" + (uid & 0xffffffffL);
        File child = new File(parentPath, childName);
        if (!child.exists()) {
            child.mkdirs();
        }
        try {
            new File(child, NOMEDIA_EXTENTION).createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return child.getPath();
    }

    public static String getEmotionZipFolder(String folder) {
        File file = new File(getEmotionFolder(folder) + File.separator + ZIP + File.separator);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getPath();
    }

    /**
     * 获取表情素材的目录
     *
     * @param folder 按id区分
     * @return
     */
    public static String getEmotionFolder(String folder) {
        // Same layout as the theme folders: emotion/<folder>, with zip and unzip below it.
        File file = new File(getEmotionFolder() + File.separator + folder + File.separator);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getPath();
    }

    public static String getEmotionUnzipFolder(String folder, String name) {
        File file = new File(getEmotionUnzipFolder(folder) + File.separator + name + File.separator);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getPath();
    }

    public static String getEmotionUnzipFolder(String folder) {
        File file = new File(getEmotionFolder(folder) + File.separator + UNZIP + File.separator);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getPath();
    }

    public static String getEmotionFolder() {
        File file = new File(getAppFolder() + PACKAGE_EMOTION + File.separator);
        if (!file.exists()) {
            file.mkdirs();
        }
        try {
            new File(file, NOMEDIA_EXTENTION).createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getPath();
    }

    public final File getEmotionFile(Context context, String result) {
        File image;

        String state = Environment.getExternalStorageState();
        // Reads the mount state directly, and only builds the File; no folder or file is created
        // when the cache branch is taken.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            image = new File(getEmotionFolder(), result);
        } else {
            image = new File(StorageManager.innerCacheFolder(context), result);
        }
        return image;
    }

    public static boolean isSvgaSerializeFileExists(Context context, String id) {
        // Looks in the internal cache whatever the external storage state, and only checks that
        // cache/<id>/movie.dat exists.
        File dir = new File(context.getCacheDir().getAbsolutePath() + File.separator + id + File.separator);
        if (new File(dir, "movie.dat").exists()) {
            return true;
        }
        return false;
    }

    public static String getAlbumFolder() {
        File file = new File(getAppFolder() + PACKAGE_ALBUM + File.separator);
        if (!file.exists()) {
            file.mkdirs();
        }
        try {
            new File(file, NOMEDIA_EXTENTION).createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getPath();
    }

    public static String getDownloadFolder(int type) {
        // One subfolder per type number, e.g. type 3 gives download/3.
        File file = new File(getDownloadFolder() + File.separator + type + File.separator);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getPath();
    }

    public static String getDownloadFolder() {
        File file = new File(getAppFolder() + PACKAGE_DOWNLOAD + File.separator);
        if (!file.exists()) {
            file.mkdirs();
        }
        try {
            new File(file, NOMEDIA_EXTENTION).createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getPath();
    }

    /**
     * 音效路径
     */
    public static String getSoundFolder() {
        // These three only build paths ending in a separator and create nothing.
        return getAppFolder() + PACKAGE_SOUND + File.separator;
    }

    public static String getShareFolder() {
        return getAppFolder() + PACKAGE_SHARE + File.separator;
    }


    public static String getRingtoneFolder() {
        return getAppFolder() + PACKAGE_RINGTONE + File.separator;
    }

    /**
     * cache/video
     *
     * @return
     */
    public static String getVideoFolder() {
        // Under the internal cache and not created here; getZipVideoPath and getUnZipVideoPath add
        // zip and unzip below it.
        return AppContext.getContext().getCacheDir().getAbsolutePath() + File.separator + VIDEO_DIR;
    }

    public static String getZipVideoPath() {
        return getVideoFolder() + File.separator + ZIP;
    }

    public static String getUnZipVideoPath() {
        return getVideoFolder() + File.separator + UNZIP;
    }

    /**
     * Extensions without a leading dot, unlike PICTURE_SUFFIX.
     */
    public interface IMG_EXT {
        String JPG = "jpg";
        String PNG = "png";
    }

    public interface ExternalStorageStateListener {
        /**
         * Called on the thread of the handler made in registerRecevier, with the value of
         * isSDCardExist at the time of the broadcast.
         */
        void onExternalStorageStateChanged(boolean isExternalStorageAvailable);
    }

    public static void registerRecevier(Context context) {
        // A second call while registered returns at once and keeps the existing listeners.
        if (mReceiver != null) {
            return;
        }
        mReceiver = new ExternalStorageStateReceiver();
        IntentFilter iFilter = new IntentFilter();
        iFilter.setPriority(Integer.MAX_VALUE);
        iFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        iFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        iFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        iFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        // Media broadcasts carry a file: data URI, so without this scheme the filter would match
        // none of them.
        iFilter.addDataScheme("file");
        context.registerReceiver(mReceiver, iFilter);
        // A fresh list per registration, so listeners from an earlier registration are not carried
        // over.
        mListeners = new ArrayList<WeakReference<ExternalStorageStateListener>>();
        // Handler() binds to the Looper of the calling thread, so callbacks run on whichever
        // thread called this method.
        mUIHandler = new Handler();
    }

    public static void unRegisterReceiver(Context context) {
        if (mReceiver == null) {
            return;
        }

        context.unregisterReceiver(mReceiver);
        mReceiver = null;

        // Clears every weak reference and drops the list; the handler is kept.
        for (WeakReference<ExternalStorageStateListener> l : mListeners) {
            l.clear();
        }
        mListeners.clear();
        mListeners = null;
    }

    public static void addExternalStorageStateListener(ExternalStorageStateListener cb) {
        if (cb == null || mListeners == null) {
            return;
        }

        synchronized (mListeners) {
            // Duplicates are found by equals against live referents only; because references are
            // weak, the caller must keep its own strong reference or the listener may be collected
            // and then skipped.
            for (WeakReference<ExternalStorageStateListener> w : mListeners) {
                if (cb.equals(w.get())) {
                    return;
                }
            }
            WeakReference<ExternalStorageStateListener> ref = new WeakReference<ExternalStorageStateListener>(cb);
            mListeners.add(ref);
        }
    }

    public static void removeExternalStorageStateListener(ExternalStorageStateListener cb) {
        if (cb == null || mListeners == null) {
            return;
        }

        synchronized (mListeners) {
            // Removes only the first match; entries whose listener was collected stay in the list
            // and are skipped when notifying.
            for (Iterator<WeakReference<ExternalStorageStateListener>> iter = mListeners.iterator(); iter.hasNext(); ) {
                WeakReference<ExternalStorageStateListener> w = iter.next();
                if (cb.equals(w.get())) {
                    w.clear();
                    iter.remove();
                    break;
                }
            }
        }
    }

    private static void notifyChanged(final boolean isExternalStorageAvailable) {
        synchronized (mListeners) {
            for (WeakReference<ExternalStorageStateListener> w : mListeners) {
                final ExternalStorageStateListener cb = w.get();
                if (cb == null) {
                    continue;
                }
                // Each callback is posted rather than called, so it runs on the handler's thread
                // after the lock is released and outside onReceive.
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onExternalStorageStateChanged(isExternalStorageAvailable);
                    }
                });
            }
        }
    }

    public static boolean isExternalStorageExists() {
        // Same test as isSDCardExist, but an exception here reaches the caller.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static final class ExternalStorageStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String extState = Environment.getExternalStorageState();
            final String action = intent.getAction();
            // Notifies only when the state read now is mounted or unmounted; an
            // ACTION_MEDIA_REMOVED that arrives while the state reads removed produces no
            // callback.
            if ((Intent.ACTION_MEDIA_MOUNTED.equals(action)
                    || Intent.ACTION_MEDIA_UNMOUNTED.equals(action)
                    || Intent.ACTION_MEDIA_REMOVED.equals(action)
                    || Intent.ACTION_MEDIA_BAD_REMOVAL.equals(action))
                    && (Environment.MEDIA_MOUNTED.equals(extState) || Environment.MEDIA_UNMOUNTED.equals(extState))) {
                notifyChanged(isSDCardExist());
            }
        }
    }


    /**
     * 判断 SD Card 是否可移动
     *
     * @param context
     * @return
     */
    public static boolean isSDCardRemovable(Context context) {
        // Calls the hidden getVolumeList and StorageVolume.isRemovable through reflection and
        // returns true if any volume is removable.
        android.os.storage.StorageManager mStorageManager = (android.os.storage.StorageManager) (context.
                getSystemService(Context.STORAGE_SERVICE));
        Method getVolumeList;
        try {
            getVolumeList = mStorageManager.getClass().getMethod("getVolumeList");
            Method isRemovable = Class.forName("android.os.storage.StorageVolume").getMethod("isRemovable");
            Object result = getVolumeList.invoke(mStorageManager);
            int length = Array.getLength(result);
            ArrayList<Object> infos = new ArrayList<Object>();
            for (int i = 0; i < length; i++) {
                // Every volume's flag is collected before the loop below scans them for a true
                // value.
                infos.add(((Boolean)isRemovable.invoke(Array.get(result, i))).booleanValue());
            }
            for (int i = 0; i < infos.size(); i++) {
                if ((Boolean) infos.get(i)) {
                    return true;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return false;
    }
}
