/*
 * Holds timing values and an ordered set of pending URLs for a page.
 */
package sg.bigo.web.jsbridge.core;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class PageState {
    long startTime = 0;
    long endTime = 0;
    Set<String> pendingUrls;
    Map<String, Long> timestamps;

    PageState() {
        pendingUrls = new LinkedHashSet<>();
        timestamps = new HashMap<>();
    }

    protected Map<String, String> extras = new HashMap<>();

    /**
     * The boxed value is unboxed into a primitive field, so passing null throws
     * NullPointerException.
     */
    public final void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public final Long getStartTime() {
        return startTime;
    }

    public final void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public final Long getEndTime() {
        return endTime;
    }

    /**
     * Returns the earliest added URL still in the set, because LinkedHashSet keeps insertion
     * order, without removing it; returns null when the set is empty.
     */
    public final String peekPendingUrl(){
        for (String pendingUrl : pendingUrls) {
            return pendingUrl;
        }
        return null;
    }

    public final void addPendingUrl(String url){
        // Adding a URL that is already present keeps its original position.
        pendingUrls.add(url);
    }

    public final void putTimestamp(String key, Long time){
        timestamps.put(key, time);
    }

    public final Long getTimestamp(String key){
        return timestamps.get(key);
    }
}
