/*
 * Selected when Build.DISPLAY contains FLYME. It tries a security app's per-app permission screen
 * before the default app-details page, lists three auto-start candidates and reports
 * PhoneType.FLYME, ordinal 2.
 */
package com.yy.huanju.compat;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

public class MeizuFlymeCompat extends CommonCompat {

    @Override
    public void openSettingPermissionPage(Context context) {
        // Carries an action, an explicit component and this app's package as an extra; startSafely
        // checks only that the component resolves and is exported.
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.setClassName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity");
        intent.putExtra("packageName", context.getPackageName());
        if (!startSafely(context, intent)) {
            super.openSettingPermissionPage(context);
        }
    }

    @Override
    protected void getAutoStartClassNames(Map<String, String> classNames) {
        classNames.put("com.meizu.safe.permission.SmartBGActivity", "com.meizu.safe");
        classNames.put("com.meizu.safe.security.HomeActivity", "com.meizu.safe");
        classNames.put("com.meizu.safe.permission.PermissionMainActivity", "com.meizu.safe");
    }

    @Override
    public int getPhoneType() {
        return PhoneType.FLYME.ordinal();
    }
}
