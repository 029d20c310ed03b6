/*
 * Builds report URLs for users, chat rooms and music, sends each one as a GET through HttpManager,
 * and turns the reply into a pass/fail callback. Each report method formats its URL with a fixed
 * token constant, registers an OnHttpUploadListener and then returns true, so the outcome reaches
 * the caller only through IHttpReportUserListener. In a success callback, an HTTP 200 lets the
 * JSON body's rescode decide the result, and the body's information text is passed on only for
 * non-zero codes. The web report URL is fetched from the app adapter during class initialization,
 * so HelloApp's adapter is queried the first time this class is touched.
 */
package com.yy.huanju.commonModel;

import android.text.TextUtils;

import com.yy.huanju.outlets.HelloApp;
import com.yy.huanju.util.Log;
import com.yy.sdk.http.HttpManager;
import com.yy.sdk.http.OnHttpUploadListener;
import com.yy.sdk.module.alert.AlertLet;
import com.yy.sdk.module.alert.ProtocolAlertEventWrapper;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utils for GET requests
 */
public final class HttpSdkProtocolUtil {

    public static final String HTTP_SDK_TEST_PRE_URL = "http://203.0.113.10/";

    /**
     * report user related
     */
    private static final String REPROT_USER_URL =
            "https://api.report.example/report/report_user?uid=%d&&token=%s&reportee=%d&type=%d";
    /**
     * Read once during class initialization; formatReportViaWebUrl uses it as a format pattern, so
     * its placeholders must accept uid, type and targetId in that order.
     */
    private static final String REPORT_USER_VIA_WEB_URL =
            HelloApp.getInstance().getDrararioAdapter().getReportUserViaWebUrl();

    private static final String REPORT_USER_TOKEN = "REPORT_TOKEN";
    public static final int RES_CODE_REPORT_USER_SUCCESS = 0;
    /**
     * Also the starting rescode in the user success callback, so an empty or unparseable body ends
     * as a failure.
     */
    public static final int RES_CODE_REPORT_USER_ERROR = 0x21;
    private static final String JSON_REPORT_USER_RESCODE = "rescode";
    private static final String JSON_REPORT_USER_INFORMATION = "information";

    /**
     * report room related
     */
    private static final String REPROT_CHAT_ROOM_URL =
            "https://api.report.example/report/report_room?uid=%d&&token=%s&room_name=%s&roomid=%d&reportee=%d&type=%d";
    private static final String REPORT_CHATROOM_TOKEN = "REPORT_TOKEN";
    public static final int RES_CODE_REPORT_CHATROOM_SUCCESS = 0;
    public static final int RES_CODE_REPORT_CHATROOM_ERROR = 0x21;

    public static final String DEFAULT_CHATROOM_NAME = "default";
    public static final int DEFAULT_ROOM_ID = 0;
    private static final String JSON_REPORT_CHATROOM_RESCODE = "rescode";
    private static final String JSON_REPORT_CHATROOM_INFORMATION = "information";

    /**
     * report music related
     */
    private static final String REPROT_MUSIC_URL =
            "https://api.music.example/report/report_music?musicId=%s&&token=%s&reporter=%d&type=%d";
    private static final String REPORT_MUSIC_TOKEN = "REPORT_TOKEN";
    public static final int RES_CODE_REPORT_MUSIC_SUCCESS = 0;
    public static final int RES_CODE_REPORT_MUSIC_ERROR = 0x21;
    private static final String JSON_REPORT_MUSIC_RESCODE = "rescode";
    private static final String JSON_REPORT_MUSIC_INFORMATION = "information";

    /**
     * http response code
     */
    public static final int RES_CODE_SUCCESS = 200;
    public static final int RES_CODE_SERVER_ERROR = 500;
    public static final int RES_CODE_INVALID_PARAM = 400;
    public static final int RES_CODE_BOUND = 409;
    public static final int RES_CODE_UNBOUND = 204;

    public static final int REPORT_LOCAL_CONTACTINFO = 1;
    public static final int REPORT_LOCAL_IM = 2;
    public static final int REPORT_LOCAL_ROOM = 3;


