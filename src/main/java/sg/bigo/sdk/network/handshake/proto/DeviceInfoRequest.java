/*
 * Builds the device fingerprint report: seq and type ints, the device id string, a one-byte score,
 * the current info map, then a count-prefixed list of history maps. marshall writes the count
 * itself and then each map through ProtoCodec, and unmarshall reads them back in that order. size
 * adds the same pieces, so all three must change together. seq() and setSeq() expose seqId as the
 * message's sequence number.
 */
package sg.bigo.sdk.network.handshake.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

/**
 * 上报设备指纹（uri 769815）：设备 id、可信分数、当前指纹和历史指纹。回包为 DeviceInfoResponse。
 */
public final class DeviceInfoRequest implements ProtoMessage {
    public static final int URI = 769815;

    public int seqId;
    public int type;
    public String deviceId;
    public byte score;
    public Map<String, String> deviceInfo = new HashMap<>();
    public List<Map<String, String>> historyInfos = new ArrayList<>();

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putInt(type);
        ProtoCodec.marshall(out, deviceId);
        out.put(score);
        ProtoCodec.marshall(out, deviceInfo, String.class);
        out.putInt(historyInfos.size());
        for (Map<String, String> info : historyInfos) {
            ProtoCodec.marshall(out, info, String.class);
        }
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            type = in.getInt();
            deviceId = ProtoCodec.readString(in);
            score = in.get();
            // Both containers are cleared before they are filled, so decoding a second message
            // into the same object does not mix in the first message's entries.
            deviceInfo.clear();
            ProtoCodec.unMarshall(in, deviceInfo, String.class, String.class);
            int count = in.getInt();
            // The count is checked before any map is allocated, taking each history map as at
            // least four bytes: with 10 bytes left, a count of 3 needs 12 and is rejected.
            // Multiplying by 4L keeps a huge count from overflowing int.
            if (count < 0 || count * 4L > in.remaining()) {
                throw new InvalidProtocolData("bad history count " + count);
            }
            historyInfos.clear();
            for (int i = 0; i < count; i++) {
                Map<String, String> info = new HashMap<>();
                ProtoCodec.unMarshall(in, info, String.class, String.class);
                historyInfos.add(info);
            }
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int size() {
        // The fixed parts are seqId 4, type 4, score 1 and the history count 4; the string and the
        // maps take ProtoCodec's sizes.
        int size = 4 + 4 + ProtoCodec.calcMarshallSize(deviceId) + 1 + ProtoCodec.calcMarshallSize(deviceInfo) + 4;
        for (Map<String, String> info : historyInfos) {
            size += ProtoCodec.calcMarshallSize(info);
        }
        return size;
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
}
