/*
 * Serializable list of type-to-text entries that adds nothing beyond plain ArrayList behavior.
 */
package com.drarario.statistics;

import java.util.ArrayList;

public class StatisTypeMaps extends ArrayList<StatisTypeMap> {
	private static final long serialVersionUID = -5858653598390310003L;

}
