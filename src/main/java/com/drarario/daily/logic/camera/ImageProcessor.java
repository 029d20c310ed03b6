/*
 * Process-wide singleton that holds the state of one photo-editing session in a ProcessConfig, and
 * resolves the output folders under the pictures directory and the image cache directory. The
 * config stores the image at each stage (original, processed, cropped, frame and final bitmap)
 * along with orientation flags, layout sizes and the transform matrix. Two listeners are kept:
 * ProcessorCallback is told whether a frame bitmap is present, and CameraImageProcessorCallback is
 * told when the original image is set or cleared. reset clears the per-image fields but keeps the
 * sizes. release drops both config and the static instance, so callers must fetch a fresh object
 * with getInstance afterwards.
 */
package com.drarario.daily.logic.camera;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;

import com.drarario.daily.util.ImageUtils;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.ScreenUtil;
import com.drarario.daily.util.StringUtils;
import com.drarario.daily.util.TimeFormatUtil;

import java.io.File;
import java.io.IOException;

/**
 * ImageProcessor
 *
 */
public class ImageProcessor {

	public static final String TAG = ImageProcessor.class.getSimpleName();

	/** 标识来自摄像拍照 */
	public static final int FROM_CAMERA = 0;
	/** 标识来自拍照选取 */
	public static final int FROM_ALBUM = 1;
	/** 标识来自拍照选取 */
	public static final int FROM_PHOTO_PICK = 1;
	/** 标识来自剪切后 */
	public static final int FROM_CROP = 2;
	/** 标识默认未设置的值 */
	public static final int NO_VALUE = -1;

	/**
	 * Called from notifyCallback with the current result of hasFrameBitmap().
	 */
	static public interface ProcessorCallback {
		public void onFrameStateChanged(boolean hasFrame);
	}

	/** 相机界面关心的回调：拍到的图交给处理器，或处理器里的图被清掉 */
	static public interface CameraImageProcessorCallback {
		public void onImageExported(Bitmap bitmap);

		public void onImageInvalidated();
	}
	
	/**
	 * Public and volatile for the double-checked locking below; release sets it back to null.
	 */
	public static volatile ImageProcessor instance = null;
	
	/** 竖屏宽高比 */
	private static final float PORTRAIT_RATIO = 3 / 4f;
	
	private ImageProcessor() {
	}
	
	public static ImageProcessor getInstance() {
		if (null == instance) {
			synchronized (ImageProcessor.class) {
				if (null == instance) {
					instance = new ImageProcessor();
				}
			}
		}
		return instance;
	}

	/**
	 * Filled lazily by getFileNameSuffix; reset and release blank it so the next call takes a new
	 * timestamp.
	 */
	public String fileNameSuffix = "";

	/**
	 * Created together with the instance; its size fields come from ScreenUtil.getScreenWidth() at
	 * that moment.
	 */
	public ProcessConfig config = new ProcessConfig();
	
	/**
	 * Landscape gives width * 0.75, portrait gives width / 0.75, truncated to int: 1080 gives 810
	 * landscape and 1440 portrait.
	 */
	private static int getScaleResizeHeight(int resizeWidth, boolean isLandscape) {
		int resizeHeight = (int) (isLandscape ? resizeWidth * PORTRAIT_RATIO : resizeWidth / PORTRAIT_RATIO);
		Logger.debug(TAG, "getScaleResizeHeight w*h = " + resizeWidth + "*" + resizeHeight);
		return resizeHeight;
	}
	
	/**
	 * 生成文件名
	 * 
	 * @return
	 */
	public static String generateFileName() {
		// The timestamp has one-second resolution, so two calls in the same second return the same
		// name.
		return "IMG_" + TimeFormatUtil.formatDate(System.currentTimeMillis(), "yyyyMMddHHmmss") + ".jpg";
	}

	/**
	 * 根据 currentTimeMillis 生成文件名后缀
	 * 
	 * @return
	 */
	private String getFileNameSuffix() {
		// Set once and then kept, so every caller in a session shares one suffix until reset or
		// release clears it.
		if (StringUtils.isBlank(fileNameSuffix)) {
			fileNameSuffix = "" + TimeFormatUtil.formatDate(System.currentTimeMillis(), "yyyyMMddHHmmss");
		}
		return fileNameSuffix;
	}
	
