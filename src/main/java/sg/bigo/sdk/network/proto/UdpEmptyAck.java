/*
 * Empty acknowledgement message: it reports a size of 0, marshall returns the buffer without
 * writing to it, and unmarshall consumes no bytes.
 */
package sg.bigo.sdk.network.proto;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.Marshallable;

public final class UdpEmptyAck implements Marshallable {
	public static final int UDP_EMPTY_ACK_TYPE = 5399;
	
	@Override
	public final int size() {
		return 0;
	}
	
	@Override
	public final ByteBuffer marshall(ByteBuffer out) {
		return out;
	}
	
	@Override
	public final void unmarshall(ByteBuffer in) {}	// do nothing
}
