/*
 * Decodes the reply to the pin code request, a fixed 20-byte body: resCode, flags, seqId and an
 * 8-byte timestamp, read in that order. Encoding throws UnsupportedOperationException, and seq()
 * returns the decoded seqId.
 */
package sg.bigo.sdk.network.hello.proto.lbs;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class PinCodeRes implements ProtoMessage {
	public static final int URI = 0x07D001;

	public int resCode;
	public int flags;
	public int seqId;
	public long timestamp;

	@Override
	public final int uri() {
		return URI;
	}

	@Override
	public final int seq() {
		return seqId;
	}

	@Override
	public final void setSeq(final int seq) {
		this.seqId = seq;
	}

	@Override
	public final int size() {
		throw new UnsupportedOperationException();
	}

	@Override
	public final ByteBuffer marshall(ByteBuffer out) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final void unmarshall(final ByteBuffer in) throws InvalidProtocolData {
		try {
			resCode = in.getInt();
			flags = in.getInt();
			seqId = in.getInt();
			timestamp = in.getLong();
		} catch (BufferUnderflowException e) {
			// The stack trace is printed and the underflow is rethrown as InvalidProtocolData, so
			// any body under 20 bytes fails to decode.
			e.printStackTrace();
			throw new InvalidProtocolData(e);
		}
	}

}
