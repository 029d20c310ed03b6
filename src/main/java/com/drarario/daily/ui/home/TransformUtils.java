/*
 * Converts API results into Transforms lists for the home feed: plain and sticky posts, posts
 * grouped under topic headers, and insert items such as recommended topics and ads. Each post or
 * topic gets a display type string. Grouped output also gets per-group border and background color
 * names, plus a bottom-space flag on each group's last post. Insert items are built from their raw
 * objects, sorted by position and spliced into the list, optionally shifted past sticky posts. All
 * methods are static and change the passed models in place.
 */
package com.drarario.daily.ui.home;

import android.text.TextUtils;

import com.drarario.daily.api.model.InsertAd;
import com.drarario.daily.api.model.InsertAdvertisement;
import com.drarario.daily.api.model.InsertAdvertisements;
import com.drarario.daily.api.model.InsertRecommendTopic;
import com.drarario.daily.api.model.InsertTransform;
import com.drarario.daily.api.model.InsertTransforms;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.PostGroup;
import com.drarario.daily.api.model.PostGroupsResult;
import com.drarario.daily.api.model.Posts;
import com.drarario.daily.api.model.PostsResult;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.Topics;
import com.drarario.daily.api.model.Transform;
import com.drarario.daily.api.model.Transforms;
import com.drarario.daily.logic.ad.TencentAdCenter;
import com.drarario.daily.util.Logger;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.Comparator;

public class TransformUtils {
    private static final String TAG = TransformUtils.class.getSimpleName();

    /**
     * uiType values; fromPost only uses them to label its debug log.
     */
    public static final int UI_TYPE_WRAP = 0;
    public static final int UI_TYPE_HISTORY = 1;

    /**
     * transform PostsResult to transforms
     */
    public static Transforms fromPostsResult(PostsResult postsResult, boolean isShouldInsertTransform, boolean isCountStickyPosts, int uiType) {
        // Posts become plain, non-sticky transforms first; inserts are merged only when the caller
        // allows it and the result reports them enabled.
        Transforms transforms = fromPostsInternal(postsResult.data.posts, false, uiType);
        Logger.debug(TAG, "是否允许显示插入类型的异形: " + isShouldInsertTransform);
        if (isShouldInsertTransform && postsResult.isInsertTransformEnable()) {
            mergeInsertTransforms(transforms, postsResult.data.insertTransforms, isCountStickyPosts);
        }
        return transforms;
    }

    /**
     * transform InsertTransforms
     */
    public static Transforms fromInsertTransforms(InsertTransforms insertTransforms) {
        // Converts only; no sorting or position merging happens here.
        return fromInsertTransformList(insertTransforms);
    }

    /**
     * transform sticky posts
     */
    public static Transforms fromPosts(Posts posts, boolean isStickyTop) {
        // With isStickyTop true, each post gets the sticky type and the last one gets bottom
        // spacing.
        return fromPostsInternal(posts, isStickyTop, UI_TYPE_WRAP);
    }

    /**
     * transform posts
     */
    public static Transforms fromPosts(Posts posts) {
        return fromPostsInternal(posts, false, UI_TYPE_WRAP);
    }

    private static Transforms fromPostsInternal(Posts posts, boolean isStickyTop, int uiType) {
        Transforms transforms = new Transforms();
        if (posts != null) {
            int length = posts.size();
            // In sticky mode, index also advances for null posts, so bottom spacing goes to the
            // post in the source list's last slot. Example: [A, null, C] marks C, while [A, B,
            // null] marks none.
            int index = 0;
            Transform transform = null;
            for (Post post : posts) {
                if (post != null) {
                    transform = fromPost(post, uiType);
                    transform.post.isStickTop = isStickyTop;

                    if (isStickyTop) {
                        // Sticky posts take their type from buildZhidingType(), overwriting any
                        // type fromPost set.
                        transform.post.type = transform.post.buildZhidingType();
                        transform.itemViewSpaceBottomEnable = index == (length - 1);
                    }

                    transforms.add(transform);
                }
                index++;
            }
        }
        return transforms;
    }

