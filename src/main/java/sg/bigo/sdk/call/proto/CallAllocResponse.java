/*
 * Decodes the server's call-allocation reply from a ByteBuffer, while size and marshall throw
 * UnsupportedOperationException. unmarshall fills the public fields in wire order, reqId doubles
 * as the sequence number through seq and setSeq, and toString formats the decoded values for logs.
 */
package sg.bigo.sdk.call.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.IpInfo;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class CallAllocResponse implements ProtoMessage {
	public static final int uriCode = 1224;
	public short resCode;
	public int reqId;
	public int srcId;
	public int sid;
	public int uid;
	public byte[] cookie;
	public int timestamp;
	public int sidTimestamp;
	public Vector<IpInfo> mediaProxyInfos = new Vector<IpInfo>();
	public Vector<IpInfo> videoProxyInfos = new Vector<IpInfo>();

	@Override
	public String toString() {
		String ss = "mResCode:" + resCode;
		ss += " mReqid:" + reqId;
		// Masking with 0xffffffffL prints the id as unsigned, so an int of -1 shows as 4294967295.
		ss += " mSrcId:" + (0xffffffffL & srcId);
		ss += " mUid:" + (0xffffffffL & uid);
		ss += " mCookie.len:" + (cookie == null ? 0 : cookie.length);
		ss += " mTimestamp:" + timestamp;
		ss += " mSidTimestamp:" + sidTimestamp;
		ss += " mMediaProxyInfo.len:" + (mediaProxyInfos == null ? 0 : mediaProxyInfos.size());
		for (IpInfo item : mediaProxyInfos) {
			ss += item.toString();
		}
		ss += "\n";
		ss += " mVideoProxyInfo.len:" + (videoProxyInfos == null ? 0 : videoProxyInfos.size());
		for (IpInfo item : videoProxyInfos) {
			ss += item.toString();
		}
		return ss;
	}

	@Override
	public int size() {
		throw new UnsupportedOperationException();
	}

	@Override
	public ByteBuffer marshall(ByteBuffer bb) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
		try {
			resCode = bb.getShort();
			reqId = bb.getInt();
			srcId = bb.getInt();
			sid = bb.getInt();
			uid = bb.getInt();

			// The cookie has a signed 16-bit length prefix: a negative length is rejected, zero
			// leaves cookie null, and a positive one allows at most 32767 bytes.
			short cookieLen = bb.getShort();
			if (cookieLen < 0) {
				throw new InvalidProtocolData(
						"cookieLen < 0");
			}
			if (cookieLen > 0) {
				cookie = new byte[cookieLen];
				bb.get(cookie, 0, cookieLen);
			} else {
				cookie = null;
			}

			timestamp = bb.getInt();
			sidTimestamp = bb.getInt();
			// ProtoCodec decodes both proxy lists into the existing Vectors, media first and then
			// video; a buffer underflow anywhere in the body is rethrown as InvalidProtocolData.
			ProtoCodec.unMarshall(bb, mediaProxyInfos, IpInfo.class);
			ProtoCodec.unMarshall(bb, videoProxyInfos, IpInfo.class);
		} catch (BufferUnderflowException e) {
			throw new InvalidProtocolData(e);
		}
	}

	@Override
	public int seq() {
		return reqId;
	}

	@Override
	public void setSeq(int seq) {
		this.reqId = seq;
	}

	@Override
	public int uri() {
		return uriCode;
	}
}
