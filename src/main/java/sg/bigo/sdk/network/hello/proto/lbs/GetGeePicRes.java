/*
 * Decodes the reply to the pic request: unmarshall reads resCode, then seqId, then the response
 * string. size and marshall throw UnsupportedOperationException, so this object is only ever
 * filled from a buffer. seq() returns the decoded seqId.
 */
package sg.bigo.sdk.network.hello.proto.lbs;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class GetGeePicRes implements ProtoMessage {
	public static int URI = 0x03FE01;

	public String response;
	public int seqId;
	public int resCode;

	@Override
	public final int uri() {
		return URI;
	}

	@Override
	public final int seq() {
		return this.seqId;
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
	public final ByteBuffer marshall(final ByteBuffer out) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final void unmarshall(final ByteBuffer in) throws InvalidProtocolData {

		// Unlike the request, the two ints come before the string here. A body shorter than 8
		// bytes makes getInt throw BufferUnderflowException, which this method does not convert to
		// InvalidProtocolData.
		resCode = in.getInt();
		seqId = in.getInt();
		response = ProtoCodec.readString(in);
	}

	@Override
	public final String toString() {
		return "PGetGeePicRes{"
				+ "resCode="
				+ resCode
				+ ", seqId="
				+ seqId
				+ ", response='"
				+ response
				+ '\''
				+ '}';
	}
}
