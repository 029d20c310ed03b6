package com.drarario.daily.api.model;

import java.util.ArrayList;

/**
 * Gson fills this list from a JSON array of free packages.
 */
public class FreePackages extends ArrayList<FreePackage> {
    private static final long serialVersionUID = 1L;

    public FreePackages() {
        super();
    }
}
