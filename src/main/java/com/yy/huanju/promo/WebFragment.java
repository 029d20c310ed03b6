/*
 * Hosts a remote web page inside a fragment and bridges it to native features such as auth tokens,
 * sharing, room entry and closing the page. onCreateView reads the arguments, sets up the WebView
 * with JavaScript, the app user agent and one bridge class registered under two names, then loads
 * the URL from setUrl or, failing that, from KEY_URL. loadUrl first requests an auth token and
 * appends it as query parameters, falling back to the bare URL when the request fails. Page events
 * pass through mYYWebViewClient and mWebChromeClient, which forward to clients a subclass may
 * supply. The bridge answers the page by loading javascript: URLs, and mWebView is nulled in
 * onDestroyView, so most late callbacks check it first.
 */
package com.yy.huanju.promo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.yy.huanju.MainActivity;
import com.yy.huanju.R;
import com.yy.huanju.chatroom.internal.IShare;
import com.yy.huanju.chatroom.internal.ShareManager;
import com.yy.huanju.chatroom.internal.ShareQQ;
import com.yy.huanju.chatroom.internal.ShareWeChat;
import com.yy.huanju.chatroom.internal.ShareWeiBo;
import com.yy.huanju.commonModel.Downloader;
import com.yy.huanju.commonModel.OsUtil;
import com.yy.huanju.commonModel.StringUtil;
import com.yy.huanju.commonView.BaseFragment;
import com.yy.huanju.commonView.FragmentContainerActivity;
import com.yy.huanju.compat.CompatFactory;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.outlets.AppUserLet;
import com.yy.huanju.settings.YYWebViewClient;
import com.yy.huanju.util.Log;
import com.yy.sdk.http.HttpManager;
import com.yy.sdk.service.IGetAuthTokenListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * Web的Fragment,可以加载远程html页面
 */
public class WebFragment extends BaseFragment implements MainActivity.OnMenuRequested, YYWebViewClient.IExitBtnShow {

    private static final String TAG = "WebFragment";
    /**
     * Argument key for the page address, read only when setUrl has not already supplied one.
     */
    public static final String KEY_URL = "keyUrl";
    /**
     * Argument key; when false, onCreateView leaves the action bar's up arrow alone. Defaults to
     * true.
     */
    public static final String KEY_ACTIONBAR_FEATURE = "actionbar_feature";
    public static final String KEY_TITLE = "key_title";
    /**
     * Argument key read into isJumpFirstPageOnFinish (default true), which decides whether the
     * toolbar exit logo reloads the first page or finishes the activity.
     */
    public static final String JUMP_FIRST_WEB_PAGE_ON_FINISH = "jump_first_web_page";
    public static final String SUPPORT_TOOL_BAR_FINISH = "support_tool_bar_finish";
    /**
     * Argument key for an int passed to the web view client params as the report uri; 0 when
     * absent.
     */
    public static final String REPORT_URI = "report_uri";

    private ProgressBar mProgressBar;
    private WebView mWebView;
    private WebChromeClient mChildWebChromeClient;
    private YYWebViewClient mChildWebViewClient;
    /**
     * Filled from KEY_TITLE or setTitle, and overwritten by each non-empty page title in
     * onReceivedTitle.
     */
    private String title = null;
    /**
     * Set by setUrl; when non-empty at onCreateView it takes precedence over the KEY_URL argument.
     */
    private String mUrl = null;
    private boolean defaultActionBar = true;
    /**
     * Set to true by an exit logo click and reset to false on each finished page, but only while
     * hosted by MainActivity.
     */
    private boolean hasClickExit = false;
    private boolean isJumpFirstPageOnFinish;
    /**
     * Result code compared with the room entry result and also sent back to the page on success.
     */
    public static final int ENTER_ROOM_SUCCEED = 0;
    /**
     * One params object shared by the built-in client and any subclass client; it also supplies
     * the first loaded URL used by getToken's host check and by the exit logo.
     */
    private YYWebViewClient.ParamsBuilder mWebViewClientParams = new YYWebViewClient.ParamsBuilder();

    /**
     * Notified through the hashDidChange bridge method, which the script added by
     * injectHashChangeListener calls; cleared in onDestroyView.
     */
    private OnHashChangeListener mOnHashChangeListener;

