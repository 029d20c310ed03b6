/*
 * Encodes a request made of three strings (appId, userId and deviceId), followed by seqId, osType,
 * accountType and uversion. size() must agree byte for byte with what marshall writes, and
 * unmarshall reads the same fields back in the same order. The sequence id travels inside the
 * body, so seq and setSeq just read and write seqId.
 */
package sg.bigo.sdk.network.hello.proto.lbs;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

/**
 * description:get gee pic request
 */
public final class GetGeePicReq implements ProtoMessage {
	/**
	 * Message type id returned by uri(). It is a non-final static, so assigning it changes the id
	 * reported by every instance.
	 */
	public static int URI = 0x03FD01;

	public int seqId;
	public String appId;
	/** 账号id*/
	public String userId;
	public String deviceId;
	public byte osType;
	/** 账号类型*/
	public int accountType;
	public int uversion;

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
		// Adds the three ProtoCodec string sizes to 13 fixed bytes: 4 for seqId, 1 for osType, 4
		// for accountType and 4 for uversion.
		return ProtoCodec.calcMarshallSize(appId)
				+ ProtoCodec.calcMarshallSize(userId)
				+ ProtoCodec.calcMarshallSize(deviceId)
				+ 4 + 1 + 4 + 4;
	}

	@Override
	public final ByteBuffer marshall(final ByteBuffer out) {
		sg.bigo.svcapi.proto.ProtoCodec.marshall(out, appId);
		sg.bigo.svcapi.proto.ProtoCodec.marshall(out, userId);
		sg.bigo.svcapi.proto.ProtoCodec.marshall(out, deviceId);
		// seqId is written after the strings, not first, and unmarshall reads it back from this
		// same position.
		out.putInt(seqId);
		out.put(osType);
		out.putInt(accountType);
		out.putInt(uversion);

		return out;
	}

	@Override
	public final void unmarshall(final ByteBuffer in) throws InvalidProtocolData {
		appId = sg.bigo.svcapi.proto.ProtoCodec.readString(in);
		userId = sg.bigo.svcapi.proto.ProtoCodec.readString(in);
		deviceId = sg.bigo.svcapi.proto.ProtoCodec.readString(in);
		seqId = in.getInt();
		osType = in.get();
		accountType = in.getInt();
		uversion = in.getInt();

	}

	@Override
	public final String toString() {
		return "PGetGeePic{"
				+ "appId='"
				+ appId
				+ '\''
				+ ", userId='"
				+ userId
				+ '\''
				+ ", deviceId='"
				+ deviceId
				+ '\''
				+ ", seqId="
				+ seqId
				+ ", os_type="
				+ osType
				+ ", acount_type="
				+ accountType
				+ ", uversion="
				+ uversion
				+ '}';
	}
}
