/*
 * Sends theme requests to the server through a ServiceClient and hands each reply back to the
 * caller's IThemeResult callback. Each public method builds a request, stamps it with the next
 * sequence id and sends it. The reply goes to a private handler that calls the matching success
 * method, or calls onOpFailed with the server's result code. A timeout calls onOpFailed with
 * YYError.TIMEOUT. A null callback makes every reply and timeout a no-op. For the config request,
 * the theme-config JSON is parsed here and only the themes this app version supports are kept.
 */
package com.yy.sdk.module.theme;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;

import com.yy.sdk.config.YYConfig;
import com.yy.sdk.outlet.YYError;
import com.yy.sdk.protocol.theme.PCS_GetThemeConfigAck;
import com.yy.sdk.protocol.theme.PCS_GetThemeConfigReq;
import com.yy.sdk.protocol.theme.PCS_GetThemeListAck;
import com.yy.sdk.protocol.theme.PCS_GetThemeListReq;
import com.yy.sdk.protocol.theme.PCS_GetThemeStatusAck;
import com.yy.sdk.protocol.theme.PCS_GetThemeStatusReq;
import com.yy.sdk.protocol.theme.PCS_OpenThemeAck;
import com.yy.sdk.protocol.theme.PCS_OpenThemeReq;
import com.yy.sdk.protocol.theme.PCS_UpdateThemeStatusAck;
import com.yy.sdk.protocol.theme.PCS_UpdateThemeStatusReq;
import com.yy.sdk.util.Daemon;
import com.yy.sdk.util.Ver;
import com.yy.sdk.util.VersionUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.svcapi.RequestCallback;
import sg.bigo.svcapi.ServiceClient;

public class ThemeManager extends IThemeManager.Stub {

    private static final String TAG = "ThemeManager";

    /**
     * Shared by every request: it hands out sequence ids and sends the request, and it calls back
     * the RequestCallback with either the matching ack or a timeout.
     */
    private ServiceClient mDataSource;
    private Handler mReqHandler;
    private YYConfig mConfig;
    private Context mContext;

    public ThemeManager(Context context, YYConfig config, ServiceClient dataSource) {
        this.mContext = context;
        this.mConfig = config;
        this.mDataSource = dataSource;
        mReqHandler = Daemon.reqHandler();
    }

