package com.drarario.daily.api.model;

import java.util.ArrayList;

/**
 * Gson fills this list from a JSON array of comments.
 */
public class Comments extends ArrayList<Comment> {
    private static final long serialVersionUID = 1L;

    public Comments() {
        super();
    }
}
