/*
 * Contact-list entry that sorts by pinyin and answers search filters. It is filled from a
 * ContactInfoStruct through copyFrom and passed between components as a Parcelable. equals and
 * hashCode combine phone and uid, unlike ContactInfoStruct, which compares uid alone.
 */
package com.yy.huanju.contacts;

import android.os.Parcel;
import android.os.Parcelable;

public class SimpleContactStruct implements Parcelable, IContact {
    public String phone;
    public String pinyin;
    public String nickname;
    public String headiconUrl;
    public int uid;
    public String helloid;
    public int gender = -1;
    public String myIntro;
    public String remark;
    public String attention;

    //联系人顺序保存时间戳
    public long pulledTimestamp;

    /*
     (non-Javadoc)
     * @see com.yy.huanju.contacts.IContact#getPinyin()
     */
    @Override
    public String getPinyin() {
        return pinyin;
    }

    /*
     (non-Javadoc)
     * @see com.yy.huanju.contacts.IContact#getPhone()
     */
    @Override
    public String getPhone() {
        return phone;
    }

    /*
     (non-Javadoc)
     * @see com.yy.huanju.contacts.IContact#compareTo(com.yy.huanju.contacts.IContact)
     */
    @Override
    public int compareTo(IContact another) {
        // A null other sorts this after it. If only the other's pinyin is null, this also sorts
        // after, and when both pinyins are null the result is 0.
        if(another == null || another.getPinyin() == null) {
            return (another != null && this.pinyin == null) ? 0 : 1;
        }

        if(this.pinyin == null) {
            // A null own pinyin against a non-null one sorts first; otherwise plain string order
            // applies, so "li" against "wang" gives a negative result.
            return -1;
        }
        return this.pinyin.compareTo(another.getPinyin());
    }

    @Override
    public boolean matchFilter(String filter) {
        if(filter == null) {
            return false;
        }

        // The fields are upper-cased but the filter is not, so letters match only when the caller
        // passes an upper-case filter: "ZH" finds nickname "zhang", while "zh" does not.
        if(nickname != null && nickname.toUpperCase().contains(filter)) {
            return true;
        }

        if(pinyin != null && pinyin.toUpperCase().contains(filter)) {
            return true;
        }

        // Phone is matched without case conversion.
        if(phone != null && phone.contains(filter)) {
            return true;
        }

        if(remark != null && remark.toUpperCase().contains(filter)) {
            return true;
        }

        return false;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("simple").append("[");
        sb.append(phone).append(",");
        sb.append(nickname).append(",");
        sb.append(uid).append(",");
        sb.append(headiconUrl).append(",");
        sb.append(gender).append(",");
        sb.append(myIntro).append(",");
        sb.append(pinyin).append(",");
        sb.append(remark).append("]");
        return sb.toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // With a null phone and uid 7 the hash is 31 * (31 * 1 + 0) + 7 = 968, consistent with
        // equals using the same two fields.
        result = prime * result + ((phone == null) ? 0 : phone.hashCode());
        result = prime * result + uid;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        SimpleContactStruct other = (SimpleContactStruct) obj;
        if (phone == null) {
            if (other.phone != null)
                return false;
        } else if (!phone.equals(other.phone))
            return false;
        if (uid != other.uid)
            return false;
        return true;
    }

    /**
     * Copies display fields from a full profile; phone, pinyin, remark and attention keep their
     * current values, and a null source is ignored.
     */
    public void copyFrom(ContactInfoStruct info) {
        if(info == null)
            return;

        // A null name falls back to helloid, so the entry still gets a display label.
        if(info.name == null) {
            this.nickname = info.helloid;
        } else {
            this.nickname = info.name;
        }

        this.uid = info.uid;
        this.headiconUrl = info.headIconUrl;
        this.gender = info.gender;
        this.myIntro = info.myIntro;
        this.pulledTimestamp = info.pulledTimestamp;
        this.helloid = info.helloid;
    }

    public SimpleContactStruct() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is phone, nickname, uid, pinyin, headiconUrl, remark, gender, myIntro,
        // pulledTimestamp, attention; createFromParcel reads the same sequence, and helloid is not
        // carried.
        dest.writeString(phone);
        dest.writeString(nickname);
        dest.writeInt(uid);
        dest.writeString(pinyin);
        dest.writeString(headiconUrl);
        dest.writeString(remark);
        dest.writeInt(gender);
        dest.writeString(myIntro);
        dest.writeLong(pulledTimestamp);
        dest.writeString(attention);
    }

    public static final Parcelable.Creator<SimpleContactStruct> CREATOR = new Parcelable.Creator<SimpleContactStruct>() {
        @Override
        public SimpleContactStruct createFromParcel(Parcel srcData) {
            SimpleContactStruct contactStruct = new SimpleContactStruct();
            contactStruct.phone = srcData.readString();
            contactStruct.nickname = srcData.readString();
            contactStruct.uid = srcData.readInt();
            contactStruct.pinyin = srcData.readString();
            contactStruct.headiconUrl = srcData.readString();
            contactStruct.remark = srcData.readString();
            contactStruct.gender = srcData.readInt();
            contactStruct.myIntro = srcData.readString();
            contactStruct.pulledTimestamp = srcData.readLong();
            contactStruct.attention = srcData.readString();
            return contactStruct;
        }

        @Override
        public SimpleContactStruct[] newArray(int size) {
            return new SimpleContactStruct[size];
        }
    };
}
