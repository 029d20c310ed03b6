/*
 * Drives one voice or video call through the media and video engines held by a MediaSdkManager.
 * startCall prepares the engine objects, bindCall binds the media service (and, for AUDIO_VIDEO,
 * the video service through MediaBindListener), configMedia applies audio settings and starts the
 * media engine, startMedia hands login data and server lists to the engines and connects them, and
 * stopAll tears both down. Engine status and camera callbacks are turned into numeric status
 * values and event codes and sent to the OnSdkStatusListener and OnSdkReportListener given to the
 * constructor. Shared per-call state is the SessionState plus four boolean flags, which reset()
 * clears before the next call.
 */
package sg.bigo.hello.media.call;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import com.download.core.util.StoragePath;
import com.yy.sdk.call.MediaSdkManager;
import com.yy.sdk.call.SdkLog;
import com.yy.sdk.call.data.CallType;
import com.yy.sdk.call.data.MediaSdkCommonStatData;
import com.lorlator.mobile.mediasdk.MediaServerInfo;
import com.lorlator.mobile.mediasdk.YYMediaApi;
import com.lorlator.mobile.util.YyLog;
import com.lorlator.mobile.video.a.JniProxyHolder;
import com.lorlator.mobile.videosdk.VideoParams;
import com.lorlator.mobile.videosdk.YYVideo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.common.AppContext;
import sg.bigo.common.RunUtils;
import sg.bigo.hello.media.MediaApi;
import sg.bigo.hello.media.messages.MediaMessages;
import sg.bigo.hello.media.route.IpCandidates;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.util.SystemInfoUtils;

/**
 * Passes itself as the audio focus listener when configMedia requests voice-call focus and when
 * stopMedia abandons it.
 */
public final class MediaSdkService implements AudioManager.OnAudioFocusChangeListener {
    public MediaSdkManager mMgr;
    public Context mCtx;
    /**
     * Set when the media connection comes up before the peer is known to be ready; cleared only by
     * reset().
     */
    public boolean mMediaReady = false;
    /**
     * Set by status 909. It decides whether a later media-connect status yields mediaStatus 2 or
     * 3, and whether status 903 yields 4 or 0.
     */
    public boolean mPeerReady = false;
    /**
     * Guards the status-914 report so it is sent at most once between calls to reset().
     */
    public boolean mZeroRecordReport = false;
    /**
     * Holds the final bind result written by MediaBindListener. For a video call this is the video
     * bind result, not the media one.
     */
    public boolean mServiceBound = false;
    /**
     * Its mediaStatus and videoStatus fields are written by the status handlers and passed to
     * mStatusLis with every change.
     */
    public SessionState mState;

    MediaSdkManager.OnSdkStatusListener mStatusLis;
    MediaSdkManager.OnSdkReportListener mReportLis;

    private static final String TAG = "lorlator-media";
    /**
     * Used only for lines coming from the engine's own log sink, which keeps them apart from this
     * class's TAG lines.
     */
    private static final String INSIDE_LOG_TAG = "media-sdk-inside";
    /**
     * Supplies the key/value map for applySdkConfig and the release flag that switches debug modes
     * and the engine log sink.
     */
    public MediaSdkManager.ISdkConfig mConfig;

    /**
     * The context comes from AppContext, not from the caller. It is used for AudioManager lookups
     * in configMedia and stopMedia.
     */
    public MediaSdkService(SessionState state, MediaSdkManager mgr, MediaSdkManager.OnSdkStatusListener statusLis, MediaSdkManager.OnSdkReportListener reportLis, MediaSdkManager.ISdkConfig config) {
        mCtx = AppContext.getContext();
        mState = state;
        mMgr = mgr;
        mStatusLis = statusLis;
        mReportLis = reportLis;
        mConfig = config;
    }

    public final boolean isServiceBound() {
        return mServiceBound;
    }

    // ################### start => sdk operate
    public final void startCall(boolean isIncoming, CallType callType) {
        // The incoming flag is stored first because configMedia, handleMediaConnectStatus and
        // startVideo read it to pick caller or callee behavior.
        mMgr.getVoip().setIsIncoming(isIncoming);
        // init media
        initMedia(mMgr.getYYMedia());
        // init video
        if (callType == CallType.AUDIO_VIDEO) {
            // The video object is created only for AUDIO_VIDEO calls. Later, startVideo returns
            // false and stopVideo does nothing while the manager holds no video.
            createVideo();
        }
    }

