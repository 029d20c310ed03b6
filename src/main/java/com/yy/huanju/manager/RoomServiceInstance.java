/*
 * Holds the app's single room service and connects it to the rest of the app. The constructor
 * creates a RoomServiceImpl. init then hands it the application context and a RoomAppService
 * callback object. Through that object the room code asks for the app id, client IP, link
 * connection state, device and version details, memory and network figures, a crash flag and link
 * addresses, and it reports alerts, events and room statistics. Each callback forwards to an app
 * helper or remote service, and init ends by registering the room service as a link connection
 * status listener.
 */
package com.yy.huanju.manager;

import android.content.Context;
import android.os.RemoteException;

import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.outlets.LinkdLet;
import com.yy.huanju.outlets.YYGlobals;
import com.yy.huanju.sharepreference.SharePrefManager;
import com.yy.sdk.analytics.common.CommonUtil;
import com.yy.sdk.call.SdkHelper;
import com.yy.sdk.call.data.RingtoneHelper;
import com.yy.sdk.client.IYYClient;
import com.yy.sdk.config.IConfig;
import com.yy.sdk.config.YYConfig;
import com.yy.sdk.linkd.ILinkd;
import com.yy.sdk.module.alert.AlertLet;
import com.yy.sdk.module.alert.ProtocolAlertEventWrapper;
import com.yy.sdk.protocol.roomstat.PChatRoomStat;
import com.yy.sdk.protocol.roomstat.PChatRoomStatManager;
import com.yy.sdk.stat.IStatManager;
import com.yy.sdk.util.DeviceInfo;
import com.yy.sdk.util.Utils;
import com.yy.sdk.util.YYDebug;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.common.AppContext;
import sg.bigo.hello.room.RoomManager;
import sg.bigo.hello.room.app.RoomAppService;
import sg.bigo.hello.room.app.RoomStatManager;
import sg.bigo.hello.room.impl.RoomServiceImpl;

public class RoomServiceInstance {
    private static final String TAG = "RoomServiceInstance";

    /**
     * Created once in the private constructor and never reassigned; getRoomService returns this
     * same object whether or not init has run.
     */
    private RoomManager mRS;

    private RoomServiceInstance() {
        mRS = new RoomServiceImpl();
    }

    /**
     * Initialization-on-demand holder: sInstance is built when getInstance first touches this
     * class, and JVM class initialization makes that happen once even with concurrent callers.
     */
    static class SingletonHolder {
        private static RoomServiceInstance sInstance = new RoomServiceInstance();

        private SingletonHolder() {}
    }

    public static RoomServiceInstance getInstance() {
        return SingletonHolder.sInstance;
    }

    public void init(Context context) {
        // The application context is passed so the room service keeps a context that lives as long
        // as the app, not whichever context the caller had.
        mRS.init(context.getApplicationContext(), new RoomAppService() {
            @Override
            public int getAppId() {
                return YYGlobals.APP_ID_GLOBALS;
            }

            @Override
            public int getClientIp() {
                return ConfigLet.getClientIP();
            }

            @Override
            public boolean isConnected() {
                // Reports disconnected when the link service is unavailable or the remote call
                // throws.
                try {
                    ILinkd linkd = YYGlobals.linkd();
                    if (linkd != null) return linkd.isConnected();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public String getDeviceId(Context context) {
                return CommonUtil.getDeviceId(context);
            }

            @Override
            public String getCountryCode(Context context) {
                return CommonUtil.getCountryCode(context);
            }

            @Override
            public String getSdkRingtonePath(int p) {
                return RingtoneHelper.getRingtonePath(p);
            }

            @Override
            public boolean isReleaseVersion() {
                return YYDebug.RELEASE_VERSION;
            }

            @Override
            public RoomStatManager getStatManager() {
                return PChatRoomStatManager.instance();
            }

            @Override
            public void reportAlertEvent(int type, int code, int p) {
                AlertLet.reportAlertEvent(new ProtocolAlertEventWrapper(type, code, p));
            }

            @Override
            public void addReportEvent(int type, Object info) {
                SdkHelper.getSdkReport().onSdkEventReport(type, info);
            }

            @Override
            public int getAppVersionCode(Context context) {
                return YYConfig.getAppVersionCode(context);
            }

            @Override
            public String getCurVersionName(Context context) {
                return YYConfig.getCurVersionName(context);
            }

            @Override
            public String getChannel(Context context) {
                return YYConfig.getChannel(context);
            }

            @Override
            public String getLanguage(Context context) {
                return Utils.getLanguage(context);
            }

            @Override
            public String countryISOCode(Context context) {
                return DeviceInfo.countryISOCode(context);
            }

            @Override
            public long getTotalMemory(Context context) {
                return DeviceInfo.getTotalMemory(context);
            }

            @Override
            public long getAppMaxMemory() {
                return Utils.getAppMaxMemory();
            }

            @Override
            public long getPhoneAvailMemory(Context context) {
                return Utils.getPhoneAvailMemory(context);
            }

            @Override
            public long getAppAllocatedMemory() {
                return Utils.getAppAllocatedMemory();
            }

            @Override
            public long getAppFreeMemory() {
                return Utils.getAppFreeMemory();
            }

            @Override
            public int getMyNetworkType(Context context) {
                return Utils.getMyNetworkType(context);
            }

            @Override
            public boolean isCrash() {
                // The crash flag is read and written through SharePrefManager with the global
                // AppContext, not the context given to init.
                return SharePrefManager.getCrashInRoomFlag(AppContext.getContext());
            }

            @Override
            public void setCrash(boolean isCrash) {
                SharePrefManager.setCrashInRoomFlag(AppContext.getContext(), isCrash);
            }

            @Override
            public List<String> linkAddrs() {
                // When the config service is missing or the remote call throws, an empty new list
                // is returned instead.
                try {
                    IConfig config = YYGlobals.config();
                    if (config != null) return config.linkAddrs();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                List<String> default_addr = new ArrayList<>();
                return default_addr;
            }

            @Override
            public boolean sendChatRoomStats(PChatRoomStat p, int id) {
                // Returns true only when the stats were handed to the stat manager; a missing
                // client, a missing stat manager or a RemoteException gives false.
                try {
                    IYYClient client = YYGlobals.client();
                    if (client == null) return false;
                    IStatManager statManager = client.statManager();
                    if (statManager == null) return false;
                    statManager.sendChatRoomStats(p, id);
                    return true;
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        // Registered last, after mRS has received its RoomAppService, so connection callbacks
        // reach a service that can already query the app.
        LinkdLet.addConnStatListener(mRS);
    }

    public RoomManager getRoomService() {
        return mRS;
    }
}
