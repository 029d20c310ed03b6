/*
 * Builds one push statistic event (arrival, click or ignore) and sends it to the BLiveStat SDK as
 * a string map. reportEvent drops calls with uid 0 or a non-positive msgType, turns pushType 0
 * into the online marker 100, and remaps token push types. It then fills in the app id, app
 * version, country code and elapsed realtime, and reports through PushEvent.toMap. PushEvent also
 * offers a JSON form with the same keys.
 */
package com.yy.huanju.statistics;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.IntDef;
import android.text.TextUtils;

import com.yy.huanju.outlets.YYGlobals;
import com.yy.huanju.util.Log;
import com.yy.sdk.config.YYConfig;
import com.yy.sdk.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.log.Log2;
import sg.bigo.sdk.blivestat.BLiveStatSdk;
import sg.bigo.sdk.network.util.NetworkUtils;
import sg.bigo.sdk.push.proto.PCS_PushBytesMsg;

/**
 * 统计push消息的到达情况和点击情况
 */
public class PushStatistics {
    private static final String PUSH_URI_NAME = "offlinePushStatic";
    private static final int PUSH_URI_VALUE = 0x00020324;

    /**
     * ui static
     */
    @IntDef({ STATIC_BACKGROUND, STATIC_FOREGROUND})
    public @interface UIStatic {
    }
    public static final int STATIC_FOREGROUND   = 0;
    public static final int STATIC_BACKGROUND   = 0x01;

    /**
     * event type
     */
    @IntDef({EVENT_ARRIVE, EVENT_ACTIVE, EVENT_IGNORE})
    public @interface EventType {
    }
    public static final int EVENT_ARRIVE = 0x01;
    public static final int EVENT_ACTIVE = 0x02;
    public static final int EVENT_IGNORE = 0x03;

    // 区分是否是online push
    public static final int PUSH_TYPE_ONLINE = 100;

    private static final boolean ALPHA = true;

    public static final String TAG = "PushStatistics";

    /**
     * A flat record for a single event. Every field defaults to 0 except uiAlive, which starts as
     * background, and the private constructor keeps creation inside PushStatistics.
     */
    static class PushEvent {
        /**
         * string key
         */
        public final static String KEY_UID = "uid";
        public final static String KEY_APPID = "appid";
        public final static String KEY_MSG_TYPE = "msg_type"; //im消息的类型
        public final static String KEY_TXT_TYPE = "txt_type"; //拓展消息类型
        public final static String KEY_SEQ_ID = "seqid"; //消息seqid
        public final static String KEY_COUNTRY_CODE = "countrycode";
        public final static String KEY_EVENT = "event";
        public final static String KEY_VERSION = "version";

        public final static String KEY_PUSH_TYPE = "push_type"; //最后使用的pushtype
        public final static String KEY_UI_ALIVE = "uialive"; //ui是否存活

        public final static String KEY_REAL_TIME = "real_time"; //上报时的elapsedRealtime

        public int uid;
        public int appId;
        public int msgType;

        public int txtType;

        public long seqId;

        public String countryCode;
        public int event;
        public int version;
        public int pushType;
        public int uiAlive = STATIC_BACKGROUND;
        /**
         * Holds SystemClock.elapsedRealtime, which is the time since boot rather than wall-clock
         * time.
         */
        public long realTime;

        private PushEvent() {
        }

        @Override
        public String toString() {
            return "uid=" + uid + ", appId=" + appId + ", msgType=" + msgType
                    + "， txtType=" + txtType + ", seqId=" + seqId + ", countryCode=" + countryCode
                    + ", event=" + event + ", version=" + version + ", pushType=" + pushType
                    + ", uiAlive=" + uiAlive;
        }

