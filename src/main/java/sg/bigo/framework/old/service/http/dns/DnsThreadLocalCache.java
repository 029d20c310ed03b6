/*
 * Keeps one slot per thread for each list of addresses that a DNS source produced, and one for a
 * single current address. This keeps one thread's lookup details apart from another's. clear()
 * resets every slot of the calling thread before a new lookup.
 */
package sg.bigo.framework.old.service.http.dns;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public final class DnsThreadLocalCache {
    public ThreadLocal<List<InetAddress>> fallbackResults;
    public ThreadLocal<List<InetAddress>> systemResults;
    public ThreadLocal<List<InetAddress>> httpDnsResults;
    public ThreadLocal<List<InetAddress>> cachedResults;
    public ThreadLocal<InetAddress> currentAddress;
    public ThreadLocal<List<InetAddress>> pendingResults;

    public DnsThreadLocalCache() {
        fallbackResults = new ThreadLocal<>();
        systemResults = new ThreadLocal<>();
        httpDnsResults = new ThreadLocal<>();
        cachedResults = new ThreadLocal<>();
        currentAddress = new ThreadLocal<>();
        pendingResults = new ThreadLocal<>();
    }

    public final void clear() {
        fallbackResults.set(null);
        systemResults.set(null);
        httpDnsResults.set(null);
        cachedResults.set(null);
        currentAddress.set(null);
        // pendingResults is reset to a new empty list rather than to null, so code that reads it
        // after clear() gets a list it can add to without a null check.
        pendingResults.set(new ArrayList<InetAddress>());
    }
}
