/*
 * Turns API topic data into TopicTransforms lists for display. convertResult passes the result's
 * topics to convertTopics, which wraps each non-null Topic through convertTopic. convertTopic
 * rewrites topic.type in place from the topic's current type, the caller's itemType and its group
 * fields, so callers see the new type on the same Topic objects. The two insert methods take
 * insert entries. For recommend-tag and small or large ad types they rebuild the objects payload
 * into typed models by a Gson round trip, keeping position and type.
 */
package com.drarario.daily.topic.adapter;

import android.text.TextUtils;

import com.drarario.daily.api.model.InsertAd;
import com.drarario.daily.api.model.InsertAdvertisements;
import com.drarario.daily.api.model.InsertRecommendTopic;
import com.drarario.daily.api.model.InsertTransform;
import com.drarario.daily.api.model.InsertTransforms;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.TopicTransform;
import com.drarario.daily.api.model.TopicTransforms;
import com.drarario.daily.api.model.Topics;
import com.drarario.daily.api.model.TopicsResult;
import com.drarario.daily.util.Logger;

import com.google.gson.Gson;

public final class TopicTransformTypeAdapter {
    private static final String TAG = "TopicTransformTypeAdapter";

    /**
     * Reads topicsResult.topics directly, so topicsResult must be non-null or a
     * NullPointerException is thrown. allowShowInsertType only goes to the debug log and does not
     * change the returned list.
     */
    public static TopicTransforms convertResult(TopicsResult topicsResult, String itemType, boolean allowShowInsertType) {
        TopicTransforms topicTransforms = convertTopics(topicsResult.topics, itemType);
        Logger.debug(TAG, "是否允许显示插入类型的异形: " + allowShowInsertType);
        return topicTransforms;
    }

    /**
     * A null Topics gives an empty list. Null entries are skipped, so the output can be shorter
     * than the input, but the order of the remaining topics is kept.
     */
    public static TopicTransforms convertTopics(Topics topics, String itemType) {
        TopicTransforms topicTransforms = new TopicTransforms();
        if (null != topics) {
            for (Topic topic : topics) {
                if (null != topic) {
                    TopicTransform topicTransform = convertTopic(topic, itemType);
                    topicTransforms.add(topicTransform);
                }
            }
        }
        return topicTransforms;
    }

    /**
     * If itemType is null or empty, the returned wrapper keeps a null topic and convertTopics
     * still adds it. Otherwise the later rules override the earlier ones. Example: a topic with
     * type "x" and itemType "t" first becomes "t". If isGroup() is true it becomes
     * item_with_group, and if groupType is also 1 it ends as item_with_group_recommend.
     */
    private static TopicTransform convertTopic(Topic topic, String itemType) {
        TopicTransform topicTransform = new TopicTransform();
        if (null != topic && false == TextUtils.isEmpty(itemType)) {
            Logger.debug(TAG, "topic item type -> " + itemType);
            if ("team_topic_type".equals(topic.type)) {
                topic.type = "team_topic_type";
            } else if ("related_topic_type".equals(topic.type)) {
                topic.type = "related_topic_type";
            } else {
                topic.type = itemType;
            }
            // Checked after the base type is chosen, so group topics take this type even when they
            // were team or related topics.
            if (topic.isGroup()) {
                topic.type = "item_with_group";
            }
            // Runs last, so a groupType of 1 wins over every earlier assignment.
            if (topic.groupType > 0 && 1 == topic.groupType) {
                topic.type = "item_with_group_recommend";
            }
            topicTransform.topic = topic;
        }
        return topicTransform;
    }

    /**
     * Each non-null entry yields exactly one TopicTransform. Types are matched case-insensitively.
     * Entries of any other type are stored as they came, without conversion.
     */
    private static TopicTransforms convertInsertTransforms(InsertTransforms insertTransforms) {
        TopicTransforms topicTransforms = new TopicTransforms();
        if (null != insertTransforms) {
            for (InsertTransform insertTransform : insertTransforms) {
                if (null != insertTransform) {
                    TopicTransform topicTransform = new TopicTransform();
                    if (null != insertTransform) {
                        boolean matchRecommendTagType = "module_recommend_tag".equalsIgnoreCase(insertTransform.type);
                        boolean matchInsertSmallType = "module_ad_small".equalsIgnoreCase(insertTransform.type);
                        boolean matchInsertLargeType = "module_ad_large".equalsIgnoreCase(insertTransform.type);

                        // Serialising objects to JSON and parsing it back as the target class
                        // re-reads whatever objects holds as typed Topics or InsertAdvertisements.
                        Gson gson = new Gson();
                        if (matchRecommendTagType) {
                            InsertRecommendTopic insertRecommendTopic = new InsertRecommendTopic();
                            insertRecommendTopic.position = insertTransform.position;
                            insertRecommendTopic.type = insertTransform.type;
                            insertRecommendTopic.topics = gson.fromJson(gson.toJson(insertTransform.objects), Topics.class);
                            insertTransform = insertRecommendTopic;
                        } else if (matchInsertSmallType || matchInsertLargeType) {
                            InsertAd insertAd = new InsertAd();
                            insertAd.position = insertTransform.position;
                            insertAd.type = insertTransform.type;
                            InsertAdvertisements advertisements = gson.fromJson(gson.toJson(insertTransform.objects), InsertAdvertisements.class);
                            // Only the first advertisement is kept. A null or empty list leaves
                            // advertisement null, while position and type are still set.
                            insertAd.advertisement = (null == advertisements || advertisements.isEmpty()) ? null : advertisements.get(0);
                            insertTransform = insertAd;
                        }
                        topicTransform.insertTransform = insertTransform;
                    }
                    topicTransforms.add(topicTransform);
                }
            }
        }
        return topicTransforms;
    }

    /**
     * Single-entry form of the loop body above. A null argument returns a TopicTransform whose
     * insertTransform stays null.
     */
    private static TopicTransform convertInsertTransform(InsertTransform insertTransform) {
        TopicTransform topicTransform = new TopicTransform();
        if (null != insertTransform) {
            boolean matchRecommendTagType = "module_recommend_tag".equalsIgnoreCase(insertTransform.type);
            boolean matchInsertSmallType = "module_ad_small".equalsIgnoreCase(insertTransform.type);
            boolean matchInsertLargeType = "module_ad_large".equalsIgnoreCase(insertTransform.type);

            Gson gson = new Gson();
            if (matchRecommendTagType) {
                InsertRecommendTopic insertRecommendTopic = new InsertRecommendTopic();
                insertRecommendTopic.position = insertTransform.position;
                insertRecommendTopic.type = insertTransform.type;
                insertRecommendTopic.topics = gson.fromJson(gson.toJson(insertTransform.objects), Topics.class);
                insertTransform = insertRecommendTopic;
            } else if (matchInsertSmallType || matchInsertLargeType) {
                InsertAd insertAd = new InsertAd();
                insertAd.position = insertTransform.position;
                insertAd.type = insertTransform.type;
                InsertAdvertisements advertisements = gson.fromJson(gson.toJson(insertTransform.objects), InsertAdvertisements.class);
                insertAd.advertisement = (null == advertisements || advertisements.isEmpty()) ? null : advertisements.get(0);
                insertTransform = insertAd;
            }
            topicTransform.insertTransform = insertTransform;
        }
        return topicTransform;
    }
}
