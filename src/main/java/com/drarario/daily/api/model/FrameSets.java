package com.drarario.daily.api.model;

import java.util.ArrayList;

/**
 * Gson fills this list from a JSON array of frame sets.
 */
public class FrameSets extends ArrayList<FrameSet> {
    private static final long serialVersionUID = 1L;

    public FrameSets() {
        super();
    }
}
