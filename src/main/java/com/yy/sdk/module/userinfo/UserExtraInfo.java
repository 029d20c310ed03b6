/*
 * Holds one user's profile fields (uid, sex, age, nickname, avatar, height, interests, signature,
 * settle, image URLs) plus an open string map of extra attributes, and moves them through an
 * Android Parcel, a binary ByteBuffer built with IProtoHelper, and Java serialization.
 * writeToParcel, the CREATOR reader, marshall and unmarshall all walk the same fixed field order,
 * and size must add up exactly the bytes marshall writes. A new field therefore has to go into all
 * five at the same position. fromContactInfoStruct fills an instance from a ContactInfoStruct and
 * shifts two coded values by one on the way.
 */
package com.yy.sdk.module.userinfo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.yy.huanju.contacts.ContactInfoStruct;
import com.yy.sdk.http.HttpHelpUtil;
import com.yy.sdk.proto.IProtoHelper;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.HashMap;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class UserExtraInfo implements Parcelable, Serializable, Marshallable {
    /**
     * Rebuilds an instance in exactly the order writeToParcel wrote it; any change in order or
     * type shifts every later field.
     */
    public static final Parcelable.Creator<UserExtraInfo> CREATOR = new Parcelable.Creator<UserExtraInfo>() {

        @Override
        public final UserExtraInfo[] newArray(int size) {
            return new UserExtraInfo[size];
        }

        @Override
        public final UserExtraInfo createFromParcel(Parcel source) {
            UserExtraInfo info = new UserExtraInfo();
            info.mUid = source.readInt();
            info.mSex = source.readInt();
            info.mAge = source.readInt();
            info.mNickName = source.readString();
            info.mAvatar = source.readString();
            info.mHeight = source.readInt();
            info.mPlayInterest = source.readInt();
            info.mInterest = source.readString();
            info.mSignature = source.readString();
            info.mSettle = source.readString();
            info.mImageUrls = source.readString();
            // Entries go into the map the new instance already owns. A null class loader is enough
            // here because writeToParcel only stores string keys and values.
            source.readMap(info.mStringMap, null);
            return info;
        }
    };
    /**
     * Key strings used with mStringMap, as toString and fromContactInfoStruct do for homepage,
     * strong_point and remark_flag.
     */
    public static final String STRING_MAP_HELLOID = "helloid";
    public static final String STRING_MAP_HOME_PAGE = "homepage";
    public static final String STRING_MAP_IMG_VERSION = "img_version";
    public static final String STRING_MAP_IS_OFFICIAL = "is_official";
    public static final String STRING_MAP_REMARK_FLAG = "remark_flag";
    public static final String STRING_MAP_SPECIAL_FOLLOW_FLAG = "specfollow";
    public static final String STRING_MAP_SPECIAL_FOLLOW_VALUE = "1";
    public static final String STRING_MAP_STATUS = "warning_code";
    public static final String STRING_MAP_STATUS_REPORT = "1";
    public static final String STRING_MAP_STRONG_POINT = "strong_point";
    public static final String STRING_MAP_UN_SPECIAL_FOLLOW_VALUE = "0";
    public static final String STRING_MAP_WARNING_MESSAGE = "warning_msg";
    public static final String STRING_MAP_YY_GOT_POINT = "got_point";
    public static final String STRING_MAP_YY_PASSPORT = "yy_passport";
    public static final String STRING_MAP_YY_SET_ICON = "set_icon";
    public String mAvatar = "";
    public int mAge = 0;
    public String mHelloID;
    public String mImageUrls = "";
    public String mInterest = "";
    public int mHeight = 0;
    public String mNickName = "";
    public int mPlayInterest = 0;
    public String mSettle = "";
    public String mSignature = "";
    public int mSex = 0;
    /**
     * Free-form extra attributes keyed by the STRING_MAP_ constants. This class only refills it in
     * place through unmarshall, createFromParcel and fromContactInfoStruct, and never replaces it.
     */
    public HashMap<String, String> mStringMap = new HashMap<>();
    /**
     * Kept as a signed int; toString prints it as unsigned.
     */
    public int mUid = 0;

    @Override
    public int size() {
        // Byte count of marshall's output. The five 4-byte ints (uid, sex, age, height,
        // playInterest) give 20. Added to that is the prefixed size of each of the six strings and
        // of the map, as IProtoHelper computes them.
        int calcMarshallSize = IProtoHelper.calcMarshallSize(this.mNickName);
        int calcMarshallSize2 = IProtoHelper.calcMarshallSize(this.mAvatar);
        int calcMarshallSize3 = IProtoHelper.calcMarshallSize(this.mInterest);
        return 4 + 4 + 4 + calcMarshallSize + calcMarshallSize2 + 4 + 4 + calcMarshallSize3 + IProtoHelper.calcMarshallSize(this.mSignature) + IProtoHelper.calcMarshallSize(this.mSettle) + IProtoHelper.calcMarshallSize(this.mImageUrls) + IProtoHelper.calcMarshallSize(this.mStringMap);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // Wire order is three ints, two strings, two ints, four strings, then the map; unmarshall
        // reads back in this same order.
        out.putInt(this.mUid);
        out.putInt(this.mSex);
        out.putInt(this.mAge);
        IProtoHelper.marshall(out, this.mNickName);
        IProtoHelper.marshall(out, this.mAvatar);
        out.putInt(this.mHeight);
        out.putInt(this.mPlayInterest);
        IProtoHelper.marshall(out, this.mInterest);
        IProtoHelper.marshall(out, this.mSignature);
        IProtoHelper.marshall(out, this.mSettle);
        IProtoHelper.marshall(out, this.mImageUrls);
        IProtoHelper.marshall(out, this.mStringMap, String.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        this.mUid = in.getInt();
        this.mSex = in.getInt();
        this.mAge = in.getInt();
        this.mNickName = IProtoHelper.unMarshallShortString(in);
        this.mAvatar = IProtoHelper.unMarshallShortString(in);
        this.mHeight = in.getInt();
        this.mPlayInterest = in.getInt();
        this.mInterest = IProtoHelper.unMarshallShortString(in);
        this.mSignature = IProtoHelper.unMarshallShortString(in);
        this.mSettle = IProtoHelper.unMarshallShortString(in);
        this.mImageUrls = IProtoHelper.unMarshallShortString(in);
        // Cleared first so that keys from an earlier decode into the same object do not linger
        // beside the new ones.
        this.mStringMap.clear();
        IProtoHelper.unMarshall(in, this.mStringMap, String.class, String.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mUid);
        dest.writeInt(this.mSex);
        dest.writeInt(this.mAge);
        dest.writeString(this.mNickName);
        dest.writeString(this.mAvatar);
        dest.writeInt(this.mHeight);
        dest.writeInt(this.mPlayInterest);
        dest.writeString(this.mInterest);
        dest.writeString(this.mSignature);
        dest.writeString(this.mSettle);
        dest.writeString(this.mImageUrls);
        dest.writeMap(this.mStringMap);
    }

    /**
     * mSex and mPlayInterest are the struct's codes plus one. parseContactBasicInfoJson defaults
     * gender and chatTarget to -1 when the key is absent, so a missing value becomes 0 here, and
     * gender 0 becomes 1. mAge takes the birthday field as is, and mStringMap keeps its existing
     * entries.
     */
    public void fromContactInfoStruct(ContactInfoStruct contactInfoStruct) {
        this.mUid = contactInfoStruct.uid;
        this.mSex = contactInfoStruct.gender + 1;
        this.mAge = contactInfoStruct.birthday;
        this.mNickName = contactInfoStruct.name;
        this.mHelloID = contactInfoStruct.helloid;
        // The avatar string is whatever HttpHelpUtil builds from the big and the small head icon
        // URLs together.
        this.mAvatar = HttpHelpUtil.composeUrlAndThumb(contactInfoStruct.headIconUrlBig, contactInfoStruct.headIconUrl);
        this.mHeight = contactInfoStruct.height;
        this.mPlayInterest = contactInfoStruct.chatTarget + 1;
        this.mInterest = contactInfoStruct.hobby;
        this.mSignature = contactInfoStruct.myIntro;
        this.mSettle = contactInfoStruct.haunt;
        // strong_point is added only when non-empty, so an empty value neither adds the key nor
        // removes an old one.
        if (!TextUtils.isEmpty(contactInfoStruct.strongPoint)) {
            this.mStringMap.put("strong_point", contactInfoStruct.strongPoint);
        }
    }

    @Override
    public String toString() {
        // The uid is widened to long and masked to its low 32 bits so it prints unsigned; for
        // example, -1 shows as 4294967295. The map appears only as its size plus the homepage,
        // strong_point and remark_flag entries, which print null when absent.
        return "UserExtraInfo mUid=" + (((long) this.mUid) & 4294967295L) + ", mSex=" + this.mSex + ", mAge=" + this.mAge + ", mNickName=" + this.mNickName + ", mAvatar=" + this.mAvatar + ", mHeight=" + this.mHeight + ", mPlayInterest=" + this.mPlayInterest + ", mInterest=" + this.mInterest + ", mSignature=" + this.mSignature + ", mSettle=" + this.mSettle + ", mStringMap=" + this.mStringMap.size() + ", mImageUrls=" + this.mImageUrls + "homePage" + this.mStringMap.get("homepage") + ", strongPoint = " + this.mStringMap.get("strong_point") + ", remark_flag = " + this.mStringMap.get(STRING_MAP_REMARK_FLAG);
    }
}
