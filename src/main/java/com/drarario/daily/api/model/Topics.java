package com.drarario.daily.api.model;

import java.util.ArrayList;

/**
 * Gson fills this list from a JSON array of topics.
 */
public class Topics extends ArrayList<Topic> {
    private static final long serialVersionUID = 1L;

    public Topics() {
        super();
    }
}
