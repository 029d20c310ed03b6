package com.drarario.daily.api.model;

import java.util.ArrayList;

/**
 * Picture urls of a post.
 */
public class Pictures extends ArrayList<String> {
    private static final long serialVersionUID = 1L;

    public Pictures() {
        super();
    }
}
