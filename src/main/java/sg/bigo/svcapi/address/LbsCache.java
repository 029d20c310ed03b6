/*
 * Declares a cache for several LBS address sets: default, backup, dropbox proxies and hard-coded
 * proxies per country code, with each save carrying a short version. It also keeps the last
 * successful address and proxy per country code, DNS results per domain and IP version, and IP
 * URLs. It hands out the linkd AddressPool.
 */
package sg.bigo.svcapi.address;

import android.util.Pair;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public interface LbsCache {
    ArrayList<InetSocketAddress> getDefaultLbsAddresses();

    short getDefaultLbsVersion();

    /**
     * Addresses come in as an insertion-ordered LinkedHashMap of Integer keys to Short values, but
     * the getter returns them as InetSocketAddress lists.
     */
    void saveDefaultLbsAddress(short version, LinkedHashMap<Integer, Short> addresses);

    ArrayList<InetSocketAddress> getBackupLbsAddresses();

    short getBackupLbsVersion();

    void saveBackupLbsAddress(short version, LinkedHashMap<Integer, Short> addresses);

    void saveDropboxLbsProxys(short version, List<InetSocketAddress> addresses);

    List<InetSocketAddress> getDropboxLbsProxys();

    Pair<InetSocketAddress, ProxyConfig> getLastSuccessLbsAddress(String countryCode);

    void saveSuccessLbsAddress(String countryCode, InetSocketAddress address, ProxyConfig proxyConfig);

    ArrayList<InetAddress> getResolvedAddresses(String domain, String ipVersion);

    void saveResolvedAddresses(String domain, String ipVersion, ArrayList<InetAddress> addresses);

    boolean isUdpEnabled();

    ArrayList<String> getLbsIpUrls();

    void saveLbsIpUrl(short version, ArrayList<String> urls);

    short getLbsIpUrlVersion();

    int getLastFeedbackOperator();

    ArrayList<InetSocketAddress> getHardCodeProxyList(String countryCode);

    int[] getHardCodeProxyConfig(String countryCode);

    /**
     * The hard-coded proxy save also takes an int timestamp and ttl along with the version.
     */
    void saveHardCodeProxyFromLbs(String countryCode, short port, LinkedHashMap<Integer, Short> addresses, short version, int timestamp, int ttl);

    AddressPool getLinkdAddressPool();
}
