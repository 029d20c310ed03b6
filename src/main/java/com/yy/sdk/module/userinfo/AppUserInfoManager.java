/*
 * Implements the binder-side user-info service. Most public methods follow one pattern: build a
 * protocol request, fill in the app id and uid from YYConfig and a fresh sequence id, send it with
 * a RequestCallback, and hand the response to a private handle* method. Those handlers turn server
 * result codes into listener callbacks, and some also write results into DbLayer user storage or
 * into the follower cache held by YYConfig. On timeout, callbacks report YYError.TIMEOUT, and most
 * also raise a SimpleAlertEvent. RemoteExceptions thrown by listeners are printed and swallowed,
 * never propagated to the caller.
 */
package com.yy.sdk.module.userinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.yy.huanju.contacts.ContactInfoStruct;
import com.yy.huanju.util.Log;
import com.yy.sdk.client.YYClient;
import com.yy.sdk.config.YYConfig;
import com.yy.sdk.database.DbLayer;
import com.yy.sdk.debug.IStringListener;
import com.yy.sdk.debug.ProtocolAssistant;
import com.yy.sdk.outlet.YYError;
import com.yy.sdk.proto.lbs.PYYLang;
import com.yy.sdk.proto.linkd.PCS_GetAuthToken;
import com.yy.sdk.proto.linkd.PCS_GetAuthTokenRes;
import com.yy.sdk.protocol.friend.PCS_AppGetBuddyReq;
import com.yy.sdk.protocol.friend.PCS_AppGetBuddyRes;
import com.yy.sdk.protocol.friend.PCS_GetUserInfoByHelloIdReq;
import com.yy.sdk.protocol.friend.PCS_GetUserInfoByHelloIdRes;
import com.yy.sdk.protocol.official.PCS_GetAppOfficialInfo;
import com.yy.sdk.protocol.userinfo.PCS_AppGetUserInfoRes;
import com.yy.sdk.protocol.userinfo.PCS_AppUpdateUserBindInfo;
import com.yy.sdk.protocol.userinfo.PCS_AppUpdateUserBindInfoRes;
import com.yy.sdk.protocol.userinfo.PCS_AppUpdateUserInfo;
import com.yy.sdk.protocol.userinfo.PCS_AppUpdateUserInfoRes;
import com.yy.sdk.protocol.userinfo.PCS_BatchGetUserInfosByUidsAck;
import com.yy.sdk.protocol.userinfo.PCS_BatchGetUserInfosByUidsReq;
import com.yy.sdk.protocol.userinfo.PCS_BatchGetUserInfosByUidsV2Ack;
import com.yy.sdk.protocol.userinfo.PCS_BatchGetUserInfosByUidsV2Req;
import com.yy.sdk.protocol.userinfo.PCS_BatchGetUserLevelInfoReq;
import com.yy.sdk.protocol.userinfo.PCS_BatchGetUserLevelInfoRes;
import com.yy.sdk.protocol.userinfo.PCS_GetAvatarHelloListReq;
import com.yy.sdk.protocol.userinfo.PCS_GetAvatarHelloListRes;
import com.yy.sdk.protocol.userinfo.PCS_GetFollowerListReq;
import com.yy.sdk.protocol.userinfo.PCS_GetFollowerListRes;
import com.yy.sdk.protocol.userinfo.PCS_GetFollowerNumAck;
import com.yy.sdk.protocol.userinfo.PCS_GetFollowerNumReq;
import com.yy.sdk.protocol.userinfo.PCS_GetHelloFeatureReq;
import com.yy.sdk.protocol.userinfo.PCS_GetHelloFeatureRes;
import com.yy.sdk.protocol.userinfo.PCS_GetHelloListReq;
import com.yy.sdk.protocol.userinfo.PCS_GetHelloListRes;
import com.yy.sdk.protocol.userinfo.PCS_GetMyUserExtraInfoAck;
import com.yy.sdk.protocol.userinfo.PCS_GetMyUserExtraInfoReq;
import com.yy.sdk.protocol.userinfo.PCS_GetUserActiveTSReq;
import com.yy.sdk.protocol.userinfo.PCS_GetUserActiveTSRes;
import com.yy.sdk.protocol.userinfo.PCS_GetUserExtraInfoAck;
import com.yy.sdk.protocol.userinfo.PCS_GetUserExtraInfoReq;
import com.yy.sdk.protocol.userinfo.PCS_GetUserLevelInfoReq;
import com.yy.sdk.protocol.userinfo.PCS_GetUserLevelInfoRes;
import com.yy.sdk.protocol.userinfo.PCS_GetWeekHelloListReq;
import com.yy.sdk.protocol.userinfo.PCS_GetWeekHelloListRes;
import com.yy.sdk.protocol.userinfo.PCS_SetUserLevelSwitchReq;
import com.yy.sdk.protocol.userinfo.PCS_SetUserLevelSwitchRes;
import com.yy.sdk.protocol.userinfo.PCS_UpdateDrararioUserInfoAck;
import com.yy.sdk.protocol.userinfo.PCS_UpdateDrararioUserInfoReq;
import com.yy.sdk.protocol.userinfo.PCS_UpdateFollowerListReq;
import com.yy.sdk.protocol.userinfo.PCS_UpdateFollowerListRes;
import com.yy.sdk.protocol.userinfo.PCS_UpdateUserExtraInfoAck;
import com.yy.sdk.protocol.userinfo.PCS_UpdateUserExtraInfoReq;
import com.yy.sdk.protocol.userinfo.PCS_UpdateUserExtraReqV2;
import com.yy.sdk.protocol.userinfo.PCS_UpdateUserExtraReqV2Ack;
import com.yy.sdk.protocol.userinfo.PCS_UpdateUserImgUrlAck;
import com.yy.sdk.protocol.userinfo.PCS_UpdateUserImgUrlReq;
import com.yy.sdk.protocol.userinfo.PSearchUserInfo;
import com.yy.sdk.protocol.userinfo.PSearchUserInfoRes;
import com.yy.sdk.protocol.userinfo.PUpdateBuddyRemark;
import com.yy.sdk.protocol.userinfo.PUpdateBuddyRemarkRes;
import com.yy.sdk.protocol.userinfo.PUpdatePassword;
import com.yy.sdk.protocol.userinfo.PUpdatePasswordRes;
import com.yy.sdk.protocol.userinfo.PUpdateTelGetPIN;
import com.yy.sdk.protocol.userinfo.PUpdateTelGetPINRes;
import com.yy.sdk.protocol.userinfo.PUpdateTelephone;
import com.yy.sdk.protocol.userinfo.PUpdateTelephoneRes;
import com.yy.sdk.protocol.userinfo.UserLevelInfo;
import com.yy.sdk.service.IGetAuthTokenListener;
import com.yy.sdk.service.IIntResultListener;
import com.yy.sdk.service.IResultListener;
import com.yy.sdk.util.Daemon;
import com.yy.sdk.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import sg.bigo.sdk.network.hello.proto.lbs.PinCodeReq;
import sg.bigo.sdk.network.hello.proto.lbs.PinCodeRes;
import sg.bigo.svcapi.RequestCallback;
import sg.bigo.svcapi.account.AccountService;
import sg.bigo.svcapi.alert.EventListener;
import sg.bigo.svcapi.alert.SimpleAlertEvent;
import sg.bigo.svcapi.linkd.LinkdManager;
import sg.bigo.svcapi.ServiceClient;
import sg.bigo.svcapi.UserAccount;

/**
 * Every listener argument may be null. Each response and timeout path checks for null before
 * calling it, except getProtocolAssistantResult, which calls its listener directly. Requests are
 * asynchronous: public methods return as soon as sendRequest is called, and results arrive later
 * through the RequestCallback.
 */
public class AppUserInfoManager extends IAppUserManager.Stub {
    private static final String TAG = "lorlator-app";
    /**
     * Used for the network-availability checks, for DbLayer storage access and as the sender of
     * the report kick-off broadcast.
     */
    private Context mContext;
    /**
     * Carries nearly every request and supplies its sequence id. Its isConnected() result gates
     * the update methods that check the link before sending.
     */
    private ServiceClient mDataSource;
    /**
     * Receives a SimpleAlertEvent on most timeouts, and on pin-code password failures outside the
     * excluded codes.
     */
    private EventListener mAlertManager;
    private Handler mReqHandler;
    private final LinkdManager mLinkd;
    /**
     * Source of the app id, the current uid, the phone number, the vision string and the
     * appUserData follower cache. The uid is compared against request targets to decide when local
     * caches may be touched.
     */
    private YYConfig mConfig;
    /**
     * Read only after a password update response, to clear the cached password.
     */
    private UserAccount mSdkConfig;
    /**
     * Used only by updatPasswordWithPinCode, which takes both its sequence id and its transport
     * from this service instead of mDataSource.
     */
    private AccountService mLbs;

    public AppUserInfoManager(Context context, YYConfig sdkAppInfo, UserAccount sdkConfig, ServiceClient dataSource, AccountService lbsManager, EventListener alertManager, LinkdManager linkdManager) {
        this.mContext = context;
        this.mConfig = sdkAppInfo;
        this.mSdkConfig = sdkConfig;
        this.mDataSource = dataSource;
        this.mAlertManager = alertManager;
        this.mLinkd = linkdManager;
        this.mLbs = lbsManager;
        this.mReqHandler = Daemon.reqHandler();
    }

