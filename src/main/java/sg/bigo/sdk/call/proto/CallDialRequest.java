/*
 * Builds a dial request for the call server; only encoding is supported, and unmarshall throws
 * UnsupportedOperationException. size adds the fixed fields to ProtoCodec's sizes for the client
 * list, both phone byte arrays, billId and the profile, and marshall writes those same fields in
 * the same order, so a new field must be added to both. reqId serves as the sequence number.
 */
package sg.bigo.sdk.call.proto;

import java.nio.ByteBuffer;
import java.util.Vector;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.ProtoCodec;

public class CallDialRequest implements ProtoMessage {
    public static final int uriCode = (0x11c8);
    public static final int kind1 = 1;
    public static final int kind2 = 2;
    public static final int kind3 = 3;
    public static final int kind4 = 4;

    /**
     * The flag constants are distinct single bits, so several can be OR-ed into flag; for example,
     * flag1 | flag4 gives 0x5.
     */
    public static final short flag1 = 0x1;
    public static final short flag2 = 0x2;
    public static final short flag4 = 0x4;
    public static final short flag16 = 0x10;
    public static final short flag32 = 0x20;
    public static final short flag64 = 0x40;
    public static final short flag128 = 0x80;
    public static final short flag256 = 0x100;
    public static final short flag512 = 0x200;
    
    public int reqId;
    public int srcId;
    public short flag;
    /**
     * uinfos and profile start non-null, and size and marshall depend on that because they pass
     * uinfos and call profile.size() and profile.marshall without null checks.
     */
    public Vector<ClientInfo> uinfos = new Vector<ClientInfo>();
    public int callType;
    public int appId;
    public byte[] calleePhone;
    public byte[] callerPhone;
    public CallerStatInfo profile = new CallerStatInfo();
    public String billId;
    public int intervalTime ;
    public int calleeUid;
    
    @Override
    public String toString() {
        int len = uinfos == null ? 0 : uinfos.size();
        String str = String.format("[%s][mReqId:%d, mSrcId:%d, mFlag:%d, mAppId:%d, mUinfos.len:%d]\n",
                CallDialRequest.class.getSimpleName(), reqId, srcId, flag, appId, len);
        if (len > 0) {
            for (ClientInfo info : uinfos) {
                str = str + info.toString() + "\n";
            }
        }
        // The phone bytes are turned into text with the platform default charset, and a null array
        // prints as empty.
        str += "calleePhone" + (calleePhone == null ? "": new String(calleePhone));
        str += " callerPhone" + (callerPhone == null ? "": new String(callerPhone));
        str += " mBillId=" + billId ;
        str += " mIntervalTime=" + intervalTime ;
        str += " calleeUid=" + (calleeUid&0xFFFFFFFFL);
        str += " profile=" + profile.toString();
        return str;
    }

    @Override
    public int uri() {
        return uriCode;
    }

    @Override
    public int seq() {
        return reqId;
    }

    @Override
    public void setSeq(int seq) {
        reqId = seq;
    }

    @Override
    public int size() {
        // The 18 bytes are reqId 4 + srcId 4 + flag 2 + callType 4 + appId 4, and the two 4s that
        // follow are intervalTime and calleeUid.
        return 18
                + ProtoCodec.calcMarshallSize(uinfos)
                + ProtoCodec.calcMarshallSize(calleePhone)
                + ProtoCodec.calcMarshallSize(callerPhone)
                + ProtoCodec.calcMarshallSize(billId)
                + 4 + 4
                + profile.size();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putInt(reqId);
        bb.putInt(srcId);
        bb.putShort(flag);
        // All later writes use the buffer ProtoCodec returns, not bb. The method returns whatever
        // profile.marshall returns.
        ByteBuffer bbuf = ProtoCodec.marshall(bb, uinfos, ClientInfo.class);
        bbuf.putInt(callType);
        bbuf.putInt(appId);
        ProtoCodec.marshall(bbuf, calleePhone);
        ProtoCodec.marshall(bbuf, callerPhone);
        ProtoCodec.marshall(bbuf, billId);
        bbuf.putInt(intervalTime);
        bbuf.putInt(calleeUid);
        // profile is written last, and its size is already counted by profile.size()
        // in size().
        return profile.marshall(bbuf);
    }

    @Override
    public void unmarshall(ByteBuffer bb) {
        throw new UnsupportedOperationException();
    }

}
