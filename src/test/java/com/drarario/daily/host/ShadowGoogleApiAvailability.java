package com.drarario.daily.host;

import android.content.Context;
import android.content.pm.PackageManager;
import com.google.android.gms.common.ConnectionResult;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host setup: Google Play services is there when the host has its package installed (HostApplication installs it,
 * as a phone with Play services has it). The library's own check also verifies Google's signature on that
 * package, which no host package carries.
 */
@Implements(className = "com.google.android.gms.common.GoogleApiAvailability", isInAndroidSdk = false)
public class ShadowGoogleApiAvailability {
    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }
}
