/*
 * Second form of the login request. marshall writes flag and then uid as ints, followed by cookie,
 * deviceId and account via ProtoCodec. size matches that layout, so the buffer can be sized
 * beforehand. unmarshall is a no-op.
 */
package sg.bigo.sdk.network.proto;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class UdpLoginV2 implements Marshallable {
	public static final int UDP_LOGIN_V2_TYPE = 76823;
	
	public int flag;
	public int uid;
	public byte[] cookie;
	public String deviceId;
	public String account;
	
	@Override
	public final int size() {
		// The 8 covers the flag and uid ints. For example, if each of the three ProtoCodec terms
		// returns 10, the total is 8 + 30 = 38 bytes.
		return 8 + ProtoCodec.calcMarshallSize(cookie) + ProtoCodec.calcMarshallSize(deviceId) + ProtoCodec.calcMarshallSize(account);
	}
	
	@Override 
	public final ByteBuffer marshall(ByteBuffer out) {
		out.putInt(flag);
		out.putInt(uid);
		ProtoCodec.marshall(out, cookie);
		ProtoCodec.marshall(out, deviceId);
		ProtoCodec.marshall(out, account);
		return out;
	}
	
	@Override 
	public final void unmarshall(ByteBuffer in) {
		
	}	// do nothing
	
	@Override 
	public final String toString() { 
		StringBuilder buffer = new StringBuilder();
		buffer.append("PCS_UdpLoginV2");
		buffer.append(" flag=").append(flag);
		buffer.append(", uid=").append(uid);
		buffer.append(", cookie=").append(cookie);
		buffer.append(", deviceId=").append(deviceId);
		buffer.append(", account=").append(account);
		return buffer.toString();
	}
}
