/*
 * Holds a Materials value together with a MaterialPackage; neither field has a JSON name override.
 */
package com.drarario.daily.api.model;

public final class MaterialBundle {
    public Materials materials;

    private boolean isMaterialsEmpty() {
        return null != materials && materials.isEmpty();
    }

    public MaterialPackage materialPackage;

}
