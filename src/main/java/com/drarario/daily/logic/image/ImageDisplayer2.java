package com.drarario.daily.logic.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.drarario.daily.AppContextHolder;
import com.drarario.daily.util.Logger;
import sg.bigo.common.AppContext;
import sg.bigo.common.text.ThreadLocalStringBuilder;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * 图片加载工具
 */
public final class ImageDisplayer2 {

	/**
	 * 显示配置
	 */
	public static final class DisplayOptions {

		public static final int DEFAULT_SIZE = 180;

		/**
		 * 必需参数
		 */
		public DraweeView<GenericDraweeHierarchy> view;
		/**
		 * 可选参数
		 */
		String url;
		/**
		 * Set either directly through setUri or parsed by setUrl; setUri leaves url unchanged, so
		 * url and uri can disagree.
		 */
		public Uri uri;
		public int placeholderRes = 0;
		public int errorRes = 0; // 加载失败时显示
		public String tag;
		public boolean animated;
		public boolean noCache;

		public boolean preload = false;

		public String source;

		public int width;
		public int height;
		/**
		 * Defaults to FOCUS_CROP. Either placeholder-size setter switches it to FIT_CENTER.
		 */
		ScalingUtils.ScaleType scaleType = ScalingUtils.ScaleType.FOCUS_CROP;
		boolean hasExtra = false;
		float overlayAlpha = 0.0f;

		int placeholderWidth;
		int placeholderHeight;
		int extra;

		/**
		 * 四个角弧度
		 */
		public float radius = 0.0f;
		// 圆角/圆形时的描边
		public boolean hasBorder;
		public int borderColor;
		public float borderWidth;
		// 先显示的低分辨率图地址
		public String lowResUrl;

		private DisplayOptions() {
		}

		/**
		 * Both dimensions must be positive; a zero or negative width or height counts as no size,
		 * and toString then omits the size line.
		 */
		final boolean hasSize() {
			return width > 0 && height > 0;
		}

		public final DisplayOptions setView(final DraweeView<GenericDraweeHierarchy> view) {
			this.view = view;
			return this;
		}

		public final DisplayOptions setPlaceholder(final int res) {
			this.placeholderRes = res;
			return this;
		}

		public final DisplayOptions setError(final int res) {
			this.errorRes = res;
			return this;
		}

		/**
		 * An empty or null url clears uri instead of parsing it, so the request has no image
		 * source; for example "" gives uri null, while "a/b.png" gives a parsed relative Uri.
		 */
		public final DisplayOptions setUrl(final String url) {
			this.url = url;
			if (TextUtils.isEmpty(url)) {
				this.uri =null;
			} else {
				this.uri = Uri.parse(url);
			}
			return this;
		}

		public final DisplayOptions setTag(final String tag) {
			this.tag = tag;
			return this;
		}

		public final DisplayOptions setUri(final Uri uri) {
			this.uri = uri;
			return this;
		}

		public final DisplayOptions setAnimated(final boolean animated) {
			this.animated = animated;
			return this;
		}

		public final DisplayOptions setSource(final String source) {
			this.source = source;
			return this;
		}

		public final DisplayOptions setWidth(final int width) {
			this.width = width;
			return this;
		}

		public final DisplayOptions setHeight(final int height) {
			this.height = height;
			return this;
		}

		/**
		 * Setting either placeholder dimension also forces FIT_CENTER, even though a scaled
		 * placeholder is only built once both dimensions are positive.
		 */
		public final DisplayOptions setPlaceholderHeight(final int placeholderHeight) {
			this.placeholderHeight = placeholderHeight;
			scaleType = ScalingUtils.ScaleType.FIT_CENTER;
			return this;
		}

		public final DisplayOptions setPlaceholderWidth(final int placeholderWidth) {
			this.placeholderWidth = placeholderWidth;
			scaleType = ScalingUtils.ScaleType.FIT_CENTER;
			return this;
		}

		public final DisplayOptions setNoCache(final boolean noCache) {
			this.noCache = noCache;
			return this;
		}

		public final DisplayOptions setExtra(final int extra) {
			this.extra = extra;
			hasExtra = true;
			return this;
		}

		private DisplayOptions setOverlayAlpha(final float overlayAlpha) {
			this.overlayAlpha = overlayAlpha;
			return this;
		}

		public final DisplayOptions setRadius(final float radius) {
			this.radius = radius;
			return this;
		}

		public final DisplayOptions setPreload() {
			this.preload = true;
			return this;
		}

		public final void display() {
			ImageDisplayer2.display(this);
		}

