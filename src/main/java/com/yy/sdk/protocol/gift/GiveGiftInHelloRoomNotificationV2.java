/*
 * Gift notification with the same wire layout and decoding as the uri-904 message, sent under uri
 * 775300. It is also Parcelable, so a decoded instance can be passed through a Parcel. unmarshall
 * fills the fields from the network buffer. writeToParcel and the Parcel constructor copy all
 * sixteen fields in one fixed order.
 */
package com.yy.sdk.protocol.gift;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class GiveGiftInHelloRoomNotificationV2 implements Parcelable, ProtoMessage {
    /**
     * createFromParcel rebuilds an instance through the protected Parcel constructor; newArray
     * only allocates the array.
     */
    public static final Creator<GiveGiftInHelloRoomNotificationV2> CREATOR = new Creator<GiveGiftInHelloRoomNotificationV2>() {
        public final GiveGiftInHelloRoomNotificationV2 createFromParcel(Parcel in) {
            return new GiveGiftInHelloRoomNotificationV2(in);
        }

        public final GiveGiftInHelloRoomNotificationV2[] newArray(int size) {
            return new GiveGiftInHelloRoomNotificationV2[size];
        }
    };
    private static final String PARAM_ANI_URL = "ani_url";
    public static final int TYPE_GIFT_HIGH = 2;
    public static final int TYPE_GIFT_MIDDLE = 1;
    public static final int uri = 775300;
    public int appId;
    public int fromUid;
    public String fromNickName;
    public String fromHeadIconUrl;
    public int toUid;
    public String toNickName;
    public String toHeadIconUrl;
    public int giftTypeId;
    public int type;
    public int giftCount;
    public long receiveTime;
    public long roomId;
    public long seqId;
    public int showType;
    /**
     * These initialisers run before the Parcel constructor body, so readMap always has an existing
     * empty map to fill.
     */
    public Map<String, String> mapShowParam = new HashMap();
    public Map<String, String> mapGiftExtra = new HashMap();

    /**
     * Used before unmarshall, which fills the fields from a buffer.
     */
    public GiveGiftInHelloRoomNotificationV2() {
    }

    /**
     * Only showType 2 counts as high; 1 and the default 0 do not.
     */
    public boolean isHighGift() {
        return 2 == this.showType;
    }

    public String getAniUrl() {
        return this.mapShowParam.get("ani_url");
    }

    /**
     * Keeps only the low 32 bits of seqId. setSeq sign-extends, so seqId values outside the int
     * range do not round-trip.
     */
    public int seq() {
        return (int) this.seqId;
    }

    public void setSeq(int seq) {
        this.seqId = seq;
    }

    public int size() {
        // The fixed 52 bytes are seven 4-byte ints plus three 8-byte longs (28 + 24). The four
        // strings and two maps add their encoded sizes.
        return (((((52 + IProtoHelper.calcMarshallSize(this.fromNickName)) + IProtoHelper.calcMarshallSize(this.toNickName)) + IProtoHelper.calcMarshallSize(this.fromHeadIconUrl)) + IProtoHelper.calcMarshallSize(this.toHeadIconUrl)) + IProtoHelper.calcMarshallSize(this.mapShowParam)) + IProtoHelper.calcMarshallSize(this.mapGiftExtra);
    }

    public ByteBuffer marshall(ByteBuffer out) {
        return null;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // The nine unconditional reads take 48 bytes. A shorter buffer throws
        // BufferUnderflowException before any optional field is reached.
        this.appId = in.getInt();
        this.seqId = in.getLong();
        this.fromUid = in.getInt();
        this.toUid = in.getInt();
        this.type = in.getInt();
        this.giftTypeId = in.getInt();
        this.giftCount = in.getInt();
        this.receiveTime = in.getLong();
        this.roomId = in.getLong();
        // The trailing fields are optional and positional. Each is read only if bytes remain, and
        // a missing one leaves its default and all later defaults.
        if (in.remaining() > 0) {
            this.fromNickName = IProtoHelper.unMarshallShortString(in);
        }
        if (in.remaining() > 0) {
            this.toNickName = IProtoHelper.unMarshallShortString(in);
        }
        if (in.remaining() > 0) {
            this.fromHeadIconUrl = IProtoHelper.unMarshallShortString(in);
        }
        if (in.remaining() > 0) {
            this.toHeadIconUrl = IProtoHelper.unMarshallShortString(in);
        }
        if (in.remaining() > 0) {
            this.showType = in.getInt();
        }
        if (in.remaining() > 0) {
            IProtoHelper.unMarshall(in, this.mapShowParam, String.class, String.class);
        }
        if (in.remaining() > 0) {
            IProtoHelper.unMarshall(in, this.mapGiftExtra, String.class, String.class);
        }
    }

    public int describeContents() {
        // 0 means the parcel carries no special objects such as file descriptors.
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in the Parcel constructor. Adding, removing
        // or reordering a field means changing both, or every later field is read from the wrong
        // position. Unlike unmarshall, every field is always written, null strings included.
        dest.writeInt(this.appId);
        dest.writeLong(this.seqId);
        dest.writeInt(this.fromUid);
        dest.writeInt(this.toUid);
        dest.writeInt(this.type);
        dest.writeInt(this.giftTypeId);
        dest.writeInt(this.giftCount);
        dest.writeLong(this.receiveTime);
        dest.writeLong(this.roomId);
        dest.writeString(this.fromNickName);
        dest.writeString(this.toNickName);
        dest.writeString(this.fromHeadIconUrl);
        dest.writeString(this.toHeadIconUrl);
        dest.writeInt(this.showType);
        dest.writeMap(this.mapShowParam);
        dest.writeMap(this.mapGiftExtra);
    }

    protected GiveGiftInHelloRoomNotificationV2(Parcel in) {
        this.appId = in.readInt();
        this.seqId = in.readLong();
        this.fromUid = in.readInt();
        this.toUid = in.readInt();
        this.type = in.readInt();
        this.giftTypeId = in.readInt();
        this.giftCount = in.readInt();
        this.receiveTime = in.readLong();
        this.roomId = in.readLong();
        this.fromNickName = in.readString();
        this.toNickName = in.readString();
        this.fromHeadIconUrl = in.readString();
        this.toHeadIconUrl = in.readString();
        this.showType = in.readInt();
        // A null class loader is enough here because both maps hold only String keys and values.
        in.readMap(this.mapShowParam, null);
        in.readMap(this.mapGiftExtra, null);
    }

    public int uri() {
        // Returns the constant 775300, the same value as the static uri field.
        return uri;
    }

    public String toString() {
        return "GiveGiftInHelloRoomNotificationV2{appId=" + this.appId + ", seqId=" + this.seqId + ", fromUid=" + this.fromUid + ", toUid=" + this.toUid + ", type=" + this.type + ", giftTypeId=" + this.giftTypeId + ", giftCount=" + this.giftCount + ", receiveTime=" + this.receiveTime + ", roomId=" + this.roomId + ", fromNickName='" + this.fromNickName + '\'' + ", toNickName='" + this.toNickName + '\'' + ", fromHeadIconUrl='" + this.fromHeadIconUrl + '\'' + ", toHeadIconUrl='" + this.toHeadIconUrl + '\'' + ", showType='" + this.showType + '\'' + ", mapShowParam='" + this.mapShowParam + '\'' + ", mapGiftExtra='" + this.mapGiftExtra + '\'' + '}';
    }
}
