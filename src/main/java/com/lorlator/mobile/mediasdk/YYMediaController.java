/*
 * Wraps a native media engine, reached through YYMediaJniProxy, in a Java controller that also
 * handles Android audio volume and the media-server address lists. createSdk must run first: it
 * builds the proxy, registers this controller with it and pushes device and CPU details.
 * setMediaService then attaches the Android service and an AudioNetworkWatcher.
 * registerMediaReadyListener routes native events back through dispatchEvent to the MediaThread
 * callback. Most other methods forward straight to jniProxy without a null check, so they throw
 * NullPointerException before createSdk or after release. State shared across calls includes the
 * mediaReady flag, stored login info and peer-alive settings kept in the SdkConfig singleton.
 */
package com.lorlator.mobile.mediasdk;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;

import com.lorlator.mobile.audio.AudioDeviceManager;
import com.lorlator.mobile.audio.AudioNetworkWatcher;
import com.lorlator.mobile.audio.callback.AudioStateCallback;
import com.lorlator.mobile.audio.cap.AudioParams;
import com.lorlator.mobile.audio.cap.AudioProcessConfig;
import com.lorlator.mobile.config.SdkConfig;
import com.lorlator.mobile.login.LoginInfo;
import com.lorlator.mobile.util.AppType;
import com.lorlator.mobile.util.CPUFeatures;
import com.lorlator.mobile.util.LocalIpAddress;
import com.lorlator.mobile.util.SdkEnvironment;
import com.lorlator.mobile.util.YyLog;
import com.lorlator.mobile.video.a.DaemonLooper;

import java.util.Iterator;
import java.util.List;

public final class YYMediaController {
    private static final int DELAY_TIMEOUT_MS = 2500;

    /**
     * Wait between scheduleVolumeAdjust and the run of volumeRunnable; another call inside this
     * window restarts the wait, so a burst of calls leads to one run.
     */
    private static final int VOLUME_ADJUST_DELAY_MS = 500;
    private static final String TAG = "yy-media";

    /**
     * Set by setMediaService and used as the Context for AudioManager lookups; the volume methods
     * return early or return 0 while it is null.
     */
    YYMediaService mediaService = null;

    /**
     * Created in the constructor on DaemonLooper's looper, so volumeRunnable runs on that looper's
     * thread rather than on the caller's thread.
     */
    private Handler mainHandler = null;

    /**
     * Filled by setLoginInfo; onNetworkOp does nothing but log while it is null, and op 305 passes
     * its fields into yymedia_prepare.
     */
    LoginInfo loginInfo = null;

    /**
     * Created by createSdk and set to null by release; only setMediaService, setOperator and
     * setCountry check it for null before use.
     */
    public YYMediaJniProxy jniProxy = null;

    /**
     * Built in setMediaService with audioCallback attached; startMedia and stopMedia start or stop
     * its listening only when it exists.
     */
    AudioNetworkWatcher audioController = null;

    public MediaThread callback = null;

    /**
     * Throttles media-server re-fetch requests; it is installed on the network watcher and is also
     * called by the native listener for event 920.
     */
    AudioStateCallback audioCallback = new AudioStateCallback() {
        private static final int MIN_INTERVAL_MS = 3000;
        private long lastReGetTime = 0;

        // Synchronized on the callback object, so the read, compare and write of lastReGetTime
        // cannot interleave between concurrent callers.
        @Override
        public synchronized void reGetMsAddr() {
            long time = SystemClock.uptimeMillis();

            // Strictly greater than 3000 ms: with the last request at 10000 ms, a call at 12000
            // gives 2000 and only logs a warning; a call at 13500 gives 3500, dispatches and
            // records 13500. A gap of exactly 3000 is rejected.
            if (time - this.lastReGetTime > MIN_INTERVAL_MS) {
                YyLog.info(TAG, "[yymedia-service]send MEDIA_REGET_MS_LIST message!");
                // Sends event 920 as type 1, the same path other native events take in
                // registerMediaReadyListener.
                dispatchEvent(1, 920);
                this.lastReGetTime = time;
            } else {
                YyLog.warn(TAG, "[yymedia-service]ReGetMSAddr() already triggered before:"
                        + (time - lastReGetTime));
            }
        }
    };

