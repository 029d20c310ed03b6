package sg.bigo.hello.media.call;

/**
 * Connection state of the media session, shared by the SDK manager and the service that drives the
 * SDK. mediaStatus: 0 idle, 1 connecting, 2 connected waiting for the peer, 3 connected, 4 peer
 * gone, 5 reconnecting. videoStatus: 10 idle, 11 connected, 12 reconnecting, 13 disconnected,
 * 14/15 camera states.
 */
public final class SessionState {
    public static final int MEDIA_IDLE = 0;
    public static final int VIDEO_IDLE = 10;

    public int mediaStatus = MEDIA_IDLE;
    public int videoStatus = VIDEO_IDLE;

    /** Back to the idle states, as after a hang-up. */
    public void reset() {
        mediaStatus = MEDIA_IDLE;
        videoStatus = VIDEO_IDLE;
    }

    @Override
    public String toString() {
        return "SessionState{mediaStatus=" + mediaStatus + ", videoStatus=" + videoStatus + "}";
    }
}
