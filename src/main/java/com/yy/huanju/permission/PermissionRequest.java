/*
 * Holds one permission request: the request code, the permission array looked up for that code in
 * PermissionsManager.PERMISSIONS, the listener set through the Builder, and the granted and denied
 * lists that PermissionsManager fills when the system answers. The Builder creates the request in
 * its constructor and only sets the listener, and build returns that same instance each time.
 */
package com.yy.huanju.permission;

import android.content.Context;

import java.util.ArrayList;

public class PermissionRequest {
    private int mRequestCode;
    private String[] mPermissions;
    private PermissionsManager.PermissionRequestListener mListener;
    private ArrayList<String> mGrantedPermissions;
    private ArrayList<String> mDeniedPermissions;
    private Context context;

    public PermissionRequest(Context context, @PermissionsManager.PermissionRequestCodes int requestCode) {
        this.context = context;
        mRequestCode = requestCode;
        // The code must be one registered in PERMISSIONS; otherwise this stays null and the add
        // methods, which size their lists from it, cannot run.
        mPermissions = PermissionsManager.PERMISSIONS.get(requestCode);
    }

    public static class Builder {
        private PermissionRequest mPermissionRequest;

        public Builder(Context context, @PermissionsManager.PermissionRequestCodes int requestCode) {
            mPermissionRequest = new PermissionRequest(context, requestCode);
        }

        public Builder setPermRequestListener(PermissionsManager.PermissionRequestListener listener) {
            mPermissionRequest.mListener = listener;
            return this;
        }

        public PermissionRequest build() {
            return mPermissionRequest;
        }
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public String[] getPermissions() {
        return mPermissions;
    }

    public PermissionsManager.PermissionRequestListener getListener() {
        return mListener;
    }

    public void addGrantedPermission(String p) {
        // Lists are created on first add, so both getters return null until a result has been
        // recorded for at least one permission.
        if (mGrantedPermissions == null) mGrantedPermissions = new ArrayList<>(mPermissions.length);

        mGrantedPermissions.add(p);
    }

    public void addDeniedPermission(String p) {
        if (mDeniedPermissions == null) mDeniedPermissions = new ArrayList<>(mPermissions.length);

        mDeniedPermissions.add(p);
    }

    public ArrayList<String> getGrantedPermissions() {
        return mGrantedPermissions;
    }

    public ArrayList<String> getDeniedPermissions() {
        return mDeniedPermissions;
    }
}
