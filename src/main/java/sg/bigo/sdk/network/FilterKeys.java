/*
 * Key names for extra data and action names used when an LBS or linkd request is filtered; these
 * are plain string constants with no logic.
 */
package sg.bigo.sdk.network;

public final class FilterKeys {
    public static final String EXTRA_INFO_KEY = "extraInfo";
    public static final String LBS_FILTERED_ACTION = "action_lbs_request_filtered";
    public static final String LINKD_FILTERED_ACTION = "action_linkd_request_filtered";
    public static final String REQ_URI_KEY = "reqUri";
    public static final String RES_CODE_KEY = "resCode";
    public static final String RES_URI_KEY = "resUri";
    public static final String SEQ_ID_KEY = "seqId";
}
