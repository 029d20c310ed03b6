/*
 * Response to the group chat switch pull, read by unmarshall as seqId, uid, a one-byte is_open and
 * resCode. Callers outside the package reach only is_open and resCode directly.
 */
package com.yy.huanju.chatroom;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * 拉取房间是否开启群聊的协议回应。
 */

public class PCS_PullGroupChatSwitchRes implements ProtoMessage {
    public static final int uri = 163465;
    /**
     * seqId and uid are package-private; outside code gets seqId through seq().
     */
    int seqId;
    int uid;
    public byte is_open;
    public int resCode;

    @Override
    public ByteBuffer marshall(ByteBuffer out) {

        return null;
    }

    @Override
    public int size() {
        return 0;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // Wire order is int, int, byte, int; reading out of order would shift every later field.
        this.seqId = in.getInt();
        this.uid = in.getInt();
        this.is_open = in.get();
        this.resCode = in.getInt();

    }

    @Override
    public int uri() {
        return uri;
    }

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seqId) {
        this.seqId = seqId;
    }

    @Override
    public String toString() {
        return "PCS_PullGroupChatSwitchRes{" +
                "seqId=" + seqId +
                ", uid=" + uid +
                ", is_open=" + is_open +
                ", resCode=" + resCode +
                "}";
    }
}
