/*
 * Owns the current audio engine (YYMediaApi in mMedia) and video engine (YYVideo in the inherited
 * mVideo). It exposes them through five facades built once in the constructor as anonymous
 * classes: karaoke, HQ, ringtone, audio device and VoIP peer control. Each facade method reads
 * mMedia or mVideo at call time, so it acts on whatever createMedia or createVideo last stored,
 * and it logs and returns, or ends in its catch, when that is null or not ready. Call control
 * delegates to MediaSdkService: prepare records direction and initialises media, bind attaches the
 * session, config applies audio settings and starts the engine, start connects audio then video,
 * refresh swaps server lists, and stop saves traffic, stops both and calls resetState. Every init
 * step must finish in the constructor first, because resetState and config touch the karaoke,
 * audio device and VoIP helpers.
 */
package com.yy.sdk.call;

import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;

import com.yy.sdk.call.data.CallType;
import com.yy.sdk.outlet.AudioController;
import com.lorlator.mobile.audio.AudioDeviceManager;
import com.lorlator.mobile.mediasdk.YYMediaApi;
import com.lorlator.mobile.mediasdk.YYMediaController;
import com.lorlator.mobile.util.LibraryLoader;
import com.lorlator.mobile.util.YyLog;
import com.lorlator.mobile.video.a.JniProxyHolder;
import com.lorlator.mobile.videosdk.YYVideo;
import sg.bigo.common.AppContext;
import sg.bigo.hello.media.MediaApi;
import sg.bigo.hello.media.audio.AudioDeviceImpl;
import sg.bigo.hello.media.audio.AudioDevice;
import sg.bigo.hello.media.audio.CameraIndexes;
import sg.bigo.hello.media.audio.VideoDeviceImpl;
import sg.bigo.hello.media.audio2.HqApi;
import sg.bigo.hello.media.audio2.HqMediaHelper;
import sg.bigo.hello.media.call.MediaCallController;
import sg.bigo.hello.media.call.MediaSdkService;
import sg.bigo.hello.media.call.MediaSdkService.CommonStatListener;
import sg.bigo.hello.media.call.MediaSdkService.MediaBindListener;
import sg.bigo.hello.media.call.MediaSdkService.MediaConnectStatusListener;
import sg.bigo.hello.media.call.MediaSdkService.SdkLogListener;
import sg.bigo.hello.media.call.SessionState;
import sg.bigo.hello.media.engine.KaraokeApi;
import sg.bigo.hello.media.engine.KaraokeImpl;
import sg.bigo.hello.media.messages.MediaMessages;
import sg.bigo.hello.media.ringtone.RingToneType;
import sg.bigo.hello.media.ringtone.RingtonePlayer;
import sg.bigo.hello.media.ringtone.RingtoneImpl;
import sg.bigo.hello.media.route.IpCandidates;
import sg.bigo.hello.media.voip.VoipImpl;
import sg.bigo.hello.media.voip.VoipPeerControl;
import sg.bigo.svcapi.util.SystemInfoUtils;

import java.util.Map;

public class MediaSdkManager extends VideoDeviceImpl implements AudioController, MediaCallController {
    /**
     * Named bind result codes with the distinct values 1 for success and 0, -1 and -2 for the
     * failure kinds; bind itself passes on whatever bindMedia returns.
     */
    public static final int BIND_MEDIA_FAIL_AS_NOT_OFFICIAL_VERSION = 0;
    public static final int BIND_MEDIA_FAIL_AS_NOT_RELEASE_LAST_MEDIA = -1;
    public static final int BIND_MEDIA_SUCCESS = 1;
    public static final int BIND_MEDIA_UNKNOWN_ERROR = -2;
    /**
     * Mic level bounds run from -10 to 90, and the default of 0 is the same value config passes to
     * setMicVolume after startMedia.
     */
    public static final int DEF_MIC_MAX_VALUE = 90;
    public static final int DEF_MIC_MIN_VALUE = -10;
    public static final int DEF_MIC_VOLUME = 0;
    /**
     * Music level bounds, 0 to 50.
     */
    public static final int DEF_MUSIC_MAX_VALUE = 50;
    public static final int DEF_MUSIC_MIN_VALUE = 0;
    public static final boolean RELEASE = false;
    /**
     * Integer report event ids, listed by name rather than by value; together they cover 1 to 12
     * except 10.
     */
    public static final int REPORT_EVENT_BIND_MEDIA_FAIL_NOT_RELEASE = 1;
    public static final int REPORT_EVENT_MEDIA_AUDIO_RECORD_ALL_ZERO = 2;
    public static final int REPORT_EVENT_MEDIA_SDK_COMMON_STAT_DATA = 5;
    public static final int REPORT_EVENT_MEDIA_STAT_SEND = 12;
    public static final int REPORT_EVENT_MS_CONNECT_FAIL = 4;
    public static final int REPORT_EVENT_MS_CONNECT_SUC = 3;
    public static final int REPORT_EVENT_ROOM_STAT_FIRST_FRAME_PLAY = 9;
    public static final int REPORT_EVENT_ROOM_STAT_FIRST_PKG_RECV = 8;
    public static final int REPORT_EVENT_ROOM_STAT_MIC_ERR = 6;
    public static final int REPORT_EVENT_ROOM_STAT_MS_CONNECTED = 7;
    public static final int REPORT_EVENT_ROOM_STAT_SEND = 11;
    public static final String TAG = "lorlator-media";
    /**
     * Each facade is paired with a helper: the interface-typed field is what the getters hand out,
     * and the Impl field holds the state and helpers most facade methods call into.
     */
    protected AudioDevice mAudioDev;
    protected AudioDeviceImpl mAudioDevImpl;
    protected Context mContext;
    protected HqApi mHq;
    protected HqMediaHelper mHqImpl;
    protected KaraokeApi mKaraoke;
    protected KaraokeImpl mKaraokeImpl;
    protected YYMediaApi mMedia;
    protected RingtonePlayer mRingTone;
    protected RingtoneImpl mRingToneImpl;
    /**
     * Session state object handed to MediaSdkService in initService; isPeerMsConnected reads its
     * mediaStatus.
     */
    protected SessionState mSdkState;
    protected MediaSdkService mServiceImpl;
    protected VoipPeerControl mVoip;
    protected VoipImpl mVoipImpl;
    /**
     * Static, so one lock is shared by every instance; it serialises library preloading and the
     * construction of YYMediaApi and YYVideo.
     */
    protected static final Object LOCK = new Object();
    /**
     * Set once the native libraries have loaded and never cleared in this class, so preLoad loads
     * them at most once per process.
     */
    private static boolean sIsPreload = false;

    /**
     * Returns the current engine, which is null before the first createMedia and after
     * releaseMedia.
     */
    public YYMediaApi getYYMedia() {
        return this.mMedia;
    }

    /**
     * Returns the inherited mVideo field, null before createVideo and after releaseVideo.
     */
    public YYVideo getYYVideo() {
        return this.mVideo;
    }

    /**
     * Builds a new engine with the application context set in initService and stores it, replacing
     * any reference held before; only the construction sits inside LOCK.
     */
    public YYMediaApi createMedia() {
        SdkLog.getLog().d(TAG, "[MediaSdkManager] lock initMedia");
        synchronized (LOCK) {
            this.mMedia = new YYMediaApi(this.mContext);
        }
        SdkLog.getLog().d(TAG, "[MediaSdkManager] unlock initMedia");
        return this.mMedia;
    }

    /**
     * Only drops the reference; every facade method that reads mMedia afterwards takes its null
     * path.
     */
    public void releaseMedia() {
        SdkLog.getLog().d(TAG, "[MediaSdkManager] releaseMedia");
        this.mMedia = null;
    }

