/*
 * Static pass-throughs to the Bugly CrashReport API. They trigger test Java, native and ANR
 * crashes and set the user id, custom key-value data and the scene tag, skipping empty input.
 */
package sg.bigo.framework.crashanalyze;

import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;

import sg.bigo.common.AppContext;

public final class BuglyWrapper {

    private static final String TAG = "BuglyWrapper";

    private BuglyWrapper() {
    }

    public static void triggerJavaCrash() {
        CrashReport.testJavaCrash();
    }

    public static void triggerNativeCrash() {
        CrashReport.testNativeCrash();
    }

    public static void triggerAnrCrash() {
        CrashReport.testANRCrash();
    }

    private static void disableBugly() {
        CrashReport.closeBugly();
    }

    /**
     * 设置用户Id
     */
    public static void setUserId(String id) {
        if (!TextUtils.isEmpty(id)) {
            CrashReport.setUserId(id);
        }
    }

    /**
     * 设置自定义数据
     */
    public static void putUserData(String key, String value) {
        // A pair is dropped silently if the key or the value is empty. The context comes from
        // AppContext, so AppContext must be initialized before this is called.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            CrashReport.putUserData(AppContext.getContext(), key, value);
        }
    }

    /**
     * 设置用户场景
     */
    private static void setUserSceneTag(int scene, boolean reIssue) {
        // When reIssue is false the call does nothing.
        if (reIssue) {

            CrashReport.setUserSceneTag(AppContext.getContext(), scene);
        }
    }

    private static int getUserSceneTagId() {
        return CrashReport.getUserSceneTagId(AppContext.getContext());
    }
}
