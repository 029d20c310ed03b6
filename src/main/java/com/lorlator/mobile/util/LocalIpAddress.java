/*
 * Finds the first non-loopback IPv4 address on any network interface and returns it packed into an
 * int, or 0 when none is found or the lookup throws; the last result is kept in cachedIp.
 */
package com.lorlator.mobile.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public final class LocalIpAddress {
    private static int cachedIp = 0;

    private static int getCachedIp() {
        return cachedIp;
    }

    public static void resetCachedIp() {
        cachedIp = 0;
    }

    /**
     * Rescans the interfaces on every call rather than reusing cachedIp, then stores the new
     * value.
     */
    public static int getLocalIp() {
        cachedIp = findLocalIp();
        return cachedIp;
    }

    private static int findLocalIp() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface nif = en.nextElement();
                for (Enumeration<InetAddress> inet = nif.getInetAddresses(); inet.hasMoreElements(); ) {
                    InetAddress ip = inet.nextElement();
                    if (!ip.isLoopbackAddress() && ip instanceof Inet4Address) {
                        byte[] bs = ip.getAddress();
                        int result = 0;
                        result += (((int)bs[3]) << 24) & 0xFF000000;
                        result += (((int)bs[2]) << 16) & 0xFF0000;
                        result += (((int)bs[1]) << 8) & 0xFF00;
                        result += (((int)bs[0])) & 0xFF;

                        return result;
                    }
                }
            }
        } catch (SocketException e) {
            YyLog.error(YyLog.TAG_BIZ, "socket exception:", e);
        } catch (Exception e) {
            YyLog.error(YyLog.TAG_BIZ, "failed to get local ip", e);
        }

        return 0;
    }
}
