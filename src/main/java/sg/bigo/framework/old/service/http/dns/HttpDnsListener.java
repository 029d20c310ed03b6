/*
 * Acts as both the OkHttp DNS resolver and its event listener, with all state held in the shared
 * HttpDnsManager singleton. lookup merges three per-host sources from the manager: HTTP DNS
 * results, system-resolver results and a hard-coded fallback set. It schedules background
 * refreshes when entries are missing or stale and records each source list in the manager's
 * per-thread traceInfo slots. When the merge yields nothing, it falls back to the platform
 * resolver. Every event callback forwards to the manager and then to an optional delegate, and
 * fifteen of the twenty callbacks first call the base EventListener method.
 */
package sg.bigo.framework.old.service.http.dns;

import android.text.TextUtils;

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
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import sg.bigo.core.task.TaskExecutor;
import sg.bigo.core.task.TaskType;
import sg.bigo.framework.old.service.http.request.HttpServiceImpl;
import sg.bigo.log.Logger;

public final class HttpDnsListener extends EventListener implements Dns {
    private static final String TAG = "HttpDns";

    /**
     * Platform resolver, used only when the merged cache result is null or empty.
     */
    private static final Dns SYSTEM_DNS = Dns.SYSTEM;

    /**
     * Optional second listener that receives every event after the manager; while null, events go
     * to the manager alone.
     */
    public EventListener delegate = null;

    /**
     * Every instance of this listener works on the same singleton, so caches, fetch times and
     * query mode are shared by all clients that use it.
     */
    private HttpDnsManager resolver = HttpDnsManager.getInstance();

