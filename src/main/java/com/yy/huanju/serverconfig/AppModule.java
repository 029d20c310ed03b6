/*
 * Lists integer ids for feature entries, one constant per feature, with no behaviour attached. The
 * ids run from 103 to 187 but are declared out of numeric order, so reading the file top to bottom
 * does not show which ids are taken. Every value here is distinct, so check the whole list before
 * adding one.
 */
package com.yy.huanju.serverconfig;

public class AppModule {

    public static final int MODULE_ENTRY_ID_FACE_PACKET = 103;

    public static final int MODULE_ENTRY_ID_FLOAT_WINDOW_GUIDE_FEATURE = 114;

    public static final int MODULE_ENTRY_ID_GAME_LINK_FEATURE = 120;

    public static final int MODULE_ENTRY_ID_REMARK_FEATURE = 121;

    public static final int MODULE_ENTRY_ID_YY_BIND_PHONE_FEATURE = 123;

    /**
     * 113 is declared after 123 although it is lower; declaration order carries no meaning.
     */
    public static final int MODULE_ENTRY_ID_BUGLY_ENABLE_FEATURE = 113;

    /* start 热门搜索 */
    public static final int MODULE_ENTRY_ID_RECOMMEND_HOT_SEARCH_FEATURE = 125;
    /* end 热门搜索 */

    public static final int MODULE_ENTRY_ID_EMPTY_MIC_DISABLED = 112;

    public static final int MODULE_ENTRY_ID_MIC_PROTECT = 111;

    public static final int MODULE_ENTRY_ID_SLOTMACHINE_FEATURE = 106;

    public static final int MODULE_ENTRY_ID_MUSIC_CENTER_FEATURE = 115;

    public static final int MODULE_ENTRY_ID_POP_MUSIC_FEATURE = 117;

    public static final int MODULE_ENTRY_ID_YUAN_BAO_FEATURE = 171;

    public static final int MODULE_ENTRY_ID_NOTE_FEATURE = 172;

    public static final int MODULE_ENTRY_ID_ADMIN_FEATURE = 173;

    public static final int MODULE_ENTRY_ID_SEARCH_GAME_MATCH_FEATURE = 174;

    public static final int MODULE_ENTRY_ID_RECOMMEND_GAME_MATCH_FEATURE = 175;

    /**
     * 179 comes before 178 here, and 181 and 187 are the highest ids shown.
     */
    public static final int MODULE_ENTRY_ID_ENABLE_HQ_RESET = 179; // 开启重设语音房

    public static final int MODULE_ENTRY_ID_HQ_GAME_FEATURE = 178; //新房间小游戏

    public static final int MODULE_ENTRY_ID_ENABLE_CONTACT_SEARCH = 181; //开启最近联系人搜索

    public static final int MODULE_ENTRY_ID_VOICE_HIGH_QUALITY_FEATURE = 176; //开启语音高音质支持

    public static final int MODULE_ENTRY_ID_ENABLE_FILTER_NEARBY = 187; //开启附近过滤

    /**
     * 129, 130 and 127 drop back below the 171 to 187 block declared above them.
     */
    public static final int MODULE_ENTRY_ID_ENABLE_RANK_LIST = 129; //开启排行榜

    public static final int MODULE_ENTRY_ID_ENABLE_USERALBUM = 130; //开启我的相册

    public static final int MODULE_ENTRY_ID_ENABLE_SO_ENCRYPT = 127; //开启so加密

    /**
     * 104 and 108 are separate ids despite the similar names.
     */
    public static final int MODULE_ENTRY_ID_EPAND_FEATURE = 104;

    public static final int MODULE_ENTRY_ID_EXPAND_ENTRY_FEATURE = 108;

    public static final int MODULE_ENTRY_ID_HELLO_ACTIVITY_FEATURE = 109;

    public static final int MODULE_ENTRY_ID_PROFILE_WITHDRAW = 110;

    public static final int MODULE_ENTRY_ID_USER_GUIDE_FEATURE = 107;

}
