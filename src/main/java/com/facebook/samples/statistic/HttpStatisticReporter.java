/*
 * Tracks per-request HTTP statistics records keyed by a request id and sends them as events to a
 * stats SDK. Callers take a ReqInfo from a shared pool of up to 15 idle instances and fill it
 * through chained setters. They register it on the single instance with addRequest, look it up
 * later with getRequest, and end with finishRequest or removeRequest. reportRequest adds DNS,
 * time, connection and network extras and sends ReqInfo.toMap() as one event, while removal
 * returns the record to the pool. Pool counters are static, while the request map and its add and
 * remove counters belong to the singleton.
 */
package com.facebook.samples.statistic;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.collection.ArrayMap;
import androidx.core.util.Pools;

import com.yy.huanju.MyApplication;
import com.yy.huanju.outlets.LinkdLet;
import com.yy.huanju.util.Log;
import com.yy.huanju.util.NetworkStatUtils;
import com.yy.sdk.util.Utils;

import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.sdk.blivestat.BLiveStatSdk;

public class HttpStatisticReporter {
    private static final String TAG = HttpStatisticReporter.class.getSimpleName();
    /**
     * Counts instances built because the pool was empty, while reusedCount counts those taken from
     * the pool; both are process-wide.
     */
    private static long createdCount = 0L;
    /**
     * Holds at most 15 released ReqInfo objects; a release into a full pool is not kept, and that
     * instance is left to garbage collection.
     */
    private static Pools.SynchronizedPool<ReqInfo> reqInfoPool = new Pools.SynchronizedPool(15);
    private static long reusedCount = 0L;

    private boolean enabled = true;
    /**
     * addedCount rises only when addRequest maps a new id, and removedCount only when
     * removeRequest finds one, so their difference equals requests.size().
     */
    private long addedCount;
    private long removedCount;
    /**
     * Insertion-ordered map from request id to its live record; the capacity 15 only sizes the
     * initial table and does not cap entries.
     */
    private Map<String, HttpStatisticReporter.ReqInfo> requests = new LinkedHashMap(15);

    /**
     * The nested class is initialised on the first getInstance call, so the singleton is built
     * lazily and once, under the JVM class-initialisation lock.
     */
    static class Holder {
        private static final HttpStatisticReporter INSTANCE = new HttpStatisticReporter();

        private Holder() {
        }
    }

    public static HttpStatisticReporter getInstance() {
        return HttpStatisticReporter.Holder.INSTANCE;
    }

    private HttpStatisticReporter() {
    }

    public static HttpStatisticReporter.ReqInfo obtainReqInfo() {
        // acquire returns null when the pool is empty, so a fresh instance is built; either way
        // the result is not yet in the request map.
        HttpStatisticReporter.ReqInfo info = (HttpStatisticReporter.ReqInfo) reqInfoPool.acquire();
        if (info == null) {
            info = new HttpStatisticReporter.ReqInfo();
            ++createdCount;
        } else {
            ++reusedCount;
        }

        return info;
    }

    /**
     * Returns the instance to the pool, so the caller must drop its reference. traceMsg is reset
     * to "" rather than null so a later appendTrace does not begin with "null". The extras map is
     * emptied.
     */
    private static boolean recycle(HttpStatisticReporter.ReqInfo info) {
        if (info != null) {
            info.url = null;
            info.method = null;
            info.serverHost = null;
            info.respCode = null;
            info.errorMsg = null;
            info.errorExtra = null;
            info.traceMsg = "";
            // Extras are cleared here, unlike ReqInfo.clear which keeps them, so a reused instance
            // carries no dns or time keys from its last report.
            info.extras.clear();
            reqInfoPool.release(info);
            return true;
        } else {
            return false;
        }
    }

    public final void addRequest(String reqId, HttpStatisticReporter.ReqInfo info) {
        checkNotNull("reqInfo", info);
        // put returns the previous value, so the count rises only for a new id; re-adding a mapped
        // id swaps its record without counting. reqId itself is not checked.
        if (this.requests.put(reqId, info) == null) {
            ++this.addedCount;
        }
    }

