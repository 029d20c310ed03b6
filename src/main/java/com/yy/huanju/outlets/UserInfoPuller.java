/*
 * Fetches user profile records through AppUserLet requests and hands the results to caller
 * listeners on the main thread. Each pull or search method builds an anonymous callback and passes
 * it to one AppUserLet call. When that callback fires, it packs the returned ContactInfoStruct
 * records into an EnhanceSparseArray keyed by uid, or into an array for search. It then posts
 * onPullDone or onPullFailed through the shared main-looper handler. Raw AppUserInfoMap results
 * from the official-user and phone-search requests go through UserInfoConverter first, and the
 * only state is the lazily created singleton and that handler.
 */
package com.yy.huanju.outlets;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.yy.huanju.contacts.ContactInfoStruct;
import com.yy.huanju.datatypes.EnhanceSparseArray;
import com.yy.huanju.util.Log;
import com.yy.sdk.module.userinfo.AppUInfoConfig;
import com.yy.sdk.module.userinfo.IAppUserInfoListener;
import com.yy.sdk.module.userinfo.IGetUserExtraInfoListener;
import com.yy.sdk.module.userinfo.UserExtraInfo;
import com.yy.sdk.module.userinfo.UserInfoConverter;
import com.yy.sdk.protocol.userinfo.AppUserInfoMap;
import com.yy.sdk.protocol.userinfo.UserExtraInfoFields;
import com.yy.sdk.util.YYDebug;

import java.util.Collection;
import java.util.List;

/**
 * One shared instance, obtained through instance(); the private constructor stops any other
 * construction.
 */
public class UserInfoPuller {
    private static final String TAG = "huanju-app";
    /**
     * Marked volatile so the double-checked locking in instance() never hands another thread a
     * partly built object.
     */
    private static volatile UserInfoPuller sInstance;
    /**
     * Bound to the main looper, so every listener call posted below runs on the UI thread,
     * whichever thread the remote callback arrives on.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper());

    /**
     * Callback for searchUsers; count always equals the length of users.
     */
    public interface IAppSearchUserListener {
        void onSearchUserFailed();

        void onSearchUserSucceed(String keyword, int count, ContactInfoStruct[] users);
    }

    public interface IFetchActivePhoneListener {
        void onFetchFailed(int error);

        void onFetchSucceed(String phone);
    }

    /**
     * Callback shared by the pull methods; error is the code from a failed fetch, or a fixed code
     * when the fetch returned no records.
     */
    public interface IPullUserInfoListener {
        void onPullDone(EnhanceSparseArray<ContactInfoStruct> userMap);

        void onPullFailed(int error);
    }

    public interface IPullUserUidListener {
        void onPullDone(List<ContactInfoStruct> users, int[] uids);

        void onPullFailed();
    }

    /**
     * The first, unlocked check skips the lock once the instance exists. The second check inside
     * the lock stops two racing threads from each creating an instance.
     */
    public static UserInfoPuller instance() {
        if (sInstance == null) {
            synchronized (UserInfoPuller.class) {
                if (sInstance == null) {
                    sInstance = new UserInfoPuller();
                }
            }
        }
        return sInstance;
    }

    private UserInfoPuller() {
    }

