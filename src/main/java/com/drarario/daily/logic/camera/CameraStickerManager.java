/*
 * Adds frame and paster materials to the camera photo editor and renders the result as one bitmap,
 * keeping its state in the shared StickerCenterManager and ImageProcessor instances. Frames and
 * pasters load asynchronously through ImageUtils behind a loading dialog. FrameLoadCallback then
 * sets the frame as the background ImageView through setStickerBitmap, and PasterLoadCallback adds
 * a sticker view and records its id. attachContainer must run before captureSticker: it moves the
 * views into a RelativeLayout and inserts the frame view at index 0, and captureSticker draws that
 * container. reset clears processor settings, recycles the views and drops both singleton
 * instances. A separate path puts bitmaps on an image overlay as highlight views, which
 * highlightViews tracks.
 */
package com.drarario.daily.logic.camera;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drarario.daily.AppContextHolder;
import com.drarario.daily.api.model.Frame;
import com.drarario.daily.api.model.Material;
import com.drarario.daily.api.model.Materials;
import com.drarario.daily.api.model.Paster;
import com.drarario.daily.logic.camera.model.ImageSource;
import com.drarario.daily.logic.camera.model.Resource;
import com.drarario.daily.logic.camera.util.MatrixUtils;
import com.drarario.daily.ui.camera.custom.LabelView;
import com.drarario.daily.ui.camera.custom.MyHighlightView;
import com.drarario.daily.ui.camera.custom.MyImageViewDrawableOverlay;
import com.drarario.daily.ui.camera.custom.reflection.ReflectionDrawable;
import com.drarario.daily.ui.camera.stickercenter.StickerCenterManager;
import com.drarario.daily.ui.camera.stickercenter.view.BubbleTextView;
import com.drarario.daily.ui.camera.stickercenter.view.StickerView;
import com.drarario.daily.util.DialogUtils;
import com.drarario.daily.util.ImageUtils;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.ScreenUtil;
import com.drarario.xiaozu.R;
import com.imagezoom.ImageViewTouch;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sg.bigo.common.ToastUtils;

public class CameraStickerManager {

	public static final String TAG = CameraStickerManager.class.getSimpleName();

	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built instance to
	 * other threads.
	 */
	private static volatile CameraStickerManager INST;

	private Context context;

	private Typeface typeface;

	/**
	 * Copy-on-write, so loops over it run on a snapshot, and a removal from the delete dialog
	 * cannot break a draw loop that is running.
	 */
	public List<MyHighlightView> highlightViews = new CopyOnWriteArrayList<MyHighlightView>();

	/**
	 * Empties only this list; views already added to an overlay stay there.
	 */
	public final void clearHighlights() {
		highlightViews.clear();
	}

	public static CameraStickerManager getInstance() {
		if (INST == null) {
			synchronized (CameraStickerManager.class) {
				if (INST == null) {
					INST = new CameraStickerManager();
				}
			}
		}
		return INST;
	}

	/**
	 * Uses the application context, so the singleton holds no Activity; the font asset is loaded
	 * once per instance.
	 */
	private CameraStickerManager() {
		this.context = AppContextHolder.appContext;
		this.typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/wawa_w5.ttf");
	}

	/**
	 * A Materials argument is used as is and the frames are appended to that same object; any
	 * other non-null value is cast to ArrayList<Paster> and copied. Nothing is loaded, pasters
	 * included, unless hasSticker is true and frameMaterial is non-null.
	 */
	public final void addMaterials(final Activity activity, boolean hasSticker, Material frameMaterial, Object pasterMaterials, boolean isOfflineExist) {
		Materials materials = new Materials();
		if (pasterMaterials != null) {
			if (pasterMaterials instanceof Materials) {
				materials = (Materials) pasterMaterials;
			} else {
				materials.addAll((ArrayList<Paster>) pasterMaterials);
			}
		}
		if (hasSticker && frameMaterial != null) {
			if (isOfflineExist) {
				// The offline base frame goes in before frameMaterial, so the loader starts its
				// load first.
				Material offlineFrame = OfflineMaterials.getOfflineFrame("frame_base.png");
				if (offlineFrame != null) {
					materials.add(offlineFrame);
				}
			}
			if (frameMaterial != null) {
				materials.add(frameMaterial);
			}
			MaterialsLoader loader = new MaterialsLoader(this, materials, activity);
			// The loader runs on the main thread after 600 ms, and it passes isCameraFrame as true
			// for every item.
			new Handler(Looper.getMainLooper()).postDelayed(loader, 600L);
		}
	}

