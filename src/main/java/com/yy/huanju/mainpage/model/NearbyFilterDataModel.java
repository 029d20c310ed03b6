/*
 * Singleton that loads the province/city map data for the nearby filter, submits filter requests
 * and clears the user's location on the server, and reports each outcome to registered
 * NearbyFilterListner instances. init must run first because it stores the application context
 * that saving and loading map data need. Unless the map data is already valid, init schedules
 * pullMapData 200 ms later. A successful pull replaces the provinces when the version changed or
 * local data is invalid, then saves them a second later. A failed pull falls back to the saved
 * copy, and mRepulled limits this to one extra pull in a row. Listeners get 13 for timeouts and 14
 * for null responses.
 */
package com.yy.huanju.mainpage.model;

import android.content.Context;

import com.yy.huanju.util.Log;
import com.yy.sdk.module.nearby.NearbyUserInfo;
import com.yy.sdk.protocol.nearby.PCS_ClearNearbyInfoRes;
import com.yy.sdk.protocol.nearby.PCS_FilterNearbyRes;
import com.yy.sdk.protocol.nearby.PCS_ProvinceDataRes;
import com.yy.sdk.protocol.nearby.ProvinceInfo;
import com.yy.sdk.util.Daemon;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sg.bigo.svcapi.RequestUICallback;

/**
 * 筛选附近用户业务类
 */
public class NearbyFilterDataModel {

    private final static String TAG = "NearbyFilterDataModel";
    public static final int DEFAULT_NEARBY_PROVINCE_CODE = 0;//默认的省编号
    public static final int DEFAULT_NEARBY_CITY_CODE = 0;//默认的市编号
    /**
     * Iterators over a CopyOnWriteArrayList see a snapshot, so listeners may register or
     * unregister while a notification loop is running.
     */
    private CopyOnWriteArrayList<NearbyFilterListner> mListeners = new CopyOnWriteArrayList<>();//监听器的list
    private MapData mMapData = new MapData();//地图数据的实体类
    private Context mAppContext;//上下文
    /**
     * Reset to false by any 200 response, and flipped by loadMapData so that two failed loads in a
     * row stop after one extra pull.
     */
    private boolean mRepulled = false;//本地数据无效时是否已重新拉取过一次

    /**
     * The nested holder class creates the instance only when getInstance is first called, and
     * class loading makes that creation thread-safe.
     */
    private static class Holder {
        private static NearbyFilterDataModel mModel = new NearbyFilterDataModel();
    }

    public static NearbyFilterDataModel getInstance() {
        return Holder.mModel;
    }

    private NearbyFilterDataModel() {

    }

