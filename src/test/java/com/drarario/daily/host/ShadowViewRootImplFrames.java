package com.drarario.daily.host;

import static android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.Surface;
import android.view.View;
import android.view.ViewRootImpl;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.ForType;

/**
 * Host setup: a window draws each frame its views ask for, as a phone's display does. Robolectric gives the host's
 * windows no valid surface, so ViewRootImpl's draw stopped before any view drew: no view's draw or computeScroll ran,
 * and a smooth scroll (a pager turning, a list flung) never ended. Each traversal that draws now draws the window's
 * view tree as a phone's software renderer does, clipped to the dirty area, on a recording canvas that is then
 * dropped (no pixels are made); a window where nothing changed asks for no frame and draws nothing.
 */
@Implements(value = ViewRootImpl.class, isInAndroidSdk = false)
public class ShadowViewRootImplFrames extends ShadowViewRootImpl {

    @Implementation(minSdk = VANILLA_ICE_CREAM)
    @Override
    protected boolean draw(boolean fullRedrawNeeded, @ClassName("android.window.SurfaceSyncGroup") Object activeSyncGroup,
            boolean syncBuffer) {
        boolean drawn = super.draw(fullRedrawNeeded, activeSyncGroup, syncBuffer);
        View view = realObject.getView();
        Window window = reflector(Window.class, realObject);
        if (drawn || view == null || window.getSurface().isValid()) {
            return drawn;
        }
        Rect dirty = window.getDirty();
        if (fullRedrawNeeded) {
            dirty.set(0, 0, window.getWidth(), window.getHeight());
        }
        if (dirty.isEmpty()) {
            return false;
        }
        Picture picture = new Picture();
        Canvas canvas = picture.beginRecording(window.getWidth(), window.getHeight());
        canvas.clipRect(dirty);
        dirty.setEmpty();
        reflector(AttachInfo.class, window.getAttachInfo()).setDrawingTime(SystemClock.uptimeMillis());
        view.draw(canvas);
        picture.endRecording();
        return false;
    }

    @ForType(ViewRootImpl.class)
    private interface Window {
        @Accessor("mSurface")
        Surface getSurface();

        @Accessor("mDirty")
        Rect getDirty();

        @Accessor("mWidth")
        int getWidth();

        @Accessor("mHeight")
        int getHeight();

        @Accessor("mAttachInfo")
        Object getAttachInfo();
    }

    @ForType(className = "android.view.View$AttachInfo")
    private interface AttachInfo {
        @Accessor("mDrawingTime")
        void setDrawingTime(long time);
    }
}
