/*
 * Static entry points that forward user, buddy and follower requests from the app to remote
 * manager objects obtained from YYGlobals, and route each asynchronous answer back to a listener
 * the caller supplies. Most methods follow one path: fetch the manager, report the fixed code 9
 * through a LetUtil notify helper if it is null, otherwise pass an anonymous Stub or a wrapper
 * class that relays each remote callback, and report 9 again if the binder call throws
 * RemoteException. The class keeps no state of its own, and methods that return a boolean report
 * only whether the request was handed to the manager. Some success callbacks first update the bind
 * status and email held by ConfigLet, so the caller sees the updated values when it is told.
 */
package com.yy.huanju.outlets;

import android.os.IBinder;
import android.os.RemoteException;

import com.yy.huanju.ListenerWrapper;
import com.yy.huanju.contacts.ContactInfoStruct;
import com.yy.huanju.util.Log;
import com.yy.sdk.config.IConfig;
import com.yy.sdk.debug.IStringListener;
import com.yy.sdk.debug.IStringListenerWrapper;
import com.yy.sdk.module.friend.IAppBuddyManager;
import com.yy.sdk.module.friend.IAppContactRelationListener;
import com.yy.sdk.module.friend.IAppUserQuerier;
import com.yy.sdk.module.friend.IAppUserQueryListener;
import com.yy.sdk.module.friend.IFetchUserInfoListener;
import com.yy.sdk.module.friend.IFindNeighborListener;
import com.yy.sdk.module.friend.IntParcel;
import com.yy.sdk.module.userinfo.BatchGetUserLevelInfoListenerWrapper;
import com.yy.sdk.module.userinfo.DefaultAppUserInfoRemoteListener;
import com.yy.sdk.module.userinfo.GetHelloFeatureListenerWrapper;
import com.yy.sdk.module.userinfo.GetUserExtraInfoListenerWrapper;
import com.yy.sdk.module.userinfo.GetUserLevelInfoListenerWrapper;
import com.yy.sdk.module.userinfo.IAppPhoneUidListener;
import com.yy.sdk.module.userinfo.IAppUserInfoListener;
import com.yy.sdk.module.userinfo.IAppUserInfoRemoteListener;
import com.yy.sdk.module.userinfo.IAppUserManager;
import com.yy.sdk.module.userinfo.IBatchGetUserLevelInfoListener;
import com.yy.sdk.module.userinfo.IGetActiveUserInfoListener;
import com.yy.sdk.module.userinfo.IGetFollowerNumListener;
import com.yy.sdk.module.userinfo.IGetHelloFeatureListener;
import com.yy.sdk.module.userinfo.IGetRankUserAvatarsListener;
import com.yy.sdk.module.userinfo.IGetRankUserInfoListener;
import com.yy.sdk.module.userinfo.IGetUserExtraInfoListener;
import com.yy.sdk.module.userinfo.IGetUserLevelInfoListener;
import com.yy.sdk.module.userinfo.IUpdateDrararioUserInfoListener;
import com.yy.sdk.module.userinfo.IUpdateUserExtraInfoV2Listener;
import com.yy.sdk.module.userinfo.RankHelloListInfo;
import com.yy.sdk.module.userinfo.UserExtraInfo;
import com.yy.sdk.protocol.friend.NeighborInfo;
import com.yy.sdk.protocol.userinfo.AppUserInfoMap;
import com.yy.sdk.service.GetAuthTokenListenerWrapper;
import com.yy.sdk.service.IGetAuthTokenListener;
import com.yy.sdk.service.IIntResultListener;
import com.yy.sdk.service.IResultListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppUserLet {

    /**
     * Named user state codes 0, 1, 4 and 5; nothing is named for 2 or 3. No method in this class
     * reads these constants; they exist for callers comparing state values.
     */
    public static int USER_STATE_REGISTERED = 0;
    public static int USER_STATE_OFFLINE = 1;
    public static int USER_STATE_ONLINE = 4;
    public static int USER_STATE_SLEEP = 5;
    /**
     * Log tag for the warnings written when a manager lookup returns null.
     */
    private static final String TAG = "AppUserLet";

    /**
     * Looks up users by name through the user manager and relays the uid array and AppUserInfoMap
     * array on success, or the reason code on failure, to the caller's listener through LetUtil.
     */
    public static void fetchOfficialUserInfos(List<String> userNames, final IAppUserInfoListener listener) {
        IAppUserManager mgr = YYGlobals.appUserManager();
        // The manager check runs before the userNames null check, so a missing manager is reported
        // with code 9 even when no names were given.
        if (mgr == null) {
            Log.w(TAG, "mgr is null in fetchOfficialUserInfos");
            LetUtil.notifyFetchAppUserInfoFailed(listener, 9);
            return;
        }
        if (userNames == null) {
            return;
        }
        // toArray with an array of exactly the right size fills that array directly, so the names
        // keep their list order in the request.
        String[] userNameArray = userNames.toArray(new String[userNames.size()]);
        try {
            // The anonymous Stub is what crosses the binder; it only forwards, and the caller's
            // listener is reached solely through the LetUtil helpers.
            mgr.fetchOfficialUserInfo(userNameArray, new IAppUserInfoListener.Stub() {

                @Override
                public void onFetchSucceed(int[] uids, AppUserInfoMap[] resUserInfoMap) throws RemoteException {
                    LetUtil.notifyFetchAppUserInfoSucceed(listener, uids, resUserInfoMap);
                }

                @Override
                public void onFetchFailed(int reason) throws RemoteException {
                    LetUtil.notifyFetchAppUserInfoFailed(listener, reason);
                }

                // A result delivered through this callback is dropped; only onFetchSucceed and
                // onFetchFailed reach the caller for a name lookup.
                @Override
                public void onSearchByHelloIdSucceed(int uid, UserExtraInfo extraInfo) throws RemoteException {
                }
            });

        } catch (RemoteException e) {
            // A binder failure is reported with the same code 9 as a missing manager, so the
            // caller cannot tell the two apart from the code alone.
            e.printStackTrace();
            LetUtil.notifyFetchAppUserInfoFailed(listener, 9);
        }
    }

    /**
     * Sends a batch of profile fields to the manager as two parallel arrays. The map must be
     * non-null because its size is read before any check; an empty map sends two empty arrays and
     * still gets a callback.
     */
    public static void updateUserInfo(final HashMap<String, String> infos, final IResultListener listener) {
        IAppUserManager mgr = YYGlobals.appUserManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null in updateUserInfo");
            LetUtil.notifyResult(listener, false, 9);
            return;
        }
        // count is the single index for both arrays, so keys[i] and values[i] always come from the
        // same entry. The order follows the HashMap iteration order, which is unspecified; for
        // example {nick=a, sex=1} may go out as keys [sex, nick] and values [1, a].
        int count = 0;
        final String[] keys = new String[infos.size()];
        final String[] values = new String[infos.size()];
        for (Map.Entry<String, String> entry : infos.entrySet()) {
            keys[count] = entry.getKey();
            values[count] = entry.getValue();
            count++;
        }
        try {
            mgr.updateUserInfo(keys, values, new IResultListener.Stub() {

                @Override
                public void onOpSuccess() throws RemoteException {
                    // Success reaches the caller as result true with code 0.
                    LetUtil.notifyResult(listener, true, 0);
                }

                @Override
                public void onOpFailed(int errCode, String reason) throws RemoteException {
                    // The manager's error code and reason string pass through unchanged.
                    LetUtil.notifyResult(listener, false, errCode, reason);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyResult(listener, false, 9);
        }
    }

    /**
     * Searches users by a phone number string and relays the uid and info arrays; the number is
     * passed on exactly as given, with no formatting or null check here.
     */
    public static void searchUserViaPhone(String phoneNum, final IAppUserInfoListener listener) {
        IAppUserManager mgr = YYGlobals.appUserManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null in searchUserViaPhone");
            LetUtil.notifyFetchAppUserInfoFailed(listener, 9);
            return;
        }
        try {
            mgr.searchUsers(phoneNum, new IAppUserInfoListener.Stub() {
                @Override
                public void onFetchSucceed(int[] uids, AppUserInfoMap[] resUserInfoMap)
                        throws RemoteException {
                    LetUtil.notifyFetchAppUserInfoSucceed(listener, uids, resUserInfoMap);
                }

                @Override
                public void onFetchFailed(int reason) throws RemoteException {
                    LetUtil.notifyFetchAppUserInfoFailed(listener, reason);
                }

                // As in fetchOfficialUserInfos, a result through this callback is dropped for a
                // phone search.
                @Override
                public void onSearchByHelloIdSucceed(int uid, UserExtraInfo extraInfo) throws RemoteException {
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyFetchAppUserInfoFailed(listener, 9);
        }
    }

    /**
     * Searches for a user by a type and id pair. Unlike the other searches, the answer arrives
     * through onSearchByHelloIdSucceed with one uid and a UserExtraInfo, and onFetchSucceed is
     * ignored.
     */
    public static void requestSearchHelloId(int type, int id, IAppUserInfoListener listener) {
        IAppUserManager mgr = YYGlobals.appUserManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null in searchUserViaPhone");
            LetUtil.notifyFetchAppUserInfoFailed(listener, 9);
            return;
        }
        try {
            // The listener sits in a one-slot array so the stub can clear it after the first
            // answer; after that the stub no longer holds the caller's listener, and any later
            // callback hands null to LetUtil. The catch block below uses the parameter itself, not
            // the slot.
            final IAppUserInfoListener[] appUserInfoListener = new IAppUserInfoListener[]{listener};
            mgr.requestSearchHelloId(type, id, new IAppUserInfoListener.Stub() {

                // Left empty: plain fetch results are not relayed for this request.
                @Override
                public void onFetchSucceed(int[] uids, AppUserInfoMap[] resUserInfoMap)
                        throws RemoteException {
                }

                @Override
                public void onFetchFailed(int reason) throws RemoteException {
                    LetUtil.notifyFetchAppUserInfoFailed(appUserInfoListener[0], reason);
                    appUserInfoListener[0] = null;
                }

                @Override
                public void onSearchByHelloIdSucceed(int uid, UserExtraInfo extraInfo) throws RemoteException {
                    LetUtil.notifyFetchAppUserInfoHelloIDSucceed(appUserInfoListener[0], uid, extraInfo);
                    appUserInfoListener[0] = null;
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyFetchAppUserInfoFailed(listener, 9);
        }
    }

    /**
     * Sends a friend request for uid with an alias, an extra message and a greeting. Unlike most
     * methods here, the callbacks go to a listener built by ListenerWrapper.createWrapper rather
     * than through the LetUtil helpers.
     */
    public static void requestAddBuddy(int uid, String alias, String extraMsg, String greeting, IResultListener listener) {
        IAppBuddyManager mgr = YYGlobals.appBuddyManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null in requestAddBuddy");
            LetUtil.notifyResult(listener, false, 9);
            return;
        }
        // The wrapper is built once before the binder call and captured by the stub; the catch
        // block reports through LetUtil with the original, unwrapped listener instead.
        final IResultListener wrapped = ListenerWrapper.createWrapper(IResultListener.class, listener);
        try {
            mgr.requestAddBuddy(uid, alias, extraMsg, greeting, new IResultListener.Stub() {
                @Override
                public void onOpSuccess() throws RemoteException {
                    wrapped.onOpSuccess();
                }

                @Override
                public void onOpFailed(int reason, String msg) throws RemoteException {
                    wrapped.onOpFailed(reason, msg);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyResult(listener, false, 9);
        }
    }

    /**
     * Sends the reply to a request that another user made to add this one. The op byte is passed
     * to the buddy manager unchanged; its values are defined there, not here.
     */
    public static void replyAddMeOp(int uid, byte op, IResultListener listener) {
        IAppBuddyManager mgr = YYGlobals.appBuddyManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null in replyAddMeReq");
            LetUtil.notifyResult(listener, false, 9);
            return;
        }
        try {
            mgr.replyAddMeOp(uid, op, new IResultListener.Stub() {
                @Override
                public void onOpSuccess() throws RemoteException {
                    LetUtil.notifyResult(listener, true, 0);
                }

                @Override
                public void onOpFailed(int reason, String msg) throws RemoteException {
                    LetUtil.notifyResult(listener, false, reason, msg);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyResult(listener, false, 9);
        }
    }

    /**
     * Sends the whole uid array and the add flag to the buddy manager as one request, so the
     * caller gets a single success or failure for the batch rather than one per uid.
     */
    public static void updateBlackList(int[] uids, boolean add, IResultListener listener) {
        IAppBuddyManager mgr = YYGlobals.appBuddyManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null in updateBlackList");
            LetUtil.notifyResult(listener, false, 9);
            return;
        }
        try {
            mgr.updateBlackList(uids, add, new IResultListener.Stub() {
                @Override
                public void onOpSuccess() throws RemoteException {
                    LetUtil.notifyResult(listener, true, 0);
                }

                @Override
                public void onOpFailed(int reason, String msg) throws RemoteException {
                    LetUtil.notifyResult(listener, false, reason, msg);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyResult(listener, false, 9);
        }
    }

    /**
     * Requests the black list; the callback carries only success or failure, with no list. The
     * listener is called directly behind a null check rather than through LetUtil, and on a
     * missing manager or a binder failure no callback is made at all.
     */
    public static void getBlackList(final IResultListener listener) {
        IAppBuddyManager mgr = YYGlobals.appBuddyManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null in getBlackList");
            return;
        }
        try {
            mgr.getBlackList(new IResultListener.Stub() {
                @Override
                public void onOpSuccess() throws RemoteException {
                    if (listener != null)
                        listener.onOpSuccess();
                }

                @Override
                public void onOpFailed(int reason, String msg) throws RemoteException {
                    if (listener != null)
                        listener.onOpFailed(reason, msg);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes uid from the buddy list and relays the outcome through LetUtil, success as true with
     * code 0 and failure with the manager's code and message.
     */
    public static void deleteBuddy(int uid, IResultListener listener) {
        IAppBuddyManager mgr = YYGlobals.appBuddyManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null in deleteBuddy");
            LetUtil.notifyResult(listener, false, 9);
            return;
        }
        try {
            mgr.deleteBuddy(uid, new IResultListener.Stub() {
                @Override
                public void onOpSuccess() throws RemoteException {
                    LetUtil.notifyResult(listener, true, 0);
                }

                @Override
                public void onOpFailed(int reason, String msg) throws RemoteException {
                    LetUtil.notifyResult(listener, false, reason, msg);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyResult(listener, false, 9);
        }
    }

    /**
     * Binds an id string to the account. The boolean only says whether the request reached the
     * manager: false for a missing manager or binder failure, both already reported with code 9,
     * and true once dispatched, with the real outcome arriving later through the listener.
     */
    public static boolean bindHuanjuId(String huanjuId, IResultListener listener) {
        IAppUserManager manager = YYGlobals.appUserManager();
        if (manager == null) {
            Log.w(TAG, "mgr is null in bindHuanjuId");
            LetUtil.notifyResult(listener, false, 9);
            return false;
        }

        try {
            manager.bindHuanjuId(huanjuId, new IResultListener.Stub() {
                @Override
                public void onOpFailed(int reason, String msg) throws RemoteException {
                    LetUtil.notifyResult(listener, false, reason, msg);
                }

                @Override
                public void onOpSuccess() throws RemoteException {
                    // Bit 1 of the bind status is set before the listener is notified, so a
                    // listener that reads ConfigLet.bindStatus sees the new value. Example: status
                    // 6 becomes 7, while status 7 already has the bit and is not written again.
                    int status = ConfigLet.bindStatus();
                    if ((status & 1) == 0) {
                        ConfigLet.setBindStatus(status | 1);
                    }
                    LetUtil.notifyResult(listener, true, 0);
                }
            });
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyResult(listener, false, 9);
            return false;
        }
    }

    /**
     * Unbinds an email address from the account; on success it also clears local bind state and
     * the stored email before notifying.
     */
    public static void unbindEmail(String email, IResultListener listener) {
        IAppUserManager manager = YYGlobals.appUserManager();
        if (manager == null) {
            Log.w(TAG, "mgr is null in unbindEmail");
            LetUtil.notifyResult(listener, false, 9);
            return;
        }
        try {
            manager.unbindEmail(email, new IResultListener.Stub() {
                @Override
                public void onOpFailed(int reason, String msg) throws RemoteException {
                    LetUtil.notifyResult(listener, false, reason, msg);
                }

                @Override
                public void onOpSuccess() throws RemoteException {
                    // Bits 4 and 2 are both cleared and the stored email is reset to null before
                    // the caller hears of success. Example: status 7, made of bits 1, 2 and 4,
                    // becomes 1; the status is written even if both bits were already clear.
                    int status = ConfigLet.bindStatus();
                    status &= ~4;
                    status &= ~2;
                    ConfigLet.setBindStatus(status);
                    ConfigLet.setEmail(null);
                    LetUtil.notifyResult(listener, true, 0);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyResult(listener, false, 9);
        }
    }

    /**
     * Changes the password from oldPwd to newPwd with keyToken; the byte arrays are handed to the
     * manager as they are, with no copy or check here.
     */
    public static void updatePassword(byte[] oldPwd, byte[] newPwd, String keyToken, IResultListener listener) {
        IAppUserManager manager = YYGlobals.appUserManager();
        if (manager == null) {
            Log.w(TAG, "mgr is null in bindHuanjuId");
            LetUtil.notifyResult(listener, false, 9);
            return;
        }
        try {
            manager.updatePassword(oldPwd, newPwd, keyToken, new IResultListener.Stub() {
                @Override
                public void onOpFailed(int reason, String msg) throws RemoteException {
                    LetUtil.notifyResult(listener, false, reason, msg);
                }

                @Override
                public void onOpSuccess() throws RemoteException {
                    // On success bit 0x20 is set if missing and all other bits are kept. Example:
                    // status 1 becomes 0x21, that is 33; status 33 is left as it is.
                    int status = ConfigLet.bindStatus();
                    if ((status & 0x20) == 0) {
                        ConfigLet.setBindStatus(status | 0x20);
                    }
                    LetUtil.notifyResult(listener, true, 0);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyResult(listener, false, 9);
        }
    }

    /**
     * Sets a new password from a phone number, country code and pin code instead of the old
     * password. On success it sets the same bit 0x20 as updatePassword, so both paths leave the
     * bind status in the same state.
     */
    public static void updatPasswordWithPinCode(long phone, String newPwd, String pinCode, String countryCode, IResultListener listener) {
        IAppUserManager manager = YYGlobals.appUserManager();
        if (manager == null) {
            Log.w(TAG, "mgr is null in bindHuanjuId");
            LetUtil.notifyResult(listener, false, 9);
            return;
        }
        try {
            manager.updatPasswordWithPinCode(phone, newPwd, pinCode, countryCode, new IResultListener.Stub() {
                @Override
                public void onOpFailed(int reason, String msg) throws RemoteException {
                    LetUtil.notifyResult(listener, false, reason, msg);
                }

                @Override
                public void onOpSuccess() throws RemoteException {
                    int status = ConfigLet.bindStatus();
                    if ((status & 0x20) == 0) {
                        ConfigLet.setBindStatus(status | 0x20);
                    }
                    LetUtil.notifyResult(listener, true, 0);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyResult(listener, false, 9);
        }
    }

    /**
     * Starts a neighbor search for at most maxNum results filtered by sexType. The stub relays the
     * started, found and failed events to the listener through LetUtil, in the order the manager
     * sends them.
     */
    public static void startFindNeighbors(int maxNum, int sexType, IFindNeighborListener listener) {
        IAppBuddyManager mgr = YYGlobals.appBuddyManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null in startFindNeighbors");
            LetUtil.notifyFindNeighborFailed(listener, 9);
            return;
        }
        try {
            mgr.startFindingNeighbors(maxNum, sexType, new IFindNeighborListener.Stub() {
                @Override
                public void onNeighborFindingStarted() throws RemoteException {
                    LetUtil.notifyFindNeighborStarted(listener);
                }

                @Override
                public void onNeighborFound(NeighborInfo[] infos) throws RemoteException {
                    LetUtil.notifyFindNeighborResult(listener, infos);
                }

                @Override
                public void onNeighborFindingFailed(int reason) throws RemoteException {
                    LetUtil.notifyFindNeighborFailed(listener, reason);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyFindNeighborFailed(listener, 9);
        }
    }

    /**
     * Stops a search begun by startFindNeighbors. There is no listener, so a missing manager or a
     * binder failure is only logged or printed, and the caller cannot learn whether the stop was
     * delivered.
     */
    public static void stopFindNeighbors() {
        IAppBuddyManager mgr = YYGlobals.appBuddyManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null in startFindNeighbors");
            return;
        }
        try {
            mgr.stopFindingNeighbors();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps account names to uids through the user querier, relaying the uid and account arrays on
     * success. Failure carries no reason code, so a missing querier, a binder error and a remote
     * failure all look the same to the listener.
     */
    @Deprecated
    public static void queryUidsViaUserNames(String[] userNames, final IAppUserQueryListener listener) {
        IAppUserQuerier mgr = YYGlobals.appUserQuerier();
        if (mgr == null) {
            Log.w(TAG, "mgr is null in queryUidsViaUserNames");
            LetUtil.notifyUserQueryFailed(listener);
            return;
        }
        try {
            mgr.queryUidsViaUserName(userNames, new IAppUserQueryListener.Stub() {
                @Override
                public void onQuerySucceed(int[] uids, String[] accounts)
                        throws RemoteException {
                    LetUtil.notifyUserQuerySucceed(listener, uids, accounts);
                }

                @Override
                public void onQueryFailed() throws RemoteException {
                    LetUtil.notifyUserQueryFailed(listener);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyUserQueryFailed(listener);
        }
    }

    /**
     * Fetches one user's state code and last visit time from the querier and passes both values on
     * unchanged; local failures use code 9.
     */
    public static void queryUserState(int uid, IFetchUserInfoListener listener) {
        IAppUserQuerier mgr = YYGlobals.appUserQuerier();
        if (mgr == null) {
            Log.w(TAG, "mgr is null in queryUserState");
            LetUtil.notifyFetchUserInfoFailed(listener, 9);
            return;
        }
        try {
            mgr.queryUserState(uid, new IFetchUserInfoListener.Stub() {
                @Override
                public void onFetchUserInfoSuccess(int state, int lastVisitTime)
                        throws RemoteException {
                    LetUtil.notifyFetchUserInfoSuccess(listener, state, lastVisitTime);
                }

                @Override
                public void onFetchUserInfoFailed(int reason) throws RemoteException {
                    LetUtil.notifyFetchUserInfoFailed(listener, reason);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyFetchUserInfoFailed(listener, 9);
        }
    }

    /**
     * Looks up uids for an array of phone numbers; on success the phones array and the uidPairs
     * int array from the manager are passed to the listener unchanged.
     */
    public static void queryUserUidViaPhone(long[] phones, final IAppPhoneUidListener listener) {
        IAppUserQuerier mgr = YYGlobals.appUserQuerier();
        if (mgr == null) {
            Log.w(TAG, "mgr is null in queryUserUidViaPhone");
            LetUtil.notifyQueryUidFailed(listener, 9);
            return;
        }
        try {
            mgr.queryUidByPhone(phones, new IAppPhoneUidListener.Stub() {
                @Override
                public void onQueryUidSucceed(long[] phones, int[] uidPairs)
                        throws RemoteException {
                    LetUtil.notifyQueryUidSucceed(listener, phones, uidPairs);
                }

                @Override
                public void onQueryUidFailed(int reason) throws RemoteException {
                    LetUtil.notifyQueryUidFailed(listener, reason);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyQueryUidFailed(listener, 9);
        }
    }

    /**
     * Copies the list into a long array and delegates to the array overload. The list must be
     * non-null and hold no null element, since each Long is unboxed in the loop; an empty list
     * delegates with an empty array.
     */
    public static void queryUserUidViaPhone(List<Long> phones, final IAppPhoneUidListener listener) {
        long[] p = new long[phones.size()];
        int idx = 0;
        for (long phone : phones) {
            p[idx++] = phone;
        }
        queryUserUidViaPhone(p, listener);
    }

    /**
     * Asks the manager to sync the current user's own profile; no data is sent from this side, and
     * only the outcome is relayed.
     */
    public static void syncMyUserInfo(final IResultListener listener) {
        IAppUserManager manager = YYGlobals.appUserManager();
        if (manager == null) {
            Log.w(TAG, "mgr is null in syncMyUserInfo");
            LetUtil.notifyResult(listener, false, 9);
            return;
        }
        try {
            manager.syncMyUserInfo(new IResultListener.Stub() {
                @Override
                public void onOpSuccess() throws RemoteException {
                    LetUtil.notifyResult(listener, true, 0);
                }

                @Override
                public void onOpFailed(int errCode, String reason) throws RemoteException {
                    LetUtil.notifyResult(listener, false, errCode, reason);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyResult(listener, false, 9);
        }
    }

    /**
     * Yields results twice: at once, as a list of ints copied out of the IntParcel values the
     * manager returns, and later through the listener, with per-phone relations, avatar urls and
     * gender bytes. A missing manager or a binder failure returns an empty list and the listener
     * is not told. The session id is passed as a long, while the callbacks deliver it as an int.
     */
    public static List<Integer> queryContactRelations(long[] phones, long jsessionId, final IAppContactRelationListener listener) {
        List<Integer> result = new ArrayList<>();
        IAppBuddyManager manager = YYGlobals.appBuddyManager();
        if (manager == null) {
            Log.w(TAG, "mgr is null in queryContactRelations");
            return result;
        }
        try {
            List<IntParcel> ret = manager.queryContactRelations(phones, jsessionId, new IAppContactRelationListener.Stub() {
                @Override
                public void onFailed(int jsessionId, int errcode)
                        throws RemoteException {
                    LetUtil.notifyQueryContactRelationFailed(listener, jsessionId, errcode);
                }

                @Override
                public void onSucceed(int jsessionId, long[] phones,
                                      int[] relations, String[] imageTinyUrls,
                                      String[] imageUrls, byte[] gender)
                        throws RemoteException {
                    LetUtil.notifyQueryContactRelationSucceed(listener, jsessionId, phones, relations, imageTinyUrls, imageUrls, gender);
                }
            });
            // Each IntParcel is unwrapped to its value so callers get a plain List of Integer, in
            // the manager's order.
            for (IntParcel r : ret) {
                result.add(r.value);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Requests a pin for the given phone number. Same return contract as bindHuanjuId: true means
     * only that the request was dispatched.
     */
    public static boolean updateTelGetPin(long telephone, IResultListener listener) {
        IAppUserManager manager = YYGlobals.appUserManager();
        if (manager == null) {
            Log.w(TAG, "mgr is null in updateTelGetPin");
            LetUtil.notifyResult(listener, false, 9);
            return false;
        }
        try {
            manager.updateTelGetPin(telephone, new IResultListener.Stub() {
                @Override
                public void onOpFailed(int reason, String msg) throws RemoteException {
                    LetUtil.notifyResult(listener, false, reason, msg);
                }

                @Override
                public void onOpSuccess() throws RemoteException {
                    LetUtil.notifyResult(listener, true, 0);
                }
            });
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyResult(listener, false, 9);
            return false;
        }
    }

    /**
     * Submits a phone number together with an int token; the outcome arrives through the listener,
     * and the boolean again means only dispatched or not.
     */
    public static boolean updateTelephone(long telephone, int token, IResultListener listener) {
        IAppUserManager manager = YYGlobals.appUserManager();
        if (manager == null) {
            Log.w(TAG, "mgr is null in updateTelGetPin");
            LetUtil.notifyResult(listener, false, 9);
            return false;
        }
        try {
            manager.updateTelephone(telephone, token, new IResultListener.Stub() {
                @Override
                public void onOpFailed(int reason, String msg) throws RemoteException {
                    LetUtil.notifyResult(listener, false, reason, msg);
                }

                @Override
                public void onOpSuccess() throws RemoteException {
                    LetUtil.notifyResult(listener, true, 0);
                }
            });
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyResult(listener, false, 9);
            return false;
        }
    }

    /**
     * Sets the remark text shown for buddy uid. Local failures report code 9 and return false;
     * true means the request reached the manager.
     */
    public static boolean updateBuddyRemark(int uid, String remarks, IResultListener listener) {
        IAppUserManager manager = YYGlobals.appUserManager();
        if (manager == null) {
            Log.w(TAG, "mgr is null in updateBuddyRemark");
            LetUtil.notifyResult(listener, false, 9);
            return false;
        }
        try {
            manager.updateBuddyRemark(uid, remarks, new IResultListener.Stub() {
                @Override
                public void onOpFailed(int reason, String msg) throws RemoteException {
                    LetUtil.notifyResult(listener, false, reason, msg);
                }

                @Override
                public void onOpSuccess() throws RemoteException {
                    LetUtil.notifyResult(listener, true, 0);
                }
            });
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyResult(listener, false, 9);
            return false;
        }
    }

    /**
     * Sends a whole UserExtraInfo object to the manager and reports the outcome once through the
     * listener.
     */
    public static boolean updateUserExtraInfo(UserExtraInfo info, IResultListener listener) {
        IAppUserManager manager = YYGlobals.appUserManager();
        if (manager == null) {
            Log.w(TAG, "mgr is null in updateUserExtraInfo");
            LetUtil.notifyResult(listener, false, 9);
            return false;
        }
        // One-slot holder: whichever callback fires first notifies and then clears the slot, so
        // the stub lets go of the caller's listener, and a second callback would notify with null.
        final IResultListener[] l = new IResultListener[]{listener};
        try {
            manager.updateUserExtraInfo(info, new IResultListener.Stub() {
                @Override
                public void onOpFailed(int reason, String msg) throws RemoteException {
                    LetUtil.notifyResult(l[0], false, reason, msg);
                    l[0] = null;
                }

                @Override
                public void onOpSuccess() throws RemoteException {
                    LetUtil.notifyResult(l[0], true, 0);
                    l[0] = null;
                }
            });
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            // The slot is read here and then cleared, so the stub built above keeps no reference
            // to the listener either.
            LetUtil.notifyResult(l[0], false, 9);
            l[0] = null;
            return false;
        }
    }

    /**
     * Same flow as updateUserExtraInfo, with the single-use listener slot, but sends one image url
     * string.
     */
    public static boolean updateUserImgUrl(String info, IResultListener listener) {
        IAppUserManager manager = YYGlobals.appUserManager();
        if (manager == null) {
            Log.w(TAG, "mgr is null in updateUserExtraInfo");
            LetUtil.notifyResult(listener, false, 9);
            return false;
        }
        final IResultListener[] l = new IResultListener[]{listener};
        try {
            manager.updateUserImgUrl(info, new IResultListener.Stub() {
                @Override
                public void onOpFailed(int reason, String msg) throws RemoteException {
                    LetUtil.notifyResult(l[0], false, reason, msg);
                    l[0] = null;
                }

                @Override
                public void onOpSuccess() throws RemoteException {
                    LetUtil.notifyResult(l[0], true, 0);
                    l[0] = null;
                }
            });
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyResult(l[0], false, 9);
            l[0] = null;
            return false;
        }
    }

    /**
     * Sends a raw Map of fields, and every outcome reaches the listener through one helper with
     * code, process id and message. Success becomes 200 with the manager's processId and an empty
     * message; a remote failure keeps its code and text with process id 0; a missing manager gives
     * 9 with a fixed message; a binder failure gives 12 with the exception text.
     */
    public static boolean updateUserExtraInfoV2(Map info, IUpdateUserExtraInfoV2Listener listener) {
        IAppUserManager manager = YYGlobals.appUserManager();
        if (manager == null) {
            Log.w(TAG, "mgr is null in updateUserExtraInfoV2");
            LetUtil.notifyUpdateUserExtraV2Result(listener, 9, 0, "mgr is null");
            return false;
        }
        final IUpdateUserExtraInfoV2Listener[] l = new IUpdateUserExtraInfoV2Listener[]{listener};
        try {
            manager.updateUserExtraInfoV2(info, new IUpdateUserExtraInfoV2Listener.Stub() {
                @Override
                public void onFail(int errCode, String info) throws RemoteException {
                    Log.e(TAG, "updateUserExtraInfoV2 error : " + errCode + ", infomation : " + info);
                    LetUtil.notifyUpdateUserExtraV2Result(l[0], errCode, 0, info);
                    l[0] = null;
                }

                @Override
                public void onSuccess(int processId) throws RemoteException {
                    LetUtil.notifyUpdateUserExtraV2Result(l[0], 200, processId, "");
                    l[0] = null;
                }
            });
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            Log.e(TAG, "updateUserExtraInfoV2 RemoteException e : ", e);
            LetUtil.notifyUpdateUserExtraV2Result(l[0], 12, 0, e.toString());
            l[0] = null;
            return false;
        }
    }

    /**
     * Fetches the extra info of one uid; the ContactInfoStruct array or the error code is
     * forwarded to a listener built by ListenerWrapper.createWrapper.
     */
    public static boolean getUserExtraInfo(int uid, IGetUserExtraInfoListener listener) {
        IAppUserManager manager = YYGlobals.appUserManager();
        if (manager == null) {
            Log.w(TAG, "mgr is null in updateUserExtraInfo");
            LetUtil.notifyGetUserExtraInfoFailed(listener, 9);
            return false;
        }
        // The wrapper is created before the call and captured by the stub, while the catch block
        // reports through LetUtil with the original listener.
        final IGetUserExtraInfoListener l = ListenerWrapper.createWrapper(IGetUserExtraInfoListener.class, listener);
        try {
            manager.getUserExtraInfo(uid, new IGetUserExtraInfoListener.Stub() {
                @Override
                public void onFetchSucceed(ContactInfoStruct[] infos) throws RemoteException {
                    l.onFetchSucceed(infos);
                }

                @Override
                public void onFetchFailed(int error) throws RemoteException {
                    l.onFetchFailed(error);
                }
            });
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyGetUserExtraInfoFailed(listener, 9);
            return false;
        }
    }


    /**
     * Same flow as getUserExtraInfo for the current user, so no uid is passed.
     */
    public static boolean getMyUserExtraInfo(IGetUserExtraInfoListener listener) {
        IAppUserManager manager = YYGlobals.appUserManager();
        if (manager == null) {
            Log.w(TAG, "mgr is null in updateUserExtraInfo");
            LetUtil.notifyGetUserExtraInfoFailed(listener, 9);
            return false;
        }
        final IGetUserExtraInfoListener l = ListenerWrapper.createWrapper(IGetUserExtraInfoListener.class, listener);
        try {
            manager.getMyUserExtraInfo(new IGetUserExtraInfoListener.Stub() {
                @Override
                public void onFetchSucceed(ContactInfoStruct[] infos) throws RemoteException {
                    l.onFetchSucceed(infos);
                }

                @Override
                public void onFetchFailed(int error) throws RemoteException {
                    l.onFetchFailed(error);
                }
            });
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyGetUserExtraInfoFailed(listener, 9);
            return false;
        }
    }

    /**
     * Fetches extra info for several uids, handing the listener to a
     * GetUserExtraInfoListenerWrapper instead of an anonymous stub.
     */
    public static boolean batchGetUserExtraInfo(int[] uids, IGetUserExtraInfoListener listener) {
        IAppUserManager manager = YYGlobals.appUserManager();
        if (manager == null) {
            Log.w(TAG, "mgr is null in updateUserExtraInfo");
            LetUtil.notifyGetUserExtraInfoFailed(listener, 9);
            return false;
        }
        // A null or empty uid array is rejected before any binder call with code 9, the same code
        // used for a missing manager.
        if (uids == null || uids.length == 0) {
            Log.w(TAG, "uids is empty.");
            LetUtil.notifyGetUserExtraInfoFailed(listener, 9);
            return false;
        }

        try {
            manager.batchGetUserExtraInfo(uids, new GetUserExtraInfoListenerWrapper(listener));
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyGetUserExtraInfoFailed(listener, 9);
            return false;
        }
    }

    /**
     * Like batchGetUserExtraInfo but passes a timeout to the manager; there is no empty-array
     * check here, so a null or empty uid array reaches the manager as given.
     */
    public static boolean batchGetUserExtraInfoV2(int[] uids, long timeout, IGetUserExtraInfoListener listener) {
        IAppUserManager manager = YYGlobals.appUserManager();
        if (manager == null) {
            Log.w(TAG, "mgr is null in updateUserExtraInfo");
            LetUtil.notifyGetUserExtraInfoFailed(listener, 9);
            return false;
        }
        try {
            manager.batchGetUserExtraInfoV2(uids, timeout, new GetUserExtraInfoListenerWrapper(listener));
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyGetUserExtraInfoFailed(listener, 9);
            return false;
        }
    }

    /**
     * Fetches a page of weekly rank entries selected by offset and pcursor, and relays the list or
     * the error code.
     */
    public static boolean getRankWeekUserInfos(int offset, int pcursor, IGetRankUserInfoListener listener) {
        IAppUserManager manager = YYGlobals.appUserManager();
        if (manager == null) {
            Log.w(TAG, "mgr is null in getRankWeekUserInfos()");
            LetUtil.notifyGetHelloListInfosFailed(listener, 9);
            return false;
        }
        // The stub keeps only a weak reference, so the pending request does not keep the listener
        // alive; if the listener has been collected when the answer comes, the result is dropped.
        // The catch block uses the strong parameter.
        final WeakReference<IGetRankUserInfoListener> weakReference = new WeakReference<>(listener);
        try {
            manager.getRankWeekUserInfos(offset, pcursor, new IGetRankUserInfoListener.Stub() {
                @Override
                public void onGetRankUserInfoReturn(List<RankHelloListInfo> list) throws RemoteException {
                    IGetRankUserInfoListener realListener = weakReference.get();
                    if (realListener != null) {
                        LetUtil.notifyGetHelloListInfosSucceed(realListener, list);
                    }

                }

                @Override
                public void onGetRankUserInfoError(int error) throws RemoteException {
                    Log.e("TAG", "getRankWeekUserInfos error=" + error);
                    IGetRankUserInfoListener realListener = weakReference.get();
                    if (realListener != null) {
                        LetUtil.notifyGetHelloListInfosFailed(realListener, error);
                    }
                }
            });
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyGetHelloListInfosFailed(listener, 9);
            return false;
        }
    }

    /**
     * Same flow as getRankWeekUserInfos, weak reference included, but calls the manager's
     * getRankUserInfos.
     */
    public static boolean getHelloListinfos(int offset, int pcursor, IGetRankUserInfoListener listener) {
        IAppUserManager manager = YYGlobals.appUserManager();
        if (manager == null) {
            Log.w(TAG, "mgr is null in getHelloListinfos()");
            LetUtil.notifyGetHelloListInfosFailed(listener, 9);
            return false;
        }
        final WeakReference<IGetRankUserInfoListener> weakReference = new WeakReference<>(listener);
        try {
            manager.getRankUserInfos(offset, pcursor, new IGetRankUserInfoListener.Stub() {
                @Override
                public void onGetRankUserInfoReturn(List<RankHelloListInfo> list) throws RemoteException {
                    IGetRankUserInfoListener realListener = weakReference.get();
                    if (realListener != null) {
                        LetUtil.notifyGetHelloListInfosSucceed(realListener, list);
                    }

                }

                @Override
                public void onGetRankUserInfoError(int error) throws RemoteException {
                    Log.e("TAG", "getHelloListinfos error=" + error);
                    IGetRankUserInfoListener realListener = weakReference.get();
                    if (realListener != null) {
                        LetUtil.notifyGetHelloListInfosFailed(realListener, error);
                    }
                }
            });
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyGetHelloListInfosFailed(listener, 9);
            return false;
        }
    }

    /**
     * Fetches follower uids, paged by lastId and count. Every outcome, including the two local
     * failures, is posted through LetUtil.runOnUIHandler, and the boolean is returned without
     * waiting for the posted runnable to run.
     */
    public static boolean getFollowerList(int lastId, int count, final
    IAppUserInfoRemoteListener listener) {
        IAppUserManager manager = YYGlobals.appUserManager();
        if (manager == null) {
            Log.w(TAG, "mgr is null in getFollowerList()");

            // The listener null check happens inside the runnable, at the time it runs; a
            // RemoteException thrown by the listener there is only printed.
            LetUtil.runOnUIHandler(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        try {
                            listener.onError(9);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            return false;
        }

        try {
            // Only the two follower callbacks are overridden; any other callback falls to
            // DefaultAppUserInfoRemoteListener.
            manager.getFollowerList(lastId, count, new DefaultAppUserInfoRemoteListener() {
                // followerUids is final so the runnable can capture it; the array reaches the
                // listener as received.
                public void onGetFollowerListReturn(final int[] followerUids) throws RemoteException {
                    LetUtil.runOnUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                try {
                                    listener.onGetFollowerListReturn(followerUids);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    });
                }

                public void onError(final int error) throws RemoteException {
                    LetUtil.runOnUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                try {
                                    listener.onError(error);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            });
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();

            LetUtil.runOnUIHandler(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        try {
                            listener.onError(9);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            return false;
        }
    }

    /**
     * Sends op, uid and a follower uid array to the manager and passes the int result on. Uses the
     * same posting through LetUtil.runOnUIHandler as getFollowerList for both local failures and
     * remote answers.
     */
    public static boolean updateFollowerList(final int op, int uid, int[] followerUids, final IAppUserInfoRemoteListener listener) {
        IAppUserManager manager = YYGlobals.appUserManager();
        if (manager == null) {
            Log.w(TAG, "mgr is null in getFollowerList()");

            LetUtil.runOnUIHandler(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        try {
                            listener.onError(9);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            return false;
        }
        try {
            manager.updateFollowerList(op, uid, followerUids, new DefaultAppUserInfoRemoteListener() {
                @Override
                public void onUpdateFollowerListReturn(final int res) throws RemoteException {
                    LetUtil.runOnUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                try {
                                    listener.onUpdateFollowerListReturn(res);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    });
                }

                @Override
                public void onError(final int error) throws RemoteException {
                    LetUtil.runOnUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                try {
                                    listener.onError(error);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            });
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();

            LetUtil.runOnUIHandler(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        try {
                            listener.onError(9);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            return false;
        }
    }

    /**
     * Fetches active users for uid, area, sex and timestamp and relays the UserExtraInfo list or
     * the error; a missing manager is reported with code 9 but, unlike most methods here, no
     * warning is logged.
     */
    public static boolean getActiveUserInfo(int uid, int area, int sex, long timestamp, final IGetActiveUserInfoListener listener) {
        IAppUserManager manager = YYGlobals.appUserManager();
        if (manager == null) {
            LetUtil.notifyGetActiveUserInfFailed(listener, 9);
            return false;
        }

        try {
            manager.getActiveUserInfo(uid, area, sex, timestamp, new IGetActiveUserInfoListener.Stub() {
                @Override
                public void onGetActiveUserInfoReturn(List<UserExtraInfo> list) throws RemoteException {
                    LetUtil.notifyGetActiveUserInfoSuccess(listener, list);
                }

                @Override
                public void onGetActiveUserInfoError(int error) throws RemoteException {
                    LetUtil.notifyGetActiveUserInfFailed(listener, error);
                }
            });
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyGetActiveUserInfFailed(listener, 9);
            return false;
        }

    }

    /**
     * Synchronous query of the black list limit. 0 is returned for a missing manager and for a
     * binder failure alike, so a caller cannot tell either apart from a real limit of 0.
     */
    public static int getBlackListLimit() {
        IAppBuddyManager manager = YYGlobals.appBuddyManager();
        if (manager == null) {
            return 0;
        }
        try {
            return manager.getBlackListLimit();
        } catch (RemoteException e) {
            return 0;
        }
    }

    /**
     * Fetches the follower count of uid for time; the single callback carries a success flag, the
     * count and a stat string. Local failures report false, 0 and the string "error".
     */
    public static void pullFollowerNum(int uid, int time, final IGetFollowerNumListener
            listener) {
        IAppUserManager manager = YYGlobals.appUserManager();
        if (manager == null) {
            LetUtil.notifyPullFollowerNumResult(listener, false, 0, "error");
            return;
        }
        // Single-use listener slot, as in updateUserExtraInfo; the catch block notifies with the
        // parameter and then clears the slot.
        final IGetFollowerNumListener[] l = new IGetFollowerNumListener[]{listener};
        try {
            manager.getFollowNum(uid, time, new IGetFollowerNumListener.Stub() {
                @Override
                public void onGetFollowerNumReturn(boolean result, int count, String statInfo) throws RemoteException {
                    LetUtil.notifyPullFollowerNumResult(l[0], result, count, statInfo);
                    l[0] = null;
                }
            });

        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyPullFollowerNumResult(listener, false, 0, "error");
            l[0] = null;

        }
    }

    /**
     * The manager lookup is wrapped in a catch for IllegalStateException, and if it is thrown the
     * case is treated like a null manager. Failures call the listener directly, guarded by a null
     * check, rather than through LetUtil.
     */
    public static void getAuthTokenForVote(IGetAuthTokenListener listener) {
        IAppUserManager manager = null;
        try {
            manager = YYGlobals.appUserManager();
        } catch (IllegalStateException is) {
            is.printStackTrace();
        }

        if (manager == null) {
            Log.w(TAG, "mgr is null in getAuthToken");
            if (listener != null) {
                try {
                    listener.onGetTokenFailed(9);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return;
        }

        try {
            // A GetAuthTokenListenerWrapper carries the token result back to the listener.
            manager.getAuthTokenForVote(new GetAuthTokenListenerWrapper(listener));
        } catch (RemoteException e) {
            e.printStackTrace();

            if (listener != null) {
                try {
                    listener.onGetTokenFailed(9);
                } catch (RemoteException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches the level info of uid through a GetUserLevelInfoListenerWrapper, with the same
     * IllegalStateException guard as getAuthTokenForVote; local failures use code 9.
     */
    public static void getUserLevelInfo(int uid, final IGetUserLevelInfoListener
            listener) {
        IAppUserManager manager = null;
        try {
            manager = YYGlobals.appUserManager();
        } catch (IllegalStateException is) {
            is.printStackTrace();
        }

        if (manager == null) {
            Log.w(TAG, "mgr is null in getUserLevelInfo");
            LetUtil.notifyGetUserLevelInfoFail(listener, 9);
            return;
        }

        try {
            manager.getUserLevelInfo(uid, new GetUserLevelInfoListenerWrapper(listener));
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyGetUserLevelInfoFail(listener, 9);
        }
    }

    /**
     * Sends the level switch value as an int and relays the int result or the error code through
     * LetUtil; the manager lookup is guarded as in getAuthTokenForVote.
     */
    public static void setUserLevelSwitch(int isOpen, final IIntResultListener listener) {
        IAppUserManager manager = null;
        try {
            manager = YYGlobals.appUserManager();
        } catch (IllegalStateException is) {
            is.printStackTrace();
        }

        if (manager == null) {
            Log.w(TAG, "mgr is null in setUserLevelSwitch");
            LetUtil.notifySetUserLevelSwitchFail(listener, 9);
            return;
        }

        try {
            manager.setUserLevelSwitch(isOpen, new IIntResultListener.Stub() {
                @Override
                public void onGetIntSuccess(int result) throws RemoteException {
                    LetUtil.notifySetUserLevelSwitchSuccess(listener, result);
                }

                @Override
                public void onGetIntFailed(int errcode) throws RemoteException {
                    LetUtil.notifySetUserLevelSwitchFail(listener, errcode);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifySetUserLevelSwitchFail(listener, 9);
        }
    }

    /**
     * Batch form of getUserLevelInfo: the uid array is sent unchecked and the answer flows through
     * a BatchGetUserLevelInfoListenerWrapper.
     */
    public static void batchGetUserLevelInfo(int[] uids, final IBatchGetUserLevelInfoListener listener) {
        IAppUserManager manager = null;
        try {
            manager = YYGlobals.appUserManager();
        } catch (IllegalStateException is) {
            is.printStackTrace();
        }

        if (manager == null) {
            Log.w(TAG, "mgr is null in batchGetUserLevelInfo");
            LetUtil.notifyBatchGetUserLevelInfoFail(listener, 9);
            return;
        }

        try {
            manager.batchGetUserLevelInfos(uids, new BatchGetUserLevelInfoListenerWrapper(listener));
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyBatchGetUserLevelInfoFail(listener, 9);
        }
    }

    /**
     * Requests a string result for codeLink and matchLink through an IStringListenerWrapper. A
     * missing manager or a binder failure is only logged or printed, so call receives nothing on
     * those paths.
     */
    public static void getProtocolAssistantResult(int codeLink, int matchLink, IStringListener call) {
        IAppUserManager manager = null;
        try {
            manager = YYGlobals.appUserManager();
        } catch (IllegalStateException is) {
            is.printStackTrace();
        }

        if (manager == null) {
            Log.w(TAG, "mgr is null in batchGetUserLevelInfo");
            return;
        }

        try {
            manager.getProtocolAssistantResult(codeLink, matchLink, new IStringListenerWrapper(call));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches rank avatars for offset and pcursor; the callback carries a result code, the next
     * cursor, four avatar url strings and a total count, all passed on unchanged. Uses the weak
     * reference, so a collected listener drops the answer.
     */
    public static boolean getRankUserAvatars(final int offset, final int pcursor, IGetRankUserAvatarsListener listener) {
        IAppUserManager manager = YYGlobals.appUserManager();
        if (manager == null) {
            Log.w(TAG, "mgr is null in getHelloListinfos()");
            LetUtil.notifyGetRankUserAvatarsFailed(listener, 9);
            return false;
        }
        final WeakReference<IGetRankUserAvatarsListener> weakReference = new WeakReference<>(listener);
        try {
            manager.getRankUserAvatars(offset, pcursor, new IGetRankUserAvatarsListener.Stub() {
                @Override
                public void onGetRankUserAvatarsReturn(int res, int next_cursor, String avatar_1, String avatar_2, String avatar_3, String avatar_4, int totalCount) throws RemoteException {
                    IGetRankUserAvatarsListener realListener = weakReference.get();
                    if (realListener != null) {
                        LetUtil.notifyGetRankUserAvatarsSuccessed(realListener, res, next_cursor, avatar_1, avatar_2, avatar_3, avatar_4, totalCount);
                    }

                }

                @Override
                public void onGetRankUserAvatarsError(int error) throws RemoteException {
                    Log.e("TAG", "onGetRankUserAvatarsError error=" + error);
                    IGetRankUserAvatarsListener realListener = weakReference.get();
                    if (realListener != null) {
                        LetUtil.notifyGetRankUserAvatarsFailed(realListener, error);
                    }
                }
            });
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyGetRankUserAvatarsFailed(listener, 9);
            return false;
        }
    }

    /**
     * Fetches hello feature data through a GetHelloFeatureListenerWrapper; a missing manager or
     * binder failure reports code 9.
     */
    public static void getHelloFeature(IGetHelloFeatureListener listener) {
        IAppUserManager mgr = YYGlobals.appUserManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null in getHelloFeature()");
            LetUtil.notifyGetHelloFeatureFailed(listener, 9);
            return;
        }

        try {
            mgr.getHelloFeature(new GetHelloFeatureListenerWrapper(listener));
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyGetHelloFeatureFailed(listener, 9);
        }
    }

    /**
     * Updates uid, sex, sign and icon of the account named by drararioUid. Local failures report
     * code 9 with a null message; the failure helper takes code and message before the listener.
     */
    public static void updateDrararioUserInfo(long drararioUid, short drararioSex, String drararioSign, String drararioIcon, IUpdateDrararioUserInfoListener listener) {
        IAppUserManager mgr = YYGlobals.appUserManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null in updateDrararioUserInfo()");
            LetUtil.notifyUpdateDrararioUserInfoFailed(9, null, listener);
            return;
        }

        try {
            // The callback implements the interface directly rather than extending a Stub, and its
            // asBinder returns null.
            mgr.updateDrararioUserInfo(drararioUid, drararioSex, drararioSign, drararioIcon, new IUpdateDrararioUserInfoListener() {
                @Override
                public void onSuccess() {
                    LetUtil.notifyUpdateDrararioUserInfoSucceed(listener);
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    LetUtil.notifyUpdateDrararioUserInfoFailed(errCode, errMsg, listener);
                }

                @Override
                public IBinder asBinder() {
                    return null;
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyUpdateDrararioUserInfoFailed(9, null, listener);
        }
    }

    /**
     * Writes nickname, gender and photo url into the remote config in that order. A
     * RemoteException from one setter skips the rest: if setGender throws, the new nickname stays
     * written but the photo url is not. A null config does nothing, and no caller is told either
     * way.
     */
    public static void setUserInfoByDrarario(String nickname, String headImgUrl, int gender) {
        IConfig config = YYGlobals.config();
        if (config != null) {
            try {
                config.setNickName(nickname);
                config.setGender(gender);
                config.setPhotoUrl(headImgUrl);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
