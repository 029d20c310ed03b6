/*
 * Abstract base for a message manager built on DefaultMessageContext, which subclasses configure
 * through the abstract hooks: the file uploader, the service manager, the history page size and
 * the last-special-message settings. getPreloadHandlerInMainPs and getChatMaxShowLevel have
 * overridable defaults, and getUid reads the current uid from MessageTableNames.
 */
package sg.bigo.sdk.message;

import android.content.Context;

import sg.bigo.sdk.message.context.DefaultMessageContext;
import sg.bigo.sdk.message.service.IServiceMessageManager;

public abstract class MessageManagerBase extends DefaultMessageContext {
    public static final int DEFAULT_LAST_SPECIAL_MESSAGE_TYPE = 4;
    public static final byte DEFAULT_PAGE_MESSAGE_SIZE = 10;

    public abstract int getChatInboxLastSpecialMessageType();

    public abstract FileUploader getFileUploader();

    public abstract IServiceMessageManager getServiceMessageManager();

    public abstract byte getSizeOfPageHistoryMessage();

    public abstract boolean shouldLoadChatInboxLastSpecialMessage();

    public MessageManagerBase(Context context) {
        super(context);
    }

    public final int getUid() {
        return MessageTableNames.getCurrentUid();
    }

    public MessageHandler getPreloadHandlerInMainPs() {
        return MessageHandler.DEFAULT_HANDLER;
    }

    public int getChatMaxShowLevel() {
        return 2;
    }
}
