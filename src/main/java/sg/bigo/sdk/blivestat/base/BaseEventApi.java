/*
 * Builds and queues the SDK's base lifecycle events (install or update, login, register and a
 * daily-activity report). Each one fills an event object's map, is completed through
 * StatsInfoFiller and goes to UploadApi.reportEvent as sticky. Every install, login and register
 * report is followed by a daily report, which also stamps the last report time through
 * PreferenceHelper. reportInstallIfNotYet compares the version code and name saved in the
 * "BLivePreference" preferences with the running package's and reports only on a change. It saves
 * the new versions only when the filled install info carried a device id, and tells the optional
 * statListener the install type after each install report.
 */
package sg.bigo.sdk.blivestat.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.log.Logger;
import sg.bigo.sdk.blivestat.PreferenceHelper;
import sg.bigo.sdk.blivestat.base.event.BigoDailyReport;
import sg.bigo.sdk.blivestat.base.event.BigoInstall;
import sg.bigo.sdk.blivestat.base.event.BigoLogin;
import sg.bigo.sdk.blivestat.base.event.BigoRegister;
import sg.bigo.sdk.blivestat.base.generalstat.GeneralStatListener;
import sg.bigo.sdk.blivestat.info.StatsInfoFiller;
import sg.bigo.sdk.blivestat.info.StaticsInfo;
import sg.bigo.sdk.blivestat.device.DeviceUtils;
import sg.bigo.sdk.blivestat.device.SimInfoManager;
import sg.bigo.svcapi.util.SystemInfoUtils;

public final class BaseEventApi {
    private static final String TAG = "BaseEventApi";

    /**
     * The result is whether the filled info has a non-empty deviceid. The event is queued and the
     * daily report sent either way, so false only tells the caller not to record the version as
     * reported. installType 1 maps to "install" and any other value maps to "update".
     */
    private boolean reportInstall(Context context, int installType) {
        if (context == null) {
            Logger.error(TAG, "reportInstall context==null");
            return false;
        } else {
            BigoInstall bigoInstall = new BigoInstall();
            if (installType == 1) {
                bigoInstall.putEventMap(KEY_INSTALL_TYPE, VALUE_INSTALL);
            } else {
                bigoInstall.putEventMap(KEY_INSTALL_TYPE, VALUE_UPDATE);
            }
            bigoInstall.putEventMap(KEY_GOOGLE_AD_ID, SystemInfoUtils.getAdvertisingId());
            StaticsInfo fillStaticsInfo = StatsInfoFiller.fillStaticsInfo(context, bigoInstall);
            boolean res = !TextUtils.isEmpty(fillStaticsInfo.deviceid);
            UploadApi.reportEvent(fillStaticsInfo, true);
            reportDailyReport(context);
            return res;
        }
    }

    public static final int INSTALL_TYPE_INSTALL = 1;
    public static final int INSTALL_TYPE_UPDATE = 0;
    public static final String KEY_ACTION = "action";
    public static final String KEY_GOOGLE_AD_ID = "googleadid";
    public static final String KEY_INSTALL_TYPE = "installtype";
    public static final String KEY_IS_BACKGROUND = "isbackground";
    public static final String KEY_LOGIN_TYPE = "logintype";
    public static final String KEY_REGISTER_TYPE = "registertype";
    public static final int NO_VERSION = -1;
    public static final String VALUE_INSTALL = "install";
    public static final String VALUE_UPDATE = "update";
    public static final String EMPTY = "";
    /**
     * Cached copies of the last reported version. A value of -1 or "" means they have not been
     * loaded, or no report was ever saved, and reportInstallIfNotYet then treats the run as a
     * possible fresh install.
     */
    public int installedVersionCode = -1;
    public String installedVersionName = "";

