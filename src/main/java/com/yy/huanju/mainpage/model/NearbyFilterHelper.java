/*
 * Builds the three nearby-module requests (province data, nearby filter and location clearing),
 * gives each a fresh sequence id from ProtoSourceHelper and sends it with the caller's
 * RequestUICallback. It keeps no state of its own. NearbyFilterDataModel and
 * MainPageNearbyDataModel turn the responses into result codes for their listeners.
 */
package com.yy.huanju.mainpage.model;

import com.yy.huanju.MyApplication;
import com.yy.huanju.location.LocationInfo;
import com.yy.huanju.location.LocationManager;
import com.yy.huanju.sharepreference.SharePrefManager;
import com.yy.sdk.config.YYConfig;
import com.yy.sdk.protocol.nearby.PCS_ClearNearbyInfoReq;
import com.yy.sdk.protocol.nearby.PCS_ClearNearbyInfoRes;
import com.yy.sdk.protocol.nearby.PCS_FilterNearbyReq;
import com.yy.sdk.protocol.nearby.PCS_FilterNearbyRes;
import com.yy.sdk.protocol.nearby.PCS_ProvinceDataReq;
import com.yy.sdk.protocol.nearby.PCS_ProvinceDataRes;
import com.yy.sdk.util.ChannelUtil;
import com.yy.sdk.util.YYDebug;

import sg.bigo.sdk.network.ipc.ProtoSourceHelper;
import sg.bigo.svcapi.RequestUICallback;

/**
 * 筛选附近模块的辅助类
 */
public class NearbyFilterHelper {

    private final static String TAG = "NearbyFilterHelper";
    //经纬度位置未设置标志量
    public final static int LOCATION_NOT_SET = 0x80000000;
    //附近的列表大小
    public final static int NEARBY_LIST_NUMBER_IN_PAGE = 20;

    /**
     * 从服务器上拉取地图数据，包含省，市
     */
    public static void pullMapData(RequestUICallback<PCS_ProvinceDataRes> callback) {
        PCS_ProvinceDataReq req = new PCS_ProvinceDataReq();
        req.seqId = ProtoSourceHelper.getInstance().nextSeqId();
        ProtoSourceHelper.getInstance().sendWithCallback(req, callback);
    }

    /**
     * 提交附近筛选条件
     *
     * @param gender       性别
     * @param provinceCode 省份编号
     * @param cityCode     城市编号
     * @param distanceCtx  距离
     */
    public static void submitFilter(int gender, int provinceCode, int cityCode, int distanceCtx,
                                    RequestUICallback<PCS_FilterNearbyRes> callback) {
        // The live location is used only if both latitude and longitude are non-zero; otherwise
        // the values saved in shared preferences are sent. For example, a fix with latitude 0
        // counts as missing.
        LocationInfo locationInfo = LocationManager.getInstance().getLocationInfo();
        int latitude = LOCATION_NOT_SET;
        int longitude = LOCATION_NOT_SET;
        if (locationInfo != null && locationInfo.latitude != 0 && locationInfo.longitude != 0) {
            latitude = locationInfo.latitude;
            longitude = locationInfo.longitude;
        } else {
            latitude = SharePrefManager.getMyLocationLat(MyApplication.getContext());
            longitude = SharePrefManager.getMyLocationLng(MyApplication.getContext());
        }
        boolean isRelease = YYDebug.RELEASE_VERSION;
        PCS_FilterNearbyReq req = new PCS_FilterNearbyReq();
        req.seqId = ProtoSourceHelper.getInstance().nextSeqId();
        req.logitude = longitude;
        req.latitude = latitude;
        req.gender = gender;
        req.provinceCode = provinceCode;
        req.cityCode = cityCode;
        // Each request asks for 20 users, one page.
        req.fetchCount = NEARBY_LIST_NUMBER_IN_PAGE;
        // Passed through unchanged; MainPageNearbyDataModel feeds back the distance_ctx from its
        // previous successful response.
        req.distance_ctx = distanceCtx;
        req.helloVersionCode = YYConfig.getAppVersionCode(MyApplication.getContext());
        req.channel = ChannelUtil.getCurrentChannelName();
        req.os_type = 1; //1 代表 android
        ProtoSourceHelper.getInstance().sendWithCallback(req, callback);
    }

    /**
     * The request carries only a sequence id.
     */
    public static void clearUserLocation(RequestUICallback<PCS_ClearNearbyInfoRes> callback) {
        PCS_ClearNearbyInfoReq req = new PCS_ClearNearbyInfoReq();
        req.seqId = ProtoSourceHelper.getInstance().nextSeqId();
        ProtoSourceHelper.getInstance().sendWithCallback(req, callback);
    }
}