    @Override
    public void getThemeConfig(int uid, final IThemeResult themeResult) throws RemoteException {
        PCS_GetThemeConfigReq req = new PCS_GetThemeConfigReq();
        // A fresh sequence id is drawn for each request, so the data source can tell which reply
        // belongs to which call.
        req.mSeqId = mDataSource.nextSeqId();
        req.uid = uid;
        mDataSource.sendRequest(req, new RequestCallback<PCS_GetThemeConfigAck>() {
            @Override
            public void onResponse(PCS_GetThemeConfigAck ack) {
                handleGetThemeConfigAck(ack, themeResult);
            }

            @Override
            public void onTimeout() {
                // On timeout there is no ack, so the caller gets YYError.TIMEOUT with an empty
                // message. A RemoteException from the callback is only printed, so it never
                // reaches the data source's thread.
                try {
                    if (themeResult != null) {
                        themeResult.onOpFailed(YYError.TIMEOUT, "");
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 申请使用某主题
    @Override
    public void openTheme(int themeId, long roomId, int open, final IThemeResult themeResult) throws RemoteException {
        PCS_OpenThemeReq req = new PCS_OpenThemeReq();
        req.mSeqId = mDataSource.nextSeqId();
        req.themeId = themeId;
        req.roomId = roomId;
        req.open = open;
        // Success and failure are decided in handleOpenThemeAck, which passes through result codes
        // 0 and 3 rather than only 0.
        mDataSource.sendRequest(req, new RequestCallback<PCS_OpenThemeAck>() {
            @Override
            public void onResponse(PCS_OpenThemeAck ack) {
                handleOpenThemeAck(ack, themeResult);
            }

            @Override
            public void onTimeout() {
                try {
                    if (themeResult != null) {
                        themeResult.onOpFailed(YYError.TIMEOUT, "");
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void getThemeList(List roomIds, final IThemeResult themeResult) throws RemoteException {
        PCS_GetThemeListReq req = new PCS_GetThemeListReq();
        req.mSeqId = mDataSource.nextSeqId();
        // The caller's list is copied, so later changes to it do not alter the request once it is
        // built; a null list makes the ArrayList constructor throw before anything is sent.
        req.roomIds = new ArrayList(roomIds);
        mDataSource.sendRequest(req, new RequestCallback<PCS_GetThemeListAck>() {
            @Override
            public void onResponse(PCS_GetThemeListAck ack) {
                handleGetThemeListAck(ack, themeResult);
            }

            @Override
            public void onTimeout() {
                try {
                    if (themeResult != null) {
                        themeResult.onOpFailed(YYError.TIMEOUT, "");
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 更新麦位装扮状态
    @Override
    public void updateThemeStatus(int uid, int themeId, long roomId, ThemeStatus themeStatus,
                                  final IThemeResult themeResult) throws RemoteException {
        PCS_UpdateThemeStatusReq req = new PCS_UpdateThemeStatusReq();
        req.mSeqId = mDataSource.nextSeqId();
        req.themeId = themeId;
        req.roomId = roomId;
        req.uid = uid;
        // A null status serializes to an empty string rather than failing, so the request is still
        // sent with an empty themeStatus.
        req.themeStatus = ThemeStatus.convertToJSON(themeStatus);
        mDataSource.sendRequest(req, new RequestCallback<PCS_UpdateThemeStatusAck>() {
            @Override
            public void onResponse(PCS_UpdateThemeStatusAck ack) {
                handleUpdateThemeStatusAck(ack, themeResult);
            }

            @Override
            public void onTimeout() {
                try {
                    if (themeResult != null) {
                        themeResult.onOpFailed(YYError.TIMEOUT, "");
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 获取房间麦位装扮状态
    @Override
    public void getThemeStatus(int uid, long roomId, final IThemeResult themeResult) throws RemoteException {
        PCS_GetThemeStatusReq req = new PCS_GetThemeStatusReq();
        req.mSeqId = mDataSource.nextSeqId();
        req.uid = uid;
        req.roomId = roomId;
        mDataSource.sendRequest(req, new RequestCallback<PCS_GetThemeStatusAck>() {
            @Override
            public void onResponse(PCS_GetThemeStatusAck ack) {
                handleGetThemeStatusAck(ack, themeResult);
            }

            @Override
            public void onTimeout() {
                try {
                    if (themeResult != null) {
                        themeResult.onOpFailed(YYError.TIMEOUT, "");
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reply handler for getThemeConfig: result code 0 parses mConfigContent into a ThemeConfig.
     * Any other code becomes onOpFailed with that code and an empty message, because this ack's
     * message is not read.
     */
    private void handleGetThemeConfigAck(PCS_GetThemeConfigAck ack, IThemeResult themeResult) {
        if (themeResult == null) {
            return;
        }

        if (ack.mResCode == 0) {
            // The broad catch covers both parsing and the callback itself: if onGetThemeConfigAck
            // throws, the caller is then told onOpFailed(-1, "") for the same reply.
            try {
                themeResult.onGetThemeConfigAck(convertToThemeConfig(ack.mConfigContent));
            } catch (Exception e) {
                try {
                    themeResult.onOpFailed(-1, "");
                } catch (RemoteException e2) {
                    e2.printStackTrace();
                }
                e.printStackTrace();
            }
        } else {
            try {
                themeResult.onOpFailed(ack.mResCode, "");
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Always returns a ThemeConfig, never null. An empty or null string, or JSON without a
     * non-empty data array, leaves it as ThemeConfig's defaults. A JSONException part-way through
     * also leaves themeInfos as the defaults, because the list is only replaced after every entry
     * has been read; configVersion may already have been set by then.
     */
    private ThemeConfig convertToThemeConfig(String json) {
        ThemeConfig themeConfig = new ThemeConfig();
        if (!TextUtils.isEmpty(json)) {
            // The app's version is the ceiling each theme's needClientVersion is compared against;
            // a -SNAPSHOT suffix is cut first so it parses like a release, e.g. "3.2.0-SNAPSHOT"
            // becomes "3.2.0".
            String version = YYConfig.getAppCompatVersionName();
            String versionName = null;
            if (version.endsWith("-SNAPSHOT")) {
                versionName = version.substring(0, version.indexOf("-SNAPSHOT"));
            } else {
                versionName = version;
            }
            Ver verFromStr = VersionUtils.getVerFromStr(versionName);
            try {
                JSONObject root = new JSONObject(json);
                // A missing configVersion defaults to 1.
                themeConfig.configVersion = root.optInt("configVersion", 1);
                JSONArray data = root.optJSONArray("data");
                if (data != null && data.length() > 0) {
                    List<ThemeInfo> themeInfos = new ArrayList<ThemeInfo>();
                    ThemeInfo info = null;
                    // A non-object element makes getJSONObject throw JSONException, which ends
                    // parsing for the whole array.
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject obj = data.getJSONObject(i);
                        info = new ThemeInfo();
                        info.id = obj.optInt("id");
                        info.openEnable = obj.optInt("openEnable");
                        info.cnName = obj.optString("CNName");
                        info.enName = obj.optString("ENName");
                        info.resourceUrl = obj.optString("resourceUrl");
                        info.totalImageCount = obj.optInt("totalImageCount");
                        // The JSON keys for the image indexes end in IconIndex while the fields
                        // end in ImageIndex; missing numeric keys read as 0 and missing strings as
                        // "".
                        info.defaultImageIndex = obj.optInt("defaultIconIndex");
                        info.listImageIndex = obj.optInt("listIconIndex");
                        info.bgImageIndex = obj.optInt("bgImageIndex");
                        info.giftGroupId = obj.optInt("giftGroupId");
                        info.wearIndexStart = obj.optInt("wearIndexStart");
                        info.wearIndexEnd = obj.optInt("wearIndexEnd");

                        // Only string entries are kept, so [1, "a"] becomes ["a"]. wearNames is
                        // assigned only when the JSON array is non-empty; otherwise the field
                        // keeps whatever ThemeInfo gives it.
                        ArrayList<String> wearNames = new ArrayList<String>();
                        JSONArray wearNamesJson = obj.optJSONArray("wearName");
                        if (wearNamesJson != null && wearNamesJson.length() > 0) {
                            for (int j = 0; j < wearNamesJson.length(); j++) {
                                Object object = wearNamesJson.opt(j);
                                if (object instanceof String) {
                                    wearNames.add((String) object);
                                }
                            }
                            info.wearNames = wearNames;
                        }

                        // Group ids may arrive as strings or integers and are all stored as
                        // strings, e.g. [12, "34"] becomes ["12", "34"]; other types are dropped.
                        // As with wearNames, the field is assigned only for a non-empty array.
                        ArrayList<String> groupIds = new ArrayList<String>();
                        JSONArray groupIdsJson = obj.optJSONArray("giftGroupIdArray");
                        if (groupIdsJson != null && groupIdsJson.length() > 0) {
                            for (int j = 0; j < groupIdsJson.length(); j++) {
                                Object object = groupIdsJson.opt(j);
                                if (object instanceof String) {
                                    groupIds.add((String) object);
                                } else if (object instanceof Integer) {
                                    groupIds.add(String.valueOf(object));
                                }
                            }
                            info.giftGroupIds = groupIds;
                        }

                        info.needClientVersion = obj.optString("needClientVersion");

                        // A theme is kept only if its needClientVersion parses to a Ver that is
                        // not above the app version and info.valid() holds. For example, "3.3.0"
                        // is dropped on app version 3.2.0, and "3.2.0" is kept. Themes whose
                        // version does not parse are dropped.
                        Ver currentVer = VersionUtils.getVerFromStr(info.needClientVersion);
                        if (currentVer != null && !currentVer.bigThan(verFromStr)) {
                            if (info.valid()) {
                                themeInfos.add(info);
                            }
                        }
                    }
                    // The list is replaced in one step after the loop, so callers never see a
                    // half-filled list.
                    themeConfig.themeInfos.clear();
                    themeConfig.themeInfos.addAll(themeInfos);
                }
            } catch (JSONException e) {
                // do nothing
            }
        }
        return themeConfig;
    }

    /**
     * Reply handler for getThemeList: result code 0 passes the ack's theme list through unchanged.
     * Any other code reports that code and the server's message.
     */
    private void handleGetThemeListAck(PCS_GetThemeListAck ack, IThemeResult themeResult) {
        if (themeResult == null) {
            return;
        }

        if (ack.resCode == 0) {
            try {
                themeResult.onGetThemeListAck(ack.themeList);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            try {
                themeResult.onOpFailed(ack.resCode, ack.message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleOpenThemeAck(PCS_OpenThemeAck ack, IThemeResult themeResult) {
        if (themeResult == null) {
            return;
        }

        // Result code 3 goes down the success path along with 0, and the code is passed on so the
        // caller can tell the two apart; every other code goes to onOpFailed with the server
        // message.
        if (ack.resCode == 0 || ack.resCode == 3) {
            try {
                themeResult.onOpenThemeAck(ack.themeId, ack.roomId, ack.open, ack.resCode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            try {
                themeResult.onOpFailed(ack.resCode, ack.message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reply handler for updateThemeStatus: on code 0 it echoes the uid, theme and room from the
     * ack, not from the request, back to the caller.
     */
    private void handleUpdateThemeStatusAck(PCS_UpdateThemeStatusAck ack, IThemeResult themeResult) {
        if (themeResult == null) {
            return;
        }

        if (ack.resCode == 0) {
            try {
                themeResult.onUpdateThemeStatusAck(ack.uid, ack.themeId, ack.roomId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            try {
                themeResult.onOpFailed(ack.resCode, ack.message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleGetThemeStatusAck(PCS_GetThemeStatusAck ack, IThemeResult themeResult) {
        if (themeResult == null) {
            return;
        }

        if (ack.resCode == 0) {
            try {
                // convertToThemeStatus never returns null; a missing or malformed status string
                // yields nine seats all at 0, so the caller still gets a status object on success.
                ThemeStatus status = ThemeStatus.convertToThemeStatus(ack.themeStatus);
                themeResult.onGetThemeStatusAck(ack.uid, ack.themeId, ack.roomId, status);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            try {
                themeResult.onOpFailed(ack.resCode, ack.message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
