/*
 * Pulls queued offline messages over the linkd connection and routes them, grouped by text type,
 * to handlers registered per type. fetchOffline debounces requests through a Handler, and the
 * delayed runner sends one request. Its response goes to handleOfflineMsg, which acknowledges,
 * drops the local user's own messages, buckets the rest and hands each bucket to its handler.
 * Handlers must be registered before a response arrives, because types with no handler are
 * discarded.
 */
package com.yy.sdk.offline;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;

import com.yy.huanju.util.Log;
import com.yy.sdk.config.YYConfig;
import com.yy.sdk.protocol.offline.OfflineMsgRec;
import com.yy.sdk.protocol.offline.OfflineMsgRecList;
import com.yy.sdk.protocol.offline.PCS_OfflineMsgNormalACK;
import com.yy.sdk.protocol.offline.PCS_OfflineMsgRequestNormal;
import com.yy.sdk.protocol.offline.PSC_OfflineMsgRequestNormalRes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.svcapi.RequestCallback;
import sg.bigo.svcapi.TimeoutConfig;
import sg.bigo.svcapi.linkd.LinkdManager;

public class OfflineProcessor {
    private static final String TAG = "huanju-offline";
    private LinkdManager mDataSource;
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the processor
     * must be created on a thread that has one, and the fetch runner runs there.
     */
    private Handler mHandler = new Handler();
    private Context mContext;
    private YYConfig mConfig;

    public OfflineProcessor(LinkdManager dataSource, YYConfig yyConfig, Context context) {
        this.mDataSource = dataSource;
        this.mConfig = yyConfig;
        this.mContext = context;
    }

    /**
     * Keyed by text type; registering again for the same type replaces the earlier handler.
     */
    private SparseArray<OfflineUriDataHandler> mOfflineUriHandlers = new SparseArray();

    public void regOfflineUriHandler(int offlineUri, OfflineUriDataHandler handler) {
        this.mOfflineUriHandlers.put(offlineUri, handler);
    }

    public void fetchOffline() {
        // Removing before reposting collapses repeated calls into one fetch, sent 1000 ms after
        // the last call; e.g. calls at 0 ms and 600 ms give a single request at 1600 ms.
        this.mHandler.removeCallbacks(this.mOfflineFetchRunner);
        this.mHandler.postDelayed(this.mOfflineFetchRunner, 1000);
    }

    private Runnable mOfflineFetchRunner = new Runnable() {
        @Override
        public void run() {
            PCS_OfflineMsgRequestNormal req = new PCS_OfflineMsgRequestNormal();
            OfflineProcessor.this.mDataSource.sendRequest(req, new RequestCallback<PSC_OfflineMsgRequestNormalRes>() {
                @Override
                public void onResponse(PSC_OfflineMsgRequestNormalRes res) {
                    OfflineProcessor.this.handleOfflineMsg(res);
                }

                @Override
                public void onTimeout() {
                    // A timed-out fetch is only logged; nothing retries it until fetchOffline is
                    // called again.
                    Log.i(OfflineProcessor.TAG, "mOfflineFetchRunner onTimeout: ");
                }
            }, TimeoutConfig.getTimeout(false), 0, true, false);
        }
    };

    private void handleOfflineMsg(PSC_OfflineMsgRequestNormalRes res) {
        PCS_OfflineMsgNormalACK ack = new PCS_OfflineMsgNormalACK();
        // The ack is sent first and whatever the response holds, even when the response is null.
        this.mDataSource.sendMessage(ack);
        if (res != null) {
            Map<Integer, List<OfflineMsgRec>> offlineUriCacheMap = new HashMap();
            for (OfflineMsgRecList msgRecList : res.m_MsgListMap.values()) {
                for (OfflineMsgRec msgRec : msgRecList.m_MsgList) {
                    // Records whose uid equals the local user's uid are skipped.
                    if (msgRec.uid != this.mConfig.uid()) {
                        int offlineUri = msgRec.m_uTextType;
                        if (offlineUriCacheMap.containsKey(Integer.valueOf(offlineUri))) {
                            offlineUriCacheMap.get(Integer.valueOf(offlineUri)).add(msgRec);
                        } else {
                            List<OfflineMsgRec> list = new ArrayList();
                            list.add(msgRec);
                            offlineUriCacheMap.put(Integer.valueOf(offlineUri), list);
                        }
                    }
                }
            }
            // HashMap order is unspecified, so groups reach their handlers in no fixed order,
            // while each list keeps the order in which its records were read.
            for (Map.Entry<Integer, List<OfflineMsgRec>> entry : offlineUriCacheMap.entrySet()) {
                int offlineUri2 = entry.getKey().intValue();
                List<OfflineMsgRec> offlineDatas = entry.getValue();
                OfflineUriDataHandler handler = this.mOfflineUriHandlers.get(offlineUri2);
                if (handler != null) {
                    handler.onOfflineData(offlineUri2, offlineDatas);
                }
            }
        }
    }
}
