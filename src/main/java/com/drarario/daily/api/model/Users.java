package com.drarario.daily.api.model;

import java.util.ArrayList;

/**
 * Gson fills this list from a JSON array of users.
 */
public class Users extends ArrayList<User> {
    private static final long serialVersionUID = 1L;

    public Users() {
        super();
    }
}
