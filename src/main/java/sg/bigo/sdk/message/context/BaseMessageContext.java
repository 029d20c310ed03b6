/*
 * Context wrapper that supplies the factories for messages and chats; both getters return the
 * library defaults unless a subclass overrides them.
 */
package sg.bigo.sdk.message.context;

import android.content.Context;
import android.content.ContextWrapper;

import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.datatype.Chat;

abstract class BaseMessageContext extends ContextWrapper {

    public BaseMessageContext(Context context) {
        super(context);
    }

    /**
     * A {@link BigoMessage} Factory.
     */
    public BigoMessage.MessageCreator getMessageCreator() {
        return BigoMessage.DEFAULT_CREATOR;
    }

    /**
     * A {@link Chat} Factory.
     */
    public Chat.Creator getChatItemCreator() {
        return Chat.DEFAULT_CREATOR;
    }

}
