package sg.bigo.sdk.network.stat2;

/**
 * 日志里显示协议 uri 的方式："高位|低 8 位"，如 512279 显示为 "2001|23"。
 */
public final class ProtoNames {
    private ProtoNames() {
    }

    public static String name(int uri) {
        return (uri >>> 8) + "|" + (uri & 0xff);
    }
}
