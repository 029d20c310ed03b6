/*
 * No-argument callback; ServiceManager keeps one set through setListener.
 */
package sg.bigo.core.servicelocator;

public interface BridgeListener {
    void onBridgeChanged();
}
