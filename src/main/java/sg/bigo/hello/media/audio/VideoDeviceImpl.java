/*
 * Implements VideoController on top of a YYVideo engine supplied through setVideo. Every
 * engine-backed method first checks mVideo for null and then does nothing or returns a default, so
 * the engine can be attached late or detached. Most calls log failures and show a toast instead of
 * rethrowing. Statistics come from the JNI proxy counters. getVideoStatusInfo keeps the previous
 * counter values and timestamp in fields, so each call reports rates over the interval since the
 * last call. Camera choice is delegated to CameraIndexes, and capture size is picked from
 * CpuInfo's static results.
 */
package sg.bigo.hello.media.audio;

import android.opengl.GLSurfaceView;
import android.view.SurfaceView;

import com.yy.sdk.call.SdkLog;
import com.yy.sdk.outlet.VideoController;
import com.lorlator.mobile.video.a.JniProxyHolder;
import com.lorlator.mobile.videosdk.YYVideo;
import sg.bigo.hello.media.messages.MediaMessages;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * implementation of video operations in VideoController.
 */

public class VideoDeviceImpl implements VideoController {

    private static final String TAG = "lorlator-media";
    /**
     * Null until setVideo is called. Every engine-backed method tests it before use.
     */
    public YYVideo mVideo;
    /**
     * The last glViewA that setVideoViews accepted. Only this reference is compared, so a call
     * that changes just previewLocal or glViewB, with the same glViewA, is skipped.
     */
    private GLSurfaceView mFrontGLSurfaceView = null;
    /**
     * A no-op renderer that setSurfaceView installs on the GL views when there is no engine, so
     * the views still have a renderer.
     */
    private GLSurfaceView.Renderer mEmptyRender = new GLSurfaceView.Renderer() {
        @Override
        public final void onDrawFrame(GL10 gl /*unused*/) {
        }
        @Override
        public final void onSurfaceChanged(GL10 gl /*unused*/, int width /*unused*/, int height /*unused*/) {
        }
        @Override
        public final void onSurfaceCreated(GL10 gl /*unused*/, EGLConfig config /*unused*/) {
        }
    };

    /**
     * Camera info.
     */
    protected CameraIndexes mCameraInfo = new CameraIndexes();
    /**
     * Is video first frame arrived boolean.
     */
    protected boolean       mIsVideoFirstFrameArrived = false;
    /**
     * Last camera cap count int.
     */
    protected int           mLastCameraCapCount = 0;
    /**
     * Last encode count int.
     */
    protected int           mLastEncodeCount = 0;
    /**
     * Last stat time long.
     */
    protected long          lastStatTime = 0;
    /**
     * Last video encode bytes long.
     */
    protected long          mLastVideoEncodeBytes = 0;
    /**
     * Snapshot of received plus sent bytes, returned by getNetworkVideoTraffic once mVideo is
     * null.
     */
    private int             mLastNetowrkVidoeTraffic = 0;

    /**
     * Sets video.
     *
     * @param video the video
     */
    public void setVideo(YYVideo video) {
        // Swaps the engine without resetting mFrontGLSurfaceView or the statistics fields. Passing
        // null turns the engine-backed methods into no-ops.
        mVideo = video;
    }

    /**
     * Gets camera info.
     *
     * @return the camera info
     */
    public CameraIndexes getCameraInfo() {
        // Returns the shared instance, so detectCameras called on it changes what switchCamera and
        // the camera checks here see.
        return mCameraInfo;
    }

    // -----------------------------------------------------------------------------
    // ------------------------ implementation of  VideoController------------------
    // -----------------------------------------------------------------------------
    @Override
    public void setSurfaceView(SurfaceView previewLocal, GLSurfaceView glViewA, GLSurfaceView glViewB) {
        SdkLog.getLog().i(TAG, "[VideoDevImpl] setSurfaceView mVideo:" + mVideo);
        try {
            if (mVideo != null) {
                // The view is not set again if it is the same one.
                if (mFrontGLSurfaceView != glViewA) { // 相同的则不重复设置
                    try {
                        mVideo.setVideoViews(previewLocal, glViewA, glViewB);
                        // Recorded only when setVideoViews succeeded, so a later call with the
                        // same glViewA tries again after a failure.
                        mFrontGLSurfaceView = glViewA;
                    } catch (IllegalStateException e) {
                        SdkLog.getLog().e(TAG, "[VideoDevImpl] MediaSdkManager IllegalStateException when setSurfaceViewvia.", e);
                        MediaMessages.showToast("set surface view fail");
                    }
                }
            } else {
                // mFrontGLSurfaceView is left unchanged here, so once an engine is set, the next
                // call with these views still reaches setVideoViews.
                glViewA.setRenderer(mEmptyRender);
                glViewB.setRenderer(mEmptyRender);
                SdkLog.getLog().w(TAG, "[VideoDevImpl] mVideo appear to be null when setSurfaceView. set empty render to avoid NPE.");
            }
        } catch (Exception e)  {
            SdkLog.getLog().e(TAG, "[VideoDevImpl] YYVideo setSurfaceView exception", e);
            MediaMessages.showToast("set surface view fail");
        }
    }

