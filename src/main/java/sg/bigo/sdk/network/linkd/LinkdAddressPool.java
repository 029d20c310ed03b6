/*
 * Keeps the linkd server addresses handed out by the load balancer and turns them into an ordered
 * list of connection attempts. setLinkdAddresses fills the TCP and UDP lists, and addAddress and
 * removeAddress record the last connected and the last stable endpoint. loadAddresses combines the
 * TCP list, or the overwall addresses, with proxy entries and moves the stable endpoint near the
 * front. resolveAddresses draws two UDP servers from a shuffled copy. Every field access happens
 * under the one lock object.
 */
package sg.bigo.sdk.network.linkd;

import android.content.Context;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import sg.bigo.log.Logger;
import sg.bigo.sdk.network.overwall.OverwallManager;
import sg.bigo.sdk.network.proxy.ProxyInfo;
import sg.bigo.sdk.network.proxy.ProxyManager;
import sg.bigo.svcapi.address.AddressInfo;
import sg.bigo.svcapi.address.AddressPool;
import sg.bigo.svcapi.address.ProxyConfig;
import sg.bigo.svcapi.address.RotatingAddress;
import sg.bigo.svcapi.util.SystemInfoUtils;

public final class LinkdAddressPool implements AddressPool {
    private static final String TAG = "LinkdAddressPool";

    private final List<InetSocketAddress> tcpAddresses = new ArrayList<>();
    private final List<InetSocketAddress> udpAddresses = new ArrayList<>();
    /**
     * Set by each new address delivery and cleared by loadAddresses, so only the first list built
     * after a delivery puts the stable endpoint in second place.
     */
    private boolean hasNewAddresses = false;
    /**
     * Raised by clear and lowered by setLinkdAddresses; isEmpty reports this flag rather than the
     * list sizes.
     */
    private boolean needsReset = false;
    /**
     * Written by addAddress and returned by getCurrentAddress.
     */
    private InetSocketAddress connectedAddress;
    private ProxyConfig connectedProxy;
    private boolean connectedTcp;
    /**
     * Written by removeAddress; loadAddresses moves this endpoint forward in the try order.
     */
    private InetSocketAddress stableAddress;
    private ProxyConfig stableProxy;
    private boolean stableTcp;
    private final Object lock = new Object();

    @Override
    public final void setLinkdAddresses(List<RotatingAddress> tcpAddrs, List<RotatingAddress> udpAddrs) {
        new StringBuilder("onLbsGetLinkdAddresses tcp:").append(tcpAddrs).append(", udp:").append(udpAddrs);
        synchronized (this.lock) {
            // A new delivery replaces both lists entirely, and a null list leaves that side empty
            // instead of keeping old entries.
            this.hasNewAddresses = true;
            this.needsReset = false;
            this.tcpAddresses.clear();
            this.udpAddresses.clear();
            if (tcpAddrs != null) {
                // Each rotating address is asked for its next address in two passes, so it can add
                // up to two TCP entries, with all first picks before all second picks; null
                // results are skipped. Example: rotating A and B give A1, B1, A2, B2.
                for (RotatingAddress addr : tcpAddrs) {
                    InetSocketAddress inetAddr = addr.nextAddress();
                    if (inetAddr != null) {
                        tcpAddresses.add(inetAddr);
                    }
                }
                for (RotatingAddress addr : tcpAddrs) {
                    InetSocketAddress inetAddr = addr.nextAddress();
                    if (inetAddr != null) {
                        tcpAddresses.add(inetAddr);
                    }
                }
            }
            if (udpAddrs != null) {
                // UDP gets a single pass, so each rotating address adds at most one entry.
                for (RotatingAddress addr : udpAddrs) {
                    InetSocketAddress inetAddr = addr.nextAddress();
                    if (inetAddr != null) {
                        udpAddresses.add(inetAddr);
                    }
                }
            }
        }
    }

    @Override
    public final void addAddress(InetSocketAddress addr, ProxyConfig proxyConfig, boolean useTcp) {
        // A null address, or one with no resolved InetAddress, is logged and ignored, and the
        // previous connected endpoint stays.
        if (addr == null || addr.getAddress() == null) {
            Logger.error(TAG, "onAddressConnected got empty adress");
        } else {
            synchronized (this.lock) {
                this.connectedAddress = addr;
                this.connectedProxy = proxyConfig;
                this.connectedTcp = useTcp;
            }
        }
    }

