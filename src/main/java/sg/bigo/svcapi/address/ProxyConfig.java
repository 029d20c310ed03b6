/*
 * Describes a proxy by an int IP, a signed short port and credentials.
 */
package sg.bigo.svcapi.address;

public interface ProxyConfig {
    int getProxyIp();

    short getProxyPort();

    String getUserName();

    String getPassword();
}