    /**
     * transform post
     */
    public static Transform fromPost(Post post, int uiType) {
        // A null post still yields an empty Transform with no post.
        Transform transform = new Transform();
        if (post != null) {
            // When metaExtra allows a change, its type replaces the post's type; if
            // isUserCRImagesTiezi() is true, userCRImagesAdapterType() replaces it again. The post
            // object is modified in place.
            if (post.metaExtra != null && post.metaExtra.enableChange()) {
                Logger.debug(TAG, "meta extra type -> " + post.metaExtra.type);
                post.type = post.metaExtra.type;
                if (post.metaExtra.isUserCRImagesTiezi()) {
                    post.type = post.metaExtra.userCRImagesAdapterType();
                }
            }
            // uiType only labels this log line and does not change the transform.
            String typeTag = uiType == UI_TYPE_HISTORY ? "UI_TYPE_HISTORY" : "UI_TYPE_WRAP";
            Logger.debug(TAG, "adapter type: " + typeTag + " -> " + post.type);
            transform.post = post;
        }
        return transform;
    }

    private static Transform fromTopic(Topic topic, String topicItemType) {
        Transform transform = new Transform();
        // A null topic or empty type gives an empty Transform. Otherwise later rules override
        // earlier ones: groupType 1 beats isGroup(), which beats the passed type.
        if (topic != null && !TextUtils.isEmpty(topicItemType)) {
            Logger.debug(TAG, "topic item type -> " + topicItemType);
            topic.type = topicItemType;
            if (topic.isGroup()) {
                topic.type = "item_with_group";
            }
            if (topic.groupType > 0 && 1 == topic.groupType) {
                topic.type = "item_with_group_recommend";
            }
            transform.topic = topic;
        }
        return transform;
    }

    private static Transforms fromPostGroupsResult(PostGroupsResult postGroupsResult, boolean isShouldInsertTransform, boolean isCountStickyPosts) {
        Transforms transforms = new Transforms();

        PostsResult postsResult = new PostsResult();
        postsResult.respCode = postGroupsResult.respCode;
        postsResult.message = postGroupsResult.message;
        PostsResult.PostsData postsData = new PostsResult().new PostsData();
        postsData.appendType = postGroupsResult.data.appendType;
        postsData.posts = new Posts();

        // groupIndex counts only non-null groups and picks the color names, so a skipped group
        // does not shift the colors of later groups.
        int groupIndex = 0;

        for (PostGroup group : postGroupsResult.data.groups) {
            if (group == null) {
                continue;
            }

            String itemBorderColorName = StickyColors.getBorderColorName(groupIndex);
            String itemBackgroundColorName = StickyColors.getBackgroundColorName(groupIndex);

            Topic topic = group.topic;
            if (topic != null) {
                String topicItemType = "topic_sticky_head";
                Transform transform = TransformUtils.fromTopic(topic, topicItemType);
                // Topic headers get both border and background colors and no bottom space; the
                // posts below them get only the border color.
                transform.itemBorderColorName = itemBorderColorName;
                transform.itemBackgroundColorName = itemBackgroundColorName;
                transform.itemViewSpaceBottomEnable = false;
                transforms.add(transform);
            }

            Transforms groupTransforms = fromPostsInternal(group.posts, false, UI_TYPE_WRAP);
            int len = groupTransforms.size(), i = 0;
            for (Transform transform : groupTransforms) {
                transform.itemBorderColorName = itemBorderColorName;
                // Only the last post of each group has itemViewSpaceBottomEnable set.
                transform.itemViewSpaceBottomEnable = i == (len - 1);
                i++;
            }
            transforms.addAll(groupTransforms);

            groupIndex++;
        }

        // Insert positions here index the combined header and post list directly, with no sticky
        // offset.
        if (isShouldInsertTransform && postGroupsResult.isInsertTransformEnable()) {
            boolean countSticky = false;    // NEED: do NOT count sticky
            mergeInsertTransforms(transforms, postGroupsResult.data.insertTransforms, countSticky);
        }

        return transforms;
    }

