package com.drarario.daily.api.model;

import java.util.ArrayList;

/**
 * Gson fills this list from a JSON array of posts.
 */
public class Posts extends ArrayList<Post> {
    private static final long serialVersionUID = 1L;

    public Posts() {
        super();
    }
}
