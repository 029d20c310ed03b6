/*
 * Intent-extra keys, the main-page action name and the other-room type code, shared by the
 * deep-link helpers to pass values and pick a destination.
 */
package com.yy.huanju.deepLink;

public class DeepLinkNavConfig {
    public static final String KEY_FLAG_DEEP_LINK = "is_deep_link";//是否从deeplink跳转
    public static final String KEY_LINK_ACTIVITY = "link_activity";//从哪个链接打开
    public static final String KEY_OTHER_UID = "other_uid";//要进入其所在房间的用户uid
    public static final String KEY_TYPE = "type";

    public static final String ACTION_OPEN_MAIN_PAGE = "new_main";//打开首页

    public static final int TYPE_ENTER_OTHER_ROOM_BY_OTHER_UID = 0x01;//表示他人房间
}