    /**
     * Besides building a new YYVideo under LOCK, zeroes the inherited capture, encode, byte and
     * time counters and the first-frame flag, so statistics for the new instance are not computed
     * against values left by the previous one.
     */
    public YYVideo createVideo() {
        SdkLog.getLog().d(TAG, "[MediaSdkManager] lock initVideo");
        synchronized (LOCK) {
            this.mVideo = new YYVideo(this.mContext);
        }
        SdkLog.getLog().d(TAG, "[MediaSdkManager] unlock initVideo");
        this.mLastCameraCapCount = 0;
        this.mLastEncodeCount = 0;
        this.lastStatTime = 0;
        this.mLastVideoEncodeBytes = 0;
        this.mIsVideoFirstFrameArrived = false;
        return this.mVideo;
    }

    /**
     * Drops the video reference only; the statistics counters are reset on the next createVideo,
     * not here.
     */
    public void releaseVideo() {
        SdkLog.getLog().d(TAG, "[MediaSdkManager] releaseVideo");
        this.mVideo = null;
    }

    /**
     * Starts recording on the current engine with no readiness check, unlike
     * AudioDevice.startRecord; startKaraoke reaches it after doing its own check.
     */
    public void doStartRecord() {
        this.mAudioDevImpl.doStartRecord(this.mMedia);
    }

    /**
     * Double-checked: the unlocked test skips locking once loading is done, and the second test
     * inside LOCK stops two first callers from both loading the libraries.
     */
    public static void preLoad(Context context) {
        if (!sIsPreload) {
            synchronized (LOCK) {
                if (!sIsPreload) {
                    LibraryLoader.loadLibraries(context);
                    sIsPreload = true;
                }
            }
        }
    }

    /**
     * Installs both loggers into SdkLog's static slots; every SdkLog.getLog() call in this class
     * then writes to log.
     */
    public static void initLogger(SdkLog.Log log, SdkLog.Log xlog) {
        SdkLog.setXLog(xlog);
        SdkLog.setLog(log);
    }

    /**
     * Publishes sdkConfig globally through MediaMessages.SDK_CONFIG before anything else, so a
     * later instance replaces it for all; initService must run first because it sets mContext and
     * mSdkState, which createMedia and the VoIP facade read.
     */
    public MediaSdkManager(OnSdkStatusListener sdkStatusListener, OnSdkReportListener sdkReportListener, ISdkConfig sdkConfig) {
        MediaMessages.SDK_CONFIG = sdkConfig;
        initService(sdkStatusListener, sdkReportListener, sdkConfig);
        initKaraoke();
        initHq();
        initRingTone(sdkConfig);
        initAudioDev();
        initVoip();
    }

