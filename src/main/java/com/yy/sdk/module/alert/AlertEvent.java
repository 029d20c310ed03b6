/*
 * Holds the integer codes that alert reports carry, in four groups: event types, error types, uri
 * codes for HTTP alerts and uri codes for Linkd alerts. The class is abstract and declares no
 * methods, so it serves as a namespace for these constants. The values travel as plain ints, for
 * example through AlertLet.alertHttpEvent(eventType, errorType, uri, errorCode) and the
 * ProtocolAlertEventWrapper constructors. A receiver tells the groups apart by which argument a
 * number arrives in.
 */
package com.yy.sdk.module.alert;

public abstract class AlertEvent {
    public static final int EVENT_DEFAULT = 0;
    public static final int EVENT_TYPE_INVALIDATE_RESPONSE = 999;

    /**
     * Error types run from 1 to 11 with no gaps, and 999 is set apart for debug errors.
     */
    public static final int ERROR_TYPE_MISSED_ACK = 1;
    public static final int ERROR_TYPE_OTHER = 2;
    public static final int ERROR_TYPE_CONNECT_LBS_FAIL = 3;
    public static final int ERROR_TYPE_CONNECT_LINKD_FAIL = 4;
    public static final int ERROR_TYPE_UPOLAD_HEAD_ICON_FAIL = 5;
    public static final int ERROR_TYPE_UPOLAD_LOCATION_THUMB_FAIL = 6;
    public static final int ERROR_TYPE_UPLOAD_MEDIA_FILE_FAIL = 7;
    public static final int ERROR_TYPE_UPLOAD_PICTURE_FAIL = 8;
    public static final int ERROR_TYPE_LOAD_WEB_PAGE_FAIL = 9;
    public static final int ERROR_TYPE_LOAD_WEB_PAGE_CERTIFICATE_FAIL = 10;
    public static final int ERROR_TYPE_GEE_TEST = 11;
    public static final int ERROR_TYPE_DEBUG_ERROR = 999;
    
    public static final int EVENT_TYPE_MESSAGE_1V1 = 1;
    public static final int EVENT_TYPE_MESSAGE_GROUP = 2;
    
    public static final int EVENT_TYPE_CALL_OPTION = 4;
    public static final int EVENT_TYPE_CALL_OPTION_PREV = 5;
    public static final int EVENT_TYPE_USER_INFO = 6;
    public static final int EVENT_TYPE_REGISTER_LOGIN = 7;
    /**
     * Has the same value, 7, as EVENT_TYPE_REGISTER_LOGIN, so a switch over event types cannot
     * list both as separate case labels, because Java rejects duplicate constant labels.
     */
    public static final int EVENT_TYPE_GEE_TEST = 7;
    public static final int EVENT_TYPE_FRIEND_CONTACT_SYNC = 8;
    
    public static final int EVENT_TYPE_ROOM_TYPE = 9;
    public static final int EVENT_TYPE_OFFICIAL = 10;
    public static final int EVENT_TYPE_HTTP_UPLOAD_FAIL = 11;
    
    public static final int EVENT_TYPE_GIFT = 12;
    public static final int EVENT_TYPE_HTTP_DOWNLOAD_FAIL = 13;
    public static final int EVENT_TYPE_UPLOAD_ANTI_RESULT = 14;
    
    public static final int EVENT_TYPE_YY_LOGIN = 15;
    public static final int EVENT_TYPE_LOAD_WEB_PAGE = 16;
    
    
    /**
     * Upload uris use 1 to 4 and the other HTTP uris start at 101, so the two kinds stay in
     * separate ranges.
     */
    public static final int HttpAlertUri_UpLoadAvatar = 1;
    public static final int HttpAlertUri_UpLoadAlbum = 2;
    public static final int HttpAlertUri_UpLoadPicture = 3;
    public static final int HttpAlertUri_UpLoadVoice = 4;
    public static final int HttpAlertUri_GetNearbyUser = 101;
    public static final int HttpAlertUri_ReportUser = 102;
    public static final int HttpAlertUri_ReportRoomStatus = 103;
    public static final int HttpAlertUri_ReportLocation = 104;
    public static final int HttpAlertUri_DownloadAvatar = 105;
    public static final int HttpAlertUri_DownloadPicture = 106;
    public static final int HttpAlertUri_DownloadGiftImage = 107;
    public static final int HttpAlertUri_LoadBackupUrl = 116;
    public static final int HttpAlertUri_LoadCommissionUrl = 117;
    /**
     * Declared out of numeric order: 135 sits above the 118 of HttpAlertUri_LoadYYLoginPageUrl
     * below it.
     */
    public static final int HttpAlertUri_GeeTestError = 135;
    public static final int HttpAlertUri_LoadYYLoginPageUrl = 118;

    public static final int HttpAlertUri_LoadAppealPageUrl = 400;

    /**
     * Reuses 116 and 117 from the HttpAlertUri group, so a backup or commission page load has the
     * same uri number on either path.
     */
    public static final int LinkdAlertUri_LoadBackupUrl = 116;
    public static final int LinkdAlertUri_LoadCommissionUrl = 117;
    public static final int LinkdAlertUri_LoadActivityPageUrl = 120;
    public static final int LinkdAlertUri_LoadUserGuidePageUrl = 121;
    public static final int LinkdAlertUri_LoadVideoWebPageUrl = 122;
    public static final int LinkdAlertUri_LoadContactInfoHonorTipPageUrl = 123;
    public static final int LinkdAlertUri_LoadJumpFromDeepLinkPageUrl = 124;
    /**
     * Each constant from here down is the previous one plus one, giving 125 through 134, so
     * inserting a new link in the chain shifts every later value.
     */
    public static final int LinkdAlertUri_LoadJumpToMainFromDeepLinkPageUrl =
        LinkdAlertUri_LoadJumpFromDeepLinkPageUrl + 1;
    public static final int LinkdAlertUri_LoadTimeLinePageUrl =
        LinkdAlertUri_LoadJumpToMainFromDeepLinkPageUrl + 1;
    public static final int LinkdAlertUri_LoadApplyPermGuidePageUrl =
        LinkdAlertUri_LoadTimeLinePageUrl + 1;
    public static final int LinkdAlertUri_LoadSettingUserGuidePageUrl =
        LinkdAlertUri_LoadApplyPermGuidePageUrl + 1;
    public static final int LinkdAlertUri_LoadPromoWebPageUrl =
        LinkdAlertUri_LoadSettingUserGuidePageUrl + 1;
    public static final int LinkdAlertUri_LoadOfficialMenuPageUrl =
        LinkdAlertUri_LoadPromoWebPageUrl + 1;
    public static final int LinkdAlertUri_LoadMainPageMenuKtvPageUrl =
        LinkdAlertUri_LoadOfficialMenuPageUrl + 1;
    public static final int LinkdAlertUri_LoadMainPageMenuExpandPageUrl =
        LinkdAlertUri_LoadMainPageMenuKtvPageUrl + 1;
    public static final int LinkdAlertUri_LoadKtvBindPageUrl =
        LinkdAlertUri_LoadMainPageMenuExpandPageUrl + 1;
    /**
     * The chain ends at 134, one below the 135 of HttpAlertUri_GeeTestError, so adding one more
     * link would give a Linkd uri the same number as that HTTP uri.
     */
    public static final int LinkdAlertUri_LoadMainPageMenuUserGuidePageUrl =
        LinkdAlertUri_LoadKtvBindPageUrl + 1;
}
