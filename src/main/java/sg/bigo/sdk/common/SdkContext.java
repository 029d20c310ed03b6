package sg.bigo.sdk.common;

import android.content.Context;

/**
 * Process-wide values the SDKs' native parts are initialised with: the application context and the
 * init parameter string. The host app fills them in before a native SDK class is loaded.
 */
public final class SdkContext {
    private static final SdkContext INSTANCE = new SdkContext();

    public volatile Context context;
    public volatile String initParam;

    private SdkContext() {
    }

    public static SdkContext getInstance() {
        return INSTANCE;
    }
}
