/*
 * Abstract base for message readers that handle protocol data by URI; it holds the context, the
 * owning MsgManager and an optional save hook.
 */
package com.yy.sdk.module.msg;

import android.content.Context;

import com.yy.huanju.datatypes.YYMessage;

import sg.bigo.svcapi.proto.UriDataHandler;

public abstract class MsgReader implements UriDataHandler {
    private static final String TAG = MsgReader.class.getSimpleName();
    protected Context mContext;
    protected MsgManager mMsgManager;
    protected OnSaveMessageListener mOnSaveMessageListener;

    public interface OnSaveMessageListener {
        /**
         * Receives a message and its chat id at save time.
         */
        boolean onSaveMessage(YYMessage message, long chatId);
    }

    public void setOnSaveMessageListener(OnSaveMessageListener l) {
        this.mOnSaveMessageListener = l;
    }
}
