/*
 * Records one network session (DNS lookup, connect or login) as an ordered list of StatItem steps
 * and serializes it for reporting. Each StatItem holds the host, addresses, key exchange type,
 * error code, stage and timing of one step. marshall writes the header, then the flow list through
 * ProtoCodec, then the final LBS and linkd indexes; unmarshall reads the same order back, and
 * size() must agree with both. proxyName, remark, the lastActive fields, the lock and the
 * lbs/linkd item maps live only in memory and are never serialized.
 */
package sg.bigo.sdk.network.stat;

import android.text.TextUtils;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class SessionStat implements Marshallable {
    public static final int PROTO_URI = 0x42201;

    public static final byte TYPE_UNKNOWN = 0;
    public static final byte TYPE_DNS = 1;
    public static final byte TYPE_CONNECT = 2;
    public static final byte TYPE_LOGIN = 3;

    /**
     * PROC_* values are stored in StatItem.proc and reuse the numbers 1 to 3 of the TYPE_* session
     * types.
     */
    public static final byte PROC_DNS = 1;
    public static final byte PROC_CONNECT = 2;
    public static final byte PROC_LOGIN = 3;
    public static final byte PROC_SEND = 4;
    public static final byte PROC_RECV = 5;

    /**
     * Non-final: defaultErrCode sets the initial errCode of each StatItem created after a change.
     */
    public static byte defaultErrCode = 0;
    public static byte STEP_1 = 1;
    public static byte STEP_2 = 2;
    public static byte STEP_3 = 3;
    public static byte STEP_4 = 4;
    public static byte STEP_5 = 5;
    public static byte STEP_6 = 6;
    public static byte STEP_7 = 7;
    public static byte STEP_8 = 8;
    public static byte STEP_9 = 9;
    public static byte STEP_10 = 10;
    public static byte STEP_11 = 11;
    public static byte STEP_12 = 12;

    public static final byte EXCHANGE_KEY_A = 101;
    public static final byte EXCHANGE_KEY_B = 102;
    public static final byte EXCHANGE_KEY_C = 103;

    // 建连失败时记到 StatItem.errCode 的错误码（markConnError）
    public static final byte ERR_CONNECT_EXCEPTION = 1;
    public static final byte ERR_CONNECT_ASSERTION = 2;
    public static final byte ERR_NOT_PENDING = 3;
    public static final byte ERR_GET_CRYPT_KEY = 4;
    public static final byte ERR_READ_CLOSED = 5;
    public static final byte ERR_READ_EXCEPTION = 6;
    public static final byte ERR_READ_CRYPT_KEY = 7;
    public static final byte ERR_SEND_OVERFLOW = 8;
    public static final byte ERR_SEND_EXCEPTION = 9;
    public static final byte ERR_SOCKS_EXCHANGE = 10;
    public static final byte ERR_SOCKS_AUTH = 11;
    public static final byte ERR_SOCKS_CONNECT = 12;

    public String sessionId;

    public byte sessionType; // 0:unknown, 1:dns, 2:connect, 3:login

    /**
     * 用于为每个会话添加流水
     */
    public short autoIncId;

    public String netName;

    public String proxyName;

    public String remark;

    public int ts; // start timestamp

    public int timeTotal;

    /**
     * Serialized in list order; a new instance starts with an empty list.
     */
    public List<StatItem> flow = new ArrayList<>();

    public static final short MAX_ITEM_COUNT = 200;
    public static final short UNSET_VALUE = -1;
    public static final short UNSET_IDX = -2;
    /**
     * Both start at UNSET_IDX (-2) and are written as two-byte shorts at the end of marshall.
     */
    public short lbsFinalIdx = UNSET_IDX;
    public short linkdFinalIdx = UNSET_IDX;

    /** 上一次活跃的时间戳 */
    public long lastActiveTime = -1;
    /** 上一次ACTIVE状态点时间戳的索引 */
    public int lastActiveIdx = -1;
    /**
     * 上次登录成功时间
     */
    public int timeLastOnline;

    /**
     * One step of the session flow; its wire layout follows the write order in marshall, and
     * startTs is not part of it.
     */
    public static class StatItem implements Marshallable {
        byte step;
        String host;
        byte dnsCode = 0; // dns error code
        int ip;
        short port;
        int proxyIp;
        byte exchangeKeyType;
        short errCode = defaultErrCode;
        public short proc; // proc step: 1-dns, 2-connect, 3-login, 4-send, 5-recv
        int timeMs;
        short timeCost;
        Map<String, String> extraMap = new HashMap<>();
        long startTs;

        /**
         * 添加扩展字段
         * 不是线程安全的
         *
         * @param key   键
         * @param value 值
         */
        public void putExtra(String key, String value) {
            // TextUtils.isEmpty is true for null or "", so an entry missing its key or value is
            // dropped silently; a repeated key overwrites the old value.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                extraMap.put(key, value);
            }
        }

        /**
         * The fixed part is 23 bytes (1+1+4+2+4+1+2+2+4+2), plus the encoded lengths of host and
         * extraMap, in the same order marshall writes them.
         */
        @Override
        public int size() {
            return 1 + ProtoCodec.calcMarshallSize(host)
                    + 1
                    + 4
                    + 2
                    + 4
                    + 1
                    + 2
                    + 2
                    + 4
                    + 2
                    + ProtoCodec.calcMarshallSize(extraMap);
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("StatItem{").append("step=").append(step);
            sb.append(",host=").append(host);
            sb.append(",dnsCode=").append(dnsCode);
            sb.append(",ip=").append(ip);
            // port is a signed short, so the mask shows it unsigned: port 50000 is stored as
            // -15536 and printed as 50000.
            sb.append(",port=").append(port & 0xFFFF);
            sb.append(",proxyIp=").append(proxyIp);
            sb.append(",exchangeKeyType=").append(exchangeKeyType);
            sb.append(",errCode=").append(errCode);
            sb.append(",proc=").append(proc);
            sb.append(",ts=").append(timeMs);
            sb.append(",timeCost=").append(timeCost);
            sb.append(",extraMap=").append(extraMap);
            sb.append("}");
            return sb.toString();
        }

        /**
         * Fixed fields are written raw in the buffer's byte order; the buffer needs size() bytes
         * remaining.
         */
        @Override
        public ByteBuffer marshall(ByteBuffer buf) {
            buf.put(step);
            ProtoCodec.marshall(buf, host);
            buf.put(dnsCode);
            buf.putInt(ip);
            buf.putShort(port);
            buf.putInt(proxyIp);
            buf.put(exchangeKeyType);
            buf.putShort(errCode);
            buf.putShort(proc);
            buf.putInt(timeMs);
            buf.putShort(timeCost);
            ProtoCodec.marshall(buf, extraMap, String.class);
            return buf;
        }

        /**
         * Reads fields in marshall order and hands the existing extraMap to ProtoCodec to fill; a
         * short buffer surfaces as InvalidProtocolData rather than BufferUnderflowException.
         */
        @Override
        public void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
            try {
                step = buf.get();
                host = ProtoCodec.readString(buf);
                dnsCode = buf.get();
                ip = buf.getInt();
                port = buf.getShort();
                proxyIp = buf.getInt();
                exchangeKeyType = buf.get();
                errCode = buf.getShort();
                proc = buf.getShort();
                timeMs = buf.getInt();
                timeCost = buf.getShort();
                ProtoCodec.unMarshall(buf, extraMap, String.class, String.class);
            } catch (BufferUnderflowException e) {
                throw new InvalidProtocolData(e);
            }
        }
    }

    /**
     * 19 fixed bytes (1+2+4+4+4+2+2) plus the encoded sizes of sessionId, netName and the flow
     * list, field for field with marshall.
     */
    @Override
    public int size() {
        return 0
                + ProtoCodec.calcMarshallSize(sessionId)
                + 1 //sessionType
                + 2 //autoIncId
                + ProtoCodec.calcMarshallSize(netName)
                + 4 //ts
                + 4 //timeTotal
                + ProtoCodec.calcMarshallSize(flow)
                + 4 //timeLastOnline
                + 2 //lbsFinalIdx
                + 2;//linkdFinalIdx
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SessionStat{").append("sessionId=").append(sessionId);
        sb.append(",sessionType=").append(sessionType);
        sb.append(",autoIncId=").append(autoIncId);
        sb.append(",netName=").append(netName);
        sb.append(",ts=").append(ts);
        sb.append(",timeTotal=").append(timeTotal);
        sb.append(",flow=").append(flow);
        sb.append(",timeLastOnline=").append(timeLastOnline);
        sb.append(",lbsFinalIdx=").append(lbsFinalIdx);
        sb.append(",linkdFinalIdx=").append(linkdFinalIdx);
        sb.append("}");
        return sb.toString();
    }

    public SessionStat() {
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buf) {
        ProtoCodec.marshall(buf, sessionId);
        buf.put(sessionType);
        buf.putShort(autoIncId);
        ProtoCodec.marshall(buf, netName);
        buf.putInt(ts);
        buf.putInt(timeTotal);
        ProtoCodec.marshall(buf, flow, StatItem.class);
        buf.putInt(timeLastOnline);
        buf.putShort(lbsFinalIdx);
        buf.putShort(linkdFinalIdx);
        return buf;
    }

    /**
     * Mirrors marshall; the existing flow list is handed to ProtoCodec to fill, and buffer
     * underflow is rethrown as InvalidProtocolData.
     */
    @Override
    public void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
        try {
            sessionId = ProtoCodec.readString(buf);
            sessionType = buf.get();
            autoIncId = buf.getShort();
            netName = ProtoCodec.readString(buf);
            ts = buf.getInt();
            timeTotal = buf.getInt();
            ProtoCodec.unMarshall(buf, flow, StatItem.class);
            timeLastOnline = buf.getInt();
            lbsFinalIdx = buf.getShort();
            linkdFinalIdx = buf.getShort();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    /**
     * Final, so every thread that synchronizes on it shares one monitor for the whole life of the
     * object.
     */
    public final Object lock = new Object();
    /**
     * LinkedHashMap keeps insertion order, so iterating lbsItems or linkdItems gives steps in the
     * order they were added.
     */
    public LinkedHashMap<String, StatItem> lbsItems = new LinkedHashMap<>();
    /**
     * lbsItems 里当前这次 LBS 请求的条目键，还没开始时为 null。
     */
    public String lbsKey;
    public LinkedHashMap<String, StatItem> linkdItems = new LinkedHashMap<>();

}
