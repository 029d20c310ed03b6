/*
 * Sends a marshalled stat either through a persisted retry queue or once without retry.
 */
package com.yy.huanju.stat;

import sg.bigo.svcapi.proto.Marshallable;

public interface IStatManagerExt {
    void sendBainaNormalStats(Marshallable marshallable, int ruri, int seqId);

    void sendBainaNormalStatsNoRetry(Marshallable marshallable, int ruri);
}
