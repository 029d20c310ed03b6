package sg.bigo.svcapi.address;

/**
 * Callbacks for network availability, connectivity changes and foreground or background switches.
 */
public interface NetworkStateListener {
    void onNetworkAvailable();

    void onConnectivityChanged(boolean connected);

    void onNetworkLost();

    void onForeground();

    void onBackground();
}
