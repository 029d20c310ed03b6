/*
 * Holds a contact's full profile and carries it between processes and from server replies. Server
 * data comes in through fromUserExtraInfo, which decodes numeric flags from string entries, or
 * through fromUserExtraInfoV2, which sets only a few fields. copyFrom duplicates a profile field
 * by field. The Parcel constructor and writeToParcel must handle the same fields in the same
 * order. equals and hashCode use uid alone, while compareTo orders by name and then version, so
 * sorting and set membership rely on different keys.
 */
package com.yy.huanju.contacts;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;

import com.yy.sdk.http.HttpHelpUtil;
import com.yy.sdk.module.userinfo.UserExtraInfo;
import com.yy.sdk.module.userinfo.UserExtraInfoV2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 联系人的详细信息。
 */
public class ContactInfoStruct implements Parcelable, Comparable<ContactInfoStruct>{
    /**
     * Source retention means the annotation is dropped at compile time and cannot be inspected at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ATTENTION{}

    private static final String TAG = "ContactInfoStruct";

    // 正常
    public static final int REPORT_STATUS_NORMAL = 0;
    // 被踩
    public static final int REPORT_STATUS_REPORTED = 1;
    // 冻结
    public static final int REPORT_STATUS_FROZEN = 2;

	//官方账号
	public static final int IS_OFFICIAL = 1;
	public static final int NOT_OFFICIAL = 0;
	public static final int UNKNOW_OFFICIAL = -1;

    // 性别
    // 不公开
    public static final int GENDER_SECRET = 2;
    // 女性
    public static final int GENDER_FEMALE = 1;
    // 男性
    public static final int GENDER_MALE = 0;
    // 未知
    public static final int GENDER_UNKNOWN = -1;

    /**
     * These values come from the got_point entry in fromUserExtraInfo, which falls back to 0 when
     * the entry is empty or not all digits.
     */
    public static final int REWARD_YY_GOT_POINT = 1;
    public static final int REWARD_YY_NOT_GOT_POINT = 0;

    public static final int REWARD_YY_SET_ICON_LIGHT = 1;
    public static final int REWARD_YY_SET_ICON_UNLIGHT = 0;

    /**
     * Requires a letter followed by at least one letter, digit, underscore or hyphen, so "a1"
     * matches but "a" alone or "1ab" does not.
     */
    public static final String PATTERN_HUANJU_ID = "^[a-zA-Z][a-zA-Z0-9_\\-]+";

    // 用户绑定状态位
    public static final int USER_BIND_STATUS_USER_NAME = 1;
    /**
     * These are bit flags meant to be ORed into one mask and tested with &; for example a bound
     * phone plus a password gives 16 | 32 = 48, and 48 & USER_BIND_STATUS_EMAIL is 0.
     */
    public static final int USER_BIND_STATUS_EMAIL_NOACTIVE = 1<<1;
    public static final int USER_BIND_STATUS_EMAIL = 1<<2;
    //手机未激活的
    public static final int USER_BIND_STATUS_PHONE_NOACTIVE = 1<<3;
    public static final int USER_BIND_STATUS_PHONE = 1<<4;
    public static final int USER_BIND_STATUS_PASSWD = 1<<5;

    public long fanshuid;

    public String huanjuId;
    public String phone;
    public String name;
    public String helloid;
    //0-男 1-女
    public int gender = GENDER_UNKNOWN;
    public int birthday;
    public int height;
    public String haunt;
    public int chatTarget = -1;
    public String hobby;
    public String myIntro;
    public int uid = 0;
    public int version = 0;
    
    public String headIconUrl;
    public String headIconUrlBig;
    public int report;
    
    public int type = 0;
    public String album;
    public String yyPassport;
    //set_icon=1 即表示用户点亮图标
    public int setIcon = 0;
    public int gotPoint;
    public String warning_message;
    public String homePage;
    public String strongPoint;

