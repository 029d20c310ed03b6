/*
 * Opens this ROM's own settings screens. The permission page tries two editor activities in the
 * security-center package, then falls back to the base class's page. The auto-start screen is
 * added to the class-name map the base class supplies.
 */
package com.yy.huanju.compat;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

/**
 * MIUI：权限页用系统的应用权限编辑器（两个版本的界面依次尝试），自启动管理在安全中心里。
 */
public class MIUICompat extends CommonCompat {

    private static final String ACTION_PERM_EDITOR = "miui.intent.action.APP_PERM_EDITOR";
    private static final String PKG_SECURITY_CENTER = "com.miui.securitycenter";

    @Override
    public void openSettingPermissionPage(Context context) {
        // The target package name goes in as an extra so the editor opens on this app's entry.
        Intent intent = new Intent(ACTION_PERM_EDITOR);
        intent.setClassName(PKG_SECURITY_CENTER, "com.miui.permcenter.permissions.PermissionsEditorActivity");
        intent.putExtra("extra_pkgname", context.getPackageName());
        if (startSafely(context, intent)) {
            return;
        }
        // Reuses the same intent, action and extra included, and changes only the target activity
        // class.
        intent.setClassName(PKG_SECURITY_CENTER, "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        if (!startSafely(context, intent)) {
            super.openSettingPermissionPage(context);
        }
    }

    @Override
    protected void getAutoStartClassNames(Map<String, String> classNames) {
        // Key is the activity class and value its package, the reverse of setClassName's argument
        // order.
        classNames.put("com.miui.permcenter.autostart.AutoStartManagementActivity", PKG_SECURITY_CENTER);
    }

    @Override
    public int getPhoneType() {
        return PhoneType.MIUI.ordinal();
    }
}
