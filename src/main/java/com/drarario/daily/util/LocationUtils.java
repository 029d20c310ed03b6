/*
 * Gets a one-off device location fix and either returns it as a LocationItem or, when asked to
 * update the position, uploads it if it lies at least 250 m from the last uploaded fix. The single
 * instance keeps that last fix, scaled by 1e6. PositionUploadCallback writes it after a successful
 * upload, and isMovedSignificantly reads it for the next fix.
 */
package com.drarario.daily.util;

import com.drarario.daily.AppContextHolder;
import com.drarario.daily.FromSource;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.BooleanResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.api.request.PostObjectRequest;
import com.drarario.daily.api.request.RequestWrapper;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.ui.cleanup.LocationHelper;
import com.drarario.daily.ui.search.location.LocationItem;
import com.yy.huanju.location.CoordsConverter;
import com.yy.huanju.location.GeoPoint;
import com.yy.huanju.location.LocationInfo;
import com.yy.huanju.location.LocationManager;
import com.yy.sdk.util.YYDebug;

public class LocationUtils {

    @SuppressWarnings("unused")
    private static final String TAG = "LocationUtils";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile LocationUtils instance = null;

    /**
     * Sentinel for no position uploaded yet; when both last coordinates hold it, any differing fix
     * counts as a move.
     */
    private static final int INVALID_VALUE = Integer.MIN_VALUE;

    //上次定位数据
    double lastLatitude = INVALID_VALUE;
    /**
     * Package-private so PositionUploadCallback can store the uploaded fix here, in the same
     * 1e6-scaled units as LocationInfo.
     */
    double lastLongitude = INVALID_VALUE;

    private static final int DISTANCE_THRESHOLD_M = 250;

    public static LocationUtils getInstance() {
        if (instance == null) {
            synchronized (LocationUtils.class) {
                if (instance == null) {
                    instance = new LocationUtils();
                }
            }
        }
        return instance;
    }

    public final void requestLocation(final boolean needUpdatePos, final LocationCallback callback) {
        LocationManager.OnReceiveLocationListener listener = new LocationManager.OnReceiveLocationListener() {

            @Override
            public final void onReceiveLocation(LocationInfo locationInfo) {
                // Removing itself first makes the listener one-shot, so later fixes do not reach
                // this callback.
                LocationManager.getInstance().removeOnReceiveLocationListener(this);
                // A null locationInfo leaves the callback uncalled; with needUpdatePos, a fix that
                // did not move significantly answers null at once, as an upload does.
                if (locationInfo != null && callback != null) {
                    if (needUpdatePos) {
                        //与上次定位相距不少于250米时才上报新位置
                        if (isMovedSignificantly(lastLatitude, lastLongitude,
                                                 locationInfo.latitude, locationInfo.longitude)) {
                            // LocationInfo carries degrees times 1e6, e.g. 39904200 becomes
                            // 39.9042 degrees.
                            double lat = (double) locationInfo.latitude / 1E6;
                            double lng = (double) locationInfo.longitude / 1E6;
                            // The callback is answered later by PositionUploadCallback, with null,
                            // when the upload succeeds or fails.
                            uploadPosition(lat, lng, locationInfo.city, callback);
                            // LocationHelper is updated at once, before the upload's response, and
                            // takes longitude first.
                            LocationHelper.updateLocation(lng, lat);
                        } else {
                            callback.onLocationResult(null);
                        }
                    } else {
                        // Without an update, the fix comes back in degrees, with the city as its
                        // title.
                        LocationItem item = new LocationItem();
                        item.latitude = (double) locationInfo.latitude / 1E6;
                        item.longitude = (double) locationInfo.longitude / 1E6;
                        item.title = locationInfo.city;
                        item.aoiName = locationInfo.aoiName;
                        item.poiName = locationInfo.poiName;
                        item.street = locationInfo.street;
                        item.country = locationInfo.country;
                        callback.onLocationResult(item);
                    }
                }
            }

            @Override
            public final void onLocationFail(int errorCode) {
                // Failure answers null and also unregisters the listener.
                if (callback != null) {
                    callback.onLocationResult(null);
                }
                LocationManager.getInstance().removeOnReceiveLocationListener(this);
            }
        };
        LocationManager.getInstance().addOnReceiveLocationListener(listener);
        LocationManager.getInstance().start(AppContextHolder.appContext);
    }

    /**
     * 判断是否与上次定位结果间距不少于250米
     */
    private static boolean isMovedSignificantly(double fromLat, double fromLon, double toLat, double toLon) {
        // An identical fix, including the sentinel compared with itself, counts as no move.
        if (fromLat == toLat && fromLon == toLon) {
            return false;
        }
        if (fromLat == INVALID_VALUE && fromLon == INVALID_VALUE) {
            return true;
        }
        //统一由火星坐标转化为wgs84
        GeoPoint from = CoordsConverter.gcj2WGSExact((double) fromLat / 1e6, (double) fromLon / 1e6);
        GeoPoint to = CoordsConverter.gcj2WGSExact((double) toLat / 1e6, (double) toLon / 1e6);
        boolean isRelease = YYDebug.RELEASE_VERSION;

        double dis = CoordsConverter.getGeoPointDistance(from.lat, from.lng, to.lat, to.lng);

        isRelease = YYDebug.RELEASE_VERSION;

        // Exactly 250 m counts as a move: 249.9 returns false, 250.0 returns true.
        if (dis < DISTANCE_THRESHOLD_M) {
            return false;
        }

        return true;
    }

    private void uploadPosition(double latitude, double longitude, String addr, LocationCallback callback) {
        String session = UserManager.getInstance().getSession();
        ApiListener listener = new PositionUploadCallback(this, callback, latitude, longitude);
        RequestWrapper<BooleanResult> req;
        req = new RequestWrapper<BooleanResult>(1,
                "upload/position", FromSource.getRequestConfiguration().getAppRequestFrom(), true);
        req.addParam("s", session);
        req.addParam("longitude", longitude + "");
        req.addParam("latitude", latitude + "");
        req.addParam("city", addr);
        // t is set last, from req.sign(), once the other four parameters are in place.
        req.addParam("t", req.sign());
        PostObjectRequest<BooleanResult> requestObject = new PostObjectRequest<BooleanResult>(
                req.getFullUrl(), req.params, new BooleanResult(), listener);
        // DailyApi's default retry policy is applied before sending; the response goes to
        // PositionUploadCallback.
        req.setRequest(DailyApi.applyDefaultRetryPolicy(requestObject));
        req.send();
    }

    /**
     * Receives the result of requestLocation: a LocationItem for a plain fix, otherwise null.
     */
    public interface LocationCallback {
        void onLocationResult(LocationItem locationItem);
    }
}
