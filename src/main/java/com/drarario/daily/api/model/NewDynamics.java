/*
 * Typed list of NewDynamic, so Gson can read the JSON array without a TypeToken.
 */
package com.drarario.daily.api.model;

import java.util.ArrayList;

public class NewDynamics extends ArrayList<NewDynamic> {
}
