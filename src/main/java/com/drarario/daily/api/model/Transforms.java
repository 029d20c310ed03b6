package com.drarario.daily.api.model;

import java.util.ArrayList;

/**
 * Gson fills this list from a JSON array of feed items.
 */
public class Transforms extends ArrayList<Transform> {
    private static final long serialVersionUID = 1L;

    public Transforms() {
        super();
    }
}
