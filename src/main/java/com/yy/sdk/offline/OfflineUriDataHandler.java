/*
 * Receives, in one call, a batch of offline message records grouped under one uri.
 */
package com.yy.sdk.offline;

import com.yy.sdk.protocol.offline.OfflineMsgRec;

import java.util.List;

/**
 * 接收按 uri 分发的离线消息。
 */
public interface OfflineUriDataHandler {
    void onOfflineData(int uri, List<OfflineMsgRec> offlineMsgs);
}
