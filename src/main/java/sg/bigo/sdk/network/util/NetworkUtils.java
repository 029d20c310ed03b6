/*
 * Converts lists of DeviceEntry into connection targets. toSvcAddresses copies id, host and ports
 * into RotatingAddress objects, and buildSocketAddresses resolves each host and picks one port per
 * entry so that successive entries tend to get different ports. getCountryIso reads the network
 * country code from the telephony service.
 */
package sg.bigo.sdk.network.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import sg.bigo.log.Logger;
import sg.bigo.sdk.network.handshake.proto.DeviceEntry;
import sg.bigo.svcapi.address.RotatingAddress;

public final class NetworkUtils {
    public static final int TYPE_FIVE = 5;
    public static final int TYPE_FOUR = 4;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_ZERO = 0;

    /**
     * Entries with a null host or null port list are skipped, as are hosts that fail to resolve,
     * so the result can be shorter than the input; each lookup goes through InetAddress.getByName
     * and may wait on DNS.
     */
    private static ArrayList<InetSocketAddress> buildSocketAddresses(List<DeviceEntry> addresses) {
        ArrayList<Short> usedPorts = new ArrayList<>();
        ArrayList<InetSocketAddress> socketAddresses = new ArrayList<>();
        for (DeviceEntry address : addresses) {
            if (!(address.host == null || address.ports == null)) {
                // Prefer a port not yet used by an earlier entry; otherwise start over from the first port.
                Iterator<Short> iterator = address.ports.iterator();
                short port = (short) 0;
                while (iterator.hasNext()) {
                    Short localport = iterator.next();
                    // usedPorts is shared across entries: with three entries each listing [80,
                    // 443], the first gets 80, the second 443, and the third finds both used, so
                    // the list is reset and it takes 80 again.
                    if (!usedPorts.contains(localport)) {
                        usedPorts.add(localport);
                        port = localport.shortValue();
                        break;
                    }
                }
                if (port == (short) 0) {
                    usedPorts.clear();
                    if (address.ports.size() > 0) {
                        Short firstPort = address.ports.get(0);
                        usedPorts.add(firstPort);
                        port = firstPort.shortValue();
                    }
                }
                // Reached when the port list is empty or the chosen port is 0, in which case port
                // 80 is used.
                if (port == (short) 0) {
                    port = (short) 80;
                }
                InetAddress iaddr = null;
                try {
                    iaddr = InetAddress.getByName(address.host);
                } catch (UnknownHostException e) {
                    Logger.warn("NetworkUtil", "get InetAddress by name failed", e);
                }
                if (iaddr != null) {
                    // Ports are stored as signed shorts, and the mask restores the unsigned value:
                    // port 50000 is held as the short -15536, and -15536 & 65535 gives 50000.
                    socketAddresses.add(new InetSocketAddress(iaddr, port & 65535));
                }
            }
        }
        return socketAddresses;
    }

    public static List<RotatingAddress> toSvcAddresses(List<DeviceEntry> addresses) {
        List<RotatingAddress> address = new ArrayList<>(addresses.size());
        for (DeviceEntry device : addresses) {
            // Entries with an empty host or null ports are dropped; an empty port list still
            // yields an address with a zero-length port array.
            if (!TextUtils.isEmpty(device.host) && device.ports != null) {
                short[] ports = new short[device.ports.size()];
                for (int i = 0; i < device.ports.size(); i++) {
                    ports[i] = device.ports.get(i).shortValue();
                }
                address.add(new RotatingAddress(device.id, device.host, ports));
            }
        }
        return address;
    }

    public static String getCountryIso(Context context) {
        TelephonyManager telMgr = (TelephonyManager) context.getSystemService("phone");
        // Returns an empty string when no telephony service is available or when the phone type is
        // 4.
        return telMgr == null ? "" : telMgr.getPhoneType() != 4 ? telMgr.getNetworkCountryIso() : "";
    }
}
