/*
 * Supplies logging settings to XlogManager, which MyApplication.setLogCallBack registers. Release
 * and debug flags come from YYDebug, console output is on for debug builds and off for release
 * builds, no tag limits are set, and log files use the prefix "drarario". Named preference files
 * come from MultiprocessSharedPreferences.
 */
package com.yy.huanju;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.yy.sdk.util.YYDebug;

import sg.bigo.common.AppContext;
import sg.bigo.core.pref.MultiprocessSharedPreferences;
import sg.bigo.framework.old.config.XlogConfigProvider;

public class XlogConfigProviderImpl implements XlogConfigProvider {

    @Override
    public boolean isReleaseVer() {
        return YYDebug.RELEASE_VERSION;
    }

    @Override
    public boolean isDebugVer() {
        return YYDebug.DEBUG;
    }

    @Override
    public boolean isDebugOpenConsole() {
        return true;
    }

    @Override
    public boolean isReleaseOpenConsole() {
        return false;
    }

    @Override
    public String[] getDebuglimitTag() {
        return null;
    }

    @Override
    public String[] getReleaselimitTag() {
        return null;
    }

    @Override
    public String getLogFileNamePrefix() {
        return "drarario";
    }

    @Override
    public SharedPreferences getSharedPreferencesBySPFileName(String spFileName) {
        // A null or empty file name returns null instead of opening a preference file.
        if (TextUtils.isEmpty(spFileName)){
            return null;
        }
        AppContext.getContext();
        return MultiprocessSharedPreferences.getPreferences(spFileName);
    }


}
