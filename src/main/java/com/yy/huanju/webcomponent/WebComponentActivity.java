/*
 * Hosts a WebComponent page whose setup comes from a HelloWebInitParams parcelable passed under
 * KEY_INIT_PARAMS. onCreate must build the views before handleIntent, because handleIntent styles
 * the top bar and loads the URL through the component. onNewIntent runs handleIntent again, so a
 * new intent restyles the bar and loads its URL in the same activity. Back presses go first to the
 * page, as a JS callback event or a WebView history step, and finish the activity only when
 * neither takes them. The exit button reloads the start URL and sets mIsClearHistory so the next
 * successful load wipes the history. The activity is also the component's ActionProxy for progress
 * dialogs, closing and lifecycle removal.
 */
package com.yy.huanju.webcomponent;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleObserver;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.WebView;
import com.yy.huanju.R;
import com.yy.huanju.chatroom.internal.ShareManager;
import com.yy.huanju.commonView.BaseActivity;
import com.yy.huanju.util.DeepLinkUtil;
import com.yy.huanju.util.Log;
import com.yy.huanju.widget.topbar.DefaultRightTopBar;
import com.yy.huanju.widget.topbar.MutilWidgetRightTopbar;

import java.util.Map;

import sg.bigo.web.security.WebSecurity;

