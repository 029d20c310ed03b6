package com.drarario.daily.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import standin.exchangekey.KeyExchanger;

/** Host setup: TcpNativeExchangeKeyImpl's natives answered by the key-exchange stand-in instead of libexchangekey. */
@Implements(className = "sg.bigo.sdk.exchangekey.TcpNativeExchangeKeyImpl", isInAndroidSdk = false)
public class ShadowTcpNativeExchangeKeyImpl {
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected long newNativeKeyExchanger() {
        return KeyExchanger.newHandle();
    }

    @Implementation
    protected void deleteNativeKeyExchanger(long handle) {
        KeyExchanger.deleteHandle(handle);
    }

    @Implementation
    protected byte[] getCryptKey(long handle) {
        return KeyExchanger.of(handle).hello();
    }

    @Implementation
    protected int readCryptKey(long handle, byte[] data, int offset, int length) {
        try {
            // Gives 0 when the peer's hello is read, and 1 when readHello returns a negative count
            // or throws any exception.
            return KeyExchanger.of(handle).readHello(data, offset, length) < 0 ? 1 : 0;
        } catch (Exception e) {
            return 1;
        }
    }

    @Implementation
    protected boolean encrypt(long handle, byte[] data, int offset, int length) {
        KeyExchanger.of(handle).encrypt(data, offset, length);
        return true;
    }

    @Implementation
    protected boolean decrypt(long handle, byte[] data, int offset, int length) {
        KeyExchanger.of(handle).decrypt(data, offset, length);
        return true;
    }
}
