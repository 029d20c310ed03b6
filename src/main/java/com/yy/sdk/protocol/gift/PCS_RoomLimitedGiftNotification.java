/*
 * Decodes the room notice sent after a user gives a limited gift. The body holds the sender, gift
 * id, name and image, the official gift and channel ids, an animation time and an announcement
 * string, followed by two YuanBaoInfo lists. size and marshall throw
 * UnsupportedOperationException, so the message is receive-only. It has no sequence number.
 */
package com.yy.sdk.protocol.gift;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.protocol.yuanbao.YuanBaoInfo;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * 有用户发送限量礼物后的通知
 */

public class PCS_RoomLimitedGiftNotification implements ProtoMessage {
    public static final int URI = 771460;
    public int appId;

    public long roomId;//房间ID

    public int fromUid;//送礼用户

    public int vgiftTypeid;//限量礼物id

    public String vgiftName;//限量礼物名称

    public String imgUrl;//限量礼物图片

    public int order_id;//原官方礼物id

    public int id;//关联channel ID

    public int animation_tss; //动画时间

    public String msg; //全局公告

    /**
     * These lists are never reassigned; unmarshall hands these same objects to IProtoHelper to be
     * filled.
     */
    public List<YuanBaoInfo> candy_info = new ArrayList<>();//官方礼物展示: 道具+数量

    public List<YuanBaoInfo> bomb_info = new ArrayList<>();//官方礼物爆炸展示: 道具+数量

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
        // The fixed part before the first string is 4 + 8 + 4 + 4 = 20 bytes; a short body throws
        // BufferUnderflowException, which is not converted here.
        appId = in.getInt();
        roomId = in.getLong();
        fromUid = in.getInt();
        vgiftTypeid = in.getInt();
        vgiftName = IProtoHelper.unMarshallShortString(in);
        imgUrl = IProtoHelper.unMarshallShortString(in);
        // These three ints sit between the image string and the announcement string, so their
        // offsets depend on the string lengths.
        order_id = in.getInt();
        id = in.getInt();
        animation_tss = in.getInt();
        msg = IProtoHelper.unMarshallShortString(in);
        // candy_info is decoded before bomb_info. Both lists have the YuanBaoInfo element type, so
        // swapping these two calls would swap the data with no error.
        IProtoHelper.unMarshall(in, candy_info, YuanBaoInfo.class);
        IProtoHelper.unMarshall(in, bomb_info, YuanBaoInfo.class);
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int seq() {
        // Fixed at 0, because the wire format has no sequence field.
        return 0;
    }

    @Override
    public void setSeq(int seq) {

    }

    @Override
    public String toString() {
        return "PCS_RoomLimitedGiftNotification{" +
                "appId=" + appId +
                ", roomId=" + roomId +
                ", fromUid=" + fromUid +
                ", vgiftTypeid=" + vgiftTypeid +
                ", vgiftName='" + vgiftName + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", order_id='" + order_id +
                ", animation_tss='" + animation_tss +
                ", msg='" + msg +
                ", candy_info='" + candy_info +
                ", bomb_info='" + bomb_info +
                '}';
    }
}
