/*
 * Carries a single int result code, 4 bytes long. marshall writes it, and unmarshall wraps a
 * buffer too short for it in InvalidProtocolData.
 */
package sg.bigo.sdk.network.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public final class UdpResCode implements Marshallable {
	public static final int UDP_RES_CODE_TYPE = 3863;
	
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
	public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			resCode = in.getInt();
		} catch (BufferUnderflowException e) {
			throw new InvalidProtocolData(e);
		}
	}
}
