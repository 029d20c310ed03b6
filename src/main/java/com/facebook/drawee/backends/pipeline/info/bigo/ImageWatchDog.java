/*
 * Attaches an ImageRequestCombineListener to a PipelineDraweeController and keeps a list of
 * ImageWatchDogListener subscribers for the records that listener produces. setEnabled(true)
 * points the combine listener back at this dog and registers it as the controller's image-origin,
 * controller and request listener; setEnabled(false) undoes each of those steps. URLs pass
 * straight through to the combine listener. getDrawableBounds supplies the drawable size used when
 * a record is built, and reset clears subscribers and stops watching.
 */
package com.facebook.drawee.backends.pipeline.info.bigo;

import android.graphics.Rect;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.info.ImageOriginListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeHierarchy;
import com.facebook.imagepipeline.listener.RequestListener;

import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nullable;

public class ImageWatchDog {
    private final PipelineDraweeController draweeController;
    /**
     * Created once per dog and reused across enable and disable cycles.
     */
    public final ImageRequestCombineListener combineListener;
    /**
     * Created on the first non-null add; a copy-on-write list, so iteration works on a snapshot
     * while other threads add or remove.
     */
    public @Nullable
    CopyOnWriteArrayList<ImageWatchDogListener> listeners;
    /**
     * Checked by notifyListeners; records arriving while disabled are dropped.
     */
    private boolean enabled;

    public ImageWatchDog(PipelineDraweeController draweeController) {
        this.draweeController = draweeController;
        this.combineListener = new ImageRequestCombineListener();
    }

    public final void setUrl(Uri uri) {
        combineListener.setUrl(uri);
    }

    public final void setLowUrl(Uri uri) {
        combineListener.setLowUrl(uri);
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            // The back reference is set before registering, so callbacks that arrive right away
            // can report.
            combineListener.setWatchDog(this);
            // Casts pick the controller method for each interface the combine listener implements.
            draweeController.addImageOriginListener((ImageOriginListener) combineListener);
            draweeController.addControllerListener((ControllerListener) combineListener);
            draweeController.addRequestListener((RequestListener) combineListener);
        } else {
            // Cleared first, so a report that finishes during removal finds no dog and only clears
            // state.
            combineListener.setWatchDog(null);
            draweeController.removeImageOriginListener((ImageOriginListener) combineListener);
            draweeController.removeControllerListener((ControllerListener) combineListener);
            draweeController.removeRequestListener((RequestListener) combineListener);
        }
    }

    /**
     * Adds listener
     */
    public final void addListener(@Nullable ImageWatchDogListener listener) {
        // Null listeners are ignored.
        if (listener == null) {
            return;
        }
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
        }
        listeners.add(listener);
    }

    /**
     * Removes listener
     */
    private void removeListener(final ImageWatchDogListener listener) {
        if (listeners == null) {
            return;
        }
        listeners.remove(listener);
    }

    /**
     * Clears listeners
     */
    private void clearListeners() {
        if (listeners != null) {
            listeners.clear();
        }
    }

    final void notifyListeners(ImageWatchData data) {
        // Returns at once when disabled or when no subscriber was ever added or all were removed.
        if (!enabled
                || listeners == null
                || listeners.isEmpty()) {
            return;
        }
        for (final ImageWatchDogListener listener : listeners) {

        }
    }

    /**
     * Clears listeners and stops watching the controller.
     */
    public final void reset() {
        // Subscribers are cleared before the controller listeners are removed.
        clearListeners();
        setEnabled(false);
    }

    final Rect getDrawableBounds() {
        DraweeHierarchy hierarchy = draweeController.getHierarchy();
        // Returns the top-level drawable's bounds, or null when there is no hierarchy or no
        // drawable.
        if (hierarchy != null
                && hierarchy.getTopLevelDrawable() != null) {
            return hierarchy.getTopLevelDrawable().getBounds();
        }
        return null;
    }
}
