/*
 * Chosen when the KEY_VERSION_OPPO property is set. It overrides only the permission page, so
 * getPhoneType stays -1 and isSupportAutoStart is always false.
 */
package com.yy.huanju.compat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class OppoCompat extends CommonCompat {

    private final String PKG = "com.coloros.safecenter";
    private final String MANAGER_OUT_CLS = "com.coloros.safecenter.permission.singlepage.PermissionSinglePageActivity";

    @Override
    public void openSettingPermissionPage(Context context) {
        // Uses an explicit component plus this app's package as the "package" extra, and falls
        // back to app details if unresolved.
        Intent intent = new Intent();
        intent.putExtra("package", context.getPackageName());
        intent.setComponent(new ComponentName( PKG,MANAGER_OUT_CLS));//权限管理页面Activity

        if (!startSafely(context, intent)) {
            super.openSettingPermissionPage(context);
        }
    }

}
