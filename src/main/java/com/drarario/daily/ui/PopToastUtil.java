/*
 * Shows reward feedback in two forms. Gold and result messages appear as centered short toasts
 * built on the application context. Money rewards appear as a dialog on the current activity.
 * showPopToast picks the form from the ToastDialog type. The money dialog starts on its "before"
 * box, and its open button either reveals the "after" box or runs a callback and closes. The
 * dialog is shown only while the activity is not destroyed or finishing.
 */
package com.drarario.daily.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarario.base.R;
import com.drarario.daily.AppContextHolder;
import com.drarario.daily.api.model.ToastDialog;
import com.drarario.daily.util.DeviceUtil;
import com.drarario.daily.util.Logger;

public final class PopToastUtil {
    
    private static final String TAG = "PopToastUtil";

    // 显示提示弹框
    public static void showPopToast(ToastDialog toastDialog) {
        if (toastDialog == null) {
            return;
        }
        String msg = toastDialog.desc;
        // Gold is checked first, so a dialog that reports both types shows only the gold toast. If
        // neither type is reported, nothing is shown.
        if (toastDialog.isGold()) {
            showGoldToast(msg);
        } else if (toastDialog.isMoney()) {
            // Any exception from building or showing the money dialog is printed here and not
            // passed to the caller.
            try {
                showMoneyDialog(toastDialog, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * An empty msg shows nothing. gold is not checked, so a null gold is formatted as the text
     * "null".
     */
    public static void showResultToast(String msg, String gold) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        if (AppContextHolder.appContext == null) {
            return;
        }
        
        Logger.verbose(TAG, "showResultToast");

        // The application context lets the toast appear without an activity. It returns silently
        // if that context is not yet set.
        final Toast toast = new Toast(AppContextHolder.appContext);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);

        final View view = LayoutInflater.from(AppContextHolder.appContext).inflate(R.layout.view_toast_coin, null);
        
        String formatMsg = AppContextHolder.appContext.getString(R.string.s_dialog_watch_video_msg);
        // msg fills the resource's first format argument and gold fills the second.
        formatMsg = String.format(formatMsg, msg, gold);

        TextView tv = (TextView) view.findViewById(R.id.toast_message);
        tv.setText(formatMsg);
        
        toast.setView(view);
        
        toast.show();
    }
    
    private static void showGoldToast(String msg) {
        if (AppContextHolder.appContext == null) {
            return;
        }
        
        Logger.verbose(TAG, "showGoldToast");

        final Toast toast = new Toast(AppContextHolder.appContext);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);

        final View view = LayoutInflater.from(AppContextHolder.appContext).inflate(R.layout.view_toast_gold, null);

        TextView tv = (TextView) view.findViewById(R.id.toast_message);
        tv.setText(msg);

        ImageView iv = (ImageView) view.findViewById(R.id.toast_icon);
        iv.setImageResource(R.drawable.post_read_gold_icon);

        toast.setView(view);
        
        toast.show();
    }
    
    /**
     * Translucent status is added only where DeviceUtil reports support for it.
     */
    private static Dialog createMoneyDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.DialogWithOutAnimation);

        if (DeviceUtil.supportsTranslucentStatus()) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        return dialog;
    }
    
    public static interface OpenCallback {
        public void onOpen();
    }

    /**
     * Dialog.show exceptions are rethrown to the caller. If needShowAfter is true, opening swaps
     * to the amount view and the callback is never run. If it is false, opening runs the callback
     * and dismisses the dialog.
     */
    public static void showMoneyDialog(ToastDialog toastDialog, boolean needShowAfter, final OpenCallback openCallback) throws Exception {
        // The dialog needs an activity context, so nothing happens when no current activity is
        // recorded.
        final Context context = AppContextHolder.currentActivity;
        if (context == null) {
            return;
        }
        
        final Dialog dialog = createMoneyDialog(context);
        final View view = LayoutInflater.from(context).inflate(R.layout.view_dialog_money, null);
        
        // A null toastDialog becomes an empty one, so every text below falls back to its default.
        if (toastDialog == null) {
            toastDialog = new ToastDialog();
        }
        
        final View before = (View) view.findViewById(R.id.money_before_box);
        before.setVisibility(View.VISIBLE);
        final TextView desc = (TextView) view.findViewById(R.id.money_before_desc);
        desc.setText(!TextUtils.isEmpty(toastDialog.desc) ? toastDialog.desc : context.getResources().getString(R.string.s_money_open_before_desc_one_text));
        
        final View after = (View) view.findViewById(R.id.money_after_box);
        after.setVisibility(View.GONE);
        final TextView money = (TextView) view.findViewById(R.id.money_after);
        // An empty or missing amount is shown as "0".
        String moneyTxt = !TextUtils.isEmpty(toastDialog.money) ? toastDialog.money : "0";
        String text = String.format(context.getResources().getString(R.string.s_money_yuan_text), moneyTxt);
        Spannable span = new SpannableString(text);
        // The amount must appear in the formatted text. The double-size span covers its first
        // occurrence; for example, "12.5" found at index k is enlarged over k to k+4.
        int start = text.indexOf(moneyTxt);
        span.setSpan(new RelativeSizeSpan(2f), start, start + moneyTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        money.setText(span);
        
        TextView desc1 = (TextView) view.findViewById(R.id.text_desc_one);
        desc1.setText(!TextUtils.isEmpty(toastDialog.desc1) ? toastDialog.desc1 : "");
        
        TextView desc2 = (TextView) view.findViewById(R.id.text_desc_two);
        desc2.setText(!TextUtils.isEmpty(toastDialog.desc2) ? toastDialog.desc2 : "");
        
        final ImageView closeView = (ImageView) view.findViewById(R.id.close_dialog_view);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        
        ImageView openView = (ImageView) view.findViewById(R.id.money_open_view);
        openView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When needShowAfter is true, each later click does nothing, because the before
                // box is already gone and the after box is already visible.
                if (!needShowAfter) {
                    if(openCallback != null) {
                        openCallback.onOpen();
                    }
                    dialog.dismiss();

                } else {
                    if (before.getVisibility() == View.VISIBLE) {
                        before.setVisibility(View.GONE);
                    }
                    
                    if (after.getVisibility() == View.GONE) {
                        after.setVisibility(View.VISIBLE);
                        // The close button is made visible together with the amount.
                        closeView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        
        // The dialog is built but not shown when the activity is destroyed or finishing.
        if (context != null && context instanceof Activity && isActivityValid((Activity) context)) {
            try {
                dialog.show();
            } catch (Exception e) {
                throw e;
            }
        }
    }

    /**
     * Below API 17 (JELLY_BEAN_MR1) this always returns false, so the money dialog never appears
     * on those versions.
     */
    private static boolean isActivityValid(Activity activity) {
        boolean result = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && activity != null && !activity.isDestroyed();

        if (result) {
            result = activity != null && !activity.isFinishing();
        }

        return result;
    }
    
}
