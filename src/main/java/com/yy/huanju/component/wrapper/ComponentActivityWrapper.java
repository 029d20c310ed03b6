/*
 * Adapts a BaseActivity to IActivityServiceWrapper, so components reach activity services through
 * an interface instead of the activity class. Most methods forward straight to the wrapped
 * activity. A few build on it: getContext returns the activity itself, toasts resolve their text
 * through that context, and getPageId creates and records a page id the first time it is asked
 * for. The only state is the activity reference, so every answer reflects the activity's current
 * state.
 */
package com.yy.huanju.component.wrapper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentManager;

import com.yy.huanju.bigostat.BigoStatUtil;
import com.yy.huanju.commonView.BaseActivity;

import java.util.UUID;

import sg.bigo.common.ToastUtils;
import sg.bigo.core.base.DialogBuilder;
import sg.bigo.core.base.IBaseDialog;
import sg.bigo.core.component.event.EventPoster;
import sg.bigo.core.component.registry.ComponentLookup;

public class ComponentActivityWrapper implements IActivityServiceWrapper {

    /**
     * Set once in the constructor; every method below reads or acts on this activity and nothing
     * else.
     */
    private final BaseActivity mActivity;

    public ComponentActivityWrapper(BaseActivity activity) {
        mActivity = activity;
    }

    @Override
    public final boolean isFinishedOrFinishing() {
        return mActivity.isFinishedOrFinishing();
    }

    @Override
    public final Resources getResources() {
        return mActivity.getResources();
    }

    @Override
    public final void hideKeyboard() {
        mActivity.hideKeyboard();
    }

    @Override
    public final void showKeyboard(View view) {
        mActivity.showKeyboard(view);
    }

    @Override
    public final FragmentManager getSupportFragmentManager() {
        return mActivity.getSupportFragmentManager();
    }

    @Override
    public final boolean isOrientationPortrait() {
        return mActivity.isOrientationPortrait();
    }

    @Override
    public final <T extends View> T findViewById(@IdRes int id) {
        return mActivity.findViewById(id);
    }

    @Override
    public final Context getContext() {
        // Returns the activity itself, so anyone holding this Context holds a reference to the
        // activity.
        return mActivity;
    }

    @Override
    public final int getRequestedOrientation() {
        return mActivity.getRequestedOrientation();
    }

    @Override
    public final boolean isFinished() {
        return mActivity.isFinished();
    }

    @Override
    public boolean isFinishing() {
        return mActivity.isFinishing();
    }

    @Override
    public final Window getWindow() {
        return mActivity.getWindow();
    }

    @Override
    public WindowManager getWindowManager() {
        return mActivity.getWindowManager();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        mActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivity(Intent intent) {
        mActivity.startActivity(intent);
    }

    @Override
    public ComponentLookup getComponent() {
        return mActivity.getComponent();
    }

    @Override
    public EventPoster getComponentBus() {
        // The interface calls this the component bus; the activity exposes the same object as its
        // post component bus.
        return mActivity.getPostComponentBus();
    }

    @Override
    public Intent getIntent() {
        return mActivity.getIntent();
    }

    @Override
    public void showProgress(int resId) {
        mActivity.showProgress();
    }

    @Override
    public void hideProgress() {
        mActivity.hideProgress();
    }

    @Override
    public boolean isRunning() {
        return mActivity.isRunning();
    }

    @Override
    public void makeToast(int resId) {
        // The string resource is looked up through the activity context and shown with the short
        // toast duration.
        ToastUtils.show(getContext().getText(resId), Toast.LENGTH_SHORT);
    }

    @Override
    public CharSequence getText(@StringRes int resId) {
        return getContext().getText(resId);
    }

    /**
     * Lazily gives the activity a page id. On the first call the activity has none, so a random
     * UUID string is stored on it and pushed to BigoStatUtil, together with the activity's runtime
     * class, as the previous page. Later calls find the stored id and return it without pushing
     * anything.
     */
    @Override
    public String getPageId() {
        // The id lives on the activity, not on this wrapper, so other wrappers or code on the same
        // activity see the same id and do not generate a second one.
        if (mActivity.getPageId() == null) {
            mActivity.setPageId(UUID.randomUUID().toString());
            BigoStatUtil.pushPrePageId(mActivity.getPageId());
            // The page name is the runtime class of the activity, not of this wrapper.
            BigoStatUtil.pushPrePageName(mActivity.getClass());
        }
        return mActivity.getPageId();
    }

    @Override
    public boolean checkNetworkStatOrAlert() {
        return mActivity.checkNetworkStatOrAlert();
    }

    @Override
    public void hideAlert() {
        mActivity.hideAlert();
    }

    @Override
    public void showAlert(int titleId, String message, int positiveText, int negativeText, DialogInterface.OnClickListener listener) {
        mActivity.showAlert(titleId, message, positiveText, negativeText, listener);
    }

    @Override
    public void finishActivity(int requestCode) {
        mActivity.finishActivity(requestCode);
    }

    @Override
    public void finish() {
        mActivity.finish();
    }

    @Override
    public void setResult(int resultCode) {
        mActivity.setResult(resultCode);
    }

    @Override
    public void makeToast(String message) {
        // The message is shown exactly as given, with the short toast duration.
        ToastUtils.show(message, Toast.LENGTH_SHORT);
    }

    @Override
    public IBaseDialog showCommonAlert(DialogBuilder builder) {
        return null;
    }
}
