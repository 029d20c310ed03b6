/*
 * Contract for a GL renderer that draws frames into a GLTextureView, reports when its output
 * Surface is ready or destroyed, sizes output to a container and can clear the shown frame.
 */
package com.yy.huanju.animation.video;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public interface IRender extends SurfaceTexture.OnFrameAvailableListener, GLTextureView.Renderer {

    void setSurfaceListener(SurfaceListener listener);

    /**
     * 更新控件大小
     */
    void measureInternal(float videoWidth, float videoHeight, float containerWidth, float containerHeight);

    void clearFrame();

    interface SurfaceListener {

        void onSurfacePrepared(Surface surface);


        void onSurfaceDestroyed();
    }

}
