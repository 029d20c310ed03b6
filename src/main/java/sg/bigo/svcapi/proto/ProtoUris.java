package sg.bigo.svcapi.proto;

/**
 * 统计上报用到的协议 uri（按 StatSink.sendSerializable 的 uri 参数发送）。
 */
public final class ProtoUris {
    /** 电话（PSTN）通话统计。 */
    public static final int STAT_URI = 1224;

    /** 链接建立统计（ConnectionStats）。 */
    public static final int CONNECTION_STATS_URI = 4808;

    private ProtoUris() {
    }
}
