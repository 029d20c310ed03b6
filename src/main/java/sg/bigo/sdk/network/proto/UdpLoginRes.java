/*
 * Login reply that holds one int result code, 4 bytes on the wire, written by marshall and read
 * back by unmarshall.
 */
package sg.bigo.sdk.network.proto;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.Marshallable;

public final class UdpLoginRes implements Marshallable {
	public static final int UDP_LOGIN_RES_TYPE = 4375;
	
	public int resCode;
	
	@Override
	public final int size() {
		return 4;
	}
	
	@Override
	public final ByteBuffer marshall(ByteBuffer out) {
		out.putInt(resCode);
		return out;
	}
	
	@Override 
	public final void unmarshall(ByteBuffer in) {
		// If fewer than 4 bytes remain, BufferUnderflowException goes straight to the caller,
		// because it is not wrapped here.
		resCode = in.getInt();	
	}
	
	@Override 
	public final String toString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append("PCS_UdpLoginRes");
		buffer.append(" resCode=").append(resCode);
		return buffer.toString();
	}
}
