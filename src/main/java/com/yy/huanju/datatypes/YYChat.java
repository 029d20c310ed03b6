/*
 * Parcelable record for one chat session: database id, chat and group identifiers, group state,
 * last-activity data, and a fixed-size array of boolean per-chat settings. The settings array is
 * indexed by the CHAT_SETTING_* constants. The Parcel constructor reads the fields in exactly the
 * order writeToParcel writes them, which CREATOR relies on to rebuild the object.
 */
package com.yy.huanju.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class YYChat implements Parcelable{
	public long _id;// 数据库id
	public long chatId; // 会话id
	public String chatName;// 会话名称 
	public int groupHash; // 群组memHash
	public int groupTimestamp; // 群组同步标志
	public int groupSid; // 企业群sid
	/**
	 * With the no-argument and five-argument constructors, this stays 0, which is STATUS_NONE.
	 */
	public int groupStatus;// 群组状态STATUS_NONE(默认值),STATUS_INACTIVE(此账号屏蔽),STATUS_ACTIVE(此账号在群中)
	public long lastActiveTime; // 最后活动时间（最后一条消息发送时间）
	public long lastContentId;// 最后一条消息id
	public int lastContentType;// 最后一条消息类型,int ContentType.value
	
	public final static int STATUS_NONE = 0;	//什么事都没发生过的初始状态
	public final static int STATUS_INACTIVE = 1;//此账号屏蔽掉(不在群里)
	public final static int STATUS_ACTIVE = 2;	//此账号在群中
	
	/**
	 * These four constants are indexes into mChatSetting, not values of it.
	 */
	public final static int CHAT_SETTING_GROUP_SHOW_NAME = 0;
	public final static int CHAT_SETTING_MSG_TOP = 1;
	public final static int CHAT_SETTING_NEW_MSG_NOTIFY = 2;
	public final static int CHAT_SETTING_GROUP_BLOCK_MEDIA = 3;
	/**
	 * Length of mChatSetting. A new setting index must be smaller than this, so adding one means
	 * raising it.
	 */
	public final static int MAX_CHAT_SETTING_SIZE = 4;
	
	/**
	 * The array is created here, so both constructors and the Parcel constructor find it
	 * allocated. The Parcel constructor fills it in place.
	 */
	public boolean[] mChatSetting = new boolean[MAX_CHAT_SETTING_SIZE];
	
	/**
	 * Leaves every setting false, unlike the five-argument constructor, which turns on show-name
	 * and new-message notify.
	 */
	public YYChat(){
		
	}
	
	public YYChat(long chatId, String chatName, int hash, int sid, int groupTimestamp){
		this.chatId = chatId;
		this.chatName = chatName;
		this.groupHash = hash;
		this.groupSid = sid;
		this.groupTimestamp = groupTimestamp;
		//CHAT_SETTING_GROUP_SHOW_NAME default true
		//CHAT_SETTING_MSG_TOP default false
		//CHAT_SETTING_NEW_MSG_NOTIFY default true
		//CHAT_SETTING_GROUP_BLOCK_MEDIA default false
		mChatSetting[CHAT_SETTING_GROUP_SHOW_NAME] = true;
		mChatSetting[CHAT_SETTING_MSG_TOP] = false;
		mChatSetting[CHAT_SETTING_NEW_MSG_NOTIFY] = true;
		mChatSetting[CHAT_SETTING_GROUP_BLOCK_MEDIA] = false;
	}
	
	/**
	 * Field order must match writeToParcel exactly, since a Parcel has no field names.
	 */
	public YYChat(Parcel src){
		_id = src.readLong();
		chatId = src.readLong();
		chatName = src.readString();
		groupHash = src.readInt();
		groupTimestamp = src.readInt();
		groupSid = src.readInt();
		groupStatus = src.readInt();
		lastActiveTime = src.readLong();
		lastContentId = src.readLong();
		lastContentType = src.readInt();
		// Android's readBooleanArray throws if the written length differs from this array's
		// length, so both sides must agree on MAX_CHAT_SETTING_SIZE.
		src.readBooleanArray(mChatSetting);
	}
		
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(_id);
		dest.writeLong(chatId);
		dest.writeString(chatName);
		dest.writeInt(groupHash);
		dest.writeInt(groupTimestamp);
		dest.writeInt(groupSid);
		dest.writeInt(groupStatus);
		dest.writeLong(lastActiveTime);
		dest.writeLong(lastContentId);
		dest.writeInt(lastContentType);
		// The array length is written ahead of the values, and that is what the length check on
		// read compares against.
		dest.writeBooleanArray(mChatSetting);
	}
	
	@Override
	public String toString(){
		StringBuilder builder = new StringBuilder();
		builder.append("YYChat [");
		builder.append("_id=").append(_id).append(", ");
		builder.append("chatId=").append(chatId).append(", ");
		builder.append("chatName=").append(chatName).append(", ");
		builder.append("groupHash=").append(groupHash).append(", ");
		builder.append("groupTimestamp=").append(groupTimestamp).append(", ");
		builder.append("groupSid=").append(groupSid).append(", ");
		builder.append("groupStatus=").append(groupStatus).append(", ");
		builder.append("lastActiveTime=").append(lastActiveTime).append(", ");
		builder.append("lastContentId=").append(lastContentId).append(", ");
		builder.append("lastContentType=").append(lastContentType).append(", ");
		// Arrays.toString prints the settings in index order, such as [true, false, true, false].
		builder.append("chatsetting=").append(Arrays.toString(mChatSetting)).append("]");
		return builder.toString();
	}
	
	public static final Creator<YYChat> CREATOR = new Creator<YYChat>(){
		@Override
		public YYChat createFromParcel(Parcel in) {
			return new YYChat(in);
		}
		@Override
		public YYChat[] newArray(int size) {
			return new YYChat[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}
}
