/*
 * Loads the friend requests and the unread-request count from the provider, drops requests from
 * blacklisted senders, and passes the result to registered listeners on the main thread. init
 * registers observers on the request and blacklist URIs. After loadAll clears isClearing, each
 * change runs loadData, which cancels a running LoadDataTask and starts a new one. In the
 * background the task also asks UserInfoPuller for senders missing from the contact-info table,
 * and a finished pull notifies listeners again. resetAll silences observers and callbacks and
 * drops the data; deinit also unregisters the observers and forgets the context.
 */
package com.yy.huanju.contacts.processor;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.yy.huanju.contacts.ContactInfoStruct;
import com.yy.huanju.contacts.FriendRequestData;
import com.yy.huanju.content.ContactProvider;
import com.yy.huanju.content.FriendRequestProvider;
import com.yy.huanju.content.util.BlackUtil;
import com.yy.huanju.content.util.ContactInfoUtils;
import com.yy.huanju.content.util.FriendRequestUtils;
import com.yy.huanju.datatypes.EnhanceSparseArray;
import com.yy.huanju.outlets.UserInfoPuller;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

public class FriendRequestHelper {
    private final static String TAG = "FriendRequestHelper";

    private static FriendRequestHelper sInstance;
    private List<FriendRequestData> mDatas;
    private Context mContext;
    /**
     * Written on the task's background thread and read by getUnreadCount; resetAll does not reset
     * it.
     */
    private int mUnreadCount;
    private static String sAutoSentMessage = null;

    private LoadDataTask mTask;
    private ContentObserver mChangeObserver;

    /**
     * True from a task's onPreExecute until its onPostExecute; resetAll forces it false.
     */
    private boolean isLoading = true;
    /**
     * While true, observers and pull callbacks do nothing and onPostExecute discards results; only
     * loadAll sets it false.
     */
    private boolean isClearing = true;

