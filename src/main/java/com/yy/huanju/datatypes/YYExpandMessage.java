/*
 * Base for extended chat messages that carry a numeric type, a message text, a display text for
 * the chat list and an optional entity object. genMessageText encodes these as JSON behind the
 * "/{rmexpand:" prefix into the inherited content string. parse reads such a string back and
 * builds an entity subclass chosen by the type, and setBigoMSG calls parse on the incoming
 * message's content. Parcelling writes the base message first and then the four fields, in an
 * order that readFromParcel mirrors. The nested abstract entity class sets the contract each
 * entity kind must meet: JSON in, JSON out, and Parcelable.
 */
package com.yy.huanju.datatypes;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.yy.huanju.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.sdk.message.datatype.BigoMessage;

/**
 * 扩展消息的基类
 *
 */
public class YYExpandMessage extends YYMessage {

	public final static int EXPAND_TYPE_MAX = 1;

    public YYExpandMessage(){
        super();
    }

    private YYExpandMessage(Parcel in){
        super();
        readFromParcel(in);
    }

    /**
     * The entity is stored as a nested JSON object under "entity". A null mEntity leaves that key
     * out, and with org.json a null mMsg or mDisplayMsg also drops its key.
     */
    public void genMessageText(){
    	JSONObject json = new JSONObject();
    	try {
    		json.put(JSON_KEY_TYPE, mType);
    		json.put(JSON_KEY_MSG, mMsg) ;
    		findUsers();
			if (null != mEntity) {
				json.put(JSON_KEY_ENTITY, mEntity.getmJSONObjectStr());
			}
			
			json.put(JSON_KEY_DISPLAY_MSG, mDisplayMsg);
    		
		} catch (JSONException e) {
			// The checked JSONException is rethrown unchecked as IllegalArgumentException.
			throw new IllegalArgumentException("YYExpandMessage genMessageText: compose json failed"+e);
		}
    	content = "/{rmexpand:"+json.toString();

    }
    
    @Override
    public void setBigoMSG(BigoMessage bigoMSG) {
    	super.setBigoMSG(bigoMSG);

    	this.parse(bigoMSG.content);
    }
    
