/*
 * Holds the integer URIs that the message classes in this package return from uri() through their
 * own URI constants, so each message type's code is defined in one place.
 */
package sg.bigo.sdk.push.proto;

public final class PushUriConstants {

    public static final int PUSH_BYTES_URI = 134429;

    public static final int PUSH_SERVICE_ID = 29;

    public static final int PUSH_ACK_FLAG_URI = 134685;

    public static final int PUSH_SEQ_REQ_URI = 138269;

    public static final int PUSH_RESULT_URI = 138525;

    public static final int THIRD_PARTY_APP_PUSH_URI = 745757;

    public static final int THIRD_PARTY_APP_PUSH_ACK_URI = 746013;

    public static final int PUSH_MESSAGE_REPORT_URI = 1324488;
    public static final int PUSH_MESSAGE_REPORT_RES_URI = 1324744;

    /**
     * The request, response and ack URIs pair by name with PCS_GetPushNotifyReq,
     * PCS_GetPushNotifyRes and PCS_GetPushNotifyAck.
     */
    public static final int GET_PUSH_NOTIFY_REQ_URI = 528663;
    public static final int GET_PUSH_NOTIFY_RES_URI = 528919;
    public static final int GET_PUSH_NOTIFY_ACK_URI = 529175;

    public static final int COMMON_ONLINE_PUSH_URI = 533271;
    public static final int COMMON_ONLINE_PUSH_ACK_URI = 533527;
}
