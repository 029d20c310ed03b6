package com.drarario.daily.api.model;

import java.util.ArrayList;

/**
 * Gson fills this list from a JSON array of hot post boxes.
 */
public class HotPostBoxes extends ArrayList<HotPostBox> {
    private static final long serialVersionUID = 1L;

    public HotPostBoxes() {
        super();
    }
}
