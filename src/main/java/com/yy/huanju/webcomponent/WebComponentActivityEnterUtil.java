/*
 * Static entry points that open WebComponentActivity with a HelloWebInitParams packed under
 * KEY_INIT_PARAMS. Most overloads turn their arguments into Builder calls and launch through one
 * of two paths. goToWebComponentActivity(Context, HelloWebInitParams) keeps the params as built,
 * while the CenterProgress and TopProgress overloads go through goToWebComponentActivityForOld,
 * which forces back-press-with-JS and link status off. A null context ends a call without a
 * launch, and launch exceptions are caught, so no error reaches the caller. The activity itself
 * checks the URL and finishes at once if it is empty.
 */
package com.yy.huanju.webcomponent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.yy.huanju.util.Log;

public class WebComponentActivityEnterUtil {

    private static final String TAG = "WebComponentActivityEnterUtil";

    public static final void goToWebComponentActivity(
            Context context, String url, String title, boolean isFollowWebTitle) {

        // There is no null check here. The params are built first, and the delegate then returns
        // early on a null context.
        HelloWebInitParams.Builder builder = new HelloWebInitParams.Builder(url, title);
        builder.setFollowWebTitle(isFollowWebTitle);

        goToWebComponentActivity(context, builder.build());
    }

    public static final void goToWebComponentActivity(
            Context context,
            String url,
            String title,
            boolean isFollowWebTitle,
            boolean isShowExitBtn,
            int reportFakeUri) {

        // pageid defaults to 0. Through the seven-argument overload this path also turns
        // back-press-with-JS on.
        goToWebComponentActivity(
                context, url, title, isFollowWebTitle, isShowExitBtn, reportFakeUri, 0);
    }

    public static final void goToWebComponentActivity(
            Context context,
            String url,
            String title,
            boolean isFollowWebTitle,
            boolean isShowExitBtn,
            int reportFakeUri,
            int pageid) {
        if (context == null) {
            return;
        }

        HelloWebInitParams.Builder builder = new HelloWebInitParams.Builder(url, title);
        // Back-press-with-JS is always on here. To choose it, use the eight-argument overload that
        // takes isBackPressWithJs.
        builder.setFollowWebTitle(isFollowWebTitle)
                .setHideExitBtn(!isShowExitBtn)
                .setReportFakeUri(reportFakeUri)
                .setPageid(pageid)
                .setBackPressWithJs(true);
        goToWebComponentActivity(context, builder.build());
    }

    public static final void goToWebComponentActivity(
            Context context,
            String url,
            String title,
            boolean isFollowWebTitle,
            boolean isShowExitBtn,
            boolean isBackPressWithJs,
            int reportFakeUri,
            int pageid) {
        if (context == null) {
            return;
        }

        HelloWebInitParams.Builder builder = new HelloWebInitParams.Builder(url, title);
        // Same as the seven-argument form, except that the caller decides back-press-with-JS.
        builder.setFollowWebTitle(isFollowWebTitle)
                .setHideExitBtn(!isShowExitBtn)
                .setBackPressWithJs(isBackPressWithJs)
                .setReportFakeUri(reportFakeUri)
                .setPageid(pageid);
        goToWebComponentActivity(context, builder.build());
    }

    public static final void goToWebComponentActivity(
            Context context,
            String url,
            String title,
            boolean isFollowWebTitle,
            boolean isShowExitBtn,
            int reportFakeUri,
            int topbarColor,
            int mode) {
        if (context == null) {
            return;
        }

        HelloWebInitParams.Builder builder = new HelloWebInitParams.Builder(url, title);
        // The activity applies topbarColor as a color resource only when it is greater than 0.
        // mode is read back through getSoftInputMode and applied to the window only when
        // isHasSoftInputMode is true.
        builder.setFollowWebTitle(isFollowWebTitle)
                .setHideExitBtn(!isShowExitBtn)
                .setReportFakeUri(reportFakeUri)
                .setTopBarBgColorRes(topbarColor)
                .setSoftInputMode(mode);
        goToWebComponentActivity(context, builder.build());
    }

