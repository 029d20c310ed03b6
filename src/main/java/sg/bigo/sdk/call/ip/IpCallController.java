/*
 * Drives one IP voice or video call over a media engine (CallEngine) and a video controller
 * (VideoController2). A caller prepares the call, binds both modules, applies server info to start
 * media and video, and negotiates peer features on alerting or incoming events. SDK callbacks post
 * MediaStatusRunnable and VideoStatusRunnable to the shared Handler, and those runnables write
 * callState, videoState and mediaConnected back here before notifying the CallStateListener.
 * Connection parameters are kept in fields so startMedia and startVideo can rebuild server info
 * from them. CallStats snapshots SDK counters at connect time so it can report deltas later, and
 * reset returns all of it to idle values.
 */
package sg.bigo.sdk.call.ip;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import com.lorlator.mobile.mediasdk.MediaServerInfo;
import com.lorlator.mobile.mediasdk.YYMediaApi;
import com.lorlator.mobile.video.a.JniProxyHolder;
import com.lorlator.mobile.videosdk.YYVideo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import sg.bigo.log.Logger;
import sg.bigo.sdk.call.CallUtils;
import sg.bigo.sdk.call.data.CallType;
import sg.bigo.sdk.call.ip.MediaBinder.BindCallback;
import sg.bigo.sdk.call.data.LinkInfo;
import sg.bigo.sdk.call.data.MssdkCallConfigsInfo;
import sg.bigo.sdk.call.proto.PYYMediaServerInfo;
import sg.bigo.sdk.call.stat.IPCallStat;
import sg.bigo.svcapi.HeaderFlags;
import sg.bigo.svcapi.proto.IpInfo;
import sg.bigo.svcapi.util.SystemInfoUtils;

/**
 * Most methods guard each SDK call with a null check on the engine's media API or on the video
 * object, and log and return when it is absent, so feature switches do nothing before binding.
 */
public final class IpCallController {
    /**
     * Values for callState, passed as the state argument of onCallState when audio is true;
     * MediaStatusRunnable sets NONE, CONNECTING, CONNECTED, RINGING, ACTIVE and PAUSED.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
    public static final int STATE_RINGING = 3;
    public static final int STATE_ACTIVE = 4;
    public static final int STATE_PAUSED = 5;
    public static final int STATE_ENDED = 6;
    public static final int STATE_BUSY = 7;
    public static final int STATE_REJECTED = 8;
    public static final int STATE_FAILED = 9;
    public static final int STATE_TIMEOUT = 10;
    public static final int STATE_RECOVERING = 11;

    /**
     * Passed as the event argument of onCallState for video reports; VideoStatusRunnable maps
     * video SDK codes onto them.
     */
    public static final int VIDEO_EVENT_FIRST_IFRAME = 21;
    public static final int VIDEO_EVENT_CAMERA_INVALID = 22;
    public static final int VIDEO_EVENT_RESOLUTION_CHANGED = 23;
    public static final int VIDEO_EVENT_24 = 24;
    public static final int VIDEO_EVENT_25 = 25;
    public static final int VIDEO_EVENT_26 = 26;
    public static final int VIDEO_EVENT_27 = 27;

    /**
     * Values for callMode; only MODE_0 is compared against in this class.
     */
    public static final int MODE_0 = 0;
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    public static final int MODE_4 = 4;
    public static final int MODE_5 = 5;

    /**
     * Values for videoState: LEVEL_10 is the idle value restored by reset, and VideoStatusRunnable
     * moves it among LEVEL_11 to LEVEL_15.
     */
    public static final int LEVEL_10 = 10;
    public static final int LEVEL_11 = 11;
    public static final int LEVEL_12 = 12;
    public static final int LEVEL_13 = 13;
    public static final int LEVEL_14 = 14;
    public static final int LEVEL_15 = 15;

    /**
     * Voice-mode values for applyMediaLimits: DEFAULT_VERSION_LIMIT when both ends report network
     * type 1 or 3, DEFAULT_PEER_LIMIT in every other case.
     */
    private static final int DEFAULT_PEER_LIMIT = 30;
    private static final int DEFAULT_VERSION_LIMIT = 20;

    /**
     * Every SDK callback and every bind completion is re-posted here, so state updates and
     * listener calls run on this handler's thread.
     */
    final Handler handler;
    final CallStateListener callListener;
    final CallStats callStats;
    final CallEngine mediaManager;
    final VideoController2 videoManager;
    final Context context;
    /**
     * Built in the constructor and handed to the engines in bindMedia's configure step; each one
     * only posts a runnable carrying the raw code.
     */
    final YYMediaApi.MediaReadyListener mediaEventListener;
    final YYVideo.CameraErrorListener videoEventListener;

    /**
     * Set by prepareCall; when true, MediaStatusRunnable applies media limits on each connect
     * report.
     */
    boolean isInitiator;
    boolean accepted;
    /**
     * mediaStarted and videoStarted turn true only when startMedia or startVideo succeeds; reset
     * clears them, and updateServerAddrs requires videoStarted.
     */
    boolean mediaStarted;
    boolean videoStarted;
    /**
     * False until the first connect report; MediaStatusRunnable uses it to tell a first connect
     * (CONNECTED) from a later one (RINGING).
     */
    boolean mediaConnected;

    /**
     * 5 is the reset value; configAudio and configVideo return early while it holds that value.
     */
    int peerNetType;
    /**
     * HeaderFlags.extractLength of this value gives the protocol level compared against the
     * feature thresholds in onCallEventAlerting and onCallEventIncoming.
     */
    int peerUVersion;
    /**
     * Bits with values 1 and 2 are tested during feature negotiation, and only when a video object
     * exists.
     */
    int peerMediaMask;
    int peerPlatform;
    /**
     * Set by setMode; under MODE_0 the negotiation handlers also switch new RS and the new video
     * algorithm.
     */
    int callMode;

    /**
     * Connection parameters copied from server info by applyServerInfo; startMedia requires a sid
     * other than 0 or -1, a non-null cookie and at least one media proxy.
     */
    byte[] cookie;
    int sid;
    int srcId;
    int pipUid;
    int timestamp;
    /**
     * applyServerInfo replaces these with the server info's own list objects rather than copies,
     * so reset clears those lists; the video list can become null that way, which reset checks.
     */
    List<IpInfo> mediaProxyInfo = new ArrayList<>();
    List<IpInfo> videoProxyInfo = new ArrayList<>();
    /**
     * Per-call engine configs filled by setCallConfigs and read when bindMedia's configure step
     * runs; each map is locked on itself while it is replaced.
     */
    HashMap<Integer, Integer> mediaConfigs = new HashMap<>();
    HashMap<Integer, Integer> videoConfigs = new HashMap<>();

