/*
 * Adds named request and response URIs for the stat messages to the inherited set of stat URIs.
 */
package com.yy.huanju.stat;

import sg.bigo.sdk.stat.proto.PWeiHuiNormalStatsUris;

public class ProtoURIs extends PWeiHuiNormalStatsUris {
    public static final int PCS_BaiNaNormalStatsURI = 520136;
    public static final int PCS_BaiNaNormalStatsResURI = 520392;

    public ProtoURIs() {
    }
}
