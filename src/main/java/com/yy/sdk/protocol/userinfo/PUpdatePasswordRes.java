/*
 * Encodes and decodes a fixed 12-byte reply of three ints, in the order resCode, appId, seqId.
 */
package com.yy.sdk.protocol.userinfo;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PUpdatePasswordRes implements ProtoMessage {

	public static final int URI = 0xcc1d;
	public int resCode;
	public int appId;
	public int seqId;

	@Override
	public int size() {
		// Three 4-byte ints; the length does not depend on the field values.
		return 12;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(resCode);
		out.putInt(appId);
		out.putInt(seqId);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			// Fields are read in the order marshall writes them, and input shorter than 12 bytes
			// becomes InvalidProtocolData.
			this.resCode = in.getInt();
			this.appId = in.getInt();
			this.seqId = in.getInt();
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
