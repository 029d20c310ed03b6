package com.drarario.daily.api.model;

import java.util.ArrayList;

/**
 * Gson fills this list from a JSON array of material packages.
 */
public class MaterialPackages extends ArrayList<MaterialPackage> {
    private static final long serialVersionUID = 1L;

    public MaterialPackages() {
        super();
    }
}
