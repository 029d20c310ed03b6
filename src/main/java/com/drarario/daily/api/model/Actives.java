package com.drarario.daily.api.model;

import java.util.ArrayList;

/**
 * Gson fills this list from a JSON array of activities.
 */
public class Actives extends ArrayList<Active> {
    private static final long serialVersionUID = 1L;

    public Actives() {
        super();
    }
}
