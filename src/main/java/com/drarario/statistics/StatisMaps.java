/*
 * Serializable ArrayList of StatisMap entries, the type of StatisCollector.UKTypeMaps.
 */
package com.drarario.statistics;

import java.util.ArrayList;

public class StatisMaps extends ArrayList<StatisMap> {

    private static final long serialVersionUID = -5858653598390310003L;

}
