/*
 * Turns connection timings into small JSON strings and forwards them, along with plain string
 * stats, to a HiidoReporter under the CUSTOM or TIMES category. The two channel methods remember
 * the last Connection object they reported and skip that same object if it is passed again, so
 * each new lbs or linkd connection is reported once. Nothing is sent until setHiidoSender supplies
 * a reporter.
 */
package sg.bigo.sdk.network.stat;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.sdk.network.connection.Connection;
import sg.bigo.svcapi.stat.HiidoReporter;

public class NetStatReporter {
    public static final String SIGNUP_INVALID_PHONE = "SignupInvalidPhone";
    /**
     * Both channel reports map nt, px, tc, tr, ta and tl to the connection's getState, hasProxy,
     * getConnectTime, getDataTime, getHandshakeTime and getReadyTime; rs, tu and flbs appear only
     * in the linkd report.
     */
    private static final String KEY_FALLBACK_LBS = "flbs";
    private static final String KEY_NET_TYPE = "nt";
    private static final String KEY_PROXY = "px";
    private static final String KEY_RESULT = "rs";
    private static final String KEY_TCP_ACK = "ta";
    private static final String KEY_TCP_CONNECT = "tc";
    private static final String KEY_TCP_LATENCY = "tl";
    private static final String KEY_TCP_RECV = "tr";
    private static final String KEY_TIME_USED = "tu";
    private static NetStatReporter instance;
    private static final String TAG = NetStatReporter.class.getSimpleName();
    public Connection lbsChannel;
    private Connection linkdChannel;
    public HiidoReporter hiidoSender;

    /**
     * Created lazily on the first call.
     */
    public static NetStatReporter getInstance() {
        if (instance == null) {
            instance = new NetStatReporter();
        }
        return instance;
    }

    public final void setHiidoSender(HiidoReporter sender) {
        this.hiidoSender = sender;
    }

    public final void reportLinkdChannel(Connection channel, int result, long timeUsed, boolean fbLbs) {
        // Compared by identity: the same channel object is reported only once, and a null channel
        // leaves the remembered one unchanged.
        if (channel != null && channel != this.linkdChannel) {
            this.linkdChannel = channel;
            JSONObject json = new JSONObject();
            try {
                json.put(KEY_NET_TYPE, channel.getState());
                json.put(KEY_PROXY, channel.hasProxy());
                json.put(KEY_TCP_CONNECT, channel.getConnectTime());
                json.put(KEY_TCP_RECV, channel.getDataTime());
                json.put(KEY_TCP_ACK, channel.getHandshakeTime());
                json.put(KEY_TCP_LATENCY, channel.getReadyTime());
                json.put(KEY_RESULT, result);
                json.put(KEY_TIME_USED, timeUsed);
                json.put(KEY_FALLBACK_LBS, fbLbs);
                reportCustomStat("LinkdChannel", json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public final void reportLbsChannel(Connection channel) {
        if (channel != null && channel != this.lbsChannel) {
            this.lbsChannel = channel;
            JSONObject json = new JSONObject();
            try {
                json.put(KEY_NET_TYPE, channel.getState());
                json.put(KEY_PROXY, channel.hasProxy());
                json.put(KEY_TCP_CONNECT, channel.getConnectTime());
                json.put(KEY_TCP_RECV, channel.getDataTime());
                json.put(KEY_TCP_ACK, channel.getHandshakeTime());
                json.put(KEY_TCP_LATENCY, channel.getReadyTime());
                reportCustomStat("LbsChannel", json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Drops the stat when type is null or empty, or when no reporter has been set.
     */
    public final void reportCustomStat(String type, String customReport) {
        if (!TextUtils.isEmpty(type) && this.hiidoSender != null) {
            this.hiidoSender.sendHiidoStatistic("CUSTOM", type, customReport);
        }
    }

    /**
     * Uses the same guard as reportCustomStat but sends under the TIMES category.
     */
    private void reportTimesStat(String times, String value) {
        if (!TextUtils.isEmpty(times) && this.hiidoSender != null) {
            this.hiidoSender.sendHiidoStatistic("TIMES", times, value);
        }
    }
}
