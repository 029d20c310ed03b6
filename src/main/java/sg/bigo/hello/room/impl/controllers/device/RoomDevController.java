/*
 * Drives the media SDK's audio device for speaker, microphone, playback and volume, and turns
 * headset broadcasts into callback events. Each setter fetches the device anew, returns false when
 * there is none, and tells DevCallback only after the SDK call succeeded. start() registers the
 * headset receiver. stop() unregisters it and resets the last headset state, so the next start()
 * treats its first broadcast as the initial one again.
 */
package sg.bigo.hello.room.impl.controllers.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.yy.sdk.call.MediaSdkManager;

import sg.bigo.hello.media.audio.AudioDevice;
import sg.bigo.hello.room.impl.controllers.BaseController;
import sg.bigo.hello.room.impl.utils.HeadsetStateHelper;
import sg.bigo.log.Logger;

/**
 * Drives the media SDK's audio device for the room (speaker, mic, playback, volume) and watches
 * headset plugs while started. Every change that takes effect is reported to the callback.
 */
public final class RoomDevController extends BaseController implements DevControl {
    private static final String TAG = "RoomDevController";

    private final MediaSdkManager mMediaSdkManager;
    private final DevCallback mCallback;
    /** Last headset state seen: 1 connected, 0 not, -1 unknown. */
    private int mHeadsetState = -1;

    private final BroadcastReceiver mHeadsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = HeadsetStateHelper.parseState(context, intent);
            // A state of -1, or a repeat of the last state, is dropped, so a repeated broadcast
            // raises no event.
            if (state == -1 || state == mHeadsetState) {
                return;
            }
            // True only for the first known state since construction or since the last stop().
            boolean first = mHeadsetState == -1;
            mHeadsetState = state;
            Logger.info(TAG, "headset state: " + state);
            if (first) {
                // The sticky broadcast on register tells the initial state; the speaker is set
                // to match it once.
                mCallback.onInitCorrectSpeaker();
            }
            // Also sent for the first state, after onInitCorrectSpeaker; e.g. a headset already
            // plugged in at start gives both calls, in that order.
            mCallback.onEarphoneChanged(state == 1);
        }
    };

    public RoomDevController(MediaSdkManager mediaSdkManager, DevCallback callback) {
        this.mMediaSdkManager = mediaSdkManager;
        this.mCallback = callback;
    }

    @Override
    public void start() {
        super.start();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.HEADSET_PLUG");
        filter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
        try {
            // A failed registration is only logged, and the controller then runs without headset
            // events.
            context.registerReceiver(mHeadsetReceiver, filter);
        } catch (Exception e) {
            Logger.error(TAG, "register headset receiver failed", e);
        }
    }

    @Override
    public void stop() {
        super.stop();
        try {
            // Unregistering a receiver that is not registered, as after a failed start(), throws;
            // catching it lets stop() still reset the state.
            context.unregisterReceiver(mHeadsetReceiver);
        } catch (Exception e) {
            Logger.warn(TAG, "unregister headset receiver failed", e);
        }
        mHeadsetState = -1;
    }

    /**
     * Null means the device is not ready, and each caller checks for it.
     */
    private AudioDevice audio() {
        return mMediaSdkManager.getAudioDev();
    }

    @Override
    public boolean setSpeaker(boolean on) {
        AudioDevice audio = audio();
        if (audio == null) {
            return false;
        }
        boolean ok = on ? audio.enableAudioSpeaker() : audio.disableAudioSpeaker();
        Logger.info(TAG, "setSpeaker " + on + " -> " + ok);
        // On failure the caller sees false and no event is raised.
        if (ok) {
            mCallback.onSpeakerChanged(on);
        }
        return ok;
    }

    @Override
    public boolean setMic(boolean on) {
        AudioDevice audio = audio();
        if (audio == null) {
            return false;
        }
        boolean ok = on ? audio.unMuteAudio() : audio.muteAudio();
        Logger.info(TAG, "setMic " + on + " -> " + ok);
        if (ok) {
            mCallback.onMicChanged(on);
        }
        return ok;
    }

    @Override
    public boolean setSound(boolean on) {
        AudioDevice audio = audio();
        if (audio == null) {
            return false;
        }
        boolean ok = on ? audio.unmutePlayer() : audio.mutePlayer();
        Logger.info(TAG, "setSound " + on + " -> " + ok);
        if (ok) {
            mCallback.onSoundChanged(on);
        }
        return ok;
    }

    @Override
    public int adjustVolume(boolean up) {
        AudioDevice audio = audio();
        if (audio == null) {
            return -1;
        }
        // No callback is raised for volume, and the SDK's value is returned as it is.
        return audio.adjustSystemVol(up, true);
    }

    @Override
    public void appendStatus(StringBuilder sb) {
        AudioDevice audio = audio();
        if (audio == null) {
            // Keeps the status dump non-empty when the device is missing.
            sb.append("audio device not ready\n");
            return;
        }
        audio.getAudioStatusInfo(sb);
    }
}
