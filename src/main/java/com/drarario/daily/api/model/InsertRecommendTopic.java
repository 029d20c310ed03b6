package com.drarario.daily.api.model;

/**
 * An inserted "module_recommend_tag" item whose topics are filled from the insert's data list.
 */
public class InsertRecommendTopic extends InsertTransform {
    private static final long serialVersionUID = 1L;

    public Topics topics;

    public InsertRecommendTopic() {
        super();
    }
}
