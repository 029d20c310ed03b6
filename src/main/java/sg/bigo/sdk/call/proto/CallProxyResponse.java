/*
 * Decodes a reply carrying media and video proxy address lists: four ints, then the media list,
 * then the video list, each read by ProtoCodec into the existing Vectors. size and marshall throw
 * UnsupportedOperationException, reqId is the sequence number, and toString prints one line per
 * proxy tagged [MS] or [VS].
 */
package sg.bigo.sdk.call.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.IpInfo;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class CallProxyResponse implements ProtoMessage {

	public static final int uriCode = (0x16c8);
	public int reqId;
	public int srcId;
	public int sid;
	public int uid;

	public Vector<IpInfo> mediaProxyInfos = new Vector<IpInfo>();
	public Vector<IpInfo> videoProxyInfos = new Vector<IpInfo>();

	@Override
	public String toString() {
	    String ret = "";
        // The ids are masked so they print unsigned, and the labels after the first are appended
        // with no separating space.
        ret += "mReqId:" + (0xFFFFFFFFL & reqId);
        ret += "mSrcId:" + (0xFFFFFFFFL & srcId);
        ret += "mSid:" + (0xFFFFFFFFL & sid);
        ret += "mUid:" + (0xFFFFFFFFL & uid);
		ret += " mMediaProxyInfo size:"
				+ mediaProxyInfos.size();
        ret += " mVideoProxyInfo size:"
                + videoProxyInfos.size() ;
        ret += "\n";
		for (IpInfo item : mediaProxyInfos) {
			ret += "[MS]" + item.toString() + "\n";
		}
		for (IpInfo item : videoProxyInfos) {
			ret += "[VS]" + item.toString() + "\n";
		}
		return ret;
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
			uid = bb.getInt();
			ProtoCodec.unMarshall(bb, mediaProxyInfos, IpInfo.class);
			ProtoCodec.unMarshall(bb, videoProxyInfos, IpInfo.class);
		} catch (BufferUnderflowException e) {
			// A short buffer is logged with a stack trace and then rethrown as
			// InvalidProtocolData, so callers see a single checked exception type.
			e.printStackTrace();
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
