/*
 * Static wrappers that pass location-service requests to the remote ILbs interface returned by
 * YYGlobals.lbs(). Each method first fetches that interface. When it is null, or when the remote
 * call throws RemoteException, the caller gets failure code 9 through the matching LetUtil
 * notifier; the two methods without a listener return false instead. Otherwise a binder Stub or
 * wrapper is handed to the remote side and passes its success and failure callbacks, with the
 * remote result codes, back to the caller's listener.
 */
package com.yy.huanju.outlets;

import android.os.RemoteException;

import com.yy.huanju.ListenerWrapper;
import com.yy.huanju.util.Log;
import com.yy.sdk.config.AppVersion;
import com.yy.sdk.lbs.ICheckVersionListener;
import com.yy.sdk.lbs.IGetAudioAuthCodeListener;
import com.yy.sdk.lbs.IGetPhoneListener;
import com.yy.sdk.lbs.IGetSaltListener;
import com.yy.sdk.lbs.ILbs;
import com.yy.sdk.service.IBytesResultListener;
import com.yy.sdk.service.IIntStringResultListener;
import com.yy.sdk.service.IntStringResultListenerWrapper;

public class LbsLet {
    /**
     * Returns true only if the remote call completed. False covers both a missing interface and a
     * failed remote call, so callers cannot tell the two apart.
     */
    public static boolean selectLbs(int i) throws YYServiceUnboundException {
        ILbs lbs = YYGlobals.lbs();
        if (lbs == null) {
            return false;
        }
        try {
            lbs.selectLbs(i);
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * False can mean not connecting, no interface, or a failed remote call.
     */
    public static boolean isConnecting() throws YYServiceUnboundException {
        ILbs lbs = YYGlobals.lbs();
        if (lbs == null) {
            return false;
        }
        try {
            return lbs.isConnecting();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void getPinCode(long uid, int flag, IBytesResultListener listener) throws YYServiceUnboundException {
        ILbs lbs = YYGlobals.lbs();
        if (lbs == null) {
            LetUtil.notifyBytesFail(listener, 9);
            return;
        }
        // Success and failure callbacks go through this wrapper. The null-interface and exception
        // paths notify the raw listener directly instead.
        final IBytesResultListener wrapper = ListenerWrapper.createWrapper(IBytesResultListener.class, listener);
        try {
            lbs.getPin(uid, flag, new IBytesResultListener.Stub() {
                @Override
                public final void onGetBytesSuccess(byte[] pin) throws RemoteException {
                    wrapper.onGetBytesSuccess(pin);
                }

                @Override
                public final void onGetBytesFailed(int res) throws RemoteException {
                    wrapper.onGetBytesFailed(res);
                }
            });
        } catch (RemoteException e) {
            Log.e("huanju-app", "LbsLet getPin fail", e);
            LetUtil.notifyBytesFail(listener, 9);
        }
    }

    public static void retrievePhoneNumber(String smsNo, String smsContent, IGetPhoneListener listener) throws YYServiceUnboundException {
        ILbs lbs = YYGlobals.lbs();
        if (lbs == null) {
            LetUtil.notifyGetPhoneFailed(listener, 9);
            return;
        }
        try {
            lbs.retrievePhoneNo(smsNo, smsContent, new IGetPhoneListener.Stub() {
                @Override
                public final void onSendSmsRequired(String phoneNo, String message) throws RemoteException {
                    LetUtil.notifySendSmsRequired(listener, phoneNo, message);
                }

                @Override
                public final void onGetPhoneSucceed(String phoneNo, boolean isNewRegister) throws RemoteException {
                    LetUtil.notifyGetPhoneSuccess(listener, phoneNo, isNewRegister);
                }

                @Override
                public final void onGetPhoneFailed(int reason) throws RemoteException {
                    LetUtil.notifyGetPhoneFailed(listener, reason);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyGetPhoneFailed(listener, 9);
        }
    }

    public static void checkVersion(int type, ICheckVersionListener listener) throws YYServiceUnboundException {
        ILbs lbs = YYGlobals.lbs();
        if (lbs == null) {
            LetUtil.notifyCheckVersionFail(listener, 9);
            return;
        }
        // The listener sits in a one-element array so the anonymous stub can clear it after the
        // first callback. After that, the stub held by the remote side no longer refers to the
        // caller's listener.
        final ICheckVersionListener[] listeners = {listener};
        try {
            lbs.checkVersion(type, new ICheckVersionListener.Stub() {
                @Override
                public final void onCheckVersionSuccess(AppVersion version) throws RemoteException {
                    LetUtil.notifyCheckVersionSuccess(listeners[0], version);
                    listeners[0] = null;
                }

                @Override
                public final void onCheckVersionFailed(int reason) throws RemoteException {
                    LetUtil.notifyCheckVersionFail(listeners[0], reason);
                    listeners[0] = null;
                }
            });
        } catch (RemoteException e) {
            // A failed remote call reports code 9 and drops the listener in the same way.
            LetUtil.notifyCheckVersionFail(listeners[0], 9);
            listeners[0] = null;
            e.printStackTrace();
        }
    }

    public static void getAudioAuthCode(long audioId, IGetAudioAuthCodeListener listener) throws YYServiceUnboundException {
        ILbs lbs = YYGlobals.lbs();
        if (lbs == null) {
            LetUtil.notifyGetAudioAuthCodeFailed(listener, 9);
            return;
        }
        try {
            lbs.getAudioAuthCode(audioId, new IGetAudioAuthCodeListener.Stub() {
                @Override
                public final void onGetAudioAuthCodeSuccess(long audioId2, String code) throws RemoteException {
                    LetUtil.notifyGetAudioAuthCodeSuccess(listener, audioId2, code);
                }

                @Override
                public final void onGetAudioAuthCodeFailed(int reason) throws RemoteException {
                    LetUtil.notifyGetAudioAuthCodeFailed(listener, reason);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyGetAudioAuthCodeFailed(listener, 9);
        }
    }

    /**
     * Unlike most methods here, it declares no YYServiceUnboundException.
     */
    public static void getSalt(String account, boolean isPhoneNumber, IGetSaltListener listener) {
        ILbs lbs = YYGlobals.lbs();
        if (lbs == null) {
            LetUtil.notifyGetSaltFail(listener, 9);
            return;
        }
        try {
            lbs.getSalt(account, isPhoneNumber, new IGetSaltListener.Stub() {
                @Override
                public final void onGetSaltSucceed(String phoneSalt, String pwdSalt, String phoneToken, long uid, boolean mobileRegistered, int mobileVerificationState) throws RemoteException {
                    LetUtil.notifyGetSaltSuccess(listener, phoneSalt, pwdSalt, phoneToken, uid, mobileRegistered, mobileVerificationState);
                }

                @Override
                public final void onGetSaltFailed(int reason) throws RemoteException {
                    LetUtil.notifyGetSaltFail(listener, reason);
                }
            });
        } catch (RemoteException e) {
            Log.e("huanju-app", "LbsLet getSalt fail", e);
            LetUtil.notifyGetSaltFail(listener, 9);
        }
    }

    public static void getGeePic(String phone, int uid, int flag, IIntStringResultListener listener) {
        ILbs lbs = YYGlobals.lbs();
        if (lbs == null) {
            LetUtil.notifyIntStringResultFailed(listener, 9);
            return;
        }
        try {
            // The listener is wrapped by IntStringResultListenerWrapper rather than an inline
            // stub. A RemoteException still reports code 9.
            lbs.getGeePic(phone, uid, flag, new IntStringResultListenerWrapper(listener));
        } catch (RemoteException e) {
            Log.e("huanju-app", "LbsLet getGeePic fail", e);
            LetUtil.notifyIntStringResultFailed(listener, 9);
        }
    }
}
