/*
 * Static helpers that forward login, logout, settings and messaging requests from the app to the
 * remote IYYClient fetched fresh from YYGlobals.client() on every call. Each method first checks
 * for a null client, then makes the remote call inside a try block that catches RemoteException,
 * so callers never see that exception. Asynchronous operations report through an IResultListener,
 * reached via LetUtil.notifyResult from an inline IResultListener.Stub. Synchronous ones return a
 * boolean, int or long fallback instead. Every login or registration entry point calls logoutLocal
 * first, which resets ConfigCache and drops the local session before the new request is sent.
 */
package com.yy.huanju.outlets;

import android.os.RemoteException;

import com.yy.huanju.cache.ConfigCache;
import com.yy.huanju.contacts.ContactInfoStruct;
import com.yy.huanju.datatypes.EnhanceSparseArray;
import com.yy.huanju.util.Log;
import com.yy.sdk.client.IYYClient;
import com.yy.sdk.module.msg.ITransparentTransmitListener;
import com.yy.sdk.service.IResultListener;
import com.yy.sdk.service.ResultListenerWrapper;

import sg.bigo.sdk.network.hello.proto.lbs.LoginLbsAuthType;

public class ClientLet {
    private static final String TAG = "ClientLet";

    /**
     * Logs in against the given linkd server address instead of going through the usual lookup
     * path. The call to logoutLocal runs before the null-client check, so the config cache is
     * reset even when the login cannot start.
     */
    public static void loginLinkdDirectly(final String linkdServerIp, IResultListener listener) {
        logoutLocal();

        // The listener sits in a one-element array so the final anonymous stub can replace it with
        // null after the first result. Any later callback then passes null to notifyResult instead
        // of the caller's listener.
        final IResultListener[] listeners = {listener};
        final IYYClient client = YYGlobals.client();
        if (client == null) {
            // With no client, failure code 9 is reported at once on the calling thread, and the
            // remote login is never attempted.
            LetUtil.notifyResult(listeners[0], false, 9);
            return;
        }
        try {
            client.loginDirectly(linkdServerIp, new IResultListener.Stub() {
                @Override
                public final void onOpSuccess() throws RemoteException {
                    LetUtil.notifyResult(listeners[0], true, 0);
                    // Clearing the slot after success makes the caller's listener receive at most
                    // one outcome from this stub.
                    listeners[0] = null;
                }

                @Override
                public final void onOpFailed(int reason, String errorMsg) throws RemoteException {
                    LetUtil.notifyResult(listeners[0], false, reason, errorMsg);
                    listeners[0] = null;
                }
            });
        } catch (RemoteException e) {
            // A RemoteException thrown while sending the request is reported with the same code 9
            // as a missing client. The caller therefore cannot tell the two cases apart from the
            // code alone.
            LetUtil.notifyResult(listeners[0], false, 9);
            listeners[0] = null;
            e.printStackTrace();
        }
    }

    /**
     * Registers or logs in by phone number; the register flag is passed through unchanged. This
     * variant keeps the listener directly rather than in an array, so every callback the stub gets
     * is forwarded.
     */
    public static void registerPhoneAndLogin(long phoneNumber, boolean register, final IResultListener listener) {
        logoutLocal();
        final IYYClient client = YYGlobals.client();
        if (client == null) {
            LetUtil.notifyResult(listener, false, 9);
            return;
        }
        try {
            client.registerPhoneAndLogin(phoneNumber, register, new IResultListener.Stub() {
                @Override
                public final void onOpSuccess() throws RemoteException {
                    LetUtil.notifyResult(listener, true, 0);
                }

                @Override
                public final void onOpFailed(int reason, String errorMsg) throws RemoteException {
                    LetUtil.notifyResult(listener, false, reason, errorMsg);
                }
            });
        } catch (RemoteException e) {
            LetUtil.notifyResult(listener, false, 9);
            e.printStackTrace();
        }
    }

