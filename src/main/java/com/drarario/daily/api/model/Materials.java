package com.drarario.daily.api.model;

import java.util.ArrayList;

/**
 * Gson fills this list from a JSON array of materials.
 */
public class Materials extends ArrayList<Material> {
    private static final long serialVersionUID = 1L;

    public Materials() {
        super();
    }
}
