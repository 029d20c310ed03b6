/*
 * Keeps a process-wide singleton that decides which proxy addresses to try on the current network
 * identity. Addresses come from three pools: the hard-code and dropbox lists held by the LbsCache
 * given to init, and a DNS list that GetProxyInfoThread resolves in the background and caches per
 * network identity. onProxyConnected and onProxyError mark addresses as connected or failed for
 * that network, and getProxyInfos ranks the connected address first, then non-failed addresses in
 * the order set by the requested source, falling back to every address when none remain. Methods
 * touching the maps lock the instance, and init must run before them.
 */
package sg.bigo.sdk.network.proxy;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import sg.bigo.log.Log2;
import sg.bigo.svcapi.address.LbsCache;
import sg.bigo.svcapi.util.DaemonHandlers;
import sg.bigo.svcapi.util.SystemInfoUtils;

/**
 * 管理代理信息
 */
public final class ProxyManager {
  public static final String LOG_TAG = "lorlator-net-proxy";
  /**
   * These public mutable statics are read each time GetProxyInfoThread runs, so changing them
   * affects the next refresh: the host is resolved first, and the three fixed IPs are added only
   * when it yields one address or none.
   */
  public static String PROXY_HOST = "proxy-host.example";
  public static String PRIMARY_IP = "203.0.113.1";
  public static String SECONDARY_IP = "203.0.113.2";
  public static String TERTIARY_IP = "203.0.113.3";
  public static short PROXY_PORT = 80;

  /**
   * The source code picks which pool getProxyInfos ranks right after the connected proxy; any
   * other value is logged as an error.
   */
  public static final int SOURCE_HARDCODE = 1;
  public static final int SOURCE_DNS = 2;
  public static final int SOURCE_DROPBOX = 3;

  private static ProxyManager INSTANCE = new ProxyManager();

  private boolean proxyEnabled = false;
  private Context appContext;
  private LbsCache proxyConfig;
  /**
   * Elapsed-realtime millis of the last completed background resolution; it starts at 0, so the
   * first getProxyInfos call made more than a minute after boot starts a refresh.
   */
  private long lastRefreshTime;
  public int lastSource;
  public int lastCount;

  // network identity --> resolved proxy addresses
  private final LinkedHashMap<String, ArrayList<InetAddress>> dnsProxyCache =
      new LinkedHashMap<>();

  // network identity --> proxy addresses that failed
  private final LinkedHashMap<String, ArrayList<InetAddress>> failedProxies =
      new LinkedHashMap<>();

  // network identity --> connected proxy address
  private final LinkedHashMap<String, InetAddress> connectedProxies =
      new LinkedHashMap<>();

  public static ProxyManager getInstance() {
    return INSTANCE;
  }

  /**
   * Stores the context and LbsCache that every lookup reads for the network identity and the proxy
   * lists, then schedules the first DNS refresh 8000 ms later on the daemon handler.
   */
  public synchronized void init(Context context, LbsCache proxyConfig) {
    appContext = context;
    this.proxyConfig = proxyConfig;

    DaemonHandlers.getDaemonHandler().postDelayed(new Runnable() {
      @Override
      public void run() {
        new GetProxyInfoThread().start();
      }
    }, 8000);
  }

  private void setLastSource(int lastSource) {
    this.lastSource = lastSource;
  }

  public int getLastSource() {
    return this.lastSource;
  }

  private void setLastCount(int lastCount) {
    this.lastCount = lastCount;
  }

  public int getLastCount() {
    return this.lastCount;
  }

  public synchronized boolean isProxyEnabled() {
    Log2.info(LOG_TAG, "ProxyManager.isProxyEnabled: " + proxyEnabled);
    return proxyEnabled;
  }

  public synchronized void enableProxy() {
    Log2.info(LOG_TAG, "ProxyManager.enableProxy");
    proxyEnabled = true;
  }

  public synchronized void disableProxy() {
    Log2.info(LOG_TAG, "ProxyManager.disableProxy");
    proxyEnabled = false;
  }

  /**
   * Records the address as the connected one for the current network identity, replacing any
   * earlier one, so selectProxyInfo and getProxyInfos put it ahead of every other candidate.
   */
  public synchronized void onProxyConnected(ProxyInfo proxy) {
    Log2.info(LOG_TAG, "onProxyConnected " + proxy);
    String networkId = SystemInfoUtils.getNetworkIdentity(appContext);
    connectedProxies.put(networkId, proxy.getInetAddress());
  }