    public interface OnHashChangeListener{
        void onHashChange();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setOnHashChangeListener(OnHashChangeListener listener) {
        mOnHashChangeListener = listener;
    }

    public OnHashChangeListener getOnHashChangeListener() {
        return mOnHashChangeListener;
    }

    /**
     * Called after the toolbar exit logo has been clicked; cleared in onDestroyView.
     */
    private OnExitButtonListener mOnExitButtonListener;

    public interface OnExitButtonListener {
        void onClickExit();
    }

    public OnExitButtonListener getOnExitButtonListener() {
        return mOnExitButtonListener;
    }

    public void setOnExitButtonListener(OnExitButtonListener onExitButtonListener) {
        this.mOnExitButtonListener = onExitButtonListener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no arguments, the defaults set on the next lines and the field defaults apply, and
        // only mUrl can give a page to load.
        Bundle bundle = getArguments();
        boolean supportToolBarFinish = true;
        int reportUri = 0;
        if (bundle != null) {
            String title = bundle.getString(KEY_TITLE);
            // An empty argument title does not overwrite a title set earlier through setTitle.
            if (!TextUtils.isEmpty(title))
                this.title = title;

            defaultActionBar = bundle.getBoolean(KEY_ACTIONBAR_FEATURE, true);
            isJumpFirstPageOnFinish = bundle.getBoolean(JUMP_FIRST_WEB_PAGE_ON_FINISH, true);
            supportToolBarFinish = bundle.getBoolean(SUPPORT_TOOL_BAR_FINISH, true);
            reportUri = bundle.getInt(REPORT_URI);
        }

        // Casts the host to AppCompatActivity, so this fragment must live in one.
        if (defaultActionBar)
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (!TextUtils.isEmpty(title))
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);

        // The adjustResize mode makes the window shrink the page for the soft keyboard instead of
        // covering its inputs.
        if (null != getActivity() && null != getActivity().getWindow()) {
            //修改软键盘模式为adjustResize
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        // Local copy so that an empty mUrl can be replaced by the argument URL without changing
        // the field.
        String url = mUrl;
        View root = inflater.inflate(R.layout.fragment_web, container, false);
        mProgressBar = (ProgressBar) root.findViewById(R.id.promo_webview_progress);
        mWebView = (WebView) root.findViewById(R.id.promo_webView);
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setBuiltInZoomControls(true);
        // Uses the same user agent string as the app's HttpManager requests.
        webSetting.setUserAgentString(HttpManager.getInstance().getUserAgent());
        // The same bridge class is exposed under two names; the injected hashchange script calls
        // it through the HelloJsInterface name.
        mWebView.addJavascriptInterface(new HelloJsInterface(), "KTV");
        mWebView.addJavascriptInterface(new HelloJsInterface(), "HelloJsInterface");
        // Registering this fragment as the exit button listener lets the web view client call
        // showExitBtn.
        mWebViewClientParams
                .setReportUri(reportUri)
                .setIsWebFragmentContainer(true)
                .setSupportToolBarFinish(supportToolBarFinish)
                .setExitBtnShowListener(this);
        // The params must be attached before the client is installed and a URL is loaded.
        mYYWebViewClient.setParamsBuilder(mWebViewClientParams);
        mWebView.setWebViewClient(mYYWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);
        // When both mUrl and the argument URL are empty, nothing is loaded.
        if (TextUtils.isEmpty(url)) {
            if (bundle != null) {
                url = bundle.getString(KEY_URL);
                loadUrl(url);
            }
        } else {
            loadUrl(url);
        }

        return attachToSwipeBack(root);
    }

    /**
     * A subclass client takes over page start, finish, error and URL override handling from the
     * built-in client; it receives the same shared params at the time of this call.
     */
    protected void setWebViewClient(YYWebViewClient webViewClient) {
        mChildWebViewClient = webViewClient;
        if (mChildWebViewClient != null)
            mChildWebViewClient.setParamsBuilder(mWebViewClientParams);
    }

