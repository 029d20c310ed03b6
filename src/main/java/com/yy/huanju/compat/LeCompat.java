/*
 * Chosen by the LETV or LEMOBILE manufacturer match; adds one auto-start candidate and reports
 * PhoneType.LE_MOBILE, ordinal 1.
 */
package com.yy.huanju.compat;

import java.util.Map;

public class LeCompat extends CommonCompat {

    @Override
    protected void getAutoStartClassNames(Map<String, String> classNames) {
        classNames.put("com.letv.android.letvsafe.AutobootManageActivity", "com.letv.android.letvsafe");

    }

    @Override
    public int getPhoneType() {
        return PhoneType.LE_MOBILE.ordinal();
    }
}