    public String mRemarkFlag = "";
    //联系人顺序保存时间戳
    public long pulledTimestamp;
    /**
     * Unlike the other fields it fills, fromUserExtraInfo replaces this only when img_version is
     * non-null, so an earlier value survives.
     */
    public String mImgVersion;

    /**
     * isSpecFollow treats exactly "1" as true; an empty string, null or any other text counts as
     * false.
     */
    public String mSpecFollow = "";

    /**
     * New instances start as NOT_OFFICIAL, but fromUserExtraInfo sets UNKNOW_OFFICIAL when the
     * is_official entry is empty or not numeric.
     */
    public int isOfficial = NOT_OFFICIAL;


    
    public ContactInfoStruct() {
    }
    
    /**
     * Fields are read in exactly the order writeToParcel writes them; adding, removing or
     * reordering a field on one side only shifts every later read. pulledTimestamp is not carried
     * across.
     */
    public ContactInfoStruct(Parcel in) {
    	fanshuid = in.readLong();
    	huanjuId = in.readString();
    	phone = in.readString();
		name = in.readString();
		helloid = in.readString();

		gender = in.readInt();
		birthday = in.readInt();
		height = in.readInt();
		haunt = in.readString();

		chatTarget = in.readInt();
		hobby = in.readString();
		myIntro = in.readString();
		uid = in.readInt();
		version = in.readInt();
        headIconUrl = in.readString();
        headIconUrlBig = in.readString();

        report = in.readInt();
        type = in.readInt();

        album = in.readString();
        yyPassport = in.readString();
        setIcon = in.readInt();
        gotPoint = in.readInt();
        warning_message = in.readString();
        homePage = in.readString();
        strongPoint = in.readString();

        mRemarkFlag = in.readString();
        mImgVersion = in.readString();
        mSpecFollow = in.readString();
        isOfficial = in.readInt();
    }


    /**
     * Any nonzero uid counts as complete regardless of the other fields; fromUserExtraInfoV2
     * leaves uid at 0 when the uid entry is null.
     */
    public boolean isComplete() {
        return uid != 0;
    }
    
    @Override
    public String toString() {
    	StringBuffer sb = new StringBuffer();
    	sb.append("[");
    	sb.append("huanjuId=").append(huanjuId).append(",");
        sb.append("phone=").append(phone).append(",");
        sb.append("name=").append(name).append(",");
        sb.append("gender=").append(gender).append(",");
        sb.append("birthday=").append(birthday).append(",");
        sb.append("height=").append(height).append(",");
        sb.append("haunt=").append(haunt).append(",");
        sb.append("chatTarget=").append(chatTarget).append(",");
        sb.append("hobby=").append(hobby).append(",");
        sb.append("myIntro=").append(myIntro).append(",");
        // Masking with 0xFFFFFFFFL prints uid as unsigned, so an int of -1 appears as 4294967295.
        sb.append("uid=").append(uid & 0xFFFFFFFFl).append(",");
        sb.append("version=").append(version).append(",");
        sb.append("headIconUrl=").append(headIconUrl).append(",");
        sb.append("report=").append(report).append(",");
        sb.append("type=").append(type).append(",");
        sb.append("album=").append(album).append(",");
        sb.append("yyPassport=").append(yyPassport).append(",");
        sb.append("setIcon=").append(setIcon).append(",");
        sb.append("gotPoint").append(gotPoint).append(",");
        sb.append("isOfficial").append(isOfficial);
        sb.append("]");
    	return sb.toString();
    }
    
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(fanshuid);
		out.writeString(huanjuId);
    	out.writeString(phone);
		out.writeString(name);
		out.writeString(helloid);
    	out.writeInt(gender);
    	out.writeInt(birthday);
    	out.writeInt(height);
    	out.writeString(haunt);
    	out.writeInt(chatTarget);
    	out.writeString(hobby);
    	out.writeString(myIntro);
    	out.writeInt(uid);
        out.writeInt(version);
        out.writeString(headIconUrl);
        out.writeString(headIconUrlBig);

        out.writeInt(report);
        out.writeInt(type);

