/*
 * Reports web page load statistics for one page at a time. Each start, finish and error callback
 * marks a request, response or failure on one of two channels, chosen by isReportByHttp. The HTTP
 * channel uses LoginProtoStat keyed by the report uri and this handler, while the other uses
 * HttpStatistic keyed by the sequence returned at page start. Failures also send an alert, and
 * most callbacks send a stat event through BLiveStatSdk. A report uri of 0 turns off the marks and
 * alerts, while page finishes and HTTP errors still send the stat event.
 */
package com.yy.huanju.webcomponent;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.yy.huanju.statistics.ViewPageTrackStatHelper;
import com.yy.sdk.module.alert.AlertLet;
import com.yy.sdk.module.alert.HttpAlertEventWrapper;
import com.yy.sdk.module.alert.ProtocolAlertEventWrapper;
import com.yy.sdk.protocol.HttpStatistic;

import java.util.HashMap;
import java.util.Map;

import sg.bigo.sdk.blivestat.BLiveStatSdk;
import sg.bigo.sdk.network.stat2.LoginProtoStat;

/**
 * <p> webview的数据统计工作
 */
public class WebViewStatisticHandler extends WebViewClientCallbackHandler {

    private static final String TAG = "webview_StatisticHandler";
    private static final int TIME_OUT_LENGTH = 10000;
    private ParamsBuilder mParamsBuilder;
    /**
     * Sequence number returned by markHttpRequest in onPageStarted. Later markHttpRes and
     * markHttpFailed calls pass it back, so they refer to the load that started last.
     */
    private int mFakeSeq;
    /**
     * Recorded before the report uri check, so stat events carry the started page's URL and not
     * the failing resource's URL.
     */
    private String mUrl;

    /**
     * A plain holder with chaining setters rather than a builder that produces another object. The
     * extras map is stored by reference.
     */
    public static class ParamsBuilder {
        private int mReportUri;
        private Map<String, String> mReportExtras;
        private boolean isReportByHttp;

        public ParamsBuilder() {

        }

        public ParamsBuilder(int report, boolean isReportByHttp, Map<String, String> extras) {
            this.mReportUri = report;
            this.isReportByHttp = isReportByHttp;
            this.mReportExtras = extras;
        }

        public boolean isReportByHttp() {
            return isReportByHttp;
        }

        public ParamsBuilder setReportByHttp(boolean reportByHttp) {
            isReportByHttp = reportByHttp;
            return this;
        }

        public int getReportUri() {
            return mReportUri;
        }

        public ParamsBuilder setReportUri(int reportUri) {
            this.mReportUri = reportUri;
            return this;
        }

        public Map<String, String> getReportExtra() {
            return mReportExtras;
        }

        public ParamsBuilder setReportExtra(Map<String, String> reportExtras) {
            this.mReportExtras = reportExtras;
            return this;
        }
    }

    public void setParamsBuilder(ParamsBuilder paramsBuilder) {
        this.mParamsBuilder = paramsBuilder;
    }


