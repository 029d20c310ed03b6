package sg.bigo.sdk.network.wire;

import java.nio.ByteOrder;

/**
 * 代理握手报文的字节序。报文里的 IP 按第一段在最低字节的 int 给出、端口已按网络序交换过字节，
 * 所以以小端写出后正好是线上的网络序。
 */
public final class ByteOrders {
    public static final ByteOrder BYTE_ORDER = ByteOrder.LITTLE_ENDIAN;

    private ByteOrders() {
    }
}
