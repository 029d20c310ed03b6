package com.drarario.daily.api.model;

import java.util.ArrayList;

/**
 * Gson fills this list from a JSON array of paster sets.
 */
public class PasterSets extends ArrayList<PasterSet> {
    private static final long serialVersionUID = 1L;

    public PasterSets() {
        super();
    }
}
