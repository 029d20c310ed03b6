/*
 * Singleton that requests pages of nearby users through NearbyFilterHelper.submitFilter, keeps the
 * latest page in one shared list and tells registered callbacks whether each request worked. A
 * successful response stores its distance_ctx, and getNearbyNeighborList sends that value back on
 * the next call, so repeated calls page onward. resetDistanceArg sets it back to 0 to start over.
 * On result code 200 the stored list is refilled before any callback fires, so callbacks read the
 * new page through getNearByUserInfos. Failures report 14 for a null response, 13 for a timeout,
 * or otherwise the server's code.
 */
package com.yy.huanju.mainpage.model;

import com.yy.huanju.util.Log;
import com.yy.sdk.module.nearby.NearbyUserInfo;
import com.yy.sdk.protocol.nearby.PCS_FilterNearbyRes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import sg.bigo.svcapi.RequestUICallback;

/**
 * 首页附近的数据类
 */
public class MainPageNearbyDataModel {

    private final static String TAG = "MainPageNearbyDataModel";
    //经纬度位置未设置标志量
    public final static int LOCATION_NOT_SET = 0x80000000;
    //附近的列表大小
    public final static int NEARBY_LIST_NUMBER_IN_PAGE = 20;

    /**
     * A plain LinkedList iterated directly during notification, so a callback must not register or
     * remove callbacks from inside onGetNeighborListSuccess or onGetNeighborListFailed.
     */
    private List<NearbyDataModelCallBack> mCallbacks = new LinkedList<NearbyDataModelCallBack>();
    //上次请求的距离
    private int mLastDistance;
    /**
     * Cleared and refilled in place rather than replaced, so a reference obtained from
     * getNearByUserInfos sees each new page.
     */
    private List<NearbyUserInfo> mNearByUserInfos = new ArrayList<>();

    private int mLastLatitude = LOCATION_NOT_SET;
    private int mLastLongitude = LOCATION_NOT_SET;
    //单例
    private static MainPageNearbyDataModel mModel = new MainPageNearbyDataModel();

    private MainPageNearbyDataModel() {
    }

    public int getLastDistance() {
        return mLastDistance;
    }

    public static MainPageNearbyDataModel getInstance() {
        return mModel;
    }

    /**
     * 0 is also the starting value, so after a reset getNearbyNeighborList asks for the first page
     * again.
     */
    public void resetDistanceArg() {
        mLastDistance = 0;
    }

    /**
     * 根据距离请求附近数据
     *
     * @param gender       性别
     * @param provinceCode 省编号
     * @param cityCode     城市编号
     * @param distance     距离
     */
    public void filterNearbyMore(int gender, int provinceCode, int cityCode, final int distance) {

        // Sends the caller's distance instead of mLastDistance; the response is handled exactly as
        // in getNearbyNeighborList, including overwriting mLastDistance on success.
        NearbyFilterHelper.submitFilter(gender, provinceCode, cityCode, distance, new RequestUICallback<PCS_FilterNearbyRes>() {

            @Override
            public void onUIResponse(PCS_FilterNearbyRes res) {
                Iterator<NearbyDataModelCallBack> iterators = null;
                List<NearbyUserInfo> nearbyUserInfo = new ArrayList<>();
                // A null response is reported to every callback as code 14 and leaves the stored
                // list and distance untouched.
                if (null == res) {
                    Log.e(TAG, "PCS_FilterNearbyRes is null");
                    iterators = mCallbacks.iterator();
                    NearbyDataModelCallBack callback;
                    while (iterators.hasNext()) {
                        callback = iterators.next();
                        callback.onGetNeighborListFailed(14);
                    }
                    return;
                }

                int resCode = res.resCode;
                int distanceCtx = res.distance_ctx;
                nearbyUserInfo = res.nearby_list;
                // Only 200 counts as success. For example, a response with distance_ctx 3000 makes
                // the next getNearbyNeighborList send 3000, and the list now holds just this page,
                // not the earlier ones.
                if (resCode == 200) {
                    mLastDistance = distanceCtx;
                    mNearByUserInfos.clear();
                    mNearByUserInfos.addAll(nearbyUserInfo);
                    iterators = mCallbacks.iterator();
                    NearbyDataModelCallBack callback;
                    while (iterators.hasNext()) {
                        callback = iterators.next();
                        callback.onGetNeighborListSuccess();
                    }
                } else {
                    resCode = res.resCode;
                    iterators = mCallbacks.iterator();
                    NearbyDataModelCallBack callback;
                    while (iterators.hasNext()) {
                        callback = iterators.next();
                        callback.onGetNeighborListFailed(resCode);
                    }
                }
            }

            @Override
            public void onUITimeout() {
                Iterator<NearbyDataModelCallBack> iterators = mCallbacks.iterator();
                NearbyDataModelCallBack callback;
                while (iterators.hasNext()) {
                    callback = iterators.next();
                    callback.onGetNeighborListFailed(13);
                }
            }

        });
    }

