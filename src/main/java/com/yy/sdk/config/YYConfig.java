/*
 * Implements the binder-side config service: it reads and writes the signed-in user's settings,
 * held in two per-user stores, plus network link info and a cache mapping phone numbers to uids.
 * The constructor picks each store's shared instance according to whether it runs in the main
 * process. Nearly every setter assigns a field and then calls save() so the value persists; the
 * notification setters also forward the new value to NotifyUtil. clearPrevUserData wipes the local
 * content-provider tables and both user stores, resets the push and room caches, and broadcasts
 * that the login user changed.
 */
package com.yy.sdk.config;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.yy.huanju.chatroom.ConfigCacheInRoom;
import com.yy.huanju.content.ChatProvider;
import com.yy.huanju.content.ContactProvider;
import com.yy.huanju.content.FriendRequestProvider;
import com.yy.huanju.content.GiftProvider;
import com.yy.huanju.content.GroupProvider;
import com.yy.huanju.content.HistoryProvider;
import com.yy.huanju.content.MyMusicListProvider;
import com.yy.huanju.util.Log;
import com.yy.sdk.debug.DevelopCompatHelper;
import com.yy.sdk.service.NotifyUtil;
import com.yy.sdk.util.ChannelUtil;
import com.yy.sdk.util.PhoneIdCache;
import com.yy.sdk.util.Utils;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import sg.bigo.common.ProcessUtils;
import sg.bigo.sdk.network.util.DeviceId;
import sg.bigo.sdk.push.PushRegistry;
import sg.bigo.svcapi.AppStatus;
import sg.bigo.svcapi.util.SystemInfoUtils;

/**
 * Extends the generated IConfig.Stub, so these methods can be called from other processes through
 * binder as well as directly.
 */
public class YYConfig extends IConfig.Stub {

    private static final String TAG = "huanju-app";

    public static final int MOBILE_SDK_VERSION_CODE = 16910080;

    private Context mContext;
    private SDKUserData mUserData;
    private AppUserData mAppUserData;
    private NetworkData mNetworkData;
    private PhoneIdCache mPhoneIdCache;
    private AppStatus mSdkIAppStatus;
    /**
     * Held only in memory, never saved; it stays null until setVersionInfo is called, and
     * getVersionInfo returns it as is.
     */
    private AppVersion mAppVersion;

