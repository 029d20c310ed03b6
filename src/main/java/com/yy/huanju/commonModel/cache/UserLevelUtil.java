/*
 * Caches user level responses per uid in one lazily created instance and builds display text for a
 * level. getInfoFromNet asks AppUserLet.getUserLevelInfo for a single uid. A successful response
 * is stored with putInfoCache before it reaches the callback, and a failure delivers null. Batch
 * lookups are not served. getLevelTypeName maps the level type to a drawable-name prefix through
 * getUserTypePre, adds the level number, resolves that drawable by name, and puts it as an image
 * before the user name.
 */
package com.yy.huanju.commonModel.cache;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.yy.huanju.R;
import com.yy.huanju.datatypes.EnhanceSparseArray;
import com.yy.huanju.outlets.AppUserLet;
import com.yy.sdk.module.userinfo.IGetUserLevelInfoListener;
import com.yy.sdk.protocol.userinfo.PCS_GetUserLevelInfoRes;

public class UserLevelUtil extends InfoCacheBaseUtil<PCS_GetUserLevelInfoRes> {
    /**
     * Created on the first getIns call and reused after that.
     */
    private static UserLevelUtil sInstance = null;

    private UserLevelUtil() {
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance. TAG and the cache
     * validity time are set once, at creation.
     */
    public synchronized static UserLevelUtil getIns(){
        if(sInstance == null){
            sInstance = new UserLevelUtil();
            sInstance.TAG = "UserLevelUtil";
            sInstance.setCacheValidTime(20);
        }
        return sInstance;
    }

    @Override
    protected boolean getInfoFromNet(final int uid, final GetInfoCallBack<PCS_GetUserLevelInfoRes> callBack) {
        // The request is asynchronous. The method returns true as soon as it is issued, and the
        // result arrives later through the listener.
        AppUserLet.getUserLevelInfo(uid, new IGetUserLevelInfoListener()
        {
            @Override
            public void onSuccess(PCS_GetUserLevelInfoRes getUserLevelInfoSCRes) throws RemoteException {
                // The response is stored in the cache before the callback runs, so the entry
                // already exists when the callback sees the result.
                putInfoCache(uid, getUserLevelInfoSCRes);
                if(callBack != null){
                    callBack.onGetInfo(getUserLevelInfoSCRes);
                }
            }

            @Override
            public void onFail(int reason) throws RemoteException
            {
                // Failures are not cached. The callback gets null, so callers must handle a null
                // result.
                if(callBack != null){
                    callBack.onGetInfo(null);
                }
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        });
        return true;
    }

    @Override
    protected boolean getInfosFromNet(int[] uids, EnhanceSparseArray<PCS_GetUserLevelInfoRes> inCacheInfos, GetInfosCallBack<PCS_GetUserLevelInfoRes> callBack1) {
        // Returns false without making a request and without calling callBack1.
        return false;
    }

    /**
     * Returns an empty builder if context, levelType or name is null. Example with an icon found
     * and name "Amy": the text becomes two spaces plus "Amy". The image span covers [0,1) and the
     * white span covers [0,5). Without an icon, index stays 0 and the white span covers [0,3).
     */
    public SpannableStringBuilder getLevelTypeName(Context context, String levelType, int level, String name) {
        SpannableStringBuilder ssb = new SpannableStringBuilder("");
        if (context == null || levelType == null || name == null) {
            return ssb;
        }
        int index = 0;
        ImageSpan icon = getLevelSpan(context, levelType, level);
        if (icon != null) {
            // index counts the characters placed before the name. This first one is the
            // placeholder that the image span draws over.
            index++;
            ssb.append(" ");
            ssb.setSpan(icon, 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // A second space separates the icon from the name.
            index++;
            ssb.append(" ");
        }
        ssb.append(name);
        ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.white));
        // The white span starts at 0 and runs for name.length() + index, so it covers the
        // placeholders as well as the name.
        ssb.setSpan(span, 0, name.length() + index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * The drawable name is the prefix plus the level, e.g. "gold" with level 3 gives "jin3",
     * resolved in the com.yy.huanju package. getIdentifier returns 0 when no such drawable exists,
     * and then no icon is returned.
     */
    private ImageSpan getLevelSpan(Context context, String levelType, int level) {
        String pre = getUserTypePre(levelType);
        String icon = pre + level;
        int resId = context.getResources().getIdentifier(icon, "drawable", "com.yy.huanju");
        if (resId > 0) {
            return new ImageSpan(context, resId, ImageSpan.ALIGN_BASELINE);
        }
        return null;
    }

    /**
     * Builds the same drawable name as getLevelSpan but resolves it in the package named here. The
     * result is 0 when nothing matches.
     */
    public int getLevelImageId(Context context, String levelType, int level) {
        String pre = getUserTypePre(levelType);
        String icon = pre + level;
        int resId = context.getResources().getIdentifier(icon, "drawable", "com.drarario.xiaozu");
        return resId;
    }

    /**
     * Matching ignores case. A null or unrecognised level type falls back to the same prefix as
     * "brass".
     */
    private String getUserTypePre(String levelType) {
        String pre = "tong";
        if ("brass".equalsIgnoreCase(levelType)) {// 铜
            pre = "tong";
        } else if ("silver".equalsIgnoreCase(levelType)) {// 银
            pre = "yin";
        } else if ("gold".equalsIgnoreCase(levelType)) {//金
            pre = "jin";
        } else if ("platinum".equalsIgnoreCase(levelType)) {// 铂金
            pre = "bo";
        } else if ("diamond".equalsIgnoreCase(levelType)) {// 钻石
            pre = "zuan";
        } else if ("king".equalsIgnoreCase(levelType)) {// 国服
            pre = "wang";
        } else if ("legend".equalsIgnoreCase(levelType)) {// 世界第一
            pre = "shen";
        }
        return pre;
    }

    /**
     * Diamond, king and legend each get their own colour resource. Every other type, null
     * included, gets halfwhite.
     */
    private int getNameColor(Context context, String levelType) {
        int nameColorId = R.color.halfwhite;
        if (!"diamond".equalsIgnoreCase(levelType)) {// 钻石
            if ("king".equalsIgnoreCase(levelType)) {// 国服
                nameColorId = R.color.colorff5331;
            } else if ("legend".equalsIgnoreCase(levelType)) {// 世界第一
                nameColorId = R.color.colorff1727;
            }
        } else {
            nameColorId = R.color.colore25aff;
        }
        return context.getResources().getColor(nameColorId);
    }
}