    /**
     * 获取附近的数据
     *
     * @param gender 性别
     */
    public void getNearbyNeighborList(int gender) {

        // Province and city are sent as 0, the same values NearbyFilterDataModel uses as its
        // default codes, and the distance is the one saved from the last success.
        NearbyFilterHelper.submitFilter(gender, 0, 0, mLastDistance, new RequestUICallback<PCS_FilterNearbyRes>() {
            @Override
            public void onUIResponse(PCS_FilterNearbyRes res) {
                Iterator<NearbyDataModelCallBack> iterators = null;
                List<NearbyUserInfo> nearbyUserInfo = new ArrayList<>();
                if (null == res) {
                    Log.e(TAG, "PCS_FilterNearbyRes is null");
                    iterators = mCallbacks.iterator();
                    NearbyDataModelCallBack callback;
                    while (iterators.hasNext()) {
                        callback = iterators.next();
                        callback.onGetNeighborListFailed(14);
                    }
                    return;
                }

                int resCode = res.resCode;
                int distanceCtx = res.distance_ctx;
                nearbyUserInfo = res.nearby_list;
                if (resCode == 200) {
                    mLastDistance = distanceCtx;
                    mNearByUserInfos.clear();
                    mNearByUserInfos.addAll(nearbyUserInfo);
                    iterators = mCallbacks.iterator();
                    NearbyDataModelCallBack callback;
                    while (iterators.hasNext()) {
                        callback = iterators.next();
                        callback.onGetNeighborListSuccess();
                    }
                } else {
                    resCode = res.resCode;
                    iterators = mCallbacks.iterator();
                    NearbyDataModelCallBack callback;
                    while (iterators.hasNext()) {
                        callback = iterators.next();
                        callback.onGetNeighborListFailed(resCode);
                    }
                }
            }

            @Override
            public void onUITimeout() {
                Iterator<NearbyDataModelCallBack> iterators = mCallbacks.iterator();
                NearbyDataModelCallBack callback;
                while (iterators.hasNext()) {
                    callback = iterators.next();
                    callback.onGetNeighborListFailed(13);
                }
            }
        });
    }

    /**
     * Returns the live list, not a copy, so callers see it cleared or refilled by later responses.
     */
    public List<NearbyUserInfo> getNearByUserInfos() {
        return mNearByUserInfos;
    }

    /**
     * Empties the users but keeps mLastDistance, so the next getNearbyNeighborList still continues
     * from the saved distance.
     */
    public void clear() {
        mNearByUserInfos.clear();
    }

    public void registerNearbyDataModelCallBack(NearbyDataModelCallBack listener) {

        // Registering the same callback twice is ignored (equality by equals), so each callback is
        // notified once per response.
        if (mCallbacks.indexOf(listener) >= 0) {
            return;
        }

        mCallbacks.add(listener);
    }

    public void removeNearbyDataModelCallBack(NearbyDataModelCallBack listener) {
        mCallbacks.remove(listener);
    }

    public static interface NearbyDataModelCallBack {

        /**
         * 获取附近的数据成功
         */
        void onGetNeighborListSuccess();

        /**
         * 获取附近的数据失败
         */
        void onGetNeighborListFailed(int code);
    }

    /**
     * Empty bodies let a subclass override only the event it needs.
     */
    public static abstract class DefaultNearbyDataModelCallBack implements NearbyDataModelCallBack {

        public void onGetNeighborListSuccess() {
        }

        public void onGetNeighborListFailed(int code) {
        }
    }
}
