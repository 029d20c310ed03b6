/*
 * Has the same field layout as PCS_UpdateUserExtraInfoAck, under its own uri value. It writes app
 * id, an 8-byte sequence id, uid and result code, then an information string. marshall and
 * unmarshall keep that order. size() counts the same fields, so the three stay consistent. A short
 * buffer prints a stack trace and is rethrown as InvalidProtocolData.
 */
package com.yy.sdk.protocol.userinfo;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_UpdateUserImgUrlAck implements ProtoMessage {

	public static final int uri = 0x1184;

	public int mAppId;
	public long mSeqId;
	public int mUid;
	public int mResCode;
	public String mInformation;

	public PCS_UpdateUserImgUrlAck() {
		mAppId = 0;
		mSeqId = 0;
		mUid = 0;
		mResCode = 0;
		mInformation = "";
	}

	public int size() {
		// 4 + 8 + 4 + 4 = 20 for the fixed fields, plus the string size from IProtoHelper.
		return 20 + IProtoHelper.calcMarshallSize(mInformation);
	}

	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(mAppId);
		out.putLong(mSeqId);
		out.putInt(mUid);
		out.putInt(mResCode);
		IProtoHelper.marshall(out, mInformation);
		return out;
	}

	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			mAppId = in.getInt();
			mSeqId = in.getLong();
			mUid = in.getInt();
			mResCode = in.getInt();
			// The information string is read last, after all 20 fixed bytes have been consumed.
			mInformation = IProtoHelper.unMarshallShortString(in);
		} catch (BufferUnderflowException ex) {
			ex.printStackTrace();
			throw new InvalidProtocolData(ex);
		}
	}

	public int uri() {
		return uri;
	}

	public String toString() {
		StringBuilder stringbuilder = new StringBuilder();
		stringbuilder.append("PCS_UpdateUserImgUrlAck mAppId=").append(mAppId);
		stringbuilder.append(", mSeqId=").append(mSeqId);
		// Masking widens the uid to an unsigned value, so mUid = -1 prints as 4294967295;
		// mInformation is left out of the text.
		long unsignedUid = 0xffffffffL;
		unsignedUid &= mUid;
		stringbuilder.append(", mUid=").append(unsignedUid);
		stringbuilder.append(", mResCode=").append(mResCode);
		return stringbuilder.toString();
	}

	public int seq() {
		// An int stored by setSeq comes back unchanged here; bits above 32 in mSeqId are dropped.
		return (int) mSeqId;
	}

	public void setSeq(int seq) {
		mSeqId = seq;
	}
}
