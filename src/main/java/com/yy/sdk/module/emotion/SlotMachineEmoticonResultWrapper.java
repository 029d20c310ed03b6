/*
 * Adapts a plain ISlotMachineEmoticonResult listener into a Binder stub that can be handed to
 * another process, forwarding each outcome through LetUtil. It keeps the listener for a single
 * outcome only.
 */
package com.yy.sdk.module.emotion;

import android.os.RemoteException;

import com.yy.huanju.outlets.LetUtil;

import java.util.List;

/**
 * 把 ISlotMachineEmoticonResult 的结果经 LetUtil 转到 UI 线程，首次回调后即释放被包装的 listener。
 */
public class SlotMachineEmoticonResultWrapper extends ISlotMachineEmoticonResult.Stub {
    private ISlotMachineEmoticonResult mListener;

    public SlotMachineEmoticonResultWrapper(ISlotMachineEmoticonResult listener) {
        this.mListener = listener;
    }

    @Override
    public void onSendSlotMachineEmotionReceive(int resCode, int seqId, long roomId, int totalPrize, List emoticonIds, List emoticonResults) throws RemoteException {
        LetUtil.notifySendSlotMachineEmotionReceiveSuccess(mListener, resCode, seqId, roomId, totalPrize, emoticonIds, emoticonResults);
        // Cleared after the first delivery, so whichever callback arrives first consumes the
        // listener and any later callback hands LetUtil a null listener.
        mListener = null;
    }

    @Override
    public void onOpFailed(int resCode) throws RemoteException {
        LetUtil.notifySendSlotMachineEmotionReceiveFail(mListener, resCode);
        mListener = null;
    }
}
