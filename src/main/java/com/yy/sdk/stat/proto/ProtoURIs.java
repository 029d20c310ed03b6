/*
 * Hex URI constants equal to the decimal URI fields of PWeiHuiNormalStats and
 * PWeiHuiNormalStatsRes.
 */
package com.yy.sdk.stat.proto;

public class ProtoURIs {
    public static final int PCS_WeiHuiNormalStatsURI    = 0x7DEC8;
    public static final int PCS_WeiHuiNormalStatsResURI = 0x7DFC8;
}
