package sg.bigo.hello.media.voip;

/**
 * Peer-to-peer call controls of the media SDK: the call direction, what is known about the peer,
 * and the transport options that depend on it.
 */
public interface VoipPeerControl {
    void enablePeerAliveCheck();

    void disablePeerAliveCheck();

    void enableAudioRS(boolean enable);

    void enableAudioP2p();

    void enableVideoP2pModified(boolean enable);

    /** Picks the video bit rate profile from the peer's and this side's network type. */
    void adjustVideoCodeRate();

    void setIsIncoming(boolean isIncoming);

    boolean isIncoming();

    /** True while the peer is connected to the media server. */
    boolean isPeerMsConnected();

    void setPeerInfo(int peerNetworkType, int streamWidth, int streamHeight);

    /** Network type of the peer; 5 while it is not known. */
    int getPeerNetworkType();

    void setPeerNetworkType(int type);

    int getPeerWidth();

    int getPeerHeight();
}
