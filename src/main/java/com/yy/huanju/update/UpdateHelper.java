/*
 * Builds a version-check request that describes this app build and the device, and sends it
 * through the shared ProtoSourceHelper channel. The caller's RequestUICallback receives the
 * result. The request carries a fresh sequence id, the language tag, the channel name, the app id,
 * the version code and name, and the device model and OS release, plus a map of extra Build
 * fields.
 */
package com.yy.huanju.update;

import android.os.Build;

import com.yy.huanju.MyApplication;
import com.yy.huanju.outlets.YYGlobals;
import com.yy.huanju.util.Log;
import com.yy.sdk.config.YYConfig;
import com.yy.sdk.protocol.update.PHelloCheckVersion;
import com.yy.sdk.util.ChannelUtil;

import sg.bigo.sdk.network.ipc.ProtoSourceHelper;
import sg.bigo.sdk.network.util.AppUtil;
import sg.bigo.svcapi.RequestUICallback;

public class UpdateHelper {
    private static final String TAG = UpdateHelper.class.getSimpleName();

    public static void checkVersion(RequestUICallback callback) {
        PHelloCheckVersion request = new PHelloCheckVersion();
        // The sequence id comes from the same ProtoSourceHelper instance that sends the request at
        // the end of this method.
        request.seqId = ProtoSourceHelper.getInstance().nextSeqId();
        request.lang = AppUtil.getLanguageTag();
        request.channel = ChannelUtil.getCurrentChannelName();
        request.osType = 2;
        request.language = 0;
        request.appId = YYGlobals.APP_ID_GLOBALS;
        request.versionCode = YYConfig.getAppVersionCode(MyApplication.getContext());
        request.versionName = YYConfig.getCurVersionName(MyApplication.getContext());
        request.phoneModel = Build.MODEL;
        request.osVersion = Build.VERSION.RELEASE;
        // Extra device details go into extInfo as string pairs, each keyed by its Build field
        // name.
        request.extInfo.put("BRAND", Build.BRAND);
        request.extInfo.put("MANUFACTURER", Build.MANUFACTURER);
        request.extInfo.put("DISPLAY", Build.DISPLAY);
        request.extInfo.put("FINGERPRINT", Build.FINGERPRINT);
        request.extInfo.put("CPU_ABI", Build.CPU_ABI);
        request.extInfo.put("CPU_ABI2", Build.CPU_ABI2);
        // The full request is logged before it is sent, so the log shows exactly what was
        // submitted.
        com.yy.huanju.util.Log.i(TAG, "checkVersion: " + request);
        ProtoSourceHelper.getInstance().sendWithCallback(request, callback);
    }
}
