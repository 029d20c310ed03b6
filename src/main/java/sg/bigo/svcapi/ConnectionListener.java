package sg.bigo.svcapi;

/**
 * The boolean passed to onConnectionChanged carries the new connection state.
 */
public interface ConnectionListener {
    void onConnected();

    void onConnectionChanged(boolean z);
}
