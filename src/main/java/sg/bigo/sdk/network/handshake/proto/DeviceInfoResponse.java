/*
 * Decodes the device check reply as two ints, seqId then resCode, so its size is a fixed 8 bytes.
 * seq() and setSeq() read and set that same seqId field.
 */
package sg.bigo.sdk.network.handshake.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * DeviceInfoRequest 的回包（uri 770071）：resCode 为 0 表示设备可信，其他值表示要重置设备 id。
 */
public final class DeviceInfoResponse implements ProtoMessage {
    public static final int URI = 770071;

    public int seqId;
    public int resCode;

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putInt(resCode);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            // A buffer shorter than eight bytes makes getInt throw BufferUnderflowException, which
            // is rethrown as InvalidProtocolData.
            resCode = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int size() {
        return 8;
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
    public int uri() {
        return URI;
    }

    @Override
    public String toString() {
        // seqId is printed unsigned, so a stored -1 shows as 4294967295 instead of a negative
        // number.
        return "DeviceInfoResponse{seqId=" + (seqId & 0xFFFFFFFFL) + ", resCode=" + resCode + "}";
    }
}
