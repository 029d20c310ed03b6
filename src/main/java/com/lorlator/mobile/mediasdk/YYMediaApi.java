/*
 * Wraps a native media engine behind a Java API and ties it to a bound local Android service. The
 * caller constructs one instance and calls createAndBind. That first builds the SDK synchronously:
 * it loads the native libraries, reads per-device audio and video settings from a key-value store
 * into the shared SdkEnvironment.CONFIG, and creates the controller, audio device manager and JNI
 * proxy. It then binds the service asynchronously. When the service connects, the controller is
 * wired to it and the caller's listener fires. After that, most public calls pass through
 * checkServiceBound and forward to the controller, the JNI proxy or the audio device manager.
 * release undoes this: releaseSdk, then unbind, then the static instance count is decremented.
 */
package com.lorlator.mobile.mediasdk;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.lorlator.mobile.audio.AudioDeviceManager;
import com.lorlator.mobile.audio.AudioNetworkWatcher;
import com.lorlator.mobile.audio.ModelAudioProfiles;
import com.lorlator.mobile.audio.SdkVersion;
import com.lorlator.mobile.audio.LorlaTorData;
import com.lorlator.mobile.audio.cap.AudioParams;
import com.lorlator.mobile.audio.cap.AudioProcessConfig;
import com.lorlator.mobile.config.DeviceUtils;
import com.lorlator.mobile.config.SdkConfig;
import com.lorlator.mobile.login.LoginInfo;
import com.lorlator.mobile.update.LibraryUpdater;
import com.lorlator.mobile.update.LibraryUpdaterSingleton;
import com.lorlator.mobile.util.AppType;
import com.lorlator.mobile.util.CPUFeatures;
import com.lorlator.mobile.util.LocalIpAddress;
import com.lorlator.mobile.util.SdkEnvironment;
import com.lorlator.mobile.util.YyLog;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Each public operation returns a default (0, false, null or nothing) when checkServiceBound
 * fails, unless strict mode turns that failure into an exception.
 */
public class YYMediaApi {

    private static final String LOG_TAG = "yy-media";


    /**
     * The five libraries load in the fixed order below, each through the updater returned by its
     * singleton and with this class's loader. createSdk catches an UnsatisfiedLinkError from here,
     * logs it and carries on with setup.
     */
    public static void loadNativeLibraries(Context context) {
        LibraryUpdater libraryUpdater = LibraryUpdaterSingleton.initAndGet(context);
        libraryUpdater.load("gnustl_shared", YYMediaApi.class.getClassLoader());
        libraryUpdater.load("yyutil", YYMediaApi.class.getClassLoader());
        libraryUpdater.load("yycommonlib", YYMediaApi.class.getClassLoader());
        libraryUpdater.load("audiosdk", YYMediaApi.class.getClassLoader());
        libraryUpdater.load("newaudio", YYMediaApi.class.getClassLoader());
    }

    public static final int ROUTE_NONE = 0;
    public static final int ROUTE_EARPIECE = 1;
    public static final int ROUTE_SPEAKER = 1;
    public static final int ROUTE_BLUETOOTH = 2;
    public static final int ROUTE_HEADSET = 3;
    public static final int ROUTE_USB = 5;
    public static final int ROUTE_INVALID = -1;

    public static final int MODE_DEFAULT = 0;
    public static final int MODE_ALT = 1;

    public static final int NET_NONE = 0;
    public static final int NET_WIFI = 1;

    public static final int LEVEL_0 = 0;
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;
    public static final int LEVEL_4 = 4;
    public static final int LEVEL_5 = 5;
    public static final int LEVEL_6 = 6;
    public static final int LEVEL_7 = 7;
    public static final int LEVEL_8 = 8;
    public static final int LEVEL_9 = 9;
    public static final int LEVEL_10 = 10;
    public static final int LEVEL_11 = 11;
    public static final int LEVEL_12 = 12;
    public static final int LEVEL_13 = 13;
    public static final int LEVEL_14 = 14;
    public static final int LEVEL_15 = 15;

    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;
    public static final int TYPE_7 = 7;
    public static final int TYPE_8 = 8;
    public static final int TYPE_9 = 9;
    public static final int TYPE_10 = 10;
    public static final int TYPE_11 = 11;
    public static final int TYPE_12 = 12;
    public static final int TYPE_13 = 13;

    public static final int EVENT_301 = 301;
    public static final int EVENT_302 = 302;
    public static final int EVENT_303 = 303;
    public static final int EVENT_304 = 304;
    public static final int EVENT_305 = 305;
    public static final int EVENT_901 = 901;
    public static final int EVENT_902 = 902;
    public static final int EVENT_903 = 903;
    public static final int EVENT_904 = 904;
    public static final int EVENT_905 = 905;
    public static final int EVENT_906 = 906;
    public static final int EVENT_909 = 909;
    public static final int EVENT_910 = 910;
    public static final int EVENT_911 = 911;
    public static final int EVENT_912 = 912;
    public static final int EVENT_913 = 913;
    public static final int EVENT_914 = 914;
    public static final int EVENT_915 = 915;
    public static final int EVENT_916 = 916;
    public static final int EVENT_917 = 917;
    public static final int EVENT_918 = 918;
    public static final int EVENT_919 = 919;
    public static final int EVENT_921 = 921;
    public static final int EVENT_922 = 922;
    public static final int EVENT_923 = 923;
    public static final int EVENT_920 = 920;


    /**
     * Device model name sets filled by the two static initializers below. A model can sit in more
     * than one set.
     */
    public static final HashSet<String> MODELS_ECHO_ALLOWED = new HashSet<String>();
    public static final HashSet<String> MODELS_MONO = new HashSet<String>();
    public static final HashSet<String> MODELS_STEREO = new HashSet<String>();
    public static int flag = 0;

    static {
        MODELS_ECHO_ALLOWED.add("MI-ONE Plus");
        MODELS_ECHO_ALLOWED.add("Galaxy Nexus");
    }
    static {
        MODELS_MONO.add("MI 2");
        MODELS_STEREO.add("MI 2");
        MODELS_STEREO.add("MI-ONE Plus");
        MODELS_STEREO.add("MI 1S");
        MODELS_STEREO.add("GIO-GiONEE C620");
        MODELS_STEREO.add("Coolpad 5891");
    }

    /**
     * Used for the files directory, system services, network type lookups and binding or unbinding
     * the service.
     */
    private Context context = null;

    /**
     * Set by onServiceConnected and cleared by onServiceDisconnected or by a connection that
     * delivers a non-Binder. A null value makes checkServiceBound fail.
     */
    public YYMediaService yyMediaService = null;
    /**
     * Created in createSdk and set to null in releaseSdk. It owns the jniProxy through which most
     * calls reach native code.
     */
    public YYMediaController mediaSdk = null;
    /**
     * Created in createSdk after the config has been read, and torn down field by field and set to
     * null in releaseSdk.
     */
    public AudioDeviceManager audioDeviceManager = null;

    /**
     * Holds the callback listeners that the setters below install. releaseSdk quits its handler
     * thread and clears most of them.
     */
    public MediaThread mediaThread = null;
    /**
     * Static, so it counts live instances across the process. The constructor adds one and release
     * subtracts one. For example, two objects constructed with no release in between give 2, and
     * createAndBind then returns -1.
     */
    private static int instanceCount = 0;
    private ServiceConnectListener serviceListener;
    private PeriodNotifyListener periodNotifyListener;

    /**
     * Makes createSdk and releaseSdk idempotent and is one of the three conditions of
     * checkServiceBound. It becomes true even when native creation reports failure.
     */
    private boolean sdkCreated = false;
    /**
     * Static and set only through setDebugLogEnabled. When true, checkServiceBound throws
     * IllegalStateException instead of returning false.
     */
    private static boolean strictMode = false;
    private static boolean muteFlag = false;
    /**
     * Stored even when the service is unbound. setCallAccepted reads it to decide whether to send
     * the callee-answered signal.
     */
    private boolean isCaller = false;
    /**
     * Starts as true. updateAudioMode chooses group chat when this is true and one-to-one real
     * time when it is false, unless the karaoke flag wins.
     */
    private boolean isGroupCall = true;
    /**
     * Set by enableVoipCall. When true, setCallAccepted does not send the callee-answered signal.
     */
    boolean voipCall = false;

    private AtomicBoolean released = new AtomicBoolean(false);

    /**
     * Returned unchanged by getExtraInfo; nothing in this class assigns it after construction.
     */
    private String extraInfo = "";

    /**
     * Only counts the instance and keeps the context. No SDK work or binding happens until
     * createAndBind.
     */
    public YYMediaApi(Context context) {
        instanceCount++;
        this.context = context;
    }

    private Context getContext() {
        return context;
    }

    private static String getSdkVersionName() {
        return SdkVersion.getVersionName();
    }

    public static int getSdkVersionCode() {
        return SdkVersion.getVersionCode();
    }

    private static String getSdkVersionTag() {
        return SdkVersion.getBuildType();
    }

    /**
     * Enabling this also turns on strict mode, so every later call made while unbound throws
     * instead of returning a default.
     */
    private static void setDebugLogEnabled(boolean enable) {
        strictMode = enable;
        YyLog.setFileLogEnabled(enable);
    }

    /**
     * The sink is dropped without being stored when the service is not bound, so it has to be set
     * again after connection.
     */
    public final void setLogListener(YyLog.LogSink sink) {
        if (checkServiceBound()) {
            mediaSdk.setLogHandler(sink);
        }
    }

    /**
     * Calls a static JNI method, yet the call is still skipped while unbound.
     */
    public final void setProxyInfo(boolean useProxy, int connectType, short port) {
        if (!checkServiceBound()) {
            return;
        }
        YYMediaJniProxy.yymedia_set_proxy_info(useProxy, connectType, port);
    }

    public final void setProxyAuth(boolean needAuth, String userName, String password) {
        if (!checkServiceBound()) {
            return;
        }
        YYMediaJniProxy.yymedia_set_proxy_auth_name(needAuth, userName, password);
    }

    /**
     * Sends the enum ordinal to native code, so reordering the AppType constants changes the
     * number native code receives.
     */
    private void setAppType(AppType type) {
        if (!checkServiceBound()) {
            return;
        }
        mediaSdk.jniProxy.yymedia_set_app_type(type.ordinal());
    }

    /**
     * The order of checks is karaoke room (GroupMusic), then group call (GroupChat), otherwise
     * RealTime1v1. During createSdk the service is not yet bound, so both isKaraokeRoom and
     * setAppType take the unbound path of checkServiceBound.
     */
    public void updateAudioMode() {
        boolean isKaraokeRoom = isKaraokeRoom();
        if (isKaraokeRoom) {
            setAppType(AppType.GroupMusic);
            return;
        }
        if (isGroupCall) {
            setAppType(AppType.GroupChat);
        } else {
            setAppType(AppType.RealTime1v1);
        }
    }

