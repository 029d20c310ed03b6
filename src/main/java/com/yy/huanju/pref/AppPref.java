/*
 * Supplies the one environment object that the preference classes use for context, user id and app
 * id. It also lazily builds one shared LaunchPref from that object.
 */
package com.yy.huanju.pref;

import android.content.Context;

import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.pref.base.IPrefEnv;

import sg.bigo.common.AppContext;

public class AppPref {
    public static IPrefEnv sInterface = new IPrefEnv() {

        @Override
        public Context getContext() {
            return AppContext.getContext();
        }

        @Override
        public String getUserId() {
            int uid = ConfigLet.myUid();
            // A uid of 0 gives null. Otherwise the mask widens the int to long so negative values
            // print unsigned, e.g. -1 becomes "4294967295" rather than "-1".
            if (uid == 0)
                return null;
            // uid is unsigned
            return String.valueOf(uid & 0xFFFFFFFFL);
        }

        @Override
        public String getAppId() {
            return "drarario";
        }
    };

    public static LaunchPref launchPref() {
        return LaunchPrefHolder.sInstance;
    }

    /**
     * Holder idiom: JVM class initialization creates sInstance exactly once, on the first
     * launchPref() call, with no explicit locking.
     */
    static class LaunchPrefHolder {
        private static final LaunchPref sInstance = new LaunchPref(sInterface);

        private LaunchPrefHolder() {}
    }
}