    public final void reportInstallIfNotYet(Context context) {
        if (context == null) {
            Logger.error(TAG, "sendInstallationReportIfNotYet context==null");
            return;
        }
        // The values are reloaded from preferences when either cache is unset, and they stay -1
        // and "" when nothing was saved.
        if (installedVersionCode == -1 || TextUtils.isEmpty(installedVersionName)) {
            installedVersionCode = context.getSharedPreferences("BLivePreference", 0).getInt("PREF_KEY_VERSION_NO", -1);
            installedVersionName = context.getSharedPreferences("BLivePreference", 0).getString("PREF_KEY_VERSION_NAME", "");
        }
        boolean alreadySent = false;
        int currentVersionCode = -1;
        String currentVersionName = "";
        // A failure here leaves alreadySent false, so the report is sent rather than skipped.
        try {
            currentVersionCode = DeviceUtils.getVersionCode(context);
            currentVersionName = DeviceUtils.getVersionName(context);
            // Only a complete saved pair can match. For example, saved 120/"2.1.0" against current
            // 120/"2.1.0" skips the report, while a current code of 121 reports an update.
            if (installedVersionCode != -1 && !installedVersionName.equals("")) {
                if (installedVersionCode == currentVersionCode && currentVersionName.equals(installedVersionName)) {
                    alreadySent = true;
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "sendInstallationReportIfNotYet exception :", e);
            alreadySent = false;
        }
        if (alreadySent) {
            return;
        }
        // The default is update. Install is chosen only when neither a code nor a name was ever
        // saved.
        int install_type = INSTALL_TYPE_UPDATE;
        if (installedVersionCode == -1 && installedVersionName.equals("")) {
            install_type = INSTALL_TYPE_INSTALL;
        }
        // A missing saved version is not enough on its own. If the package manager shows the
        // package was updated since first install, the report still says update.
        if (install_type == INSTALL_TYPE_INSTALL) {
            install_type = isFirstInstall(context) ? INSTALL_TYPE_INSTALL : 0;
        }
        // The listener is called whether or not the report had a device id.
        boolean result = reportInstall(context, install_type);
        if (this.statListener != null) {
            this.statListener.onInstallReported(install_type);
        }
        new StringBuilder("really report Install").append(result);
        // Versions are saved only on success. After a report without a device id, the next call
        // compares against the old values again and sends another report.
        if (result) {
            SharedPreferences.Editor editor = context.getSharedPreferences("BLivePreference", 0).edit();
            editor.putInt("PREF_KEY_VERSION_NO", currentVersionCode);
            editor.putString("PREF_KEY_VERSION_NAME", currentVersionName);
            editor.apply();
            this.installedVersionCode = currentVersionCode;
            this.installedVersionName = currentVersionName;
        }
    }

    public final void setStatListener(GeneralStatListener statListener) {
        this.statListener = statListener;
    }

    /**
     * The event carries the current session id, which is null until UploadApi.generateSession
     * succeeds or after clearSession.
     */
    public final void reportLogin(Context context, String loginType) {
        if (context == null) {
            Logger.error(TAG, "reportLogin context==null");
            return;
        }
        new StringBuilder("reportRegister reportLogin").append(loginType);
        BigoLogin bigoLogin = new BigoLogin();
        bigoLogin.putEventMap(KEY_LOGIN_TYPE, loginType);
        bigoLogin.sessionid = UploadApi.getSession();
        bigoLogin.putEventMap(KEY_GOOGLE_AD_ID, SystemInfoUtils.getAdvertisingId());
        UploadApi.reportEvent(StatsInfoFiller.fillBaseStaticsInfo(context, bigoLogin), true);
        reportDailyReport(context);
    }

    /**
     * Unlike reportLogin, no session id is set on the register event.
     */
    public final void reportRegister(Context context, String registerType) {
        if (context == null) {
            Logger.error(TAG, "reportRegister context==null");
            return;
        }
        new StringBuilder("reportRegister registerType").append(registerType);
        BigoRegister bigoRegister = new BigoRegister();
        bigoRegister.putEventMap(KEY_REGISTER_TYPE, registerType);
        bigoRegister.putEventMap(KEY_GOOGLE_AD_ID, SystemInfoUtils.getAdvertisingId());
        UploadApi.reportEvent(StatsInfoFiller.fillBaseStaticsInfo(context, bigoRegister), true);
        reportDailyReport(context);
    }

    /**
     * isbackground is always reported as "false". SIMInfo is added only when a JSON string was
     * built, and androidId only when it is non-empty. The DAU timestamp is written after the event
     * is queued, whatever happens to the upload later.
     */
    public final void reportDailyReport(Context context) {
        if (context == null) {
            Logger.error(TAG, "reportDailyReport context==null");
            return;
        }
        BigoDailyReport bigoDailyReport = new BigoDailyReport();
        bigoDailyReport.putEventMap(KEY_IS_BACKGROUND, Boolean.toString(false));
        bigoDailyReport.putEventMap(KEY_GOOGLE_AD_ID, SystemInfoUtils.getAdvertisingId());
        bigoDailyReport.sessionid = UploadApi.getSession();
        String simInfoJson = getSimInfoJson();
        if (simInfoJson != null) {
            bigoDailyReport.putEventMap("SIMInfo", simInfoJson);
        }
        String androidId = StatsInfoFiller.getAndroidId();
        if (!TextUtils.isEmpty(androidId)) {
            bigoDailyReport.putEventMap("androidId", androidId);
        }
        UploadApi.reportEvent(StatsInfoFiller.fillBaseStaticsInfo(context, bigoDailyReport), true);
        PreferenceHelper.setDauLastReportTime(context, System.currentTimeMillis());
    }

    /**
     * Builds a JSON array with one object per SIM, using the keys simState, slotIdx, simOperator
     * (from mccMnc) and networkOperator. For example, two SIMs give "[{...},{...}]". It returns
     * null for an empty list or when a JSONException occurs.
     */
    private static String getSimInfoJson() {
        List<SimInfoManager.SimInfo> simInfoList = SimInfoManager.SingletonHolder.getInstance().getSimInfos();
        if (!simInfoList.isEmpty()) {
            try {
                JSONArray jsonArray = new JSONArray();
                for (SimInfoManager.SimInfo mSimInfo : simInfoList) {
                    JSONObject simObject = new JSONObject();
                    simObject.put("simState", mSimInfo.simState);
                    simObject.put("slotIdx", mSimInfo.slot);
                    simObject.put("simOperator", mSimInfo.mccMnc);
                    simObject.put("networkOperator", mSimInfo.networkOperator);
                    jsonArray.put(simObject);
                }
                return jsonArray.toString();
            } catch (JSONException e) {
                // no SIM info is reported then
            }
        }
        return null;
    }

    /**
     * True only when firstInstallTime equals lastUpdateTime, meaning the package has not been
     * updated since it was installed. It returns false for a null context or any lookup failure.
     */
    public static boolean isFirstInstall(Context context) {
        boolean z = false;
        if (context == null) {
            return false;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo.firstInstallTime == packageInfo.lastUpdateTime) {
                z = true;
            }
            return z;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * This field is optional, and null means no install callback is made.
     */
    public GeneralStatListener statListener = null;
}
