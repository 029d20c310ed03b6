package sg.bigo.hello.media.audio;

import com.lorlator.mobile.mediasdk.YYMediaApi;

/**
 * Audio operations.
 *
 */
public interface AudioDevice {
    /**
     * Enable audio speaker boolean.
     *
     * @return the boolean
     */
    boolean enableAudioSpeaker();

    /**
     * Disable audio speaker boolean.
     *
     * @return the boolean
     */
    boolean disableAudioSpeaker();

    /**
     * Mute audio boolean.
     *
     * @return the boolean
     */
    boolean muteAudio();

    /**
     * Unmute audio boolean.
     *
     * @return the boolean
     */
    boolean unMuteAudio();

    /**
     * Mute player boolean.
     *
     * @return the boolean
     */
    boolean mutePlayer();

    /**
     * Unmute player boolean.
     *
     * @return the boolean
     */
    boolean unmutePlayer();

    /**
     * Is player muted boolean.
     *
     * @return the boolean
     */
    public boolean isPlayerMuted();

    /**
     * Is recorder muted boolean.
     *
     * @return the boolean
     */
    public boolean isRecorderMuted();

    /**
     * Get speaker list int [ ].
     *
     * @return the int [ ]
     */
    int[] getSpeakerList();

    /**
     * Adjust system vol int.
     *
     * @param up        the up
     * @param showUi    the show ui
     * @return the int
     */
    int adjustSystemVol(boolean up, boolean showUi);

    /**
     * Change system vol.
     *
     * @param volumeLevel the volume level
     */
    void changeSystemVol(int volumeLevel);

    /**
     * Set vad config.
     *
     * @param phoneThreshold   the phone threshold
     * @param netThreshold     the net threshold
     */
    void setVadConfig(int phoneThreshold, int netThreshold);

    /**
     * Start record.
     */
    public void startRecord();

    /**
     * Stop record.
     */
    public void stopRecord();

    /**
     * Sets local speak change listener.
     *
     * @param localSpeakListener the local speak listener
     */
    public void setLocalSpeakChangeListener(YYMediaApi.LocalSpeakListener localSpeakListener);

    /**
     * Add speaker change listener.
     *
     * @param listener the listener
     */
    public void addSpeakerChangeListener(YYMediaApi.SpeakerChangeListener listener);

    /**
     * Gets audio status info.
     *
     * @param statusInfo the status info
     */
    public void getAudioStatusInfo(StringBuilder statusInfo);

    /**
     * Gets network audio traffic.
     *
     * @return the network audio traffic
     */
    public int getNetworkAudioTraffic();

    /**
     * Gets audio rtt.
     *
     * @return the audio rtt
     */
    public int getAudioRTT();

    /**
     * Sets my mic seat status.
     *
     * @param isInSeat the is in seat
     */
    public void setMyMicSeatStatus(boolean isInSeat);

    /**
     * Update aecm routing mode.
     */
    void updateAecmRoutingMode();

    /**
     * Sets foreground.
     *
     * @param forGround the for ground
     */
    void setForeground(boolean forGround);

    /**
     * Update network type.
     */
    void updateNetworkType();

    /**
     * Sets high quality voice version.
     *
     * @param enable  the enable
     * @param version the version
     */
    public void setHighQualityVoiceVersion(boolean enable, int version);
}
