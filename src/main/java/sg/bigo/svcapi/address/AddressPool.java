package sg.bigo.svcapi.address;

import android.content.Context;

import java.net.InetSocketAddress;
import java.util.List;

/**
 * Pool of candidate addresses, each with an optional proxy; removal can be permanent or temporary.
 */
public interface AddressPool {
    List<AddressInfo> loadAddresses(Context context);

    AddressInfo getCurrentAddress();

    void addAddress(InetSocketAddress address, ProxyConfig proxyConfig, boolean isDefault);

    void mergeAddresses(List<RotatingAddress> source, List<RotatingAddress> target);

    InetSocketAddress[] resolveAddresses(InetSocketAddress address);

    void reset();

    void removeAddress(InetSocketAddress address, ProxyConfig proxyConfig, boolean isPermanent);

    boolean hasAddresses();

    boolean isExhausted();

    boolean hasBackup();

    void refresh();
}
