/*
 * Chosen by the SUMSUNG manufacturer match; lists five auto-start candidates, reports
 * PhoneType.SUMSUNG, ordinal 4, and keeps the default permission page.
 */
package com.yy.huanju.compat;

import java.util.Map;

public class SumsungCompat extends CommonCompat {

    @Override
    protected void getAutoStartClassNames(Map<String, String> classNames) {
        classNames.put("com.samsung.android.sm.ui.dashboard.cstyle.SmartManagerDashBoardActivity",
                "com.samsung.android.sm");
        classNames.put("com.samsung.android.sm.ui.dashboard.cstyleboard.SmartManagerDashBoardActivity",
                "com.samsung.android.sm_cn");
        classNames.put("com.samsung.android.sm.ui.ram.AutoRunActivity",
                "com.samsung.android.sm_cn");
        classNames.put("com.samsung.android.sm.ui.ram.RamActivity",
                "com.samsung.android.sm");
        classNames.put("com.samsung.android.sm.ui.appmanagement.AppManagementActivity",
                "com.samsung.android.sm_cn");
    }

    @Override
    public int getPhoneType() {
        return PhoneType.SUMSUNG.ordinal();
    }
}
