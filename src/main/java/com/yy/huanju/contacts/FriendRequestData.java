/*
 * Plain data holder for a friend request or a friend recommendation, with type and status codes as
 * int constants and public fields that callers set and read directly.
 */
package com.yy.huanju.contacts;

/**
 * 交友请求或者推荐 模型
 *
 */
public class FriendRequestData {
	
	/**
	 * Type codes are 0 to 4 and 6; no constant uses 5.
	 */
	public static final int TYPE_FRIEND_REQ = 0;
	public static final int TYPE_RECOM_BOTH_CONTACT = 1;
	public static final int TYPE_RECOM_MAY_KNOWN = 2;
	public static final int TYPE_RECOM_PHONE_CONTACT = 3;
	public static final int TYPE_RECOM_MAYBE_BUDDY = 4;
	public static final int TYPE_RECOM_HAVE_BUDDY_IN_COMMON = 6;
	
	public static final int STATUS_REQ_UNHANDLED = 0;
	public static final int STATUS_REQ_ACCEPTED = 1;
	public static final int STATUS_REQ_DENIED = 2;
	public static final int STATUS_REQ_WAIT_RESPONSE = 3;
	
	public String mName;
	public String mLeaveMsg;
	public boolean mHasShown;
	public int mType;
	public int mIsReaded;
	public int mUid;
	public int mHasHandled;
	public int mNumOfCommonFriends;

}
