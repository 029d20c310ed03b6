/*
 * The reply to a bind or unbind update, carrying a short result code and the seqId in a fixed 6
 * bytes, with resCode first.
 */
package com.yy.sdk.protocol.userinfo;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_AppUpdateUserBindInfoRes implements ProtoMessage {
	public final static int URI = 0x2181D;

    /**
     * * 响应代码
     */
    public short resCode;

	/** * 序列id */
	public int seqId;


	public int size() {
		// 2 bytes for resCode and 4 for seqId; there are no variable-length fields, so the size
		// never changes.
		return 2 + 4;
	}

	public ByteBuffer marshall(ByteBuffer out) {
        out.putShort(resCode);
        out.putInt(seqId);
		return out;
	}

	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
            resCode = in.getShort();
			seqId = in.getInt();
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
