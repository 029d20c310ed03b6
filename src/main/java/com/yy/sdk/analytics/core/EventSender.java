/*
 * Builds one analytics event and either posts it at once or stores it in the local cache.
 * postEventInfo wraps the event from prepareEventJSON in a one-element array, wraps that with
 * device fields through buildPostJsonString, and sends it only under the immediate policy. On a
 * failed reply, or under any other policy, the bare event object is saved under the "eventInfo"
 * cache type, not the wrapped payload. buildPostJsonString is public and static so that cached
 * event arrays can be given the same envelope before upload.
 */
package com.yy.sdk.analytics.core;

import android.content.Context;

import com.yy.sdk.analytics.common.BghConstants;
import com.yy.sdk.analytics.common.BghLog;
import com.yy.sdk.analytics.common.CommonUtil;
import com.yy.sdk.analytics.common.FileHelper;
import com.yy.sdk.analytics.job.NetEngine;
import com.yy.sdk.analytics.model.NetReply;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventSender {

    private static final String KEY_EVENT_INFO = "event_info";
    private static final String KEY_EVENT_ID = "event_id";
    private static final String KEY_TIME = "time";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_OS = "os";
    private static final String KEY_OS_VER = "os_ver";
    private static final String KEY_NET_TYPE = "net_type";
    private static final String KEY_UID = "uid";
    private static final String KEY_LNG = "lng";
    private static final String KEY_LAT = "lat";
    private static final String KEY_CHANNEL = "channel";
    private static final String KEY_COUNTRY = "country";
    private static final String KEY_IMEI = "imei";
    private static final String KEY_IMSI = "imsi";
    private static final String KEY_MANUFACTURER = "manufacturer";
    private static final String KEY_MODEL = "model";
    private static final String KEY_RESOLUTION = "resolution";
    private static final String KEY_DPI = "dpi";
    private static final String KEY_CLIENT_VER = "client_ver";
    private static final String KEY_HEADERS = "headers";
    private static final String KEY_BODY = "body";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_EVENTS = "events";
    private static final String KEY_MEDIA_SDK = "media_sdk";
    private static final String KEY_APPID = "app_id";


    private Context context;
    private String eventId;
    private String customJson;

    public EventSender(final Context context, final String eventId, final String customJson) {
        this.context = context;
        this.eventId = eventId;
        this.customJson = customJson;
    }

    public void postEventInfo() {
        BghLog.d("BghAgent", "EventSender: postEventInfo in.");
        final JSONObject eventJso = prepareEventJSON();
        final JSONArray events = new JSONArray();
        events.put(eventJso);

        final String postData = buildPostJsonString(events, context);
        BghLog.d("BghAgent", "EventSender: postData= %s", postData);

        // Only the immediate policy posts here; the on-start and interval policies leave the event
        // in the cache for a later history upload.
        if (BghConstants.sReportPolicy == BghAgent.SendPolicy.POST_NOW) {
            final NetReply reply = NetEngine.performPost("https://stats.example", postData);
            BghLog.e("BghAgent", "EventSender: NetReply= %s", reply.toString());
            if (!reply.isSuccess()) {          // 网络异常发送失败，存入本地
                // Saving eventJso rather than postData keeps the cache holding bare events, which
                // the upload path wraps again with device fields read at upload time.
                FileHelper.saveInfoToFile("eventInfo", eventJso, context);
            }
        } else {
            FileHelper.saveInfoToFile("eventInfo", eventJso, context);
        }
    }

    private JSONObject prepareEventJSON() {
        BghLog.d("BghAgent", "EventSender: prepareEventJSON in.");
        final JSONObject eventInfo = new JSONObject();
        // All puts share one try block, so the first failure stops the rest and returns only the
        // keys set before it; if customJson is not a valid JSON object, only event_id is present.
        try {
            eventInfo.put(KEY_EVENT_ID, eventId);
            eventInfo.put(KEY_EVENT_INFO, new JSONObject(customJson));        // parse to ensure correct format.
            eventInfo.put(KEY_TIME, System.currentTimeMillis());
            eventInfo.put(KEY_NET_TYPE, CommonUtil.getNetType(context));
            eventInfo.put(KEY_UID, CommonUtil.getUID());
            // Index 0 is stored as longitude and index 1 as latitude, so the array needs at least
            // two entries; a shorter one ends the try block before either is stored.
            final int[] lngLat = CommonUtil.getLngLat();
            eventInfo.put(KEY_LNG, lngLat[0]);
            eventInfo.put(KEY_LAT, lngLat[1]);
        } catch (Exception e) {
            BghLog.e("BghAgent", e.toString());
        }
        return eventInfo;
    }

    /**
     * Payload shape: a JSON array with one item, whose headers object names the topic and whose
     * body is the device object serialised to a string, with the event array nested under "events"
     * inside that body.
     */
    public static String buildPostJsonString(final JSONArray eventInfo, final Context context) {
        final JSONArray jsonArray = new JSONArray();

        try {
            final JSONObject headers = new JSONObject();
            headers.put("topic", "hello_user_event");

            final JSONObject body = new JSONObject();
            body.put(KEY_OS, CommonUtil.getOS());
            body.put(KEY_OS_VER, CommonUtil.getOsVersion());

            body.put(KEY_DEVICE_ID, CommonUtil.getDeviceId(context));
            body.put(KEY_IMEI, CommonUtil.getIMEI(context));
            body.put(KEY_IMSI, CommonUtil.getIMSI(context));

            body.put(KEY_MANUFACTURER, CommonUtil.getManufacturer());
            body.put(KEY_MODEL, CommonUtil.getModel());
            body.put(KEY_RESOLUTION, CommonUtil.getResolution(context));
            body.put(KEY_DPI, CommonUtil.getDpi(context));
            body.put(KEY_LANGUAGE, CommonUtil.getLanguage(context));
            body.put(KEY_COUNTRY, CommonUtil.getCountryCode(context));

            body.put(KEY_CLIENT_VER, CommonUtil.getClientVerName(context));
            body.put(KEY_CHANNEL, CommonUtil.getChannel(context));

            body.put(KEY_MEDIA_SDK, CommonUtil.getMediaSdkVersion());
            body.put(KEY_APPID, CommonUtil.getAppId());
            body.put(KEY_EVENTS, eventInfo);

            final JSONObject item = new JSONObject();
            item.put(KEY_HEADERS, headers);
            // The body is stored as a string, not as an object, so the receiver must parse it a
            // second time to reach the events.
            item.put(KEY_BODY, body.toString());

            jsonArray.put(item);
        } catch (Exception e) {
            // ignore
        }
        // If any getter throws, the caught exception leaves the array empty and "[]" is returned,
        // and callers still send that as the post body.
        return jsonArray.toString();
    }
}
