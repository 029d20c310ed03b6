/*
 * Holds the request and response fields that funnel and session stats share, and turns them into a
 * string map for reporting or a comma-separated key=value string for logs. Subclasses set the
 * protected fields directly, then extend toMap and toString with their own keys on top of these.
 */
package sg.bigo.sdk.message.funnel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

/**
 * Base class of the funnel and session stats
 */
abstract class FunnelBaseStat {
    public static final String TAG = "FunnelCommonStat";

    static final String BIZ_ID = "050101058";
    protected long reqKey;
    protected int resCode;
    protected long reqTime;
    protected long resTime;
    protected int origin;
    /**
     * uptime is written by neither toMap nor toString here; FunnelStat.copyFrom carries it over
     * from a session.
     */
    public long uptime;
    public int myUid;
    private static final String KEY_REQ_KEY = "reqkey";
    public static final String KEY_RES_CODE = "rescode";
    public static final String KEY_REQ_TIME = "reqtime";
    public static final String KEY_RES_TIME = "restime";
    private static final String KEY_ORIGIN = "origin";
    private static final String KEY_MY_UID = "myuid";
    public static final int ORIGIN_LOCAL = 1;
    public static final int ORIGIN_UNKNOWN = 0;

    public FunnelBaseStat() {
    }

    /**
     * A new HashMap is built on each call and every value is stringified, so subclasses can call
     * this and then add their own keys to the result.
     */
    protected Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put(KEY_REQ_KEY, String.valueOf(reqKey));
        map.put(KEY_RES_CODE, String.valueOf(resCode));
        map.put(KEY_REQ_TIME, String.valueOf(reqTime));
        map.put(KEY_RES_TIME, String.valueOf(resTime));
        map.put(KEY_ORIGIN, String.valueOf(origin));
        // The int uid is masked into a long so it reports as unsigned: a uid of -1 becomes
        // 4294967295, never a negative number.
        long right = myUid & 0X00000000FFFFFFFFL;
        map.put(KEY_MY_UID, String.valueOf(right));
        return map;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(KEY_REQ_KEY).append("=").append(reqKey);
        builder.append(",").append(KEY_RES_CODE).append("=").append(resCode);
        builder.append(",").append(KEY_REQ_TIME).append("=").append(reqTime);
        builder.append(",").append(KEY_RES_TIME).append("=").append(resTime);
        builder.append(",").append(KEY_ORIGIN).append("=").append(origin);
        long right = myUid & 0X00000000FFFFFFFFL;
        builder.append(",").append(KEY_MY_UID).append("=").append(right);
        return builder.toString();
    }

    @Retention(RetentionPolicy.CLASS)
    public @interface ClassRetained {
    }
}
