/*
 * Helpers around runtime permissions: they check whether permissions are held, open the app's
 * permission settings, and build the prompts that ask the user to grant a permission or enable
 * auto-start. The per-permission show methods only pick title and description strings and hand
 * them to showPermissionSettingDialog, which renders through the app adapter's settings dialog.
 * showPermissionDialog instead builds the local PermissionSettingRequestDialog. The two auto-start
 * prompts check a shared-preference flag before showing and set it on confirm or dismiss, so a
 * prompt that has been closed is not shown again; each reports the user's choice to the stats SDK.
 */
package com.yy.huanju.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.yy.huanju.MyApplication;
import com.yy.huanju.R;
import com.yy.huanju.compat.CompatFactory;
import com.yy.huanju.outlets.HelloApp;
import com.yy.huanju.sharepreference.SharePrefManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import sg.bigo.common.AppContext;
import sg.bigo.sdk.blivestat.BLiveStatSdk;

public class PermissionUtils {

    /**
     * 检测是否有权限
     *
     * @param context
     * @param requestCode
     * @return
     */
    public static boolean isPermissionGranted(Context context, @PermissionsManager.PermissionRequestCodes int
            requestCode) {
        // The code must be registered in PermissionsManager.PERMISSIONS, since the looked-up array
        // is iterated directly.
        return isPermissionGranted(context, PermissionsManager.PERMISSIONS.get(requestCode));
    }

    /**
     * 检测是否有权限
     *
     * @param context
     * @param permissions 待检测的权限
     * @return true: 已授权, false: 未授权
     */
    public static boolean isPermissionGranted(Context context, String... permissions) {
        boolean overMarshmallow = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        // Below API 23 permissions are granted at install time, so every check passes.
        if (!overMarshmallow) {
            return true;
        }

        // Returns false at the first permission not granted; an empty list passes.
        for (String perm : permissions) {
            if (ActivityCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 打开系统权限设置页
     *
     * @param context
     * @param appPackageName
     */
    public static void startAppSettingActivity(Context context, String appPackageName) {
        // The package name is only checked for emptiness here; which settings page opens is
        // decided by the compat object.
        if (context == null || TextUtils.isEmpty(appPackageName)) {
            return;
        }

        CompatFactory.getCompat().openSettingPermissionPage(context);
    }

    /**
     * 弹出需要打开存储权限弹框
     */
    public static void showStoragePermDialog(Context context) {
        // Asks for the cancel button; the settings-page action itself is added by
        // showPermissionSettingDialog.
        showPermissionSettingDialog(context, true,
                context.getString(R.string.permission_storage_cant_get_title),
                context.getString(R.string.permission_storage_cant_get));
    }

    /**
     * 弹出需要打开相机权限弹框
     */
    public static void showCameraPermDialog(Context context) {
        showPermissionSettingDialog(context, true,
                context.getString(R.string.permission_camera_cant_get_title),
                context.getString(R.string.permission_camera_cant_get));
    }

    /**
     * 弹出需要打开位置权限的弹框
     */
    public static void showLocationPermDialog(Context context, View.OnClickListener onClickListener) {
        showPermissionSettingDialog(context, true,
                context.getString(R.string.permission_location_cant_get_title),
                context.getString(R.string.permission_location_cant_get), onClickListener);
    }

    /**
     * 弹出需要打开录音权限弹框
     */
    public static void showRecordPermDialog(Context context) {
        showPermissionSettingDialog(context, true,
                context.getString(R.string.permission_record_cant_get_title),
                context.getString(R.string.permission_record_cant_get));
    }

    /**
     * 弹出需要检查当前没有权限的 需要打开录音权限或者电话权限的弹框
     */
    public static void showRecordAndPhoneStatePermDialog(Context context, View.OnClickListener onClickListener) {
        String title;

        // Only these two permissions are checked, and the denied list keeps their order, which the
        // title choice below relies on.
        String[] permissions = new String[]{"android.permission.RECORD_AUDIO", "android.permission.READ_PHONE_STATE"};
        List<String> deniedPermissions = new ArrayList<>();

        // The check runs only when sg.bigo.common.RuntimePermissions.isRequired() is true and sg.bigo.common.CollectionUtils.isArrayEmpty(permissions) is false. Otherwise the
        // denied list stays empty and the method returns without a dialog.
        if (sg.bigo.common.RuntimePermissions.isRequired() && !sg.bigo.common.CollectionUtils.isArrayEmpty(permissions)) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                if (TextUtils.isEmpty(permission)) continue;
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permission);
                }
            }
        }

