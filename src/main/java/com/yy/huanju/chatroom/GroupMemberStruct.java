/*
 * Plain record of one room member's profile and role, which defaults to ROLE_NORMAL.
 */
package com.yy.huanju.chatroom;

public class GroupMemberStruct {
    public static final int ROLE_NORMAL = 0;
    public static final int ROLE_ON_MIC = 1;
    public static final int ROLE_OWNER = 2;
    public int role = ROLE_NORMAL;
    public String nickname;
    public String headiconUrl;
    public String intro;
    public int uid;
}