    /**
     * Does nothing when there is no engine. Engine exceptions are logged and shown as a toast, not
     * rethrown.
     */
    @Override
    public void pauseCapture() {
        SdkLog.getLog().i(TAG, "[VideoDevImpl] pauseCapture mVideo:" + mVideo);
        try {
            if (mVideo != null) {
                mVideo.pauseCapture();
            }
        } catch (Exception e)  {
            SdkLog.getLog().e(TAG, "[VideoDevImpl] YYVideo pauseCapture exception", e);
            MediaMessages.showToast("pause capture fail");
        }
    }

    @Override
    public void resumeCapture() {
        SdkLog.getLog().i(TAG, "[VideoDevImpl] resumeCapture mVideo:" + mVideo);
        try {
            if (mVideo != null) {
                mVideo.resumeCapture();
            }
        } catch (Exception e)  {
            SdkLog.getLog().e(TAG, "[VideoDevImpl] YYVideo resumeCapture exception", e);
            MediaMessages.showToast("resume capture fail");
        }
    }

    /**
     * Reads the engine's capturePaused field directly. Returns false without an engine.
     */
    @Override
    public boolean isCapturePaused() {
        boolean result = false;
        if (mVideo != null) {
            result = mVideo.capturePaused;
        }
        return result;
    }

    /**
     * Unlike the capture methods, this has no try/catch, so an exception from setMuted reaches the
     * caller.
     */
    public void muteVideo() {
        SdkLog.getLog().i(TAG, "[VideoDevImpl] muteVideo mVideo:" + mVideo);
        if (mVideo != null) {
            mVideo.setMuted(true);
        }
    }

    @Override
    public void unmuteVideo() {
        SdkLog.getLog().i(TAG, "[VideoDevImpl] unmuteVideo mVideo:" + mVideo);
        if (mVideo != null) {
            mVideo.setMuted(false);
        }
    }

    /**
     * Returns false when there is no engine, when CameraIndexes has no other direction to switch
     * to, or when the engine call throws.
     */
    @Override
    public boolean switchCamera() {
        SdkLog.getLog().i(TAG, "[VideoDevImpl] switchCamera mVideo:" + mVideo);
        if (mVideo != null) {
            // Advances the current id in CameraIndexes before asking the engine. For example, with
            // front 1, back 0 and current 1, it returns 0. If only one direction was found, it
            // returns -1 and nothing is switched.
            int id = mCameraInfo.switchCameraId();
            if (id != -1) {
                try {
                    return mVideo.switchCamera(id);
                } catch (Exception e)  {
                    SdkLog.getLog().e(TAG, "[VideoDevImpl] YYVideo switchCamera exception", e);
                    MediaMessages.showToast("switch camera fail");
                }
            }
        }
        return false;
    }

    @Override
    public void switchViews() {
        SdkLog.getLog().i(TAG, "[VideoDevImpl] switchViews mVideo:" + mVideo);
        try {
            if (mVideo != null) {
                mVideo.switchViews();
            }
        } catch (Exception e)  {
            SdkLog.getLog().e(TAG, "[VideoDevImpl] YYVideo switchViews exception", e);
            MediaMessages.showToast("switch views fail");
        }
    }

    /**
     * Reports the engine's useGlViewA flag. Returns false without an engine.
     */
    @Override
    public boolean IsPreviewInFront() {
        boolean result = false;
        if (mVideo != null) {
            result = mVideo.useGlViewA;
        }
        return result;
    }

    /**
     * Is first frame arrived boolean.
     *
     * @return the boolean
     */
    public boolean IsFirstFrameArrived() {
        return mIsVideoFirstFrameArrived;
    }

    /**
     * Sets first frame arrived.
     */
    public void setFirstFrameArrived() {
        // Set from outside this class. Cleared by resetVideoStat and resetState.
        mIsVideoFirstFrameArrived = true;
    }

    /**
     * Reset video stat.
     */
    public void resetVideoStat() {
        // Zeroing lastStatTime makes the next getVideoStatusInfo report zero rates and only record
        // a fresh baseline.
        mLastCameraCapCount = 0;
        mLastEncodeCount = 0;
        lastStatTime = 0;
        mLastVideoEncodeBytes = 0;
        mIsVideoFirstFrameArrived = false;
    }

