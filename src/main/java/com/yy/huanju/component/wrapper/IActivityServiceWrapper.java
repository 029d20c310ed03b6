/*
 * Declares the activity services that components may use without depending on the activity class.
 * These cover lifecycle checks, views and windows, keyboard, navigation and results, component
 * lookup and event bus, progress, alerts, toasts and a page id for stats. ComponentActivityWrapper
 * implements it by forwarding to a BaseActivity.
 */
package com.yy.huanju.component.wrapper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.IdRes;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentManager;

import sg.bigo.core.base.DialogBuilder;
import sg.bigo.core.base.IBaseDialog;
import sg.bigo.core.component.event.EventPoster;
import sg.bigo.core.component.marker.Marker;
import sg.bigo.core.component.registry.ComponentLookup;

/**
 * Extends Marker, so an implementation can be passed wherever a Marker is required.
 */
public interface IActivityServiceWrapper extends Marker {

    /**
     * In ComponentActivityWrapper this and the two finish checks below come straight from the
     * activity.
     */
    boolean isFinishedOrFinishing();

    Resources getResources();

    void hideKeyboard();

    void showKeyboard(View view);

    FragmentManager getSupportFragmentManager();

    boolean isOrientationPortrait();

    <T extends View> T findViewById(@IdRes int id);

    Context getContext();

    int getRequestedOrientation();

    boolean isFinished();

    boolean isFinishing();

    Window getWindow();

    WindowManager getWindowManager();

    void startActivityForResult(Intent intent, int requestCode);

    void startActivity(Intent intent);

    /**
     * Returns the activity's component registry, used with MvpComponentUtil.runIfNotNull to reach
     * components by class.
     */
    ComponentLookup getComponent();

    EventPoster getComponentBus();

    CharSequence getText(@StringRes int resId);

    Intent getIntent();

    void showProgress(int res);

    void hideProgress();

    boolean isRunning();

    void makeToast(int str);

    /**
     * In ComponentActivityWrapper the first call creates the id and reports it to stats, so it has
     * a side effect.
     */
    String getPageId();

    boolean checkNetworkStatOrAlert();

    void hideAlert();

    void showAlert(int titleId, String message, int positiveText, int negativeText, DialogInterface.OnClickListener listener);

    void finishActivity(int requestCode);

    void finish();

    void setResult(int resultCode);

    void makeToast(String str);

    IBaseDialog showCommonAlert(DialogBuilder builder);
}
