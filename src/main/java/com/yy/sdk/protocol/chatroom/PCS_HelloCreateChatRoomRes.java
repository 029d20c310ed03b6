/*
 * Reply to the create-room request. unmarshall reads owner, seqId, room_id, sid and opRes, while
 * marshall writes nothing and returns null. size is the fixed total of those reads: 4+4+8+4+1 =
 * 21.
 */
package com.yy.sdk.protocol.chatroom;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_HelloCreateChatRoomRes implements ProtoMessage {
	public static final int URI = 649;

	public int owner;
	public int seqId;
    public long room_id;
	public byte opRes; //操作结果
	public int sid;//房间里用到的通道id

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
		return 21;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		return null;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		// No try block here, so a short buffer throws BufferUnderflowException directly to the
		// caller.
		owner = in.getInt();
		seqId = in.getInt();
        room_id = in.getLong();
		// sid is read before opRes, the reverse of the field declarations, and the one-byte opRes
		// comes last.
		sid = in.getInt();
		opRes = in.get();
	}

	@Override
	public int uri() {
		return URI;
	}

	@Override
	public String toString() {
		return "owner:" + (owner & 0xFFFFFFFFL) + "owner:" + (owner & 0xFFFFFFFFL)
				+ ", seqId:" + seqId
                + ", roomId:" + room_id
                + ", opRes:" + opRes
				+ ", sid:" + sid;
	}
}
