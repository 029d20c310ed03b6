/*
 * Typed ArrayList of RankUser entries, so Gson can read a JSON array straight into it.
 */
package com.drarario.daily.api.model.hello;

import java.util.ArrayList;

public class RankUsers extends ArrayList<RankUser> {}