    /**
     * Has no effect until setParamsBuilder has supplied a builder.
     */
    public void changeReportUri(int uri) {
        if (mParamsBuilder != null) {
            mParamsBuilder.setReportUri(uri);
        }
    }


    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {

        if (mParamsBuilder == null || mParamsBuilder.getReportUri() == 0) {
            return;
        }
        // SSL failures use alert error type 10 and load errors use 9. Both send the SSL primary
        // error as the error code.
        reportWebLoadStatEvent(false, mParamsBuilder.getReportUri(), mUrl, sslError.getPrimaryError(), "ReceivedSslError");
        if (mParamsBuilder.isReportByHttp()) {
            LoginProtoStat.getInstance().markFailed(mParamsBuilder.getReportUri(), this);
            protocolAlertByHttp(10, sslError.getPrimaryError(), "");
        } else {
            HttpStatistic.instance().markHttpFailed(mFakeSeq);
            protocolAlertByLinkd(10, sslError.getPrimaryError(), "");
        }

    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        if (mParamsBuilder == null || mParamsBuilder.getReportUri() == 0) {
            return;
        }

        reportWebLoadStatEvent(false, mParamsBuilder.getReportUri(), mUrl, errorCode, description);
        if (mParamsBuilder.isReportByHttp()) {
            LoginProtoStat.getInstance().markFailed(mParamsBuilder.getReportUri(), this);
            protocolAlertByHttp(9, errorCode, description);
        } else {
            HttpStatistic.instance().markHttpFailed(mFakeSeq);
            protocolAlertByLinkd(9, errorCode, description);
        }

    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        // Unlike the other error paths, this one still reports when the uri is 0. It sends the
        // status code and reason phrase, or 0 and an empty message when there is no response.
        if (mParamsBuilder == null) {
            return;
        }
        int errorCode = 0;
        String errorMsg = "";
        if (webResourceResponse != null) {
            errorCode = webResourceResponse.getStatusCode();
            errorMsg = webResourceResponse.getReasonPhrase();
        }

        reportWebLoadStatEvent(false, mParamsBuilder.getReportUri(), mUrl, errorCode, errorMsg);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        this.mUrl = url;
        if (mParamsBuilder == null || mParamsBuilder.getReportUri() == 0) {
            return;
        }

        if (mParamsBuilder.isReportByHttp()) {
            LoginProtoStat.getInstance().markRequest(mParamsBuilder.getReportUri(), this);
        } else {
            mFakeSeq = HttpStatistic.instance().markHttpRequest(mParamsBuilder.getReportUri(), TIME_OUT_LENGTH);
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        if (mParamsBuilder == null) {
            return;
        }
        // The stat event is sent before the uri check, so a page with uri 0 still reports success.
        reportWebLoadStatEvent(true, mParamsBuilder.getReportUri(), mUrl, 0, "");

        if (mParamsBuilder.getReportUri() == 0) {
            return;
        }
        if (mParamsBuilder.isReportByHttp()) {
            LoginProtoStat.getInstance().markResponse(mParamsBuilder.getReportUri(), this);
        } else {
            HttpStatistic.instance().markHttpRes(mFakeSeq);
        }
    }

    // this method only adapt the report uri in constant
    @Override
    public void onResume() {

        if (mParamsBuilder == null) {
            return;
        }

        // Marks a page view only for these specific report uris. Any other uri, including 0, marks
        // nothing.
        switch (mParamsBuilder.getReportUri()) {
            case 132:
                ViewPageTrackStatHelper.getInstance().
                        markViewPage("T2013");
                break;

            case 777748:
                ViewPageTrackStatHelper.getInstance().
                        markViewPage("T3029");
                break;

            case 778004:
                ViewPageTrackStatHelper.getInstance().
                        markViewPage("T3046");
                break;

            case 780052:
                ViewPageTrackStatHelper.getInstance().
                        markViewPage("T3038");
                break;

            case 780308:
                ViewPageTrackStatHelper.getInstance().
                        markViewPage("T2012");
                break;

            case 780564:
                ViewPageTrackStatHelper.getInstance().
                        markViewPage("T3012");
                break;
            default:
        }
    }

    private void reportWebLoadStatEvent(boolean isSuccess, int uri, String url, int errCode, String errMsg) {
        // A success event is dropped when the inherited mCurrentLoadStatus is already 2, and a
        // failure event when it is already 3. Repeated callbacks in a state that is already marked
        // therefore do not report again.
        if (isSuccess && mCurrentLoadStatus == 2) {
            return;
        }

        if (!isSuccess && mCurrentLoadStatus == 3) {
            return;
        }

        HashMap<String, String> mapValue = new HashMap<>();
        mapValue.put("isSuccess", isSuccess ? "1" : "0");
        mapValue.put("fakeUri", String.valueOf(uri));
        mapValue.put("url", url);
        mapValue.put("errCode", String.valueOf(errCode));
        mapValue.put("errMsg", String.valueOf(errMsg));
        BLiveStatSdk.getInstance().reportEvent("0300192", mapValue);
    }



    private void protocolAlertByHttp(int protocolErrorType, int protocolErrorCode, String errorDesc) {

        if (mParamsBuilder == null) {
            return;
        }

        // Any exception while building or sending the alert is swallowed, so reporting cannot
        // break the WebView callback. This channel does not carry the report extras.
        try {
            HttpAlertEventWrapper wrapper = new HttpAlertEventWrapper();
            wrapper.uri = mParamsBuilder.getReportUri();
            wrapper.eventType = 16;
            wrapper.errorType = protocolErrorType;
            wrapper.errorCode = protocolErrorCode;
            wrapper.extra = errorDesc;

            AlertLet.reportHttpAlert(wrapper);
        } catch (Exception e) {
        }
    }

    private void protocolAlertByLinkd(int protocolErrorType, int protocolErrorCode, String eventDesc) {

        if (mParamsBuilder == null) {
            return;
        }

        try {
            ProtocolAlertEventWrapper wrapper = new ProtocolAlertEventWrapper(16, protocolErrorType, mParamsBuilder.getReportUri(), protocolErrorCode);
            wrapper.mEventDesc = eventDesc;
            Map<String, String> extra = mParamsBuilder.getReportExtra();
            // Only the Linkd alert copies the builder's extras. A null or empty map adds nothing.
            if (extra != null && !extra.isEmpty()) {
                wrapper.mExtra.putAll(extra);
            }

            AlertLet.reportAlertEvent(wrapper);
        } catch (Exception e) {
        }
    }
}