    /**
     * A subclass chrome client receives title and progress events after the built-in handling;
     * console messages are not forwarded to it.
     */
    protected void setWebChromeClient(WebChromeClient webChromeClient) {
        mChildWebChromeClient = webChromeClient;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Empty URLs are ignored; otherwise loading is deferred until the asynchronous token request
     * answers through LoadGetAuthTokenListener.
     */
    protected void loadUrl(String url) {
        if (TextUtils.isEmpty(url))
            return;

        AppUserLet.getAuthTokenForVote(new LoadGetAuthTokenListener(this, url));
    }

    /**
     * Loads the URL as given, only while the fragment is attached, not destroyed and not being
     * removed.
     */
    protected void loadUrlWithoutToken(String url) {
        if (TextUtils.isEmpty(url))
            return;
        if (!isDetached() && !isDestory() && !isRemoving()) {
            if (mWebView != null)
                mWebView.loadUrl(url);
        }
    }

    /**
     * A code of 200 or 202 is reported as status 1, any other as 2; for example seqid 7 with code
     * 500 loads "javascript:payCallback(7, 2 ,500, 0)".
     */
    public void payCallback(int seqid, int code) {
        if (mWebView == null)
            return;
        Log.e(TAG, "payCallback: " + code);
        if (code == 200 || code == 202) {
            mWebView.loadUrl("javascript:payCallback(" + seqid + ", 1 ," + code + ", 0)");
        } else {
            mWebView.loadUrl("javascript:payCallback(" + seqid + ", 2 ," + code + ", 0)");
        }
    }

    /**
     * Token answer for a normal page load: on success the token and seqid are appended to the URL,
     * on failure the URL is loaded without them. The fragment is held through a weak reference.
     */
    class LoadGetAuthTokenListener extends IGetAuthTokenListener.Stub {
        private WeakReference<WebFragment> webFragmentWeakReference;
        private String url;

        public LoadGetAuthTokenListener(WebFragment webFragment, String url) {
            this.webFragmentWeakReference = new WeakReference<>(webFragment);
            this.url = url;
        }

        @Override
        public void onGetTokenSuccess(final int seqid, final String token, int expired) throws RemoteException {

            webFragmentWeakReference.get().mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Picks the separator from the URL: for "page.html?x=1", token "t" and seqid 5
                    // the suffix is "&token=t&seqid=5"; without a "?" it begins with "?" instead.
                    final String args = String.format((url.contains("?") ? "&" : "?") + "token=%s&seqid=%d", token, seqid);
                    // Same lifecycle guard as loadUrlWithoutToken, so a token that arrives after
                    // the fragment is gone loads nothing.
                    if (WebFragment.this.isDetached()
                            || WebFragment.this.isDestory()
                            || WebFragment.this.isRemoving()) {
                        return;
                    }
                    if (webFragmentWeakReference.get().mWebView != null)
                        webFragmentWeakReference.get().mWebView.loadUrl(url + args);
                }
            });
        }

