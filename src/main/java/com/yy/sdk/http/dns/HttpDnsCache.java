/*
 * Resolves host names from two sources and reports how they performed. A per-host system cache is
 * filled by blocking InetAddress lookups and kept for five minutes. A linkd cache is filled by a
 * PGetHostReq for every host recorded in per-process SharedPreferences, persisted there and
 * reloaded once on first lookup. lookupFromCache merges both, system addresses first, and stores
 * each part in thread-locals; OkHttp listener callbacks add connected and failed addresses on the
 * same thread, and statHttpDns reads them all to post a stats event. init must run before any
 * lookup, because the preferences need its context and process tag.
 */
package com.yy.sdk.http.dns;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import androidx.collection.ArrayMap;
import androidx.collection.LruCache;

import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.outlets.LinkdLet;
import com.yy.huanju.outlets.YYGlobals;
import com.yy.huanju.util.Log;
import com.yy.huanju.util.NetworkStatUtils;
import com.yy.sdk.http.stat.IntegerList;
import com.yy.sdk.http.stat.PGetHostReq;
import com.yy.sdk.http.stat.PGetHostRsp;
import com.yy.sdk.util.Utils;
import com.yy.sdk.util.YYDebug;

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
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Protocol;

import sg.bigo.sdk.blivestat.BLiveStatSdk;
import sg.bigo.sdk.network.ipc.ProtoSourceHelper;
import sg.bigo.svcapi.RequestCallback;
import sg.bigo.svcapi.util.DaemonHandlers;

public class HttpDnsCache extends EventListener {

  public static final String TAG = "HttpDnsCache";

  /**
   * Linkd results go stale 10 minutes (600000 ms) after the last successful fetch; while stale, a
   * fetch is attempted at most once per 3 minutes, and system entries are re-resolved after 5
   * minutes.
   */
  private static final int CACHE_EXPIRE_TIME = 10 * 60 * 1000; //ms
  private static final int ATTEMPT_FETCH_INTERVAL = 3 * 60 * 1000; //ms
  private static final int SYS_CACHE_EXPIRE_TIME = 5 * 60 * 1000; //ms

  /**
   * Per-thread results of the last lookupFromCache and of the DNS and connect events; statHttpDns
   * must run on the request's thread to see them.
   */
  private static ThreadLocal<List<InetAddress>> sDnsSys = new ThreadLocal<>();
  private static ThreadLocal<List<InetAddress>> sDnsLinkd = new ThreadLocal<>();
  private static ThreadLocal<List<InetAddress>> sDnsTotal = new ThreadLocal<>();

  private static ThreadLocal<InetAddress> sConnectIp = new ThreadLocal<>();
  private static ThreadLocal<List<InetAddress>> sConnectFailIps = new ThreadLocal<>();

  private final int CACHE_CAPABILITY = 30;
  private Context mContext;
  private String mProcessTag;

  /**
   * Each cache holds at most 30 hosts and drops the least recently used beyond that.
   */
  private LruCache<String, List<InetAddress>> mDnsCache;
  private LruCache<String, DnsItem> mSysCache;
  /**
   * Times of the last successful linkd fetch and of the last fetch attempt, in milliseconds; both
   * start at 0, so the first check counts as expired.
   */
  private Long mFetchedTime;
  private Long mLastAttemptFetchTime;

  private boolean mLoaded;

  private Handler mOtherHandler;

  private String mLastReportHost;
  private int mLastStatusCode;
  private long mLastReportTime;

  private HttpDnsCache() {
    mDnsCache = new LruCache<>(CACHE_CAPABILITY);
    mSysCache = new LruCache<>(CACHE_CAPABILITY);
    mFetchedTime = 0L;
    mLastAttemptFetchTime = 0L;
  }

  /**
   * The holder idiom creates the single instance lazily and thread-safely on the first getInstance
   * call.
   */
  static final class Holder {
    static HttpDnsCache INSTANCE = new HttpDnsCache();

    private Holder() {}
  }

  public static HttpDnsCache getInstance() {
    return Holder.INSTANCE;
  }

  public void init(Context context, String processTag) {
    mContext = context.getApplicationContext();
    mProcessTag = processTag;
  }

  @Override
  public void dnsEnd(Call call, String hostname, List<InetAddress> inetAddressList) {
    sDnsTotal.set(inetAddressList);
  }

