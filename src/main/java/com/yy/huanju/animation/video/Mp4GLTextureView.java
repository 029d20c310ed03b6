/*
 * Hosts the transparent GL view on which the gift video is drawn. Once the renderer reports its
 * Surface ready, the view passes it to the play controller. It also forwards its own measured
 * size, together with the stored video size, to the renderer on the GL thread. The surface
 * listener is installed only while a renderer is set, so setVideoRenderer must run before a
 * surface is prepared. setPlayerController must run even earlier, because onSurfacePrepared calls
 * the controller without a null check.
 */
package com.yy.huanju.animation.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;

@SuppressWarnings("unused")
public class Mp4GLTextureView extends GLTextureView {

    private static final int GL_CONTEXT_VERSION = 2;
    private IRender mRenderer;
    /**
     * Volatile so that callers on other threads see the latest value written by the surface
     * callbacks.
     */
    private volatile boolean isSurfaceCreated;
    private VideoGiftPlayController mPlayerController;
    /**
     * Last positive video size; it stays 0 until measureInternal receives positive values, and
     * onMeasure resends it.
     */
    private float mVideoWidth;
    private float mVideoHeight;

    public Mp4GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init();
        }
    }

    public void setPlayerController(VideoGiftPlayController playerController) {
        mPlayerController = playerController;
    }

    /**
     * Stores the video size only when both values are positive, so a 0 or negative pair keeps the
     * previous size. It then queues a resize on the GL thread. The values are copied into locals
     * so the queued lambda uses this call's snapshot rather than later changes.
     */
    public void measureInternal(final float videoWidth, final float videoHeight) {
        if (videoWidth > 0 && videoHeight > 0) {
            mVideoWidth = videoWidth;
            mVideoHeight = videoHeight;
        }
        if (mRenderer != null) {
            final float viewWidth = getMeasuredWidth();
            final float viewHeight = getMeasuredHeight();
            final float storedVideoWidth = mVideoWidth;
            final float storedVideoHeight = mVideoHeight;
            queueEvent(() -> mRenderer.measureInternal(storedVideoWidth, storedVideoHeight, viewWidth, viewHeight));
        }
    }

    @SuppressWarnings("SuspiciousNameCombination")
    private void init() {
        setEGLContextClientVersion(GL_CONTEXT_VERSION);
        // 8 bits each for red, green, blue and alpha, with a 16-bit depth buffer and no stencil;
        // the alpha channel together with setOpaque(false) lets the content underneath show
        // through.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        // Does nothing here, since mRenderer is still null; setVideoRenderer installs the listener
        // once a renderer exists.
        addOnSurfacePrepareListener();
        bringToFront();
        setPreserveEGLContextOnPause(true);
        setOpaque(false);
    }

    public void setVideoRenderer(VideoRenderer renderer) {
        mRenderer = renderer;
        setRenderer(renderer);
        addOnSurfacePrepareListener();
        // 0: 仅在请求时渲染
        setRenderMode(0);
    }

    public void onCompletion() {
        mRenderer.clearFrame();
    }

    public boolean isSurfaceCreated() {
        return isSurfaceCreated;
    }

    private void addOnSurfacePrepareListener() {
        if (mRenderer != null) {
            mRenderer.setSurfaceListener(new IRender.SurfaceListener() {
                // Surface currently handed to the player; the old one is released before it is
                // replaced, so only one is held at a time.
                private Surface mSurface;

                @Override
                public void onSurfacePrepared(Surface surface) {
                    if (mSurface != null) {
                        mSurface.release();
                    }
                    mSurface = surface;
                    isSurfaceCreated = true;
                    // The controller must already be set here, which initAlphaView ensures by
                    // calling setPlayerController before setVideoRenderer.
                    mPlayerController.setSurface(mSurface);
                }

                @Override
                public void onSurfaceDestroyed() {
                    if (mSurface != null) {
                        mSurface.release();
                    }
                    isSurfaceCreated = false;
                    mSurface = null;
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Resends the stored video size with the freshly measured view size after every measure
        // pass.
        measureInternal(mVideoWidth, mVideoHeight);
    }
}
