/*
 * A chat message that carries a user card: uid, nickname, avatar and huanju id. fillCardInfo sets
 * the four fields and then genMessageText encodes them as JSON behind the "/{rmcard:" prefix into
 * the inherited content string. parse reverses that, reading the fields back from such a string.
 * Parcelling writes the base message first and then the four card fields, and readFromParcel must
 * read them back in that same order.
 */
package com.yy.huanju.datatypes;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.yy.huanju.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class YYCardMessage extends YYMessage {

	public YYCardMessage(){
		super();
	}

	/**
	 * Used only by CREATOR; the base fields are restored by readFromParcel, not by super().
	 */
	private YYCardMessage(Parcel in){
		super();
		readFromParcel(in);
	}

	/**
	 * Length of "/{rmcard:", which is 9. parse skips this many characters to reach the JSON body.
	 */
	private final static int CONTENT_PREFIX_SIZE = "/{rmcard:".length();

	public int cardUid;//uid
	public String nickName;//昵称
	public String avatarUrl;//头像
	public String huanjuId;//欢聚号


	private static final String JSON_KEY_UID = "uid";
	private static final String JSON_KEY_NICK = "nick";
	private static final String JSON_KEY_AVATAR = "avatar";
	private static final String JSON_KEY_HUANJU_ID = "huanju_id";

	/**
	 * 填充卡片消息的主要信息
	 *
	 * @param user_id     用户id
	 * @param nickname    昵称
	 * @param avatar      头像
	 * @param huanjuId 欢聚号
	 */
	public void fillCardInfo(int user_id, String nickname, String avatar, String huanjuId) {
		this.cardUid = user_id;
		this.nickName = nickname;
		this.avatarUrl = avatar;
		this.huanjuId = huanjuId;

		// content is rebuilt right away, so it always matches the four fields just set.
		genMessageText();
	}

	public void genMessageText(){
		JSONObject json = new JSONObject();
		try {
			json.put(JSON_KEY_UID,cardUid);
			json.put(JSON_KEY_NICK, nickName);
			json.put(JSON_KEY_AVATAR, avatarUrl);
			// With org.json, putting a null value removes the key, so a null nickname, avatar or
			// huanju id is left out of the JSON.
			json.put(JSON_KEY_HUANJU_ID, huanjuId);
		} catch (JSONException e) {
			// The checked JSONException is rethrown unchecked, so callers get an
			// IllegalArgumentException.
			throw new IllegalArgumentException("YYCardMessage genMessageText: compose json failed"+e);
		}
		// The result reads "/{rmcard:" followed by the JSON object, for example
		// "/{rmcard:{"uid":5,...}".
		content = "/{rmcard:"+json.toString();
	}

	/**
	 * Throws on empty text or text without the card prefix. Returns false when the text is too
	 * short or the JSON is malformed, and true once the fields are filled.
	 */
	public boolean parse(String text){
		if(TextUtils.isEmpty(text)){
			throw new IllegalArgumentException("YYCardMessage parse: empty text");
		}
		if(!text.startsWith("/{rmcard")){
			throw new IllegalArgumentException("not a card message");
		}

		// The prefix check above tests 8 characters, but the skip is 9, so the text "/{rmcard"
		// alone passes that check and then returns false here.
		if(text.length() < CONTENT_PREFIX_SIZE){
			Log.e("huanju-message", "text.length() < CONTENT_PREFIX_SIZE");
			return false;
		}
		String realText = text.substring(CONTENT_PREFIX_SIZE);

		try {
			JSONObject json = new JSONObject(realText);
			// optInt gives 0 and optString gives "" for missing keys, so a card sent with a null
			// nickname comes back as "" rather than null.
			this.cardUid = json.optInt(JSON_KEY_UID);
			this.nickName = json.optString(JSON_KEY_NICK);
			this.avatarUrl = json.optString(JSON_KEY_AVATAR);
			this.huanjuId = json.optString(JSON_KEY_HUANJU_ID);
			return true;
		} catch (JSONException e) {
			Log.e("huanju-message", "YYCardMessage parse: parse failed: ",e);
		}
		return false;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dst, int flags){
		// Base message fields go first; readFromParcel reads them in the same order before the
		// card fields.
		super.writeToParcel(dst, flags);
		dst.writeInt(cardUid);
		dst.writeString(nickName);
		dst.writeString(avatarUrl);
		dst.writeString(huanjuId);
	}

	public void readFromParcel(Parcel src){
		super.readFromParcel(src);
		cardUid = src.readInt();
		nickName = src.readString();
		avatarUrl = src.readString();
		huanjuId = src.readString();
	}

	public static final Parcelable.Creator<YYCardMessage> CREATOR = new Parcelable.Creator<YYCardMessage>() {
		public YYCardMessage createFromParcel(Parcel in) {
			return new YYCardMessage(in);
		}

		public YYCardMessage[] newArray(int size) {
			return new YYCardMessage[size];
		}
	};

	private static final long serialVersionUID = 4684449399103668669L;
}
