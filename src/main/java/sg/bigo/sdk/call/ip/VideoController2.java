/*
 * Drives one call's video session on top of a YYVideo instance and the shared native proxy,
 * starting from the device's camera layout. Camera ids are found once in the constructor. After
 * that the intended order is createVideo, then bindVideo, then configVideo once the bind callback
 * has fired, then startVideo with the media server info, and finally stopVideo. The mVideoBound
 * and mPendingStart flags link those steps, so a capture request made before binding is replayed
 * during configuration. Counters saved between dumpState calls turn the native totals into rates.
 * After stopVideo, most renderer methods become no-ops or return fallback values until a new video
 * is created.
 */
package sg.bigo.sdk.call.ip;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.view.SurfaceView;

import com.lorlator.mobile.util.YyLog;
import com.lorlator.mobile.video.a.JniProxyHolder;
import com.lorlator.mobile.videosdk.VideoParams;
import com.lorlator.mobile.videosdk.YYVideo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import sg.bigo.log.Logger;
import sg.bigo.hello.media.audio.CpuInfo;
import sg.bigo.sdk.call.CallUtils;
import sg.bigo.sdk.call.proto.PYYMediaServerInfo;
import sg.bigo.svcapi.proto.IpInfo;

/**
 * Video control.
 */
public final class VideoController2 implements VideoRenderer {
    private static final String TAG = "sdk-call";

    Context mContext;
    YYVideo mVideo;
    GLSurfaceView mGlView;

    /** Current front camera ID, -1 means no front camera. */
    int mFrontCameraId;

    /** Current back camera ID, -1 means no back camera. */
    int mBackCameraId;

    /** The current camera ID used to capture video from. */
    int mCurrentCameraId;

    /** Whether the camera info is ready. */
    boolean mIsCameraInfoReady;

    int mVideoMinSize;
    int mVideoMaxSize;

    /** The total amount of bytes sent and received, saved when the video stops. */
    int mTotalBytes;

    /** Last record time in milliseconds. */
    long mLastStatTime;

    /** Last record of captured camera frames count. */
    int mLastCameraFrames;

    /** Last record of captured encoded frames count. */
    int mLastEncodeFrames;

    /** Last record of encoded video data bytes count. */
    long mLastEncodeBytes;

    int mPeerDecoderCfg;

    boolean mPeerReady;
    
    /**
     * Set only by the bind callback and cleared on each bind and on stop; capture calls are
     * skipped while it is false.
     */
    boolean mVideoBound;
    
    /**
     * Records a capture request made while the video was unbound; configVideo acts on it, and
     * resetState clears it.
     */
    boolean mPendingStart;
    boolean mIsPaused;
    
    /**
     * Shared by all instances. When false, createVideo creates no video, and bindVideo reports
     * success at once without binding.
     */
    public static boolean enabled = true;

    public VideoController2(final Context context) {
        mContext = context;
        mFrontCameraId = -1;
        mBackCameraId = -1;
        mCurrentCameraId = -1;
        mIsCameraInfoReady = false;
        mVideoMinSize = 240;
        mVideoMaxSize = 320;
        initCameraInfo();
    }

