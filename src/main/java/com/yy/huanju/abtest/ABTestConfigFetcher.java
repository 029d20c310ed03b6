/*
 * Sends one AB test check naming both modules and writes the answer into the user preferences when
 * the server replies. The request goes out through ProtoSourceHelper with a new sequence id. The
 * reply arrives in a UI callback that checks the result code, maps each module's value to a flag
 * and applies both flags through one editor. A failed or timed-out check leaves the stored flags
 * as they were.
 */
package com.yy.huanju.abtest;

import android.content.Context;

import com.yy.huanju.commonModel.OsUtil;
import com.yy.huanju.sharepreference.SharePrefManager;
import com.yy.huanju.util.Log;
import com.yy.sdk.config.YYConfig;
import com.yy.sdk.protocol.abtest.PCS_CheckAbTestReq;
import com.yy.sdk.protocol.abtest.PCS_CheckAbTestResp;

import java.util.Map;

import sg.bigo.sdk.network.ipc.ProtoSourceHelper;
import sg.bigo.svcapi.RequestUICallback;

/**
 * 向服务器查询各 ABTest 模块的开关，并记到用户偏好里（房间列表推荐、创建房间）。
 */
public class ABTestConfigFetcher {

    private static final String TAG = "ABTestConfigFetcher";

    /** Android 平台 */
    private static final int PLATFORM_ANDROID = 1;
    /** 房间列表推荐 */
    public static final int MODULE_ROOM_LIST_RECOMMEND = 1;
    /** 创建房间 */
    public static final int MODULE_CREATE_ROOM = 2;

    private static final int RES_OK = 200;

    public static void fetchAllABTestConfig(final Context context) {
        PCS_CheckAbTestReq req = new PCS_CheckAbTestReq();
        req.seqId = ProtoSourceHelper.getInstance().nextSeqId();
        req.platform = PLATFORM_ANDROID;
        req.version = OsUtil.getVersionName(context);
        req.channel = YYConfig.getChannel(context);
        req.abTestModules.add(MODULE_ROOM_LIST_RECOMMEND);
        req.abTestModules.add(MODULE_CREATE_ROOM);
        // The callback keeps only the application context, so the passed context, which may be an
        // Activity, is not held until the reply arrives.
        final Context appContext = context.getApplicationContext();
        ProtoSourceHelper.getInstance().sendWithCallback(req, new RequestUICallback<PCS_CheckAbTestResp>() {
            @Override
            public void onUIResponse(PCS_CheckAbTestResp res) {
                // A null reply, any result code other than 200 or a missing map is logged and
                // changes nothing.
                if (res == null || res.resCode != RES_OK || res.abTestMap == null) {
                    Log.w(TAG, "check abtest failed: " + (res == null ? "null" : res.resCode));
                    return;
                }
                Map<Integer, Integer> map = res.abTestMap;
                SharePrefManager.getUserInfoEditor(appContext)
                        .enableRoomListRecommendBTest(isOn(map, MODULE_ROOM_LIST_RECOMMEND))
                        .enableCreateRoomABTest(isOn(map, MODULE_CREATE_ROOM))
                        .apply();
            }

            @Override
            public void onUITimeout() {
                Log.w(TAG, "check abtest timeout");
            }
        });
    }

    private static boolean isOn(Map<Integer, Integer> map, int module) {
        Integer value = map.get(module);
        // Only a value of exactly 1 turns a module on, and a missing module or any other value
        // turns it off: map {1=1, 2=0} enables the room list recommendation and disables create
        // room.
        return value != null && value == 1;
    }
}