        /**
         * putOpt skips null values, so a null countryCode leaves that key out. The uid is widened
         * to unsigned, so -1 is written as 4294967295, and seqId is written as a string rather
         * than a number.
         */
        public JSONObject toJson() {
            JSONObject unit = new JSONObject();
            try {
                unit.putOpt(KEY_UID, uid & 0xFFFFffffL);
                unit.putOpt(KEY_APPID, appId);
                unit.putOpt(KEY_MSG_TYPE, msgType);
                unit.putOpt(KEY_TXT_TYPE, txtType);
                unit.putOpt(KEY_SEQ_ID, String.valueOf(seqId));
                unit.putOpt(KEY_COUNTRY_CODE, countryCode);
                unit.putOpt(KEY_EVENT, event);
                unit.putOpt(KEY_VERSION, version);
                unit.putOpt(KEY_PUSH_TYPE, pushType);
                unit.putOpt(KEY_UI_ALIVE, uiAlive);
                unit.putOpt(KEY_REAL_TIME, realTime);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return unit;
        }

        /**
         * Every value becomes a decimal string, and the uid is unsigned as in toJson. countryCode
         * is put as-is, so it can map to null.
         */
        public Map<String, String> toMap() {
            Map<String, String> map = new HashMap<>();
            map.put(KEY_UID, (0xFFFFffffL & uid) + "");
            map.put(KEY_APPID, appId + "");
            map.put(KEY_MSG_TYPE, msgType + "");
            map.put(KEY_TXT_TYPE, txtType + "");
            map.put(KEY_SEQ_ID, seqId + "");
            map.put(KEY_COUNTRY_CODE, countryCode);
            map.put(KEY_EVENT, event + "");
            map.put(KEY_VERSION, version + "");
            map.put(KEY_PUSH_TYPE, pushType + "");
            map.put(KEY_UI_ALIVE, uiAlive + "");
            map.put(KEY_REAL_TIME, realTime + "");
            return map;
        }
    }

    /**
     * event is one of the EventType constants, and isForekground selects uiAlive: true gives
     * STATIC_FOREGROUND, false gives STATIC_BACKGROUND.
     */
    public static void reportEvent(Context context, int uid, long seqId, int msgType, int txtType,
            int pushType, @EventType int event, boolean isForekground) {
        Log2.info("bigo-push", "PushStatistics#reportEvent uid=" + uid + ", seqId=" + seqId + ", msgType=" + msgType
                + ", txtType=" + txtType + ", pushType=" + pushType + ", event=" + event + ", isForekground="
                + isForekground);

        // Events without a user or with a message type of 0 or less are not reported at all.
        if (uid == 0 || msgType <= 0) {
            Log.w(TAG, "reportEvent arguments exist 0");
            return;
        }

        // 统计online push
        if (pushType == 0) {
            Log.i(TAG, "online push");
            // A push type of 0 is counted as an online push and stored as 100.
            pushType = PUSH_TYPE_ONLINE;
        }

        PushEvent pushEvent = new PushEvent();
        pushEvent.uid = uid;
        pushEvent.appId = YYGlobals.APP_ID_GLOBALS;
        pushEvent.seqId = seqId;
        pushEvent.msgType = msgType;

        pushEvent.txtType = txtType;

        pushEvent.event = event; //到达、点击或忽略
        pushEvent.pushType = pushType;
        pushEvent.uiAlive = isForekground ? STATIC_FOREGROUND : STATIC_BACKGROUND;
        pushEvent.realTime = SystemClock.elapsedRealtime();

        // On Android O (API 26) and later, TOKEN_TYPE_1 is first rewritten to TOKEN_TYPE_20, which
        // the chain below then turns into TOKEN_TYPE_21. Below O, TOKEN_TYPE_1 falls through to
        // TOKEN_TYPE_6, so this check must run before the chain.
        if (pushEvent.pushType == PCS_PushBytesMsg.TOKEN_TYPE_1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                pushEvent.pushType = PCS_PushBytesMsg.TOKEN_TYPE_20;
            }
        }

        // The branches are if/else, so each value is remapped at most once, and types outside
        // these four pass through unchanged.
        if (pushEvent.pushType == PCS_PushBytesMsg.TOKEN_TYPE_1) {
            pushEvent.pushType = PCS_PushBytesMsg.TOKEN_TYPE_6;
        } else if (pushEvent.pushType == PCS_PushBytesMsg.TOKEN_TYPE_2) {
            pushEvent.pushType = PCS_PushBytesMsg.TOKEN_TYPE_7;
        } else if (pushEvent.pushType == PCS_PushBytesMsg.TOKEN_TYPE_3) {
            pushEvent.pushType = PCS_PushBytesMsg.TOKEN_TYPE_8;
        } else if (pushEvent.pushType == PCS_PushBytesMsg.TOKEN_TYPE_20) {
            pushEvent.pushType = PCS_PushBytesMsg.TOKEN_TYPE_21;
        }
        pushEvent.version = YYConfig.getAppVersionCode(context);
        // The network country ISO is preferred, and Utils.getCountryCode is used only when that
        // value is empty.
        pushEvent.countryCode =
                TextUtils.isEmpty(NetworkUtils.getCountryIso(context)) ? Utils
                        .getCountryCode(context) : NetworkUtils.getCountryIso(context);

        // The event is sent as the string map built by toMap.
        BLiveStatSdk.getInstance().reportEvent("050101012", pushEvent.toMap());
    }

}
