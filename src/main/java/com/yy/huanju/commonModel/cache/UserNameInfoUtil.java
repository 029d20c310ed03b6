/*
 * Caches contact info per uid and fetches only the NAME field from the network, in batches,
 * through UserInfoPuller. Each pulled entry is stored with putInfoCache. The pulled entries are
 * then merged with the entries the caller already had cached and delivered together through the
 * batch callback. Single-uid fetches are not handled here.
 */
package com.yy.huanju.commonModel.cache;

import com.yy.huanju.contacts.ContactInfoStruct;
import com.yy.huanju.datatypes.EnhanceSparseArray;
import com.yy.huanju.outlets.UserInfoPuller;
import com.yy.sdk.protocol.userinfo.UserExtraInfoFields;

import java.util.ArrayList;

/**
 * 名字info，缓存工具
 */
public class UserNameInfoUtil extends InfoCacheBaseUtil<ContactInfoStruct> {
    private static UserNameInfoUtil mInstance = null;
    /**
     * Filled once in getInstance with NAME only, and passed to every pull.
     */
    private ArrayList<UserExtraInfoFields> mPullFields = new ArrayList<UserExtraInfoFields>();

    private UserNameInfoUtil() {

    }

    /**
     * Locks on the class, so only one instance is created and NAME is added to the pull fields
     * once.
     */
    public static UserNameInfoUtil getInstance() {
        synchronized (UserNameInfoUtil.class) {
            if (mInstance == null) {
                mInstance = new UserNameInfoUtil();
                mInstance.mPullFields.add(UserExtraInfoFields.NAME);
                mInstance.TAG = "UserNameInfoUtil";
            }
        }
        return mInstance;
    }

    @Override
    protected boolean getInfoFromNet(int uid, GetInfoCallBack<ContactInfoStruct> callBack) {
        // Returns false without fetching and without calling callBack.
        return false;
    }

    @Override
    protected boolean getInfosFromNet(final int[] uids, final EnhanceSparseArray<ContactInfoStruct> inCacheInfos, final GetInfosCallBack<ContactInfoStruct> callBack) {
        if (uids != null && uids.length > 0) {
            UserInfoPuller.instance().pullUserV2(
                    uids, mPullFields,
                    new UserInfoPuller.IPullUserInfoListener() {
                        @Override
                        public void onPullFailed(int reason) {
                            // On failure the callback still receives the entries the caller
                            // already had from the cache.
                            callBack.onGetInfos(inCacheInfos);
                        }

                        @Override
                        public void onPullDone(EnhanceSparseArray<ContactInfoStruct> infos) {
                            if (infos != null) {
                                for (int i = 0; i < infos.size(); i++) {
                                    putInfoCache(infos.keyAt(i), infos.valueAt(i));
                                }
                                // Cached entries are merged in after the pulled ones have been
                                // stored, so only freshly pulled values go through putInfoCache.
                                infos.putAll(inCacheInfos);
                            }
                            // When infos is null, the callback receives null rather than the
                            // cached entries.
                            callBack.onGetInfos(infos);
                        }
                    });
            return true;
        }

        // Reached for null or empty uids. It returns true without calling callBack.
        return true;
    }
}
