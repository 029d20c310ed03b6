/*
 * A request to bind or unbind a user name, email or phone for an app account, chosen by bindType,
 * carrying the key and passwd strings. The fields go on the wire as appId, bindType, key, passwd,
 * seqId, and unmarshall reads them back in that order.
 */
package com.yy.sdk.protocol.userinfo;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_AppUpdateUserBindInfo implements ProtoMessage {
    public final static int URI = 0x2171D;

    /**
     * * 应用ID
     */
    public int appId;

    /**
     * Sent as a 2-byte short; the UPDATE_INFO_* constants below are the codes defined for it here.
     */
    public short bindType;
    
    public String key;
    
    public String passwd;
    
    public int seqId;

    /**
     * By name, codes 1 to 3 bind a user name, email or phone, and codes 4 and 5 unbind an email or
     * phone.
     */
    public static final short UPDATE_INFO_BIND_USER_NAME = 0X01;
    public static final short UPDATE_INFO_BIND_EMAIL = 0X02;
    public static final short UPDATE_INFO_BIND_PHONE = 0X03;
    public static final short UPDATE_INFO_UNBIND_EMAIL = 0X04;
    public static final short UPDATE_INFO_UNBIND_PHONE = 0X05;

    public int size() {
        // appId (4) and bindType (2) come first and seqId (4) comes last, with the two strings in
        // between, matching marshall.
        return 4 + 2
                + IProtoHelper.calcMarshallSize(key)
                + IProtoHelper.calcMarshallSize(passwd)
                + 4;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(appId);
        out.putShort(bindType);
        IProtoHelper.marshall(out, key);
        IProtoHelper.marshall(out, passwd);
        out.putInt(seqId);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            appId = in.getInt();
            bindType = in.getShort();
            key = IProtoHelper.unMarshallShortString(in);
            passwd = IProtoHelper.unMarshallShortString(in);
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
