/*
 * Fetches server-side on/off switches for app modules and stores them locally or hands them to a
 * caller. Each pull method builds a list of numeric entry ids and a JSON string describing the
 * install channel, and some also add OS and app version. Both go to
 * ServerConfigLet.pullAppModuleEntry, and the reply reaches an anonymous IMapResultListener
 * wrapped in MapResultListenerWrapper. Replies are maps from entry id to a Byte, where only the
 * value 1 counts as enabled. One lazily created instance holds the application context and a flag
 * recording whether the full pull has succeeded, so checkShouldPullAppModuleEntry stops re-pulling
 * after the first success.
 */
package com.yy.huanju.fgservice;

import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.collection.ArrayMap;

import com.yy.huanju.MyApplication;
import com.yy.huanju.outlets.ServerConfigLet;
import com.yy.huanju.sharepreference.SharePrefManager;
import com.yy.huanju.slidemenu.MenuItem;
import com.yy.huanju.slidemenu.SlideMenuManager;
import com.yy.huanju.util.Log;
import com.yy.sdk.config.YYConfig;
import com.yy.sdk.service.IMapResultListener;
import com.yy.sdk.service.MapResultListenerWrapper;
import com.yy.sdk.util.ChannelUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运营配置拉取类
 */
public class AppModuleCfgFetcher {
    private static final String TAG = "AppModuleCfgFetcher";

    /**
     * Always the application context, as getInstance passes it, so the long-lived singleton does
     * not keep an Activity alive.
     */
    private Context mContext;
    /**
     * Set only by the success callback of pullAppModuleEntry and never reset; a failed pull leaves
     * it false, so the next checkShouldPullAppModuleEntry call retries.
     */
    private boolean mHasPullSucceed = false;

    /**
     * In pullAppModuleEntryWithCallback, this gets true only when the reply holds 1 for the
     * requested id; a failed request reports false.
     */
    public interface OnPullAppModuleResultListener {
        void onResult(boolean hiHelloEntryDisabled);
    }

    /**
     * Double-checked locking: the unsynchronized check avoids taking the lock once the instance
     * exists. The context argument matters only on the first call; later calls ignore it.
     */
    public static AppModuleCfgFetcher getInstance(Context context){
        if(s_Instance == null){
            synchronized (AppModuleCfgFetcher.class){
                if(s_Instance == null){
                    s_Instance = new AppModuleCfgFetcher(context.getApplicationContext());
                }
            }
        }

        return s_Instance;
    }

    private AppModuleCfgFetcher(Context context){
        mContext = context;

    }


    public void checkShouldPullAppModuleEntry() {
        // Skips the network request once a full pull has succeeded in this process.
        if (!mHasPullSucceed){
            pullAppModuleEntry();
        }
    }

