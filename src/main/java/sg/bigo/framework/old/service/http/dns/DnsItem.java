/*
 * Holds one host's resolved address list together with the time it was stored, so a cache reader
 * can check its age before using the addresses.
 */
package sg.bigo.framework.old.service.http.dns;

import java.net.InetAddress;
import java.util.List;

final class DnsItem {
    public static final String TAG = "DnsItem";
    List<InetAddress> addresses;
    long timestamp;

    DnsItem(List<InetAddress> addresses, long timestamp) {
        this.addresses = addresses;
        this.timestamp = timestamp;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final List<InetAddress> getAddresses() {
        return addresses;
    }
}
