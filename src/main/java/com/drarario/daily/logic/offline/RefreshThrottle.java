/*
 * Decides whether a screen may refresh again by remembering when each key last refreshed; a key is
 * built from module, type and id. shouldRefreshHome and shouldRefreshVideo build the id from the
 * source type and label, then go through shouldRefresh, which locks the shared map. The first
 * request for a key only records the time and returns false; later requests return true once
 * INTERVAL has passed.
 */
package com.drarario.daily.logic.offline;

import com.drarario.daily.config.AppConfig;
import com.drarario.daily.util.Logger;

import java.util.HashMap;

// 访问控制器， 节流
public class RefreshThrottle {
    private final static String TAG = RefreshThrottle.class.getSimpleName();

    public static final String MODULE_HOME = "module_home";
    public static final String MODULE_VIDEO = "module_video";
    public static final String CHANNEL = "channel";
    public static final String MODULE_USER_RIGHT = "module_user_right";
    public static final String ACTIVE = "active";

    /**
     * Minimum gap in milliseconds: 6 seconds in debug builds, one minute otherwise.
     */
    public static final long INTERVAL = AppConfig.DEBUG ? 6000L : 60000L;

    private static volatile RefreshThrottle instance;
    private HashMap<String, Long> lastRefreshTimes = new HashMap<String, Long>();

    private RefreshThrottle() {
    }

    public static RefreshThrottle getInstance() {
        if (instance == null) {
            synchronized (RefreshThrottle.class) {
                if (instance == null) {
                    instance = new RefreshThrottle();
                }
            }
        }
        return instance;
    }
    
    /**
     * The key has the form module_home.channel.<fromType>_<fromLable>; for example, fromType "tag"
     * with label 3 gives module_home.channel.tag_3.
     */
    public final boolean shouldRefreshHome(String fromType, int fromLable) {
        return this.shouldRefresh(MODULE_HOME, CHANNEL, fromType + "_" + fromLable);
    }

    public final boolean shouldRefreshVideo(String fromType, int fromLable) {
        return this.shouldRefresh(MODULE_VIDEO, CHANNEL, fromType + "_" + fromLable);
    }

    private boolean shouldRefreshUserRight(String fromType, int fromLable) {
        return this.shouldRefresh(MODULE_USER_RIGHT, ACTIVE, fromType + "_" + fromLable);
    }

    /**
     * A first-seen key returns false, unlike in MetaRefreshThrottle. With INTERVAL 60000 and a
     * stamp at time T, calls before T+60000 return false. The first call at or after T+60000
     * returns true and restamps the key.
     */
    private boolean shouldRefresh(String module, String type, String id) {
        boolean enableRefresh = false;
        long curtime = System.currentTimeMillis(), realInterval = 0;
        String ukey = buildKey(module, type, id);

        if (this.lastRefreshTimes != null) {
            synchronized (this.lastRefreshTimes) {
                if (this.lastRefreshTimes.containsKey(ukey)) {
                    long last = this.lastRefreshTimes.get(ukey);
                    realInterval = curtime - last;
                    if (realInterval >= INTERVAL) {
                        this.lastRefreshTimes.put(ukey, curtime);
                        enableRefresh = true;
                    }
                } else {
                    this.lastRefreshTimes.put(ukey, curtime);
                }
            }
        }

        StringBuilder builder = new StringBuilder();
        builder.append("=================================================");
        builder.append("\n");
        builder.append("UK = " + ukey);
        builder.append("\n");
        builder.append("enableRefresh = " + enableRefresh);
        builder.append("\n");
        builder.append("realInterval = " + realInterval);
        builder.append("\n");
        Logger.debug(TAG, builder.toString());
        return enableRefresh;
    }

    private static String buildKey(String module, String type, String id) {
        return (module + "." + type + "." + id);
    }
}
