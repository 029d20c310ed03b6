/*
 * Pairs a host's system-resolved address list with the millisecond time of that lookup, so the
 * cache can tell when the entry has aged out.
 */
package com.yy.sdk.http.dns;

import java.net.InetAddress;
import java.util.List;

class DnsItem {
    public static final String TAG = "DnsItem";

    private long mLookupTs;
    private List<InetAddress> mAddresses;

    DnsItem(List<InetAddress> addresses, long lookupTs) {
        mAddresses = addresses;
        mLookupTs = lookupTs;
    }

    long getLookupTs() {
        return mLookupTs;
    }

    List<InetAddress> getAddresses() {
        return mAddresses;
    }
}
