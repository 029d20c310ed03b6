/*
 * A single callback told of a network state change through one boolean.
 */
package sg.bigo.svcapi;

public interface NetworkStateListener {
    void onNetworkStateChanged(boolean z);
}
