/*
 * ArrayList subclass that gives Gson the PostGroup element type for a JSON array.
 */
package com.drarario.daily.api.model;

import java.util.ArrayList;

public class PostGroups extends ArrayList<PostGroup> {
    private static final long serialVersionUID = -8661443434367734529L;

    public PostGroups() {
        super();
    }

}
