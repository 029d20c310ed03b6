/*
 * Serializable id and name pair set by its constructor; StatisCollector holds two, tagXiaoZu and
 * tagHuaTi.
 */
package com.drarario.statistics;

import java.io.Serializable;

public class StatisTag implements Serializable {
    private static final long serialVersionUID = 7398006563990019578L;
    public long tagId;
    public String tagName;

    public StatisTag(long id, String name) {
        tagId = id;
        tagName = name;
    }
}
