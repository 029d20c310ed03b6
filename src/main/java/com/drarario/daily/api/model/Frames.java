package com.drarario.daily.api.model;

import java.util.ArrayList;

/**
 * Gson fills this list from a JSON array of frames.
 */
public class Frames extends ArrayList<Frame> {
    private static final long serialVersionUID = 1L;

    public Frames() {
        super();
    }
}
