package com.drarario.daily.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host setup: after a crash report ACRA ends the app's process (Process.killProcess, then System.exit). The host
 * runs every process of the app, and the tests, in one JVM, so here the crashed process ends with its crashed
 * thread, which is ending already, and the JVM goes on.
 */
@Implements(className = "org.acra.util.ProcessFinisher", isInAndroidSdk = false)
public class ShadowProcessFinisher {
    @Implementation
    protected void killProcessAndExit() {
    }
}