    /**
     * Resets the password with a pin code over mLbs. The sequence id comes from the same service
     * that sends the request, so ids from the two transports are never mixed on one request. The
     * response goes to handlePinCodeUpdatePasswordRes; a timeout reports TIMEOUT and always raises
     * an alert, even when resListener is null.
     */
    @Override
    public void updatPasswordWithPinCode(long telNo, String pinCode, String newSalt, String newPasswd, final IResultListener resListener) {
        final PinCodeReq req = new PinCodeReq();
        req.appId = this.mConfig.appId();
        req.seqId = this.mLbs.nextSeqId();
        // A telNo of 0 means "use the configured number". For example, updatPasswordWithPinCode(0,
        // ...) sends mConfig.phoneNo(), while any non-zero value is sent as given.
        if (telNo != 0) {
            req.telNo = telNo;
        } else {
            req.telNo = this.mConfig.phoneNo();
        }
        // A null pin is replaced with an empty string, so the request field is never null when it
        // is serialized.
        if (pinCode == null) {
            pinCode = "";
        }
        req.pinCode = pinCode;
        // encryptedPasswd first holds the raw newPasswd. It stays that way only when newSalt is
        // null; then both the salt field and the password go out as passed.
        req.newSalt = newSalt;
        req.encryptedPasswd = newPasswd;
        if (newSalt != null) {
            // With a salt, the password is passed through Utils.encryptPasswd together with the
            // salt's bytes in the platform default charset. The result overwrites the raw value
            // assigned just above.
            req.encryptedPasswd = Utils.encryptPasswd(newPasswd, newSalt.getBytes());
        }
        this.mLbs.sendRequest(req, new RequestCallback<PinCodeRes>() {
            @Override
            public void onResponse(PinCodeRes res) {
                AppUserInfoManager.this.handlePinCodeUpdatePasswordRes(res, resListener);
            }

            @Override
            public void onTimeout() {
                try {
                    if (resListener != null) {
                        resListener.onOpFailed(YYError.TIMEOUT, null);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                Log.e("lorlator-app", "AppUMgr:updatPasswordWithPinCode timeout.");
                SimpleAlertEvent alert = new SimpleAlertEvent(6, 1, 511745);
                AppUserInfoManager.this.mAlertManager.onEvent(alert);
            }
        });
    }

    /**
     * Result code 200 calls onOpSuccess and returns. Any other code is passed unchanged to
     * onOpFailed with a null message.
     */
    private void handlePinCodeUpdatePasswordRes(PinCodeRes res, IResultListener resListener) {
        if (Log.IS_OPEN_ALL) {
            new StringBuilder("handlePinCodeUpdatePasswordRes:seq=").append(res.seqId).append(",resCode=").append(res.resCode);
        }
        if (res.resCode == 200) {
            if (resListener != null) {
                try {
                    resListener.onOpSuccess();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return;
        }
        // The listener call and the alert share one try block. If onOpFailed throws a
        // RemoteException, the alert for that failed response is skipped.
        try {
            if (resListener != null) {
                resListener.onOpFailed(res.resCode, null);
            }
            // These result codes are not reported to the alert manager.
            if (res.resCode != 420 && res.resCode != 453 && res.resCode != 401) {
                SimpleAlertEvent alert = new SimpleAlertEvent(6, 2, 511745, res.resCode);
                this.mAlertManager.onEvent(alert);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the old and new password digests exactly as supplied; no hashing happens here. The
     * response goes to handleUpdatePasswdRes, and a timeout reports TIMEOUT and raises an alert
     * tagged with the sequence id.
     */
    @Override
    public void updatePassword(byte[] oldPasswdMd5, byte[] passwdMd5, String newSalt, final IResultListener resListener) {
        final PUpdatePassword msg = new PUpdatePassword();
        msg.appId = this.mConfig.appId();
        msg.seqId = this.mDataSource.nextSeqId();
        msg.oldPasswdMd5 = oldPasswdMd5;
        msg.passwdMd5 = passwdMd5;
        msg.newSalt = newSalt;
        this.mDataSource.sendRequest(msg, new RequestCallback<PUpdatePasswordRes>() {
            @Override
            public void onResponse(PUpdatePasswordRes res) {
                AppUserInfoManager.this.handleUpdatePasswdRes(res, resListener);
            }

            @Override
            public void onTimeout() {
                try {
                    if (resListener != null) {
                        resListener.onOpFailed(YYError.TIMEOUT, null);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                SimpleAlertEvent alert = new SimpleAlertEvent(6, 1, 51997);
                // The seqId is a signed int, so masking with 4294967295L yields its unsigned value
                // as a long. For example, seqId -2 is logged as 4294967294. The same mask is used
                // for every seqId and uid in alert extras.
                alert.putExtra("seqId", String.valueOf(msg.seqId & 4294967295L));
                AppUserInfoManager.this.mAlertManager.onEvent(alert);
            }
        });
    }

    /**
     * The cached password is cleared before the result code is examined. Any response, success or
     * failure, therefore drops it; only a timeout leaves it in place. With a null listener the
     * clearing still happens.
     */
    private void handleUpdatePasswdRes(PUpdatePasswordRes res, IResultListener resListener) {
        this.mSdkConfig.getAppStatus().setCachedPassword(null);
        if (resListener != null) {
            if (res.resCode == 200) {
                try {
                    resListener.onOpSuccess();
                    return;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return;
                }
            }
            try {
                resListener.onOpFailed(res.resCode, null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void fetchBuddyListVersions(final IAppUserInfoListener resListener) {
    }

    /**
     * Requests the official users with the fixed column set AppUInfoConfig.BASIC_USER_INFO_COLS,
     * converted to an array for fetchOfficialUserInfo.
     */
    public void fetchOfficialUserList(IAppUserInfoListener resListener) {
        Log.i(TAG, "fetchOfficialUserList.");
        ArrayList<String> infos = AppUInfoConfig.BASIC_USER_INFO_COLS;
        fetchOfficialUserInfo(infos.toArray(new String[infos.size()]), resListener);
    }

    /**
     * Copies the requested column names into a list and sends them with the current language type.
     * The response goes to handleGetUserInfoRes with official set to true, so rows are written
     * through updateOfficialUserList. A timeout reports TIMEOUT and raises an alert carrying the
     * sequence id and own uid.
     */
    @Override
    public void fetchOfficialUserInfo(String[] infoColumns, IAppUserInfoListener resListener) {
        final ArrayList<String> infos = new ArrayList();
        Collections.addAll(infos, infoColumns);
        // The remote listener is wrapped once here. The same wrapper is then used by both the
        // response path and the timeout path.
        final IAppUserInfoListenerStub resListenerstub = new IAppUserInfoListenerStub(resListener);
        final PCS_GetAppOfficialInfo getOfficialInfo = new PCS_GetAppOfficialInfo();
        getOfficialInfo.appId = this.mConfig.appId();
        getOfficialInfo.myUid = this.mConfig.uid();
        getOfficialInfo.seqId = this.mDataSource.nextSeqId();
        getOfficialInfo.userInfoColumns = infos;
        getOfficialInfo.lang = Utils.getCurLanguageType();
        Log.i(TAG, "AppUMgr:fetchOfficialUserInfo msg=" + getOfficialInfo.toString());
        this.mDataSource.sendRequest(getOfficialInfo, new RequestCallback<PCS_AppGetUserInfoRes>() {
            @Override
            public void onResponse(PCS_AppGetUserInfoRes res) {
                AppUserInfoManager.this.handleGetUserInfoRes(true, true, res, resListenerstub);
            }

            @Override
            public void onTimeout() {
                Log.e(AppUserInfoManager.TAG, "AppUMgr:fetchOfficialUserInfo timeout.");
                if (resListenerstub != null) {
                    resListenerstub.onFetchFailed(YYError.TIMEOUT);
                }
                SimpleAlertEvent alert = new SimpleAlertEvent(6, 1, 522781);
                alert.putExtra("seqId", String.valueOf(getOfficialInfo.seqId & 4294967295L));
                alert.putExtra("uid", String.valueOf(getOfficialInfo.myUid & 4294967295L));
                AppUserInfoManager.this.mAlertManager.onEvent(alert);
            }
        });
    }

    /**
     * Refreshes the current user's extra info by calling getUserExtraInfo for the own uid, with an
     * adapter that turns fetch results into the plain success or failure of resListener. The
     * fetched structs are not passed on; the extra-info handler has already written them to
     * storage and checked the report status.
     */
    @Override
    public void syncMyUserInfo(final IResultListener resListener) {
        getUserExtraInfo(this.mConfig.uid(), new IGetUserExtraInfoListener() {
            @Override
            public void onFetchSucceed(ContactInfoStruct[] structs) throws RemoteException {
                if (resListener != null) {
                    resListener.onOpSuccess();
                }
            }

            @Override
            public void onFetchFailed(int error) throws RemoteException {
                if (resListener != null) {
                    resListener.onOpFailed(error, null);
                }
            }

            // Returns null because this adapter is only handed directly to getUserExtraInfo in the
            // same process and is never marshalled across a binder.
            @Override
            public IBinder asBinder() {
                return null;
            }
        });
    }

    /**
     * otherAttr lists the extra buddy columns to request. autoUpdateDb decides whether
     * handleGetBuddyRes writes the returned buddies into storage before notifying the listener.
     */
    private void fetchBuddyList(ArrayList<String> otherAttr, IAppUserInfoListener resListener, final boolean autoUpdateDb) {
        // A null list and an empty list both log as "null".
        Log.i(TAG, "AppUserMgr#fetchBuddyList infoColumns=" + (otherAttr != null && !otherAttr.isEmpty() ? otherAttr.toString() : "null"));
        final IAppUserInfoListenerStub resListenerstub = new IAppUserInfoListenerStub(resListener);
        final PCS_AppGetBuddyReq req = new PCS_AppGetBuddyReq();
        req.appId = this.mConfig.appId();
        req.myUid = this.mConfig.uid();
        req.seqId = this.mDataSource.nextSeqId();
        req.otherAttr = otherAttr;
        this.mDataSource.sendRequest(req, new RequestCallback<PCS_AppGetBuddyRes>() {
            @Override
            public void onResponse(PCS_AppGetBuddyRes res) {
                AppUserInfoManager.this.handleGetBuddyRes(autoUpdateDb, res, resListenerstub);
            }

            @Override
            public void onTimeout() {
                Log.e(AppUserInfoManager.TAG, "AppUMgr:fetchBuddyList timeout.");
                if (resListenerstub != null) {
                    resListenerstub.onFetchFailed(YYError.TIMEOUT);
                }
                SimpleAlertEvent alert = new SimpleAlertEvent(6, 1, 517149);
                alert.putExtra("seqId", String.valueOf(req.seqId & 4294967295L));
                alert.putExtra("uid", String.valueOf(req.myUid & 4294967295L));
                AppUserInfoManager.this.mAlertManager.onEvent(alert);
            }
        });
    }

    /**
     * When official is true, updateDb is ignored and the rows replace the official user list.
     * Otherwise they are merged through updateUserInfos only when updateDb is set. Storage is
     * written before the listener runs, so a listener that reads storage sees the new rows.
     */
    private void handleGetUserInfoRes(boolean updateDb, boolean official, PCS_AppGetUserInfoRes res, IAppUserInfoListenerStub liststub) {
        Log.i(TAG, "handleGetUserInfoRes:" + res.seqId + ", " + res.toString());
        if (official) {
            DbLayer.userStorage(this.mContext).updateOfficialUserList(res.userInfos);
        } else if (updateDb) {
            DbLayer.userStorage(this.mContext).updateUserInfos(this.mConfig, res.userInfos);
        }
        if (liststub != null) {
            liststub.onFetchSucceed(res.userInfos);
        }
    }

    /**
     * Writes the buddy list only when autoUpdateDb is set, then passes the same buddyInfos to the
     * listener whether or not storage was touched.
     */
    private void handleGetBuddyRes(boolean autoUpdateDb, PCS_AppGetBuddyRes res, IAppUserInfoListenerStub liststub) {
        Log.e(TAG, "handleGetBuddyRes:" + res.seqId + "," + res.buddyInfos);
        if (autoUpdateDb) {
            DbLayer.userStorage(this.mContext).updateBuddyList(res.buddyInfos);
        }
        if (liststub != null) {
            liststub.onFetchSucceed(res.buddyInfos);
        }
    }

    /**
     * Searches users by a free-text key. Results are always written to storage, because the
     * response handler is called with updateDb true. A timeout reports TIMEOUT and raises an alert
     * that includes the raw search key.
     */
    @Override
    public void searchUsers(String key, IAppUserInfoListener resListener) {
        final IAppUserInfoListenerStub resListenerstub = new IAppUserInfoListenerStub(resListener);
        final PSearchUserInfo searchUser = new PSearchUserInfo();
        searchUser.appId = this.mConfig.appId();
        searchUser.seqId = this.mDataSource.nextSeqId();
        searchUser.searchKey = key;
        searchUser.reserver = 0;
        this.mDataSource.sendRequest(searchUser, new RequestCallback<PSearchUserInfoRes>() {
            @Override
            public void onResponse(PSearchUserInfoRes res) {
                AppUserInfoManager.this.handleSearchUserRes(true, res, resListenerstub);
            }

            @Override
            public void onTimeout() {
                Log.e(AppUserInfoManager.TAG, "AppUMgr:searchUsers timeout.");
                if (resListenerstub != null) {
                    resListenerstub.onFetchFailed(YYError.TIMEOUT);
                }
                SimpleAlertEvent alert = new SimpleAlertEvent(6, 1, 51485);
                alert.putExtra("seqId", String.valueOf(searchUser.seqId & 4294967295L));
                alert.putExtra("key", key);
                AppUserInfoManager.this.mAlertManager.onEvent(alert);
            }
        });
    }

    /**
     * No result code is checked here. Whatever userInfos the response carries are stored (when
     * updateDb is set) and then delivered as a success.
     */
    private void handleSearchUserRes(boolean updateDb, PSearchUserInfoRes res, IAppUserInfoListenerStub liststub) {
        if (updateDb) {
            DbLayer.userStorage(this.mContext).updateUserInfos(this.mConfig, res.userInfos);
        }
        if (liststub != null) {
            liststub.onFetchSucceed(res.userInfos);
        }
    }

    /**
     * Asks the server to send a pin to telNumber before a phone-number change. The language is
     * derived from the default Locale through PYYLang.fromSys, and the request carries no uid.
     */
    @Override
    public void updateTelGetPin(long telNumber, final IResultListener resListener) throws RemoteException {
        final PUpdateTelGetPIN msg = new PUpdateTelGetPIN();
        msg.telNo = telNumber;
        msg.appid = this.mConfig.appId();
        msg.seqId = this.mDataSource.nextSeqId();
        msg.lang = PYYLang.fromSys(Locale.getDefault().getLanguage());
        this.mDataSource.sendRequest(msg, new RequestCallback<PUpdateTelGetPINRes>() {
            @Override
            public void onResponse(PUpdateTelGetPINRes res) {
                AppUserInfoManager.this.handleUpdateTelGetPinRes(res, resListener);
            }

            @Override
            public void onTimeout() {
                Log.e(AppUserInfoManager.TAG, "AppUMgr:updateTelGetPin timeout.");
                try {
                    if (resListener != null) {
                        resListener.onOpFailed(YYError.TIMEOUT, null);
                    }
                } catch (RemoteException localRemoteException) {
                    localRemoteException.printStackTrace();
                }
                SimpleAlertEvent alert = new SimpleAlertEvent(6, 1, 137501);
                alert.putExtra("seqId", String.valueOf(msg.seqId & 4294967295L));
                alert.putExtra("telNo", String.valueOf(msg.telNo));
                AppUserInfoManager.this.mAlertManager.onEvent(alert);
            }
        });
    }

    /**
     * 200 means success; any other code is passed to onOpFailed unchanged. A null listener makes
     * the response a no-op.
     */
    private void handleUpdateTelGetPinRes(PUpdateTelGetPINRes res, IResultListener resListener) {
        if (resListener != null) {
            try {
                if (res.resCode != 200) {
                    resListener.onOpFailed(res.resCode, null);
                } else {
                    resListener.onOpSuccess();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Completes the phone-number change started by updateTelGetPin, sending the new number, the
     * own uid and the pin received by the user.
     */
    @Override
    public void updateTelephone(long telNumber, int pincode, final IResultListener resListener) throws RemoteException {
        final PUpdateTelephone msg = new PUpdateTelephone();
        msg.telNo = telNumber;
        msg.appid = this.mConfig.appId();
        msg.uid = this.mConfig.uid();
        msg.seqId = this.mDataSource.nextSeqId();
        msg.pin = pincode;
        this.mDataSource.sendRequest(msg, new RequestCallback<PUpdateTelephoneRes>() {
            @Override
            public void onResponse(PUpdateTelephoneRes res) {
                AppUserInfoManager.this.handleUpdateTelephoneRes(res, resListener);
            }

            @Override
            public void onTimeout() {
                Log.e(AppUserInfoManager.TAG, "AppUMgr:updateTelephone timeout.");
                try {
                    if (resListener != null) {
                        resListener.onOpFailed(YYError.TIMEOUT, null);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                Log.e(AppUserInfoManager.TAG, "AppUMgr:updateTelephone timeout.");
                SimpleAlertEvent alert = new SimpleAlertEvent(6, 1, 138013);
                alert.putExtra("seqId", String.valueOf(msg.seqId & 4294967295L));
                alert.putExtra("uid", String.valueOf(msg.uid & 4294967295L));
                AppUserInfoManager.this.mAlertManager.onEvent(alert);
            }
        });
    }

    /**
     * Same 200-versus-other mapping as the pin request: non-200 codes reach onOpFailed unchanged.
     */
    private void handleUpdateTelephoneRes(PUpdateTelephoneRes res, IResultListener resListener) {
        if (resListener != null) {
            try {
                if (res.resCode != 200) {
                    resListener.onOpFailed(res.resCode, null);
                } else {
                    resListener.onOpSuccess();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * keys and values are parallel arrays, and the loop length comes from keys. If values is
     * shorter, an ArrayIndexOutOfBoundsException is thrown. With duplicate keys the later value
     * wins; for example keys {"a","a"} with values {"1","2"} sends a=2.
     */
    @Override
    public void updateUserInfo(String[] keys, String[] values, IResultListener resListener) {
        HashMap<String, String> uinfos = new HashMap();
        int len = keys.length;
        for (int i = 0; i < len; i++) {
            uinfos.put(keys[i], values[i]);
        }
        updateUserInfoMap(uinfos, resListener);
    }

    /**
     * Before sending, reports code 2 when the network is unavailable and code 3 when the data
     * source is not connected, returning without a request in either case. Both checks include
     * resListener != null, so with a null listener the request is sent even when offline.
     */
    public void updateUserInfoMap(HashMap<String, String> uinfos, final IResultListener resListener) {
        try {
            if (!Utils.isNetworkAvailable(this.mContext) && resListener != null) {
                resListener.onOpFailed(2, null);
                return;
            }
            if (!this.mDataSource.isConnected() && resListener != null) {
                resListener.onOpFailed(3, null);
                return;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        final PCS_AppUpdateUserInfo msg = new PCS_AppUpdateUserInfo();
        msg.appId = this.mConfig.appId();
        msg.uid = this.mConfig.uid();
        msg.seqId = this.mDataSource.nextSeqId();
        msg.uinfos = uinfos;
        this.mDataSource.sendRequest(msg, new RequestCallback<PCS_AppUpdateUserInfoRes>() {
            @Override
            public void onResponse(PCS_AppUpdateUserInfoRes res) {
                AppUserInfoManager.this.handleUpdateUserInfoRes(res, resListener);
            }

            @Override
            public void onTimeout() {
                Log.e(AppUserInfoManager.TAG, "AppUMgr:updateUserInfoMap timeout.");
                try {
                    if (resListener != null) {
                        resListener.onOpFailed(YYError.TIMEOUT, null);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                SimpleAlertEvent alert = new SimpleAlertEvent(6, 1, 518173);
                alert.putExtra("seqId", String.valueOf(msg.seqId & 4294967295L));
                alert.putExtra("uid", String.valueOf(msg.uid & 4294967295L));
                AppUserInfoManager.this.mAlertManager.onEvent(alert);
            }
        });
    }

    /**
     * opRes 0 is success. Every other value is reported as the fixed code 12, and the server's own
     * opRes is not passed to the listener.
     */
    private void handleUpdateUserInfoRes(PCS_AppUpdateUserInfoRes res, IResultListener resListener) {
        if (resListener != null) {
            if (res.opRes == 0) {
                try {
                    resListener.onOpSuccess();
                    return;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return;
                }
            }
            try {
                resListener.onOpFailed(12, null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up a user by numeric hello id. sessionId is used only in the log line, printed as an
     * unsigned value; it is not placed in the request.
     */
    @Override
    public void requestSearchHelloId(int sessionId, int searchHelloId, IAppUserInfoListener resListener) {
        Log.i(TAG, "buddy#requestSearchHelloId:" + ((sessionId & 4294967295L) + "," + searchHelloId));
        final IAppUserInfoListenerStub resListenerstub = new IAppUserInfoListenerStub(resListener);
        final PCS_GetUserInfoByHelloIdReq req = new PCS_GetUserInfoByHelloIdReq();
        req.appId = this.mConfig.appId();
        req.myUid = this.mConfig.uid();
        req.seqId = this.mDataSource.nextSeqId();
        req.helloId = searchHelloId;
        this.mDataSource.sendRequest(req, new RequestCallback<PCS_GetUserInfoByHelloIdRes>() {
            @Override
            public void onResponse(PCS_GetUserInfoByHelloIdRes res) {
                AppUserInfoManager.this.handleSearchHelloIdRes(res, resListenerstub);
            }

            @Override
            public void onTimeout() {
                Log.e(AppUserInfoManager.TAG, "AppUMgr:requestSearchHelloId timeout.");
                if (resListenerstub != null) {
                    resListenerstub.onFetchFailed(YYError.TIMEOUT);
                }
                SimpleAlertEvent alert = new SimpleAlertEvent(6, 1, 7044);
                alert.putExtra("seqId", String.valueOf(req.seqId & 4294967295L));
                alert.putExtra("uid", String.valueOf(req.myUid & 4294967295L));
                AppUserInfoManager.this.mAlertManager.onEvent(alert);
            }
        });
    }

    /**
     * A null stub returns immediately without reading the result. A non-200 code goes to
     * onFetchFailed unchanged. On 200, the sender uid and the single user record are delivered
     * together.
     */
    private void handleSearchHelloIdRes(PCS_GetUserInfoByHelloIdRes res, IAppUserInfoListenerStub liststub) {
        if (liststub == null || res.resCode != 200) {
            if (liststub != null) {
                liststub.onFetchFailed(res.resCode);
            }
            return;
        }
        liststub.onFetchSucceed(res.fromUid, res.userInfo);
    }

    /**
     * Binds an id to the account with bindType 1, the id as key and no password. Both paths share
     * handleUserBindInfoRes with unbindEmail.
     */
    @Override
    public void bindHuanjuId(final String huanjuId, final IResultListener resListener) {
        final PCS_AppUpdateUserBindInfo msg = new PCS_AppUpdateUserBindInfo();
        msg.appId = this.mConfig.appId();
        msg.bindType = 1;
        msg.key = huanjuId;
        msg.passwd = null;
        msg.seqId = this.mDataSource.nextSeqId();
        this.mDataSource.sendRequest(msg, new RequestCallback<PCS_AppUpdateUserBindInfoRes>() {
            @Override
            public void onResponse(PCS_AppUpdateUserBindInfoRes res) {
                AppUserInfoManager.this.handleUserBindInfoRes(res, resListener);
            }

            @Override
            public void onTimeout() {
                Log.e(AppUserInfoManager.TAG, "AppUMgr:bindHuanjuId timeout.");
                try {
                    if (resListener != null) {
                        resListener.onOpFailed(YYError.TIMEOUT, null);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                SimpleAlertEvent alert = new SimpleAlertEvent(6, 1, 136989);
                alert.putExtra("seqId", String.valueOf(msg.seqId & 4294967295L));
                alert.putExtra("key", huanjuId);
                AppUserInfoManager.this.mAlertManager.onEvent(alert);
            }
        });
        // This log runs right after sendRequest returns, before any response can arrive. It prints
        // the id and the signed seqId.
        Log.i(TAG, "sending bind request, userName:" + huanjuId + "seqId:" + msg.seqId);
    }

    /**
     * Unbinds the email with bindType 4, the password and no key. A timeout uses the same alert
     * code as bindHuanjuId but omits the key extra.
     */
    @Override
    public void unbindEmail(String password, final IResultListener resListener) {
        final PCS_AppUpdateUserBindInfo msg = new PCS_AppUpdateUserBindInfo();
        msg.appId = this.mConfig.appId();
        msg.bindType = 4;
        msg.key = null;
        msg.passwd = password;
        msg.seqId = this.mDataSource.nextSeqId();
        this.mDataSource.sendRequest(msg, new RequestCallback<PCS_AppUpdateUserBindInfoRes>() {
            @Override
            public void onResponse(PCS_AppUpdateUserBindInfoRes res) {
                AppUserInfoManager.this.handleUserBindInfoRes(res, resListener);
            }

            @Override
            public void onTimeout() {
                Log.e(AppUserInfoManager.TAG, "AppUMgr:unbindEmail timeout.");
                try {
                    if (resListener != null) {
                        resListener.onOpFailed(YYError.TIMEOUT, null);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                SimpleAlertEvent alert = new SimpleAlertEvent(6, 1, 136989);
                alert.putExtra("seqId", String.valueOf(msg.seqId & 4294967295L));
                AppUserInfoManager.this.mAlertManager.onEvent(alert);
            }
        });
        Log.i(TAG, "sending unbind email request, seqId:" + msg.seqId);
    }

    /**
     * Shared by bind and unbind: 200 calls onOpSuccess, any other code calls onOpFailed with that
     * code.
     */
    private void handleUserBindInfoRes(PCS_AppUpdateUserBindInfoRes res, IResultListener liststub) {
        if (liststub != null) {
            try {
                if (res.resCode != 200) {
                    liststub.onOpFailed(res.resCode, null);
                } else {
                    liststub.onOpSuccess();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Success depends only on the token: a null or empty authToken calls onGetTokenFailed(1)
     * whatever status the server sent. Otherwise the seqId, token and status are forwarded
     * unchanged. The status is logged only when Log.IS_OPEN_ALL is set.
     */
    public void handleGetAuthTokenRes(PCS_GetAuthTokenRes res, IGetAuthTokenListener liststub) {
        if (Log.IS_OPEN_ALL) {
            Log.i(TAG, "#handle authToken, status(" + res.status + ")");
        }
        if (liststub != null) {
            if (TextUtils.isEmpty(res.authToken)) {
                try {
                    liststub.onGetTokenFailed(1);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    liststub.onGetTokenSuccess(res.seqId, res.authToken, res.status);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Requests a fresh auth token and routes the response to handleGetAuthTokenRes. A timeout
     * calls onGetTokenFailed with TIMEOUT and raises an alert carrying the sequence id.
     */
    @Override
    public void getAuthTokenForVote(final IGetAuthTokenListener resListener) {
        final PCS_GetAuthToken authTokenReq = new PCS_GetAuthToken();
        authTokenReq.appId = this.mConfig.appId();
        authTokenReq.seqId = this.mDataSource.nextSeqId();
        if (Log.IS_OPEN_ALL) {
            Log.i(TAG, "#get authToken. seqId(" + (authTokenReq.seqId & 4294967295L));
        }
        this.mDataSource.sendRequest(authTokenReq, new RequestCallback<PCS_GetAuthTokenRes>() {
            @Override
            public void onResponse(PCS_GetAuthTokenRes res) {
                AppUserInfoManager.this.handleGetAuthTokenRes(res, resListener);
            }

            @Override
            public void onTimeout() {
                try {
                    if (resListener != null) {
                        resListener.onGetTokenFailed(YYError.TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                Log.e(AppUserInfoManager.TAG, "AppUMgr:getAuthTokenForVote timeout.");
                SimpleAlertEvent alert = new SimpleAlertEvent(6, 1, 527389);
                alert.putExtra("seqId", String.valueOf(authTokenReq.seqId & 4294967295L));
                AppUserInfoManager.this.mAlertManager.onEvent(alert);
            }
        });
    }

    /**
     * Answers synchronously from ProtocolAssistant without a network request. Unlike every other
     * entry point, the listener is called without a null check, so l must be non-null.
     */
    @Override
    public void getProtocolAssistantResult(int assId, int cmd, IStringListener l) throws RemoteException {
        l.onReturn(ProtocolAssistant.getMessage(assId, cmd));
    }

    /**
     * Requests the feature set for this app id. Unlike most other requests, it carries no uid.
     */
    @Override
    public void getHelloFeature(final IGetHelloFeatureListener listener) throws RemoteException {
        final PCS_GetHelloFeatureReq req = new PCS_GetHelloFeatureReq();
        req.seqId = this.mDataSource.nextSeqId();
        req.appId = this.mConfig.appId();
        this.mDataSource.sendRequest(req, new RequestCallback<PCS_GetHelloFeatureRes>() {
            @Override
            public void onResponse(PCS_GetHelloFeatureRes res) {
                AppUserInfoManager.this.handleGetHelloFeature(res, listener);
            }

            @Override
            public void onTimeout() {
                try {
                    if (listener != null) {
                        listener.onGetHelloFeatureError(YYError.TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                Log.e(AppUserInfoManager.TAG, "AppUMgr:getHelloFeature timeout.");
                SimpleAlertEvent alert = new SimpleAlertEvent(6, 1, 16516);
                alert.putExtra("seqId", String.valueOf(req.seqId & 4294967295L));
                AppUserInfoManager.this.mAlertManager.onEvent(alert);
            }
        });
    }

    /**
     * Here a result code of 0 means success, not 200 as in most handlers. Any non-zero code goes
     * to onGetHelloFeatureError.
     */
    private void handleGetHelloFeature(PCS_GetHelloFeatureRes res, IGetHelloFeatureListener listener) {
        if (listener != null) {
            try {
                if (res.resCode != 0) {
                    listener.onGetHelloFeatureError(res.resCode);
                } else {
                    listener.onGetHelloFeatureReturn(res.features);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * type must be 1 or 2, checked with Utils.Assert before anything is built. The uid array is
     * converted to an Integer list for the request. The response handler receives toUid and type
     * so it can decide whether the local cache applies.
     */
    @Override
    public void updateFollowerList(final int toUid, final int type, final int[] followerUids, final IAppUserInfoRemoteListener listener) throws RemoteException {
        Utils.Assert(type == 1 || type == 2);
        final PCS_UpdateFollowerListReq req = new PCS_UpdateFollowerListReq();
        req.seqId = this.mDataSource.nextSeqId();
        req.uid = toUid;
        req.type = type;
        req.mResUids = Utils.intArrayToIntegerList(followerUids);
        this.mDataSource.sendRequest(req, new RequestCallback<PCS_UpdateFollowerListRes>() {
            @Override
            public void onResponse(PCS_UpdateFollowerListRes res) {
                // The Integer list is rebuilt from the captured followerUids array when the
                // response arrives. The handler therefore sees the array's contents at that
                // moment.
                AppUserInfoManager.this.handleUpdateFollowerListRes(toUid, type, Utils.intArrayToIntegerList(followerUids), res, listener);
            }

            @Override
            public void onTimeout() {
                try {
                    if (listener != null) {
                        listener.onError(YYError.TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                Log.e(AppUserInfoManager.TAG, "AppUMgr:updateFollowerList timeout.");
                SimpleAlertEvent alert = new SimpleAlertEvent(6, 1, 6020);
                alert.putExtra("seqId", String.valueOf(req.seqId & 4294967295L));
                alert.putExtra("uid", String.valueOf(req.uid & 4294967295L));
                AppUserInfoManager.this.mAlertManager.onEvent(alert);
            }
        });
    }

    /**
     * The local follower cache is updated only when the server returns 200 and the target uid is
     * the current user. For example, editing another user's list never touches the cache. The
     * listener always receives the raw result code, success or not.
     */
    private void handleUpdateFollowerListRes(int uid, int type, List<Integer> uidList, PCS_UpdateFollowerListRes res, IAppUserInfoRemoteListener listener) {
        if (res.mRescode == 200 && uid == this.mConfig.uid()) {
            updateFollowerToCache(type, uidList);
        }
        if (listener != null) {
            try {
                listener.onUpdateFollowerListReturn(res.mRescode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passes the change through to appUserData.updateFollowerUids, which receives the same type
     * value of 1 or 2 that the request used.
     */
    private void updateFollowerToCache(int type, List<Integer> uidList) {
        this.mConfig.appUserData().updateFollowerUids(type, uidList);
    }

    /**
     * Fetches the follower list of uid with type 1 or 2 asserted. The response path differs by
     * target: only a request for the own uid may refresh the local cache.
     */
    @Override
    public void getFollowerList(final int uid, final int type, final IAppUserInfoRemoteListener listener) throws RemoteException {
        Utils.Assert(type == 1 || type == 2);
        final PCS_GetFollowerListReq req = new PCS_GetFollowerListReq();
        req.seqId = this.mDataSource.nextSeqId();
        req.uid = uid;
        req.type = type;
        this.mDataSource.sendRequest(req, new RequestCallback<PCS_GetFollowerListRes>() {
            @Override
            public void onResponse(PCS_GetFollowerListRes res) {
                // For the own uid the response goes through handleGetFollowerListRes, which may
                // replace the cache. For any other uid the list is converted and delivered
                // directly, without checking the result code.
                if (uid == AppUserInfoManager.this.mConfig.uid()) {
                    AppUserInfoManager.this.handleGetFollowerListRes(res, listener);
                } else if (listener != null) {
                    try {
                        listener.onGetFollowerListReturn(Utils.integerListToIntArray(res.mResUids));
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onTimeout() {
                try {
                    if (listener != null) {
                        listener.onError(YYError.TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                Log.e(AppUserInfoManager.TAG, "AppUMgr:getFollowerList timeout.");
                SimpleAlertEvent alert = new SimpleAlertEvent(6, 1, 5508);
                alert.putExtra("seqId", String.valueOf(req.seqId & 4294967295L));
                alert.putExtra("uid", String.valueOf(req.uid & 4294967295L));
                AppUserInfoManager.this.mAlertManager.onEvent(alert);
            }
        });
    }

    /**
     * On 200 the cached follower uids are replaced wholesale through setFollowerUids rather than
     * merged. The listener receives the converted list whatever the result code.
     */
    private void handleGetFollowerListRes(PCS_GetFollowerListRes res, IAppUserInfoRemoteListener listener) {
        Log.i(TAG, "handleGetFollowerListRes res=" + res);
        if (res.rescode == 200) {
            setFollowerToCache(res.mResUids);
        }
        if (listener != null) {
            try {
                listener.onGetFollowerListReturn(Utils.integerListToIntArray(res.mResUids));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void setFollowerToCache(List<Integer> uidList) {
        this.mConfig.appUserData().setFollowerUids(uidList);
    }

    /**
     * Sets a remark on buddy bid. The response maps 200 to success and forwards any other code; a
     * timeout reports TIMEOUT and raises an alert with the sequence id and the unsigned bid.
     */
    @Override
    public void updateBuddyRemark(int bid, String remark, final IResultListener resListener) {
        final PUpdateBuddyRemark msg = new PUpdateBuddyRemark();
        msg.seqId = this.mDataSource.nextSeqId();
        msg.bid = bid;
        msg.appId = this.mConfig.appId();
        msg.remark = remark;
        this.mDataSource.sendRequest(msg, new RequestCallback<PUpdateBuddyRemarkRes>() {
            @Override
            public void onResponse(PUpdateBuddyRemarkRes res) {
                AppUserInfoManager.this.handleUpdateBuddyRemarkRes(res, resListener);
            }

            @Override
            public void onTimeout() {
                Log.e(AppUserInfoManager.TAG, "AppUMgr:updateBuddyRemark timeout.");
                try {
                    if (resListener != null) {
                        resListener.onOpFailed(YYError.TIMEOUT, null);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                SimpleAlertEvent alert = new SimpleAlertEvent(6, 1, 524829);
                alert.putExtra("seqId", String.valueOf(msg.seqId & 4294967295L));
                alert.putExtra("bid", String.valueOf(msg.bid & 4294967295L));
                AppUserInfoManager.this.mAlertManager.onEvent(alert);
            }
        });
        // Logged after sending, with bid shown unsigned and the remark text in full.
        Log.i(TAG, "updating buddy remark,uid:" + (bid & 4294967295L) + ",remark:" + remark);
    }

    private void handleUpdateBuddyRemarkRes(PUpdateBuddyRemarkRes res, IResultListener resListener) {
        if (resListener != null) {
            if (res.resCode == 200) {
                try {
                    resListener.onOpSuccess();
                    return;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return;
                }
            }
            try {
                resListener.onOpFailed(res.resCode, null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Precheck order: network first (code 2), then connection (code 3). Unlike updateUserInfoMap,
     * both checks return even when the listener is null, so no request is sent while offline or
     * disconnected.
     */
    @Override
    public void updateUserExtraInfo(UserExtraInfo mUserInfo, IResultListener listener) {
        try {
            if (!Utils.isNetworkAvailable(this.mContext)) {
                if (listener != null) {
                    listener.onOpFailed(2, null);
                }
                return;
            } else if (!this.mDataSource.isConnected()) {
                if (listener != null) {
                    listener.onOpFailed(3, null);
                }
                return;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        final PCS_UpdateUserExtraInfoReq uel = new PCS_UpdateUserExtraInfoReq();
        uel.mAppId = this.mConfig.appId();
        uel.mSeqId = this.mDataSource.nextSeqId();
        uel.mUid = this.mConfig.uid();
        uel.mUserInfo = mUserInfo;
        // The final alias lets the anonymous callback capture the listener. Both the response and
        // timeout paths read it from there.
        final IResultListener iResultListener = listener;
        RequestCallback<PCS_UpdateUserExtraInfoAck> myCallback = new RequestCallback<PCS_UpdateUserExtraInfoAck>() {
            @Override
            public void onResponse(PCS_UpdateUserExtraInfoAck res) {
                AppUserInfoManager.this.handleUpdateUserExtraInfoAck(res, iResultListener);
            }

            @Override
            public void onTimeout() {
                Log.e(AppUserInfoManager.TAG, "AppUMgr:updateUserExtraInfo timeout.");
                try {
                    if (iResultListener != null) {
                        iResultListener.onOpFailed(YYError.TIMEOUT, null);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                SimpleAlertEvent alert = new SimpleAlertEvent(6, 1, 2436);
                alert.putExtra("seqId", String.valueOf(uel.mSeqId & 4294967295L));
                alert.putExtra("uid", String.valueOf(uel.mUid & 4294967295L));
                AppUserInfoManager.this.mAlertManager.onEvent(alert);
            }
        };
        this.mDataSource.sendRequest(uel, myCallback);
    }

    /**
     * An empty or "[]" url list is only logged; the request below is still sent with that value.
     */
    @Override
    public void updateUserImgUrl(String mImageUrls, IResultListener listener) {
        if (mImageUrls == null || TextUtils.isEmpty(mImageUrls) || mImageUrls.equals("[]")) {
            Log.i(TAG, "AppUserInfoManager updateUserImgUrl imgUrls : " + mImageUrls);
        }
        try {
            // Same network-then-connection precheck as updateUserExtraInfo: it returns with code 2
            // or 3 whether or not a listener is present.
            if (!Utils.isNetworkAvailable(this.mContext)) {
                if (listener != null) {
                    listener.onOpFailed(2, null);
                }
                return;
            } else if (!this.mDataSource.isConnected()) {
                if (listener != null) {
                    listener.onOpFailed(3, null);
                }
                return;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        final PCS_UpdateUserImgUrlReq uuir = new PCS_UpdateUserImgUrlReq();
        uuir.mAppId = this.mConfig.appId();
        uuir.mSeqId = this.mDataSource.nextSeqId();
        uuir.mUid = this.mConfig.uid();
        uuir.mImageUrls = mImageUrls;
        final IResultListener iResultListener = listener;
        RequestCallback<PCS_UpdateUserImgUrlAck> myCallback = new RequestCallback<PCS_UpdateUserImgUrlAck>() {
            @Override
            public void onResponse(PCS_UpdateUserImgUrlAck res) {
                AppUserInfoManager.this.handleUpdateUserImgUrlAck(res, iResultListener);
            }

            @Override
            public void onTimeout() {
                Log.e(AppUserInfoManager.TAG, "AppUMgr:updateUserImgUrl timeout.");
                try {
                    if (iResultListener != null) {
                        iResultListener.onOpFailed(YYError.TIMEOUT, null);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                SimpleAlertEvent alert = new SimpleAlertEvent(6, 1, 4228);
                alert.putExtra("seqId", String.valueOf(uuir.seq() & 4294967295L));
                alert.putExtra("uid", String.valueOf(uuir.mUid & 4294967295L));
                AppUserInfoManager.this.mAlertManager.onEvent(alert);
            }
        };
        this.mDataSource.sendRequest(uuir, myCallback);
    }

    /**
     * Sends the extra map for the own uid without an app id. A null map is replaced by an empty
     * HashMap, so the request always carries a map. Unlike most requests, a timeout only notifies
     * the listener and raises no alert.
     */
    @Override
    public void updateUserExtraInfoV2(Map extraMap, final IUpdateUserExtraInfoV2Listener updateListener) throws RemoteException {
        PCS_UpdateUserExtraReqV2 req = new PCS_UpdateUserExtraReqV2();
        req.seqId = this.mDataSource.nextSeqId();
        req.uid = this.mConfig.uid();
        if (extraMap != null) {
            req.extraMap = extraMap;
        } else {
            Log.i(TAG, "AppUserInfoManager updateUserExtraInfoV2 extraMap is null ");
            req.extraMap = new HashMap();
        }
        this.mDataSource.sendRequest(req, new RequestCallback<PCS_UpdateUserExtraReqV2Ack>() {
            @Override
            public void onResponse(PCS_UpdateUserExtraReqV2Ack res) {
                // A null ack is reported as code 12 with an empty message. On 200 the listener
                // receives img_version; any other code is sent with the server's information text.
                if (res == null) {
                    try {
                        if (updateListener != null) {
                            updateListener.onFail(12, "");
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else if (res.resCode == 200) {
                    try {
                        if (updateListener != null) {
                            updateListener.onSuccess(res.img_version);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        if (updateListener != null) {
                            updateListener.onFail(res.resCode, res.infomation);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onTimeout() {
                try {
                    if (updateListener != null) {
                        updateListener.onFail(YYError.TIMEOUT, null);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * For another user's uid the request carries platform 0 and an empty vision. For the own uid
     * it carries platform 1 and the configured vision. The response goes to
     * handleGetUserExtraInfoAck, which also stores the result.
     */
    @Override
    public void getUserExtraInfo(int mUid, final IGetUserExtraInfoListener listener) {
        final PCS_GetUserExtraInfoReq uel = new PCS_GetUserExtraInfoReq();
        uel.mAppId = this.mConfig.appId();
        uel.mSeqId = this.mDataSource.nextSeqId();
        uel.mUid = mUid;
        if (this.mConfig.uid() != mUid) {
            uel.mPlatform = 0;
            uel.mVision = "";
        } else {
            uel.mPlatform = 1;
            uel.mVision = this.mConfig.vision();
        }
        // versionNumber is always 1 for this request.
        uel.versionNumber = 1;
        final IGetUserExtraInfoListener iGetUserExtraInfoListener = listener;
        RequestCallback<PCS_GetUserExtraInfoAck> myCallback = new RequestCallback<PCS_GetUserExtraInfoAck>() {
            @Override
            public void onResponse(PCS_GetUserExtraInfoAck res) {
                AppUserInfoManager.this.handleGetUserExtraInfoAck(res, iGetUserExtraInfoListener);
            }

            @Override
            public void onTimeout() {
                Log.e(AppUserInfoManager.TAG, "AppUMgr:getUserExtraInfo timeout.");
                try {
                    if (iGetUserExtraInfoListener != null) {
                        iGetUserExtraInfoListener.onFetchFailed(YYError.TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                SimpleAlertEvent alert = new SimpleAlertEvent(6, 1, 2948);
                alert.putExtra("seqId", String.valueOf(uel.seq() & 4294967295L));
                alert.putExtra("uid", String.valueOf(uel.mUid & 4294967295L));
                AppUserInfoManager.this.mAlertManager.onEvent(alert);
            }
        };
        this.mDataSource.sendRequest(uel, myCallback);
    }

    /**
     * The request carries no uid or app id, only the sequence id, the configured vision and
     * versionNumber 1. The ack is handled exactly like getUserExtraInfo's, including the storage
     * write and the report check.
     */
    @Override
    public void getMyUserExtraInfo(final IGetUserExtraInfoListener listener) {
        final PCS_GetMyUserExtraInfoReq uel = new PCS_GetMyUserExtraInfoReq();
        uel.mSeqId = this.mDataSource.nextSeqId();
        uel.mVision = this.mConfig.vision();
        uel.versionNumber = 1;
        final IGetUserExtraInfoListener iGetUserExtraInfoListener = listener;
        RequestCallback<PCS_GetMyUserExtraInfoAck> myCallback = new RequestCallback<PCS_GetMyUserExtraInfoAck>() {
            @Override
            public void onResponse(PCS_GetMyUserExtraInfoAck res) {
                AppUserInfoManager.this.handleGetMyUserExtraInfoAck(res, iGetUserExtraInfoListener);
            }

            @Override
            public void onTimeout() {
                Log.e(AppUserInfoManager.TAG, "AppUMgr:getMyUserExtraInfo timeout.");
                try {
                    if (iGetUserExtraInfoListener != null) {
                        iGetUserExtraInfoListener.onFetchFailed(YYError.TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                SimpleAlertEvent alert = new SimpleAlertEvent(6, 1, 23172);
                alert.putExtra("seqId", String.valueOf(uel.seq() & 4294967295L));
                AppUserInfoManager.this.mAlertManager.onEvent(alert);
            }
        };
        this.mDataSource.sendRequest(uel, myCallback);
    }

    /**
     * Copies uids into req.uids in array order; an empty array sends an empty list.
     * ProtocolAssistant.addReq is called after sending and addAlert on timeout, both with the same
     * command value used in the alert.
     */
    @Override
    public void batchGetUserExtraInfo(int[] uids, final IGetUserExtraInfoListener listener) {
        final PCS_BatchGetUserInfosByUidsReq req = new PCS_BatchGetUserInfosByUidsReq();
        req.appId = this.mConfig.appId();
        req.seqId = this.mDataSource.nextSeqId();
        req.myUid = this.mConfig.uid();
        for (int uid : uids) {
            req.uids.add(Integer.valueOf(uid));
        }
        final IGetUserExtraInfoListener iGetUserExtraInfoListener = listener;
        RequestCallback<PCS_BatchGetUserInfosByUidsAck> myCallback = new RequestCallback<PCS_BatchGetUserInfosByUidsAck>() {
            @Override
            public void onResponse(PCS_BatchGetUserInfosByUidsAck res) {
                AppUserInfoManager.this.handleBatchGetUserExtraInfoAck(res, iGetUserExtraInfoListener);
            }

            @Override
            public void onTimeout() {
                Log.e(AppUserInfoManager.TAG, "AppUMgr:batchGetUserExtraInfo timeout.");
                try {
                    if (iGetUserExtraInfoListener != null) {
                        iGetUserExtraInfoListener.onFetchFailed(YYError.TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                SimpleAlertEvent alert = new SimpleAlertEvent(6, 1, 3716);
                alert.putExtra("seqId", String.valueOf(req.seqId & 4294967295L));
                alert.putExtra("uid", String.valueOf(req.myUid & 4294967295L));
                AppUserInfoManager.this.mAlertManager.onEvent(alert);
                ProtocolAssistant.addAlert(3716);
            }
        };
        this.mDataSource.sendRequest(req, myCallback);
        ProtocolAssistant.addReq(3716);
    }

    /**
     * 200 calls onOpSuccess; any other mResCode is forwarded to onOpFailed.
     */
    private void handleUpdateUserExtraInfoAck(PCS_UpdateUserExtraInfoAck ack, IResultListener listener) {
        if (listener != null) {
            if (ack.mResCode == 200) {
                try {
                    listener.onOpSuccess();
                    return;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return;
                }
            }
            try {
                listener.onOpFailed(ack.mResCode, null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same 200-versus-other mapping as the extra-info update ack.
     */
    private void handleUpdateUserImgUrlAck(PCS_UpdateUserImgUrlAck ack, IResultListener listener) {
        if (listener != null) {
            if (ack.mResCode == 200) {
                try {
                    listener.onOpSuccess();
                    return;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return;
                }
            }
            try {
                listener.onOpFailed(ack.mResCode, null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Storage is updated only when the code is 200 and a user record is present. The structs that
     * storage returns are checked for the own report status before the listener runs. A 200 with a
     * null record still calls onFetchSucceed, passing null. Non-200 codes go to onFetchFailed.
     */
    private void handleGetUserExtraInfoAck(PCS_GetUserExtraInfoAck ack, IGetUserExtraInfoListener listener) {
        UserExtraInfo[] userExtraInfos = null;
        if (ack.mResCode == 200 && ack.mUserInfo != null) {
            userExtraInfos = new UserExtraInfo[]{ack.mUserInfo};
        }
        ContactInfoStruct[] userInfoStruct = null;
        if (userExtraInfos != null) {
            userInfoStruct = DbLayer.userStorage(this.mContext).updateUserExtraInfos(this.mConfig, userExtraInfos, true);
            handleMyReportStatus(userInfoStruct);
        }
        if (listener != null) {
            if (ack.mResCode == 200) {
                try {
                    listener.onFetchSucceed(userInfoStruct);
                    return;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return;
                }
            }
            try {
                listener.onFetchFailed(ack.mResCode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Mirrors handleGetUserExtraInfoAck for the own-info ack: it stores on 200 with a record, runs
     * the report check on the stored result, and then notifies the listener.
     */
    private void handleGetMyUserExtraInfoAck(PCS_GetMyUserExtraInfoAck ack, IGetUserExtraInfoListener listener) {
        UserExtraInfo[] userExtraInfos = null;
        if (ack.mResCode == 200 && ack.mUserInfo != null) {
            userExtraInfos = new UserExtraInfo[]{ack.mUserInfo};
        }
        ContactInfoStruct[] userInfoStruct = null;
        if (userExtraInfos != null) {
            userInfoStruct = DbLayer.userStorage(this.mContext).updateUserExtraInfos(this.mConfig, userExtraInfos, true);
            handleMyReportStatus(userInfoStruct);
        }
        if (listener != null) {
            if (ack.mResCode == 200) {
                try {
                    listener.onFetchSucceed(userInfoStruct);
                    return;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return;
                }
            }
            try {
                listener.onFetchFailed(ack.mResCode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the returned list into an array in iteration order, but only for a 200 with a
     * non-empty list. A 200 with an empty or null list calls onFetchSucceed with null and skips
     * storage. Storage is called with false as its last argument, where the single-user handlers
     * pass true.
     */
    private void handleBatchGetUserExtraInfoAck(PCS_BatchGetUserInfosByUidsAck ack, IGetUserExtraInfoListener liststub) {
        UserExtraInfo[] userExtraInfos = null;
        if (ack.resCode == 200 && ack.userInfos != null && !ack.userInfos.isEmpty()) {
            userExtraInfos = new UserExtraInfo[ack.userInfos.size()];
            int i = 0;
            Iterator iterator = ack.userInfos.iterator();
            while (iterator.hasNext()) {
                userExtraInfos[i] = (UserExtraInfo) iterator.next();
                i++;
            }
        }
        ContactInfoStruct[] userInfoStruct = null;
        if (userExtraInfos != null && userExtraInfos.length > 0) {
            userInfoStruct = DbLayer.userStorage(this.mContext).updateUserExtraInfos(this.mConfig, userExtraInfos, false);
            handleMyReportStatus(userInfoStruct);
        }
        if (liststub != null) {
            if (ack.resCode == 200) {
                try {
                    liststub.onFetchSucceed(userInfoStruct);
                    return;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return;
                }
            }
            try {
                liststub.onFetchFailed(ack.resCode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    // Broadcasts a kick-off when the server marks the current user as reported.
    private void handleMyReportStatus(ContactInfoStruct[] strutArray) {
        // Scans for the first struct whose uid is the current user, and that match alone decides
        // the outcome. Report 0 returns without action. A non-zero report writes the kick flag
        // file first and then broadcasts the report value and warning message. Other users' report
        // values are never examined, and a null or empty array does nothing.
        if (strutArray != null && strutArray.length != 0) {
            int uid = this.mConfig.uid();
            for (ContactInfoStruct struct : strutArray) {
                if (struct.uid == uid) {
                    if (struct.report != 0) {
                        Log.w("huanju-biz", "You are reported and kicked off");
                        YYClient.createReportKickFlagFile(this.mContext);
                        Intent intent = new Intent("com.drarario.xiaozu.action.REPORT_KICKOFF");
                        intent.putExtra("com.drarario.xiaozu.REPORT_KICKOFF.warning_status", struct.report);
                        intent.putExtra("com.drarario.xiaozu.action.REPORT_KICKOFF.warning_message", struct.warning_message);
                        this.mContext.sendBroadcast(intent);
                        return;
                    }
                    return;
                }
            }
        }
    }

    /**
     * Requests the ranking list for uid and type. The response goes to handleGetHelloListRes; a
     * timeout reports TIMEOUT through onGetRankUserInfoError and raises an alert.
     */
    @Override
    public void getRankUserInfos(int uid, int type, final IGetRankUserInfoListener listener) throws RemoteException {
        final PCS_GetHelloListReq helloListReq = new PCS_GetHelloListReq();
        helloListReq.seqId = this.mDataSource.nextSeqId();
        helloListReq.appId = this.mConfig.appId();
        helloListReq.uid = uid;
        helloListReq.type = type;
        this.mDataSource.sendRequest(helloListReq, new RequestCallback<PCS_GetHelloListRes>() {
            @Override
            public void onResponse(PCS_GetHelloListRes res) {
                AppUserInfoManager.this.handleGetHelloListRes(res, listener);
            }

            @Override
            public void onTimeout() {
                try {
                    if (listener != null) {
                        listener.onGetRankUserInfoError(YYError.TIMEOUT);
                    }
                } catch (RemoteException localRemoteException) {
                    localRemoteException.printStackTrace();
                }
                Log.e(AppUserInfoManager.TAG, "AppUMgr:getRankUserInfos timeout.");
                SimpleAlertEvent alert = new SimpleAlertEvent(6, 1, 14980);
                alert.putExtra("seqId", String.valueOf(helloListReq.seqId & 4294967295L));
                alert.putExtra("uid", String.valueOf(helloListReq.uid & 4294967295L));
                AppUserInfoManager.this.mAlertManager.onEvent(alert);
            }
        });
    }

    /**
     * No result code is checked; the ranking list in the response is delivered as a success, even
     * if it is null.
     */
    private void handleGetHelloListRes(PCS_GetHelloListRes res, IGetRankUserInfoListener listener) {
        if (listener != null) {
            try {
                listener.onGetRankUserInfoReturn(res.mRankHelloListInfos);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Weekly counterpart of getRankUserInfos. It uses the same listener interface and a separate
     * alert code.
     */
    @Override
    public void getRankWeekUserInfos(int uid, int type, final IGetRankUserInfoListener listener) throws RemoteException {
        final PCS_GetWeekHelloListReq reqWeek = new PCS_GetWeekHelloListReq();
        reqWeek.seqId = this.mDataSource.nextSeqId();
        reqWeek.appId = this.mConfig.appId();
        reqWeek.uid = uid;
        reqWeek.type = type;
        this.mDataSource.sendRequest(reqWeek, new RequestCallback<PCS_GetWeekHelloListRes>() {
            @Override
            public void onResponse(PCS_GetWeekHelloListRes res) {
                AppUserInfoManager.this.handleGetWeekHelloListRes(res, listener);
            }

            @Override
            public void onTimeout() {
                try {
                    if (listener != null) {
                        listener.onGetRankUserInfoError(YYError.TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                Log.e(AppUserInfoManager.TAG, "AppUMgr:getRankWeekUserInfos timeout.");
                SimpleAlertEvent alert = new SimpleAlertEvent(6, 1, 774020);
                alert.putExtra("seqId", String.valueOf(reqWeek.seqId & 4294967295L));
                alert.putExtra("uid", String.valueOf(reqWeek.uid & 4294967295L));
                AppUserInfoManager.this.mAlertManager.onEvent(alert);
            }
        });
    }

    /**
     * Like the overall ranking handler, it delivers mRankHelloListInfos without looking at a
     * result code.
     */
    private void handleGetWeekHelloListRes(PCS_GetWeekHelloListRes res, IGetRankUserInfoListener listener) {
        if (listener != null) {
            try {
                listener.onGetRankUserInfoReturn(res.mRankHelloListInfos);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the follower count for uid and type. Success and failure both go through
     * onGetFollowerNumReturn, whose first argument tells them apart.
     */
    @Override
    public void getFollowNum(int uid, int type, final IGetFollowerNumListener listern) throws RemoteException {
        final PCS_GetFollowerNumReq getFollowerNumReq = new PCS_GetFollowerNumReq();
        getFollowerNumReq.seqid = this.mDataSource.nextSeqId();
        getFollowerNumReq.appid = this.mConfig.appId();
        getFollowerNumReq.uid = uid;
        getFollowerNumReq.type = type;
        this.mDataSource.sendRequest(getFollowerNumReq, new RequestCallback<PCS_GetFollowerNumAck>() {
            @Override
            public void onResponse(PCS_GetFollowerNumAck res) {
                AppUserInfoManager.this.handleGetFollowerNumAck(res, listern);
            }

            @Override
            public void onTimeout() {
                // A timeout is reported through the normal return callback as false, 0 and the
                // text "time out", not through an error callback.
                try {
                    if (listern != null) {
                        listern.onGetFollowerNumReturn(false, 0, "time out");
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                Log.e(AppUserInfoManager.TAG, "AppUMgr:getFollowNum timeout.");
                SimpleAlertEvent alert = new SimpleAlertEvent(6, 1, 14468);
                alert.putExtra("seqId", String.valueOf(getFollowerNumReq.seqid & 4294967295L));
                alert.putExtra("uid", String.valueOf(getFollowerNumReq.uid & 4294967295L));
                AppUserInfoManager.this.mAlertManager.onEvent(alert);
            }
        });
    }

    /**
     * Non-200 reports false with a count of 0. On 200 the server count is reported with true. The
     * server's information text is passed in both cases.
     */
    private void handleGetFollowerNumAck(PCS_GetFollowerNumAck ack, IGetFollowerNumListener listener) {
        if (listener != null) {
            try {
                if (ack.rescode != 200) {
                    listener.onGetFollowerNumReturn(false, 0, ack.information);
                } else {
                    listener.onGetFollowerNumReturn(true, ack.follower_num, ack.information);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * page_no is always 0; the caller supplies the page size, sex filter, direction and timestamp,
     * which are sent unchanged. The request is tagged with the own uid.
     */
    @Override
    public void getActiveUserInfo(int pageSize, int sex, int directionStatus, long timestamp, final IGetActiveUserInfoListener listener) throws RemoteException {
        final PCS_GetUserActiveTSReq getUserActive = new PCS_GetUserActiveTSReq();
        getUserActive.seqid = this.mDataSource.nextSeqId();
        getUserActive.appid = this.mConfig.appId();
        getUserActive.uid = this.mConfig.uid();
        getUserActive.page_no = 0;
        getUserActive.page_size = pageSize;
        getUserActive.sex = sex;
        getUserActive.direction = directionStatus;
        getUserActive.timestamp = timestamp;
        this.mDataSource.sendRequest(getUserActive, new RequestCallback<PCS_GetUserActiveTSRes>() {
            @Override
            public void onResponse(PCS_GetUserActiveTSRes res) {
                AppUserInfoManager.this.handleGetActiveUserInfoAck(res, listener);
            }

            @Override
            public void onTimeout() {
                try {
                    if (listener != null) {
                        listener.onGetActiveUserInfoError(YYError.TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                Log.e(AppUserInfoManager.TAG, "AppUMgr:getActiveUserInfo timeout.");
                SimpleAlertEvent alert = new SimpleAlertEvent(6, 1, 9092);
                alert.putExtra("seqId", String.valueOf(getUserActive.seqid & 4294967295L));
                alert.putExtra("uid", String.valueOf(getUserActive.uid & 4294967295L));
                AppUserInfoManager.this.mAlertManager.onEvent(alert);
            }
        });
    }

    /**
     * Non-200 goes to the error callback. On 200 the uid-keyed map is flattened through Map2List,
     * so an empty map arrives as null.
     */
    private void handleGetActiveUserInfoAck(PCS_GetUserActiveTSRes res, IGetActiveUserInfoListener listener) {
        if (listener != null) {
            try {
                if (res.rescode != 200) {
                    listener.onGetActiveUserInfoError(res.rescode);
                } else {
                    listener.onGetActiveUserInfoReturn(Map2List(res.userActiveInfos));
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null, not an empty list, for a null or empty map. Entries follow HashMap iteration
     * order, which need not match uid order. For example, a map with uids 7 and 3 may produce
     * either order.
     */
    private List<UserExtraInfo> Map2List(HashMap<Integer, UserExtraInfo> map) {
        List<UserExtraInfo> list = null;
        if (map != null && map.size() > 0) {
            list = new ArrayList();
            for (Integer key : map.keySet()) {
                list.add(map.get(key));
            }
        }
        return list;
    }

    /**
     * Requests ranking avatars for the own uid with the given type and display type.
     */
    @Override
    public void getRankUserAvatars(int type, int displayType, final IGetRankUserAvatarsListener listener) throws RemoteException {
        final PCS_GetAvatarHelloListReq getAvatarHelloListReq = new PCS_GetAvatarHelloListReq();
        getAvatarHelloListReq.seqId = this.mDataSource.nextSeqId();
        getAvatarHelloListReq.appId = this.mConfig.appId();
        getAvatarHelloListReq.uid = this.mConfig.uid();
        getAvatarHelloListReq.type = type;
        getAvatarHelloListReq.display_type = displayType;
        this.mDataSource.sendRequest(getAvatarHelloListReq, new RequestCallback<PCS_GetAvatarHelloListRes>() {
            @Override
            public void onResponse(PCS_GetAvatarHelloListRes res) {
                AppUserInfoManager.this.handlGetRankUserAvatarsRes(res, listener);
            }

            @Override
            public void onTimeout() {
                try {
                    if (listener != null) {
                        listener.onGetRankUserAvatarsError(YYError.TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                Log.e(AppUserInfoManager.TAG, "AppUMgr:getRankUserAvatars timeout.");
                SimpleAlertEvent alert = new SimpleAlertEvent(6, 1, 774532);
                alert.putExtra("seqId", String.valueOf(getAvatarHelloListReq.seqId & 4294967295L));
                alert.putExtra("uid", String.valueOf(getAvatarHelloListReq.uid & 4294967295L));
                AppUserInfoManager.this.mAlertManager.onEvent(alert);
            }
        });
    }

    /**
     * Passes every response field, including the raw result code, to the listener without
     * interpreting any of them.
     */
    private void handlGetRankUserAvatarsRes(PCS_GetAvatarHelloListRes res, IGetRankUserAvatarsListener listener) {
        if (listener != null) {
            try {
                listener.onGetRankUserAvatarsReturn(res.mType, res.mDisplayType, res.mCrownImgUrl1, res.mCrownImgUrl2, res.mCrownImgUrl3, res.mInformation, res.mRescode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies uids into the request in array order. Like batchGetUserExtraInfo, it records the
     * command with ProtocolAssistant after sending and again on timeout.
     */
    @Override
    public void batchGetUserLevelInfos(int[] uids, final IBatchGetUserLevelInfoListener listener) throws RemoteException {
        final PCS_BatchGetUserLevelInfoReq req = new PCS_BatchGetUserLevelInfoReq();
        req.appId = this.mConfig.appId();
        req.seqId = this.mDataSource.nextSeqId();
        for (int uid : uids) {
            req.uids.add(Integer.valueOf(uid));
        }
        this.mDataSource.sendRequest(req, new RequestCallback<PCS_BatchGetUserLevelInfoRes>() {
            @Override
            public void onResponse(PCS_BatchGetUserLevelInfoRes res) {
                AppUserInfoManager.this.handleBatchGetUserLevelRes(res, listener);
            }

            @Override
            public void onTimeout() {
                Log.e(AppUserInfoManager.TAG, "AppUMgr:batchGetUserLevelInfos timeout.");
                try {
                    if (listener != null) {
                        listener.onFail(YYError.TIMEOUT);
                    }
                } catch (RemoteException localRemoteException) {
                    localRemoteException.printStackTrace();
                }
                SimpleAlertEvent alert = new SimpleAlertEvent(6, 1, 131211);
                alert.putExtra("seqId", String.valueOf(req.seqId & 4294967295L));
                alert.putExtra("uid", String.valueOf(req.seqId & 4294967295L));
                AppUserInfoManager.this.mAlertManager.onEvent(alert);
                ProtocolAssistant.addAlert(131211);
            }
        });
        ProtocolAssistant.addReq(131211);
    }

    /**
     * No result code is checked. Each UserLevelInfo from the response map is changed in place: uid
     * is set from its map key, and is_open_lv is taken from map_uid2OpenLv when that map has the
     * uid. For example, key 1001 with map_uid2OpenLv {1001: 1} yields uid 1001 and is_open_lv 1;
     * without an entry, the received value stays.
     */
    private void handleBatchGetUserLevelRes(PCS_BatchGetUserLevelInfoRes res, IBatchGetUserLevelInfoListener listener) {
        if (listener != null) {
            try {
                ArrayList<UserLevelInfo> list = new ArrayList();
                for (Map.Entry<Integer, UserLevelInfo> entry : res.map_uid2levelInfo.entrySet()) {
                    int uid = entry.getKey().intValue();
                    UserLevelInfo levelinfo = entry.getValue();
                    levelinfo.uid = uid;
                    Byte is_open_lv = res.map_uid2OpenLv.get(Integer.valueOf(uid));
                    if (is_open_lv != null) {
                        levelinfo.is_open_lv = is_open_lv.byteValue();
                    }
                    list.add(levelinfo);
                }
                listener.onSuccess(list);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the level info of one uid and passes the whole response object to onSuccess; a
     * timeout goes to onFail with TIMEOUT.
     */
    @Override
    public void getUserLevelInfo(int uid, final IGetUserLevelInfoListener listener) {
        final PCS_GetUserLevelInfoReq req = new PCS_GetUserLevelInfoReq();
        req.appId = this.mConfig.appId();
        req.seqId = this.mDataSource.nextSeqId();
        req.uid = uid;
        this.mDataSource.sendRequest(req, new RequestCallback<PCS_GetUserLevelInfoRes>() {
            @Override
            public void onResponse(PCS_GetUserLevelInfoRes res) {
                AppUserInfoManager.this.handleGetUserLevelRes(res, listener);
            }

            @Override
            public void onTimeout() {
                Log.e(AppUserInfoManager.TAG, "AppUMgr:getUserLevelInfo timeout.");
                try {
                    if (listener != null) {
                        listener.onFail(YYError.TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                SimpleAlertEvent alert = new SimpleAlertEvent(6, 1, 128907);
                alert.putExtra("seqId", String.valueOf(req.seqId & 4294967295L));
                alert.putExtra("uid", String.valueOf(req.uid & 4294967295L));
                AppUserInfoManager.this.mAlertManager.onEvent(alert);
            }
        });
    }

    /**
     * Forwards the response as is, without checking a result code.
     */
    private void handleGetUserLevelRes(PCS_GetUserLevelInfoRes res, IGetUserLevelInfoListener listener) {
        if (listener != null) {
            try {
                listener.onSuccess(res);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * is_open_lv is narrowed to a byte, so only its low 8 bits are sent. For example, 1 stays 1
     * and 256 becomes 0.
     */
    @Override
    public void setUserLevelSwitch(int is_open_lv, final IIntResultListener resListener) throws RemoteException {
        final PCS_SetUserLevelSwitchReq req = new PCS_SetUserLevelSwitchReq();
        req.appId = this.mConfig.appId();
        req.seqId = this.mDataSource.nextSeqId();
        req.uid = this.mConfig.uid();
        req.is_open_lv = (byte) is_open_lv;
        this.mDataSource.sendRequest(req, new RequestCallback<PCS_SetUserLevelSwitchRes>() {
            @Override
            public void onResponse(PCS_SetUserLevelSwitchRes res) {
                AppUserInfoManager.this.handleBatchSetUserLevelSwitchRes(res, resListener);
            }

            @Override
            public void onTimeout() {
                Log.e(AppUserInfoManager.TAG, "AppUMgr:setUserLevelSwitch timeout.");
                try {
                    if (resListener != null) {
                        resListener.onGetIntFailed(YYError.TIMEOUT);
                    }
                } catch (RemoteException localRemoteException) {
                    localRemoteException.printStackTrace();
                }
                SimpleAlertEvent alert = new SimpleAlertEvent(6, 1, 129419);
                alert.putExtra("seqId", String.valueOf(req.seqId & 4294967295L));
                AppUserInfoManager.this.mAlertManager.onEvent(alert);
            }
        });
        // Logs the signed seqId right after sending, before any response can arrive.
        Log.i(TAG, "sending unbind setUserLevelSwitch, seqId:" + req.seqId);
    }

    /**
     * Forwards the server's is_success value through onGetIntSuccess, so success and failure are
     * told apart by that value.
     */
    private void handleBatchSetUserLevelSwitchRes(PCS_SetUserLevelSwitchRes res, IIntResultListener resListener) {
        if (resListener != null) {
            try {
                resListener.onGetIntSuccess(res.is_success);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same network-then-connection precheck as the other update methods, returning with
     * code 2 or 3. gender is narrowed to a short. A timeout only calls onFail with TIMEOUT and
     * raises no alert.
     */
    @Override
    public void updateDrararioUserInfo(long mDrararioId, int mGender, String mDisplayName, String mAvatar, final IUpdateDrararioUserInfoListener updateListener) {
        try {
            if (!Utils.isNetworkAvailable(this.mContext)) {
                if (updateListener != null) {
                    updateListener.onFail(2, null);
                }
                return;
            } else if (!this.mDataSource.isConnected()) {
                if (updateListener != null) {
                    updateListener.onFail(3, null);
                }
                return;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        PCS_UpdateDrararioUserInfoReq req = new PCS_UpdateDrararioUserInfoReq();
        req.seqId = this.mDataSource.nextSeqId();
        req.drararioId = mDrararioId;
        req.gender = (short) mGender;
        req.displayName = mDisplayName;
        req.avatar = mAvatar;
        this.mDataSource.sendRequest(req, new RequestCallback<PCS_UpdateDrararioUserInfoAck>() {
            @Override
            public void onResponse(PCS_UpdateDrararioUserInfoAck res) {
                if (updateListener != null) {
                    try {
                        // A null ack is reported as code 12. Non-200 codes are sent with the
                        // server's information text, and 200 calls onSuccess.
                        if (res == null) {
                            updateListener.onFail(12, null);
                        } else if (res.resCode != 200) {
                            updateListener.onFail(res.resCode, res.information);
                        } else {
                            updateListener.onSuccess();
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onTimeout() {
                if (updateListener != null) {
                    try {
                        updateListener.onFail(YYError.TIMEOUT, null);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * flag is passed through unchanged alongside the uid list, which is copied in array order.
     */
    @Override
    public void batchGetUserExtraInfoV2(int[] uidList, long flag, final IGetUserExtraInfoListener listener) throws RemoteException {
        final PCS_BatchGetUserInfosByUidsV2Req req = new PCS_BatchGetUserInfosByUidsV2Req();
        req.appId = this.mConfig.appId();
        req.seqId = this.mDataSource.nextSeqId();
        req.myUid = this.mConfig.uid();
        req.flag = flag;
        for (int uid : uidList) {
            req.uids.add(Integer.valueOf(uid));
        }
        this.mDataSource.sendRequest(req, new RequestCallback<PCS_BatchGetUserInfosByUidsV2Ack>() {
            @Override
            public void onResponse(PCS_BatchGetUserInfosByUidsV2Ack res) {
                AppUserInfoManager.this.handleBatchGetUserExtraInfoV2Ack(res, listener);
            }

            @Override
            public void onTimeout() {
                Log.e(AppUserInfoManager.TAG, "AppUMgr:batchGetUserExtraInfoV2 timeout.");
                try {
                    if (listener != null) {
                        listener.onFetchFailed(YYError.TIMEOUT);
                    }
                } catch (RemoteException localRemoteException) {
                    localRemoteException.printStackTrace();
                }
                SimpleAlertEvent alert = new SimpleAlertEvent(6, 1, 15492);
                alert.putExtra("seqId", String.valueOf(req.seqId & 4294967295L));
                alert.putExtra("uid", String.valueOf(req.myUid & 4294967295L));
                AppUserInfoManager.this.mAlertManager.onEvent(alert);
            }
        });
    }

    /**
     * Non-200 calls onFetchFailed and returns. On success each UserExtraInfoV2 is converted into a
     * new ContactInfoStruct. These results are neither written to storage nor checked for report
     * status, unlike the first batch version. A null list becomes an empty array rather than null.
     */
    private void handleBatchGetUserExtraInfoV2Ack(PCS_BatchGetUserInfosByUidsV2Ack ack, IGetUserExtraInfoListener liststub) {
        if (ack.resCode != 200) {
            if (liststub == null) {
                return;
            }
            try {
                liststub.onFetchFailed(ack.resCode);
                return;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        ContactInfoStruct[] userInfoStruct;
        if (ack.userInfos != null) {
            int i = 0;
            userInfoStruct = new ContactInfoStruct[ack.userInfos.size()];
            Iterator iterator = ack.userInfos.iterator();
            while (iterator.hasNext()) {
                UserExtraInfoV2 userInfo = (UserExtraInfoV2) iterator.next();
                userInfoStruct[i] = new ContactInfoStruct();
                userInfoStruct[i].fromUserExtraInfoV2(userInfo);
                i++;
            }
        } else {
            userInfoStruct = new ContactInfoStruct[0];
        }
        if (liststub != null) {
            try {
                liststub.onFetchSucceed(userInfoStruct);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
