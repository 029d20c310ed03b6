/*
 * Decodes the notice that a room's limited red-packet balance changed. The body is a fixed layout
 * of appId, an 8-byte room id, and then the current, original and displayed diamond amounts as
 * ints. size and marshall throw UnsupportedOperationException, so it is receive-only. It has no
 * sequence number: seq() returns 0 and setSeq() does nothing.
 */
package com.yy.sdk.protocol.gift;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * 房间限量红包余额变化通知
 */

public class PCS_SendRoomLimitedGiftNotification implements ProtoMessage {
    public static final int URI = 772740;
    public int appId;

    public long roomId;//房间ID

    public int diamondNum;//当前金额

    public int limitedDiamondNum;//原始金额

    public int displayDiamondNum;//显示余额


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
        // The body is always 4 + 8 + 4 + 4 + 4 = 24 bytes; anything shorter throws
        // BufferUnderflowException, which is not converted here.
        appId = in.getInt();
        roomId = in.getLong();
        diamondNum = in.getInt();
        limitedDiamondNum = in.getInt();
        displayDiamondNum = in.getInt();
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int seq() {
        // Fixed at 0, because no sequence id is read from the wire.
        return 0;
    }

    @Override
    public void setSeq(int seq) {

    }

    @Override
    public String toString() {
        return "PCS_SendRoomLimitedGiftNotification{" +
                "appId=" + appId +
                ", roomId=" + roomId +
                ", diamondNum=" + diamondNum +
                ", limitedDiamondNum=" + limitedDiamondNum +
                ", displayDiamondNum=" + displayDiamondNum +
                '}';
    }
}
