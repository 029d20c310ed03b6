/*
 * Encodes a request that sends a phone number together with a pin code, a new salt and an
 * encrypted password. It can only be encoded: unmarshall throws UnsupportedOperationException.
 * seqId is both what seq() returns and the second int on the wire.
 */
package sg.bigo.sdk.network.hello.proto.lbs;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class PinCodeReq implements ProtoMessage {
	public static final int URI = 0x07CF01;

	public int appId;
	public int seqId;
	public long telNo;
	public String pinCode;
	public String newSalt;
	public String encryptedPasswd;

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
		// 16 fixed bytes (telNo 8, appId 4, seqId 4) plus the three string sizes. The terms are
		// summed in a different order from marshall, but the total is the same.
		return 8 + 4 + 4 + ProtoCodec.calcMarshallSize(pinCode)
				+ ProtoCodec.calcMarshallSize(newSalt)
				+ ProtoCodec.calcMarshallSize(encryptedPasswd);
	}

	@Override
	public final ByteBuffer marshall(ByteBuffer out) {
		out.putInt(appId);
		out.putInt(seqId);
		out.putLong(telNo);
		sg.bigo.svcapi.proto.ProtoCodec.marshall(out, pinCode);
		sg.bigo.svcapi.proto.ProtoCodec.marshall(out, newSalt);
		sg.bigo.svcapi.proto.ProtoCodec.marshall(out, encryptedPasswd);
		return out;
	}

	@Override
	public final void unmarshall(final ByteBuffer in) {
		// no body
		throw new UnsupportedOperationException();
	}

	@Override
	public
	final String toString() {
		StringBuilder info = new StringBuilder();
		info.append("appId=").append(appId)
				.append(", seqId=").append(seqId & 0xFFFFFFFFL);
		info.append(", telNo=").append(telNo).append(", pinCode=")
				.append(pinCode).append(", newSalt= ").append(newSalt);
		// Only the length of encryptedPasswd is printed, which means it must be non-null when
		// toString runs.
		info.append(", encryptedPasswd len=").append(encryptedPasswd.length());
		return info.toString();
	}

}
