/*
 * Contract each ROM helper meets: open permission and auto-start settings, report support and a
 * phone-type code.
 */
package com.yy.huanju.compat;

import android.content.Context;

public interface ICompat {

    void openSettingPermissionPage(Context context);

    void openAutoStartPermissionPage(Context context);

    boolean isSupportAutoStart(Context context);

    int getPhoneType();
}