		public final void display(ControllerListener<ImageInfo> listener) {
			ImageDisplayer2.display(this, listener);
		}

		public final void displayRes() {
			ImageDisplayer2.displayRes(this);
		}

		public final void displayFile() {
			ImageDisplayer2.displayFile(this);
		}

		/**
		 * With both placeholder dimensions positive, the drawable is fetched at that size from the
		 * cache's scaled store; otherwise the plain cached drawable for placeholderRes is used,
		 * and the preload flag is passed through in both cases.
		 */
		final Drawable createPlaceholder() {
			if (placeholderHeight > 0 && placeholderWidth > 0) {
				return ImageDisplayer2.cache.getScaledDrawable(
						placeholderRes,
						preload,
						placeholderWidth,
						placeholderHeight);
			}

			return ImageDisplayer2.cache.getDrawable2(
					placeholderRes,
					preload);
		}

		/**
		 * The error drawable is always taken unscaled and with preload false, whatever preload is
		 * set to on these options.
		 */
		final Drawable createErrorDrawable() {
			return ImageDisplayer2.cache.getDrawable2(
					errorRes,
					false);
		}

		@Override
		public final String toString() {
			// The builder comes from a per-thread shared instance, so the returned String must be
			// produced before this thread builds another string with it.
			final StringBuilder sb = ThreadLocalStringBuilder.getBuilder();
			sb.append("\n");
			sb.append("=============================================\n");
			sb.append("from -> ").append(source).append("\n");
			sb.append("url -> ").append(url).append("\n");
			sb.append("uri -> ").append(uri).append("\n");
			if (hasSize()) {
				sb.append("size -> ").append(width).append("*").append(height).append("\n");
			}
			if (placeholderWidth > 0 && placeholderHeight > 0) {
				sb.append("placeholder size -> ").append(placeholderWidth).append("*").append(placeholderHeight).append("\n");
			}
			// view must already be set: both this line and the next dereference it, so toString
			// fails on options with no view.
			sb.append("imageview -> ").append(view.getClass().getSimpleName()).append(" -> ").append(String.format("%x", view.getId())).append("\n");
			sb.append("context -> ").append(view.getContext().getClass().getName()).append("\n");
			sb.append("\n\n");
			return sb.toString();
		}

	}

	public static DisplayOptions newOptions() {
		return new DisplayOptions();
	}

	static final String TAG = "ImageDisplayer";

	/**
	 * Shared by all options instances; placeholder and error drawables are looked up here by
	 * resource id and cleared by releaseConfig.
	 */
	static DrawableCache cache = new DrawableCache();

	static boolean debugEnabled = true;

	static final boolean preloadEnabled = false;

	private static boolean isDebug() {
		return false;
	}

	/**
	 * 把异步回调的结果转为同步返回
	 */
	static final class SyncTask implements Callable<Bitmap> {

		/**
		 * Written by setResult and read back by call, which the FutureTask runs to complete
		 * itself.
		 */
		private Bitmap result;

		private final FutureTask<Bitmap> future = new FutureTask<Bitmap>(this);

		/**
		 * Blocks the calling thread until setResult has run the future. An interrupt or an
		 * execution failure is logged and turned into a null return.
		 */
		private Bitmap await() {
			Bitmap bitmap;
			try {
				bitmap = future.get();

				return bitmap;
			} catch (final InterruptedException e) {
				Logger.exception(TAG, "ImageDisplayer.SyncTask exception.", e);
			} catch (final ExecutionException e) {
				Logger.exception(TAG, "ImageDisplayer.SyncTask exception.", e);
			}
			return null;
		}

		/**
		 * Storing the result before future.run() matters: run invokes call, which returns the
		 * stored bitmap and completes the future, releasing any thread waiting in await.
		 */
		private synchronized void setResult(final Bitmap result) {
			this.result = result;
			this.future.run();
		}

		/**
		 * Only ever invoked through future.run() inside setResult, so it sees the value just
		 * stored.
		 */
		@Override
		public Bitmap call() throws Exception {
			return this.result;
		}

	}

	/**
	 * 清空占位图缓存
	 */
	public static synchronized void releaseConfig() {
		Logger.info(TAG, "ImageDisplayer.releaseConfig");

		// Runs synchronized on the class and empties all four placeholder maps, so later
		// placeholder lookups rebuild their drawables.
		ImageDisplayer2.cache.plainDrawables.clear();
		ImageDisplayer2.cache.scaledDrawables.clear();

		ImageDisplayer2.cache.altPlainDrawables.clear();
		ImageDisplayer2.cache.altScaledDrawables.clear();
	}