    /**
     * An empty or null hostname skips the caches and goes straight to the platform resolver. The
     * result is never null, because a failed platform lookup yields an empty list after logging.
     * HttpServiceImpl.onDnsResolved learns which path produced the list: cache results go in the
     * second argument, platform results in the third.
     */
    @Override
    public final List<InetAddress> lookup(String hostname) throws UnknownHostException {
        HttpDnsManager manager = resolver;
        List<InetAddress> result;
        if (TextUtils.isEmpty(hostname)) {
            result = null;
        } else {
            // Loads the manager's state from preferences on first use, before any of its caches
            // are read.
            if (!manager.initialized) {
                manager.loadFromPrefs();
            }
            List<InetAddress> httpDnsList = new ArrayList<>();
            List<InetAddress> cachedHttpDns;
            // Reads the HTTP DNS entry under the map's monitor, so the read cannot overlap other
            // code that synchronizes on the same map.
            synchronized (manager.dnsCache) {
                cachedHttpDns = manager.dnsCache.get(hostname);
            }
            // A missing HTTP DNS entry starts a fetch on a background task. This lookup does not
            // wait for it and continues with whatever the caches hold now.
            if (cachedHttpDns == null) {
                TaskExecutor.getInstance().execute(TaskType.BACKGROUND, () -> manager.requestFetch());
            }
            boolean expired;
            // When the stored force-fetch flag is set, a fetch is requested on the calling thread
            // and the cached HTTP DNS results are treated as expired.
            if (HttpDnsPrefs.consumeForceFetchFlag(HttpDnsPrefs.getPrefs())) {
                new StringBuilder("Force fetch:").append(System.currentTimeMillis());
                manager.requestFetch();
                expired = true;
            } else {
                // Otherwise results count as fresh while at most freshInterval ms have passed
                // since lastFetchTime. For example, with freshInterval 60000 and the last fetch
                // 30000 ms ago, expired is false. Once results are stale, a fetch is requested
                // only if forceFetchInterval has also passed since lastForceTime, which limits how
                // often stale reads trigger fetches.
                long now = System.currentTimeMillis();
                if (now - manager.lastFetchTime <= HttpDnsManager.freshInterval) {
                    expired = false;
                } else {
                    if (now - manager.lastForceTime > HttpDnsManager.forceFetchInterval) {
                        manager.requestFetch();
                    }
                    expired = true;
                }
            }
            // level 3 keeps stale HTTP DNS results
            if ((!expired || HttpDnsManager.queryMode == 3) && cachedHttpDns != null) {
                httpDnsList.addAll(cachedHttpDns);
            }
            List<InetAddress> systemList = new ArrayList<>();
            // If the system-resolver entry is missing or expired, a background lookup is scheduled
            // and the cache is read again. That second read only sees new data if the task
            // finished in between, since it is not awaited. An old expired entry that is still
            // present is used anyway.
            DnsItem systemItem = manager.sysCache.get(hostname);
            if (systemItem == null || HttpDnsManager.isExpired(systemItem.timestamp)) {
                new StringBuilder("getHostFromSysCache, go query:").append(hostname);
                if (!TextUtils.isEmpty(hostname)) {
                    TaskExecutor.getInstance().execute(TaskType.BACKGROUND, () -> manager.scheduleLookup(hostname));
                }
                systemItem = manager.sysCache.get(hostname);
            }
            if (systemItem != null) {
                systemList.addAll(systemItem.addresses);
            }
            List<InetAddress> fallbackList = new ArrayList<>();
            // Hard-coded fallback addresses are read with no freshness check.
            DnsItem fallbackItem = manager.hardCodeCache.get(hostname);
            if (fallbackItem != null) {
                fallbackList.addAll(fallbackItem.addresses);
            }
            // Stores the three source lists in the calling thread's slots, so code running later
            // on this thread can read what each source returned for this lookup.
            HttpDnsManager.traceInfo.systemResults.set(systemList);
            HttpDnsManager.traceInfo.httpDnsResults.set(httpDnsList);
            HttpDnsManager.traceInfo.fallbackResults.set(fallbackList);
            // Modes other than 1 and 3 use HTTP DNS results only, merged with system results when
            // both are present. Fallback addresses are ignored in these modes. An empty HTTP DNS
            // list gives an empty result, which sends the lookup to the platform resolver below.
            if (HttpDnsManager.queryMode != 1 && HttpDnsManager.queryMode != 3) {
                if (httpDnsList.size() > 0) {
                    if (systemList.size() > 0) {
                        result = manager.mergeAddresses(httpDnsList, systemList);
                    } else {
                        result = new ArrayList<>(httpDnsList);
                    }
                } else {
                    result = new ArrayList<>();
                }
            } else {
                // system results first, then HTTP DNS, then fallback, without duplicates
                result = new ArrayList<>();
                // Overlaps are removed before appending, in source priority order. For example,
                // system [A], HTTP DNS [A,B] and fallback [B,C] gives [A,B,C]. These removals
                // change the same list objects stored in the thread slots above, so those slots
                // end up holding the trimmed lists.
                httpDnsList.removeAll(systemList);
                fallbackList.removeAll(httpDnsList);
                fallbackList.removeAll(systemList);
                result.addAll(systemList);
                result.addAll(httpDnsList);
                result.addAll(fallbackList);
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append("lookup:").append(hostname).append(" from my cache:").append(result == null ? "null" : result.toString());
        // A non-empty merged list is returned directly and reported as a cache result.
        if (result != null && result.size() > 0) {
            HttpServiceImpl.onDnsResolved(hostname, result, null);
            return result;
        }
        // Empty or null cache results fall through to the platform resolver. An
        // UnknownHostException or SecurityException is swallowed and replaced by an empty list, so
        // lookup does not throw.
        try {
            result = SYSTEM_DNS.lookup(hostname);
        } catch (UnknownHostException | SecurityException e) {
            e.printStackTrace();
            result = null;
        }
        if (result == null) {
            result = new ArrayList<>();
            Logger.error("xlog_http", "DNS result empty: " + hostname);
        }
        HttpServiceImpl.onDnsResolved(hostname, null, result);
        return result;
    }

    /**
     * The dnsStart, dnsEnd, connectStart, connectionAcquired and connectFailed callbacks forward
     * without calling the base method. In every callback the manager sees the event before the
     * delegate does.
     */
    @Override
    public final void dnsStart(Call call, String domainName){
        resolver.dnsStart(call, domainName);
        if (delegate != null ) {
            delegate.dnsStart(call, domainName);
        }
    }

    @Override
    public final void dnsEnd(Call call, String domainName,
                       List<InetAddress> inetAddressList) {
        resolver.dnsEnd(call, domainName, inetAddressList);
        if (delegate != null) {
            delegate.dnsEnd(call, domainName, inetAddressList);
        }
    }


    @Override
    public final void connectStart(Call call, InetSocketAddress inetSocketAddress,
                             Proxy proxy) {
        resolver.connectStart(call, inetSocketAddress, proxy);
        if (delegate != null) {
            delegate.connectStart(call, inetSocketAddress, proxy);
        }
    }

    @Override
    public final void connectionAcquired(Call call, Connection connection) {
        resolver.connectionAcquired(call, connection);
        if (delegate != null ) {
            delegate.connectionAcquired(call, connection);
        }
    }

    @Override
    public final void connectFailed(Call call, InetSocketAddress inetSocketAddress,
                              Proxy proxy, Protocol protocol, IOException ioe) {
        resolver.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        if (delegate != null) {
            delegate.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        }
    }


    /**
     * From here on, each callback first calls the base EventListener method, which is empty in
     * OkHttp, then forwards to the manager and the delegate.
     */
    @Override
    public final void callStart(Call call) {
        super.callStart(call);
        resolver.callStart(call);
        if (delegate != null) {
            delegate.callStart(call);
        }
    }

    @Override
    public final void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        resolver.secureConnectStart(call);
        if (delegate != null) {
            delegate.secureConnectStart(call);
        }
    }

    @Override
    public final void secureConnectEnd(Call call, Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        resolver.secureConnectEnd(call, handshake);
        if (delegate != null) {
            delegate.secureConnectEnd(call, handshake);
        }
    }

    @Override
    public final void connectEnd(Call call, InetSocketAddress inetSocketAddress,
                           Proxy proxy, Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        resolver.connectEnd(call, inetSocketAddress, proxy, protocol);
        if (delegate != null) {
            delegate.connectEnd(call, inetSocketAddress, proxy, protocol);
        }
    }


    @Override
    public final void connectionReleased(Call call, Connection connection) {
        super.connectionReleased(call, connection);
        resolver.connectionReleased(call, connection);
        if (delegate != null) {
            delegate.connectionReleased(call, connection);
        }
    }

    @Override
    public final void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);
        resolver.requestHeadersStart(call);
        if (delegate != null) {
            delegate.requestHeadersStart(call);
        }
    }

    @Override
    public final void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);
        resolver.requestHeadersEnd(call, request);
        if (delegate != null) {
            delegate.requestHeadersEnd(call, request);
        }
    }

    @Override
    public final void requestBodyStart(Call call) {
        super.requestBodyStart(call);
        resolver.requestBodyStart(call);
        if (delegate != null) {
            delegate.requestBodyStart(call);
        }
    }

    @Override
    public final void requestBodyEnd(Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        resolver.requestBodyEnd(call, byteCount);
        if (delegate != null) {
            delegate.requestBodyEnd(call, byteCount);
        }
    }

    @Override
    public final void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        resolver.responseHeadersStart(call);
        if (delegate != null) {
            delegate.responseHeadersStart(call);
        }
    }

    @Override
    public final void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);
        resolver.responseHeadersEnd(call, response);
        if (delegate != null) {
            delegate.responseHeadersEnd(call, response);
        }
    }

    @Override
    public final void responseBodyStart(Call call) {
        super.responseBodyStart(call);
        resolver.responseBodyStart(call);
        if (delegate != null) {
            delegate.responseBodyStart(call);
        }
    }

    @Override
    public final void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        resolver.responseBodyEnd(call, byteCount);
        if (delegate != null) {
            delegate.responseBodyEnd(call, byteCount);
        }
    }

    @Override
    public final void callEnd(Call call) {
        super.callEnd(call);
        resolver.callEnd(call);
        if (delegate != null) {
            delegate.callEnd(call);
        }
    }

    @Override
    public final void callFailed(Call call, IOException ioe) {
        super.callFailed(call, ioe);
        resolver.callFailed(call, ioe);
        if (delegate != null) {
            delegate.callFailed(call, ioe);
        }
    }

    /**
     * Replaces any earlier delegate; passing null stops forwarding to a second listener.
     */
    public final void setDelegate(EventListener delegate) {
        this.delegate = delegate;
    }
}
