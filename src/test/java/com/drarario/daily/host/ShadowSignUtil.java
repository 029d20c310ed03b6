package com.drarario.daily.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import standin.exchangekey.KeyExchanger;

/** Host setup: SignUtil's natives that the connection calls, answered by the key-exchange stand-in. */
@Implements(className = "sg.bigo.sdk.exchangekey.SignUtil", isInAndroidSdk = false)
public class ShadowSignUtil {
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static void setRandPkgSize(int size) {
        KeyExchanger.setRandPkgSize(size);
    }
}
