/*
 * Gson model of a user's profile, counters, currency, level and master info. The int flags admin,
 * following, is_block and coin_give_status are exposed as booleans by comparing them with 1. The
 * experience helpers read the nested UserLevel and fall back to 0 or "0/0" when level is null, so
 * callers need no null check. toString builds a multi-line debug dump with a StringBuilder taken
 * from ThreadLocalStringBuilder.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import sg.bigo.common.text.ThreadLocalStringBuilder;

public class User implements Serializable {
    private static final long serialVersionUID = 1411813528868139709L;

    @SerializedName("ID")
    public long               id;

    @SerializedName("display_name")
    public String             displayName;

    @SerializedName("im_username")
    public String             imUserName;

    @SerializedName("avatar")
    public String             avatar;

    @SerializedName("gender")
    public int                gender;

    @SerializedName("sign")
    public String             sign;
    
    public Object             extraInfo;

    public String             s = "";

    /**
     * 加入天数/注册时间，按服务端原样展示
     */
    @SerializedName("registered")
    public String             registered;

    @SerializedName("exp")
    public int                exp;

    @SerializedName("rexp")
    public int                rexp;

    @SerializedName("coin")
    public int                coin;

    /**
     * Kept as a String, unlike the int coin field, and never parsed to a number in this class.
     */
    @SerializedName("gold")
    public String             gold;

    @SerializedName("money")
    public String             money;

    @SerializedName("level")
    public UserLevel          level;

    @SerializedName("post_count")
    public int                postCnt;

    @SerializedName("like_count")
    public int                likeCnt;

    @SerializedName("login_type")
    public String             loginType;

    @SerializedName("admin")
    public int                admin;

    @SerializedName("follow_count")
    public int                followCnt;

    @SerializedName("follow_tag_count")
    public int                followTagCnt;

    @SerializedName("follow_user_count")
    public int                followUserCnt;

    @SerializedName("fans_count")
    public int                fansCnt;

    @SerializedName("following")
    public int                following;

    /**
     * Raw int behind isBlock(); updateIsBlock writes it back as 1 or 0.
     */
    @SerializedName("is_block")
    public int                isBlock;

    @SerializedName("hello_id")
    public long               helloid;

    @SerializedName("hello_uid")
    public long               helloUid;

    @SerializedName("coin_give_status")
    public int                coinGiveStatus;

    @SerializedName("master")
    public Master             master;

    @SerializedName("master_detail")
    public Topics             masterDetail;
    
    @SerializedName("master_level")
    public MasterLevel        masterLevel;

    @SerializedName("lianghao")
    public String             specialId;
    
    public String             htmlName;

    /** 成长值最大值 */
    public int experienceMax() {
	if (level == null) {
	    return 0;
	}
	// Returns the denominator, which UserLevel describes as the maximum for the next level; a null
	// level gives 0.
	return level.denominator;
    }

    /** 成长值：当前值/最大值 */
    public String experienceResult() {
	if (level == null) {
	    return "0/0";
	}
	// Joins molecular and denominator with a slash, so 120 and 300 give "120/300"; a null level
	// gives "0/0".
	return level.molecular + "/" + level.denominator;
    }

    /**
     * 成长值当前值
     */
    public int experienceProgress() {
	if (level == null) {
	    return 0;
	}
	// Current growth value taken from molecular; a null level gives 0.
	return level.molecular;
    }

    public int level() {
	if (level == null) {
	    return 0;
	}
	// Returns 0 rather than throwing when the level block is missing.
	return level.level;
    }

    public boolean isMaster() {
        // True only when master is present and its own isEmpty check reports false.
        return master != null && !master.isEmpty();
    }
    
    public boolean isMasterLevel() {
        return masterLevel != null;
    }

    public boolean hasExperienceExchange() {
	// Any positive rexp, such as 1, means an exchange is available; 0 or a negative value means
	// none.
	boolean hasExchange = (rexp > 0);
	return hasExchange;
    }

    public boolean coinGiveStatus() {
	// Only exactly 1 gives true; other values, such as 2, give false.
	boolean coinGiveStatus = this.coinGiveStatus == 1;
	return coinGiveStatus;
    }

    public boolean isAdmin() {
	// Only exactly 1 marks an admin; the default 0 left by a missing key gives false.
	return this.admin == 1;
    }

    public boolean hasCoinExchange() {
	boolean hasExchange = (coin > 0);
	return hasExchange;
    }

    public boolean following() {
	// Only exactly 1 counts as following.
	return this.following == 1;
    }
    
    public boolean isBlock() {
	return this.isBlock == 1;
    }
    
    public void updateIsBlock(boolean isBlock) {
	// Stores the int form that isBlock() reads back: true becomes 1 and false becomes 0.
	this.isBlock = isBlock ? 1 : 0;
    }

    @Override
    public String toString() {
        // Prints a subset of the fields between a row of asterisks and trailing blank lines. level
        // is read through level(), so a missing UserLevel shows as 0.
        StringBuilder stringBuilder = ThreadLocalStringBuilder.getBuilder()
                .append("\n")
                .append("*************************************************")
                .append("\n")
                .append("id -> " + id)
                .append("\n")
                .append("displayName -> " + displayName)
                .append("\n")
                .append("imUserName -> " + imUserName)
                .append("\n")
                .append("level -> " + level())
                .append("\n")
                .append("s -> " + s)
                .append("\n")
                .append("loginType -> " + loginType)
                .append("\n")
                .append("postCnt -> " + postCnt)
                .append("\n")
                .append("likeCnt -> " + likeCnt)
                .append("\n")
                .append("fansCnt -> " + fansCnt)
                .append("\n")
                .append("followCnt -> " + followCnt)
                .append("\n")
                .append("followTagCnt -> " + followTagCnt)
                .append("\n")
                .append("followUserCnt -> " + followUserCnt)
                .append("\n")
                .append("helloid -> " + helloid)
                .append("\n")
                .append("\n")
                .append("\n");
        return stringBuilder.toString();
    }

}
