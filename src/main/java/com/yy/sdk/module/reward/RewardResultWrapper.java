/*
 * Gives every IRewardResult callback an empty body, so a caller can subclass it and override only
 * the events it needs; each unoverridden event is ignored.
 */
package com.yy.sdk.module.reward;

import android.os.IBinder;
import android.os.RemoteException;

public class RewardResultWrapper implements IRewardResult {
    /**
     * Returns null instead of a binder, so an instance carries no binder object to hand across
     * processes.
     */
    public IBinder asBinder() {
        return null;
    }

    public void onRewardQuery(int uid, int[] swithes) throws RemoteException {
    }

    public void onRewardAccomplished(int uid, int type, int resCode, String info, int changeVm) throws RemoteException {
    }

    public void onRewardAccomplishedLogin(int uid, int vmType, int vmCount, int continueLogin, String info, long timeStamp) throws RemoteException {
    }

    public void onRewardAccomplishedLoginFail(int resCode, long timeStamp, long nextLoginTime) throws RemoteException {
    }

    public void onExchangeGiftCard(int errCode, int vmType, int vmNum) throws RemoteException {
    }

    public void onBindYyIdToLight(int uid, int resCode, String info) throws RemoteException {
    }

    public void onRewardSetYyIcon(int uid, int resCode, String info) throws RemoteException {
    }

    public void onGetDiamondWithInvitorSuccess(int resCode, String resultInfo, int count) throws RemoteException {
    }

    public void onGetDiamondWithInvitorFail(int resCode, String resultInfo) throws RemoteException {
    }

    public void onOpFailed(int resCode) throws RemoteException {
    }
}