    /**
     * One-off query for a single entry id whose answer goes to the caller instead of preferences.
     * A null listener returns before any request is built.
     */
    public void pullAppModuleEntryWithCallback(int entryId,final OnPullAppModuleResultListener resultListener){
        if(resultListener == null){
            return;
        }

        IMapResultListener listener = new IMapResultListener() {
            @Override
            public void onGetSuccess(Map map) throws RemoteException {
                // A null reply map ends the callback without calling resultListener, so the caller
                // hears nothing in this case.
                if(map == null){
                    return;
                }

                // A missing key or any value other than 1 reads as disabled.
                boolean isEnable = isEnableValue(map,entryId);

                resultListener.onResult(isEnable);
            }

            @Override
            public void onGetFailed(int reasonCode) throws RemoteException {
                resultListener.onResult(false);
                Log.i(TAG, "pullAppModuleEntryWithCallback fail reason : "+reasonCode);
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        };

        List<Integer> list = new ArrayList<>();
        list.add(entryId);

        JSONObject jsonObject = new JSONObject();
        // A JSONException is only printed. The request is still sent with whatever fields were
        // added before the failure.
        try {
            jsonObject.put("method", "check_chl");
            jsonObject.put("data", YYConfig.getChannel(mContext));
            jsonObject.put("osversion", Build.VERSION.RELEASE);
            jsonObject.put("clientversioncode", YYConfig.getAppVersionCode(mContext));
            jsonObject.put("firstInstallChannel", YYConfig.getChannel(mContext));
            jsonObject.put("currentChannel", ChannelUtil.getCurrentChannelName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ServerConfigLet.pullAppModuleEntry(list, jsonObject.toString(),new MapResultListenerWrapper(listener));
    }

    /**
     * Full pull: the success callback writes every switch through updateAppModuleConfig, and
     * failure only logs.
     */
    public void pullAppModuleEntry(){
        Log.i(TAG, "pullAppModuleEntry");

        // Every id that updateAppModuleConfig reads appears here. An id added there but not here
        // is never requested, so unless the reply carries it anyway, it reads as disabled.
        List<Integer> list = new ArrayList<>();
        list.add(173);
        list.add(103);
        list.add(106);
        list.add(111);
        list.add(112);
        list.add(171);
        list.add(172);
        list.add(109);
        list.add(174);
        list.add(175);
        list.add(113);
        list.add(176);
        list.add(114);
        list.add(115);
        list.add(117);
        list.add(120);
        list.add(121);
        list.add(123);
        list.add(125);
        list.add(127);
        list.add(130);
        list.add(108);
        list.add(107);
        list.add(178);
        list.add(179);
        list.add(181);
        list.add(187);

        // Declared final because the anonymous listener logs it when the reply arrives.
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "check_chl");
            jsonObject.put("data", YYConfig.getChannel(mContext));
            jsonObject.put("osversion", Build.VERSION.RELEASE);
            jsonObject.put("clientversioncode", YYConfig.getAppVersionCode(mContext));
            jsonObject.put("firstInstallChannel", YYConfig.getChannel(mContext));
            jsonObject.put("currentChannel", ChannelUtil.getCurrentChannelName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        IMapResultListener listener = new IMapResultListener() {
            @Override
            public void onGetSuccess(Map data) throws RemoteException {
                Log.i(TAG, "pullAppModuleEntry "+jsonObject.toString()+
                        " onGetSuccess data="+data);
                // The config is written before the flag is set. If the update throws, the pull is
                // not marked as succeeded and will be retried.
                updateAppModuleConfig(data);
                mHasPullSucceed = true;
            }

            @Override
            public void onGetFailed(int reasonCode) throws RemoteException {
                Log.i(TAG, "pullAppModuleEntry onGetFailed reason="+reasonCode);
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        };

        ServerConfigLet.pullAppModuleEntry(list,jsonObject.toString(), new MapResultListenerWrapper(listener));
    }

    /**
     * Requests only id 109, sending just method and channel. The reply updates the same preference
     * that the full pull writes for 109.
     */
    public void pullActivityModule(){
        Log.i(TAG, "pullActivityModule");
        List<Integer> list = new ArrayList<>();
        list.add(109);
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "check_chl");
            jsonObject.put("data", YYConfig.getChannel(mContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        IMapResultListener listener = new IMapResultListener() {
            @Override
            public void onGetSuccess(Map data) throws RemoteException {
                Log.i(TAG, "pullActivityModule "+jsonObject.toString()+
                        " onGetSuccess data="+data);
                // A null reply is replaced by an empty map, so the preference is set to false
                // rather than left unchanged. Only onGetFailed leaves it untouched.
                if(data == null){
                    data = new ArrayMap<Integer,Byte>();
                }
                SharePrefManager.getUserInfoEditor(mContext)
                        .setHelloActivityEnable(
                                isEnableValue(data,109)
                        ).apply();
            }

            @Override
            public void onGetFailed(int reasonCode) throws RemoteException {
                Log.i(TAG, "pullActivityModule onGetFailed reason="+reasonCode);
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        };

        ServerConfigLet.pullAppModuleEntry(list,jsonObject.toString(),
                new MapResultListenerWrapper(listener));
    }

    /**
     * Looks up the Byte for an id and compares it with 1. For example, the reply {103:1, 106:0}
     * gives true for 103, false for 106, and false for an absent id such as 111. The map must be
     * non-null, which every caller checks or substitutes.
     */
    private boolean isEnableValue(Map<Integer, Byte> data, int type){
        Byte value = data.get(type);
        return value != null && value.byteValue() == 1;
    }

    /**
     * A null reply becomes an empty map, so every switch below is written as false.
     */
    private void updateAppModuleConfig(Map appModuleValues){
        if (appModuleValues == null){
            appModuleValues = new ArrayMap<>();
        }
        boolean enableValue103 = isEnableValue(appModuleValues,103);
        boolean enableValue106 = isEnableValue(appModuleValues,106);
        boolean enableValue111 = isEnableValue(appModuleValues,111);
        boolean enableValue112 = isEnableValue(appModuleValues,112);
        boolean enableValue171 = isEnableValue(appModuleValues,171);
        boolean enableValue172 = isEnableValue(appModuleValues,172);
        boolean enableValue109 = isEnableValue(appModuleValues,109);
        boolean enableValue173 = isEnableValue(appModuleValues,173);
        boolean enableValue174 = isEnableValue(appModuleValues,174);
        boolean enableValue175 = isEnableValue(appModuleValues,175);
        boolean enableValue113 = isEnableValue(appModuleValues,113);
        boolean enableValue176 = isEnableValue(appModuleValues,176);
        boolean enableValue114 = isEnableValue(appModuleValues,114);
        boolean enableValue115 = isEnableValue(appModuleValues,115);
        boolean enableValue117 = isEnableValue(appModuleValues,117);
        boolean enableValue120 = isEnableValue(appModuleValues,120);
        boolean enableValue121 = isEnableValue(appModuleValues,121);
        boolean enableValue123 = isEnableValue(appModuleValues,123);

        boolean enableValue125 = isEnableValue(appModuleValues,125);                //热词搜索
        isEnableValue(appModuleValues,127);
        boolean enableValue130 = isEnableValue(appModuleValues,130);                //个人中心相册
        boolean enableValue108 = isEnableValue(appModuleValues,108);
        boolean enableValue107 = isEnableValue(appModuleValues,107);
        boolean enableValue178 = isEnableValue(appModuleValues,178);
        boolean enableValue179 = isEnableValue(appModuleValues,179);
        boolean enableValue181 = isEnableValue(appModuleValues,181);
        boolean enableValue187 = isEnableValue(appModuleValues,187);

        // Ids 108, 107 and 178 also go to the slide menu's updateHidden. 108 and 107 are stored in
        // preferences as well, while 178 is used only here.
        SlideMenuManager.getInstance().updateHidden(MenuItem.MenuId.EXPAND,enableValue108);
        SlideMenuManager.getInstance().updateHidden(MenuItem.MenuId.USER_GUIDE,enableValue107);
        SlideMenuManager.getInstance().updateHidden(MenuItem.MenuId.QA_GAME,enableValue178);

        // All switches are written through one editor and a single apply, so they are saved
        // together.
        SharePrefManager.getUserInfoEditor(mContext)
                .setEnableModuleFacePacket(enableValue103)
                .setEnableModuleSlotMachine(enableValue106)
                .setEnableModuleMicProtect(enableValue111)
                .setEnableModuleEmptyMicDisabled(enableValue112)
                .setEnableYuanBao(enableValue171)
                .setEnableNote(enableValue172)
                .setHelloActivityEnable(enableValue109)
                .setEnableAdmin(enableValue173)
                .setEnableRecomendGameMatch(enableValue175)
                .setEnableSearchGameMatch(enableValue174)
                .setEnableBugly(enableValue113)
                .setEnableHighQuality(enableValue176)
                .setEnableFloatWindow(enableValue114)
                .enableMusicCenter(enableValue115)
                .setEnablePopMusic(enableValue117)
                .enableGameLink(enableValue120)
                .enableExpand(enableValue108)
                .enableRemark(enableValue121)
                .enableYYBind(enableValue123)
                .enableHotSearch(enableValue125)
                .enableUserAlbum(enableValue130)
                .enableModuleUserGuide(enableValue107)
                .enableHQReset(enableValue179)
                .enableContactSearch(enableValue181)
                .enableNearbuFilter(enableValue187)
                .apply();
    }

    /**
     * Refreshes only the two ids 175 and 174, which the full pull also writes through
     * setEnableRecomendGameMatch and setEnableSearchGameMatch.
     */
    public void pullRecommendGameMatchEntry(){
        Log.i(TAG, "pullRecommendGameMatchEntry");
        List<Integer> list = new ArrayList<>();
        list.add(175);
        list.add(174);

        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "check_chl");
            jsonObject.put("data", YYConfig.getChannel(mContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        IMapResultListener listener = new IMapResultListener() {
            @Override
            public void onGetSuccess(Map data) throws RemoteException {
                Log.i(TAG, "pullRecommendGameMatchEntry "+jsonObject.toString()+
                        " onGetSuccess data="+data);
                // A null or empty reply turns both switches off, and a non-empty reply sets each
                // from its own id. These writes use MyApplication.getContext() instead of
                // mContext.
                if(data == null || data.size() == 0){
                    SharePrefManager.setEnableRecomendGameMatch(
                            MyApplication.getContext(),false);
                    SharePrefManager.setEnableSearchGameMatch(
                            MyApplication.getContext(),false);
                    return;
                }
                SharePrefManager.setEnableRecomendGameMatch(
                        MyApplication.getContext(),
                        isEnableValue(data,175));
                SharePrefManager.setEnableSearchGameMatch(
                        MyApplication.getContext(),
                        isEnableValue(data,174));
            }

            @Override
            public void onGetFailed(int reasonCode) throws RemoteException {
                Log.i(TAG, "pullRecommendGameMatchEntry onGetFailed reason="+reasonCode);
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        };

        ServerConfigLet.pullAppModuleEntry(list,jsonObject.toString(),
                new MapResultListenerWrapper(listener));
    }

    /**
     * Refreshes only id 125. A null or empty reply turns the setting off, and otherwise it is on
     * when the stored Byte equals 1.
     */
    public void pullRecommondHotSearchModuleEntry() {
        Log.i(TAG, "pullRecommondHotSearchModuleEntry");
        List<Integer> list = new ArrayList<>();
        list.add(125);

        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "check_chl");
            jsonObject.put("data", YYConfig.getChannel(mContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        IMapResultListener listener = new IMapResultListener() {
            @Override
            public void onGetSuccess(Map data) throws RemoteException {
                Log.i(TAG, "pullRecommondHotSearchModuleEntry "+jsonObject.toString()+
                        " onGetSuccess data="+data);
                if(data == null || data.size() == 0){
                    SharePrefManager.setEnableRecomendHotSearch(
                            MyApplication.getContext(),false);
                    return;
                }
                SharePrefManager.setEnableRecomendHotSearch(
                        MyApplication.getContext(),
                        (((Byte)data.get(125)).byteValue() == 1)
                                ? true : false);
            }

            @Override
            public void onGetFailed(int reasonCode) throws RemoteException {
                Log.i(TAG, "pullRecommondHotSearchModuleEntry onGetFailed reason="+reasonCode);
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        };

        ServerConfigLet.pullAppModuleEntry(list,jsonObject.toString(),
                new MapResultListenerWrapper(listener));
    }



    /**
     * The caller's listener receives the raw reply for id 110. This method builds and sends the
     * request and does not read the result.
     */
    public void pullProfileWithDrawModuleEntry(IMapResultListener listener){
        Log.i(TAG, "pullProfileWithDrawModuleEntry");
        List<Integer> list = new ArrayList<>();
        list.add(110);

        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "check_chl");
            jsonObject.put("data", YYConfig.getChannel(mContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ServerConfigLet.pullAppModuleEntry(list,jsonObject.toString(),
                new MapResultListenerWrapper(listener));
    }

    /**
     * volatile, so that the double-checked lock in getInstance never hands out a partly
     * constructed instance.
     */
    private static volatile AppModuleCfgFetcher s_Instance;
}
