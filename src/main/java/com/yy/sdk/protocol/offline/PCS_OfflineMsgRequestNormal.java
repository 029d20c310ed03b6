/*
 * Request with an empty body, identified only by its uri: size is 0, marshall writes nothing, and
 * unmarshall throws UnsupportedOperationException, so this type can be sent but not parsed.
 */
package com.yy.sdk.protocol.offline;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;

public class PCS_OfflineMsgRequestNormal implements ProtoMessage {
    public static final int uri = 1460;

    @Override
    public void unmarshall(ByteBuffer in) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        return out;
    }

    @Override
    public int uri() {
        return uri;
    }

    @Override
    public int seq() {
        return 0;
    }

    @Override
    public void setSeq(int seq) {
    }

    @Override
    public int size() {
        return 0;
    }
}
