/*
 * Names a list of Reply so Gson can bind the list key of ReplysResult to a concrete element type.
 */
package com.drarario.daily.api.model;

import java.util.ArrayList;

public class Replys extends ArrayList<Reply> {

}
