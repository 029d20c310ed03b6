/*
 * Models the protocol statistics upload. It has a device header (app id, uid, platform, version
 * and four length-prefixed strings), then a list of per-period ReportUri buckets and a list of
 * per-uri ResponseStat result-code tallies. Each nested type implements Marshallable, and
 * ProtoCodec nests them by calling their marshall, unmarshall and size. Field order is the wire
 * order and is repeated in marshall, unmarshall and size, so all three must change together.
 * Decoding clears each list or map before filling it, so an instance can be reused.
 */
package sg.bigo.sdk.network.stat2;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoCodec;

/**
 * 协议请求统计上报（uri 26824）：设备信息，每个统计周期按 uri 分桶的响应耗时，以及各 uri 的回包结果码分布。
 */
public final class StatReport implements Marshallable {
    public int appId;
    public int uid;
    public byte platform;
    public int appVersion;
    public String networkCountry;
    public String networkOperator;
    public String model;
    public String osVersion;
    public ArrayList<ReportUri> reports = new ArrayList<>();
    public ArrayList<ResponseStat> responseStats = new ArrayList<>();

    /**
     * 一个 uri 在一个周期里的统计：发送次数和四个耗时桶（<=200、<=500、<=2000、>2000 毫秒）的平均值与个数。
     */
    public static final class ReportUriStat implements Marshallable {
        public byte count;
        public short fastAvg;
        public byte fastCount;
        public short midAvg;
        public byte midCount;
        public short slowAvg;
        public byte slowCount;
        public short verySlowAvg;
        public byte verySlowCount;

        @Override
        public ByteBuffer marshall(ByteBuffer out) {
            out.put(count);
            out.putShort(fastAvg);
            out.put(fastCount);
            out.putShort(midAvg);
            out.put(midCount);
            out.putShort(slowAvg);
            out.put(slowCount);
            out.putShort(verySlowAvg);
            out.put(verySlowCount);
            return out;
        }

        @Override
        public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
            try {
                // Bytes are read signed, so a stored count above 127 reads back negative unless
                // masked with 0xff.
                count = in.get();
                fastAvg = in.getShort();
                fastCount = in.get();
                midAvg = in.getShort();
                midCount = in.get();
                slowAvg = in.getShort();
                slowCount = in.get();
                verySlowAvg = in.getShort();
                verySlowCount = in.get();
            } catch (BufferUnderflowException e) {
                throw new InvalidProtocolData(e);
            }
        }

        @Override
        public int size() {
            // Thirteen bytes: the 1-byte count plus four pairs of a 2-byte average and a 1-byte
            // count, written as 1 + 4 * 3.
            return 1 + 4 * 3;
        }
    }

    /**
     * 一个统计周期（一种网络、一个 appId）内各 uri 的统计。
     */
    public static final class ReportUri implements Marshallable {
        public byte type;
        public int appId;
        public Map<Integer, ReportUriStat> stats = new HashMap<>();

        @Override
        public ByteBuffer marshall(ByteBuffer out) {
            out.put(type);
            out.putInt(appId);
            // Keys are written using each key's runtime class, Integer here, and values as
            // ReportUriStat; an empty map is just a 4-byte zero count.
            return ProtoCodec.marshall(out, stats, ReportUriStat.class);
        }

        @Override
        public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
            try {
                type = in.get();
                appId = in.getInt();
                stats.clear();
                // Decoding names the key class explicitly, and it must match the Integer keys
                // written by marshall.
                ProtoCodec.unMarshall(in, stats, Integer.class, ReportUriStat.class);
            } catch (BufferUnderflowException e) {
                throw new InvalidProtocolData(e);
            }
        }

        @Override
        public int size() {
            // Example: two uris give 1 + 4 + 4 + 2 * (4 + 13) = 43 bytes.
            return 1 + 4 + ProtoCodec.calcMarshallSize(stats);
        }
    }

    /**
     * 一个 uri 在统计周期内收到的回包结果码分布：结果码 -> 次数。
     */
    public static final class ResponseStat implements Marshallable {
        public int uri;
        public Map<Integer, Integer> resCodes = new HashMap<>();

        /**
         * ProtoCodec uses this no-argument constructor to create elements while decoding a list of
         * ResponseStat.
         */
        public ResponseStat() {
        }

        public ResponseStat(int uri) {
            this.uri = uri;
        }

        /**
         * Tallies one reply: the first sample of a code stores 1 and later ones add 1, so codes
         * 200, 200, 13 leave {200=2, 13=1}.
         */
        public void addSample(int resCode) {
            Integer count = resCodes.get(resCode);
            resCodes.put(resCode, count == null ? 1 : count + 1);
        }

        @Override
        public ByteBuffer marshall(ByteBuffer out) {
            out.putInt(uri);
            return ProtoCodec.marshall(out, resCodes, Integer.class);
        }

        @Override
        public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
            try {
                uri = in.getInt();
                resCodes.clear();
                ProtoCodec.unMarshall(in, resCodes, Integer.class, Integer.class);
            } catch (BufferUnderflowException e) {
                throw new InvalidProtocolData(e);
            }
        }

        @Override
        public int size() {
            // Each entry costs 8 bytes (two Integers), so three codes give 4 + 4 + 24 = 32.
            return 4 + ProtoCodec.calcMarshallSize(resCodes);
        }
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(appId);
        out.putInt(uid);
        out.put(platform);
        out.putInt(appVersion);
        ProtoCodec.marshall(out, networkCountry);
        ProtoCodec.marshall(out, networkOperator);
        ProtoCodec.marshall(out, model);
        ProtoCodec.marshall(out, osVersion);
        ProtoCodec.marshall(out, reports, ReportUri.class);
        return ProtoCodec.marshall(out, responseStats, ResponseStat.class);
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            appId = in.getInt();
            uid = in.getInt();
            platform = in.get();
            appVersion = in.getInt();
            networkCountry = ProtoCodec.readString(in);
            networkOperator = ProtoCodec.readString(in);
            model = ProtoCodec.readString(in);
            osVersion = ProtoCodec.readString(in);
            reports.clear();
            ProtoCodec.unMarshall(in, reports, ReportUri.class);
            responseStats.clear();
            ProtoCodec.unMarshall(in, responseStats, ResponseStat.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int size() {
        // The fixed header is 4 + 4 + 1 + 4 = 13 bytes; each string adds 2 plus its UTF-8 length,
        // so a null string costs 2.
        return 4 + 4 + 1 + 4 + ProtoCodec.calcMarshallSize(networkCountry)
                + ProtoCodec.calcMarshallSize(networkOperator) + ProtoCodec.calcMarshallSize(model)
                + ProtoCodec.calcMarshallSize(osVersion) + ProtoCodec.calcMarshallSize(reports)
                + ProtoCodec.calcMarshallSize(responseStats);
    }
}
