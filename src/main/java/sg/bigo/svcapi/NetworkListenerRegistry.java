/*
 * Registers and unregisters NetworkStateListener callbacks; implementations decide how they are
 * kept.
 */
package sg.bigo.svcapi;

public interface NetworkListenerRegistry {
    void addListener(NetworkStateListener networkStateListener);

    void removeListener(NetworkStateListener networkStateListener);
}
