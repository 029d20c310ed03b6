/*
 * Chosen when the KEY_VERSION_VIVO property is set. It tries a security app's main activity for
 * permissions, lists four auto-start candidates and reports PhoneType.VIVO, ordinal 5.
 */
package com.yy.huanju.compat;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Map;

public class VivoCompat extends CommonCompat {

    @Override
    public void openSettingPermissionPage(Context context) {
        // The action string equals the target package; if the component does not resolve, the
        // app-details page opens instead.
        Intent intent = new Intent("com.iqoo.secure");
        intent.setClassName("com.iqoo.secure", "com.iqoo.secure.MainActivity");
        if (!startSafely(context, intent)) {
            super.openSettingPermissionPage(context);
        }
    }

    @Override
    protected void getAutoStartClassNames(Map<String, String> classNames) {
        classNames.put("com.vivo.permissionmanager.activity.PurviewTabActivity", "com.vivo.permissionmanager");

        //手机管家
        classNames.put("com.iqoo.secure.ui.phoneoptimize.BgStartUpManager", "com.iqoo.secure");
        classNames.put("com.iqoo.secure.ui.phoneoptimize.SoftwareManagerActivity", "com.iqoo.secure");
        classNames.put("com.iqoo.secure.MainActivity", "com.iqoo.secure");

    }

    @Override
    public int getPhoneType() {
        return PhoneType.VIVO.ordinal();
    }

    /**
     * Auto-start is also reported unsupported when Build.VERSION.RELEASE is exactly "5.1"; "5.1.1"
     * still passes this check.
     */
    @Override
    public boolean isSupportAutoStart(Context context) {
        return super.isSupportAutoStart(context) && !"5.1".equals(Build.VERSION.RELEASE);
    }
}
