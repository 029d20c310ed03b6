/*
 * Plain ArrayList of Resource with no extra behaviour, giving the list its own type.
 */
package com.drarario.daily.logic.camera.model;

import java.util.ArrayList;

/**
 * 应用内素材图片列表。
 */
public class Resources extends ArrayList<Resource> {
    private static final long serialVersionUID = 1L;

    public Resources() {
        super();
    }
}
