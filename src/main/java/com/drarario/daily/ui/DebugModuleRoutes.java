/*
 * Defines deep-link strings for the debug module screens, each built from one shared prefix;
 * isDebugRoute answers false for every path, these routes included, and isDebugModuleEnabled
 * always returns false.
 */
package com.drarario.daily.ui;

public final class DebugModuleRoutes {

    public static final String TAG_INST_RUN = "InstRun";

    public static final String MODULE_ROUTE_PREFIX = "drarario://settings/develop/module/";
    public static final String DEBUG_ROUTE = MODULE_ROUTE_PREFIX + "ui.debug";
    public static final String PREFERENCE_ROUTE = MODULE_ROUTE_PREFIX + "ui.preference";
    public static final String ENVIRONMENT_ROUTE = MODULE_ROUTE_PREFIX + "ui.environment";
    public static final String HELLO_DEBUG_ROUTE = MODULE_ROUTE_PREFIX + "ui.hello.debug";
    public static final String HELLO_DEBUG_OPTION_ROUTE = MODULE_ROUTE_PREFIX + "ui.hello.debugOption";

    private static boolean isDebugModuleEnabled() {
        return false;
    }

    public static boolean isDebugRoute(String path) {
        return false;
    }
}
