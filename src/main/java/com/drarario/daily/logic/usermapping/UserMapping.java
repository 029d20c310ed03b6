/*
 * ORMLite entity for table t_mapping_user. It links a user id to an hx user name and nickname, and
 * keeps the whole user as JSON in user_info. The column constants are reused by UserMappingDao in
 * its queries.
 */
package com.drarario.daily.logic.usermapping;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 本地用户表
 */
@DatabaseTable(tableName = "t_mapping_user")
public class UserMapping {

	public static final String ID_COLUMN = "id";
	public static final String USER_ID_COLUMN = "user_id";
    public static final String USER_INFO_COLUMN = "user_info";
    public static final String HX_USER_NAME_COLUMN = "hx_user_name";
    public static final String HX_NICK_NAME_COLUMN = "hx_nick_name";

    // 本地ID
    @DatabaseField(columnName = ID_COLUMN, generatedId = true)
    public int databaseId;

    // 用户ID
    @DatabaseField(columnName = USER_ID_COLUMN)
    public long userId;

    // 用户信息
    @DatabaseField(columnName = USER_INFO_COLUMN)
    public String userInfo;

    // 环信ID
    @DatabaseField(columnName = HX_USER_NAME_COLUMN)
    public String hxUserName;

    // 环信昵称
    @DatabaseField(columnName = HX_NICK_NAME_COLUMN)
    public String hxNickName;

    /**
     * Has no DatabaseField annotation, so ORMLite does not store it; defaults to -1.
     */
    public long updateTime = -1;
}
