/*
 * Builds one fixed set of directory paths under the app's files root when the class is first
 * loaded, logs them, and hands them out as File objects or raw strings. The static initializer
 * runs once, on first use of any member, so AppContextHolder.appContext and
 * AppContext.getContext() must already be set by then; an exception there becomes an
 * ExceptionInInitializerError and leaves the class unusable. Most File getters pass through
 * ensureDirectory, which creates the folder on demand before returning it. getPicturesDir and
 * getOfflineThumbDir return the File without touching disk, and the String getters only return
 * paths.
 */
package com.drarario.daily.logic.camera;

import android.os.Environment;

import com.download.core.util.StoragePath;
import com.drarario.daily.AppContextHolder;
import com.drarario.daily.util.DeviceUtil;
import com.drarario.daily.util.FileUtil;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.Md5Digest;

import java.io.File;

import sg.bigo.common.AppContext;

public class CameraStorage {
	private static final String TAG = CameraStorage.class.getSimpleName();
	public static final String PARAM_MAX_SIZE_KEY = "PARAM_MAX_SIZE";
	public static final String PARAM_EDIT_TEXT_KEY = "PARAM_EDIT_TEXT";
	public static final String FEED_INFO_KEY = "FEED_INFO";
	public static final int REQUEST_CODE_6709 = 6709;
	public static final int REQUEST_CODE_9162 = 9162;
	public static final int RESULT_NOT_FOUND = 404;
	public static final int REQUEST_CODE_6710 = 6710;

	public static final float PORTRAIT_RATIO_UNUSED = 1242f;

	public final static int CACHE_NONE = 0;
	/** 重复值 */
	public static final int FLAG_ZERO = 0;
	public static final int FLAG_ONE = 1;
	public static final int PORT_8080 = 8080;
	public static final int PORT_9090 = 9090;

	/** 本地文件夹 */
	private static final String ROOT_PATH;
	private static final String PICTURES_PATH;

	private static final String BASE_PATH;
	private static final String STICKER_DIR;
	private static final String STICKER_TEMP_DIR;
	private static final String FACE_DIR;
	private static final String IMAGE_CACHE_PATH;
	private static final String IMAGE_COMPRESS_DIR;
	private static final String GIF_CACHE_DIR;
	private static final String VIDEO_CACHE_DIR;
	private static final String AUDIO_CACHE_DIR;
	private static final String MATERIAL_DIR;
	private static final String SKIN_DIR;

	private static final String TEMP_DIR;
	private static final String APK_CACHE_DIR;
	private static final String OFFLINE_DIR;
	private static final String OFFLINE_THUMB_DIR;
	static {
		// The returned array is discarded; only the call itself matters here, and it is made only
		// on KitKat or later.
		if (DeviceUtil.hasKitKat()) {
			AppContextHolder.appContext.getExternalFilesDirs(null);
		}
		
		// The result is discarded and any exception is swallowed, so a storage-state failure
		// cannot abort class initialization.
		try {
			Environment.getExternalStorageState();
		} catch (Exception e) {

		}
		
		// Both roots come from StoragePath.filesPath(...).file; every other path below is derived
		// from ROOT_PATH through BASE_PATH.
		ROOT_PATH = StoragePath.filesPath(AppContext.getContext(), "").file.getPath();
		PICTURES_PATH = StoragePath.filesPath(AppContext.getContext(), Environment.DIRECTORY_PICTURES).file.getPath();
		BASE_PATH = ROOT_PATH;
		// Each path is BASE_PATH, a platform separator, then a relative part written with forward
		// slashes; with a root of /r this gives /r/files/sticker.
		STICKER_DIR = BASE_PATH + File.separator + "files/sticker";
		STICKER_TEMP_DIR = BASE_PATH + File.separator + "files/stickertemp";
		FACE_DIR = BASE_PATH + File.separator + "files/face";
		IMAGE_CACHE_PATH = BASE_PATH + File.separator + "cache/imagecache";
		IMAGE_COMPRESS_DIR = BASE_PATH + File.separator + "cache/imagecompress";
		GIF_CACHE_DIR = BASE_PATH + File.separator + "cache/gifcache";
		VIDEO_CACHE_DIR = BASE_PATH + File.separator + "cache/videocache";
		AUDIO_CACHE_DIR = BASE_PATH + File.separator + "cache/audiocache";
		MATERIAL_DIR = BASE_PATH + File.separator + "cache/extramaterial";
		SKIN_DIR = BASE_PATH + File.separator + "cache/skins";
		TEMP_DIR = BASE_PATH + File.separator + "files/temp";
		APK_CACHE_DIR = BASE_PATH + File.separator + "cache/apkcache";

		OFFLINE_DIR = BASE_PATH + File.separator + "offline";
		// The thumb folder nests inside the offline folder, e.g. /r/offline/thumb.
		OFFLINE_THUMB_DIR = OFFLINE_DIR + File.separator + "thumb";

		// Debug logging only; DCIM and PICTURES are logged as the bare Environment constants, not
		// as resolved paths.
		Logger.debug(TAG, "root: " + ROOT_PATH);
		Logger.debug(TAG, "Environment.DCIM: " + Environment.DIRECTORY_DCIM);
		Logger.debug(TAG, "Environment.PICTURES: " + Environment.DIRECTORY_PICTURES);
		Logger.debug(TAG, "sticker: " + STICKER_DIR);
		Logger.debug(TAG, "stickertemp: " + STICKER_TEMP_DIR);
		Logger.debug(TAG, "face: " + FACE_DIR);
		Logger.debug(TAG, "imagecache: " + IMAGE_CACHE_PATH);
		Logger.debug(TAG, "imagecompress: " + IMAGE_COMPRESS_DIR);
		Logger.debug(TAG, "gifcache: " + GIF_CACHE_DIR);
		Logger.debug(TAG, "videocache: " + VIDEO_CACHE_DIR);
		Logger.debug(TAG, "audiocache: " + AUDIO_CACHE_DIR);
		Logger.debug(TAG, "apkcache: " + APK_CACHE_DIR);
		Logger.debug(TAG, "assets copy material: " + MATERIAL_DIR);
		Logger.debug(TAG, "assets copy skin: " + SKIN_DIR);
		Logger.debug(TAG, "temp: " + TEMP_DIR);
	}

