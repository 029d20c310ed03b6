/*
 * Holds request-level stats for one session. The constructor fixes the request key, origin, uid
 * and start time, setAttr and setAttrs fill the response code and times from string pairs, and
 * FunnelStat.copyFrom then reads these fields.
 */
package sg.bigo.sdk.message.funnel;

import android.os.SystemClock;
import android.util.Log;

import java.util.Map;

import sg.bigo.log.Log2;

/**
 * Class used to store stats for a specific session
 */
public final class SessionFunnelStat extends FunnelBaseStat {

    public static final String TAG = "SessionFunnelStat";

    public SessionFunnelStat(long reqKey, int origin, int myUid) {
        this.reqKey = reqKey;

        this.origin = origin;

        this.myUid = myUid;

        // uptime is taken from SystemClock.uptimeMillis when the session is created, not when it
        // is reported.
        this.uptime = SystemClock.uptimeMillis();
    }

    @Override
    public final String toString() {
        return super.toString();
    }

    public static final int INVALID_CODE = -1;
    public static final int INVALID_TIME = -2;

    /**
     * method for set attrs
     */
    public final void setAttrs(Map<String, String> attrs) {
        // attrs must not be null. Entries are applied in the map's iteration order, and one bad
        // entry does not stop the rest.
        for (Map.Entry<String, String> entry : attrs.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            setAttr(key, value);
        }
    }

    /**
     * method for set attr
     */
    public final void setAttr(String key, String value) {
        // A null key or a value that is not a number throws inside this block. The exception is
        // caught and logged, and the field keeps its previous value.
        try {
            switch (key) {
                case KEY_RES_CODE:
                    resCode = Integer.valueOf(value);
                    break;

                case KEY_REQ_TIME:
                    reqTime = Long.valueOf(value);
                    break;

                case KEY_RES_TIME:
                    resTime = Long.valueOf(value);
                    break;
                default:
                    // Keys other than rescode, reqtime and restime are ignored apart from this log
                    // line.
                    Log.e("imsdk-message", "SessinFunnelStat#setAttr error, unsupported attr = " + key);
                    break;

            }
        } catch (Exception e) {
            Log2.error("imsdk-message", "SessinFunnelStat#setAttr error.", e);
        }
    }
}
