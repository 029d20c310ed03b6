/*
 * Encodes a call-info request as a fixed 23-byte record, while unmarshall throws
 * UnsupportedOperationException. reqId is the sequence number, and toString renders ip through
 * SystemInfoUtils.intToIpString.
 */
package sg.bigo.sdk.call.proto;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.util.SystemInfoUtils;

public final class CallInfoReq implements ProtoMessage {
	public static final int uriCode = 0x13c8;
	/**
	 * 4 (reqId) + 4 (srcId) + 4 (sid) + 2 (flag) + 4 (ip) + 1 (clientType) + 4 (appId) = 23, so
	 * this must change whenever marshall changes.
	 */
	static final int headerSize = 23;
	public int reqId;
	public int srcId;
	public int sid;
	public short flag;
	public int ip;
	public byte clientType;
	public int appId;
	
	
	@Override
	public final String toString() {
		String ss = "";
		ss += "mReqId:" + reqId;
		ss += " mSrcId:" + srcId;
		ss += " mSid:" + sid;
		ss += " mFlag:" + flag;
		ss += " mIp:" + SystemInfoUtils.intToIpString(ip);
		ss += " mClientType:" +clientType;
		ss += " mAppId:" +appId;
		return ss;
	}
	
	
	@Override
	public ByteBuffer marshall(ByteBuffer bb) {
		bb.putInt(reqId);
		bb.putInt(srcId);
		bb.putInt(sid);
		bb.putShort(flag);
		bb.putInt(ip);
        bb.put(clientType);
        bb.putInt(appId);
		return bb;
	}
	
	@Override
	public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
		
		throw new UnsupportedOperationException();
	}
	
	

	@Override
	public int seq() {
		return reqId;
	}

	@Override
	public void setSeq(int seq) {
		this.reqId = seq;
	}
	@Override
	final public int size(){
		return headerSize;
	}
	@Override
	public int uri() {
		return uriCode;
	}
	
}
