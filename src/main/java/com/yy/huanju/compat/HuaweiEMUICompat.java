/*
 * Selected when the KEY_VERSION_EMUI property is set. It tries a dedicated permission activity
 * before the default page, lists four auto-start candidates and reports PhoneType.EMUI, ordinal 0.
 */
package com.yy.huanju.compat;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

public class HuaweiEMUICompat extends CommonCompat {

    @Override
    public void openSettingPermissionPage(Context context) {
        // Launches only if the component resolves as exported; otherwise the inherited app-details
        // screen opens.
        Intent intent = new Intent();
        intent.setClassName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");
        if (!startSafely(context, intent)) {
            super.openSettingPermissionPage(context);
        }
    }


    @Override
    protected void getAutoStartClassNames( Map<String, String> classNames) {
        classNames.put("com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity", "com.huawei.systemmanager");
        classNames.put("com.huawei.systemmanager.optimize.bootstart.BootStartActivity", "com.huawei.systemmanager");
        classNames.put("com.huawei.systemmanager.startupmgr.ui.StartupAwakedAppListActivity", "com.huawei.systemmanager");
        classNames.put("com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity", "com.huawei.systemmanager");
    }

    @Override
    public int getPhoneType() {
        return PhoneType.EMUI.ordinal();
    }
}
