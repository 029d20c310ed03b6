/*
 * A request to update a user's info for an app as string key/value pairs in uinfos, sent after
 * appId, uid and seqId.
 */
package com.yy.sdk.protocol.userinfo;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_AppUpdateUserInfo implements ProtoMessage {
	public final static int URI = 0x7E81D;

    /**
     * 应用ID
     */
    public int appId;

	/** * 用户id */
	public int uid;

	/** * 序列id */
	public int seqId;
	
	public HashMap<String, String> uinfos=new HashMap<String, String>();


	public int size() {
		// 12 fixed bytes for the three ints plus the encoded map.
		return 4+4+4+IProtoHelper.calcMarshallSize(uinfos);
	}

	public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(appId);
        out.putInt(uid);
		out.putInt(seqId);
		IProtoHelper.marshall(out, uinfos, String.class);
		return out;
	}

	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
            appId = in.getInt();
            uid = in.getInt();
			seqId = in.getInt();
			
			// Entries are added to the existing uinfos, so a reused object keeps its earlier keys
			// unless they are overwritten.
			IProtoHelper.unMarshall(in,uinfos, String.class, String.class);
			
		} catch (BufferUnderflowException e) {
			throw new InvalidProtocolData(e);
		}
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
