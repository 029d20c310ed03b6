/*
 * A Binder-side ISendNoteListener that can be handed to the service process. It forwards each
 * result to LetUtil together with the wrapped listener.
 */
package com.yy.sdk.module.note;

import android.os.RemoteException;

import com.yy.huanju.outlets.LetUtil;

/**
 * 把发送小纸条的结果经 LetUtil 转到 UI 线程，首次回调后即释放被包装的 listener。
 */
public class SendNoteListenerWrapper extends ISendNoteListener.Stub {
    private ISendNoteListener mListener;

    public SendNoteListenerWrapper(ISendNoteListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onSendNoteSuccess(int result) throws RemoteException {
        LetUtil.notifySendNoteSuccess(this.mListener, result);
        // After the first callback the field is null, so any later callback hands LetUtil null
        // instead of the original listener.
        this.mListener = null;
    }

    @Override
    public void onSendNoteFailed(int result) throws RemoteException {
        LetUtil.notifySendNoteFailed(this.mListener, result);
        this.mListener = null;
    }
}
