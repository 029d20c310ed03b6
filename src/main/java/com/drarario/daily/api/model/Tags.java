package com.drarario.daily.api.model;

import java.util.ArrayList;

/**
 * Gson fills this list from a JSON array of tags.
 */
public class Tags extends ArrayList<Tag> {
    private static final long serialVersionUID = 1L;

    public Tags() {
        super();
    }
}