    /**
     * Same flow as the plain phone registration, but also sends the pin code bytes and the imsi
     * string. It clears the listener after the first result, using the array pattern from the
     * direct linkd login.
     */
    public static void registerPhoneAndLoginWithPinCode(long phoneNumber, byte[] pinCode, String imsi, boolean register, final IResultListener listener) {
        logoutLocal();
        final IResultListener[] listeners = {listener};
        final IYYClient client = YYGlobals.client();
        if (client == null) {
            LetUtil.notifyResult(listeners[0], false, 9);
            return;
        }
        try {
            client.registerPhoneAndLoginWithPinCode(phoneNumber, pinCode, imsi, register, new IResultListener.Stub() {
                @Override
                public final void onOpSuccess() throws RemoteException {
                    LetUtil.notifyResult(listeners[0], true, 0);
                    listeners[0] = null;
                }

                @Override
                public final void onOpFailed(int reason, String errorMsg) throws RemoteException {
                    LetUtil.notifyResult(listeners[0], false, reason, errorMsg);
                    listeners[0] = null;
                }
            });
        } catch (RemoteException e) {
            LetUtil.notifyResult(listeners[0], false, 9);
            listeners[0] = null;
            e.printStackTrace();
        }
    }

    /**
     * Password login with the phone number as a string. The stub clears its array slot after the
     * first success or failure.
     */
    public static void loginWithPassword(String phoneNumber, String passwd, final IResultListener listener) {
        logoutLocal();
        final IResultListener[] listeners = {listener};
        final IYYClient client = YYGlobals.client();
        if (client == null) {
            LetUtil.notifyResult(listeners[0], false, 9);
            return;
        }
        try {
            client.loginWithPassword(phoneNumber, passwd, new IResultListener.Stub() {
                @Override
                public final void onOpSuccess() throws RemoteException {
                    LetUtil.notifyResult(listeners[0], true, 0);
                    listeners[0] = null;
                }

                @Override
                public final void onOpFailed(int reason, String errorMsg) throws RemoteException {
                    LetUtil.notifyResult(listeners[0], false, reason, errorMsg);
                    listeners[0] = null;
                }
            });
        } catch (RemoteException e) {
            LetUtil.notifyResult(listener, false, 9);
            listeners[0] = null;
            e.printStackTrace();
        }
    }

    /**
     * Pin-code login. The tagged flag is forwarded untouched to the client, and the result
     * handling matches the other array-based logins.
     */
    public static void loginWithPinCode(long phoneNumber, byte[] pinCode, boolean tagged,
                                        final IResultListener listener) {
        logoutLocal();
        final IResultListener[] listeners = {listener};
        final IYYClient client = YYGlobals.client();
        if (client == null) {
            LetUtil.notifyResult(listeners[0], false, 9);
            return;
        }
        try {
            client.loginWithPinCode(phoneNumber, pinCode, tagged, new IResultListener.Stub() {
                @Override
                public final void onOpSuccess() throws RemoteException {
                    LetUtil.notifyResult(listeners[0], true, 0);
                    listeners[0] = null;
                }

                @Override
                public final void onOpFailed(int reason, String errorMsg) throws RemoteException {
                    LetUtil.notifyResult(listeners[0], false, reason, errorMsg);
                    listeners[0] = null;
                }
            });
        } catch (RemoteException e) {
            LetUtil.notifyResult(listeners[0], false, 9);
            listeners[0] = null;
            e.printStackTrace();
        }
    }

    /**
     * Logs in with a pin code through the client's reset-password path. It holds the listener
     * directly, so every callback reaches the caller.
     */
    public static void loginWithPinCodeAndResetPasswd(long phoneNumber, byte[] pinCode, final IResultListener listener) {
        logoutLocal();
        final IYYClient client = YYGlobals.client();
        if (client == null) {
            LetUtil.notifyResult(listener, false, 9);
            return;
        }
        try {
            client.loginWithPinCodeResetPasswd(phoneNumber, pinCode, new IResultListener.Stub() {
                @Override
                public final void onOpSuccess() throws RemoteException {
                    LetUtil.notifyResult(listener, true, 0);
                }

                @Override
                public final void onOpFailed(int reason, String errorMsg) throws RemoteException {
                    LetUtil.notifyResult(listener, false, reason, errorMsg);
                }
            });
        } catch (RemoteException e) {
            LetUtil.notifyResult(listener, false, 9);
            e.printStackTrace();
        }
    }

