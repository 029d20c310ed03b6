/*
 * Evicts images from Fresco's memory cache once the lifecycle owner that requested them is
 * destroyed. track passes on only Contexts that are LifecycleOwners. trackOwnerUri stores the Uri
 * in that owner's set in trackedUris and, for the owner's first Uri, attaches the shared
 * lifecycleObserver. On ON_DESTROY the observer evicts every stored Uri, detaches itself and
 * removes the entry. The static state has no locking, and trackOwnerUri requires the main thread.
 */
package sg.bigo.core.fresco;

import android.content.Context;
import android.net.Uri;

import androidx.collection.ArrayMap;
import androidx.lifecycle.GenericLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import sg.bigo.common.AppContext;
import sg.bigo.common.RunUtils;

/**
 * Bitmap life cycle tracker
 *
 */
public final class BitmapTracker {

    /**
     * Holds each owner strongly until its ON_DESTROY. A key exists exactly while lifecycleObserver
     * is attached to that owner, which is why the observer reads get(source) without a null check.
     */
    private static final ArrayMap<LifecycleOwner, HashSet<Uri>> trackedUris = new ArrayMap<>();

    private static final Set<Class<? extends LifecycleOwner>> excludedOwnerClasses = new HashSet<>();

    private static final LifecycleObserver lifecycleObserver = new GenericLifecycleObserver() {
        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                for (Uri uri : trackedUris.get(source)) {
                    Fresco.getImagePipeline().evictFromMemoryCache(uri);
                    if (AppContext.isDebug()) {
                        new StringBuilder("Remove##owner:").append(source.toString())
                                .append(",uri:")
                                .append(uri.toString());
                    }
                }
                source.getLifecycle().removeObserver(this);
                trackedUris.remove(source);
            }
        }
    };

    /**
     * Track bitmap request in this context
     */
    private static void trackOwnerUri(LifecycleOwner owner, Uri uri) {
        if (owner == null || uri == null || isExcluded(owner)) {
            return;
        }

        // A destroyed owner sends no further ON_DESTROY, so a stored Uri would never be evicted.
        // This case returns before the thread check, so it does not throw off the main thread.
        if (owner.getLifecycle()
                .getCurrentState() == Lifecycle.State.DESTROYED) {
            // the owner is already destroyed, so release the uri directly
            Fresco.getImagePipeline().evictFromMemoryCache(uri);
            return;
        }

        if (!RunUtils.isUiThread()) {
            throw new RuntimeException("bitmap should track in main thread!!");
        }

        if (AppContext.isDebug()) {
            new StringBuilder("Track##owner:").append(owner.toString()).append(",uri:").append(uri.toString());
        }
        // The first Uri for an owner attaches the observer and creates its set. Later Uris join
        // the HashSet, where duplicates collapse into one entry.
        if (!trackedUris.containsKey(owner)) {
            owner.getLifecycle().addObserver(lifecycleObserver);
            trackedUris.put(owner, new HashSet<Uri>(16));
        }
        trackedUris.get(owner).add(uri);
    }

    /**
     * Track bitmap request in this context
     */
    public static void track(Context context, Uri uri) {
        LifecycleOwner owner;
        if (context instanceof LifecycleOwner) {
            owner = (LifecycleOwner) context;
        } else {
            return;
        }
        trackOwnerUri(owner, uri);
    }

    private static void addExcludedClasses(List<Class<? extends LifecycleOwner>> excludedClasses) {
        if (excludedClasses != null) {
            for (Class<? extends LifecycleOwner> excludedClass : excludedClasses) {
                if (excludedClass != null) {
                    excludedOwnerClasses.add(excludedClass);
                }
            }
        }
    }

    private static boolean isExcluded(LifecycleOwner owner) {
        // Matches the exact runtime class, so a subclass of an excluded class is still tracked.
        return excludedOwnerClasses.contains(owner.getClass());
    }
}
