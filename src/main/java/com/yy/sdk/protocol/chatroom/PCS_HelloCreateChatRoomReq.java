/*
 * Builds a create-room request holding owner, seqId and room_name, with owner written before
 * seqId. unmarshall reads nothing, so decoding into this type leaves every field unchanged. size
 * is 8 for the two ints plus the helper's size for room_name.
 */
package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_HelloCreateChatRoomReq implements ProtoMessage {
	public static final int URI = 393;

	public int owner;
	public int seqId;
	public String room_name;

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
		return 8 + IProtoHelper.calcMarshallSize(room_name);
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(owner);
		out.putInt(seqId);

        IProtoHelper.marshall(out, room_name);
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
		// owner prints as unsigned, so an owner of -1 shows as 4294967295.
		return "owner:" + (owner & 0xFFFFFFFFL) +
				", seqId:" + seqId +
                ", room_name:" + room_name;
	}
}
