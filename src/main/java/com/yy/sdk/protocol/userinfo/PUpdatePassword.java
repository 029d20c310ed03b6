/*
 * Carries a password-change request: appId and seqId as ints, then two byte arrays for the old and
 * new password digests, then a salt string. marshall, unmarshall and size() handle these fields in
 * the same order. With no constructor, both arrays and the salt stay null until the caller or
 * unmarshall sets them.
 */
package com.yy.sdk.protocol.userinfo;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PUpdatePassword implements ProtoMessage {

	public static final int URI = 0xcb1d;

	public int appId;
	public int seqId;
	/**
	 * 老密码的MD5
	 */
	public byte[] oldPasswdMd5;
	/**
	 * 新密码的MD5
	 */
	public byte[] passwdMd5;

	public String newSalt;

	@Override
	public int size() {
		// 8 bytes covers the two ints; IProtoHelper reports the size of each array and of the salt
		// string.
		return 8 + IProtoHelper.calcMarshallSize(oldPasswdMd5) + IProtoHelper.calcMarshallSize(passwdMd5) + IProtoHelper.calcMarshallSize(newSalt);
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(appId);
		out.putInt(seqId);
		IProtoHelper.marshall(out, oldPasswdMd5);
		IProtoHelper.marshall(out, passwdMd5);
		IProtoHelper.marshall(out, newSalt);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			appId = in.getInt();
			seqId = in.getInt();
			// The arrays use the byte-array decoder and the salt uses the short-string decoder, in
			// the same order marshall wrote them.
			oldPasswdMd5 = IProtoHelper.unMarshallByteArray(in);
			passwdMd5 = IProtoHelper.unMarshallByteArray(in);
			newSalt = IProtoHelper.unMarshallShortString(in);
		} catch (BufferUnderflowException e) {
			throw new InvalidProtocolData(e);
		}
	}

	@Override
	public int seq() {
		return seqId;
	}

	@Override
	public void setSeq(int seq) {
		this.seqId = seq;
	}

	@Override
	public int uri() {
		return URI;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Bytes are turned into a String with the platform default charset, and a null array
		// prints as "null".
		sb.append("PUpdatePassword oldPasswdMd5=").append(oldPasswdMd5 == null ? "null" : new String(oldPasswdMd5));
		// newSalt is appended only inside the non-null branch, so when passwdMd5 is null the salt
		// does not appear.
		sb.append(", passwdMd5=").append(passwdMd5 == null ? "null" : new String(passwdMd5) + " , newSalt = " + this.newSalt);
		return sb.toString();
	}
}
