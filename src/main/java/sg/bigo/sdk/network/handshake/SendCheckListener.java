/*
 * Callback interface with one method, onSendCheck, taking and returning nothing.
 */
package sg.bigo.sdk.network.handshake;

public interface SendCheckListener {
    void onSendCheck();
}