    /**
     * 初始化附近筛选的数据
     *
     * @param context 上下文
     */
    public void init(Context context) {
        // The application context is kept rather than the caller's, so the singleton does not hold
        // on to an Activity.
        mAppContext = context.getApplicationContext();
        if (mMapData != null && mMapData.isValid()) {
            return;
        }
        Daemon.otherHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pullMapData();
            }
        }, 200);
    }

    /**
     * 从服务器上拉取地图数据，包含省，市
     */
    public void pullMapData() {
        NearbyFilterHelper.pullMapData(new RequestUICallback<PCS_ProvinceDataRes>() {
            @Override
            public void onUIResponse(PCS_ProvinceDataRes res) {
                // -1 is always overwritten, either by 14 for a null response or by the server's
                // code.
                int resCode = -1; //返回码
                if (null == res) { //响应为空
                    Log.e(TAG, "PCS_ProvinceDataReq is null");
                    resCode = 14;
                } else {
                    List<ProvinceInfo> provinceInfos = res.provinces;//省份列表
                    resCode = res.resCode;
                    int version = res.version; //版本号
                    if (resCode == 200) {
                        mRepulled = false;
                        // Provinces are rebuilt only when needed. With stored version 3 and valid
                        // data, a response with version 4 replaces the provinces and schedules a
                        // save, while version 3 leaves everything as is and saves nothing.
                        // ProvinceItem.convert may return null if the server sends no usable
                        // provinces.
                        if (mMapData == null || !mMapData.isValid() || version != mMapData.version) {
                            List<ProvinceItem> provinceItems = ProvinceItem.convert(provinceInfos);
                            // Valid data is updated in place; invalid data is swapped for a fresh
                            // MapData holding the new version and provinces.
                            if (mMapData != null && mMapData.isValid()) {
                                mMapData.version = version;
                                mMapData.provinceItems = provinceItems;
                            } else {
                                mMapData = new MapData();
                                mMapData.version = version;
                                mMapData.provinceItems = provinceItems;
                            }
                            // Saving is delayed by 1000 ms on Daemon's other handler, and it
                            // relies on mAppContext having been set by init.
                            Daemon.otherHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    saveMapData();
                                }
                            }, 1000);
                        }
                    } else if (mMapData == null || !mMapData.isValid()) {
                        // On a server error with no usable data, the local copy is loaded;
                        // loadMapData pulls again once if that copy is also invalid.
                        loadMapData();
                    }
                }

                // Listeners run after the fallback. If loadMapData found nothing, they get an
                // empty MapData here and then a second onProvinceData when the extra pull answers.
                Iterator<NearbyFilterListner> iterator = mListeners.iterator();
                while (iterator.hasNext()) {
                    NearbyFilterListner l = iterator.next();
                    l.onProvinceData(resCode, mMapData);
                }
            }

            @Override
            public void onUITimeout() {
                Log.e(TAG, "PCS_ProvinceDataReq timeout");
                Iterator<NearbyFilterListner> iterator = mListeners.iterator();
                while (iterator.hasNext()) {
                    NearbyFilterListner l = iterator.next();
                    // A timeout reports 13 with whatever map data is current and, unlike a server
                    // error, does not load the saved copy.
                    l.onProvinceData(13, mMapData);
                }
            }
        });
    }

    /**
     * 提交附近筛选条件
     *
     * @param gender       性别
     * @param provinceCode 省份编号
     * @param cityCode     城市编号
     * @param distance     距离
     */
    public void submitFilter(final int gender, final int provinceCode, final int cityCode, final int distance) {
        // gender, provinceCode and cityCode are final so that the callbacks can pass the request's
        // own values back to listeners.
        NearbyFilterHelper.submitFilter(gender, provinceCode, cityCode, distance, new RequestUICallback<PCS_FilterNearbyRes>() {
            @Override
            public void onUIResponse(PCS_FilterNearbyRes res) {
                int resCode = -1;
                List<NearbyUserInfo> nearbyUserInfos = null;
                int distanceCts = 0;
                Iterator<NearbyFilterListner> iterators = null;

                // For a null response listeners get code 14, distance 0 and a null list.
                if (null == res) {
                    Log.e(TAG, "PCS_FilterNearbyRes is null");
                    resCode = 14;
                } else {
                    resCode = res.resCode;
                    distanceCts = res.distance_ctx;
                    nearbyUserInfos = res.nearby_list;
                }

                iterators = mListeners.iterator();
                while (iterators.hasNext()) {
                    NearbyFilterListner l = iterators.next();
                    l.onSubmitFilterRes(resCode, gender, provinceCode, cityCode, distanceCts, nearbyUserInfos);
                }
            }

            @Override
            public void onUITimeout() {
                Log.e(TAG, "PCS_FilterNearbyRes timeout");
                Iterator<NearbyFilterListner> iterators = mListeners.iterator();
                while (iterators.hasNext()) {
                    NearbyFilterListner l = iterators.next();
                    // On timeout the request's values are not passed back: listeners get zeros and
                    // a null list.
                    l.onSubmitFilterRes(13, 0, 0, 0, 0, null);
                }
            }
        });
    }

    /**
     * 清除用户位置
     */
    public void clearUserLocation() {
        // Listeners get the server's code, or 14 for a null response and 13 for a timeout.
        NearbyFilterHelper.clearUserLocation(new RequestUICallback<PCS_ClearNearbyInfoRes>() {
            @Override
            public void onUIResponse(PCS_ClearNearbyInfoRes res) {
                int resCode = -1;
                if (null == res) {
                    Log.e(TAG, "PCS_ClearNearbyInfoReq is null");
                    resCode = 14;
                } else {
                    resCode = res.resCode;
                }
                Iterator<NearbyFilterListner> iterators = mListeners.iterator();
                while (iterators.hasNext()) {
                    NearbyFilterListner l = iterators.next();
                    l.onClearUserLocation(resCode);
                }
            }

            @Override
            public void onUITimeout() {
                Log.e(TAG, "PCS_ClearNearbyInfoReq timeout");
                Iterator<NearbyFilterListner> iterators = mListeners.iterator();
                while (iterators.hasNext()) {
                    NearbyFilterListner l = iterators.next();
                    l.onClearUserLocation(13);
                }
            }
        });
    }

    public void registerListener(NearbyFilterListner l) {
        if (null == mListeners) {
            return;
        }

        // A duplicate registration is logged and ignored, so each listener is notified once.
        if (mListeners.indexOf(l) >= 0) {
            Log.e(TAG, l + "listener already add");
            return;
        }

        mListeners.add(l);
    }

    public void unRegisterListener(NearbyFilterListner l) {
        if (null == mListeners) {
            return;
        }
        // Removing a listener that was never registered only logs the failure.
        if (!mListeners.remove(l)) {
            Log.e(TAG, "remove callback " + l + " failed");
        }
    }

    /**
     * Uses mAppContext, so it needs init to have run first.
     */
    public void saveMapData() {
        mMapData.save(mAppContext);
    }

    /**
     * Replaces mMapData with the stored copy. Trace: a pull returns 500 and the stored copy is
     * invalid, so mRepulled becomes true and another pull starts. If that pull also fails and the
     * copy is still invalid, mRepulled goes back to false and no further pull is made.
     */
    private void loadMapData() {
        mMapData = new MapData();
        mMapData.load(mAppContext);
        if (mMapData == null || !mMapData.isValid()) {
            Log.i(TAG, "local map data is invalid need repull");
            mMapData = new MapData();
            if (!mRepulled) {
                mRepulled = true;
                pullMapData();
            } else {
                mRepulled = false;
            }
        }
    }

    /**
     * Pulls and loads can swap in a new MapData object, so a reference taken earlier may not show
     * later data.
     */
    public MapData getMapData() {
        return mMapData;
    }

    public interface NearbyFilterListner {
        /**
         * 提交筛选请求的应答
         *
         * @param resCode      应答码
         * @param gender       性别
         * @param provinceCode 省编号
         * @param cityCode     城市编号
         * @param distanceCtx  距离
         * @param nearbyList   附近用户列表
         */
        void onSubmitFilterRes(int resCode, int gender, int provinceCode, int cityCode,
                               int distanceCtx, List<NearbyUserInfo> nearbyList);

        /**
         * 获取省数据结果
         *
         * @param resCode 应答码
         * @param mapData 地图数据
         */
        void onProvinceData(int resCode, MapData mapData);

        void onClearUserLocation(int resCode);
    }
}
