/*
 * Typed ArrayList of GoldDrarario items, so Gson can read a JSON array straight into it.
 */
package com.drarario.daily.api.model.hello;

import java.util.ArrayList;

public class GoldFanshus extends ArrayList<GoldDrarario> {
    private static final long serialVersionUID = 6413649784588136878L;
}
