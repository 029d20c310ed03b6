/*
 * Holds the login payload as a Marshallable rather than a ProtoMessage, so it has no uri or seq of
 * its own. It carries the uid, cookie, client and app ids, login mode, a device list, the last
 * device, an extra int and the password. marshall, unmarshall and size share one field order, and
 * decoding wraps buffer underflow in InvalidProtocolData.
 */
package sg.bigo.sdk.network.hello.proto.lbs;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

import sg.bigo.sdk.network.handshake.proto.DeviceEntry;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class LoginReq implements Marshallable {
	public int uid;
	public byte[] cookie;
	public int clientType;
	public int appId;
	public int loginMode;
	/**
	 * Starts as an empty list, so size and marshall work even when no devices are set. unmarshall
	 * adds the decoded DeviceEntry items into this same list.
	 */
	public ArrayList<DeviceEntry> devices = new ArrayList<DeviceEntry>();
	public String lastDev;
	public int extra;
	public String passwd;

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		// uid is masked to an unsigned value, so -1 prints as 4294967295. The cookie shows only
		// its length, and a non-null password prints as ***.
		sb.append('[').append("uid:").append(uid & 0xFFFFFFFFL).append(",appId:")
				.append(appId).append(",last_dev:").append(lastDev)
				.append("cookie:").append(cookie == null ? "null" : "len=" + cookie.length)
				.append(",passwd:").append(passwd == null ? "null" : "***").append(']');
		return sb.toString();
	}

	public LoginReq() {
	}

	@Override
	public final int size() {
		// Fixed ints uid, clientType, appId, loginMode and extra take 4 bytes each, 20 in all. The
		// ProtoCodec sizes of cookie, devices, lastDev and passwd are added to that.
		return 4 + ProtoCodec.calcMarshallSize(cookie) + 4 + 4 + 4 + ProtoCodec.calcMarshallSize(devices) + ProtoCodec.calcMarshallSize(lastDev) + 4 + ProtoCodec.calcMarshallSize(passwd);
	}

	@Override
	public final ByteBuffer marshall(final ByteBuffer out) {
		out.putInt(uid);
		sg.bigo.svcapi.proto.ProtoCodec.marshall(out, cookie);
		out.putInt(clientType);
		out.putInt(appId);
		out.putInt(loginMode);
		sg.bigo.svcapi.proto.ProtoCodec.marshall(out, devices, DeviceEntry.class);
		sg.bigo.svcapi.proto.ProtoCodec.marshall(out, lastDev);
		out.putInt(extra);
		sg.bigo.svcapi.proto.ProtoCodec.marshall(out, passwd);
		return out;
	}

	@Override
	public final void unmarshall(final ByteBuffer in) throws InvalidProtocolData {
		try {
			uid = in.getInt();
			cookie = ProtoCodec.unMarshallByteArray(in);
			clientType = in.getInt();
			appId = in.getInt();
			loginMode = in.getInt();
			ProtoCodec.unMarshall(in, devices, DeviceEntry.class);
			lastDev = ProtoCodec.readString(in);
			extra = in.getInt();
			passwd = ProtoCodec.readString(in);
		} catch (BufferUnderflowException e) {
			throw new InvalidProtocolData(e);
		}
	}

}
