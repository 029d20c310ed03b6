/*
 * Checks content through the Drarario adapter's auto-reply request and reports pass or fail to an
 * ImageVerifyCallback. The singleton keeps one target uid, set by setVerifyToHelloUid. Every
 * outcome of verify (success, error or a thrown IllegalArgumentException) delivers the callback
 * and then resets the uid to -1. The uid must therefore be set again before each verify call.
 */
package com.yy.huanju.im;

import com.drarario.daily.RoomActions;
import com.drarario.daily.im.ImPair;
import com.yy.huanju.outlets.HelloApp;

/**
 * <br> 聊天信息校验
 */
public class IMMessageVerify {

    private static final String TAG = "IMMessageVerify";

    private static volatile IMMessageVerify mInstance;

    private int toHelloUid;

    public static IMMessageVerify getInstance() {
        if (mInstance == null) {
            synchronized (IMMessageVerify.class) {
                if (mInstance == null) {
                    mInstance = new IMMessageVerify();
                }
            }
        }
        return mInstance;
    }

    private IMMessageVerify() {

    }

    /**
     * 设置目标的uid
     */
    public void setVerifyToHelloUid(int toHelloUid) {
        this.toHelloUid = toHelloUid;
    }

    /**
     * 校验的请求
     */
    public void verify(String message, final ImageVerifyCallback callback) {

        try {
            HelloApp.getInstance().getDrararioAdapter().requestAutoReply(message, toHelloUid, -1L, new RoomActions.DataCallback<ImPair>() {
                @Override
                public void callback(ImPair pair) {
                    // A non-empty key counts as a rejection and its text becomes the message; a
                    // null or empty key passes and echoes the original message back.
                    if (pair.key != null && pair.key.length() > 0) {
                        String to = pair.key;
                        doHelloSendImasgeMessage(to, false, callback);
                    } else {
                        doHelloSendImasgeMessage(message, true, callback);
                    }
                }

                @Override
                public void onError(final int errCode, String msg) {
                    // Request errors count as a failed check carrying the error text.
                    doHelloSendImasgeMessage(msg, false, callback);
                }
            });
        } catch (IllegalArgumentException e) {
            // Argument errors fail with an empty message, so IMFileUploader shows no toast.
            doHelloSendImasgeMessage("", false, callback);
        }
    }

    private void doHelloSendImasgeMessage(String message, boolean isSuccess, ImageVerifyCallback callback) {
        if (callback != null) {
            callback.callback(isSuccess, message);
        }

        verifyComplete();
    }

    /**
     * 校验结束，重置目标uid
     */
    public void verifyComplete() {
        toHelloUid = -1;
    }

    interface ImageVerifyCallback {
        void callback(boolean success, String message);
    }
}
