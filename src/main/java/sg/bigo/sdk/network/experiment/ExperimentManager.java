/*
 * Holds two remotely pushed settings for the process: a redundancy range and an IP-host config
 * string. Each setter stores the value in memory first. It then writes the raw string to the
 * "app_config_prefs" SharedPreferences, so the value is still there after a restart. The private
 * getters return the cached value and read prefs only while the cache is empty. Both saving and
 * loading need the context field to be set; without it they only log an error. The redundancy
 * string is a JSON object with "min" and "max", and each is capped at MAX_REDUNDANCY.
 */
package sg.bigo.sdk.network.experiment;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.log.Log2;

public final class ExperimentManager extends IExperimentManager.Stub {
    /**
     * Caps min and max separately while parsing, so {"min":2,"max":5000} becomes (2, 1024); values
     * below zero are left as they are.
     */
    public static final int MAX_REDUNDANCY = 1024;

    // region constants
    private static final String TAG = "ExperimentManager";
    private static final String PREFS_NAME = "app_config_prefs";
    private static final String KEY_REDUNDANCY = "protocol_redundancy";
    private static final String KEY_IP_HOST = "protocol_ip_host";
    // endregion

    // region members
    public Context context;
    /**
     * Stays null until a non-empty string parses, and getMaxRedundancy returns 0 while it is null.
     */
    public Pair<Integer, Integer> redundancyRange;
    private String ipHostConfig;
    // endregion

    private ExperimentManager() {}

    // region singleton
    static final class Holder {
        /**
         * Holder idiom: class initialization creates the one instance on the first getInstance
         * call, with no explicit locking.
         */
        private static final ExperimentManager INSTANCE = new ExperimentManager();

        private Holder() {
        }
    }

    public static final ExperimentManager getInstance() {
        return Holder.INSTANCE;
    }
    // endregion

    // region context
    private void setContext(Context ctx) {
        new StringBuilder("init context :").append(ctx);
        // Without a context, the setters keep values only in memory and the getters cannot load
        // stored ones.
        this.context = ctx;
    }
    // endregion

    // region redundancy
    @Override
    public final void setProtocolRedundancyRange(String range) {
        new StringBuilder("setProtocolRedundancyRange:").append(range);

        // Parsing comes before saving, so the in-memory range updates even without a context; a
        // string that fails to parse is still saved as is.
        parseRedundancy(range);
        if (context != null) {
            SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // The raw string is stored, not the clamped pair, so clamping runs again on every
            // load.
            editor.putString(KEY_REDUNDANCY, range);
            editor.apply();
        } else {
            Log2.error(TAG, "setProtocolRedundancyRangeConfig context is null");
        }
    }

    private Pair<Integer, Integer> getRedundancyRange() {
        // Prefs are read only while the cache is null; a stored empty or malformed string leaves
        // it null, so the read repeats on each call.
        if (redundancyRange == null) {
            if (context != null) {
                SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                parseRedundancy(prefs.getString(KEY_REDUNDANCY, ""));
            } else {
                Log2.error(TAG, "getProtocolRedundancyRange context is null");
            }
        }
        new StringBuilder("getProtocolRedundancyRange:").append(redundancyRange);
        return redundancyRange;
    }

    public final int getMaxRedundancy() {
        Pair<Integer, Integer> range = getRedundancyRange();

        if (range != null) {
            // Takes the larger bound, so a reversed pair such as min 8 and max 3 still gives 8.
            return Math.max(range.first, range.second);
        }

        return 0;
    }

    public void parseRedundancy(String range) {
        // Null or empty input leaves the previous range unchanged.
        if (!TextUtils.isEmpty(range)) {
            try {
                JSONObject jo = new JSONObject(range);
                // optInt returns 0 for a missing or non-numeric key, so {"max":4} gives (0, 4).
                int min = jo.optInt("min");
                int max = jo.optInt("max");

                if (min > MAX_REDUNDANCY) {
                    min = MAX_REDUNDANCY;
                }
                if (max > MAX_REDUNDANCY) {
                    max = MAX_REDUNDANCY;
                }
                redundancyRange = new Pair(min, max);
                new StringBuilder("parseProtocolRedundancy finish:").append(redundancyRange);
            } catch (JSONException e) {
                // On malformed JSON the range that was already cached is kept.
                Log2.error(TAG, "parseProtocolRedundancy error:" + e);
            }
        }
    }
    // endregion

    // region IPHost
    @Override
    public final void setIPHostConfig(String hosts) {
        new StringBuilder("setIPHostConfig:").append(hosts);
        // Cached before the context check, so getIPHostConfig sees the value even when it cannot
        // be stored.
        this.ipHostConfig = hosts;
        if (context == null) {
            Log2.error(TAG, "context is null");
            return;
        }
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_IP_HOST, ipHostConfig);
        editor.apply();
    }

    private String getIPHostConfig() {
        // An empty cached value triggers a prefs read on every call, with "" as the default.
        if (TextUtils.isEmpty(ipHostConfig)) {
            if (context != null) {
                SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                ipHostConfig = prefs.getString(KEY_IP_HOST, "");
            } else {
                Log2.error(TAG, "getIPHostConfig context is null");
            }
        }
        new StringBuilder("getIPHostConfig:").append(ipHostConfig);
        return ipHostConfig;
    }
    // endregion
}