    /**
     * The returned boolean only says whether the logout request reached the client; the server's
     * answer arrives later through the listener. When the client is null it returns false and
     * never notifies the listener.
     */
    public static boolean logoutFromServer(final IResultListener listener) {
        final IYYClient client = YYGlobals.client();
        if (client == null) {
            return false;
        }
        try {
            client.logoutFromServer(new IResultListener.Stub() {
                @Override
                public final void onOpSuccess() throws RemoteException {
                    LetUtil.notifyResult(listener, true, 0);
                }

                @Override
                public final void onOpFailed(int reason, String errorMsg) throws RemoteException {
                    LetUtil.notifyResult(listener, false, reason, errorMsg);
                }
            });
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns true only when the client accepted the local logout. The login methods ignore this
     * value and continue to their own null check.
     */
    public static boolean logoutLocal() {
        // reset config cache manually
        ConfigCache.instance().reset();
        final IYYClient client = YYGlobals.client();
        if (client == null) {
            return false;
        }
        try {
            client.logoutLocal();
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Forwards the level to the client and returns true when the call completes without a
     * RemoteException. It returns false for a missing client or a remote failure.
     */
    public static boolean setLogLevel(int logLevel) {
        final IYYClient client = YYGlobals.client();
        if (client == null) {
            return false;
        }
        try {
            client.setLogLevel(logLevel);
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same true/false contract as setLogLevel, applied to the client's debug flag.
     */
    public static boolean setDebug(boolean isDebug) {
        final IYYClient client = YYGlobals.client();
        if (client == null) {
            return false;
        }
        try {
            client.setDebug(isDebug);
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Passes the in-call state to the client under the same true/false contract as the other
     * setters.
     */
    public static boolean setInCall(boolean isInCall) {
        final IYYClient client = YYGlobals.client();
        if (client == null) {
            return false;
        }
        try {
            client.setInCall(isInCall);
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Registers the listener with the client for transparent transmit messages. A missing client
     * or a remote failure is silently ignored, so the caller cannot tell whether registration
     * happened.
     */
    public static void registerMsgTransmitListener(ITransparentTransmitListener listener) {
        final IYYClient client = YYGlobals.client();
        if (client == null) {
            return;
        }
        try {
            client.registerMsgTransmitListener(listener);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counterpart of the registration above, with the same silent handling of a null client or a
     * RemoteException.
     */
    public static void unregisterMsgTransmitListener(ITransparentTransmitListener listener) {
        final IYYClient client = YYGlobals.client();
        if (client == null) {
            return;
        }
        try {
            client.unregisterMsgTransmitListener(listener);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the client's result for sending msg to toUid. Both a null client and a
     * RemoteException produce -1.
     */
    public static int sendTransmitMsg(int toUid, String msg) {
        final IYYClient client = YYGlobals.client();
        if (client == null) {
            return -1;
        }
        try {
            return client.sendMsgTransmit(toUid, msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Returns the client's own boolean; false also covers a missing client or a remote failure.
     */
    public static boolean notifyNewMissCall(long phoneNumber) {
        final IYYClient client = YYGlobals.client();
        if (client == null) {
            return false;
        }
        try {
            return client.notifyNewMissCall(phoneNumber);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns 0 when the client is missing or the call fails. That value looks the same as a
     * client that genuinely reports 0.
     */
    public static long getLastFetchBuddyTs() {
        final IYYClient client = YYGlobals.client();
        if (client == null) {
            return 0;
        }
        try {
            return client.getLastFetchBuddyTs();
        } catch (RemoteException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Fire-and-forget request; nothing is returned and failures are only printed.
     */
    public static void startFetchOfficialUserList() {
        final IYYClient client = YYGlobals.client();
        if (client == null) {
            return;
        }
        try {
            client.startFetchOfficialUserList();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the client to refresh its language setting, with no result reported back.
     */
    public static void updateLanguageType() {
        final IYYClient client = YYGlobals.client();
        if (client == null) {
            return;
        }
        try {
            client.updateLanguageType();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Token-based login. It resets local state first and forwards each result straight to the
     * caller's listener without clearing it.
     */
    public static void loginWithWithOAuthToken(String accountName, String token,
                                               final IResultListener listener)
    {
        logoutLocal();

        final IYYClient client = YYGlobals.client();
        if (client == null) {
            LetUtil.notifyResult(listener, false, 9);
            return;
        }
        try {
            client.loginWithWithOAuthToken(accountName, token, new IResultListener.Stub() {
                @Override
                public final void onOpSuccess() throws RemoteException {
                    LetUtil.notifyResult(listener, true, 0);
                }

                @Override
                public final void onOpFailed(int reason, String errorMsg) throws RemoteException {
                    LetUtil.notifyResult(listener, false, reason, errorMsg);
                }
            });
        } catch (RemoteException e) {
            LetUtil.notifyResult(listener, false, 9);
            e.printStackTrace();
        }
    }

    /**
     * Login without an OAuth token. The LoginLbsAuthType is sent as its intValue, and success is
     * only reported after the user's info has been pulled.
     */
    public static void loginWithWithNoOAuth(String accountName, LoginLbsAuthType type,
                                            final IResultListener listener) {
        logoutLocal();

        final IYYClient client = YYGlobals.client();
        if (client == null) {
            // This branch logs the null client under the "hello" tag before reporting code 9.
            Log.e("hello", "client is null");
            LetUtil.notifyResult(listener, false, 9);
            return;
        }

        try {
            client.loginWithWithNoOAuth(accountName, type.intValue(), new IResultListener.Stub(){
                @Override
                public final void onOpSuccess() throws RemoteException {
                    // the user info is pulled once the login has succeeded
                    pullUserInfo(listener);
                }

                @Override
                public final void onOpFailed(int reason, String errorMsg) throws RemoteException {
                    LetUtil.notifyResult(listener, false, reason, errorMsg);
                }
            });
        } catch (RemoteException e) {
            LetUtil.notifyResult(listener, false, 9);
            e.printStackTrace();
        }
    }

    /**
     * Pulls the current user's info with UserInfoPuller and reports the login result only when the
     * pull finishes. On success it reads the entry keyed by ConfigLet.myUid() and stores that
     * entry's yyPassport through ConfigLet.setBindedYYPassport before notifying success. On a
     * failed pull only the reason code is forwarded, with no error message.
     */
    private static void pullUserInfo(final IResultListener listener) {
        try {
            UserInfoPuller.instance().pullMyUser(new UserInfoPuller.IPullUserInfoListener() {
                @Override
                public final void onPullDone(EnhanceSparseArray<ContactInfoStruct> data) {
                    ConfigLet.setBindedYYPassport(data.get(ConfigLet.myUid()).yyPassport);
                    LetUtil.notifyResult(listener, true, 0);
                }

                @Override
                public final void onPullFailed(int reason) {
                    LetUtil.notifyResult(listener, false, reason);
                }
            });
        } catch (IllegalStateException e) {
            // An IllegalStateException from starting the pull is only printed, and no result is
            // sent to the listener on this path.
            e.printStackTrace();
        }
    }

    /**
     * Asks the client to reset its app config. Unlike logoutLocal, it does not touch ConfigCache
     * here.
     */
    public static void resetAppConfig() {
        final IYYClient client = YYGlobals.client();
        if (client == null) {
            Log.e("hello", "client is null");
            return;
        }

        try {
            client.resetAppConfig();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 前后台切换
     * @param background true 进入前台 false 进入后台
     *
     * @return 是否调用成功.
     */
    public static boolean setForeground(boolean background) {
        // Forwards the flag unchanged to client.setForeground and returns true only when that call
        // completes. A missing client is logged under the lifecycle tag and returns false.
        final IYYClient client = YYGlobals.client();
        if (client == null) {
            Log.w("huanju-lifecycle", "ClientLet#setForeground but client null");
            return false;
        }

        try {
            client.setForeground(background);
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Starts a third-party account registration after a local logout. Here the caller's listener
     * goes to the client inside a ResultListenerWrapper instead of an inline stub, so result
     * delivery depends on that wrapper.
     */
    public static void thirdPartyRegister(String accountName, IResultListener listener) {
        logoutLocal();

        final IYYClient client = YYGlobals.client();
        if (client == null) {
            Log.e("hello", "client is null");
            LetUtil.notifyResult(listener, false, 9);
            return;
        }

        try {
            client.thirdPartyRegister(accountName, new ResultListenerWrapper(listener));
        } catch (RemoteException e) {
            e.printStackTrace();
            Log.e(TAG, "thirdPartyRegister exception ", e);
            // A remote failure is printed, logged with the class tag and reported as code 9,
            // matching the null-client branch.
            LetUtil.notifyResult(listener, false, 9);
        }
    }

    /**
     * Asks the client to flush its log buffer. It does nothing when no client is available and
     * only prints a RemoteException.
     */
    public static void flushXlog() {
        final IYYClient client = YYGlobals.client();
        if (client == null) {
            return;
        }
        try {
            client.flushXlog();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
