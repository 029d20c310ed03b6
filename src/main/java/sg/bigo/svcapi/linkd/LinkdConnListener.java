/*
 * Callback for linkd connection state and for cookie changes tagged with a type.
 */
package sg.bigo.svcapi.linkd;

public interface LinkdConnListener {
    void onLinkdConnStat(int state);

    void onLinkdConnCookieChanged(int cookieType, byte[] cookie);
}
