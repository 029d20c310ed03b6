/*
 * Keeps two persistent flags in a private preference file that record whether the buddy list and
 * the black list still need fetching. One Runnable on a work handler fetches whichever list is
 * flagged. The buddy path first gets the uids that changed, then fetches their full details in
 * batches. It clears its flag when every batch has succeeded or when nothing changed. The
 * black-list path clears its flag on success. A failure on either path reschedules the same
 * Runnable thirty seconds later, and a refresh broadcast is sent only once both flags are false.
 */
package com.yy.sdk.module.friend;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;

import com.yy.huanju.contacts.ContactInfoStruct;
import com.yy.huanju.util.Log;
import com.yy.sdk.module.userinfo.AppUserInfoManager;
import com.yy.sdk.module.userinfo.IAppUserInfoListener;
import com.yy.sdk.module.userinfo.IGetUserExtraInfoListener;
import com.yy.sdk.module.userinfo.UserExtraInfo;
import com.yy.sdk.protocol.userinfo.AppUserInfoMap;
import com.yy.sdk.service.IResultListener;
import com.yy.sdk.util.Utils;
import com.yy.sdk.util.YYDebug;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public class BuddyListManager extends IBuddyListManager.Stub {
    /**
     * Batch size for detail requests; fetchFullBuddyInfos passes the literal 20, which has the
     * same value.
     */
    private static final int BUDDY_COUNT_PER_PACKET = 20;
    /**
     * Retry delay in milliseconds; postRetryRequest uses the literal 30000, which has the same
     * value.
     */
    private static final int FETCH_RETRY_DELAY = 30000;
    private static final String PREFERENCE_BLACK_LIST_KEY = "need_fetch_black_list";
    private static final String PREFERENCE_KEY = "need_fetch";
    private static final String PREFERENCE_NAME = "buddylist";
    private static final String TAG = "huanju-contact";
    /**
     * Uptime in milliseconds when the last run started, read through getLastFetchTs. AtomicLong
     * gives readers on other threads the value written by the handler thread.
     */
    private AtomicLong mLastFetchTs = new AtomicLong(0);
    private BuddyManager mBuddyMgr;
    private AppUserInfoManager mAppUserMgr;
    private Context mContext;
    private Handler mWorkHandler;
    /**
     * Runs on mWorkHandler. The timestamp is set even when neither flag is set and nothing is
     * fetched. The two flags are checked independently, so one run can start both fetches at once.
     */
    private Runnable mFetchRunner = new Runnable() {
        public void run() {
            Log.i("huanju-contact", "BuddyListMgr#fetching buddy list begin....");
            BuddyListManager.this.mLastFetchTs.set(SystemClock.uptimeMillis());
            if (BuddyListManager.this.getNeedFetchBuddyList()) {
                BuddyListManager.this.mAppUserMgr.fetchBuddyListVersions(new IAppUserInfoListener() {
                    public void onFetchSucceed(int[] uids, AppUserInfoMap[] versions) throws RemoteException {
                        BuddyListManager.this.handleFetchBuddyListVers(uids, versions);
                    }

                    public void onFetchFailed(int errorType) throws RemoteException {
                        BuddyListManager.this.handleFetchBuddyVersionFailed(errorType);
                    }

                    // Search results play no part in this flow, so this callback does nothing.
                    public void onSearchByHelloIdSucceed(int helloIdInt, UserExtraInfo extraInfo) throws RemoteException {
                    }

                    public IBinder asBinder() {
                        return null;
                    }
                });
            }
            if (BuddyListManager.this.getNeedFetchBlackList()) {
                BuddyListManager.this.fetchBlackList();
            }
        }
    };
    private SharedPreferences mSharedPref;

    public BuddyListManager(Context context, BuddyManager buddyMgr, AppUserInfoManager appUserInfoMgr, Handler workHandler) {
        this.mContext = context;
        this.mBuddyMgr = buddyMgr;
        this.mAppUserMgr = appUserInfoMgr;
        this.mWorkHandler = workHandler;
        // Uses the same name as PREFERENCE_NAME. Because the flags are stored here, they survive a
        // restart and an unfinished fetch is picked up by the next run.
        this.mSharedPref = this.mContext.getSharedPreferences("buddylist", Context.MODE_PRIVATE);
    }

    public boolean getNeedFetchBuddyList() {
        return this.mSharedPref.getBoolean(PREFERENCE_KEY, false);
    }

    public void setNeedFetchBuddyList(boolean v) {
        // apply updates the in-memory value immediately and writes to disk later, so the next
        // getter already sees the new value.
        this.mSharedPref.edit().putBoolean(PREFERENCE_KEY, v).apply();
    }

    public boolean getNeedFetchBlackList() {
        return this.mSharedPref.getBoolean(PREFERENCE_BLACK_LIST_KEY, false);
    }

    public void setNeedFetchBlackList(boolean v) {
        this.mSharedPref.edit().putBoolean(PREFERENCE_BLACK_LIST_KEY, v).apply();
    }

    public long getLastFetchTs() {
        return this.mLastFetchTs.get();
    }

    /**
     * Removing before posting keeps at most one run queued. Any pending delayed retry is replaced
     * by an immediate run.
     */
    public void startFetchBuddyList() {
        Log.i("huanju-buddy", "startFetchBuddyList");
        this.mWorkHandler.removeCallbacks(this.mFetchRunner);
        this.mWorkHandler.post(this.mFetchRunner);
    }

    /**
     * Only the uids drive the next step; versions is not read. An empty uid array counts as a
     * finished buddy fetch.
     */
    private void handleFetchBuddyListVers(int[] uids, AppUserInfoMap[] versions) {
        List<Integer> updateList = new ArrayList();
        for (int uid : uids) {
            updateList.add(Integer.valueOf(uid));
        }
        if (!updateList.isEmpty()) {
            fetchFullBuddyInfos(updateList);
        } else {
            Log.i("huanju-contact", "BuddyListMgr# no buddy updates.");
            handleFetchBuddyFinish();
        }
    }

    private void fetchFullBuddyInfos(List<Integer> uids) {
        Log.i("huanju-buddy", "fetchFullBuddyInfos");
        // The uids are split into pieces that are sent as separate batch requests. workingSet
        // holds the pieces still waiting for a successful answer.
        List<List<Integer>> pieces = Utils.splitLargeList(uids, 20);
        final Set<List<Integer>> workingSet = new HashSet();
        for (final List<Integer> piece : pieces) {
            // The set is locked because success callbacks may remove pieces from it on another
            // thread while this loop is still adding them.
            synchronized (workingSet) {
                workingSet.add(piece);
            }
            if (piece != null) {
                if (!piece.isEmpty()) {
                    int i = 0;
                    int[] array = new int[piece.size()];
                    for (int uid : piece) {
                        array[i] = uid;
                        i++;
                    }
                    this.mAppUserMgr.batchGetUserExtraInfo(array, new IGetUserExtraInfoListener() {
                        public void onFetchSucceed(ContactInfoStruct[] datas) throws RemoteException {
                            synchronized (workingSet) {
                                workingSet.remove(piece);
                                // The last piece to succeed triggers handleFetchBuddyFinish. A
                                // failed piece is never removed, so that round never finishes. The
                                // retry starts a new round with a new set.
                                if (workingSet.isEmpty()) {
                                    Log.i("huanju-contact", "fetching buddy list finished!!!");
                                    BuddyListManager.this.handleFetchBuddyFinish();
                                }
                            }
                        }

                        public void onFetchFailed(int errorType) throws RemoteException {
                            BuddyListManager.this.handleFetchBuddyDetailFailed(errorType);
                        }

                        public IBinder asBinder() {
                            return null;
                        }
                    });
                }
            }
        }
    }

    private void fetchBlackList() {
        this.mBuddyMgr.getBlackList(new IResultListener() {
            public void onOpFailed(int errCode, String url) throws RemoteException {
                BuddyListManager.this.handleFetchBlackListFailed(errCode);
            }

            public void onOpSuccess() throws RemoteException {
                Log.i("huanju-contact", "fetchBlackList finished!!! notify succeed!!!");
                BuddyListManager.this.handleBlackListFetchSucceed();
            }

            public IBinder asBinder() {
                return null;
            }
        });
    }

    /**
     * The flag is cleared before ensureFetchFinish so the check sees the buddy list as done.
     */
    private void handleFetchBuddyFinish() {
        setNeedFetchBuddyList(false);
        ensureFetchFinish();
    }

    private void handleFetchBuddyVersionFailed(int errorType) {
        Log.e("huanju-contact", "BuddyListMgr#fetchBuddyVersions failed:" + errorType);
        YYDebug.logfile("huanju-contact", "BuddyListMgr#fetchBuddyVersions failed:" + errorType);
        postRetryRequest();
    }

    private void handleFetchBuddyDetailFailed(int errorType) {
        Log.e("huanju-contact", "BuddyListMgr#fetchBuddyDetail failed:" + errorType);
        YYDebug.logfile("huanju-contact", "BuddyListMgr#fetchBuddyDetail failed:" + errorType);
        postRetryRequest();
    }

    private void handleFetchBlackListFailed(int errorType) {
        Log.e("huanju-contact", "BuddyListMgr#fetchBlackList failed:" + errorType);
        YYDebug.logfile("huanju-contact", "BuddyListMgr#fetchBlackList failed:" + errorType);
        postRetryRequest();
    }

    /**
     * Removing first keeps only one retry pending when several pieces fail in the same round. The
     * retried run refetches whichever lists are still flagged.
     */
    private void postRetryRequest() {
        this.mWorkHandler.removeCallbacks(this.mFetchRunner);
        this.mWorkHandler.postDelayed(this.mFetchRunner, 30000);
        Log.i("huanju-contact", "BuddyList# post delay fetch @30000");
    }

    private void handleBlackListFetchSucceed() {
        setNeedFetchBlackList(false);
        ensureFetchFinish();
    }

    /**
     * The pending Runnable is removed before broadcasting, so completing both lists cancels a
     * retry scheduled by an earlier failure.
     */
    private void ensureFetchFinish() {
        // Notify only once both the buddy list and the black list are fetched.
        if (!getNeedFetchBlackList() && !getNeedFetchBuddyList()) {
            this.mWorkHandler.removeCallbacks(this.mFetchRunner);
            this.mContext.sendBroadcast(new Intent("com.drarario.xiaozu.action.CONTACT_LIST_NEED_REFRESH"));
        }
    }

    /**
     * The flag is set before posting so that the run sees it and fetches the buddy list, even if
     * an earlier round had already cleared it.
     */
    public void forceRefreshBuddyList() throws RemoteException {
        Log.i("huanju-buddy", "forceRefreshBuddyList");
        setNeedFetchBuddyList(true);
        startFetchBuddyList();
    }
}
