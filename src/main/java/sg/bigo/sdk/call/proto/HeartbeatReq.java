package sg.bigo.sdk.call.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public final class HeartbeatReq implements Marshallable {
	public static final int uriCode = (0x20c8);
	/**
	 * Two 4-byte ints, reqId and srcId, make 8 bytes. Keep this equal to what marshall writes, or
	 * the buffer sized from it will be wrong.
	 */
	static final int headerSize = 8;
	
	public int reqId;
	public int srcId;

	@Override
	public final ByteBuffer marshall(ByteBuffer bb) {
		bb.putInt(reqId);
		bb.putInt(srcId);
		return bb;
	}
	
	@Override
	public final void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
		try {
			reqId = bb.getInt();
			srcId = bb.getInt();
		} catch (BufferUnderflowException e) {
			e.printStackTrace();
			throw new InvalidProtocolData(e);
		}
	}

	@Override
	final public int size() {
		return headerSize;
	}
}
