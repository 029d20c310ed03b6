/*
 * Decodes a call-state notification; it implements Marshallable rather than ProtoMessage, so it
 * has no seq or uri methods and only declares its uriCode and version constants. size and marshall
 * throw UnsupportedOperationException.
 */
package sg.bigo.sdk.call.proto;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public final class CallStateNotify2 implements Marshallable {
	public static final int uriCode = 0x2fc8;
	public static final byte version = 0x01;

	public int uid;
	public int sid;
	public byte state;

	public int reserved;

	// optional trailing field
	public int calleeUid;

	@Override
	public int size() {
		throw new UnsupportedOperationException();
	}

	@Override
	public ByteBuffer marshall(ByteBuffer bb) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
		// The fixed part is 13 bytes (uid 4, sid 4, state 1, reserved 4), and a
		// BufferUnderflowException raised here reaches the caller unwrapped.
		uid  = bb.getInt();
		sid = bb.getInt();
		state = bb.get();

		reserved = bb.getInt();

		// calleeUid is read only when four more bytes follow; otherwise it keeps its previous
		// value, which is 0 on a new object.
		if (bb.remaining() >= 4) {
		    calleeUid  = bb.getInt();
		}
	}

	@Override
	public String toString(){
	    StringBuilder ret = new StringBuilder();
	    ret.append("uid(").append(0xffffffffL&uid).append(") ")
	    .append("sid(").append(0xffffffffL&sid).append(") ")
	    .append("state(").append(state).append(") ")
	    .append("calleeUid(").append(calleeUid).append(") ")
	    ;       
	    return ret.toString();
	}
}
