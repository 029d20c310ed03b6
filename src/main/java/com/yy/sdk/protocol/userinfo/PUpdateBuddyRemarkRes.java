/*
 * Encodes and decodes a fixed 16-byte reply of four ints, in the order resCode, seqId, bid, appId.
 */
package com.yy.sdk.protocol.userinfo;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PUpdateBuddyRemarkRes implements ProtoMessage {

	public static final int URI = 0x8031d;
	public int resCode;
	public int seqId;
	public int bid;
	public int appId;

	@Override
	public int size() {
		// Four 4-byte ints; none of the fields has a variable length.
		return 16;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		// This reply leads with resCode, while the matching request leads with bid.
		out.putInt(resCode);
		out.putInt(seqId);
		out.putInt(bid);
		out.putInt(appId);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			resCode = in.getInt();
			seqId = in.getInt();
			bid = in.getInt();
			appId = in.getInt();
		} catch (BufferUnderflowException e) {
			// A buffer shorter than 16 bytes ends in InvalidProtocolData.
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
