/*
 * User profile data held in public mutable fields, extending ApiAdapter.
 */
package com.drarario.daily;

public class UserModel extends ApiAdapter {
    public long   id;
    public long   helloid;
    public long   helloUid;
    public String displayName;
    public String imUserName;
    public int    gender;
    public String sign;
    /**
     * 用户头像
     */
    public String avatar;
    /**
     * 金币余额
     */
    public String gold;
    public String money;
    public String specialId;
    public int    coin;
    /**
     * 1 表示已关注
     */
    public int    following;
    /**
     * 粉丝人数
     */
    public int    fansCnt;
    public int    followCnt;
    public int    postCnt;
    /**
     * 总共赞
     */
    public int    likeCnt;
    /**
     * 用户关注话题总数
     */
    public int    followTagCnt;
    public int    followUserCnt;
    /**
     * false 未被屏蔽；true 被屏蔽
     */
    public boolean  blocked;
    public boolean  givedFS;

    /**
     * Only the value 1 counts as following; 0, negative numbers and any other value give false,
     * including when the field was never set.
     */
    public boolean following() {
        return following == 1;
    }
}