  /**
   * Adds the address to this network's failure list once per address and clears it as the
   * connected proxy if it was that one; failed addresses are left out of the first ranking in
   * getProxyInfos but can return through the all-addresses fallback.
   */
  public synchronized void onProxyError(ProxyInfo proxy) {
    Log2.info(LOG_TAG, "onProxyError " + proxy);

    String networkId = SystemInfoUtils.getNetworkIdentity(appContext);
    InetAddress address = proxy.getInetAddress();

    ArrayList<InetAddress> knownFailures = failedProxies.get(networkId);
    if (knownFailures == null) {
      knownFailures = new ArrayList<>();
      failedProxies.put(networkId, knownFailures);
    }

    InetAddress connected = connectedProxies.get(networkId);
    if (connected != null && connected.equals(address)) {
      connectedProxies.remove(networkId);
    }

    if (!knownFailures.contains(address)) {
      knownFailures.add(address);
    }
  }

  /**
   * 如果有连接成功的，直接把连接成功的ip返回, 否则返回任意一个hardcode或dns或dropbox的ip
   */
  public synchronized ProxyInfo getValidProxyInfo() {
    String networkId = SystemInfoUtils.getNetworkIdentity(appContext);
    ProxyInfo res = selectProxyInfo(networkId);
    Log2.info(LOG_TAG, "getValidProxyInfo: " + res);
    return res;
  }

  /**
   * A connected proxy wins outright and is rebuilt with port 80 whatever port it was reached on;
   * otherwise the first entry of a one-item hard-code-ordered request is returned, or null when
   * that request is empty.
   */
  private synchronized ProxyInfo selectProxyInfo(String networkId) {
    InetAddress connected = connectedProxies.get(networkId);
    if (connected != null) {
      return new ProxyInfo(SystemInfoUtils.readIntLittleEndian(connected.getAddress()), (short) 80,
          buildAuthUser(0, 0), buildAuthPassword(98, 34));
    }
    List<ProxyInfo> availableProxyInfos = getProxyInfos(1);
    return availableProxyInfos == null || availableProxyInfos.isEmpty() ? null : availableProxyInfos
        .get(0);
  }

  /**
   * Uses the hard-code source order and passes dup as true through the two-argument overload.
   */
  public synchronized List<ProxyInfo> getProxyInfos(int size) {
    return getProxyInfos(size, SOURCE_HARDCODE);
  }

  public synchronized List<ProxyInfo> getProxyInfos(int size, int proxySource) {
    return getProxyInfos(size, proxySource, true);
  }

