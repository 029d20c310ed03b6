/*
 * Control surface for a video session: binding local and remote views, pausing and resuming
 * capture, switching camera and views, and writing status into a caller-supplied StringBuilder.
 */
package com.yy.sdk.outlet;

import android.opengl.GLSurfaceView;
import android.view.SurfaceView;

public interface VideoController {

	void setSurfaceView(final SurfaceView local, final GLSurfaceView remote2,
			final GLSurfaceView remote);

	void resumeCapture();

	void pauseCapture();

	boolean isCapturePaused();

	boolean switchCamera();

	boolean isCameraSwitchable();

	boolean IsPreviewInFront();

	void getVideoStatusInfo(final StringBuilder info);

	void checkConnect();

	void switchViews();

	void unmuteVideo();

	void clearFirstIFrameFlag();

	public void setViewBorderWidth(GLSurfaceView v, int newWidth);
}