    public static final void goToWebComponentActivity(Context context, HelloWebInitParams params) {
        if ((context == null) || (params == null)) {
            return;
        }
        // handleIntent reads this extra and finishes the activity if it is missing.
        Intent intent = new Intent(context, WebComponentActivity.class);
        intent.putExtra(WebComponentActivity.KEY_INIT_PARAMS, params);
        try {
            // Any launch exception is logged and the call returns normally.
            context.startActivity(intent);
        } catch (Exception exception) {
            Log.e(TAG, " goToWebComponentActivity exception : ", exception);
        }
    }

    /**
     * Builds the same intent as goToWebComponentActivity but starts it for a result under
     * requestCode, so the answer reaches the given activity's onActivityResult. A launch exception
     * ends the call quietly.
     */
    public static final void goToWebComponentActivityForResultForOld(
            Activity activity, HelloWebInitParams params, int requestCode) {
        if ((activity == null) || (params == null)) {
            return;
        }
        Intent intent = new Intent(activity, WebComponentActivity.class);
        intent.putExtra(WebComponentActivity.KEY_INIT_PARAMS, params);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception exception) {
        }
    }

    public static final void goToWebComponentActivityCenterProgress(
            Context context,
            String url,
            String title,
            boolean followWebTitle,
            int topBarBackIconId) {
        // Shows the center progress bar. The activity uses the back icon id only when it is
        // greater than 0, and otherwise keeps its default icon.
        HelloWebInitParams.Builder builder = new HelloWebInitParams.Builder(url, title);
        builder.setFollowWebTitle(followWebTitle)
                .setTopBarBackIconId(topBarBackIconId)
                .setShowCenterProgressBar(true);
        goToWebComponentActivityForOld(context, builder);
    }

    public static final void goToWebComponentActivityCenterProgress(
            Context context,
            String url,
            String title,
            boolean isFollowWebTitle,
            int topBarBackIconId,
            int topBarBgColorRes) {
        HelloWebInitParams.Builder builder = new HelloWebInitParams.Builder(url, title);
        // Adds a top bar background color resource, also applied only when it is greater than 0.
        builder.setFollowWebTitle(isFollowWebTitle)
                .setTopBarBackIconId(topBarBackIconId)
                .setTopBarBgColorRes(topBarBgColorRes)
                .setShowCenterProgressBar(true);
        goToWebComponentActivityForOld(context, builder);
    }

    public static final void goToWebComponentActivityCenterProgress(
            Context context,
            String url,
            String title,
            boolean isFollowWebTitle,
            int topBarBackIconId,
            int topBarBgColorRes,
            int titleColorRes) {
        HelloWebInitParams.Builder builder = new HelloWebInitParams.Builder(url, title);
        // titleColorRes is a resource id. The activity resolves it with getResources().getColor
        // only when it is greater than 0.
        builder.setFollowWebTitle(isFollowWebTitle)
                .setTopBarBackIconId(topBarBackIconId)
                .setTopBarBgColorRes(topBarBgColorRes)
                .setTitleColor(titleColorRes)
                .setShowCenterProgressBar(true);
        goToWebComponentActivityForOld(context, builder);
    }

    public static final void goToWebComponentActivityCenterProgress(
            Context context,
            String url,
            String title,
            boolean isFollowWebTitle,
            boolean needTopBar,
            int reportFakeUri,
            int topBarBackIconId) {
        HelloWebInitParams.Builder builder = new HelloWebInitParams.Builder(url, title);
        // needTopBar set to false makes the activity hide the bar with View.GONE. reportFakeUri
        // reaches the component only when the params report a fake uri.
        builder.setFollowWebTitle(isFollowWebTitle)
                .setNeedTopBar(needTopBar)
                .setReportFakeUri(reportFakeUri)
                .setTopBarBackIconId(topBarBackIconId)
                .setShowCenterProgressBar(true);
        goToWebComponentActivityForOld(context, builder);
    }

    public static final void goToWebComponentActivityCenterProgress(
            Context context,
            String url,
            String title,
            boolean isFollowWebTitle,
            boolean needTopBar,
            int reportFakeUri,
            int topBarBackIconId,
            boolean isLoadUriWithToken) {
        HelloWebInitParams.Builder builder = new HelloWebInitParams.Builder(url, title);
        // Same settings as the previous overload, plus the load-with-token flag.
        builder.setFollowWebTitle(isFollowWebTitle)
                .setNeedTopBar(needTopBar)
                .setReportFakeUri(reportFakeUri)
                .setTopBarBackIconId(topBarBackIconId)
                .setShowCenterProgressBar(true)
                .setLoadUriWithToken(isLoadUriWithToken);
        goToWebComponentActivityForOld(context, builder);
    }

    public static final void goToWebComponentActivityTopProgress(
            Context context,
            String url,
            String title,
            boolean isFollowWebTitle,
            int topBarBackIconId,
            boolean isLoadUriWithToken) {
        HelloWebInitParams.Builder builder = new HelloWebInitParams.Builder(url, title);
        // Shows the top progress bar instead of the center one.
        builder.setFollowWebTitle(isFollowWebTitle)
                .setTopBarBackIconId(topBarBackIconId)
                .setShowTopProgressBar(true)
                .setLoadUriWithToken(isLoadUriWithToken);
        goToWebComponentActivityForOld(context, builder);
    }

    public static final void goToWebComponentActivityTopProgress(
            Context context,
            String url,
            String title,
            boolean isFollowWebTitle,
            int topBarBackIconId,
            boolean isShowExitBtn,
            int reportFakeUri,
            boolean isLoadUriWithToken) {
        HelloWebInitParams.Builder builder = new HelloWebInitParams.Builder(url, title);
        // The exit button is hidden unless isShowExitBtn is true.
        builder.setFollowWebTitle(isFollowWebTitle)
                .setTopBarBackIconId(topBarBackIconId)
                .setShowTopProgressBar(true)
                .setHideExitBtn(!isShowExitBtn)
                .setReportFakeUri(reportFakeUri)
                .setLoadUriWithToken(isLoadUriWithToken);
        goToWebComponentActivityForOld(context, builder);
    }

    public static final void goToWebComponentActivityTopProgress(
            Context context,
            String url,
            String title,
            boolean isFollowWebTitle,
            int topBarBackIconId,
            boolean isShowExitBtn,
            int reportFakeUri,
            boolean isReportUriByHttp,
            boolean needTopBar) {
        HelloWebInitParams.Builder builder = new HelloWebInitParams.Builder(url, title);
        // The only TopProgress overload that sets report-by-HTTP and top bar visibility. Both
        // reach the activity through the params.
        builder.setFollowWebTitle(isFollowWebTitle)
                .setTopBarBackIconId(topBarBackIconId)
                .setShowTopProgressBar(true)
                .setHideExitBtn(!isShowExitBtn)
                .setReportUriByHttp(isReportUriByHttp)
                .setReportFakeUri(reportFakeUri)
                .setNeedTopBar(needTopBar);
        goToWebComponentActivityForOld(context, builder);
    }

    /**
     * Overwrites both flags before building, so callers of this path cannot turn them on. A failed
     * launch is logged.
     */
    private static final void goToWebComponentActivityForOld(
            Context context, HelloWebInitParams.Builder builder) {
        // A null context or builder returns without building params.
        if ((context == null) || (builder == null)) {
            return;
        }
        Intent intent = new Intent(context, WebComponentActivity.class);
        builder.setBackPressWithJs(false);
        builder.setShowLinkdStatus(false);
        intent.putExtra(WebComponentActivity.KEY_INIT_PARAMS, builder.build());
        try {
            context.startActivity(intent);
        } catch (Exception exception) {
            Log.e(TAG, " goToWebComponentActivityForOld exception : ", exception);
        }
    }
}
