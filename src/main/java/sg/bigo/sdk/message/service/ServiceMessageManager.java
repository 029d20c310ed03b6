/*
 * Implements the message service behind the Binder interface and listens for link connection
 * changes. The constructor builds a sequence generator, a MessageReader, a MsgSender that uses
 * that generator, and a MessageChecker fed by the reader, then registers for connection callbacks.
 * Incoming calls mostly delegate: sending, reading and revoking go to the sender, while periodic
 * and on-demand syncs go through the checker and reader. Database work and delayed tasks run as
 * Runnables on the handler from ImHandlers.getMessageHandler.
 */
package sg.bigo.sdk.message.service;

import android.content.Context;
import android.os.IBinder;
import android.os.SystemClock;

import androidx.collection.ArrayMap;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.log.Log2;
import sg.bigo.sdk.message.ISendMessageInternalListener;
import sg.bigo.sdk.message.context.ContextHelperBase;
import sg.bigo.sdk.message.context.ContextWrapperHolder;
import sg.bigo.sdk.message.context.MessageContextImpl;
import sg.bigo.sdk.message.database.error.DbErrorHandler;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.dbutil.ImHandlers;
import sg.bigo.svcapi.UserAccount;
import sg.bigo.svcapi.linkd.LinkdConnListener;
import sg.bigo.svcapi.linkd.LinkdManager;

public class ServiceMessageManager extends IServiceMessageManager.Stub implements LinkdConnListener {

    public static final byte PRIORITY_HIGH = 1;
    public static final byte PRIORITY_LOW = 0;

    /**
     * Shared by all instances. The DefaultServiceMessageManager constructor sets it, and
     * getInstance reads it.
     */
    protected static DefaultServiceMessageManager instance = null;

    private byte clientType;

    /* package */ MsgSender sender;

    private MessageReader receiptTracker;

    private MessageChecker messageChecker;

    protected final Context context;

    protected final UserAccount appInfo;

    protected final LinkdManager linkdClient;

    boolean enabled;

    public SendSeqGenerator seqGenerator;

    private final ArrayMap<String, IBinder> binders;

    ServiceMessageManager(Context context, UserAccount appConfig, LinkdManager linkdClient,
                          MessageDbCallback dbCallback, byte clientType, boolean enabled, byte pushHandlerType, MessageContextImpl ctx) {
        this.context = context;
        this.appInfo = appConfig;
        this.linkdClient = linkdClient;
        this.clientType = clientType;
        this.enabled = enabled;
        seqGenerator = new SendSeqGenerator(this.context, this.appInfo, this.clientType);
        receiptTracker = new MessageReader(this.context, this.appInfo, this.linkdClient, dbCallback, this.clientType, pushHandlerType);
        sender = new MsgSender(this.context, this.appInfo, this.linkdClient, seqGenerator, this.clientType, this.enabled);
        messageChecker = new MessageChecker(receiptTracker, this.linkdClient);
        // Registration comes only after the sender, reader and checker exist, because
        // onLinkdConnStat uses the reader and checker.
        this.linkdClient.setConnListener(this);
        if (ctx != null) {
            ContextWrapperHolder.wrapper = ctx;
            ContextHelperBase.setContext(ctx);
        }
        // syncTask is a field initializer, so it already exists here; Java runs field initializers
        // before the constructor body.
        this.scheduleSync();
        DbErrorHandler.sendErrorStats(appConfig.uid());
        binders = new ArrayMap<>();
        // createBinderMap builds an empty HashMap and nothing else in this class writes to
        // binders, so getBinder returns null for any name.
        binders.putAll(createBinderMap());
    }

    static DefaultServiceMessageManager getInstance() {
        return instance;
    }

    private static Map<String, IBinder> createBinderMap() {
        return new HashMap<>();
    }

    public void reset() {
        // Clears the reader, has DatabaseOperator update this uid's sending messages, and empties
        // the sender's queue. It then zeroes the sequence so the next nextSeq reloads the stored
        // bound.
        receiptTracker.reset();
        DatabaseOperator.updateAllSendingMsgFailed(sender.context, sender.config.uid());
        sender.clearSends();
        seqGenerator.resetSeq();
    }

    public int getUid() {
        return appInfo.uid();
    }

    public final long getMaxSendSeq() {
        // Returns a newly issued sequence from nextSeq. This advances the generator and may
        // persist a new bound, rather than just reading a maximum.
        return seqGenerator.nextSeq();
    }