	public final void addStickerMaterial(Activity activity, Material item, boolean isCameraFrame, DoneCallback callback) {
		boolean isActivityDestroyed = false;
		// Activity.isDestroyed exists only from API 17, so older devices check only isFinishing.
		if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			isActivityDestroyed = activity.isDestroyed();
		}
		// A null item, a missing activity or a closing activity returns at once, and the callback
		// is not called. Items that are not a Frame, Paster or Resource also fall through without
		// calling it.
		if (item == null || activity == null || activity.isFinishing() || isActivityDestroyed) {
			return;
		}
		Logger.debug(TAG, "addStickerMaterial, material is offline -> " + item.isOffline);

		if (item instanceof Frame) {
			ImageSource model = toStickerModel((Frame) item);
			if (model == null) {
				return;
			}
			StringBuilder trace = new StringBuilder();
			Logger.debug(TAG, trace.append("addStickerMaterial, frame material is offline -> ").append(model.selected).toString());
			// The builder is emptied with delete before each message so one instance serves all
			// three log lines.
			Logger.debug(TAG, trace.delete(0, trace.length()).append("addStickerMaterial, frame material uri is -> ").append(model.uri.toString()).toString());
			Logger.debug(TAG, trace.delete(0, trace.length()).append("addStickerMaterial, frame material is from camera -> ").append(isCameraFrame).toString());

			Dialog dlg = DialogUtils.showFullScreenLoadingDialog(activity, activity.getString(R.string.s_dialog_frame_create), true);
			dlg.show();
			// Returns at once; the dialog stays up until FrameLoadCallback dismisses it when the
			// load ends.
			ImageUtils.loadOriginalImageAsync(model.uri, new FrameLoadCallback(this, dlg, isCameraFrame, (Frame) item, callback));
		} else if (item instanceof Paster) {
			ImageSource model = toStickerModel((Paster) item);
			if (model == null) {
				return;
			}
			StringBuilder trace = new StringBuilder();
			Logger.debug(TAG, trace.append("addStickerMaterial, paster material is offline -> ").append(model.selected).toString());
			Logger.debug(TAG, trace.delete(0, trace.length()).append("addStickerMaterial, paster material uri is -> ").append(model.uri.toString()).toString());

			Dialog dlg = DialogUtils.showFullScreenLoadingDialog(activity, activity.getString(R.string.s_dialog_paster_create), true);
			dlg.show();
			ImageUtils.loadOriginalImageAsync(model.uri, new PasterLoadCallback(this, dlg, (Paster) item, callback));
		} else if (item instanceof Resource) {
			ImageSource model = toStickerModel((Resource) item);
			if (model == null) {
				return;
			}
			// Resources are decoded synchronously from their drawable id and added as bubble
			// views, so the callback fires before this method returns.
			Bitmap resBitmap = BitmapFactory.decodeResource(activity.getResources(), model.index);
			if (resBitmap == null) {
				ToastUtils.show(R.string.s_dialog_paster_create_fail, 0);
				return;
			}
			addBubbleSticker(resBitmap);
			if (callback != null) {
				callback.onDone();
			}
		}
	}

	private void addPasterMaterial(Activity activity, Paster paster, DoneCallback callback) {
		ImageSource model = toStickerModel(paster);
		if (model == null) {
			return;
		}
		Logger.debug(TAG, "addStickerMaterial, paster material is offline -> " + model.selected);
		Logger.debug(TAG, "addStickerMaterial, paster material uri is -> " + model.uri.toString());
		Dialog dlg = DialogUtils.showFullScreenLoadingDialog(activity, activity.getString(R.string.s_dialog_paster_create), true);
		dlg.show();
		ImageUtils.loadOriginalImageAsync(model.uri, new PasterLoadCallback(this, dlg, paster, callback));
	}

	private void addFrameMaterial(Activity activity, Frame frame, boolean isCameraFrame, DoneCallback callback) {
		ImageSource model = toStickerModel(frame);
		if (model == null) {
			return;
		}
		Logger.debug(TAG, "addStickerMaterial, frame material is offline -> " + model.selected);
		Logger.debug(TAG, "addStickerMaterial, frame material uri is -> " + model.uri.toString());
		Logger.debug(TAG, "addStickerMaterial, frame material is from camera -> " + isCameraFrame);
		Dialog dlg = DialogUtils.showFullScreenLoadingDialog(activity, activity.getString(R.string.s_dialog_frame_create), true);
		dlg.show();
		ImageUtils.loadOriginalImageAsync(model.uri, new FrameLoadCallback(this, dlg, isCameraFrame, frame, callback));
	}

	private void addResourceMaterial(Activity activity, Resource resource, DoneCallback callback) {
		ImageSource model = toStickerModel(resource);
		if (model == null) {
			return;
		}
		Bitmap resBitmap = BitmapFactory.decodeResource(activity.getResources(), model.index);
		if (resBitmap == null) {
			ToastUtils.show(R.string.s_dialog_paster_create_fail, 0);
			return;
		}
		addBubbleSticker(resBitmap);
		if (callback != null) {
			callback.onDone();
		}
	}

	/**
	 * Null in gives null out. The offline flag goes into selected and chooses between offlineUri
	 * and urlOrgin.
	 */
	private static ImageSource toStickerModel(Frame frame) {
		ImageSource model = null;
		if (frame != null) {
			model = new ImageSource();
			model.selected = frame.isOffline;
			if (model.selected) {
				model.uri = Uri.parse(frame.offlineUri);
			} else {
				model.uri = Uri.parse(frame.urlOrgin);
			}
		}
		return model;
	}

	private static ImageSource toStickerModel(Paster paster) {
		ImageSource model = null;
		if (paster != null) {
			model = new ImageSource();
			model.selected = paster.isOffline;
			if (model.selected) {
				model.uri = Uri.parse(paster.offlineUri);
			} else {
				model.uri = Uri.parse(paster.urlOrgin);
			}
		}
		return model;
	}

	private static ImageSource toStickerModel(Resource res) {
		ImageSource model = null;
		if (res != null) {
			model = new ImageSource();
			// Resources are always marked selected and carry a drawable id and name instead of a
			// uri.
			model.selected = true;
			model.index = res.drawableResId;
			model.label = res.drawableResName;
		}
		return model;
	}

	public final void setStickerBitmap(long id, Bitmap bitmap) {
		ImageProcessor.getInstance().setFrameBitmap(bitmap);
		StickerCenterManager stickerCenter = StickerCenterManager.getInstance();
		// A null bitmap sets backgroundId to -1, which getMaterialIds leaves out because it only
		// emits ids above 0.
		stickerCenter.backgroundId = bitmap == null ? -1L : id;
		if (stickerCenter.backgroundImage != null) {
			stickerCenter.backgroundImage.setImageBitmap(bitmap);
		}
	}

	public static interface DoneCallback {

		public abstract void onDone();

	}

	private void addBubbleSticker(Bitmap bitmap) {
		StickerCenterManager.getInstance().addBubbleView(bitmap, typeface);
	}

	/**
	 * The container must be laid out, because Bitmap.createBitmap throws for a zero width or
	 * height.
	 */
	public final Bitmap captureSticker(boolean isCameraFrame, boolean isLandscape) {
		if (StickerCenterManager.getInstance() == null) {
			return null;
		} else {
			if (StickerCenterManager.getInstance().container == null) {
				return null;
			}
		}

		// saveEditState stores the edit flags of the current sticker and bubble, and they are
		// written back just after the container is drawn.
		StickerCenterManager.getInstance().saveEditState();
		RelativeLayout container = StickerCenterManager.getInstance().container;
		// ARGB_4444 uses half the memory of ARGB_8888, but it keeps only four bits per colour
		// channel.
		Bitmap bitmap = Bitmap.createBitmap(container.getWidth(), container.getHeight(), Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bitmap);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		container.draw(canvas);
		// restore the edit state of the current sticker and bubble
		StickerCenterManager stickerCenter = StickerCenterManager.getInstance();
		if (stickerCenter.currentSticker != null) {
			stickerCenter.currentSticker.setInEdit(stickerCenter.stickerWasInEdit);
		}
		if (stickerCenter.currentBubble != null) {
			stickerCenter.currentBubble.setInEdit(stickerCenter.bubbleWasInEdit);
		}
		if (bitmap != null) {
			Logger.debug(TAG, "captureSticker w*h = " + bitmap.getWidth() + "*" + bitmap.getHeight());
			// Only landscape camera frames are cropped, to a band of display height centred
			// vertically in config.processorAreaHeight. Example: processorAreaHeight 1920, display height 1080 gives
			// top = 960 - 540 = 420, rows 420..1499. The band must fit inside the container-sized
			// bitmap, or createBitmap throws.
			boolean specialPhoneShouldCrop = isCameraFrame && isLandscape;
			ImageProcessor processor = ImageProcessor.getInstance();
			int top = processor.config.processorAreaHeight / 2 - processor.getProcessorHeight() / 2;
			int cropWidth = processor.config.processorWidth;
			int cropHeight = processor.getProcessorHeight();
			Logger.debug(TAG, "captureSticker doit " + specialPhoneShouldCrop + ", 0, " + top + ", " + cropWidth + ", " + cropHeight);
			if (specialPhoneShouldCrop) {
				return Bitmap.createBitmap(bitmap, 0, top, cropWidth, cropHeight);
			}
			return bitmap;
		} else {
			return null;
		}
	}

	/**
	 * Counts container children, leaving out the frame ImageView that attachContainer inserts at
	 * index 0.
	 */
	public final boolean hasStickerViews() {
		StickerCenterManager stickerCenter = StickerCenterManager.getInstance();
		// With the frame view attached plus two stickers, the count is 3 > 1 and the result is
		// true; with only the frame it is 1 > 1, false. A null container always gives false.
		int frameViews = stickerCenter.backgroundImage != null && stickerCenter.backgroundImage.getParent() == stickerCenter.container ? 1 : 0;
		return stickerCenter.container != null && stickerCenter.container.getChildCount() > frameViews;
	}

	public final void resumeEdit() {
		StickerCenterManager.getInstance().saveEditState();
	}

	private void clearCurrentEdit() {
		StickerCenterManager.getInstance().clearAll();
	}

	private void onDestroy() {
		StickerCenterManager.getInstance().listener = null;
		StickerCenterManager stickerCenter = StickerCenterManager.getInstance();
		stickerCenter.clearAll();
		if (stickerCenter.backgroundImage != null) {
			stickerCenter.backgroundImage.setImageBitmap(null);
			stickerCenter.backgroundImage = null;
		}
		if (stickerCenter.container != null) {
			stickerCenter.container.setOnTouchListener(null);
			stickerCenter.recycleView(stickerCenter.container);
			stickerCenter.container = null;
		}
		if (stickerCenter.currentSticker != null) {
			stickerCenter.recycleView(stickerCenter.currentSticker);
			stickerCenter.currentSticker = null;
		}
		if (stickerCenter.currentBubble != null) {
			stickerCenter.recycleView(stickerCenter.currentBubble);
			stickerCenter.currentBubble = null;
		}
		if (stickerCenter.container != null) {
			stickerCenter.recycleView(stickerCenter.container);
			stickerCenter.container = null;
		}
		if (stickerCenter.views != null) {
			for (View view : stickerCenter.views) {
				if (view != null) {
					stickerCenter.recycleView(view);
				}
			}
			stickerCenter.views.clear();
			stickerCenter.views = null;
		}
		if (StickerCenterManager.instance != null) {
			StickerCenterManager.instance = null;
		}
		if (INST != null) {
			INST = null;
		}
	}

	public static interface MaterialListener {

		public abstract void onMaterialAdded(Material material);

	}

	/**
	 * Holds a single listener; setting a new one replaces the old one.
	 */
	public MaterialListener materialListener;

	public final void setMaterialListener(MaterialListener listener) {
		this.materialListener = listener;
	}

	public final void clearMaterialListener() {
		if (this.materialListener != null) {
			this.materialListener = null;
		}
	}

	public final boolean hasMaterialListener() {
		return (this.materialListener != null);
	}

	public final void notifyMaterialAdded(Material material) {
		MaterialListener listener = materialListener;
		if (listener != null) {
			listener.onMaterialAdded(material);
		}
	}

	public static interface PublishListener {

		public abstract void onPublishFinished();

	}

	/**
	 * Duplicates are rejected through equals. The list is iterated directly, so a listener must
	 * not add or remove publish listeners inside onPublishFinished.
	 */
	public ArrayList<PublishListener> publishListeners = new ArrayList<PublishListener>();

	public final void addPublishListener(PublishListener listener) {
		if (!publishListeners.contains(listener)) {
			publishListeners.add(listener);
		}
	}

	public final void removePublishListener(PublishListener listener) {
		if (publishListeners.contains(listener)) {
			publishListeners.remove(listener);
		}
	}

	public final void notifyPublishFinished() {
		if (publishListeners != null) {
			for (PublishListener listener : publishListeners) {
				Logger.debug(TAG, "listener.onPublishFinished -> " + listener.getClass().getName());
				listener.getClass().getName();
				listener.onPublishFinished();
			}
		}
	}

	/**
	 * Resets the image processor and releases all sticker views and instances.
	 */
	public static void reset() {
		// config may be null; only the landscape flag is reset through setLandscapeConfig in that
		// case.
		ImageProcessor imgProcessor = ImageProcessor.getInstance();
		imgProcessor.notifyCallback();
		imgProcessor.fileNameSuffix = "";
		if (imgProcessor.config != null) {
			ImageProcessor.ProcessConfig config = imgProcessor.config;
			config.resetConfig();
		}
		imgProcessor.setLandscapeConfig("ImageProcessorConfig.onReset", false);

		// getInstance here builds a new instance if none exists. INST is nulled at the end anyway,
		// so the next getInstance starts with no material or publish listeners.
		getInstance().setStickerCallback((StickerCenterManager.StickerCenterListener) null);
		StickerCenterManager stickerCenter = StickerCenterManager.getInstance();
		stickerCenter.clearAll();
		if (stickerCenter.backgroundImage != null) {
			stickerCenter.backgroundImage.setImageBitmap(null);
			stickerCenter.backgroundImage = null;
		}
		if (stickerCenter.container != null) {
			stickerCenter.container.setOnTouchListener(null);
			stickerCenter.recycleView(stickerCenter.container);
			stickerCenter.container = null;
		}
		if (stickerCenter.currentSticker != null) {
			stickerCenter.recycleView(stickerCenter.currentSticker);
			stickerCenter.currentSticker = null;
		}
		if (stickerCenter.currentBubble != null) {
			stickerCenter.recycleView(stickerCenter.currentBubble);
			stickerCenter.currentBubble = null;
		}
		if (stickerCenter.container != null) {
			stickerCenter.recycleView(stickerCenter.container);
			stickerCenter.container = null;
		}
		if (stickerCenter.views != null) {
			for (View view : stickerCenter.views) {
				if (view != null) {
					stickerCenter.recycleView(view);
				}
			}
			stickerCenter.views.clear();
			stickerCenter.views = null;
		}
		// With both instances dropped, later calls act on fresh StickerCenterManager state rather
		// than the recycled views.
		if (StickerCenterManager.instance != null) {
			StickerCenterManager.instance = null;
		}
		if (INST != null) {
			INST = null;
		}
	}

	/**
	 * Unlike reset, this needs ImageProcessor.config to be non-null, because it writes
	 * stickersAttached.
	 */
	public final void attachContainer(RelativeLayout container, boolean shouldRotate, int degree) {
		StickerCenterManager stickerCenter = StickerCenterManager.getInstance();
		if (container == null) {
			throw new NullPointerException("param is must not null.");
		}
		if (!(container instanceof RelativeLayout)) {
			throw new NullPointerException("param is must RelativeLayout.");
		}
		// Views leave the old container and the old background is removed before the new container
		// is set, so no view ends up with two parents.
		stickerCenter.detachViews();
		stickerCenter.removeBackground();
		stickerCenter.container = container;
		stickerCenter.attachViews();
		ImageProcessor.getInstance().config.stickersAttached = true;
		if (stickerCenter.container != null) {
			if (stickerCenter.backgroundImage == null) {
				stickerCenter.backgroundImage = new ImageView(stickerCenter.context);
			}
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
			stickerCenter.backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
			stickerCenter.backgroundImage.setLayoutParams(params);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			// Index 0 makes RelativeLayout draw the frame first, under every sticker. Both sizes
			// are -1, MATCH_PARENT.
			stickerCenter.container.addView(stickerCenter.backgroundImage, 0, params);
			int rotateDegree = ImageProcessor.getInstance().config.stickerFrameRotateDegree;
			Logger.debug("rotate degree", "degree = " + rotateDegree);
			// The ImageView is rotated only if shouldRotate is set, the processor's frame degree
			// is positive, the view already has a drawable and degree is non-zero. The drawable is
			// then cast to BitmapDrawable.
			if (shouldRotate && rotateDegree > 0) {
				Drawable drawable = stickerCenter.backgroundImage.getDrawable();
				if (drawable != null && degree != 0) {
					stickerCenter.backgroundImage.setImageBitmap(ImageUtils.rotateBitmap(((BitmapDrawable) drawable).getBitmap(), degree));
				}
			}
		}
	}

	public final void setStickerCallback(StickerCenterManager.StickerCenterListener callback) {
		StickerCenterManager.getInstance().listener = callback;
	}

	/**
	 * Sizes the frame view to the processor area, not to the container; it does nothing until
	 * attachContainer or setStickerBitmap has created the view.
	 */
	public final void updateFrameLayout() {
		StickerCenterManager stickerCenter = StickerCenterManager.getInstance();
		if (stickerCenter.backgroundImage != null) {
			ViewGroup.LayoutParams layoutParams = stickerCenter.backgroundImage.getLayoutParams();
			layoutParams.width = ImageProcessor.getInstance().config.processorWidth;
			layoutParams.height = ImageProcessor.getInstance().getProcessorHeight();
			stickerCenter.backgroundImage.setLayoutParams(layoutParams);
		}
	}

	/**
	 * The id is stored as a string before the view is added; removeStickerView removes it by the
	 * same string form of materialId.
	 */
	void addStickerWithId(long id, Bitmap bitmap) {
		StickerCenterManager stickerCenter = StickerCenterManager.getInstance();
		stickerCenter.materialIds.add("" + id);
		stickerCenter.addStickerView(id, bitmap);
	}

	private void addDefaultSticker() {
		StickerCenterManager stickerCenter = StickerCenterManager.getInstance();
		stickerCenter.addStickerView(-1L, BitmapFactory.decodeResource(stickerCenter.context.getResources(), com.yy.huanjulib.R.drawable.ic_launcher));
	}

	public final void removeStickerView(StickerView view) {
		StickerCenterManager stickerCenter = StickerCenterManager.getInstance();
		// Any exception, for example a container nulled by reset, is caught and printed, so the id
		// and list removals that ran before it stand.
		try {
			stickerCenter.materialIds.remove("" + view.materialId);
			stickerCenter.views.remove(view);
			stickerCenter.container.removeView(view);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void removeBubbleView(BubbleTextView view) {
		StickerCenterManager stickerCenter = StickerCenterManager.getInstance();
		try {
			stickerCenter.views.remove(view);
			stickerCenter.container.removeView(view);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the comma separated ids of the frame and the added materials.
	 */
	public final String getMaterialIds() {
		StickerCenterManager stickerCenter = StickerCenterManager.getInstance();
		StringBuilder builder = new StringBuilder();
		// Example: backgroundId 12 with materialIds "5" and "7" gives "12,5,7"; no frame and no
		// materials gives "".
		if (stickerCenter.backgroundId > 0L) {
			builder.append(stickerCenter.backgroundId);
			builder.append(",");
		}
		if (!stickerCenter.materialIds.isEmpty()) {
			for (String id : stickerCenter.materialIds) {
				builder.append(id);
				builder.append(",");
			}
		}
		Logger.debug("", "materials -> " + stickerCenter.materialIds.size());
		Logger.debug("", "materials -> " + stickerCenter.materialIds.toString());
		// Each id is followed by a comma, so the final one is cut off here.
		if (builder.length() > 0) {
			return builder.substring(0, builder.length() - 1);
		}
		return "";
	}

	private void addDefaultBubble() {
		StickerCenterManager stickerCenter = StickerCenterManager.getInstance();
		stickerCenter.addBubbleView(BitmapFactory.decodeResource(stickerCenter.context.getResources(), R.drawable.bubble_7_rb), null);
	}

	public static interface CompleteCallback {

		public abstract void onComplete();

	}

	private static final float REFERENCE_DESIGN_WIDTH = 1242.0F;

	public static int toScreenPx(float designPx, float screenWidth) {
		float targetScreenWidth = screenWidth <= 0 ? ScreenUtil.getScreenWidth() : screenWidth;
		// Returns designPx × 1242 / screen width; with designPx 100 and width 621 that is 1242 /
		// 621 × 100 = 200. A width of 0 or less uses the device screen width.
		return (int) (REFERENCE_DESIGN_WIDTH / targetScreenWidth * designPx);
	}

	/**
	 * The inverse ratio: with screenPx 100 and width 621 the result is 621 / 1242 × 100 = 50, cut
	 * to an int.
	 */
	private static int toDesignPx(float screenPx, float screenWidth) {
		float targetScreenWidth = screenWidth <= 0 ? ScreenUtil.getScreenWidth() : screenWidth;
		return (int) (targetScreenWidth / REFERENCE_DESIGN_WIDTH * screenPx);
	}

	public static StickerCenterManager getStickerCenter() {
		return StickerCenterManager.getInstance();
	}

	/**
	 * The touch listener makes a press on the label select it as the overlay's current label.
	 */
	private static void addLabelTo(MyImageViewDrawableOverlay overlay, LabelView label) {
		overlay.addLabel(label);
		label.setOnTouchListener(new LabelTouchListener(overlay, label));
	}

	private static void addLabelTo(ViewGroup hostView, LabelView label, int x, int y) {
		label.addTo(hostView, x, y);
	}

	private static void addLabelTo(MyImageViewDrawableOverlay overlay, ViewGroup hostView, LabelView label, int x, int y) {
		label.addTo(hostView, x, y);
		overlay.addLabel(label);
		label.setOnTouchListener(new LabelTouchListener(overlay, label));
	}

	/**
	 * Removes the label from both its host view and the overlay's tracking, the two places
	 * addLabelTo puts it.
	 */
	private static void removeLabel(MyImageViewDrawableOverlay overlay, ViewGroup hostView, LabelView label) {
		hostView.removeView(label);
		overlay.removeLabel(label);
	}

	private boolean hasHighlights() {
		if (highlightViews != null && highlightViews.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Only highlights whose content is a ReflectionDrawable are drawn. Their draw rectangle is cut
	 * to ints and used as the drawable bounds.
	 */
	private void drawHighlights(Canvas mCanvas, ImageViewTouch iv) {
		for (MyHighlightView item : highlightViews) {
			if ((item != null) && (item.content instanceof ReflectionDrawable)) {
				ReflectionDrawable ref = (ReflectionDrawable) item.content;
				Rect tempDestinationRect = new Rect(0, 0, 0, 0);
				RectF viewRect = item.drawRect;
				tempDestinationRect.set((int) viewRect.left, (int) viewRect.top, (int) viewRect.right, (int) viewRect.bottom);
				Matrix cropHighlightViewMatrix = item.getDrawMatrix();
				Matrix cropViewMatrix = new Matrix(iv.getImageMatrix());
				cropViewMatrix.invert(cropViewMatrix);

				// save and restoreToCount keep each highlight's matrix from adding to the next
				// one's transform.
				int save = mCanvas.save();
				mCanvas.concat(cropHighlightViewMatrix);
				ref.enabled = true;
				ref.invalidateSelf();
				item.content.setBounds(tempDestinationRect);
				item.content.draw(mCanvas);
				mCanvas.restoreToCount(save);
			}
		}
	}

	/**
	 * Draws one highlight the same way drawHighlights does, but turns the reflection on through
	 * hideReflection(false) instead of the enabled field.
	 */
	private static void drawHighlight(Canvas mCanvas, ImageViewTouch iv, MyHighlightView item) {
		if ((item != null) && (item.content instanceof ReflectionDrawable)) {
			ReflectionDrawable ref = (ReflectionDrawable) item.content;
			Rect tempDestinationRect = new Rect(0, 0, 0, 0);
			RectF viewRect = item.drawRect;
			tempDestinationRect.set((int) viewRect.left, (int) viewRect.top, (int) viewRect.right, (int) viewRect.bottom);
			Matrix cropHighlightViewMatrix = item.getDrawMatrix();
			Matrix cropViewMatrix = new Matrix(iv.getImageMatrix());
			cropViewMatrix.invert(cropViewMatrix);

			int save = mCanvas.save();
			mCanvas.concat(cropHighlightViewMatrix);
			ref.hideReflection(false);
			item.content.setBounds(tempDestinationRect);
			item.content.draw(mCanvas);
			mCanvas.restoreToCount(save);
		}
	}

	/**
	 * The bitmap is decoded synchronously, so no loading dialog is shown; a failed decode shows
	 * the paster-fail toast.
	 */
	private void addResourceSticker(Activity activity, ImageViewTouch iv, Resource resModel, CompleteCallback completeCallback) {
		ImageSource model = toStickerModel(resModel);
		if (model == null) {
			return;
		}
		Bitmap resBitmap = BitmapFactory.decodeResource(activity.getResources(), model.index);
		if (resBitmap == null) {
			ToastUtils.show(R.string.s_dialog_paster_create_fail, 0);
			return;
		}
		addBitmapHighlight(activity, iv, resBitmap);
	}

	/**
	 * Loads the paster image and adds it as a highlight view.
	 */
	private void addPasterSticker(final Activity activity, final ImageViewTouch iv, Paster paster, final CompleteCallback completeCallback) {
		// The dialog is shown before the model is built.
		final Dialog loadingDialog = DialogUtils.showFullScreenLoadingDialog(activity, activity.getString(R.string.s_dialog_paster_create), true);
		loadingDialog.show();
		ImageSource model = toStickerModel(paster);
		if (model == null) {
			return;
		}
		ImageUtils.loadOriginalImageAsync(model.uri, new ImageUtils.OnBitmapLoadedListener() {

			@Override
			public final void onBitmapLoaded(final Bitmap bitmap) {
				// hide dialog
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if (bitmap == null) {
					ToastUtils.show(R.string.s_dialog_paster_create_fail, 0);
				} else {
					addBitmapHighlight(activity, iv, bitmap);
				}
			}
		});
	}

	/**
	 * Adds a highlight view showing the given bitmap, centered and scaled down when it is larger than the view.
	 */
	private MyHighlightView addBitmapHighlight(final Activity host, final ImageViewTouch iv, Bitmap bitmap) {
		// The drawable is given a minimum size of 30 by 30, which the highlight view keeps when it
		// is resized.
		final ReflectionDrawable ref = new ReflectionDrawable(host.getResources(), bitmap);
		ref.setAntiAlias(true);
		ref.setMinSize(30.0F, 30.0F);

		final MyHighlightView hv = new MyHighlightView(Color.WHITE, ref);
		hv.growMode = 10;
		hv.anchorTapListener = new MyHighlightView.OnAnchorTapListener() {

			@Override
			public void onMirrorAnchorTap() {
				ToastUtils.show("onMirrorAnchorTap", 0);
				// Mirroring builds a new ReflectionDrawable with the same settings and swaps it
				// in. The highlight view is then refreshed, and the image view is invalidated so
				// it redraws.
				Bitmap mirroredBitmap = ((ReflectionDrawable) hv.content).createMirroredBitmap();
				ReflectionDrawable newRef = new ReflectionDrawable(host.getResources(), mirroredBitmap);
				newRef.setAntiAlias(true);
				newRef.setMinSize(30.0F, 30.0F);
				hv.content = newRef;
				hv.refreshDrawable();
				iv.invalidate();
			}

			@Override
			public void onDeleteAnchorTap() {
				// The highlight is removed only after the user confirms, both from the overlay and
				// from highlightViews; iv must be a MyImageViewDrawableOverlay or the cast throws.
				DialogUtils.showAlertDialogSimple(host, 2, host.getString(R.string.s_process_remove_paster),
						true, new DialogUtils.NoticeChoiceCallback() {

							@Override
							public void onPositiveClick(Dialog dialog) {
								((MyImageViewDrawableOverlay) iv).removeHightlightView(hv);
								highlightViews.remove(hv);
								((MyImageViewDrawableOverlay) iv).invalidate();
							}

							@Override
							public void onNeutralClick() {
							}

							@Override
							public void onNegativeClick(Dialog dialog) {
							}

						});
			}
		};

		final Matrix mImageMatrix = iv.getImageViewMatrix();
		final int width = iv.getWidth();
		final int height = iv.getHeight();

		// default keep original bitmap size.
		RectF rectF = null;
		int _width = ref.getIntrinsicWidth();
		int _height = ref.getIntrinsicHeight();
		// A bitmap is scaled only if its longer side is larger than the view's shorter side.
		// Example: view 1080×1920, bitmap 2000×1000: 2000 > 1080, ratios 0.54 and 1.92.
		if (Math.max(_width, _height) > Math.min(iv.getWidth(), iv.getHeight())) {
			float widthRatio = (float) iv.getWidth() / _width;
			float heightRatio = (float) iv.getHeight() / _height;
			float initialRatio = widthRatio;
			if (widthRatio < heightRatio) {
				initialRatio = widthRatio;
			} else {
				initialRatio = heightRatio;
			}
			// The smaller ratio is halved, so the sticker starts at half the size that would fit.
			// Here 0.54 / 2 = 0.27 gives 540×270, centred at 540,960 in the rectangle 270,825 to
			// 810,1095.
			initialRatio /= 2;
			_width = (int) (_width * initialRatio);
			_height = (int) (_height * initialRatio);
			int cropx = iv.getWidth() / 2;
			int cropy = iv.getHeight() / 2;
			RectF cropRect = new RectF(cropx - _width / 2, cropy - _height / 2, cropx + _width / 2, cropy + _height / 2);
			float dxStart = (cropRect.width() - _width) / 2;
			float dyStart = (cropRect.height() - _height) / 2;
			// Halving an odd size loses a pixel: with width 541 the rectangle is 540 wide and
			// dxStart is -0.5. The negative inset widens it back to 541.
			cropRect.inset(dxStart, dyStart);

			rectF = cropRect;
		}

		int _left = 0;
		int _top = 0;
		if (rectF != null) {
			_left = (int) rectF.left;
			_top = (int) rectF.top;
		} else {
			// An unscaled bitmap keeps its own size and is centred in the view.
			_left = (width - _width) / 2;
			_top = (height - _height) / 2;
		}

		// The corners are in view pixels, so they are mapped through the inverse of the image
		// matrix into image coordinates, which setup expects along with the matrix.
		Matrix m = new Matrix(mImageMatrix);
		m.invert(m);
		float[] pts = new float[] { _left, _top, _left + _width, _top + _height };
		MatrixUtils.mapPoints(m, pts);

		RectF dispRect = new RectF(pts[0], pts[1], pts[2], pts[3]);
		Rect imageRect = new Rect(0, 0, width, height);
		hv.setup(mImageMatrix, dispRect);
		((MyImageViewDrawableOverlay) iv).addHighlightView(hv);
		((MyImageViewDrawableOverlay) iv).setSelectedHighlightView(hv);

		highlightViews.add(hv);
		return hv;
	}

}
