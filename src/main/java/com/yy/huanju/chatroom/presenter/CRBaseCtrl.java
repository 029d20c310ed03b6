/*
 * Base for chat-room controllers that keep a list of registered views and push updates to them.
 * Adding, removing and clearing views are all posted to the Daemon handler, so they run later and
 * in the order posted. Each add then schedules initTargetView on every registered view on the main
 * thread. The two package-private broadcast methods instead iterate synchronously on the caller's
 * thread while holding the list's monitor.
 */
package com.yy.huanju.chatroom.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yy.huanju.MyApplication;
import com.yy.huanju.chatroom.YYChatRoomTxtMsgItem;
import com.yy.huanju.chatroom.view.ICRBaseView;
import com.yy.sdk.util.Daemon;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

abstract class CRBaseCtrl<T extends ICRBaseView> {

    protected final Context mContext = MyApplication.getContext();
    protected final CopyOnWriteArrayList<ICRBaseView> mIViewList = new CopyOnWriteArrayList<ICRBaseView>();
    protected final Handler mUiHandler = new Handler(Looper.getMainLooper());


    /**
     * clear only posts its work, so a view added right after init is still kept, because the clear
     * runs first on the same handler.
     */
    public void init() {
        clear();
    }

    public void clear() {


        Daemon.handler().post(new Runnable() {
            @Override
            public void run() {
                synchronized (mIViewList) {
                    mIViewList.clear();
                }
            }
        });
    }

    public abstract void register();

    public abstract void unRegister();


    public void removeTargetView(final ICRBaseView targetView) {

        Daemon.handler().post(new Runnable() {
            @Override
            public void run() {
                synchronized (mIViewList) {
                    if (mIViewList.contains(targetView)) {
                        mIViewList.remove(targetView);
                    }
                }
            }
        });
    }


    /**
     * Null is ignored and a view already present is not added twice, but initTargetView still runs
     * again for every registered view.
     */
    public void addTargetView(final ICRBaseView targetView) {
        if (targetView == null) {
            return;
        }
        Daemon.handler().post(new Runnable() {
            @Override
            public void run() {
                synchronized (mIViewList) {
                    if (!mIViewList.contains(targetView)) {
                        mIViewList.add(targetView);
                    }

                    excuteAfterAddTargetView();

                }
            }
        });
    }


    private void excuteAfterAddTargetView() {
        updateAllTargetView();
    }

    /**
     * Posts to the main looper so views are initialised on the UI thread, even though the caller
     * runs on the Daemon handler.
     */
    private void updateAllTargetView() {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mIViewList) {
                    for (ICRBaseView item : mIViewList) {
                        item.initTargetView();
                    }
                }
            }
        });
    }

    /**
     * Runs on the caller's thread, unlike the posted add and remove, so views must accept updates
     * from whichever thread calls this.
     */
    void updateAllTargetView(List<YYChatRoomTxtMsgItem> textContent) {
        synchronized (mIViewList) {
            for (ICRBaseView item : mIViewList) {
                item.updateTargetView(textContent);
            }
        }
    }

    void clearAllTargetView() {
        synchronized (mIViewList) {
            for (ICRBaseView item : mIViewList) {
                item.clearTargetView();
            }
        }
    }
}
