/*
 * Router envelope that wraps a payload with its uri. The wire order is cookie and rawUri as ints,
 * rawData as a ProtoCodec byte array, then packetId as an int. marshall and unmarshall both follow
 * that order, and size returns 12 for the three ints plus the array's encoded size. Short input
 * becomes InvalidProtocolData.
 */
package sg.bigo.sdk.network.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class UdpRouterCommon implements Marshallable {
	public final static int UDP_ROUTER_COMMON_TYPE = 66327;
	
	public int cookie;
	public int rawUri;
	public byte[] rawData;
	public int packetId;
	
	@Override 
	public final int size() {
		return 12 + ProtoCodec.calcMarshallSize(rawData);
	}
	
	@Override 
	public final ByteBuffer marshall(ByteBuffer out) {
		out.putInt(cookie);
		out.putInt(rawUri);
		ProtoCodec.marshall(out, rawData);
		out.putInt(packetId);
		return out;
	}
	
	@Override 
	public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			cookie = in.getInt();			
			rawUri = in.getInt();
			rawData = ProtoCodec.unMarshallByteArray(in);
			// packetId sits after the variable-length array, so it can only be read once rawData
			// has been decoded.
			packetId = in.getInt();
		} catch (BufferUnderflowException e) {
			throw new InvalidProtocolData(e);
		}
	}
	
	@Override 
	public final String toString() {
		return  "PCS_UdpRouterCommon" + 
				" cookie=" + cookie + 
				", rawUri=" + rawUri + 
				", rawData=" + rawData +
				", packetId=" + packetId;
	}
}
