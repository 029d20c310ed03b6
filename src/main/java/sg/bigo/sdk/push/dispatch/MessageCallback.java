package sg.bigo.sdk.push.dispatch;

import sg.bigo.sdk.push.proto.sign.SignMessage;

/**
 * Will be invoked when register type of message is arrived.
 */
public interface MessageCallback {
    /**
     * Called on the daemon handler, after the payload has been parsed with the registered class.
     */
    void onMessage(SignMessage message);
}
