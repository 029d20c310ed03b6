/*
 * Triggers one data load once the view is created and the linkd connection is up, and tracks that
 * load through an atomic three-state status. Between onStart and onStop it registers itself with
 * LinkdLet as a connection listener, so both onYYCreate (while started) and a connection state of
 * 2 call checkStartLoadData. That check runs startLoadData only while the status is unloaded, the
 * presenter isn't destroyed and LinkdLet reports connected. Subclasses then report the outcome
 * through setDataHasLoad or setDataLoadFailed, and a failure while loading returns the status to
 * unloaded so the next trigger can start the load again.
 */
package com.yy.huanju.mvp.presenters;

import com.yy.huanju.mvp.IBaseView;
import com.yy.huanju.outlets.LinkdLet;

import java.util.concurrent.atomic.AtomicInteger;

import sg.bigo.svcapi.linkd.LinkdConnListener;

public abstract class BaseNetPresenter<T extends IBaseView> extends BaseUiPresenter<T> implements LinkdConnListener {
    protected static final String TAG = "huanju-mvp-framework";
    private static final int LOAD_STATUS_UNLOAD = 0;
    private static final int LOAD_STATUS_LOADING = 1;
    private static final int LOAD_STATUS_LOADED = 2;

    /**
     * Only setDataLoadFailed moves this back to UNLOAD, and only from LOADING; setDataLoading
     * overwrites any state, including LOADED.
     */
    private AtomicInteger mDataLoadStatus = new AtomicInteger(LOAD_STATUS_UNLOAD);
    /**
     * Cleared in onPause rather than onStop, so an onYYCreate arriving after a pause starts no
     * load.
     */
    private boolean mIsStarted = false;
    protected boolean mIsResume = false;
    protected boolean mIsHidden = true; // 此值没有从onStart|onPause中设值

    public BaseNetPresenter(T t) {
        super(t);
    }

    @Override
    public abstract boolean startLoadData();

    @Override
    public void onStart() {
        super.onStart();
        mIsStarted = true;
        LinkdLet.addConnStatListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsResume = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsStarted = false;
        mIsResume = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        LinkdLet.removeConnStatListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        mIsHidden = false;
    }

    @Override
    public void onHidden() {
        super.onHidden();
        mIsHidden = true;
    }

    @Override
    public void onYYCreate() {
        super.onYYCreate();
        if (mIsStarted) {
            checkStartLoadData("onYYCreate");
        }
    }

    @Override
    public void onLinkdConnStat(int stat) {
        switch (stat) {
            case 2: // 已连接
                checkStartLoadData("onLinkdConnnected");
                break;
        }
    }

    @Override
    public void onLinkdConnCookieChanged(int linkd, byte[] cookie) {
    }

    public void setDataLoadFailed() {
        // 只有当状态为LOADING时才把状态设置为UNLOAD
        mDataLoadStatus.compareAndSet(LOAD_STATUS_LOADING,
                LOAD_STATUS_UNLOAD);
    }

    public void setDataHasLoad() {
        // 状态为UNLOAD或LOADING时设为LOADED
        if (!mDataLoadStatus.compareAndSet(LOAD_STATUS_UNLOAD,
                LOAD_STATUS_LOADED)) {
            mDataLoadStatus.compareAndSet(LOAD_STATUS_LOADING,
                    LOAD_STATUS_LOADED);
        }
    }

    public boolean isDataLoading() {
        return mDataLoadStatus.get() == LOAD_STATUS_LOADING;
    }

    public void setDataLoading() {
        mDataLoadStatus.set(LOAD_STATUS_LOADING);
    }

    private void checkStartLoadData(String logMsg) {
        if (isDestroy()) {
            return;
        }
        if (mDataLoadStatus.get() == LOAD_STATUS_UNLOAD && LinkdLet.isConnected()) {
            boolean draw = startLoadData();
            if (draw) {
                // Uses a CAS rather than set: if startLoadData already called setDataHasLoad
                // synchronously, LOADED is kept instead of being overwritten with LOADING.
                mDataLoadStatus.compareAndSet(LOAD_STATUS_UNLOAD, LOAD_STATUS_LOADING);
            }
        }
    }
}
