/*
 * Holds the active MessageManagerBase as static configuration and exposes its settings, with
 * fallbacks when none is set. updateContext compares seven settings read through the current
 * getters with the values from the new manager. It then installs the new manager both here and as
 * ContextHelper's context, and asks ChatManager to rebuild its cache if any setting differed. The
 * comparisons must run before context2 is replaced, because the old-value getters read context2.
 */
package sg.bigo.sdk.message.context;

import sg.bigo.log.Log2;
import sg.bigo.sdk.message.FileUploader;
import sg.bigo.sdk.message.MessageHandler;
import sg.bigo.sdk.message.MessageManagerBase;
import sg.bigo.sdk.message.cache.ChatManager;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.datatype.Chat;
import sg.bigo.sdk.message.service.IServiceMessageManager;

public abstract class MessageConfig extends ContextHelperBase {

    protected static MessageManagerBase context2;

    MessageConfig() {
    }

    public static boolean hasContext() {
        return context2 != null;
    }

    public static void updateContext(MessageManagerBase context, boolean isFirst) {
        // 任一配置项与当前不同时需要重新加载消息
        boolean needReload = false;

        int oldCode = getLastSpecialMessageType();
        int newCode = context.getChatInboxLastSpecialMessageType();
        if (oldCode != newCode)
            needReload = true;

        boolean loadLastSpecialMsg = shouldLoadLastSpecialMessage();
        boolean newLoadLastSpecialMsg = context.shouldLoadChatInboxLastSpecialMessage();
        // Once one difference is found, the later checks skip their comparison, but the new
        // manager's getters are still called.
        if (!needReload && (loadLastSpecialMsg != newLoadLastSpecialMsg))
            needReload = true;

        int historySize = getPageSize();
        int newHistorySize = context.getSizeOfPageHistoryMessage();
        // The old value is the clamped page size while the new one is raw, so a raw size outside
        // 1..100 never matches it and always forces a reload.
        if (!needReload && (historySize != newHistorySize))
            needReload = true;

        int newShowLv = context.getChatMaxShowLevel();
        if (!needReload && (getChatMaxShowLevel() != newShowLv))
            needReload = true;

        MessageHandler oldCallback = getPreloadHandler();
        MessageHandler newCallback = context.getPreloadHandlerInMainPs();
        // Handlers and creators are compared by identity, so an equal but distinct instance still
        // triggers a reload.
        if (!needReload && (oldCallback != newCallback))
            needReload = true;

        // The old creator is read through ContextHelper's context, which may have been set by this
        // method or by ContextWrapperHolder.
        BigoMessage.MessageCreator oldCreator = getMessageCreator();
        BigoMessage.MessageCreator newCreator = context.getMessageCreator();
        if (!needReload && oldCreator != newCreator)
            needReload = true;

        Chat.Creator oldChatItemCreator = getChatItemCreator();
        Chat.Creator newChatItemCreator = context.getChatItemCreator();
        if (!needReload && oldChatItemCreator != newChatItemCreator)
            needReload = true;

        context2 = context;
        ContextHelper.setContext(context);

        // 如果已初始化，并且字段变动了，需要重新构造缓存
        Log2.info("imsdk-message", ("ContextHelper#setBigoMessageContext, need reload=" + needReload));
        // Before ChatManager has an instance, no rebuild is requested even when settings changed.
        if (needReload && ChatManager.getInstance() != null)
            ChatManager.getInstance().rePrepareCache();
    }

    public static int getLastSpecialMessageType() {
        // Defaults to 4 when no manager is set.
        return context2 == null ? 4 : context2.getChatInboxLastSpecialMessageType();
    }

    public static boolean shouldLoadLastSpecialMessage() {
        return context2 != null && context2.shouldLoadChatInboxLastSpecialMessage();
    }

    public static byte getPageSize() {
        // Sizes outside 1..100 fall back to 10: 0 or 150 give 10, while 20 gives 20.
        return context2 == null || context2.getSizeOfPageHistoryMessage() <= 0
                || context2.getSizeOfPageHistoryMessage() > MAX_SIZE ? 10 : context2.getSizeOfPageHistoryMessage();
    }

    @SuppressWarnings("WeakerAccess")
    public static IServiceMessageManager getServiceMessageManager() {
        return context2 == null ? null : context2.getServiceMessageManager();
    }

    @SuppressWarnings("SameReturnValue")
    public static FileUploader getFileUploader() {
        return context2 == null ? null : context2.getFileUploader();
    }



    public static int getChatMaxShowLevel() {
        // Defaults to 2 when no manager is set.
        return context2 == null ? 2 : context2.getChatMaxShowLevel();
    }

    public static MessageHandler getPreloadHandler() {
        // Falls back to MessageHandler.DEFAULT_HANDLER instead of returning null.
        return (context2 == null || context2.getPreloadHandlerInMainPs() == null) ? MessageHandler.DEFAULT_HANDLER : context2.getPreloadHandlerInMainPs();
    }

}
