/*
 * Builds a request with an app id, an 8-byte sequence id and a uid, followed by a UserExtraInfo
 * body that sizes and serializes itself. size(), marshall and unmarshall all delegate that tail to
 * mUserInfo. The constructor creates mUserInfo so those calls never see null. unmarshall fills the
 * existing UserExtraInfo instance rather than replacing it.
 */
package com.yy.sdk.protocol.userinfo;

import com.yy.sdk.module.userinfo.UserExtraInfo;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_UpdateUserExtraInfoReq implements ProtoMessage {
	public static final int uri = 0x984;
	public int mAppId;
	public long mSeqId;
	public int mUid;
	public UserExtraInfo mUserInfo;

	public PCS_UpdateUserExtraInfoReq() {
		mAppId = 0;
		mSeqId = 0;
		mUid = 0;
		mUserInfo = new UserExtraInfo();
	}

	@Override
	public int size() {
		// 16 bytes is int + long + int (4 + 8 + 4); mUserInfo reports the remaining length.
		return 16 + mUserInfo.size();
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(mAppId);
		out.putLong(mSeqId);
		out.putInt(mUid);
		mUserInfo.marshall(out);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			mAppId = in.getInt();
			mSeqId = in.getLong();
			mUid = in.getInt();
			// An underflow raised inside mUserInfo.unmarshall is caught by the same block and also
			// becomes InvalidProtocolData.
			mUserInfo.unmarshall(in);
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
		sb.append("PCS_UpdateUserExtraInfoReq mAppId=").append(mAppId);
		sb.append(", mSeqId=").append(mSeqId);
		// Widening then masking prints the uid as unsigned, so mUid = -2 shows as 4294967294.
		long value = 0xffffffffL;
		value &= mUid;
		sb.append(", mUid=").append(value);
		sb.append(", mUserInfo=").append(mUserInfo.toString());
		return sb.toString();
	}

	@Override
	public int seq() {
		return (int) mSeqId;
	}

	@Override
	public void setSeq(int seq) {
		mSeqId = seq;
	}
}
