package sg.bigo.svcapi.proto;

import java.nio.ByteBuffer;

/**
 * 按 uri 收取一个完整协议包（含 10 字节包头）。channel：0 为 TCP，1 为 UDP。
 */
public interface UriDataHandler {
    void onData(int uri, ByteBuffer data, int channel);
}
