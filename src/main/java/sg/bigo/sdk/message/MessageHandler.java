/*
 * Extends MessageDbCallback with an isHandlingEnabled switch and supplies DEFAULT_HANDLER, a
 * stateless fallback implementation.
 */
package sg.bigo.sdk.message;

import androidx.collection.LongSparseArray;

import java.util.List;

import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.service.MessageDbCallback;

public interface MessageHandler extends MessageDbCallback {
    /**
     * Handling is on, preloadData does nothing, isSaveToOuterDB is false for every message, and
     * handleNoDBMsgsInServicePs throws UnsupportedOperationException, so that path must never
     * reach this handler.
     */
    public static final MessageHandler DEFAULT_HANDLER = new MessageHandler() {

        @Override
        public final boolean isHandlingEnabled() {
            return true;
        }

        @Override
        public final boolean handleNoDBMsgsInServicePs(LongSparseArray<List<BigoMessage>> messages) {
            throw new UnsupportedOperationException("should not invoke on main process");
        }

        @Override
        public final void preloadData(List<BigoMessage> messages) {
        }

        @Override
        public final boolean isSaveToOuterDB(BigoMessage message) {
            return false;
        }
    };

    boolean isHandlingEnabled();
}
