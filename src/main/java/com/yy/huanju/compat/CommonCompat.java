/*
 * Base ICompat implementation that sends the user to this app's system app-details screen for
 * permissions and, when a subclass supplies candidate activities, to an auto-start settings
 * screen. Subclasses fill getAutoStartClassNames with class-to-package pairs. getAutoStartIntent
 * probes those pairs, and both isSupportAutoStart and openAutoStartPermissionPage depend on
 * whether any pair resolves. startSafely is the shared launcher that subclasses try before falling
 * back to the default page.
 */
package com.yy.huanju.compat;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.yy.huanju.util.Log;

import java.util.HashMap;
import java.util.Map;

public class CommonCompat implements ICompat {
    public static final String TAG = "Compat";

    /**
     * Returned by getPhoneType when no subclass overrides it; subclasses return a PhoneType
     * ordinal instead.
     */
    public static final int INVALID_PHONE_TYPE = -1;

    @Override
    public void openSettingPermissionPage(Context context) {
        startDefault(context);
    }

    @Override
    public void openAutoStartPermissionPage(Context context) {
        Intent intent = getAutoStartIntent(context);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    @Override
    public boolean isSupportAutoStart(Context context) {
        return context != null && getAutoStartIntent(context) != null;
    }

    /**
     * Keys are activity class names and values are their packages. One Intent is reused with its
     * component overwritten on each pass, and the first candidate that resolves to an exported
     * activity is returned. HashMap iteration order decides which candidate wins when several
     * resolve. In this class the result is null, because the base hook adds nothing.
     */
    private Intent getAutoStartIntent(Context context) {
        if (context == null) {
            return null;
        }
        Map<String, String> classNames = new HashMap<>();
        getAutoStartClassNames(classNames);

        Intent intent = new Intent();

        for (String name : classNames.keySet()) {
            if (!TextUtils.isEmpty(name)) {
                intent.setClassName(classNames.get(name), name);
                ActivityInfo info = intent.resolveActivityInfo(context.getPackageManager(), intent.getFlags());
                if (info != null && info.exported) {
                    return intent;
                }
            }
        }

        return null;
    }

    private void startDefault(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + context.getPackageName());
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * setFlags replaces any flags already on the intent with NEW_TASK; a false return lets callers
     * fall back to the app-details page.
     */
    protected static boolean startSafely(Context context, Intent intent) {
        ActivityInfo activityInfo = intent.resolveActivityInfo(context.getPackageManager(), intent.getFlags());
        if (activityInfo == null || !activityInfo.exported) {
            Log.e(TAG, "Intent is not available! " + intent);
            return false;
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        return true;
    }

    /**
     * Leaving this empty makes isSupportAutoStart false for the base class.
     */
    protected void getAutoStartClassNames(Map<String, String> classNames) {

    }

    @Override
    public int getPhoneType() {
        return INVALID_PHONE_TYPE;
    }

    /**
     * Subclasses report ordinals, from EMUI as 0 to VIVO as 5, so reordering the constants changes
     * the reported codes.
     */
    public enum PhoneType {
        EMUI,
        LE_MOBILE,
        FLYME,
        MIUI,
        SUMSUNG,
        VIVO
        ;
    };
}
