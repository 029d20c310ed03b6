package com.drarario.daily.api.model;

import java.util.ArrayList;

/**
 * Gson fills this list from a JSON array of activity materials.
 */
public class ActiveMaterials extends ArrayList<ActiveMaterial> {
    private static final long serialVersionUID = 1L;

    public ActiveMaterials() {
        super();
    }
}