    /**
     * merge in and add positions
     */
    private static void mergeInsertTransforms(Transforms transforms, InsertTransforms insertTransforms, boolean isCountStickyPosts) {

        // Sorting by descending position (transform2 minus transform1) inserts each item before
        // any lower one, so positions refer to the list as it was before inserting. Example: base
        // [A,B,C,D] with X at 1 and Y at 3 gives [A,X,B,C,Y,D]; ascending order would put Y before
        // C. The passed list is reordered in place.
        Collections.sort(insertTransforms, new Comparator<InsertTransform>() {
            @Override
            public int compare(InsertTransform transform1, InsertTransform transform2) {
                return (transform2.position - transform1.position);
            }
        });

        // Positions are shifted by the number of sticky posts in the list; e.g. two sticky posts
        // and a position of 1 insert at index 3.
        int stickyCnt = isCountStickyPosts ? countStickyPosts(transforms) : 0;

        // Only converted entries that pass insertTransformEnable() are inserted, at the position
        // carried by the converted insert item.
        Transforms insertTransforms_ = fromInsertTransformList(insertTransforms);
        for (Transform transform : insertTransforms_) {
            if (transform.insertTransformEnable()) {
                transforms.add((transform.insertTransform.position + stickyCnt), transform);
            }
        }
    }

    /**
     * count the push_remind and top_post posts
     */
    private static int countStickyPosts(Transforms transforms) {
        int stickyCnt = 0;
        if (transforms != null) {
            for (Transform transform : transforms) {
                if (transform != null && transform.postTransformEnable()) {
                    // Only push_remind and top_post posts count as sticky, ignoring case; entries
                    // without an enabled post are skipped.
                    boolean typePushRemind = "push_remind".equalsIgnoreCase(transform.post.type);
                    boolean typeTopPost = "top_post".equalsIgnoreCase(transform.post.type);
                    if (!typePushRemind && !typeTopPost) {
                        continue;
                    }
                    stickyCnt++;
                }
            }
        }
        return stickyCnt;
    }

    private static Transforms fromInsertTransformList(InsertTransforms insertTransforms) {
        Transforms transforms = new Transforms();
        if (insertTransforms != null) {
            for (InsertTransform insertTransform : insertTransforms) {
                // Null entries are dropped and order is kept.
                if (insertTransform != null) {
                    transforms.add(TransformUtils.fromInsertTransform(insertTransform));
                }
            }
        }
        return transforms;
    }

    private static Transform fromInsertTransform(InsertTransform insertTransform) {
        Transform transform = new Transform();
        if (insertTransform != null) {
            String type = insertTransform.type;
            // Type matching ignores case; any other type leaves the original insertTransform
            // unchanged on the result.
            boolean typeRcomTag = "module_recommend_tag".equalsIgnoreCase(type);
            boolean typeAdSmall = "module_ad_small".equalsIgnoreCase(type);
            boolean typeAdBig = "module_ad_large".equalsIgnoreCase(type);
            boolean typeAdGuangdiantong = "module_ad_guangdiantong".equalsIgnoreCase(type);

            Gson gson = new Gson();

            if (typeRcomTag) {
                // NOTE: 推荐话题
                InsertRecommendTopic recommendTopic = new InsertRecommendTopic();
                recommendTopic.position = insertTransform.position;
                recommendTopic.type = insertTransform.type;
                recommendTopic.title = insertTransform.title;
                recommendTopic.statisticsKey = insertTransform.statisticsKey;
                // The untyped objects are serialized to JSON and parsed back as Topics, turning
                // the generic payload into typed topics.
                recommendTopic.topics = gson.fromJson(gson.toJson(insertTransform.objects), Topics.class);
                insertTransform = recommendTopic;
            } else if (typeAdSmall || typeAdBig) {
                // NOTE: 广告
                InsertAd insertAd = new InsertAd();
                insertAd.position = insertTransform.position;
                insertAd.type = insertTransform.type;
                insertAd.statisticsKey = insertTransform.statisticsKey;

                // Same JSON round trip for ads; only the first advertisement is kept, and a
                // missing or empty list leaves advertisement null.
                InsertAdvertisements insertAdvertisements = gson.fromJson(gson.toJson(insertTransform.objects), InsertAdvertisements.class);
                InsertAdvertisement insertAdvertisement = null;
                if (insertAdvertisements != null && !insertAdvertisements.isEmpty()) {
                    insertAdvertisement = insertAdvertisements.get(0);
                }
                insertAd.advertisement = insertAdvertisement;
                insertTransform = insertAd;
            } else if (typeAdGuangdiantong) {
                // NOTE: 广点通广告
                InsertAd insertAd = new InsertAd();
                insertAd.position = insertTransform.position;
                insertAd.type = insertTransform.type;
                insertAd.statisticsKey = insertTransform.statisticsKey;
                // The native-ad type takes its content from the ad center singleton instead of the
                // payload; when none is available the transform ends up with a null
                // insertTransform.
                insertAd.advertisementNativeAd = TencentAdCenter.getInstance().fetchNativeAd();
                if (insertAd.advertisementNativeAd == null) {
                    // NOTE: 如果没有拿到广点通广告，则忽略
                    insertTransform = null;
                } else {
                    insertTransform = insertAd;
                }
            }
            transform.insertTransform = insertTransform;
        }
        return transform;
    }

