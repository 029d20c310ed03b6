package com.yy.huanju.settings;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.yy.huanju.webcomponent.WebViewStatisticHandler;

import java.util.Map;

/**
 * 应用内网页的 WebViewClient：记录首个加载的地址、按需清空历史、通知容器是否显示“关闭”按钮，
 * 并把加载过程交给 {@link WebViewStatisticHandler} 打点。
 */
public class YYWebViewClient extends WebViewClient {

    /**
     * 网页容器（Activity 或 Fragment）显示/隐藏“关闭”按钮。
     */
    public interface IExitBtnShow {
        void showExitBtn(boolean show);
    }

    /**
     * 打点参数之外，再带上容器类型、关闭按钮回调与首个地址等页面状态。
     */
    public static class ParamsBuilder extends WebViewStatisticHandler.ParamsBuilder {
        private boolean mIsWebActivityContainer;
        private boolean mIsWebFragmentContainer;
        private boolean mSupportToolBarFinish;
        private boolean mIsClearHistory;
        private String mFirstLoadUrl;
        private IExitBtnShow mExitBtnShowListener;

        public ParamsBuilder() {
        }

        @Override
        public ParamsBuilder setReportUri(int reportUri) {
            super.setReportUri(reportUri);
            return this;
        }

        @Override
        public ParamsBuilder setReportByHttp(boolean reportByHttp) {
            super.setReportByHttp(reportByHttp);
            return this;
        }

        @Override
        public ParamsBuilder setReportExtra(Map<String, String> reportExtras) {
            super.setReportExtra(reportExtras);
            return this;
        }

        public ParamsBuilder setIsWebActivityContainer(boolean isWebActivityContainer) {
            mIsWebActivityContainer = isWebActivityContainer;
            return this;
        }

        public ParamsBuilder setIsWebFragmentContainer(boolean isWebFragmentContainer) {
            mIsWebFragmentContainer = isWebFragmentContainer;
            return this;
        }

        public ParamsBuilder setSupportToolBarFinish(boolean supportToolBarFinish) {
            mSupportToolBarFinish = supportToolBarFinish;
            return this;
        }

        public ParamsBuilder setExitBtnShowListener(IExitBtnShow listener) {
            mExitBtnShowListener = listener;
            return this;
        }

        /**
         * 下一次页面加载完成时清空 WebView 的历史（用于回到首页后不再能后退）。
         */
        public ParamsBuilder setIsClearHistory(boolean clearHistory) {
            mIsClearHistory = clearHistory;
            return this;
        }

        public String getFirstLoadUrl() {
            return mFirstLoadUrl;
        }
    }

    private ParamsBuilder mParamsBuilder;
    private final WebViewStatisticHandler mStatisticHandler = new WebViewStatisticHandler();

    public void setParamsBuilder(ParamsBuilder paramsBuilder) {
        mParamsBuilder = paramsBuilder;
        mStatisticHandler.setParamsBuilder(paramsBuilder);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (mParamsBuilder != null && TextUtils.isEmpty(mParamsBuilder.mFirstLoadUrl)) {
            mParamsBuilder.mFirstLoadUrl = url;
        }
        mStatisticHandler.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        mStatisticHandler.onPageFinished(view, url);
        if (mParamsBuilder == null) {
            return;
        }
        if (mParamsBuilder.mIsClearHistory) {
            view.clearHistory();
            mParamsBuilder.mIsClearHistory = false;
        }
        IExitBtnShow listener = mParamsBuilder.mExitBtnShowListener;
        if (listener != null) {
            boolean container = mParamsBuilder.mIsWebActivityContainer
                    || (mParamsBuilder.mIsWebFragmentContainer && mParamsBuilder.mSupportToolBarFinish);
            listener.showExitBtn(container && view.canGoBack());
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        mStatisticHandler.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
        super.onReceivedHttpError(view, request, response);
        mStatisticHandler.onReceivedHttpError(view, request, response);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        mStatisticHandler.onReceivedSslError(view, handler, error);
        super.onReceivedSslError(view, handler, error);
    }
}
