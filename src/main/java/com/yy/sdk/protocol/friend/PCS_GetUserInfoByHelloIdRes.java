/*
 * Encodes and decodes the reply to a hello id lookup: sequence id, result code and the responding
 * uid, followed by a UserExtraInfo that marshals itself. size adds the nested object's own size to
 * the 12 header bytes. unmarshall fills the preallocated userInfo in place, so userInfo must not
 * be null when size, marshall or unmarshall runs.
 */
package com.yy.sdk.protocol.friend;

import com.yy.sdk.module.userinfo.UserExtraInfo;
import com.yy.sdk.protocol.userinfo.AppUserInfoMap;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/*
SEQID、resCode、fromUid、userInfo
*/
public class PCS_GetUserInfoByHelloIdRes implements ProtoMessage {

	public static final int URI = 0x1c84;

	@Override
	public int size() {
		// userInfo.size() is computed on each call, so it matches whatever userInfo holds at that
		// moment.
		return userInfo.size() + 12;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer byteBuffer) {
		byteBuffer.putInt(seqId);
		byteBuffer.putInt(resCode);
		byteBuffer.putInt(fromUid);
		userInfo.marshall(byteBuffer);
		return byteBuffer;
	}

	@Override
	public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {

		try {
			seqId = byteBuffer.getInt();
			resCode = byteBuffer.getInt();
			fromUid = byteBuffer.getInt();
			// Reading is handed to UserExtraInfo; any BufferUnderflowException that escapes it is
			// still turned into InvalidProtocolData by the catch below.
			userInfo.unmarshall(byteBuffer);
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
		this.seqId = seq;
	}
	
	/**
	 * Zero until unmarshall or setSeq sets it.
	 */
	public int seqId = 0;
	public int resCode = 0;
	public int fromUid = 0;
	public UserExtraInfo userInfo = new UserExtraInfo();

	public HashMap<Integer, AppUserInfoMap> buddyInfos = new HashMap<Integer, AppUserInfoMap>();
}
