/*
 * Reply to the second login form: two ints, flag then resCode, 8 bytes in all. marshall writes
 * them and unmarshall reads them back in the same order.
 */
package sg.bigo.sdk.network.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public final class UdpLoginV2Res implements Marshallable {
	public static final int UDP_LOGIN_V2_RES_TYPE = 77079;
	
	public int flag;
	public int resCode;
	
	@Override
	public final int size() {
		return 8;
	}
	
	@Override
	public final ByteBuffer marshall(ByteBuffer out) {
		out.putInt(flag);
		out.putInt(resCode);
		return out;
	}
	
	@Override 
	public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		// Running out of bytes before both ints are read becomes InvalidProtocolData, so a
		// truncated packet reaches the caller as a protocol error.
		try {
			flag = in.getInt();	
			resCode = in.getInt();
		} catch (BufferUnderflowException e) {
			throw new InvalidProtocolData(e);
		}
	}
	
	@Override 
	public final String toString() {
		return  "PCS_UdpLoginV2Res" + 
				" flag=" + flag +
				", resCode=" + resCode;
	}
}
