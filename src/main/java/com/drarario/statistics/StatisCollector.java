/*
 * Serializable record of one statistics event: a type (0 unless set), two UI strings, a key, a
 * StatisMap list and two optional tags.
 */
package com.drarario.statistics;

import java.io.Serializable;

public class StatisCollector implements Serializable {
    private static final long serialVersionUID = 3833344193280340028L;
    public int eventType = 0;
    public String UIName;
    public String UIPath;
    public String eventUKey;
    public StatisMaps UKTypeMaps = new StatisMaps();
    public StatisTag tagXiaoZu;
    public StatisTag tagHuaTi;

    /**
     * False both when the list was replaced by null and when it has no entries.
     */
    public boolean UKTypeMapsNotEmpty() {
        return UKTypeMaps != null && !UKTypeMaps.isEmpty();
    }

}
