/*
 * Extends GiftInfo with one extra int status that is appended after all base fields in every
 * format. The wire size, marshall and unmarshall each run the base version first and then handle
 * the status, and writeToParcel does the same. The parcel creator instead reads the base fields
 * itself, so its order must match what GiftInfo.writeToParcel emits.
 */
package com.yy.sdk.module.gift;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;

public class GiftInfoV2 extends GiftInfo {

    /**
     * Defaults to 0; carried as the last 4 bytes of the wire form and as the last int of the
     * parcel.
     */
    public int mStatus;

    public GiftInfoV2() {
        this.mStatus = 0;
    }

    public int size() {
        return super.size() + 4;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        ByteBuffer res = super.marshall(out);
        // Written after the base bytes so unmarshall can read it last; the 4 added in size covers
        // exactly this int.
        res.putInt(this.mStatus);
        return res;
    }

    public String toString() {
        return super.toString() + "  mStatus " + this.mStatus;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        super.unmarshall(in);
        this.mStatus = in.getInt();
    }

    public static final Parcelable.Creator<GiftInfoV2> CREATOR = new Parcelable.Creator<GiftInfoV2>() {
        public GiftInfoV2 createFromParcel(Parcel source) {
            GiftInfoV2 giftInfoV2 = new GiftInfoV2();
            // This read order must mirror GiftInfo.writeToParcel field by field, with the status
            // last, or every later value shifts.
            giftInfoV2.mCount = source.readInt();
            giftInfoV2.mTypeId = source.readInt();
            giftInfoV2.mName = source.readString();
            giftInfoV2.mImageUrl = source.readString();
            giftInfoV2.mMoneyTypeId = source.readInt();
            giftInfoV2.mMoneyCount = source.readInt();
            giftInfoV2.mGroupName = source.readString();
            giftInfoV2.mGroupId = source.readInt();
            giftInfoV2.mSetTimeSeconds = source.readInt();
            giftInfoV2.mStatus = source.readInt();
            return giftInfoV2;
        }

        public GiftInfoV2[] newArray(int size) {
            return new GiftInfoV2[size];
        }
    };

    @Override // com.yy.sdk.module.gift.GiftInfo, android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mStatus);
    }
}
