package com.drarario.daily.api.model;

import java.util.ArrayList;

/**
 * Gson fills this list from a JSON array of H5 games.
 */
public class H5Games extends ArrayList<H5Game> {
    private static final long serialVersionUID = 1L;

    public H5Games() {
        super();
    }
}