    @Override
    public void getVideoStatusInfo(StringBuilder statusInfo) {
        if (mVideo != null) {
            try {
            	long now = System.currentTimeMillis();
                int duration = (int)(now - lastStatTime);
                int capFrameRate = 0;
                int sendFrameRate = 0;
                int videoEncodeRate = 0;
                // The first call after a reset, or a second call in the same millisecond, yields
                // zero rates. This also avoids dividing by a zero duration.
                if (lastStatTime <= 0 || duration == 0) {
                    capFrameRate = videoEncodeRate = sendFrameRate = 0;
                } else {
                    // Rates are the counter change times 1000 over the elapsed milliseconds. For
                    // example, 300 new camera frames over 10000 ms give 300*1000/10000 = 30 frames
                    // per second.
                    capFrameRate = (JniProxyHolder.getJniProxy().yyvideo_getCameraFrameCount()- mLastCameraCapCount)*1000/duration;
                    sendFrameRate = (JniProxyHolder.getJniProxy().yyvideo_getEncodeFrameCount()- mLastEncodeCount) *1000/duration;
                    // Bytes times 8 times 1000 per millisecond gives bits per second. For example,
                    // 125000 new bytes over 1000 ms give 1000000. The arithmetic runs in long
                    // because mLastVideoEncodeBytes is long, and the result is cast to int only at
                    // the end.
                    videoEncodeRate = (int) ((JniProxyHolder.getJniProxy().yyvideo_getVideoEncodeBytes() - mLastVideoEncodeBytes) * 8*1000/duration);
                }
                // The baseline is refreshed on every call, including a call that reported zeros,
                // so rates always cover just the last interval.
                lastStatTime = now;
                mLastCameraCapCount = JniProxyHolder.getJniProxy().yyvideo_getCameraFrameCount();
                mLastEncodeCount = JniProxyHolder.getJniProxy().yyvideo_getEncodeFrameCount();
                mLastVideoEncodeBytes = JniProxyHolder.getJniProxy().yyvideo_getVideoEncodeBytes();

                int writeCodeRate = JniProxyHolder.getJniProxy().yyvideo_getWriteCodeRate();
                int readCodeRate = JniProxyHolder.getJniProxy().yyvideo_getReadCodeRate();

                String tmpuStr = "\n\nVideo statistics:\n";
                tmpuStr += String.format("Camere width:%d, height:%d \n", mVideo.getCaptureWidth(), mVideo.getCaptureHeight());
                tmpuStr += String.format("Remote width:%d, hieght:%d \n", mVideo.renderWidth, mVideo.renderHeight);
                tmpuStr += String.format("CodeRate:%d, CodecType:%d FrameRate:%d \n", JniProxyHolder.getJniProxy().yyvideo_getCodeRate(), JniProxyHolder.getJniProxy().yyvideo_getCodecType(), JniProxyHolder.getJniProxy().yyvideo_getFrameRate());
                tmpuStr += String.format("CapFrameRate:%d, sendFrameRate:%d, videoEncodeRate:%d\n", capFrameRate, sendFrameRate, videoEncodeRate);
                tmpuStr += String.format("video Bandwidth:%d\n", JniProxyHolder.getJniProxy().yyvideo_getBandwidth());
                tmpuStr += String.format("readBytes:%d, writeBytes:%d \n", JniProxyHolder.getJniProxy().yyvideo_getBytesRecv(), JniProxyHolder.getJniProxy().yyvideo_getBytesSend());
                tmpuStr += String.format("LossRate:%d, LossRateCount:%d rtt:%d \n", JniProxyHolder.getJniProxy().yyvideo_getLossRate(),JniProxyHolder.getJniProxy().yyvideo_getLossPackageCount(), JniProxyHolder.getJniProxy().yyvideo_getRtt());
                tmpuStr += String.format("DataFlow: read %d bps, write %d bps", readCodeRate, writeCodeRate);
                // Appends to the caller's builder rather than replacing its content. Nothing is
                // appended without an engine or when any engine or JNI call throws.
                statusInfo.append(tmpuStr);
            } catch (Exception e) {
                SdkLog.getLog().e(TAG, "[VideoDevImpl] YYVideo getVideoStatusInfo exception", e);
                MediaMessages.showToast("get video status info fail");
            }
        }
    }

    /**
     * Gets network video traffic.
     *
     * @return the network video traffic
     */
    public int getNetworkVideoTraffic() {
        // Gives the live total of received and sent bytes while an engine is attached, and
        // otherwise the last value saved by saveLastNetworkVideoTraffic.
        if (mVideo != null) {
            return JniProxyHolder.getJniProxy().yyvideo_getBytesRecv() + JniProxyHolder.getJniProxy().yyvideo_getBytesSend();
        }
        return mLastNetowrkVidoeTraffic;
    }

