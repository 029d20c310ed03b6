/*
 * Decodes a reply holding an app id, a sequence id, a map from module id to a one-byte value, and
 * a one-byte result code. Only unmarshall() works; size() and marshall() throw.
 */
package com.yy.sdk.protocol.serverconfig;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_PullAppModuleEntryRes implements ProtoMessage {
    public static final int URI = 235915;
    public int appId;
    public int seqId;
    /**
     * Keys are module ids; values are the per-module byte read from the reply.
     */
    public Map<Integer, Byte> modulesOpen = new HashMap();
    public byte resCode;

    public int size() {
        throw (new UnsupportedOperationException());
    }

    public ByteBuffer marshall(ByteBuffer output) {
        throw (new UnsupportedOperationException());
    }

    public void unmarshall(ByteBuffer input) throws InvalidProtocolData {
        this.appId = input.getInt();
        this.seqId = input.getInt();
        // Clearing first means a reused instance holds only the modules from the latest message,
        // rather than merging them with entries from an earlier decode.
        this.modulesOpen.clear();
        IProtoHelper.unMarshall(input, this.modulesOpen, Integer.class, Byte.class);
        // resCode is a single byte that follows the map, so it is read only after the helper has
        // consumed the whole map.
        this.resCode = input.get();
    }

    public String toString() {
        return ("PCS_pullAppModuleEntryRes{appId=" + this.appId + ", seqId=" + this.seqId + ", modulesOpen=" + this.modulesOpen + ", resCode=" + this.resCode + '}');
    }

    public int seq() {
        return (this.seqId);
    }

    public void setSeq(int seq) {
        this.seqId = seq;
    }

    public int uri() {
        return (235915);
    }
}
