/*
 * Outbound login message. marshall writes uid as a 4-byte int, then cookie, deviceId and account
 * in ProtoCodec's encoding. size adds up the same parts, so a buffer can be allocated before
 * writing. unmarshall ignores its input, so this class cannot decode a received message.
 */
package sg.bigo.sdk.network.proto;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class UdpLogin implements Marshallable {
	public static final int UDP_LOGIN_TYPE = 4119;	
	
	public int uid;
	public byte[] cookie;
	public String deviceId;
	public String account;
	
	@Override
	public final int size() {
		// The 4 is the uid int. The terms are summed in a different order from the write order,
		// but the total is the same.
		return ProtoCodec.calcMarshallSize(cookie) + 4 + ProtoCodec.calcMarshallSize(deviceId) + ProtoCodec.calcMarshallSize(account);
	}
	
	@Override
	public final ByteBuffer marshall(ByteBuffer out) {
		out.putInt(uid);
		ProtoCodec.marshall(out, cookie);
		ProtoCodec.marshall(out, deviceId);
		ProtoCodec.marshall(out, account);
		return out;
	}
	
	@Override
	public final void unmarshall(ByteBuffer in) {}	// do nothing
	
	@Override 
	public final String toString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append("PCS_UdpLogin");
		buffer.append(" uid=").append(uid);
		buffer.append(", cookie=").append(cookie);
		buffer.append(", deviceId=").append(deviceId);
		buffer.append(", account=").append(account);
		return buffer.toString();
	}
}
