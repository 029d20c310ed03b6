/*
 * Drives call audio on a YYMediaApi: speakerphone routing, echo-cancellation mode, recorder and
 * player muting, volume, listeners, and traffic or status readouts. Most methods take the api as
 * an argument and return early with a log line, often with a toast, when it is null or isSdkReady
 * is false. Many also catch exceptions, so a failure ends in a log entry and a toast rather than a
 * throw. Instance flags mirror what was last sent to the SDK, and doStartRecord, stopRecord and
 * resetState keep recorderStarted in step, so capture is requested again only after a stop or a
 * reset.
 */
package sg.bigo.hello.media.audio;

import android.content.Context;
import android.media.AudioManager;

import com.yy.sdk.call.MediaSdkManager;
import com.yy.sdk.call.SdkLog;
import com.lorlator.mobile.mediasdk.YYMediaApi;
import com.lorlator.mobile.util.YyLog;

import sg.bigo.common.AppContext;
import sg.bigo.hello.media.MediaApi;
import sg.bigo.hello.media.messages.MediaMessages;
import sg.bigo.svcapi.util.SystemInfoUtils;

public final class AudioDeviceImpl {

    private static final String TAG = "lorlator-media";

    public static final int ROUTE_EARPIECE = 1;
    public static final int ROUTE_SPEAKER = 2;

    /**
     * Supplies the peer network type through getVoip() in configAudioParams, the only method here
     * that reads it.
     */
    public MediaSdkManager sdkManager;
    /**
     * Starts true, so the microphone counts as muted until unmuteAudio succeeds; resetState sets
     * it back to true.
     */
    public boolean recorderMuted = true;
    /**
     * Set once doStartRecord has asked the SDK to start capture and cleared by stopRecord and
     * resetState; while it is true, doStartRecord does not start capture again.
     */
    public boolean recorderStarted = false;
    public boolean playerMuted = false;
    /**
     * Last byte total stored by updateNetworkAudioTraffic; getNetworkAudioTraffic returns it when
     * the live counters cannot be read.
     */
    public int networkTraffic = 0;

    public AudioDeviceImpl(MediaSdkManager sdkManager) {
        this.sdkManager = sdkManager;
    }

    public final boolean speakerOff(YYMediaApi apiRef) {
        return switchSpeaker(apiRef, false);
    }

    public final boolean speakerOn(YYMediaApi apiRef) {
        return switchSpeaker(apiRef, true);
    }

    /**
     * Picks the AECM routing mode from the current system audio state: 3 when the speakerphone is
     * on, otherwise 0 when a wired headset or Bluetooth A2DP output is on, otherwise 1. The
     * speakerphone test comes first, so a wired headset with the speakerphone forced on still gets
     * mode 3.
     */
    public static void configureAecmRoutingMode(YYMediaApi apiRef) {
        try {
            if (apiRef == null || !apiRef.isSdkReady()) {
                SdkLog.getLog().w(TAG, "[AudioImpl] YYMedia in updateAecmRoutingMode not OK");
                MediaMessages.showToast("media service not prepare ok or bound");
                return;
            }

            Context context = AppContext.getContext();
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (am.isSpeakerphoneOn()) {
                apiRef.setAecmRoutingMode(3);
                SdkLog.getLog().i(TAG, "[AudioImpl] set AECM mode=3 for speaker");
            } else {
                if (am.isWiredHeadsetOn() || am.isBluetoothA2dpOn()) {
                    apiRef.setAecmRoutingMode(0);
                    SdkLog.getLog().i(TAG, "[AudioImpl] set AECM mode=0 for headset");
                } else {
                    apiRef.setAecmRoutingMode(1);
                    SdkLog.getLog().i(TAG, "[AudioImpl] set AECM mode=1 for earphone");
                }
            }
        } catch (Exception e) {
            SdkLog.getLog().e(TAG, "[AudioImpl] YYMedia updateAecmRoutingMode exception",e);
            MediaMessages.showToast("update aecm routing mode fail");
        }
    }

