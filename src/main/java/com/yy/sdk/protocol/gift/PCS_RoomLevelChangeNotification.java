/*
 * Decodes a room level change announcement. unmarshall reads appId, seqId, an 8-byte room id, the
 * user id, the message and level_msg strings, and a display time, in that order. size and marshall
 * throw UnsupportedOperationException, so the message can only be received.
 */
package com.yy.sdk.protocol.gift;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_RoomLevelChangeNotification implements ProtoMessage {

    public static final int URI = 781188;

    // 我们客户端的serviceType
    public int appId;
    // 请求编号
    public int seqId;

    public long room_id;// 房间id
    public int uid; // 达成成就的用户id
    public String msg;// 系统公告的消息内容
    public String level_msg;// 系统公告的图片url
    public int display_time; // 系统公告显示时长

    public int size() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // Nothing converts underflow here: a short body throws BufferUnderflowException, and
        // fields read before it keep their new values.
        appId = in.getInt();
        seqId = in.getInt();
        room_id = in.getLong();
        uid = in.getInt();
        msg = IProtoHelper.unMarshallShortString(in);
        level_msg = IProtoHelper.unMarshallShortString(in);
        // display_time comes after both variable-length strings, so its position depends on their
        // lengths.
        display_time = in.getInt();
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        seqId = seq;
    }

    @Override
    public String toString() {
        // level_msg is printed under the label img_url, so log output uses that name.
        return "PCS_RoomLevelChangeNotification{" +
                "appId=" + appId +
                ", seqId=" + seqId +
                ", room_id=" + room_id +
                ", uid=" + uid +
                ", msg='" + msg + '\'' +
                ", img_url='" + level_msg + '\'' +
                ", display_time=" + display_time +
                '}';
    }
}
