/*
 * Concrete ArrayList of Gold, which lets Gson read a JSON array without a TypeToken.
 */
package com.drarario.daily.api.model;

import java.util.ArrayList;

public class Golds extends ArrayList<Gold>
{

}
