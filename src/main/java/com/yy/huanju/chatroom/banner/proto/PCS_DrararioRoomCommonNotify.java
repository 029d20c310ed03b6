package com.yy.huanju.chatroom.banner.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

/**
 * Generic room push carried in a chat-room broadcast: a type and string extras. Type 1 is the
 * lottery win banner, whose extras hold the avatar, name and award (keys in LotteryBannerAnimEntity).
 * The URI and wire order (seqid, type, mapExtra) are not in the sources: URI is a placeholder.
 */
public class PCS_DrararioRoomCommonNotify implements ProtoMessage {
    /** Placeholder: the real URI is unknown. */
    public static final int URI = 0;

    public static final int TYPE_LOTTERY = 1;

    /** Kotlin-style companion, so callers can write PCS_DrararioRoomCommonNotify.Companion.isTypeValid(t). */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /** Only known types are handled; any other type is dropped by the receiver. */
        public boolean isTypeValid(int type) {
            return type == TYPE_LOTTERY;
        }
    }

    private int seqid;
    private int type;
    private Map<String, String> mapExtra = new HashMap<>();

    public int getType() {
        return type;
    }

    public Map<String, String> getMapExtra() {
        return mapExtra;
    }

    @Override
    public int seq() {
        return seqid;
    }

    @Override
    public void setSeq(int seq) {
        seqid = seq;
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int size() {
        return 8 + ProtoCodec.calcMarshallSize(mapExtra);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqid);
        out.putInt(type);
        ProtoCodec.marshall(out, mapExtra, String.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqid = in.getInt();
            type = in.getInt();
            mapExtra = new HashMap<>();
            ProtoCodec.unMarshall(in, mapExtra, String.class, String.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "PCS_DrararioRoomCommonNotify{seqid=" + seqid + ", type=" + type + ", mapExtra="
                + mapExtra + '}';
    }
}
