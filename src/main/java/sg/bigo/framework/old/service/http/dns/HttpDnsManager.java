/*
 * Resolves host names for OkHttp by combining three sources: addresses pushed from a server
 * (dnsCache, also stored in SharedPreferences through HttpDnsPrefs), the system resolver
 * (sysCache, filled by background lookups), and fixed host-to-IPv4 pairs (hardCodeCache).
 * resolveHost loads the stored server results once, reads each source, and orders or merges the
 * results according to queryMode. When sources disagree, a report is throttled per host. When the
 * server results are stale or a new host is seen, a refetch is started through HttpServiceImpl,
 * and updateFromServer later replaces the results. As an EventListener it records, in traceInfo,
 * the addresses OkHttp connected to or failed on for the current resolution.
 */
package sg.bigo.framework.old.service.http.dns;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.collection.LruCache;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Protocol;

import sg.bigo.svcapi.util.SystemInfoUtils;
import sg.bigo.common.NumberParser;
import sg.bigo.core.task.TaskExecutor;
import sg.bigo.core.task.TaskType;
import sg.bigo.framework.old.service.http.request.HttpServiceImpl;
import sg.bigo.log.Logger;

/**
 *
 * 实现了Http的本地DNS管理
 * 1.合并HttpDns、系统Dns和端上默认地址的解析结果
 * 2.冲突检测和上报
 * 3.缓存超期后请求拉取服务器地址
 */
public final class HttpDnsManager extends EventListener {
    public static final String TAG = "HttpDns";

    // freshInterval: 如果超期会请求重新拉取
    static int freshInterval = 10 * 60 * 1000;
    // forceFetchInterval: 两次拉取请求的最小间隔
    static int forceFetchInterval = 3 * 60 * 1000;
    // cacheExpiry: sys cache中解析到的IP的超期时间
    private static int cacheExpiry = 5 * 60 * 1000;
    // conflictReportInterval: 每过一段时间重新上报冲突
    static int conflictReportInterval = 5 * 60 * 1000;
    // 缓存HttpDns解析过程中的各种信息
    static DnsThreadLocalCache traceInfo = new DnsThreadLocalCache();
    /**
     * 1 and 3 put system results first and append the other sources; any other value returns
     * HttpDns results only, merged with system results. Only 3 still returns cached HttpDns
     * results while a refetch is pending.
     */
    static int queryMode = 2;

    /**
     * Set by updateFromServer; onConfigChanged compares it with the config version to decide
     * whether to refetch.
     */
    public int version;

    /**
     * Set at the end of loadFromPrefs so that the stored server results are read into dnsCache
     * only once per instance.
     */
    boolean initialized;
    /**
     * Bounds sysCache and hardCodeCache to 30 hosts each; dnsCache has no bound. dnsCache and
     * reportedHosts are plain maps used from several threads, so each access holds the map's lock.
     */
    private final int cacheSize = 30;
    public HashMap<String, List<InetAddress>> dnsCache = new HashMap<>();//HttpDns解析后的缓存
    LruCache<String, DnsItem> sysCache = new LruCache<>(cacheSize);
    HashMap<String, Long> reportedHosts = new HashMap<>();
    LruCache<String, DnsItem> hardCodeCache = new LruCache<>(cacheSize);
    /**
     * Time of the last successful updateFromServer, restored from prefs at load; 0 makes the cache
     * count as stale immediately.
     */
    public Long lastFetchTime = 0L;
    /**
     * Time of the last requestFetch, used by shouldForceFetch to keep refetches at least
     * forceFetchInterval apart.
     */
    Long lastForceTime = 0L;

    /**
     * The instance is built on the first getInstance call, when the JVM initializes this holder;
     * building it reads the fixed host table from HttpDnsPrefs.
     */
    static final class Holder {
        static HttpDnsManager instance = new HttpDnsManager();
    }

    public static void setQueryMode(int queryMode) {
        HttpDnsManager.queryMode = queryMode;
    }

    public static HttpDnsManager getInstance() {
        return Holder.instance;
    }

    /**
     * Call this before each resolution: connectFailed records failures only when pendingResults
     * holds a list, and stale values from an earlier resolution would otherwise remain.
     */
    public static void resetTraceInfo() {
        //初始化当前解析关联的一些希望生命周期只在当前一次解析的东西
        traceInfo.fallbackResults.set(null);
        traceInfo.systemResults.set(null);
        traceInfo.httpDnsResults.set(null);
        traceInfo.cachedResults.set(null);
        traceInfo.currentAddress.set(null);
        traceInfo.pendingResults.set(new ArrayList<InetAddress>());
    }