	public static void clearAllCache() {
		Logger.debug("ImageDisplayer", "clear memory and disk cache.");
		// Clears Fresco's decoded-image memory caches first and then its disk caches, so any later
		// display has to fetch again.
		final ImagePipeline imagePipeline = Fresco.getImagePipeline();
		imagePipeline.clearMemoryCaches();
		imagePipeline.clearDiskCaches();
	}

	public static void clearMemoryCache() {
		Logger.debug("ImageDisplayer", "clear memory cache.");
		Fresco.getImagePipeline().clearMemoryCaches();
	}

	/**
	 * @param from 通知来源
	 */
	public static void notifyTouchScroll(String from) {
		// Only logs the scroll state; this and the next two notify methods do not pause or resume
		// any loading.
		Logger.debug(TAG, "notify scroll state TouchScroll from " + from);
	}

	public static void notifyFling(String from) {
		Logger.debug(TAG, "notify scroll state Fling from " + from);
	}

	public static void notifyIdle(String from) {
		Logger.debug(TAG, "notify scroll state Idle from " + from);
	}

	public static Bitmap getBitmap(String url) {
		return fetchBitmap(url, 0, 0);
	}

	/**
	 * 阻塞等待加载完成，直接返回Bitmap对象
	 */
	public static Bitmap fetchBitmap(String url, int pw, int ph) {
		// A null observable means ImageDisplayer could not start a load, and the method returns
		// null without blocking.
		final rx.Observable<Bitmap> observable = ImageDisplayer.loadBitmap(url, pw, ph);
		if (observable != null) {
			final SyncTask task = new SyncTask();
			// The success callback stores the emitted bitmap, while the error callback stores
			// null, so await always gets a value once either callback fires. If the emission
			// happens synchronously during subscribe, the future is already done before await is
			// reached.
			observable.subscribe(new rx.functions.Action1() {
				@Override
				public void call(final Object bitmap) {
					task.setResult((Bitmap) bitmap);
				}
			}, new rx.functions.Action1() {
				@Override
				public void call(final Object throwable) {
					task.setResult(null);
				}
			});
			// Blocks the calling thread until one of the callbacks above has fired.
			return task.await();
		}
		return null;
	}

	public static rx.Observable<Bitmap> observeBitmap(String url) {
		return ImageDisplayer.loadBitmap(url, 0, 0);
	}

	public static void display(DisplayOptions options, ControllerListener<ImageInfo> listener) {
		ImageDisplayer.displayImage(options, listener, false);
	}

	public static void display(DisplayOptions options) {
		ImageDisplayer.displayImage(options, null, false);
	}

	public static void display(SimpleDraweeView view, String url) {
		DisplayOptions options = newOptions();
		options.setView(view);
		display(options.setUrl(url), null);
	}

	private static void display(SimpleDraweeView view, String url, ControllerListener<ImageInfo> listener) {
		DisplayOptions options = newOptions();
		options.setView(view);
		display(options.setUrl(url), listener);
	}

	private static String buildResUrl(String res) {
		final StringBuilder url = new StringBuilder();
		url.append(RES_SCHEME);
		url.append(AppContextHolder.appContext.getPackageName());
		url.append("/");
		url.append(res);
		return url.toString();
	}

	public static void displayRes(DisplayOptions options) {
		display(options.setUrl(buildResUrl(options.url)), null);
	}
	private static void displayResView(SimpleDraweeView view, String res) {
		DisplayOptions options = newOptions();
		options.setView(view);
		display(options.setUrl(buildResUrl(res)), null);
	}

	public static void displayFile(DisplayOptions options) {
		display(options.setUrl(FILE_SCHEME + options.url), null);
	}
	public static void displayFileView(SimpleDraweeView view, String path) {
		DisplayOptions options = newOptions();
		options.setView(view);
		display(options.setUrl(FILE_SCHEME + path), null);
	}

	public static void preloadImage(String url) {
		// When no request can be built from the url, the error branch logs it and nothing is
		// prefetched. Otherwise the image is only written to the disk cache at medium priority and
		// is not decoded into memory.
		ImageRequest request = ImageRequest.fromUri(url);
		if (request != null) {
			// 请求预取
			Fresco.getImagePipeline().prefetchToDiskCache(
					request,
					AppContext.getContext(),
					Priority.MEDIUM
			);
		} else {
			Logger.error(TAG, "ImageDisplayer.preloadImage url illegal. url is "+url);
		}
	}

	private static final String RES_SCHEME = "res://";
	private static final String FILE_SCHEME = "file://";

}
