/*
 * Concrete list of keyword strings that gives Gson a fixed element type for the result key in
 * SearchKeywordsResult.
 */
package com.drarario.daily.api.model;

import java.util.ArrayList;

public class SearchKeyWordTexts extends ArrayList<String> {

    private static final long serialVersionUID = -4644273313058413437L;

}
