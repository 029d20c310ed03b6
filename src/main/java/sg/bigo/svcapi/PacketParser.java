package sg.bigo.svcapi;

import java.nio.ByteBuffer;

/**
 * 发送已编码协议包的通道（EnsureSender 经它发送和重发请求）。
 */
public interface PacketParser {
    boolean send(ByteBuffer packet);

    /**
     * sendMode 选择发送通道；noTcp 为 true 时不走 TCP。
     */
    boolean sendPacket(ByteBuffer packet, int sendMode, boolean noTcp);

    /**
     * TCP 通道不可用、重发需改走其他通道时为 true。
     */
    boolean isNoTcpMode();

    /**
     * 是否把请求次数计入连接统计。
     */
    boolean shouldTrackStat();
}
