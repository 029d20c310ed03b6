/*
 * Holds the statistics of one closed long-lived connection and writes them to, or reads them from,
 * a flat binary record. size, marshall and unmarshall walk the same fields in the same order. A
 * field added to one of them must be added to the other two at the same position. The remaining
 * methods set closeReason from raw disconnect data, and later observations such as a network
 * change or idle state can refine it, mostly only while it still holds REASON_CODE_0.
 */
package sg.bigo.sdk.network.stat;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoCodec;
import sg.bigo.svcapi.util.SystemInfoUtils;

//Linkd连接情况
public final class LinkdConnStat implements Marshallable {
    /**
     * Both thresholds are five minutes in milliseconds: 5 * 60 * 1000 = 300000.
     */
    private static final int IDLE_THRESHOLD_MS = 5 * 60 * 1000;
    private static final int CLOSE_THRESHOLD_MS = 5 * 60 * 1000;

    /**
     * StatSendTask puts this value in the serviceId of every packet that carries one of these
     * records.
     */
    public static final int MAGIC_CODE = 0x41001;

    /**
     * Values for closeReason. REASON_CODE_0 means no reason has been classified yet.
     * markCountryChange only overwrites that value, and markIdleState overwrites it as well as 11
     * and 12.
     */
    public static final byte REASON_CODE_0 = 0;
    public static final byte REASON_CODE_1 = 1;
    public static final byte REASON_CODE_2 = 2;
    public static final byte REASON_CODE_3 = 3;
    public static final byte REASON_CODE_4 = 4;
    public static final byte REASON_CODE_5 = 5;
    public static final byte REASON_CODE_6 = 6;
    public static final byte REASON_CODE_7 = 7;
    public static final byte REASON_CODE_8 = 8;
    public static final byte REASON_CODE_9 = 9;
    public static final byte REASON_CODE_10 = 10;
    public static final byte REASON_CODE_11 = 11;
    public static final byte REASON_CODE_12 = 12;
    public static final byte REASON_CODE_13 = 13;
    public static final byte REASON_CODE_14 = 14;
    public static final byte REASON_CODE_15 = 15;

    public int uid;
    public byte sys = 0;
    public byte sysSdk;
    public short ver;
    public String countryCode;
    public short simMNC;
    public short connId;
    public byte netType;
    public byte useProxy;
    /**
     * Filled by the manager as avgRtt divided by 100 and capped at 255; a stored 255 reads back as
     * -1 through a signed Java byte.
     */
    public byte avgRtt;
    public byte closeReason;
    public int trafficOut;
    public int packageCountOut;
    public int trafficIn;
    public int packageCountIn;
    /**
     * The manager fills the time fields with whole seconds, rounded up and capped at
     * Short.MAX_VALUE.
     */
    public short timeTotal;
    public short timeForeground;
    public short timeBackground;
    public short timeScreenOff;
    public short timeDoze;
    public short interval;
    public int appid;
    public int closeCode;
    public String closeInfo;
    public short timeInactive;
    public boolean lightIdle;
    public int linkdIp;
    public byte exchangeKeyType;
    public short timePushPing;
    /**
     * The manager sets this to a wall-clock value in epoch seconds, taken from
     * System.currentTimeMillis() / 1000, on the record that was pending when the next connection
     * succeeded.
     */
    public int tsFgLoginFail;

