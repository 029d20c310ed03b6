package com.g.download;

/**
 * Material types.
 *
 */

public final class MaterialType {
    /**
     * General material pkg.
     */
    public static final String TYPE_PKG = "material_pkg";
    /**
     * Frame material.
     */
    public static final String TYPE_FRAME = "material_frame";
    /**
     * Paster material.
     */

    public static final String TYPE_PASTER = "material_paster";
}
