package com.drarario.daily.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import java.util.Arrays;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host setup: the phone's permission dialog. A fragment's request for permissions, which the platform hands to its
 * permission controller, shows a system dialog over the asking screen with 拒绝 and 允许 (Robolectric shows nothing
 * and never answers). 允许 grants the permissions; 拒绝 denies them, after which the platform tells the app to show
 * its reason next time (shouldShowRequestPermissionRationale), as it does after a first denial. Either way the answer
 * reaches the fragment's onRequestPermissionsResult, as the platform hands back the controller's result. An
 * activity's own request shows the same dialog (ShadowActivityPermissionDialog).
 */
@Implements(className = "android.app.Activity$HostCallbacks", isInAndroidSdk = false)
public class ShadowPermissionDialog {

    @Implementation
    protected void onRequestPermissionsFromFragment(final Fragment fragment, final String[] permissions,
            final int requestCode) {
        show(fragment.getActivity(), fragment, permissions, requestCode);
    }

    /** Shows the dialog over the activity; the answer reaches the fragment's, or without one the activity's, result. */
    static void show(final Activity activity, final Fragment fragment, final String[] permissions,
            final int requestCode) {
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean allowed = which == DialogInterface.BUTTON_POSITIVE;
                int[] results = new int[permissions.length];
                for (int i = 0; i < permissions.length; i++) {
                    if (allowed) {
                        shadowOf(activity.getApplication()).grantPermissions(permissions[i]);
                    } else {
                        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permissions[i], true);
                    }
                    results[i] = allowed ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                }
                if (fragment != null) {
                    fragment.onRequestPermissionsResult(requestCode, permissions, results);
                } else {
                    activity.onRequestPermissionsResult(requestCode, permissions, results);
                }
            }
        };
        new AlertDialog.Builder(activity)
                .setMessage("允许“" + activity.getApplicationInfo().loadLabel(activity.getPackageManager()) + "”使用"
                        + Arrays.toString(permissions) + "？")
                .setNegativeButton("拒绝", answer)
                .setPositiveButton("允许", answer)
                .setCancelable(false)
                .show();
    }
}