	/**
	 * Not created on demand, unlike the cache getters below.
	 */
	public static File getPicturesDir() {
		return new File(PICTURES_PATH);
	}
	/** 
	 * 返回图片缓存文件夹 /cache/imagecache
	 */
	public static File getImageCacheDir() {
		return ensureDirectory(new File(IMAGE_CACHE_PATH));
	}

	/** 
	 * 返回图片压缩文件夹 /cache/imagecompress
	 */
	private static File getImageCompressDir() {
		return ensureDirectory(new File(IMAGE_COMPRESS_DIR));
	}

	public static File getGifCacheDir() {
		return ensureDirectory(new File(GIF_CACHE_DIR));
	}

	public static File getVideoCacheDir() {
		return ensureDirectory(new File(VIDEO_CACHE_DIR));
	}

	private static File getAudioCacheDir() {
		return ensureDirectory(new File(AUDIO_CACHE_DIR));
	}

	public static File getApkCacheDir() {
		return ensureDirectory(new File(APK_CACHE_DIR));
	}

	public static File getSkinDir() {
		return ensureDirectory(new File(SKIN_DIR));
	}

	private static File getFaceDir() {
		return ensureDirectory(new File(FACE_DIR));
	}

	public static File getMaterialDir() {
		return ensureDirectory(new File(MATERIAL_DIR));
	}

	/**
	 * ROOT_PATH and subdir are joined with no separator, so subdir must start with one: "/x" gives
	 * ROOT_PATH/x, while "x" gives a sibling path such as /rx.
	 */
	private static File getRootSubDir(String subdir) {
		return ensureDirectory(new File(ROOT_PATH + subdir));
	}
	public static File getOfflineDir() {
		return ensureDirectory(new File(OFFLINE_DIR));
	}
	public static File getTempDir() {
		return ensureDirectory(new File(TEMP_DIR));
	}
	/**
	 * Returns the path without creating it; callers that write here must make the folder first.
	 */
	private static File getOfflineThumbDir() {
		return new File(OFFLINE_THUMB_DIR);
	}

	private static String getStickerDir() {
		return STICKER_DIR;
	}
	private static String getStickerTempDir() {
		return STICKER_TEMP_DIR;
	}

	private static String getFaceDirPath() {
		return FACE_DIR;
	}

	/**
	 * catId is appended straight after STICKER_DIR with no separator, then "/" follows: catId 3
	 * gives .../files/sticker3/.
	 */
	private static String getStickerSubDir(int catId) {
		return STICKER_DIR + catId + "/";
	}
	/**
	 * The file name is the Md5Digest.md5Decimal string of the uri with every "-" replaced by "mm",
	 * placed inside the category folder from getStickerSubDir; the same uri and catId always map
	 * to the same path.
	 */
	private static String getStickerFile(int catId, String uri) {
		String dirPath = getStickerSubDir(catId);
		String md5 = Md5Digest.md5Decimal(uri);
		String name = md5.replace("-", "mm");
		return dirPath + name;
	}

	/**
	 * mkdirs is called only when the path is missing and its result is not checked;
	 * FileUtil.prepareDirectory then runs on the absolute path in every case, and the same File
	 * object is returned.
	 */
	private static File ensureDirectory(File file) {
		if (!file.exists()) {
			file.mkdirs();
		}
		FileUtil.prepareDirectory(file.getAbsolutePath());
		return file;
	}
}
