/*
 * Typed ArrayList of HelloBanner entries, so Gson can read a JSON array straight into it.
 */
package com.drarario.daily.api.model.hello;

import java.util.ArrayList;

public class HelloBanners extends ArrayList<HelloBanner> {
    private static final long serialVersionUID = -1244031569643092382L;
}