        @Override
        public void onGetTokenFailed(int reason) {
            // A collected fragment means nothing is loaded; otherwise the page still opens without
            // a token.
            final WebFragment fragment = webFragmentWeakReference.get();
            if (fragment == null) {
                return;
            }
            fragment.mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    fragment.loadUrlWithoutToken(url);
                }
            });
        }
    }

    /**
     * Answers the page's getToken request by calling its getTokenCallback(resCode, seqId, token)
     * on the UI thread.
     */
    class JSGetAuthTokenListener extends IGetAuthTokenListener.Stub {

        private WeakReference<WebFragment> webFragmentWeakReference;

        public JSGetAuthTokenListener(WebFragment webFragment) {
            this.webFragmentWeakReference = new WeakReference<>(webFragment);
        }

        @Override
        public void onGetTokenFailed(int reason) {
            // Failure is reported as result code 101 with seqid 0 and an empty token string.
            webFragmentWeakReference.get().mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (webFragmentWeakReference.get().mWebView != null)
                        webFragmentWeakReference.get().mWebView.loadUrl("javascript:getTokenCallback(" + 101 + "," + 0 + ",'')");
                }
            });
        }

        @Override
        public void onGetTokenSuccess(final int seqid, final String result, int extra) throws RemoteException {
            // Success is reported as result code 0 with the seqid and the token wrapped in single
            // quotes.
            webFragmentWeakReference.get().mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (webFragmentWeakReference.get().mWebView != null)
                        webFragmentWeakReference.get().mWebView.loadUrl("javascript:getTokenCallback(" + 0 + "," + seqid + ",'" + result + "')"); // resCode, seqId, token
                }
            });
        }
    }

    @Override
    public void onYYCreate() {
        super.onYYCreate();
    }

    /**
     * Takes effect only if called before onCreateView, which is where mUrl is read.
     */
    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * Clears both listeners, detaches the WebView from its parent before destroying it, then nulls
     * it so the pending callbacks that check mWebView do nothing.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        setOnExitButtonListener(null);
        setOnHashChangeListener(null);
        if (mWebView != null) {
            if (mWebView.getParent() != null) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            mWebView.destroy();
            mWebView = null;
        }
    }

    /**
     * Returns true when the web history consumed the back press; false lets the caller handle it.
     */
    public boolean onKeyBackPress() {
        if (mWebView != null) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
        }
        return false;
    }

    /**
     * Built-in client: each override defers entirely to the subclass client when one is set,
     * otherwise runs its own handling and the YYWebViewClient default.
     */
    private YYWebViewClient mYYWebViewClient = new YYWebViewClient(){

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            if (mChildWebViewClient != null)
                mChildWebViewClient.onPageStarted(view, url, favicon);
            else
                super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The hasClickExit reset happens before the delegation below, so it runs even when a
            // subclass client is set.
            if(getActivity() instanceof MainActivity)
                hasClickExit = false;

            // A newly finished document carries no listeners from the previous one, so the
            // hashchange hook is installed again here and also after load errors.
            injectHashChangeListener();

            if (mChildWebViewClient != null)
                mChildWebViewClient.onPageFinished(view, url);
            else
                super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            injectHashChangeListener();

            if (mChildWebViewClient != null)
                mChildWebViewClient.onReceivedError(view, errorCode, description, failingUrl);
            else
                super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // With a subclass client present, the fanshuhello handling below is skipped.
            if (mChildWebViewClient != null)
                return mChildWebViewClient.shouldOverrideUrlLoading(view, url);

            // URLs starting with fanshuhello go to Android as ACTION_VIEW intents; if starting the
            // activity throws, the error is printed and true is still returned, so the WebView
            // never loads the URL.
            if (url.startsWith("fanshuhello")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

    };

    private WebChromeClient mWebChromeClient = new WebChromeClient(){

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Logs every page console message at error level before default handling.
            Log.e(TAG, "onConsoleMessage: " + consoleMessage.message());
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (getActivity() != null) {
                ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
                // Empty titles are ignored, so the action bar keeps the previous title.
                if (actionBar != null && !TextUtils.isEmpty(title)) {
                    actionBar.setTitle(title);
                    WebFragment.this.setTitle(title);
                }
            }
            if (mChildWebChromeClient != null) {
                mChildWebChromeClient.onReceivedTitle(view, title);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (mProgressBar == null) {
                return;
            }
            // Progress 100 hides the bar; any lower value shows it again if hidden and updates it,
            // so the bar reappears for each new page load.
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
            } else {
                if (mProgressBar.getVisibility() == View.GONE) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                mProgressBar.setProgress(newProgress);
            }
            if (mChildWebChromeClient != null) {
                mChildWebChromeClient.onProgressChanged(view, newProgress);
            }
        }

    };


    /**
     * Methods the page calls through the bridge; those that touch views or the activity post their
     * work to mUIHandler.
     */
    class HelloJsInterface {

        @JavascriptInterface
        public void getToken() {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A token is fetched only if the current page's host matches the host of the
                    // first loaded URL, ignoring case; on any mismatch or missing value the
                    // request is dropped and the page gets no callback.
                    String firstUrl = mWebViewClientParams.getFirstLoadUrl();
                    String host = firstUrl == null ? null : Uri.parse(firstUrl).getHost();
                    if (mWebView == null || mWebView.getUrl() == null || host == null
                            || !host.equalsIgnoreCase(Uri.parse(mWebView.getUrl()).getHost())) {
                        return;
                    }
                    AppUserLet.getAuthTokenForVote(new JSGetAuthTokenListener(WebFragment.this));
                }
            });
        }

        @JavascriptInterface
        public void share(String param) {
            try {
                JSONObject obj = new JSONObject(param);
                String shareTitle = obj.getString("title");
                String shareDesc = "";
                if (obj.has("description")) {
                    shareDesc = obj.getString("description");
                }
                String shareUrl = obj.getString("webpageUrl");
                String imgUrl = obj.getString("imgUrl");
                String channel = obj.getString("channel");
                String type = "";
                if (obj.has("type")) {
                    type = obj.getString("type");
                }
                shareToSocialMedia(shareTitle, shareDesc, shareUrl, imgUrl, channel, type);
                new StringBuilder("share: title= ").append(shareTitle).append(" description=").append(shareDesc)
                        .append(" webPageUrl=").append(shareUrl).append(" imgUrl=").append(imgUrl)
                        .append(" channel=").append(channel).append("type=").append(type);
            } catch (Exception exception) {
                // Any JSON error, such as a missing required key, is only logged and the page
                // receives no callback.
                Log.e(TAG, "share error", exception);
            }
        }

        @JavascriptInterface
        public void closeWebPage() {
            // 关闭Web网页，回到原生页面，采用Post
            mUIHandler.post(new Runnable() {
                // Skipped when the activity is gone or finishing, or the fragment is detached;
                // otherwise the whole host activity is finished.
                @Override
                public void run() {
                    Activity activity = getActivity();
                    if (activity == null || activity.isFinishing() || isDetached()) {
                        return;
                    }
                    activity.finish();
                }
            });
        }

        @JavascriptInterface
        public void enterRoomWithRoomId(String roomId) {
            if (mWebView == null) {
                return;
            }
            // A null, empty or non-numeric room id is answered with code 1 and "roomId=0" without
            // trying to enter a room.
            if (roomId == null || roomId.equals("")) {
                loadJsOnUiThread("javascript:enterRoomWithRoomIdCallback(" + 1 + ",'" + "roomId=0" + "')"); // resCode=1, str="roomId=0"
                return;
            }
            long finalRoomId;
            try {
                finalRoomId = Long.parseLong(roomId);
            } catch (NumberFormatException e) {
                loadJsOnUiThread("javascript:enterRoomWithRoomIdCallback(" + 1 + ",'" + "roomId=0" + "')");
                return;
            }

            // The result is reported back to the page: 0 with "succeed", or 1 with "fetch RoomInfo
            // failed" for any other code.
            RoomSessionManager.getInstance().enterRoom(finalRoomId, new RoomSessionManager.IEnterRoomByRoomIDListener() {
                @Override
                public void OnEnterRoomResult(int resCode) {
                    if (mWebView == null) {
                        return;
                    }
                    if (resCode == ENTER_ROOM_SUCCEED) {
                        mWebView.loadUrl("javascript:enterRoomWithRoomIdCallback(" + ENTER_ROOM_SUCCEED + ",'" + "succeed" + "')");
                    } else {
                        mWebView.loadUrl("javascript:enterRoomWithRoomIdCallback(" + 1 + ",'" + "fetch RoomInfo failed" + "')");
                    }
                }
            });
        }

        // 检测hashchange的回调
        @JavascriptInterface
        public void hashDidChange() {
            // Called from the injected hashchange script; the listener runs on the bridge's
            // calling thread, since nothing is posted.
            if (mOnHashChangeListener != null) {
                mOnHashChangeListener.onHashChange();
            }
        }

        /**
         * 向H5提供手机厂商，不支持自启动时返回-1
         */
        @JavascriptInterface
        public int getPhoneType() {
            // The phone type comes from the compat layer and is returned only when it reports
            // auto-start support.
            return CompatFactory.getCompat().isSupportAutoStart(getContext()) ? CompatFactory.getCompat().getPhoneType() : -1;
        }

        /**
         * 上传邀请码
         */
        @JavascriptInterface
        public void uploadInviteCode(String inviteCode) { // resCode:15表示参数错误
            // Only an invite code that fails StringUtil.isValidInt gets a reply here, code 15 with
            // an empty string.
            Log.i(TAG, "uploadInviteCode helloId : " + inviteCode);
            if (mWebView == null) {
                Log.e(TAG, "uploadInviteCode mWebView is null");
                return;
            }
            if (!StringUtil.isValidInt(inviteCode)) {
                loadJsOnUiThread("javascript:uploadInviteCodeCallback(" + 15 + ",'" + "" + "')");
            }
        }
    }

    /**
     * mWebView is checked when the posted task runs, not when it is queued, so JavaScript queued
     * before onDestroyView is dropped.
     */
    private void loadJsOnUiThread(final String js) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null)
                    mWebView.loadUrl(js);
            }
        });
    }

    /**
     * Adds a window hashchange listener that calls HelloJsInterface.hashDidChange, which forwards
     * to mOnHashChangeListener.
     */
    private void injectHashChangeListener(){
        if (mWebView == null) return;

        StringBuilder sb = new StringBuilder();
        sb.append("javascript:")
                .append("window.addEventListener('hashchange', function(){window.HelloJsInterface.hashDidChange()}, false);");
        mWebView.loadUrl(sb.toString());
    }

    private void shareToSocialMedia(final String title, final String description, final String webPageUrl,
                                    final String imgUrl, final String channel, final String type) {
        // channel: 1=>微信 2=>朋友圈 3=>微博 4=>qq 空间
        // type: （分享内容：1 => 文字、链接、图片； 2 => 图片）
        if (TextUtils.isEmpty(channel)) {
            return;
        }
        // Local path that the downloaded share image is saved to and decoded from.
        final String destPath = Downloader.getDownloadHeadPhotoPath(imgUrl);
        // Because && binds tighter than ||, channels 1 to 3 always download the image, and channel
        // 4 downloads it only when type is "2".
        if ("1".equals(channel) || "2".equals(channel) || "3".equals(channel) || "4".equals(channel) && "2".equals(type)) {
            Downloader.download(imgUrl, destPath, new Downloader.DownloadFileResponseHandler() {
                @Override
                public void onSuccess() {
                    goShare(destPath, title, description, webPageUrl, imgUrl, channel, type);
                }

                @Override
                public void onFailure() {
                    // A failed download is reported to the page as shareCallback(101, 0).
                    loadJsOnUiThread("javascript:shareCallback(" + 101 + "," + 0 + ")");
                }
            });
        } else if ("4".equals(channel) && !"2".equals(type)) {
            // Channel 4 with any other type shares at once, without downloading; any other channel
            // value does nothing.
            goShare(destPath, title, description, webPageUrl, imgUrl, channel, type);
        }
    }

    /**
     * Builds share parameters from the image decoded at destPath plus the title, summary and link,
     * then chooses the share target from channel; QQ also gets the local path and the remote image
     * URL.
     */
    private void goShare(String destPath, String title, String description, String webPageUrl, String imgUrl,
                         String channel, String type) {
        ShareManager.ParametersBuilder shareParameters = new ShareManager.ParametersBuilder();
        shareParameters.buildShareBitmap(BitmapFactory.decodeFile(destPath)).buildShareTitle(title)
                .buildShareSummary(description).buildShareLinkUrl(webPageUrl);
        IShare share = null;
        if ("1".equals(channel)) {
            share = new ShareWeChat(false);
            share.buildParameter(shareParameters);
        } else if ("2".equals(channel)) {
            share = new ShareWeChat(true);
            share.buildParameter(shareParameters);
        } else if ("3".equals(channel)) {
            share = ShareWeiBo.getShareWeiBoInstance();
            share.buildParameter(shareParameters);
        } else if ("4".equals(channel)) {
            share = ShareQQ.getmInstance();
            shareParameters.buildLocalImagePath(destPath);
            shareParameters.buildShareImageUrl(imgUrl);
            share.buildParameter(shareParameters);
        }
        // An unknown channel leaves share null, so nothing is shared and the page gets no
        // callback.
        if (share == null) {
            return;
        }

        // Type "2" shares as an image, any other type as text with link; both report success as
        // shareCallback(0, 0) and errors as shareCallback(101, 0), and a cancel sends nothing.
        if ("2".equals(type)) {
            ShareManager.getSingleInstance().shareImageTo(getActivity(), share, new IShare.IShareResponse() {

                @Override
                public void onShareSuccess() {
                    if (mWebView == null)
                        return;

                    mWebView.loadUrl("javascript:shareCallback(" + 0 + "," + 0 + ")");
                }

                @Override
                public void onShareCancel() {

                }

                @Override
                public void onShareError() {
                    if (mWebView == null)
                        return;

                    mWebView.loadUrl("javascript:shareCallback(" + 101 + "," + 0 + ")");
                }
            });
        } else {
            ShareManager.getSingleInstance().shareMultiText(getActivity(), share, new IShare.IShareResponse() {

                @Override
                public void onShareSuccess() {
                    if (mWebView == null)
                        return;

                    mWebView.loadUrl("javascript:shareCallback(" + 0 + "," + 0 + ")");
                }

                @Override
                public void onShareCancel() {

                }

                @Override
                public void onShareError() {
                    if (mWebView == null)
                        return;

                    mWebView.loadUrl("javascript:shareCallback(" + 101 + "," + 0 + ")");
                }
            });
        }
    }

    /**
     * Forwards activity results to ShareManager so it can finish a pending QQ share.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        ShareManager.getSingleInstance().onShareQQResponse(requestCode, resultCode, intent);
    }

    @Override
    public boolean canShowMenu() {
        return true;
    }

    /**
     * actionBar上显示退出
     */
    @Override
    public void showExitBtn(final boolean isShow) {
        final FragmentContainerActivity activity = getFragmentContainerActivity();
        if (activity == null) {
            return;
        }
        final Toolbar toolbar = activity.getToolbar();
        if(toolbar == null){
            return;
        }
        if(getActivity() == null || !(getActivity() instanceof FragmentContainerActivity)) {
            return;
        }
        if(isShow) {
            // The logo is added and wired only when none is present, so repeated calls do not
            // stack click handlers.
            if (toolbar.getLogo() == null) {
                toolbar.setLogo(R.drawable.icon_web_finish_fragmet);
                try {
                    // Reads the toolbar's private mLogoView through reflection to size it to 28dp,
                    // give it 10dp of right padding and make it clickable.
                    Field logoViewField = toolbar.getClass().getDeclaredField("mLogoView");
                    logoViewField.setAccessible(true);
                    ImageView logoView = (ImageView) logoViewField.get(toolbar);
                    ViewGroup.LayoutParams LP = logoView.getLayoutParams();
                    LP.width = OsUtil.dpToPx(28);
                    LP.height = OsUtil.dpToPx(28);
                    logoView.setLayoutParams(LP);
                    logoView.setPadding(0, 0, OsUtil.dpToPx(10), 0);
                    logoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Either clears history and reloads the first loaded URL, or finishes
                            // the activity; in both cases the exit listener is notified and
                            // hasClickExit is set.
                            if (isJumpFirstPageOnFinish) {
                                if (mWebView != null && !TextUtils.isEmpty(mWebViewClientParams.getFirstLoadUrl())) {
                                    mWebViewClientParams.setIsClearHistory(true);
                                    mWebView.loadUrl(mWebViewClientParams.getFirstLoadUrl());
                                }
                            } else {
                                if (getActivity() != null) {
                                    if (!getActivity().isFinishing()) {
                                        getActivity().finish();
                                    }
                                }
                            }
                            if (mOnExitButtonListener != null) {
                                mOnExitButtonListener.onClickExit();
                            }
                            hasClickExit = true;
                        }
                    });
                } catch (Exception e) {
                    // If reflection fails, the logo is removed again so it does not stay without a
                    // click handler.
                    toolbar.setLogo(null);
                    e.printStackTrace();
                }
            }

        }else{
            toolbar.setLogo(null);
        }
    }

    /**
     * Returns null unless the host activity is a FragmentContainerActivity.
     */
    private FragmentContainerActivity getFragmentContainerActivity(){
        if (getActivity() == null || !(getActivity() instanceof FragmentContainerActivity)) {
            return null;
        }
        return (FragmentContainerActivity)getActivity();
    }

    /**
     * False once the WebView has been destroyed in onDestroyView.
     */
    public boolean canGoBack() {
        if (mWebView != null) {
            return mWebView.canGoBack();
        }
        return false;
    }

}
