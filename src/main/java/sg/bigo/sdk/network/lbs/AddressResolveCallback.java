/*
 * Callback for one hardcoded-IP step that turns resolved addresses into socket addresses on the
 * given port and hands the growing list back to that step to connect.
 */
package sg.bigo.sdk.network.lbs;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;

import sg.bigo.svcapi.util.SystemInfoUtils;

final class AddressResolveCallback implements LbsLinkManager.AddressCallback {
    final LbsLinkManager.ConnectTask.WifiHardcodeIpStep outer;
    final ArrayList addrs;

    AddressResolveCallback(LbsLinkManager.ConnectTask.WifiHardcodeIpStep outer, ArrayList addrs) {
        this.outer = outer;
        this.addrs = addrs;
    }

    @Override
    public final void onResolved(String host, byte lbstype, String srctag, ArrayList<InetAddress> addresses, short urltype, boolean retriable) {
        // Two separate random picks are appended, so one address may appear twice. urltype serves
        // as the port, and the shared list is added to, not replaced.
        this.addrs.add(new InetSocketAddress(SystemInfoUtils.pickRandomAddress(addresses), urltype));
        this.addrs.add(new InetSocketAddress(SystemInfoUtils.pickRandomAddress(addresses), urltype));
        this.outer.connectAddresses(host, this.addrs);
    }
}