    /**
     * Initialize camera infos.
     */
    private void initCameraInfo() {
        // If an exception stops the scan partway, any camera ids found before it are kept, but the
        // info is marked not ready.
        boolean success = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                int cameraCount = Camera.getNumberOfCameras();
                Camera.CameraInfo camInfo = new Camera.CameraInfo();
                // When several cameras share a facing, the last index wins. Any camera that is not
                // front-facing is recorded as the back camera.
                for (int i = 0; i < cameraCount; i++) {
                    Camera.getCameraInfo(i, camInfo);
                    if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        mFrontCameraId = i;
                    } else {
                        mBackCameraId = i;
                    }
                }
            } else {
                // On older releases the facing cannot be queried, so camera 0 is assumed to be the
                // back camera.
                mBackCameraId = 0;
            }
            success = true;
        } catch (Exception e) {
            Logger.error(TAG, "VideoController failed to get camera info", e);
            mIsCameraInfoReady = false;
        }
        mIsCameraInfoReady = success;
        // Prefer the front camera.
        if (mFrontCameraId != -1) {
            mCurrentCameraId = mFrontCameraId;
        } else if (mBackCameraId != -1) {
            mCurrentCameraId = mBackCameraId;
        }
    }

    /**
     * resetState runs first, so sizes, the decoder config, counters and the camera choice return
     * to their defaults. Any previous video is replaced without being stopped.
     */
    public final void createVideo() {
        resetState();
        if (enabled) {
            mVideo = new YYVideo(mContext);
        }
    }

    public final void bindVideo(final MediaBinder.BindCallback callback) {
        if (enabled) {
            if (mVideo == null) {
                Logger.warn(TAG, "bind video but mVideo is not inited");
                // createVideo also resets state here, not just the video object.
                createVideo();
            }
            // Cleared before binding so capture calls wait for the callback below.
            mVideoBound = false;
            mVideo.bindService(new YYVideo.FrameListener() {
                @Override
                public void onServiceBound() {
                    Logger.info(TAG, "bindVideo onVideoServiceBound");
                    mVideoBound = true;
                    callback.onMediaBound(true);
                }
            });
        } else {
            // With video disabled, the bound callback is still reported as successful so callers
            // can carry on.
            callback.onMediaBound(true);
        }
    }

    public final boolean configVideo(final boolean isCaller,
        final HashMap<Integer, Integer> peerCheckList,
        final YYVideo.CameraErrorListener camErrListener) {
        if (mVideo == null) {
            Logger.warn(TAG, "mVideo is null");
            return false;
        }
        try {
            boolean debug = CallUtils.enabled;
            JniProxyHolder.getJniProxy().yyvideo_enableDebug(debug);
            YyLog.setFileLogEnabled(debug);
            JniProxyHolder.getJniProxy().yyvideo_enableGroup(false);

            // Sizes, decoder config and camera index are taken from fields set earlier through
            // setVideoSize, setPeerDecoderCfg2 and camera switching.
            MediaSdkHelper.releaseVideo(mVideo);

            YYVideo.setCodeRateRange(1000, 1000000);

            JniProxyHolder.getJniProxy().yyvideo_setInitCodeRate(50000);

            mVideo.setSize(mVideoMaxSize, mVideoMinSize);
            JniProxyHolder.getJniProxy().setPeerDecoderCfg(mPeerDecoderCfg);
            mVideo.cameraIndex = 0;
            YYVideo.setUseTextureCapture(true);
            mVideo.swapUvPlanes = false;
            JniProxyHolder.getJniProxy().yyvideo_enableVideoInterleave(true);
            // The camera index must be set before applyEncodeSize, which picks the bitrate tier
            // for this video.
            mVideo.cameraIndex = mCurrentCameraId;
            applyEncodeSize();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                mVideo.focusMode = "continuous-video";
            } else {
                mVideo.focusMode = "auto";
            }
            mVideo.errorListener = camErrListener;
            JniProxyHolder.getJniProxy().yyvideo_setIsCaller(!isCaller);
            JniProxyHolder.getJniProxy().yyvideo_enableP2pInServer(true);

            mVideo.updateCongestionControl(true);
            JniProxyHolder.getJniProxy().yyvideo_enableModifiedCongestionControl(true);

            // reset statistics
            mLastCameraFrames = 0;
            mLastEncodeFrames = 0;
            mLastStatTime = 0L;
            mLastEncodeBytes = 0L;
            mPeerReady = false;
            // Replays a stopRendering request made before binding: capture resumes if the video is
            // bound now, otherwise the request stays pending.
            if (mPendingStart) {
                if (mVideo != null && mVideoBound) {
                    mVideo.resumeCapture();
                } else {
                    mPendingStart = true;
                }
            }
            return true;
        } catch (Exception e) {
            Logger.warn(TAG, "config video throws exception", e);
        }
        return true;
    }

    public final boolean startVideo(final int peerUid, final PYYMediaServerInfo mediaInfo) {
        if (mVideo != null) {
            try {
                // A null mediaInfo or proxy list throws here, is caught below, and makes the
                // method return false.
                final ArrayList<VideoParams> videoProxyList = VideoController2.convertIpInfos(
                    mediaInfo.mVideoProxyInfo);
                // The peer uid is passed in the session id position.
                MediaSdkHelper.configureVideo(mVideo, mediaInfo.mSrcId, peerUid,
                    mediaInfo.mTimestamp, mediaInfo.mCookie);
                mVideo.prepare(videoProxyList);
                // The decoder config is pushed again between prepare and connect so the session
                // uses the latest value from setPeerDecoderCfg2.
                JniProxyHolder.getJniProxy().setPeerDecoderCfg(mPeerDecoderCfg);
                mVideo.connect();
                return true;
            } catch (final Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger.warn(TAG, "startVideo return with sid(" + peerUid + ")");
        }
        return false;
    }

    public final boolean stopVideo() {
        try {
            if (mVideo != null) {
                // save byte count in order to return it later
                mTotalBytes = JniProxyHolder.getJniProxy().yyvideo_getBytesRecv()
                            + JniProxyHolder.getJniProxy().yyvideo_getBytesSend();
                MediaSdkHelper.setCallAccepted(mVideo, false);
                // The error listener is detached before pausing, so the pause cannot report to the
                // caller's listener.
                mVideo.errorListener = null;
                mVideo.pauseCapture();
                mVideo.getLossRate();
                // With mVideo null, later calls skip their native work until createVideo runs
                // again.
                mVideo = null;
                mVideoBound = false;
                return true;
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    final YYVideo getVideo() {
        return mVideo;
    }

    private void resetState() {
        mVideoMinSize = 240;
        mVideoMaxSize = 320;
        mPeerDecoderCfg = 0;
        mTotalBytes = 0;
        mLastCameraFrames = 0;
        mLastEncodeFrames = 0;
        mLastStatTime = 0L;
        mLastEncodeBytes = 0L;
        mPeerReady = false;
        mPendingStart = false;
        mIsPaused = false;
        // Prefer the front camera.
        if (mFrontCameraId != -1) {
            mCurrentCameraId = mFrontCameraId;
        } else if (mBackCameraId != -1) {
            mCurrentCameraId = mBackCameraId;
        }
    }

    /**
     * Set video size.
     *
     * @param minSize The minimum size of the captured video.
     * @param maxSize The maximum size of the captured video.
     */
    public final void setVideoSize(int minSize, int maxSize) {
        // A zero in either value leaves the current sizes unchanged. Reversed values are swapped,
        // so (320, 240) stores min 240 and max 320.
        if (minSize == 0 || maxSize == 0) {
            return;
        }
        if (minSize > maxSize) {
            int old = minSize;
            minSize = maxSize;
            maxSize = old;
        }
        mVideoMinSize = minSize;
        mVideoMaxSize = maxSize;
        // setSize takes the maximum first. Without a video the sizes are only stored, and
        // configVideo applies them later.
        if (mVideo != null) mVideo.setSize(mVideoMaxSize, mVideoMinSize);
    }

    /**
     * Set peer's decoder config.
     *
     * @param cfg The peer's decoder config.
     */
    public final void setPeerDecoderCfg2(final int cfg) {
        Logger.info(TAG, "VideoController ## sdk.setPeerDecoderCfg:" + cfg);
        // The value is kept so configVideo and startVideo can push it again; it goes to native
        // code now only if a video exists.
        this.mPeerDecoderCfg = cfg;
        if (mVideo != null) JniProxyHolder.getJniProxy().setPeerDecoderCfg(cfg);
    }

    /**
     * Apply video encoding size settings based on the device's CPU.
     */
    private void applyEncodeSize() {
        if (mVideo == null) {
            return;
        }
        // CPU detection runs lazily and is cached. A level that is still 0 or below after
        // detection falls into the lowest tier.
        if (CpuInfo.cpuLevel <= 0) {
            CpuInfo.detectCpuLevel();
        }
        // Level 1 or below uses 320x240 up to the 1000*1000 frequency threshold and 480x360 above
        // it. Level 2 uses 480x360 or 640x480 around 1500*1000, so a frequency of 1,800,000 gives
        // 640x480. Higher levels use 1280x720 only with hardware encoding.
        if (CpuInfo.cpuLevel <= 1) {
            if (CpuInfo.maxCpuFreq <= 1000 * 1000) {
                mVideo.setBitrate(320, 240);
            } else {
                mVideo.setBitrate(480, 360);
            }
        } else if (CpuInfo.cpuLevel == 2) {
            if (CpuInfo.maxCpuFreq <= 1500 * 1000) {
                mVideo.setBitrate(480, 360);
            } else {
                mVideo.setBitrate(640, 480);
            }
        } else {
            if (JniProxyHolder.getJniProxy().isSupportHardWareEncode()) {
                mVideo.setBitrate(1280, 720);
            } else {
                mVideo.setBitrate(640, 480);
            }
        }
        mVideo.setRotation(2);
    }

    /**
     * Convert {@link IpInfo} type to {@link VideoParams} type.
     *
     * @param infoList The IP list.
     * @return An arraylist of {@link VideoParams}.
     */
    public static ArrayList<VideoParams> convertIpInfos(final List<IpInfo> infoList) {
        final ArrayList<VideoParams> paramList = new ArrayList<VideoParams>();
        // Each IP maps to one VideoParams: the ip goes in mode, TCP ports go in the primary list
        // and UDP ports in the secondary list. An empty input gives an empty list, and a null
        // input throws.
        for (final IpInfo info : infoList) {
            final VideoParams params = new VideoParams();
            final List<Integer> tcpList = new ArrayList<Integer>();
            final List<Integer> udpList = new ArrayList<Integer>();
            final int tcpSize = info.tcpPorts.size();
            final int udpSize = info.udpPorts.size();
            for (int i = 0; i < tcpSize; i++) {
                tcpList.add(Integer.valueOf(info.tcpPorts.get(i).shortValue()));
            }
            for (int i = 0; i < udpSize; i++) {
                udpList.add(Integer.valueOf(info.udpPorts.get(i).shortValue()));
            }
            params.mode = info.ip;
            params.primaryList = tcpList;
            params.secondaryList = udpList;
            paramList.add(params);
        }
        return paramList;
    }

    /** Marks the peer as ready. */
    public final void setPeerReady() {
        mPeerReady = true;
    }

    @Override
    public final void setSurfaces(SurfaceView camSurfaceView, GLSurfaceView playGlView,
        GLSurfaceView pushGlView) {
        // The views are applied only when the play view differs from the last one applied, so
        // repeated calls with the same view do nothing. With no video, the view is not recorded,
        // so the next call after creation applies it.
        if (mVideo != null && mGlView != playGlView) {
            mVideo.setVideoViews(camSurfaceView, playGlView, pushGlView);
            mGlView = playGlView;
        }
    }

    @Override
    public final void setGlView(GLSurfaceView glView, int  frameType) {
        if (mVideo != null) {
            mVideo.setBorderWidth(glView, frameType);
        }
    }

    @Override
    public final void startRendering() {
        // Pauses capture when bound; an unbound call does nothing and is not remembered.
        if (mVideo != null && mVideoBound) {
            mVideo.pauseCapture();
        }
    }

    @Override
    public final void stopRendering() {
        if (mVideo != null && mVideoBound) {
            // When unbound, the request is kept in mPendingStart for configVideo to replay.
            mVideo.resumeCapture();
        } else {
            mPendingStart = true;
        }
    }

    @Override
    public final boolean isRendering() {
        // Reports the video's capturePaused flag when bound and true otherwise.
        if (mVideo != null && mVideoBound) {
            return mVideo.capturePaused;
        } else {
            return true;
        }
    }

    @Override
    public final void onPause() {
        if (mVideo != null && mVideoBound) {
            // Switches the video's network loop test mode on while paused; onResume switches it
            // off.
            mVideo.setNetworkLoopTestMode(true);
        }
    }

    @Override
    public final void onResume() {
        if (mVideo != null && mVideoBound) {
            mVideo.setNetworkLoopTestMode(false);
        }
    }

    @Override
    public final boolean isStarted() {
        // True once the camera scan succeeded and a camera was chosen.
        return mIsCameraInfoReady && (mCurrentCameraId != -1);
    }

    @Override
    public final boolean isReady() {
        if (mVideo != null) {
            // Picks the camera of the other facing. For example, with front 1 and back 0 while on
            // 1, the target is 0. If the other facing is missing (-1), nothing changes and false
            // is returned.
            int to = (mCurrentCameraId == mFrontCameraId) ? mBackCameraId : mFrontCameraId;
            if (to != mCurrentCameraId && to != -1) {
                // The current id is updated before switchCamera runs, so it changes even when the
                // switch returns false.
                mCurrentCameraId = to;
                return mVideo.switchCamera(to);
            }
        }
        return false;
    }

    @Override
    public final void switchCamera() {
        if (mVideo != null) {
            mVideo.switchViews();
        }
    }

    @Override
    public final boolean isFrontCamera() {
        // Both ids are checked because if no camera was found, current and front are both -1 and
        // would otherwise match.
        return (mFrontCameraId != -1 && mCurrentCameraId == mFrontCameraId);
    }

    @Override
    public final boolean isMirrored() {
        if (mVideo != null) {
            return mVideo.useGlViewA;
        }
        return false;
    }

    @Override
    public final boolean isEnabled() {
        // True only after setPeerReady; configVideo and resetState clear it.
        return mPeerReady;
    }

    @Override
    public final void dumpState(final StringBuilder sb) {
        if (mVideo == null) {
            return;
        }
        int capFrameRate = 0;
        int sendFrameRate = 0;
        int sendCodeRate = 0;
        final long current = System.currentTimeMillis();
        // The first call after a reset only records a baseline and reports zero rates. Rates are
        // deltas over elapsed time: 30 frames in 2000 ms gives 15, and 25000 bytes gives
        // 25000*8000/2000 = 100000 bps.
        if (mLastStatTime > 0) {
            int deltaMs = (int) (current - mLastStatTime);
            // Two calls in the same millisecond skip the division and report zeros, but still move
            // the baseline forward.
            if (deltaMs != 0) {
                int capture = JniProxyHolder.getJniProxy().yyvideo_getCameraFrameCount() - mLastCameraFrames;
                capFrameRate = capture * 1000 / deltaMs;
                int encode = JniProxyHolder.getJniProxy().yyvideo_getEncodeFrameCount() - mLastEncodeFrames;
                sendFrameRate = encode * 1000 / deltaMs;
                long bytes = JniProxyHolder.getJniProxy().yyvideo_getVideoEncodeBytes() - mLastEncodeBytes;
                sendCodeRate = (int) (bytes * 8000 / deltaMs);
            }
        }
        // Baselines are read again from native code after the rates are computed, so the next call
        // measures from this point.
        mLastStatTime = current;
        mLastCameraFrames = JniProxyHolder.getJniProxy().yyvideo_getCameraFrameCount();
        mLastEncodeFrames = JniProxyHolder.getJniProxy().yyvideo_getEncodeFrameCount();
        mLastEncodeBytes = JniProxyHolder.getJniProxy().yyvideo_getVideoEncodeBytes();
        
        final int writeCodeRate = JniProxyHolder.getJniProxy().yyvideo_getWriteCodeRate();
        final int readCodeRate = JniProxyHolder.getJniProxy().yyvideo_getReadCodeRate();
        
        sb.append("\n\nVideo statistics:\n");
        sb.append(String.format("Camere width:%d, height:%d \n", mVideo.getCaptureWidth(), mVideo.getCaptureHeight()));
        sb.append(String.format("Remote width:%d, hieght:%d \n", mVideo.renderWidth,
            mVideo.renderHeight));
        sb.append(String.format("CodeRate:%d, CodecType:%d FrameRate:%d \n",
            JniProxyHolder.getJniProxy().yyvideo_getCodeRate(), JniProxyHolder.getJniProxy().yyvideo_getCodecType(),
            JniProxyHolder.getJniProxy().yyvideo_getFrameRate()));
        sb.append(String.format("CapFrameRate:%d, sendFrameRate:%d, videoEncodeRate:%d\n", capFrameRate, sendFrameRate,
            sendCodeRate));
        sb.append(String.format("video Bandwidth:%d\n", JniProxyHolder.getJniProxy().yyvideo_getBandwidth()));
        sb.append(String.format("readBytes:%d, writeBytes:%d \n", JniProxyHolder.getJniProxy().yyvideo_getBytesRecv(),
            JniProxyHolder.getJniProxy().yyvideo_getBytesSend()));
        sb.append(String.format("LossRate:%d, LossRateCount:%d rtt:%d \n", JniProxyHolder.getJniProxy().yyvideo_getLossRate(),
            JniProxyHolder.getJniProxy().yyvideo_getLossPackageCount(),
            JniProxyHolder.getJniProxy().yyvideo_getRtt()));
        sb.append(String.format("DataFlow: read %d bps, write %d bps",
            readCodeRate, writeCodeRate));
    }

    @Override
    public final boolean isClosed() {
        // True when both a front and a back camera were found.
        return (mFrontCameraId != -1 && mBackCameraId != -1);
    }

    @Override
    public final void close() {
        if (mVideo != null) {
            JniProxyHolder.getJniProxy().yyvideo_checkConnect();
        }
    }

    @Override
    public final int getWidth() {
        // Width reports the stored minimum size and height the stored maximum.
        return mVideoMinSize;
    }

    @Override
    public final int getHeight() {
        return mVideoMaxSize;
    }

    @Override
    public final float getScale() {
        if (mVideo != null) {
            // Returns the native frame rate as a float, or -1 without a video; getAspect returns
            // the same value.
            return JniProxyHolder.getJniProxy().yyvideo_getFrameRate();
        } else {
            return -1.0f;
        }
    }

    @Override
    public final void setMirror(boolean mirror) {
        // setMirror and hasFrame share mIsPaused, which resetState clears.
        mIsPaused = mirror;
    }
    
    @Override
    public final boolean hasFrame() {
        return mIsPaused;
    }

    @Override
    public final float getAspect() {
        if (mVideo != null) {
            return JniProxyHolder.getJniProxy().yyvideo_getFrameRate();
        } else {
            return -1.0f;
        }
    }

    public final int getVideoQuality() {
        if (mVideo != null) {
            return JniProxyHolder.getJniProxy().yyvideo_getPlayFrameRate();
        }
        return 0;
    }

    public final int getPeerDecoderCfg() {
        return mPeerDecoderCfg;
    }

    @Override
    public final int getRotation() {
        if (mVideo != null) {
            // Gives the live sum of bytes received and sent while a video exists; otherwise it
            // returns the total saved by stopVideo, which resetState sets to 0.
            return JniProxyHolder.getJniProxy().yyvideo_getBytesRecv()
                    + JniProxyHolder.getJniProxy().yyvideo_getBytesSend();
        }
        return mTotalBytes;
    }

    @Override
    public final int getFps() {
        if (mVideo != null) {
            // Returns the native round-trip time, or 0 without a video.
            return JniProxyHolder.getJniProxy().yyvideo_getRtt();
        }
        return 0;
    }

    @Override
    public final void reset() {
        if (mVideo != null) {
            // Clears the face-change flag on the current video only, leaving the rest of the state
            // as it is.
            mVideo.faceChangeActive = false;
        }
    }
}