  /**
   * 获取N个代理IP；
   * 优先返回没有连接失败的代理，没有时返回全部代理
   *
   * @param size   最多返回几个代理
   * @param dup    是否重复
   * @param source 代理来源；决定各来源代理的先后顺序
   */
  public synchronized List<ProxyInfo> getProxyInfos(int size, int source, boolean dup) {
    // A refresh thread starts when more than 60000 ms separate now from the last completed
    // refresh; Math.abs also catches a stored time later than now. Example: last refresh 10000,
    // now 75000 gives 65000, so a thread starts, while this call still uses the cached lists.
    long nowTime = SystemClock.elapsedRealtime();
    if (Math.abs(nowTime - this.lastRefreshTime) > 60000) { // update every 1 min
      new GetProxyInfoThread().start();
    }
    new StringBuilder("getProxyInfos size: ").append(size).append(", proxySource: ").append(source)
        .append(", dup: ").append(dup);

    String networkId = SystemInfoUtils.getNetworkIdentity(appContext);
    // Null when nothing has failed on this network; each filter below treats null as no failures.
    ArrayList<InetAddress> failures = failedProxies.get(networkId);
    List<ProxyInfo> proxiesForConnected = new ArrayList<>();
    List<ProxyInfo> proxiesForHardCode = new ArrayList<>();
    List<ProxyInfo> proxiesForHardCodeAll = new ArrayList<>();
    List<ProxyInfo> proxiesForDns = new ArrayList<>();
    List<ProxyInfo> proxiesForDnsAll = new ArrayList<>();
    List<ProxyInfo> proxiesForDropbox = new ArrayList<>();
    List<ProxyInfo> proxiesForDropboxAll = new ArrayList<>();

    InetAddress connected = connectedProxies.get(networkId); // 已经连接上的代理IP，优先返回
    if (connected != null) {
      // The address bytes are packed into the int form ProxyInfo stores, the same conversion used
      // for every pool below.
      proxiesForConnected.add(new ProxyInfo(SystemInfoUtils.readIntLittleEndian(connected.getAddress()), (short) 80,
          buildAuthUser(0, 0), buildAuthPassword(98, 34)));
    }

    // Each pool builds two lists: one with every usable address and one without the addresses
    // recorded as failed on this network.
    ArrayList<InetSocketAddress> lbses = proxyConfig.getHardCodeProxyList(networkId);
    if (lbses != null) {
      for (InetSocketAddress lbs : lbses) {
        if (lbs == null || lbs.getAddress() == null) {
          continue;
        }
        ProxyInfo proxy = new ProxyInfo(SystemInfoUtils.readIntLittleEndian(lbs.getAddress().getAddress()),
            (short) lbs.getPort(), buildAuthUser(0, 0), buildAuthPassword(98, 34));
        proxiesForHardCodeAll.add(proxy);

        if (failures == null || !failures.contains(lbs.getAddress())) {
          proxiesForHardCode.add(proxy);
        }
      }
    }
    new StringBuilder("getProxyInfos for hard code proxy : ").append(proxiesForHardCode).append(", all: ")
        .append(proxiesForHardCodeAll);

    List<InetAddress> addresses = dnsProxyCache.get(networkId);
    if (addresses != null) {
      for (InetAddress address : addresses) {
        if (address == null) {
          continue;
        }
        // DNS entries carry no port, so each is given port 80.
        ProxyInfo proxy = new ProxyInfo(SystemInfoUtils.readIntLittleEndian(address.getAddress()), (short) 80,
            buildAuthUser(0, 0), buildAuthPassword(98, 34));
        proxiesForDnsAll.add(proxy);

        if (failures == null || !failures.contains(address)) {
          proxiesForDns.add(proxy);
        }
      }
    }
    new StringBuilder("getProxyInfos for dns proxy : ").append(proxiesForDns).append(", all: ")
        .append(proxiesForDnsAll);

    // Unlike the hard-code and DNS pools this list is not keyed by network identity, yet failures
    // are still filtered per network.
    List<InetSocketAddress> dropboxLbses = proxyConfig.getDropboxLbsProxys();
    if (dropboxLbses != null) {
      for (InetSocketAddress lbs : dropboxLbses) {
        if (lbs == null || lbs.getAddress() == null) {
          continue;
        }
        ProxyInfo proxy = new ProxyInfo(SystemInfoUtils.readIntLittleEndian(lbs.getAddress().getAddress()),
            (short) lbs.getPort(), buildAuthUser(0, 0), buildAuthPassword(98, 34));
        proxiesForDropboxAll.add(proxy);

        if (failures == null || !failures.contains(lbs.getAddress())) {
          proxiesForDropbox.add(proxy);
        }
      }
    }
    new StringBuilder("getProxyInfos for dropbox proxy : ").append(proxiesForDropbox).append(", all: ")
        .append(proxiesForDropbox);

    // Connected proxy first, then the non-failed pool of the chosen source, then the other two;
    // the fallback arrays keep the same order without the connected entry. Example: SOURCE_DNS
    // ranks DNS, hard-code, dropbox.
    List[] candidateProxies = null;
    List[] allProxies = null;
    if (source == SOURCE_HARDCODE) {
      candidateProxies = new List[]{
          proxiesForConnected,
          proxiesForHardCode,
          proxiesForDns,
          proxiesForDropbox};
      allProxies = new List[]{
          proxiesForHardCodeAll,
          proxiesForDnsAll,
          proxiesForDropboxAll};
    } else if (source == SOURCE_DNS) {
      candidateProxies = new List[]{
          proxiesForConnected,
          proxiesForDns,
          proxiesForHardCode,
          proxiesForDropbox};
      allProxies = new List[]{
          proxiesForDnsAll,
          proxiesForHardCodeAll,
          proxiesForDropboxAll};
    } else if (source == SOURCE_DROPBOX) {
      candidateProxies = new List[]{
          proxiesForConnected,
          proxiesForDropbox,
          proxiesForHardCode,
          proxiesForDns};
      allProxies = new List[]{
          proxiesForDropboxAll,
          proxiesForHardCodeAll,
          proxiesForDnsAll};
    } else {
      Log2.error(LOG_TAG, "getProxyInfos met unknown proxySource " + source);
    }

    // The ordered lists, size and dup are handed to mergeRandomLists, which builds the result.
    List<ProxyInfo> res = SystemInfoUtils.mergeRandomLists(candidateProxies, size, dup);
    new StringBuilder("getProxyInfos res: ").append(res);

    if (res.isEmpty()) { // 没有可用ip时，返回所有ip
      // This pass includes failed addresses, so with every address failed and nothing connected
      // the caller still gets candidates.
      res = SystemInfoUtils.mergeRandomLists(allProxies, size, dup);
      new StringBuilder("getProxyInfos res all: ").append(res);
    }
    return res;
  }

  public synchronized boolean isProxyPreferred() {
    String networkId = SystemInfoUtils.getNetworkIdentity(appContext);
    return isProxyPreferred(networkId);
  }

