/*
 * Decodes a call-status reply of a fixed 18 bytes: a short resCode followed by reqId, srcId, uid
 * and sid as ints. size and marshall throw UnsupportedOperationException, a short buffer becomes
 * InvalidProtocolData, and reqId is the sequence number.
 */
package sg.bigo.sdk.call.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class CallStatusResponse implements ProtoMessage {
	static final int uriCode = 0x06c8;

	public short resCode;
	public int reqId;
	public int srcId;
	public int uid;
	public int sid;

	@Override
	public String toString() {
		String ss = "mResCode:" + resCode;
		ss += " mReqId:" + reqId;
		ss += " mSrcId:" + srcId;
		// uid and sid print unsigned through the 0xffffffffL mask, while reqId and srcId print
		// signed.
		ss += " mUid:" + (0xffffffffL & uid);
		ss += " mSid:" + (0xffffffffL & sid);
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
			uid = bb.getInt();
			sid = bb.getInt();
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
