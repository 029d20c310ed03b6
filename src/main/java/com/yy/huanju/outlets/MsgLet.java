/*
 * Forwards chat and message operations from the app to the message manager obtained from
 * YYGlobals, with one static method per operation. Each method fetches the manager again on every
 * call, returns at once if it is null, and otherwise makes a single call on it. A RemoteException
 * from that call is printed and swallowed, so callers never see it. Methods that send a new
 * message return a long from the manager, or -1 when the manager is missing or the call threw. The
 * other methods give the caller no sign of failure.
 */
package com.yy.huanju.outlets;

import android.os.RemoteException;

import com.yy.huanju.datatypes.YYMessage;
import com.yy.huanju.datatypes.YYPictureMessage;
import com.yy.huanju.datatypes.YYVideoMessage;
import com.yy.huanju.datatypes.YYVoiceMessage;
import com.yy.sdk.module.msg.IBroadcastMsgListener;
import com.yy.sdk.module.msg.IFileMsgListener;
import com.yy.sdk.module.msg.IMsgManager;

public class MsgLet {

    /**
     * Does nothing when no manager is available, so the chat entry is simply not reported and
     * nothing here retries it.
     */
    public static void enterChat(long sessionId) {
        IMsgManager msgManager = YYGlobals.msgManager();
        if (null == msgManager) {
            return;
        }

        try {
            msgManager.enterChat(sessionId);
        }
        catch (RemoteException e1) {
            e1.printStackTrace();
        }
    }

    public static void leaveChat(long sessionId) {
        IMsgManager msgManager = YYGlobals.msgManager();
        if (null == msgManager) {
            return;
        }

        try {
            msgManager.leaveChat(sessionId);
        }
        catch (RemoteException e1) {
            e1.printStackTrace();
        }
    }

    public static long sendWithSeq(YYMessage msg) {
        // Stays -1 unless the remote call returns normally, so a missing manager and a thrown
        // RemoteException give the same result.
        long ret = -1;
        IMsgManager msgManager = YYGlobals.msgManager();
        if (null == msgManager) {
            return ret;
        }

        try {
            ret = msgManager.sendWithSeq(msg);
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Unlike sendWithSeq, this returns nothing, so the caller cannot detect a missing manager or a
     * remote failure.
     */
    public static void resend(YYMessage msg) {
        IMsgManager msgManager = YYGlobals.msgManager();
        if (null == msgManager) {
            return;
        }

        try {
            msgManager.resend(msg);
        }
        catch (RemoteException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * The listener goes to the manager unwrapped. If the manager is missing or the call throws,
     * this method returns -1 and does not call the listener itself.
     */
    public static long sendPicture(YYPictureMessage msg, IFileMsgListener listener) {
        long ret = -1;
        IMsgManager msgManager = YYGlobals.msgManager();
        if (null == msgManager) {
            return ret;
        }

        try {
            ret = msgManager.sendPicture(msg, listener);
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * On a missing manager or a RemoteException nothing is returned, and the listener is not
     * called from here.
     */
    public static void resendPicture(YYPictureMessage msg, IFileMsgListener listener) {
        IMsgManager msgManager = YYGlobals.msgManager();
        if (null == msgManager) {
            return;
        }

        try {
            msgManager.resendPicture(msg, listener);
        }
        catch (RemoteException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Voice variant of sendPicture: the result is -1 on a missing manager or remote failure,
     * otherwise the manager's value.
     */
    public static long sendVoice(YYVoiceMessage msg, IFileMsgListener listener) {
        long ret = -1;
        IMsgManager msgManager = YYGlobals.msgManager();
        if (null == msgManager) {
            return ret;
        }

        try {
            ret = msgManager.sendVoice(msg, listener);
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }

        return ret;
    }

    public static void resendVoice(YYVoiceMessage msg, IFileMsgListener listener) {
        IMsgManager msgManager = YYGlobals.msgManager();
        if (null == msgManager) {
            return;
        }

        try {
            msgManager.resendVoice(msg, listener);
        }
        catch (RemoteException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Video variant of sendPicture with the same -1 rule and an unwrapped listener.
     */
    public static long sendVideo(YYVideoMessage msg, IFileMsgListener listener) {
        long ret = -1;
        IMsgManager msgManager = YYGlobals.msgManager();
        if (null == msgManager) {
            return ret;
        }

        try {
            ret = msgManager.sendVideo(msg, listener);
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }

        return ret;
    }

    public static void resendVideo(YYVideoMessage msg, IFileMsgListener listener) {
        IMsgManager msgManager = YYGlobals.msgManager();
        if (null == msgManager) {
            return;
        }

        try {
            msgManager.resendVideo(msg, listener);
        }
        catch (RemoteException e1) {
            e1.printStackTrace();
        }
    }

    // call it after register success
    public static void syncOfficialMsgAfterRegist(int[] offiCialSubscribe) {
        IMsgManager msgManager = YYGlobals.msgManager();
        if (null == msgManager) {
            return;
        }

        try {
            // The array is passed on as given, and the second argument is always true from this
            // class.
            msgManager.syncOfficialMsg(offiCialSubscribe, true);
        }
        catch (RemoteException e1) {
            e1.printStackTrace();
        }
    }

    public static void sugguestFeedbackMsg(int msgId) {
        IMsgManager msgManager = YYGlobals.msgManager();
        if (null == msgManager) {
            return;
        }

        try {
            // The id goes to the manager unchanged, and no result or error reaches the caller.
            msgManager.sugguestFeedbackMsg(msgId);
        }
        catch (RemoteException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * The broadcast listener is registered only if the manager exists at call time. Otherwise the
     * registration is dropped silently and nothing here retries it.
     */
    public static void setBroadcastMsgListener(IBroadcastMsgListener bcListener) {
        IMsgManager msgManager = YYGlobals.msgManager();
        if (null == msgManager) {
            return;
        }

        try {
            msgManager.setBroadcastMsgListener(bcListener);
        }
        catch (RemoteException e1) {
            e1.printStackTrace();
        }
    }
}
