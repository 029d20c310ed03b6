/*
 * Declares a pool of AddressInfo entries that is loaded from an Android Context, asked for its
 * current entry, and grown or pruned by address plus proxy. It can also be checked for emptiness,
 * exhaustion and backups, and it takes linkd RotatingAddress lists.
 */
package sg.bigo.svcapi.address;

import android.content.Context;

import java.net.InetSocketAddress;
import java.util.List;

public interface AddressPool {
    List<AddressInfo> loadAddresses(Context context);

    AddressInfo getCurrentAddress();

    void addAddress(InetSocketAddress address, ProxyConfig proxyConfig, boolean isDefault);

    void setLinkdAddresses(List<RotatingAddress> source, List<RotatingAddress> target);

    InetSocketAddress[] resolveAddresses(InetSocketAddress address);

    void clear();

    void removeAddress(InetSocketAddress address, ProxyConfig proxyConfig, boolean isPermanent);

    boolean isEmpty();

    boolean isExhausted();

    boolean hasBackup();

    void refresh();
}
