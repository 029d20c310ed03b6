/*
 * Reply to a text chat request, read as three ints, seqId, uid and resCode (12 bytes). seq()
 * returns the decoded seqId.
 */
package com.yy.huanju.chatroom;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * 普通聊天请求的返回
 */
public class PCS_TextChatRes implements ProtoMessage {
    public static final int uri = 161929;
    /**
     * Package-private; code outside this package reads seqId through seq() and cannot read uid.
     */
    int seqId;
    int uid;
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
        this.seqId = in.getInt();
        this.uid = in.getInt();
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
        return "PCS_TextChatRes uid " + this.uid + "resCode " + this.resCode;
    }
}
