/*
 * Reads and changes shared app state: the cached password, the foreground flag, the ping extra and
 * proxy settings. UserAccount.getAppStatus returns it.
 */
package sg.bigo.svcapi;

import android.util.Pair;

import sg.bigo.svcapi.address.ProxyConfig;
import sg.bigo.svcapi.proto.Marshallable;

public interface AppStatus {
    String cachedPassword();

    boolean foreground();

    Pair<Byte, Marshallable> getPingExtra();

    ProxyConfig getProxyInfo();

    void setCachedPassword(String str);

    void setForeground(boolean z);
}
