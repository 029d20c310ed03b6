package sg.bigo.sdk.message.cache;

import sg.bigo.sdk.message.datatype.BigoMessage;

/**
 * Per-message predicate; the caller supplies the position alongside each message.
 */
interface MessageFilter {
    /**
     * @param msgInfo  the message to be checked.
     * @param position the position passed along with the message.
     * @return {@code true} if the message is accepted; {@code false} otherwise.
     */
    boolean accept(BigoMessage msgInfo, int position);
}
