/*
 * Shows a full-screen translucent dialog whose WebView loads the authorization URL and watches its
 * navigations. A navigation starting with AuthInfo's redirect URL is parsed into a Bundle and sent
 * to the listener as onComplete or onYYException, and the dialog closes; page and certificate
 * errors show a toast and close it, while the back key and close button report onCancel. onCreate
 * must build the WebView before the close button, which reads the container's layout params. The
 * mIsDetached flag, shared by dismiss, the detach callbacks and the web client, stops window work
 * once the dialog has left its window.
 */
package com.yy.huanju.login.thirdparty.yyoauth;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.yy.huanju.R;
import com.yy.huanju.login.thirdparty.yyoauth.exceptions.YYAuthException;
import com.yy.huanju.login.thirdparty.yyoauth.exceptions.YYDialogException;
import com.yy.huanju.login.thirdparty.yyoauth.utils.NetworkHelper;
import com.yy.huanju.login.thirdparty.yyoauth.utils.Utility;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.settings.YYWebViewClient;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.common.ToastUtils;

public class YYDialog extends Dialog {

    private static final String TAG = "YYDialog";

    /**
     * Both margins are in dp and are scaled by display density when used, so at density 3 the
     * WebView margin becomes 30 px and the container's top margin 75 px.
     */
    private static final int WEBVIEW_MARGIN = 10;
    private static final int WEBVIEW_CONTAINER_MARGIN_TOP = 25;

    private String mAuthUrl;
    private YYAuthListener mListener;
    private ProgressBar mProgressBar;
    private WebView mWebView;

    private RelativeLayout mRootContainer;
    private RelativeLayout mWebViewContainer;
    private ProgressDialog mLoadingDlg;
    private Context mContext;
    /**
     * Set in onDetachedFromWindow and cleared on attach; while true, dismiss does nothing and the
     * web client neither shows nor dismisses the loading dialog.
     */
    private boolean mIsDetached = false;

    /**
     * Host of mAuthUrl, filled in initWebView and again in loadUrl; it stays null when the URL is
     * empty or malformed, which also disables the cancel branch in onReceivedSslError.
     */
    private String mUrlHost;
    private YYAuth mYY;
    /**
     * Configured in initWebView with reporting settings and handed to the web client before any
     * page loads.
     */
    private YYWebViewClient.ParamsBuilder mParamsBuilder = new YYWebViewClient.ParamsBuilder();

