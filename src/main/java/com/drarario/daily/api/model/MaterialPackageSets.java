package com.drarario.daily.api.model;

import java.util.ArrayList;

/**
 * Gson fills this list from a JSON array of material package sets.
 */
public class MaterialPackageSets extends ArrayList<MaterialPackageSet> {
    private static final long serialVersionUID = 1L;

    public MaterialPackageSets() {
        super();
    }
}