    /**
     * Written only by setMediaMode, together with modeParam.
     */
    private int mode = 0;

    private int modeParam = 0;

    /**
     * Reads the current and maximum STREAM_VOICE_CALL volume and passes both to
     * AudioParams.changeSystemVol. It skips the work when the service is missing or
     * AudioParams.inst() returns null.
     */
    private Runnable volumeRunnable = new Runnable () {

        @Override
        public void run() {
            if (mediaService == null) {
                return;
            }

            AudioManager audioManager = (AudioManager)mediaService.getSystemService(
                    Context.AUDIO_SERVICE);

            int extra = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            AudioParams audioParams = AudioParams.inst();
            if (audioParams != null) {
                audioParams.changeSystemVol(
                        extra,
                                audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL));
            }
        }
    };

    /**
     * Turned true by the first native event 901 after connect and reset by connect and disconnect.
     * scheduleVolumeAdjust does nothing while it is false.
     */
    boolean mediaReady = false;

    /**
     * The callback must be non-null: dispatchEvent and getPeerStates dereference it.
     */
    public YYMediaController(MediaThread callback) {
        this.callback = callback;
        mainHandler = new Handler(DaemonLooper.getLooper());
    }

    /**
     * Returns the result of yymedia_createSdkIns, but machine and CPU info are sent even when that
     * result is false. Build.MODEL and Build.DEVICE are encoded with the platform default charset.
     */
    public boolean createSdk(Context context) {
        this.jniProxy = new YYMediaJniProxy();
        this.jniProxy.setYYMediaInterface(this);
        boolean ret = this.jniProxy.yymedia_createSdkIns(context);

        this.jniProxy.yymedia_set_machine_info(Build.MODEL.getBytes(),
                Build.DEVICE.getBytes());

        final String cpuAbi;
        // Build.SUPPORTED_ABIS exists from API 21; its first entry is the device's preferred ABI,
        // and older releases fall back to the single Build.CPU_ABI.
        if (Build.VERSION.SDK_INT < 21) {
            cpuAbi = Build.CPU_ABI;
        } else {
            cpuAbi = Build.SUPPORTED_ABIS[0];
        }

        boolean supportNeon = CPUFeatures.hasNeon();
        this.jniProxy.yymedia_set_cpu_info(cpuAbi, supportNeon);

        return ret;
    }

    /**
     * The proxy learns about the service only here, so calling this before createSdk leaves the
     * proxy without it, because createSdk does not push the service later.
     */
    public void setMediaService(YYMediaService mediaService) {
        this.mediaService = mediaService;
        // Each call builds a fresh watcher and replaces the old reference.
        this.audioController = new AudioNetworkWatcher(this.mediaService);
        this.audioController.callback = audioCallback;

        YYMediaJniProxy sdkIns = this.jniProxy;
        if (null != sdkIns) {
            sdkIns.setYYMediaService(mediaService);
        }
    }

    /**
     * Calls the native release, then detaches the service and controller from the proxy and drops
     * it. Calling it twice, or before createSdk, throws NullPointerException.
     */
    public void release() {
        this.jniProxy.yymedia_releaseSdkIns();
        this.jniProxy.setYYMediaService((YYMediaService) null);
        this.jniProxy.setYYMediaInterface((YYMediaController) null);
        this.jniProxy = null;
    }

    /**
     * The varargs are packed into an Object array for MediaThread.sendEvent, and its result is
     * returned as is.
     */
    public boolean dispatchEvent(int nEventType, Object... args) {
        return this.callback.sendEvent(nEventType, args);
    }

    /**
     * For event 901, the first occurrence since connect marks media ready and schedules a volume
     * sync, and every occurrence refreshes the local IP. Event 920 goes to the throttled
     * reGetMsAddr instead of being forwarded; every other event, 901 included, is dispatched as
     * type 1. Example: two 901 events give one volume schedule, two IP updates and two dispatches.
     */
    public void registerMediaReadyListener() {
        this.jniProxy.setMediaReadyListener(new YYMediaApi.MediaReadyListener() {

            @Override
            public void onMediaReady(int event) {
                if (event == 901 && !mediaReady) {
                    mediaReady = true;
                    scheduleVolumeAdjust();
                }
                if (event == 901) {
                    updateLocalIp(LocalIpAddress.getLocalIp());
                }

                if (event == 920) {
                    audioCallback.reGetMsAddr();
                } else {
                    dispatchEvent(1, event);
                }
            }

        });
    }

    public void setAppType(AppType appType) {

        // Only the enum ordinal crosses to native code, so reordering AppType constants changes
        // the value the engine receives.
        this.jniProxy.yymedia_set_app_type(appType.ordinal());
    }

    private void setCallConfig(int[] times, int[] ports) {
        this.jniProxy.setCallConfig(times, ports);
    }

    public void enableAnyFrame(boolean enable) {
        this.jniProxy.yymedia_enable_any_frame(enable);
    }

    public void enableMicTest(boolean enable) {
        this.jniProxy.yymedia_enable_mic_test(enable);
    }

    /**
     * Returns true whatever the native call does.
     */
    public boolean setConnNumber(int connLevel) {
        boolean ret = true;
        this.jniProxy.yymedia_set_conn_number(connLevel);

        return ret;
    }

    public void setVadConfig(int option, int aggressiveLevel) {
        this.jniProxy.yymedia_set_vad_config(option, aggressiveLevel);
    }

    public void setLocalVadConfig(int option, int aggressiveLevel) {
        this.jniProxy.yymedia_set_local_vad_config(option, aggressiveLevel);
    }

    /**
     * The seconds go into SdkConfig.retryCount and are sent with the current traceEnabled flag.
     * enablePeerAliveCheck shares these two fields, and startMedia sends them again.
     */
    public void setPeerAliveInterval(int seconds) {
        SdkConfig.getInstance().retryCount = seconds;
        this.jniProxy.yymedia_enable_peer_alive_check(SdkConfig.getInstance().traceEnabled, seconds);
    }

    public void enablePeerAliveCheck(boolean enabled) {
        SdkConfig.getInstance().traceEnabled = enabled;
        this.jniProxy.yymedia_enable_peer_alive_check(enabled, SdkConfig.getInstance().retryCount);
    }

    public void setSeatUids(int[] seatUids) {
        this.jniProxy.yymedia_set_seat_uids(seatUids);
    }

    /**
     * The same two arrays go both to the native config call and to the proxy's call config.
     */
    public void setConfigs(int[] ports, int[] packetMs) {
        this.jniProxy.yymedia_set_configs(ports, packetMs);
        this.jniProxy.setCallConfig(ports, packetMs);
    }

    /**
     * Reads the speakerphone state without changing it: extType is 1 when the speakerphone is on.
     * AudioParams gets that type and AECM is enabled only when AudioParams exists, while the
     * native switch is told true exactly when extType is 1. Nothing happens without a service.
     */
    public void switchToSpeaker() {
        if (mediaService != null) {
            AudioManager audioManager = (AudioManager) mediaService.getSystemService(Context.AUDIO_SERVICE);
            int extType = audioManager.isSpeakerphoneOn() ? 1 : 0;
            AudioParams audioParams = AudioParams.inst();
            if (audioParams != null) {
                audioParams.changeSpeakerType(extType);
                AudioProcessConfig.enableAecm(true);
            }
            this.jniProxy.yymedia_switch_to_speaker(extType == 1);
        }
    }

    public static void setAecmRoutingMode(int value) {
        AudioProcessConfig.setAecmRoutingMode(value);
    }

    public void setNewEncoderType(int value) {
        this.jniProxy.yymedia_set_new_encoder_type(value);
    }

    public void setAudioEffect(int value) {
        this.jniProxy.yymedia_set_audio_effect(value);
    }

    public void notifyCalleeAnswered() {
        this.jniProxy.yymedia_send_callee_answered();
    }

    public int[] getPeerStates() {
        return this.callback.peerStates;
    }

    /**
     * map codec type and length to internal encoder type
     */
    private static int mapEncoderType(final int codecType, final int codecLen) {
        // Worked cases: codec 0 gives 1; codec 2 with length 0, 1 or 2 gives 3, 2 or 5, and any
        // other length gives 2; codec 6 gives 6, 23 gives 0 and 97 gives 4.
        switch(codecType) {
            case 0:
                return 1;

            case 2:
                switch(codecLen) {
                    case 0:
                        return 3;
                    case 1:
                        return 2;
                    case 2:
                        return 5;
                    default:
                        return 2;
                }
            case 6:
                return 6;
            case 23:
                return 0;
            case 97:
                return 4;
            default:
                break;
        }

        // Any other codec type, for example 5, is logged as an error and mapped to the same
        // default, 2.
        YyLog.error(TAG, "unknown encoder type:" + codecType);
        return 2;
    }

    /**
     * 设置operator
     *
     * @param op 运营商
     * @param code 运营商code
     */
    public void setOperator(String op, int code) {
        // Skipped silently when no native instance exists.
        if (null != this.jniProxy) {
            this.jniProxy.yymedia_set_operator(op, code);
        }
    }

    /**
     * 设置国家
     *
     * @param country 国家代码
     */
    public void setCountry(String country) {
        if (null != this.jniProxy) {
            this.jniProxy.yymedia_set_country(country);
        }
    }

    public static void enableAecm(boolean enable) {
        AudioProcessConfig.enableAecm(enable);
    }

    public void setUseStereoPlayer(boolean enable) {
        this.jniProxy.yymedia_set_use_stereo_player(enable);
    }

    public static void enableNearendAudioProcessing(boolean enable) {
        AudioProcessConfig.enableNearendAudioProcessing(enable);
    }

    /**
     * Only stores the values; no native call is made here.
     */
    public void setMediaMode(int modeId, int param) {
        this.mode = modeId;

        this.modeParam = param;

    }

    /**
     * Stores the argument unchanged in SdkConfig.timeoutMs.
     */
    public static void setCallConfigB(int seconds) {
        SdkConfig.getInstance().timeoutMs = seconds;
    }

    /**
     * Stores the argument unchanged in SdkConfig.port.
     */
    public static void setCallConfigC(int bitRate) {
        SdkConfig.getInstance().port = bitRate;
    }

    public void setIsGroupCall(boolean isGroupCall)
        {
            // The flag is mirrored in SdkConfig.compressionEnabled before the native call.
            SdkConfig.getInstance().compressionEnabled = isGroupCall;
            this.jniProxy.yymedia_set_is_group_call(isGroupCall);
        }

    public void enableCompactVoiceHeader(boolean useCompact) {
        this.jniProxy.yymedia_enable_compact_voice_header(useCompact);
    }

    public void setIsCaller(boolean isCaller) {
        this.jniProxy.yymedia_set_is_caller(isCaller);
    }

    public void enableP2p(boolean isMicOn, boolean isGroupCall) {
        this.jniProxy.yymedia_enable_p2p(isMicOn, isGroupCall);
    }

    public void muteMe(boolean muted) {
        this.jniProxy.yymedia_mute_me(muted);
    }

    public void setIsMusicRoom(boolean isMusicRoom) {
        this.jniProxy.yymedia_set_is_music_room(isMusicRoom);
    }

    public boolean isMusicRoom() {
        return this.jniProxy.yymedia_get_is_music_room();
    }

    public void setFixCompactHeader(boolean isFixCompactHeader) {
        this.jniProxy.yymedia_setFixCompactHeader(isFixCompactHeader);
    }

    public void setCallAccepted(boolean isAccept) {
        this.jniProxy.yymedia_set_call_accepted(isAccept);
    }

    public void setUidHq(int uid) {
        this.jniProxy.yymedia_set_uid_hq(uid);
    }

    public int getCaptureTimestampHq() {
        return this.jniProxy.yymedia_get_capture_timestamp_hq();
    }

    public int getPlayTimestampHq() {
        return this.jniProxy.yymedia_get_cur_play_timestamp_hq();
    }

    public void pauseMediaFromServer(int reserved1, int reserved2, int[] pausev1, int[] pausev2) {
        // The two reserved arguments are ignored; the native call always receives 0 and 1.
        this.jniProxy.yymedia_pause_media_from_server(0, 1, pausev1, pausev2);
    }

    public void resumeMediaFromServer(int reserved1, int reserved2, int[] pausev1, int[] pausev2) {
        this.jniProxy.yymedia_resume_media_from_server(0, 1, pausev1, pausev2);
    }

    public void mutePlayer(boolean mute) {
        this.jniProxy.yymedia_mute_player(mute);
    }

    public void pauseMedia() {
        this.jniProxy.yymedia_pause_media();
    }

    public void resumeMedia() {
        this.jniProxy.yymedia_resume_media();
    }

    public static void enableAgc(boolean enable) {
        AudioProcessConfig.enableAGC(enable);
    }

    public void enableReverb(boolean enable) {
        this.jniProxy.yymedia_enable_reverb(enable);
    }

    public void setReverbPreset(int id) {
        this.jniProxy.yymedia_set_reverb_preset(id);
    }

    public void setVolumeLevel(int level) {
        this.jniProxy.yymedia_set_volume_level(level);
    }

    /**
     * Does nothing until mediaReady is true. Removing the pending runnable before posting means
     * only the newest request runs, 500 ms after the last call.
     */
    public void scheduleVolumeAdjust() {
        if (this.mainHandler != null && mediaReady) {
            this.mainHandler.removeCallbacks(this.volumeRunnable);
            this.mainHandler.postDelayed(this.volumeRunnable, VOLUME_ADJUST_DELAY_MS);
        }
    }

    /**
     * Returns 0 when there is no service or no AudioParams. Otherwise it reads the current and
     * maximum volume of the stream chosen by AudioDeviceManager.volumeStream, and
     * AudioParams.adjustVolume picks the returned id.
     */
    public int adjustVolume(boolean isDown, boolean isNoTips) {
        int resId = 0;
        if (mediaService == null) {
            return resId;
        }

        AudioDeviceManager soundManager = AudioDeviceManager.getInstance();
        AudioManager audioManager = (AudioManager) mediaService.getSystemService(Context.AUDIO_SERVICE);

        int currVolume = audioManager.getStreamVolume(soundManager.volumeStream);
        int maxVolume = audioManager.getStreamMaxVolume(soundManager.volumeStream);

        AudioParams audioParams = AudioParams.inst();
        if (audioParams != null) {
            resId = audioParams.adjustVolume(currVolume, maxVolume, isDown, isNoTips);
        }
        return resId;
    }

    public static int getExtraVolPercent() {
        AudioParams audioParams = AudioParams.inst();
        // Integer percent: an extra volume of 3 of a maximum 10 gives 30. AudioParams.inst() is
        // not null-checked here, and a maximum of 0 throws ArithmeticException.
        return audioParams.getExtraVol() * 100 / audioParams.getExtraVolMax();
    }

    public int getVolumePercent() {
        if (mediaService == null) {
            return 0;
        }

        AudioDeviceManager soundManager = AudioDeviceManager.getInstance();
        AudioManager audioManager = (AudioManager) mediaService.getSystemService(Context.AUDIO_SERVICE);

        // Integer division truncates: volume 7 of maximum 15 gives 700 / 15 = 46.
        return audioManager.getStreamVolume(soundManager.volumeStream) * 100 / audioManager.getStreamMaxVolume(soundManager.volumeStream);
    }

    public void enableSendDoubleVoice(boolean enable) {
        this.jniProxy.yymedia_enable_send_double_voice(enable);
    }

    public void enableAppRs(boolean enable) {
        this.jniProxy.yymedia_enable_app_rs(enable);
    }

    public void enableFastMode(boolean enable) {
        this.jniProxy.yymedia_enable_support_fast_mode(enable);
    }

    public boolean isFastModeEnabled() {
        return this.jniProxy.yymedia_is_fast_mode_enable();
    }

    public void getFastStat(int[] stat) {
        this.jniProxy.yymedia_get_fast_stat(stat);
    }

    public void enableNewRs(boolean enable) {
        this.jniProxy.yymedia_enable_new_rs(enable);
    }

    public void enableVoipCall(boolean enable) {
        this.jniProxy.yymedia_enable_voip_call(enable);
    }

    public void enableAudioLoop(boolean enable) {
        this.jniProxy.yymedia_enable_audio_loop(enable);
    }

    public void enableMultiframeSwitch(boolean enable) {
        this.jniProxy.yymedia_enable_multiframe_switch(enable);
    }

    public void enableAppCongAvoid(boolean enable) {
        this.jniProxy.yymedia_enable_app_cong_avoid(enable);
    }

    public void setMaxPlayerCount(int n) {
        this.jniProxy.yymedia_set_max_player_count(n);
    }

    public void playRingtone(byte[] ringFile, boolean loop) {
        this.jniProxy.yymedia_play_ringtone(ringFile, loop);
    }

    public void stopRingtone() {
        this.jniProxy.yymedia_stop_play_ringtone();
    }

    public void addDtmfEvent(byte dtmfChar) {
        this.jniProxy.yymedia_add_dtmf_event(dtmfChar);
    }

    /**
     * Replaces any earlier login info. The key array is stored by reference, so later changes by
     * the caller show up in yymedia_prepare.
     */
    public void setLoginInfo(int appId, int proxyAppSid, int proxyUid, byte[] key, int keyLen,
                             int regService, byte loginType) {
        this.loginInfo = new LoginInfo();
        this.loginInfo.appId = appId;
        this.loginInfo.proxyAppSid = proxyAppSid;
        this.loginInfo.proxyUid = proxyUid;
        this.loginInfo.key = key;
        this.loginInfo.keyLen = keyLen;
        this.loginInfo.regService = regService;
        this.loginInfo.loginType = loginType;
    }

    /**
     * shortValue keeps only the low 16 bits, so ports above 32767 turn negative, for example 40000
     * becomes -25536. A null element throws NullPointerException on unboxing.
     */
    static short[] toShortArray(List<Integer> portlist) {
        short[] portarry = new short[portlist.size()];
        int i = 0;
        Iterator<Integer> iterator = portlist.iterator();

        while (iterator.hasNext()) {
            Integer port = iterator.next();
            portarry[i] = port.shortValue();
            i++;
        }

        return portarry;
    }

    /**
     * Login info is required even for op 301, which does not use it.
     */
    public void onNetworkOp(int op, List<MediaServerInfo> msInfos) {
        if (this.loginInfo == null) {
            YyLog.error(TAG, "no available loginfo.");
            return;
        }

        // Builds three arrays indexed in step, so entry i of each describes the i-th server in
        // list order.
        int[] msIps = new int[msInfos.size()];
        short[][] tcpPortss = new short[msInfos.size()][];
        short[][] udpPortss = new short[msInfos.size()][];

        int i = 0;
        Iterator<MediaServerInfo> iterator = msInfos.iterator();

        while (iterator.hasNext()) {
            MediaServerInfo msInfo = iterator.next();
            msIps[i] = msInfo.ip;
            tcpPortss[i] = toShortArray(msInfo.tcpPorts);
            udpPortss[i] = toShortArray(msInfo.udpPorts);
            i++;
        }

        switch(op) {
            // Op 301 replaces the native server list.
            case 301:
                this.jniProxy.yymedia_update_ms(msIps, tcpPortss, udpPortss);
                YyLog.error(TAG, "[yyservice]reget media server addr result:" + msInfos);
                break;
            // Op 305 prepares the engine with the stored login data and the new server list.
            case 305:
                this.jniProxy.yymedia_prepare(loginInfo.appId, loginInfo.proxyAppSid, loginInfo.proxyUid,
                        loginInfo.key, loginInfo.keyLen, loginInfo.regService, loginInfo.loginType,
                        msIps, tcpPortss, udpPortss);
                YyLog.error(TAG, "[yyservice]reset media server addr:" + msInfos.size());
                break;
            // Unknown ops are only logged after the arrays have already been built.
            default:
                YyLog.warn(TAG, "[YYMediaService]unknown network OP:" + op);
        }
    }

    public void startMedia() {
        // AudioParams.inst() is used without a null check here. The parameters are loaded before
        // the watcher starts and before the engine starts.
        AudioParams.inst().loadParams();
        if (this.audioController != null) {
            this.audioController.startListening();
        }
        // Stereo and peer-alive settings are sent again just before yymedia_start, so values
        // changed since the last call take effect.
        this.jniProxy.yymedia_set_use_stereo_player(SdkEnvironment.CONFIG.useStereoPlayer);
        this.jniProxy.yymedia_enable_peer_alive_check(SdkConfig.getInstance().traceEnabled, SdkConfig.getInstance().retryCount);
        this.jniProxy.yymedia_start();
    }

    public void stopMedia() {
        // The watcher stops before the native engine stops, so the throttle callback gets no new
        // requests during shutdown.
        if (this.audioController != null) {
            this.audioController.stopListening();
        }
        this.jniProxy.yymedia_stop();
    }

    public void connect() {
        // Clearing the flag makes the next event 901 schedule a volume sync again.
        this.mediaReady = false;
        this.jniProxy.yymedia_connect();
    }

    public void disconnect() {
        // Audio parameters are saved before the flag is cleared and the native disconnect runs.
        AudioParams.inst().storeAudioParams();
        this.mediaReady = false;
        this.jniProxy.yymedia_disconnect();
    }

    /**
     * Converts servers the same way onNetworkOp does but needs no login info.
     */
    public void joinChannel(int chid1, int chid2, int MyUid, List<MediaServerInfo> msInfos) {
        int[] msIps = new int[msInfos.size()];
        short[][] tcpPortss = new short[msInfos.size()][];
        short[][] udpPortss = new short[msInfos.size()][];

        int i = 0;
        Iterator<MediaServerInfo> iterator = msInfos.iterator();

        while (iterator.hasNext()) {
            MediaServerInfo msInfo = iterator.next();
            msIps[i] = msInfo.ip;
            tcpPortss[i] = toShortArray(msInfo.tcpPorts);
            udpPortss[i] = toShortArray(msInfo.udpPorts);
            i++;
        }

        this.jniProxy.yymedia_join_channel(chid1, chid2, MyUid, msIps, tcpPortss, udpPortss);
    }

    public void leaveChannel() {
        this.jniProxy.yymedia_leave_channel();
    }

    public void startCapture() {
        this.jniProxy.yymedia_start_capture();
    }

    public void stopCapture() {
        this.jniProxy.yymedia_stop_capture();
    }

    public void startKaraoke(String karaokeName, boolean loopBack) {
        this.jniProxy.yymedia_start_karaoke(karaokeName, loopBack);
    }

    public void stopKaraoke() {
        this.jniProxy.yymedia_stop_karaoke();
    }

    public void pauseKaraoke() {
        this.jniProxy.yymedia_pause_karaoke();
    }

    public void resumeKaraoke() {
        this.jniProxy.yymedia_resume_karaoke();
    }

    public int getKaraokeFileDuration() {
        return this.jniProxy.yymedia_get_karaoke_file_duration();
    }

    public int getKaraokePlayPosition() {
        return this.jniProxy.yymedia_get_karaoke_current_play_position();
    }

    public int setKaraokePlayPosition(int progress) {
        return this.jniProxy.yymedia_set_karaoke_current_play_position(progress);
    }

    public void setKaraokeVolume(int volume) {
        this.jniProxy.yymedia_set_karaoke_volume(volume);
    }

    public int getKaraokeVolume() {
        return this.jniProxy.yymedia_get_karaoke_volume();
    }

    public void setMicVolume(int volume) {
        this.jniProxy.yymedia_set_mic_volume(volume);
    }

    public int getMicVolume() {
        return this.jniProxy.yymedia_get_mic_volume();
    }

    public int getMicMinVolume() {
        return this.jniProxy.yymedia_get_mic_min_volume();
    }

    public int getMicMaxVolume() {
        return this.jniProxy.yymedia_get_mic_max_volume();
    }

    public int getKaraokeMinVolume() {
        return this.jniProxy.yymedia_get_karaoke_min_volume();
    }

    public int getKaraokeMaxVolume() {
        return this.jniProxy.yymedia_get_karaoke_max_volume();
    }

    public void addKaraokeSoundEffect(String soundEffectName) {
        this.jniProxy.yymedia_add_karaoke_sound_effect(soundEffectName);
    }

    public void playSoundEffectFile(String fileName) {
        this.jniProxy.yymedia_play_sound_effect_file(fileName);
    }

    public void stopStatistics() {
        this.jniProxy.yymedia_stop_statistics();
    }

    public void updatePeersNetworkType(int userId, int netType) {
        this.jniProxy.yymedia_update_peers_network_type(userId, netType);
    }

    public void updateLocalIp(int ip) {
        this.jniProxy.yymedia_update_localIp(ip);
    }

    /**
     * Generic property getters and setters keyed by the what code, passed unchanged to native
     * code.
     */
    public int getInt(int what) {
        return this.jniProxy.yymedia_get_int(what);
    }

    public void setInt(int what, int value) {
        this.jniProxy.yymedia_set_int(what, value);
    }

    public int getInt1Arg(int what, int arg) {
        return this.jniProxy.yymedia_get_int_1arg(what, arg);
    }

    public void setInt1Arg(int what, int arg, int value) {
        this.jniProxy.yymedia_set_int_1arg(what, arg, value);
    }

    public long getLong(int what) {
        return this.jniProxy.yymedia_get_long(what);
    }

    public void setLong(int what, long value) {
        this.jniProxy.yymedia_set_long(what, value);
    }

    public int getRtt() {
        return this.jniProxy.yymedia_get_rtt();
    }

    public int getRttMs() {
        return this.jniProxy.yymedia_get_rttMs();
    }

    public int getRttRs() {
        return this.jniProxy.yymedia_get_rttRs();
    }

    public void getAudioPlayStat(int[] stat) {
        this.jniProxy.yymedia_get_audio_play_stat(stat);
    }

    public void getAudioSendStat(int[] stat) {
        this.jniProxy.yymedia_get_audio_send_stat(stat);
    }

    public int getPlayLossRate() {
        return this.jniProxy.yymedia_get_play_loss_rate();
    }

    public int getBytesRead() {
        return this.jniProxy.yymedia_get_bytes_read();
    }

    public int getBytesWrite() {
        return this.jniProxy.yymedia_get_bytes_write();
    }

    public int getBytesReadPerSecond() {
        return this.jniProxy.yymedia_get_bytes_read_per_second();
    }

    public int getBytesWritePerSecond() {
        return this.jniProxy.yymedia_get_bytes_write_per_second();
    }

    public long getTotalBytesRead() {
        return this.jniProxy.yymedia_get_total_bytes_read();
    }

    public long getTotalBytesWrite() {
        return this.jniProxy.yymedia_get_total_bytes_write();
    }

    public int getVoiceBrokenTime() {
        return this.jniProxy.yymedia_get_voice_broken_time();
    }

    public int getVoiceBrokenCount() {
        return this.jniProxy.yymedia_get_voice_broken_count();
    }

    public boolean isInP2pMode() {
        return this.jniProxy.yymedia_is_in_p2p_mode();
    }

    public boolean isRsEnable() {
        return this.jniProxy.yymedia_is_rs_enable();
    }

    public void setDebugMode(boolean enable) {
        this.jniProxy.yymedia_set_debug_mode(enable);
    }

    public byte[] getAudioConnectorTrace() {
        return this.jniProxy.yymedia_get_audioconnector_trace();
    }

    private void parseAudioConnectorTrace(byte[] trace) {
        this.jniProxy.yymedia_parse_audioconnector_trace(trace);
    }

    public void setLogHandler(YyLog.LogSink handler) {
        // Installs the same sink on the Java logger and on the native proxy, so both log through
        // one handler.
        YyLog.setSink(handler);
        this.jniProxy.setLogHandler(handler);
    }

    public void setIsOnMic(boolean isOnMic) {
        this.jniProxy.yymedia_set_is_on_mic(isOnMic);
        // Jitter mode is 0 while on mic and 1 otherwise.
        this.jniProxy.yymedia_set_jitter_mode(isOnMic ? 0 : 1);
    }

    public void setStatEventListener(YYMediaApi.StatEventListener listener) {
        this.jniProxy.setStatEventListener(listener);
    }

    public int getStatisticsDataByType(int type) {
        return this.jniProxy.yymedia_get_statistics_data_by_type(type);
    }

    /**
     * Static and tolerant of a missing AudioParams instance, unlike getExtraVolPercent.
     */
    public static void applyAdditionalVolume(float extraVol) {
        AudioParams audioParams = AudioParams.inst();
        if (audioParams != null) {
            audioParams.applyAdditionalVolume(extraVol);
        }
    }
}
