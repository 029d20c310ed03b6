/*
 * Plugs into OkHttp both as its resolver and as its event listener. Lookups first ask the shared
 * HttpDnsCache and fall back to the platform resolver only when the cache gives nothing.
 * Connection events go to the same cache so it can record, per thread, which addresses were
 * resolved, tried and failed.
 */
package com.yy.sdk.http.dns;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.Protocol;

public class HttpDns extends EventListener implements Dns {

    private static final String TAG = "HttpDns";

    private HttpDnsCache dnsCache = HttpDnsCache.getInstance();

    /**
     * priority sys dns, plus linkd dns.
     * @param hostname is the host field of a URL.
     * @return The InetAddress related to the hostname.
     * @throws UnknownHostException
     */
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // The cache merges system and linkd results; a null or empty answer means neither source
        // produced an address.
        List<InetAddress> list = dnsCache.lookupFromCache(hostname);
        if (list != null && list.size() > 0) {
            return list;
        }
        List<InetAddress> inetAddressList = null;
        try {
            // A SecurityException from the platform resolver is logged and swallowed, leaving the
            // list null; an UnknownHostException still propagates to the caller.
            inetAddressList = Dns.SYSTEM.lookup(hostname);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if(inetAddressList == null){
            inetAddressList = new ArrayList<>();
        }
        return inetAddressList;
    }

    /**
     * The overrides below delegate to the singleton, which stores the values in thread-locals that
     * statHttpDns reads later.
     */
    @Override
    public void dnsEnd(Call call, String hostname, List<InetAddress> inetAddressList) {
        dnsCache.dnsEnd(call, hostname, inetAddressList);
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        dnsCache.connectStart(call, inetSocketAddress, proxy);
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        dnsCache.connectionAcquired(call, connection);
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        dnsCache.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
    }

}
