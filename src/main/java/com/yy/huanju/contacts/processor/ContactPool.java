/*
 * Keeps a process-wide cache of friend contacts loaded from the content provider and tells
 * registered listeners when loads finish. loadAll starts the first load once. After that, content
 * observers on the friend, blacklist and contact-info URIs schedule a debounced reload on the main
 * looper, which cancels any running LoadTask and starts a new one. Each LoadTask fills its own
 * ContactCache, hands the friend fields to the live cache through a main-thread post, then swaps
 * in its whole cache in onPostExecute. resetAll and deinit stop pending work and clear state, and
 * deinit also unregisters the observers.
 */
package com.yy.huanju.contacts.processor;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.yy.huanju.contacts.SimpleContactStruct;
import com.yy.huanju.content.ContactProvider;
import com.yy.huanju.content.util.BlackUtil;
import com.yy.huanju.content.util.ContactInfoUtils;
import com.yy.huanju.outlets.LinkdLet;
import com.yy.huanju.outlets.YYGlobals;
import com.yy.huanju.util.Log;
import com.yy.huanju.util.MyTimingLogger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import sg.bigo.svcapi.linkd.LinkdConnListener;

/**
 * 加载并缓存好友联系人
 *
 */
public class ContactPool implements LinkdConnListener {
    /**
     * Debounce delay in milliseconds that loadDelay waits before starting a reload.
     */
    private static final int LOAD_CONTACT_DELAY = 600;
    private static final String LOG_TAG = "ContactPool";
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private static ContactPool sInstance;


    /* 通讯录缓存 */
    private ContactCache mContactCache;

    /* 好友数据是否有变更 */
    private boolean mIsFriendDirty = true;
    /**
     * Starts true and is cleared only by the main-thread post inside LoadTask once friends reach
     * the live cache, so it stays true until the first friend load is delivered.
     */
    private boolean mIsFriendLoading = true;
    /**
     * While true, every observer ignores change notifications; it starts true, loadAll sets it
     * false and resetAll sets it true again.
     */
    private boolean isCliearing = true;

    private Context mContext;

    private LoadTask mLoadContactTask;

    /**
     * Static, so the first-load guard in loadAll is shared across instances; resetAll clears it so
     * the next loadAll loads again.
     */
    private static boolean mHasInit = false;

    public boolean isFriendLoading() {
        return mIsFriendLoading;
    }

    /**
     * 从缓存中获取好友的简要信息，不存在时返回null
     */
    public SimpleContactStruct getBriefFriendInfoByUid(int uid) {
        if (mContactCache != null) {
            return mContactCache.getFriendInfoByUid(uid);
        } else {
            return null;
        }
    }

    public boolean isUidFriend(int uid) {
        if (mContactCache != null) {
            return mContactCache.isUidFriend(uid);
        } else {
            return false;
        }
    }

    /**
     * Reads the blacklist through BlackUtil on every call rather than from the cache, using the
     * application context stored by init.
     */
    public boolean isUidInBlackList(int uid) {
        return BlackUtil.isInBlackList(mContext, uid);
    }

    public List<SimpleContactStruct> getAllFriends() {
        if (mContactCache != null) {
            return mContactCache.getFriends();
        }
        return null;
    }

    public List<SimpleContactStruct> getFriendsWithoutBlackList() {
        if (mContactCache != null) {
            return mContactCache.getFriendsWithoutBlackList(mContext);
        }
        return null;
    }

    public interface OnContactLoadedListener {
        public void onContactLoaded();

        public void onFriendLoaded();
    }

    private Set<OnContactLoadedListener> mListeners;

    /* 当联系人发生变化时触发 */
    private ContentObserver mFriendsObserver = new ContentObserver(mHandler) {
        @Override
        public void onChange(boolean selfChange) {
            if (isCliearing) {
                return;
            }
            // A change to friend rows marks friend data dirty, so the next LoadTask queries the
            // friend list again instead of only replacing the cache.
            mIsFriendDirty = true;
            loadDelay();
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // The URI is ignored; every change takes the same path as the single-argument
            // callback.
            onChange(selfChange);
        }

        @Override
        public boolean deliverSelfNotifications() {
            // Returning true makes the observer also receive changes made by this process itself.
            return true;
        }
    };

