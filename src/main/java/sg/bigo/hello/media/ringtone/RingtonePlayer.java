package sg.bigo.hello.media.ringtone;

import com.lorlator.mobile.mediasdk.YYMediaApi;

/**
 * Plays the app's ringtones through the media SDK. index selects the ringtone file that the app
 * config supplies.
 */
public interface RingtonePlayer {
    /** Plays the ringtone as PCM through the SDK's ringtone path. */
    void playRingtone(int index, RingToneType type, YYMediaApi.RingtoneFinishListener listener);

    /** Plays the ringtone file through the karaoke player. */
    void playRingtone(int index, YYMediaApi.KaraokePlayerListener listener);

    /** Drops the ringtone data read so far. */
    void clearRingCache();
}