	/** 获取的根的文件夹 */
	private static String getPicturesRoot() {
		return CameraStorage.getPicturesDir().getAbsolutePath();
	}
	/** 获取的根的文件夹 */
	private static String getCacheRoot() {
		return CameraStorage.getImageCacheDir().getAbsolutePath();
	}
	/** 拍照存储文件夹名称 */
	public static String getCameraDirName() {
		return ProcessConfig.CAMERA_DIR_NAME;
	}
	/** 拍照存储文件夹名称 */
	public static String getPhotosDirName() {
		return ProcessConfig.PHOTOS_DIR_NAME;
	}
	/** 拍照存储文件夹 /DrararioCamera */
	private String getPicturesCameraPath() {
		String root = getPicturesRoot();
		String dir = getCameraDirName();
		// For example the pictures directory + "/DrararioCamera".
		String path = root + File.separator + dir;
		
		// The folder is created if it is missing, for example <pictures dir>/DrararioCamera.
		return ensureDirectory(new File(path)).getAbsolutePath();
	}

	/** 缓存存储文件夹 /cache/imagecache/DrararioCamera */
	private String getCacheCameraFolder() {
		String root = getCacheRoot();
		String dir = getCameraDirName();
		String path = root + File.separator + dir;
		
		return ensureDirectory(new File(path)).getAbsolutePath();
	}

	/** 相册存储文件夹 /DrararioPhotos */
	private String getPicturesPhotosPath() {
		String root = getPicturesRoot();
		String dir = getPhotosDirName();
		String path = root + File.separator + dir;
		
		return ensureDirectory(new File(path)).getAbsolutePath();
	}
	
	/** 获取或初始化拍照体检文件夹 /DrararioCamera */
	public final String getCameraPath() {
		return ensureDirectory(new File(getPicturesCameraPath())).getAbsolutePath();
	}
	/** 获取或初始化拍照体检文件夹 /cache/imagecache/DrararioCamera */
	public final String getCacheCameraPath() {
		return ensureDirectory(new File(getCacheCameraFolder())).getAbsolutePath();
	}

	/** 获取或初始化拍照体检文件夹 /DrararioPhotos */
	public final String getPhotosPath() {
		return ensureDirectory(new File(getPicturesPhotosPath())).getAbsolutePath();
	}

