/*
 * Routes deep links inside the app. navToActivity looks up the link_activity parameter in a static
 * name-to-activity registry and copies all parameters into the intent as String extras. It also
 * adds a boolean deep-link flag, which isFromDeepLink reads back on the receiving side.
 * navToSubPage parses a numeric type from a Bundle and, for the other-room type, parses a uid and
 * asks the server for that user's room. It then enters the first room returned or shows a toast.
 */
package com.yy.huanju.deepLink;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.yy.huanju.MainActivity;
import com.yy.huanju.R;
import com.yy.huanju.commonView.BaseActivity;
import com.yy.huanju.commonView.BaseFragment;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.sdk.outlet.GetRoomInfoLet;
import com.yy.sdk.protocol.chatroom.PCS_HelloPullMyRoomInfoRes;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import sg.bigo.common.ToastUtils;
import sg.bigo.svcapi.RequestUICallback;

public class DeepLinkNavHelper {
    private static final String TAG = DeepLinkNavHelper.class.getSimpleName();

    /**
     * After the static block this holds only the main-page action. An unregistered name makes
     * navToActivity return false, so the caller can try other routing.
     */
    private static HashMap<String, Class> mRegistryMap = new HashMap<>();

    static {
        mRegistryMap.put(DeepLinkNavConfig.ACTION_OPEN_MAIN_PAGE, MainActivity.class);
    }

    /**
     * 根据已定好规则的url来跳转至某个Activity
     *
     * @param activity 已打开的activity
     * @param params   要跳转的Activity的参数
     * @return true 成功，false 失败
     */
    public static boolean navToActivity(BaseActivity activity, Map<String, String> params) {
        if (activity == null || params == null) {
            return false;
        }

        String linkActivity = params.get(DeepLinkNavConfig.KEY_LINK_ACTIVITY);
        if (TextUtils.isEmpty(linkActivity)) {
            return false;
        }

        Class target = mRegistryMap.get(linkActivity);
        if (target == null) {
            return false;
        }

        Intent intent = new Intent(activity, target);
        // Every entry, including link_activity itself, becomes a String extra, so a target that
        // reads numbers must parse them.
        if (params != null && !params.isEmpty()) {
            Iterator<String> iterator = params.keySet().iterator();
            while (iterator.hasNext()) {
                String k = iterator.next();
                String v = params.get(k);
                intent.putExtra(k, v);
            }
        }
        // This is written after the copy loop, so it replaces any is_deep_link String parameter
        // with boolean true.
        intent.putExtra(DeepLinkNavConfig.KEY_FLAG_DEEP_LINK, true);
        activity.startActivity(intent);
        return true;
    }

    /**
     * @return true 是从deep link跳转进来的,false不是
     */
    public static boolean isFromDeepLink(Intent intent) {
        if (intent != null) {
            return intent.getBooleanExtra(DeepLinkNavConfig.KEY_FLAG_DEEP_LINK, false);
        }
        return false;
    }

    /**
     * 根据参数跳转至某个page
     *
     * @param fragment 当前page的fragment
     */
    public static void navToSubPage(Fragment fragment, Bundle params) {
        if (fragment == null || params == null) {
            return;
        }
        String type = params.getString(DeepLinkNavConfig.KEY_TYPE);
        if (TextUtils.isEmpty(type)) {
            return;
        }
        int typeValue;
        try {
            // Example: "1" parses to 1 and matches the other-room type. A non-numeric value
            // returns silently, and any other number does nothing.
            typeValue = Integer.valueOf(type);
        } catch (NumberFormatException e) {
            return;
        }
        if (typeValue == DeepLinkNavConfig.TYPE_ENTER_OTHER_ROOM_BY_OTHER_UID) {
            enterOtherRoom(fragment, params);
        }

    }

    private static void enterOtherRoom(Fragment fragment, Bundle params) {
        if (!(fragment instanceof BaseFragment)) {
            return;
        }

        String otherUid = params.getString(DeepLinkNavConfig.KEY_OTHER_UID);
        if (TextUtils.isEmpty(otherUid)) {
            return;
        }
        int uid;
        try {
            // The value is parsed as a long and then narrowed to int, so values beyond int range
            // wrap; "4294967297" becomes 1.
            uid = Long.valueOf(otherUid).intValue();
        } catch (NumberFormatException e) {
            return;
        }
        GetRoomInfoLet.pullOtherRoomInfo(uid,
                new RequestUICallback<PCS_HelloPullMyRoomInfoRes>() {
                    @Override
                    public final void onUIResponse(PCS_HelloPullMyRoomInfoRes res) {
                        List<RoomInfo> roomInfos = res.roomInfos;
                        // Only the first room is entered; a null or empty list shows the
                        // not-in-room toast.
                        if (roomInfos != null && roomInfos.size() > 0) {
                            RoomSessionManager.getInstance().enterRoom(roomInfos.get(0));
                        } else {
                            ToastUtils.show(R.string.special_attention_not_in_room, Toast.LENGTH_SHORT);
                        }
                    }

                    // A timeout gives no feedback and no retry.
                    @Override
                    public final void onUITimeout() {
                    }
                });
    }

    public static void navToSubPage(INavToSubPage target, Bundle params) {
    }


    public interface INavToSubPage {
    }

    public static class DefaultNavToSubpage implements INavToSubPage {
    }
}
