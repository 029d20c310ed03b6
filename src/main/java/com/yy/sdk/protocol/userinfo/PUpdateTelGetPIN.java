/*
 * Sends a request holding a phone number, an app id, a language code and a sequence id in a fixed
 * 18-byte layout. The wire order is telNo, appid, lang, seqId.
 */
package com.yy.sdk.protocol.userinfo;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PUpdateTelGetPIN implements ProtoMessage {

	public static final int URI = 0x2191d;

	public long telNo;
	public int seqId;
	public int appid;
	public short lang;

	@Override
	public int size() {
		// 8 (telNo long) + 4 (appid) + 2 (lang short) + 4 (seqId) = 18.
		return 18;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putLong(telNo);
		out.putInt(appid);
		out.putShort(lang);
		// seqId goes last, after the 2-byte lang, so it starts at byte offset 14.
		out.putInt(seqId);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		// These reads have no try block, so a short buffer raises BufferUnderflowException rather
		// than InvalidProtocolData.
		this.telNo = in.getLong();
		this.appid = in.getInt();
		this.lang = in.getShort();
		this.seqId = in.getInt();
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