    /**
     * Sets up context, session state and service, then scans the cameras to fill the inherited
     * camera index record.
     */
    public void initService(OnSdkStatusListener sdkStatusListener, OnSdkReportListener sdkClientLogListener, ISdkConfig sdkConfig) {
        this.mContext = AppContext.getContext();
        this.mSdkState = new SessionState();
        this.mServiceImpl = new MediaSdkService(this.mSdkState, this, sdkStatusListener, sdkClientLogListener, sdkConfig);
        CameraIndexes cameraIndexes = this.mCameraInfo;
        try {
            // Each camera with facing 1 (front) overwrites frontCameraId and every other camera
            // overwrites backCameraId, so with several of a kind the highest index wins; for
            // example index 0 back and index 1 front give back 0 and front 1.
            int numberOfCameras = Camera.getNumberOfCameras();
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            for (int i = 0; i < numberOfCameras; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == 1) {
                    cameraIndexes.frontCameraId = i;
                } else {
                    cameraIndexes.backCameraId = i;
                }
            }
            cameraIndexes.initialized = true;
        } catch (Exception e) {
            SdkLog.getLog().e(TAG, "[CameraInfo] failed to get camera info", e);
            MediaMessages.showToast("init camera index fail");
            cameraIndexes.initialized = false;
        }
        // Prefers the front camera, then the back; the tests treat -1 as none found, and when both
        // are -1 currentCameraId keeps its previous value. In the example above currentCameraId
        // becomes 1.
        if (cameraIndexes.frontCameraId != -1) {
            cameraIndexes.currentCameraId = cameraIndexes.frontCameraId;
        } else if (cameraIndexes.backCameraId != -1) {
            cameraIndexes.currentCameraId = cameraIndexes.backCameraId;
        }
    }

    /**
     * Creates the karaoke helper bound to this manager and the KaraokeApi facade over the current
     * engine.
     */
    private void initKaraoke() {
        this.mKaraokeImpl = new KaraokeImpl(this);
        this.mKaraoke = new KaraokeApi() {
            @Override
            public void startKaraoke(String filepath) {
                // Readiness is checked inside the try here, so an exception from isSdkReady also
                // ends in the start-fail toast.
                KaraokeImpl karaokeImpl = MediaSdkManager.this.mKaraokeImpl;
                YYMediaApi yyMedia = MediaSdkManager.this.mMedia;
                try {
                    if (yyMedia == null || !yyMedia.isSdkReady()) {
                        SdkLog.getLog().w(MediaSdkManager.TAG, "[KaraokeImpl] YYMedia in startKaraoke not OK");
                        MediaMessages.showToast("media service not prepare ok or bound");
                        return;
                    }
                    // Recording is started through the helper's manager reference before playback
                    // begins; the false flag distinguishes this call from the index-based ringtone
                    // player, which passes true to the same startKaraoke.
                    karaokeImpl.mediaSdkManager.doStartRecord();
                    yyMedia.startKaraoke(filepath, false);
                } catch (Exception e) {
                    SdkLog.getLog().e(MediaSdkManager.TAG, "[KaraokeImpl] YYMedia startKaraoke exception:", e);
                    MediaMessages.showToast("start karaoke fail");
                }
            }

            @Override
            public void stopKaraoke() {
                YYMediaApi yyMedia = MediaSdkManager.this.mMedia;
                // When the engine is not ready this returns without a toast, as pauseKaraoke does,
                // unlike start and resume; when the service is not bound the native stop is
                // skipped silently.
                if (yyMedia == null || !yyMedia.isSdkReady()) {
                    SdkLog.getLog().w(MediaSdkManager.TAG, "[KaraokeImpl] YYMedia in stopKaraoke not OK");
                    return;
                }
                try {
                    YyLog.debug("yy-media", "[YYMediaAPI]stopKaraoke");
                    if (yyMedia.checkServiceBound()) {
                        yyMedia.mediaSdk.jniProxy.yymedia_stop_karaoke();
                    }
                } catch (Exception e) {
                    SdkLog.getLog().e(MediaSdkManager.TAG, "[KaraokeImpl] YYMedia stopKaraoke() exception:", e);
                    MediaMessages.showToast("stop karaoke fail");
                }
            }

            @Override
            public void pauseKaraoke() {
                YYMediaApi yyMedia = MediaSdkManager.this.mMedia;
                if (yyMedia == null || !yyMedia.isSdkReady()) {
                    SdkLog.getLog().w(MediaSdkManager.TAG, "[KaraokeImpl] YYMedia in pauseKaraoke not OK");
                    return;
                }
                try {
                    YyLog.debug("yy-media", "[YYMediaAPI]pauseKaraoke");
                    if (yyMedia.checkServiceBound()) {
                        yyMedia.mediaSdk.jniProxy.yymedia_pause_karaoke();
                    }
                } catch (Exception e) {
                    SdkLog.getLog().e(MediaSdkManager.TAG, "[KaraokeImpl] YYMedia pauseKaraoke() exception:", e);
                    MediaMessages.showToast("pause karaoke fail");
                }
            }

            @Override
            public void resumeKaraoke() {
                YYMediaApi yyMedia = MediaSdkManager.this.mMedia;
                // Same guards as pauseKaraoke, but the not-ready path also shows a toast.
                if (yyMedia == null || !yyMedia.isSdkReady()) {
                    SdkLog.getLog().w(MediaSdkManager.TAG, "[KaraokeImpl] YYMedia in resumeKaraoke not OK");
                    MediaMessages.showToast("media service not prepare ok or bound");
                    return;
                }
                try {
                    YyLog.debug("yy-media", "[YYMediaAPI]resumeKaraoke");
                    if (yyMedia.checkServiceBound()) {
                        yyMedia.mediaSdk.jniProxy.yymedia_resume_karaoke();
                    }
                } catch (Exception e) {
                    SdkLog.getLog().e(MediaSdkManager.TAG, "[KaraokeImpl] YYMedia resumeKaraoke() exception:", e);
                    MediaMessages.showToast("resume karaoke fail");
                }
            }

            @Override
            public void setKaraokePlayerStatusListener(YYMediaApi.KaraokePlayerListener listener) {
                YYMediaApi yyMedia = MediaSdkManager.this.mMedia;
                try {
                    // The index-based playRingtone calls this same engine setter with its own
                    // listener.
                    if (yyMedia == null || !yyMedia.isSdkReady()) {
                        SdkLog.getLog().w(MediaSdkManager.TAG, "[KaraokeImpl] YYMedia in setKaraokePlayerStatusListener not OK");
                        return;
                    }
                    SdkLog.getLog().d(MediaSdkManager.TAG, "[KaraokeImpl] setKaraokePlayerStatusListener : listener = " + listener);
                    yyMedia.setKaraokePlayerStatusListener(listener);
                } catch (Exception e) {
                    SdkLog.getLog().e(MediaSdkManager.TAG, "[KaraokeImpl] YYMedia setKaraokePlayerStatusListener exception", e);
                    MediaMessages.showToast("set karaoke player status listener fail");
                }
            }

            @Override
            public long getKaraokeCurrentPlayPosition() {
                // Position, duration and volume reads are delegated to static KaraokeImpl helpers
                // given the current engine, which may be null.
                return KaraokeImpl.getKaraokeCurrentPlayPosition(MediaSdkManager.this.mMedia);
            }

            @Override
            public void setKaraokeCurrentPlayPosition(int position) {
                YYMediaApi yyMedia = MediaSdkManager.this.mMedia;
                if (yyMedia == null || !yyMedia.isSdkReady()) {
                    SdkLog.getLog().w(MediaSdkManager.TAG, "[KaraokeImpl] YYMedia in setKaraokeCurrentPlayPosition not OK");
                    MediaMessages.showToast("media service not prepare ok or bound");
                    return;
                }
                try {
                    YyLog.debug("yy-media", "[YYMediaAPI]setKaraokeCurrentPlayPosition: " + position);
                    // The position goes to native unchanged, with no range check against
                    // getKaraokeFileDuration.
                    if (yyMedia.checkServiceBound()) {
                        yyMedia.mediaSdk.jniProxy.yymedia_set_karaoke_current_play_position(position);
                    }
                } catch (Exception e) {
                    SdkLog.getLog().e(MediaSdkManager.TAG, "[KaraokeImpl] YYMedia getKaraokeCurrentPlayPosition exception", e);
                    MediaMessages.showToast("get karaoke current play position fail");
                }
            }

            @Override
            public void addKaraokeSoundEffect(String filepath) {
                // Only a null engine is screened here, not readiness, and a failure is logged
                // without a toast.
                YYMediaApi yyMedia = MediaSdkManager.this.mMedia;
                SdkLog.getLog().i(MediaSdkManager.TAG, "[KaraokeImpl] playSoundEffect file=" + filepath);
                if (yyMedia != null) {
                    try {
                        YyLog.debug("yy-media", "[YYMediaAPI]addKaraokeSoundEffect: " + filepath);
                        if (yyMedia.checkServiceBound()) {
                            yyMedia.mediaSdk.jniProxy.yymedia_add_karaoke_sound_effect(filepath);
                        }
                    } catch (Exception e) {
                        SdkLog.getLog().e(MediaSdkManager.TAG, "[KaraokeImpl] YYVideo stopVideo exception", e);
                    }
                }
            }

            @Override
            public long getKaraokeFileDuration() {
                return KaraokeImpl.getKaraokeFileDuration(MediaSdkManager.this.mMedia);
            }

            @Override
            public int getKaraokeVolume() {
                return KaraokeImpl.getKaraokeVolume(MediaSdkManager.this.mMedia);
            }

            @Override
            public void setKaraokeVolume(int volume) {
                YYMediaApi yyMedia = MediaSdkManager.this.mMedia;
                if (yyMedia == null || !yyMedia.isSdkReady()) {
                    SdkLog.getLog().w(MediaSdkManager.TAG, "[KaraokeImpl] YYMedia in setKaraokeVolume not OK");
                    MediaMessages.showToast("media service not prepare ok or bound");
                    return;
                }
                // The min and max volumes are fetched only for this log line and read as 0 when
                // unbound; the requested volume is passed to native without clamping to them.
                SdkLog.Log log = SdkLog.getLog();
                StringBuilder builder = new StringBuilder("[KaraokeImpl] setKaraokeVolume : volume = ").append(volume)
                        .append(", mMedia.getVolumeMin = ");
                YyLog.debug("yy-media", "[YYMediaAPI]getKaraokeMinVolume");
                builder.append(yyMedia.checkServiceBound() ? yyMedia.mediaSdk.jniProxy.yymedia_get_karaoke_min_volume() : 0)
                        .append(", mMedia.getVolumnMax = ");
                YyLog.debug("yy-media", "[YYMediaAPI]getKaraokeMaxVolume");
                builder.append(yyMedia.checkServiceBound() ? yyMedia.mediaSdk.jniProxy.yymedia_get_karaoke_max_volume() : 0);
                log.d(MediaSdkManager.TAG, builder.toString());
                try {
                    YyLog.debug("yy-media", "[YYMediaAPI]setKaraokeVolume");
                    if (yyMedia.checkServiceBound()) {
                        yyMedia.mediaSdk.jniProxy.yymedia_set_karaoke_volume(volume);
                    }
                } catch (Exception e) {
                    SdkLog.getLog().e(MediaSdkManager.TAG, "[KaraokeImpl] YYMedia setKaraokeVolume exception", e);
                    MediaMessages.showToast("set karaoke volume fail");
                }
            }

            @Override
            public boolean isInKaraokeRoom() {
                // Decided by the helper's isKaraokeRoom, which setMusicRoom and setTmpKaraokeRoom
                // feed.
                return MediaSdkManager.this.mKaraokeImpl.isKaraokeRoom();
            }

            @Override
            public void setMusicRoom(boolean isMusic) {
                KaraokeImpl karaokeImpl = MediaSdkManager.this.mKaraokeImpl;
                YYMediaApi mMedia = MediaSdkManager.this.mMedia;
                SdkLog.getLog().i(MediaSdkManager.TAG, "[KaraokeImpl] setIsMucisRoom() isMusicRoom = " + isMusic);
                // The room state is sampled before and after the flag change and
                // updateKaraokeStatus runs only when it differs; setting the flag to its current
                // value, or a change that leaves isKaraokeRoom the same, sends nothing to the
                // engine.
                boolean needUpdate = karaokeImpl.isKaraokeRoom();
                karaokeImpl.isMusicRoom = isMusic;
                if (needUpdate != karaokeImpl.isKaraokeRoom()) {
                    karaokeImpl.updateKaraokeStatus(mMedia);
                }
            }

            @Override
            public void setTmpKaraokeRoom(boolean isTmp) {
                KaraokeImpl karaokeImpl = MediaSdkManager.this.mKaraokeImpl;
                YYMediaApi mMedia = MediaSdkManager.this.mMedia;
                SdkLog.getLog().i(MediaSdkManager.TAG, "[KaraokeImpl] setIsTmpKaraokeRoom() isTmpKaraoke = " + isTmp);
                // Same rule as setMusicRoom: updateKaraokeStatus runs only when isKaraokeRoom
                // changes as a result of this flag.
                boolean needUpdate = karaokeImpl.isKaraokeRoom();
                karaokeImpl.isTmpKaraokeRoom = isTmp;
                if (needUpdate != karaokeImpl.isKaraokeRoom()) {
                    karaokeImpl.updateKaraokeStatus(mMedia);
                }
            }
        };
    }

    @Override
    public KaraokeApi getKaraoke() {
        return this.mKaraoke;
    }

    /**
     * Builds the HQ facade; the two timestamp reads go to static HqMediaHelper methods given the
     * current engine.
     */
    public void initHq() {
        this.mHqImpl = new HqMediaHelper();
        this.mHq = new HqApi() {
            @Override
            public void setUidHq(int uid) {
                YYMediaApi yyMedia = MediaSdkManager.this.mMedia;
                if (yyMedia != null) {
                    try {
                        // uid & 0xffffffffL logs the int as unsigned, so -1 prints 4294967295; the
                        // native call still receives the raw int.
                        SdkLog.getLog().d(MediaSdkManager.TAG, "[HqImpl] YYMedia setUidHq uid " + (uid & 0xffffffffL));
                        if (yyMedia.checkServiceBound()) {
                            yyMedia.mediaSdk.jniProxy.yymedia_set_uid_hq(uid);
                        }
                    } catch (Exception e) {
                        SdkLog.getLog().e(MediaSdkManager.TAG, "[HqImpl] YYMedia setUidHq Exception", e);
                    }
                }
            }

            @Override
            public int getCaptureTimestampHq() {
                return HqMediaHelper.getCaptureTimestampHq(MediaSdkManager.this.mMedia);
            }

            @Override
            public int getCurPlayTimestampHq() {
                return HqMediaHelper.getCurPlayTimestampHq(MediaSdkManager.this.mMedia);
            }
        };
    }

    @Override
    public HqApi getHq() {
        return this.mHq;
    }

    /**
     * The ringtone helper keeps sdkConfig for path lookup, and the facade passes the current
     * engine into each call.
     */
    public void initRingTone(ISdkConfig sdkConfig) {
        this.mRingToneImpl = new RingtoneImpl(sdkConfig);
        this.mRingTone = new RingtonePlayer() {
            @Override
            public void playRingtone(int index, RingToneType type, YYMediaApi.RingtoneFinishListener listener) {
                // Delegates with a final false flag; the index-based variant below plays the file
                // through the karaoke entry point instead.
                MediaSdkManager.this.mRingToneImpl.playRingtoneInternal(MediaSdkManager.this.mMedia, index, type, listener, false);
            }

            @Override
            public void playRingtone(int index, YYMediaApi.KaraokePlayerListener listener) {
                RingtoneImpl ringtoneImpl = MediaSdkManager.this.mRingToneImpl;
                YYMediaApi mMedia = MediaSdkManager.this.mMedia;
                try {
                    if (mMedia == null || !mMedia.isSdkReady()) {
                        SdkLog.getLog().w(MediaSdkManager.TAG, "[RingToneImpl] YYMedia in playRingtone not OK");
                        MediaMessages.showToast("media service not prepare ok or bound");
                        return;
                    }
                    // A null or empty path from the config (TextUtils.isEmpty covers both) ends
                    // the call quietly with no toast; otherwise the listener is set before
                    // starting, so it is in place when playback begins.
                    String filePath = ringtoneImpl.sdkConfig.getSdkRingtonePath(index);
                    if (!TextUtils.isEmpty(filePath)) {
                        mMedia.setKaraokePlayerStatusListener(listener);
                        mMedia.startKaraoke(filePath, true);
                    }
                } catch (Exception e) {
                    SdkLog.getLog().e(MediaSdkManager.TAG, "[RingToneImpl] YYMedia playRingtone exception:", e);
                    MediaMessages.showToast("play ringtone fail");
                }
            }

            @Override
            public void clearRingCache() {
                // Empties the helper's cache directly; nothing here refills it.
                MediaSdkManager.this.mRingToneImpl.ringtoneCache.clear();
            }
        };
    }

    @Override
    public RingtonePlayer getRingTone() {
        return this.mRingTone;
    }

    /**
     * Audio device facade; most calls pass the current engine into AudioDeviceImpl, whose cached
     * flags also answer the two muted queries.
     */
    public void initAudioDev() {
        this.mAudioDevImpl = new AudioDeviceImpl(this);
        this.mAudioDev = new AudioDevice() {
            @Override
            public boolean disableAudioSpeaker() {
                return MediaSdkManager.this.mAudioDevImpl.switchSpeaker(MediaSdkManager.this.mMedia, false);
            }

            @Override
            public boolean enableAudioSpeaker() {
                return MediaSdkManager.this.mAudioDevImpl.switchSpeaker(MediaSdkManager.this.mMedia, true);
            }

            @Override
            public boolean muteAudio() {
                return MediaSdkManager.this.mAudioDevImpl.muteAudio(MediaSdkManager.this.mMedia);
            }

            @Override
            public boolean unMuteAudio() {
                return MediaSdkManager.this.mAudioDevImpl.unmuteAudio(MediaSdkManager.this.mMedia);
            }

            @Override
            public boolean isRecorderMuted() {
                // Returns the flag AudioDeviceImpl keeps, not a fresh reading from the engine;
                // resetState sets it to true.
                return MediaSdkManager.this.mAudioDevImpl.recorderMuted;
            }

            @Override
            public boolean mutePlayer() {
                return MediaSdkManager.this.mAudioDevImpl.mutePlayer(MediaSdkManager.this.mMedia);
            }

            @Override
            public boolean unmutePlayer() {
                return MediaSdkManager.this.mAudioDevImpl.unmutePlayer(MediaSdkManager.this.mMedia);
            }

            @Override
            public boolean isPlayerMuted() {
                // Cached like the recorder flag; resetState sets it to false.
                return MediaSdkManager.this.mAudioDevImpl.playerMuted;
            }

            @Override
            public void startRecord() {
                AudioDeviceImpl audioController2 = MediaSdkManager.this.mAudioDevImpl;
                YYMediaApi yyMedia = MediaSdkManager.this.mMedia;
                // Unlike the manager's doStartRecord this checks readiness first and logs at error
                // level when the engine is not ready.
                if (yyMedia == null || !yyMedia.isSdkReady()) {
                    SdkLog.getLog().e(MediaSdkManager.TAG, "[AudioImpl] YYMedia in startRecord not OK");
                    return;
                }
                audioController2.doStartRecord(yyMedia);
            }

            @Override
            public void stopRecord() {
                AudioDeviceImpl audioController2 = MediaSdkManager.this.mAudioDevImpl;
                YYMediaApi yyMedia = MediaSdkManager.this.mMedia;
                SdkLog.getLog().i(MediaSdkManager.TAG, "[AudioImpl] stopRecord");
                if (yyMedia == null || !yyMedia.isSdkReady()) {
                    SdkLog.getLog().e(MediaSdkManager.TAG, "[AudioImpl] YYMedia in stopRecord not OK");
                    return;
                }
                // recorderStarted is cleared only after the engine stop, and only when the engine
                // was ready.
                yyMedia.stopRecord();
                audioController2.recorderStarted = false;
            }

            @Override
            public void getAudioStatusInfo(StringBuilder resString) {
                YYMediaApi yyMedia = MediaSdkManager.this.mMedia;
                if (yyMedia != null) {
                    try {
                        int write_s = yyMedia.getBytesWritePerSecond();
                        String ret = "Audio statistics:\n";
                        // The per-second byte counters are multiplied by 8 to print bits per
                        // second, so 2000 bytes read per second prints read 16000 bps. With a null
                        // engine the caller's builder is left untouched, and a failure midway
                        // appends nothing because the text goes in with one append at the end.
                        ret = ret + String.format("DataFlow: read %d bps, write %d bps\n", new Object[]{Integer.valueOf(yyMedia.getBytesReadPerSecond() * 8), Integer.valueOf(write_s * 8)});
                        ret = ret + String.format("rttP2p: %d, rttMS: %d\n", new Object[]{Integer.valueOf(yyMedia.getRtt()), Integer.valueOf(yyMedia.getRttMs())});
                        ret = ret + "P2P: " + yyMedia.isInP2pMode();
                        ret = ret + ", RS: " + yyMedia.isRsEnabled();
                        resString.append(ret + ", MixPlayer : -1");
                    } catch (Exception e) {
                        SdkLog.getLog().e(MediaSdkManager.TAG, "[AudioImpl] YYMedia getAudioStatusInfo exception", e);
                        MediaMessages.showToast("get audio status info fail");
                    }
                }
            }

            @Override
            public void changeSystemVol(int systemVol) {
                YYMediaApi media = MediaSdkManager.this.mMedia;
                SdkLog.getLog().i(MediaSdkManager.TAG, "[AudioImpl] changeSystemVol nVol:" + systemVol);
                if (media == null || !media.isSdkReady()) {
                    SdkLog.getLog().w(MediaSdkManager.TAG, "[AudioImpl] YYMedia in changeSystemVol not OK");
                    MediaMessages.showToast("media service not prepare ok or bound");
                    return;
                }
                // When the engine is ready but not bound, neither the scheduled adjust nor the
                // level change happens and nothing is logged.
                if (media.checkServiceBound()) {
                    media.mediaSdk.scheduleVolumeAdjust();
                    media.audioDeviceManager.setVolumeLevel(systemVol);
                }
            }

            @Override
            public int adjustSystemVol(boolean isVolumeup, boolean showUi) {
                return AudioDeviceImpl.adjustSystemVol(MediaSdkManager.this.mMedia, isVolumeup, showUi);
            }

            @Override
            public void addSpeakerChangeListener(YYMediaApi.SpeakerChangeListener listener) {
                YYMediaApi mMedia = MediaSdkManager.this.mMedia;
                SdkLog.getLog().i(MediaSdkManager.TAG, "[AudioImpl] addSpeakerChangeListener.");
                try {
                    // No null check: a null engine throws inside the try and ends in the catch's
                    // log and toast; setLocalSpeakChangeListener and setVadConfig below behave the
                    // same way.
                    mMedia.setSpeakerChangeListener(listener);
                } catch (Exception e) {
                    SdkLog.getLog().e(MediaSdkManager.TAG, "[AudioImpl] YYMedia setOnSpeakerChangeListener exception", e);
                    MediaMessages.showToast("set on speaker change listener fail");
                }
            }

            @Override
            public void setLocalSpeakChangeListener(YYMediaApi.LocalSpeakListener callback) {
                YYMediaApi mMedia = MediaSdkManager.this.mMedia;
                SdkLog.getLog().i(MediaSdkManager.TAG, "[AudioImpl] setLocalSpeakChangeListener.");
                try {
                    mMedia.setLocalSpeakChangeListener(callback);
                } catch (Exception e) {
                    SdkLog.getLog().e(MediaSdkManager.TAG, "[AudioImpl] YYMedia setLocalSpeakChangeListener exception", e);
                    MediaMessages.showToast("set local speak change listener fail");
                }
            }

            @Override
            public void setHighQualityVoiceVersion(boolean isHighQ, int version) {
                YYMediaApi mMedia = MediaSdkManager.this.mMedia;
                SdkLog.getLog().i(MediaSdkManager.TAG, "[AudioImpl] setHighQualityVoiceVersion isHighQ : " + isHighQ + " version:" + version);
                if (mMedia != null) {
                    // Only isHighQ reaches the engine, through MediaApi.adjustVoiceQuality; with a
                    // null engine nothing happens.
                    MediaApi.adjustVoiceQuality(mMedia, isHighQ);
                }
            }

            @Override
            public void setForeground(boolean foreground) {
                YYMediaApi media = MediaSdkManager.this.mMedia;
                SdkLog.getLog().i(MediaSdkManager.TAG, "[AudioImpl] setForeground foreground:" + foreground);
                if (media != null) {
                    try {
                        // The foreground flag is stored as the device manager's isPlayerLooping,
                        // and the state listener, if one is set, is notified right after.
                        if (media.checkServiceBound() && media.audioDeviceManager != null) {
                            AudioDeviceManager audioDeviceManager = media.audioDeviceManager;
                            audioDeviceManager.isPlayerLooping = foreground;
                            if (audioDeviceManager.stateListener != null) {
                                audioDeviceManager.stateListener.onStateChanged();
                            }
                        }
                    } catch (Exception e) {
                        SdkLog.getLog().e(MediaSdkManager.TAG, "[AudioImpl] YYMedia setForeground Exception", e);
                    }
                }
            }

            @Override
            public void setVadConfig(int localMuteDetectInMS, int localVoiceDetectInMS) {
                YYMediaApi mMedia = MediaSdkManager.this.mMedia;
                SdkLog.getLog().i(MediaSdkManager.TAG, "[AudioImpl] setVadConfig muteDetectInMs:" + localMuteDetectInMS + ", voiceDetectInMs:" + localVoiceDetectInMS);
                try {
                    mMedia.setVadConfig(localMuteDetectInMS, localVoiceDetectInMS);
                } catch (Exception e) {
                    SdkLog.getLog().e(MediaSdkManager.TAG, "[AudioImpl] YYMedia setVadConfig exception:", e);
                    MediaMessages.showToast("set vad config fail");
                }
            }

            @Override
            public void setMyMicSeatStatus(boolean onMic) {
                YYMediaApi mMedia = MediaSdkManager.this.mMedia;
                SdkLog.getLog().v(MediaSdkManager.TAG, "[AudioImpl] setMyMicSeatStatus enable=" + onMic);
                if (mMedia != null) {
                    try {
                        YyLog.debug("yy-media", "[YYMediaAPI]setOnMicStatus:" + onMic);
                        if (mMedia.checkServiceBound()) {
                            YYMediaController mediaSdk = mMedia.mediaSdk;
                            // Order within the bound branch: native on-mic flag, then jitter mode
                            // 0 on mic and 1 off mic, then the local micOn mirror, and last a
                            // refresh request to the speaker type thread when one exists.
                            mediaSdk.jniProxy.yymedia_set_is_on_mic(onMic);
                            mediaSdk.jniProxy.yymedia_set_jitter_mode(onMic ? 0 : 1);
                            AudioDeviceManager audioDeviceManager = mMedia.audioDeviceManager;
                            audioDeviceManager.micOn = onMic;
                            YyLog.debug(AudioDeviceManager.TAG, "OnMic:" + onMic);
                            if (audioDeviceManager.speakerTypeThread != null) {
                                audioDeviceManager.speakerTypeThread.requestRefresh(false);
                            }
                        }
                    } catch (Exception e) {
                        SdkLog.getLog().e(MediaSdkManager.TAG, "[AudioImpl] YYMedia setOnMicStatus Exception", e);
                        MediaMessages.showToast("set my mic seat status fail");
                    }
                }
            }

            @Override
            public void updateAecmRoutingMode() {
                AudioDeviceImpl.configureAecmRoutingMode(MediaSdkManager.this.mMedia);
            }

            @Override
            public void updateNetworkType() {
                AudioDeviceImpl audioController2 = MediaSdkManager.this.mAudioDevImpl;
                YYMediaApi yyMedia = MediaSdkManager.this.mMedia;
                try {
                    // Peer type 5 is the value resetState sets, and it is tested before readiness,
                    // so until setPeerInfo or setPeerNetworkType records another type the call
                    // returns with an error log and no toast.
                    if (yyMedia == null || audioController2.sdkManager.getVoip().getPeerNetworkType() == 5) {
                        SdkLog.getLog().e(MediaSdkManager.TAG, "[AudioImpl] YYMedia/PeerNetworkType not available.");
                        return;
                    }
                    if (!yyMedia.isSdkReady()) {
                        SdkLog.getLog().w(MediaSdkManager.TAG, "[AudioImpl] YYMedia in configAudioParam not OK");
                        MediaMessages.showToast("media service not prepare ok or bound");
                        return;
                    }
                    // An empty local tag returns without a toast; otherwise the parsed local type
                    // and the peer type go to setNetTypes together.
                    String myNet = SystemInfoUtils.getNetworkTypeTag(AppContext.getContext());
                    if (myNet.equals("")) {
                        SdkLog.getLog().e(MediaSdkManager.TAG, "[AudioImpl] my network type not available.");
                        return;
                    }
                    yyMedia.setNetTypes(SystemInfoUtils.parseNetworkTypeTag(myNet), audioController2.sdkManager.getVoip().getPeerNetworkType());
                    SdkLog.getLog().i(MediaSdkManager.TAG, "[AudioImpl] my net:" + myNet + ", peer net:" + audioController2.sdkManager.getVoip().getPeerNetworkType());
                } catch (Exception e) {
                    SdkLog.getLog().e(MediaSdkManager.TAG, "[AudioImpl] YYMedia configAudioParams exception", e);
                    MediaMessages.showToast("config audio params fail");
                }
            }

            @Override
            public int getAudioRTT() {
                // RTT, speaker list and traffic are read through AudioDeviceImpl with the current
                // engine.
                return AudioDeviceImpl.getAudioRTT(MediaSdkManager.this.mMedia);
            }

            @Override
            public int[] getSpeakerList() {
                return AudioDeviceImpl.getSpeakerList(MediaSdkManager.this.mMedia);
            }

            @Override
            public int getNetworkAudioTraffic() {
                return MediaSdkManager.this.mAudioDevImpl.getNetworkAudioTraffic(MediaSdkManager.this.mMedia);
            }
        };
    }

    @Override
    public AudioDevice getAudioDev() {
        return this.mAudioDev;
    }

    /**
     * VoIP facade: its audio calls act on mMedia without a null check, so a null engine ends in
     * each method's catch, while peer data lives in VoipImpl.
     */
    public void initVoip() {
        this.mVoipImpl = new VoipImpl();
        this.mVoip = new VoipPeerControl() {
            @Override
            public void enablePeerAliveCheck() {
                YYMediaApi inst = MediaSdkManager.this.mMedia;
                SdkLog.getLog().i(MediaSdkManager.TAG, "[VoipImpl] enablePeerAliveCheck() called");
                try {
                    // Voice mode 10 is set before the check is switched on; disablePeerAliveCheck
                    // only switches the check off and leaves the voice mode alone.
                    inst.setVoiceMode(10);
                    inst.enablePeerAliveCheck(true);
                } catch (Exception e) {
                    SdkLog.getLog().e(MediaSdkManager.TAG, "[VoipImpl] YYMedia enablePeerAliveCheck exception", e);
                    MediaMessages.showToast("enable peer alive check fail");
                }
            }

            @Override
            public void disablePeerAliveCheck() {
                YYMediaApi inst = MediaSdkManager.this.mMedia;
                SdkLog.getLog().i(MediaSdkManager.TAG, "[VoipImpl] disablePeerAliveCheck() called");
                try {
                    inst.enablePeerAliveCheck(false);
                } catch (Exception e) {
                    SdkLog.getLog().e(MediaSdkManager.TAG, "[VoipImpl] YYMedia disablePeerAliveCheck exception", e);
                    MediaMessages.showToast("disable peer alive check fail");
                }
            }

            @Override
            public void enableAudioRS(boolean enable) {
                YYMediaApi inst = MediaSdkManager.this.mMedia;
                SdkLog.getLog().i(MediaSdkManager.TAG, "[VoipImpl] ## sdk.enableAudioRS:" + enable);
                try {
                    inst.enableAudioRs(enable);
                    // Enabling RS also turns off sending double voice; disabling RS leaves that
                    // setting as it was.
                    if (enable) {
                        inst.enableSendDoubleVoice(false);
                    }
                } catch (Exception e) {
                    SdkLog.getLog().e(MediaSdkManager.TAG, "[VoipImpl] YYMedia enableAudioRS exception", e);
                    MediaMessages.showToast("enable audio rs fail");
                }
            }

            @Override
            public void enableAudioP2p() {
                YYMediaApi inst = MediaSdkManager.this.mMedia;
                SdkLog.getLog().i(MediaSdkManager.TAG, "[VoipImpl] ## sdk.enableAudioP2p");
                try {
                    // Resets audio state with the flags true and false; nothing else about P2P is
                    // set here.
                    inst.resetAudioState(true, false);
                } catch (Exception e) {
                    SdkLog.getLog().e(MediaSdkManager.TAG, "[VoipImpl] YYMedia enableAudioP2p exception", e);
                    MediaMessages.showToast("enable audio p2p fail");
                }
            }

            @Override
            public void enableVideoP2pModified(boolean enable) {
                YYVideo inst = MediaSdkManager.this.mVideo;
                SdkLog.getLog().i(MediaSdkManager.TAG, "[VoipImpl] ## sdk.enableVideoP2pModified enable:" + enable);
                try {
                    // Goes to the global video JNI proxy rather than the mVideo instance, so it
                    // runs even when no YYVideo exists.
                    JniProxyHolder.getJniProxy().yyvideo_enableVideoModifiedP2p(enable);
                } catch (Exception e) {
                    SdkLog.getLog().e(MediaSdkManager.TAG, "[VoipImpl] YYVideo enableVideoP2pModified exception", e);
                }
            }

            @Override
            public void adjustVideoCodeRate() {
                VoipImpl peer = MediaSdkManager.this.mVoipImpl;
                YYVideo inst = MediaSdkManager.this.mVideo;
                SdkLog.getLog().i(MediaSdkManager.TAG, "[VoipImpl] ## sdk.adjustVideoCodeRate");
                try {
                    int networkType = peer.getPeerNetworkType();
                    // Peer type 5, the reset value, returns here, as in updateNetworkType. Any
                    // other peer type falls to the WIFI profile unless it is 2 or 3 or the local
                    // tag is ",2" or ",3". For
                    // example, peer 4 with local ",3" gives init 100000 and range 1000..500000.
                    if (inst == null || networkType == 5) {
                        SdkLog.getLog().e(MediaSdkManager.TAG, "[VoipImpl] YYVideo/PeerNetworkType not available.");
                        return;
                    }
                    String myNet = SystemInfoUtils.getNetworkTypeTag(AppContext.getContext());
                    // An empty local tag only logs: no rate parameters are set and no toast is
                    // shown.
                    if (myNet.equals("")) {
                        SdkLog.getLog().e(MediaSdkManager.TAG, "[VoipImpl] my network type is not available.");
                    } else if (networkType == 2 || myNet.equals(",2")) {
                        JniProxyHolder.getJniProxy().yyvideo_setInitCodeRate(1000);
                        YYVideo.setCodeRateRange(1000, 200000);
                        YYVideo.setRateControlParams(1000, 80, 8);
                        SdkLog.getLog().i(MediaSdkManager.TAG, "[VoipImpl] 1k, 1k~200k, mode1 for 2G");
                    } else if (networkType == 3 || myNet.equals(",3")) {
                        JniProxyHolder.getJniProxy().yyvideo_setInitCodeRate(100000);
                        YYVideo.setCodeRateRange(1000, 500000);
                        YYVideo.setRateControlParams(10000, 80, 8);
                        SdkLog.getLog().i(MediaSdkManager.TAG, "[VoipImpl] 100k, 1k~500k, mode1 for 3G");
                    } else {
                        // The WIFI profile differs from the 3G one only in the upper range bound,
                        // 1000000 instead of 500000.
                        JniProxyHolder.getJniProxy().yyvideo_setInitCodeRate(100000);
                        YYVideo.setCodeRateRange(1000, 1000000);
                        YYVideo.setRateControlParams(10000, 80, 8);
                        SdkLog.getLog().i(MediaSdkManager.TAG, "[VoipImpl] 100k, 1k~1000k, mode1 for WIFI");
                    }
                } catch (Exception e) {
                    SdkLog.getLog().e(MediaSdkManager.TAG, "[VoipImpl] YYMedia configVideoParams exception", e);
                    MediaMessages.showToast("config video params fail");
                }
            }

            @Override
            public void setIsIncoming(boolean isInComing) {
                // Stored on VoipImpl; prepare sets it, config reads it to choose setIsCaller, and
                // resetState clears it.
                MediaSdkManager.this.mVoipImpl.incoming = isInComing;
            }

            @Override
            public boolean isIncoming() {
                return MediaSdkManager.this.mVoipImpl.incoming;
            }

            @Override
            public boolean isPeerMsConnected() {
                // True only when the session's mediaStatus is 3; resetState sets that status to 0.
                return MediaSdkManager.this.mSdkState.mediaStatus == 3;
            }

            @Override
            public void setPeerInfo(int peerNetworkType, int streamWidth, int streamHeight) {
                // Passes the current video instance along with the peer data; resetState calls the
                // same helper with null video, type 5 and 240 by 320.
                MediaSdkManager.this.mVoipImpl.setPeerInfo(MediaSdkManager.this.mVideo, peerNetworkType, streamWidth, streamHeight);
            }

            @Override
            public int getPeerNetworkType() {
                return MediaSdkManager.this.mVoipImpl.getPeerNetworkType();
            }

            @Override
            public void setPeerNetworkType(int type) {
                MediaSdkManager.this.mVoipImpl.setPeerNetworkType(type);
            }

            @Override
            public int getPeerWidth() {
                return MediaSdkManager.this.mVoipImpl.getPeerWidth();
            }

            @Override
            public int getPeerHeight() {
                return MediaSdkManager.this.mVoipImpl.getPeerHeight();
            }
        };
    }

    /**
     * Returns the VoIP facade; prepare and config reach it through the service's manager
     * reference.
     */
    public VoipPeerControl getVoip() {
        return this.mVoip;
    }

    /**
     * Returns every helper to its idle values, and stop calls it last. Only isMusicRoom is cleared
     * on the karaoke side, so the temporary karaoke flag keeps its value.
     */
    @Override
    public void resetState() {
        this.mKaraokeImpl.isMusicRoom = false;
        MediaSdkService mediaSdkService = this.mServiceImpl;
        SessionState sdkState = mediaSdkService.mState;
        // Session statuses go to 0 and 10, and the service's media, peer, zero-record and bound
        // flags all drop, so isBounded reads false until binding happens again.
        sdkState.mediaStatus = 0;
        sdkState.videoStatus = 10;
        mediaSdkService.mMediaReady = false;
        mediaSdkService.mPeerReady = false;
        mediaSdkService.mZeroRecordReport = false;
        mediaSdkService.mServiceBound = false;
        AudioDeviceImpl audioController2 = this.mAudioDevImpl;
        // The recorder is marked stopped and muted and the player unmuted, the same mute state
        // config sets at the start of a call.
        audioController2.recorderStarted = false;
        audioController2.recorderMuted = true;
        audioController2.playerMuted = false;
        VoipImpl voipImpl = this.mVoipImpl;
        voipImpl.incoming = false;
        // The peer goes back to type 5 with 240 by 320 and no video; type 5 is what makes
        // updateNetworkType and adjustVideoCodeRate return early.
        voipImpl.setPeerInfo(null, 5, 240, 320);
        // The inherited video state is reset last.
        super.resetState();
    }

    /**
     * Direction is recorded first because config later reads isIncoming, and video is created only
     * for AUDIO_VIDEO calls.
     */
    @Override
    public void prepare(boolean incoming, CallType type) {
        MediaSdkService mediaSdkService = this.mServiceImpl;
        mediaSdkService.mMgr.getVoip().setIsIncoming(incoming);
        mediaSdkService.initMedia(mediaSdkService.mMgr.getYYMedia());
        if (type == CallType.AUDIO_VIDEO) {
            mediaSdkService.createVideo();
        }
    }

    @Override
    public int bind(int sSrcId, CallType type) {
        MediaSdkService mediaSdkService = this.mServiceImpl;
        SdkLog.getLog().v(TAG, "[SdkServiceImpl] bind calltype = " + type + " SSrcId = " + sSrcId);
        // The listener carries sSrcId and the call type into the bind callback; the returned code
        // is whatever bindMedia returns.
        return mediaSdkService.bindMedia(mediaSdkService.mMgr.getYYMedia(), new MediaBindListener(mediaSdkService, sSrcId, type));
    }

    @Override
    public void config(boolean isVoip) {
        MediaSdkService mediaSdkService = this.mServiceImpl;
        SdkLog.getLog().i(TAG, "[SdkServiceImpl] configMedia , isVoip = " + isVoip);
        YYMediaApi mMedia = mediaSdkService.mMgr.getYYMedia();
        // Without an engine nothing is configured and no toast is shown.
        if (mMedia == null) {
            SdkLog.getLog().e(TAG, "[SdkServiceImpl] mMedia null.");
        } else {
            AudioManager audioManager = (AudioManager) mediaSdkService.mCtx.getSystemService("audio");
            if (audioManager != null) {
                // Requests focus on stream 0 (voice call) with hint 2 (transient gain), with the
                // service itself as the focus listener; the result is only logged.
                int ret = audioManager.requestAudioFocus(mediaSdkService, 0, 2);
                SdkLog.getLog().i(TAG, "[SdkServiceImpl] #### request audio focus for voice call, ret=" + ret);
            }
            try {
                // Values from ISdkConfig are applied first, and the fixed settings that follow are
                // set after them.
                mediaSdkService.applySdkConfig(mMedia);
                MediaConnectStatusListener readyListener = new MediaConnectStatusListener(mediaSdkService);
                mMedia.setProxyInfo(false, 0, (short) 0);
                mMedia.setMediaReadyListener(readyListener);
                // Two VAD settings: the engine-level pair 1200 and 400, then the native local pair
                // 400 and 800 when bound.
                mMedia.setVadConfig(1200, 400);
                YyLog.debug("yy-media", "[YYMediaAPI]setLocalVadConfig:400,800");
                if (mMedia.checkServiceBound()) {
                    mMedia.mediaSdk.jniProxy.yymedia_set_local_vad_config(400, 800);
                }
                mMedia.enableCompactVoiceHeader(true);
                // Stereo playback is turned on only for device models listed in MODELS_STEREO.
                if (YYMediaApi.MODELS_STEREO.contains(Build.MODEL)) {
                    SdkLog.getLog().i(TAG, "[SdkServiceImpl] use stereo player.");
                    mMedia.setStereoPlayer(true);
                }
                // The call starts with the mic muted at engine and device level and the player
                // unmuted.
                mMedia.muteMe(true);
                mediaSdkService.mMgr.getAudioDev().muteAudio();
                mediaSdkService.mMgr.getAudioDev().unmutePlayer();
                // A VoIP call pauses media here, and any other call resumes it.
                if (isVoip) {
                    mMedia.pauseMedia();
                } else {
                    mMedia.resumeMedia();
                }
                if (mediaSdkService.mMgr.getVoip().isIncoming()) {
                    mMedia.checkServiceBound();
                }
                boolean isSpeakerPhoneOn = audioManager.isSpeakerphoneOn();
                // AEC is enabled exactly when the speakerphone is on at this moment; later speaker
                // switches do not pass through here.
                mMedia.enableAec(isSpeakerPhoneOn);
                SdkLog.getLog().i(TAG, "[SdkServiceImpl] startMedia, enable AEC:" + isSpeakerPhoneOn);
                mMedia.resetAudioCapture();
                mediaSdkService.mMgr.getAudioDev().updateAecmRoutingMode();
                mMedia.setAudioRouteFlag(true);
                mMedia.setSpeakerOn(true);
                YYMediaApi mMedia2 = mediaSdkService.mMgr.getYYMedia();
                if (mMedia2 != null) {
                    // The stat listener is attached only when the service is bound; otherwise it
                    // is dropped.
                    CommonStatListener commonStatListener = new CommonStatListener(mediaSdkService);
                    if (mMedia2.checkServiceBound()) {
                        mMedia2.mediaThread.dataListener = commonStatListener;
                    }
                }
                // In a release build the SDK log output is routed into SdkLogListener, both as
                // YyLog's sink and as the native log handler; the debug and jitter-debug modes
                // below are the inverse of the release flag.
                if (mediaSdkService.mConfig.isReleaseVersion()) {
                    YYMediaApi inst = mediaSdkService.mMgr.getYYMedia();
                    if (inst != null) {
                        SdkLogListener mediaSdkLogListener = new SdkLogListener(mediaSdkService);
                        if (inst.checkServiceBound()) {
                            YYMediaController yYMediaController = inst.mediaSdk;
                            YyLog.setSink(mediaSdkLogListener);
                            yYMediaController.jniProxy.setLogHandler(mediaSdkLogListener);
                        }
                    }
                }
                mMedia.setDebugMode(!mediaSdkService.mConfig.isReleaseVersion());
                YYMediaApi.setJitterDebugMode(!mediaSdkService.mConfig.isReleaseVersion());
                // true ^ isIncoming is the negation, so an incoming call sets caller false and an
                // outgoing one true.
                mMedia.setIsCaller(true ^ mediaSdkService.mMgr.getVoip().isIncoming());
                // Group call and VoIP flags are cleared first; a non-VoIP config then raises the
                // player cap to 10 and marks a group call, and a failure there is only printed, so
                // startMedia still runs.
                mMedia.setIsGroupCall(false);
                mMedia.enableVoipCall(false);
                MediaApi.applyNetworkQuality(mMedia, false);
                if (!isVoip) {
                    try {
                        YyLog.debug("yy-media", "[YYMediaAPI]setPlayerMaxCount=10");
                        if (mMedia.checkServiceBound()) {
                            mMedia.mediaSdk.jniProxy.yymedia_set_max_player_count(10);
                        }
                        mMedia.setIsGroupCall(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Mic volume is set to 0 after startMedia, and both levels are then logged.
                mMedia.startMedia();
                mMedia.setMicVolume(0);
                SdkLog.getLog().i(TAG, "[SdkServiceImpl] current_mic_value=" + mMedia.getMicVolume());
                SdkLog.getLog().i(TAG, "[SdkServiceImpl] current_music_value=" + mMedia.getKaraokeVolume());
            } catch (Exception e) {
                SdkLog.getLog().e(TAG, "[SdkServiceImpl] YYMedia configMedia exception", e);
                MediaMessages.showToast("config media fail");
            }
        }
    }

    @Override
    public boolean start(int sSrcId, IpCandidates audioCandidates, CallType type, String sessionId) {
        MediaSdkService mediaSdkService = this.mServiceImpl;
        SdkLog.getLog().v(TAG, "[SdkServiceImpl] start");
        // Audio must start first: a failed audio start or an audio-only call returns the audio
        // result, and only an AUDIO_VIDEO call with audio running goes on to startVideo, whose
        // result is returned. For example, audio true and video false returns false.
        boolean audioStart = mediaSdkService.startMediaService(sSrcId, audioCandidates, sessionId);
        if (!audioStart || type != CallType.AUDIO_VIDEO) {
            return audioStart;
        }
        return mediaSdkService.startVideo(sSrcId, audioCandidates);
    }

    @Override
    public void stop() {
        AudioDeviceImpl audioController2 = this.mAudioDevImpl;
        YYMediaApi inst = this.mMedia;
        if (inst != null) {
            // Traffic is captured before stopMedia as bytes read plus bytes written; with no
            // engine the previous total is kept.
            audioController2.networkTraffic = inst.getBytesRead() + inst.getBytesWrite();
        }
        // Video traffic is saved the same way, before stopVideo.
        saveLastNetworkVideoTraffic(this.mVideo);
        MediaSdkService mediaSdkService = this.mServiceImpl;
        mediaSdkService.stopMedia();
        mediaSdkService.stopVideo();
        // resetState runs after both stops; the media and video references are kept, so a later
        // call reuses them unless releaseMedia or releaseVideo runs.
        resetState();
    }

    @Override
    public void refresh(int sSrcId, IpCandidates candidates) {
        MediaSdkService mediaSdkService = this.mServiceImpl;
        SdkLog.getLog().v(TAG, "[SdkServiceImpl] handleRegetMSRes");
        try {
            YYMediaApi inst = mediaSdkService.mMgr.getYYMedia();
            // The audio server list is replaced only when the engine is ready and there is at
            // least one primary address; otherwise it warns and toasts but still goes on to the
            // video step.
            if (inst != null && inst.isSdkReady() && candidates.primaryIps != null && candidates.primaryIps.size() > 0) {
                inst.setNetworkList(301, candidates.toSessionInfos());
            } else {
                SdkLog.getLog().w(TAG, "[SdkServiceImpl] YYMedia in handleRegetMSRes not OK");
                MediaMessages.showToast("media service not prepare ok or bound");
            }
            YYVideo video = mediaSdkService.mMgr.getYYVideo();
            // Video needs only an instance and at least one secondary address, with no readiness
            // check.
            if (video != null && candidates.secondaryIps != null && candidates.secondaryIps.size() > 0) {
                video.handleRegetResponse(candidates.toVideoInfos());
            }
        } catch (Exception e) {
            SdkLog.getLog().e(TAG, "[SdkServiceImpl] YYMedia handleRegetMSRes exception", e);
            MediaMessages.showToast("handle reget ms res fail");
        }
    }

    @Override
    public boolean isBounded() {
        // Reads the service's bound flag, which resetState clears.
        return this.mServiceImpl.mServiceBound;
    }

    public interface OnServiceBoundListener {
        void onServiceBound(boolean bound);
    }

    /**
     * Receives report events with an untyped payload; the constructor hands it to MediaSdkService.
     */
    public interface OnSdkReportListener {
        void onSdkEventReport(int event, Object data);
    }

    /**
     * Bind outcome and connection status callbacks, handed to MediaSdkService in initService.
     */
    public interface OnSdkStatusListener {
        void onSdkBound(boolean success, int result);

        void onSdkStatusChange(boolean connected, int type, int status);
    }

    /**
     * Supplies the SDK settings map, ringtone file paths by index, and the release flag that
     * config uses to choose the log sink and debug modes; the constructor also stores it in
     * MediaMessages.SDK_CONFIG.
     */
    public interface ISdkConfig {
        Map<Integer, Integer> getSdkConfig();

        String getSdkRingtonePath(int index);

        boolean isReleaseVersion();
    }
}
