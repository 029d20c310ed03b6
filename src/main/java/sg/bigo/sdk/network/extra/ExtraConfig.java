/*
 * Holds process-wide settings shared by the keep-alive and reconnect classes: the intent action
 * strings and the Service class their alarms and retries start. init must run first, since
 * getServiceComponent returns null until then and its callers skip their work.
 */
package sg.bigo.sdk.network.extra;

import android.app.Service;

import sg.bigo.log.Logger;

/**
 * The configuration for extras
 */
public final class ExtraConfig {
    public static final String TAG = "NetworkExtras";
    public static final String TAG_XLOG = "NetworkExtras_XLOG";

    public static String KEEPALIVE_ACTION = "com.drarario.xiaozu.network.extra.KEEPALIVE";
    public static String RECONNECT_ACTION = "com.drarario.xiaozu.network.extra.RECONNECT";
    public static String RECONNECT_WAKEUP_ACTION = "com.drarario.xiaozu.network.extra.RECONNECT_WAKEUP";

    static final boolean DEBUG = false;
    static boolean initialized;

    /** The class of the service who want keepalive be excuted on */
    private static Class<? extends Service> serviceComponent;

    /**
     * 初始化。
     */
    public static void init(Class<? extends Service> component, boolean DEBUG) {
        serviceComponent = component;
        initialized = true;
    }

    /**
     * Logs an error on every call while the component is unset, then returns null.
     */
    public static Class<? extends Service> getServiceComponent() {
        if (serviceComponent == null) {
            Logger.error(TAG, "serviceComponent is not set!!!");
        }
        return serviceComponent;
    }
}
