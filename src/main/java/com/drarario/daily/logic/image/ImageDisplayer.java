/*
 * Static helpers that drive the Fresco pipeline: clearing caches, prefetching a URL to disk,
 * loading a decoded bitmap as an Observable, and binding an image to a DraweeView. displayImage
 * does the binding in one pass. It merges border and corner settings into the view's hierarchy,
 * installs placeholder and failure drawables from the shared cache in ImageDisplayer2, picks a
 * decode size, builds the ImageRequest and swaps a new controller into the view.
 * buildImageRequest, applyRounding and applyDrawables repeat these steps as separate methods, but
 * take placeholders from the options object. Settings written to the hierarchy stay on the view
 * for later calls.
 */
package com.drarario.daily.logic.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.facebook.common.internal.Preconditions;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.util.UriUtil;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.drarario.daily.config.AppConfig;
import com.drarario.daily.util.Logger;

import rx.AsyncEmitter;
import rx.Observable;
import rx.internal.operators.OnSubscribeFromAsync;

import sg.bigo.common.AppContext;
import sg.bigo.core.fresco.FrescoImageBuilder;

final class ImageDisplayer {
    
	/**
	 * Empties both the memory and disk caches of the global pipeline, so every later image has to
	 * be fetched again.
	 */
	static void clearAllCaches() {
	    final ImagePipeline pipeline = Fresco.getImagePipeline();
	    pipeline.clearMemoryCaches();
	    pipeline.clearDiskCaches();
	}
	
    /**
     * Drops the in-memory entries only; the disk cache is kept.
     */
    static void clearMemoryCache() {
        Fresco.getImagePipeline().clearMemoryCaches();
    }
    
