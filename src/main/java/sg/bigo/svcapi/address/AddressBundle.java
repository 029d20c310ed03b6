/*
 * Holds one TCP address and two UDP addresses as public mutable fields. toString renders all three
 * and shows "null" for any field left unset.
 */
package sg.bigo.svcapi.address;

import java.net.InetSocketAddress;

public final class AddressBundle {
    public InetSocketAddress tcpAddress;
    public InetSocketAddress udpLevel1Address;
    public InetSocketAddress udpLevel2Address;

    @Override
    public final String toString() {
        return "TCP=" + tcpAddress + ", UDP L1=" + udpLevel1Address + ", UDP L2=" + udpLevel2Address;
    }
}