public class WebComponentActivity extends BaseActivity
        implements WebComponent.ActionProxy {

    /**
     * handleIntent reads the same literal "init_params", so this key and that string must change
     * together.
     */
    public static final String KEY_INIT_PARAMS = "init_params";
    private static final String METHOD_PAGE_BACK = "page_back";
    private static final String TAG = "webview_WebComponentActivity";
    private HelloWebInitParams mHelloWebInitParams;
    private ProgressDialog mWebProcessProgress;
    private MutilWidgetRightTopbar mTopBar;
    private WebComponent mWebComponent;
    /**
     * Set by the exit button and used once by clearHistory after the next successful load.
     */
    private boolean mIsClearHistory;
    /**
     * Chrome callbacks, registered on the component in initViews.
     */
    private WebViewChromeClientCallbackHandler mWebChromeClientHandler =
            new WebViewChromeClientCallbackHandler() {
                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    String message = consoleMessage.message();
                    if (message == null) {
                        return super.onConsoleMessage(consoleMessage);
                    }
                    // When the page's script fails with a ReferenceError that names page_back or
                    // onAppPressBack, the activity finishes. Every message, matched or not, still
                    // reaches the base handler.
                    if (message.contains("Uncaught ReferenceError")
                            && (message.contains(METHOD_PAGE_BACK)
                                    || message.contains("onAppPressBack"))) {
                        close();
                    }
                    return super.onConsoleMessage(consoleMessage);
                }

                @Override
                public void onReceivedTitle(WebView webView, String s) {
                    // The page title replaces the bar title only when the params ask to follow it,
                    // and an empty title keeps the current one.
                    if (mHelloWebInitParams.isFollowWebTitle() && mTopBar != null) {
                        if (!TextUtils.isEmpty(s)) {
                            mTopBar.setTitle(s);
                        }
                    }
                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pixel format is set before the content view is inflated.
        initWindowConfig();
        setContentView(R.layout.activity_web_component);
        initViews();
        // Needs mWebComponent and mTopBar, which initViews has just assigned.
        handleIntent(getIntent());
    }

    protected void loadUrl(String url) {
        if (mWebComponent != null) {
            mWebComponent.loadUrl(url);
        }
    }

    protected void setStatisticHandlerParams(
            int reportFakeUri, boolean reportUriByHttp, Map<String, String> uriProtoStatElements) {
        if (mWebComponent != null) {
            mWebComponent.setStatisticHandlerParams(
                    reportFakeUri, reportUriByHttp, uriProtoStatElements);
        }
    }

    protected void changeStatisticParamsReportUri(int reportFakeUri) {
        if (mWebComponent != null) {
            mWebComponent.changeStatisticHandlerParams(reportFakeUri);
        }
    }

    private void initViews() {
        mWebProcessProgress = new ProgressDialog(this);
        mWebComponent = findViewById(R.id.v_web_component);
        // The component receives this activity's lifecycle events and can unregister itself
        // through removeLifeObsever.
        getLifecycle().addObserver(mWebComponent);
        mWebComponent.setActionProxy(this);
        mWebComponent.initWebViewSettings();
        mWebComponent.setLoadingViewBg(ContextCompat.getDrawable(getContext(), R.color.color261B3A));
        mWebComponent.setWebViewLoadStatusListener(
                new WebViewClientImpl.WebViewLoadStatusListener() {
                    @Override
                    public void onLoadSucceed(String url) {
                        super.onLoadSucceed(url);
                        // Runs before showExitBtn, so the exit button state is read after any
                        // history clear that an exit reload asked for.
                        clearHistory();
                        showExitBtn(mWebComponent.canWebViewGoBack());
                    }
                });
        mWebComponent.addChromeCallbackHandlers(mWebChromeClientHandler);
        mTopBar = findViewById(R.id.tb_top_bar);
        mTopBar.setCompoundDrawablesForBack(R.drawable.icon_top_back);
        mTopBar.setLeftBackListener(
                new DefaultRightTopBar.PerformClickOnLeftButtonListener() {
                    @Override
                    public void onClickLeftBtn() {
                        // Order of handling: the subclass hook, then the page or its history, then
                        // finishing.
                        if (doTopBarLeftBackClick()) {
                            return;
                        }
                        if (handleGoBack()) {
                            return;
                        }
                        finish();
                    }
                });
        mTopBar.setLeftExitListener(
                new DefaultRightTopBar.PerformClickOnLeftButtonListener() {
                    @Override
                    public void onClickLeftBtn() {
                        // The flag is set before the reload so that the load-success callback for
                        // this reload clears the history.
                        mIsClearHistory = true;
                        loadUrl(mHelloWebInitParams.getUrl());
                    }
                });
    }

    @Override
    public void setMessageAndShowProgress(String message) {
        if (mWebProcessProgress != null) {
            // The dialog appears only when shouldShowDialog allows it. The message is set before
            // show so the dialog opens with it.
            if (shouldShowDialog()) {
                mWebProcessProgress.setMessage(message);
                mWebProcessProgress.show();
            }
        }
    }

    /**
     * Hook for subclasses. Returning true takes the top-bar back click before any page or history
     * handling.
     */
    protected boolean doTopBarLeftBackClick() {
        return false;
    }

    @Override
    public void dismissProcessProgress() {
        if (mWebProcessProgress != null) {
            mWebProcessProgress.dismiss();
        }
    }

    @Override
    public boolean isHostActivityValid() {
        return !isFinishedOrFinishing();
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    /**
     * A null observer is ignored, and the result is true in every case.
     */
    @Override
    public boolean removeLifeObsever(LifecycleObserver observer) {
        if (observer != null) {
            getLifecycle().removeObserver(observer);
        }
        return true;
    }

    private void clearHistory() {
        // One-shot: the flag is reset so later successful loads keep their history.
        if (mIsClearHistory) {
            mWebComponent.clearWebViewHistory();
            mIsClearHistory = false;
        }
    }

    public void showExitBtn(boolean isShow) {
        // A hidden exit button from the params stays hidden whatever isShow asks for.
        if (mTopBar != null && !mHelloWebInitParams.isHideExitBtn()) {
            mTopBar.showExitButton(isShow);
        }
    }

    @Override
    public void onBackPressed() {
        if (handleGoBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * If the page asked to be told about the back key, it gets a callback event and the key is
     * consumed. Otherwise the WebView steps back if it can. Returns false only when neither
     * happened.
     */
    private boolean handleGoBack() {
        if (mWebComponent.isNeedNotifyBackKey()) {
            Log.i(TAG, "handleGoBack() sendCallBackEvent()");
            mWebComponent.sendCallBackEvent();
            return true;
        } else if (mWebComponent.goBack()) {
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume is passed to the component only when a fake uri is set, the same condition under
        // which setWebStatisticHandler sets the statistic params.
        if ((mHelloWebInitParams != null) && mHelloWebInitParams.isHasFakeUri()) {
            mWebComponent.onResume();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tokens held by the WebSecurity singleton are cleared when this page is destroyed.
        WebSecurity.getInstance().tokenSecurity.clearTokens();
    }

    private void initWindowConfig() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.setFormat(PixelFormat.TRANSLUCENT);
    }

    private void handleIntent(Intent intent) {
        if ((intent != null) && intent.hasExtra("init_params")) {
            mHelloWebInitParams = intent.getParcelableExtra("init_params");

            // An empty URL finishes the activity without a load. Through onNewIntent this also
            // closes a page that is already showing.
            if (TextUtils.isEmpty(mHelloWebInitParams.getUrl())) {
                Log.i(TAG, "handleIntent() url is null finish()");
                finish();
                return;
            }
            // When the params ask to skip the web page and the URL is a supported deep link, its
            // own screen opens and this activity finishes without loading anything.
            if (mHelloWebInitParams.isSkipWebPage()
                    && DeepLinkUtil.isSupportDeeplinkType(mHelloWebInitParams.getUrl())) {
                DeepLinkUtil.goToDeeplinkActivity(this, mHelloWebInitParams.getUrl());
                Log.i(TAG, "handleIntent() skip out uri: " + mHelloWebInitParams.getUrl());
                finish();
                return;
            }

            Log.i(TAG, "handleIntent() mHelloWEbInitParams : " + mHelloWebInitParams.toString());

            if (mTopBar != null) {
                String title = mHelloWebInitParams.getTitle();
                // A fixed title is applied only when the page title is not followed. Otherwise
                // onReceivedTitle sets the title later.
                if (!mHelloWebInitParams.isFollowWebTitle() && !TextUtils.isEmpty(title)) {
                    mTopBar.setTitle(title);
                }
                if (!mHelloWebInitParams.isHideExitBtn()) {
                    mTopBar.showExitButton(true);
                }
                if (mHelloWebInitParams.isTitleBold()) {
                    mTopBar.setTitleBold();
                }
                // For each of these resource values, 0 or less means not set, and the bar keeps
                // its current look.
                if (mHelloWebInitParams.getTopBarBgColorRes() > 0) {
                    mTopBar.setBackgroundColorRes(mHelloWebInitParams.getTopBarBgColorRes());
                }
                if (mHelloWebInitParams.getTopBarBackIconId() > 0) {
                    mTopBar.setCompoundDrawablesForBack(mHelloWebInitParams.getTopBarBackIconId());
                }
                if (mHelloWebInitParams.getTitleColorRes() > 0) {
                    mTopBar.setTitleColor(
                            getResources().getColor(mHelloWebInitParams.getTitleColorRes()));
                }
                if (!mHelloWebInitParams.isNeedTopBar()) {
                    mTopBar.setVisibility(View.GONE);
                }
                if (mHelloWebInitParams.isShowLinkdStatus()) {
                    mTopBar.setShowConnectionEnabled(true);
                }
            }

            if (mHelloWebInitParams.isHasSoftInputMode()) {
                getWindow().setSoftInputMode(mHelloWebInitParams.getSoftInputMode());
            }

            // Statistic params and progress bar flags are set before loadUrl so they apply to this
            // load.
            setWebStatisticHandler();
            mWebComponent.setShowTopProgressBar(mHelloWebInitParams.isShowTopProgressBar());
            mWebComponent.setShowCenterProgressBar(mHelloWebInitParams.isShowCenterProgressBar());
            loadUrl(mHelloWebInitParams.getUrl());
        } else {
            Log.i(TAG, "handleIntent() intent is null or no params finish()");
            finish();
        }
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mWebComponent != null) {
            mWebComponent.onActivityResult(requestCode, resultCode, data);
        }
        // The result also goes to ShareManager for QQ share responses, whether or not the
        // component used it.
        ShareManager.getSingleInstance().onShareQQResponse(requestCode, resultCode, data);
    }

    private void setWebStatisticHandler() {
        // Without a fake uri no statistic params are set, and the component keeps whatever it
        // already has.
        if (!mHelloWebInitParams.isHasFakeUri()) {
            return;
        }
        mWebComponent.setStatisticHandlerParams(
                mHelloWebInitParams.getReportFakeUri(),
                mHelloWebInitParams.isReportUriByHttp());
    }
}