    /**
     * Save last network video traffic.
     *
     * @param faceTagVideo the face tag video
     */
    public void saveLastNetworkVideoTraffic(YYVideo faceTagVideo) {
        // The snapshot is only taken while mVideo is non-null. It must be called before the engine
        // is detached for getNetworkVideoTraffic to keep the final total.
        if (mVideo != null) {
            mLastNetowrkVidoeTraffic = JniProxyHolder.getJniProxy().yyvideo_getBytesRecv() + JniProxyHolder.getJniProxy().yyvideo_getBytesSend();
        }
    }

    /**
     * Gets video rtt.
     *
     * @return the video rtt
     */
    public int getVideoRTT() {
        // Returns 0 without an engine.
        if (mVideo != null) {
            return JniProxyHolder.getJniProxy().yyvideo_getRtt();
        }
        return 0;
    }

    @Override
    public void clearFirstIFrameFlag() {
        SdkLog.getLog().i(TAG, "[VideoDevImpl] clearFirstIFrameFlag mVideo:" + mVideo);
        if (mVideo != null) {
            // Clears the engine's faceChangeActive field. Nothing else is reset.
            mVideo.faceChangeActive = false;
        }
    }

    @Override
    public void setViewBorderWidth(GLSurfaceView glSurfaceView, int width) {
        SdkLog.getLog().i(TAG, "[VideoDevImpl] setViewBorderWidth mVideo:" + mVideo);
        if (mVideo != null) {
            try {
                // Exceptions from the engine are logged and shown as a toast.
                mVideo.setBorderWidth(glSurfaceView, width);
            } catch (Exception e) {
                SdkLog.getLog().e(TAG, "[VideoDevImpl] MediaSdkManager setViewBorderWidth exception:", e);
                MediaMessages.showToast("set view border width fail");
            }
        }
    }

    /**
     * Is camera usable boolean.
     *
     * @return the boolean
     */
    public boolean isCameraUsable() {
        // Checks the same fields as CameraIndexes.isUsable. It stays false until detectCameras has
        // succeeded and found at least one camera.
        return (mCameraInfo.initialized == true && mCameraInfo.currentCameraId != -1);
    }

    @Override
    public boolean isCameraSwitchable() {
        // Requires that detection found both a front-facing and a back-facing camera.
        return (mCameraInfo.frontCameraId != -1 && mCameraInfo.backCameraId != -1);
    }

    @Override
    public void checkConnect() {
        SdkLog.getLog().i(TAG, "[VideoDevImpl] checkConnect mVideo:" + mVideo);
        if (mVideo != null) {
            // Only reaches the JNI proxy when an engine is attached.
            JniProxyHolder.getJniProxy().yyvideo_checkConnect();
        }
    }

    /**
     * Update max resolution on cpu info.
     */
    public void updateMaxResolutionOnCpuInfo() {
        // Chooses the size pair passed to setBitrate, and the setRotation argument, from the CPU
        // level and the maximum frequency.
        SdkLog.getLog().i(TAG, "[VideoDevImpl] updateMaxResolutionOnCpuInfo mVideo:" + mVideo);
        try {
            if (mVideo == null) {
                return;
            }
            // Detection runs lazily, on the first call while cpuLevel is still 0.
            if (CpuInfo.cpuLevel <= 0) {
                CpuInfo.detectCpuLevel();
            }
            // Level 1 means single core. maxCpuFreq is in kHz, as cpuinfo_max_freq reports it, so
            // 1000000 is 1 GHz. For example, a dual-core device at 1200000 kHz is level 2, falls
            // under 1500000, and gets 400x300.
            if (CpuInfo.cpuLevel <= 1) {
                if (CpuInfo.maxCpuFreq <= 1000000) {
                    // not much CPU capacity, decrease resolution
                    mVideo.setBitrate(320, 240);
                } else {
                    mVideo.setBitrate(400, 300);
                }
                mVideo.setRotation(2);
            } else if (CpuInfo.cpuLevel == 2) {
                if (CpuInfo.maxCpuFreq <= 1500000) {
                    // not much CPU capacity, decrease resolution
                    mVideo.setBitrate(400, 300);
                } else {
                    mVideo.setBitrate(500, 400);
                }
                mVideo.setRotation(1);
            } else {
                // Level 4 (a cpu3 entry exists) always gets 500x400, whatever the frequency.
                mVideo.setBitrate(500, 400);
                mVideo.setRotation(1);
            }
        } catch (Exception e) {
            SdkLog.getLog().e(TAG, "[VideoDevImpl] YYVideo updateMaxResolutionOnCpuInfo exception", e);
            MediaMessages.showToast("update max resolution on cpu info fail");
        }
    }

    /**
     * Reset state.
     */
    protected void resetState() {
        // Clears only the first-frame flag. The rate baselines are left as they are, unlike
        // resetVideoStat.
        mIsVideoFirstFrameArrived = false;
    }
}