    @Override
    public final void removeAddress(InetSocketAddress addr, ProxyConfig proxyConfig, boolean useTcp) {
        // The same check applies here; a rejected call keeps the previous stable endpoint.
        if (addr == null || addr.getAddress() == null) {
            Logger.error(TAG, "onAddressStable got empty adress");
        } else {
            synchronized (this.lock) {
                this.stableAddress = addr;
                this.stableProxy = proxyConfig;
                this.stableTcp = useTcp;
            }
        }
    }

    @Override
    public final AddressInfo getCurrentAddress() {
        synchronized (this.lock) {
            // Returns a new AddressInfo even when nothing is recorded, with a null address and a
            // null proxy.
            return new AddressInfo(connectedAddress, connectedProxy, connectedTcp);
        }
    }

    @Override
    public final void clear() {
        // Unlike refresh, this also raises needsReset. Neither method touches the TCP flags or
        // hasNewAddresses.
        synchronized (this.lock) {
            needsReset = true;
            tcpAddresses.clear();
            udpAddresses.clear();
            connectedAddress = null;
            connectedProxy = null;
            stableAddress = null;
            stableProxy = null;
        }
    }

    @Override
    public final boolean isEmpty() {
        synchronized (this.lock) {
            return needsReset;
        }
    }

    /**
     * Builds the ordered list of addresses to try, index 0 first. Overwall
     * addresses replace the TCP list when enabled, proxy entries are added
     * when a proxy is enabled, preferred or forced, and the last stable address
     * is moved to the front (second place right after new LBS addresses).
     */
    @Override
    public final List<AddressInfo> loadAddresses(Context context) {
        List<AddressInfo> result = new ArrayList<>();
        List<InetSocketAddress> addrs;
        synchronized (this.lock) {
            // The proxy flags depend on the current network identity, so they are read fresh on
            // each call.
            String networkIdentity = SystemInfoUtils.getNetworkIdentity(context);
            boolean isProxyEnabled = ProxyManager.getInstance().isProxyEnabled();
            boolean isProxyPreferred = ProxyManager.getInstance().isProxyPreferred(networkIdentity);
            boolean isProxyForce = ProxyManager.getInstance().isProxyForce(networkIdentity);
            OverwallManager overwallManager = OverwallManager.getInstance();
            int overwallSwitch;
            // With no overwall config the switch is 0 and the overwall list is null, so the TCP
            // list is used.
            if (overwallManager.config != null) {
                overwallSwitch = overwallManager.getLinkdSwitch();
            } else {
                overwallSwitch = 0;
            }
            overwallManager = OverwallManager.getInstance();
            List<String> overwallAddrs;
            if (overwallManager.config != null) {
                overwallAddrs = overwallManager.getLinkdAddrs();
            } else {
                overwallAddrs = null;
            }

            // Overwall replaces the TCP list only when its switch is positive and it has at least
            // one address. Otherwise the live TCP list is iterated directly, which is why the
            // whole build stays inside the lock.
            if (overwallSwitch <= 0 || overwallAddrs == null || overwallAddrs.size() <= 0) {
                addrs = tcpAddresses;
            } else {
                addrs = new ArrayList(overwallAddrs.size());
                for (String overwallAddr : overwallAddrs) {
                    // Each overwall entry must be an integer IP, a colon, then ports separated by
                    // semicolons. For "123:80;443" the IP is rebuilt from 123 by intToIpString,
                    // and either 80 or 443 is picked at random. Malformed entries are logged and
                    // skipped.
                    String[] ipAndPorts = overwallAddr.split(":");
                    if (ipAndPorts.length != 2) {
                        Logger.error(TAG, "split overwall linkd addr failed, addr is " + overwallAddr);
                    } else {
                        String[] portsStr = ipAndPorts[1].split(";");
                        if (portsStr.length <= 0) {
                            Logger.error(TAG, "split overwall linkd addr failed with ports, addr is " + overwallAddr);
                        } else {
                            try {
                                String ip = SystemInfoUtils.intToIpString(Integer.valueOf(ipAndPorts[0]).intValue());
                                int port = Integer.valueOf(portsStr[new Random().nextInt(portsStr.length)]);
                                addrs.add(new InetSocketAddress(ip, port));
                            } catch (NumberFormatException e) {
                                Logger.error(TAG, "split overwall linkd addr format ip port failed, addr is " + overwallAddr);
                            }
                        }
                    }
                }
            }
            List<ProxyInfo> proxies = null;
            if (isProxyEnabled || isProxyPreferred || isProxyForce) {
                // Proxies are fetched only when one of the three flags is set, with one slot asked
                // for per address.
                proxies = ProxyManager.getInstance().getProxyInfos(addrs.size(), 2, false);
            }
            // Per address, the switch decides the direct entries: 1 adds the true-flag entry then
            // the false-flag entry, 2 adds only the true one, any other value only the false one.
            // A forced proxy adds no direct entries. While proxies remain, one proxy entry
            // follows. Example: switch 0, addresses a and b, and proxies p and q give (a,false),
            // (a,p), (b,false), (b,q).
            for (InetSocketAddress addr : addrs) {
                if (!isProxyForce) {
                    if (overwallSwitch == 1) {
                        result.add(new AddressInfo(addr, null, true));
                        result.add(new AddressInfo(addr, null, false));
                    } else if (overwallSwitch == 2) {
                        result.add(new AddressInfo(addr, null, true));
                    } else {
                        result.add(new AddressInfo(addr, null, false));
                    }
                }
                if (proxies != null && proxies.size() > 0) {
                    result.add(new AddressInfo(addr, proxies.remove(0), false));
                }
            }
            // Removes at most one earlier copy of the stable endpoint. With a stable proxy it
            // matches on proxy IP and flag; without one it matches on address and flag.
            if (stableAddress != null) {
                Iterator<AddressInfo> iterator = result.iterator();
                while (iterator.hasNext()) {
                    AddressInfo addressInfo = iterator.next();
                    if (stableProxy != null && addressInfo.proxy != null
                            && stableProxy.getProxyIp() == addressInfo.proxy.getProxyIp()
                            && stableTcp == addressInfo.backup) {
                        iterator.remove();
                        break;
                    }
                    if (stableProxy == null && addressInfo.address != null
                            && stableAddress.equals(addressInfo.address)
                            && stableTcp == addressInfo.backup) {
                        iterator.remove();
                        break;
                    }
                }

                // If the list is empty, the stable endpoint is inserted at index 0 even right
                // after a delivery, and becomes the only entry.
                if (hasNewAddresses && result.size() > 0) {
                    result.add(1, new AddressInfo(stableAddress, stableProxy, stableTcp));
                } else {
                    result.add(0, new AddressInfo(stableAddress, stableProxy, stableTcp));
                }
            }
            // Cleared even when no stable endpoint exists.
            hasNewAddresses = false;
        }
        return result;
    }

