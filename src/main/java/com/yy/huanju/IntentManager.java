/*
 * Builds navigation intents between components. goToMusicCenter only builds an explicit intent for
 * MusicCenterActivity, and starting it is left to the caller.
 */
package com.yy.huanju;

import android.content.Context;
import android.content.Intent;

import com.yy.huanju.musiccenter.MusicCenterActivity;

/**
 * 功能：集中管理components间的页面跳转
 */
public class IntentManager {
    private static final String TAG = IntentManager.class.getSimpleName();

    public static Intent goToMusicCenter(Context context) {
        return new Intent(context, MusicCenterActivity.class);
    }

}
