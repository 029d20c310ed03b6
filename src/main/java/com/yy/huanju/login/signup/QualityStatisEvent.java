package com.yy.huanju.login.signup;

/**
 * Keys and constants for the SMS registration quality report; SmsStaticInfoManager wraps each key
 * in literal double quotes before storing it.
 */
public class QualityStatisEvent {
    /**
     * Get short message vnum
     */
    public static final String SMS_GATEWAY_VENDOR = "smsGwNum";

    /**
     * Country code during registration
     */
    public static final String NATIONAL_CODE = "Nationaal";

    /**
     * Phone number during registration
     */
    public static final String TELEPHONE_NUMBER = "Telephone";

    /**
     * SIM operator
     */
    public static final String TELEPHONE_OPERATOR = "TeleISP";

    public static final String DEVICE_ID_MD5 = "deviceIdMd5";

    /**
     * 1 for yes, 0 for no
     */
    public static final String IS_RECEIVED_SMS = "isReceived";

    /**
     * Time of receiving the SMS
     */
    public static final String RECEIVE_SMS_TIME = "recvTime";

    /**
     * Type of input: 1 for auto fill, 2 for manual fill
     */
    public static final String INPUT_TYPE = "inputType";

    /**
     * Holds the SMS channel code set through setGetPincodeChannelCode.
     */
    public static final String GETPIN_C_CODE = "c_code";
    /**
     * 返回码
     */
    public static final String ERROR_CODE = "error_code";

    public static final int TYPE_SMS_STATIS = 1;
    public static final int TYPE_AREACODE_STATICS = 2;


    public static final String APPID = "appid";
    public static final String VERSION = "version";
    public static final String OS = "os";
    public static final String SEQID = "seqid";
    public static final String UID = "uid";
    public static final String BODY = "body";
    public static final String HEADERS = "headers";
    public static final String DATA = "data";
    public static final String TOPIC = "topic";
    public static final String TYPE = "type";

    /**
     * Sent as the topic header of every report built by mergeMapToString.
     */
    public static final String URI_NAME = "200_getSmsPinCode";

    /**
     * Used as both key and value in the fallback object built when no statistics map exists.
     */
    public static final String SYSTEM_ERROR = "system_error";
}
