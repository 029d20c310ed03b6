/*
 * Fixed 16-byte lookup request of four ints. Here appId and seqId come first, before myUid and
 * helloId, as the block comment lists them. seq and setSeq share seqId.
 */
package com.yy.sdk.protocol.friend;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/*
APPID（明文）、 SEQID（明文）、MYUID、helloid
*/
public class PCS_GetUserInfoByHelloIdReq implements ProtoMessage {

	public static final int URI = 0x1b84;

	@Override
	public int size() {
		// Four ints of 4 bytes each.
		return 16;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer byteBuffer) {
		byteBuffer.putInt(appId);
		byteBuffer.putInt(seqId);
		byteBuffer.putInt(myUid);
		byteBuffer.putInt(helloId);
		return byteBuffer;
	}

	@Override
	public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
		try {
			appId = byteBuffer.getInt();
			seqId = byteBuffer.getInt();
			myUid = byteBuffer.getInt();
			helloId = byteBuffer.getInt();
		} catch (BufferUnderflowException e) {
			throw new InvalidProtocolData(e);
		}
	}

	@Override
	public int uri() {
		return URI;
	}

	@Override
	public int seq() {
		return seqId;
	}
	

	@Override
	public void setSeq(int seq) {
		seqId = seq;
	}
	/**
	 * Fields are declared after the methods; only the order of the put calls in marshall sets the
	 * wire layout.
	 */
	public int appId;
	public int seqId;
	public int myUid;
	public int helloId;
	

}
