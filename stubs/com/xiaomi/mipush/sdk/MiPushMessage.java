// Stand-in for the Xiaomi MiPush SDK MiPushMessage: a pushed message (topic, content, extras).
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A serializable holder of a pushed message's topic, content and notified flag, plus an extras map
 * that getExtra hands out for direct changes.
 */
public class MiPushMessage implements Serializable {
    private String topic;
    private String content;
    private boolean notified;
    private final HashMap<String, String> extra = new HashMap<>();

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isNotified() {
        return notified;
    }

    public void setNotified(boolean notified) {
        this.notified = notified;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "MiPushMessage{topic=" + topic + ", content=" + content + ", notified=" + notified + ", extra=" + extra + "}";
    }
}