    /**
     * Returns true at once if already created. Otherwise it returns the native creation result,
     * while the Java-side setup completes either way.
     */
    private boolean createSdk() {
        if (sdkCreated) {
            YyLog.info(LOG_TAG, "sdk has been created...");
            return true;
        }

        try {
            CPUFeatures.init(context);

            loadNativeLibraries(context);
        } catch (UnsatisfiedLinkError error) {
            YyLog.warn(LOG_TAG, "### load library failed in YYMediaService!!!", error);
        }
        // configOutputDir always ends with a separator, so callers can append file names directly.
        SdkEnvironment.appFilesDir = context.getFilesDir().getPath();
        SdkEnvironment.configOutputDir = SdkEnvironment.appFilesDir + File.separator;
        // The debug directory is set only once per process. Whichever of this line and
        // setFileOutputDir runs first decides it, because both honour debugFileOutputDirInit.
        if (!SdkEnvironment.debugFileOutputDirInit) {
            SdkEnvironment.debugOutputDir = Environment.getExternalStorageDirectory() + File.separator;
            SdkEnvironment.debugFileOutputDirInit = true;
        }
        YyLog.info(LOG_TAG, "[YYMediaAPI]create instance @" + SystemClock.uptimeMillis());
        YyLog.info(LOG_TAG, "[YYMediaAPI]SDK Version:" + SdkVersion.getVersionName());
        YyLog.debug(LOG_TAG, "[YYMediaAPI]SDK Version Code:" + SdkVersion.getVersionCode());
        YyLog.info(LOG_TAG, "[YYMediaAPI]SDK Version Tag:" + SdkVersion.getBuildType());

        // Build details reach native code before any SDK instance is created below.
        YYMediaJniProxy.yymedia_set_build_info(
                SdkVersion.getVersionCode(), SdkVersion.getVersionName(),
                SdkVersion.getBuildType(), SdkVersion.IS_RELEASE, "Android");

        // A fresh SdkConfig replaces the static instance on every creation, so settings from a
        // previous session are discarded before the new session starts.
        mediaThread = new MediaThread();
        (SdkConfig.instance = new SdkConfig()).resetDefaults();

        // threadCount is 4 plus the music stream's maximum volume steps plus 1. For example, a
        // device with 15 steps gets 4 + 15 + 1 = 20.
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int streamMaxSteps = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        SdkConfig.getInstance().threadCount = 4 + streamMaxSteps + 1;

        // The store must be initialized before the reads below, which all go through
        // LorlaTorData.inst().
        LorlaTorData.init(context);
        AudioParams.init(context);
        SdkEnvironment.AvConfig config = SdkEnvironment.CONFIG;
        // The stored bytes are turned into a flag. One model string is then forced to mono
        // whatever the store says.
        config.stereo = SdkEnvironment.AvConfig.bytesToBoolean(
                LorlaTorData.inst().get("audio_stereo"));
        if (Build.MODEL.equals("Coolpad 5930")) {
            config.stereo = false;
        }

        config.voiceComm = SdkEnvironment.AvConfig
                .bytesToBoolean(LorlaTorData.inst().get("audio_voice_comm"));

        // Single-byte settings use the first byte. When a key is absent, the config field keeps
        // whatever value it already had, because CONFIG is a shared static object.
        byte[] modeInCallBytes = LorlaTorData.inst().get("audio_mode_incall");
        if (modeInCallBytes != null) {
            config.modeInCall = modeInCallBytes[0];
        }

        config.speakerSwitchOnThenOff = SdkEnvironment.AvConfig
                .bytesToBoolean(LorlaTorData.inst().get("audio_use_switch_speaker_on_then_off"));
        config.voiceCall = SdkEnvironment.AvConfig
                .bytesToBoolean(LorlaTorData.inst().get("audio_voice_call"));
        config.useNv21 = SdkEnvironment.AvConfig
                .bytesToBoolean(LorlaTorData.inst().get("video_use_nv21"));
        config.tenSecondFocus = SdkEnvironment.AvConfig
                .bytesToBoolean(LorlaTorData.inst().get("video_10s_focus"));
        config.autoFlesh = SdkEnvironment.AvConfig
                .bytesToBoolean(LorlaTorData.inst().get("video_use_auto_flesh"));
        config.useYv12 = SdkEnvironment.AvConfig
                .bytesToBoolean(LorlaTorData.inst().get("video_use_yv12"));
        config.autoFocusMode = SdkEnvironment.AvConfig
                .bytesToBoolean(LorlaTorData.inst().get("video_auto_focus_mode"));

        // The stored key records disabling, so the flag is inverted to get the enabled state.
        config.antibandingEnabled = !SdkEnvironment.AvConfig
                .bytesToBoolean(LorlaTorData.inst().get("video_disable_antibanding"));

        byte[] orientation = LorlaTorData.inst().get("video_camera_orientation");
        if (orientation != null) {
            config.cameraOrientation = orientation[0];
        }

        byte[] flag = LorlaTorData.inst().get("use_stream_music");
        if (flag != null) {
            config.useStreamMusicFlag = flag[0];
        }

        byte[] comfortNoiseDb = LorlaTorData.inst().get("comfort_noise_db");
        if (comfortNoiseDb != null) {
            config.comfortNoiseDb = comfortNoiseDb[0];
        }

        config.resetRecorderFlag = SdkEnvironment.AvConfig
                .bytesToBoolean(LorlaTorData.inst().get("reset_recorder"));

        byte[] admPlayBlockNumByte = LorlaTorData.inst().get("adm_play_block_num");
        if (admPlayBlockNumByte != null) {
            // Only values from 1 to 49 are accepted. 0, 50 and above, and bytes above 127 (read as
            // negative because Java bytes are signed) leave the current value. For example, 20 is
            // applied and 60 is ignored.
            if (admPlayBlockNumByte[0] > 0 && 50 > admPlayBlockNumByte[0]) {
                config.admPlayBlockNum = admPlayBlockNumByte[0];
            }
        }

        byte[] admRecordBlockNumByte = LorlaTorData.inst().get("adm_record_block_num");
        if (admRecordBlockNumByte != null) {
            // Uses the same 1 to 49 window as the play block count.
            if (admRecordBlockNumByte[0] > 0 && 50 > admRecordBlockNumByte[0]) {
                config.admRecordBlockNum = admRecordBlockNumByte[0];
            }
        }

        byte[] recordChannelByte = LorlaTorData.inst().get("audio_record_channel");
        if (recordChannelByte != null) {
            config.recordChannel = recordChannelByte[0];
        }

        // Unlike the record channel, the mic type is reset to 0 when the key is absent.
        byte[] recordMicTypeByte = LorlaTorData.inst().get("audio_record_mic_type");
        if (recordMicTypeByte != null) {
            config.recordMicType = recordMicTypeByte[0];

        } else {
            config.recordMicType = 0;
        }

        // Codec settings are stored as decimal text and decoded with the platform charset.
        // Non-numeric text makes Integer.parseInt throw NumberFormatException, which is not caught
        // here and ends createSdk. Absent keys reset the value to 0.
        byte[] videoEncodecConfig = LorlaTorData.inst().get("video_encodec_config");
        if (videoEncodecConfig != null) {
            config.videoEncodecConfig = Integer.parseInt(new String(videoEncodecConfig));

        } else {
            config.videoEncodecConfig = 0;
        }

        byte[] videoDecodecConfig = LorlaTorData.inst().get("video_decodec_config");
        if (videoDecodecConfig != null) {
            config.videoDecodecConfig = Integer.parseInt(new String(videoDecodecConfig));

        } else {
            config.videoDecodecConfig = 0;
        }


        byte[] h264ColorFormatConfig = LorlaTorData.inst().get("video_codec_h264_hardware_colorformat");
        if (h264ColorFormatConfig != null) {
            config.h264ColorFormat = Integer.parseInt(new String(h264ColorFormatConfig));

        } else {
            config.h264ColorFormat = 0;
        }


        byte[] h265ColorFormatConfig = LorlaTorData.inst().get("video_codec_h265_hardware_colorformat");
        if (h265ColorFormatConfig != null) {
            config.h265ColorFormat = Integer.parseInt(new String(h265ColorFormatConfig));

        } else {
            config.h265ColorFormat = 0;
        }
        YyLog.info("yy-audio", "VIDEO_CONFIG: ENC:" + config.videoEncodecConfig +
                ", DEC:" + config.videoDecodecConfig + ", H264 Format:" + config.h264ColorFormat + ", H265 Format" + config.h265ColorFormat);

        // Absent congestion mode defaults to 1. An absent algorithm setting keeps its current
        // value.
        byte[] videoCongestionMode = LorlaTorData.inst().get("video_congestion_mode");
        if (videoCongestionMode != null) {
            config.congestionMode = Integer.parseInt(new String(videoCongestionMode));

        } else {
            config.congestionMode = 1;
        }

        byte[] videoWebrtcAlgoSetting = LorlaTorData.inst().get("video_webrtc_algo_setting");
        if (videoWebrtcAlgoSetting != null) {
            config.webrtcAlgoSetting = Integer.parseInt(new String(videoWebrtcAlgoSetting));
        }

        YyLog.info("yy-audio", "VIDEO_CONGESTION_MODE:" + config.congestionMode +
                ", VIDEO_WEBRTC_ALGO_SETTING:" + config.webrtcAlgoSetting);

        // The block is accepted only when it is exactly 5 bytes long and its first byte is
        // non-zero. Otherwise only param0 is set to 0 and the other four keep their values. For
        // example, a 4-byte block is rejected.
        byte[] openslPlayParams = LorlaTorData.inst().get("opensl_play_params");
        if (openslPlayParams != null && openslPlayParams.length == 5 && openslPlayParams[0] != 0) {
            config.openslPlayParam0 = openslPlayParams[0];
            config.openslPlayParam1 = openslPlayParams[1];
            config.openslPlayParam2 = openslPlayParams[2];
            config.openslPlayParam3 = openslPlayParams[3];
            config.openslPlayParam4 = openslPlayParams[4];

        } else {
            config.openslPlayParam0 = 0;
        }

        byte[] openslRecordParams = LorlaTorData.inst().get("opensl_record_params");
        if (openslRecordParams != null && openslRecordParams.length == 5 && openslRecordParams[0] != 0) {
            config.openslRecordParam0 = openslRecordParams[0];
            config.openslRecordParam1 = openslRecordParams[1];
            config.openslRecordParam2 = openslRecordParams[2];
            config.openslRecordParam3 = openslRecordParams[3];
            config.openslRecordParam4 = openslRecordParams[4];

        } else {
            config.openslRecordParam0 = 0;
        }

        // Negative values are clamped to 0, so orderModeRecordPlay is never below zero after this.
        config.orderModeRecordPlay = SdkEnvironment.AvConfig.bytesToInt(
                LorlaTorData.inst().get("order_mode_record_play"));

        if (config.orderModeRecordPlay < 0) {
            config.orderModeRecordPlay = 0;
        }

        // The relic integers are read only when the version byte is 0 and the relic holds at least
        // 12 bytes. bytesToInts fills the existing cpuHeatRelic array in place.
        byte[] heatVer = LorlaTorData.inst().get("cpu_heat_ver");
        if (heatVer != null) {
            config.cpuHeatVer = heatVer[0];
            if (config.cpuHeatVer == 0) {
                byte[] relic = LorlaTorData.inst().get("cpu_heat_relic");
                if (relic != null && relic.length >= 12) {
                    SdkEnvironment.AvConfig.bytesToInts(relic, config.cpuHeatRelic);
                }
            }
        }

        // Both objects are built after the config fields above have been filled.
        audioDeviceManager = new AudioDeviceManager(context);
        mediaSdk = new YYMediaController(mediaThread);

        // Runs before the service is bound, so it takes the unbound path described on
        // updateAudioMode.
        updateAudioMode();

        YYMediaController controller = this.mediaSdk;
        // The controller is registered as the proxy's interface before the native instance is
        // created.
        controller.jniProxy = new YYMediaJniProxy();
        controller.jniProxy.setYYMediaInterface(controller);
        // The native result becomes the return value. Machine and CPU details are still sent when
        // it is false.
        boolean result = controller.jniProxy.yymedia_createSdkIns(context);
        controller.jniProxy.yymedia_set_machine_info(Build.MODEL.getBytes(), Build.DEVICE.getBytes());
        // On API levels below 21 the legacy single ABI field is used; from 21 the first supported
        // ABI is used. NEON support comes from CPUFeatures, which was initialized at the start of
        // this method.
        String cpuAbi = Build.VERSION.SDK_INT < 21 ? Build.CPU_ABI : Build.SUPPORTED_ABIS[0];
        boolean cpuSupported = CPUFeatures.hasNeon();
        controller.jniProxy.yymedia_set_cpu_info(cpuAbi, cpuSupported);

        // Set after all setup, and regardless of the result, so a failed native creation still
        // counts as created for checkServiceBound.
        sdkCreated = true;

        YyLog.info(LOG_TAG, "[YYMedia] Sdk Created.");
        return result;
    }

