/*
 * Holds the stats request and reply URIs as constants, equal to PWeiHuiNormalStats.URI and
 * PWeiHuiNormalStatsRes.URI.
 */
package sg.bigo.sdk.stat.proto;

public class PWeiHuiNormalStatsUris {
    public static final int PCS_WeiHuiNormalStatsResURI = 516040;
    public static final int PCS_WeiHuiNormalStatsURI = 515784;
}
