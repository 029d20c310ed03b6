/*
 * Material subclass naming an in-app drawable by resource id and, optionally, by name; the
 * one-argument constructor leaves the name null.
 */
package com.drarario.daily.logic.camera.model;

import com.drarario.daily.api.model.Material;

/**
 * 打包在应用内的素材图片（drawable 资源）。
 */
public class Resource extends Material {
    private static final long serialVersionUID = 1L;

    public int drawableResId;
    public String drawableResName;

    public Resource(int drawableResId) {
        this.drawableResId = drawableResId;
    }

    public Resource(int drawableResId, String drawableResName) {
        this.drawableResId = drawableResId;
        this.drawableResName = drawableResName;
    }
}
