package com.drarario.daily.api.model;

import java.util.ArrayList;

/**
 * Items the server asks to insert into a feed.
 */
public class InsertTransforms extends ArrayList<InsertTransform> {
    private static final long serialVersionUID = 1L;

    public InsertTransforms() {
        super();
    }
}
