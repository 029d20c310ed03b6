/*
 * Adapter stub that hands the first hot-keyword result, success or failure, to LetUtil along with
 * the wrapped listener, then drops its reference. After either callback mListener is null, so a
 * later call passes null to LetUtil.
 */
package com.yy.sdk.module.search;

import android.os.RemoteException;

import com.yy.huanju.outlets.LetUtil;

import java.util.List;

/**
 * 把 IGetHotKeywordListener 的结果经 LetUtil 转到 UI 线程，首次回调后即释放被包装的 listener。
 */
public class GetHotKeywordListenerWrapper extends IGetHotKeywordListener.Stub {
    private IGetHotKeywordListener mListener;

    public GetHotKeywordListenerWrapper(IGetHotKeywordListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onGetHotKeywordSuccess(List<String> keyWords) throws RemoteException {
        LetUtil.notifyGetHotKeyWordSuccess(mListener, keyWords);
        mListener = null;
    }

    @Override
    public void onGetHotKeywordFailed(int res) throws RemoteException {
        LetUtil.notifyGetHotKeyWordFailed(mListener, res);
        mListener = null;
    }
}