        // Nothing is shown when both permissions are held or the check was skipped.
        if (deniedPermissions.isEmpty()) return;

        // Example: both denied gives the combined title; only RECORD_AUDIO denied gives the record
        // title; only READ_PHONE_STATE denied reaches the last branch. The description is the
        // record text in every case.
        if (deniedPermissions.size() == 2) {
            title = AppContext.getContext().getString(R.string.permission_record_and_phone_state_cant_get_title);
        } else if ("android.permission.RECORD_AUDIO".equals(deniedPermissions.get(0))) {
            title = AppContext.getContext().getString(R.string.permission_record_cant_get_title);
        } else {
            title = AppContext.getContext().getString(R.string.permission_phone_state_cant_get_title);
        }
        // The caller's listener goes to the adapter as the second click handler; the first opens
        // app settings.
        showPermissionSettingDialog(context,
                true,
                title,
                context.getString(R.string.permission_record_cant_get), onClickListener);
    }

    /**
     * 显示一键申请权限弹框
     *
     * @param activity          activity，为 null 时直接返回
     * @param onClickListener   onclick
     */
    public static void showOneClickRequestPermissionDialog(Activity activity, View.OnClickListener onClickListener) {
        // No dialog is built: for a non-null activity the listener is called straight away with a
        // null view, so it must not be null and must not read the view.
        if (activity == null) {
            return;
        }
        onClickListener.onClick(null);
    }

    /**
     * 提示用户打开对应的权限
     */
    public static void showPermissionSettingDialog(final Context context, final boolean showCancelBtn,
                                                   String title, String description) {
        showPermissionSettingDialog(context, showCancelBtn, title, description, null);
    }

    /**
     * 提示用户打开对应的权限
     */
    public static void showPermissionSettingDialog(final Context context, final boolean showCancelBtn,
                                                   String title, String description, View.OnClickListener onClickListener) {

        // Title and description are joined with a blank line into one message, and showCancelBtn
        // is inverted before it is passed on. The inner listener opens app settings for the
        // caller's package; onClickListener may be null, which is what the four-argument overload
        // passes.
        HelloApp.getInstance().getDrararioAdapter().showSettingDialog(context, title + "\n\n" + description, !showCancelBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionUtils.startAppSettingActivity(context, context.getPackageName());
            }
        }, onClickListener);
    }

    /**
     * Unlike showPermissionSettingDialog, this builds the local PermissionSettingRequestDialog and
     * lets the caller supply cancel, confirm and dismiss handlers, any of which may be null.
     */
    public static void showPermissionDialog(
            final Context context,
            final boolean showCancelBtn, String title,
            String description,
            View.OnClickListener cancelClick,
            View.OnClickListener confirmClick,
            DialogInterface.OnDismissListener dismissListener) {

        // A null context returns without showing anything, so no listener runs.
        if (context == null) {
            return;
        }

        PermissionSettingRequestDialog dialog = new PermissionSettingRequestDialog(context);
        // Back press and outside touches cannot close the dialog, so it closes through its buttons
        // or through code that dismisses it.
        dialog.setCancelable(false);

        dialog.setShowCancelBtn(showCancelBtn);
        dialog.setCustomTitle(title);
        dialog.setDescription(description);
        // Each listener is set only when given; both buttons call dismiss, so the dismiss listener
        // fires after confirm and cancel clicks too.
        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }
        if (cancelClick != null) {
            dialog.setOnCustomCancelListener(cancelClick);
        }
        if (confirmClick != null) {
            dialog.setOnCustomConfirmListener(confirmClick);
        }
        dialog.show();
    }

    /**
     * 在主页显示是否开启自启动权限弹框
     *
     * @param context
     */
    public static void showAutoStartPermissionInMainPageDialog(final Context context) {
        // Shown only on devices whose compat layer supports auto-start and only while the
        // main-page flag is still false.
        if (context == null || !CompatFactory.getCompat().isSupportAutoStart(context)
                || SharePrefManager.getMainPageAutoStartPermission(context)) {
            return;
        }
        PermissionUtils.showPermissionDialog(context, true,
                context.getString(R.string.permission_request_title),
                context.getString(R.string.permission_auto_start_tip_notice),
                null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Setting the flag here is what lets the dismiss listener below tell a
                        // confirmed close from a declined one.
                        SharePrefManager.setMainPageAutoStartPermission(context, true);
                        CompatFactory.getCompat().openAutoStartPermissionPage(context);
                        HashMap<String, String> reportData = new HashMap<>();
                        reportData.put("auto_start_main_page", "1");
                        // Reports '1' for a confirmed prompt under the main-page event id.
                        BLiveStatSdk.getInstance().reportEvent("050101014", reportData);
                    }
                },
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Runs whenever the dialog closes; the '0' report and the flag write
                        // happen only if confirm has not already set the flag, for example after
                        // the cancel button.
                        if (!SharePrefManager.getMainPageAutoStartPermission(context)) {
                            SharePrefManager.setMainPageAutoStartPermission(context, true);
                            HashMap<String, String> reportData = new HashMap<>();
                            reportData.put("auto_start_main_page", "0");
                            BLiveStatSdk.getInstance().reportEvent("050101014", reportData);
                        }
                    }
                });
    }

    /**
     * 在关注页面显示是否开启自启动权限弹框
     *
     * @param context
     * @return true: 弹框显示 false: 弹框未显示
     */
    public static boolean showAutoStartPermissionInAttentionDialog(final Context context) {
        // Also skipped once auto-start is recorded as permitted. Every skip returns false, so the
        // caller knows nothing was shown.
        if (context == null || !CompatFactory.getCompat().isSupportAutoStart(context)
                || SharePrefManager.getAttentionStartPermission(context)
                || SharePrefManager.isAutoStartPermit(context)) {
            return false;
        }
        PermissionUtils.showPermissionDialog(context, true,
                context.getString(R.string.permission_request_title),
                context.getString(R.string.permission_auto_start_tip_when_attention),
                null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CompatFactory.getCompat().openAutoStartPermissionPage(context);
                        // As on the main page, the flag is set on confirm so the dismiss listener
                        // does not also report '0'.
                        SharePrefManager.setAttentionAutoStartPermission(MyApplication.getContext(), true);
                        HashMap<String, String> reportData = new HashMap<>();
                        reportData.put("auto_start_attention", "1");
                        BLiveStatSdk.getInstance().reportEvent("050101015", reportData);
                    }
                },
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Records a decline ('0') for any close that did not go through confirm.
                        if (!SharePrefManager.getAttentionStartPermission(context)) {
                            SharePrefManager.setAttentionAutoStartPermission(MyApplication.getContext(), true);
                            HashMap<String, String> reportData = new HashMap<>();
                            reportData.put("auto_start_attention", "0");
                            BLiveStatSdk.getInstance().reportEvent("050101015", reportData);
                        }
                    }
                });
        // True only means the dialog was requested; the user's choice arrives later through the
        // listeners.
        return true;
    }

    public static void showMIUIHideModeDialog(Context aContext, OnRequestHideModeListener aListener) {
        // The listener must be non-null, because both buttons call it without a check; back press
        // cannot close the dialog, so one of its buttons has to.
        XiaomiHideModeDialog dialog = new XiaomiHideModeDialog(aContext, aListener);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Single-button dialog: confirm calls the optional listener and then dismisses, the reverse of
     * the order in PermissionSettingRequestDialog.
     */
    static class PermissionRequestDialog extends Dialog {
        private View.OnClickListener listener;

        public PermissionRequestDialog(Context context, View.OnClickListener listener) {
            super(context);
            this.listener = listener;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_request_permission);

            View confirm = findViewById(R.id.btn_confirm);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                    PermissionRequestDialog.this.dismiss();
                }
            });
        }
    }

    /**
     * Title, description, cancel-button flag and listeners are read only in onCreate, so the
     * setters have to be called before the first show().
     */
    static class PermissionSettingRequestDialog extends Dialog {
        private boolean mIsShowCancelBtn = false;
        private String mTitle;
        private String mDescription;
        View.OnClickListener mOnCustomCancelListener;
        View.OnClickListener mOnCustomConfirmListener;

        public PermissionSettingRequestDialog(Context context) {
            super(context);
        }

        public void setCustomTitle(String customTitle) {
            this.mTitle = customTitle;
        }

        public void setDescription(String description) {
            this.mDescription = description;
        }

        public void setShowCancelBtn(boolean showCancelBtn) {
            this.mIsShowCancelBtn = showCancelBtn;
        }

        public void setOnCustomCancelListener(View.OnClickListener onCancelListener) {
            mOnCustomCancelListener = onCancelListener;
        }

        public void setOnCustomConfirmListener(View.OnClickListener onConfirmListener) {
            mOnCustomConfirmListener = onConfirmListener;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_request_permission_setting);

            // An empty title or description leaves the layout's own text in place.
            if (!TextUtils.isEmpty(mTitle)) {
                TextView title = (TextView) findViewById(R.id.title);
                title.setText(mTitle);
            }

            if (!TextUtils.isEmpty(mDescription)) {
                TextView desc = (TextView) findViewById(R.id.desc);
                desc.setText(mDescription);
            }

            // The cancel button is made visible only when requested; otherwise it keeps its layout
            // visibility.
            if (mIsShowCancelBtn) {
                Button cancel = (Button) findViewById(R.id.btn_cancel);
                cancel.setVisibility(View.VISIBLE);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PermissionSettingRequestDialog.this.dismiss();
                        if (mOnCustomCancelListener != null) {
                            mOnCustomCancelListener.onClick(v);
                        }
                    }
                });
            }
            findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PermissionSettingRequestDialog.this.dismiss();
                    if (mOnCustomConfirmListener != null) {
                        mOnCustomConfirmListener.onClick(v);
                    }
                }
            });
        }
    }

    /**
     * Callbacks of the hide-mode dialog: onConfirm fires before the settings page is opened, and
     * onCancel fires after dismiss.
     */
    public interface OnRequestHideModeListener {
        public void onConfirm();
        public void onCancel();
    }

    /**
     * Prompt with confirm, cancel and a 'never notice' toggle. Confirm dismisses, calls onConfirm
     * and then tries to open a settings activity by explicit component name; cancel dismisses and
     * calls onCancel.
     */
    static class XiaomiHideModeDialog extends Dialog {
        private Context mContext;
        private Button confirm;
        private Button cancel;
        private LinearLayout llNerverNotice;
        private FrameLayout flNerverNotice;
        private ImageView ivNerverNotice;

        private OnRequestHideModeListener mListener;

        public XiaomiHideModeDialog(Context aContext, OnRequestHideModeListener aListener) {
            super(aContext);
            mContext = aContext;
            mListener = aListener;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_xiaomi_hidemode);

            confirm = (Button) findViewById(R.id.btn_hidemode_confirm);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XiaomiHideModeDialog.this.dismiss();
                    mListener.onConfirm();
                    try {
                        Intent intent = new Intent();
                        // NEW_TASK lets the start succeed when mContext is not an Activity. If the
                        // device lacks the named component, the exception is caught and printed so
                        // the click does not crash.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setClassName("com.android.settings", "com.android.settings.MiuiSettings");
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            cancel = (Button) findViewById(R.id.btn_hidemode_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XiaomiHideModeDialog.this.dismiss();
                    mListener.onCancel();
                }
            });

            llNerverNotice = (LinearLayout) findViewById(R.id.ll_nerver_notice);
            flNerverNotice = (FrameLayout) findViewById(R.id.fl_never_notice);
            ivNerverNotice = (ImageView) findViewById(R.id.iv_never_notice);
            flNerverNotice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the stored flag on each tap: when notices are enabled the tick is
                    // shown and the flag becomes false; otherwise the tick is hidden and the flag
                    // becomes true. A visible tick therefore means the notice is turned off.
                    if (SharePrefManager.getHideModeNoticeEnable(mContext.getApplicationContext())) {
                        ivNerverNotice.setVisibility(View.VISIBLE);
                        flNerverNotice.setBackgroundResource(R.drawable.hide_mode_check_bg);
                        SharePrefManager.setHideModeNoticeEnable(mContext, false);
                    } else {
                        ivNerverNotice.setVisibility(View.GONE);
                        flNerverNotice.setBackgroundResource(R.drawable.hide_mode_uncheck_bg);
                        SharePrefManager.setHideModeNoticeEnable(mContext, true);
                    }
                }
            });
        }
    }
}