    private Set<OnFriendRequestListener> mListeners;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Unlike ChangeObserver, this observer keeps the default self-notification setting.
     */
    private ContentObserver mBlackListObserver = new ContentObserver(mHandler) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            onChange(selfChange);
        }

        @Override
        public void onChange(boolean selfChange) {
            if (isClearing) {
                return;
            }
            loadData();
        }
    };

    public interface OnFriendRequestListener {

        /**
         * 好友请求发生变化及用户信息更新时回调
         *
         * @param datas 请求信息列表
         */
        void onFriendRequestChange(List<FriendRequestData> datas);
    }

    class LoadDataTask extends AsyncTask<Void, Void, List<FriendRequestData>> {

        private LoadDataTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            isLoading = true;
        }

        @Override
        protected List<FriendRequestData> doInBackground(Void... params) {
            // Without a context the task yields null, which onPostExecute turns into an empty
            // list.
            if (mContext == null) {
                return null;
            }

            List<FriendRequestData> datas = FriendRequestUtils.getAllFriendRequests(mContext);
            // Filtering happens before unknown senders are looked up, so blacklisted senders are
            // never pulled. The unread count is read separately from the provider and does not
            // reflect this filter.
            filterBlackList(datas);
            mUnreadCount = FriendRequestUtils.getNumOfUnReadFriendRequest(mContext);

            // A cancelled task returns null without starting a user pull.
            if (!isCancelled()) {
                if(datas != null) {
                    handleUnknownUsers(datas);
                }
                return datas;
            }

            return null;
        }

        /**
         * Matching entries are removed in place through the list iterator, so the list from
         * FriendRequestUtils must support removal. A null or empty blacklist, or a null list,
         * leaves everything unchanged; contains boxes the uid and compares Integer values.
         */
        private void filterBlackList(List<FriendRequestData> datas) {
            List<Integer> blacks = BlackUtil.getBlackListUids(mContext);
            if (blacks == null || blacks.size() == 0) {
                return;
            }
            if (datas == null) {
                return;
            }

            ListIterator<FriendRequestData> iterator = datas.listIterator();
            while (iterator.hasNext()) {
                FriendRequestData data = iterator.next();
                int uid = data.mUid;
                if (blacks.contains(uid)) {
                    iterator.remove();
                }
            }
        }

        @Override
        protected void onPostExecute(List<FriendRequestData> datas) {
            isLoading = false;

            // Results are dropped if the task was cancelled or a reset began while it ran; the
            // loading flag is cleared before this check either way.
            if (isCancelled() || isClearing) {
                return;
            }

            if (datas == null) {
                // A null result becomes an empty list, so after a completed load getRequests and
                // listeners see an empty list rather than null.
                mDatas = new ArrayList<FriendRequestData>();
            } else {
                mDatas = datas;
            }

            notifyChange(mDatas);
        }
    }

    class ChangeObserver extends ContentObserver {
        public ChangeObserver() {
            // Each observer gets its own handler on the main looper, so onChange runs on the main
            // thread.
            super(new Handler(Looper.getMainLooper()));
        }

        @Override
        public void onChange(boolean selfChange) {
            if (isClearing) {
                return;
            }
            loadData();
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            onChange(selfChange);
        }

        @Override
        public boolean deliverSelfNotifications() {
            // Returning true also delivers changes made by this process.
            return true;
        }
    }

    private FriendRequestHelper() {
        mDatas = null;
        mListeners = new HashSet<FriendRequestHelper.OnFriendRequestListener>();
    }

    public static FriendRequestHelper getInstance() {
        synchronized (FriendRequestHelper.class) {
            if (sInstance == null) {
                sInstance = new FriendRequestHelper();
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        // init must run before loadAll, since the task needs the context. The blacklist observer
        // is registered without descendants, so only changes reported for that exact URI reach it.
        mContext = context.getApplicationContext();
        mChangeObserver = new ChangeObserver();
        mContext.getContentResolver().registerContentObserver(FriendRequestProvider.CONTENT_URI, true, mChangeObserver);
        mContext.getContentResolver().registerContentObserver(ContactProvider.BlackList.CONTENT_URI, false,
                        mBlackListObserver);
    }

    public void deinit() {
        resetAll();

        if (mContext != null) {
            mContext.getContentResolver().unregisterContentObserver(mChangeObserver);
            mContext.getContentResolver().unregisterContentObserver(mBlackListObserver);
            // With the context cleared, a later task returns null and handleUnknownUsers returns
            // at once.
            mContext = null;
        }
    }

    /**
     * 加载数据，包括好友请求信息，未读数目
     */
    public void loadAll() {
        // Observers and callbacks may act again, and a load starts at once.
        isClearing = false;

        loadData();
    }

    /**
     * 重置
     */
    public void resetAll() {
        // isClearing is set first so that a later onPostExecute or pull callback discards its
        // result. mDatas.clear() empties the same list object already handed to listeners and
        // returned by getRequests.
        isClearing = true;
        isLoading = false;
        mListeners.clear();

        if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING) {
            mTask.cancel(true);
        }

        if (mDatas != null) {
            mDatas.clear();
            mDatas = null;
        }
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * 获取好友请求信息
     *
     * @return 请求信息列表
     */
    public List<FriendRequestData> getRequests() {
        // Returns the held list itself: null before the first completed load and after a reset.
        return mDatas;
    }

    /**
     * 获取好友请求信息条数
     *
     * @return 请求信息条数
     */
    public int getAllRequestCount() {
        if (mDatas != null) {
            return mDatas.size();
        } else {
            return 0;
        }
    }


    /**
     * 获取好友请求未读信息条数
     *
     * @return 未读信息条数
     */
    public int getUnreadCount() {
        return mUnreadCount;
    }

    /**
     * 通过uid获取好友请求信息
     *
     * @param uid 请求uid
     *
     * @return FriendRequestData实例
     *
     * <p>注：当返回结果为null时，表示已加载的列表中不存在对应的好友请求信息。
     */
    public FriendRequestData getFriendRequestDataByUid(int uid) {
        // Linear scan that returns the first request with the uid.
        if (mDatas != null && !mDatas.isEmpty()) {
            for (FriendRequestData data : mDatas) {
                if (data.mUid == uid) {
                    return data;
                }
            }
        }

        return null;
    }

    public static void setAutoSentMessage(String message) {
        sAutoSentMessage = message;
    }

    public static String getAutoSentMessage() {
        return sAutoSentMessage;
    }

    private void loadData() {
        // A running task is cancelled with interruption before the new one starts; a cancelled
        // AsyncTask gets onCancelled instead of onPostExecute.
        if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING) {
            mTask.cancel(true);
        }
        mTask = new LoadDataTask();
        mTask.execute();
    }

    private void handleUnknownUsers(List<FriendRequestData> datas) {
        if (mContext == null) {
            return;
        }

        // Senders absent from the contact-info uid set are collected with duplicates kept:
        // requests from 5, 7 and 5 with contact info for 7 give {5, 5}.
        List<Integer> unknownUids = new ArrayList<Integer>();
        HashSet<Integer> uids = ContactInfoUtils.allContactInfoUids(mContext);
        for (FriendRequestData data : datas) {
            if (!uids.contains(data.mUid)) {
                unknownUids.add(data.mUid);
            }
        }
        int[] result = new int[unknownUids.size()];
        int index = 0;
        for (Integer uid : unknownUids) {
            result[index++] = uid;
        }
        // Nothing is pulled when every sender is already known.
        if (result.length == 0) {
            return;
        }
        UserInfoPuller.instance().pullUser(result, new UserInfoPuller.IPullUserInfoListener() {
            @Override
            public void onPullFailed(int reason) {

            }

            @Override
            public void onPullDone(EnhanceSparseArray<ContactInfoStruct> infos) {
                // The pulled infos are not read here. A non-null result only triggers a fresh
                // notification, on the main thread, with whatever mDatas holds when the posted
                // runnable runs.
                if (isClearing) {
                    return;
                }

                if (infos == null) {
                    return;
                }

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyChange(mDatas);
                    }
                });
            }

        });
    }

    public void addListener(OnFriendRequestListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    public void removeListener(OnFriendRequestListener listener) {
        if (listener != null) {
            mListeners.remove(listener);
        }
    }

    private void notifyChange(List<FriendRequestData> datas) {
        // Iterating a copy lets listeners add or remove listeners during the callback. Every
        // listener receives the same list object, so a change one listener makes is seen by the
        // others and by getRequests.
        Set<OnFriendRequestListener> setCopy = new HashSet<OnFriendRequestListener>(mListeners);
        Iterator<OnFriendRequestListener> iterator = setCopy.iterator();
        while (iterator.hasNext()) {
            OnFriendRequestListener listener = iterator.next();
            listener.onFriendRequestChange(datas);
        }
    }
}
