/*
 * Resolves user contact records by uid from two stores: the contact pool and a 2000-entry
 * in-memory LRU. Freshness is judged by each record's pulled timestamp against a 15-minute default
 * window or a 3-minute short window. getUserInfoByUid can go straight to the network for one uid.
 * getUserInfoByUidOrRequest returns whatever is cached and queues a refresh: queued uids are
 * gathered for 30 ms and pulled in one batch on the contact handler. The results are cached,
 * copied into UserNameInfoUtil and broadcast on the main thread to weakly held listeners. mLock
 * guards the LRU, the queue, the in-flight set and the listener list.
 */
package com.yy.huanju.commonModel.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.collection.LruCache;
import androidx.core.util.Pair;

import com.yy.huanju.contacts.ContactInfoStruct;
import com.yy.huanju.contacts.SimpleContactStruct;
import com.yy.huanju.contacts.processor.ContactPool;
import com.yy.huanju.datatypes.EnhanceSparseArray;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.outlets.UserInfoPuller;
import com.yy.sdk.util.Daemon;
import com.yy.sdk.util.YYDebug;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class UserInfoUtil {
    private final static String TAG = "UserInfoUtil";

    private Context mContext;

    /**
     * Listener notifications are posted here, so every listener runs on the main thread.
     */
    private Handler mUiHandler;
    /**
     * This is 900000 ms, used for CACHE_DEFAULT_TIME_TYPE; the short window is 180000 ms.
     */
    private final static long CACHE_VALID_TIME = 15 * 60 * 1000;
    private static final long CACHE_VALID_SHORT_TIME = 3 * 60 * 1000;
    /**
     * Holds records put by putIntoCache, keyed by uid; past 2000 entries, the least recently used
     * are evicted.
     */
    private LruCache<Integer, SimpleContactStruct> mUserLruCache;
    /**
     * Holds weak references, so registering does not keep a listener alive; references whose
     * listener was collected are pruned during notification.
     */
    private ArrayList<WeakReference<OnGetUserInfoListener>> mOnGetUserInfoListener;
    private Object mLock = new Object();

    /**
     * Holds the uids whose batch pullUser is in flight; the whole batch is released on success or
     * failure.
     */
    private Set<Integer> mFetchingUids;
    /**
     * Holds the uids waiting for the next run of mFetchUserTask. A uid is queued only when it is
     * in neither set, so the batch path never requests one uid twice at once.
     */
    private Set<Integer> mToFetchedUids;

    private static UserInfoUtil s_instance;

    public final static int FETCH_DELAY_TIME = 30; // millisec
    /**
     * isPulledTimeValid treats any value other than these two as the default window.
     */
    public final static int CACHE_DEFAULT_TIME_TYPE = 0;
    public static final int CACHE_SHORT_TIME_TYPE = 1;

    public static UserInfoUtil getInstance() {
        synchronized (UserInfoUtil.class) {
            if (s_instance == null) {
                s_instance = new UserInfoUtil();
            }
        }
        return s_instance;
    }

    private UserInfoUtil() {
        mOnGetUserInfoListener = new ArrayList<WeakReference<OnGetUserInfoListener>>(10);
        mFetchingUids = new HashSet<Integer>();
        mToFetchedUids = new HashSet<Integer>();
        mUiHandler = new Handler(Looper.getMainLooper());
        mUserLruCache = new LruCache<Integer, SimpleContactStruct>(2000);
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Ignores freshness: a stale record comes back just like a fresh one, and null comes back only
     * when neither store has the uid.
     */
    public SimpleContactStruct getUserInfoFromCache(int uid) {
        Pair<SimpleContactStruct, Boolean> userInfoPair = getUserInfoFromCache(uid, CACHE_DEFAULT_TIME_TYPE);
        if (userInfoPair != null) {
            return userInfoPair.first;
        }
        return null;
    }

    /**
     * 返回缓存中的用户信息，second为true表示缓存已过期
     */
    public Pair<SimpleContactStruct, Boolean> getUserInfoFromCache(int uid, int cacheTimeType) {
        SimpleContactStruct user = null;
        // The contact pool is checked first, so a fresh pool record wins over anything in the LRU.
        SimpleContactStruct userInDb = ContactPool.getInstance().getBriefFriendInfoByUid(uid);
        if (userInDb != null) {
            if (isPulledTimeValid(userInDb.pulledTimestamp, cacheTimeType)) {
                return new Pair<>(userInDb, false);
            }
            if (!YYDebug.RELEASE_VERSION) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("getUserInfoFromCache getBriefFriendInfoByUid but pulled timestamp invalid.");
                stringBuilder.append(" uid:");
                stringBuilder.append(uid);
                stringBuilder.append(", pulledtime:");
                stringBuilder.append(userInDb.pulledTimestamp);
                stringBuilder.append(", curTime:");
                stringBuilder.append(System.currentTimeMillis());
            }
            // A stale pool record is kept only as a fallback while the LRU is tried.
            user = userInDb;
        }
        SimpleContactStruct struct = null;
        synchronized (mLock) {
            struct = mUserLruCache.get(uid);
        }
        if (struct != null) {
            if (isPulledTimeValid(struct.pulledTimestamp, cacheTimeType)) {
                return new Pair<>(struct, false);
            }
            if (!YYDebug.RELEASE_VERSION) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("getUserInfoFromCache get user info from mUserLruCache but pulled timestamp invalid.");
                stringBuilder.append(" uid:");
                stringBuilder.append(uid);
                stringBuilder.append(", pulledtime:");
                stringBuilder.append(struct.pulledTimestamp);
                stringBuilder.append(", curTime:");
                stringBuilder.append(System.currentTimeMillis());
            }
            // A stale LRU record replaces a stale pool record as the fallback, so the LRU copy is
            // preferred when both are expired.
            user = struct;
        }
        // Reaching here means nothing fresh was found: a fallback comes back flagged true, and a
        // uid absent from both stores gives null.
        if (user != null) {
            return new Pair<>(user, true);
        }
        return null;
    }

    public SimpleContactStruct getUserInfoByUidOrRequest(int uid) {
        return getUserInfoByUidOrRequest(uid, false);
    }

    /**
     * Never waits on the network. It returns the cached record, stale or not, or null; fresh data
     * arrives later only through OnGetUserInfoListener.
     */
    public SimpleContactStruct getUserInfoByUidOrRequest(int uid, boolean updateCacheImmediately) {
        SimpleContactStruct cachedUserInfo = null;
        boolean shouldUpdateCache = true;

        Pair<SimpleContactStruct, Boolean> userInfoPair = getUserInfoFromCache(uid, CACHE_DEFAULT_TIME_TYPE);
        if (userInfoPair != null) {
            cachedUserInfo = userInfoPair.first;
            boolean isCacheValid = !userInfoPair.second;
            // Example: a fresh record with updateCacheImmediately false skips the fetch, while the
            // same record with it true, or any stale record, still queues the uid.
            shouldUpdateCache = !isCacheValid || updateCacheImmediately;
        }

        if (shouldUpdateCache) {
            synchronized (mLock) {
                if (!mToFetchedUids.contains(uid) && !mFetchingUids.contains(uid)) {
                    mToFetchedUids.add(uid);
                    // 延迟30ms后批量拉取
                    Daemon.contactHandler().removeCallbacks(mFetchUserTask);
                    Daemon.contactHandler().postDelayed(mFetchUserTask, FETCH_DELAY_TIME);
                }
            }
        }

        return cachedUserInfo;
    }

    public void addOnGetUserInfoListener(OnGetUserInfoListener listener) {
        synchronized (mLock) {
            boolean isIn = false;
            // Listeners are compared by identity, so registering the same one twice keeps a single
            // entry.
            for (WeakReference<OnGetUserInfoListener> ref : mOnGetUserInfoListener) {
                if (ref.get() == listener) {
                    isIn = true;
                    break;
                }
            }

            if (!isIn) {
                mOnGetUserInfoListener.add(new WeakReference<OnGetUserInfoListener>(listener));
            }
        }
    }

    public void removeOnGetUserInfoListener(OnGetUserInfoListener listener) {
        synchronized (mLock) {
            Iterator<WeakReference<OnGetUserInfoListener>> iterator = mOnGetUserInfoListener.iterator();
            // Every reference to the listener is dropped; passing null also drops references whose
            // listener was collected.
            while (iterator.hasNext()) {
                WeakReference<OnGetUserInfoListener> ref = iterator.next();
                if (ref.get() == listener) {
                    iterator.remove();
                }
            }
        }
    }

    private void removeFetchingUids(int[] lastFetchuids) {
        // This is also entered from the batch reply handler with mLock already held; Java monitors
        // are reentrant, so it does not block.
        synchronized (mLock) {
            for (int uid : lastFetchuids) {
                mFetchingUids.remove(uid);
            }
        }
        printfFetchList();

    }

    private void printfFetchList() {
        if (YYDebug.RELEASE_VERSION || !YYDebug.DEBUG) {
            return;
        }

        synchronized (mLock) {
        }
    }

    public interface OnGetUserInfoListener {
        void onGetUserInfoCompleted(EnhanceSparseArray<ContactInfoStruct> contacts);

        void onGetUserInfoFailed(int error, int[] uids);
    }

    public interface OnGetSingleUserInfoCallback {
        void OnGetUserInfo(SimpleContactStruct info);

        void OnGetUserInfoFailed(int error);
    }

    public void putIntoCache(SimpleContactStruct info) {
        synchronized (mLock) {
            if (info != null) {
                mUserLruCache.put(info.uid, info);
            }
        }
    }

    /**
     * 拉取自己的信息
     */
    public void refreshMyUserInfo(final OnGetSingleUserInfoCallback callback) {
        // Always pulls, without checking either store, and reads the reply at ConfigLet.myUid().
        UserInfoPuller.instance().pullMyUser(new UserInfoPuller.IPullUserInfoListener() {
            @Override
            public void onPullDone(EnhanceSparseArray<ContactInfoStruct> contacts) {
                final ContactInfoStruct info = contacts.get(ConfigLet.myUid());
                SimpleContactStruct contactInfoStruct = new SimpleContactStruct();
                contactInfoStruct.copyFrom(info);
                putIntoCache(contactInfoStruct);
                if (callback != null) {
                    callback.OnGetUserInfo(contactInfoStruct);
                }
            }

            @Override
            public void onPullFailed(int nRet) {
                if (callback != null) {
                    callback.OnGetUserInfoFailed(nRet);
                }
            }
        });
    }

    /**
     * 按uid获取用户信息，缓存有效时直接返回缓存，否则走网络
     */
    public void getUserInfoByUid(final int uid, final int cacheTimeType, final OnGetSingleUserInfoCallback callback) {
        getUserInfoByUid(uid, cacheTimeType, false, callback);
    }

    public void getUserInfoByUid(final int uid, final int cacheTimeType, final boolean forceRequest,final OnGetSingleUserInfoCallback callback) {
        // With no callback, nothing happens at all, not even a fetch.
        if (callback == null) {
            return;
        }
        // Uid 0 is answered at once with null, without any lookup.
        if (uid == 0) {
            callback.OnGetUserInfo(null);
            return;
        }
        if (!forceRequest) {
            Pair<SimpleContactStruct, Boolean> info = getUserInfoFromCache(uid, cacheTimeType);
            // Only a record that is fresh under the requested window is returned; a stale one
            // falls through to a request.
            if (info != null && !info.second) {
                callback.OnGetUserInfo(info.first);
                return;
            }
        }
        final int[] uids = {uid};
        // This single-uid request bypasses the batch queue and the in-flight set; its result is
        // cached but not broadcast to listeners.
        UserInfoPuller.instance().pullUser(uids, new UserInfoPuller.IPullUserInfoListener() {
            @Override
            public void onPullDone(EnhanceSparseArray<ContactInfoStruct> contacts) {
                final ContactInfoStruct info = contacts.get(uid);
                SimpleContactStruct contactInfoStruct = new SimpleContactStruct();
                contactInfoStruct.copyFrom(info);
                putIntoCache(contactInfoStruct);
                callback.OnGetUserInfo(contactInfoStruct);
            }

            @Override
            public void onPullFailed(int nRet) {
                callback.OnGetUserInfoFailed(nRet);
            }
        });
    }

    private void notifyOnGetUserInfo(final EnhanceSparseArray<ContactInfoStruct> infos) {
        if (mOnGetUserInfoListener != null) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (mLock) {
                        List<WeakReference<OnGetUserInfoListener>> nullList = new ArrayList<WeakReference<OnGetUserInfoListener>>(10);
                        // Iterating over a copy lets a listener add or remove listeners during its
                        // callback without disturbing this loop; listeners run while mLock is
                        // held.
                        for (WeakReference<OnGetUserInfoListener> ref : new ArrayList<WeakReference<OnGetUserInfoListener>>(mOnGetUserInfoListener)) {
                            if (ref.get() != null) {
                                ref.get().onGetUserInfoCompleted(infos);
                            } else {
                                nullList.add(ref);
                            }
                        }
                        mOnGetUserInfoListener.removeAll(nullList);
                    }
                }
            });
        }
    }

    private void notifyOnGetUserInfoFailed(final int errorCode, final int[] uids) {
        if (mOnGetUserInfoListener != null) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (mLock) {
                        List<WeakReference<OnGetUserInfoListener>> nullList = new ArrayList<WeakReference<OnGetUserInfoListener>>(10);
                        for (WeakReference<OnGetUserInfoListener> ref : new ArrayList<WeakReference<OnGetUserInfoListener>>(mOnGetUserInfoListener)) {
                            if (ref.get() != null) {
                                ref.get().onGetUserInfoFailed(errorCode, uids);
                            } else {
                                nullList.add(ref);
                            }
                        }
                        mOnGetUserInfoListener.removeAll(nullList);
                    }
                }
            });
        }
    }

    private Runnable mFetchUserTask = new Runnable() {

        @Override
        public void run() {
            // Runs on the contact handler after the debounce delay. Example: with queue {1, 2, 3}
            // and uid 2 in flight, it pulls [1, 3] and leaves the in-flight set as {1, 2, 3}.
            List<Integer> temp2FetchList = null;
            synchronized (mLock) {
                int n = mToFetchedUids.size();
                if (n == 0) {
                    return;
                }
                temp2FetchList = new ArrayList<Integer>(n);
                for (Integer i : mToFetchedUids) {
                    temp2FetchList.add(i);
                }
                // The queue is emptied before the request, so uids queued while this batch is
                // pending start a new batch.
                mToFetchedUids.clear();

                temp2FetchList.removeAll(mFetchingUids);

                mFetchingUids.addAll(temp2FetchList);
            }

            // When every queued uid was already in flight, listeners are still notified, with
            // null.
            if (temp2FetchList.size() == 0) {
                notifyOnGetUserInfo(null);
                return;
            }

            final int[] uids = new int[temp2FetchList.size()];
            int i = 0;
            for (Integer uid : temp2FetchList) {
                uids[i++] = uid;
            }
            UserInfoPuller.instance().pullUser(uids, new UserInfoPuller.IPullUserInfoListener() {

                @Override
                public void onPullDone(EnhanceSparseArray<ContactInfoStruct> contacts) {
                    synchronized (mLock) {
                        removeFetchingUids(uids);

                        if (contacts != null) {
                            for (int uid : uids) {
                                ContactInfoStruct info = contacts.get(uid);

                                // A record is built and cached for every requested uid, whether or
                                // not the reply holds it; only uids present in the reply go into
                                // UserNameInfoUtil.
                                SimpleContactStruct contactInfoStruct = new SimpleContactStruct();
                                contactInfoStruct.copyFrom(info);
                                putIntoCache(contactInfoStruct);
                                if (info != null) {
                                    UserNameInfoUtil.getInstance().putInfoCache(uid, info);
                                }

                            }
                            // A null reply releases the in-flight uids but notifies no listener.
                            notifyOnGetUserInfo(contacts);
                        }
                    }
                }

                @Override
                public void onPullFailed(int nRet) {
                    // A failure releases the uids, so a later request can queue them again, and
                    // reports them to listeners.
                    removeFetchingUids(uids);
                    notifyOnGetUserInfoFailed(nRet, uids);
                }
            });

            printfFetchList();
        }

    };

    /**
     * The timestamp is subtracted from System.currentTimeMillis() as is. The record is valid only
     * when its age is strictly below the window and the timestamp is not ahead of now. With the
     * 180000 ms window, an age of 179999 ms is valid and 180000 ms is not; a timestamp in the
     * future also counts as expired.
     */
    private static boolean isPulledTimeValid(long pulledTimeSecond, int cacheTimeType) {
        long curTimeMillisecond = System.currentTimeMillis();

        long cacheTimeMillisecond = 0;
        switch (cacheTimeType) {
            case CACHE_SHORT_TIME_TYPE:
                cacheTimeMillisecond = CACHE_VALID_SHORT_TIME;
                break;
            case CACHE_DEFAULT_TIME_TYPE:
            default:
                cacheTimeMillisecond = CACHE_VALID_TIME;
                break;
        }
        if (curTimeMillisecond - pulledTimeSecond >= cacheTimeMillisecond) {
            return false;
        }

        if (pulledTimeSecond > curTimeMillisecond) {
            return false;
        }

        return true;
    }

}
