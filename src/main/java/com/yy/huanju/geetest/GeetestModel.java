/*
 * Asks the server through LbsLet whether a Geetest captcha is needed and forwards the answer to
 * the presenter given at construction. A success reply either starts the captcha or skips it,
 * depending on the result code; any other code, or a failed request, reports the same localized
 * failure text.
 */
package com.yy.huanju.geetest;

import android.os.RemoteException;

import com.yy.huanju.R;
import com.yy.huanju.outlets.LbsLet;
import com.yy.huanju.util.Log;
import com.yy.sdk.service.IIntStringResultListener;

public class GeetestModel {

    public static final int GEE_TYPE_PHONE = 1;
    public static final int GEE_TYPE_SNS_REGISTER = 2;
    public static final int GEE_TYPE_IN_APP = 3;

    private static final String TAG = "GeetestModel";
    private GeetestPresenter mGeetestPresenter;

    public GeetestModel(GeetestPresenter geetestPresenter) {
        mGeetestPresenter = geetestPresenter;
    }

    public void getGeePic(final String userId, final int accoutType, int newOrOld, final int uid) {
        Log.i(TAG, "getGeePic");
        // userId, accoutType and uid are captured for the later startGeeTest3 call; newOrOld only
        // goes into the request.
        LbsLet.getGeePic(userId, accoutType, newOrOld, new IIntStringResultListener.Stub() {
            @Override
            public void onGetIntStringSuccess(int reson, String gid) throws RemoteException {
                // 200: start the captcha, 301: no captcha needed
                if (reson == 200) {
                    mGeetestPresenter.startGeeTest3(userId, accoutType, uid);
                } else if (reson == 301) {
                    mGeetestPresenter.onDontNeedGeetest();
                } else {
                    // Any other code, for example 500, is logged and treated like a failed
                    // request.
                    Log.e(TAG, "getGeePic onGetGeePicFail rescode : " + reson);
                    mGeetestPresenter.onGetGeePicFail(mGeetestPresenter.getContext().getString(R.string.gt3_get_pic_fail));
                }
            }

            @Override
            public void onGetIntStringFailed(int reason) throws RemoteException {
                Log.e(TAG, "getGeePic onGetIntStringFailed reason : " + reason);
                // Sends the same text as the unexpected-code branch, so both cases reach the
                // presenter alike.
                mGeetestPresenter.onGetGeePicFail(mGeetestPresenter.getContext().getString(R.string.gt3_get_pic_fail));
            }
        });
    }
}
