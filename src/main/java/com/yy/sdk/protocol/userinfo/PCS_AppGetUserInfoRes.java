/*
 * A response with myUid, appId and seqId followed by a map from Integer keys to AppUserInfoMap
 * values, and each value carries its own version and string map. The same layout is used to write
 * and to read.
 */
package com.yy.sdk.protocol.userinfo;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_AppGetUserInfoRes implements ProtoMessage {
	public final static int URI = 0x7EB1D;

	/** * 用户ID */
	public int myUid;

    /**
     * 应用ID
     */
    public int appId;

	/** * 序列id */
	public int seqId;

	public HashMap<Integer, AppUserInfoMap> userInfos = new HashMap<Integer, AppUserInfoMap>();


	public int size() {
		// 12 covers myUid, appId and seqId, and the map's size includes each nested
		// AppUserInfoMap.
		return 12 + IProtoHelper.calcMarshallSize(userInfos);
	}

	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(myUid);
		out.putInt(appId);
		out.putInt(seqId);
		IProtoHelper.marshall(out, userInfos, AppUserInfoMap.class);
		return out;
	}

	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			myUid = in.getInt();
			appId = in.getInt();
			seqId = in.getInt();
			// Decoded entries are added to userInfos without clearing it, and AppUserInfoMap.class
			// tells the helper what type to build for each value.
			IProtoHelper.unMarshall(in, userInfos, Integer.class, AppUserInfoMap.class);
		} catch (BufferUnderflowException e) {
			throw new InvalidProtocolData(e);
		}
	}


	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("PCS_AppGetUserInfoRes ");
		sb.append("myUid:").append(myUid);
		sb.append(",size:").append(userInfos.size());
		sb.append(",infos:").append(userInfos);
		return sb.toString();
	}

	
	public int seq() {
		return seqId;
	}

	
	public void setSeq(int seq) {
		this.seqId = seq;
	}

	
	public int uri() {
		return URI;
	}


}
