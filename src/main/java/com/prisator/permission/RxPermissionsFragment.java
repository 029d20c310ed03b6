/*
 * Requests Android runtime permissions from a retained fragment and delivers each outcome through
 * an RxJava PublishSubject keyed by permission name. Callers register a subject with putSubject,
 * then call launchPermissionRequest. When the system returns results with this fragment's request
 * code, each permission's subject gets one Permission value with its grant state and rationale
 * flag, then completes and is removed from the map. Retaining the instance keeps the subject map
 * alive across configuration changes.
 */
package com.prisator.permission;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Map;

/**
 * Retained fragment that requests runtime permissions and publishes their results.
 */
public final class RxPermissionsFragment extends Fragment {

    // Contains all the current permission requests.
    // Once granted or denied, they are removed from it.
    Map<String, PublishSubject<Permission>> subjects = new HashMap<>();
    boolean logging;

    /**
     * Fixed code that marks this fragment's requests; results carrying any other code are ignored.
     */
    private static final int REQUEST_CODE = 42;
    private static final String TAG = "RxPermissions";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and so the subjects map, across configuration changes.
        setRetainInstance(true);
    }

    final void launchPermissionRequest(String[] permissions) {
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                 int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE) return;

        // Index-aligned with permissions; read while the fragment is attached to its activity.
        boolean[] shouldShowRequestPermissionRationale = new boolean[permissions.length];

        for (int i = 0; i < permissions.length; i++) {
            shouldShowRequestPermissionRationale[i] = shouldShowRequestPermissionRationale(permissions[i]);
        }

        handlePermissionResults(permissions, grantResults, shouldShowRequestPermissionRationale);
    }

    /**
     * grantResults and the rationale array must be at least as long as permissions, since each
     * index is read for every permission.
     */
    final void handlePermissionResults(String[] permissions, int[] grantResults,
                                       boolean[] shouldShowRequestPermissionRationale) {
        for (int i = 0, size = permissions.length; i < size; i++) {
            new StringBuilder("onRequestPermissionsResult  ").append(permissions[i]);

            // Find the corresponding subject
            PublishSubject<Permission> subject = subjects.get(permissions[i]);
            // When a permission has no registered subject, the method logs and returns, so later
            // entries in the same result are not delivered.
            if (subject == null) {
                // No subject found
                Log.e(TAG, "RxPermissions.onRequestPermissionsResult invoked but didn't find the corresponding permission request.");
                return;
            }
            // Removed before emitting, so hasSubject is already false when subscribers run and a
            // new request can register a fresh subject.
            subjects.remove(permissions[i]);
            // E.g. PERMISSION_GRANTED (0) gives true and PERMISSION_DENIED (-1) gives false.
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            subject.onNext(new Permission(permissions[i], granted, shouldShowRequestPermissionRationale[i]));
            // One value and then completion, so each subject emits exactly once.
            subject.onComplete();
        }
    }

    /**
     * Checks if the given permission is granted.
     */
    final boolean isPermissionGranted(String permission) {
        // Requires the fragment to be attached, since getActivity() is dereferenced.
        return getActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    final boolean isPermissionRevoked(String permission) {
        // True when device policy has revoked the permission for this app's package.
        return getActivity().getPackageManager().isPermissionRevokedByPolicy(permission, getActivity().getPackageName());
    }

    final void ignorePermission(String permission) {

    }


    public final void setLogging(boolean logging) {
        this.logging = logging;
    }

    public final PublishSubject<Permission> getSubject(String permission) {
        // Null when no request is pending for the permission.
        return this.subjects.get(permission);
    }

    public final boolean hasSubject(String permission) {
        return this.subjects.containsKey(permission);
    }

    public final PublishSubject<Permission> putSubject(String permission, PublishSubject<Permission> publishSubject) {
        // Returns the subject previously held for this permission, or null; a replaced subject is
        // dropped from the map without being completed.
        return this.subjects.put(permission, publishSubject);
    }
}