    /**
     * Public counterpart of fromPostGroupsResult with the same output: topic headers typed by the
     * same rules as fromTopic, group colors by index, bottom spacing on each group's last post,
     * and inserts merged without the sticky offset.
     */
    public static Transforms fromPostGroups(PostGroupsResult postGroupsResult, boolean isShouldInsertTransform) {
        Transforms transforms = new Transforms();

        PostsResult postsResult = new PostsResult();
        postsResult.respCode = postGroupsResult.respCode;
        postsResult.message = postGroupsResult.message;
        PostsResult.PostsData postsData = new PostsResult().new PostsData();
        postsData.appendType = postGroupsResult.data.appendType;
        postsData.posts = new Posts();

        int groupIndex = 0;

        for (PostGroup group : postGroupsResult.data.groups) {
            if (group == null) {
                continue;
            }

            String itemBorderColorName = StickyColors.getBorderColorName(groupIndex);
            String itemBackgroundColorName = StickyColors.getBackgroundColorName(groupIndex);

            Topic topic = group.topic;
            if (topic != null) {
                // add head topic item
                String topicItemType = "topic_sticky_head";
                Transform transform = new Transform();
                if (topic != null && !TextUtils.isEmpty(topicItemType)) {
                    Logger.debug(TAG, "topic item type -> " + topicItemType);
                    topic.type = topicItemType;
                    if (topic.isGroup()) {
                        topic.type = "item_with_group";
                    }
                    if (topic.groupType > 0 && 1 == topic.groupType) {
                        topic.type = "item_with_group_recommend";
                    }
                    transform.topic = topic;
                }
                transform.itemBorderColorName = itemBorderColorName;
                transform.itemBackgroundColorName = itemBackgroundColorName;
                transform.itemViewSpaceBottomEnable = false;
                transforms.add(transform);
            }

            Transforms groupTransforms = fromPostsInternal(group.posts, false, UI_TYPE_WRAP);
            int len = groupTransforms.size(), i = 0;
            for (Transform transform : groupTransforms) {
                transform.itemBorderColorName = itemBorderColorName;
                transform.itemViewSpaceBottomEnable = i == (len - 1);
                i++;
            }
            transforms.addAll(groupTransforms);

            groupIndex++;
        }

        // Inserts here also skip the sticky offset, so positions index the combined header and
        // post list.
        if (isShouldInsertTransform && postGroupsResult.isInsertTransformEnable()) {
            boolean countStickTop = false;
            mergeInsertTransforms(transforms, postGroupsResult.data.insertTransforms, countStickTop);
        }

        return transforms;
    }

}
