/*
 * A named ArrayList of TagRedot entries, so the element type is fixed by a concrete class.
 */
package com.drarario.daily.api.model;

import java.util.ArrayList;

/**
 * Red-dot markers per tag.
 */
public class TagRedots extends ArrayList<TagRedot> {
    private static final long serialVersionUID = 1L;

    public TagRedots() {
        super();
    }
}
