/*
 * Encodes and decodes a call-session record to and from a ByteBuffer in the Marshallable wire
 * format. The layout is fixed ints for the two uids and the sid, a version byte, a counted map of
 * int keys to strings, a media-server block present only when the low version bit is set, a status
 * short, two padding bytes, an int, and an optional trailing PeerInfo. size() follows the same
 * branches as marshall() so a buffer of the exact length can be allocated first. unmarshall reads
 * the same leading layout but treats every field after status as optional, stopping once the
 * buffer has no bytes left.
 */
package sg.bigo.sdk.call.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class CallSessionInfo implements Marshallable {
    public static final int uri = 0x17C8;

    public static final short codeOne = 1;
    public static final short codeZero = 0;

    public int srcUid;
    public int tarUid;
    public byte version;
    public int sid;
    public Map<Integer, String> attenderInfo;
    public int extraCount;
    public String otherInfo;
    public short status;
    public PeerInfo extInfo;
    public PYYMediaServerInfo msInfo = new PYYMediaServerInfo();
    public int extraValue;

    @Override
    public int size() {
        // Fixed part: srcUid, tarUid, version, sid, the attender count and extraCount, 4+4+1+4+4+4
        // = 21 bytes.
        int size = 4 + 4 + 1 + 4 + 4 + 4;
        if (attenderInfo != null && attenderInfo.size() > 0) {
            for (int key : attenderInfo.keySet()) {
                // Each entry costs its int key, the one '=' separator byte that marshall writes,
                // and the encoded string.
                size += 4 + 1 + ProtoCodec.calcMarshallSize(attenderInfo.get(key));
            }
        }
        // Must match marshall's branch: with the low version bit set but msInfo null, marshall
        // still writes a 4-byte zero, so 4 is counted here too.
        if ((version & 1) > 0) {
            size += msInfo == null ? 4 :
                    msInfo.size();
        } else {
            size += 4;
        }
        size += 2 + 2;  // short + padding
        size += 4;
        if (extInfo != null) {
            size += extInfo.size();
        }
        return size;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buf) {
        buf.putInt(srcUid);
        buf.putInt(tarUid);
        buf.put(version);
        buf.putInt(sid);
        // A null or empty map is written as a zero count with no entries, so the reader gets an
        // empty map.
        if (attenderInfo == null || attenderInfo.isEmpty()) {
            buf.putInt(0);
        } else {
            buf.putInt(attenderInfo.size());
            for (int key : attenderInfo.keySet()) {
                buf.putInt(key);
                // Separator byte between key and value; unmarshall reads it and discards it.
                buf.put((byte) '=');
                ProtoCodec.marshall(buf, attenderInfo.get(key));
            }
        }
        buf.putInt(extraCount);
        // An even version such as 2, or a missing msInfo, puts a 4-byte zero in the block's place;
        // an odd version such as 3 writes the full media-server block.
        if ((version & 1) == 0 || msInfo == null) {
            buf.putInt(0);
        } else {
            // buf is reassigned because the nested marshall returns the buffer that writing
            // continues into.
            buf = msInfo.marshall(buf);
        }
        buf.putShort(status);
        buf.putShort(codeZero);  // padding
        buf.putInt(extraValue);
        if (extInfo == null) {
            return buf;
        }
        return extInfo.marshall(buf);  // PeerInfo
    }

    @Override
    public void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
        try {
            srcUid = buf.getInt();
            tarUid = buf.getInt();
            version = buf.get();
            sid = buf.getInt();
            // A new map and PeerInfo are made on every decode, so entries from an earlier decode
            // are not kept; extInfo stays an empty PeerInfo when no trailer follows.
            attenderInfo = new HashMap<>();
            extInfo = new PeerInfo();
            int len = buf.getInt();
            for (int i = 0; i < len; i++) {
                int key = buf.getInt();
                // Skips the separator byte between key and value without checking it.
                buf.get();
                attenderInfo.put(key, ProtoCodec.readString(buf));
            }
            extraCount = buf.getInt();
            if ((version & 1) > 0) {
                msInfo = new PYYMediaServerInfo();
                msInfo.unmarshall(buf);
            } else {
                // Even versions carry a 4-byte placeholder instead of the media-server block; it
                // is read and dropped, and msInfo keeps its previous object.
                buf.getInt();
            }
            status = buf.getShort();
            // Fields after status are read only while bytes remain, so a shorter message decodes
            // with these fields left as they were.
            if (buf.remaining() > 0) {
                otherInfo = ProtoCodec.readString(buf);
            }
            if (buf.remaining() > 0) {
                extraValue = buf.getInt();
            }
            if (buf.remaining() > 0) {
                extInfo.unmarshall(buf);
            }
        } catch (BufferUnderflowException e) {
            // Any read past the end of the buffer is reported as InvalidProtocolData instead of a
            // runtime exception.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        String str = "mSrcUid:" + srcUid;
        str += " mTarUid:" + tarUid;
        str += " mVersion:" + version;
        str += " mSid:" + sid;
        str += " mAttenderInfo.len:" + (attenderInfo == null ? 0 : attenderInfo.size());
        if (msInfo != null) {
            str += "\n mMsInfo.info:" + (msInfo.toString());
        }
        if (otherInfo != null) {
            str += "\n mOtherInfo.info:" + otherInfo;
        }
        return str;
    }
}