    /**
     * Batch fetch for a uid array; each reply ends in exactly one posted listener call. A null
     * listener makes the results drop silently.
     */
    public void pullUser(final int[] uids, final IPullUserInfoListener listener) {
        IGetUserExtraInfoListener getUserExtraInfoListener = new IGetUserExtraInfoListener() {
            @Override
            public void onFetchSucceed(ContactInfoStruct[] uinfos) throws RemoteException {
                // A null or empty reply never reaches onPullDone; it becomes onPullFailed, with
                // the code chosen below.
                if (uinfos == null || uinfos.length <= 0) {
                    UserInfoPuller.this.mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                // a single request for uid 10021 that returns nothing is not treated as an error
                                if (uids != null && uids.length == 1 && uids[0] == 10021) {
                                    listener.onPullFailed(0);
                                } else {
                                    listener.onPullFailed(1);
                                }
                            }
                        }
                    });
                    return;
                }
                final EnhanceSparseArray userMap = new EnhanceSparseArray();
                int sz = uinfos.length;
                // The reply should hold either as many records as uids or one fewer; any other
                // count only logs a warning and the records are still delivered. Example: 5 uids
                // with 4 records passes (5 < 4 and 5 > 5 are both false), while 3 records gives 5
                // > 4 and logs.
                if (uids != null && (uids.length < sz || uids.length > sz + 1)) {
                    Log.w(UserInfoPuller.TAG, "server process error, uids.size = " + uids.length + " infos.size = " + sz);
                }
                // Read once before the loop, so every record of this batch gets the same
                // pulledTimestamp.
                long now = System.currentTimeMillis();
                for (ContactInfoStruct info : uinfos) {
                    info.pulledTimestamp = now;
                    userMap.put(info.uid, info);
                }
                // userMap is filled before the post, so the UI-thread runnable reads a finished
                // map.
                UserInfoPuller.this.mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPullDone(userMap);
                        }
                    }
                });
            }

            @Override
            public void onFetchFailed(final int result) throws RemoteException {
                // The failure code is logged here and then forwarded unchanged to the listener.
                Log.i(UserInfoPuller.TAG, "batchGetUserExtraInfo onFetchFailed " + result);
                UserInfoPuller.this.mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPullFailed(result);
                        }
                    }
                });
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        };
        AppUserLet.batchGetUserExtraInfo(uids, getUserExtraInfoListener);
    }

    /**
     * Like pullUser(int[]) but asks only for chosen fields; fields must be non-null because its
     * size is read directly. No pulledTimestamp is set and no count check is made here.
     */
    public void pullUserV2(final int[] uids, final List<UserExtraInfoFields> fields, final IPullUserInfoListener listener) {
        // The UID bit is always in the mask so replies can be keyed by uid, and each listed field
        // ORs in its own bit. Example: an empty fields list sends only the UID bit.
        long fieldMask = UserExtraInfoFields.UID.getNum();
        for (int i = 0; i < fields.size(); i++) {
            fieldMask |= fields.get(i).getNum();
        }
        IGetUserExtraInfoListener getUserExtraInfoListener = new IGetUserExtraInfoListener() {
            @Override
            public void onFetchSucceed(ContactInfoStruct[] uinfos) throws RemoteException {
                if (uinfos == null || uinfos.length <= 0) {
                    UserInfoPuller.this.mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onPullFailed(1);
                            }
                        }
                    });
                    return;
                }
                final EnhanceSparseArray userMap = new EnhanceSparseArray();
                for (ContactInfoStruct info : uinfos) {
                    userMap.put(info.uid, info);
                    if (!YYDebug.RELEASE_VERSION) {
                        // Only in non-release builds; masking with 4294967295L widens the int uid
                        // to its unsigned value, so a uid of -1 prints as 4294967295.
                        Log.i(UserInfoPuller.TAG, "[user info]uid:" + (info.uid & 4294967295L) + " => " + info);
                    }
                }
                UserInfoPuller.this.mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPullDone(userMap);
                        }
                    }
                });
            }

            @Override
            public void onFetchFailed(final int result) throws RemoteException {
                UserInfoPuller.this.mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPullFailed(result);
                        }
                    }
                });
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        };
        AppUserLet.batchGetUserExtraInfoV2(uids, fieldMask, getUserExtraInfoListener);
    }

    /**
     * Copies a uid collection into an int array and delegates to pullUser(int[]). A null or empty
     * collection instead calls onPullDone(null) at once on the caller's thread, not through the
     * handler and without a null check, so listener must be non-null in that case.
     */
    public void pullUser(Collection<Integer> uidsSet, IPullUserInfoListener listener) {
        if (uidsSet == null || uidsSet.isEmpty()) {
            listener.onPullDone(null);
            return;
        }
        // The array is sized from size() and filled in iteration order, one slot per element.
        int[] uidInts = new int[uidsSet.size()];
        int i = 0;
        for (Integer uid : uidsSet) {
            uidInts[i] = uid.intValue();
            i++;
        }
        pullUser(uidInts, listener);
    }

    /**
     * Single-uid fetch through getUserExtraInfo. The reply is handled like the batch path but
     * without the count check or timestamp, and it still arrives as a map.
     */
    public void pullUser(final int uid, final IPullUserInfoListener listener) throws IllegalStateException {
        IGetUserExtraInfoListener getUserExtraInfoListener = new IGetUserExtraInfoListener() {
            @Override
            public void onFetchSucceed(ContactInfoStruct[] uinfos) throws RemoteException {
                if (uinfos == null || uinfos.length <= 0) {
                    UserInfoPuller.this.mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onPullFailed(1);
                            }
                        }
                    });
                    return;
                }
                final EnhanceSparseArray userMap = new EnhanceSparseArray();
                for (ContactInfoStruct info : uinfos) {
                    userMap.put(info.uid, info);
                }
                UserInfoPuller.this.mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPullDone(userMap);
                        }
                    }
                });
            }

            @Override
            public void onFetchFailed(final int result) throws RemoteException {
                UserInfoPuller.this.mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPullFailed(result);
                        }
                    }
                });
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        };
        AppUserLet.getUserExtraInfo(uid, getUserExtraInfoListener);
    }

    /**
     * Takes no uid; the AppUserLet.getMyUserExtraInfo call picks the target, and the reply is
     * packed and posted as in pullUser(int, ...).
     */
    public void pullMyUser(final IPullUserInfoListener listener) throws IllegalStateException {
        IGetUserExtraInfoListener getUserExtraInfoListener = new IGetUserExtraInfoListener() {
            @Override
            public void onFetchSucceed(ContactInfoStruct[] uinfos) throws RemoteException {
                if (uinfos == null || uinfos.length <= 0) {
                    UserInfoPuller.this.mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onPullFailed(1);
                            }
                        }
                    });
                    return;
                }
                final EnhanceSparseArray userMap = new EnhanceSparseArray();
                for (ContactInfoStruct info : uinfos) {
                    userMap.put(info.uid, info);
                }
                UserInfoPuller.this.mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPullDone(userMap);
                        }
                    }
                });
            }

            @Override
            public void onFetchFailed(final int result) throws RemoteException {
                UserInfoPuller.this.mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPullFailed(result);
                        }
                    }
                });
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        };
        AppUserLet.getMyUserExtraInfo(getUserExtraInfoListener);
    }

    /**
     * Requests the BASIC_USER_INFO_COLS columns for official users and converts each raw
     * AppUserInfoMap with UserInfoConverter before keying it by uid.
     */
    public void pullOfficialUser(final IPullUserInfoListener listener) {
        if (YYDebug.DEBUG) {
            Log.i(TAG, "pullOfficialUser.");
        }
        AppUserLet.fetchOfficialUserInfos(AppUInfoConfig.BASIC_USER_INFO_COLS, new IAppUserInfoListener() {
            @Override
            public void onFetchFailed(final int resultCode) throws RemoteException {
                UserInfoPuller.this.mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPullFailed(resultCode);
                        }
                    }
                });
            }

            @Override
            public void onFetchSucceed(int[] uids, AppUserInfoMap[] infos) {
                // Only null arrays count as failure here. Empty arrays give onPullDone with an
                // empty map, unlike the other pull methods, which fail on an empty reply.
                if (uids == null || infos == null) {
                    UserInfoPuller.this.mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onPullFailed(1);
                            }
                        }
                    });
                    return;
                }
                final EnhanceSparseArray userMap = new EnhanceSparseArray();
                int sz = uids.length;
                // infos is read at the same positions as uids, so it must be at least as long as
                // uids.
                for (int i = 0; i < sz; i++) {
                    ContactInfoStruct struct = UserInfoConverter.convertToContactInfoStruct(uids[i], infos[i]);
                    userMap.put(uids[i], struct);
                    if (YYDebug.DEBUG) {
                        Log.i(UserInfoPuller.TAG, "[user info]official uid:" + (uids[i] & 4294967295L) + " => " + struct);
                    }
                }
                UserInfoPuller.this.mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPullDone(userMap);
                        }
                    }
                });
            }

            // Hello-id search results play no part in this request, so the override does nothing.
            @Override
            public void onSearchByHelloIdSucceed(int result, UserExtraInfo userExtraInfo) throws RemoteException {
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        });
    }

    /**
     * Phone search: converts each returned uid and AppUserInfoMap pair and reports keyword, count
     * and array. The listener is checked before posting, so a null listener posts nothing.
     */
    public void searchUsers(final String keyword, final IAppSearchUserListener listener) {
        AppUserLet.searchUserViaPhone(keyword, new IAppUserInfoListener() {
            @Override
            public void onFetchSucceed(int[] uids, AppUserInfoMap[] infos) throws RemoteException {
                // The reply arrays are used without a null check. An empty uids array yields a
                // success with count 0 and an empty users array.
                final int size = uids.length;
                final ContactInfoStruct[] users = new ContactInfoStruct[size];
                for (int i = 0; i < size; i++) {
                    users[i] = UserInfoConverter.convertToContactInfoStruct(uids[i], infos[i]);
                }
                if (listener != null) {
                    UserInfoPuller.this.mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSearchUserSucceed(keyword, size, users);
                        }
                    });
                }
            }

            @Override
            public void onFetchFailed(int resultCode) throws RemoteException {
                // resultCode is dropped, because the search listener's failure callback carries no
                // code.
                if (listener != null) {
                    UserInfoPuller.this.mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSearchUserFailed();
                        }
                    });
                }
            }

            @Override
            public void onSearchByHelloIdSucceed(int result, UserExtraInfo userExtraInfo) throws RemoteException {
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        });
    }
}