    @Override
    public final int size() {
        // The fixed-width fields add up to 66 bytes, and the two strings add whatever ProtoCodec
        // reports for countryCode and closeInfo. StatSendTask sizes its buffer from this, so the
        // total must match what marshall writes.
        return
        4 + 1 + 1 + 2 + ProtoCodec.calcMarshallSize(countryCode) + 2 + 2 + 1 + 1 + 1 + 1 +
        4 + 4 + 4 + 4 + 2 + 2 + 2 + 2 + 2 + 2 + 4 + 4 + ProtoCodec.calcMarshallSize(closeInfo) + 2 + 1 + 4 + 1 +
        2 + 4;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer out) {
        // The byte order is whatever the caller set on out; StatSendTask sets little-endian before
        // calling.
        out.putInt(uid);
        out.put(sys);
        out.put(sysSdk);
        out.putShort(ver);
        ProtoCodec.marshall(out, countryCode);
        out.putShort(simMNC);
        out.putShort(connId);
        out.put(netType);
        out.put(useProxy);
        out.put(avgRtt);
        out.put(closeReason);
        out.putInt(trafficOut);
        out.putInt(packageCountOut);
        out.putInt(trafficIn);
        out.putInt(packageCountIn);
        out.putShort(timeTotal);
        out.putShort(timeForeground);
        out.putShort(timeBackground);
        out.putShort(timeScreenOff);
        out.putShort(timeDoze);
        out.putShort(interval);
        out.putInt(appid);
        out.putInt(closeCode);
        ProtoCodec.marshall(out, closeInfo);
        out.putShort(timeInactive);
        // The boolean travels as one byte: 1 for true, 0 for false.
        out.put(lightIdle ? (byte) 1 : 0);
        out.putInt(linkdIp);
        out.put(exchangeKeyType);
        out.putShort(timePushPing);
        out.putInt(tsFgLoginFail);
        return out;
    }

