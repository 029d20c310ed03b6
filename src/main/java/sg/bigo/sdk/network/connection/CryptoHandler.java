package sg.bigo.sdk.network.connection;

import java.nio.ByteBuffer;

/**
 * 本接口被Connection中使用, 主要用于接收服务器下发加密公钥(readCryptKey2)以及发数据前加密(encrypt2)和收到数据后解密(decrypt2).
 * 
 * @hide
 */
public interface CryptoHandler {
    /**
     * @hide
     */
    // readCryptKey2 的返回值
    int CRYPT_OK = 0;
    /**
     * @hide
     */
    int CRYPT_FAIL = 1;
    /**
     * @hide
     */
    int CRYPT_PENDING = 2;
    
    /**
     * @hide
     */
    int readCryptKey2(ByteBuffer buffer);
    /**
     * @hide
     */
    ByteBuffer generateCryptKey() throws Exception;
    /**
     * @hide
     * See {@link Connection#send(ByteBuffer)}
     */
    ByteBuffer encrypt2(ByteBuffer buffer);
    /**
     * @hide
     */
    ByteBuffer decrypt2(ByteBuffer buffer);
}
