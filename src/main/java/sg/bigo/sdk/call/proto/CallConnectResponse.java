/*
 * Decodes the server's call-connect reply, a fixed head of four ints and a media-server list
 * followed by optional trailing fields. Each trailing field is read only if enough bytes remain,
 * so a shorter payload still parses and leaves the unread fields at their defaults. size and
 * marshall throw UnsupportedOperationException, reqId doubles as the sequence number, and toString
 * renders the fields for logs.
 */
package sg.bigo.sdk.call.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class CallConnectResponse implements ProtoMessage {
	public static final int uriCode = 4808;
	public int reqId;
	public int srcId;
	public int sid;
	public int sidTimestamp;
	public short resCode;
	public List<PYYMediaServerInfo> mediaServerInfos = new ArrayList<PYYMediaServerInfo>();
	/**
	 * attachInfo and the two lists are created with the object, so unmarshall can fill them in
	 * place.
	 */
	public CallStatInfo attachInfo = new CallStatInfo();
	public String extraString;
	public ArrayList<String> yyMeetLinePhones = new ArrayList<String>();
	public String blockMsg;
	public byte waitSec;
	public int partnerDialBackIsp;
	public int vipAllocateRes;
	public short calleeOnlineState;
	public int calleeUVersion;

	@Override
	public String toString() {
		StringBuilder strb = new StringBuilder();
		strb.append("mReqId:" + (0xFFFFFFFFL & reqId));
		strb.append(" mSrcId:" + (0xffffffffL & srcId));
		strb.append(" mSid:" + (0xffffffffL & sid));
		strb.append(" mSidTimestamp:" + sidTimestamp);
		strb.append(" resCode:" + resCode);
		strb.append(" attach info:" + attachInfo);

		strb.append(" mMsInfos.len:" + (mediaServerInfos == null ? 0 : mediaServerInfos.size())
				).append(" \n");
		if (mediaServerInfos != null) {
			for (int i = 0; i < mediaServerInfos.size(); i++) {
				strb.append("i:" + i + "\n");
				strb.append(mediaServerInfos.get(i).toString());
				strb.append(" \n");
			}
		}

		strb.append(" mYYmeetLinePhones.len:" + (yyMeetLinePhones == null ? 0 : yyMeetLinePhones.size())
				).append(" \n");
		if (yyMeetLinePhones != null) {
			for (int i = 0; i < yyMeetLinePhones.size(); i++) {
				strb.append("i:" + i + "\n");
				strb.append(yyMeetLinePhones.get(i));
				strb.append(" \n");
			}
		}

		strb.append(" mBlockMsg:" + blockMsg + " \n");
		strb.append(" mWaitSec:" + waitSec + " \n");

		strb.append(" mPartnerDialBackCallIsp:" + partnerDialBackIsp + " \n");
		// vipAllocateRes is shown in hex, so a value of 16 prints as 0x10.
		strb.append(" mVipAllocateRes:0x" + Integer.toHexString(vipAllocateRes) + " \n");
		strb.append(" mCalleeOnlineSt:" + calleeOnlineState + ", mCalleeUVersion:" + (0xFFFFFFFFL & calleeUVersion) + " \n");
		return strb.toString();
	}

	@Override
	public int size() {
		throw new UnsupportedOperationException();
	}

	@Override
	public ByteBuffer marshall(ByteBuffer bb) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
		try {
			reqId = bb.getInt();
			srcId = bb.getInt();
			sid = bb.getInt();
			sidTimestamp = bb.getInt();
			ProtoCodec.unMarshall(bb, mediaServerInfos, PYYMediaServerInfo.class);
			
			// From here on the fields are optional and must be read in exactly this order; a new
			// field can only go after calleeUid, behind its own remaining() guard. For example, a
			// body that ends right after the media-server list leaves resCode 0 and extraString
			// null.
			if (bb.remaining() >= 2) {
				resCode = bb.getShort();
			}
			
			// The guard only checks that two bytes remain, and an underflow inside
			// ProtoCodec.readString is caught below and reported as InvalidProtocolData.
			if (bb.remaining() >= 2) {
				extraString = ProtoCodec.readString(bb);
			}
			
			// attachInfo, the phone list and blockMsg are attempted whenever any byte remains,
			// which leaves the size checks to their own decoders.
			if (bb.remaining() > 0) {
				attachInfo.unmarshall(bb);
			}
			
			if (bb.remaining() > 0) {
				ProtoCodec.unMarshall(bb, yyMeetLinePhones, String.class);
			}
			
			if (bb.remaining() > 0) {
				blockMsg = ProtoCodec.readString(bb);
			}
			
			if (bb.remaining() > 0) {
				waitSec = bb.get();
			} 
			
			if (bb.remaining() >= 4) {
			    partnerDialBackIsp = bb.getInt();
			}
			
			if (bb.remaining() >= 4) {
			    vipAllocateRes = bb.getInt();
			}
			
			if (bb.remaining() >= 2) {
			    calleeOnlineState = bb.getShort();
			}
			
			if (bb.remaining() >= 4) {
				calleeUVersion = bb.getInt();
			}
			
		} catch (BufferUnderflowException e) {
			throw new InvalidProtocolData(e);
		}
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
	public int uri() {
		return uriCode;
	}
}
