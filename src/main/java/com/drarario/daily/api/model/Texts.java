package com.drarario.daily.api.model;

import java.util.ArrayList;

/**
 * Rotating board texts of a topic.
 */
public class Texts extends ArrayList<String> {
    private static final long serialVersionUID = 1L;

    public Texts() {
        super();
    }
}
