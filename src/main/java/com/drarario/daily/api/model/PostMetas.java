package com.drarario.daily.api.model;

import java.util.ArrayList;

/**
 * Gson fills this list from a JSON array of post counters (comments, likes, reads).
 */
public class PostMetas extends ArrayList<PostMeta> {
    private static final long serialVersionUID = 1L;

    public PostMetas() {
        super();
    }
}
