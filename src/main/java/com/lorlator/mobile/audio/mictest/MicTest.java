/*
 * Runs a microphone loopback test through the media API. StartMicTest creates the API object, and
 * once its service connects, MicTesting applies call configs, test parameters and audio routing,
 * then starts recording and playback. Results collect in the static MicTestRecorder.reportData
 * map: MicTesting clears it at the start, and setUserAnswer, setMicMaxVol and getMicTestReport add
 * entries to it. setCallConfig and setLocalSpeakVolListener must be called before the service
 * connects, because MicTesting reads them only then. StopMicTest undoes the test settings only if
 * the connect callback has run, and it releases any API object that exists.
 */
package com.lorlator.mobile.audio.mictest;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import com.lorlator.mobile.mediasdk.YYMediaApi;
import com.lorlator.mobile.util.YyLog;

import java.util.HashMap;

public class MicTest {
    public static final String TAG = "AudioMicTest";
    private YYMediaApi mMedia = null;
    Context mContext = null;
    YYMediaApi.LocalVolListener mListener = null;
    /**
     * Parallel key and value arrays for setCallConfigs, which are applied only when both are
     * non-null.
     */
    private int[] mKeys = null;
    private int[] mValues = null;
    /**
     * Set only after MicTesting returns in the connect callback; while it is false, StopMicTest
     * skips stopping record, play and session.
     */
    private boolean started = false;

    public MicTest(Context context) {
        mContext = context;
    }

    public void setLocalSpeakVolListener(YYMediaApi.LocalVolListener listener) {
        mListener = listener;
    }

    public void setCallConfig(int[] keys, int[] values) {
        YyLog.debug(TAG, "[MicTest] setCallConfig");
        mKeys = keys;
        mValues = values;
    }

    /**
     * Adds the current AudioManager mode, calls finishReport, and returns the shared static map
     * itself rather than a copy, so later writes to it show in the returned object.
     */
    public HashMap<Integer, Integer> getMicTestReport() {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        MicTestRecorder.reportData.put(17, audioManager.getMode());
        MicTestRecorder.finishReport();
        HashMap<Integer, Integer> reportData = MicTestRecorder.reportData;
        return reportData;
    }

    public void setUserAnswer(boolean answer) {
        MicTestRecorder.reportData.put(16, answer ? 1 : 0);
    }

    public void setMicMaxVol(int maxvol) {
        MicTestRecorder.reportData.put(6, maxvol);
    }

    /**
     * Runs from the connect callback, so mMedia exists here; clearing the report first drops
     * entries left by an earlier test or set before this start.
     */
    private void MicTesting() {
        MicTestRecorder.reportData.clear();
        if (mKeys != null && mValues != null) {
            mMedia.setCallConfigs(mKeys, mValues);
        }
        mMedia.setMicTestMode(true);
        mMedia.setMicTestParams(1200, 400);
        mMedia.setMicLevelReport(true, 255);
        mMedia.enableRecordProcessing(true);
        mMedia.setMicTestDelayRange(500, 8000);
        mMedia.setRecordTimeout(5000);

        mMedia.setReportInterval(300);

        // Speakerphone is switched off, then its actual state is read back, so the media layer is
        // told what the device really reports.
        AudioManager audio = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        audio.setSpeakerphoneOn(false);
        boolean isSpeakerOn = audio.isSpeakerphoneOn();
        mMedia.setSpeakerOn(isSpeakerOn);

        if (YYMediaApi.STEREO_PLAYER_MODELS.contains(Build.MODEL)) {
            YyLog.error(TAG, "[audiosdk]use stereo player.");
            mMedia.setUseStereoPlayer(true);
        }

        // Must come after the speakerphone change above, because the routing mode is chosen from
        // the current speaker and headset state.
        updateAecmRoutingMode();

        mMedia.setVadEnabled(true);
        mMedia.setAgcEnabled(false);
        mMedia.setCongestionControlEnabled(false);
        mMedia.setAudioMode(1);
        mMedia.startRecord();
        mMedia.startPlay();
        mMedia.setLocalVolumeReportEnabled(true);
        YyLog.info("yy-media", "[YYMediaAPI]setLocalSpeakVolListener:" + mListener);
        // If the service is not bound, the listener is never attached for this test.
        if (mMedia.isBound()) {
            mMedia.mediaService.localSpeakVolListener = mListener;
        }
    }

    public void StartMicTest() {
        YyLog.debug(TAG, "StartMicTest");
        mMedia = new YYMediaApi(mContext);
        // Connection is asynchronous, so started stays false and the test is not running until
        // this callback fires.
        mMedia.connect(new YYMediaApi.ServiceConnectListener() {
            @Override
            public final void onServiceConnect() {
                YyLog.debug(TAG, "onMediaServiceBound");
                MicTesting();
                started = true;
            }
        });
    }

    public void StopMicTest() {
        YyLog.debug(TAG, "StopMicTest");
        if (mMedia != null) {
            if (started) {
                mMedia.setMicLevelReport(false, 0);

                YYMediaApi.setPlayVolumeBoost(false, 0.0f);
                mMedia.setMicTestMode(false);
                mMedia.setLocalVolumeReportEnabled(false);
                mMedia.stopPlay();
                YyLog.error(TAG, "[call-control]stopRecord.");
                mMedia.stopRecord();

                mMedia.stopSession();
                started = false;
            }

            // Release and clearing happen whether or not the test started, so a later StartMicTest
            // builds a fresh API object.
            mMedia.release();
            mMedia = null;
        }
    }

    /**
     * Picks the echo-canceller routing mode named in the logs: speakerphone on gives 3, a wired
     * headset or Bluetooth A2DP gives 0, and otherwise earpiece gives 1; with no connected API it
     * only logs a warning.
     */
    private void updateAecmRoutingMode() {
        if (mMedia == null || !mMedia.isConnected()) {
            YyLog.warn(TAG, "mMedia = null");
        } else {
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            boolean isSpeakerMode = audioManager.isSpeakerphoneOn();
            if (isSpeakerMode) {
                mMedia.setAecmRoutingMode(3);
                YyLog.info(TAG, "[call_control]set AECM mode=3 for speaker");
            } else {
                boolean isHeadsetPlug = audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn();
                if (!isHeadsetPlug) {
                    mMedia.setAecmRoutingMode(1);
                    YyLog.info(TAG, "[call_control]set AECM mode=1 for earphone");
                } else {
                    mMedia.setAecmRoutingMode(0);
                    YyLog.info(TAG, "[call_control]set AECM mode=0 for headset");
                }
            }
        }
    }
}