    private ContentObserver mBlackListObserver = new ContentObserver(mHandler) {
        @Override
        public void onChange(boolean selfChange) {
            if (isCliearing) {
                return;
            }

            Log.i(LOG_TAG, "BlackListObserver onChange");
            // Blacklist changes also mark friends dirty, so the reload queries the friend list
            // again.
            mIsFriendDirty = true;
            loadDelay();
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            onChange(selfChange);
        }

        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }
    };

    private ContentObserver mUsersObserver = new ContentObserver(mHandler) {
        @Override
        public void onChange(boolean selfChange) {
            if (isCliearing) {
                return;
            }
            // Contact-info changes leave the dirty flag alone, so the task they trigger skips
            // loadFriends but still replaces the live cache and calls onContactLoaded.
            loadDelay();
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            onChange(selfChange);
        }

        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }
    };
    private ContentObserver mContactsObserver = new ContentObserver(mHandler) {
        @Override
        public void onChange(boolean selfChange) {
            if (isCliearing) {
                return;
            }
            Log.i(LOG_TAG, "ContactsObserver onChange");
            loadDelay();
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            onChange(selfChange);
        }

        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }
    };
    private Runnable mLoadDelayRunnable = new Runnable() {
        @Override
        public void run() {
            // A still-running load is cancelled with interruption, so its posted runnable and its
            // onPostExecute check both skip handing data to the live cache.
            if (mLoadContactTask != null && mLoadContactTask.getStatus() == AsyncTask.Status.RUNNING) {
                // 若当前loading还未完成，取消掉
                Log.i(LOG_TAG, "Loading contacts, cancel current task");
                mLoadContactTask.cancel(true);
            }

            mLoadContactTask = new LoadTask();
            mLoadContactTask.execute();
        }
    };

    private ContactPool() {
        mContactCache = new ContactCache();
        mListeners = new HashSet<OnContactLoadedListener>();
    }

    /**
     * The single instance is created lazily under the class lock.
     */
    public static ContactPool getInstance() {
        synchronized (ContactPool.class) {
            if (sInstance == null) {
                sInstance = new ContactPool();
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        if (context != null) {
            // The application context is kept rather than the given one, since this singleton
            // lives with the process; a null context registers nothing. The true argument makes
            // each observer also fire for descendant URIs.
            mContext = context.getApplicationContext();
            mContext.getContentResolver().registerContentObserver(ContactProvider.Contact.CONTENT_URI, true, mFriendsObserver);
            mContext.getContentResolver().registerContentObserver(ContactProvider.BlackList.CONTENT_URI, true, mBlackListObserver);
            mContext.getContentResolver().registerContentObserver(ContactProvider.ContactInfo.CONTENT_URI, true, mUsersObserver);
        }
    }

    public void deinit() {
        // Reset runs first and sets isCliearing, so notifications that arrive before the observers
        // are unregistered are ignored.
        resetAll();

        // This pool is removed as a linkd connection listener only while YYGlobals reports bound.
        if (YYGlobals.isBound()) {
            LinkdLet.removeConnStatListener(this);
        }

        if (mContext != null) {
            mContext.getContentResolver().unregisterContentObserver(mFriendsObserver);
            mContext.getContentResolver().unregisterContentObserver(mBlackListObserver);
            mContext.getContentResolver().unregisterContentObserver(mUsersObserver);
        }
    }

    /**
     * 从数据库中加载所有联系人信息
     */
    public void loadAll() {
        // Observers start reacting from here on. The initial load runs only while mHasInit is
        // false, so further calls start nothing until resetAll.
        isCliearing = false;
        if (!mHasInit) {
            mLoadContactTask = new LoadTask();
            mLoadContactTask.execute();

            mHasInit = true;
        }
    }

    /**
     * 重置
     */
    public void resetAll() {
        // Removing the pending debounced run keeps it from starting a new task after the reset.
        // Clearing the cache also empties collections a task's copy shares with it. The flags
        // return to their starting values, including isCliearing, which silences the observers
        // until loadAll.
        mListeners.clear();
        mHandler.removeCallbacks(mLoadDelayRunnable);
        if (mLoadContactTask != null && mLoadContactTask.getStatus() == AsyncTask.Status.RUNNING) {
            mLoadContactTask.cancel(true);
        }
        if (mContactCache != null) {
            mContactCache.clear();
        }
        mHasInit = false;
        mIsFriendDirty = true;
        mIsFriendLoading = true;
        isCliearing = true;
    }

    /**
     * 延时加载所有联系人信息
     */
    private void loadDelay() {
        // Removing before posting debounces bursts: changes at 0 ms and 400 ms leave a single run
        // at 1000 ms.
        mHandler.removeCallbacks(mLoadDelayRunnable);
        mHandler.postDelayed(mLoadDelayRunnable, LOAD_CONTACT_DELAY);
    }

    public int[] uids() {
        List<SimpleContactStruct> list = getFriendsWithoutBlackList();
        // Null is returned, never an empty array, when there are no friends or none survive the
        // blacklist; for friends with uids 3 and 8 where 8 is blacklisted the result is {3}.
        if (list == null || list.size() <= 0) {
            return null;
        }
        int[] ret = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            ret[i] = list.get(i).uid;
        }
        return ret;
    }

    /**
     * 添加通讯录变更监听器
     *
     * @param listener OnContactLoadedListener实例
     */
    public void addListener(OnContactLoadedListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    /**
     * 移除通讯录变更监听器
     *
     * @param listener OnContactLoadedListener实例
     */
    public void removeListener(OnContactLoadedListener listener) {
        if (listener != null) {
            mListeners.remove(listener);
        }
    }

    /**
     * 通讯录联系人加载完成时，通知所有监听器
     */
    public void notifyContactLoaded() {
        // No listener is called unless YYGlobals reports bound. Iterating a copy lets a listener
        // add or remove listeners during its callback without breaking the loop, and HashSet gives
        // no defined call order.
        if (!YYGlobals.isBound()) {
            return;
        }
        Set<OnContactLoadedListener> setCopy = new HashSet<OnContactLoadedListener>(mListeners);
        Iterator<OnContactLoadedListener> iterator = setCopy.iterator();
        while (iterator.hasNext()) {
            OnContactLoadedListener listener = iterator.next();
            listener.onContactLoaded();
        }
    }

    /**
     * Fired from the main-thread post in LoadTask once the friend fields are in the live cache,
     * under the same bound check and copy iteration as notifyContactLoaded.
     */
    public void notifyFriendLoaded() {
        if (!YYGlobals.isBound()) {
            return;
        }
        Set<OnContactLoadedListener> setCopy = new HashSet<OnContactLoadedListener>(mListeners);
        Iterator<OnContactLoadedListener> iterator = setCopy.iterator();
        while (iterator.hasNext()) {
            OnContactLoadedListener listener = iterator.next();
            listener.onFriendLoaded();
        }
    }

    /**
     * 加载联系人信息
     */
    class LoadTask extends AsyncTask<Void, Void, Void> {
        private MyTimingLogger mLogger;

        /**
         * The task's own cache starts with the live cache's references. setFriends on it replaces
         * only its own references, leaving the live cache's friend objects untouched until handed
         * over.
         */
        ContactCache mCache;

        private LoadTask() {
            this.mLogger = new MyTimingLogger(LOG_TAG, "LoadContactTask");
            // Built on the thread that creates the task, so it captures what the live cache holds
            // at that moment.
            this.mCache = new ContactCache(mContactCache);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (mLogger != null) {
                mLogger.addSplit("onCancelled");
            }
        }

        @Override
        protected void onPreExecute() {
            // Only a dirty load shows the loading state; a reload triggered by contact-info
            // changes leaves mIsFriendLoading as it is.
            if (mIsFriendDirty) {
                mIsFriendLoading = true;
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (isCancelled()) {
                // 任务已取消，直接返回
                return null;
            }

            if (mIsFriendDirty) {
                loadFriends();
                mLogger.addSplit("load friend");
                // The live cache is changed on the main thread, not here. This post is queued
                // before the task's result is delivered, so onFriendLoaded runs before
                // onPostExecute swaps caches and calls onContactLoaded.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again when the runnable runs, because the task can be cancelled
                        // after posting.
                        if (isCancelled()) {
                            return;
                        }
                        mContactCache.copyFriends(mCache);
                        mIsFriendLoading = false;
                        notifyFriendLoaded();
                    }
                });
            }

            if (isCancelled()) {
                return null;
            }

            if (isCancelled()) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            mLogger.addSplit("loading task " + (isCancelled() ? "cancelled" : "done"));
            mLogger.dumpToLog();

            // On success the task's cache becomes the live cache and the dirty flag clears, so
            // later loads skip the friend query until a friend or blacklist change marks it dirty
            // again.
            if (!isCancelled()) {
                mContactCache = mCache;
                mIsFriendDirty = false;
                notifyContactLoaded();
            }
        }

        private void loadFriends() {
            // Runs on the background thread and stores the result only in the task's cache.
            List<SimpleContactStruct> friends = ContactInfoUtils.queryAllFriendsWithoutOfficalUsers(mContext);
            mCache.setFriends(friends);
        }

    }

    /**
     * Both linkd callbacks are empty, so connection events do not affect the pool.
     */
    @Override
    public void onLinkdConnCookieChanged(int reason, byte[] cookie) {
    }

    @Override
    public void onLinkdConnStat(int state) {
    }

}
