/*
 * Response message with a result code, request id, several ids, an optional cookie, two timestamps
 * and two lists of IP entries for media and video proxies. marshall writes the fields in a fixed
 * order and unmarshall reads them back in the same order. size must agree with that layout so the
 * caller can allocate a buffer that fits. The cookie travels as a short length followed by its
 * bytes, and ProtoCodec encodes both lists. seq and setSeq map to reqId.
 */
package sg.bigo.hello.room.impl.controllers.join.proto;

import com.yy.sdk.proto.IpInfo;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public class JoinProxyRes implements ProtoMessage {
    public static final int URI = 1224;

    public short resCode;

    public int reqId;

    public int srcId;

    public int sid;

    public int uid;

    public byte[] cookie;

    public int timestamp;

    public int sidTimestamp;

    /**
     * Created empty so size, marshall and toString work before any decoding. unmarshall passes
     * these same instances to ProtoCodec to be filled.
     */
    public Vector<IpInfo> mediaProxyInfo = new Vector<>();

    public Vector<IpInfo> videoProxyInfo = new Vector<>();

    public int size() {
        int cookieLen = 0;
        if (this.cookie != null) {
            cookieLen = this.cookie.length;
        }
        // The 28 fixed bytes are resCode 2 + reqId, srcId, sid and uid at 4 each (16) + cookie
        // length prefix 2 + two int timestamps 8. For example, a 10-byte cookie gives 38 plus
        // whatever ProtoCodec reports for the two lists.
        return ((28 + cookieLen)
                + ProtoCodec.calcMarshallSize(this.mediaProxyInfo))
                + ProtoCodec.calcMarshallSize(this.videoProxyInfo);
    }

    public ByteBuffer marshall(ByteBuffer buf) {
        buf.putShort(this.resCode);
        buf.putInt(this.reqId);
        buf.putInt(this.srcId);
        buf.putInt(this.sid);
        buf.putInt(this.uid);
        // The cookie is written with a short length prefix
        if (this.cookie == null || this.cookie.length == 0) {
            // Null and empty cookies are both written as length 0, and unmarshall turns length 0
            // back into null.
            buf.putShort((short) 0);
        } else {
            // The prefix is a signed short, so the length is cast down from the array's int
            // length.
            buf.putShort((short) this.cookie.length);
            buf.put(this.cookie, 0, this.cookie.length);
        }
        buf.putInt(this.timestamp);
        buf.putInt(this.sidTimestamp);
        // The media list is written before the video list, matching the order in which unmarshall
        // reads them.
        return ProtoCodec.marshall(ProtoCodec.marshall(buf, this.mediaProxyInfo, IpInfo.class), this.videoProxyInfo, IpInfo.class);
    }

    public void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
        try {
            this.resCode = buf.getShort();
            this.reqId = buf.getInt();
            this.srcId = buf.getInt();
            this.sid = buf.getInt();
            this.uid = buf.getInt();
            short cookieLen = buf.getShort();
            // A negative length read from the wire is rejected as invalid data instead of being
            // used to size an array.
            if (cookieLen < (short) 0) {
                throw new InvalidProtocolData("byte buffer too short");
            } else if (cookieLen > (short) 0) {   //处理cookie
                this.cookie = new byte[cookieLen];
                // If fewer than cookieLen bytes remain, get throws BufferUnderflowException, which
                // the catch below converts.
                buf.get(this.cookie, 0, cookieLen);
            } else {
                this.cookie = null;
            }
            this.timestamp = buf.getInt();
            this.sidTimestamp = buf.getInt();
            ProtoCodec.unMarshall(buf, this.mediaProxyInfo, IpInfo.class);
            ProtoCodec.unMarshall(buf, this.videoProxyInfo, IpInfo.class);
        } catch (BufferUnderflowException e) {
            // An underflow anywhere in decoding, including inside the list reads, is reported as
            // InvalidProtocolData.
            throw new InvalidProtocolData(e);
        } catch (InvalidProtocolData e2) {
            throw e2;
        }
    }

    public int seq() {
        return this.reqId;
    }

    public void setSeq(int seq) {
        this.reqId = seq;
    }

    public int uri() {
        return URI;
    }

    public String toString() {
        String str = "";
        str = (str + "mResCode:" + this.resCode);
        // Masking with 4294967295L widens the int to a long, so ids print as unsigned values; for
        // example, -1 prints as 4294967295.
        str = (str + " mReqid:" + (this.reqId & 4294967295L));
        str = (str + " mSrcId:" + (this.srcId & 4294967295L));
        str = (str + " mUid:" + (this.uid & 4294967295L));
        str = (str + " mCookie.len:" + (this.cookie == null ? 0 : this.cookie.length));
        str = (str + " mTimestamp:" + this.timestamp);
        str = (str + " mSidTimestamp:" + this.sidTimestamp);
        str = (str + " mMediaProxyInfo.len:" + (this.mediaProxyInfo == null ? 0 : this.mediaProxyInfo.size()));
        if (this.mediaProxyInfo != null)
            for (IpInfo info : this.mediaProxyInfo) {
                str = (str + info.toString());
            }
        str = (str + "\n");
        str = (str + " mVideoProxyInfo.len:" + (this.videoProxyInfo == null ? 0 : this.videoProxyInfo.size()));
        if (this.videoProxyInfo != null)
            for (IpInfo info2 : this.videoProxyInfo) {
                str = (str + info2.toString());
            }
        return str;
    }
}
