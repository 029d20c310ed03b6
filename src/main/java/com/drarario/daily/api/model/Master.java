/*
 * Concrete ArrayList of Long values, which lets Gson read a JSON number array directly.
 */
package com.drarario.daily.api.model;

import java.util.ArrayList;

public class Master extends ArrayList<Long>
{

    private static final long serialVersionUID = -6704765744868682339L;

}