	/**
	 * An IOException is printed and swallowed, so the returned File may still not exist.
	 */
	private static File createFileIfAbsent(File toFile) {
		if (!toFile.exists()) {
			try {
				toFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return toFile;
	}
	
	/**
	 * Unlike CameraStorage.ensureDirectory, this does not call FileUtil.prepareDirectory, and the
	 * mkdirs result is ignored.
	 */
	private static File ensureDirectory(File file) {
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}

	/** 可处理的最大图片尺寸 */
	private int getMaxBitmapSize() {
		return config.maxSize;
	}

	public final void setBitmap(Bitmap afterBitmap) {
		config.bitmap = afterBitmap;
	}

	public final Bitmap getBitmap() {
		return config.bitmap;
	}
	
	/**
	 * False both for null and for a bitmap that has already been recycled.
	 */
	public final boolean hasBitmap() {
		return (null != config.bitmap) && !config.bitmap.isRecycled();
	}

	/** 设置原始图片 */
	public final void setOriginalBitmap(Bitmap originalBitmap) {
		// The value is stored before the camera callback fires, so a listener that calls
		// getOriginalBitmap sees the new value; non-null leads to onImageExported and null leads
		// to onImageInvalidated.
		config.originalBitmap = originalBitmap;
		if (null != cameraCallback) {
			if (null != originalBitmap) {
				cameraCallback.onImageExported(originalBitmap);
			} else {
				cameraCallback.onImageInvalidated();
			}
		}
	}
	
	/** 获取原始图片 */
	public final Bitmap getOriginalBitmap() {
		return config.originalBitmap;
	}
	
	/** 设置处理过图片 */
	private void setProcessedBitmap(Bitmap afterBitmap) {
		config.processedBitmap = afterBitmap;
	}
	
	/** 获取处理过的图片 */
	public final Bitmap getProcessedBitmap() {
		return config.processedBitmap;
	}
	
	/** 设置剪切过图片 */
	public final void setCroppedBitmap(Bitmap croppedBitmap) {
		config.croppedBitmap = croppedBitmap;
	}
	
	/** 获取剪切过的图片 */
	public final Bitmap getCroppedBitmap() {
		return config.croppedBitmap;
	}
	
	/** 设置分享的标题等放的位图 */
	public final void setFrameBitmap(Bitmap frameBitmap) {
		// Notifies ProcessorCallback each time, including when null is passed, in which case it
		// reports false.
		config.frameBitmap = frameBitmap;
		notifyCallback();
	}
	public final Bitmap getFrameBitmap() {
		return config.frameBitmap;
	}
	/** 判断是是否存在框 */
	public final boolean hasFrameBitmap() {
		return null != config.frameBitmap;
	}
	/** 设置贴纸框的旋转角度 */
	public final void setStickerFrameRotateDegree(int degrees) {
		Logger.debug(TAG, "setStickerFrameImageRotateDegree -> " + degrees);
		config.stickerFrameRotateDegree = degrees;
	}
	public final int getStickerFrameRotateDegree() {
		return config.stickerFrameRotateDegree;
	}
	
	/** 根据比例宽大于高来指定是否是横屏 */
	public final void setLandscapeConfig(String prefix, boolean isLandscape) {
		// prefix only labels the log line and has no effect on the stored value.
		Logger.debug(TAG, "setIsLandscapeConfig -> " + prefix + ", " + isLandscape);
		config.landscape = isLandscape;
	}
	
	public final boolean isLandscape() {
		/** 返回根据比例宽大于高来指定是否是横屏 */
		return config.landscape;
	}

	/** 根据图片指定是否是旋转过的 */
	public final void setRotated(String prefix, boolean isRotated) {
		Logger.debug(TAG, "setRotated -> " + prefix + ", " + isRotated);
		config.rotated = isRotated;
	}
	public final boolean isRotated() {
		/** 返回根据图片指定是否是旋转过的 */
		return config.rotated;
	}
	/** 更新是否是横屏 */
	public final void forceUpdateLandscapeConfig() {
		// When a frame bitmap exists, it decides the orientation, and a sticker rotation of
		// exactly 90 forces landscape; other angles such as 270 leave the bitmap's own result.
		// With no frame bitmap, the original bitmap decides.
		boolean isLandscape;
		if (hasFrameBitmap()) {
			isLandscape = ImageUtils.isLandscapeBitmap(config.frameBitmap);
			/** 有分享标题等位图，贴图旋转 90 度时按横屏处理 */
			if (config.stickerFrameRotateDegree == 90) {
				isLandscape = true;
			}
		} else {
			isLandscape = ImageUtils.isLandscapeBitmap(config.originalBitmap);
		}
		setLandscapeConfig("forceUpdateLandscapeConfig", isLandscape);
	}
	/** 设置照相的方向 */
	public final void setOrientation(int orientation) {
		Logger.debug(TAG, "setOrientationConfig -> " + orientation);
		config.orientation = orientation;
	}

	public final int getOrientation() {
		return config.orientation;
	}
	
	public final void setImageFrom(int imageFrom) {
		Logger.debug(TAG, "setImageFrom -> " + imageFrom);

		config.imageFrom = imageFrom;
	}

	private int getImageFrom() {

		return config.imageFrom;
	}

	/**
	 * 有些界面需要显示标题和分享人等附加信息<br/>
	 * 此处设置差出的高度（px）<br/>
	 *
	 * @param height
	 */
	public final void setExtraBottomHeight(int height) {
		Logger.debug(TAG, "setExtraBottomHeight -> " + height);

		config.extraBottomHeight = height;
	}

	/**
	 * 获取需要额外消耗的高度（px）
	 *
	 * @return
	 */
	public final int getExtraBottomHeight() {

		return config.extraBottomHeight;
	}
	
	/** 获取需要额外消耗的宽度（px）  */
	public final int getExtraBottomWidth() {
		return config.extraBottomWidth;
	}

	/** 图片处理过程中需要的区域的宽度（px）  */
	public final int getProcessorWidth() {
		return config.processorWidth;
	}

	/** 图片处理过程中需要的区域的根据比例计算的高度（px）  */
	public final int getProcessorHeight() {
		// Same formula as getScaleResizeHeight applied to processorWidth: a width of 1080 in
		// portrait gives 1440.
		int resizeWidth = config.processorWidth;
		int resizeHeight = (int) (config.landscape ? resizeWidth * PORTRAIT_RATIO : resizeWidth / PORTRAIT_RATIO);
		Logger.debug(TAG, "getProcessorHeight return w*h = " + resizeWidth + "*" + resizeHeight);
		return resizeHeight;
	}
	
	/** 图片处理过程中需要的显示区域的宽度（px）  */
	public final int getProcessorAreaWidth() {
		return config.processorAreaWidth;
	}

	/** 图片处理过程中需要的显示区域的高度（px）  */
	public final int getProcessorAreaHeight() {
		return config.processorAreaHeight;
	}

	/** 选中图片的游标  */
	public final int getCurrentIndex() {
		return config.currentIndex;
	}

	public final void setCurrentIndex(int currentIndex) {
		config.currentIndex = currentIndex;
	}
	
	/** 图片处理后的Matrix  */
	public final Matrix getTransformMatrix() {
		return config.transformMatrix;
	}

	/** 图片处理后的Matrix，如恢复原始状态为 new Matrix() */
	public final void setTransformMatrix(Matrix matrix) {
		config.transformMatrix = matrix;
	}

	/**
	 * config is null after release, in which case this returns "NULL" instead of throwing.
	 */
	public final String getConfigString() {
		String string;
		if (null == config) {
			string = "NULL";
		} else {
			string = config.toString();
		}
		return string;
	}
	
	private ProcessorCallback callback;
	/**
	 * The old callback is notified before the swap and the new one after it, so both learn the
	 * current frame state.
	 */
	public final void setCallback(ProcessorCallback callback) {
		notifyCallback();
		this.callback = callback;
		notifyCallback();
	}
	public void notifyCallback() {
		if (null != callback) {
			callback.onFrameStateChanged(hasFrameBitmap());
		}
	}

	private CameraImageProcessorCallback cameraCallback;
	/**
	 * This overload only stores the camera callback and fires nothing right away.
	 */
	public final void setCallback(CameraImageProcessorCallback callback) {
		this.cameraCallback = callback;
	}

	private void notifyImageInvalidated() {
		if (null != cameraCallback) {
			cameraCallback.onImageInvalidated();
		}
	}

	/**
	 * 释放资源
	 */
	public final void release() {
		// Both notifications run first because notifyCallback reads config.frameBitmap, and
		// setLandscapeConfig writes to config, which is set to null just after. The callbacks stay
		// attached to this stale object.
		notifyCallback();
		notifyImageInvalidated();
		/** 释放资源及内存 */
		fileNameSuffix = "";

		setLandscapeConfig("ImageProcessorConfig.onRelease", false);
		if (null != config) {
			config = null;
		}
		
		if (null != instance) {
			instance = null;
		}
	}
	
	/**
	 * 重置各个变量
	 */
	public final void reset() {
		// Notifications run before resetConfig, so ProcessorCallback receives the frame state from
		// before the reset, not false.
		notifyCallback();
		notifyImageInvalidated();
		/** 重置各个变量 */
		fileNameSuffix = "";
		
		if (null != config) {
			config.resetConfig();
		}
		
		setLandscapeConfig("ImageProcessorConfig.onReset", false);
	}
	
	/**
	 * 处理过程中需要的一些配置数据情况
	 */
	public final class ProcessConfig {

		/** 标识的常量 */
		public static final String  CAMERA_DIR_NAME   = "DrararioCamera";
		/**
		 * Folder names that getCameraDirName and getPhotosDirName append under the pictures and
		 * cache roots.
		 */
		public static final String  PHOTOS_DIR_NAME   = "DrararioPhotos";
		
		/** 设备的宽度（px）  */
		public int processorWidth = ScreenUtil.getScreenWidth();
		/** 图片处理过程中需要的区域的宽度（px）  */
		public int processorAreaWidth = processorWidth;
		/** 图片处理过程中需要的区域的高度（px）  */
		public int processorAreaHeight = (int) (processorAreaWidth * (4f / 3));
		/** 需要额外消耗的宽度（px）  */
		public int extraBottomWidth = processorAreaWidth;
		/** 需要额外消耗的高度（px）  */
		public int extraBottomHeight;
		/** 选中图片的游标  */
		public int currentIndex = 0;
		/** 选中滤镜的位置 */
		public int filterIndex = 0;
		/** 贴纸容器是否已挂到相机界面上 */
		public boolean stickersAttached = false;

		/** 处理到的最大尺寸  */
		public final int maxSize = 2000;

		/** 是否是横屏存储 */
		public boolean landscape = false;
		/** 标识是否是旋转过了的：取自相机出来的图片已按正确的照相方向调整了，要存储原始图，照片则不需要，旋转了的标识 */
		public boolean rotated = false;
		/** 照相的方向 */
		public int orientation = -1;
		/** 图片是来源于哪里：摄像头拍摄、照片选取、裁剪后图 */
		public int imageFrom = FROM_CAMERA;
		/** 贴纸、分享标题框框等在竖屏的时候需要的旋转角度 */
		public int stickerFrameRotateDegree = 0;

		/** 选取的原始图片地址：原始图还没加载出来时据此判断横竖 */
		public Uri originalUri;
		/** 处理过的图片：原始图 */
		public Bitmap originalBitmap;
		/** 在图片上渲染后的图片：期望为与原始图同尺寸图  */
		public Bitmap processedBitmap;
		/** 剪切过的图  ---------------------*/
		public Bitmap croppedBitmap;
		/** 贴纸（贴纸、分享标题框框）的最后处理图片 */
		public Bitmap frameBitmap;
		/** 最后处理图 */
		public Bitmap bitmap;

		/** processBitmap 后的transformMatrix */
		public Matrix transformMatrix;		

		/**
		 * Field initializers run before this body: the area width equals the screen width, and the
		 * area height is that width times 4/3, truncated, so 1080 gives 1440. The assignment here
		 * repeats the extraBottomWidth initializer.
		 */
		private ProcessConfig() {
			extraBottomWidth = processorAreaWidth;
		}

		/**
		 * 重置各个变量
		 */
		public final void resetConfig() {
			/** 重置成员变量 */
			orientation = -1;
			// Goes through the outer setRotated, so the change is logged. landscape, the sizes,
			// currentIndex, filterIndex, imageFrom, stickerFrameRotateDegree and extraBottomHeight
			// are left as they were.
			setRotated("onReset", false);
			originalUri = null;
			originalBitmap = null;
			processedBitmap = null;
			croppedBitmap = null;
			frameBitmap = null;
			bitmap = null;
			transformMatrix = null;
			stickersAttached = false;
		}

		@Override
		public final String toString() {
			// Reports only the size fields, not the bitmaps or flags.
			String msg = "ImageProcessConfig [processorWidth=" + processorWidth + ", processorAreaWidth=" + processorAreaWidth + ", processorAreaHeight=" + processorAreaHeight
					+ ", extraBottomWidth=" + extraBottomWidth + ", extraBottomHeight=" + extraBottomHeight + "]";
			return msg;
		}
	}

	/**
	 * @return 按 0.6 缩放后的 extraBottomHeight
	 */
	public final int getScaledExtraBottomHeight() {
		// Truncates after scaling: 200 gives 120.
		return (int) (getExtraBottomHeight() * 0.6f);
	}
}
