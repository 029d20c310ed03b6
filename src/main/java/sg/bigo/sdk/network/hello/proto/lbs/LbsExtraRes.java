/*
 * Decodes the extra login result. Three mandatory fields come first (resCode, timestamp and reqId,
 * 16 bytes in all), followed by optional trailing groups that are read only while bytes remain.
 * Encoding throws UnsupportedOperationException, and the message has no sequence number, so seq is
 * fixed at 0.
 */
package sg.bigo.sdk.network.hello.proto.lbs;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

/**
 * description:extra login result
 */
public final class LbsExtraRes implements ProtoMessage {
	public static final int URI = 0x03E901;

	public int resCode;
	public long timestamp;
	public int reqId;

	public short lang;
	public String verStr;
	public short uFlag;
	public String inviteCode;
	public short extFlag;
	public int extCode;

	@Override
	public final int uri() {
		return URI;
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
			timestamp = in.getLong();
			reqId = in.getInt();
			// the remaining fields are optional and read only when present
			if (in.remaining() > 0) {
				// lang, verStr and uFlag are read as one group, so once any byte remains all three
				// must be present. Example: a 16-byte body sets only the first three fields and
				// leaves the optional ones at whatever they held before.
				lang = in.getShort();
				verStr = ProtoCodec.readString(in);
				uFlag = in.getShort();
			}
			if (in.remaining() > 0) {
				inviteCode = ProtoCodec.readString(in);
			}
			if (in.remaining() > 0) {
				extFlag = in.getShort();
			}
			if (in.remaining() > 0) {
				extCode = in.getInt();
			}
		} catch (BufferUnderflowException e) {
			// Any short read that underflows ends up here as the checked InvalidProtocolData.
			throw new InvalidProtocolData(e);
		}
	}

	@Override
	public final int seq() {
		return 0;
	}

	@Override
	public final void setSeq(int seq) {
	}
}
