package sg.bigo.svcapi.proto;

import java.nio.ByteBuffer;

/**
 * 可序列化的协议结构：marshall 写入缓冲区，unmarshall 从缓冲区读出，size 为 marshall 写入的字节数。
 */
public interface Marshallable {
    ByteBuffer marshall(ByteBuffer out);

    void unmarshall(ByteBuffer in) throws InvalidProtocolData;

    int size();
}