    public static DnsThreadLocalCache getTraceInfo() {
        return traceInfo;
    }

    private HttpDnsManager() {
        // 初始化HardCode解析
        initHardCodeCache();
    }

    /**
     * Fills hardCodeCache from the fixed host-to-IP map; each entry becomes a one-address item
     * stamped with the current time, and a host whose address is rejected is logged and skipped.
     */
    private void initHardCodeCache() {
        Map<String, String> prefix = HttpDnsPrefs.getHardCodeHosts();
        for (Map.Entry<String, String> entry : prefix.entrySet()) {
            String host = entry.getKey();
            String ip = entry.getValue();
            new StringBuilder("initHardCodeDnsCache() called host= ").append(host).append(" ,ip=").append(ip);
            try {
                // 此处已经明确,ip是IPV4地址
                byte addr[] = new byte[4];
                String[] split = ip.split("\\.");
                if (split.length == 4) {
                    for (int i = 0; i < 4; i++) {
                        // Each octet is parsed as a short and narrowed to a byte, so "200" becomes
                        // -56, which getByAddress reads back as the unsigned octet 200.
                        addr[i] = (byte) Short.parseShort(split[i]);
                    }
                }
                // getByAddress attaches the host name to the address, so no reverse lookup is
                // needed to identify the host later.
                List<InetAddress> inetAddresses = Collections.singletonList(InetAddress.getByAddress(host, addr));
                DnsItem dnsItem = new DnsItem(inetAddresses, System.currentTimeMillis());
                hardCodeCache.put(host, dnsItem);
            } catch (UnknownHostException e) {
                Logger.error(TAG, "initHardCodeDnsCache: e", e);
            }
        }
    }