    /**
     * Written by MediaStatusRunnable and sent with every audio onCallState report.
     */
    int callState = STATE_NONE;
    /**
     * Written by VideoStatusRunnable and sent with every video onCallState report.
     */
    int videoState = LEVEL_10;

    /**
     * appendTag extends this, so every later log line of this controller carries the added
     * suffixes.
     */
    public String logTag = "sdk-call";

    /**
     * startStats takes snapshots of the play and send counters, and fillStats takes the
     * difference. A -1 in a start field means no snapshot was taken, and 0 in connectedTime means
     * startStats never ran. MediaStatusRunnable adds paused time to disconnectTs whenever
     * pauseStartTs is non-zero.
     */
    public final class CallStats {
        int voiceStartTs;
        int silentStartTs;
        int sendVoiceStartTs;
        int sendSilentStartTs;
        int[] rxCounters;
        int[] txCounters;
        /**
         * startTime is wall-clock, set by bindMedia and markStartTime, while connectedTime uses
         * elapsedRealtime so the connected duration is not affected by clock changes.
         */
        long startTime;
        long connectedTime;
        long disconnectTs;
        long pauseStartTs;

        public CallStats() {
            resetStats();
        }

        public final void markStartTime() {
            startTime = System.currentTimeMillis();
        }

        public final long getStartTime() {
            return startTime;
        }

        /**
         * Captures the baselines once media connects; if the SDK is not ready, refreshCounters
         * leaves -1 everywhere and fillStats later reports zero for those deltas.
         */
        public final void startStats() {
            refreshCounters();
            voiceStartTs = getRxCounter(false);
            silentStartTs = getRxCounter(true);
            sendVoiceStartTs = getTxCounter(false);
            sendSilentStartTs = getTxCounter(true);
            connectedTime = SystemClock.elapsedRealtime();
        }

        /**
         * Example: a voice play counter of 1200 at startStats and 5200 now gives msPlayVoiceTs
         * 4000. The remaining fields are raw SDK statistics read by type, and each is 0 when the
         * SDK is missing or not ready.
         */
        public final void fillStats(final IPCallStat stat) {
            refreshCounters();

            // Paused milliseconds accumulated from elapsedRealtime; the int cast keeps the low 32
            // bits.
            stat.msDisconnectTs = (int) disconnectTs;
            stat.msPlayVoiceTs = voiceStartTs == -1 ? 0 : (getRxCounter(false) - voiceStartTs);
            stat.msPlaySilentTs = silentStartTs == -1 ? 0 : (getRxCounter(true) - silentStartTs);
            stat.msSendVoiceTs = sendVoiceStartTs == -1 ? 0 : (getTxCounter(false) - sendVoiceStartTs);
            stat.msSendSilentTs = sendSilentStartTs == -1 ? 0 : (getTxCounter(true) - sendSilentStartTs);
            // When startStats never ran, connectedVoiceTs keeps whatever the stat already held.
            if (0 != connectedTime) {
                stat.connectedVoiceTs = (int) (SystemClock.elapsedRealtime() - connectedTime);
            }

            stat.recorderBytes = getCounter(0);
            stat.msSendBytes = getCounter(1);
            stat.msSendPkgs = getCounter(2);
            stat.msRecvBytes = getCounter(3);
            stat.msRecvPkgs = getCounter(4);
            stat.msRecvLossPkgs = getCounter(5);
            stat.recorderDiscardBytes = getCounter(6);
            stat.msRTTMax = getCounter(7);
            stat.msRTTAvg = getCounter(MediaSdkHelper.getSdkVersion());
            stat.msRTTMin = getCounter(8);
            stat.jitterMax = getCounter(10);
            stat.jitterAvg = getCounter(12);
            stat.jitterMin = getCounter(11);
            stat.playBytes = getCounter(13);
            stat.playPkgs = getCounter(14);
            stat.msIp = getCounter(15);

        }

        /**
         * Restores the sentinels: -1 for the counter baselines, and 0 for connect time and
         * accumulated pause. startTime is left unchanged.
         */
        public final void resetStats() {
            voiceStartTs = -1;
            silentStartTs = -1;
            sendVoiceStartTs = -1;
            sendSilentStartTs = -1;
            rxCounters = new int[]{-1, -1};
            txCounters = new int[]{-1, -1};
            connectedTime = 0;
            disconnectTs = 0;
            pauseStartTs = 0;
        }

        /*package*/
        void refreshCounters() {
            // New arrays on each call mean a reading from an earlier call cannot survive when the
            // SDK is not ready; both arrays stay at -1 in that case.
            rxCounters = new int[]{-1, -1};
            txCounters = new int[]{-1, -1};

            // getRxCounter and getTxCounter read index 0 as the voice value and index 1 as the
            // silent value.
            if (null != mediaManager.yyMediaApi
                && mediaManager.yyMediaApi.isSdkReady()) {
                mediaManager.yyMediaApi.getAudioPlayStat(rxCounters);
                mediaManager.yyMediaApi.getAudioSendStat(txCounters);
            }
        }

        /*package*/
        int getRxCounter(final boolean isSilent) {
            if (isSilent) {
                return rxCounters[1];
            } else {
                return rxCounters[0];
            }
        }

        /*package*/
        int getTxCounter(final boolean isSilent) {
            if (isSilent) {
                return txCounters[1];
            } else {
                return txCounters[0];
            }
        }

        /*package*/
        int getCounter(final int counter) {
            // Returns 0 rather than -1 when the SDK is absent or not ready, so these statistics
            // fall to zero instead of a sentinel.
            if (null != mediaManager.yyMediaApi && mediaManager.yyMediaApi.isSdkReady()) {
                return mediaManager.yyMediaApi.getStatisticsByType(counter);
            } else {
                return 0;
            }
        }
    } //public final class CallStats

    /**
     * Keeps the application context for network lookups, while the engines are built from the
     * context passed in.
     */
    public IpCallController(final Context context,
                            final Handler handler,
                            final CallStateListener listener) {
        this.context = context.getApplicationContext();
        this.handler = handler;
        this.callListener = listener;

        callStats = new CallStats();
        mediaManager = new CallEngine(context);
        videoManager = new VideoController2(context);

        mediaEventListener = new YYMediaApi.MediaReadyListener() {
            @Override
            public final void onMediaReady(int what) {
                // Only posts; MediaStatusRunnable interprets the media code later on the handler
                // thread.
                handler.post(new MediaStatusRunnable(IpCallController.this, what));
            }
        };

        videoEventListener = new YYVideo.CameraErrorListener() {
            @Override
            public final void onCameraError(final int error) {
                // Camera codes follow the same path through VideoStatusRunnable.
                handler.post(new VideoStatusRunnable(IpCallController.this, error));
            }
        };
    }

