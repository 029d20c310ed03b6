/*
 * Decodes a reply holding a result code, device id, phone text and status, then an optional nested
 * LoginReq and a run of extension fields. The five leading fields are always read, and every later
 * field is read only while bytes remain, so shorter replies leave the rest at their defaults (0,
 * null or an empty map). size() totals every field as if all were present. The two LinkedHashMaps
 * are created with the object and filled in place, keeping the order in which entries arrive.
 */
package sg.bigo.sdk.network.hello.proto.lbs;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.LinkedHashMap;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class CheckPinCodeRes implements ProtoMessage {

    public static final int URI = 0x3EF01;
    public int resCode;
    public String deviceId;
    public int seqId;
    public String telNo;
    public int status;
    public LoginReq loginInfo;
    public int appTestFlag; // 应用测试标记
    public short defaultLbsVersion;

    /**
     * Keys are decoded as Integer and values as Short. LinkedHashMap keeps the entries in the
     * order they appear on the wire.
     */
    public LinkedHashMap<Integer, Short> defaultLbs = new LinkedHashMap<>();

    public int bitFlag;
    public byte[] salt;                     // 加密盐值
    public String prevPhoneUserNick;
    public short backupLbsVersion;

    public LinkedHashMap<Integer, Short> backupLbs = new LinkedHashMap<>();

    public int seq() {
        return seqId;
    }

    public void setSeq(int seqId) {
        this.seqId = seqId;
    }

    /**
     * Sums 4 bytes each for resCode, seqId, status, appTestFlag and bitFlag and 2 each for the two
     * LBS versions (24 fixed bytes). It adds the strings, maps and salt, and loginInfo, which
     * counts 0 while it is null.
     */
    public int size() {

        return
                +4 + ProtoCodec.calcMarshallSize(deviceId)
                        + 4 + ProtoCodec.calcMarshallSize(telNo)
                        + 4
                        + (loginInfo == null ? 0 : loginInfo.size())
                        + 4
                        + 2
                        + ProtoCodec.calcMarshallSize(defaultLbs)
                        + 4
                        + ProtoCodec.calcMarshallSize(salt)
                        + ProtoCodec.calcMarshallSize(prevPhoneUserNick)
                        + 2
                        + ProtoCodec.calcMarshallSize(backupLbs);
    }

    public ByteBuffer marshall(ByteBuffer out) {
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            resCode = in.getInt();
            deviceId = ProtoCodec.readString(in);
            seqId = in.getInt();
            telNo = ProtoCodec.readString(in);
            status = in.getInt();
            // Everything from here on is optional. Each guard skips a field only when the buffer
            // is already exhausted, but a field that starts and is then cut short still underflows
            // and fails the whole decode. For example, 2 bytes left where bitFlag needs 4 throws
            // InvalidProtocolData.
            if (in.remaining() > 0) {
                // loginInfo stays null when the reply ends right after status. Otherwise a fresh
                // LoginReq decodes itself from the current buffer position.
                loginInfo = new LoginReq();
                loginInfo.unmarshall(in);
            }

            if (in.remaining() > 0) {
                appTestFlag = in.getInt();
            }

            if (in.remaining() > 0) {
                defaultLbsVersion = in.getShort();
            }

            if (in.remaining() > 0) {
                ProtoCodec.unMarshall(in, defaultLbs, Integer.class, Short.class);
            }

            if (in.remaining() > 0) {
                bitFlag = in.getInt();
            }

            if (in.remaining() > 0) {
                salt = ProtoCodec.unMarshallByteArray(in);
            }

            if (in.remaining() > 0) {
                prevPhoneUserNick = ProtoCodec.readString(in);
            }

            if (in.remaining() > 0) {
                backupLbsVersion = in.getShort();
            }
            if (in.remaining() > 0) {
                ProtoCodec.unMarshall(in, backupLbs, Integer.class, Short.class);
            }
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "PCheckPINCodeRes{" +
                "resCode=" + resCode +
                ", deviceId='" + deviceId + '\'' +
                ", seqId=" + seqId +
                ", telNo='" + telNo + '\'' +
                ", status=" + status +
                ", loginInfo=" + loginInfo +
                ", appTestFlag=" + appTestFlag +
                ", defaultLbsVersion=" + defaultLbsVersion +
                ", defaultLbs=" + defaultLbs +
                ", bitFlag=" + bitFlag +
                ", salt=" + Arrays.toString(salt) +
                ", prevPhoneUserNick='" + prevPhoneUserNick + '\'' +
                ", backupLbsVersion=" + backupLbsVersion +
                ", backupLbs=" + backupLbs +
                '}';
    }

    @Override
    public int uri() {
        return URI;
    }
}
