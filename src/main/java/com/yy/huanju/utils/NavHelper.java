/*
 * Opens screens from an activity: one pair of overloads puts a FragmentEnum into a bundle and
 * starts FragmentContainerActivity, the other pair passes a uid to the app adapter's
 * openUserProfile. The overloads without a bundle build one and delegate to the bundle versions. A
 * null activity, enum or bundle, or a zero uid, makes the call return without starting anything.
 */
package com.yy.huanju.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.yy.huanju.commonView.FragmentContainerActivity;
import com.yy.huanju.outlets.HelloApp;

/**
 * 界面跳转的帮助类
 */
public class NavHelper {

    private static final String TAG = NavHelper.class.getSimpleName();

    /**
     * Passes a null bundle, so the full overload creates a fresh one.
     */
    public static void navToFragmentContainActivity(Activity activity, FragmentContainerActivity.FragmentEnum fragmentEnum) {
        navToFragmentContainActivity(activity, fragmentEnum, null);
    }

    public static void navToFragmentContainActivity(Activity activity, FragmentContainerActivity.FragmentEnum fragmentEnum, Bundle bundle) {
        if (activity == null) {
            return;
        }

        if (fragmentEnum == null) {
            return;
        }

        Intent intent = new Intent(activity, FragmentContainerActivity.class);
        if (bundle == null) {
            bundle = new Bundle();
        }
        // The enum is written into the caller's own bundle, so a passed bundle is changed and any
        // earlier value under this key is replaced.
        bundle.putSerializable("type_fragment_container", fragmentEnum);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public static void navToContactInfoActivity(Activity activity, int uid) {
        if (activity == null) {
            return;
        }
        // Zero is rejected only here; the bundle overload does not check it, so a bundle without
        // "uid" still reaches openUserProfile with 0.
        if (uid == 0) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("uid", uid);

        navToContactInfoActivity(activity, bundle);
    }

    public static void navToContactInfoActivity(Activity activity, Bundle bundle) {
        if (activity == null) {
            return;
        }

        if (bundle == null) {
            return;
        }
        // Only the "uid" int is read from the bundle, and a missing key gives 0; other extras are
        // not passed to openUserProfile.
        HelloApp.getInstance().getDrararioAdapter().openUserProfile(activity, 0L, bundle.getInt("uid"), 0L);
    }
}
