/*
 * Request message carrying a phone number, application credentials, a short PIN code and device
 * data, encoded to and decoded from a ByteBuffer in one fixed field order. size() predicts the
 * byte count, marshall() writes the fields and unmarshall() reads them back in exactly the same
 * sequence, so all three must change together. Every field is mandatory on the wire and there is
 * no optional tail.
 */
package sg.bigo.sdk.network.hello.proto.lbs;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class CheckPinCodeReq implements ProtoMessage {

    public static final int URI = 0x3EE01;

    public long telNo;
    public int seqId;
    public String appId;
    public String appSecret;
    public short pinCode;
    public String deviceId;
    public int appTestFlag; // 应用测试标记
    public int bitFlag;
    public String nvPinCode;

    public short defaultLbsVersion;
    public short backupLbsVersion;
    public byte linkedStep;

    public int seq() {
        return this.seqId;
    }

    public void setSeq(int seqId) {
        this.seqId = seqId;
    }

    /**
     * The fixed-width parts add up to 27 bytes: 8 telNo, 4 seqId, 2 pinCode, 4 appTestFlag, 4
     * bitFlag, 2 and 2 for the two LBS versions, and 1 linkedStep. The four strings add whatever
     * ProtoCodec reports for them.
     */
    public int size() {
        return 8 + 4 + ProtoCodec.calcMarshallSize(appId) + ProtoCodec.calcMarshallSize(appSecret) +
                2 + ProtoCodec.calcMarshallSize(deviceId) + 4 + 4 + ProtoCodec.calcMarshallSize(nvPinCode)
                + 2 + 2 + 1;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putLong(this.telNo);
        out.putInt(this.seqId);
        ProtoCodec.marshall(out, this.appId);
        ProtoCodec.marshall(out, this.appSecret);
        out.putShort(this.pinCode);
        ProtoCodec.marshall(out, this.deviceId);

        out.putInt(appTestFlag);
        out.putInt(bitFlag);
        ProtoCodec.marshall(out, nvPinCode);
        out.putShort(defaultLbsVersion);
        out.putShort(backupLbsVersion);
        out.put(linkedStep);
        return out;
    }

    /**
     * Reads in marshall order with no remaining() checks, so a buffer cut short anywhere makes a
     * getter underflow and the call ends with InvalidProtocolData. Fields read before that point
     * keep their new values.
     */
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            telNo = in.getLong();
            seqId = in.getInt();
            appId = ProtoCodec.readString(in);
            appSecret = ProtoCodec.readString(in);
            pinCode = in.getShort();
            deviceId = ProtoCodec.readString(in);
            appTestFlag = in.getInt();
            bitFlag = in.getInt();
            nvPinCode = ProtoCodec.readString(in);
            defaultLbsVersion = in.getShort();
            backupLbsVersion = in.getShort();
            linkedStep = in.get();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "PCheckPINCode{" +
                "telNo=" + telNo +
                ", seqId=" + seqId +
                ", appId='" + appId + '\'' +
                ", appSecret='" + appSecret + '\'' +
                ", pinCode=" + pinCode +
                ", deviceId='" + deviceId + '\'' +
                ", appTestFlag=" + appTestFlag +
                ", bitFlag=" + bitFlag +
                ", nvPinCode='" + nvPinCode + '\'' +
                ", defaultLbsVersion=" + defaultLbsVersion +
                ", backupLbsVersion=" + backupLbsVersion +
                ", linkedStep=" + linkedStep +
                '}';
    }

    @Override
    public int uri() {
        return URI;
    }
}
