/*
 * Callback that receives a linkd network state as an int.
 */
package sg.bigo.svcapi.linkd;

public interface LinkdNetListener {
    void onLinkdNetStat(int netState);
}
