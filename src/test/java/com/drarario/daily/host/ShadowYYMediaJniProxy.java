/*
 * Robolectric shadow that answers YYMediaJniProxy's native media calls with a Java MediaEngine, so
 * room code can run in host tests without the native library. Lifecycle calls (create, release,
 * start, stop, connect, disconnect, join and leave channel) become method calls on the engine.
 * Mute, capture, speaker and volume calls only write or read the engine's public fields. Every
 * method reaches the engine through engine(), so all of one proxy's calls land on whatever
 * MediaEngine.of returns for it.
 */
package com.drarario.daily.host;

import android.content.Context;
import com.lorlator.mobile.mediasdk.YYMediaJniProxy;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import standin.media.MediaEngine;

/** Host setup: the media engine's natives that the room calls, answered by the media engine stand-in. */
@Implements(value = YYMediaJniProxy.class, isInAndroidSdk = false)
public class ShadowYYMediaJniProxy {
    /**
     * Robolectric injects the proxy instance being shadowed here; it is the key handed to
     * MediaEngine.of.
     */
    @RealObject
    private YYMediaJniProxy mReal;

    private MediaEngine engine() {
        return MediaEngine.of(mReal);
    }

    @Implementation
    protected boolean yymedia_createSdkIns(Context context) {
        // The Context is ignored; what the caller sees as the native result is the engine's create
        // return value.
        return engine().create();
    }

    @Implementation
    protected void yymedia_releaseSdkIns() {
        engine().release();
    }

    @Implementation
    protected void yymedia_start() {
        engine().start();
    }

    @Implementation
    protected void yymedia_stop() {
        engine().stop();
    }

    @Implementation
    protected void yymedia_connect() {
        engine().connect();
    }

    @Implementation
    protected void yymedia_disconnect() {
        engine().disconnect();
    }

    @Implementation
    protected void yymedia_join_channel(int channel, int sid, int ssid, int[] proxyInfo, short[][] hosts, short[][] ips) {
        // Only sid reaches the engine; channel, ssid and the proxy, host and ip arrays are
        // dropped.
        engine().joinChannel(sid);
    }

    @Implementation
    protected void yymedia_leave_channel() {
        engine().leaveChannel();
    }

    @Implementation
    protected void yymedia_mute_me(boolean mute) {
        engine().micMuted = mute;
    }

    @Implementation
    protected void yymedia_mute_player(boolean mute) {
        engine().playerMuted = mute;
    }

    @Implementation
    protected void yymedia_start_capture() {
        engine().capturing = true;
    }

    @Implementation
    protected void yymedia_stop_capture() {
        engine().capturing = false;
    }

    @Implementation
    protected void yymedia_switch_to_speaker(boolean on) {
        engine().speakerOn = on;
    }

    @Implementation
    protected void yymedia_set_mic_volume(int volume) {
        // Stored with no range check, so yymedia_get_mic_volume returns exactly this value: 120 in
        // gives 120 back.
        engine().micVolume = volume;
    }

    @Implementation
    protected int yymedia_get_mic_volume() {
        return engine().micVolume;
    }

    @Implementation
    protected void yymedia_set_karaoke_volume(int volume) {
        engine().karaokeVolume = volume;
    }

    @Implementation
    protected int yymedia_get_karaoke_volume() {
        return engine().karaokeVolume;
    }
}
