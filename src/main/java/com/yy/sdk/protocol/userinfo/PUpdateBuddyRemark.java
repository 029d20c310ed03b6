/*
 * Sends a request to set a remark string, tagged with a bid, an app id and a sequence id. The
 * three ints go first in the order bid, appId, seqId, followed by the remark. unmarshall reads
 * them back in the same order.
 */
package com.yy.sdk.protocol.userinfo;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PUpdateBuddyRemark implements ProtoMessage {

	public static final int URI = 0x8021d;
	public int appId;
	public int bid;
	public int seqId;
	public String remark;

	@Override
	public int size() {
		// 12 bytes is three 4-byte ints; IProtoHelper adds the remark's size.
		return 12 + IProtoHelper.calcMarshallSize(remark);
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		// The wire order is bid, appId, seqId rather than declaration order, and unmarshall
		// follows the wire order.
		out.putInt(bid);
		out.putInt(appId);
		out.putInt(seqId);

		IProtoHelper.marshall(out, remark);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			bid = in.getInt();
			appId = in.getInt();
			seqId = in.getInt();
			// Short input anywhere in these reads becomes InvalidProtocolData.
			remark = IProtoHelper.unMarshallShortString(in);
		} catch (BufferUnderflowException e) {
			throw new InvalidProtocolData(e);
		}
	}

	@Override
	public int seq() {
		return seqId;
	}

	@Override
	public void setSeq(int seq) {
		this.seqId = seq;
	}

	@Override
	public int uri() {
		return URI;
	}
}
