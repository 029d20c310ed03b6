/*
 * Router envelope with a cookie, a raw uri and a payload. marshall writes cookie and rawUri as
 * ints and then rawData via ProtoCodec. unmarshall reads them back in that order and wraps
 * underflow in InvalidProtocolData. size is 8 for the two ints plus the payload's encoded size,
 * which is the UdpRouterCommon layout without the trailing packetId.
 */
package sg.bigo.sdk.network.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class UdpRouterUri implements Marshallable {
	public static final int UDP_ROUTER_URI_TYPE = 3607;
	
	public int cookie;
	public int rawUri;
	public byte[] rawData;
	
	@Override 
	public final int size() {
		return 8 + ProtoCodec.calcMarshallSize(rawData);
	}
	
	@Override 
	public final ByteBuffer marshall(ByteBuffer out) {
		out.putInt(cookie);
		out.putInt(rawUri);
		ProtoCodec.marshall(out, rawData);
		return out;
	}
	
	@Override 
	public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			cookie = in.getInt();			
			rawUri = in.getInt();
			rawData = ProtoCodec.unMarshallByteArray(in);
		} catch (BufferUnderflowException e) {
			throw new InvalidProtocolData(e);
		}
	}
	
	@Override 
	public final String toString() {
		return  "PCS_UdpRouterURI" + 
				" cookie=" + cookie + 
				", rawUri=" + rawUri + 
				", rawData=" + rawData;
	}
}
