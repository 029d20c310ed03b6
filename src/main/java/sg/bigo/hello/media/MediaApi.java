package sg.bigo.hello.media;

import com.yy.sdk.call.SdkLog;
import com.lorlator.mobile.audio.cap.AudioParams;
import com.lorlator.mobile.mediasdk.YYMediaApi;
import com.lorlator.mobile.util.YyLog;

import sg.bigo.common.AppContext;
import sg.bigo.hello.BuildConfig;
import sg.bigo.svcapi.util.SystemInfoUtils;

/**
 * Static helpers to configure the YYMedia module.
 */
public final class MediaApi {

    public static final boolean DEBUG = BuildConfig.DEBUG;

    public static int getUnsetValue() {
        return -1;
    }

    /**
     * configure voice quality; only a high quality request is applied
     * @param apiRef media api
     * @param isHighQuality true if high quality expected
     */
    public static void adjustVoiceQuality(YYMediaApi apiRef, boolean isHighQuality) {
        // A false request is a no-op, so this method cannot switch music-room mode back off.
        if (isHighQuality) {
            try {

                YyLog.debug("yy-media", "[YYMediaAPI] isMusic:" + isHighQuality);

                // Nothing is applied unless the service is bound; exceptions are logged, not
                // rethrown.
                if (apiRef.checkServiceBound()) {
                    apiRef.mediaSdk.jniProxy.yymedia_set_is_music_room(isHighQuality);
                    // isHighQuality is always true here, so headsetPlugged is set to true.
                    apiRef.audioDeviceManager.headsetPlugged = isHighQuality;

                    AudioParams audioParams = AudioParams.inst();
                    // Headset status is 2 for a wired headset with a mic, 1 for one without and 0
                    // for none; updateAudioMode then applies it.
                    if(apiRef.audioDeviceManager.isWiredHeadsetConnected()){
                        if(apiRef.audioDeviceManager.isHeadsetMicConnected()){
                            audioParams.setHeadsetStatus(2);
                        }else{
                            audioParams.setHeadsetStatus(1);
                        }
                    }else{
                        audioParams.setHeadsetStatus(0);
                    }
                    apiRef.updateAudioMode();
                }
            } catch (Exception e) {
                SdkLog.getLog().e("lorlator-media", "[AudioImpl] YYMedia adjustVoiceQuality Exception", e);
            }
        }
    }

    /**
     * change network type to wifi or non wifi
     * @param apiRef media api
     */
    public static void applyNetworkQuality(YYMediaApi apiRef, boolean isWifi) {
        if (isWifi) {
            // A tag of exactly ",2" leaves the network type unchanged. Any other tag sets 3, and
            // non-wifi always sets 1.
            if (!",2".equals(SystemInfoUtils.getNetworkTypeTag(AppContext.getContext()))) {
                apiRef.setNetworkType(3);
            }
        } else {
            apiRef.setNetworkType(1);
        }
    }

    /**
     * @param apiRef media api
     */
    public static void sendAudioFrame(YYMediaApi apiRef, int uid, int yyuid, int appId, byte[] sid, int ssrcId, int timeout) {
        apiRef.setLoginInfo(uid, yyuid, appId, sid, ssrcId, 220090707);
    }

    public static void reset() {

    }
}
