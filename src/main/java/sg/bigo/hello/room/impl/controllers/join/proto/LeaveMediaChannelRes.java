/*
 * Reply paired with the leave request: a 16-bit result code followed by the same four ints (seqId,
 * srcId, uid, sid), 18 bytes under URI 1736. unmarshall reads the fields in exactly the order
 * marshall writes them, and a short buffer is reported as InvalidProtocolData.
 */
package sg.bigo.hello.room.impl.controllers.join.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class LeaveMediaChannelRes implements ProtoMessage {
    static final int URI = 1736;
    public short resCode;
    public int seqId;
    public int srcId;
    public int uid;
    public int sid;

    @Override
    public String toString() {
        String res = "mResCode:" + this.resCode;
        res = res + " mReqId:" + this.seqId;
        res = res + " mSrcId:" + this.srcId;
        // Masking with 4294967295L prints the id as unsigned, so for example -1 shows as
        // 4294967295.
        res = res + " mUid:" + (this.uid & 4294967295L);
        return res + " mSid:" + (this.sid & 4294967295L);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putShort(this.resCode);
        out.putInt(this.seqId);
        out.putInt(this.srcId);
        out.putInt(this.uid);
        out.putInt(this.sid);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            // The resCode short comes first, so the ints start at byte offset 2.
            this.resCode = in.getShort();
            this.seqId = in.getInt();
            this.srcId = in.getInt();
            this.uid = in.getInt();
            this.sid = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int seq() {
        return this.seqId;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public int size() {
        // 2 bytes for resCode plus four 4-byte ints gives 18. This must change together with
        // marshall.
        return 18;
    }

    @Override
    public int uri() {
        return URI;
    }
}
