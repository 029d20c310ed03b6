/*
 * Supplies the stats SDK with a shared StatConfig and sends one-off install, stay-place and
 * device-environment reports, as a lazily built singleton. getStatisConfig fills the same config
 * object each time from the stats SDK's app context, the location manager and, while bound, the
 * device id, uid and country code. reportDeviceFingerPrint may first check a date stored in shared
 * preferences to allow one report per day. It then posts a delayed task that sends the cached or
 * freshly scanned environment result.
 */
package com.yy.sdk.bigostat;

import android.content.Context;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.yy.huanju.location.LocationInfo;
import com.yy.huanju.location.LocationManager;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.outlets.YYGlobals;
import com.yy.sdk.analytics.common.CommonUtil;
import com.yy.sdk.util.Utils;
import com.yy.sdk.util.YYDebug;
import com.lorlator.mobile.audio.SdkVersion;

import java.util.Map;

import sg.bigo.sdk.antisdk.BioSubmitter;
import sg.bigo.sdk.blivestat.BLiveStatSdk;
import sg.bigo.sdk.network.util.DeviceId;
import sg.bigo.svcapi.stat.config.StatConfig;
import sg.bigo.svcapi.stat.config.StatConfigProvider;
import sg.bigo.svcapi.util.DaemonHandlers;

public class BusinessStatisApi implements StatConfigProvider{

    private static final String TAG = "BLiveStatisAPI";

    private String mAntiScanEnvResult; // 设备指纹
    private static final String SP_FILE_NAME = "business_sp_file_name";
    private static final String FINGER_PRINT_SP_KEY = "finger_print";

    /**
     * Returns the single shared instance; the nested holder class is only initialised on the first
     * call, and that is when the instance is built.
     */
    public static BusinessStatisApi instance() {
        return BLiveStatisSDKHolder.sInstance;
    }

    private BusinessStatisApi() {
    }

    static class BLiveStatisSDKHolder {
        private static BusinessStatisApi sInstance = new BusinessStatisApi();

        private BLiveStatisSDKHolder() {
        }
    }

    /**
     * One StatConfig object is reused and changed by every getStatisConfig call. Fields set by an
     * earlier call keep their values when a later call skips them, such as location when no
     * LocationInfo is available.
     */
    private StatConfig config = new StatConfig();

    @Override
    public StatConfig getStatisConfig() {
        Context context = BLiveStatSdk.getInstance().appContext;
        // Without an app context nothing is filled in, and the config is returned as it was last
        // left.
        if (context == null) {
            return config;
        }

        config.sdkVersion = "" + SdkVersion.getVersionCode();
        config.debugMode = !YYDebug.RELEASE_VERSION;

        LocationInfo locationInfo = LocationManager.getInstance().getLocationInfo();

        if (locationInfo != null) {
            config.lat = locationInfo.latitude;
            config.lng = locationInfo.longitude;
            config.province = locationInfo.province;
        }

        // Device id, uid and country code are only refreshed while YYGlobals reports bound.
        if (YYGlobals.isBound()) {
            config.deviceId = DeviceId.getDeviceId(context);
            config.uid = ConfigLet.myUid();
            config.countryCode = CommonUtil.getCountryCode(context);
        }
        return config;
    }

    /**
     * Makes the install and stay-place reports go out once per instance; every later call does
     * nothing.
     */
    private boolean isReportInstall = false;

    public void reportInstallAndDAU(Context context) {
        if (!isReportInstall) {
            isReportInstall = true;
            BLiveStatSdk.getInstance().reportInstall(context);
            BLiveStatSdk.getInstance().reportStayPlaceOnce(context);
        }
    }


    public void reportDeviceFingerPrint(Context context, boolean checkCurrentDate) {
        boolean shouldReport = true;
        if (checkCurrentDate) {
            String oldDate = Utils.getStringFromSP(context, SP_FILE_NAME, FINGER_PRINT_SP_KEY);
            String currentDate = Utils.getCurrentDate();
            // The date is saved before the delayed report runs, so a second call on the same day
            // is skipped even if the first report has not fired yet.
            if (currentDate.equals(oldDate)) {
                shouldReport = false;
            } else {
                Utils.saveStringToSP(context, SP_FILE_NAME, FINGER_PRINT_SP_KEY, currentDate);
            }
        }
        if (shouldReport) {
            // The report runs 2000 ms later on the handler from DaemonHandlers.getOtherHandler
            // rather than inline, and the environment scan happens there too.
            DaemonHandlers.getOtherHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> extra = new ArrayMap<>();
                    extra.put("scanResult", getAntiScanEnvResult());
                    BLiveStatSdk.getInstance().reportEvent("050101010", extra);
                }
            }, 2000);
        }
    }

    /**
     * 设备指纹
     */
    public String getAntiScanEnvResult() {
        // A null or empty cached value triggers a new scan, so the result is only kept once
        // scanEnv returns non-empty text.
        if (TextUtils.isEmpty(mAntiScanEnvResult)) {
            BioSubmitter.getDefaultInstance();
            mAntiScanEnvResult = BioSubmitter.scanEnv();
        }
        return mAntiScanEnvResult;
    }
}
