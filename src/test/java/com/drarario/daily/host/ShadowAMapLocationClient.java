/*
 * Replaces AMap's location client under Robolectric with a one-shot answer built from the device's
 * own last known fix. startLocation posts a single runnable to the main looper. When it runs, that
 * runnable checks the fine-location permission, takes the GPS fix or else the network fix, and
 * adds the address of the nearest place from Places. stopLocation and onDestroy cancel the pending
 * answer, and onDestroy also drops the listener.
 */
package com.drarario.daily.host;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import standin.places.Places;

/**
 * Host part: AMap's location client, whose fix and address come from AMap's servers on a phone. It answers the
 * listener on the main looper with the phone's own fix (the android LocationManager's last known GPS, else network,
 * location) and the address of the nearest place of the stand-in place service; with no fix, AMap's error 13,
 * without the location permission its error 12.
 */
@Implements(AMapLocationClient.class)
public class ShadowAMapLocationClient {
    private Context mContext;
    private AMapLocationListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance lets stopLocation remove it by identity. A new instance per start
     * could not be cancelled.
     */
    private final Runnable mAnswer = new Runnable() {
        @Override
        public void run() {
            // The listener may never have been set, or onDestroy may have cleared it before the
            // post ran.
            if (mListener != null) {
                mListener.onLocationChanged(locate());
            }
        }
    };

    /**
     * Robolectric calls this in place of the real constructor. Keeping the application context
     * avoids holding on to an activity.
     */
    @Implementation
    protected void __constructor__(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Options are ignored: every start gets the same single answer, with no interval or repeat.
     */
    @Implementation
    protected void setLocationOption(AMapLocationClientOption option) {
    }

    @Implementation
    protected void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    /**
     * Each call posts one more answer, so calling start twice before the looper runs delivers two
     * callbacks.
     */
    @Implementation
    protected void startLocation() {
        mHandler.post(mAnswer);
    }

    @Implementation
    protected void stopLocation() {
        mHandler.removeCallbacks(mAnswer);
    }

    @Implementation
    protected void onDestroy() {
        // Cancels the pending post before clearing the listener, so no answer arrives after
        // destruction.
        stopLocation();
        mListener = null;
    }

    private AMapLocation locate() {
        // The permission is checked first, so without it ERROR_CODE_FAILURE_LOCATION_PERMISSION
        // comes back even when a fix exists.
        if (mContext.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return failure(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "no location permission");
        }
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (fix == null) {
            fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (fix == null) {
            // Only reached when neither the GPS nor the network provider has a last known
            // location.
            return failure(AMapLocation.ERROR_CODE_FAILURE_NOWIFIANDAP, "no GPS fix, no wifi or cell information");
        }
        AMapLocation location = new AMapLocation(fix);
        // The type is set to GPS even when the fix came from the network provider.
        location.setLocationType(AMapLocation.LOCATION_TYPE_GPS);
        Places.Place place = Places.nearest(fix.getLatitude(), fix.getLongitude());
        // With no nearest place, the location keeps its coordinates but carries no address fields.
        if (place != null) {
            location.setCountry("中国");
            location.setProvince(place.province);
            location.setCity(place.city);
            location.setDistrict(place.district);
            location.setStreet(place.address);
            // The parts are joined with no separator, in the order province, city, district,
            // street.
            location.setAddress(place.province + place.city + place.district + place.address);
            location.setPoiName(place.name);
            location.setAoiName(place.name);
        }
        return location;
    }

    /**
     * Builds a location with no coordinates that carries only the error code and info, which a
     * listener reads to tell the failure apart.
     */
    private static AMapLocation failure(int code, String info) {
        AMapLocation failed = new AMapLocation("");
        failed.setErrorCode(code);
        failed.setErrorInfo(info);
        return failed;
    }
}
