/*
 * Collects string key/value pairs for one stats event through chained calls, then passes the whole
 * map to BLiveStatSdk, either queued for later or sent at once.
 */
package sg.bigo.sdk.blivestat;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class GNStatReportWrapper extends HashMap<String, String> implements StatisReporter {
    @Override
    public StatisReporter putData(String key, String value) {
        // Empty keys and null values are dropped silently, so a chain of putData calls never fails
        // on them.
        if (!(TextUtils.isEmpty(key) || value == null)) {
            put(key, value);
        }
        return this;
    }

    @Override
    public StatisReporter putMap(Map<String, String> data) {
        if (data != null) {
            putAll(data);
        }
        return this;
    }

    @Override
    public void reportDefer(String eventId) {
        // Nothing is reported for an empty event id or an empty map.
        if (!(TextUtils.isEmpty(eventId) || size() <= 0)) {
            BLiveStatSdk.getInstance().reportEvent(eventId, this);
        }
    }

    @Override
    public void reportImmediately(String eventId) {
        if (!(TextUtils.isEmpty(eventId) || size() <= 0)) {
            BLiveStatSdk.getInstance().reportGeneralEventImmediately(eventId, this);
        }
    }
}