    /**
     * Looks up this app's own package in the package manager and reads its versionCode. Any
     * exception is printed and swallowed, so a failed lookup returns 0 instead of throwing.
     */
    public static int getAppVersionCode(Context context) {
        int versionCode = 0;
        try {
            String pkgName = context.getApplicationInfo().packageName;
            versionCode = context.getPackageManager().getPackageInfo(
                pkgName, 16384).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Performs the same lookup as getAppVersionCode and falls back to 0 in the same way.
     */
    public static int getCurVersionCode(Context context) {
        int versionCode = 0;
        try {
            String pkgName = context.getApplicationInfo().packageName;
            versionCode = context.getPackageManager().getPackageInfo(
                pkgName, 16384).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    // 返回当前软件的版本号
    public int getCurVersionCode() {
        return getCurVersionCode(mContext);
    }

    public String getCurVersionName() {
        return getCurVersionName(mContext);
    }

    /**
     * The context argument is not used; the name comes from DevelopCompatHelper's release version
     * name.
     */
    public static String getCurVersionName(Context context) {
        return getAppCompatVersionName();
    }

    public static String getAppCompatVersionName() {
        return DevelopCompatHelper.appReleaseVersionName();
    }

    /**
     * Joins language and country with a dash, for example "en" and "US" give "en-US". If the
     * default locale has no country, the result ends in a bare dash, such as "en-".
     */
    public static String getLangCountry() {
        return Locale.getDefault().getLanguage() + "-"
                + Locale.getDefault().getCountry();
    }

    /**
     * The main-process flag is computed once and passed to each of the three user-data getInstance
     * calls, so all three are opened with the same process context.
     */
    public YYConfig(Context context) {
        mContext = context;
        final boolean isMainProc = ProcessUtils.isMainProcess(ProcessUtils.getProcessName());
        mUserData = SDKUserData.getInstance(mContext, isMainProc);
        mAppUserData = AppUserData.getInstance(mContext, isMainProc);
        mNetworkData = NetworkData.getInstance(mContext, isMainProc);
        // The phone-to-uid cache is a process-wide instance backed by shared preferences.
        mPhoneIdCache = PhoneIdCache.getInstance(context);
    }

    @Override
    public int uid() {
        return mUserData.uid;
    }

    @Override
    public int mayUid() {
        return mUserData.mayUid;
    }

    @Override
    public String name() {
        return mUserData.name;
    }

    @Override
    public byte[] cookie() {
        return mUserData.cookie;
    }

    @Override
    public boolean isCookieValid() {
        return mUserData.isCookieValid();
    }

    /**
     * Returns the same SDKUserData object this class reads from. Changes a caller makes through it
     * show up in uid(), cookie() and the other getters.
     */
    public SDKUserData userData() {
        return mUserData;
    }

    public void clearUserData() {
        mUserData.clear();
    }

    @Override
    public boolean isKeepingBackground() {
        return mUserData.keepBackground;
    }

    @Override
    public int appId() {
        return mUserData.appId;
    }

    @Override
    public int clientIp() {
        return mUserData.clientIp;
    }

    /**
     * Returns at most one entry: the host IP of the last linkd address. The list is empty if there
     * is no network data or no saved address. It is also empty if the address was never resolved,
     * because InetSocketAddress.getAddress() returns null for an unresolved address.
     */
    @Override
    public List<String> linkAddrs() {
        List<String> addrs = new ArrayList<>();
        if (mNetworkData != null) {
            InetSocketAddress addr = mNetworkData.getLastLinkdAddress();
            if (addr != null && addr.getAddress() != null) {
                addrs.add(addr.getAddress().getHostAddress());
            }
        }
        return addrs;
    }

    @Override
    public String deviceId() {
        // Computed through DeviceId on every call; this class keeps no copy.
        return DeviceId.getDeviceId(mContext);
    }

    @Override
    public int loginTS() {
        return mUserData.loginTS;
    }

    /**
     * The flag is saved to the SDK user store first, then NotifyUtil is told. Stored settings and
     * live notification behaviour therefore agree. The vibrate, detail and night-mode methods
     * below follow the same three steps.
     */
    @Override
    public void enableMessageRing(boolean enable) throws RemoteException {
        mUserData.enableMsgRing = enable;
        mUserData.save();
        NotifyUtil.enableRing(enable);
    }

    @Override
    public void enableMessageVibrate(boolean enable) throws RemoteException {
        mUserData.enableMsgVibrate = enable;
        mUserData.save();
        NotifyUtil.enableVibrate(enable);
    }

    @Override
    public void enableMsgDetailed(boolean enable) throws RemoteException {
        mUserData.enableMsgDetailed = enable;
        mUserData.save();
        NotifyUtil.enableMsgDetailed(enable);
    }

    @Override
    public void enableNightMode(boolean enable) throws RemoteException {
        mUserData.enableNightMode = enable;
        mUserData.save();
        NotifyUtil.enableNightMode(enable);
    }

    @Override
    public boolean isFirstActivated() throws RemoteException {
        return mUserData.isFirstActivated;
    }

    @Override
    public void setFirstActivatedFlag(boolean isActivated) throws RemoteException {
        mUserData.isFirstActivated = isActivated;
    }

    public AppUserData appUserData() {
        return mAppUserData;
    }

    @Override
    public void clearAppUserData() {
        mAppUserData.clear();
    }

    @Override
    public long phoneNo() {
        return mAppUserData.phoneNo;
    }

    /**
     * Like most app-profile setters here, this assigns the field and immediately calls save(), so
     * each change is written on its own.
     */
    @Override
    public void setPhoneNo(long phoneNo) {
        mAppUserData.phoneNo = phoneNo;
        mAppUserData.save();
    }

    @Override
    public String huanjuId() {
        return mAppUserData.huanjuId;
    }

    @Override
    public void setHuanjuId(String huanjuId) {
        mAppUserData.huanjuId = huanjuId;
        mAppUserData.save();
    }

    @Override
    public String nickName() {
        return mAppUserData.nickName;
    }

    @Override
    public void setNickName(String name) {
        mAppUserData.nickName = name;
        mAppUserData.save();
    }

    @Override
    public String helloId() {
        return mAppUserData.helloid;
    }

    @Override
    public void setHelloId(String helloid) {
        mAppUserData.helloid = helloid;
        mAppUserData.save();
    }

    @Override
    public String vision() {
        return mAppUserData.vision;
    }

    @Override
    public void setVision(String vison) {
        mAppUserData.vision = vison;
        mAppUserData.save();
    }

    @Override
    public String email() {
        return mAppUserData.email;
    }

    @Override
    public void setEmail(String email) {
        mAppUserData.email = email;
        mAppUserData.save();
    }

    @Override
    public int bindStatus() {
        return mAppUserData.bindStatus;
    }

    @Override
    public void setBindStatus(int status) {
        mAppUserData.bindStatus = status;
        mAppUserData.save();
    }

    @Override
    public boolean isNeedBuddyCheck() throws RemoteException {
        return mAppUserData.isNeedBuddyCheck;
    }

    @Override
    public boolean isReplyToAdd() throws RemoteException {
        return mAppUserData.isReplyToAdd;
    }

    @Override
    public void setIsNeedBuddyCheck(boolean needcheck) throws RemoteException {
        mAppUserData.isNeedBuddyCheck = needcheck;
        mAppUserData.save();
    }

    @Override
    public String photoUrl() {
        return mAppUserData.url;
    }

    @Override
    public void setPhotoUrl(String url) {
        mAppUserData.url = url;
        mAppUserData.save();
    }

    @Override
    public String homePage() throws RemoteException {
        return mAppUserData.homePage;
    }

    @Override
    public void setHomePage(String url) throws RemoteException {
        mAppUserData.homePage = url;
        mAppUserData.save();
    }

    /**
     * The lookup key is the country code, a colon, then the phone number. For example, cc "86" and
     * phoneNo "12345" give "86:12345". An empty cc or phoneNo returns 0 without touching the
     * cache, so callers cannot tell 0 apart from a missing record.
     */
    @Override
    public long getCacheRecord(String phoneNo, String cc) {
        if (TextUtils.isEmpty(cc)) {
            return 0;
        }
        if (TextUtils.isEmpty(phoneNo)) {
            return 0;
        }
        return mPhoneIdCache.getRecord(cc + ":" + phoneNo);
    }

    /**
     * Builds the same "cc:phoneNo" key as getCacheRecord, so a record written here is found there.
     * If either part is empty, the call is silently ignored and nothing is stored.
     */
    @Override
    public void putCacheRecord(String phoneNo, String cc, long uid) {
        if (TextUtils.isEmpty(cc)) {
            return;
        }
        if (TextUtils.isEmpty(phoneNo)) {
            return;
        }
        // putRecord persists the entry itself.
        mPhoneIdCache.putRecord(cc + ":" + phoneNo, uid);
    }

    @Override
    public void enable1v1MediaCall(boolean enabled) throws RemoteException {
        mUserData.enable1v1MediaCall = enabled;
        mUserData.save();
    }

    /**
     * Delete calls with null selection remove every row from each listed provider table. The
     * tables are deleted through the passed context, while the final broadcast uses the context
     * given at construction.
     */
    public void clearPrevUserData(Context context) {
        Log.i(TAG, "## clearing prev database...");
        context.getContentResolver().delete(ContactProvider.Contact.CONTENT_URI, null, null);
        context.getContentResolver().delete(ContactProvider.ContactInfo.CONTENT_URI, null, null);
        context.getContentResolver().delete(ChatProvider.CHAT_CONTENT_URI, null, null);
        context.getContentResolver().delete(FriendRequestProvider.CONTENT_URI, null, null);
        context.getContentResolver().delete(GroupProvider.GROUP_CONTENT_URI, null, null);
        context.getContentResolver().delete(HistoryProvider.MESSAGE_CONTENT_URI, null, null);
        context.getContentResolver().delete(GiftProvider.CONTENT_URI, null, null);
        context.getContentResolver().delete(HistoryProvider.CALL_RECORD_CONTENT_URI, null, null);
        context.getContentResolver().delete(MyMusicListProvider.CONTENT_URI, null, null);

        // App-profile data is cleared before SDK login data; both go through the same shared
        // instances that the getters use.
        Log.i(TAG, "## clearing prev user/app data...");
        clearAppUserData();
        clearUserData();

        // After the stores are cleared, the push registry's uploaded-record state and the in-room
        // config cache are reset, so neither keeps state from the previous user.
        PushRegistry.getInstance().clearUploadedRecord();
        ConfigCacheInRoom.instance().reset();

        // Sent last, after all local data is gone, so receivers of this action only see the
        // cleared state.
        SystemInfoUtils.sendBroadcastAction(mContext, "com.drarario.xiaozu.action.LOGIN_USER_CHANGED");
    }

    @Override
    public AppVersion getVersionInfo() {
        return mAppVersion;
    }

    /**
     * Only replaces the in-memory reference; nothing is saved, so the value is lost when the
     * process restarts.
     */
    public void setVersionInfo(AppVersion appVersion) {
        mAppVersion = appVersion;
    }

    public static String getChannel(Context context) {
        return ChannelUtil.getChannelName(context);
    }

    @Override
    public void setGender(int gender) {
        mAppUserData.gender = gender;
        mAppUserData.save();
    }

    @Override
    public int getGender() {
        return mAppUserData.gender;
    }

    @Override
    public int officialFlag() {
        return mAppUserData.officialFlag;
    }

    @Override
    public void setOfficialFlag(int flag) {
        mAppUserData.officialFlag = flag;
    }

    @Override
    public void setGeeTestNickName(String nickName) {
        mAppUserData.geeTestNickName = nickName;
        mAppUserData.save();
    }

    @Override
    public String getGeeTestNickName() throws RemoteException {
        return mAppUserData.geeTestNickName;
    }

    @Override
    public void setGeeTestPhotoUrl(String url) {
        mAppUserData.geeTestUrl = url;
        mAppUserData.save();
    }

    @Override
    public String getGeeTestPhotoUrl() throws RemoteException {
        return mAppUserData.geeTestUrl;
    }

    @Override
    public void clearGeeTestData() {
        mAppUserData.clearGeeTestData();
    }

    @Override
    public void setNeedSuggestWelcomeMsg(boolean flag) {
        mAppUserData.mNeedSuggestWelcomeMsg = flag;
        mAppUserData.save();
    }

    @Override
    public boolean getNeedSuggestWelcomeMsg() {
        return mAppUserData.mNeedSuggestWelcomeMsg;
    }

    /**
     * The follower list is converted from an Integer list to an int array, which is the form this
     * interface method returns.
     */
    @Override
    public int[] getFollowerUids() throws RemoteException {
        return Utils.integerListToIntArray(mAppUserData.getFollowerUids());
    }

    /**
     * The follow check is delegated to AppUserData; this class keeps no follower set of its own.
     */
    @Override
    public boolean isUidFollowed(int uid) throws RemoteException {
        return mAppUserData.isUidFollowed(uid);
    }

    @Override
    public String getBindedYYPassport() throws RemoteException {
        return mAppUserData.bindedYYPassport;
    }

    @Override
    public void setBindedYYPassport(String passport) throws RemoteException {
        mAppUserData.bindedYYPassport = passport;
        mAppUserData.save();
    }

    @Override
    public void setIsThirdAccountFlag(boolean flag) throws RemoteException {
        mAppUserData.isThirdAccount = flag;
        mAppUserData.save();
    }

    @Override
    public boolean getIsThirdAccountFlag() throws RemoteException {
        return mAppUserData.isThirdAccount;
    }

    /**
     * Asks PushRegistry on each call, passing TYPE_NONE; no push type is stored in this class.
     */
    @Override
    public int getPushType() {
        return PushRegistry.getInstance().selectPushType(PushRegistry.TYPE_NONE);
    }

    /**
     * Returns the token PushRegistry saved for the given push type.
     */
    @Override
    public String getPushToken(int pushType) throws RemoteException {
        return PushRegistry.getInstance().getSavedToken(pushType);
    }

    /**
     * Returns the same NetworkData instance that linkAddrs reads; it can be null only if
     * getInstance returned null.
     */
    public NetworkData getNetworkData() {
        return mNetworkData;
    }

    /**
     * Stores the status reference only; nothing else in this class reads it.
     */
    public void setSdkAppStatus(AppStatus appStatus) {
        mSdkIAppStatus = appStatus;
    }
}
