package com.drarario.daily.api.model;

import java.util.ArrayList;

/**
 * Gson fills this list from a JSON array of topic tags.
 */
public class TopicTags extends ArrayList<TopicTag> {
    private static final long serialVersionUID = 1L;

    public TopicTags() {
        super();
    }
}
