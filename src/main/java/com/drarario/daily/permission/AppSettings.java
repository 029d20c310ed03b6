package com.drarario.daily.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 应用设置页（应用详情），用户在那里手动授予被拒绝的权限。
 */
final class AppSettings {

    private AppSettings() {
    }

    /**
     * Intent for this app's details page in the system settings, started as a new task so it
     * works from any context.
     */
    static Intent createIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
