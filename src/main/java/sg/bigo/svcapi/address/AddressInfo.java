/*
 * Pairs a socket address with a ProxyConfig and a backup flag; all three are public mutable
 * fields, and the constructor overrides the false default.
 */
package sg.bigo.svcapi.address;

import java.net.InetSocketAddress;

public final class AddressInfo {
    public InetSocketAddress address;
    public ProxyConfig proxy;
    public boolean backup = false;

    public AddressInfo(InetSocketAddress address, ProxyConfig proxy, boolean backup) {
        this.address = address;
        this.proxy = proxy;
        this.backup = backup;
    }
}
