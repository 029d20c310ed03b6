/*
 * Encodes a call-cancel request as four ints (reqId, srcId, uid, sid) in that order, while
 * unmarshall throws UnsupportedOperationException; reqId serves as the sequence number.
 */
package sg.bigo.sdk.call.proto;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;

public final class CallCancelReq implements ProtoMessage {
	public static final int uriCode = 0x05c8;
	/**
	 * Four 4-byte ints give 16 bytes, and this must stay equal to what marshall writes.
	 */
	static int headerSize = 16;
	
	public int reqId;
	public int srcId;
	public int uid;
	public int sid;

	@Override
	public int size() {
		return headerSize;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer bb) {
		bb.putInt(reqId);
		bb.putInt(srcId);
		bb.putInt(uid);
		bb.putInt(sid);
		return bb;
	}

	@Override
	public void unmarshall(ByteBuffer bb) {
		throw new UnsupportedOperationException();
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
	public String toString() {
		String ss = "";
		ss += "mReqId:" + reqId;
		ss += " mSrcId:" + srcId;
		ss += " mUid:" + uid;
		ss += " mSid:" + sid;
		return ss;
	}

	@Override
	public int uri() {
		return uriCode;
	}

}