    /**
     * Turns the speakerphone on or off, then re-tunes the SDK in a fixed order: echo cancellation,
     * capture reset, AECM routing mode. Returns true only when every step ran. Returns false when
     * the api is not ready, the audio service is missing, or a step threw; only the last case
     * shows a toast.
     */
    public boolean switchSpeaker(YYMediaApi apiRef, boolean isEnabled) {
        try {
            if (apiRef == null || !apiRef.isSdkReady()) {
                SdkLog.getLog().e(TAG, "[AudioImpl] YYMedia in switchSpeaker not OK");
                return false;
            }

            Context ctx = AppContext.getContext();
            AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager == null) {
                SdkLog.getLog().e(TAG, "[AudioImpl] get audio service fail.");
                return false;
            }
            SdkLog.getLog().i(TAG, "[AudioImpl] switch Speaker , state = " + isEnabled);
            audioManager.setSpeakerphoneOn(isEnabled);

            // AEC follows the speakerphone state read back from AudioManager after the switch, not
            // the isEnabled argument.
            apiRef.enableAec(audioManager.isSpeakerphoneOn());

            apiRef.resetAudioCapture();
            // Must run after setSpeakerphoneOn, because configureAecmRoutingMode reads
            // isSpeakerphoneOn to choose the mode.
            configureAecmRoutingMode(apiRef);

            return true;
        } catch (Exception e) {
            SdkLog.getLog().e(TAG, "[AudioImpl] YYMedia switchSpeaker exception", e);
            MediaMessages.showToast("switch speaker fail");
        }
        return false;
    }

    /**
     * Sends this device's network type code and the peer's to the SDK. A null api or a peer type
     * of 5 returns before the readiness check and without a toast. An empty local tag also stops
     * here, before parseNetworkTypeTag turns the tag into its code.
     */
    public void configAudioParams(YYMediaApi apiRef) {
        try {
            if (apiRef == null || sdkManager.getVoip().getPeerNetworkType() == 5) {
                SdkLog.getLog().e(TAG, "[AudioImpl] YYMedia/PeerNetworkType not available.");
                return;
            }

            if (!apiRef.isSdkReady()) {
                SdkLog.getLog().w(TAG, "[AudioImpl] YYMedia in configAudioParam not OK");
                MediaMessages.showToast("media service not prepare ok or bound");
                return;
            }
            String myType = SystemInfoUtils.getNetworkTypeTag(AppContext.getContext());
            if (myType.equals("")) {
                SdkLog.getLog().e(TAG, "[AudioImpl] my network type not available.");
                return;
            }
            int myTypeCode = SystemInfoUtils.parseNetworkTypeTag(myType);

            apiRef.setNetTypes(myTypeCode, this.sdkManager.getVoip().getPeerNetworkType());
            SdkLog.getLog().i(TAG, "[AudioImpl] my net:" + myType + ", peer net:"
                    + this.sdkManager.getVoip().getPeerNetworkType());
        } catch (Exception e) {
            SdkLog.getLog().e(TAG, "[AudioImpl] YYMedia configAudioParams exception", e);
            MediaMessages.showToast("config audio params fail");
        }
    }

    /**
     * Mutes only the microphone stream and leaves the recorder running, so recorderStarted is
     * unchanged and a later unmute needs no restart; the log prints the flag before it changes.
     */
    public boolean muteAudio(YYMediaApi apiRef) {
        try {
            if (apiRef == null || !apiRef.isSdkReady()) {
                SdkLog.getLog().w(TAG, "[AudioImpl] YYMedia in muteAudio not OK");
                return false;
            }
            SdkLog.getLog().i(TAG, "[AudioImpl] muteAudio, mRecorderMuted = " + recorderMuted);
            apiRef.muteMe(true);
            recorderMuted = true;
            return true;
        } catch (Exception e) {
            SdkLog.getLog().e(TAG, "[AudioImpl] YYMedia muteAudio exception", e);
            MediaMessages.showToast("mute audio fail");
        }
        return false;
    }

    public boolean unmuteAudio(YYMediaApi apiRef) {
        try {
            if (apiRef == null || !apiRef.isSdkReady()) {
                SdkLog.getLog().w(TAG, "[AudioImpl] YYMedia in unMuteAudio not OK");
                return false;
            }
            // Starts capture first if no recorder is running, so unmuting alone begins sending
            // audio even when startRecord was never called.
            doStartRecord(apiRef);
            SdkLog.getLog().i(TAG, "[AudioImpl] unMuteAudio, mRecorderMuted = " + recorderMuted);
            apiRef.muteMe(false);
            recorderMuted = false;
            return true;
        } catch (Exception e) {
            SdkLog.getLog().e(TAG, "[AudioImpl] YYMedia unMuteAudio exception", e);
            MediaMessages.showToast("unmute audio fail");
        }
        return false;
    }

    /**
     * Guarded entry to doStartRecord with no try block, so SDK exceptions reach the caller.
     */
    public void startRecord(YYMediaApi apiRef) {
        if (apiRef == null || !apiRef.isSdkReady()) {
            SdkLog.getLog().e(TAG, "[AudioImpl] YYMedia in startRecord not OK");
            return;
        }
        doStartRecord(apiRef);
    }

    /**
     * recorderStarted is cleared only after the SDK stopRecord returns; if that call throws, the
     * flag stays true and the exception propagates.
     */
    public void stopRecord(YYMediaApi apiRef) {
        SdkLog.getLog().i(TAG, "[AudioImpl] stopRecord");
        if (apiRef == null || !apiRef.isSdkReady()) {
            SdkLog.getLog().e(TAG, "[AudioImpl] YYMedia in stopRecord not OK");
            return;
        }
        apiRef.stopRecord();
        recorderStarted = false;
    }

    /**
     * Has no null or readiness check of its own, so callers (startRecord and unmuteAudio here)
     * must check apiRef first; while recorderStarted is true it only logs.
     */
    public void doStartRecord(YYMediaApi apiRef) {
        SdkLog.getLog().i(TAG, "[AudioImpl] doStartRecord mIsRecorderStarted:" + recorderStarted);
        if (!recorderStarted) {
            SdkLog.getLog().i(TAG, "[AudioImpl] doStartRecord.");
            apiRef.startRecord();
            recorderStarted = true;
        }
    }

    public boolean isRecorderMuted() {
        return recorderMuted;
    }

    public boolean isPlayerMuted() {
        return playerMuted;
    }

    /**
     * playerMuted changes only after the SDK call returns; a not-ready SDK leaves it unchanged and
     * shows a toast, and unmutePlayer follows the same pattern with false.
     */
    public boolean mutePlayer(YYMediaApi apiRef) {
        try {
            if (apiRef == null || !apiRef.isSdkReady()) {
                SdkLog.getLog().w(TAG, "[AudioImpl] YYMedia in mutePlayer not OK");
                MediaMessages.showToast("media service not prepare ok or bound");
                return false;
            }
            SdkLog.getLog().w(TAG, "[AudioImpl] mutePlayer");
            apiRef.mutePlayer(true);
            playerMuted = true;
            return true;
        } catch (Exception e) {
            SdkLog.getLog().e(TAG, "[AudioImpl] YYMedia mutePlayer exception", e);
            MediaMessages.showToast("mute player fail");
        }
        return false;
    }

    public boolean unmutePlayer(YYMediaApi apiRef) {
        try {
            if (apiRef == null || !apiRef.isSdkReady()) {
                SdkLog.getLog().w(TAG, "[AudioImpl] YYMedia in unmutePlayer not OK");
                MediaMessages.showToast("media service not prepare ok or bound");
                return false;
            }
            SdkLog.getLog().w(TAG, "[AudioImpl] unmutePlayer");
            apiRef.mutePlayer(false);
            playerMuted = false;
            return true;
        } catch (Exception e) {
            SdkLog.getLog().e(TAG, "[AudioImpl] YYMedia unmutePlayer exception", e);
            MediaMessages.showToast("unmute player fail");
        }
        return false;
    }

    /**
     * Passes nVol straight to setStreamVolume with no range check and no try block, so SDK
     * exceptions reach the caller.
     */
    public static void changeSystemVol(YYMediaApi apiRef, int nVol) {
        SdkLog.getLog().i(TAG, "[AudioImpl] changeSystemVol nVol:" + nVol);
        if (apiRef == null || !apiRef.isSdkReady()) {
            SdkLog.getLog().w(TAG, "[AudioImpl] YYMedia in changeSystemVol not OK");
            MediaMessages.showToast("media service not prepare ok or bound");
            return;
        }
        apiRef.setStreamVolume(nVol);
    }

    /**
     * Returns the result of adjustVolume for one step up or down, or 0 when the SDK is not ready
     * or the call throws; a failure therefore looks the same as a result of 0.
     */
    public static int adjustSystemVol(YYMediaApi apiRef, boolean isup, boolean showUI) {
        SdkLog.getLog().i(TAG, "[AudioImpl] adjustSystemVol louder:" + isup + ", extra:" + showUI);
        try {
            if (apiRef == null || !apiRef.isSdkReady()) {
                SdkLog.getLog().w(TAG, "[AudioImpl] YYMedia in adjustSystemVol not OK");
                MediaMessages.showToast("media service not prepare ok or bound");
                return 0;
            }
            return apiRef.adjustVolume(isup, showUI);
        } catch (Exception e) {
            SdkLog.getLog().e(TAG, "[AudioImpl] YYMedia adjustSystemVol exception",e);
            MediaMessages.showToast("adjust system vol fail");
            return 0;
        }
    }

    /**
     * apiRef is not checked for null here; a null value throws inside the try and ends in the log
     * and toast, as it does in setLocalSpeakChangeListener and setVadConfig.
     */
    public static void addSpeakerChangeListener(YYMediaApi apiRef, YYMediaApi.SpeakerChangeListener listener) {
        SdkLog.getLog().i(TAG, "[AudioImpl] addSpeakerChangeListener.");
        try {
            apiRef.setSpeakerChangeListener(listener);
        } catch (Exception e) {
            SdkLog.getLog().e(TAG, "[AudioImpl] YYMedia setOnSpeakerChangeListener exception",e);
            MediaMessages.showToast("set on speaker change listener fail");
        }
    }

    public static void setLocalSpeakChangeListener(YYMediaApi apiRef, YYMediaApi.LocalSpeakListener listener) {
        SdkLog.getLog().i(TAG, "[AudioImpl] setLocalSpeakChangeListener.");
        try {
            apiRef.setLocalSpeakChangeListener(listener);
        } catch (Exception e) {
            SdkLog.getLog().e(TAG, "[AudioImpl] YYMedia setLocalSpeakChangeListener exception",e);
            MediaMessages.showToast("set local speak change listener fail");
        }
    }

    /**
     * version is only logged; isOn goes to MediaApi.adjustVoiceQuality, which acts only on true,
     * so passing false changes nothing.
     */
    public static void setHighQualityVoiceVersion(YYMediaApi apiRef, boolean isOn, int version) {
        SdkLog.getLog().i(TAG, "[AudioImpl] setHighQualityVoiceVersion isHighQ : " + isOn + " version:" + version);
        if (apiRef == null)
            return;
        //暂时不支持voiceVersion设置， 这里只是调整音质参数
        MediaApi.adjustVoiceQuality(apiRef, isOn);
    }

    public static void setForeground(YYMediaApi apiRef, boolean isForeground) {
        SdkLog.getLog().i(TAG, "[AudioImpl] setForeground foreground:" + isForeground);
        if (apiRef == null) {
            return;
        }
        try {
            apiRef.setRecordingEnabled(isForeground);
        } catch (Exception e) {
            SdkLog.getLog().e(TAG, "[AudioImpl] YYMedia setForeground Exception", e);
        }
    }

    /**
     * Returns 0 for a null api or a failed call, the same value as a measured round trip of 0 ms.
     */
    public static int getAudioRTT(YYMediaApi apiRef) {
        if (apiRef == null) {
            return 0;
        }
        try {
            return apiRef.getRttMs();
        } catch (Exception e) {
            SdkLog.getLog().e(TAG, "[AudioImpl] YYMedia getAudioRTT exception", e);
            MediaMessages.showToast("get audio rtt fail");
        }
        return 0;
    }

    /**
     * Returns the peer state array from mediaSdk.getPeerStates, or null when the api is null, the
     * service is not bound, or the call throws, so callers must handle null.
     */
    public static int[] getSpeakerList(YYMediaApi apiRef) {
        if (apiRef == null) {
            return null;
        }
        try {
            YyLog.debug("yy-media", "[YYMediaAPI] getSpeakerList");
            if (apiRef.checkServiceBound()) {
                return apiRef.mediaSdk.getPeerStates();
            }
            return null;
        } catch (Exception e) {
            SdkLog.getLog().e(TAG, "[AudioImpl] YYMedia getSpeakerList Exception", e);
            return null;
        }
    }

    public static void setVadConfig(YYMediaApi apiRef, int muteSpeakDeteciton, int voiceSpeakDetection) {
        SdkLog.getLog().i(TAG, "[AudioImpl] setVadConfig muteDetectInMs:" + muteSpeakDeteciton
                + ", voiceDetectInMs:" + voiceSpeakDetection);
        try {
            apiRef.setVadConfig(muteSpeakDeteciton, voiceSpeakDetection);
        } catch (Exception e) {
            SdkLog.getLog().e(TAG, "[AudioImpl] YYMedia setVadConfig exception:",e);
            MediaMessages.showToast("set vad config fail");
        }
    }

    public static void setMyMicSeatStatus(YYMediaApi apiRef, boolean onMicSeat) {
        SdkLog.getLog().v(TAG, "[AudioImpl] setMyMicSeatStatus enable=" + onMicSeat);
        if (apiRef == null) {
            return;
        }
        try {
            apiRef.setOnMicStatus(onMicSeat);
        } catch (Exception e) {
            SdkLog.getLog().e(TAG, "[AudioImpl] YYMedia setOnMicStatus Exception",e);
            MediaMessages.showToast("set my mic seat status fail");
        }
    }

    /**
     * Live total of bytes read plus bytes written, for example 1200 read and 800 written gives
     * 2000. When apiRef is null or either counter throws, the value cached by
     * updateNetworkAudioTraffic is returned instead.
     */
    public int getNetworkAudioTraffic(YYMediaApi apiRef) {
        if (apiRef != null) {
            try {
                int value = apiRef.getBytesRead();
                int valueWrite = apiRef.getBytesWrite();
                return value + valueWrite;
            } catch (Exception e) {
                SdkLog.getLog().e(TAG, "[AudioImpl] YYMedia getNetworkAudioTraffic exception" ,e);
                MediaMessages.showToast("get network audio traffic fail");
            }
        }
        return networkTraffic;
    }

    /**
     * Stores the same sum in networkTraffic; there is no try block, so a counter exception reaches
     * the caller and leaves the old value in place.
     */
    public void updateNetworkAudioTraffic(YYMediaApi apiRef) {
        if (apiRef != null) {
            networkTraffic = apiRef.getBytesRead() + apiRef.getBytesWrite();
        }
    }

    /**
     * Builds the whole report in a local string and appends it to sb once at the end, so a failing
     * getter adds no partial text. Rates are bytes per second times 8: 1500 bytes read per second
     * prints as "read 12000 bps". The read figure comes from getBytesReadPerSecond and the write
     * figure from getBytesWritePerSecond. MixPlayer is always printed as -1.
     */
    public static void appendAudioStatus(YYMediaApi apiRef, StringBuilder sb) {
        if (apiRef == null) {
            return;
        }
        try {
            int dlBytesPerSecond = apiRef.getBytesWritePerSecond();
            int ulBytesPerSecond = apiRef.getBytesReadPerSecond();
            String audioInfo = "Audio statistics:\n";
            audioInfo += String.format("DataFlow: read %d bps, write %d bps\n", ulBytesPerSecond * 8,
                    dlBytesPerSecond * 8);
            audioInfo += String.format("rttP2p: %d, rttMS: %d\n", apiRef.getRtt(), apiRef
                    .getRttMs());
            
            audioInfo += "P2P: " + apiRef.isInP2pMode();
            
            audioInfo += ", RS: " + apiRef.isRsEnabled();
            audioInfo += ", MixPlayer : -1";
            sb.append(audioInfo);
        } catch (Exception e) {
            SdkLog.getLog().e(TAG, "[AudioImpl] YYMedia getAudioStatusInfo exception",e);
            MediaMessages.showToast("get audio status info fail");
        }
    }

    /**
     * Restores the flags to their initial values without calling the SDK, so the next
     * doStartRecord calls startRecord on the SDK again; networkTraffic is kept.
     */
    public void resetState() {
        recorderStarted = false;
        recorderMuted = true;
        playerMuted = false;
    }
}
