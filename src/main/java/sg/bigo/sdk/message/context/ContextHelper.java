/*
 * Static holder for the current DefaultMessageContext, from which the message and chat factories
 * are read. When no context is set, or the context returns null, they fall back to the library
 * defaults.
 */
package sg.bigo.sdk.message.context;

import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.datatype.Chat;

public abstract class ContextHelper {

    protected static final String TAG = "ContextHelper";

    /**
     * Get max message limit one time.
     */
    public static final int MAX_SIZE = 100;

    protected static DefaultMessageContext context;

    ContextHelper() {
    }

    public static void setContext(DefaultMessageContext context) {
        ContextHelper.context = context;
    }

    @SuppressWarnings("WeakerAccess")
    public static BigoMessage.MessageCreator getMessageCreator() {
        return context != null && context.getMessageCreator() != null ? context.getMessageCreator() : BigoMessage.DEFAULT_CREATOR;
    }

    @SuppressWarnings("WeakerAccess")
    public static Chat.Creator getChatItemCreator() {
        return context != null && context.getChatItemCreator() != null ? context.getChatItemCreator() : Chat.DEFAULT_CREATOR;
    }

}
