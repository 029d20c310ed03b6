/*
 * A do-nothing IEmotionResult, so callers can override only the callbacks they need. asBinder
 * returns null, which means instances are plain local objects and never Binder endpoints.
 */
package com.yy.huanju.emotion;

import android.os.IBinder;
import android.os.RemoteException;

import com.yy.sdk.module.emotion.EmotionGroupInfo;
import com.yy.sdk.module.emotion.IEmotionResult;

public class DefaultEmotionResultListener implements IEmotionResult {
    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onSendEmotionReceive(int seqId, int emotionId, int typeId, int recTypeValue, int recEmotionValue, long accumCount) throws RemoteException {
    }

    @Override
    public void onSendEmotionNotify(int emotionId, int typeId, int selfRecTypeValue, int selfRecEmotionValue, int rtype, long notifyId) throws RemoteException {
    }

    @Override
    public void onGetEmotionGroup(EmotionGroupInfo info) throws RemoteException {
    }

    @Override
    public void onOpFailed(int seqId) throws RemoteException {
    }
}
