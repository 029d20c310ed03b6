package com.drarario.daily.api.model;

import java.util.ArrayList;

/**
 * Gson fills this list from a JSON array of topic counters.
 */
public class TopicMetas extends ArrayList<TopicMeta> {
    private static final long serialVersionUID = 1L;

    public TopicMetas() {
        super();
    }
}
