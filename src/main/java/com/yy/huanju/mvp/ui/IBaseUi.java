/*
 * Contract for the view-side helpers a presenter calls: toasts, keyboard, alert and progress
 * dialogs, and a Context. BaseUi implements it against a weakly held Activity, so an Activity must
 * be bound before the dialog and keyboard calls have any effect.
 */
package com.yy.huanju.mvp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public interface IBaseUi {
    /**
     * The duration is meant to be BaseUi.LENGTH_SHORT or LENGTH_LONG, as the Duration annotation
     * marks.
     */
    void showMessage(CharSequence message, @BaseUi.Duration int duration);

    void showMessage(int messageId, @BaseUi.Duration int duration);

    /**
     * 绑定一个非空的Activity
     *
     * @param ac 与本Presenter生命周期一致的Activity
     */
    void bindActivity(Activity ac);

    /**
     * 检查{@link #bindActivity(Activity)}是否调用过
     *
     * @return 是则true，否则false
     */
    boolean hasBindActivity();

    /**
     * BaseUi ignores a null view.
     */
    void showKeyboard(View v);

    void hideKeyboard();

    /**
     * 显示一个alert对话框
     */
    void showAlert(int titleId, int messageId,
                   DialogInterface.OnClickListener l);

    /**
     * 显示有两个选项的alert对话框
     */
    void showAlert(int titleId, int messageId,
                   int positiveId, int negativeId,
                   DialogInterface.OnClickListener l);

    /**
     * Both buttons share l; l2 runs when the dialog is cancelled.
     */
    void showAlert(int titleId, int messageId,
                   int positiveId, int negativeId,
                   DialogInterface.OnClickListener l, DialogInterface.OnCancelListener l2);

    /**
     * In BaseUi, every overload except the int-message one with a cancel listener renders its
     * message through Html.fromHtml.
     */
    void showAlert(int titleId, String message,
                   DialogInterface.OnClickListener l);

    void showAlert(int titleId, String message,
                   int positiveId,
                   DialogInterface.OnClickListener l);

    void showAlert(int titleId, String message,
                   int positiveId,
                   DialogInterface.OnClickListener l,
                   DialogInterface.OnCancelListener l2);

    void showAlert(int titleId, String message,
                   int positiveId, int negativeId,
                   DialogInterface.OnClickListener l);

    /**
     * 隐藏alert对话框
     */
    void hideAlert();

    /**
     * Reflects only the most recently shown alert.
     */
    boolean isAlertDlgShowing();

    /**
     * 显示进度提示
     */
    void showProgress();

    /**
     * 显示进度提示，这个方法回调被hideProgress停止
     */
    void showProgress(int id);

    /**
     * Separate from showProgress; it is hidden only by hideProgressOnly, not by hideProgress.
     */
    void showProgressOnly();

    void hideProgressOnly();

    /**
     * 显示进度提示，带上最大值和进度
     */
    void showProgress(int id, int max, int value);

    /**
     * 隐藏进度提示
     */
    void hideProgress();

    /**
     * Ignores the dialog from showProgressOnly.
     */
    boolean isProgressDlgShowing();

    /**
     * 获取Context
     */
    Context getContext();
}
