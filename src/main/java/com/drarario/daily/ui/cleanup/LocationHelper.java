/*
 * Keeps one process-wide cached position and derives distances and labels from it. requestLocation
 * fills the cache asynchronously through LocationUtils. checkPermission requests a position when
 * location permission is held and drops the cache when it is not, and updateLocation overwrites
 * the cache once it exists. distanceFromCurrent measures from the cache with calculateDistance,
 * whose metres pass through clampDistance; formatDistance turns metres into a kilometre string and
 * isNearby tests a 30 km limit. Two helpers set a TextView's text and hide the view when the text
 * is empty.
 */
package com.drarario.daily.ui.cleanup;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.drarario.daily.AppContextHolder;
import com.drarario.daily.permission.PermissionRequester;
import com.drarario.daily.ui.search.location.LocationItem;
import com.drarario.daily.util.LocationUtils;
import com.drarario.daily.util.Logger;
import com.drarario.xiaozu.R;
import com.yy.huanju.util.Log;

import java.text.DecimalFormat;

public final class LocationHelper {
    private static final String TAG = "LocationHelper";

    /**
     * At least one integer digit and exactly two decimals, so 1.234 is shown as 1.23.
     */
    private static DecimalFormat sDistanceFormat = new DecimalFormat("#0.00");

    /**
     * Shared by all the static methods; null means no position is known yet.
     */
    private static LocationPoint sLocation;
    public static final class LocationPoint {
        public double longitude;
        public double latitude;

        @Override

        public final String toString() {
            return longitude + ", " + latitude;
        }
    }

    private static void requestLocation() {
        LocationUtils.getInstance().requestLocation(false,
                new LocationUtils.LocationCallback() {
                    @Override
                    public final void onLocationResult(LocationItem locationItem) {
                        if (null != locationItem) {
                            // Only the first result after the cache was empty is stored; later
                            // results are ignored while a position is cached.
                            if (sLocation == null) {
                                sLocation = new LocationPoint();
                                sLocation.longitude = locationItem.longitude;
                                sLocation.latitude = locationItem.latitude;
                            }
                            if (hasLocation()) {
                                Log.i(TAG, "onInitedLocationUpdate succed -> " + sLocation.toString());
                            }
                        } else {
                            Log.i(TAG, "onInitedLocationUpdate failed");
                        }
                    }
                });
    }

    /**
     * After this, hasLocation is false, so the next checkPermission or updateLocation starts a new
     * request.
     */
    public static final void clearLocation() {
        if (sLocation != null) {
            sLocation = null;
        }
    }

    public static final void checkPermission(Activity activity) {
        if (PermissionRequester.hasPermissions(activity, "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION")) {
            // 如果有位置权限 位置为空时重新刷一道
            if (!hasLocation()) {
                requestLocation();
            }
        } else {
            // 被清位置权限时置空
            if (hasLocation()) {
                sLocation = null;
            }
        }
    }

    /**
     * With no cached position, the passed coordinates are discarded and a fresh request starts
     * instead.
     */
    public static void updateLocation(double longitude, double latitude) {
        if (hasLocation()) {
            sLocation.longitude = longitude;
            sLocation.latitude = latitude;
        } else {
            requestLocation();
        }
    }

    public static boolean hasLocation() {
        return (sLocation != null);
    }

    public static LocationPoint getLocation() {
        return sLocation;
    }

    /**
     * Returns whether the view is shown; null or empty text clears the view and sets it GONE.
     */
    public static final boolean setTextOrHide(TextView txtview, String txt) {
        final boolean needShow = !TextUtils.isEmpty(txt);
        if (!needShow) {
            txt = "";
        }
        txtview.setText(txt);
        txtview.setVisibility(needShow ? View.VISIBLE : View.GONE);
        return needShow;
    }

    private static void setHighlightText(TextView txtview, String str, boolean highlight) {
        final boolean needShow = !TextUtils.isEmpty(str);
        if (needShow && highlight) {
            // The format call puts the colour into the font tag around the text, and the result is
            // parsed as HTML below.
            str = String.format("<font color=\"%1$s\">" + str + "</font>", "#6a2fff");
        }
        txtview.setText(Html.fromHtml(str));
        txtview.setVisibility(needShow ? View.VISIBLE : View.GONE);
    }

    public static float distanceFromCurrent(double lon, double lat) {
        // A zero longitude or latitude is taken as unknown. Without a cached position this returns
        // 0 and skips the 10 m floor that calculateDistance applies.
        boolean doUpdate = hasLocation() && (lon != 0 && lat != 0);
        float dis = 0;
        if (doUpdate) {
            dis = calculateDistance(sLocation.longitude, sLocation.latitude, lon, lat);
        }

        return dis;
    }

    public static float calculateDistance(double fromLon, double fromLat, double toLon, double toLat) {
        long mStartTime = System.currentTimeMillis();

        boolean doUpdate = (fromLon != 0 && fromLat != 0) && (toLon != 0 && toLat != 0);
        float dis = 0;
        if (doUpdate) {
            // DPoint takes latitude first, so the arguments are swapped from this method's
            // longitude-first order; the result is in metres.
            dis = CoordinateConverter.calculateLineDistance(new DPoint(fromLat, fromLon), new DPoint(toLat, toLon));
            Logger.info(TAG, "onUpdateLocationDistance -> ("+fromLon+",  "+fromLat + " - " + toLon+",  "+toLat+")");
        }

        // For example, identical points give 0, which becomes 10, and a skipped calculation also
        // leaves 0 and returns 10.
        dis = clampDistance(dis);

        Logger.info(TAG, "locationDistance：-> enable = " + doUpdate + ", distance = "+dis+"m, waste ms " + (System.currentTimeMillis() - mStartTime));
        return dis;
    }

    public static String formatDistance(float distance) {
        String disStr = "";

        // For example, 1234 m gives 1.234 km, which is formatted as 1.23 and put into the distance
        // string; input of 0 or less returns an empty string.
        float km = distance/1000.0f;
        if (km > 0.0f) {
            disStr = sDistanceFormat.format(km);
            disStr = String.format(AppContextHolder.appContext.getString(R.string.s_location_distance), disStr);
        }

        return disStr;
    }

    public static boolean isNearby(float distance) {
        // Distances are in metres, so this tests for 30 km or less; the 0 returned by
        // distanceFromCurrent counts as nearby.
        return distance <= 30000.0f;
    }

    private static float clampDistance(float dis) {
        // The negated test also resets NaN to 0, which a plain dis <= 0 check would not.
        if (!(dis > 0)) {
            dis = 0;
        }
        if (dis < 10) {
            dis = 10;
        }
        return dis;
    }
}
