/*
 * A single callback that receives an account result as a Bundle, with three key names declared as
 * constants.
 */
package sg.bigo.svcapi;

import android.os.Bundle;

public interface AccountResultListener {
    public static final String KEY_ACCOUNT_CHANGED = "account_changed";
    public static final String KEY_PROXY_ENABLED = "proxy_enabled";
    public static final String KEY_RESULT_CODE = "result_code";

    void onResult(Bundle bundle);
}
