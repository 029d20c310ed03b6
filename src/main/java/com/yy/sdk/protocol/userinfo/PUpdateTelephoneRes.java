/*
 * Reply made of four ints (a result code, an app id, a uid and one more int), written and read in
 * the same order as a fixed 16-byte record.
 */
package com.yy.sdk.protocol.userinfo;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PUpdateTelephoneRes implements ProtoMessage {
    public static final int URI = 138269;
    public int appid;
    public int resCode;
    public int reserver;
    public int uid;

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int seq() {
        // The reply has no sequence field, so seq is always 0 and setSeq does nothing.
        return 0;
    }

    @Override
    public void setSeq(int seq) {
    }

    @Override
    public int size() {
        // The size is four ints of 4 bytes each.
        return 16;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.resCode);
        out.putInt(this.appid);
        out.putInt(this.uid);
        out.putInt(this.reserver);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        this.resCode = in.getInt();
        this.appid = in.getInt();
        this.uid = in.getInt();
        this.reserver = in.getInt();
    }
}
