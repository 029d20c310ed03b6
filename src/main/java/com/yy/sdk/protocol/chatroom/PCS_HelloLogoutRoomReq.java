/*
 * Request to leave a room. marshall writes uid, seqId and the long room_id, size is their fixed 16
 * bytes, and unmarshall reads nothing.
 */
package com.yy.sdk.protocol.chatroom;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_HelloLogoutRoomReq implements ProtoMessage {
	public static final int URI = 3465;
	public int uid;
	public int seqId;
	public long room_id;

	@Override
	public int seq() {
		return seqId;
	}

	@Override
	public void setSeq(int seq) {
		seqId = seq;
	}

	@Override
	public int size() {
		// Two 4-byte ints plus one 8-byte long.
		return 8 + 8;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(uid);
		out.putInt(seqId);
		out.putLong(room_id);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		// do nothing
	}

	@Override
	public int uri() {
		return URI;
	}

	@Override
	public String toString() {
		// uid prints as unsigned, e.g. -1 shows as 4294967295.
		return "uid:" + (uid & 0xFFFFFFFFL) + ", " +
                "seqId:" + seqId + ", " +
				"roomId:" + room_id;
	}
}
