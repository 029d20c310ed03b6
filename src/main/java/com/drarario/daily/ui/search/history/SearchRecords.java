/*
 * A named ArrayList of SearchRecord, the type SearchRecordFlowView.setData takes.
 */
package com.drarario.daily.ui.search.history;

import java.util.ArrayList;

public class SearchRecords extends ArrayList<SearchRecord> {}
