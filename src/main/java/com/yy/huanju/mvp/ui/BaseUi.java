/*
 * Implements the IBaseUi helpers (toasts, soft keyboard, alert dialogs and two kinds of progress
 * dialog) on top of an Activity held through a WeakReference. Keyboard, alert and progress methods
 * first resolve that Activity and return quietly if it is gone; alert and progress methods also
 * return while it is finishing. Each dialog kind lives in one field: a new alert replaces the
 * stored reference, progress dialogs are created lazily and reused until hidden, and the hide
 * methods dismiss and drop them. release unbinds the Activity and dismisses whatever is still
 * showing.
 */
package com.yy.huanju.mvp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.yy.huanju.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

import sg.bigo.common.ToastUtils;

public class BaseUi implements IBaseUi{
    private static final String TAG = "BaseUiPresenter";
    public static final int LENGTH_SHORT = 0;
    public static final int LENGTH_LONG = 1;
    /**
     * Shared by all three showProgress overloads; hideProgress or release must run before a fresh
     * instance is built.
     */
    private ProgressDialog mProgressDlg;
    /**
     * Separate dialog built with R.style.DlgOnlyStyle and a custom layout, shown and hidden
     * independently of mProgressDlg.
     */
    private ProgressDialog mProgressDlgOnly;

    /**
     * Source-retained with no members, so it only records intent; nothing checks that a duration
     * is LENGTH_SHORT or LENGTH_LONG.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Duration{}

    @Override
    public void showMessage(CharSequence resId, @Duration int duration) {
        ToastUtils.show(resId, duration);
    }

    @Override
    public void showMessage(int resId, @Duration int duration) {
        ToastUtils.show(resId, duration);
    }

    /**
     * Starts as a reference to null, so hasBindActivity is false until bindActivity runs; after
     * clearBindActivity the field itself is null, which every reader checks.
     */
    private WeakReference<Activity> mBindActivity = new WeakReference<>(null);

    /**
     * 绑定一个非空的Activity
     *
     * @param ac 与本Presenter生命周期一致的Activity
     */
    @Override
    public void bindActivity(Activity ac) {
        // The Activity can still be garbage collected, after which every method behaves as if
        // unbound.
        mBindActivity = new WeakReference<Activity>(ac);
    }

    /**
     * 检查{@link #bindActivity(Activity)}是否调用过
     *
     * @return 是则true，否则false
     */
    @Override
    public boolean hasBindActivity() {
        return mBindActivity != null && mBindActivity.get() != null;
    }

    /**
     * Fetched lazily from the first Activity that needs it, then reused.
     */
    protected InputMethodManager mInputMethodManager;

    public Activity getBindActivity(){
        if (mBindActivity != null){
            return mBindActivity.get();
        }else{
            return null;
        }
    }

