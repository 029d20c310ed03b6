/*
 * Login message built from raw byte arrays passed to the constructor. marshall writes uid as an
 * int, followed by cookie, deviceId and account via ProtoCodec. size is 4 plus each array's
 * encoded size. Decoding is refused with UnsupportedOperationException.
 */
package sg.bigo.sdk.network.proto;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class UdpLoginExt implements Marshallable {
    public static final int UDP_LOGIN_EXT_TYPE = 65559;
    
    @Override 
	public final int size() {
		return ProtoCodec.calcMarshallSize(cookie) + 4 + ProtoCodec.calcMarshallSize(deviceId) + ProtoCodec.calcMarshallSize(account);
	}
    
    @Override 
	public final ByteBuffer marshall(ByteBuffer in) {
        in.putInt(uid);
        ProtoCodec.marshall(in, cookie);
        ProtoCodec.marshall(in, deviceId);
        ProtoCodec.marshall(in, account);
		return in;
	}
    
    @Override 
	public final void unmarshall(ByteBuffer in) {
        throw new UnsupportedOperationException();
	}
    
    /**
     * The constructor takes deviceId before cookie, but marshall writes cookie first, so callers
     * must not rely on argument order to match wire order.
     */
    public UdpLoginExt(int uid, byte[] deviceId, byte[] cookie, byte[] account) {
		this.uid = uid;
		this.deviceId = deviceId;
		this.cookie = cookie;
		this.account = account;
	}

	public int uid;
	public byte[] deviceId;
	public byte[] cookie;
	public byte[] account;
}
