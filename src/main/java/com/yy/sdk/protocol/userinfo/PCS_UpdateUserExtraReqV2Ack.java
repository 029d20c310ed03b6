/*
 * Encodes and decodes a reply of four ints (seqId, uid, resCode, img_version) followed by an
 * information string. Every field starts at zero or an empty string, so a fresh instance can be
 * sized and marshalled without nulls. Input that ends too early becomes InvalidProtocolData.
 */
package com.yy.sdk.protocol.userinfo;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_UpdateUserExtraReqV2Ack implements ProtoMessage {
	public static final int URI = 0x4b84;
	public int seqId;
	public int uid;
	public int resCode;
	public int img_version;
	public String infomation;

	public PCS_UpdateUserExtraReqV2Ack() {
		this.seqId = 0;
		this.uid = 0;
		this.resCode = 0;
		this.img_version = 0;
		this.infomation = "";
	}

	@Override
	public int seq() {
		return seqId;
	}

	@Override
	public void setSeq(int seq) {
		seqId = seq;
	}

	@Override
	public int uri() {
		return URI;
	}

	@Override
	public int size() {
		// Four 4-byte ints make 16; IProtoHelper adds the encoded size of the string.
		return 16 + IProtoHelper.calcMarshallSize(infomation);
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(seqId);
		out.putInt(uid);
		out.putInt(resCode);
		out.putInt(img_version);
		IProtoHelper.marshall(out, infomation);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			seqId = in.getInt();
			uid = in.getInt();
			resCode = in.getInt();
			img_version = in.getInt();
			// The string comes last, so its bytes must follow the 16 bytes of ints.
			infomation = IProtoHelper.unMarshallShortString(in);
		} catch (BufferUnderflowException e) {
			throw new InvalidProtocolData(e);
		}
	}

	@Override
	public String toString() {
		// Only uid is masked to print as unsigned (-1 becomes 4294967295); resCode and img_version
		// print as signed ints.
		return "PCS_UpdateUserExtraReqV2Ack seqId=" + seqId + ", uid=" + (((long) uid) & 0xFFFFFFFFL) + ", resCode=" + resCode + ", img_version=" + img_version + ", infomation="
				+ infomation;
	}
}
