/*
 * Holds the column-name strings used to request user-info fields, and at class load builds two
 * fixed column sets from them: a basic set of seven columns and a detail set that adds
 * bind_status. The basic set is also copied into a String array so callers that need an array do
 * not convert the list each time. The generic data1 to data4 names hold the same strings as the
 * icon, personal-info, privacy and album constants, so either name selects the same column.
 */
package com.yy.sdk.module.userinfo;

import java.util.ArrayList;

public class AppUInfoConfig {

    // default cols for basic user info

    public static final String COL_USERNAME = "user_name";
    public static final String COL_NICKNAME = "nick_name";

    // user icon url
    public static final String COL_HEAD_ICON_URL = "data1";

    // user personal info
    public static final String COL_PERSONAL_INFO = "data2";

    // user privacy setting
    public static final String COL_PRIVACY_SETTING = "data3";

    // user album data
    public static final String COL_ALBUM = "data4";

    // user special follow
    public static final String COL_ATTENTION = "specfollow";

    /**
     * Generic names used only to fill the two column sets; data5 has no named public constant
     * here.
     */
    private static final String COL_DATA1 = "data1";
    private static final String COL_DATA2 = "data2";
    private static final String COL_DATA3 = "data3";
    private static final String COL_DATA4 = "data4";
    private static final String COL_DATA5 = "data5";

    /**
     * Filled by the static block below. The list is public and mutable, so an add or remove after
     * class load changes it for every caller but leaves the array copy unchanged.
     */
    public static final ArrayList<String> BASIC_USER_INFO_COLS = new ArrayList<String>(); // col
                                                                                          // set
                                                                                          // for
                                                                                          // query
                                                                                          // basic-info
                                                                                          // mode

    // array copy of the list above
    public static final String[] BASIC_USER_INFO_COLS_ARRAY;

    /**
     * None of these five columns is placed in either set built here.
     */
    public static final String COL_ACCOUNT_EMAIL = "account_mail";
    public static final String COL_CURRENT_PHONE = "current_phone";
    public static final String COL_TELEPHONE = "telphone";
    public static final String COL_BIND_STATUS = "bind_status";
    public static final String COL_REMARK = "remark";

    static {
        BASIC_USER_INFO_COLS.add(COL_USERNAME);
        BASIC_USER_INFO_COLS.add(COL_NICKNAME);
        BASIC_USER_INFO_COLS.add(COL_DATA1);
        BASIC_USER_INFO_COLS.add(COL_DATA2);
        BASIC_USER_INFO_COLS.add(COL_DATA3);
        BASIC_USER_INFO_COLS.add(COL_DATA4);
        BASIC_USER_INFO_COLS.add(COL_DATA5);

        // Sized and filled after all seven adds, so the array holds user_name, nick_name, data1,
        // data2, data3, data4, data5 in that order. It is a snapshot taken once.
        BASIC_USER_INFO_COLS_ARRAY = new String[BASIC_USER_INFO_COLS.size()];
        BASIC_USER_INFO_COLS.toArray(BASIC_USER_INFO_COLS_ARRAY);
    }

    /**
     * Java runs static initializers in text order, so this list stays empty until the second block
     * runs. It ends with eight entries: the basic seven with bind_status inserted third, and it
     * has no array copy.
     */
    public static final ArrayList<String> DETAIL_USER_INFO_COLS = new ArrayList<String>(); // col
                                                                                            // set
                                                                                            // for
                                                                                            // detail
                                                                                            // user
                                                                                            // info
                                                                                            // query
                                                                                            // mode
    static {
        DETAIL_USER_INFO_COLS.add(COL_USERNAME);
        DETAIL_USER_INFO_COLS.add(COL_NICKNAME);
        DETAIL_USER_INFO_COLS.add(COL_BIND_STATUS);
        DETAIL_USER_INFO_COLS.add(COL_DATA1);
        DETAIL_USER_INFO_COLS.add(COL_DATA2);
        DETAIL_USER_INFO_COLS.add(COL_DATA3);
        DETAIL_USER_INFO_COLS.add(COL_DATA4);
        DETAIL_USER_INFO_COLS.add(COL_DATA5);

    }
}
