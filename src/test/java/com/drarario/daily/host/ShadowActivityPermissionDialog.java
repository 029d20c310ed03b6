package com.drarario.daily.host;

import android.app.Activity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Host setup: the phone's permission dialog for an activity's own request (how ActivityCompat asks, and so the voice
 * side's PermissionsManager). Robolectric's ShadowActivity only records the request; a phone shows its dialog over
 * the screen, the same as for a fragment's request (ShadowPermissionDialog), and hands the answer to the activity's
 * onRequestPermissionsResult. Everything else is Robolectric's ShadowActivity.
 */
@Implements(Activity.class)
public class ShadowActivityPermissionDialog extends ShadowActivity {
    @Implementation
    @Override
    protected void requestPermissions(String[] permissions, int requestCode) {
        ShadowPermissionDialog.show(realActivity, null, permissions, requestCode);
    }
}
