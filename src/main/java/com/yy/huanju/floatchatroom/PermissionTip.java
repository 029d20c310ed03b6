/*
 * Shows a dialog asking the user to grant the floating-window permission, with its display
 * controlled by stored preferences. In apply mode it shows at most once, and the first apply call
 * records the ROM-based guide flag. The dialog appears only while that flag is set.
 */
package com.yy.huanju.floatchatroom;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.yy.huanju.MyApplication;
import com.yy.huanju.R;
import com.yy.huanju.commonModel.OsUtil;
import com.yy.huanju.sharepreference.SharePrefManager;

public class PermissionTip {

    /**
     * 悬浮窗权限提示框
     * @param isApply 为 true 时只提示一次
     */
    public static void showApplyPermissionTipDialog(final AppCompatActivity activity, final boolean isApply) {
        // On the first apply-mode call, the guide flag is recorded from RomUtils.isTop5Rom. The
        // same flag makes setWindowParamsType choose TYPE_PHONE.
        if (isApply && !SharePrefManager.getEnableApplyPermissionTip(MyApplication.getContext())) {
            SharePrefManager.saveFloatWindowGuideEnable(activity, RomUtils.isTop5Rom());
        }

        // Once an apply-mode dialog has been shown, later apply-mode calls stop here. Calls with
        // isApply false skip both checks.
        if (isApply && SharePrefManager.getEnableApplyPermissionTip(MyApplication.getContext())) {
            // 只提示一次
            return;

        }

        // Without the guide flag, no dialog appears, whatever isApply is.
        if (!SharePrefManager.getFloatWindowGuideEnable(activity)) {
            return ;
        }

        final Dialog permissionTipDialog = new Dialog(activity, R.style.PermissionTipDialogStyle);
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_float_window_dialog_tip, null);

        // The fixed 300x220 dp size is used both for the content layout and for the centring
        // below.
        int mViewWidth = OsUtil.dpToPx(300);
        int mViewHeight = OsUtil.dpToPx(220);

        TextView tvGoSetting = (TextView) view.findViewById(R.id.tv_go_setting);
        tvGoSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the permission settings and then closes the tip.
                PermissionUtil.applyPermission(activity);
                permissionTipDialog.dismiss();
            }
        });

        TextView tvCancel = (TextView) view.findViewById(R.id.tv_i_know);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionTipDialog.dismiss();
            }
        });
        // 点击屏幕取消
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionTipDialog.dismiss();
            }
        });

        permissionTipDialog.addContentView(view, new ViewGroup.LayoutParams(mViewWidth, mViewHeight));

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Centres the content on screen. For example, with a width of 1080 px and a 900 px view, x
        // is 90.
        view.setX((dm.widthPixels - mViewWidth) / 2);
        view.setY((dm.heightPixels - mViewHeight) / 2);
        permissionTipDialog.show();

        // The flag is saved only after show, so a call that returned early never marks the tip as
        // shown.
        if (isApply) {
            // 应该只弹出一次
            SharePrefManager.setEnableApplyPermissionTip(MyApplication.getContext(), true);
        }
    }
}
