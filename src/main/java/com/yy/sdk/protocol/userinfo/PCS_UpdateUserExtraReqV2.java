/*
 * Carries updated profile values for a uid as a string-to-string map, after a sequence id and the
 * uid. The wire order is seqId, uid, then the map written by IProtoHelper, and unmarshall reads
 * the fields back in that order. The public string constants are not read anywhere in this class;
 * nothing here checks which keys the map holds.
 */
package com.yy.sdk.protocol.userinfo;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_UpdateUserExtraReqV2 implements ProtoMessage {
	public static final String NAME = "name";
	public static final String AGE = "age";
	public static final String AVATER = "avatar";
	public static final String HEIGHT = "height";
	public static final String SIGNATURE = "signature";
	public static final String INTEREST = "interest";
	public static final String STRONG_POINT = "strong_point";
	public static final String CHATTARGET = "play_interest";
	public static final String SETTLE = "settle";
	public static final String IMG_URL = "img_url";
	public static final String IMG_VERSION = "img_version";

	public static final int URI = 0x4a84;
	public int seqId;
	public int uid;
	/**
	 * The map is created up front, so size() and marshall() work on a fresh instance. unmarshall
	 * passes this same map to IProtoHelper to be filled.
	 */
	public Map<String, String> extraMap = new HashMap<String, String>();

	@Override
	public int seq() {
		return seqId;
	}

	@Override
	public void setSeq(int seq) {
		seqId = seq;
	}

	@Override
	public int uri() {
		return URI;
	}

	public PCS_UpdateUserExtraReqV2() {
		super();
	}

	@Override
	public int size() {
		// The map's encoded size plus 4 bytes each for seqId and uid; for an empty map, only the
		// helper's count for an empty map is added to 8.
		return IProtoHelper.calcMarshallSize(extraMap) + 4 + 4;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(seqId);
		out.putInt(uid);
		IProtoHelper.marshall(out, extraMap, String.class);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			seqId = in.getInt();
			uid = in.getInt();
			IProtoHelper.unMarshall(in, extraMap, String.class, String.class);
		} catch (BufferUnderflowException e) {
			// Any short read in the two ints or the map becomes InvalidProtocolData.
			throw new InvalidProtocolData(e);
		}
	}

	@Override
	public String toString() {
		// Only seqId and the unsigned uid are printed, so uid = -1 shows as 4294967295; the map
		// contents are left out.
		return "PCS_UpdateUserExtraReqV2 seqId=" + seqId + ", uid=" + (((long) uid) & 0xFFFFFFFFL);
	}
}