    /**
     * Pick two UDP servers.
     *
     * @param udpOnly
     *   The preferred address. If its host is in the UDP list, that entry
     *   is returned in both slots.
     * @return
     *   Two entries taken from the shuffled UDP list; both are null if no
     *   UDP address is known.
     */
    @Override
    public final InetSocketAddress[] resolveAddresses(InetSocketAddress udpOnly) {
        InetSocketAddress[] servers = new InetSocketAddress[2];
        ArrayList<InetSocketAddress> servers2 = new ArrayList<>();
        synchronized (this.lock) {
            // The list is copied under the lock and shuffled outside it, so the stored order never
            // changes.
            if (this.udpAddresses.size() > 0) {
                servers2.addAll(this.udpAddresses);
            }
        }
        if (servers2.size() > 0) {
            Collections.shuffle(servers2);
            int index = 0;
            if (udpOnly == null || udpOnly.getAddress() == null) {
                index = 0;
            } else {
                int index2 = 0;
                while (true) {
                    // With no host match, index ends at the list size and the modulo below wraps
                    // it. Example: shuffled x, y, z with no match gives index 3, so x, then index
                    // 4, so y.
                    if (index2 >= servers2.size()) {
                        index = index2;
                        break;
                    } else if (udpOnly.getAddress().equals(servers2.get(index2).getAddress())) {
                        servers[0] = servers2.get(index2);
                        index = index2;
                        break;
                    } else {
                        index2++;
                    }
                }
            }
            // With no preferred address the slots are entries 0 and 1, or the same entry twice
            // when only one exists.
            if (servers[0] == null) {
                servers[0] = servers2.get(index % servers2.size());
                index++;
            }
            servers[1] = servers2.get(index % servers2.size());
        }
        return servers;
    }

    @Override
    public final boolean isExhausted() {
        synchronized (this.lock) {
            // True when no TCP address is held, whatever the UDP list contains.
            return this.tcpAddresses.size() <= 0;
        }
    }

    @Override
    public final boolean hasBackup() {
        synchronized (this.lock) {
            return this.udpAddresses.size() > 0;
        }
    }

    @Override
    public final void refresh() {
        // Drops the addresses and the recorded endpoints but leaves needsReset as it is, so
        // isEmpty is unaffected.
        synchronized (this.lock) {
            this.tcpAddresses.clear();
            this.udpAddresses.clear();
            this.connectedAddress = null;
            this.connectedProxy = null;
            this.stableAddress = null;
            this.stableProxy = null;
        }
    }

}
