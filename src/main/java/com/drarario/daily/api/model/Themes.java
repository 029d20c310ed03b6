/*
 * Concrete list of Theme, the type bound to the theme key of Topic.
 */
package com.drarario.daily.api.model;

import java.util.ArrayList;

public class Themes extends ArrayList<Theme> {

    private static final long serialVersionUID = -8487176230224905605L;

}