    /**
     * report user callback
     */
    public interface IHttpReportUserListener {
        /**
         * callback method
         * @param success is or not finished
         * @param msg success state or error message, when success, msg = null
         */
        public void onResult(boolean success, String msg);
    }

    /**
     * Masking with 0xFFFFFFFFL widens the signed int to its unsigned value, so a uid of -1 prints
     * as 4294967295 instead of -1; reportee is handled the same way, while type is printed as is.
     */
    public static String formatReportUserUrl(int uid, String token, int reportee, int type) {
        return String.format(Locale.US, REPROT_USER_URL, uid & 0xFFFFFFFFL, token, reportee & 0xFFFFFFFFL, type);
    }

    /**
     *  report user
     */
    public static boolean reportUser(int uid, int reportee, int type, final IHttpReportUserListener listener) {
        // The token slot is always filled with the REPORT_USER_TOKEN constant.
        String reportUrl = formatReportUserUrl(uid, REPORT_USER_TOKEN, reportee, type);
        HttpManager.getInstance().commonGetRequest(reportUrl, new OnHttpUploadListener() {
            @Override
            public void onSuccess(int statusCode, String responseBody) {
                Log.i("huanju-network", "HTTP reportUser onSuccess, statusCode:" + statusCode +", responseBody:" + responseBody);

                // Starts as the error code so that an empty body, or one that fails to parse, ends
                // as a failure with null information.
                int rescode = RES_CODE_REPORT_USER_ERROR;
                String information = null;
                if (!TextUtils.isEmpty(responseBody)) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        // optInt returns 0 when the key is absent or not numeric, so a JSON object
                        // without rescode counts as success.
                        rescode = jsonObject.optInt(JSON_REPORT_USER_RESCODE);
                        if (rescode != RES_CODE_REPORT_USER_SUCCESS) {
                            // Information is read only for non-zero codes, so on success it stays
                            // null as the listener contract describes; optString yields an empty
                            // string when the key is missing.
                            information = jsonObject.optString(JSON_REPORT_USER_INFORMATION);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // With a null listener nothing is reported, including the alert event below.
                if (listener != null) {
                    // A non-200 status fails regardless of rescode, but any information parsed
                    // from the body is still passed on.
                    if (statusCode != RES_CODE_SUCCESS) {
                        listener.onResult(false, information);
                        // Only the user report raises an alert event, both here and in onFailure.
                        AlertLet.reportAlertEvent(new ProtocolAlertEventWrapper(6, 1, 1, statusCode));
                    }
                    else {
                        listener.onResult(rescode == RES_CODE_REPORT_USER_SUCCESS, information);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String responseBody, Throwable throwable) {
                Log.e("huanju-network", "HTTP reportUser onFailure, statusCode:" + statusCode +", responseBody:" + responseBody);
                if (listener != null) {
                    // On transport failure the raw response body becomes the message, not a parsed
                    // information field.
                    listener.onResult(false, responseBody);
                    AlertLet.reportAlertEvent(new ProtocolAlertEventWrapper(6, 1, 1, statusCode));
                }
            }
            @Override
            public void onProgress(int bytesWritten, int totalSize) {
            }
        });
        // Always true; it says nothing about the request outcome, which arrives only through the
        // listener.
        return true;
    }

    /**
     * uid and reportee are masked to unsigned values as in formatReportUserUrl; roomId is already
     * a long and is printed directly.
     */
    public static String formatReportChatRoomUrl(int uid, String token, String roomname, long roomId, int reportee, int type) {
        return String.format(Locale.US, REPROT_CHAT_ROOM_URL, uid & 0xFFFFFFFFL, token, DEFAULT_CHATROOM_NAME, roomId, reportee & 0xFFFFFFFFL, type);
    }

    /**
     * Same flow as reportUser, using the chat room codes and keys, but no alert event is sent on
     * either failure path.
     */
    public static boolean reportChatRoom(int uid, String roomname, long roomId, int reportee, int type, final IHttpReportUserListener listener) {
        String reportUrl = formatReportChatRoomUrl(uid, REPORT_CHATROOM_TOKEN, roomname, roomId, reportee, type);
        HttpManager.getInstance().commonGetRequest(reportUrl, new OnHttpUploadListener() {
            @Override
            public void onSuccess(int statusCode, String responseBody) {
                Log.i("huanju-network", "HTTP reportChatRoom onSuccess, statusCode:" + statusCode + ", responseBody:" + responseBody);

                // As in reportUser, a missing body or a parse error leaves this error code in
                // place.
                int rescode = RES_CODE_REPORT_CHATROOM_ERROR;
                String information = null;
                if (!TextUtils.isEmpty(responseBody)) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        rescode = jsonObject.optInt(JSON_REPORT_CHATROOM_RESCODE);
                        if (rescode != RES_CODE_REPORT_CHATROOM_SUCCESS) {
                            information = jsonObject.optString(JSON_REPORT_CHATROOM_INFORMATION);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (listener != null) {
                    if (statusCode != RES_CODE_SUCCESS) {
                        listener.onResult(false, information);
                    }
                    else {
                        // With status 200 the rescode decides the result; information is null
                        // whenever rescode is 0.
                        listener.onResult(rescode == RES_CODE_REPORT_CHATROOM_SUCCESS, information);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String responseBody, Throwable throwable) {
                Log.e("huanju-network", "HTTP reportChatRoom onFailure, statusCode:" + statusCode +", responseBody:" + responseBody);
                if (listener != null) {
                    listener.onResult(false, responseBody);
                }
            }
            @Override
            public void onProgress(int bytesWritten, int totalSize) {
            }
        });
        return true;
    }

    /**
     * token is the first parameter but fills the second placeholder; musicId fills %s as its
     * decimal text, and reporter is masked to unsigned, so -2 prints as 4294967294.
     */
    public static String formatReportMusicUrl(String token, long musicId, int reporter, int type) {
        return String.format(Locale.US, REPROT_MUSIC_URL, musicId, token, reporter & 0xFFFFFFFFL, type);
    }

    /**
     * Mirrors reportChatRoom with the music constants; the boolean is again always true and no
     * alert is raised.
     */
    public static boolean reportMusic(long musicId, int reporter, int type, final IHttpReportUserListener listener) {
        String reportUrl = formatReportMusicUrl(REPORT_MUSIC_TOKEN, musicId, reporter, type);
        HttpManager.getInstance().commonGetRequest(reportUrl, new OnHttpUploadListener() {
            @Override
            public void onSuccess(int statusCode, String responseBody) {
                Log.i("huanju-network", "HTTP reportMusic onSuccess, statusCode:" + statusCode + ", responseBody:" + responseBody);

                int rescode = RES_CODE_REPORT_MUSIC_ERROR;
                String information = null;
                if (!TextUtils.isEmpty(responseBody)) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        // A body lacking rescode reads as 0 here too and is reported as success.
                        rescode = jsonObject.optInt(JSON_REPORT_MUSIC_RESCODE);
                        if (rescode != RES_CODE_REPORT_MUSIC_SUCCESS) {
                            information = jsonObject.optString(JSON_REPORT_MUSIC_INFORMATION);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (listener != null) {
                    if (statusCode != RES_CODE_SUCCESS) {
                        listener.onResult(false, information);
                    }
                    else {
                        listener.onResult(rescode == RES_CODE_REPORT_MUSIC_SUCCESS, information);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String responseBody, Throwable throwable) {
                Log.e("huanju-network", "HTTP reportMusic onFailure, statusCode:" + statusCode +", responseBody:" + responseBody);
                if (listener != null) {
                    listener.onResult(false, responseBody);
                }
            }
            @Override
            public void onProgress(int bytesWritten, int totalSize) {
            }
        });
        return true;
    }


    /**
     * uid is masked to unsigned while targetId, already a long, is printed as is; the
     * adapter-supplied pattern's placeholder types decide whether String.format accepts these
     * arguments or throws.
     */
    public static String formatReportViaWebUrl(int uid, int type, long targetId) {
        return String.format(Locale.US, REPORT_USER_VIA_WEB_URL, uid & 0xFFFFFFFFL, type, targetId);
    }
}