    public final boolean replaceRequest(String reqId, HttpStatisticReporter.ReqInfo info) {
        if (info == null) {
            return false;
        } else if (this.requests.containsKey(reqId) && this.requests.put(reqId, info) != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * With create true, a missing id yields a fresh pooled record that is not put into the map, so
     * the caller must add it to keep it. A null or empty reqId throws InvalidParameterException.
     */
    public final HttpStatisticReporter.ReqInfo getRequest(String reqId, boolean create) {
        checkNotEmpty("reqId", reqId);
        HttpStatisticReporter.ReqInfo info = (HttpStatisticReporter.ReqInfo) this.requests.get(reqId);
        if (info == null && create) {
            info = obtainReqInfo();
        }

        return info;
    }

    public final boolean removeRequest(String reqId) {
        if (reqId == null) {
            return false;
        } else {
            HttpStatisticReporter.ReqInfo info = (HttpStatisticReporter.ReqInfo) this.requests.remove(reqId);
            if (info != null) {
                // The removed record has its fields reset and goes back to the pool, so any caller
                // still holding it sees it emptied and possibly reused.
                recycle(info);
                ++this.removedCount;
            } else {
                // Logs with the elapsed-realtime stamp, giving for example "t:123456 del id:abc
                // fail".
                Log.w(TAG, String.format("t:%s del id:%s fail", new Object[]{SystemClock.elapsedRealtime(), reqId}));
            }

            return info != null;
        }
    }

    private boolean hasRequest(String reqId) {
        return this.requests.containsKey(reqId);
    }

    /**
     * Reports the record and removes and recycles it only if reporting returned true.
     * reportRequest returns true for any non-null info, so a mapped id is always removed here. An
     * unmapped id returns false.
     */
    public final boolean finishRequest(String reqId, boolean force) {
        checkNotEmpty("reqId", reqId);
        HttpStatisticReporter.ReqInfo info = this.getRequest(reqId, false);
        if (info == null) {
            return false;
        } else {
            return reportRequest(info) ? this.removeRequest(reqId) : false;
        }
    }

    /**
     * Works whether or not the record is mapped. The added extras stay in info, so reporting the
     * same record twice overwrites the same keys with fresh values.
     */
    public static boolean reportRequest(HttpStatisticReporter.ReqInfo info) {
        if (info == null) {
            return false;
        } else {
            List dnsList = Utils.getDns();
            long now = System.currentTimeMillis();
            int linkdState = LinkdLet.connectState();
            if (dnsList != null && dnsList.size() > 0) {
                // Each DNS entry gets a key by its index, so a list of two becomes extras dns0 and
                // dns1.
                for (int i = 0; i < dnsList.size(); ++i) {
                    info.putExtra("dns" + i, (String) dnsList.get(i));
                }
            }

            info.putExtra("action_time", Utils.getFormatedTime(new Date(now)));
            info.putExtra("linkd_state", String.valueOf(linkdState));
            info.putExtra("net_connected", String.valueOf(NetworkStatUtils.isNetworkAvailable(MyApplication.getContext())));
            // The event id is fixed, and the payload is the flat map from toMap, with all extras
            // folded into one JSON string.
            BLiveStatSdk.getInstance().reportEvent("0301011", info.toMap());
            return true;
        }
    }

    private static void checkNotEmpty(String name, String value) {
        // TextUtils.isEmpty treats both null and "" as empty.
        if (TextUtils.isEmpty(value)) {
            throw new InvalidParameterException(name + " can not be empty");
        }
    }

    private static void checkNotNull(String name, Object value) {
        if (value == null) {
            throw new InvalidParameterException(name + " can not be null");
        }
    }

    /**
     * A mutable, pooled record of one request. The constructor is private, so instances come from
     * obtainReqInfo, and the setters return this for chaining.
     */
    public static class ReqInfo {
        String url;
        String method;
        public String serverHost;
        public String respCode;
        String errorMsg;
        String errorExtra;
        String traceMsg;
        private Map<String, String> extras;

        private ReqInfo() {
            this.traceMsg = "";
            this.extras = new ArrayMap();
        }

        /**
         * Resets only the scalar fields and leaves extras in place, whereas recycle also clears
         * extras.
         */
        public final void clear() {
            this.url = null;
            this.method = null;
            this.serverHost = null;
            this.respCode = null;
            this.errorMsg = null;
            this.errorExtra = null;
            this.traceMsg = "";
        }

        private String getUrl() {
            return this.url;
        }

        public final HttpStatisticReporter.ReqInfo setUrl(String url) {
            this.url = url;
            return this;
        }

        private String getMethod() {
            return this.method;
        }

        public final HttpStatisticReporter.ReqInfo setMethod(String method) {
            this.method = method;
            return this;
        }

        private String getServerHost() {
            return this.serverHost;
        }

        public final HttpStatisticReporter.ReqInfo setServerHost(String serverHost) {
            this.serverHost = serverHost;
            return this;
        }

        private String getRespCode() {
            return this.respCode;
        }

        public final HttpStatisticReporter.ReqInfo setRespCode(String respCode) {
            this.respCode = respCode;
            return this;
        }

        private String getErrorMsg() {
            return this.errorMsg;
        }

        public final HttpStatisticReporter.ReqInfo setError(Throwable error) {
            // A null error leaves any earlier error fields as they were. For example, an
            // IOException with message "timeout" gives errorMsg "IOException:timeout", and
            // errorExtra holds the stack frames as "[frame1, frame2]".
            if (error != null) {
                this.errorMsg = error.getClass().getSimpleName() + ":" + error.getMessage();
                this.errorExtra = Arrays.toString(error.getStackTrace());
            }

            return this;
        }

        private String getErrorExtra() {
            return this.errorExtra;
        }

        private String getTraceMsg() {
            return this.traceMsg;
        }

        private HttpStatisticReporter.ReqInfo setTraceMsg(String traceMsg) {
            this.traceMsg = traceMsg;
            return this;
        }

        public final HttpStatisticReporter.ReqInfo appendTrace(String trace) {
            // Concatenates with no separator, so callers supply their own delimiter, such as the
            // "->" prefix the image listener uses.
            this.traceMsg = this.traceMsg + trace;
            return this;
        }

        private String getExtra(String key) {
            return this.extras.get(key);
        }

        public final HttpStatisticReporter.ReqInfo putExtra(String key, String value) {
            // A null key throws InvalidParameterException. A null value is stored, and toMap's
            // JSONObject.put then drops that key.
            checkNotNull("key", key);
            this.extras.put(key, value);
            return this;
        }

        public final Map<String, String> toMap() {
            // Only non-null fields become keys, so a fresh record with no extras yields just
            // trace_msg mapped to "".
            HashMap map = new HashMap();
            if (this.extras != null && this.extras.size() > 0) {
                JSONObject extraJson = new JSONObject();
                Iterator iterator = this.extras.entrySet().iterator();

                while (iterator.hasNext()) {
                    Entry entry = (Entry) iterator.next();

                    try {
                        extraJson.put((String) entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                        Log.w(HttpStatisticReporter.TAG, String.format("put extra fail[k:%s v:%s]", new Object[]{entry.getKey(), entry.getValue()}), e);
                    }

                    // Each pass rewrites "extra" with the JSON built so far, so it ends holding
                    // every entry, for example {"k1":"v1","k2":"v2"}.
                    map.put("extra", extraJson.toString());
                }
            }

            if (this.url != null) {
                map.put("url", this.url);
            }

            if (this.method != null) {
                map.put("method", this.method);
            }

            if (this.serverHost != null) {
                map.put("server_host", this.serverHost);
            }

            if (this.respCode != null) {
                map.put("resp_code", this.respCode);
            }

            if (this.errorMsg != null) {
                map.put("error_msg", this.errorMsg);
            }

            if (this.errorExtra != null) {
                map.put("error_extra", this.errorExtra);
            }

            if (this.traceMsg != null) {
                map.put("trace_msg", this.traceMsg);
            }

            return map;
        }

        @Override
        public String toString() {
            // Extras render as {key:value,} with a comma after each entry, for example {a:1,b:2,};
            // with no extras the extraMap part is empty.
            StringBuilder extraBuilder = new StringBuilder();
            if (this.extras != null && this.extras.size() > 0) {
                extraBuilder.append("{");
                Iterator iterator = this.extras.entrySet().iterator();

                while (iterator.hasNext()) {
                    Entry entry = (Entry) iterator.next();
                    extraBuilder.append(entry.getKey()).append(":").append((String) entry.getValue()).append(",");
                }

                extraBuilder.append("}");
            }

            return "ReqInfo{url=\'" + this.url + '\'' + ", method=\'" + this.method + '\'' + ", serverHost=\'" + this.serverHost + '\'' + ", respCode=\'" + this.respCode + '\'' + ", errorMsg=\'" + this.errorMsg + '\'' + ", errorExtra=\'" + this.errorExtra + '\'' + ", traceMsg=\'" + this.traceMsg + '\'' + ", extraMap=" + extraBuilder.toString() + '}';
        }
    }
}
