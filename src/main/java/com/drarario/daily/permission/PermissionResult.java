package com.drarario.daily.permission;

import java.util.List;

/**
 * A container of a permission result.
 * <p>If all permissions are granted, the {@link #deniedPermissions} will be empty.</p>
 */
public final class PermissionResult {

    /**
     * The status of the result.
     */
    public enum Status {
        /**
         * All permissions have been granted.
         */
        GRANTED,

        /**
         * At least one permission has been denied by the user and may be requested again.
         */
        DENIED_BY_USER,

        /**
         * At least one permission has been denied permanently or by the system.
         */
        DENIED_BY_SYSTEM
    }

    /**
     * The result status.
     */
    public Status status;

    /**
     * A list which contains the denied permissions. It's empty if all permissions are granted.
     */
    public List<String> deniedPermissions;
}
