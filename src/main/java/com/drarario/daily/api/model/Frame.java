package com.drarario.daily.api.model;

/**
 * A material of kind "frame" (photo frame); all fields come from {@link Material}.
 */
public class Frame extends Material {
    private static final long serialVersionUID = 1L;

    public Frame() {
        super();
    }
}
