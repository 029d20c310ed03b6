/*
 * Abstract base that a host of a web component extends to expose its activity, JS bridge engine,
 * URL loading, back navigation and progress UI. Most hooks default to doing nothing or returning
 * null, an empty string or false; only isHostActivityValid, getWebComponent and goBack must be
 * implemented. It also holds a single activity-result listener, guarded by the instance lock, to
 * which the host forwards results through notifyActivityResult.
 */
package com.yy.huanju.webcomponent.jsbridge;

import android.app.Activity;
import android.content.Intent;

import com.yy.huanju.webcomponent.WebComponent;

import java.util.List;

import sg.bigo.web.jsbridge.core.JsManager;

public abstract class IWebComponentProvider {

    // 暴露给子类使用的回调接口
    public static interface IActivityResultCodeListener {
        public void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    // 子类需要实现或可覆盖的函数
    public abstract boolean isHostActivityValid();

    public Activity getHostActivity() {
        return null;
    }

    public JsManager getJsEngine() {
        return null;
    }

    public void loadUrl(String url) {
    }

    public void close() {
    }

    public String getCurrentUrl() {
        return "";
    }

    public abstract WebComponent getWebComponent();

    public boolean checkWebViewAvailable() {
        return false;
    }

    public abstract void goBack();

    public void setMessageAndShowProgress(String message) {
    }

    public void dismissProcessProgress() {
    }

    public void notifyNeedMethodList(String methodUrl, List<String> needMethodList) {
    }

    /**
     * Holds at most one listener; null means results are dropped.
     */
    private IActivityResultCodeListener mIActivityResultCodeListener;

    /**
     * Replaces whatever listener was held before.
     */
    public synchronized void registerActivityResultCodeListener(IActivityResultCodeListener activityResultCodeListener) {
        mIActivityResultCodeListener = activityResultCodeListener;
    }

    public synchronized void unregisterActivityResultCodeListener(IActivityResultCodeListener activityResultCodeListene) {
        // Clears only when the same instance is passed, so unregistering an older listener cannot
        // remove a newer one.
        if (mIActivityResultCodeListener == activityResultCodeListene) {
            mIActivityResultCodeListener = null;
        }
    }

    /**
     * The listener runs while the lock is held, so register and unregister calls on other threads
     * wait until it returns.
     */
    public synchronized void notifyActivityResult(int requestCode, int resultCode, Intent data) {
        if (mIActivityResultCodeListener != null) {
            mIActivityResultCodeListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public synchronized void clearmActivityResultCodeListeners() {
        mIActivityResultCodeListener = null;
    }

}