  @Override
  public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
    sConnectIp.set(inetSocketAddress.getAddress());
  }

  @Override
  public void connectionAcquired(Call call, Connection connection) {
    // Once a connection is acquired, its route's address replaces the one set by connectStart;
    // this also covers pooled connections, for which connectStart is not called.
    sConnectIp.set(connection.route().socketAddress().getAddress());
  }

  @Override
  public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
    InetAddress address = inetSocketAddress.getAddress();
    if (address == null) {
      return;
    }

    List<InetAddress> failIps = sConnectFailIps.get();
    // Each failed address is recorded once, and only if resetStat has already put a list in place
    // for this thread.
    if (failIps != null && !failIps.contains(address)) {
      failIps.add(address);
    }
  }

  private List<InetAddress> getHostFromSysCache(final String hostName) {
    List<InetAddress> inetAddressList = new ArrayList<>();
    DnsItem dnsItem = mSysCache.get(hostName);

    // A missing entry, or one older than five minutes, triggers a blocking system lookup on the
    // calling thread.
    boolean needQuery = dnsItem == null || sysCacheExpired(dnsItem.getLookupTs());
    if (needQuery) {
      queryForSysHost(hostName);
      //query again.
      dnsItem = mSysCache.get(hostName);
    }
    if (dnsItem != null) {
      inetAddressList.addAll(dnsItem.getAddresses());
    }
    return inetAddressList;
  }

  private List<InetAddress> getHostFromLinkdCache(final String hostName) {
    List<InetAddress> inetAddressList = new ArrayList<>();
    List<InetAddress> addresses = mDnsCache.get(hostName);
    // A host with no linkd entry is queued in preferences off the calling thread; addToFetch also
    // raises the force flag, so the next fetchIfExpired starts a fetch.
    if (addresses == null || addresses.size() == 0) {
      getOtherHandler().post(new Runnable() {
        @Override
        public void run() {
          SharedPreferences sharedPreferences = HttpDnsCacheUtils.getSharedPreferencesForProcess(mContext, mProcessTag);
          HttpDnsCacheUtils.addToFetch(sharedPreferences, hostName);
        }
      });
    }
    // While a fetch is forced or the cache is stale, linkd addresses are withheld entirely, so the
    // caller gets only system results until a fresh response arrives.
    if (fetchIfExpired()) {
      return inetAddressList;
    }

    if (addresses != null) {
      inetAddressList.addAll(addresses);
    }
    return inetAddressList;
  }

  /**
   * Applies one linkd response. A host with no addresses is removed; otherwise each integer
   * becomes an address tagged with the host name. Integers that fail to convert are skipped, and a
   * host with none left keeps its old entry.
   */
  private void freshCache(Map<String, ArrayList<Integer>> response) {
    if (response == null || response.isEmpty()) {
      //返回空表示全部无有效解析
      mDnsCache.evictAll();
      return;
    }
    ArrayList<Integer> list;
    for (Map.Entry<String, ArrayList<Integer>> entry : response.entrySet()) {
      String key = entry.getKey();
      list = entry.getValue();

      if (TextUtils.isEmpty(key)) {
        continue;
      }
      if (list == null || list.isEmpty()) {
        mDnsCache.remove(key);
        continue;
      }

      ArrayList<InetAddress> addrList = new ArrayList<>();
      for (Integer ip : list) {
        try {
          addrList.add(InetAddress.getByAddress(key, Utils.getIPArray(ip)));
        } catch (UnknownHostException e) {
          e.printStackTrace();
        }
      }
      if (addrList.size() > 0) {
        mDnsCache.put(key, addrList);
      }
    }
  }

  private void fetch() {
    // Without a network, a bound service or a connected linkd, this returns without touching
    // mLastAttemptFetchTime, so the next check may try again at once.
    if (!NetworkStatUtils.isNetworkAvailable(mContext) || !YYGlobals.isBound() || !LinkdLet.isConnected()) {
      return;
    }

    // The attempt time is set before the async work, so the 3-minute throttle also applies when
    // the request times out or fails.
    mLastAttemptFetchTime = System.currentTimeMillis();

    getOtherHandler().post(new Runnable() {
      @Override
      public void run() {
        final SharedPreferences sp = HttpDnsCacheUtils.getSharedPreferencesForProcess(mContext, mProcessTag);
        // Requested hosts are the built-in known hosts plus every host key saved in preferences,
        // including placeholders from addToFetch.
        Set<String> allHostNames = HttpDnsCacheUtils.getAllHostNames(sp);
        if (allHostNames == null || allHostNames.isEmpty()) {
          return;
        }

        String[] hostNames = allHostNames.toArray(new String[allHostNames.size()]);

        final PGetHostReq req = new PGetHostReq();
        req.appId = YYGlobals.APP_ID_GLOBALS;
        ProtoSourceHelper.getInstance();
        req.seqId = ProtoSourceHelper.nextSeqId();
        req.uid = ConfigLet.myUid();
        req.clientIP = ConfigLet.getClientIP();

        Collections.addAll(req.domains, hostNames);

        ProtoSourceHelper.getInstance().sendWithCallback(req, new RequestCallback<PGetHostRsp>() {

          @Override
          public void onResponse(PGetHostRsp response) {
            // A non-200 code, an empty host map, or a map with only blank host names leaves
            // caches, preferences and mFetchedTime unchanged.
            if (response.resCode != 200) {
              Log.e(TAG, "PGetHostRsp fail. " + response.resCode);
              return;
            }

            if (response.hosts == null || response.hosts.size() == 0) {
              Log.e(TAG, "handleGetHostRes hosts is null or size is 0");
              return;
            }

            Map<String, ArrayList<Integer>> allHostIps = new HashMap<>();
            for (Map.Entry<String, IntegerList> entry : response.hosts.entrySet()) {
              String host = entry.getKey();
              if (TextUtils.isEmpty(host)) {
                continue;
              }

              IntegerList value = entry.getValue();
              // A host with no list is kept with null, which freshCache and saveHosts treat as
              // removal.
              ArrayList<Integer> list = value == null? null : value.list;
              allHostIps.put(host, list);
            }

            if (allHostIps.isEmpty()) {
              Log.w(TAG, "no valid data.");
              return;
            }

            mFetchedTime = System.currentTimeMillis();
            freshCache(allHostIps);
            // Preferences are cleared before saving, so placeholders are replaced by exactly the
            // returned hosts and the new fetch time. Hosts missing from the response drop out of
            // preferences but keep their in-memory entry.
            HttpDnsCacheUtils.clear(sp);
            HttpDnsCacheUtils.saveHosts(sp, allHostIps);
            HttpDnsCacheUtils.saveCacheFetchedTime(sp, mFetchedTime);
          }

          @Override
          public void onTimeout() {

          }
        });
      }
    });
  }

  /**
   * Returns true when linkd results should not be used yet. Example: last fetched 11 minutes ago
   * (over 600000 ms) and last attempted 2 minutes ago gives no new fetch, since 120000 ms is under
   * the 180000 ms interval, but true is still returned. A pending force flag is consumed and calls
   * fetch, which may still skip when offline.
   */
  private boolean fetchIfExpired() {

    SharedPreferences sp = HttpDnsCacheUtils.getSharedPreferencesForProcess(mContext, mProcessTag);
    boolean isNeedForceFetch = HttpDnsCacheUtils.isNeedForceFetch(sp);
    if (isNeedForceFetch) {
      fetch();
      return true;
    }

    Long now = System.currentTimeMillis();
    boolean cacheExpired =  (now - mFetchedTime) > CACHE_EXPIRE_TIME;
    if (cacheExpired) {
      if (now - mLastAttemptFetchTime > ATTEMPT_FETCH_INTERVAL) {
        fetch();
      }

      return true;
    }
    return false;
  }

  public void setExpired() {
    // Zeroing mFetchedTime makes the next linkd check count as expired. The persisted time and the
    // system cache are cleared later on the handler thread, using whatever mFetchedTime holds when
    // that task runs.
    mFetchedTime = 0L;
    getOtherHandler().post(new Runnable() {
      @Override
      public void run() {
        SharedPreferences sp = HttpDnsCacheUtils.getSharedPreferencesForProcess(mContext, mProcessTag);
        HttpDnsCacheUtils.saveCacheFetchedTime(sp, mFetchedTime);
        clearCacheFromSys();
      }
    });
  }

  private static List<InetAddress> lookup(String hostname) throws UnknownHostException {
    if (hostname == null) {
      throw new UnknownHostException("hostname == null");
    }

    // Arrays.asList returns a fixed-size list; getHostFromSysCache copies it into a new list.
    return Arrays.asList(InetAddress.getAllByName(hostname));
  }

  private void queryForSysHost(final String hostname) {
    List<InetAddress> inetAddresses = null;
    try {
      inetAddresses = lookup(hostname);
    } catch (UnknownHostException e) {
      e.printStackTrace();
    }

    // A failed or empty lookup leaves the cache untouched instead of storing an empty result.
    if (inetAddresses == null || inetAddresses.isEmpty()) {
      return;
    }

    mSysCache.put(hostname, new DnsItem(inetAddresses, System.currentTimeMillis()));
  }

  private boolean sysCacheExpired(final long lastFetchTs) {
    long now = System.currentTimeMillis();
    return (now - lastFetchTs) > SYS_CACHE_EXPIRE_TIME;
  }

  private void clearCacheFromSys() {
    mSysCache.evictAll();
  }

  /**
   * Loads persisted linkd results once. Only Set values are host entries, so the fetched-time long
   * and the force-flag boolean are skipped. Empty placeholder sets add nothing, and non-numeric
   * strings are skipped.
   */
  private void doLoad() {
    if (mLoaded) {
      return;
    }

    SharedPreferences sp = HttpDnsCacheUtils.getSharedPreferencesForProcess(mContext, mProcessTag);
    mFetchedTime = HttpDnsCacheUtils.getCacheFetchedTime(sp);

    Map<String, ?> allHostIps = HttpDnsCacheUtils.getAll(sp);
    if (allHostIps != null) {
      final Set<String> keySet = allHostIps.keySet();
      for(String host : keySet) {

        if (!(allHostIps.get(host) instanceof Set)) {
          continue;
        }

        ArrayList<InetAddress> addrList = new ArrayList<>();

        for(Object value : (Set) allHostIps.get(host)) {

          if (!(value instanceof String) || TextUtils.isEmpty((String)value)) {
            continue;
          }

          try {
            int hostIp = Integer.valueOf((String)value);
            addrList.add(InetAddress.getByAddress(host,
                Utils.getIPArray(hostIp)));
          } catch (UnknownHostException | NumberFormatException e) {
            e.printStackTrace();
          }
        }

        if (addrList.size() > 0) {
          mDnsCache.put(host, addrList);
        }
      }
    }
    // Set even when preferences returned null, so loading is not retried.
    mLoaded = true;
  }

  /**
   * Returns null only for an empty host name; otherwise returns a new list.
   */
  List<InetAddress> lookupFromCache(String hostname) {
    if(TextUtils.isEmpty(hostname)) {
      Log.e(TAG, "lookupFromCache: empty hostName,return");
      return null;
    }

    if (!mLoaded) {
      doLoad();
    }
    List<InetAddress> sysResult = getHostFromSysCache(hostname);
    List<InetAddress> linkdResult = getHostFromLinkdCache(hostname);
    // Linkd addresses equal to a system address are dropped, so each appears once with system ones
    // first. Example: system [A, B] and linkd [B, C] give [A, B, C], with [C] saved as the linkd
    // part.
    linkdResult.removeAll(sysResult);

    sDnsSys.set(sysResult);
    sDnsLinkd.set(linkdResult);

    List<InetAddress> list = new ArrayList<>();
    list.addAll(sysResult);
    list.addAll(linkdResult);
    return list;
  }

  /**
   * Must be called on the request's thread before the request starts; otherwise connect failures
   * are not collected and an earlier connect address may remain.
   */
  public void resetStat() {
    sConnectIp.set(null);
    sConnectFailIps.set(new ArrayList<InetAddress>());
  }

  public void statHttpDns(final String host, final String ip, final String method,
                          final int rspCode, final Exception e) {

    final InetAddress connectIP = sConnectIp.get();
    final List<InetAddress> dnsSys = sDnsSys.get();
    final List<InetAddress> dnsLinkd = sDnsLinkd.get();
    final List<InetAddress> dnsTotal = sDnsTotal.get();
    final List<InetAddress> failedIps = sConnectFailIps.get();

    final int sysCount = dnsSys == null ? 0: dnsSys.size();
    final int linkdCount = dnsLinkd == null ? 0: dnsLinkd.size();
    final int totalCount = dnsTotal == null ? 0: dnsTotal.size();

    // The list from dnsEnd is expected to equal the merged lookup result; a mismatch is only
    // logged.
    if (sysCount + linkdCount != totalCount) {
      Log.e(TAG, String.format(Locale.ENGLISH,
        "invalid dns result. sys: %d + linkd: %d != total: %d.", sysCount, linkdCount, totalCount));
    }

    // Nothing is reported when linkd contributed no addresses, or when the request got 200 over a
    // system address.
    if (dnsLinkd == null || dnsLinkd.isEmpty()) {
      return;
    }

    //success with sys ip, no report.
    if (dnsSys != null && dnsSys.contains(connectIP) && rspCode == 200) {
      return;
    }

    // The thread-local values are read above because the report is built on another thread, where
    // they would not be visible.
    DaemonHandlers.getOtherHandler().post(new Runnable() {
      @Override
      public void run() {
        statHttpDnsInOtherHandler(host, ip, method, rspCode, e, connectIP, failedIps, dnsTotal, dnsSys, dnsLinkd);
      }
    });
  }

  private void statHttpDnsInOtherHandler(final String host, final String ip, final String method,
                                         final int rspCode, final Exception e, final InetAddress connectIP,
                                         List<InetAddress> failedIps, List<InetAddress> dnsTotal,
                                         List<InetAddress> dnsSys, List<InetAddress> dnsLinkd) {

    // The report is built only on a stable network, and the two filters from statHttpDns are
    // checked again here.
    if (!Utils.isNetworkStabled(mContext)) {
      return;
    }

    if (dnsLinkd == null || dnsLinkd.isEmpty()) {
      return;
    }

    if (dnsSys != null && dnsSys.contains(connectIP) && rspCode == 200) {
      return;
    }

    //check cache.
    long currentTime = System.currentTimeMillis();
    // Reports are deduplicated by host and status code: a repeat within 30 seconds is dropped and
    // moves the window forward. Example: a 404 for one host at 0 s, 20 s and 45 s gives one
    // report, because each repeat falls within 30 s of the one before.
    if (host.equals(mLastReportHost) && rspCode == mLastStatusCode && currentTime - mLastReportTime <= 30 * 1000) {
      mLastReportTime = currentTime;
      return;
    }
    mLastReportHost = host;
    mLastReportTime = currentTime;
    mLastStatusCode = rspCode;

    int linkdState = LinkdLet.connectState();
    int netType = Utils.getMyNetworkType(mContext);
    String hostIP = connectIP == null? "" : connectIP.toString();
    String dnsIpPool = convert(dnsTotal);
    String dnsSysIps = convert(dnsSys);
    String dnsLinkdIps = convert(dnsLinkd);
    String failedIps2 = convert(failedIps);

    // An address found in both lists counts as system.
    boolean useLinkd = dnsLinkd.contains(connectIP);
    if (useLinkd && dnsSys != null && dnsSys.contains(connectIP)) {
      useLinkd = false;
    }

    boolean sysFailed = false;
    // is_sys_fail is true when any address that failed to connect came from the system list.
    if (dnsSys != null && !dnsSys.isEmpty() && failedIps != null && !failedIps.isEmpty()) {
      for (InetAddress address: failedIps) {
        //sys ip failed before.
        if (dnsSys.contains(address)) {
          sysFailed = true;
          break;
        }
      }
    }

    Map<String, String> report = new ArrayMap<>();
    report.put("host", host);
    report.put("method", method);
    report.put("ip", ip);
    report.put("resp_code", String.valueOf(rspCode));
    report.put("linkd_state", String.valueOf(linkdState));
    report.put("net_type", String.valueOf(netType));
    report.put("is_use_linkd", String.valueOf(useLinkd));
    report.put("is_sys_fail", String.valueOf(sysFailed));

    report.put("host_ip", hostIP);
    report.put("fail_ips", failedIps2);
    report.put("dns_iplist", dnsIpPool);
    report.put("dns_sys", dnsSysIps);
    report.put("dns_linkd", dnsLinkdIps);

    List<InetAddress> defServers = NetworkStatUtils.getDnsServersProp();
    if (defServers != null) {
      report.put("sys_dns_srv", defServers.toString());
    } else {
      report.put("sys_dns_srv", "");
    }

    if (e != null) {
      report.put("error_msg", e.getClass().getSimpleName() + ":" + e.getMessage());
      report.put("error_extra", Arrays.toString(e.getStackTrace()));
    }

    if (!YYDebug.RELEASE_VERSION) {
      Log.i(TAG, "report http dns effect. " + report);
    }
    BLiveStatSdk.getInstance().reportGeneralEventImmediately("0301013", report);
  }


  public static String convert(List<InetAddress> ipList) {
    if (ipList == null || ipList.isEmpty()) {
      return "";
    }

    StringBuilder builder = new StringBuilder("");

    //host name.
    InetAddress address = ipList.get(0);
    builder.append(address.getHostName());
    for (InetAddress addr: ipList) {
      builder.append("(");
      builder.append(addr.getHostAddress());
      builder.append(")");
    }

    return builder.toString();
  }

  /**
   * Looked up on first use and reused afterwards.
   */
  private Handler getOtherHandler() {
    if (mOtherHandler == null) {
      mOtherHandler = DaemonHandlers.getOtherHandler();
    }
    return mOtherHandler;
  }
}
