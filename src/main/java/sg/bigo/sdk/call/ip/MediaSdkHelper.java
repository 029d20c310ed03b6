/*
 * Static helpers that forward call settings to a media API or a video object, appending statistics
 * to a caller-supplied StringBuilder or toggling options in native code. Nearly every helper first
 * checks that its target is non-null, and the audio helpers also check that the service is bound,
 * so calls made before setup or after teardown are ignored. Video options go through the shared
 * JniProxyHolder proxy rather than the video instance itself. The foreground helpers stop any
 * running foreground notification before starting a new one.
 */
package sg.bigo.sdk.call.ip;

import android.app.Notification;

import com.lorlator.mobile.mediasdk.YYMediaApi;
import com.lorlator.mobile.mediasdk.YYMediaService;
import com.lorlator.mobile.util.YyLog;
import com.lorlator.mobile.video.a.JniProxyHolder;
import com.lorlator.mobile.videosdk.YYVideo;

public final class MediaSdkHelper {
    private static final String TAG = "MediaSdkDiffUtils";

    public static int DIFF_VERSION = 13;

    public static int getSdkVersion() {
        return 9;
    }

    /**
     * Writes nothing when the API is missing or the SDK is not ready. Byte rates are multiplied by
     * 8 to report bits, so 1500 bytes per second reads as 12000 bps.
     */
    public static void appendAudioStatistics(final YYMediaApi api, final StringBuilder sb) {
        if (api == null || !api.isSdkReady()) {
            return;
        }
        sb.append("Audio statistics:\n");
        final int bytesWritePerSecond = api.getBytesWritePerSecond();
        sb.append(String.format("DataFlow: read %d bps, write %d bps\n", 8 * api.getBytesReadPerSecond(), 8 * bytesWritePerSecond));
        sb.append(String.format("rttP2p: %d, rttMS: %d\n", api.getRtt(), api.getRttMs()));
        sb.append("P2P: " + api.isInP2pMode());

        // print fast stat
        boolean fsEnable = (api.checkServiceBound() ? api.mediaSdk.jniProxy.yymedia_is_fast_mode_enable() : false);
        if (fsEnable) {
            sb.append(", fs-stat:\n");
            // Zeros stay in the output if the service is unbound by the time the stats are read.
            int[] arr = new int[]{0, 0};
            if (api.checkServiceBound()) {
                api.mediaSdk.jniProxy.yymedia_get_fast_stat(arr);
            }
            sb.append(String.format("rtt=%d, loss=%d", arr[0], arr[1]));
        } else {
            sb.append(", RS: " + api.isRsEnabled());
        }
    }

    /**
     * Passes the session info of the media server to the video.
     */
    public static void configureVideo(final YYVideo video, final int srcId,
        int sid, int timestamp, byte[] cookie) {
        if (video != null) {
            // The source id is passed in three positions of the call.
            video.setPrepareInfo(srcId, sid, srcId, srcId, timestamp,
                cookie);
        }
    }

    public static void releaseVideo(final YYVideo video) {
    }

    public static void setCallMode(final YYMediaApi yyMedia, int mode) {
        if (yyMedia != null) {
            yyMedia.setNetworkType(mode);
        }
    }

    /**
     * A caller sets network type 2; any other role sets network type 1.
     */
    public static void setCallRole(final YYMediaApi yyMedia, boolean caller) {
        if (caller) {
            setCallMode(yyMedia, 2);
        } else {
            setCallMode(yyMedia, 1);
        }
    }

    /**
     * Loads the face model, if given, and toggles face detection.
     */
    public static void setFaceModel(final YYVideo video, boolean useFaceModel,
        final byte[] faceModel) {
        if (video != null) {
            // Detection is switched on whenever the model is requested, even when the model array
            // is null and nothing is loaded.
            if (useFaceModel) {
                if (faceModel != null) {
                    video.enableFaceChanger(true);
                    // The flag is read after enableFaceChanger(true), so loading runs only if
                    // enabling the changer left the module on.
                    if (video.faceModuleEnabled) {
                        YyLog.info("BigoFace", "YYVideo set face model, size is "
                            + faceModel.length);
                        final int ret = YYVideo.loadModelFromArray(3, faceModel);
                        // A negative result is only logged; detection is still enabled below.
                        if (ret < 0) {
                            YyLog.error("YYVideoBigoFace", "open Face texture data failed: "
                                + "returning " + ret);
                        }
                    }
                }
                video.enableFaceDetect(true);
            } else {
                video.enableFaceDetect(false);
            }
        }
    }

    public static void setSupportFastMode(final YYMediaApi yyMedia, boolean enable) {
        if (yyMedia != null) {
            YyLog.debug("yy-media", "[YYMediaAPI]enable SupportFastMode:" + enable);
            if (yyMedia.checkServiceBound()) {
                yyMedia.mediaSdk.jniProxy.yymedia_enable_support_fast_mode(enable);
            }
        }
    }

    public static void enableNewRs(final YYMediaApi yyMedia, boolean enable) {
        if (yyMedia != null) {
            YyLog.debug("yy-media", "[YYMediaAPI]enable AudioNewRS:" + enable);
            if (yyMedia.checkServiceBound()) {
                yyMedia.mediaSdk.jniProxy.yymedia_enable_new_rs(enable);
            }
        }
    }

    public static void releaseAudio(final YYMediaApi yyMedia) {
    }

    public static void setCongestionMode(final YYVideo video, final boolean enable) {
        if (video != null) {
            video.congestionEnabled = enable;
            // The stored flag is kept on the video, while the value passed in comes from the
            // native congestion mode: any mode other than 0 counts as on.
            video.updateCongestionControl((JniProxyHolder.getJniProxy().yyvideo_getCongestionControlMode() != 0));
        }
    }

    public static void setLongGopMode(final YYVideo video, final boolean enable) {
        if (video != null) {
            video.longGopEnabled = enable;
            // Native long GOP is switched on only when the flag is set and the native congestion
            // mode is exactly 3; every other case switches it off.
            if (video.longGopEnabled
                    && JniProxyHolder.getJniProxy().yyvideo_getCongestionControlMode() == 3) {
                JniProxyHolder.getJniProxy().yyvideo_setLongGopEnabled(true);
            } else {
                JniProxyHolder.getJniProxy().yyvideo_setLongGopEnabled(false);
            }
        }
    }

    public static void setCallAccepted(final YYVideo video, final boolean accepted) {
        if (video != null) {
            // The video object only gates the call; the flag goes to the shared native proxy.
            JniProxyHolder.getJniProxy().yyvideo_setCallAccepted(accepted);
        }
    }

    public static void startServiceForeground(YYMediaApi api, int id, Notification notification) {
        if (api != null && api.isSdkReady()) {
            YyLog.debug("yy-media", "[YYMediaAPI]startServiceForeground");
            if (api.checkServiceBound()) {
                YYMediaService s = api.yyMediaService;
                // Stopping first lets a second call replace the current notification. A null
                // notification just stops the foreground service.
                s.stopForegroundIfRunning();
                if (notification != null) {
                    s.startForeground(id, notification);
                    // The flag is set after startForeground returns, so it stays unset if that
                    // call throws.
                    s.foregroundRunning.set(true);
                }
            }
        }
    }

    public static void stopServiceForeground(YYMediaApi api) {
        if (api != null && api.isSdkReady()) {
            YyLog.debug("yy-media", "[YYMediaAPI]stopServiceForeground");
            if (api.checkServiceBound()) {
                YYMediaService s = api.yyMediaService;
                s.stopForegroundIfRunning();
            }
        }
    }
}
