/*
 * Implements the IMsgManager binder service for chat messages: it records which chat is open,
 * saves media messages to the local message store, and passes official-account work to an
 * OfficialMsgManager built in the constructor. It holds one remote broadcast listener and forwards
 * each broadcast message to it until a remote call fails. The constructor also gives the official
 * manager a save hook that downloads the audio of voice messages. Most official-account methods
 * here only forward to that manager.
 */
package com.yy.sdk.module.msg;

import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.yy.huanju.content.util.MessageUtils;
import com.yy.huanju.datatypes.YYMediaMessage;
import com.yy.huanju.datatypes.YYMessage;
import com.yy.huanju.datatypes.YYPictureMessage;
import com.yy.huanju.datatypes.YYVideoMessage;
import com.yy.huanju.datatypes.YYVoiceMessage;
import com.yy.huanju.util.Log;
import com.yy.huanju.util.StorageManager;
import com.yy.sdk.config.YYConfig;
import com.yy.sdk.http.HttpHelpUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.sdk.message.service.DefaultServiceMessageManager;
import sg.bigo.svcapi.alert.EventListener;
import sg.bigo.svcapi.linkd.LinkdManager;

public class MsgManager extends IMsgManager.Stub {
    private static final String TAG = "MsgManager";
    private IBroadcastMsgListener mBroadcastMsgListener;
    private Context mContext;
    private YYConfig mConfig;
    /**
     * Set by enterChat and cleared to 0 by leaveChat; 0 means no chat is open.
     */
    private long mCurChatId;
    private EventListener mAlertManager;
    private OfficialMsgManager mOfficialMsgManager;
    private MsgReader.OnSaveMessageListener mOnSaveMessageListener;

    public long curChatId() {
        return this.mCurChatId;
    }

    public MsgManager(Context context, LinkdManager dataSource, YYConfig config, EventListener alertManager, DefaultServiceMessageManager serviceMsgManager) {
        this.mContext = context;
        this.mConfig = config;
        this.mAlertManager = alertManager;
        // The broadcast manager is built with this instance but no reference to it is kept here.
        new BroadcastMsgManager(dataSource, this);
        this.mOfficialMsgManager = new OfficialMsgManager(context, dataSource, config, this, serviceMsgManager);
        // The hook reads the cookie from config on every call, so it always passes the current
        // one.
        this.mOnSaveMessageListener = new MsgReader.OnSaveMessageListener() {
            @Override
            public boolean onSaveMessage(YYMessage msg, long chatId) {
                return handleSaveMessage(mConfig.cookie(), msg, chatId);
            }
        };
        this.mOfficialMsgManager.setOnSaveMessageListener(this.mOnSaveMessageListener);
    }

    /**
     * Acts only on messages of type 2, which are then cast and parsed as voice messages. The file
     * goes in the "r_voice" media directory, named from msg.path with an ".amr" suffix, while the
     * download URL and MD5 come from the parsed content.
     */
    private boolean handleSaveMessage(byte[] cookie, YYMessage msg, long chatId) {
        if (YYMessage.typeOfMessage(msg.content) != 2) {
            return false;
        }
        File file = StorageManager.getMediaDirectory(this.mContext, "r_voice");
        File localFile = new File(file, StorageManager.genDownloadFileNameByUrl(msg.path, ".amr"));
        YYVoiceMessage voiceMsg = (YYVoiceMessage) msg;
        // If parsing fails, nothing is downloaded.
        if (voiceMsg.parse(msg.content)) {
            HttpHelpUtil.downloadFileByOKHttpAndCheckMd5(voiceMsg.getUrl(), localFile, voiceMsg.getMd5(), null);
        }
        // Returns false on both paths.
        return false;
    }

    @Override
    public long sendWithSeq(YYMessage msg) {
        return -1;
    }

    @Override
    public long sendPicture(YYPictureMessage message, IFileMsgListener listener) {
        return -1;
    }

    @Override
    public long sendVideo(YYVideoMessage message, IFileMsgListener listener) {
        return -1;
    }

    @Override
    public long sendVoice(YYVoiceMessage message, IFileMsgListener listener) {
        return -1;
    }

    @Override
    public void resend(YYMessage message) {
    }

    @Override
    public void resendVoice(YYVoiceMessage message, IFileMsgListener listener) {
    }

    @Override
    public void resendVideo(YYVideoMessage message, IFileMsgListener listener) {
    }

    @Override
    public void resendPicture(YYPictureMessage message, IFileMsgListener listener) {
    }

    @Override
    public void enterChat(long chatId) {
        this.mCurChatId = chatId;
    }

    @Override
    public void leaveChat(long chatId) {
        this.mCurChatId = 0;
    }

    public void sendExitingMsg(YYMessage msg) {
    }

    /**
     * The seq is first set to 0 and the status to 6 before the insert. After the insert, seq is
     * rebuilt from the new row id. Returns -1 if the store throws.
     */
    public long createMediaMessageToDB(YYMediaMessage msg) {
        msg.seq = 0;
        msg.status = 6;
        try {
            long rowId = MessageUtils.createNewMsgWithChatId(this.mContext, msg, msg.chatId);
            // Example: login timestamp 1000 and row id 5 give seq 1005.
            msg.seq = this.mConfig.loginTS() + (int) rowId;
            return rowId;
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        } catch (OperationApplicationException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Turns the array into a list for the official manager. A null or empty array is logged and
     * nothing is synced.
     */
    @Override
    public void syncOfficialMsg(int[] uidArray, boolean needSuggestWelcomeMsg) {
        if (uidArray == null || uidArray.length == 0) {
            Log.e(TAG, "syncOfficialMsg: official uid is null");
            return;
        }
        List<Integer> uids = new ArrayList<>();
        for (int uid : uidArray) {
            uids.add(uid);
        }
        // Setting the welcome flag before the sync starts the delayed fallback first, and lets the
        // sync response see the flag.
        if (needSuggestWelcomeMsg) {
            this.mOfficialMsgManager.setNeedSugguestWelcomeMsg();
        }
        this.mOfficialMsgManager.syncOfficialMsg(uids);
    }

    public void setIsFirstRegist(boolean firstRegist) {
        this.mOfficialMsgManager.setIsFirstRegist(firstRegist);
    }

    public boolean isFirstRegist() {
        return this.mOfficialMsgManager.isFirstRegist();
    }

    public void updateLanguageType() {
        this.mOfficialMsgManager.updateLanguageType();
    }

    @Override
    public void sugguestFeedbackMsg(int uid) {
        this.mOfficialMsgManager.sugguestFeedbackMsg(uid);
    }

    public void reset() {
        this.mOfficialMsgManager.reset();
    }

    public boolean needSyncOfficialMsg() {
        return this.mOfficialMsgManager.needSyncOfficialMsg();
    }

    @Override
    public void setBroadcastMsgListener(IBroadcastMsgListener listener) throws RemoteException {
        this.mBroadcastMsgListener = listener;
    }

    /**
     * A RemoteException drops the listener, so later broadcasts are skipped until
     * setBroadcastMsgListener is called again.
     */
    void notifyBroadcastMsg(int uid, int len, String content) {
        try {
            if (this.mBroadcastMsgListener != null) {
                this.mBroadcastMsgListener.onBroadcastMsgReceived(uid, len, content);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            this.mBroadcastMsgListener = null;
        }
    }
}