    /**
     * Call before the alerting or incoming event, since both handlers read callMode.
     */
    public final void setMode(int mode) {
        this.callMode = mode;
    }

    public final CallEngine getMediaManager() {
        return mediaManager;
    }

    public final VideoController2 getVideoManager() {
        return videoManager;
    }

    /**
     * Foreground-service start and stop are delegated to MediaSdkHelper with the engine's media
     * API.
     */
    private void showNotification(int notificationId, Notification notification) {
        MediaSdkHelper.startServiceForeground(mediaManager.yyMediaApi, notificationId, notification);
    }

    private void stopNotification() {
        MediaSdkHelper.stopServiceForeground(mediaManager.yyMediaApi);
    }

    /**
     * Records the peer network type used by configAudio, configVideo and applyMediaLimits, gives
     * the peer video size to the video controller, and forwards fromPush as the call-accepted flag
     * when the media API exists.
     */
    public final void setPeerInfo(int peerNetworkType, int width, int height,
                                  boolean fromPush) {
        String log = "setPeerInfo peerNetType=" + peerNetworkType + ", peerWidth="
                + width + ", peerHeight=" + height;

        peerNetType = peerNetworkType;
        videoManager.setVideoSize(width, height);
        if (mediaManager.yyMediaApi != null) {
            mediaManager.yyMediaApi.setCallAccepted(fromPush);
        }
    }

    public final int getPeerNetType() {
        return peerNetType;
    }

    /**
     * Same peer-type update as setPeerInfo, without touching the video size or the accepted flag;
     * it takes effect at the next updateMediaConfig or applyMediaLimits.
     */
    public final void setPeerNetworkType(int peerNetworkType) {
        String log = "setPeerNetworkType type=" + peerNetworkType;

        peerNetType = peerNetworkType;
    }

    private int getPeerUVersion() {
        return peerUVersion;
    }

    /**
     * Must be set before onCallEventAlerting or onCallEventIncoming, because both derive the
     * feature level from it.
     */
    public final void setPeerUVersion(int peerUVersion) {
        String log = "setPeerUVersion uversion=" + peerUVersion;

        this.peerUVersion = peerUVersion;
    }

    private int getPeerMediaMask() {
        return peerMediaMask;
    }

    public final void setPeerMediaMask(int peerMediaMask) {
        String log = "setPeerMediaMask mask=" + peerMediaMask;

        this.peerMediaMask = peerMediaMask;
    }

    private int getPeerPlatform() {
        return peerPlatform;
    }

    public final void setPeerPlatform(int peerPlatform) {
        String log = "setPeerPlatform platform=" + peerPlatform;

        this.peerPlatform = peerPlatform;
    }

    public final int getVideoRate() {
        return videoManager.getVideoQuality();
    }

    public final int getVideoFlag() {
        return videoManager.getPeerDecoderCfg();
    }

    /**
     * The negotiation handlers call this only when the peer protocol reaches
     * HeaderFlags.PEER_DECODER_CFG.
     */
    public final void setPeerDecoderCfg(int peerDecoderCfg) {
        String log = "setPeerDecoderCfg cfg=" + peerDecoderCfg;

        videoManager.setPeerDecoderCfg2(peerDecoderCfg);
    }

    public final void markAccepted(boolean video) {
        this.accepted = true;
    }

    public final boolean isAccepted() {
        return this.accepted;
    }

    public final boolean isMediaStarted() {
        return this.mediaStarted;
    }

    public final boolean isVideoStarted() {
        return this.videoStarted;
    }

    public final boolean isVideoReady() {
        return videoManager.mIsPaused;
    }

    /**
     * Returns fields to idle values as reset does, but without clearing the engine or stopping
     * video, and it leaves accepted true rather than false.
     */
    private void resetState() {
        isInitiator = false;
        accepted = true;
        mediaStarted = false;
        videoStarted = false;
        mediaConnected = false;

        peerNetType = 5;
        peerUVersion = 0x00000000;
        peerMediaMask = 0x00000000;
        peerPlatform = 0;

        sid = 0;
        srcId = 0;
        pipUid = 0;
        timestamp = 0;

        callState = STATE_NONE;
        videoState = LEVEL_10;

        mediaProxyInfo.clear();
        videoProxyInfo.clear();

        callStats.resetStats();
    }

    public final int getCallState() {
        return callState;
    }

    private int getVideoState() {
        return videoState;
    }

    //-----------------------------------------------------------------------//

    public final void prepareCall(final boolean isInitiator,
                                  final LinkInfo linkInfo, final CallType callType) {
        // Stores the role, hands the link info to the engine, and for AUDIO_VIDEO creates the
        // video module that bindMedia's video step later binds.
        this.isInitiator = isInitiator;

        mediaManager.setLinkInfo(linkInfo);

        // 视频模块先"创建"
        if (callType == CallType.AUDIO_VIDEO) {
            videoManager.createVideo();
        }
    }

