/*
 * Keeps an in-memory table of topics, keyed by topic id, along with a support text, both filled
 * from a "tag_open" request sent with the user's session and a post type. refreshTags sends the
 * request, and its callback replaces the table and the support text when a complete response
 * arrives. The lookup methods read whatever the most recent good response left behind. Until the
 * first refresh succeeds, they find nothing. One shared instance is handed out by getInstance.
 */
package com.drarario.daily.logic.topic;

import com.android.volley.VolleyError;
import com.drarario.daily.FromSource;
import com.drarario.daily.api.model.OpenTopicsResult;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.Topics;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.api.request.GetRequest;
import com.drarario.daily.api.request.RequestWrapper;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.util.Logger;

import java.util.HashMap;
import java.util.Set;

public class TopicManager {
    private static final String TAG = TopicManager.class.getSimpleName();

    /**
     * Volatile so that a thread passing the unsynchronized first check in getInstance sees a fully
     * built instance.
     */
    private static volatile TopicManager instance = null;

    /**
     * Holds top-level topics only; sub-topics are reached through each parent's subTags.
     */
    private HashMap<Long, Topic> topics;
    public String supportInfo;

    private TopicManager() {
        topics = new HashMap<Long, Topic>();
        supportInfo = "";
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet, and the second
     * check stops two racing threads from each creating one.
     */
    public static TopicManager getInstance() {
        if (instance == null) {
            synchronized (TopicManager.class) {
                if (instance == null) {
                    instance = new TopicManager();
                }
            }
        }
        return instance;
    }

    public final void refreshTags(String postType, final TopicUpdateListener listener) {
        Logger.debug(TAG, "updateSupportTagInfos");
        // Cleared before sending, so getSupportInfo returns an empty string while the request is
        // pending and after any failed or incomplete response.
        supportInfo = "";
        String session = UserManager.getInstance().getSession();
        ApiListener<OpenTopicsResult> callback = new ApiListener<OpenTopicsResult>() {

            @Override
            public void onResponse(OpenTopicsResult obj) {
                // A missing body, data or result leaves the previous topics untouched, but
                // supportInfo stays empty from the reset above.
                if (obj == null || obj.data == null || obj.data.result == null) {
                    if(listener != null) {
                        listener.onComplete();
                    }
                    return;
                }
                supportInfo = obj.data.support;
                // The table is replaced as a whole rather than merged, so topics absent from the
                // new response disappear.
                topics.clear();
                if (!obj.data.result.isEmpty()) {
                    for (Topic tag : obj.data.result) {
                        if (tag != null) {
                            // If two tags share an id, the later one in the response overwrites
                            // the earlier.
                            topics.put(tag.id, tag);
                        }
                    }
                }
                // The listener is told on success, incomplete response and error alike, so a
                // caller waiting on it always gets an onComplete.
                if(listener != null) {
                    listener.onComplete();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if(listener != null) {
                    listener.onComplete();
                }
            }

        };
        RequestWrapper<OpenTopicsResult> request;
        request = new RequestWrapper<OpenTopicsResult>("tag_open", FromSource.getRequestConfiguration().getAppRequestFrom());
        request.addParam("s", session);
        request.addParam("type", postType);
        // The "t" signature from request.sign() is added only after "s" and "type" are in place.
        request.addParam("t", request.sign());
        // Params are appended before getUrl is read below, so the URL handed to GetRequest
        // already carries them.
        request.appendParamsToUrl();

        GetRequest<OpenTopicsResult> trequest = new GetRequest<OpenTopicsResult>(request.getUrl(), new OpenTopicsResult(), callback);

        request.setRequest(trequest);
        request.send();
    }

    /**
     * Returns a new Topics filled from the table each call, in HashMap iteration order, which is
     * not the server's order; an empty Topics comes back when nothing is loaded.
     */
    public final Topics getAllTopics() {
        Topics topicList = new Topics();
        if (topics != null && !topics.isEmpty()) {
            Set<Long> set = this.topics.keySet();

            if (set != null) {
                for (Long key : set) {
                    topicList.add(topics.get(key));
                }
            }
        }

        return topicList;
    }

    /**
     * Returns null when no top-level topic has this id; sub-topic ids are not searched.
     */
    public final Topic getTopic(long tagId) {
        if (containsTopic(tagId)) {
            return topics.get(tagId);
        }

        return null;
    }

    public final String getSupportInfo() {
        return supportInfo;
    }

    /**
     * Example: if parent 5 has subTags with ids [7, 9], asking for child 9 returns the second
     * entry and child 8 returns null; containsSubTopic scans the same list first, so a hit walks
     * it twice.
     */
    public final Topic getSubTopic(long parentTagId, long childTagId) {
        if (topics == null) {
            return null;
        }

        boolean containsSubTag = containsSubTopic(parentTagId, childTagId);
        if (containsSubTag) {
            Topic parentTag = topics.get(parentTagId);
            Topics subTags = (parentTag != null ? parentTag.subTags : null);
            if (subTags != null) {
                for (Topic tag : subTags) {
                    if (tag != null) {
                        if (tag.id == childTagId) {
                            return tag;
                        }
                    }
                }
            }
        }

        return null;
    }

    private boolean containsTopic(long tagId) {
        return (topics != null ? topics.containsKey(tagId) : false);
    }

    /**
     * True only when the parent is a loaded top-level topic and one of its non-null subTags has
     * the child id.
     */
    private boolean containsSubTopic(long parentTagId, long childTagId) {
        if (topics == null) {
            return false;
        }

        boolean containsParentTag = containsTopic(parentTagId);
        if (!containsParentTag) {
            return false;
        }

        boolean containsSubTag = false;
        Topic parentTag = topics.get(parentTagId);
        Topics subTags = (parentTag != null ? parentTag.subTags : null);
        if (subTags != null) {
            for (Topic tag : subTags) {
                if (tag != null) {
                    if (tag.id == childTagId) {
                        containsSubTag = true;
                        break;
                    }
                }
            }
        }

        return containsSubTag;
    }

    /**
     * Signals only that the refresh ended, not whether it succeeded.
     */
    public interface TopicUpdateListener {
        public abstract void onComplete();
    }
}
