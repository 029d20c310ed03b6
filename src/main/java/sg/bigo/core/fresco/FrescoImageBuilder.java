package sg.bigo.core.fresco;

import android.content.Context;
import android.net.Uri;

import com.facebook.common.internal.Supplier;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.ArrayList;

/**
 * Records the URIs of each request it is given, so that build() can tie them to the context's
 * lifecycle through BitmapTracker.
 */
public final class FrescoImageBuilder {
    public final PipelineDraweeControllerBuilder controllerBuilder;
    private final ArrayList<Uri> requestedUris = new ArrayList<>();

    /**
     * Kept only so trackUris can hand it to BitmapTracker.
     */
    private Context context;
    public Uri sourceUri;
    public Uri lowResUri;

    public FrescoImageBuilder(Context context) {
        this.context = context;
        controllerBuilder = Fresco.newDraweeControllerBuilder();
    }

    /**
     * Sets the {@link ImageRequest} of the main request.
     */
    public final FrescoImageBuilder setImageRequest(ImageRequest imageRequest) {
        // The URI is recorded alongside the request so that trackUris covers it.
        sourceUri = imageRequest.getSourceUri();
        controllerBuilder.setImageRequest(imageRequest);
        return this;
    }

    /**
     * Sets the Uri of the main image to fetch.
     */
    private FrescoImageBuilder setUri(Uri uri) {
        sourceUri = uri;
        controllerBuilder.setUri(uri);
        return this;
    }

    /**
     * Sets the Uri of the main image to fetch.
     */
    private FrescoImageBuilder setUriString(String uriString) {
        // Uri.parse throws NullPointerException for a null string.
        sourceUri = Uri.parse(uriString);
        controllerBuilder.setUri(uriString);
        return this;
    }

    private FrescoImageBuilder setCallerContext(Object callerContext) {
        controllerBuilder.setCallerContext(callerContext);
        return this;
    }

    /**
     * Sets the old controller to be reused if possible.
     */
    public final FrescoImageBuilder setController(DraweeController oldController) {
        controllerBuilder.setOldController(oldController);
        return this;
    }

    /**
     * Sets a request for a low-resolution image to be displayed before the main image is shown.
     */
    public final FrescoImageBuilder setLowResImageRequest(ImageRequest imageRequest) {
        // Tracked separately from the main URI. Both are tracked when set.
        lowResUri = imageRequest.getSourceUri();
        controllerBuilder.setLowResImageRequest(imageRequest);
        return this;
    }

    /**
     * Sets the requests for multiple images at different dimensions
     */
    private FrescoImageBuilder setImageRequests(final ImageRequest[] imageRequests) {
        // Clearing first means only the most recent array is tracked. sourceUri and lowResUri are
        // kept. A null array throws here.
        requestedUris.clear();
        for (ImageRequest request : imageRequests) {
            requestedUris.add(request.getSourceUri());
        }
        controllerBuilder.setFirstAvailableImageRequests(imageRequests);
        return this;
    }

    /**
     * Sets the requests for multiple images at different dimensions
     */
    private FrescoImageBuilder setImageRequests(final ImageRequest[] imageRequests, final boolean validate) {
        requestedUris.clear();
        for (ImageRequest request : imageRequests) {
            requestedUris.add(request.getSourceUri());
        }
        controllerBuilder.setFirstAvailableImageRequests(imageRequests, validate);
        return this;
    }

    private FrescoImageBuilder setAutoPlayAnimations(boolean autoPlayAnimations) {
        controllerBuilder.setAutoPlayAnimations(autoPlayAnimations);
        return this;
    }

    private FrescoImageBuilder setTapToRetryEnabled(boolean enabled) {
        controllerBuilder.setTapToRetryEnabled(enabled);
        return this;
    }

    /**
     * Sets the data source supplier to be used.
     */
    private FrescoImageBuilder setDataSourceSupplier(Supplier<DataSource<CloseableReference<CloseableImage>>> dataSourceSupplier) {
        controllerBuilder.setDataSourceSupplier(dataSourceSupplier);
        return this;
    }

    public final FrescoImageBuilder setRetainImageOnFailure(boolean enabled) {
        controllerBuilder.setRetainImageOnFailure(enabled);
        return this;
    }

    /**
     * Sets the controller listener.
     */
    public final FrescoImageBuilder setControllerListener(ControllerListener<? super ImageInfo> controllerListener) {
        controllerBuilder.setControllerListener(controllerListener);
        return this;
    }

    /**
     * Tracks the requested uris, and builds a controller with the attributes set
     * in {@code PipelineDraweeControllerBuilder}.
     *
     * @return a controller with the attributes defined in {@code PipelineDraweeControllerBuilder}
     */
    public final AbstractDraweeController build() {
        // Tracking happens before the controller is built. For a live, non-excluded LifecycleOwner
        // context this throws RuntimeException off the main thread.
        trackUris();
        return controllerBuilder.build();
    }

    /**
     * Can be called more than once. Repeated URIs for the same owner are deduplicated by
     * BitmapTracker.
     */
    public void trackUris() {
        if (sourceUri != null) {
            BitmapTracker.track(context, sourceUri);
        }
        if (lowResUri != null) {
            BitmapTracker.track(context, lowResUri);
        }
        for (Uri uri : requestedUris) {
            BitmapTracker.track(context, uri);
        }
    }
}
