package sg.bigo.hello.media.voip;

import com.lorlator.mobile.videosdk.YYVideo;

/**
 * What the call knows about its peer: direction, network type and the size of the peer's video
 * stream.
 */
public final class VoipImpl {
    /** Peer network type while it is not known. */
    public static final int PEER_NETWORK_UNKNOWN = 5;

    public boolean incoming;
    private int peerNetworkType = PEER_NETWORK_UNKNOWN;
    private int peerWidth = 240;
    private int peerHeight = 320;

    /**
     * Stores the peer's network type and stream size. A video engine, when given, is limited to
     * the peer's stream size.
     */
    public void setPeerInfo(YYVideo video, int networkType, int width, int height) {
        peerNetworkType = networkType;
        peerWidth = width;
        peerHeight = height;
        if (video != null && width > 0 && height > 0) {
            video.setBitrate(width, height);
        }
    }

    public int getPeerNetworkType() {
        return peerNetworkType;
    }

    public void setPeerNetworkType(int type) {
        peerNetworkType = type;
    }

    public int getPeerWidth() {
        return peerWidth;
    }

    public int getPeerHeight() {
        return peerHeight;
    }
}
