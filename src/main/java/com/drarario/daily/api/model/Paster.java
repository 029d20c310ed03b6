package com.drarario.daily.api.model;

/**
 * A material of kind "paster" (sticker); all fields come from {@link Material}.
 */
public class Paster extends Material {
    private static final long serialVersionUID = 1L;

    public Paster() {
        super();
    }
}