    public void clearBindActivity(){
        if (mBindActivity != null){
            // Leaves the object unbound; a later bindActivity call binds it again.
            mBindActivity.clear();
            mBindActivity = null;
        }
    }
    @Override
    public void showKeyboard(View v) {
        final Activity activity = getActivity();
        if (activity == null){
            return;
        }
        if (v != null) {
            if (mInputMethodManager == null) {
                mInputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            // SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
            mInputMethodManager.showSoftInput(v, InputMethodManager.SHOW_FORCED);
        }
    }

    @Override
    public void hideKeyboard() {
        final Activity activity = getActivity();
        if (activity == null){
            return;
        }
        // The focused view supplies the window token; with nothing focused, no keyboard is hidden.
        View view = activity.getCurrentFocus();
        if (view != null) {
            if (mInputMethodManager == null) {
                mInputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void showAlert(int titleResId, int messageResId, OnClickListener l) {
        final Activity activity = getActivity();
        if(isActivityIllegal(activity)){
            return;
        }
        // A title id of 0 means no title; the message id has no such case, so it must name a real
        // resource.
        final CharSequence title = titleResId != 0 ? activity.getText(titleResId) : null;
        final CharSequence msg = activity.getText(messageResId);
        final CharSequence ok = activity.getText(R.string.ok);
        // One OK button with no negative button, and cancel is true, so a tap outside dismisses
        // the dialog.
        showAlert(title, msg.toString(), ok, null, l, true);
    }

    @Override
    public void showAlert(int titleId, int messageId, int posId, int negId, OnClickListener l) {
        final Activity activity = getActivity();
        if(isActivityIllegal(activity)){
            return;
        }
        final CharSequence title = titleId != 0 ? activity.getText(titleId) : null;
        final CharSequence ok = activity.getText(posId);
        final CharSequence neg = activity.getText(negId);
        // Both buttons share listener l, which tells them apart by its which argument; outside
        // taps don't cancel.
        showAlert(title, activity.getText(messageId).toString(), ok, neg, l, false);
    }

    @Override
    public void showAlert(int titleId, String message, OnClickListener l) {
        final Activity activity = getActivity();
        if(isActivityIllegal(activity)){
            return;
        }
        final CharSequence title = titleId != 0 ? activity.getText(titleId) : null;
        final CharSequence ok = activity.getText(R.string.ok);
        showAlert(title, message, ok, null, l, true);
    }

    @Override
    public void showAlert(int titleId, String message, int posId, OnClickListener l) {
        final Activity activity = getActivity();
        if(isActivityIllegal(activity)){
            return;
        }
        final CharSequence title = titleId != 0 ? activity.getText(titleId) : null;
        final CharSequence ok = activity.getText(posId);
        showAlert(title, message, ok, null, l, true);
    }

    @Override
    public void showAlert(int titleId, String message, int posId, int negId, OnClickListener l) {
        final Activity activity = getActivity();
        if(isActivityIllegal(activity)){
            return;
        }
        final CharSequence title = titleId != 0 ? activity.getText(titleId) : null;
        final CharSequence ok = activity.getText(posId);
        final CharSequence neg = activity.getText(negId);
        showAlert(title, message, ok, neg, l, false);
    }

    /**
     * Common path for five overloads: it builds a fresh AlertDialog, stores it in mAlertDlg, and
     * sets only the parts passed as non-null. The message goes through Html.fromHtml, so tags are
     * rendered and a literal < must be escaped.
     */
    private void showAlert(CharSequence title, String message, CharSequence ok, CharSequence neg, OnClickListener l, boolean cancel) {
        final Activity activity = getActivity();
        if(isActivityIllegal(activity)){
            return;
        }
        mAlertDlg = new AlertDialog.Builder(activity).create();
        if (title != null) {
            mAlertDlg.setTitle(title);
        }
        if (message != null) {
            mAlertDlg.setMessage(Html.fromHtml(message));
        }
        if (ok != null) {
            mAlertDlg.setButton(AlertDialog.BUTTON_POSITIVE, ok, l);
        }
        if (neg != null) {
            mAlertDlg.setButton(AlertDialog.BUTTON_NEGATIVE, neg, l);
        }
        // cancel is true for the one-button overloads and false for the two-button ones.
        mAlertDlg.setCanceledOnTouchOutside(cancel);
        mAlertDlg.show();
    }

    /**
     * Builds its own dialog instead of using the shared helper: the message is shown as plain
     * text, there is no outside-touch setting (the dialog default applies), and a cancel listener
     * is attached.
     */
    @Override
    public void showAlert(int titleId, int messageId, int posId, int negId, OnClickListener l, OnCancelListener l2) {
        final Activity activity = getActivity();
        if(isActivityIllegal(activity)){
            return;
        }
        mAlertDlg = new AlertDialog.Builder(activity).create();
        if (titleId != 0) {
            mAlertDlg.setTitle(activity.getText(titleId));
        }
        mAlertDlg.setMessage(activity.getText(messageId));
        mAlertDlg.setButton(android.app.AlertDialog.BUTTON_POSITIVE, activity.getText(posId), l);
        mAlertDlg.setButton(android.app.AlertDialog.BUTTON_NEGATIVE, activity.getText(negId), l);
        mAlertDlg.setOnCancelListener(l2);
        mAlertDlg.show();
    }

    /**
     * One-button variant with a cancel listener; the message is parsed as HTML and outside taps
     * never cancel, so l2 fires on Back but not on an outside tap.
     */
    @Override
    public void showAlert(int titleId, String message, int posId, OnClickListener l, OnCancelListener l2) {
        final Activity activity = getActivity();
        if(activity == null || activity.isFinishing()){
            return;
        }
        mAlertDlg = new AlertDialog.Builder(activity).create();
        if (titleId != 0) {
            mAlertDlg.setTitle(activity.getText(titleId));
        }
        mAlertDlg.setMessage(Html.fromHtml(message));
        mAlertDlg.setButton(AlertDialog.BUTTON_POSITIVE, activity.getText(posId), l);
        mAlertDlg.setCanceledOnTouchOutside(false);
        mAlertDlg.setOnCancelListener(l2);
        mAlertDlg.show();
    }

    /**
     * The last alert shown by any overload; hideAlert and release act only on this one.
     */
    private AlertDialog mAlertDlg;

    /**
     * While the Activity is gone or finishing this does nothing and mAlertDlg stays set; release
     * dismisses without that check.
     */
    @Override
    public void hideAlert() {
        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing()){
            return;
        }
        if (mAlertDlg != null) {
            if (mAlertDlg.isShowing()) {
                mAlertDlg.dismiss();
            }
            mAlertDlg = null;
        }
    }

    /**
     * Lazily creates and caches the non-cancelable dialog; callers check the Activity first so it
     * is built on a live one.
     */
    private ProgressDialog progressDlg(){
        if(mProgressDlg == null){
            mProgressDlg = new ProgressDialog(getActivity());
            mProgressDlg.setCancelable(false);
        }
        return mProgressDlg;
    }

    @Override
    public void showProgress() {
        final Activity activity = getActivity();
        if(activity == null || activity.isFinishing()){
            return;
        }
        // Back cannot dismiss it; only hideProgress or release can.
        progressDlg().setCancelable(false);
        progressDlg().show();
    }

    @Override
    public void showProgress(int messageId) {
        final Activity activity = getActivity();
        if(activity == null || activity.isFinishing()){
            return;
        }
        progressDlg().setCancelable(false);
        progressDlg().setMessage(activity.getText(messageId));
        progressDlg().show();
    }

    private ProgressDialog progressDlgOnly(){
        if(mProgressDlgOnly == null){
            mProgressDlgOnly = new ProgressDialog(getActivity(),R.style.DlgOnlyStyle);
            mProgressDlgOnly.setCancelable(false);
        }
        return mProgressDlgOnly;
    }

    @Override
    public void showProgressOnly() {
        final Activity activity = getActivity();
        if(activity == null || activity.isFinishing()){
            return;
        }
        progressDlgOnly().setCancelable(false);
        progressDlgOnly().show();
        // Called after show because the dialog builds its own content when it is first shown, and
        // that would replace a layout set earlier.
        progressDlgOnly().setContentView(R.layout.layout_progressdlgonly);
    }

    @Override
    public void hideProgressOnly() {
        final Activity activity = getActivity();
        if(activity == null || activity.isFinishing()){
            return;
        }
        if (mProgressDlgOnly != null) {
            if (mProgressDlgOnly.isShowing()) {
                mProgressDlgOnly.dismiss();
                // The reference is dropped even when not showing, so the next showProgressOnly
                // builds a new dialog.
                mProgressDlgOnly.setProgress(0);
            }
            mProgressDlgOnly = null;
        }
    }

    @Override
    public void showProgress(int messageId, int max, int value) {
        final Activity activity = getActivity();
        if(activity == null || activity.isFinishing()){
            return;
        }
        // A max of 0 or below shows nothing; for example, messageId, 200, 50 shows a horizontal
        // bar at 50 of 200, one quarter full.
        if (max <= 0) {
            return;
        }
        progressDlg().setCancelable(false);
        progressDlg().setMessage(activity.getText(messageId));
        // This style stays on the shared dialog for later showProgress calls until hideProgress
        // drops the instance.
        progressDlg().setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDlg().setIndeterminate(false);
        progressDlg().setMax(max);
        progressDlg().setProgress(value);
        progressDlg().show();
    }

    @Override
    public void hideProgress() {
        final Activity activity = getActivity();
        if(activity == null || activity.isFinishing()){
            return;
        }
        if (mProgressDlg != null) {
            if (mProgressDlg.isShowing()) {
                mProgressDlg.dismiss();
                mProgressDlg.setProgress(0);
            }
            // Dropped even when not showing, so the next show call creates a fresh dialog with the
            // default style.
            mProgressDlg = null;
        }
    }

    @Override
    public boolean isProgressDlgShowing() {
        // Reports only mProgressDlg; the dialog from showProgressOnly is not counted.
        return mProgressDlg != null && mProgressDlg.isShowing();
    }

    @Override
    public boolean isAlertDlgShowing() {
        return mAlertDlg != null && mAlertDlg.isShowing();
    }

    @Override
    public Context getContext(){
        final Activity activity = getActivity();
        if(activity == null){
            return null;
        }
        // Returns the Activity's base context rather than the Activity itself, and null when
        // unbound.
        return activity.getBaseContext();
    }

    private Context getAppContext(){
        final Activity activity = getActivity();
        if(activity == null){
            return null;
        }
        return activity.getApplicationContext();
    }

    private boolean isActivityIllegal(Activity activity){
        if(activity == null || activity.isFinishing()){
            return true;
        }
        return false;
    }

    private Activity getActivity(){
        return mBindActivity != null ? mBindActivity.get() : null;
    }

    /**
     * 释放一些资源
     */
    public void release() {
        // Unbinding first makes later UI calls return early until bindActivity runs again; the
        // dialogs below are dismissed without the finishing check that the hide methods make.
        clearBindActivity();
        releaseProgress();
        // A dialog that exists but isn't showing keeps its reference here, unlike in the hide
        // methods.
        if (mProgressDlgOnly != null && mProgressDlgOnly.isShowing()) {
            mProgressDlgOnly.dismiss();
            mProgressDlgOnly = null;
        }
        if (mAlertDlg != null && mAlertDlg.isShowing()) {
            mAlertDlg.dismiss();
            mAlertDlg = null;
        }
    }

    /**
     * Like hideProgress without the Activity check, except that the field is kept when the dialog
     * isn't showing.
     */
    private void releaseProgress() {
        if (mProgressDlg != null && mProgressDlg.isShowing()) {
            mProgressDlg.dismiss();
            mProgressDlg.setProgress(0);
            mProgressDlg = null;
        }
     }
}
