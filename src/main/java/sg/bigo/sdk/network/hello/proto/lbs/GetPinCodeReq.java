/*
 * Builds the SMS pin code request. In order it holds the phone number, version bytes, MAC address
 * bytes, language, request id, app id and secret, uFlag, invite code and flag. marshall and
 * unmarshall walk this order the same way, and size() sums the same pieces. The body has no
 * sequence slot, so seq always returns 0 and setSeq ignores its argument.
 */
package sg.bigo.sdk.network.hello.proto.lbs;

import java.nio.ByteBuffer;
import java.util.Arrays;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

/**
 * description:get sms pin code
 */
public final class GetPinCodeReq implements ProtoMessage {
	public static final int URI = 0x03E801;
	/**
	 * Named values for the flag field written last on the wire. Nothing in this class assigns them
	 * on its own.
	 */
	public static final int FLAG_VARIANT_1 = 1;
	public static final int FLAG_VARIANT_2 = 2;

	/** 手机号*/
	public long telNo;
	public byte[] verStr;
	/** 手机网卡mac地址*/
	public byte[] macAddr;
	public short lang;
	public int reqId;
	/** app id*/
	public String appId;
	public String appSecret;
	public short uFlag;
	/** invite code*/
	public String inviteCode;
	public int flag;

	@Override
	public final int uri() {
		return URI;
	}

	@Override
	public final int seq() {
		// The body carries no sequence number, so this stays 0 whatever setSeq receives.
		return 0;
	}

	@Override
	public final void setSeq(int seq) {

	}

	@Override
	public final int size() {
		// 20 fixed bytes (telNo 8, lang 2, reqId 4, uFlag 2, flag 4) plus what ProtoCodec.calcMarshallSize
		// gives for two byte arrays and three strings.
		return 8 + ProtoCodec.calcMarshallSize(verStr)
				+ ProtoCodec.calcMarshallSize(macAddr)
				+ 2 + 4
				+ ProtoCodec.calcMarshallSize(appId)
				+ ProtoCodec.calcMarshallSize(appSecret)
				+ 2
				+ ProtoCodec.calcMarshallSize(inviteCode)
				+ 4;
	}

	@Override
	public final ByteBuffer marshall(ByteBuffer out) {
		// The wire order is telNo, verStr, macAddr, lang, reqId, appId, appSecret, uFlag,
		// inviteCode, flag. unmarshall and size depend on this exact sequence, so a new field has
		// to go into all three at the same position.
		out.putLong(telNo);
		sg.bigo.svcapi.proto.ProtoCodec.marshall(out, verStr);
		sg.bigo.svcapi.proto.ProtoCodec.marshall(out, macAddr);
		out.putShort(lang);
		out.putInt(reqId);
		sg.bigo.svcapi.proto.ProtoCodec.marshall(out, appId);
		sg.bigo.svcapi.proto.ProtoCodec.marshall(out, appSecret);
		out.putShort(uFlag);
		sg.bigo.svcapi.proto.ProtoCodec.marshall(out, inviteCode);
		out.putInt(flag);

		return out;
	}

	@Override
	public final void unmarshall(final ByteBuffer in) throws InvalidProtocolData {
		telNo = in.getLong();
		// Each byte array is replaced by the array ProtoCodec returns, not copied into the old
		// one.
		verStr = sg.bigo.svcapi.proto.ProtoCodec.unMarshallByteArray(in);
		macAddr = sg.bigo.svcapi.proto.ProtoCodec.unMarshallByteArray(in);
		lang = in.getShort();
		reqId = in.getInt();
		appId = sg.bigo.svcapi.proto.ProtoCodec.readString(in);
		appSecret = sg.bigo.svcapi.proto.ProtoCodec.readString(in);
		uFlag = in.getShort();
		inviteCode = sg.bigo.svcapi.proto.ProtoCodec.readString(in);
		flag = in.getInt();
	}

	@Override
	public final String toString() {
		return "PGetPINCode{"
				+ "telNo="
				+ telNo
				+ ", verStr="
				+ Arrays.toString(verStr)
				+ ", macAddr="
				+ Arrays.toString(macAddr)
				+ ", lang="
				+ lang
				+ ", reqId="
				+ reqId
				+ ", appId='"
				+ appId
				+ '\''
				+ ", appSecret='"
				+ appSecret
				+ '\''
				+ ", uFlag="
				+ uFlag
				+ ", inviteCode='"
				+ inviteCode
				+ '\''
				+ ", flag="
				+ flag
				+ '}';
	}
}
