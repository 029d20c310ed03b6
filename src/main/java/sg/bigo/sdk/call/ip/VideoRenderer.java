/*
 * Declares the video operations that a call's controllers drive: attaching views, starting and
 * stopping rendering, following pause and resume, switching and mirroring the camera, reporting
 * frame size, rate and rotation, dumping state, and closing. Implementations hold the state and
 * decide which call orders are valid.
 */
package sg.bigo.sdk.call.ip;

import android.opengl.GLSurfaceView;
import android.view.SurfaceView;

/**
 * Video side of a call as the call controllers drive it: views, capture, camera and statistics.
 */
public interface VideoRenderer {

    /**
     * Takes the camera preview surface and both GL views in one call, so all three are handed over
     * together.
     */
    void setSurfaces(SurfaceView camSurfaceView, GLSurfaceView playGlView, GLSurfaceView pushGlView);

    void setGlView(GLSurfaceView glView, int frameType);

    void startRendering();

    void stopRendering();

    boolean isRendering();

    void onPause();

    void onResume();

    boolean isStarted();

    boolean isReady();

    void switchCamera();

    boolean isFrontCamera();

    boolean isMirrored();

    boolean isEnabled();

    void dumpState(StringBuilder sb);

    boolean isClosed();

    void close();

    int getWidth();

    int getHeight();

    float getScale();

    void setMirror(boolean mirror);

    boolean hasFrame();

    float getAspect();

    int getRotation();

    int getFps();

    void reset();
}
