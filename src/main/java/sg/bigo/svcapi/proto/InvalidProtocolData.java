/*
 * Checked exception for undecodable protocol data, wrapping an underflow as its cause or carrying
 * a message.
 */
package sg.bigo.svcapi.proto;

/**
 * 协议数据无法解析（缓冲区太短、长度前缀越界等）时抛出。
 */
public class InvalidProtocolData extends Exception {
    private static final long serialVersionUID = 1L;

    public InvalidProtocolData(String message) {
        super(message);
    }

    public InvalidProtocolData(Throwable cause) {
        super(cause);
    }
}
