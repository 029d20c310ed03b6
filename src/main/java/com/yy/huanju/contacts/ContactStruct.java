/*
 * Lightweight contact record built from a ContactInfoStruct and passed through Parcels. equals and
 * hashCode look only at phone, so two records with the same phone but different uids count as
 * equal.
 */
package com.yy.huanju.contacts;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.yy.huanju.util.Pinyin;

public class ContactStruct implements Parcelable {
    public String phone;
    public String pinyin;
    public String name;
    public String remark;
    public String attention;
    public int uid;

    public ContactStruct() {
    }

    /**
     * Reads phone, pinyin, name, remark, uid and attention in the order writeToParcel writes them;
     * both sides must change together.
     */
    public ContactStruct(Parcel in) {
        phone = in.readString();
        pinyin = in.readString();
        name = in.readString();
        remark = in.readString();
        uid = in.readInt();
        attention = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(phone);
        out.writeString(pinyin);
        out.writeString(name);
        out.writeString(remark);
        out.writeInt(uid);
        out.writeString(attention);
    }

    public static final Parcelable.Creator<ContactStruct> CREATOR = new Parcelable.Creator<ContactStruct>() {

        @Override
        public ContactStruct[] newArray(int size) {
            return new ContactStruct[size];
        }

        @Override
        public ContactStruct createFromParcel(Parcel source) {
            return new ContactStruct(source);
        }
    };

    @Override
    public String toString() {
        return "ContactStruct [phone=" + phone + ", pinyin=" + pinyin
                + ", name=" + name + ", remark=" + remark + ", attention="
                + attention + ", uid=" + uid + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only phone feeds the hash, matching equals; a null phone hashes to 31 * 1 + 0 = 31.
        result = prime * result + ((phone == null) ? 0 : phone.hashCode()); 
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
        ContactStruct other = (ContactStruct) obj;
        if (phone == null) {
            if (other.phone != null)
                return false;
        } else if (!phone.equals(other.phone))
            return false;
        return true;
    }

    public void fromContactInfoStruct(Context context, ContactInfoStruct infoStruct) {

        this.uid = infoStruct.uid;
        this.name = infoStruct.name;
        this.phone = infoStruct.phone;
        // remark is filled from the profile name, not from a separate remark value.
        this.remark = infoStruct.name;
        // Pinyin is computed before the empty-string fallback below, so it is derived from name as
        // copied, even when that is null.
        this.pinyin = Pinyin.getPinYin(name);
        if (this.name == null) {
            this.name = "";
        }
        // attention is never copied from the profile; it is only set to "" when still null, so an
        // existing value survives.
        if (this.attention == null) {
            this.attention = "";
        }

    }
}