        out.writeString(album);
        out.writeString(yyPassport);
        out.writeInt(setIcon);
        out.writeInt(gotPoint);
        out.writeString(warning_message);
        out.writeString(homePage);
        out.writeString(strongPoint);

        out.writeString(mRemarkFlag);
        out.writeString(mImgVersion);
        out.writeString(mSpecFollow);
        out.writeInt(isOfficial);
	}

    public static final Parcelable.Creator<ContactInfoStruct> CREATOR = new Parcelable.Creator<ContactInfoStruct>()
    {
		@Override
		public ContactInfoStruct[] newArray(int size) {
			return new ContactInfoStruct[size];
		}

		@Override
		public ContactInfoStruct createFromParcel(Parcel source) {
			return new ContactInfoStruct(source);
		}
    };   
    
	@Override
	public int compareTo(ContactInfoStruct other) {
		// An empty or null other name puts this first before this name is even checked, so two
		// nameless contacts each return -1.
		if(TextUtils.isEmpty(other.name)) {
			return -1;
		}
		if(TextUtils.isEmpty(this.name)) {
			return 1;
		}
		// The arguments are reversed, so names sort in descending order: with this "b" and other
		// "a", "a".compareTo("b") < 0 gives -1, and "b" sorts before "a".
		int result = other.name.compareTo(this.name);
		if(result < 0) {
			return -1;
		}else if(result > 0) {
			return 1;
		}else {
			// Equal names fall back to the version difference, so version 3 against 5 yields -2
			// and the lower version sorts first.
			return this.version - other.version;
		}
	}

	/**
	 * Copies every parcelled field and shares string references with the source. A null source
	 * leaves this untouched, and pulledTimestamp is not copied.
	 */
	public void copyFrom(ContactInfoStruct info) {
		if(info == null)
			return;

		this.fanshuid = info.fanshuid;
		this.huanjuId = info.huanjuId;
    	this.phone = info.phone;
		this.name = info.name;
		this.helloid = info.helloid;
		this.gender = info.gender;
		this.birthday = info.birthday;
		this.height = info.height;
		this.haunt = info.haunt;
		this.chatTarget = info.chatTarget;
		this.hobby = info.hobby;
		this.myIntro = info.myIntro;
		this.uid = info.uid;
        this.version = info.version;
        this.headIconUrl = info.headIconUrl;
        this.headIconUrlBig = info.headIconUrlBig;

        this.report = info.report;
        this.type = info.type;

        this.album = info.album;
        this.yyPassport = info.yyPassport;
        this.setIcon = info.setIcon;
        this.gotPoint = info.gotPoint;
        this.warning_message = info.warning_message;
        this.homePage = info.homePage;
        this.strongPoint = info.strongPoint;
        this.mRemarkFlag = info.mRemarkFlag;
        this.mImgVersion = info.mImgVersion;
        this.mSpecFollow = info.mSpecFollow;
        this.isOfficial = info.isOfficial;
	}

    /**
     * Overwrites the profile from a server reply. Fields not set here, such as phone, huanjuId,
     * fanshuid, version and type, keep their values.
     */
    public void fromUserExtraInfo(UserExtraInfo userExtraInfo) {
        this.name = userExtraInfo.mNickName;
        this.helloid = userExtraInfo.mStringMap.get("helloid");
        // Server codes are shifted down by one, so an mSex of 1 becomes 0 (GENDER_MALE) and 2
        // becomes 1 (GENDER_FEMALE); chatTarget is shifted the same way.
        this.gender = userExtraInfo.mSex - 1;
        this.birthday = userExtraInfo.mAge;
        this.height = userExtraInfo.mHeight;
        this.haunt = userExtraInfo.mSettle;
        this.chatTarget = userExtraInfo.mPlayInterest - 1;
        this.hobby = userExtraInfo.mInterest;
        this.myIntro = userExtraInfo.mSignature;
        this.uid = userExtraInfo.mUid;

        // 解析头像
        Pair<String, String> pair = HttpHelpUtil.parseUrlAndThumbFromResult(userExtraInfo.mAvatar);
        this.headIconUrlBig = pair.first;
        this.headIconUrl = pair.second;

        // 圈子图片
        this.album = userExtraInfo.mImageUrls;

        String report = userExtraInfo.mStringMap.get("warning_code");
        // A non-empty, all-digit warning_code is parsed, so "2" gives REPORT_STATUS_FROZEN;
        // anything else counts as REPORT_STATUS_NORMAL, which also clears warning_message on the
        // next line. A digit string beyond int range makes Integer.valueOf throw
        // NumberFormatException.
        this.report = (!TextUtils.isEmpty(report) && TextUtils.isDigitsOnly(report)) ? Integer.valueOf(userExtraInfo.mStringMap.get("warning_code")) : REPORT_STATUS_NORMAL;
        this.warning_message = (this.report == REPORT_STATUS_NORMAL) ? null : userExtraInfo.mStringMap.get("warning_msg");
        this.yyPassport = userExtraInfo.mStringMap.get("yy_passport");
        String set_icon = userExtraInfo.mStringMap.get("set_icon");
        this.setIcon = (!TextUtils.isEmpty(set_icon) && TextUtils.isDigitsOnly(set_icon)) ? Integer.valueOf(userExtraInfo.mStringMap.get("set_icon")) : 0;
        String got_point = userExtraInfo.mStringMap.get("got_point");
        this.gotPoint = (!TextUtils.isEmpty(got_point) && TextUtils.isDigitsOnly(got_point))
                ? Integer.valueOf(got_point) : 0;
        this.homePage = userExtraInfo.mStringMap.get("homepage");
        this.strongPoint = userExtraInfo.mStringMap.get("strong_point");
        this.mRemarkFlag = userExtraInfo.mStringMap.get("remark_flag");
        if(null != userExtraInfo.mStringMap.get("img_version")) {
            this.mImgVersion = userExtraInfo.mStringMap.get("img_version");
        }
        this.mSpecFollow = userExtraInfo.mStringMap.get("specfollow");

        String isOfficial = userExtraInfo.mStringMap.get("is_official");
        // A missing or non-numeric flag yields UNKNOW_OFFICIAL (-1), not the field's NOT_OFFICIAL
        // default.
        this.isOfficial = (!TextUtils.isEmpty(isOfficial) && TextUtils.isDigitsOnly(isOfficial)) ? Integer.valueOf(userExtraInfo.mStringMap.get("is_official")) : ContactInfoStruct.UNKNOW_OFFICIAL;

    }

    public boolean isSpecFollow() {
        if ("1".equals(mSpecFollow)) {
            return true;
        }
        return false;
    }

    public void setSpecFollow(String specFollow){
        mSpecFollow = specFollow;
    }

    /**
     * Updates only name, helloid, uid, myIntro and headIconUrl, keeping only the thumbnail half of
     * the avatar, so headIconUrlBig and every other field stay as they were.
     */
    public void fromUserExtraInfoV2(UserExtraInfoV2 userExtraInfo) {
        this.name = userExtraInfo.mStringMap.get("name");
        this.helloid = userExtraInfo.mStringMap.get("helloid");
        String uid = userExtraInfo.mStringMap.get("uid");
        // The uid string is parsed as a long and narrowed to int, so "4294967295" becomes -1, the
        // same bits that toString prints back as unsigned. A null entry gives 0, and a non-numeric
        // one throws NumberFormatException.
        this.uid = (int) ((uid == null) ? 0 : Long.parseLong(uid));
        this.myIntro = userExtraInfo.mStringMap.get("signature");
        this.headIconUrl = HttpHelpUtil.parseUrlAndThumbFromResult(userExtraInfo.mStringMap.get("avatar")).second;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ContactInfoStruct that = (ContactInfoStruct) o;

        // Equality depends on uid alone, so two profiles with different names but the same uid are
        // equal and share a hash, since hashCode returns uid.
        return uid == that.uid;
    }

    @Override
    public int hashCode() {
        return uid;
    }
}
