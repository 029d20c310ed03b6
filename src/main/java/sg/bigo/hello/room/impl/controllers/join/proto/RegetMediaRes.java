/*
 * Reply under URI 5832 holding four ints followed by two lists of IpInfo, one for media proxies
 * and one for video proxies. marshall and unmarshall handle the same order: seqId, srcId, sid,
 * uid, then the media list, then the video list. Note that sid comes before uid, unlike in the
 * request. size adds the codec's list sizes to the 16 bytes of ints.
 */
package sg.bigo.hello.room.impl.controllers.join.proto;

import com.yy.sdk.proto.IpInfo;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public class RegetMediaRes implements ProtoMessage {
    public static final int URI = 5832;
    /**
     * Both lists start empty rather than null, so size, marshall and toString work before any
     * decoding. unmarshall fills these existing vectors.
     */
    public Vector<IpInfo> mediaProxyInfo = new Vector<>();
    public int seqId;
    public int sid;
    public int srcId;
    public int uid;
    public Vector<IpInfo> videoProxyInfo = new Vector<>();

    @Override
    public String toString() {
        String res = "mReqId:" + (this.seqId & 4294967295L);
        res = res + "mSrcId:" + (this.srcId & 4294967295L);
        res = res + "mSid:" + (this.sid & 4294967295L);
        res = res + "mUid:" + (this.uid & 4294967295L);
        res = res + " mMediaProxyInfo size:" + this.mediaProxyInfo.size();
        return res + " mVideoProxyInfo size:" + this.videoProxyInfo.size();
    }

    @Override
    public int size() {
        // 16 is the four ints. Each list's share is computed by ProtoCodec from its elements.
        return (ProtoCodec.calcMarshallSize(this.mediaProxyInfo) + 16) + ProtoCodec.calcMarshallSize(this.videoProxyInfo);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.seqId);
        out.putInt(this.srcId);
        out.putInt(this.sid);
        out.putInt(this.uid);
        // The inner call writes the media list first, and the outer call appends the video list to
        // the buffer it returns.
        return ProtoCodec.marshall(ProtoCodec.marshall(out, this.mediaProxyInfo, IpInfo.class), this.videoProxyInfo, IpInfo.class);
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.seqId = in.getInt();
            this.srcId = in.getInt();
            this.sid = in.getInt();
            this.uid = in.getInt();
            // The lists are decoded in the same order they were written, so swapping these two
            // calls would fill the wrong vectors.
            ProtoCodec.unMarshall(in, this.mediaProxyInfo, IpInfo.class);
            ProtoCodec.unMarshall(in, this.videoProxyInfo, IpInfo.class);
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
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
    public int uri() {
        return URI;
    }
}
