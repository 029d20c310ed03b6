package sg.bigo.sdk.call.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public final class HeartbeatReq implements Marshallable {
	public static final int uriCode = (0x20c8);
	/**
	 * Two 4-byte ints, uid and timestamp, make 8 bytes. Keep this equal to what marshall writes, or
	 * the buffer sized from it will be wrong.
	 */
	static final int headerSize = 8;
	
	public int uid;
	public int timestamp;

	@Override
	public final ByteBuffer marshall(ByteBuffer bb) {
		bb.putInt(uid);
		bb.putInt(timestamp);
		return bb;
	}
	
	@Override
	public final void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
		try {
			uid = bb.getInt();
			timestamp = bb.getInt();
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
