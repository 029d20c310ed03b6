/*
 * Concrete list of SearchKeyWord objects, the type that SearchKeywordsResult.buildResult returns.
 */
package com.drarario.daily.api.model;

import java.util.ArrayList;

public class SearchKeyWords extends ArrayList<SearchKeyWord> {

    private static final long serialVersionUID = -4956446573598872136L;

}