    static void displayImage(final ImageDisplayer2.DisplayOptions options, final ControllerListener<ImageInfo> listener, final boolean debug) {
    	// Display goes ahead only when ImageDisplayer2.debugEnabled is true; otherwise the call
    	// logs and returns without touching the view.
    	if (!(ImageDisplayer2.debugEnabled)) {
    		Logger.error("ImageDisplayer", "ImageDisplayer.displayImage ENABLE_IMAGE is "  + ImageDisplayer2.debugEnabled);
    		return;
    	}
    	
        // A null options object, a null view or a null uri ends the call with a log entry. The
        // info log for valid input is written only when debug is set.
        final DraweeView<GenericDraweeHierarchy> view = (options == null ? null : options.view);
        if (view == null) {
            Logger.error("ImageDisplayer", "ImageDisplayer.displayImage param invalid --> " + options);
            return;
        } else if (options.uri == null) {
            Logger.warn("ImageDisplayer", "ImageDisplayer.displayImage uri invalid --> " + options);
            return;
        } else if (debug) {
        	Logger.info("ImageDisplayer", "ImageDisplayer.displayImage --> " + options);
        }
        
        // imageRequest
        final ImageRequestBuilder reqBuilder = ImageRequestBuilder.newBuilderWithSource(options.uri);
        
        // 1. 圆角、边框
        final GenericDraweeHierarchy holder = view.getHierarchy();
        boolean hasBorder;
        int borderColor;
        float borderWidth;
        // Border settings are merged with any RoundingParams the view already holds. If it has
        // some, a border is assumed. The options' color wins only when options.hasBorder is set,
        // and the options' width only when it is positive; otherwise the existing values stay.
        // Without existing params the options are taken as given. For example, an existing width
        // of 2 with options width 0 and hasBorder false keeps width 2 and the old color.
        RoundingParams roundingParams = holder.getRoundingParams();
        boolean toApply = false;
        if (roundingParams != null) {
            hasBorder = true;
            if (options.hasBorder) {
                borderColor = options.borderColor;
            } else {
                borderColor = roundingParams.getBorderColor();
            }
            if (options.borderWidth > 0.0F) {
                borderWidth = options.borderWidth;
            } else {
                borderWidth = roundingParams.getBorderWidth();
            }
        } else {
            hasBorder = options.hasBorder;
            borderColor = options.borderColor;
            borderWidth = options.borderWidth;
        }
        
        // A border is written only when its width is positive, so options with hasBorder set but
        // width 0, on a view without rounding, leave the hierarchy as is.
        if (hasBorder && borderWidth > 0.0F) {
            if (roundingParams == null) {
                roundingParams = new RoundingParams();
            }
            Preconditions.checkArgument(borderWidth >= 0.0F, "the border width cannot be < 0");
            roundingParams.setBorderWidth(borderWidth);
            roundingParams.setBorderColor(borderColor);
            toApply = true;
        }
        
        // A positive radius rounds all four corners, creating RoundingParams if there are none.
        // The hierarchy is updated only when a border or a radius changed something.
        if (options.radius > 0.0F) {
            if (roundingParams == null) {
                roundingParams = new RoundingParams();
            }
            roundingParams.setCornersRadius(options.radius);
            toApply = true;
        }
        
        if (toApply) {
            holder.setRoundingParams(roundingParams);
        }
        
        // 2. placeholder & error
        if (options.placeholderRes != 0) {
        	final Drawable placeholderDrawable;
        	// A placeholder id of 0 skips this block. With both placeholder dimensions positive,
        	// the cached drawable is scaled to that size; otherwise the resource is used at its
        	// own size. preload selects which cache set serves it.
        	if (options.placeholderHeight > 0 && options.placeholderWidth > 0) {
        		placeholderDrawable = ImageDisplayer2.cache.getScaledDrawable(options.placeholderRes, options.preload, options.placeholderWidth, options.placeholderHeight);
        	} else {
        		placeholderDrawable = ImageDisplayer2.cache.getDrawable2(options.placeholderRes, options.preload);
        	}
            holder.setPlaceholderImage(placeholderDrawable, options.scaleType);
        }
        if (options.errorRes != 0) {
            // Failure drawables always come from the non-preload cache and are never scaled.
            holder.setFailureImage(ImageDisplayer2.cache.getDrawable2(options.errorRes, false), options.scaleType);
        }
        
        // 提前转码
        int buildWidth = 0;
        int buildHeight = 0;
        // The decode size is chosen in order: explicit size from the options, then the view's
        // measured size, then positive layout params. Before layout the measured size is 0, and
        // MATCH_PARENT or WRAP_CONTENT are negative, so neither qualifies. If all three fail, no
        // resize options are set.
        if (options.hasSize()) {
        	buildWidth = options.width;
        	buildHeight = options.height;
        	reqBuilder.setResizeOptions(new ResizeOptions(buildWidth, buildHeight));
        } else if (view.getWidth() > 0 && view.getHeight() > 0) {
        	buildWidth = view.getWidth();
        	buildHeight = view.getHeight();
        	reqBuilder.setResizeOptions(new ResizeOptions(buildWidth, buildHeight));
        } else {
        	ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        	if (layoutParams != null && layoutParams.width > 0 && layoutParams.height > 0) {
        		buildWidth = layoutParams.width;
        		buildHeight = layoutParams.height;
        		reqBuilder.setResizeOptions(new ResizeOptions(buildWidth, buildHeight));
        	}
        }
        
        // Animated images and circular views are decoded as a static image. The circle check reads
        // the hierarchy after the rounding above has been applied.
        if (options.animated || (holder.getRoundingParams() != null && holder.getRoundingParams().getRoundAsCircle())) {
        	final ImageDecodeOptionsBuilder decodeOptionsBuilder = new ImageDecodeOptionsBuilder();
        	decodeOptionsBuilder.setForceStaticImage(true);
        	reqBuilder.setImageDecodeOptions(decodeOptionsBuilder.build());
        }
        
        // Debug builds log each request. A side above 450, such as 600 * 300, goes to the error
        // log; 400 * 400 goes to info.
        if (AppConfig.DEBUG) {
        	final String desc = "-> " + options.source + ", " + buildWidth + " * " + buildHeight + ", " + options.url;
        	if (buildWidth > 450 || buildHeight > 450) {
        		Log.e("buildImageRequest", desc);
        	} else {
        		Log.i("buildImageRequest", desc);
        	}
        }
        
        final ImageRequest request = reqBuilder.build();
        final Context context = view.getContext();
        final FrescoImageBuilder imageBuilder = new FrescoImageBuilder(context);
        final DraweeController controller = view.getController();
        // Passing the view's current controller lets the builder reuse it instead of allocating a
        // new one.
        imageBuilder.controllerBuilder.setOldController(controller);
        imageBuilder.sourceUri = request.getSourceUri();
        imageBuilder.controllerBuilder.setImageRequest(request);
        imageBuilder.controllerBuilder.setAutoPlayAnimations(options.noCache);

        // A non-empty lowResUrl adds a second request that is shown until the main image arrives.
        // Its URI is set on the builder beside sourceUri before trackUris runs.
        if (!TextUtils.isEmpty(options.lowResUrl)) {
            final ImageRequest temp = ImageRequest.fromUri(options.lowResUrl);
            imageBuilder.lowResUri = temp.getSourceUri();
            imageBuilder.controllerBuilder.setLowResImageRequest(temp);
        }

        if (listener != null) {
			imageBuilder.controllerBuilder.setControllerListener(listener);
		}

        imageBuilder.trackUris();
        view.setController(imageBuilder.controllerBuilder.build());
    }

