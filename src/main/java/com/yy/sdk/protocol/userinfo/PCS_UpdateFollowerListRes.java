/*
 * Encodes and decodes a fixed reply holding a sequence id and a result code, written and read in
 * that order. seq() and setSeq() read and write mSeqId directly, so the sequence id used for
 * matching is the same field that goes on the wire.
 */
package com.yy.sdk.protocol.userinfo;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_UpdateFollowerListRes implements ProtoMessage {

	public static final int URI = 6276;

	public int mSeqId;
	public int mRescode;

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(mSeqId);
		out.putInt(mRescode);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		mSeqId = in.getInt();
		mRescode = in.getInt();
	}

	@Override
	public int uri() {
		return URI;
	}

	@Override
	public int size() {
		// Two 4-byte ints, mSeqId then mRescode, so the length is always 8 and never depends on
		// the field values.
		return 8;
	}

	@Override
	public String toString() {
		return "PCS_UpdateFollowerListRes : " + "mSeqId = " + mSeqId + ", mRescode = " + mRescode;
	}

	@Override
	public int seq() {
		return mSeqId;
	}

	@Override
	public void setSeq(int seq) {
		mSeqId = seq;
	}

}
