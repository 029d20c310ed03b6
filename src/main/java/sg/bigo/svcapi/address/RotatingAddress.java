/*
 * Turns a host name into a socket address and rotates through a port list on each call, starting
 * at a random index on first use. DNS resolution runs on every call, and a failed lookup is logged
 * and returns null.
 */
package sg.bigo.svcapi.address;

import sg.bigo.log.Logger;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Random;

public final class RotatingAddress {
    private int ip;
    private String host;
    private short[] ports;
    private int cursor = -1;

    public RotatingAddress(int ip, String host, short[] ports) {
        this.ip = ip;
        this.host = host;
        this.ports = ports;
    }

    public final InetSocketAddress nextAddress() {
        // Used only when ports is null or empty.
        int port = 80;
        if (ports != null && ports.length > 0) {
            // cursor starts at -1, so the first call picks a random start and later calls wrap.
            // For example, three ports starting at index 2 give indexes 2, 0, 1, 2.
            if (cursor < 0) {
                cursor = new Random().nextInt(ports.length);
            }
            port = ports[cursor];
            cursor = (cursor + 1) % ports.length;
        }
        InetAddress address = null;
        try {
            address = InetAddress.getByName(host);
        } catch (UnknownHostException e) {
            Logger.warn("NetworkUtil", "get InetAddress by name failed", e);
        }
        // Ports are kept as signed shorts, so the mask restores the unsigned value: (short) -1
        // becomes 65535.
        return address != null ? new InetSocketAddress(address, port & 0xFFFF) : null;
    }

    @Override
    public final String toString() {
        return host + ":" + Arrays.toString(ports);
    }
}