    /**
     * Fills the disk cache for a URL at medium priority, without decoding it or binding a view.
     * fromUri yields null for a null or empty string; that case is logged and ignored.
     */
    static void preloadImage(final String url) {
        final ImageRequest request = ImageRequest.fromUri(url);
        if (request == null) {
        	Logger.error("ImageDisplayer", "ImageDisplayer.preloadImage url illegal. " + "url is " + url);
            return;
        }
        Fresco.getImagePipeline().prefetchToDiskCache(request, AppContext.getContext(), Priority.MEDIUM);
    }
    
    /**
     * Returns an Observable that emits one Bitmap, or null on failure, and then completes. It
     * returns null itself when display is disabled, when the URL does not parse, or when the
     * pipeline gives no data source, so callers must check before subscribing. The fetch is
     * submitted here, before any subscription. maxWidth and maxHeight resize the image only when
     * both are positive, and the image is always decoded as static.
     */
    static Observable<Bitmap> loadBitmap(final String url, final int maxWidth, final int maxHeight) {
    	if (!(ImageDisplayer2.debugEnabled)) {
    		Logger.error("ImageDisplayer", "ImageDisplayer.loadBitmap ENABLE_IMAGE is "  + ImageDisplayer2.debugEnabled);
    		return null;
    	}
    	
        final Uri uri = UriUtil.parseUriOrNull(url);
        if (uri == null) {
        	Logger.error("ImageDisplayer", "ImageDisplayer.loadBitmap url illegal. " + "url is " + url);
            return null;
        }
        final ImageRequestBuilder reqBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
        final ImageDecodeOptionsBuilder decodeOptionsBuilder = new ImageDecodeOptionsBuilder();
        decodeOptionsBuilder.setForceStaticImage(true);
        reqBuilder.setImageDecodeOptions(decodeOptionsBuilder.build());
        if (maxWidth > 0 && maxHeight > 0) {
        	reqBuilder.setResizeOptions(new ResizeOptions(maxWidth, maxHeight));
        }
        final ImageRequest request = reqBuilder.build();
        final DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, AppContext.getContext());
        if (dataSource == null) {
        	Logger.error("ImageDisplayer", "ImageDisplayer.loadBitmap data source is null. " + "url is " + url);
        	return null;
        }
        final BitmapLoadAction action = new BitmapLoadAction(dataSource);
        // LATEST keeps only the newest undelivered value when the subscriber lags.
        final AsyncEmitter.BackpressureMode mode = AsyncEmitter.BackpressureMode.LATEST;
        return Observable.create(new OnSubscribeFromAsync<Bitmap>(action, mode));
    }
    
    /**
     * Makes the same hierarchy changes and builds the same request as displayImage, but takes
     * placeholder and error drawables from the options object and returns the request without
     * setting up a controller.
     */
    private static ImageRequest buildImageRequest(final DraweeView<GenericDraweeHierarchy> view, final ImageDisplayer2.DisplayOptions options) {
        final ImageRequestBuilder reqBuilder = ImageRequestBuilder.newBuilderWithSource(options.uri);
        
        // 1. 圆角、边框
        final GenericDraweeHierarchy holder = view.getHierarchy();
        applyRounding(holder, options);
        
        applyDrawables(holder, options);
        
        // 提前转码
        int buildWidth = 0;
        int buildHeight = 0;
        if (options.hasSize()) {
        	buildWidth = options.width;
        	buildHeight = options.height;
        	reqBuilder.setResizeOptions(new ResizeOptions(buildWidth, buildHeight));
        } else if (view.getWidth() > 0 && view.getHeight() > 0) {
        	buildWidth = view.getWidth();
        	buildHeight = view.getHeight();
        	reqBuilder.setResizeOptions(new ResizeOptions(buildWidth, buildHeight));
        } else {
        	ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        	if (layoutParams != null && layoutParams.width > 0 && layoutParams.height > 0) {
        		buildWidth = layoutParams.width;
        		buildHeight = layoutParams.height;
        		reqBuilder.setResizeOptions(new ResizeOptions(buildWidth, buildHeight));
        	}
        }
        
        if (options.animated || isRoundAsCircle(holder)) {
        	final ImageDecodeOptionsBuilder decodeOptionsBuilder = new ImageDecodeOptionsBuilder();
        	decodeOptionsBuilder.setForceStaticImage(true);
        	reqBuilder.setImageDecodeOptions(decodeOptionsBuilder.build());
        }
        
        if (AppConfig.DEBUG) {
        	final String desc = "-> " + options.source + ", " + buildWidth + " * " + buildHeight + ", " + options.url;
        	if (buildWidth > 450 || buildHeight > 450) {
        		Log.e("buildImageRequest", desc);
        	} else {
        		Log.i("buildImageRequest", desc);
        	}
        }
        
        return reqBuilder.build();
    }

	/**
	 * Same merge as in displayImage: existing RoundingParams imply a border and keep their color
	 * and width unless the options override them. setBorder writes color and width together.
	 */
	private static void applyRounding(final GenericDraweeHierarchy holder, final ImageDisplayer2.DisplayOptions options) {
        boolean hasBorder;
        int borderColor;
        float borderWidth;
        RoundingParams roundingParams = holder.getRoundingParams();
        boolean toApply = false;
        if (roundingParams != null) {
            hasBorder = true;
            if (options.hasBorder) {
                borderColor = options.borderColor;
            } else {
                borderColor = roundingParams.getBorderColor();
            }
            if (options.borderWidth > 0.0F) {
                borderWidth = options.borderWidth;
            } else {
                borderWidth = roundingParams.getBorderWidth();
            }
        } else {
            hasBorder = options.hasBorder;
            borderColor = options.borderColor;
            borderWidth = options.borderWidth;
        }
        
        if (hasBorder && borderWidth > 0.0F) {
            if (roundingParams == null) {
                roundingParams = new RoundingParams();
            }
            roundingParams.setBorder(borderColor, borderWidth);
            toApply = true;
        }
        
        if (options.radius > 0.0F) {
            if (roundingParams == null) {
                roundingParams = new RoundingParams();
            }
            roundingParams.setCornersRadius(options.radius);
            toApply = true;
        }
        
        if (toApply) {
            holder.setRoundingParams(roundingParams);
        }
	}
	
	/**
	 * A zero resource id skips the matching drawable, leaving whatever the hierarchy already had.
	 */
	private static void applyDrawables(final GenericDraweeHierarchy holder, final ImageDisplayer2.DisplayOptions options) {
        if (options.placeholderRes != 0) {
            holder.setPlaceholderImage(options.createPlaceholder(), options.scaleType);
        }
        
        if (options.errorRes != 0) {
            holder.setFailureImage(options.createErrorDrawable(), options.scaleType);
        }
	}

	/**
	 * True only when the hierarchy already has RoundingParams with round-as-circle set; the
	 * options cannot request a circle here.
	 */
	private static boolean isRoundAsCircle(final GenericDraweeHierarchy holder) {
		return holder.getRoundingParams() != null && holder.getRoundingParams().getRoundAsCircle();
	}

}
