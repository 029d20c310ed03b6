/*
 * Caches avatar URLs per uid for the base class's default three-minute window. Before it goes to
 * the network, it reuses UserInfoUtil's contact records under the three-minute short window. Only
 * uids that are missing or stale there are pulled, and the pull asks for the avatar field alone.
 * Both paths write into this cache and into the fresh-results map before a single callback.
 */
package com.yy.huanju.commonModel.cache;

import androidx.core.util.Pair;

import com.yy.huanju.contacts.ContactInfoStruct;
import com.yy.huanju.contacts.SimpleContactStruct;
import com.yy.huanju.datatypes.EnhanceSparseArray;
import com.yy.huanju.outlets.UserInfoPuller;
import com.yy.huanju.util.Log;
import com.yy.sdk.protocol.userinfo.UserExtraInfoFields;

import java.util.ArrayList;
import java.util.List;

public class UserHeadIconUtil extends InfoCacheBaseUtil<String>{

    private static UserHeadIconUtil mInstance;

    //需要查询的缓存字段
    private ArrayList<UserExtraInfoFields> mPullFields;

    private UserHeadIconUtil(){
        mPullFields = new ArrayList<UserExtraInfoFields>();
        // This list is sent with every pull, and it holds only AVATAR.
        mPullFields.add(UserExtraInfoFields.AVATAR);
    }

    public static UserHeadIconUtil getInstance(){
        synchronized (UserHeadIconUtil.class){
            if(mInstance == null){
                mInstance = new UserHeadIconUtil();
                mInstance.TAG = "UserHeadIconUtil";
            }
        }
        return mInstance;
    }

    @Override
    protected boolean getInfosFromNet(int[] pullFromNetUids, final EnhanceSparseArray<String> inCacheInfos, final GetInfosCallBack<String> callBack){
        // The base class calls this only with a non-empty array; a null or empty one returns true
        // with no callback.
        if(pullFromNetUids != null && pullFromNetUids.length > 0){
            List<Integer> fetchFromNetList = new ArrayList<>();
            for(int uid : pullFromNetUids){
                Pair<SimpleContactStruct, Boolean> userInfo = UserInfoUtil.getInstance().getUserInfoFromCache(uid, UserInfoUtil.CACHE_SHORT_TIME_TYPE);
                // A true second value marks a stale record, so the uid is fetched again instead of
                // reusing its URL.
                if(userInfo == null || userInfo.second){
                    fetchFromNetList.add(uid);
                }else{
                    // Writes into the caller's map of fresh entries, and that map becomes the
                    // result.
                    inCacheInfos.put(uid , userInfo.first.headiconUrl);
                    putInfoCache(uid, userInfo.first.headiconUrl);
                }
            }


            int n = fetchFromNetList.size();
            // When the contact records covered every uid, the answer comes back without a request.
            if (n == 0) {
                callBack.onGetInfos(inCacheInfos);
                return true;
            }

            int[] fetchUids = new int[n];
            for(int i = 0; i < n; i++){
                fetchUids[i] = fetchFromNetList.get(i);
            }

            UserInfoPuller.instance().pullUserV2(fetchUids, mPullFields, new UserInfoPuller.IPullUserInfoListener() {
                @Override
                public void onPullDone(EnhanceSparseArray<ContactInfoStruct> pullRlts) {

                    if (pullRlts != null) {
                        int size = pullRlts.size();
                        for (int i = 0; i < size; i++) {
                            int uid = pullRlts.keyAt(i);
                            ContactInfoStruct info = pullRlts.valueAt(i);

                            String value = info.headIconUrl;
                            // Uids missing from the reply stay absent from both the result and the
                            // cache.
                            putInfoCache(uid, value);
                            inCacheInfos.put(uid, value);
                        }
                    }
                    callBack.onGetInfos(inCacheInfos);
                }

                @Override
                public void onPullFailed(int nRet) {
                    // A failed pull still calls back, with only the entries found before the
                    // request.
                    Log.e(TAG, "onPullFailed: " + nRet);
                    callBack.onGetInfos(inCacheInfos);

                }
            });
        }
        return true;
    }



    /**
     * Returns false without calling back, so getInfo gives no reply on a cache miss or a forced
     * refresh.
     */
    @Override
    protected boolean getInfoFromNet(int uid, GetInfoCallBack<String> back) {
        return false;
    }



}
