package com.drarario.daily.api.model;

import java.util.ArrayList;

/**
 * Gson fills this list from a JSON array of user permissions.
 */
public class UserPermissions extends ArrayList<UserPermission> {
    private static final long serialVersionUID = 1L;

    public UserPermissions() {
        super();
    }
}
