package sg.bigo.sdk.call.data;

/**
 * Media of a call: voice only, or voice and video.
 */
public enum CallType {
    AUDIO_ONLY,
    AUDIO_VIDEO
}