    @Override
    public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // Reads must follow marshall's order exactly; a buffer that is too short makes ByteBuffer
        // throw BufferUnderflowException.
        uid = in.getInt();
        sys = in.get();
        sysSdk = in.get();
        ver = in.getShort();
        countryCode = ProtoCodec.readString(in);
        simMNC = in.getShort();
        connId = in.getShort();
        netType = in.get();
        useProxy = in.get();
        avgRtt = in.get();
        closeReason = in.get();
        trafficOut = in.getInt();
        packageCountOut = in.getInt();
        trafficIn = in.getInt();
        packageCountIn = in.getInt();
        timeTotal = in.getShort();
        timeForeground = in.getShort();
        timeBackground = in.getShort();
        timeScreenOff = in.getShort();
        timeDoze = in.getShort();
        interval = in.getShort();
        appid = in.getInt();
        closeCode = in.getInt();
        closeInfo = ProtoCodec.readString(in);
        timeInactive = in.getShort();
        // Any byte other than 1 decodes as false.
        lightIdle = in.get() == 1;
        linkdIp = in.getInt();
        exchangeKeyType = in.get();
        timePushPing = in.getShort();
        tsFgLoginFail = in.getInt();
    }

    @Override
    public final String toString() {
        return "LinkdConnStat{" +
                "uid=" + uid +
                ", sys=" + sys +
                ", sysSdk=" + sysSdk +
                ", ver=" + ver +
                ", countryCode=" + countryCode +
                ", simMNC=" + simMNC +
                ", connId=" + connId +
                ", netType=" + netType +
                ", useProtxy=" + useProxy +
                ", avgRtt=" + avgRtt +
                ", closeReason=" + closeReason +
                ", trafficOut=" + trafficOut +
                ", packageCountOut=" + packageCountOut +
                ", trafficIn=" + trafficIn +
                ", packageCountIn=" + packageCountIn +
                ", timeTotal=" + timeTotal +
                ", timeForeground=" + timeForeground +
                ", timeBackground=" + timeBackground +
                ", timeScreenOff=" + timeScreenOff +
                ", timeDoze=" + timeDoze +
                ", interval=" + interval +
                ", appid=" + appid +
                ", closeCode=" + closeCode +
                ", closeInfo=" + closeInfo +
                ", timeInactive=" + timeInactive +
                ", lightIdle=" + lightIdle +
                ", linkdIp=" + SystemInfoUtils.intToIpString(linkdIp) +
                ", exchangeKeyType=" + exchangeKeyType +
                ", timePushPing=" + timePushPing +
                ", tsFgLoginFail=" + tsFgLoginFail +
                '}';
    }
    /**
     * Maps raw disconnect data to closeReason, stores it together with connError and s, and
     * returns true when a reason other than REASON_CODE_0 was found. linkdSeqLastRecv and
     * currentTime must come from the same clock, because only their difference is used.
     */
    public final boolean updateCloseState(int reason1,
                                          int connError,
                                          String s,
                                          long timeDoze,
                                          boolean isForeground,
                                          long linkdSeqLastRecv,
                                          long currentTime) {
        byte closeReason = LinkdConnStat.REASON_CODE_0;
        final byte REASON_CLOSED_BY_BACKGROUND = LinkdConnStat.REASON_CODE_3;
        final byte REASON_CLOSED_BY_SERVER = LinkdConnStat.REASON_CODE_4;
        // reason1 is checked first; for example, 0x20 gives REASON_CODE_4. Only when reason1
        // matches none of the listed values is connError consulted (102 gives 11, 101 gives 12).
        // Only after that does a timeDoze of 1 to 1000 give REASON_CODE_15.
        switch (reason1) {
            case 0x1d:
                closeReason = LinkdConnStat.REASON_CODE_1;
                break;
            case 0x19:
                closeReason = LinkdConnStat.REASON_CODE_2;
                break;
            case 0x1f:
                closeReason = REASON_CLOSED_BY_BACKGROUND;
                break;
            case 0x20:
                closeReason = REASON_CLOSED_BY_SERVER;
                break;
            case 0x22:
                closeReason = LinkdConnStat.REASON_CODE_5;
                break;
            case 0x23:
                closeReason = LinkdConnStat.REASON_CODE_6;
                break;
            case 0x12:
                closeReason = LinkdConnStat.REASON_CODE_7;
                break;
            default:
                switch (connError) {
                    case 102:
                        closeReason = LinkdConnStat.REASON_CODE_11;
                        break;
                    case 101:
                        closeReason = LinkdConnStat.REASON_CODE_12;
                        break;
                    default:
                        if (timeDoze > 0 && timeDoze <= 1000)
                            closeReason = LinkdConnStat.REASON_CODE_15;
                        break;
                }
        }
        // This fallback applies when nothing matched and a last receive time is known. A silence
        // longer than CLOSE_THRESHOLD_MS gives 13 if any doze time was seen, else 14 if in
        // foreground, else the reason stays 0. Example: currentTime 400000 and linkdSeqLastRecv
        // 50000 give a gap of 350000, which exceeds 300000.
        if (closeReason == LinkdConnStat.REASON_CODE_0 && linkdSeqLastRecv > 0) {
            if (currentTime - linkdSeqLastRecv > CLOSE_THRESHOLD_MS) {
                if (timeDoze > 0) {
                    closeReason = LinkdConnStat.REASON_CODE_13;
                } else if (isForeground) {
                    closeReason = LinkdConnStat.REASON_CODE_14;
                }
            }
        }

        // The local closeReason shadows the field, hence the explicit this.
        this.closeReason = closeReason;
        this.closeCode = connError;
        closeInfo = s;

        return closeReason != LinkdConnStat.REASON_CODE_0;
    }

    /**
     * Only acts on a record still at REASON_CODE_0, and sets REASON_CODE_8 when the network type
     * changed or a known previous operator differs from the current one. A null previous operator
     * means only the type is compared; a non-null previous operator with a null current one counts
     * as a change.
     */
    public final void markCountryChange(int networkTypePre, String networkOperatorPre, int netTypeCurrent, String networkOperatorCurrent) {
        if (closeReason != LinkdConnStat.REASON_CODE_0)
            return;

        closeReason = networkTypePre != netTypeCurrent || (networkOperatorPre != null &&
                !networkOperatorPre.equals(networkOperatorCurrent)) ?
                LinkdConnStat.REASON_CODE_8 : (byte) 0;
    }

    //空闲时间大于阈值时不更新关闭原因
    public final void markIdleState(boolean isForeground, long idleTime, boolean lightDozeMode) {
        // idleTime is compared with five minutes in milliseconds.
        if (idleTime > IDLE_THRESHOLD_MS)
            return;

        // Besides an unset reason, codes 11 and 12 may also be replaced. Not foreground gives 10,
        // foreground with lightDozeMode gives 9, and foreground without it leaves the reason
        // alone.
        if (closeReason == 0 || closeReason == REASON_CODE_12 || closeReason == REASON_CODE_11) {
            if (!isForeground)
                closeReason = LinkdConnStat.REASON_CODE_10;
            else if (lightDozeMode)
                closeReason = LinkdConnStat.REASON_CODE_9;
        }
    }
}
