/*
 * Decodes the notice that a limited gift has expired in a room. The body is appId, an 8-byte room
 * id, the 8-byte event end and current times, the gift type id, and then the gift name and image
 * strings. size and marshall throw UnsupportedOperationException, so it is receive-only. It has no
 * sequence number.
 */
package com.yy.sdk.protocol.gift;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * 限量礼物过期通知
 */

public class PCS_RoomLimitedEndNotification implements ProtoMessage {

    public static final int URI = 772996;

    public int appId;

    public long roomId;//房间ID

    public long eventEndTime;//事件结束时间

    public long nowTime;//当前时间

    public int vgiftTypeid;//限量礼物id

    public String vgiftName;//限量礼物名称

    public String imgUrl;//限量礼物图片

    @Override
    public int size() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // The fixed part before the strings is 4 + 8 + 8 + 8 + 4 = 32 bytes; a shorter body throws
        // BufferUnderflowException, which is not converted here.
        appId = in.getInt();
        roomId = in.getLong();
        eventEndTime = in.getLong();
        nowTime = in.getLong();
        vgiftTypeid = in.getInt();
        vgiftName = IProtoHelper.unMarshallShortString(in);
        imgUrl = IProtoHelper.unMarshallShortString(in);
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public String toString() {
        return "PCS_RoomLimitedEndNotification{" +
                "appId=" + appId +
                ", roomId=" + roomId +
                ", eventEndTime=" + eventEndTime +
                ", nowTime=" + nowTime +
                ", vgiftTypeid=" + vgiftTypeid +
                ", vgiftName='" + vgiftName + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                '}';
    }

    @Override
    public int seq() {
        // Fixed at 0, because no sequence field is read from the wire.
        return 0;
    }

    @Override
    public void setSeq(int seq) {

    }
}
