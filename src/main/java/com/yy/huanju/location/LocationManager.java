/*
 * Runs one-shot AMap location requests and passes the outcome to registered listeners. start
 * creates a client only when none is active, and the AMap listener releases that client first, so
 * the next start begins a new request. A successful fix becomes a cached, saved LocationInfo; a
 * failure delivers an error code instead. Listener callbacks iterate over a snapshot, while client
 * and cached-result access is synchronized on the instance.
 */
package com.yy.huanju.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.yy.huanju.sharepreference.SharePrefManager;
import com.yy.huanju.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 通过高德定位做单次定位：结果存到偏好设置并通知监听者；失败时回调错误码。
 */
public class LocationManager {

    private static final String TAG = "LocationManager";

    public interface OnReceiveLocationListener {
        void onReceiveLocation(LocationInfo locationInfo);

        void onLocationFail(int errorCode);
    }

    /**
     * Double-checked lazy singleton; volatile makes the fully constructed instance visible to
     * threads that skip the lock.
     */
    private static volatile LocationManager sInstance;

    private final List<OnReceiveLocationListener> mListeners = new ArrayList<>();
    private Context mContext;
    private AMapLocationClient mClient;
    private LocationInfo mLocationInfo;

    public static LocationManager getInstance() {
        if (sInstance == null) {
            synchronized (LocationManager.class) {
                if (sInstance == null) {
                    sInstance = new LocationManager();
                }
            }
        }
        return sInstance;
    }

    private LocationManager() {
    }

    private final AMapLocationListener mAMapListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // Releasing the client first lets a listener call start again from inside its own
            // callback.
            stopClient();
            if (location == null || location.getErrorCode() != 0) {
                // -1 marks a null result, the same code start reports when the client cannot be
                // created.
                int errorCode = location == null ? -1 : location.getErrorCode();
                Log.w(TAG, "location failed, errorCode=" + errorCode);
                for (OnReceiveLocationListener l : copyListeners()) {
                    l.onLocationFail(errorCode);
                }
                return;
            }
            LocationInfo info = new LocationInfo();
            // Degrees are scaled by 1e6 and truncated toward zero, so 39.9087654 becomes 39908765.
            info.latitude = (int) (location.getLatitude() * 1e6);
            info.longitude = (int) (location.getLongitude() * 1e6);
            info.country = location.getCountry();
            info.province = location.getProvince();
            info.city = location.getCity();
            info.zone = location.getDistrict();
            info.street = location.getStreet();
            info.address = location.getAddress();
            info.citycode = location.getCityCode();
            info.adcode = location.getAdCode();
            info.poiName = location.getPoiName();
            info.aoiName = location.getAoiName();
            synchronized (LocationManager.this) {
                mLocationInfo = info;
            }
            if (mContext != null) {
                SharePrefManager.saveLocationInfo(mContext, info);
            }
            for (OnReceiveLocationListener l : copyListeners()) {
                l.onReceiveLocation(info);
            }
        }
    };

    /**
     * Callbacks run on a copy, so a listener may remove itself mid-loop, as LocationReporter does,
     * without disturbing the iteration.
     */
    private List<OnReceiveLocationListener> copyListeners() {
        synchronized (mListeners) {
            return new ArrayList<>(mListeners);
        }
    }

    /**
     * Null and already-registered listeners are ignored, so repeated registration still yields one
     * callback per result.
     */
    public void addOnReceiveLocationListener(OnReceiveLocationListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (mListeners) {
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    public void removeOnReceiveLocationListener(OnReceiveLocationListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    /**
     * 发起一次定位；已有定位在进行时不重复发起。
     */
    public synchronized void start(Context context) {
        // The application context is stored on each call, even when a request is already running,
        // so the Activity passed in is not retained.
        mContext = context.getApplicationContext();
        if (mClient != null) {
            return;
        }
        try {
            mClient = new AMapLocationClient(mContext);
        } catch (Exception e) {
            Log.e(TAG, "create location client failed", e);
            mClient = null;
            // On client creation failure each listener gets -1 and mClient stays null, so the next
            // start tries again.
            for (OnReceiveLocationListener l : copyListeners()) {
                l.onLocationFail(-1);
            }
            return;
        }
        AMapLocationClientOption option = new AMapLocationClientOption();
        // One-shot mode with address lookup enabled, which supplies the text fields copied into
        // LocationInfo.
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        mClient.setLocationOption(option);
        mClient.setLocationListener(mAMapListener);
        mClient.startLocation();
    }

    private synchronized void stopClient() {
        if (mClient != null) {
            mClient.stopLocation();
            mClient.onDestroy();
            mClient = null;
        }
    }

    /**
     * 最近一次定位结果；本次进程还没定位过时读取上次保存的结果。
     */
    public synchronized LocationInfo getLocationInfo() {
        // mContext is set only by start, so before the first start this returns the in-memory
        // value, which is null.
        if (mLocationInfo == null && mContext != null) {
            mLocationInfo = SharePrefManager.getLocationInfo(mContext);
        }
        return mLocationInfo;
    }
}
