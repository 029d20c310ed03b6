/*
 * Serializes an acknowledgement in one fixed order, used by both marshall and unmarshall: app id,
 * an 8-byte sequence id, uid, result code, then an information string handled by IProtoHelper.
 * size() has to agree with what marshall writes, so a caller can allocate the buffer before
 * writing. A short input buffer prints its stack trace and is rethrown as InvalidProtocolData.
 */
package com.yy.sdk.protocol.userinfo;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_UpdateUserExtraInfoAck implements ProtoMessage {
	public static final int uri = 0xA84;
	public int mAppId;
	public long mSeqId;
	public int mUid;
	public int mResCode;
	public String mInformation;

	public PCS_UpdateUserExtraInfoAck() {
		mAppId = 0;
		mSeqId = 0;
		mUid = 0;
		mResCode = 0;
		// Starting with an empty string lets a new instance be sized and marshalled without a null
		// string.
		mInformation = "";
	}

	@Override
	public int size() {
		// 20 bytes is int + long + int + int (4 + 8 + 4 + 4); IProtoHelper supplies the string's
		// share.
		return 20 + IProtoHelper.calcMarshallSize(mInformation);
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(mAppId);
		out.putLong(mSeqId);
		out.putInt(mUid);
		out.putInt(mResCode);
		IProtoHelper.marshall(out, mInformation);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			mAppId = in.getInt();
			mSeqId = in.getLong();
			mUid = in.getInt();
			mResCode = in.getInt();
			mInformation = IProtoHelper.unMarshallShortString(in);
		} catch (BufferUnderflowException ex) {
			ex.printStackTrace();
			throw new InvalidProtocolData(ex);
		}
	}

	@Override
	public int uri() {
		return uri;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("PCS_UpdateUserExtraInfoAck mAppId=").append(mAppId);
		sb.append(", mSeqId=").append(mSeqId);
		// Masking with 0xFFFFFFFF prints the uid as unsigned, so mUid = -1 shows as 4294967295;
		// mInformation is not printed.
		long luid = 0xFFFFFFFFL;
		luid &= (long) mUid;
		sb.append(", mUid=").append(luid);
		sb.append(", mResCode=").append(mResCode);
		return sb.toString();
	}

	@Override
	public int seq() {
		// setSeq stores an int in the long field, so a value set that way comes back unchanged; a
		// larger value written straight into mSeqId is cut to its low 32 bits.
		return (int) mSeqId;
	}

	@Override
	public void setSeq(int seq) {
		mSeqId = seq;
	}
}
