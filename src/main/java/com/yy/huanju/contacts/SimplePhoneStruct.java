/*
 * Device phone-book entry with contact and photo ids, sorted by pinyin and searchable by name,
 * pinyin or phone. It is Parcelable so it can pass between components. Ordering and filter rules
 * match SimpleContactStruct, except that there is no remark to search.
 */
package com.yy.huanju.contacts;

import android.os.Parcel;
import android.os.Parcelable;

public final class SimplePhoneStruct implements Parcelable, IContact {
    public long contactId;
    public long photoId;
    public String name;
    public String pinyin;
    /**
     * pinyins is not written to the Parcel, so it is null in any copy rebuilt by CREATOR.
     */
    public String[] pinyins;
    public String phone;

    /*
     (non-Javadoc)
     * @see com.yy.huanju.contacts.IContact#getPinyin()
     */
    @Override
    public final String getPinyin() {
        return pinyin;
    }

    /*
     (non-Javadoc)
     * @see com.yy.huanju.contacts.IContact#getPhone()
     */
    @Override
    public final String getPhone() {
        return phone;
    }

    /*
     (non-Javadoc)
     * @see com.yy.huanju.contacts.IContact#compareTo(com.yy.huanju.contacts.IContact)
     */
    @Override
    public final int compareTo(IContact another) {
        // Null handling is the same as in SimpleContactStruct: a null other sorts this after it,
        // and two null pinyins compare as 0.
        if(another == null || another.getPinyin() == null) {
            return (another != null && this.pinyin == null) ? 0 : 1;
        }

        if(this.pinyin == null) {
            return -1;
        }
        return this.pinyin.compareTo(another.getPinyin());
    }

    @Override
    public final boolean matchFilter(String filter) {
        if(filter == null) {
            return false;
        }

        // Name and pinyin are upper-cased while the filter is not, so callers must upper-case any
        // letters in the filter for them to match.
        if(name != null && name.toUpperCase().contains(filter)) {
            return true;
        }

        if(pinyin != null && pinyin.toUpperCase().contains(filter)) {
            return true;
        }

        if(phone != null && phone.contains(filter)) {
            return true;
        }

        return false;
    }

    @Override
    public final String toString() {
        // Renders as "name: phone", and an unset entry prints "null: null".
        return String.format("%s: %s", name, phone);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // CREATOR reads contactId, photoId, name, pinyin and phone in this same order.
        dest.writeLong(contactId);
        dest.writeLong(photoId);
        dest.writeString(name);
        dest.writeString(pinyin);
        dest.writeString(phone);
    }

    public static final Parcelable.Creator<SimplePhoneStruct> CREATOR = new Parcelable.Creator<SimplePhoneStruct>() {
        @Override
        public final SimplePhoneStruct createFromParcel(Parcel source) {
            SimplePhoneStruct ps = new SimplePhoneStruct();
            ps.contactId = source.readLong();
            ps.photoId = source.readLong();
            ps.name = source.readString();
            ps.pinyin = source.readString();
            ps.phone = source.readString();
            return ps;
        }

        @Override
        public final SimplePhoneStruct[] newArray(int size) {
            return new SimplePhoneStruct[size];
        }
    };
}
