package com.drarario.daily.api.model;

import java.util.ArrayList;

/**
 * Mixed search results (topics and users) in display order.
 */
public class Objects extends ArrayList<Object> {
    private static final long serialVersionUID = 1L;

    public Objects() {
        super();
    }
}
