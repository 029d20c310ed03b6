/*
 * Receive-only container. unmarshall reads a ProtoCodec byte array into data and then a trailing
 * int into flag. size and marshall throw UnsupportedOperationException. It has no type constant of
 * its own.
 */
package sg.bigo.sdk.network.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class UdpRawResponse implements Marshallable {
	public byte[] data;	
	public int flag;

	@Override
	public final int size() {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public final ByteBuffer marshall(ByteBuffer out) {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			// The array has to be read first, because its encoded length decides where the flag
			// starts.
			data = ProtoCodec.unMarshallByteArray(in);
			flag = in.getInt();
		} catch (BufferUnderflowException e) {
			throw new InvalidProtocolData(e);
		}
	}
}
