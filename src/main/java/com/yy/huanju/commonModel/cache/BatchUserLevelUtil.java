/*
 * Keeps a process-wide cache of user level records that stay fresh for five minutes, and fills
 * cache misses with one batched network request. The base class's getInfos splits the uids into
 * fresh and stale, then passes the stale ones to getInfosFromNet, which merges the reply with the
 * fresh entries before calling back.
 */
package com.yy.huanju.commonModel.cache;

import com.yy.huanju.commonModel.UserReqHelp;
import com.yy.huanju.datatypes.EnhanceSparseArray;
import com.yy.sdk.protocol.userinfo.PCS_BatchGetUserLevelInfoRes;
import com.yy.sdk.protocol.userinfo.UserLevelInfo;

import java.util.Map;

import sg.bigo.svcapi.RequestUICallback;

public class BatchUserLevelUtil extends InfoCacheBaseUtil<UserLevelInfo> {

    private BatchUserLevelUtil(){}

    private static BatchUserLevelUtil sInstance;
    /**
     * Creates the single instance lazily under the class lock; setCacheValidTime(5) stores 300000
     * ms, replacing the base default of 180000 ms.
     */
    public static synchronized BatchUserLevelUtil getIns() {
        if (sInstance == null) {
            sInstance = new BatchUserLevelUtil();
            sInstance.TAG = "BatchUserLevelUtil";
            //默认缓存5分钟
            sInstance.setCacheValidTime(5);
        }

        return sInstance;
    }


    @Override
    protected boolean getInfosFromNet(int[] pullFromNetUids, final EnhanceSparseArray<UserLevelInfo> inCacheInfos, final GetInfosCallBack<UserLevelInfo> callBack) {
        UserReqHelp.Inst().batchGetUserLevelInfo(pullFromNetUids, new RequestUICallback<PCS_BatchGetUserLevelInfoRes>() {
            @Override
            public void onUIResponse(PCS_BatchGetUserLevelInfoRes res) {
                EnhanceSparseArray<UserLevelInfo> userLevelInfos = new EnhanceSparseArray<>();
                for (Map.Entry<Integer, UserLevelInfo> entry : res.map_uid2levelInfo.entrySet()) {
                    int uid = entry.getKey();
                    UserLevelInfo levelInfo = entry.getValue();
                    levelInfo.uid = uid;
                    // The open-level flag comes from a second map in the same reply; when that map
                    // has no entry for the uid, the record keeps the is_open_lv it arrived with.
                    Byte openLv = res.map_uid2OpenLv.get(uid);
                    if (openLv != null) {
                        levelInfo.is_open_lv = openLv;
                    }

                    userLevelInfos.put(levelInfo.uid, levelInfo);

                    putInfoCache(uid, levelInfo);
                }
                // The pulled uids were all stale or missing, so they never collide with the fresh
                // entries merged here; uids the server left out are absent from the result.
                userLevelInfos.putAll(inCacheInfos);
                callBack.onGetInfos(userLevelInfos);
            }

            @Override
            public void onUITimeout() {
                EnhanceSparseArray<UserLevelInfo> cachedInfos = new EnhanceSparseArray<>();
                cachedInfos.putAll(inCacheInfos);
                callBack.onGetInfos(cachedInfos);

            }
        });

        return true;
    }

    /**
     * Returns false without calling back, so getInfo gives no reply when the cache misses or
     * refreshImmediately is set.
     */
    @Override
    protected boolean getInfoFromNet(int uid, GetInfoCallBack<UserLevelInfo> back) {
        return false;
    }
}
