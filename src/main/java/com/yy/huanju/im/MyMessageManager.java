/*
 * Supplies the app's settings to the Bigo message SDK base class: the service message manager, the
 * message and chat creators, the file uploader and a history page size of 10. It also turns
 * incoming message batches into a debounced new-message notification. On the IM thread each batch
 * is reduced to its latest message, which replaces the pending one only if newer. A 500 ms timer
 * on the Daemon handler restarts with every batch and, when it fires, notifies for the pending
 * message and clears it.
 */
package com.yy.huanju.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.yy.huanju.datatypes.YYMessage;
import com.yy.huanju.im.bean.ChatRecord;
import com.yy.huanju.outlets.YYGlobals;
import com.yy.huanju.outlets.YYServiceUnboundException;
import com.yy.sdk.service.NotifyUtil;
import com.yy.sdk.util.Daemon;

import java.util.List;
import java.util.Map;

import sg.bigo.sdk.message.EmptyMessageListener;
import sg.bigo.sdk.message.FileUploader;
import sg.bigo.sdk.message.MessageManagerBase;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.datatype.BigoPictureMessage;
import sg.bigo.sdk.message.datatype.BigoVoiceMessage;
import sg.bigo.sdk.message.datatype.Chat;
import sg.bigo.sdk.message.dbutil.ThreadChecks;
import sg.bigo.sdk.message.service.IServiceMessageManager;

public class MyMessageManager extends MessageManagerBase {

    /**
     * Quiet period in milliseconds; a burst with gaps under 500 ms produces one notification, for
     * its newest message.
     */
    private static final int SEND_NOTIFY_MSG_TIMEOUT = 500; // 通知栏提示0.5秒
    private Integer mMyUid = null;
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.drarario.xiaozu.action.LOGIN_USER_CHANGED".equals(intent.getAction())) {
                mMyUid = null;
                // Removing before posting collapses repeated broadcasts within 50 ms into one run
                // of the task.
                mHandler.removeCallbacks(mChangeUserTask);
                mHandler.postDelayed(mChangeUserTask, 50);
            }
        }
    };

    public MyMessageManager(Context context) {
        super(context);
        // Instance fields are initialized before this line runs, so the receiver can already use
        // mHandler and mChangeUserTask.
        registerReceiver(mReceiver, new IntentFilter("com.drarario.xiaozu.action.LOGIN_USER_CHANGED"));
    }

    private Runnable mChangeUserTask = new Runnable() {
        @Override
        public void run() {
        }
    };

    public void resetUid(int uid) {
        mMyUid = uid;
    }

    private EmptyMessageListener mObserver = new EmptyMessageListener() {
        @Override
        public void onReceiveNewMessages(Map<Long, List<BigoMessage>> listMap) {
            handleNewMessages(listMap);
        }
    };

    private YYMessage mLastestUnreadMsg = null;
    /**
     * Guards mLastestUnreadMsg, which is written on the IM thread and read and cleared on the
     * Daemon handler thread.
     */
    private Object mLock = new Object();
    private Runnable mSendNotifyMsgTask = new Runnable() {
        @Override
        public void run() {
            synchronized (mLock) {
                if (mLastestUnreadMsg != null) {
                    NotifyUtil.notifyNewMessage(MyMessageManager.this, mLastestUnreadMsg);
                }
                mLastestUnreadMsg = null;
            }
        }

    };

    private Handler mHandler = new Handler(Looper.getMainLooper());

    private IMFileUploader mFileUploader = new IMFileUploader();

    // 图片、语音消息以各自的类进入会话（收到的和从库里读出的）
    private static final BigoMessage.MessageCreator<BigoMessage> MESSAGE_CREATOR = new BigoMessage.MessageCreator<BigoMessage>() {
        @Override
        public BigoMessage create(BigoMessage msg) {
            // Type 2 becomes a picture message and type 3 a voice message, with fields copied from
            // msg. Other types, or an object already of the target class, are returned unchanged.
            // For example, a plain BigoMessage with msgType 3 comes back as a new
            // BigoVoiceMessage.
            BigoMessage typed = msg.msgType == 2 ? new BigoPictureMessage() : msg.msgType == 3 ? new BigoVoiceMessage() : msg;
            if (typed.getClass() != msg.getClass()) {
                typed.copyFrom(msg);
                return typed;
            }
            return msg;
        }
    };

    @Override
    public IServiceMessageManager getServiceMessageManager() {
        try {
            // Returns null when the service is not bound.
            return YYGlobals.serviceMessageManager();
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int getChatInboxLastSpecialMessageType() {
        return 4;
    }

    @Override
    public BigoMessage.MessageCreator getMessageCreator() {
        return MESSAGE_CREATOR;
    }

    @Override
    public FileUploader getFileUploader() {
        return this.mFileUploader;
    }

    @Override
    public byte getSizeOfPageHistoryMessage() {
        return 10;
    }

    @Override
    public boolean shouldLoadChatInboxLastSpecialMessage() {
        return false;
    }

    @Override
    public Chat.Creator getChatItemCreator() {
        return ChatRecord.CHAT_CREATOR;
    }

    private void handleNewMessages(final Map<Long, List<BigoMessage>> listMap) {
        ThreadChecks.runOnImThread(new IMTask<Void>() {
            @Override
            public Void runOnIMThread() {
                YYMessage msg = MsgSendUtil.getLastUnreadMessage(listMap);
                if (msg != null) {
                    setLastestUnreadMsg(msg);
                }
                return null;
            }

            @Override
            public void runOnMainThread(Void aVoid) {

            }


        });
    }

    public EmptyMessageListener getObserver() {
        return mObserver;
    }

    public void setLastestUnreadMsg(YYMessage message) {
        synchronized (mLock) {
            // A message older than the pending one is ignored, but the timer below is still
            // restarted.
            if (mLastestUnreadMsg == null || (mLastestUnreadMsg != null && mLastestUnreadMsg.time < message.time)) {
                mLastestUnreadMsg = message;
            }
        }
        scheduleSendNotifyMsgTimer();
    }

    private void scheduleSendNotifyMsgTimer() {
        // Removing before posting means each call pushes the notification back by the full 500 ms.
        Daemon.reqHandler().removeCallbacks(mSendNotifyMsgTask);
        Daemon.reqHandler().postDelayed(mSendNotifyMsgTask, SEND_NOTIFY_MSG_TIMEOUT);
    }
}