    /**
     * Teardown order: stop the media thread and drop its listeners, tear down the audio device
     * manager, reset the config, release the native instance and its proxy, release the store,
     * then turn off file logging. Calling it when nothing was created only logs.
     */
    private void releaseSdk() {

        if (!sdkCreated) {
            YyLog.info(LOG_TAG, "has no sdk to release...");
            return;
        }

        MediaThread thread = this.mediaThread;
        // quit followed by join blocks until the handler thread has exited. The listeners are
        // cleared only after that, so no callback runs against them midway. An
        // InterruptedException is printed and the teardown continues.
        if (!thread.stopped) {
            thread.stopped = true;
            thread.handlerThread.quit();
            try {
                thread.handlerThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            thread.mediaReadyListener = null;
            thread.speakerChangeListener = null;
            thread.localSpeakChangeListener = null;
            thread.localSpeakVolListener = null;
            thread.ringtoneFinishListener = null;
            thread.karaokePlayerListener = null;
            thread.periodNotifyListener = null;
            thread.channelListener = null;
            thread.statReadyListener = null;
        }
        mediaThread = null;

        AudioDeviceManager adm = this.audioDeviceManager;
        // If the manager was never initialized, its teardown is skipped and only an error is
        // logged; the reference is still dropped below.
        if (!adm.initialized) {
            YyLog.error(AudioDeviceManager.TAG, "[AudioDeviceManager] onDestroy has no initiated...");
        } else {
            AudioDeviceManager.SpeakerTypeThread managementThread = adm.speakerTypeThread;
            // Stops the speaker-type thread by setting the flag, interrupting and waiting at most
            // one second. A failed join does not stop the rest of the teardown.
            if (!managementThread.stopRequested) {
                managementThread.stopRequested = true;
                managementThread.interrupt();
                try {
                    managementThread.join(1000L);
                } catch (Exception ignored) {
                    // shutting down anyway
                }
            }
            YyLog.verbose(AudioDeviceManager.TAG, "ADM destroying 160518 on " + Build.MODEL + "," + Build.VERSION.RELEASE);
            adm.playerResetPending = false;
            adm.recorderResetPending = false;
            YyLog.verbose(AudioDeviceManager.TAG, "unregisterHeadsetPlugReceiver()");
            AudioParams params = AudioParams.inst();
            if (params != null) {
                params.setHeadsetStatus(-1);
            }
            // If unregisterReceiver throws, headsetReceiverRegistered stays true, but the headset
            // state fields below are still reset to -1 and an empty name.
            if (adm.headsetReceiverRegistered) {
                try {
                    adm.appContext.unregisterReceiver(adm.headsetPlugReceiver);
                    adm.headsetReceiverRegistered = false;
                } catch (Exception ignored) {
                    // receiver may already be gone
                }
                adm.headsetState = -1;
                adm.headsetHasMic = -1;
                adm.headsetName = "";
            }
            YyLog.info(AudioDeviceManager.TAG, "Setting Mode to 0");
            // Mode 0 is AudioManager.MODE_NORMAL. This goes through the static instance rather
            // than adm.
            AudioDeviceManager.instance.setAudioMode(0);
            // The first-set-mode thread is stopped the same way: flag, interrupt, then a join of
            // at most one second.
            if (adm.firstSetModeThread != null) {
                AudioDeviceManager.FirstSetModeThread watchThread = adm.firstSetModeThread;
                if (!watchThread.finished) {
                    watchThread.finished = true;
                    watchThread.interrupt();
                    try {
                        watchThread.join(1000L);
                    } catch (Exception ignored) {
                        // shutting down anyway
                    }
                }
            }
            // The manager is left marked destroyed with its context released, so this object
            // cannot be reused after release.
            adm.initialized = false;
            adm.callRoleSet = false;
            adm.callEstablished = false;
            adm.appContext = null;
            adm.destroyed = true;
        }
        audioDeviceManager = null;

        // Only the defaults are restored here; the static instance itself stays, and createSdk
        // replaces it on the next creation.
        SdkConfig.instance.resetDefaults();

        YYMediaController controller = this.mediaSdk;
        // The native instance is released before the proxy is detached from the service and
        // interface, and the proxy is dropped afterwards.
        controller.jniProxy.yymedia_releaseSdkIns();
        controller.jniProxy.setYYMediaService(null);
        controller.jniProxy.setYYMediaInterface(null);
        controller.jniProxy = null;
        mediaSdk = null;

        LorlaTorData.release();

        // File logging is switched off even if setDebugMode or setDebugLogEnabled had turned it
        // on.
        YyLog.setFileLogEnabled(false);

        // After this, checkServiceBound fails even while the service connection is still bound.
        sdkCreated = false;

        YyLog.info(LOG_TAG, "[YYMedia] Sdk Released.");
    }

    /**
     * Called from notifyServiceConnected on the thread where Android delivers ServiceConnection
     * callbacks, after the controller has been wired to the service.
     */
    public static interface ServiceConnectListener {
        public void onServiceConnect();
    }

    /**
     * Hands the bound service to the controller, creates the network watcher with the controller's
     * audio callback, and passes the service to the JNI proxy when it exists. It depends on
     * serviceBound and yyMediaService already being set by onServiceConnected.
     */
    private void onBoundSdk() {
        if (checkServiceBound()) {
            YYMediaController controller = this.mediaSdk;
            YYMediaService service = controller.mediaService = this.yyMediaService;
            controller.audioController = new AudioNetworkWatcher(controller.mediaService);
            controller.audioController.callback = controller.audioCallback;
            if (controller.jniProxy != null) {
                controller.jniProxy.setYYMediaService(service);
            }
            YyLog.info(LOG_TAG, "[YYMedia] onBoundSdk.");
        }
    }

    /**
     * The field is always updated, but the value reaches the controller and audio manager only
     * while bound. Nothing replays it when the service connects later, so it has to be called
     * after connection.
     */
    public final void setIsCaller(boolean value) {
        YyLog.info(LOG_TAG, "[YYMediaAPI]:setIsCaller = " + value);
        isCaller = value;
        if (checkServiceBound()) {
            // used in YYMediaController and AudioDeviceManager
            mediaSdk.setIsCaller(value);
            audioDeviceManager.setCallerRole(value);
        }
    }

    private boolean isGroupCall() {
        return isGroupCall;
    }

    /**
     * Like setIsCaller, the value reaches the controller and the audio manager, and the app type
     * is recomputed, only while bound.
     */
    public final void setIsGroupCall(boolean isCall) {
        YyLog.info(LOG_TAG, "[YYMediaAPI]:setIsGroupCall = " + isCall);
        isGroupCall = isCall;
        if (checkServiceBound()) {
            mediaSdk.setIsGroupCall(isCall);
            audioDeviceManager.setGroupCall(isCall);
            updateAudioMode();
        }
    }

    /**
     * Returns -1 without doing anything unless exactly one instance exists. Otherwise it returns 1
     * when native creation succeeded and 0 when it did not, and it starts binding in both cases.
     * The listener is stored before binding so the connection callback can find it.
     */
    public final int createAndBind(ServiceConnectListener listener) {
        int result = 0;

        if (instanceCount != 1) {
            YyLog.error(LOG_TAG, "MediaSDK createSdk exception, yymedia count:" + instanceCount);
            return -1;
        }

        serviceListener = listener;

        if (createSdk()) {
            result = 1;
        }

        bindYyMediaService();
        return result;
    }

    /**
     * With no listener, for example after release set it to null, onBoundSdk is skipped as well,
     * so the controller is not wired to the service.
     */
    private void notifyServiceConnected() {
        if (serviceListener == null) {
            YyLog.info(LOG_TAG, "MediaSDK service connected but no listener to handle it");
            return;
        }

        onBoundSdk();

        serviceListener.onServiceConnect();

        YyLog.info(LOG_TAG, "MediaSDK service connected");

    }

    /**
     * Checks the same three conditions as checkServiceBound but neither logs nor throws.
     */
    public final boolean isSdkReady() {
        return serviceBound && yyMediaService != null && sdkCreated;
    }

    /**
     * All three must hold: the connection callback has fired, a service object is present, and
     * createSdk has run. In strict mode a failure throws instead of returning false.
     */
    public boolean checkServiceBound() {
        if (!serviceBound || yyMediaService == null || !sdkCreated) {
            YyLog.error(LOG_TAG, "[yymedia-svc]service haven't been bound!");
            if (strictMode) {
                throw new IllegalStateException("YYMediaService haven't been bound!");
            }
            return false;
        }
        return true;
    }

    /**
     * Each call replaces the controller's LoginInfo with a new object. The token array is stored
     * by reference, and the network type is narrowed to a byte.
     */
    public final void setLoginInfo(int uid, int appId, int clientType, byte[] token,
                                   int tokenLength, int tokenVersion) {
        YyLog.info(LOG_TAG, "[YYMediaAPI]prepare:" + uid + "," + appId);
        if (checkServiceBound()) {
            YYMediaController controller = this.mediaSdk;
            byte netType = (byte) DeviceUtils.getNetworkType(context);
            controller.loginInfo = new LoginInfo();
            controller.loginInfo.proxyUid = uid;
            controller.loginInfo.appId = appId;
            controller.loginInfo.clientType = clientType;
            controller.loginInfo.key = token;
            controller.loginInfo.keyLen = tokenLength;
            controller.loginInfo.tokenVersion = tokenVersion;
            controller.loginInfo.netType = netType;
            YyLog.info("yy-audio", "[yyservice]set login info");
        }
    }

    /**
     * mediaReady is cleared before the native connect, so readiness is reported again for this
     * connection.
     */
    public final void connect() {
        YyLog.info(LOG_TAG, "[YYMediaAPI]connect");
        if (checkServiceBound()) {
            YYMediaController controller = this.mediaSdk;
            controller.mediaReady = false;
            controller.jniProxy.yymedia_connect();
        }
    }

    /**
     * msList.size() is logged before the bound check, so a null list throws NullPointerException
     * even while unbound.
     */
    public final void setNetworkList(int op, List<MediaServerInfo> msList) {
        YyLog.info(LOG_TAG, "[YYMediaAPI]networkOP:" + op + ",msList:" + msList.size());
        if (checkServiceBound()) {
            mediaSdk.onNetworkOp(op, msList);
        }
    }

    public final void disconnect() {
        YyLog.info(LOG_TAG, "[YYMediaAPI]disconnect");
        if (checkServiceBound()) {
            mediaSdk.disconnect();
        }
    }

    /**
     * Flattens the server list into parallel arrays that share one index. For example, two servers
     * give ips[0..1], with tcpPorts[i] and udpPorts[i] taken from the same entry.
     */
    private void joinChannel(final int appId, final int chId,
                             final int sessId, final List<MediaServerInfo> msList) {
        YyLog.info(LOG_TAG, "[YYMediaAPI] joinChannel");
        if (checkServiceBound()) {
            YYMediaController controller = this.mediaSdk;
            int[] ips = new int[msList.size()];
            short[][] tcpPorts = new short[msList.size()][];
            short[][] udpPorts = new short[msList.size()][];
            int index = 0;
            for (MediaServerInfo info : msList) {
                ips[index] = info.ip;
                tcpPorts[index] = YYMediaController.toShortArray(info.tcpPorts);
                udpPorts[index] = YYMediaController.toShortArray(info.udpPorts);
                index++;
            }
            controller.jniProxy.yymedia_join_channel(appId, chId, sessId, ips, tcpPorts, udpPorts);
        }
    }

    private void leaveChannel() {

        YyLog.info(LOG_TAG, "[YYMediaAPI] leaveChannel");

        if (checkServiceBound()) {
            mediaSdk.jniProxy.yymedia_leave_channel();
        }
    }

    /**
     * The local network type is re-read from the device, and both types plus the local IP are
     * pushed before media starts. The audio device manager starts its management only after the
     * controller has started media.
     */
    public final void startMedia() {
        YyLog.info(LOG_TAG, "[YYMediaAPI]startMedia");
        if (checkServiceBound()) {
            SdkEnvironment.localNetType = DeviceUtils.getNetworkType(context);
            mediaSdk.updatePeersNetworkType(SdkEnvironment.localNetType, SdkEnvironment.remoteNetType);
            mediaSdk.updateLocalIp(LocalIpAddress.getLocalIp());
            mediaSdk.startMedia();
            audioDeviceManager.startManagement();
        }
    }

    /**
     * Karaoke is stopped before media. The cached IP and the environment are reset, so the next
     * startMedia detects them again.
     */
    public final void stopMedia() {
        YyLog.info(LOG_TAG, "[YYMediaAPI]stopMedia");
        if (checkServiceBound()) {
            audioDeviceManager.karaokePlaying = false;
            mediaSdk.jniProxy.yymedia_stop_karaoke();
            mediaSdk.stopMedia();
            LocalIpAddress.resetCachedIp();
            SdkEnvironment.reset();
        }
    }

    /**
     * Any running foreground state is stopped first, so a null notification just leaves the
     * service in the background. foregroundRunning is set only after startForeground returns.
     */
    public final void startForegroundService(int notifyId, Notification notification) {
        YyLog.info(LOG_TAG, "[YYMediaAPI]startServiceForeground");
        if (checkServiceBound()) {
            YYMediaService service = this.yyMediaService;
            service.stopForegroundIfRunning();
            if (notification != null) {
                service.startForeground(notifyId, notification);
                service.foregroundRunning.set(true);
            }
        }
    }

    public final void stopForegroundService() {
        YyLog.info(LOG_TAG, "[YYMediaAPI]stopServiceForeground");
        if (checkServiceBound()) {
            yyMediaService.stopForegroundIfRunning();
        }
    }

    /**
     * This getter and those that follow return 0 while unbound, which callers cannot tell apart
     * from a real zero reading.
     */
    public final int getVoiceBrokenTime() {
        int ret = 0;
        if (checkServiceBound()) {
            ret = mediaSdk.jniProxy.yymedia_get_voice_broken_time();
        }
        return ret;
    }

    public final int getVoiceBrokenCount() {
        int ret = 0;
        if (checkServiceBound()) {
            ret = mediaSdk.jniProxy.yymedia_get_voice_broken_count();
        }
        return ret;
    }

    public final void startRecord() {
        YyLog.info(LOG_TAG, "[YYMediaAPI]startRecord");
        if (checkServiceBound()) {
            mediaSdk.jniProxy.yymedia_start_capture();
        }
    }

    public final void stopRecord() {
        YyLog.info(LOG_TAG, "[YYMediaAPI]stopRecord");
        if (checkServiceBound()) {
            mediaSdk.jniProxy.yymedia_stop_capture();
        }
    }

    public final void startKaraoke(String karaokeSongFile, boolean backgroud) {
        YyLog.info(LOG_TAG, "[YYMediaAPI]startKaraoke");
        if (checkServiceBound()) {
            mediaSdk.startKaraoke(karaokeSongFile, backgroud);
        }
    }

    public final void stopKaraoke() {
        YyLog.info(LOG_TAG, "[YYMediaAPI]stopKaraoke");
        if (checkServiceBound()) {
            mediaSdk.jniProxy.yymedia_stop_karaoke();
        }
    }

    public final void pauseKaraoke() {
        YyLog.info(LOG_TAG, "[YYMediaAPI]pauseKaraoke");
        if (checkServiceBound()) {
            mediaSdk.jniProxy.yymedia_pause_karaoke();
        }
    }

    public final void resumeKaraoke() {
        YyLog.info(LOG_TAG, "[YYMediaAPI]resumeKaraoke");
        if (checkServiceBound()) {
            mediaSdk.jniProxy.yymedia_resume_karaoke();
        }
    }

    public final int getKaraokeFileDuration() {
        YyLog.info(LOG_TAG, "[YYMediaAPI]getKaraokeFileDuration");
        int ret = 0;
        if (checkServiceBound()) {
            ret = mediaSdk.jniProxy.yymedia_get_karaoke_file_duration();
        }
        return ret;
    }

    public final int getKaraokePlayPosition() {
        YyLog.info(LOG_TAG, "[YYMediaAPI]getKaraokeCurrentPlayPosition");
        int ret = 0;
        if (checkServiceBound()) {
            ret = mediaSdk.jniProxy.yymedia_get_karaoke_current_play_position();
        }
        return ret;
    }

    /**
     * Returns the controller's result, or 0 while unbound.
     */
    public final int setKaraokePlayPosition(int ms) {
        YyLog.info(LOG_TAG, "[YYMediaAPI]setKaraokeCurrentPlayPosition: " + ms);
        int ret = 0;
        if (checkServiceBound()) {
            ret = mediaSdk.setKaraokePlayPosition(ms);
        }
        return ret;
    }

    public final void setKaraokeVolume(int volume) {
        YyLog.info(LOG_TAG, "[YYMediaAPI]setKaraokeVolume");
        if (checkServiceBound()) {
            mediaSdk.setKaraokeVolume(volume);
        }
    }

    public final int getKaraokeVolume() {
        YyLog.info(LOG_TAG, "[YYMediaAPI]getKaraokeVolume");
        int ret = 0;
        if (checkServiceBound()) {
            ret = mediaSdk.jniProxy.yymedia_get_karaoke_volume();
        }
        return ret;
    }

    public final void setMicVolume(int volume) {
        YyLog.info(LOG_TAG, "[YYMediaAPI]setMicVolume");
        if (checkServiceBound()) {
            mediaSdk.setMicVolume(volume);
        }
    }

    public final int getMicVolume() {
        YyLog.info(LOG_TAG, "[YYMediaAPI]getMicVolume");
        int ret = 0;
        if (checkServiceBound()) {
            ret = mediaSdk.jniProxy.yymedia_get_mic_volume();
        }
        return ret;
    }

    public final int getMicMinVolume() {
        YyLog.info(LOG_TAG, "[YYMediaAPI]getMicMinVolume");
        int ret = 0;
        if (checkServiceBound()) {
            ret = mediaSdk.jniProxy.yymedia_get_mic_min_volume();
        }
        return ret;
    }

    private int getMicMaxVolume() {
        YyLog.info(LOG_TAG, "[YYMediaAPI]getMicMaxVolume");
        int ret = 0;
        if (checkServiceBound()) {
            ret = mediaSdk.jniProxy.yymedia_get_mic_max_volume();
        }
        return ret;
    }

    public final int getKaraokeMinVolume() {
        YyLog.info(LOG_TAG, "[YYMediaAPI]getKaraokeMinVolume");
        int ret = 0;
        if (checkServiceBound()) {
            ret = mediaSdk.jniProxy.yymedia_get_karaoke_min_volume();
        }
        return ret;
    }

    public final int getKaraokeMaxVolume() {
        YyLog.info(LOG_TAG, "[YYMediaAPI]getKaraokeMaxVolume");
        int ret = 0;
        if (checkServiceBound()) {
            ret = mediaSdk.jniProxy.yymedia_get_karaoke_max_volume();
        }
        return ret;
    }

    /**
     * Stored on the media thread, which releaseSdk clears, so it has to be set again after a new
     * createAndBind.
     */
    public final void setKaraokePlayerStatusListener(KaraokePlayerListener listener) {
        YyLog.info(LOG_TAG, "[YYMediaAPI]setKaraokePlayerStatusListener");
        if (checkServiceBound()) {
            mediaThread.karaokePlayerListener = listener;
        }
    }

    /**
     * The manager's flag changes only when the manager has started and the value differs, and only
     * then is the speaker type recomputed. updateAudioMode still runs every time. For example,
     * before the manager has started the flag stays as it was and the app type follows the old
     * value.
     */
    public final void setKaraokeRoom(boolean isKaraokeRoom) {
        YyLog.debug(LOG_TAG, "setKaraokeRoom karaokeRoom=" + isKaraokeRoom);
        if (checkServiceBound()) {
            AudioDeviceManager adm = this.audioDeviceManager;
            YyLog.info(AudioDeviceManager.TAG, "setIsKaraokeRoom " + isKaraokeRoom);
            if (adm.started && adm.karaokeRoom != isKaraokeRoom) {
                adm.karaokeRoom = isKaraokeRoom;
                adm.changeSpeakerType();
            }
            updateAudioMode();
        }
    }

    /**
     * Reads the audio device manager's flag, so it also reflects setMusicRoom.
     */
    private boolean isKaraokeRoom() {
        boolean ret = false;
        if (checkServiceBound()) {
            ret = audioDeviceManager.karaokeRoom;
        }
        return ret;
    }

    public final void addKaraokeSoundEffect(String filePath) {
        YyLog.info(LOG_TAG, "[YYMediaAPI]addKaraokeSoundEffect: " + filePath);
        if (checkServiceBound()) {
            mediaSdk.addKaraokeSoundEffect(filePath);
        }
    }

    private void playSoundEffect(String filePath) {
        YyLog.info(LOG_TAG, "[YYMediaAPI]playSoundEffectEffect: " + filePath);
        if (checkServiceBound()) {
            mediaSdk.jniProxy.yymedia_play_sound_effect_file(filePath);
        }
    }

    public final void stopStatistics() {
        YyLog.info(LOG_TAG, "[YYMediaAPI]stopStatistics");
        if (checkServiceBound()) {
            mediaSdk.jniProxy.yymedia_stop_statistics();
        }
    }

    public final void muteMe(boolean mute) {
        YyLog.info(LOG_TAG, "[YYMediaAPI]mute me:" + mute);
        if (checkServiceBound()) {
            mediaSdk.muteMe(mute);
            audioDeviceManager.setMuteMe(mute);
        }
    }

    /**
     * Unlike setKaraokeRoom, this sets the manager's karaoke flag unconditionally. It then reports
     * the headset as 2 for a wired headset with a mic, 1 for one without a mic and 0 for none,
     * before updateAudioMode picks GroupMusic for a music room.
     */
    public final void setMusicRoom(boolean isMusic) {
        YyLog.info(LOG_TAG, "[YYMediaAPI] isMusic:" + isMusic);
        if (checkServiceBound()) {
            mediaSdk.jniProxy.yymedia_set_is_music_room(isMusic);
            AudioDeviceManager adm = audioDeviceManager;
            adm.karaokeRoom = isMusic;
            AudioParams ap = AudioParams.inst();
            if (adm.isWiredHeadsetConnected()) {
                if (adm.isHeadsetMicConnected()) {
                    ap.setHeadsetStatus(2);
                } else {
                    ap.setHeadsetStatus(1);
                }
            } else {
                ap.setHeadsetStatus(0);
            }
            updateAudioMode();
        }
    }

    private boolean isMusicRoom() {
        boolean ret = false;
        if (checkServiceBound()) {
            ret = mediaSdk.jniProxy.yymedia_get_is_music_room();
        }
        return ret;
    }

    /**
     * The callee-answered signal is sent only when all of these hold: the call is accepted, this
     * side is the caller, compression is disabled and VoIP mode is off. For example, a caller
     * accepting with VoIP enabled sends only the acceptance.
     */
    public final void setCallAccepted(boolean accept) {
        YyLog.info(LOG_TAG, "[YYMediaAPI]set call accepted:" + accept);
        if (checkServiceBound()) {
            mediaSdk.jniProxy.yymedia_set_call_accepted(accept);
            boolean compressionEnabled = SdkConfig.getInstance().compressionEnabled;
            if (accept && isCaller && !compressionEnabled && !voipCall) {
                YyLog.info(LOG_TAG, "[YYMediaApi] sendCalleeAnswered");
                mediaSdk.jniProxy.yymedia_send_callee_answered();
            }
        }
    }

    public final void setSendMode(int mode) {
        if (checkServiceBound()) {
            mediaSdk.setUidHq(mode);
        }
    }

    public final int getCaptureTimestamp() {
        int ret = 0;
        if (checkServiceBound()) {
            ret = mediaSdk.jniProxy.yymedia_get_capture_timestamp_hq();
        }
        return ret;
    }

    public final int getPlayTimestamp() {
        int ret = 0;
        if (checkServiceBound()) {
            ret = mediaSdk.jniProxy.yymedia_get_cur_play_timestamp_hq();
        }
        return ret;
    }

    public final void setRecordingEnabled(boolean enabled) {
        if (checkServiceBound()) {
            AudioDeviceManager audioDeviceManager = this.audioDeviceManager;
            if (audioDeviceManager != null) {
                audioDeviceManager.setMuteMe(enabled);
            }
        }
    }

    /**
     * Not gated by checkServiceBound; it checks only the proxy, so it reads mediaSdk directly.
     */
    private void setOperator(String value, int type) {
        YyLog.debug(LOG_TAG, "[YYMediaAPI]setOperator");
        YYMediaController controller = this.mediaSdk;
        if (controller.jniProxy != null) {
            controller.jniProxy.yymedia_set_operator(value, type);
        }
    }

    private void setCountry(String value) {
        YyLog.debug(LOG_TAG, "[YYMediaAPI]setCountry");
        YYMediaController controller = this.mediaSdk;
        if (controller.jniProxy != null) {
            controller.jniProxy.yymedia_set_country(value);
        }
    }

    /**
     * Passes the fixed arguments 0 and 1 with two empty arrays; resumeMediaFromServer uses the
     * same arguments.
     */
    public final void pauseMediaFromServer() {
        YyLog.info(LOG_TAG, "[YYMediaAPI]pause media from  server.");
        if (checkServiceBound()) {
            mediaSdk.jniProxy.yymedia_pause_media_from_server(0, 1, new int[0], new int[0]);
        }
    }

    public final void resumeMediaFromServer() {
        YyLog.info(LOG_TAG, "[YYMediaAPI]resume media from server.");
        if (checkServiceBound()) {
            mediaSdk.jniProxy.yymedia_resume_media_from_server(0, 1, new int[0], new int[0]);
        }
    }

    public final void mutePlayer(boolean isMuted) {
        YyLog.info(LOG_TAG, "[YYMediaAPI]mute player:" + isMuted);
        if (checkServiceBound()) {
            mediaSdk.jniProxy.yymedia_mute_player(isMuted);
        }
    }

    public final void pauseMedia() {
        YyLog.info(LOG_TAG, "[YYMediaAPI]pauseMedia, stop sending voice to me.");
        if (checkServiceBound()) {
            mediaSdk.jniProxy.yymedia_pause_media();
        }
    }

    public final void resumeMedia() {
        YyLog.info(LOG_TAG, "[YYMediaAPI]resumeMedia, start sending voice to me.");
        if (checkServiceBound()) {
            mediaSdk.jniProxy.yymedia_resume_media();
        }
    }

    /**
     * Only the flag is applied; value appears only in the log.
     */
    public final void enableAgc(boolean enable, int value) {
        YyLog.info(LOG_TAG, "[YYMediaAPI]enableAGC:" + enable + ",val=" + value);
        if (checkServiceBound()) {
            AudioProcessConfig.enableAGC(enable);
        }
    }

    private void enableReverb(boolean enable) {
        YyLog.info(LOG_TAG, "[YYMediaAPI]enableReverb:" + enable);
        if (checkServiceBound()) {
            mediaSdk.jniProxy.yymedia_enable_reverb(enable);
        }
    }

    private void setReverbPreset(int preset) {
        YyLog.info(LOG_TAG, "[YYMediaAPI]setReverbPreset:" + preset);
        if (checkServiceBound()) {
            mediaSdk.jniProxy.yymedia_set_reverb_preset(preset);
        }
    }

    private void setVolumeLevel(int level) {
        YyLog.info(LOG_TAG, "[YYMediaAPI]setVolLevel:" + level);
        if (checkServiceBound()) {
            mediaSdk.jniProxy.yymedia_set_volume_level(level);
        }
    }

    /**
     * The controller schedules its volume adjustment before the audio manager applies the new
     * level.
     */
    public final void setStreamVolume(int volume) {
        if (checkServiceBound()) {
            mediaSdk.scheduleVolumeAdjust();
            audioDeviceManager.setVolumeLevel(volume);
        }
    }

    /**
     * Not gated by checkServiceBound; it needs only a non-null audio device manager.
     */
    private void setPlayStreamVolume(int volume) {
        YyLog.info(LOG_TAG, "[YYMediaAPI]setPlayStreamVolume:" + volume);
        final AudioDeviceManager adm = audioDeviceManager;
        if (adm != null) {
            adm.setVolumeLevel(volume);
        }
    }

    /**
     * Returns AudioParams.adjustVolume computed from the stream's volume after the change, or 0
     * when unbound or when the controller has no service. It uses the platform's ADJUST_LOWER
     * (-1), ADJUST_SAME (0) and ADJUST_RAISE (1) directions, always with flag 1 (FLAG_SHOW_UI).
     */
    public final int adjustVolume(boolean up, boolean isExtra) {
        int ret = 0;
        if (checkServiceBound()) {
            AudioDeviceManager adm = this.audioDeviceManager;
            // break adjust skips the general adjustment but still reaches the return-value
            // computation after the block.
            adjust:
            {
                // at the lowest step, the first key press toggles between silent and volume 1
                if (adm.started && adm.volumeStream == 0 && (adm.playDevice == 0 || adm.playDevice == 1)) {
                    // In this step case, pressing up at volume 1 or below while muted sets the
                    // volume to 1 and unmutes. Pressing down at 1 or below while not muted sets it
                    // to 0 and mutes. Other presses fall through to the general path.
                    if (up) {
                        if (adm.audioManager.getStreamVolume(adm.volumeStream) <= 1 && AudioDeviceManager.volumeMuted) {
                            adm.audioManager.setStreamVolume(adm.volumeStream, 1, 1);
                            AudioDeviceManager.volumeMuted = false;
                            adm.setStreamVolumeSetting(1);
                            break adjust;
                        }
                    } else if (adm.audioManager.getStreamVolume(adm.volumeStream) <= 1 && !AudioDeviceManager.volumeMuted) {
                        adm.audioManager.setStreamVolume(adm.volumeStream, 0, 1);
                        AudioDeviceManager.volumeMuted = true;
                        adm.setStreamVolumeSetting(0);
                        break adjust;
                    }
                }
                // Any press upward clears the mute flag before the general adjustment.
                if (up) {
                    AudioDeviceManager.volumeMuted = false;
                }
                int direction = -1;
                // In extra mode the system stream moves only while the extra volume is 0. With
                // extra volume 1, pressing down sends ADJUST_SAME, which only shows the volume UI.
                // For example, pressing up at the stream maximum with extra volume 0 leaves the
                // stream unchanged.
                if (isExtra) {
                    int extraVol = AudioParams.inst().getExtraVol();
                    int streamVolume = adm.audioManager.getStreamVolume(adm.volumeStream);
                    int streamMaxVolume = adm.audioManager.getStreamMaxVolume(adm.volumeStream);
                    if (extraVol == 1 && !up) {
                        direction = 0;
                        adm.audioManager.adjustStreamVolume(adm.volumeStream, direction, 1);
                    } else if ((streamVolume != streamMaxVolume || !up) && extraVol == 0) {
                        if (up) {
                            direction = 1;
                        }
                        adm.audioManager.adjustStreamVolume(adm.volumeStream, direction, 1);
                    }
                } else {
                    adm.audioManager.adjustStreamVolume(adm.volumeStream, up ? 1 : direction, 1);
                }
                // The stored setting is read back from the stream, so it matches what the platform
                // applied.
                adm.setStreamVolumeSetting(adm.audioManager.getStreamVolume(adm.volumeStream));
            }
            YYMediaController controller = this.mediaSdk;
            if (controller.mediaService != null) {
                AudioDeviceManager current = AudioDeviceManager.getInstance();
                AudioManager audioManager = (AudioManager) controller.mediaService.getSystemService(Context.AUDIO_SERVICE);
                int streamVolume = audioManager.getStreamVolume(current.volumeStream);
                int streamMaxVolume = audioManager.getStreamMaxVolume(current.volumeStream);
                AudioParams params = AudioParams.inst();
                if (params != null) {
                    ret = params.adjustVolume(streamVolume, streamMaxVolume, up, isExtra);
                }
            }
        }
        return ret;
    }

    /**
     * Integer division truncates. For example, extra volume 3 of 10 gives 300 / 10 = 30.
     */
    private int getExtraVolumePercent() {
        int ret = 0;
        if (checkServiceBound()) {
            AudioParams ap = AudioParams.inst();
            ret = ap.getExtraVol() * 100 / ap.getExtraVolMax();
        }
        return ret;
    }

    /**
     * Integer percentage of the current stream's maximum. For example, 7 of 15 gives 700 / 15 =
     * 46.
     */
    private int getSystemVolumePercent() {
        int ret = 0;
        if (checkServiceBound()) {
            YYMediaController controller = this.mediaSdk;
            if (controller.mediaService != null) {
                AudioDeviceManager current = AudioDeviceManager.getInstance();
                AudioManager audioManager = (AudioManager) controller.mediaService.getSystemService(Context.AUDIO_SERVICE);
                ret = audioManager.getStreamVolume(current.volumeStream) * 100
                        / audioManager.getStreamMaxVolume(current.volumeStream);
            }
        }
        return ret;
    }

    public final int getStatisticsByType(int type) {
        int ret = 0;
        if (checkServiceBound()) {
            ret = mediaSdk.jniProxy.yymedia_get_statistics_data_by_type(type);
        }
        return ret;
    }

    public final void setAudioRouteFlag(boolean turnOn) {
        if (checkServiceBound()) {
            audioDeviceManager.enableBluetoothManagement(turnOn);
        }
    }

    public final boolean isSupportedOnDevice() {
        checkServiceBound();
        return false;
    }

    public final void ensureBound(boolean bindable) {
        checkServiceBound();
    }

    public final void setSpeakerOn(boolean on) {
        if (checkServiceBound()) {
            audioDeviceManager.setDefaultToBluetooth(true);
        }
    }

    /**
     * True only while bound and while the manager reports a Bluetooth SCO connection.
     */
    private boolean isAudioReady() {
        boolean ret = false;
        if (checkServiceBound()) {
            ret = audioDeviceManager.isBluetoothScoConnected();
        }
        return ret;
    }


    /**
     * The controller switches to the speaker first, and then the manager recomputes the speaker
     * type.
     */
    public final void resetAudioCapture() {
        if (checkServiceBound()) {
            mediaSdk.switchToSpeaker();
            audioDeviceManager.changeSpeakerType();
        }
    }

    /**
     * setMediaMode receives size together with the fixed 8000 shown in the log.
     */
    public final void setBufferSize(int size, int originalRecvBuffersize) {
        YyLog.info(LOG_TAG, "[YYMediaAPI]setBufferSize:" + size + "/8000");
        if (checkServiceBound()) {
            mediaSdk.setMediaMode(size, 8000);
        }
    }

    public final void setStereoPlayer(boolean enabled) {
        enabled = true;
        YyLog.info(LOG_TAG, "[YYMediaAPI]setStereoPlayer for device not support mono mix:" + enabled);
        if (checkServiceBound()) {
            mediaSdk.setUseStereoPlayer(enabled);
        }
    }

    public final void setJbMaxDelay(int maxDelay) {
        final int JB_MAX_DELAY = 5000;
        YyLog.info(LOG_TAG, "[YYMediaAPI]setJBMaxDelay=" + JB_MAX_DELAY);
        if (checkServiceBound()) {
            SdkConfig.getInstance().timeoutMs = JB_MAX_DELAY;
        }
    }

    public final void setJbMinDelay(int minDelay) {
        YyLog.info(LOG_TAG, "[YYMediaAPI]setJBMinDelay=" + minDelay);
        if (checkServiceBound()) {
            SdkConfig.getInstance().port = minDelay;
        }
    }

    public final void setPlayerMaxCount(int maxCount) {
        final int PLAYER_MAX_COUNT = 10;
        YyLog.info(LOG_TAG, "[YYMediaAPI]setPlayerMaxCount=" + PLAYER_MAX_COUNT);
        if (checkServiceBound()) {
            mediaSdk.setMaxPlayerCount(PLAYER_MAX_COUNT);
        }
    }

    /**
     * The listener is cleared first, so a late connection callback skips onBoundSdk. Every call
     * decrements the static count, even when releaseSdk and unbinding have nothing left to do.
     */
    public final void release() {
        YyLog.debug(LOG_TAG, "[YYMediaAPI]release yymedia service.");
        serviceListener = null;
        releaseSdk();
        unbindYyMediaService();
        instanceCount--;
    }

    public final int getIntValue(int type) {
        int ret = 0;
        if (checkServiceBound()) {
            ret = mediaSdk.jniProxy.yymedia_get_int(type);
        }
        return ret;
    }

    private void setIntValue(int type, int param) {
        if (checkServiceBound()) {
            mediaSdk.jniProxy.yymedia_set_int(type, param);
        }
    }

    /**
     * Unlike the other getters, this returns -1 while unbound.
     */
    private int getIntValue1Arg(int type, int len) {
        int ret = -1;
        if (checkServiceBound()) {
            ret = mediaSdk.jniProxy.yymedia_get_int_1arg(type, len);
        }
        return ret;
    }

    private void setIntValue1Arg(int type, int param1, int param2) {
        if (checkServiceBound()) {
            mediaSdk.jniProxy.yymedia_set_int_1arg(type, param1, param2);
        }
    }

    private long getLongValue(int type) {
        long ret = 0;
        if (checkServiceBound()) {
            ret = mediaSdk.jniProxy.yymedia_get_long(type);
        }
        return ret;
    }

    private void setLongValue(int type, long param) {
        if (checkServiceBound()) {
            mediaSdk.jniProxy.yymedia_set_long(type, param);
        }
    }

    public final int getRtt() {
        int ret = 0;
        if (checkServiceBound()) {
            ret = mediaSdk.jniProxy.yymedia_get_rtt();
        }
        return ret;
    }

    public final int getRttMs() {
        int ret = 0;
        if (checkServiceBound()) {
            ret = mediaSdk.jniProxy.yymedia_get_rttMs();
        }
        return ret;
    }

    public final int getRttRs() {
        int ret = 0;
        if (checkServiceBound()) {
            ret = mediaSdk.jniProxy.yymedia_get_rttRs();
        }
        return ret;
    }

    /**
     * Fills the caller's array in place and leaves it untouched while unbound; getAudioSendStat
     * behaves the same way.
     */
    public final void getAudioPlayStat(int[] stat) {
        if (checkServiceBound()) {
            mediaSdk.jniProxy.yymedia_get_audio_play_stat(stat);
        }
    }

    public final void getAudioSendStat(int[] sentStat) {
        if (checkServiceBound()) {
            mediaSdk.jniProxy.yymedia_get_audio_send_stat(sentStat);
        }
    }

    private String getExtraInfo() {
        return extraInfo;
    }

    public final int getPlayLossRate() {
        YyLog.info(LOG_TAG, "[YYMediaAPI]getMissingRate");
        int ret = 0;
        if (checkServiceBound()) {
            ret = mediaSdk.jniProxy.yymedia_get_play_loss_rate();
        }
        return ret;
    }

    public final int getBytesRead() {
        int ret = 0;
        if (checkServiceBound()) {
            ret = mediaSdk.jniProxy.yymedia_get_bytes_read();
        }
        return ret;
    }

    public final int getBytesWrite() {
        int ret = 0;
        if (checkServiceBound()) {
            ret = mediaSdk.jniProxy.yymedia_get_bytes_write();
        }
        return ret;
    }

    public final int getBytesReadPerSecond() {
        int ret = 0;
        if (checkServiceBound()) {
            ret = mediaSdk.jniProxy.yymedia_get_bytes_read_per_second();
        }
        return ret;
    }

    public final int getBytesWritePerSecond() {
        int ret = 0;
        if (checkServiceBound()) {
            ret = mediaSdk.jniProxy.yymedia_get_bytes_write_per_second();
        }
        return ret;
    }

    private long getTotalBytesRead() {
        long ret = 0;
        if (checkServiceBound()) {
            ret = mediaSdk.jniProxy.yymedia_get_total_bytes_read();
        }
        return ret;
    }

    private long getTotalBytesWrite() {
        long ret = 0;
        if (checkServiceBound()) {
            ret = mediaSdk.jniProxy.yymedia_get_total_bytes_write();
        }
        return ret;
    }


    public final void setNetworkType(int type) {
        if (checkServiceBound()) {
            mediaSdk.setNewEncoderType(type);
        }
    }

    private void setAudioEffect(int param) {
        if (checkServiceBound()) {
            mediaSdk.jniProxy.yymedia_set_audio_effect(param);
        }
    }

    // Only logs; the effect is not applied.
    public static void setSoundTouchEffect(boolean enabled, float value) {
        YyLog.info(LOG_TAG, "[YYMediaAPI]setSoundTouchEffect:" + false + ",val=0.0");
    }

    /**
     * Values outside 0 to 2 return false without the bound check. Inside the range it returns true
     * only when the native call was made.
     */
    private boolean setConnectionNumber(int number) {
        YyLog.info(LOG_TAG, "[YYMediaAPI]setConnectionNumber:" + number);
        boolean ret = false;
        if (number > 2 || number < 0) {
            ret = false;
        } else if (checkServiceBound()) {
            mediaSdk.jniProxy.yymedia_set_conn_number(number);
            ret = true;
        }
        return ret;
    }

    public final void enableSendDoubleVoice(boolean enabled) {
        enabled = false;
        YyLog.info(LOG_TAG, "[YYMediaAPI]enableSendDoubleVoice:" + enabled);
        if (checkServiceBound()) {
            mediaSdk.enableSendDoubleVoice(enabled);
        }
    }

    public final void setVadConfig(int a, int b) {
        YyLog.info(LOG_TAG, "[YYMediaAPI]setVadConfig:" + a + "," + b);
        if (checkServiceBound()) {
            mediaSdk.setVadConfig(a, b);
        }
    }

    private void setSeatUids(int[] uids) {
        YyLog.info(LOG_TAG, "[YYMediaAPI]setOnSeatList");
        if (checkServiceBound()) {
            mediaSdk.jniProxy.yymedia_set_seat_uids(uids);
        }
    }

    /**
     * Not gated by checkServiceBound, so it needs mediaSdk to exist, which holds only between
     * createSdk and releaseSdk.
     */
    public final void setUidLists(int[] onseatUids, int[] unseatUids) {
        mediaSdk.setConfigs(onseatUids, unseatUids);
    }

    public final void enablePeerAliveCheck(boolean enabled) {
        YyLog.info(LOG_TAG, "[YYMediaAPI]enable PeerAliveCheck:" + enabled);
        if (checkServiceBound()) {
            mediaSdk.enablePeerAliveCheck(enabled);
        }
    }

    public final void enableCompactVoiceHeader(boolean enabled) {
        enabled = true;
        YyLog.info(LOG_TAG, "[YYMediaAPI]enable CompactVoiceHeader:" + enabled);
        if (checkServiceBound()) {
            mediaSdk.enableCompactVoiceHeader(enabled);
        }
    }

    public final void enableAudioLoop(boolean enabled) {
        YyLog.info(LOG_TAG, "[YYMediaAPI]enable AudioLoop:" + enabled);
        if (checkServiceBound()) {
            mediaSdk.enableAudioLoop(enabled);
        }
    }

    public final boolean isRsEnabled() {
        boolean ret = false;
        if (checkServiceBound()) {
            ret = mediaSdk.jniProxy.yymedia_is_rs_enable();
        }
        return ret;
    }

    /**
     * The same flag is also written to SdkConfig.debugEnabled.
     */
    public final void enableAudioRs(boolean enabled) {
        YyLog.info(LOG_TAG, "[YYMediaAPI]enable AudioYYCallAudioRS:" + enabled);
        if (checkServiceBound()) {
            SdkConfig.getInstance().debugEnabled = enabled;
            mediaSdk.enableAppRs(enabled);
        }
    }

    public final void enableFastMode(boolean enabled) {
        YyLog.info(LOG_TAG, "[YYMediaAPI]enable SupportFastMode:" + enabled);
        if (checkServiceBound()) {
            mediaSdk.jniProxy.yymedia_enable_support_fast_mode(enabled);
        }
    }

    public final boolean isFastModeEnabled() {
        boolean ret = false;
        if (checkServiceBound()) {
            ret = mediaSdk.jniProxy.yymedia_is_fast_mode_enable();
        }
        return ret;
    }

    public final void getFastStat(int[] stats) {
        if (checkServiceBound()) {
            mediaSdk.jniProxy.yymedia_get_fast_stat(stats);
        }
    }

    public final void enableNewRs(boolean enabled) {
        YyLog.info(LOG_TAG, "[YYMediaAPI]enable AudioNewRS:" + enabled);
        if (checkServiceBound()) {
            mediaSdk.jniProxy.yymedia_enable_new_rs(enabled);
        }
    }

    /**
     * The field is kept even while unbound, because setCallAccepted reads it later.
     */
    public final void enableVoipCall(boolean enabled) {
        YyLog.info(LOG_TAG, "[YYMediaAPI]enable AudioVoipCall:" + enabled);
        voipCall = enabled;
        if (checkServiceBound()) {
            mediaSdk.enableVoipCall(enabled);
        }
    }

    public final void enableMultiFrame(boolean enabled) {
        YyLog.info(LOG_TAG, "[YYMediaAPI]enable MultiFrame:" + enabled);
        if (checkServiceBound()) {
            mediaSdk.jniProxy.yymedia_enable_multiframe_switch(enabled);
        }
    }

    public final void enableCongAvoid(boolean enabled) {
        YyLog.info(LOG_TAG, "[YYMediaAPI]enable CongAvoid:" + enabled);
        if (checkServiceBound()) {
            mediaSdk.jniProxy.yymedia_enable_app_cong_avoid(enabled);
        }
    }

    public final void enableAec(boolean enabled) {
        YyLog.info(LOG_TAG, "[YYMediaAPI]enableAEC:" + enabled);
        if (checkServiceBound()) {
            AudioProcessConfig.enableAecm(enabled);
        }
    }

    private void enableNearendProcessing(boolean enabled) {
        YyLog.info(LOG_TAG, "[YYMediaAPI]enableNearendAudioProcessing:" + enabled);
        if (checkServiceBound()) {
            AudioProcessConfig.enableNearendAudioProcessing(enabled);
        }
    }

    public final void setAecmRoutingMode(int mode) {
        YyLog.info(LOG_TAG, "[YYMediaAPI]setAecMRoutingMode:" + mode);
        if (checkServiceBound()) {
            AudioProcessConfig.setAecmRoutingMode(mode);
        }
    }

    /**
     * The listener is stored on the media thread before the controller registers for readiness, so
     * the first notification can reach it.
     */
    public final void setMediaReadyListener(MediaReadyListener listener) {
        YyLog.info(LOG_TAG, "[YYMediaAPI]setMediaReadyListener:" + listener);
        if (checkServiceBound()) {
            mediaThread.mediaReadyListener = listener;
            mediaSdk.registerMediaReadyListener();
        }
    }

    public final void resetAudioState(boolean restartVad, boolean micHasInput) {
        if (checkServiceBound()) {
            mediaSdk.enableP2p(true, false);
        }
    }

    public final boolean isInP2pMode() {
        boolean ret = false;
        if (checkServiceBound()) {
            ret = mediaSdk.jniProxy.yymedia_is_in_p2p_mode();
        }
        return ret;
    }

    /**
     * Both values go into SdkEnvironment. A later startMedia replaces the local type with the
     * detected one but keeps the remote type.
     */
    public final void setNetTypes(int local, int remote) {
        if (checkServiceBound()) {
            SdkEnvironment.localNetType = local;
            SdkEnvironment.remoteNetType = remote;
            mediaSdk.updatePeersNetworkType(local, remote);
            mediaSdk.updateLocalIp(LocalIpAddress.getLocalIp());
        }
    }

    public final void checkBoundOnly(boolean bindable) {
        checkServiceBound();
    }

    private void startAudioProcessing() {
        if (checkServiceBound()) {
            AudioDeviceManager.enableSpeakerDefault();
        }
    }

    private void stopAudioProcessing() {
        if (checkServiceBound()) {
            AudioDeviceManager.disableSpeakerDefault();
        }
    }

    /**
     * While bound it reports the speakerphone-stream state; while unbound it falls back to the
     * model profile check.
     */
    private boolean isAudioProcessing() {
        if (checkServiceBound()) {
            return AudioDeviceManager.isSpeakerphoneStream();
        }
        return ModelAudioProfiles.isFirstAudioEffectEnabled();
    }

    private void setFixCompactHeader(boolean fix) {
        Log.e("yy-media", "[YYMedia]fixCompactHeader=" + fix);
        if (checkServiceBound()) {
            mediaSdk.jniProxy.yymedia_setFixCompactHeader(fix);
        }
    }

    /**
     * Returns null while unbound, so callers must handle null as well as an empty array.
     */
    public final int[] getSpeakerList() {
        YyLog.info(LOG_TAG, "[YYMediaAPI] getSpeakerList");
        int[] ret = null;
        if (checkServiceBound()) {
            ret = mediaSdk.getPeerStates();
        }
        return ret;
    }

    public static interface SpeakerChangeListener {
        void onSpeakerChange(int[] speakers, int size);
    }

    public final void setSpeakerChangeListener(SpeakerChangeListener listener) {
        YyLog.info(LOG_TAG, "[YYMediaAPI]setOnSpeakerChangeListener:" + listener);
        if (checkServiceBound()) {
            mediaThread.speakerChangeListener = listener;
        }
    }

    public static interface LocalSpeakListener {
        void onLocalSpeak(int speak);
    }

    public final void setLocalSpeakChangeListener(LocalSpeakListener listener) {
        YyLog.info(LOG_TAG, "[YYMediaAPI]setLocalSpeakChangeListener:" + listener);
        if (checkServiceBound()) {
            mediaThread.localSpeakChangeListener = listener;
        }
    }

    public static interface LocalVolListener {
        void onLocalVolume();
    }

    public final void setLocalSpeakVolListener(LocalVolListener listener) {
        YyLog.debug(LOG_TAG, "[YYMediaAPI]setLocalSpeakVolListener:" + listener);
        if (checkServiceBound()) {
            mediaThread.localSpeakVolListener = listener;
        }
    }

    public static interface ChannelListener {
        void onChannelEvent();
    }

    private void setChannelListener(ChannelListener listener) {
        if (checkServiceBound()) {
            mediaThread.channelListener = listener;
        }
    }

    public static interface DataListener {
        void onData(byte[] data);
    }

    /**
     * Stored on the media thread; the release teardown does not clear this listener.
     */
    public final void setDataListener(DataListener listener) {
        if (checkServiceBound()) {
            mediaThread.dataListener = listener;
        }
    }

    private void enableAnyFrame(boolean enabled) {
        YyLog.debug(LOG_TAG, "[YYMediaAPI]enableAnyFrame" + enabled);
        if (checkServiceBound()) {
            mediaSdk.jniProxy.yymedia_enable_any_frame(enabled);
        }
    }

    public static interface StatReadyListener {
        void onStatReady();
    }

    private void setStatReadyListener(StatReadyListener listener) {
        if (checkServiceBound()) {
            mediaThread.statReadyListener = listener;
        }
    }

    /**
     * The same value is also written to SdkConfig.encryptionEnabled.
     */
    public final void enableMicTest(boolean enabled) {
        YyLog.debug(LOG_TAG, "[YYMediaAPI] enableMicTest:" + enabled);
        if (checkServiceBound()) {
            mediaSdk.enableMicTest(enabled);
            SdkConfig.getInstance().encryptionEnabled = enabled;
        }
    }

    public final void setLocalVadConfig(int a, int b) {
        final int localVadConfigA = 400, localVadConfigB = 800;
        a = localVadConfigA;
        b = localVadConfigB;
        YyLog.info(LOG_TAG, "[YYMediaAPI]setLocalVadConfig:" + a + "," + b);
        if (checkServiceBound()) {
            mediaSdk.setLocalVadConfig(a, b);
        }
    }

    public final void setVoiceMode(int mode) {
        if (checkServiceBound()) {
            mediaSdk.setPeerAliveInterval(mode);
        }
    }

    public static interface PeriodNotifyListener {
        void onPeriodNotify();
    }


    /**
     * Kept on this object rather than on the media thread, and not gated by the bound check.
     */
    private void setPeriodNotifyListener(PeriodNotifyListener listener) {
        YyLog.debug(LOG_TAG, "[YYMediaAPI]setOnPeriodNotifyVoiceResentListener:" + listener);
        periodNotifyListener = listener;
    }

    public static interface RingtoneFinishListener {
        void onRingtoneFinished();
    }

    /**
     * The buffer length is logged before the bound check, so null data throws. A null listener
     * keeps whichever ringtone listener was set before.
     */
    public final void playRingtone(byte[] ringtoneData,
                                   RingtoneFinishListener listener, boolean isLoop) {
        YyLog.debug(LOG_TAG, "[YYMediaAPI]playRingtone. pcm buffer length:" + ringtoneData.length + ", loop:" + isLoop);

        if (checkServiceBound()) {
            if (listener != null) {
                mediaThread.ringtoneFinishListener = listener;
            }
            mediaSdk.jniProxy.yymedia_play_ringtone(ringtoneData, isLoop);
        }
    }

    public final void stopRingtone() {
        if (checkServiceBound()) {
            mediaSdk.jniProxy.yymedia_stop_play_ringtone();
        }
    }


    private void addDtmfEvent(byte type) {
        YyLog.info(LOG_TAG, "[YYMediaAPI]addDtmfEvent:" + type);
        if (checkServiceBound()) {
            mediaSdk.jniProxy.yymedia_add_dtmf_event(type);
        }
    }

    /**
     * Creates the directory if needed and adds a trailing separator, for example turning a path
     * with no final slash into one ending in a slash. The path is applied only if no debug
     * directory has been set, so it must run before createSdk to take effect.
     */
    public static void setFileOutputDir(int fileType, String dir) {
        YyLog.info(LOG_TAG, "[YYMediaAPI]setFileOutputDir, type: 0, dir: " + dir);
        boolean isDirReady = true;
        File outputDir = new File(dir);
        if (!outputDir.exists()) {
            boolean isSuccess = outputDir.mkdirs();
            if (!isSuccess) {
                isDirReady = false;
                YyLog.error(LOG_TAG, "[YYMediaService]create output dir failed.");
            }
        }
        if (isDirReady) {
            if (!dir.endsWith(File.separator)) {
                dir += File.separator;
            }
            if (!SdkEnvironment.debugFileOutputDirInit) {
                SdkEnvironment.debugOutputDir = dir;
                SdkEnvironment.debugFileOutputDirInit = true;
            }
        }
    }

    /**
     * Not gated by the bound check; it needs only the manager. The three flags record the pause
     * for resumeAudioInterfaces.
     */
    private void pauseAudioInterfaces() {
        YyLog.debug(LOG_TAG, "[YYMediaAPI] pauseAudioInterfaces");
        AudioDeviceManager adm = this.audioDeviceManager;
        if (adm != null) {
            YyLog.info(AudioDeviceManager.TAG, "PauseAudioProcedure: Revert mode to 0");
            // Mode 0 is AudioManager.MODE_NORMAL. modePaused tells resumeAudioInterfaces to
            // restore the in-call mode.
            adm.setAudioMode(0);
            adm.modePaused = true;
            adm.modeResumePending = true;
            adm.modeSuspended = true;
            AudioParams params = AudioParams.inst();
            if (params != null) {
                params.pauseAudioProcedure();
            }
        }
    }

    /**
     * The mode is restored when the manager was paused or when the current platform mode differs
     * from the default. In the condition, && binds tighter than ||, so the null check applies only
     * to the mode comparison.
     */
    private void resumeAudioInterfaces() {
        YyLog.debug(LOG_TAG, "[YYMediaAPI] resumeAudioInterfaces");
        AudioDeviceManager adm = this.audioDeviceManager;
        if (adm != null) {
            if (adm.modePaused || adm.audioManager != null
                    && adm.audioManager.getMode() != AudioDeviceManager.getDefaultMode()) {
                int mode = AudioDeviceManager.getDefaultMode();
                YyLog.info(AudioDeviceManager.TAG, "ResumeAudioProcedure: resume mode to " + mode);
                adm.setAudioMode(mode);
            }
            adm.modeResumePending = false;
            adm.modeSuspended = false;
            AudioParams params = AudioParams.inst();
            if (params != null) {
                params.resumeAudioProcedure();
            }
        }
    }

    /**
     * File logging changes even while unbound; only the controller update needs the service.
     */
    public final void setDebugMode(boolean enabled) {
        YyLog.info(LOG_TAG, "[YYMediaAPI]setDebugMode:" + enabled);
        YyLog.setFileLogEnabled(enabled);
        if (checkServiceBound()) {
            mediaSdk.setDebugMode(enabled);
        }
    }

    public static void setJitterDebugMode(boolean enabled) {
        YYMediaJniProxy.yymedia_set_jitter_debug_mode(enabled);
    }

    private static void writeYyMediaLog(String msg) {
        YYMediaJniProxy.yymedia_log_write(msg);
    }

    public final void setOnMicStatus(boolean isOnMic) {
        YyLog.info(LOG_TAG, "[YYMediaAPI]setOnMicStatus:" + isOnMic);
        if (checkServiceBound()) {
            mediaSdk.setIsOnMic(isOnMic);
            audioDeviceManager.setMicOn(isOnMic);
        }
    }

    /**
     * Plain holder whose TYPE constants run from 0 to 4; the fields are filled by whoever creates
     * it.
     */
    public static final class StatData {

        public static final int TYPE_SEND = 0;
        public static final int TYPE_RECV = 1;
        public static final int TYPE_PLAY = 2;
        public static final int TYPE_RECORD = 3;
        public static final int TYPE_OTHER = 4;

        public long timestamp;
        public float rate;
        public int value;
    }

    public static interface StatEventListener {
        public void onStatEvent();
    }

    public static interface MediaReadyListener {
        void onMediaReady(int state);
    }

    public static interface KaraokePlayerListener {
        void onStart(int state);

        void onStop(int state);
    }

    private void setStatEventListener(StatEventListener listener) {
        YyLog.debug(LOG_TAG, "[YYMediaAPI]setStatEventListener");
        if (checkServiceBound()) {
            mediaSdk.jniProxy.setStatEventListener(listener);
        }
    }


    private byte[] getAudioConnectorTrace() {
        byte[] ret = null;
        if (checkServiceBound()) {
            ret = mediaSdk.jniProxy.yymedia_get_audioconnector_trace();
        }
        return ret;
    }

    /**
     * Written only by the connection callbacks and by unbinding; checkServiceBound reads it.
     */
    private boolean serviceBound = false;

    /**
     * BIND_AUTO_CREATE starts the service if it is not running. bindRequested is set whatever
     * bindService returns, so unbinding is attempted later either way.
     */
    private void bindYyMediaService() {
        YyLog.info(LOG_TAG, "[YYMedia]start bind yymedia service.");

        Intent binder = new Intent(context, YYMediaService.class);
        context.bindService(binder, serviceConnection, Context.BIND_AUTO_CREATE);
        bindRequested = true;
    }

    /**
     * Unbinding is skipped while keep-alive has set heartbeatEnabled, or when no bind was
     * requested. In the skipped case serviceBound stays as it was.
     */
    private void unbindYyMediaService() {

        if (!SdkConfig.getInstance().heartbeatEnabled && bindRequested) {
            YyLog.info(LOG_TAG, "[YYMedia]start unbind yymedia service.");
            context.unbindService(serviceConnection);
            serviceBound = false;
            bindRequested = false;
        }
    }

    private boolean bindRequested = false;

    /**
     * Runs on the thread Android uses for connection callbacks. A non-Binder clears the bound
     * state. Otherwise the service is taken from LocalBinder, and serviceBound is set before
     * notifyServiceConnected, so checkServiceBound passes inside onBoundSdk.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        public final void onServiceConnected(ComponentName name, IBinder service) {
            if (!(service instanceof Binder)) {
                YyLog.error(LOG_TAG, "[YYMedia] service not a binder");
                serviceBound = false;
                yyMediaService = null;
                return;
            }

            YyLog.debug(LOG_TAG, "[YYMedia]connected with yymedia service.");
            final Binder binder = (Binder) service;
            yyMediaService = ((YYMediaService.LocalBinder) binder).getService();
            serviceBound = true;
            notifyServiceConnected();
        }

        // Clears the bound state only. The SDK stays created and bindRequested stays true, so
        // release still unbinds.
        public final void onServiceDisconnected(ComponentName name) {
            YyLog.debug(LOG_TAG, "[YYMedia]disconnected with yymedia service.");
            serviceBound = false;
            yyMediaService = null;
        }
    };

    /**
     * Setting this makes unbindYyMediaService skip unbinding on release.
     */
    private void setKeepAlive(boolean yes) {
        if (checkServiceBound()) {
            SdkConfig.getInstance().heartbeatEnabled = yes;
        }
    }

    /**
     * Forwarded only while bound and when AudioParams has an instance.
     */
    private void applyAdditionalVolume(float multiple) {
        YyLog.info(LOG_TAG, "[YYMediaAPI]applyAdditionalVolume:" + multiple);
        if (checkServiceBound()) {
            final AudioParams ap = AudioParams.inst();
            if (ap != null) {
                ap.applyAdditionalVolume(multiple);
            }
        }
    }
}
