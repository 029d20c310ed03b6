/*
 * Gson-mapped result of a link callback about a comment, holding its like state, reply target and
 * image list. It is Serializable so it can travel inside a Bundle or Intent.
 */
package com.drarario.daily.ui;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class FSLinkCallback implements Serializable {

	private static final long serialVersionUID = 571016876720818521L;

	@SerializedName("comment_id")
	public long commentId;
	@SerializedName("is_up")
	public int isUp; // 1: 已按赞
	@SerializedName("ups")
	public int upCnt;
	@SerializedName("post_id")
	public long postId;
	@SerializedName("action")
	public String action;
	@SerializedName("god")
	public int god;
	@SerializedName("to_uid")
	public long replyToUid;
	@SerializedName("to_name")
	public String replyToName;
	@SerializedName("to_content")
	public String replyToContent;
	@SerializedName("list")
	public ArrayList<String> commentImagesLarge;
	@SerializedName("index")
	public int commentImageIndex;

	/**
	 * Only the value 1 counts as liked; 0 or any other number reads as not liked.
	 */
	public boolean isUp() {
		return 1 == isUp;
	}
}