    public YYDialog(Context context, String auhtUrl,
                    YYAuthListener listener, YYAuth yy) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mAuthUrl = auhtUrl;
        mListener = listener;
        mContext = context;
        mYY = yy;


    }

    /**
     * The default back handling runs first and the listener then hears onCancel, so back is
     * treated like the close button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mListener != null) {
            mListener.onCancel();
        }
    }

    @Override
    public void dismiss() {
        // After detachment the window is gone, so dismissal is skipped; onDetachedFromWindow has
        // already torn down the WebView.
        if (!mIsDetached) {
            if (mLoadingDlg != null && mLoadingDlg.isShowing()) {
                mLoadingDlg.dismiss();
            }
            // The WebView is destroyed before the dialog itself is dismissed; later calls find
            // mWebView null and skip it.
            removeWebView();
            super.dismiss();
        }
    }

    @Override
    public void onAttachedToWindow() {
        mIsDetached = false;
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        removeWebView();
        mIsDetached = true;
        super.onDetachedFromWindow();
    }

    /**
     * Removes the WebView from its container before stopping, clearing and destroying it, and
     * nulls the field so onPageFinished and repeated calls leave it alone. mWebViewContainer is
     * non-null whenever mWebView is, since initWebView creates both.
     */
    private void removeWebView() {
        if (mWebView != null) {
            mWebViewContainer.removeView(mWebView);
            mWebView.stopLoading();
            mWebView.removeAllViews();
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.clearFormData();
            mWebView.clearMatches();
            mWebView.clearSslPreferences();
            mWebView.clearDisappearingChildren();
            mWebView.clearAnimation();
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initWindow();

        initLoadingDlg();

        initWebView();

        initCloseButton();
    }

    private void initWindow() {
        // Window features must be requested before any content is added, which is why this
        // precedes addContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        mRootContainer = new RelativeLayout(getContext());
        mRootContainer.setBackgroundColor(Color.TRANSPARENT);
        // The transparent root holds the WebView container and the close button drawn over its
        // corner.
        addContentView(mRootContainer, new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT));
    }

    private void initLoadingDlg() {
        // Created here but only shown by the web client after the redirect is caught, and
        // dismissed on page finish or dialog dismissal.
        mLoadingDlg = new ProgressDialog(getContext());
        mLoadingDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mLoadingDlg.setMessage(mContext.getString(R.string.loading));
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        mWebViewContainer = new RelativeLayout(getContext());
        mWebView = new WebView(getContext().getApplicationContext());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        //disable autoComplete
        mWebView.getSettings().setSavePassword(false);
        YYDialogWebViewClient client = new YYDialogWebViewClient();
        Map<String, String> extraInfo = new HashMap<>();
        // The client IP is stored wrapped in double quote characters, adding two characters to
        // whatever ConfigLet returns.
        extraInfo.put("yyloginIp", "\"" + ConfigLet.getClientIP() + "\"");
        if (!TextUtils.isEmpty(mAuthUrl)) {
            try {
                mUrlHost = new URL(mAuthUrl).getHost();
            } catch (Exception e) {
                Log.e("YYDialog", "parse host exception", e);
            }
        }
        // If mAuthUrl is empty or does not parse, mUrlHost is still null here and "domain" maps to
        // null.
        extraInfo.put("domain", mUrlHost);
        mParamsBuilder.setReportUri(118)
                .setReportByHttp(true)
                .setReportExtra(extraInfo);
        client.setParamsBuilder(mParamsBuilder);
        mWebView.setWebViewClient(client);
        mWebView.setWebChromeClient(new YYWebViewChromeClient());
        mWebView.requestFocus();
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setVisibility(View.VISIBLE);

        // Remote debugging of web contents follows the app's debuggable flag, so it is on only in
        // debuggable builds.
        WebView.setWebContentsDebuggingEnabled(
                (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        NetworkHelper.clearCookies(mContext, mAuthUrl);

        // The page starts loading before the WebView is attached to the layout.
        loadUrl();

        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);

        RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        // RelativeLayout resolves this rule against a sibling with that id, so it places the
        // WebView under the progress bar only if the inflated bar carries it.
        webViewParams.addRule(RelativeLayout.BELOW, R.id.progressBar_in_yydialog);

        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int webViewMargin = (int) (WEBVIEW_MARGIN * dm.density);
        webViewParams.setMargins(webViewMargin, webViewMargin, webViewMargin, webViewMargin);
        Drawable bg = mContext.getResources().getDrawable(R.drawable.yy_dialog_bg);
        mWebViewContainer.setBackgroundDrawable(bg);

        mProgressBar = (ProgressBar) LayoutInflater.from(getContext()).inflate(R.layout.layout_progressbar_login_yy_dialog, null);
        mWebViewContainer.addView(mProgressBar, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

        mWebViewContainer.addView(mWebView, webViewParams);
        mWebViewContainer.setGravity(Gravity.CENTER);

        // Half the close icon's width plus one: a 48 px icon gives 25 px, leaving room for the
        // button that overlaps the container's corner.
        int padding = (mContext.getResources().getDrawable(R.drawable.ic_com_yy_sdk_close).getIntrinsicWidth() / 2) + 1;
        rootParams.setMargins(padding, (int) (WEBVIEW_CONTAINER_MARGIN_TOP * dm.density), padding, padding);

        mRootContainer.addView(mWebViewContainer, rootParams);
    }

    private void loadUrl() {

        // An empty URL leaves the WebView blank; a malformed one is logged but still passed to
        // loadUrl.
        if (TextUtils.isEmpty(mAuthUrl)) {
            return;
        }

        try {
            URL url = new URL(mAuthUrl);
            mUrlHost = url.getHost();
        } catch (Exception e) {
            Log.e("YYDialog", "loadUrl exception", e);
        }

        mWebView.loadUrl(mAuthUrl);
    }

    private void initCloseButton() {
        ImageView close = new ImageView(mContext);
        Drawable dr = mContext.getResources().getDrawable(R.drawable.ic_com_yy_sdk_close);
        close.setImageDrawable(dr);
        close.setOnClickListener(new View.OnClickListener() {
            // Dismisses first, then reports onCancel.
            @Override
            public void onClick(View v) {
                YYDialog.this.dismiss();
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        });
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // These are the params given to mWebViewContainer when initWebView added it to the root,
        // so this must run after initWebView or they are null.
        RelativeLayout.LayoutParams param = (android.widget.RelativeLayout.LayoutParams) mWebViewContainer
                .getLayoutParams();
        // The button is centred on the container's top-left corner and moved 5 px inward: with a
        // left margin of 25 and a 48 px icon, leftMargin is 25 - 24 + 5 = 6.
        layoutParams.leftMargin = param.leftMargin - (dr.getIntrinsicWidth() / 2) + 5;
        layoutParams.topMargin = param.topMargin - (dr.getIntrinsicHeight() / 2) + 5;

        mRootContainer.addView(close, layoutParams);
    }

    private void handleRedirectUrl(String url) {
        Bundle values = Utility.parseUrl(url);
        String error = values.getString("error");
        String error_code = values.getString("error_code");
        String error_description = values.getString("error_description");

        // Success requires both error and error_code to be absent; either one, even without a
        // description, produces a YYAuthException. mListener is not null-checked here; YYAuth only
        // opens this dialog with a non-null listener.
        if (error == null && error_code == null) {
            mListener.onComplete(values);
        } else {

            mListener.onYYException(new YYAuthException(error_code, error, error_description));
        }

    }

    class YYDialogWebViewClient extends YYWebViewClient {
        /**
         * Makes the redirect handled at most once per client, even if the page navigates to the
         * redirect URL again.
         */
        private boolean isCallBacked = false;

        private YYDialogWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            com.yy.huanju.util.Log.e(TAG, "android method, deal with url :" + url);
            if (url.startsWith("sms:")) {
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                // Every "sms:" in the URL is removed and the rest becomes the address extra, so
                // sms:12345 opens an SMS view with address 12345.
                sendIntent.putExtra("address", url.replace("sms:", ""));
                sendIntent.setType("vnd.android-dir/mms-sms");
                getContext().startActivity(sendIntent);
                return true;
            } else if (url.startsWith(mYY.getAuthInfo().getRedirectUrl())) {
                if (!isCallBacked) {
                    isCallBacked = true;
                    // The listener is called before loading stops and the dialog is dismissed.
                    handleRedirectUrl(url);
                    view.stopLoading();
                    YYDialog.this.dismiss();
                }

                // 回调后若仍未脱离窗口则显示加载框
                if (!mIsDetached && null != mLoadingDlg && !mLoadingDlg.isShowing()) {
                    mLoadingDlg.show();
                }
                return true;
            }
            // Any other URL goes to YYWebViewClient's default handling.
            return super.shouldOverrideUrlLoading(view, url);
        }

        private void hiidoReport(int errCode) {
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            com.yy.huanju.util.Log.e(TAG, "certificate error, error code:" + error.getPrimaryError());
            super.onReceivedSslError(view, handler, error);
            // The page is cancelled and the dialog closed only when both the current URL and
            // mUrlHost are known; otherwise the superclass alone handles the error. The toast
            // shows the primary error code.
            if (!TextUtils.isEmpty(view.getUrl()) && !TextUtils.isEmpty(mUrlHost)) {
                handler.cancel();
                ToastUtils.show(YYDialog.this.getContext().getString(R.string.yy_login_load_page_cert_fail, error.getPrimaryError()), Toast.LENGTH_SHORT);
                super.onReceivedSslError(view, handler, error);
                YYDialog.this.dismiss();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            com.yy.huanju.util.Log.e(TAG, "get webpage error， " +
                    "onReceivedError: errorCode = " + errorCode +
                    ", description = " + description +
                    ", failingUrl = " + failingUrl
            );
            // Each load error ends the flow: a toast with the code, an onYYException carrying
            // description, code and failing URL, then dismissal.
            super.onReceivedError(view, errorCode, description, failingUrl);
            ToastUtils.show(YYDialog.this.getContext().getString(R.string.yy_login_load_page_fail, errorCode), Toast.LENGTH_SHORT);

            hiidoReport(errorCode);

            if (mListener != null) {
                mListener.onYYException(new YYDialogException(description, errorCode, failingUrl));
            }
            YYDialog.this.dismiss();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            com.yy.huanju.util.Log.e(TAG, "load webpage success ，onPageFinished URL: " + url);
            super.onPageFinished(view, url);

            // Hides the loading dialog shown after the redirect, unless the dialog has already
            // left its window.
            if (!mIsDetached && null != mLoadingDlg) {
                mLoadingDlg.dismiss();
            }
            // mWebView is null once removeWebView has run.
            if (null != mWebView) {
                mWebView.setVisibility(View.VISIBLE);
            }
        }
    }

    class YYWebViewChromeClient extends WebChromeClient {

        private YYWebViewChromeClient() {
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress runs from 0 to 100; at 100 the bar is hidden and nothing here shows it
            // again.
            mProgressBar.setProgress(newProgress);
            com.yy.huanju.util.Log.e(TAG, "load progress:" + newProgress);
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
            }
        }

    }
}
