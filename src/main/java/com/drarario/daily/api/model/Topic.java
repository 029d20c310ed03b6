/*
 * Describes one topic or group as read from JSON, with display, follow, push and level fields,
 * several held as 0/1 ints. Boolean helpers read those ints, most treating only 1 as true. Two
 * switch methods flip follow and selection state locally. textBoard() rotates through the text
 * list of the topic one entry per call, keeping its position in a private index that travels with
 * the object's state.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Topic implements Serializable {
    private static final long serialVersionUID = 6605472268390983024L;

    public static final long FANSHUXIAOBAO = 3;
    public static final long ALL = -12135;// 全部 的值

    public static final int TYPE_UGC_CR = 1;
    public static final int TYPE_UGC_IMAGE = 2;
    
    public static final long FEEDBACK_ID = 7214; //反馈id

    // 话题id
    @SerializedName(value = "term_id")
    public long id;

    // 话题名称
    @SerializedName(value = "name")
    public String name;
    
    /**
     * Note the pairing: desc reads the JSON key description, while the field named description
     * reads desc.
     */
    @SerializedName(value = "description")
    public String desc;

    @SerializedName(value = "desc")
    public String description;

    @SerializedName(value = "actor")
    public String actor;

    public String type;

    // textBoard() 轮流取值时的当前索引
    private int textBoardIndex = 0;

    // 更新时间
    @SerializedName(value = "update_time")
    public String updateTime;

    @SerializedName(value = "num")
    public int updatedNums;

    @SerializedName(value = "cover")
    public String cover;
    
    // 是否需要推送:0=不需要，1=需要
    @SerializedName(value = "push")
    public int push;
    
    // 默认是否需要推送:0=不需要，1=需要
    @SerializedName(value = "default_push")
    public int defaultPush;
    
	// 是否展示UGC入口
    @SerializedName(value = "ugc")
    public int ugc;

    @SerializedName(value = "update_news")
	public String updateTitle;
    
    @SerializedName(value = "text")
    public Texts textBoard;

    // 未读 or 已读
    @SerializedName(value = "unread")
    public int unRead;

    public int isMore;

    @SerializedName(value = "sub_tags")
    public Topics subTags;

    @SerializedName(value = "text1")
    public String textMarginLeft;

    @SerializedName(value = "text2")
    public String textMarginRight;

    @SerializedName(value = "following")
    public int following;

    @SerializedName(value = "reason")
    public String reason;

    @SerializedName(value = "theme")
    public Themes themes;

    public boolean selectEnable;
    public int selectTopic;

    /**
     * Nested Topic read from xiaozu, so a topic can carry one more Topic; it may be null.
     */
    @SerializedName(value = "xiaozu")
    public Topic xiaozu;

    @SerializedName(value = "link")
    public String link;

    @SerializedName(value = "detail_page")
    public String detailPage;

    // 所需等级
    @SerializedName(value = "level_limit")
    public int levelLimit;

    // 是否小组
    @SerializedName(value = "is_group")
    public int isGroup;

    @SerializedName(value = "group_type")
    public int groupType;

    @SerializedName(value = "big_cover")
    public String bigCover;

    @SerializedName(value = "bg")
    public String bg;
    
    /**
     * Untyped slot with no JSON mapping, so callers must cast whatever they store in it.
     */
    public Object extraInfo;
    
	@SerializedName(value="create_post_level")
	public int createPostLevel;
	
    @SerializedName(value = "rank")
    public int ranking;

    @SerializedName(value = "follow_num")
    public int followCnt;
    
    @SerializedName(value="selected")
    public int selected;
    
    @SerializedName(value = "share_url")
    public String topicShareUrl;
    
    @SerializedName(value = "ugc_option")
    public UGCOption ugcOption;
    
    public String htmlName;
    
    @SerializedName(value = "count")
    public int count;
    
    @SerializedName(value = "zhiding")
    public int zhiding;
    
    @SerializedName(value = "can_share")
    public int canShare;
    
    public Topic() {

    }
    
    public boolean isGroup(){
    	return 1 == this.isGroup;
    }

    /**
     * Returns the entry at the current index and advances it, wrapping to 0 after the last entry.
     * For example, with three texts successive calls give entries 0, 1, 2, 0. A null or empty list
     * returns "" and leaves the index alone.
     */
    public String textBoard() {
        String textBoardString = "";
        if (this.textBoard == null || this.textBoard.isEmpty()) {
            return textBoardString;
        }

        // Resets a negative index before any read so get never sees it.
        if (this.textBoardIndex < 0) {
            this.textBoardIndex = 0;
        }

        if (this.textBoardIndex >= 0 && this.textBoardIndex < (this.textBoard.size() - 1)) {
            textBoardString = this.textBoard.get(this.textBoardIndex);
            this.textBoardIndex++;
        } else if (this.textBoardIndex == (this.textBoard.size() - 1)) {
            textBoardString = this.textBoard.get(this.textBoardIndex);
            this.textBoardIndex = 0;
        } else {
            // Index past the end, for example 5 after the list shrank to 3: reset and return entry
            // 0 instead of throwing.
            this.textBoardIndex = 0;
            textBoardString = this.textBoard.get(this.textBoardIndex);
        }

        return textBoardString;
    }

    /**
     * Any positive level counts as a limit; 0 and negatives mean none.
     */
    public boolean hasLevelLimit() {
        return levelLimit > 0;
    }

    public boolean following() {
        return this.following == 1;
    }

    /**
     * Flips state locally only: 1 becomes 0 and any other value, even 2, becomes 1. selectedSwitch
     * below follows the same rule, and nothing is sent anywhere here.
     */
    public void followingSwitch() {
        this.following = following() ? 0 : 1;
    }
    
    public void selectedSwitch(){
    	this.selected = selected() ? 0 : 1;
    }
    
    public boolean selected(){
    	return this.selected == 1;
    }
    
    /**
     * This helper and those below it, except isUGC, read only exactly 1 as true.
     */
    public boolean push(){
    	return 1 == this.push;
    }

    // 默认是否需要推送:0=不需要，1=需要
    public boolean defaultPush(){
    	return 1 == this.defaultPush;
    }
    
    public boolean unRead(){
    	return 1 == this.unRead;
    }
    
    /**
     * Unlike the other helpers, any nonzero ugc, including negatives, counts as true.
     */
    public boolean isUGC(){
    	return 0 != this.ugc;
    }
    
    public boolean isZhiDing(){
        return 1 == this.zhiding;
    }
    
    public boolean canShare(){
        return 1 == this.canShare;
    }
    
    public boolean isSelectTopic(){
    	return this.selectTopic == 1;
    }
    
    
    public boolean isMore(){
    	return this.isMore == 1;
    }
    
}
