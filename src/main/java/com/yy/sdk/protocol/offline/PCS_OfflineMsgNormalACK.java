/*
 * Fixed 8-byte outgoing acknowledgement: marshall writes the int 0 and then m_uClientVersion, and
 * size matches those two ints.
 */
package com.yy.sdk.protocol.offline;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;

public class PCS_OfflineMsgNormalACK implements ProtoMessage {
    private static final int m_uClientVersion = 268435456;
    private static final int m_uTextType = 0;
    public static final int uri = 1972;

    @Override
    public int size() {
        return 8;
    }

    /**
     * Reads nothing, so an incoming copy keeps no data; seq always returns 0 and setSeq discards
     * its argument.
     */
    @Override
    public void unmarshall(ByteBuffer in) {
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(0);
        out.putInt(m_uClientVersion);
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
}
