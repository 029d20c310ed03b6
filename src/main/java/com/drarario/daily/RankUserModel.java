/*
 * Response model for one ranked user: id, nickname, avatar, glamour, signature and rank.
 */
package com.drarario.daily;

public class RankUserModel extends ApiAdapter {
    public int uid;
    public String nickName;
    public String avatar;
    public String glamour;

    public String signature;
    public int rank;// 排名ID
}
