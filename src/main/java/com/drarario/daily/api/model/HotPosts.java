package com.drarario.daily.api.model;

import java.util.ArrayList;

/**
 * Gson fills this list from a JSON array of hot posts.
 */
public class HotPosts extends ArrayList<HotPost> {
    private static final long serialVersionUID = 1L;

    public HotPosts() {
        super();
    }
}