    public final long getSendSeq() {
        return sender.getServerTime();
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public void setForeground(boolean foreground) {
        messageChecker.setForeground(foreground);
    }

    @Override
    public void onLinkdConnStat(int stat) {
        new StringBuilder("ServiceMessageManager#onLinkdConnStat, stat=").append(stat).append(", uid=").append(appInfo.uid() & 0xFFFFFFFFL);
        // Every state change reposts syncTask, which has DatabaseOperator update the stored uid.
        scheduleSync();
        if (stat == 2) {
            // On stat 2, a reader sync with type 2 runs at once, and resendTask is rescheduled
            // 5000 ms out, replacing any pending one.
            receiptTracker.doSync(0L, 2);
            ImHandlers.getMessageHandler().removeCallbacks(resendTask);
            ImHandlers.getMessageHandler().postDelayed(resendTask, 5000L);
        } else if (stat == 0) {
            // On stat 0 the reader is reset.
            receiptTracker.reset();
        }
        // The checker receives every stat too: 2 restarts its timer, and 0 cancels it and clears
        // its run count.
        messageChecker.onLinkdConnStat(stat);
    }

    @Override
    public void onLinkdConnCookieChanged(int connStat, byte[] cookie) {

    }

    private void syncReceipts() {
        receiptTracker.doSync(0L, 4);
    }

    @Override
    public void checkNow() {
        // Type 6 is passed through to the reader's sync. The checker skips it when no periodic run
        // has happened yet or the link is down.
        messageChecker.checkNow(6);
    }

    @Override
    public final boolean sendMsg(BigoMessage message, byte priority) {
        // Same as sendMsgWithListener with no listener and saveTransmitted set to false.
        return sender.sendMessage(message, priority, null, false);
    }

    @Override
    public final boolean sendMsgWithListener(BigoMessage message, byte priority, ISendMessageInternalListener messageInternalListener,
                                       boolean saveTransmitted) {
        return sender.sendMessage(message, priority, messageInternalListener, saveTransmitted);
    }

    @Override
    public final boolean readMsg(BigoMessage message) {
        return sender.readMsg(message);
    }

    @Override
    public final void saveMessage(BigoMessage msg) {
        if (msg != null) {
            // Wrapped in a one-element array so both paths share the posting logic; null is
            // ignored.
            saveMessages(new BigoMessage[]{msg});
        }
    }

    @Override
    public final void saveMessages(final BigoMessage[] msgs) {
        if (msgs == null || msgs.length <= 0) {
            return;
        }
        // Posted to the message handler, so the call returns before anything is written. The
        // caller's array must not change afterwards, because Arrays.asList reads it when the task
        // runs.
        ImHandlers.getMessageHandler().post(new Runnable() {
            @Override
            public final void run() {
                List<BigoMessage> msgList = Arrays.asList(msgs);
                DatabaseOperator.saveMessages(context, appInfo.uid(), msgList);
            }
        });
    }

    @Override
    public final void revokeMsgs(long[] sendSeqs) {
        sender.revokeMsgs(sendSeqs);
    }

    @Override
    public final void revokeChatMsgs(long[] chatIds) {
        sender.revokeChatMsgs(chatIds);
    }

    @Override
    public final void clearPendingQueue() {
        sender.clearSends();
    }

    @Override
    public IBinder getBinder(final String method) {
        return binders.get(method);
    }

    private Runnable resendTask = new Runnable() {
        @Override
        public final void run() {
            // Skips the resend when disconnected. It is not rescheduled here, so the next resend
            // waits for another stat 2.
            if (!linkdClient.isConnected()) {
                return;
            }
            List<BigoMessage> messages = DatabaseOperator.queryAllFailedReadMessages(context, appInfo.uid());
            if (messages.size() > 0) {
                new StringBuilder("resend: ").append(messages.size()).append(" message(s)");
                for (BigoMessage msg : messages) {
                    new StringBuilder("resend: ").append(msg);
                    // Each failed read receipt goes back through readMsg, and so through
                    // sender.readMsg, on the handler thread.
                    readMsg(msg);
                }
            }
        }
    };

    private void scheduleResend() {
        // Removing before posting keeps at most one pending resendTask, and repeated calls push
        // the run to 5000 ms after the last call.
        ImHandlers.getMessageHandler().removeCallbacks(resendTask);
        ImHandlers.getMessageHandler().postDelayed(resendTask, 5000L);
    }

    private Runnable syncTask = new Runnable() {
        @Override
        public final void run() {
            DatabaseOperator.updateUid(context, appInfo.uid());
        }
    };

    private void scheduleSync() {
        // The same remove-then-post pattern, so at most one syncTask waits on the handler.
        ImHandlers.getMessageHandler().removeCallbacks(syncTask);
        ImHandlers.getMessageHandler().post(syncTask);
    }

}
