/*
 * Typed ArrayList of HotRoom entries, so Gson can read a JSON array straight into it.
 */
package com.drarario.daily.api.model.hello;

import java.util.ArrayList;

public class HotRooms extends ArrayList<HotRoom> {
    private static final long serialVersionUID = 3587537519591398656L;
}