    /**
     * Binds in sequence: audio first, then video inside the audio callback and only for
     * AUDIO_VIDEO, so the configure step starts only after both callbacks have fired. That step is
     * posted to the handler and runs only if shouldStartCall returns true. Audio-only calls skip
     * the video bind and configure audio alone.
     */
    public final void bindMedia(final int ssrcId, final CallType callType,
                                final boolean isAccept, final boolean resume) {
        String log = "bindMSSDK calltype = " + callType + " SSrcId = "
                + ssrcId;

        // 重新统计
        callStats.startTime = System.currentTimeMillis();

        // 音频模块先"绑定"
        mediaManager.bind(isAccept, new MediaBinder.BindCallback() {
            @Override
            public final void onMediaBound(final boolean mediaSuccess) {
                String log = "onbindMedia success=" + true + ", ssrcId=" + ssrcId;

                if (callType == CallType.AUDIO_VIDEO) {
                    VideoController2 videoController = videoManager;
                    MediaBinder.BindCallback videoCallback = new MediaBinder.BindCallback() {
                        @Override
                        public final void onMediaBound(final boolean videoSuccess) {
                            // The runnable posted below moves the configure step from wherever
                            // this callback runs onto the handler, where the listener and the call
                            // state are used.
                            String log = "onbindVideo success=" + true + ", ssrcId=" + ssrcId;

                            // 两者都"绑定"成功了，再继续启动后续流程
                            handler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    // 告诉业务可以进行后续流程（通过监听器）
                                    if (callListener.shouldStartCall(true, ssrcId)) {
                                        // 对音频及配置进行配置
                                        mediaManager.bindConfigured(isAccept, resume,
                                            mediaConfigs, mediaEventListener);
                                        // 对视频及配置进行配置
                                        videoManager.configVideo(isAccept, videoConfigs,
                                            videoEventListener);
                                    }
                                }
                            });
                        }
                    };

                    // 视频模块同步"绑定"
                    videoController.bindVideo(videoCallback);
                }  //if (callType == CallType.AUDIO_VIDEO) {
                else {
                    handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            // 告诉业务可以进行后续流程（通过监听器）
                            if (callListener.shouldStartCall(true, ssrcId)) {
                                // 对音频及配置进行配置
                                mediaManager.bindConfigured(isAccept, resume,
                                    mediaConfigs, mediaEventListener);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Example: an accepting AUDIO_VIDEO call that is not a resume starts media and then video; on
     * a resume, or when isAccept is false, video waits for a separate startVideo call. The return
     * value reflects media only, so true can come back with video not started.
     */
    public final boolean applyServerInfo(final boolean isResume,
                                         final boolean isAccept, final int sid, final PYYMediaServerInfo serverInfo,
                                         final CallType callType) {
        // 设置参数
        this.sid = sid;
        this.cookie = serverInfo.mCookie;
        this.srcId = serverInfo.mSrcId;
        this.pipUid = serverInfo.mPipUid;
        this.timestamp = serverInfo.mTimestamp;
        this.mediaProxyInfo = serverInfo.mMediaProxyInfo;
        this.videoProxyInfo = serverInfo.mVideoProxyInfo;

        boolean started = startMedia();
        if (started && callType == CallType.AUDIO_VIDEO) {
            if (!isResume && isAccept) {
                startVideo();
            }
        }

        return started;
    }

    /**
     * The only synchronized method in the class. It tears down the engine and video first, then
     * clears the fields, and accepted ends false.
     */
    public final synchronized void reset() {
        mediaManager.clear();
        videoManager.stopVideo();

        isInitiator = false;
        accepted = false;
        mediaStarted = false;
        videoStarted = false;
        mediaConnected = false;

        peerNetType = 5;
        peerUVersion = 0x00000000;
        peerMediaMask = 0x00000000;
        peerPlatform = 0;

        sid = 0;
        srcId = 0;
        pipUid = 0;
        timestamp = 0;

        callState = STATE_NONE;
        videoState = LEVEL_10;

        mediaProxyInfo.clear();
        if (null != videoProxyInfo) {
            videoProxyInfo.clear();
        }
        callStats.resetStats();
    }

    /**
     * Rebuilds a server-info object from the stored fields. It returns false without contacting
     * the engine when the media API is missing, sid is 0 or -1, the cookie is null or there is no
     * media proxy.
     */
    private boolean startMedia() {
        if (null == mediaManager.yyMediaApi) {
            Logger.warn(logTag, "startMedia return with sid(" + sid + ")");
            return false;
        }

        // 以下条件都必须满足，才允许继续
        if (sid == 0 || sid == -1 || null == cookie || null == mediaProxyInfo
            || mediaProxyInfo.size() == 0) {
            Logger.warn(logTag, "startMedia return with sid(" + sid + ")");

            return false;
        }

        PYYMediaServerInfo serverInfo = new PYYMediaServerInfo();
        serverInfo.mSrcId = srcId;
        serverInfo.mPipUid = pipUid;
        serverInfo.mTimestamp = timestamp;
        serverInfo.mCookie = cookie;
        serverInfo.mMediaProxyInfo = mediaProxyInfo;
        serverInfo.mVideoProxyInfo = videoProxyInfo;

        boolean started = mediaManager.startMedia(sid, serverInfo);
        if (started) {
            mediaStarted = true;
        }

        return started;
    }

    /**
     * Same guard as startMedia, but checked against the video object and the video proxy list; the
     * cookie is not required. applyServerInfo calls this only for accepting, non-resume
     * AUDIO_VIDEO calls, so other cases need a direct call.
     */
    public final boolean startVideo() {
        if (null == videoManager.mVideo) {
            Logger.warn(logTag, "startVideo return with sid(" + sid + ")");

            return false;
        }

        // 以下条件都必须满足，才允许继续
        if (sid == 0 || sid == -1 || null == videoProxyInfo || videoProxyInfo.size() == 0) {
            Logger.warn(logTag, "startVideo return with sid(" + sid + ")");

            return false;
        }

        String log =
            "startVideo sid = " + CallUtils.toUnsignedLong(sid);

        PYYMediaServerInfo serverInfo = new PYYMediaServerInfo();
        serverInfo.mSrcId = srcId;
        serverInfo.mPipUid = pipUid;
        serverInfo.mTimestamp = timestamp;
        serverInfo.mCookie = cookie;
        serverInfo.mMediaProxyInfo = mediaProxyInfo;
        serverInfo.mVideoProxyInfo = videoProxyInfo;

        boolean started = videoManager.startVideo(sid, serverInfo);
        if (started) {
            videoStarted = true;
        }

        return started;
    }

    /**
     * Asks the native video layer to check its connection, and does nothing until the video object
     * exists.
     */
    public final void checkVideoConnect() {
        if (null != videoManager.mVideo) {
            JniProxyHolder.getJniProxy().yyvideo_checkConnect();
        }
    }

    //-----------------------------------------------------------------------//

    private void configAudio() {
        // Passes both network types to the media SDK. It is skipped with an error log when the API
        // is missing, the peer type is 5, the SDK is not ready, or the local type tag is empty;
        // the tag is parsed back to a number for the SDK call.
        YYMediaApi mediaSdk = mediaManager.yyMediaApi;

        // 5 表示对端网络类型不可用
        if (null == mediaSdk || peerNetType == 5) {
            Logger.error(logTag, "[configAudioParam]YYMedia/PeerNetworkType not available.");
            return;
        }

        // 以下均只在 PeerNetType 可用的前提下执行
        if (!mediaSdk.isSdkReady()) {
            Logger.error(logTag, "[configAudioParam]YYMedia not bind.");
            return;
        }

        // 配置自己的网路类型
        String myNetType = SystemInfoUtils.getNetworkTypeTag(context);
        if (myNetType.equals("")) {
            Logger.error(logTag, "[configAudioParam]my network type not available.");
            return;
        }

        mediaSdk.setNetTypes(SystemInfoUtils.parseNetworkTypeTag(myNetType), peerNetType);

        String log = "[updateMediaConfig]my net:" + myNetType + ", peer net:" + peerNetType;
        Logger.info(logTag, log);
    }

    //---------------------------------------------------------------------------//

    private void configVideo() {
        // Picks the video rate settings, and either side alone can select a lower ceiling. The
        // peer check comes first in each condition, so peer type 2 with a local ",3" tag takes the
        // first branch (initial rate 1000, range 1000 to 200000). Type 3 on either side gives
        // initial 100000 with a 600000 ceiling, and anything else gives a 1000000 ceiling.
        VideoController2 vc = videoManager;

        if (null == vc.mVideo || peerNetType == 5) {
            Logger.error(logTag, "[updateVideoConfig]YYVideo/PeerNetworkType not available.");
            return;
        }

        // 以下配置均只在视频可用且 PeerNetType 可用的前提下进行。

        // 配置自己的网路类型
        String myNetType = SystemInfoUtils.getNetworkTypeTag(context);
        if (myNetType.equals("")) {
            Logger.error(logTag, "[updateVideoConfig]my network type is not available.");
            return;
        }

        // Local types are compared as tag strings (",2", ",3"), while the peer type is compared as
        // a number.
        if (peerNetType == 2 || myNetType.equals(",2")) {
            JniProxyHolder.getJniProxy().yyvideo_setInitCodeRate(1000);
            YYVideo.setCodeRateRange(1000, 200000);
            YYVideo.setLowQualityMonitor(1000, 80, 8);
            Logger.info(logTag, "[video-config]1k, 1k~200k, mode1 for 2G");
        } else if (peerNetType == 3 || myNetType.equals(",3")) {
            JniProxyHolder.getJniProxy().yyvideo_setInitCodeRate(100000);
            YYVideo.setCodeRateRange(1000, 600000);
            YYVideo.setLowQualityMonitor(10000, 80, 8);
            Logger.info(logTag, "[video-config]100k, 1k~600k, mode1 for 3G");
        } else {
            JniProxyHolder.getJniProxy().yyvideo_setInitCodeRate(100000);
            YYVideo.setCodeRateRange(1000, 1000000);
            YYVideo.setLowQualityMonitor(10000, 80, 8);
            Logger.info(logTag, "[video-config]100k, 1k~1000k, mode1 for WIFI");
        }
    }

    //-----------------------------------------------------------------------//

    public final void updateMediaConfig() {
        // The two steps run independently, so a failed audio guard does not stop the video config.
        // MediaStatusRunnable calls this on every connect report.
        configAudio();
        configVideo();
    }

    //-----------------------------------------------------------------------//

    public final boolean isConnected() {
        // Reads the engine's connected flag, not mediaConnected, which MediaStatusRunnable
        // maintains.
        return mediaManager.connected;
    }

    /**
     * true stops the engine's audio path and false restarts it.
     */
    public final void setMediaSuspended(boolean suspended) {
        if (suspended) {
            mediaManager.stopAudioPath();
        } else {
            mediaManager.startAudioPath();
        }
    }

    /**
     * Uses the opposite sense from setMediaSuspended: true starts the engine's video path.
     */
    public final void setMediaEnabled(boolean enabled) {
        if (enabled) {
            mediaManager.startVideoPath();
        } else {
            mediaManager.stopVideoPath();
        }
    }

    public final void resumeMedia() {
        Logger.info(logTag, "## sdk.resumeMedia");

        if (null == mediaManager.yyMediaApi) {
            Logger.error(logTag, "## sdk return err media == null");
            return;
        }

        mediaManager.yyMediaApi.resumeMedia();
    }

    /**
     * Sends the flag to the media API when it exists, and to the video object through
     * MediaSdkHelper.
     */
    public final void setCallAccepted(boolean isAccept) {
        Logger.info(logTag, "## sdk.setCallAccpetd isAccept=" + isAccept);

        if (null != mediaManager.yyMediaApi) {
            mediaManager.yyMediaApi.setCallAccepted(isAccept);
        }
        MediaSdkHelper.setCallAccepted(videoManager.mVideo, isAccept);
    }

    public final void setSpeaker(boolean on) {
        Logger.info(logTag, "## sdk.setSpeaker:" + on);

        if (null == mediaManager.yyMediaApi) {
            Logger.error(logTag, "## sdk return err media == null");
            return;
        }

        mediaManager.yyMediaApi.setSpeakerOn(on);
    }

    /**
     * Whatever the argument, it only asks the media API to check that its service is bound.
     */
    public final void switchToCallMode(boolean callMode) {
        Logger.info(logTag, "## sdk.switchToCallMode isInCallMode=" + true);

        if (null == mediaManager.yyMediaApi) {
            Logger.error(logTag, "## sdk return err media == null");
            return;
        }

        mediaManager.yyMediaApi.checkServiceBound();
    }

    /**
     * Forwards the type to MediaSdkHelper.setCallMode on the media API.
     */
    private void setNewEncoderType(int type) {
        Logger.info(logTag, "## sdk.setNewEncoderType:" + type);

        if (null == mediaManager.yyMediaApi) {
            Logger.error(logTag, "## sdk return err media == null");
            return;
        }

        MediaSdkHelper.setCallMode(mediaManager.yyMediaApi, type);
    }

    /**
     * Example: peer type 3 with local type 1 selects voice mode 20, while peer type 2 with any
     * local type selects 30. Peer-alive checking is switched on in both cases. The media API is
     * used directly here, so it must exist before onCallEventAlerting or MediaStatusRunnable call
     * this.
     */
    public final void applyMediaLimits() {
        int myNetworkType = SystemInfoUtils.getNetworkType(context);

        boolean withinLimits = (((peerNetType == 3)
            || (peerNetType == 1))
            && ((myNetworkType == 3)
            || (myNetworkType == 1)));

        if (withinLimits) {
            mediaManager.yyMediaApi.setVoiceMode(DEFAULT_VERSION_LIMIT);
        } else {
            mediaManager.yyMediaApi.setVoiceMode(DEFAULT_PEER_LIMIT);
        }

        mediaManager.yyMediaApi.enablePeerAliveCheck(true);
    }

    /**
     * Turning RS on also turns double-voice sending off; turning RS off leaves that setting
     * unchanged.
     */
    public final void enableAudioRS(final boolean enable) {
        Logger.info(logTag, "## sdk.enableAudioRS:" + enable);

        if (null == mediaManager.yyMediaApi) {
            Logger.error(logTag, "## sdk return err media == null");
            return;
        }

        mediaManager.yyMediaApi.enableAudioRs(enable);

        if (enable) {
            mediaManager.yyMediaApi.enableSendDoubleVoice(false);
        }
    }

    public final void enableAudioMultiFrame(final boolean enable) {
        Logger.info(logTag, "## sdk.enableAudioMultiFrame:" + enable);

        if (null == mediaManager.yyMediaApi) {
            Logger.error(logTag, "## sdk return err media == null");
            return;
        }

        mediaManager.yyMediaApi.enableMultiFrame(enable);
    }

    public final void enableAudioCongAvoid(final boolean enable) {
        Logger.info(logTag, "## sdk.enableAudioCongAvoid:" + enable);

        if (null == mediaManager.yyMediaApi) {
            Logger.error(logTag, "## sdk return err media == null");
            return;
        }

        mediaManager.yyMediaApi.enableCongAvoid(enable);
    }

    /**
     * Fast mode and new RS go through MediaSdkHelper instead of calling the media API directly.
     */
    public final void enableSupportFastMode(final boolean enable) {
        Logger.info(logTag, "## sdk.enableSupportFastMode:" + enable);

        if (null == mediaManager.yyMediaApi) {
            Logger.error(logTag, "## sdk return err media == null");
            return;
        }

        MediaSdkHelper.setSupportFastMode(mediaManager.yyMediaApi, enable);
    }

    public final void enableAudioNewRS(final boolean enable) {
        Logger.info(logTag, "## sdk.enableAudioNewRS:" + enable);

        if (null == mediaManager.yyMediaApi) {
            Logger.error(logTag, "## sdk return err media == null");
            return;
        }

        MediaSdkHelper.enableNewRs(mediaManager.yyMediaApi, enable);
    }

    /**
     * P2P is switched on by resetting the audio state with the flags true and false.
     */
    public final void enableAudioP2p() {
        Logger.info(logTag, "## sdk.enableAudioP2p");

        if (null == mediaManager.yyMediaApi) {
            Logger.error(logTag, "## sdk return err media == null");
            return;
        }

        mediaManager.yyMediaApi.resetAudioState(true, false);
    }

    //------------------------------Video--------------------------------//

    public final void muteVideo(final boolean enable) {
        // Muting is mapped onto the video object's network loop test mode, and the flag is passed
        // through unchanged.
        Logger.info(logTag, "## sdk.muteVideo:" + enable);

        if (null == videoManager.mVideo) {
            Logger.error(logTag, "## sdk return err video == null");
            return;
        }

        videoManager.mVideo.setNetworkLoopTestMode(enable);
    }

    public final void resumeVideoCapture() {
        Logger.info(logTag, "## sdk.resumeVideoCapture");

        if (null == videoManager.mVideo) {
            Logger.error(logTag, "## sdk return err video == null");
            return;
        }

        videoManager.mVideo.resumeCapture();
    }

    public final void pauseVideoCapture() {
        Logger.info(logTag, "## sdk.pauseVideoCapture");

        if (null == videoManager.mVideo) {
            Logger.error(logTag, "## sdk return err video == null");
            return;
        }

        videoManager.mVideo.pauseCapture();
    }

    /**
     * The P2P and data-with-ack switches go straight to the native proxy; the video-object check
     * only decides whether they are sent.
     */
    public final void enableVideoP2pModified(final boolean enable) {
        Logger.info(logTag, "## sdk.enableVideoP2pModified:" + enable);

        if (null == videoManager.mVideo) {
            Logger.error(logTag, "## sdk return err media == null");
            return;
        }

        JniProxyHolder.getJniProxy().yyvideo_enableVideoModifiedP2p(enable);
    }

    public final void enableVideoDataWithAck(final boolean enable) {
        Logger.info(logTag, "## sdk.enableVideoDataWithAck:" + enable);

        if (null == videoManager.mVideo) {
            Logger.error(logTag, "## sdk return err media == null");
            return;
        }

        JniProxyHolder.getJniProxy().yyvideo_enableVideoDataWithAck(enable);
    }

    /**
     * Sets the video congestion mode. The negotiation handlers can call this twice, and the later
     * peer-mask call decides the result.
     */
    public final void enableVideoNewAlgorithm(final boolean enable) {
        Logger.info(logTag, "## sdk.enableVideoNewAlgorithm:" + enable);

        if (null == videoManager.mVideo) {
            Logger.error(logTag, "## sdk return err media == null");
            return;
        }

        MediaSdkHelper.setCongestionMode(videoManager.mVideo, enable);
    }

    public final void remoteVideoIsClosed(final boolean closed) {
        Logger.info(logTag, "## sdk.remoteVideoIsClosed:" + closed);

        if (null == videoManager.mVideo) {
            Logger.error(logTag, "## sdk return err media == null");
            return;
        }

        JniProxyHolder.getJniProxy().yyvideo_remoteVideoIsClosed(closed);
    }

    /**
     * Applies refreshed proxy lists mid-call without changing the stored fields. The media list
     * needs a ready SDK and is converted to server entries first. A null or empty list leaves that
     * side untouched.
     */
    public final void updateServerAddrs(final PYYMediaServerInfo serverInfo) {
        if (null == mediaManager.yyMediaApi
            || !mediaManager.yyMediaApi.isSdkReady()) {
            Logger.error(logTag, "## updateServerAddrs return err media == null or not ok.");
            return;
        }

        if (serverInfo.mMediaProxyInfo != null && serverInfo.mMediaProxyInfo.size() > 0) {
            ArrayList<MediaServerInfo> mediaServerInfos =
                CallEngine.convertIpInfos(serverInfo.mMediaProxyInfo);
            mediaManager.yyMediaApi.setNetworkList(301, mediaServerInfos);
        }

        // videoStarted gates the re-get, not the video object alone, so a video that was created
        // but never started ignores new addresses.
        if (videoStarted && null != videoManager.mVideo) {
            if (serverInfo.mVideoProxyInfo != null && serverInfo.mVideoProxyInfo.size() > 0) {
                ArrayList<com.lorlator.mobile.videosdk.VideoParams> videoParams =
                    VideoController2.convertIpInfos(serverInfo.mVideoProxyInfo);
                videoManager.mVideo.handleRegetResponse(videoParams);
            }
        }
    }

    public final long getCallStartTime() {
        return callStats.startTime;
    }

    /**
     * Negotiates features from the peer protocol level. The accepting side switches only RS, new
     * RS and congestion avoidance. The other side runs the full set, with video switches only for
     * AUDIO_VIDEO and new RS or the new algorithm only under MODE_0. Both paths end in
     * applyMediaLimits. Example: a level at or above AUDIO_RS but below AUDIO_NEW_RS gives RS on
     * and new RS off.
     */
    public final void onCallEventAlerting(final boolean isAccept,
                                          final CallType callType, final int remoteDecoderCfg) {
        MediaSdkHelper.setCallRole(mediaManager.yyMediaApi, isAccept);
        // limitVersion equals proto here, and every threshold below is a HeaderFlags constant
        // compared with it.
        int proto = HeaderFlags.extractLength(peerUVersion);
        int limitVersion = proto;

        String log = "onCallEventAlerting"
            + " mPeerUVersion = " + peerUVersion
            + ", mPeerPlatform = " + peerPlatform
            + ", mPeerProto = " + proto;

        if (isAccept) {
            if (limitVersion >= HeaderFlags.AUDIO_RS) {
                enableAudioRS(true);
            } else {
                enableAudioRS(false);
            }

            if (limitVersion >= HeaderFlags.AUDIO_NEW_RS) {
                enableAudioNewRS(true);
            } else {
                enableAudioNewRS(false);
            }

            if (limitVersion >= HeaderFlags.AUDIO_CONG_AVOID) {
                enableAudioCongAvoid(true);
            } else {
                enableAudioCongAvoid(false);
            }
        } else {
            // Only this branch touches P2P, and only to enable it.
            if (limitVersion >= HeaderFlags.AUDIO_P2P) {
                enableAudioP2p();
            }

            if (limitVersion >= HeaderFlags.AUDIO_RS) {
                enableAudioRS(true);
            } else {
                enableAudioRS(false);
            }

            if (callType == CallType.AUDIO_VIDEO) {
                if (limitVersion >= HeaderFlags.VIDEO_P2P_MODIFIED) {
                    enableVideoP2pModified(true);
                } else {
                    enableVideoP2pModified(false);
                }
            }

            if (limitVersion >= HeaderFlags.AUDIO_MULTI_FRAME) {
                enableAudioMultiFrame(true);
            } else {
                enableAudioMultiFrame(false);
            }

            if (limitVersion >= HeaderFlags.AUDIO_CONG_AVOID) {
                enableAudioCongAvoid(true);
            } else {
                enableAudioCongAvoid(false);
            }

            if (callType == CallType.AUDIO_VIDEO) {
                if (limitVersion >= HeaderFlags.VIDEO_DATA_WITH_ACK) {
                    enableVideoDataWithAck(true);
                } else {
                    enableVideoDataWithAck(false);
                }
            }

            if (limitVersion >= HeaderFlags.PEER_DECODER_CFG) {
                setPeerDecoderCfg(remoteDecoderCfg);
            }

            if (limitVersion >= HeaderFlags.SUPPORT_FAST_MODE) {
                enableSupportFastMode(true);
            } else {
                enableSupportFastMode(false);
            }

            if (callMode == MODE_0) {
                if (limitVersion >= HeaderFlags.AUDIO_NEW_RS) {
                    enableAudioNewRS(true);
                } else {
                    enableAudioNewRS(false);
                }

                if (callType == CallType.AUDIO_VIDEO) {
                    if (limitVersion >= HeaderFlags.VIDEO_NEW_ALGORITHM) {
                        enableVideoNewAlgorithm(true);
                    } else {
                        enableVideoNewAlgorithm(false);
                    }
                }
            }

            // Runs after the MODE_0 block, so when a video object exists the peer mask bit, not
            // the protocol level, leaves the final congestion setting.
            if (null != videoManager.mVideo) {
                // 对端媒体掩码：bit0 视频拥塞控制，bit1 长 GOP
                if ((peerMediaMask & 1) > 0) {
                    enableVideoNewAlgorithm(true);
                } else {
                    enableVideoNewAlgorithm(false);
                }

                if ((peerMediaMask & 2) > 0) {
                    MediaSdkHelper.setLongGopMode(videoManager.mVideo, true);
                } else {
                    MediaSdkHelper.setLongGopMode(videoManager.mVideo, false);
                }
            }

        } //if (isAccept)

        applyMediaLimits();
    }

    /**
     * Same negotiation as the non-accepting branch of onCallEventAlerting, but with the role set
     * to false and no applyMediaLimits call. All thresholds compare against proto, and the MODE_0
     * new-algorithm switch here is not limited to AUDIO_VIDEO.
     */
    public final void onCallEventIncoming(final CallType callType,
                                          final int remoteDecoderCfg) {
        MediaSdkHelper.setCallRole(mediaManager.yyMediaApi, false);
        int proto = HeaderFlags.extractLength(peerUVersion);
        int limitVersion = callMode == MODE_0 ? proto : callMode;

        String log = "onCallEventIncoming"
            + " mPeerUVersion = " + peerUVersion
            + ", mPeerPlatform = " + peerPlatform
            + ", mPeerProto = " + proto
            + ", decoderCfg = " + remoteDecoderCfg
            + ", limitVersion = " + limitVersion;

        if (proto >= HeaderFlags.AUDIO_P2P) {
            enableAudioP2p();
        }

        if (proto >= HeaderFlags.AUDIO_RS) {
            enableAudioRS(true);
        } else {
            enableAudioRS(false);
        }

        if (callType == CallType.AUDIO_VIDEO) {
            if (proto >= HeaderFlags.VIDEO_P2P_MODIFIED) {
                enableVideoP2pModified(true);
            } else {
                enableVideoP2pModified(false);
            }
        }

        if (proto >= HeaderFlags.AUDIO_MULTI_FRAME) {
            enableAudioMultiFrame(true);
        } else {
            enableAudioMultiFrame(false);
        }

        if (proto >= HeaderFlags.AUDIO_CONG_AVOID) {
            enableAudioCongAvoid(true);
        } else {
            enableAudioCongAvoid(false);
        }

        if (callType == CallType.AUDIO_VIDEO) {
            if (proto >= HeaderFlags.VIDEO_DATA_WITH_ACK) {
                enableVideoDataWithAck(true);
            } else {
                enableVideoDataWithAck(false);
            }
        }

        if (proto >= HeaderFlags.PEER_DECODER_CFG) {
            setPeerDecoderCfg(remoteDecoderCfg);
        }

        if (proto >= HeaderFlags.SUPPORT_FAST_MODE) {
            enableSupportFastMode(true);
        } else {
            enableSupportFastMode(false);
        }

        if (callMode == MODE_0) {
            if (proto >= HeaderFlags.AUDIO_NEW_RS) {
                enableAudioNewRS(true);
            } else {
                enableAudioNewRS(false);
            }

            if (proto >= HeaderFlags.VIDEO_NEW_ALGORITHM) {
                enableVideoNewAlgorithm(true);
            } else {
                enableVideoNewAlgorithm(false);
            }
        }

        if (null != videoManager.mVideo) {
            // 对端媒体掩码：bit0 视频拥塞控制，bit1 长 GOP
            if ((peerMediaMask & 1) > 0) {
                enableVideoNewAlgorithm(true);
            } else {
                enableVideoNewAlgorithm(false);
            }

            if ((peerMediaMask & 2) > 0) {
                MediaSdkHelper.setLongGopMode(videoManager.mVideo, true);
            } else {
                MediaSdkHelper.setLongGopMode(videoManager.mVideo, false);
            }
        }
    }

    /**
     * Marks the call accepted on the media API when it exists, and on the video object.
     */
    public final void onCallAccepted() {
        if (null != mediaManager.yyMediaApi) {
            mediaManager.yyMediaApi.setCallAccepted(true);
        }
        MediaSdkHelper.setCallAccepted(videoManager.mVideo, true);
    }

    /**
     * Call once media connects; stopStatistics reports deltas against the baseline taken here.
     */
    public final void startStatistics() {
        callStats.startStats();
    }

    /**
     * Does nothing unless the SDK is ready. It stops SDK statistics before reading the
     * broken-voice counts and filling the rest through CallStats, then clears the accepted flag on
     * the video object. The stat passed in is filled in place.
     */
    public final void stopStatistics(IPCallStat candicate) {
        if (null == mediaManager.yyMediaApi || !mediaManager.yyMediaApi.isSdkReady()) {
            Logger.error(logTag, "## stopStatistics return err media == null or not ok.");
            return;
        }

        IPCallStat stat = candicate;
        YYMediaApi mediaSdk = mediaManager.yyMediaApi;
        mediaManager.yyMediaApi.stopStatistics();

        stat.brokenVoiceTimes = mediaSdk.getVoiceBrokenCount();
        stat.brokenVoiceTotalTs = mediaSdk.getVoiceBrokenTime();

        // Without a video object, callVideoDuring keeps its existing value.
        if (null != videoManager.mVideo) {
            stat.callVideoDuring = videoManager.mVideo.getCaptureDurationMs();
        }

        callStats.fillStats(stat);
        MediaSdkHelper.setCallAccepted(videoManager.mVideo, false);
    }

    /**
     * When CallUtils.enabled, builds a log string listing each key and value, both passed through
     * toUnsignedLong. It then releases audio through MediaSdkHelper in every case. The configs
     * themselves are stored by setCallConfigs, not here.
     */
    public final void onMSSDKCallConfigRequestRes(final MssdkCallConfigsInfo info) {
        String log =
            "onMSSDKCallConfigRequestRes size=" + (info.mIntInfos == null
                ? 0 : info.mIntInfos.size());
        if (CallUtils.enabled) {

            if (info.mIntInfos != null && CallUtils.enabled) {
                StringBuilder sBuider = new StringBuilder();
                for (Integer key : info.mIntInfos.keySet()) {
                    sBuider.append(" key(")
                        .append(CallUtils.toUnsignedLong(key)).append(")");

                    Integer value = info.mIntInfos.get(key);
                    sBuider.append(" value(")
                        .append(CallUtils.toUnsignedLong(value)).append(")");
                }
                log = "onMSSDKCallConfigRequestRes info=" + sBuider.toString();
            }
        }

        MediaSdkHelper.releaseAudio(mediaManager.yyMediaApi);
    }

    /**
     * Replaces both maps wholesale: earlier entries are cleared even when the new map is null or
     * empty. intInfos feed the media configs and longInfos the video configs, and both are read in
     * bindMedia's configure step.
     */
    public final void setCallConfigs(
        final java.util.Map<Integer, Integer> intInfos,
        final java.util.Map<Integer, Integer> longInfos) {
        synchronized (mediaConfigs) {
            mediaConfigs.clear();

            if (intInfos != null && intInfos.size() > 0) {
                mediaConfigs.putAll(intInfos);
            }
        }

        synchronized (videoConfigs) {
            videoConfigs.clear();

            if (longInfos != null && longInfos.size() > 0) {
                videoConfigs.putAll(longInfos);
            }
        }
    }

    /**
     * Gives internal code the same handler path the SDK listeners use for media and video codes.
     */
    private void postMediaStatus(final int what) {
        handler.post(new MediaStatusRunnable(this, what));
    }

    private void postVideoStatus(final int error) {
        handler.post(new VideoStatusRunnable(this, error));
    }

    /**
     * Each call appends, so calling twice with "-a" yields "sdk-call-a-a".
     */
    public final void appendTag(final String key) {
        logTag += key;
    }

    /**
     * Render start and stop switch the face model on the video object; setVideoCookie also turns
     * it on, passing the cookie where these pass null.
     */
    public final void startVideoRender() {
        if (null != videoManager) {
            MediaSdkHelper.setFaceModel(videoManager.mVideo, true, null);
        }
    }

    public final void stopVideoRender() {
        if (null != videoManager) {
            MediaSdkHelper.setFaceModel(videoManager.mVideo, false, null);
        }
    }

    public final void setVideoCookie(byte[] videoCookie) {
        if (null != videoManager) {
            MediaSdkHelper.setFaceModel(videoManager.mVideo, true, videoCookie);
        }
    }

    /**
     * Writes the static VideoController2.enabled field, so the setting applies to every controller
     * in the process.
     */
    public static void setVideoBindEnabled(boolean enable) {
        VideoController2.enabled = enable;
    }

    //-----------------------------------------------------------------------//

    public static interface BindCallback {
        /**
         * bindMedia uses MediaBinder.BindCallback, not this interface.
         */
        void onMediaBound(boolean success);
    }

    /**
     * audio is true for media reports, whose state is a STATE_ value, and false for video reports,
     * whose state is a LEVEL_ value. shouldStartCall gates bindMedia's configure step and is
     * always asked with audio true.
     */
    public static interface CallStateListener {
        void onCallState(boolean audio, int state, int event);

        boolean shouldStartCall(boolean audio, int ssrcId);
    }

}  // public final class IpCallController
