/*
 * Single-instance enum that sends device, network, app and location details to the server in a
 * PCS_PushClientInfoReq. checkAndUpoad stores the context and registers as a connection listener
 * on its first call, then builds and sends a request; later connection callbacks with state 2 send
 * one again. Both paths share the stored context and the hash of the last request answered with
 * code 200, and a request whose hash matches it is not sent.
 */
package com.yy.huanju.clientInfo;

import android.content.Context;
import android.os.Build;

import com.yy.huanju.location.LocationInfo;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.outlets.LinkdLet;
import com.yy.huanju.sharepreference.LoginThirdSharePref;
import com.yy.huanju.sharepreference.SharePrefManager;
import com.yy.sdk.config.YYConfig;
import com.yy.sdk.protocol.userinfo.PCS_PushClientInfoAck;
import com.yy.sdk.protocol.userinfo.PCS_PushClientInfoReq;
import com.yy.sdk.util.DeviceInfo;
import com.yy.sdk.util.Utils;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import sg.bigo.sdk.network.ipc.ProtoSourceHelper;
import sg.bigo.sdk.network.util.DeviceId;
import sg.bigo.svcapi.RequestCallback;
import sg.bigo.svcapi.linkd.LinkdConnListener;

public enum ClientInfoManager implements LinkdConnListener {
    Ins;
    private final static String TAG = "ClientInfoManager";
    public static final byte CLIENT_INFO_PROTOCOL_VERSION = 2;

    /**
     * Flipped by getAndSet, so only the first caller's context is kept even if calls race.
     */
    private AtomicBoolean sIsInit = new AtomicBoolean(false);
    private Context mContext;

    /**
     * Maps the string from Utils.getNetworkType to the digit parsed into the request's netType
     * byte.
     */
    private static HashMap<String, String> mNetTypes = new HashMap<String, String>();
    static {
        mNetTypes.put("", "0");
        mNetTypes.put(",2", "1");
        mNetTypes.put(",3", "2");
        mNetTypes.put(",w", "3");
        mNetTypes.put(",4", "4");
    }

    /**
     * Stays 0 until an upload is acknowledged with code 200.
     */
    private int mLastUploadReqHashcode = 0;

    private void init() {
        // Registered only here, so connection callbacks reach uploadInfo only after a context has
        // been stored.
        LinkdLet.addConnStatListener(this);
    }

    public final void checkAndUpoad(Context ctx, boolean isDebug) {
        if (!sIsInit.getAndSet(true)) {
            mContext = ctx;
            init();
        }

        if (!isDebug && !checkNeedToUpload()) return;
        uploadInfo();
    }

    private void uploadInfo() {
        // Reads the context stored by the first checkAndUpoad call.
        final Context ctx = mContext;
        final PCS_PushClientInfoReq req = new PCS_PushClientInfoReq();
        ProtoSourceHelper.getInstance();
        // Each request takes a fresh sequence id from the helper.
        req.seqId = ProtoSourceHelper.nextSeqId();
        req.netType = Byte.parseByte(mNetTypes.get(Utils.getNetworkType(ctx)));
        req.clientIP = ConfigLet.getClientIP();
        req.protoVersion = CLIENT_INFO_PROTOCOL_VERSION;

        req.platform = 1;
        req.loginType = (byte) LoginThirdSharePref.getLoginType(ctx);
        req.clientVersionCode = YYConfig.getAppVersionCode(ctx);
        req.countryCode = Utils.getCountryCode(ctx);
        req.language = Utils.getLocale(ctx).toString();
        req.model = Build.MODEL;
        req.osRom = Build.DISPLAY;
        req.osVersion = Build.VERSION.RELEASE;
        req.channel = YYConfig.getChannel(ctx);

        req.deviceId = DeviceId.getDeviceId(ctx);
        req.imei = DeviceInfo.imei(ctx);
        req.mcc = DeviceInfo.mcc(ctx);
        req.mnc = DeviceInfo.mnc(ctx);
        req.wifiMac = DeviceInfo.wifiMac(ctx);
        req.wifiSSID = DeviceInfo.wifiSSID(ctx);
        req.netMCC = DeviceInfo.netMCC(ctx);
        req.netMNC = DeviceInfo.netMNC(ctx);

        final LocationInfo locInfo = SharePrefManager.getLocationInfo(ctx);
        // Without a stored location the coordinates become 0, locType 0 and the city empty, so
        // these fields are always filled.
        if (locInfo != null) {
            req.latitude = locInfo.latitude;
            req.longitude = locInfo.longitude;
            req.locType = 1;
            req.cityName = locInfo.city;
        } else {
            req.latitude = 0;
            req.longitude = 0;
            req.locType = 0;
            req.cityName = "";
        }

        // 与上次成功上传的内容相同则不再上传
        if (mLastUploadReqHashcode == req.hashCode()) {
            return;
        }

        ProtoSourceHelper.getInstance().sendWithCallback(req, new RequestCallback<PCS_PushClientInfoAck>() {
            @Override
            public void onResponse(PCS_PushClientInfoAck resp) {
                // Only code 200 records the hash; other codes and timeouts leave it, so the next
                // trigger sends again.
                if (resp.resCode == 200) {
                    mLastUploadReqHashcode = req.hashCode();
                }
            }

            @Override
            public void onTimeout() {}
        });
    }

    @Override
    public final void onLinkdConnStat(int stat) {
        // Any other state is ignored.
        if (stat == 2) uploadInfo();
    }

    @Override
    public final void onLinkdConnCookieChanged(int uid, byte[] cookie) {

    }

    private boolean checkNeedToUpload() {
        return true;
    }
}