    /**
     * Returns the createAndBind result at once. The bind outcome arrives later through
     * MediaBindListener, which sets mServiceBound and calls onSdkBound.
     */
    public final int bindCall(final int ssrcId, final CallType callType) {
        SdkLog.getLog().v(TAG, "[SdkServiceImpl] bind calltype = " + callType + " SSrcId = " + ssrcId);
        int ret = bindMedia(mMgr.getYYMedia(), new MediaBindListener(this, ssrcId, callType));

        return ret;
    }

    /**
     * A true argument pauses the media after setup, and a false one resumes it and also raises the
     * player count to 10 in group-call mode. On any exception inside the try block, the steps
     * after the failing call are skipped, and the failure is logged and shown as a toast.
     */
    public final void configMedia(boolean muteMic) {
        SdkLog.getLog().i(TAG, "[SdkServiceImpl] configMedia , isVoip = " + muteMic);
        final YYMediaApi api = mMgr.getYYMedia();
        if (api == null) {
            SdkLog.getLog().e(TAG, "[SdkServiceImpl] mMedia null.");
            return;
        }

        AudioManager audioManager = (AudioManager) mCtx.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // Asks for transient voice-call focus. The result is only logged, so setup goes on
            // even when focus is refused.
            int ret = audioManager.requestAudioFocus(this, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            SdkLog.getLog().i(TAG, "[SdkServiceImpl] #### request audio focus for voice call, ret=" + ret);
        }

        YYMediaApi.MediaReadyListener readyListener;
        try {
            // 加载配置
            applySdkConfig(api);
            // The ready listener is installed before startMedia and connect, so every connect
            // status reaches handleMediaConnectStatus.
            readyListener = new MediaConnectStatusListener(this);
            api.setProxyInfo(false, 0, (short) 0);
            api.setMediaReadyListener(readyListener);
            api.setVadConfig(1200, 400);
            api.setLocalVadConfig(400, 800);
            api.enableCompactVoiceHeader(true);

            // 设置mode
            if (YYMediaApi.MODELS_STEREO.contains(Build.MODEL)) {
                SdkLog.getLog().i(TAG, "[SdkServiceImpl] use stereo player.");
                api.setStereoPlayer(true);
            }

            // 静音
            api.muteMe(true);
            mMgr.getAudioDev().muteAudio();
            mMgr.getAudioDev().unmutePlayer();
            // 视频模式|语音模式
            if (muteMic) {
                api.pauseMedia();
            } else {
                api.resumeMedia();
            }
            // 等待绑定
            if (mMgr.getVoip().isIncoming()) {
                api.checkServiceBound();
            }

            // AEC follows the speakerphone state at this moment. For example, with the speaker
            // off, enableAec(false) is used until something else changes it.
            boolean openAEC = audioManager.isSpeakerphoneOn();
            api.enableAec(openAEC);
            SdkLog.getLog().i(TAG, "[SdkServiceImpl] startMedia, enable AEC:" + openAEC);

            api.resetAudioCapture();
            mMgr.getAudioDev().updateAecmRoutingMode();
            api.setAudioRouteFlag(true);
            api.setSpeakerOn(true);

            registerCommonStatListener();

            registerSdkLogListener();

            api.setDebugMode(!mConfig.isReleaseVersion());
            YYMediaApi.setJitterDebugMode(!mConfig.isReleaseVersion());

            // Caller is the negation of the incoming flag set in startCall.
            api.setIsCaller(!mMgr.getVoip().isIncoming());
            // Group-call mode starts false and is switched to true further down only when the mic
            // is not muted.
            api.setIsGroupCall(false);
            api.enableVoipCall(false);
            MediaApi.applyNetworkQuality(api, false);

            if (!muteMic) {
                // Failures of these two calls are swallowed locally, so startMedia below still
                // runs.
                try {
                    api.setPlayerMaxCount(10);
                    api.setIsGroupCall(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // After start, the mic volume is forced to 0 and the resulting mic and karaoke volumes
            // are read back for the log.
            api.startMedia();
            api.setMicVolume(0);
            int current_mic_value = api.getMicVolume();
            SdkLog.getLog().i(TAG, "[SdkServiceImpl] current_mic_value=" + current_mic_value);
            int current_music_value = api.getKaraokeVolume();
            SdkLog.getLog().i(TAG, "[SdkServiceImpl] current_music_value=" + current_music_value);
        } catch (Exception e) {
            SdkLog.getLog().e(TAG, "[SdkServiceImpl] YYMedia configMedia exception", e);
            MediaMessages.showToast("config media fail");
        }
    }

    /**
     * Video is started only if the media start succeeded and the call is AUDIO_VIDEO. For example,
     * an audio-only call returns the media result alone, and a failed media start returns false
     * without trying video.
     */
    public final boolean startMedia(int ssrcId, IpCandidates msinfo, CallType callType, String mediaParam) {
        SdkLog.getLog().v(TAG, "[SdkServiceImpl] start");
        boolean ret = startMediaService(ssrcId, msinfo, mediaParam);
        if (ret && callType == CallType.AUDIO_VIDEO) {
            ret = startVideo(ssrcId, msinfo);
        }
        return ret;
    }

    /**
     * Media is torn down before video. Each step returns false and does nothing when the manager
     * holds no such object, so calling this twice is harmless.
     */
    public final void stopAll() {
        stopMedia();
        stopVideo();
    }

    // ################### start =>  operate sdk
    public void initMedia(YYMediaApi api) {
        SdkLog.getLog().v(TAG, "[SdkServiceImpl] initMedia");
        if (api != null) {
            try {
                api.resumeMedia();
            } catch (Exception e) {
                SdkLog.getLog().e(TAG, "[SdkServiceImpl] YYMedia resumeMedia() exception:" + e.getMessage());
                MediaMessages.showToast("resume media fail");
            }
        } else {
            mMgr.createMedia();
            YYMediaApi.setFileOutputDir(0, StoragePath.filesPath(AppContext.getContext(), "/medialog/").file.getPath());
        }
    }

    /**
     * Configures the new video object before binding: the code rate range is 1000 to 2000000 and
     * the initial rate is 100000. The size is set from the peer's height then width. cameraIndex
     * is set to 0 and then replaced by the manager's current camera id. Camera error flags are
     * routed into handleVideoStatus.
     */
    public YYVideo createVideo() {
        YYVideo video = mMgr.createVideo();

        YYVideo.setCodeRateRange(1000, 2000000);
        JniProxyHolder.getJniProxy().yyvideo_setInitCodeRate(100000);
        video.setSize(mMgr.getVoip().getPeerHeight(), mMgr.getVoip().getPeerWidth());
        video.cameraIndex = 0;
        YYVideo.setUseTextureCapture(true);

        boolean needSwapUvPlanes = false;
        video.swapUvPlanes = needSwapUvPlanes;
        JniProxyHolder.getJniProxy().yyvideo_enableVideoInterleave(true);
        video.cameraIndex = mMgr.getCameraInfo().currentCameraId;
        mMgr.updateMaxResolutionOnCpuInfo();

        video.focusMode = "continuous-video";

        video.errorListener = new YYVideo.CameraErrorListener() {
            @Override
            public void onCameraError(int flag) {
                SdkLog.getLog().d(TAG, "[SdkServiceImpl] onVideoStatusChange: " + flag);
                handleVideoStatus(flag);
            }
        };

        return video;
    }

    /**
     * Returns the createAndBind result, or -2 when it throws. A -1 result also sends event 1 to
     * the report listener. The listener is called only with true, from onServiceConnect, so a
     * failed bind never calls it here.
     */
    public int bindMedia(YYMediaApi api, final MediaSdkManager.OnServiceBoundListener listener) {
        SdkLog.getLog().v(TAG, "[SdkServiceImpl] bindMedia");
        try {
            int result = api.createAndBind(new YYMediaApi.ServiceConnectListener() {
                @Override
                public void onServiceConnect() {
                    SdkLog.getLog().i(TAG, "[SdkServiceImpl] bindMedia onMediaServiceBound");
                    listener.onServiceBound(true);
                }
            });
            if (result == -1) {
                SdkLog.getLog().e(TAG, "[SdkServiceImpl] BIND_MEDIA_FAIL_AS_NOT_RELEASE_LAST_MEDIA");
                mReportLis.onSdkEventReport(1, null);
            }
            return result;
        } catch (Exception e) {
            SdkLog.getLog().e(TAG, "[SdkServiceImpl] YYMedia bindMedia Exception", e);
            MediaMessages.showToast("bind media fail");
        }
        return -2;
    }

    /**
     * A null video is created through createVideo before binding. On an exception the listener is
     * not called, so for video calls neither mServiceBound nor onSdkBound is updated.
     */
    private void bindVideo(YYVideo video, final MediaSdkManager.OnServiceBoundListener listener) {
        SdkLog.getLog().v(TAG, "[SdkServiceImpl] bindVideo");
        try {
            if (video == null) {
                SdkLog.getLog().w(TAG, "[SdkServiceImpl] bind video but mVideo is not inited");
                video = createVideo();
            }

            video.bindService(new YYVideo.FrameListener() {
                @Override
                public void onServiceBound() {
                    SdkLog.getLog().i(TAG, "[SdkServiceImpl] bindVideo onVideoServiceBound");
                    listener.onServiceBound(true);
                }
            });
        } catch (Exception e) {
            SdkLog.getLog().e(TAG, "[SdkServiceImpl] YYMedia bindVideo exception", e);
            MediaMessages.showToast("bind video fail");
        }
    }

    // maps media status codes to sdk event reports
    private void reportStatusEvent(int mediaStatus) {
        if (912 == mediaStatus) {
            mReportLis.onSdkEventReport(6, null);
        } else if (901 == mediaStatus || 902 == mediaStatus) {
            mReportLis.onSdkEventReport(7, null);
        } else if (923 == mediaStatus) {
            mReportLis.onSdkEventReport(8, null);
        } else if (922 == mediaStatus) {
            mReportLis.onSdkEventReport(9, null);
        }
    }

    /**
     * The event reports at the top fire at once on the calling thread, while the status changes
     * are posted through RunUtils.post. Mapping: 901/902 give mediaStatus 2 (type 3) before the
     * peer is ready, otherwise 3 (type 0). 909 marks the peer ready and gives 3. 903 gives 4 if
     * the peer is ready, else 0. 904 gives 1. 911 gives 3. 910 gives 5 once. 920 and 912 keep the
     * status and send types 1 and 2. 914 reports all-zero recording once.
     */
    private void handleMediaConnectStatus(final int status) {
        SdkLog.getLog().i(TAG, "[SdkServiceImpl] handleMediaConnectStatus , status = " + status);
        if (912 == status) {
            mReportLis.onSdkEventReport(6, null);
        } else if (901 == status || 902 == status) {
            mReportLis.onSdkEventReport(7, null);
        } else if (923 == status) {
            mReportLis.onSdkEventReport(8, null);
        } else if (922 == status) {
            mReportLis.onSdkEventReport(9, null);
        }
        RunUtils.post(new Runnable() {
            @Override
            public void run() {
                // The engine is looked up inside the runnable because it may have been released
                // between the post and the run. In that case the state is left unchanged.
                YYMediaApi api = mMgr.getYYMedia();
                if (api == null) {
                    SdkLog.getLog().e(TAG, "[SdkServiceImpl] mMedia = null");
                    return;
                }

                SdkLog.getLog().i(TAG, "[SdkServiceImpl] handleMediaConnectStatus state:" + status);
                try {
                    if (901 == status || 902 == status) {
                        mReportLis.onSdkEventReport(3, 200);

                        // Example: a 901 arriving after 909 sets mediaStatus 3 and type 0, while
                        // the same 901 arriving first sets mediaStatus 2, type 3 and mMediaReady.
                        int type = 3;
                        if (!mPeerReady) {
                            mMediaReady = true;
                            mState.mediaStatus = 2;
                        } else {
                            mState.mediaStatus = 3;
                            type = 0;
                        }
                        if (mMgr.getVoip().isIncoming()) {
                            mMgr.getVoip().enablePeerAliveCheck();
                        }
                        mMgr.getAudioDev().updateNetworkType();
                        mStatusLis.onSdkStatusChange(true, mState.mediaStatus, type);
                    } else if (909 == status) {
                        mState.mediaStatus = 3;
                        mPeerReady = true;
                        mStatusLis.onSdkStatusChange(true, mState.mediaStatus, 0);
                    } else if (903 == status) {
                        if (mPeerReady) {
                            mState.mediaStatus = 4;
                        } else {
                            mState.mediaStatus = 0;
                        }
                        mStatusLis.onSdkStatusChange(true, mState.mediaStatus, 0);
                    } else if (904 == status) {
                        mReportLis.onSdkEventReport(4, 0);
                        mState.mediaStatus = 1;
                        mStatusLis.onSdkStatusChange(true, mState.mediaStatus, 0);
                    } else if (920 == status) {
                        mStatusLis.onSdkStatusChange(true, mState.mediaStatus, 1);
                    } else if (910 == status) {
                        // Only a real change to 5 is reported, so repeated 910 statuses send a
                        // single status change.
                        if (mState.mediaStatus != 5) {
                            mState.mediaStatus = 5;
                            mStatusLis.onSdkStatusChange(true, mState.mediaStatus, 0);
                        }
                    } else if (911 == status) {
                        mState.mediaStatus = 3;
                        mStatusLis.onSdkStatusChange(true, mState.mediaStatus, 0);
                    } else if (912 == status) {
                        mStatusLis.onSdkStatusChange(true, mState.mediaStatus, 2);
                    } else if (914 == status) {
                        if (!mZeroRecordReport) {
                            SdkLog.getLog().i(TAG, "handleAudioRecordAllZero");
                            Map<String, String> extra = new HashMap<String, String>();
                            // The extra map records whether the recorder was muted, so the report
                            // can tell a muted mic apart from silent capture.
                            extra.put("isMute", (mMgr.getAudioDev().isRecorderMuted() ? "true" : "false"));
                            mReportLis.onSdkEventReport(2, extra);
                            mZeroRecordReport = true;
                        }
                    }
                } catch (Exception e) {
                    SdkLog.getLog().e(TAG, "[SdkServiceImpl] YYMedia handleMediaConnectStatus exception", e);
                    MediaMessages.showToast("handler media connect status fail");
                }
            }
        });
    }

    /**
     * Every status is handled in a posted runnable, and the first argument false marks a video
     * change. 5003, 5010, 5004, 9000 and 9001 set videoStatus to 11, 12, 13, 14 and 15. 5005,
     * 5011, 5006, 6002, 10000, 10001 and 5002 keep videoStatus and send types 12, 1, 15, 11, 13,
     * 14 and 10. Other flags are ignored.
     */
    private void handleVideoStatus(final int status) {
        SdkLog.getLog().i(TAG, "[SdkServiceImpl] handleVideoStatus , status = " + status);
        RunUtils.post(new Runnable() {
            @Override
            public void run() {
                switch (status) {
                    case 5004:
                        SdkLog.getLog().i(TAG, "[SdkServiceImpl] OnVideoStatusListener OP_NETWORK_DISCONNECTED");
                        mState.videoStatus = 13;
                        mStatusLis.onSdkStatusChange(false, mState.videoStatus, 0);
                        break;
                    case 5003:
                        SdkLog.getLog().i(TAG, "[SdkServiceImpl] OnVideoStatusListener OP_NETWORK_CONNECTED");
                        mState.videoStatus = 11;
                        mStatusLis.onSdkStatusChange(false, mState.videoStatus, 0);
                        break;
                    case 5010:
                        SdkLog.getLog().i(TAG, "[SdkServiceImpl] OnVideoStatusListener OP_NETWORK_RECONNECTING");
                        mState.videoStatus = 12;
                        mStatusLis.onSdkStatusChange(false, mState.videoStatus, 0);
                        break;
                    case 5005:
                        SdkLog.getLog().i(TAG, "[SdkServiceImpl] Video Resolution changed");
                        mStatusLis.onSdkStatusChange(false, mState.videoStatus, 12);
                        break;
                    case 5011:
                        SdkLog.getLog().d(TAG, "[SdkServiceImpl] reget video VS.");
                        mStatusLis.onSdkStatusChange(false, mState.videoStatus, 1);
                        break;
                    case 5006:
                        SdkLog.getLog().i(TAG, "[SdkServiceImpl] Camera resolution set.");
                        mStatusLis.onSdkStatusChange(false, mState.videoStatus, 15);
                        break;
                    case 6002:
                        SdkLog.getLog().i(TAG, "[SdkServiceImpl] OnVideoStatusListener OP_INVALID_CAMERA_INDEX");
                        mStatusLis.onSdkStatusChange(false, mState.videoStatus, 11);
                        break;
                    case 9000:
                        mState.videoStatus = 14;
                        mStatusLis.onSdkStatusChange(false, mState.videoStatus, 0);
                        break;
                    case 9001:
                        mState.videoStatus = 15;
                        mStatusLis.onSdkStatusChange(false, mState.videoStatus, 0);
                        break;
                    case 10000:
                        mStatusLis.onSdkStatusChange(false, mState.videoStatus, 13);
                        break;
                    case 10001:
                        mStatusLis.onSdkStatusChange(false, mState.videoStatus, 14);
                    break;
                    case 5002: {
                        SdkLog.getLog().i(TAG, "[SdkServiceImpl] OnVideoStatusListener OP_FIRST_IFRAME_ARRIVE");
                        // The first frame is recorded in the manager before the listener is told,
                        // so the listener already sees it as arrived.
                        mMgr.setFirstFrameArrived();
                        mStatusLis.onSdkStatusChange(false, mState.videoStatus, 10);
                    }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The media and video updates are independent. Primary IPs go to the media engine only when it
     * exists and reports ready, and secondary IPs go to the video engine whenever both exist. A
     * failed media check still lets the video update run.
     */
    public final void handleRegetMsRes(IpCandidates infos) {
        SdkLog.getLog().v(TAG, "[SdkServiceImpl] handleRegetMSRes");
        try {
            YYMediaApi mMedia = mMgr.getYYMedia();
            if (mMedia != null && mMedia.isSdkReady() && infos.primaryIps != null && infos.primaryIps.size() > 0) {
                mMedia.setNetworkList(301, infos.toSessionInfos());
            } else {
                SdkLog.getLog().w(TAG, "[SdkServiceImpl] YYMedia in handleRegetMSRes not OK");
                MediaMessages.showToast("media service not prepare ok or bound");
            }

            YYVideo mVideo = mMgr.getYYVideo();
            if (mVideo != null && infos.secondaryIps != null && infos.secondaryIps.size() > 0) {
                mVideo.handleRegetResponse(infos.toVideoInfos());
            }
        } catch (Exception e) {
            SdkLog.getLog().e(TAG, "[SdkServiceImpl] YYMedia handleRegetMSRes exception", e);
            MediaMessages.showToast("handle reget ms res fail");
        }
    }

    /**
     * Flattens the config map into parallel key and value arrays in the map's iteration order, so
     * index i of both arrays comes from one entry. For example, {3→1, 7→0} gives keys [3,7] and
     * values [1,0] if iterated in that order. A null or empty map leaves setUidLists uncalled.
     */
    public void applySdkConfig(YYMediaApi api) {
        if (api != null) {
            Map<Integer, Integer> map = mConfig.getSdkConfig();
            int array[] = null;
            int value[] = null;
            if (map != null && !map.isEmpty()) {
                array = new int[map.size()];
                value = new int[array.length];
                int i = 0;
                for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
                    array[i] = entry.getKey();
                    value[i] = entry.getValue();
                    i++;
                }
            }
            if (array != null) {
                api.setUidLists(array, value);
            }
        }
    }

    /**
     * Installs the stat decoder only when the engine exists. Decoded records reach the report
     * listener as event 5.
     */
    private void registerCommonStatListener() {
        YYMediaApi api = mMgr.getYYMedia();
        if (api == null) {
            return;
        }

        api.setDataListener(new CommonStatListener(this));
    }

    /**
     * The engine log sink is installed only when isReleaseVersion() is true and an engine exists.
     */
    private void registerSdkLogListener() {
        if (!mConfig.isReleaseVersion()) {
            return;
        }

        YYMediaApi api = mMgr.getYYMedia();
        if (api != null) {
            api.setLogListener(new SdkLogListener(this));
        }
    }

    /**
     * Needs an engine, a non-null msInfo with primaryIps and token, and a non-zero ssrcId.
     * Otherwise it logs and returns false without connecting. True means connect() was called, not
     * that the connection is up, which is reported later through the ready listener.
     */
    public boolean startMediaService(int ssrcId, IpCandidates msInfo, String mediaDataIp) {
        boolean result = false;
        YYMediaApi mMedia = mMgr.getYYMedia();
        if (mMedia == null) {
            SdkLog.getLog().e(TAG, "[SdkServiceImpl] mMedia null");
            return result;
        }
        try {
            if (msInfo != null && msInfo.primaryIps != null && msInfo.token != null
                && ssrcId != 0) {
                byte[] peerip = null;
                if (mediaDataIp != null) {
                    peerip = mediaDataIp.getBytes();
                }
                // The ssrcId is passed as both of the two ids here.
                mMedia.setLoginInfo(msInfo.sessionId, ssrcId, ssrcId, msInfo.token, msInfo.timeoutMs,
                    220090707);
                List<MediaServerInfo> infos = msInfo.toSessionInfos();
                // Masking with 0xFFFFFFFFL logs the ids as unsigned 32-bit values. For example, a
                // sessionId of -1 logs as 4294967295.
                SdkLog.getLog().v(TAG, "[SdkServiceImpl] MediaService mSrcId:" + (long) (msInfo.sessionId & 0xFFFFFFFFL)
                        + " mSid:" + (long) (ssrcId & 0xFFFFFFFFL));
                SdkLog.getLog().v(TAG, "[SdkServiceImpl] msinfo.mCookieLen:" + msInfo.token.length);
                for (int i = 0; i < infos.size(); i++) {
                    SdkLog.getLog().v(TAG, "[SdkServiceImpl] MediaService i:" + i + " ipInfo:" + infos.get(i).describe());
                }
                mMedia.setNetworkList(305, infos);
                mMedia.connect();
                result = true;
            } else {
                SdkLog.getLog().i(TAG, "[SdkServiceImpl] invalid msinfo" + msInfo);
            }
        } catch (Exception e) {
            SdkLog.getLog().e(TAG, "[SdkServiceImpl] YYMedia startMedia exception", e);
            MediaMessages.showToast("start media fail");
        }
        return result;
    }

    /**
     * Status listeners are cleared before disconnect, so teardown callbacks no longer reach
     * handleMediaConnectStatus. Then recording, connection and engine are stopped, the engine is
     * released and the manager drops it. Audio focus is abandoned only if every earlier step
     * succeeds. An exception returns false.
     */
    public boolean stopMedia() {
        YYMediaApi mMedia = mMgr.getYYMedia();
        if (mMedia != null) {
            try {
                mMedia.checkServiceBound();
                mMedia.setMediaReadyListener(null);
                mMedia.setSpeakerChangeListener(null);
                mMedia.setLocalSpeakChangeListener(null);
                mMedia.stopRecord();
                mMedia.disconnect();
                mMedia.stopMedia();
                mMedia.release();
                mMgr.releaseMedia();

                AudioManager audioManager = (AudioManager) mCtx.getSystemService(Context.AUDIO_SERVICE);
                int ret = audioManager.abandonAudioFocus(this);
                SdkLog.getLog().i(TAG, "[SdkServiceImpl] #### abandon audio focus, ret=" + ret);

                return true;
            } catch (Exception e) {
                SdkLog.getLog().e(TAG, "[SdkServiceImpl] YYMedia stopMedia exception", e);
                MediaMessages.showToast("stop media fail");
            }
        }
        return false;
    }

    /**
     * Needs a video object, secondaryIps and token, but unlike startMediaService it does not check
     * ssrcId. The caller flag, P2P-in-server and both congestion-control switches are set before
     * prepare and connect.
     */
    public boolean startVideo(int ssrcId, IpCandidates msinfo) {
        YYVideo mVideo = mMgr.getYYVideo();
        if (mVideo == null) {
            SdkLog.getLog().w(TAG, "[SdkServiceImpl] mVideo=" + mVideo);
            return false;
        }
        try {
            if (msinfo == null || msinfo.secondaryIps == null || msinfo.token == null) {
                return false;
            }
            boolean isCaller = !(mMgr.getVoip().isIncoming());
            JniProxyHolder.getJniProxy().yyvideo_setIsCaller(isCaller);
            JniProxyHolder.getJniProxy().yyvideo_enableP2pInServer(true);
            mVideo.updateCongestionControl(true);
            JniProxyHolder.getJniProxy().yyvideo_enableModifiedCongestionControl(true);
            List<VideoParams> infos = msinfo.toVideoInfos();
            SdkLog.getLog().v(TAG, "[SdkServiceImpl] VideoService mSrcId:" + msinfo.sessionId + " mSid:" + ssrcId
                    + " msinfo.mCookielen:" + msinfo.token.length);
            for (int i = 0; i < infos.size(); i++) {
                SdkLog.getLog().v(TAG, "[SdkServiceImpl] VideoService i:" + i + " ipinfo:" + infos.get(i).toString());
            }
            // The sessionId is passed twice, with the retry count and timeout from the same
            // candidate set.
            mVideo.setPrepareInfo(msinfo.sessionId, ssrcId, msinfo.sessionId, msinfo.retries, msinfo.timeoutMs, msinfo.token);
            mVideo.prepare(infos);
            mVideo.connect();
            return true;
        } catch (Exception e) {
            SdkLog.getLog().e(TAG, "[SdkServiceImpl] YYVideo startVideo exception", e);
            MediaMessages.showToast("start video fail");
        }
        return false;
    }

    /**
     * Traffic is saved while the video object is still alive. The error listener is cleared before
     * pausing and releasing, so later camera errors no longer post status changes.
     */
    public boolean stopVideo() {
        YYVideo mVideo = mMgr.getYYVideo();
        if (mVideo != null) {
            try {
                mMgr.saveLastNetworkVideoTraffic(mVideo);

                mVideo.errorListener = null;
                mVideo.pauseCapture();
                mVideo.getLossRate();
                mMgr.releaseVideo();
                return true;
            } catch (Exception e) {
                SdkLog.getLog().e(TAG, "[SdkServiceImpl] YYVideo stopVideo exception", e);
                MediaMessages.showToast("stop video fail");
            }
        }
        return false;
    }

    /**
     * Must run between calls. Otherwise a true mZeroRecordReport would suppress the next call's
     * 914 report, and a stale mPeerReady would make the first media connect report 3 instead of 2.
     */
    public final void reset() {
        mState.reset();
        mMediaReady = false;
        mPeerReady = false;
        mZeroRecordReport = false;
        mServiceBound = false;
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {

    }
    /**
     * Bind result of the media service. For a video call the video service is bound next, and the
     * call counts as bound only when that one reports too.
     */
    public static final class MediaBindListener implements MediaSdkManager.OnServiceBoundListener {
        private final MediaSdkService service;
        private final int ssrcId;
        private final CallType callType;

        public MediaBindListener(MediaSdkService service, int ssrcId, CallType callType) {
            this.service = service;
            this.ssrcId = ssrcId;
            this.callType = callType;
        }

        @Override
        public void onServiceBound(boolean ok) {
            SdkLog.getLog().v(TAG, "[SdkServiceImpl] onbindMedia success=" + ok + ", ssrcId=" + ssrcId);
            // if bind success then bind video
            if (ok && callType == CallType.AUDIO_VIDEO) {
                service.bindVideo(service.mMgr.getYYVideo(), new MediaSdkManager.OnServiceBoundListener() {
                    @Override
                    public void onServiceBound(boolean ok) {
                        SdkLog.getLog().v(TAG, "[SdkServiceImpl] bindVideo success=" + ok + ", ssrcId=" + ssrcId);
                        service.mServiceBound = ok;
                        service.mStatusLis.onSdkBound(ok, ssrcId);
                    }
                });
            } else {
                service.mServiceBound = ok;
                service.mStatusLis.onSdkBound(ok, ssrcId);
            }
        }
    }

    /**
     * Forwards the media SDK's connection states to handleMediaConnectStatus.
     */
    public static final class MediaConnectStatusListener implements YYMediaApi.MediaReadyListener {
        private final MediaSdkService service;

        public MediaConnectStatusListener(MediaSdkService service) {
            this.service = service;
        }

        @Override
        public void onMediaReady(int flag) {
            service.handleMediaConnectStatus(flag);
        }
    }

    /**
     * Decodes the SDK's common stat records and reports them as event 5.
     */
    public static final class CommonStatListener implements YYMediaApi.DataListener {
        private final MediaSdkService service;

        public CommonStatListener(MediaSdkService service) {
            this.service = service;
        }

        @Override
        public void onData(byte[] data) {
                if (data == null) {
                    return;
                }

                // Records are decoded as little-endian from the start of the array.
                ByteBuffer buf = ByteBuffer.wrap(data);
                buf.order(ByteOrder.LITTLE_ENDIAN);
                buf.rewind();

                MediaSdkCommonStatData statData = new MediaSdkCommonStatData();
                try {
                    statData.unmarshall(buf);
                } catch (InvalidProtocolData e) {
                    e.printStackTrace();
                    SdkLog.getLog().e(TAG, "[SdkServiceImpl] onCommonStat: invalidProtocolData");
                    return;
                }

                SdkLog.getLog().d(TAG, "[SdkServiceImpl] onCommonStat() called with: statData = [" + statData.toString());

                // For failed records of uri 100 or 101, the payload is read as consecutive 4-byte
                // little-endian ints, each turned into an IP string. len is limit/4, so trailing
                // bytes are ignored. For example, a 10-byte payload yields two IPs.
                if ((statData.uri == 100 || statData.uri == 101) && !(statData.isSuccess()) && statData.payload != null) {
                    ByteBuffer ipBuf = ByteBuffer.wrap(statData.payload);
                    ipBuf.order(ByteOrder.LITTLE_ENDIAN);
                    buf.rewind();
                    int len = ipBuf.limit() / 4;
                    String ip = "";
                    for (int i = 0; i < len; i++) {
                        ip = SystemInfoUtils.intToIpString(ipBuf.getInt());
                        statData.ipArray.add(ip);
                    }
                    SdkLog.getLog().d(TAG, "onCommonStat() called with: ip = [" + statData.ipArray);
                }

                // Every record that decodes is reported, with or without an IP list. A record that
                // fails to unmarshall is logged and dropped.
                service.mReportLis.onSdkEventReport(5, statData);
            }
    }

    /**
     * Writes the media SDK's internal log to the xlog sink.
     */
    public static final class SdkLogListener implements YyLog.LogSink {
        private final MediaSdkService service;

        public SdkLogListener(MediaSdkService service) {
            this.service = service;
        }

        @Override
        public void write(String message) {
            // Each engine message is forwarded unchanged at info level under INSIDE_LOG_TAG.
            SdkLog.getXLog().i(INSIDE_LOG_TAG, message);
        }
    }
}
