package sg.bigo.svcapi.address;

/**
 * Keep-alive alarms: the repeating legacy ping, the foreground double-insurance ping, and the next
 * alarm after a connectivity change.
 */
public interface NetworkStateListener {
    void startLegacyPing();

    void onConnectivityChanged(boolean connected);

    void stopLegacyPing();

    void startPing();

    void stopPing();
}