    /**
     * Keeps the list OkHttp resolved for this call so that it can be inspected next to the
     * per-source results.
     */
    @Override
    public final void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        traceInfo.cachedResults.set(inetAddressList);
    }

    @Override
    public final void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        new StringBuilder("connectStart. ").append(inetSocketAddress.getAddress());
        // 记录当前连接的IP
        traceInfo.currentAddress.set(inetSocketAddress.getAddress());
    }

    /**
     * A pooled connection skips connectStart, so the address is taken from the acquired
     * connection's route instead.
     */
    @Override
    public final void connectionAcquired(Call call, Connection connection) {
        new StringBuilder("connectionAcquired. ").append(connection.route().socketAddress().getAddress());
        traceInfo.currentAddress.set(connection.route().socketAddress().getAddress());
    }

    @Override
    public final void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        InetAddress cur = inetSocketAddress.getAddress();
        if (cur == null) return;

        new StringBuilder("connectFailed. ").append(cur);
        //记录连接失败的地址
        List<InetAddress> pending = traceInfo.pendingResults.get();
        // Each failed address is added once per resolution; with no list set by resetTraceInfo,
        // the failure is not recorded.
        if (pending != null && !pending.contains(cur)) {
            pending.add(cur);
        }
    }

    /**
     * Returns a copy of the server-provided addresses, or an empty list while a refetch is due
     * (except in queryMode 3), so that stale results are not used.
     */
    private List<InetAddress> getAddressesFromDnsCache(final String host) {
        List<InetAddress> results = new ArrayList<>();
        List<InetAddress> addresses;
        synchronized (dnsCache) {
            addresses = dnsCache.get(host);
        }
        // A host with no entry at all is queued in prefs, and the force flag is set; the next
        // shouldForceFetch call then triggers a fetch that includes this host.
        if (null == addresses) {
            // dnsCache没有的host都记录下来
            TaskExecutor.getInstance().execute(TaskType.BACKGROUND, new Runnable() {
                @Override
                public final void run() {
                    HttpDnsPrefs.addHostToFetch(HttpDnsPrefs.getPrefs(), host);
                }
            });
        }

        // shouldForceFetch runs on every lookup and may itself start a fetch, so an ordinary
        // resolve can trigger a refetch.
        if (shouldForceFetch() && queryMode != 3) {
            return results;
        }

        if (addresses != null) {
            results.addAll(addresses);
        }
        return results;
    }

    /**
     * Returns a copy of the system resolver's result; a missing or expired entry schedules a
     * background lookup and does not wait for it.
     */
    private List<InetAddress> getFromSysCache(String host) {
        List<InetAddress> results = new ArrayList<>();

        DnsItem item = sysCache.get(host);
        if (item == null || isExpired(item.timestamp)) {
            new StringBuilder("getHostFromSysCache, go query:").append(host);
            scheduleLookup(host);
            // The lookup runs on another thread, so this re-read usually sees the same entry:
            // nothing on the first request for a host, or the expired addresses, which are still
            // returned until replaced.
            item = sysCache.get(host);
        }

        if (item != null) {
            results.addAll(item.addresses);
        }

        return results;
    }

    /**
     * Returns a copy so that callers can remove items from it without changing the fixed table.
     */
    private List<InetAddress> getFromHardCodeCache(String host) {
        List<InetAddress> results = new ArrayList<>();

        DnsItem cached = hardCodeCache.get(host);
        if (cached != null) {
            results.addAll(cached.addresses);
        }
        return results;
    }

    /**
     * 刷新dnsMap
     */
    @SuppressWarnings("unused")
    private void refreshCache(Map<String, ArrayList<Integer>> hosts) {
        new StringBuilder("freshCache hosts:").append(hosts);
        // A null or empty map wipes the in-memory HttpDns cache; otherwise only the listed hosts
        // are replaced, and hosts with a null list keep their old entry.
        if (hosts != null && hosts.size() != 0) {
            for (Map.Entry<String, ArrayList<Integer>> entry : hosts.entrySet()) {
                ArrayList<Integer> ips = entry.getValue();
                String host = entry.getKey();
                if (ips != null) {
                    ArrayList<InetAddress> inetAddresses = new ArrayList<>();
                    for (Integer ip : ips) {
                        try {
                            inetAddresses.add(InetAddress.getByAddress(host, SystemInfoUtils.intToBytesLittleEndian(ip)));
                        } catch (UnknownHostException e) {
                            e.printStackTrace();
                        }
                    }
                    dnsCache.put(host, inetAddresses);
                }
                new StringBuilder("freshCache : dnsCache").append(dnsCache);
            }
        } else {
            dnsCache.clear();
        }
    }

    /**
     * A consumed force flag always triggers a fetch and reports true. Otherwise true means the
     * data is older than freshInterval; a fetch is started only if the last one was over
     * forceFetchInterval ago.
     */
    private boolean shouldForceFetch() {
        if (HttpDnsPrefs.consumeForceFetchFlag(HttpDnsPrefs.getPrefs())) {
            new StringBuilder("Force fetch:").append(System.currentTimeMillis());
            requestFetch();
            return true;
        }
        long now = System.currentTimeMillis();
        // Example: last fetch 11 min ago exceeds the 10 min interval, so the result is true; if
        // the last forced fetch was 2 min ago (under 3 min), no new request is made.
        if (now - lastFetchTime > freshInterval) {
            if (now - lastForceTime > forceFetchInterval) {
                //这里的逻辑是，距离上次请求已经超过forceFetchInterval的情况下，再发起fetch请求
                requestFetch();
            }
            return true;
        }
        return false;
    }

    @SuppressWarnings("unused")
    private boolean isCacheStale() {
        return System.currentTimeMillis() - lastFetchTime > freshInterval;
    }

    /**
     * 请求异步更新HttpDns缓存
     */
    public void requestFetch() {
        // 记录请求时间
        lastForceTime = System.currentTimeMillis();
        // 立刻请求更新
        HttpServiceImpl.resetState();
    }

    /**
     * 重置Fetch时间
     */
    @SuppressWarnings("unused")
    private void resetFetchTime() {
        // Zero makes shouldForceFetch treat the cache as stale on the next lookup. The background
        // task persists the zero, drops system results, and re-enables conflict reports for every
        // host.
        lastFetchTime = 0L;
        TaskExecutor.getInstance().execute(TaskType.BACKGROUND, new Runnable() {
            @Override
            public final void run() {
                HttpDnsPrefs.saveFetchTime(HttpDnsPrefs.getPrefs(), lastFetchTime);
                evictSysCache();
                synchronized (reportedHosts) {
                    reportedHosts.clear();
                }
            }
        });
    }

    /**
     * Blocking system resolution, so it only runs inside scheduleLookup's background task; a null
     * name fails the same way as an unknown host.
     */
    private static List<InetAddress> lookupHost(String hostname) throws UnknownHostException {
        if (hostname == null) {
            throw new UnknownHostException("hostname == null");
        }

        return Arrays.asList(InetAddress.getAllByName(hostname));
    }

    /**
     * 开启另一个线程去域名解析
     *
     * @param host host
     */
    void scheduleLookup(final String host) {
        // Failed or empty lookups leave sysCache as it was, so an expired entry keeps being served
        // and retried.
        if (TextUtils.isEmpty(host)) return;

        // 开始一个线程去Dns解析
        TaskExecutor.getInstance().execute(TaskType.BACKGROUND, new Runnable() {
            @Override
            public final void run() {
                List<InetAddress> addresses = null;
                try {
                    addresses = lookupHost(host);
                } catch (UnknownHostException | SecurityException e) {
                    e.printStackTrace();
                }

                if (addresses != null && addresses.size() > 0) {
                    sysCache.put(host, new DnsItem(addresses, System.currentTimeMillis()));
                    // A fresh system result clears the host's throttle, so a conflict against the
                    // new addresses can be reported at once.
                    synchronized (reportedHosts) {
                        reportedHosts.remove(host);
                    }
                }
            }
        });
    }

    /**
     * Example: an item stamped 6 min ago exceeds the 5 min cacheExpiry, so it is expired and a new
     * lookup is scheduled.
     */
    static boolean isExpired(long timestamp) {
        return System.currentTimeMillis() - timestamp > cacheExpiry;
    }

    public void evictSysCache() {
        sysCache.evictAll();
    }

    /**
     * Synchronized so that concurrent first resolves load only once; resolveHost checks
     * initialized before entering, and this method checks again under the lock.
     */
    synchronized void loadFromPrefs() {
        if (initialized) {
            return;
        }
        Map<String, ?> all = HttpDnsPrefs.getAllEntries(HttpDnsPrefs.getPrefs());
        if (all != null && all.get(HttpDnsPrefs.KEY_CACHE_FETCHED_TIME) != null) {
            lastFetchTime = (Long) all.get(HttpDnsPrefs.KEY_CACHE_FETCHED_TIME);
        } else {
            lastFetchTime = 0L;
        }

        if (all != null) {
            for (String host : all.keySet()) {
                Object o = all.get(host);
                // Only Set values are host entries; this skips the fetch-time and force-flag keys
                // stored in the same prefs file. A host queued by addHostToFetch holds an empty
                // set and becomes an empty list, so it is not queued again.
                if (o instanceof Set) {
                    ArrayList<InetAddress> inetList = new ArrayList<>();
                    // ip以String形式保存在sp中
                    for (Object currentAddr : (Set<?>) all.get(host)) {
                        if (currentAddr instanceof String
                                && !TextUtils.isEmpty((String) currentAddr)) {
                            try {
                                // Each stored decimal string is turned back into the int form sent
                                // by the server, then into address bytes, the same way as in
                                // updateFromServer.
                                inetList.add((InetAddress.getByAddress(host,
                                        SystemInfoUtils.intToBytesLittleEndian(NumberParser.parseIntOrDefault((String) currentAddr, Integer.MIN_VALUE)))));
                            } catch (UnknownHostException | NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    synchronized (dnsCache) {
                        dnsCache.put(host, inetList);
                    }
                }
            }
        }

        new StringBuilder("init() done doLoad done mDnsCache:").append(dnsCache);
        initialized = true;
    }

    /**
     * Returns null for an empty host and a new list otherwise. The per-source lists are also
     * stored in traceInfo for the current resolution.
     */
    public final List<InetAddress> resolveHost(String host) {
        if (TextUtils.isEmpty(host)) return null;

        if (!initialized) {
            loadFromPrefs();
        }
        List<InetAddress> httpDnsAddress = getAddressesFromDnsCache(host);
        List<InetAddress> sysAddress = getFromSysCache(host);
        List<InetAddress> hardCodeAddresses = getFromHardCodeCache(host);

        traceInfo.systemResults.set(sysAddress);
        traceInfo.httpDnsResults.set(httpDnsAddress);
        traceInfo.fallbackResults.set(hardCodeAddresses);

        if (queryMode == 3 || queryMode == 1) {// 系统Dns解析优先
            List<InetAddress> addresses = new ArrayList<>();
            //先从httpDnsAddress过滤掉和系统Dns解析结果一样的
            httpDnsAddress.removeAll(sysAddress);
            hardCodeAddresses.removeAll(httpDnsAddress);
            hardCodeAddresses.removeAll(sysAddress);

            addresses.addAll(sysAddress);
            addresses.addAll(httpDnsAddress);
            addresses.addAll(hardCodeAddresses);
            return addresses;
        } else { // HttpDns解析优先
            // Fixed addresses are not used in this mode, and an empty HttpDns result yields an
            // empty list even when the system resolver has answers.
            if (httpDnsAddress.size() > 0) {
                if (sysAddress.size() > 0) {
                    return mergeAddresses(httpDnsAddress, sysAddress);
                } else {
                    // 返回新的ArrayList, 不暴露缓存中的列表
                    return new ArrayList<>(httpDnsAddress);
                }
            }

            return new ArrayList<>();
        }
    }

    /**
     * HttpDns order comes first, then system addresses not already present. Example: http=[A,B],
     * sys=[B,C] gives [A,B,C], and the conflict check then sees A missing from sys.
     */
    List<InetAddress> mergeAddresses(List<InetAddress> httpDnsAddress, List<InetAddress> sysAddresses){
        List<InetAddress> merged = new ArrayList<>(httpDnsAddress);

        for (InetAddress address : sysAddresses) {
            if (!merged.contains(address)) {
                merged.add(address);
            }
        }

        checkConflict(httpDnsAddress, sysAddresses);
        return merged;
    }

    /**
     * Runs on a background thread. A conflict means some HttpDns address is absent from a
     * non-empty system result; an empty system list never counts as a conflict.
     */
    private void checkConflict(final List<InetAddress> httpDnsAddress, final List<InetAddress> sysAddresses) {
        if (httpDnsAddress == null || sysAddresses == null) {
            return;
        }

        TaskExecutor.getInstance().execute(TaskType.BACKGROUND, new Runnable() {
            @Override
            public final void run() {
                if (sysAddresses.size() > 0) {
                    boolean conflict = false;

                    for (InetAddress httpDnsRes : httpDnsAddress) {
                        if (!sysAddresses.contains(httpDnsRes)) {
                            conflict = true;
                            break;
                        }
                    }

                    if (conflict) { //ips检测存在冲突
                        // The host name comes from the first system address, which getAllByName
                        // tagged with the queried name.
                        String host = sysAddresses.get(0).getHostName();
                        boolean reported;
                        synchronized (reportedHosts) {
                            Long reportedInterval = reportedHosts.get(host);
                            // Reports are throttled per host. Example: a report made 3 min ago is
                            // within the 5 min conflictReportInterval, so this one is skipped, and
                            // otherwise the timestamp is refreshed and the conflict is sent.
                            reported = reportedInterval != null && System.currentTimeMillis() - reportedInterval < conflictReportInterval;
                            if (!reported) {
                                reportedHosts.put(host, System.currentTimeMillis());
                            }
                        }

                        if (reported) {
                            new StringBuilder("ips for:").append(host).append(" conflict, but already reported, ignore！");
                        } else {
                            HttpServiceImpl.onDnsCacheUpdated(host, httpDnsAddress, sysAddresses);
                        }
                    }
                }
            }
        });
    }

    /**
     * An empty or null map updates only the version; prefs, dnsCache and the fetch time stay as
     * they were.
     */
    public final void updateFromServer(Map<String, ArrayList<Integer>> hosts, int version) {
        this.version = version;
        if (hosts != null && hosts.size() > 0) {
            SharedPreferences prefs = HttpDnsPrefs.getPrefs();
            // Clearing first drops the fetch time, the force flag and any queued hosts not in the
            // new map. In memory, however, dnsCache keeps hosts that the map does not list.
            HttpDnsPrefs.clearPrefs(prefs);
            //更新dns并保存到prefs中
            HttpDnsPrefs.saveDnsCache(prefs, hosts);
            // 更新缓存
            new StringBuilder("freshCache hosts:").append(hosts);
            synchronized (dnsCache) {
                if (hosts != null && hosts.size() != 0) {
                    for (Map.Entry<String, ArrayList<Integer>> entry : hosts.entrySet()) {
                        ArrayList<Integer> ips = entry.getValue();
                        String host = entry.getKey();
                        if (ips != null) {
                            ArrayList<InetAddress> inetAddresses = new ArrayList<>();
                            for (Integer ip : ips) {
                                try {
                                    inetAddresses.add(InetAddress.getByAddress(host, SystemInfoUtils.intToBytesLittleEndian(ip)));
                                } catch (UnknownHostException e) {
                                    e.printStackTrace();
                                }
                            }
                            dnsCache.put(host, inetAddresses);
                        }
                        new StringBuilder("freshCache : dnsCache").append(dnsCache);
                    }
                } else {
                    dnsCache.clear();
                }
            }
            // Marks the data fresh, so shouldForceFetch reports false for the next freshInterval.
            lastFetchTime = System.currentTimeMillis();
            HttpDnsPrefs.saveFetchTime(prefs, lastFetchTime);
        }
    }

    /**
     * Example: with no update yet, version is 0, so a ready config with version 5 triggers a
     * fetch; after updateFromServer stores 5, the same config no longer does.
     */
    public final void onConfigChanged(int version, boolean ready) {
        boolean needNotify = ready && version != 0 && this.version != version;
        if (needNotify) {
            // 配置版本变化，请求更新
            requestFetch();
        }
    }
}