    /**
     * Throws on empty text or a missing "/{rmexpand" prefix. Returns false on short text or
     * malformed JSON, and true otherwise, even when no entity was built.
     */
    public boolean parse(String text){
    	if(TextUtils.isEmpty(text)){
    		throw new IllegalArgumentException("YYExpandMessage parse: empty text");
    	}
    	if(!text.startsWith("/{rmexpand")){
    		throw new IllegalArgumentException("not a yymisscall message");
    	}

    	// CONTENT_PREFIX_SIZE is 11, so the 10-character text "/{rmexpand" passes the prefix test
    	// but returns false here.
    	if(text.length() < CONTENT_PREFIX_SIZE){
    		Log.e("huanju-message", "text.length() < CONTENT_PREFIX_SIZE");
    		return false;
    	}
    	String realText = text.substring(CONTENT_PREFIX_SIZE);
    	
    	try {
    		JSONObject json = new JSONObject(realText);
    		// A missing "type" gives 0, and optString gives "" for a missing msg or display_msg.
    		mType = json.optInt(JSON_KEY_TYPE) ;
    		mMsg = json.optString(JSON_KEY_MSG) ;
			
			mDisplayMsg = json.optString(JSON_KEY_DISPLAY_MSG);
    		
    		// Only types 1 and 21 build an entity. For any other type, mEntity keeps whatever
    		// value it held before parse.
    		switch (mType) {
                case EXPAND_TYPE_IMGTEXT_SINGLE:
                    mEntity = new YYExpandMessageEntitySigImgTex();
                    // optJSONObject returns null when "entity" is missing or not an object, so
                    // parsemJSONObject must accept null.
                    mEntity.parsemJSONObject(json.optJSONObject(JSON_KEY_ENTITY));
                    break;
				case EXPAND_TYPE_FRIEND_CARD:
					mEntity = new YYExpandMessageEntityDrararioFriendCard();
					mEntity.parsemJSONObject(json.optJSONObject(JSON_KEY_ENTITY));
					break;
				default:
                    break;
            }
    		return true;
		} catch (JSONException e) {
			Log.e("huanju-message", "YYExpandMessage parse: parse failed: ",e);
		}
    	return false;
    }
    
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dst, int flags){
        super.writeToParcel(dst, flags);
        dst.writeInt(mType);
        dst.writeString(mMsg);
        // writeParcelable also records the entity's class, so readParcelable can recreate the
        // right subclass, or null if none was written.
        dst.writeParcelable(mEntity, 0);
        dst.writeString(mDisplayMsg);
    }

    public void readFromParcel(Parcel src){
        super.readFromParcel(src);
        mType = src.readInt();
        mMsg = src.readString();
        // The entity class's loader is passed so the concrete entity class can be resolved while
        // reading.
        mEntity = src.readParcelable(YYExpandMessageEntity.class.getClassLoader());
        mDisplayMsg = src.readString();
    }
    
    /**
     * 0 matches no case in parse's switch, so a message that is never given a type carries no
     * parsed entity.
     */
    protected int mType = 0;			//扩展消息类型
    protected String mMsg = null;		//消息内容
    protected YYExpandMessageEntity mEntity = null;	//预留的实体
    protected String mDisplayMsg = null;		//消息的展示内容，用户放在会话列表里去展示
    
    /**
     * Length of "/{rmexpand:", which is 11.
     */
    public final static int CONTENT_PREFIX_SIZE = "/{rmexpand:".length();	//json头长度
    public final static int EXPAND_TYPE_IMGTEXT_SINGLE = 1;	//图文混排扩展类型
	public final static int EXPAND_TYPE_IMGTEXT_MULTIPLE = 2;	//多图文混排扩展类型

    public final static int EXPAND_TYPE_TEXT_AT_SOMEONE = 3;	//带有@文本的扩展
    public final static int EXPAND_TYPE_TEXT_AT_MSG = 4;		//带有@消息的扩展
    public final static int EXPAND_TYPE_TEXT_INVITE_ROOM = 5;	//带有邀请语音房的扩展
    public final static int EXPAND_TYPE_TEXT_CUSTOM_EMOJI = 6;	//自定义符EMOJI扩展
	public final static int EXPAND_TYPE_IMG_ALBUM = 7;	//相册扩展
	public final static int EXPAND_TYPE_LOCATION = 8;	//位置扩展

	public final static int EXPAND_TYPE_FRIEND_ACCEPT = 9;		//好友通过或者关注通知扩展
	public final static int EXPAND_TYPE_WEBSITE_BRIEF = 10;	//网址简介

	public final static int EXPAND_TYPE_TEXT_SPAN_INTENT = 11;	//富文本

	public final static int EXPAND_TYPE_RECRUID_POST = 12;

	public final static int EXPAND_TYPE_GIFT = 13;	//礼物消息

	/**
	 * Only this type and EXPAND_TYPE_IMGTEXT_SINGLE are handled in parse's switch.
	 */
	public final static int EXPAND_TYPE_FRIEND_CARD = 21; // 粉数扩展卡片名片消息

    public final static String JSON_KEY_TYPE = "type";			//json体里的头
    public final static String JSON_KEY_MSG = "msg";	        //消息内容
    public final static String JSON_KEY_ENTITY = "entity";		//json体里的实体
	public final static String JSON_KEY_DISPLAY_MSG = "display_msg";	//用于会话内的展示
    
    public static final Parcelable.Creator<YYExpandMessage> CREATOR = new Parcelable.Creator<YYExpandMessage>() {
        public YYExpandMessage createFromParcel(Parcel in) {
            return new YYExpandMessage(in);
        }

        public YYExpandMessage[] newArray(int size) {
            return new YYExpandMessage[size];
        }
    };
    
    private static final long serialVersionUID = 1L;

    public int getmType() {
		return mType;
	}

	public String getmMsg() {
		return mMsg;
	}

	public String getDisplayMsg(){return mDisplayMsg;}

	public YYExpandMessageEntity getmEntity() {
		return mEntity;
	}


	public void setmType(int mType) {
		this.mType = mType;
	}

	public void setmMsg(String mMsg) {
		this.mMsg = mMsg;
	}

	public void setmEntity(YYExpandMessageEntity mEntity) {
		this.mEntity = mEntity;
	}

	
	private void findUsers(){
		switch (mType) {
		default:
			break;
		}
	}

	/**
	 * 一个基类、指明属性和方法格式
	 *
	 */
    public abstract static class YYExpandMessageEntity implements Parcelable{
    	/**
    	 * Receives the object found under "entity", which may be null.
    	 */
    	abstract public void parsemJSONObject(JSONObject mJSONObject);	//解析实体
    	/**
    	 * genMessageText stores this return value under "entity". Returning null leaves that key
    	 * out.
    	 */
    	abstract public JSONObject getmJSONObjectStr();	//获取实体
    }
}
