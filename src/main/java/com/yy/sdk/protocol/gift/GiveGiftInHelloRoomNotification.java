/*
 * Inbound notification of a gift given in a room, decoded from a ByteBuffer. unmarshall reads a
 * fixed block of ints and longs, then up to seven trailing fields, each only if bytes remain. A
 * shorter message leaves those fields at null, 0 or an empty map. isHighGift, getAniUrl and
 * getMP4Url read the decoded showType and show-parameter map, and size estimates the encoded
 * length.
 */
package com.yy.sdk.protocol.gift;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class GiveGiftInHelloRoomNotification implements ProtoMessage {
    private static final String PARAM_ANI_URL = "ani_url";
    private static final String PARAM_MP4_URL = "mp4_url";
    public static final int TYPE_GIFT_HIGH = 2;
    public static final int TYPE_GIFT_MIDDLE = 1;
    public static final int uri = 904;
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
     * Both maps exist from construction, so unmarshall fills them in place and the getters never
     * see a null map.
     */
    public Map<String, String> mapShowParam = new HashMap();
    public Map<String, String> mapGiftExtra = new HashMap();
    /**
     * Tests showType, not type, against the TYPE_GIFT_HIGH value 2; the default 0 counts as not
     * high.
     */
    public boolean isHighGift() {
        return 2 == showType;
    }

    public String getAniUrl() {
        return this.mapShowParam.get("ani_url");
    }

    public String getMP4Url() {
        return this.mapShowParam.get(PARAM_MP4_URL);
    }

    /**
     * The long seqId is narrowed to its low 32 bits, and setSeq widens an int back with sign
     * extension. A seqId outside the int range therefore does not survive seq followed by setSeq.
     */
    public int seq() {
        return (int) this.seqId;
    }

    public void setSeq(int seq) {
        this.seqId = seq;
    }

    public int size() {
        // 52 is the fixed part. Seven ints (appId, fromUid, toUid, type, giftTypeId, giftCount,
        // showType) at 4 bytes each make 28, and three longs (seqId, receiveTime, roomId) at 8
        // bytes each make 24. The strings and maps add their own encoded sizes.
        return (((((52 + IProtoHelper.calcMarshallSize(this.fromNickName)) + IProtoHelper.calcMarshallSize(this.toNickName)) + IProtoHelper.calcMarshallSize(this.fromHeadIconUrl)) + IProtoHelper.calcMarshallSize(this.toHeadIconUrl)) + IProtoHelper.calcMarshallSize(this.mapShowParam)) + IProtoHelper.calcMarshallSize(this.mapGiftExtra);
    }

    public ByteBuffer marshall(ByteBuffer out) {
        return null;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // Reads must follow the wire order exactly. These nine reads are unconditional (6 ints and
        // 3 longs, 48 bytes), so a shorter buffer makes ByteBuffer throw BufferUnderflowException
        // here.
        this.appId = in.getInt();
        this.seqId = in.getLong();
        this.fromUid = in.getInt();
        this.toUid = in.getInt();
        this.type = in.getInt();
        this.giftTypeId = in.getInt();
        this.giftCount = in.getInt();
        this.receiveTime = in.getLong();
        this.roomId = in.getLong();
        // Each optional field is read only while bytes remain, in this order. A later field can be
        // present only if every earlier one is.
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

    public String toString() {
        return "GiveGiftInHelloRoomNotification{appId=" + this.appId + ", seqId=" + this.seqId + ", fromUid=" + this.fromUid + ", toUid=" + this.toUid + ", type=" + this.type + ", giftTypeId=" + this.giftTypeId + ", giftCount=" + this.giftCount + ", receiveTime=" + this.receiveTime + ", roomId=" + this.roomId + ", fromNickName='" + this.fromNickName + '\'' + ", toNickName='" + this.toNickName + '\'' + ", fromHeadIconUrl='" + this.fromHeadIconUrl + '\'' + ", toHeadIconUrl='" + this.toHeadIconUrl + '\'' + ", showType='" + this.showType + '\'' + ", mapShowParam='" + this.mapShowParam + '\'' + ", mapGiftExtra='" + this.mapGiftExtra + '\'' + '}';
    }

    public int uri() {
        return 904;
    }
}
