/*
 * Counts hits and misses for each room resource type, then reports the totals and starts over.
 * isHit and unHit add to a node in mNodeMap, keyed by the type string, and create the node the
 * first time a type is seen. preloadResourceRateReport sends one BLiveStatSdk event per node and
 * then empties the map. Every change to the map happens while holding the class lock, so counting
 * and reporting on different threads do not interleave.
 */
package com.yy.huanju.chatroom.util;

import androidx.collection.ArrayMap;

import java.util.HashMap;
import java.util.Map;

import sg.bigo.sdk.blivestat.BLiveStatSdk;

/**
 * 房间资源命中统计上报工具类。
 */
public class RoomStatisticsHelper {

    private static final String TAG = "RoomStatisticsHelper";
    /**
     * Resource type codes, used both as mNodeMap keys and as the reported resourceType value.
     */
    public static final String TYPE_RESOURCE_EMOTION = "1";
    public static final String TYPE_RESOURCE_THEME = "2";
    public static final String TYPE_RESOURCE_CAR_SVGA = "3";
    public static final String TYPE_RESOURCE_YUANBAOGIFT_SVGA = "4";
    public static final String TYPE_RESOURCE_YUANBAOGIFT_SOUND = "5";

    public static final String TYPE_RESOURCE_OTHER = "99";

    /**
     * Counters for a single resource type; both start at zero when the node is created.
     */
    static class ResourceRepoterNode {
        String mResourceTYpe;
        int mHitCount;
        int mUnhitCount;
    }

    /**
     * Each node's mResourceTYpe equals the key it is stored under, because isHit and unHit set
     * both from the same argument.
     */
    public final Map<String, ResourceRepoterNode> mNodeMap = new ArrayMap<>();

    //region Singleton
    private static volatile RoomStatisticsHelper sInstance = null;

    /**
     * Lazily creates the single shared instance on the first call and returns that same object on
     * every later call.
     */
    public static RoomStatisticsHelper getInstance() {
        synchronized (RoomStatisticsHelper.class) {
            if (sInstance == null) {
                synchronized (RoomStatisticsHelper.class) {
                    if (sInstance == null) {
                        sInstance = new RoomStatisticsHelper();
                    }
                }
            }
            return sInstance;
        }
    }
    //endregion

    private RoomStatisticsHelper() {
        // no impl
    }

    /**
     * 上报资源命中率
     */
    public void preloadResourceRateReport() {
        // Returns early, without taking the lock, when nothing has been recorded since the last
        // report.
        if (mapEmpty()) {
            return;
        }

        synchronized (RoomStatisticsHelper.class) {
            // One event per type: for example, type "2" with 3 hits and 1 miss sends
            // resourceType=2, hitCount=3, unhitCount=1.
            for (ResourceRepoterNode node : this.mNodeMap.values()) {
                if (node != null) {
                    Map<String, String> reportMap = new HashMap<String, String>();
                    reportMap.put("resourceType", node.mResourceTYpe);
                    reportMap.put("hitCount", "" + node.mHitCount);
                    reportMap.put("unhitCount", "" + node.mUnhitCount);
                    BLiveStatSdk.getInstance().reportEvent("0500052", reportMap);
                }
            }
            // Clearing under the same lock means counts added after this point go into the next
            // report and are never sent twice.
            this.mNodeMap.clear();
        }
    }

    /**
     * 命中资源
     * @param typeResourceOther 命中的资源类型
     */
    public void isHit(String typeResourceOther) {
        synchronized (RoomStatisticsHelper.class) {
            // An existing entry with a null value is left as it is and the hit is not counted.
            if (this.mNodeMap.containsKey(typeResourceOther)) {
                ResourceRepoterNode node = this.mNodeMap.get(typeResourceOther);
                if (node == null) {
                    return;
                }
                node.mHitCount++;
            } else {
                // The first hit for a type creates its node with hitCount 1 and unhitCount 0.
                ResourceRepoterNode node = new ResourceRepoterNode();
                node.mResourceTYpe = typeResourceOther;
                node.mHitCount++;
                this.mNodeMap.put(typeResourceOther, node);
            }
        }
    }


    /**
     * 未命中资源
     * @param typeResourceOther 未命中的资源类型
     */
    public void unHit(String typeResourceOther) {
        synchronized (RoomStatisticsHelper.class) {
            if (this.mNodeMap.containsKey(typeResourceOther)) {
                ResourceRepoterNode node = this.mNodeMap.get(typeResourceOther);
                if (node == null) {
                    return;
                }
                node.mUnhitCount++;
            } else {
                // The first miss for a type creates its node with unhitCount 1 and hitCount 0.
                ResourceRepoterNode node = new ResourceRepoterNode();
                node.mResourceTYpe = typeResourceOther;
                node.mUnhitCount++;
                this.mNodeMap.put(typeResourceOther, node);
            }
        }
    }

    private boolean mapEmpty() {
        return this.mNodeMap == null || this.mNodeMap.isEmpty();
    }

}