  /**
   * Bit 1 of the first config value is read only when the config holds at least three entries;
   * null or shorter means not preferred. Example: configs[0] = 5 sets bits 1 and 4, so preferred
   * and forced are true and prefer-media is false.
   */
  public synchronized boolean isProxyPreferred(String networkId) {
    int[] configs = proxyConfig.getHardCodeProxyConfig(networkId);
    boolean prefer = false;
    if (configs != null && configs.length >= 3) {
      prefer = (configs[0] & 1) != 0;
    }
    Log2.info(LOG_TAG, "ProxyManager.isProxyPrefer: " + prefer + ", magic: " + networkId);
    return prefer;
  }

  private synchronized boolean isCurrentProxyPreferMedia() {
    String networkId = SystemInfoUtils.getNetworkIdentity(appContext);
    return isProxyPreferMedia(networkId);
  }

  /**
   * Same check as isProxyPreferred, on bit 2.
   */
  private synchronized boolean isProxyPreferMedia(String networkId) {
    int[] configs = proxyConfig.getHardCodeProxyConfig(networkId);
    boolean prefer = false;
    if (configs != null && configs.length >= 3) {
      prefer = (configs[0] & 2) != 0;
    }
    Log2.info(LOG_TAG, "ProxyManager.isProxyPreferMedia: " + prefer + ", magic: " + networkId);
    return prefer;
  }

  public synchronized boolean isProxyForce() {
    String networkId = SystemInfoUtils.getNetworkIdentity(appContext);
    return isProxyForce(networkId);
  }

  /**
   * Same check, on bit 4.
   */
  public synchronized boolean isProxyForce(String networkId) {
    int[] configs = proxyConfig.getHardCodeProxyConfig(networkId);
    boolean forced = false;
    if (configs != null && configs.length >= 3) {
      forced = (configs[0] & 4) != 0;
    }
    Log2.info(LOG_TAG, "ProxyManager.isProxyForce: " + forced + ", magic: " + networkId);
    return forced;
  }

  final class GetProxyInfoThread extends Thread {
    @Override
    public void run() {
      // Runs on its own thread, so the blocking lookups below do not hold the manager's lock.
      ArrayList<InetAddress> addresses = new ArrayList<>();
      try {
        InetAddress[] res;
        if ((res = InetAddress.getAllByName(PROXY_HOST)) != null) {
          addresses.addAll(Arrays.asList(res));
        }
      } catch (Exception e) {
        Log2.warn(LOG_TAG, "resolve proxy url failed", e);
      }
      // The fixed IPs share one try, so a failure on one of them skips those after it.
      if (addresses.size() <= 1) {
        try {
          if (!TextUtils.isEmpty(PRIMARY_IP)) {
            addresses.add(InetAddress.getByName(PRIMARY_IP));
          }
          if (!TextUtils.isEmpty(SECONDARY_IP)) {
            addresses.add(InetAddress.getByName(SECONDARY_IP));
          }
          if (!TextUtils.isEmpty(TERTIARY_IP)) {
            addresses.add(InetAddress.getByName(TERTIARY_IP));
          }
        } catch (Exception e) {
          Log2.warn(LOG_TAG, "resolve proxy ip failed", e);
        }
      }

      StringBuilder builder = new StringBuilder();
      for (InetAddress tmp : addresses) {
        builder.append(tmp.getHostAddress());
        builder.append(' ');
      }
      Log2.info(LOG_TAG, "GetProxyInfoThread get proxy ip: " + builder.toString());

      // Only the map write is locked; the new list replaces the old one under the network identity
      // read now, which may differ from the one current when the thread started.
      synchronized (ProxyManager.this) {
        dnsProxyCache.put(SystemInfoUtils.getNetworkIdentity(appContext), addresses);
      }
      lastRefreshTime = SystemClock.elapsedRealtime();
    }
  }

  /**
   * Bit values matching the masks tested in isProxyPreferred, isProxyPreferMedia and isProxyForce.
   */
  private static final short FLAG_PREFER = 1;
  private static final short FLAG_PREFER_MEDIA = 2;
  private static final short FLAG_FORCE = 4;

  // the arguments are not used
  private static String buildAuthUser(int versionCode, int os) {
    // Builds the same fixed user name on every call, so every ProxyInfo made here carries
    // identical credentials.
    String authUser = "";
    authUser += "use";
    authUser += "r_";
    authUser += "0";
    authUser += "0";
    return authUser;
  }

  // the arguments are not used
  private static String buildAuthPassword(int versionCode, int os) {
    // Returns one fixed, non-empty password, so isAuthEnabled is true for every ProxyInfo built in
    // this class.
    String pwd = "PROXY_PASSWORD_PLACEHOLDER";
    return pwd;
  }
}
