/*
 * Encodes a keep-alive request as five ints followed by a short flag, while unmarshall throws
 * UnsupportedOperationException; reqId is the sequence number.
 */
package sg.bigo.sdk.call.proto;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class CallKeepAliveReq implements ProtoMessage {
	public static final int uriCode = 0x15c8;
	/**
	 * Five 4-byte ints plus a 2-byte short give 22 bytes, which matches what marshall writes.
	 */
	static int headerSize = 22;
	
	public int reqId;
	public int srcId;
	public int sid;
	public int uid;
	public int timestamp;
	public short flag;

	@Override
	public int size() {
		return headerSize;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer bb) {
		bb.putInt(reqId);
		bb.putInt(srcId);
		bb.putInt(sid);
		bb.putInt(uid);
		bb.putInt(timestamp);
		bb.putShort(flag);
		return bb;
	}

	@Override
	public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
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
	public int uri() {
		return uriCode;
	}

}
