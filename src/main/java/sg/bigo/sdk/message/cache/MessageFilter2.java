/*
 * Singleton that hands map-level and per-message filtering to two optional delegates, held in a
 * lazily loaded holder class. When a delegate is null, the pass-through result applies:
 * filterMessages returns the map it was given and accept returns true.
 */
package sg.bigo.sdk.message.cache;

import java.util.List;
import java.util.Map;

import sg.bigo.sdk.message.datatype.BigoMessage;

public final class MessageFilter2 implements MessageMapProcessor, MessageFilter {

    private MessageMapProcessor mapFilter;
    private MessageFilter messageFilter;

    private static final class FilterHolder {
        /**
         * Class initialization of FilterHolder creates the instance once, on the first
         * getInstance() call.
         */
        static final MessageFilter2 INSTANCE = new MessageFilter2();

        private FilterHolder() {
        }
    }

    public static MessageFilter2 getInstance() {
        return FilterHolder.INSTANCE;
    }

    private MessageFilter2() {
    }

    /**
     * Set the message map processor
     */
    private void setMapFilter(MessageMapProcessor filter) {
        mapFilter = filter;
    }

    /**
     * Set the message filter
     */
    private void setMessageFilter(MessageFilter filter) {
        messageFilter = filter;
    }

    @SuppressWarnings("SpellCheckingInspection")
    @Override
    public final Map<Long, List<BigoMessage>> filterMessages(Map<Long, List<BigoMessage>> needCheckFilterSet) {
        if (mapFilter == null) {
            // Returns the caller's own map object, not a copy.
            return needCheckFilterSet;
        }

        return mapFilter.filterMessages(needCheckFilterSet);
    }

    @Override
    public final boolean accept(BigoMessage message, int fetchFlag) {
        // With no message filter, every message is accepted.
        if (messageFilter == null) {
            return true;
        }

        // fetchFlag is passed through unchanged; its meaning is left to the delegate.
        return messageFilter.accept(message, fetchFlag);
    }
}
