/*
 * Adapts YYConfig to the svcapi UserAccount interface, so the service layer reads and writes
 * account data through mConfig and its userData() object. Most setters change userData() in memory
 * only; save() persists those values and delete() clears them. setRegisterUid also writes the uid
 * straight to a private SharedPreferences file. Members with no counterpart in YYConfig discard
 * their argument, and their getters return fixed values such as 0, false, null or an empty string.
 */
package com.yy.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.huanju.util.Log;

import java.util.Locale;

import sg.bigo.svcapi.UserAccount;
import sg.bigo.svcapi.address.LbsCache;

/**
 * 适配到SVC框架。
 */
public class ConfigWrapper implements UserAccount {

    public static final String PREF_KEY_UID = "pref_key_uid";
    public static final String PREF_CONFIG_WRAPPER = "pref_config_wrapper";

    private Context mContext;
    private YYConfig mConfig;

    /**
     * Created once per wrapper, so getAppStatus hands out the same object for the wrapper's whole
     * lifetime.
     */
    private final AppStatus mAppStatus;

    public ConfigWrapper(Context context, YYConfig config) {
        mContext = context;
        mConfig = config;

        mAppStatus = new AppStatus();
    }

    /**
     * Reads through mConfig.appId(), while setAppId writes userData().appId directly.
     */
    @Override
    public int appId() {
        return mConfig.appId();
    }

    @Override
    public void setAppId(int appId) {
        mConfig.userData().appId = appId;
    }

    @Override
    public int uid() {
        return mConfig.uid();
    }

    @Override
    public int shortId() {
        return 0;
    }

    /**
     * apply() writes the preference asynchronously; the uid is stored under PREF_KEY_UID in the
     * PREF_CONFIG_WRAPPER file whether or not save() is called afterwards.
     */
    @Override
    public void setRegisterUid(int uid) {
        mConfig.userData().uid = uid;
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG_WRAPPER, Context.MODE_PRIVATE);
        sp.edit().putInt(PREF_KEY_UID, uid).apply();
    }

    @Override
    public void setShortId(int uid) {
    }

    @Override
    public void setThirdUserId(String uid) {
        mConfig.userData().thirdUserId = uid;
    }

    @Override
    public String thirdUserId() {
        return mConfig.userData().thirdUserId;
    }

    @Override
    public void setPhoneNo(long phoneno) {
    }

    @Override
    public long phoneNo() {
        return 0;
    }

    @Override
    public void setAreaCode(int areaCode) {
        mConfig.userData().areaCode = areaCode;
    }

    @Override
    public int getAreaCode() {
        return mConfig.userData().areaCode;
    }

    @Override
    public void setCountryCode(String countryCode) {
    }

    @Override
    public String getCountryCode() {
        return "";
    }

    @Override
    public void setStatus(byte status) {
    }

    @Override
    public byte status() {
        return 0;
    }

    @Override
    public byte[] cookie() {
        return mConfig.cookie();
    }

    @Override
    public void setRegisterCookie(byte[] cookie) {
        mConfig.userData().cookie = cookie;
    }

    /**
     * The token is kept as a String, so bytes pass through the platform default charset in both
     * directions and a round trip keeps them only when they decode cleanly in that charset; if the
     * stored token is null, getBytes throws NullPointerException.
     */
    @Override
    public byte[] token() {
        return mConfig.userData().token.getBytes();
    }

    @Override
    public void setToken(byte[] token) {
        mConfig.userData().token = new String(token);
    }

    @Override
    public String passwordMd5() {
        return null;
    }

    @Override
    public void setPasswordMd5(String passwordMd5) {

    }

    @Override
    public String name() {
        return mConfig.name();
    }

    @Override
    public void setName(String name) {
        mConfig.userData().name = name;
    }

    @Override
    public String deviceId() {
        return mConfig.deviceId();
    }

    @Override
    public void setDeviceId(String deviceId) {
        // could do not set outside wrapper
        throw new UnsupportedOperationException();
    }

    @Override
    public int clientIp() {
        return mConfig.clientIp();
    }

    @Override
    public void setClientIp(int clientIp) {
        mConfig.userData().clientIp = clientIp;
    }

    @Override
    public int serverTimestamp() {
        return mConfig.loginTS();
    }

    @Override
    public int clientTimestamp() {
        return 0;
    }

    /**
     * Returns the device clock as is; setClientTimestamp discards the server time, so no offset is
     * ever applied.
     */
    @Override
    public long adjustedClientTimeMillies() {
        return System.currentTimeMillis();
    }

    @Override
    public void setServerTimestamp(int time) {
        mConfig.userData().loginTS = time;
    }

    @Override
    public void setClientTimestamp(int svrTime, long localMillis) {

    }

    @Override
    public void save() {
        mConfig.userData().save();
    }

    @Override
    public boolean isPending() {
        return false;
    }

    @Override
    public boolean isVisitor() {
        return false;
    }

    @Override
    public int visitorUid() {
        return 0;
    }

    @Override
    public void delete() {
        mConfig.userData().clear();
    }

    @Override
    public void setPending(boolean pending) {

    }

    @Override
    public void setExtInfo(String userData) {

    }

    @Override
    public String extInfo() {
        return null;
    }

    /**
     * Masking with 0xFFFFFFFFL prints the uids as unsigned 32-bit values, so -1 logs as
     * 4294967295. The previous user data is cleared on every call, even when both uids are equal.
     */
    @Override
    public void onAccountChanged(int oldUid, int newUid) {
        Log.i("huanju-app", String.format(
                Locale.ENGLISH,
                "onAccountChanged: %d -> %d.",
                oldUid & 0xFFFFFFFFL,
                newUid & 0xFFFFFFFFL
        ));
        mConfig.clearPrevUserData(mContext);
    }

    @Override
    public void setVisitorUid(int uid) {

    }

    @Override
    public void setVisitorCookie(byte[] visitorCookie) {

    }

    @Override
    public void setVisitorServiceValid(boolean valid) {

    }

    @Override
    public boolean isVisitorServiceValid() {
        return false;
    }

    /**
     * Comes straight from mConfig; this method adds no caching of its own.
     */
    @Override
    public LbsCache getNetworkData() {
        return mConfig.getNetworkData();
    }

    @Override
    public sg.bigo.svcapi.AppStatus getAppStatus() {
        return mAppStatus;
    }
}
