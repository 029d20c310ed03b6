/*
 * Hosts a web page in an activity and links it to native features. init reads the URL and flags
 * from the launching Intent, sets up the WebView, installs the default view and chrome clients,
 * loads the page and then builds the top bar. Each client callback goes to a client set by a
 * subclass when there is one, and otherwise to the default behavior, while both clients share
 * mWebViewClientParams. Pages call HelloJsInterface for an auth token, sharing, closing the page
 * or the phone type, and get results back through javascript: URLs such as getTokenCallback and
 * shareCallback. Image upload runs from the chooser result through a compressed temp copy to an
 * HTTP upload and ends in uploadImageCallback, using the result codes listed with mTempPhotoFile;
 * once the WebView is destroyed mWebView is null, and the paths that write back to the page check
 * for that first.
 */
package com.yy.huanju.settings;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.yy.huanju.R;
import com.yy.huanju.chatroom.internal.IShare;
import com.yy.huanju.chatroom.internal.ShareManager;
import com.yy.huanju.chatroom.internal.ShareQQ;
import com.yy.huanju.chatroom.internal.ShareWeChat;
import com.yy.huanju.chatroom.internal.ShareWeiBo;
import com.yy.huanju.commonModel.BitmapUtil;
import com.yy.huanju.commonModel.Downloader;
import com.yy.huanju.commonModel.SelectPhotoHelper;
import com.yy.huanju.commonView.BaseActivity;
import com.yy.huanju.commonView.imagepicker.ImageSelectorActivity;
import com.yy.huanju.compat.CompatFactory;
import com.yy.huanju.outlets.AppUserLet;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.outlets.YYGlobals;
import com.yy.huanju.util.Log;
import com.yy.huanju.util.StorageManager;
import com.yy.huanju.utils.WebJsHelper;
import com.yy.huanju.widget.dialog.CommonPopupDialog;
import com.yy.huanju.widget.topbar.DefaultRightTopBar;
import com.yy.huanju.widget.topbar.MutilWidgetRightTopbar;
import com.yy.sdk.http.HttpHelpUtil;
import com.yy.sdk.http.HttpManager;
import com.yy.sdk.http.OnHttpUploadListener;
import com.yy.sdk.service.IGetAuthTokenListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements IExitBtnShow because init passes this activity to the view client as its exit
 * listener, so the client can show or hide the top bar's exit button through showExitBtn.
 */
public class BaseWebPageActivity extends BaseActivity implements YYWebViewClient.IExitBtnShow {
    protected WebView mWebView;
    protected String mUrl = null;
    protected String mTitle = null;
    /**
     * Keys of the Intent extras read in init. NEED_TOP_BAR defaults to true when absent, the other
     * boolean flags default to false, and REPORT_URI defaults to 0.
     */
    public static final String REPORT_URI = "report_uri";
    public static final String NEED_BACK_TO_PROFILE_TAB = "back_to_profile_tab";
    public static final String JUMP_FIRST_WEB_PAGE_ON_FINISH = "jump_first_web_page";
    public static final String EXTRA_TITLE = "tutorial_title";
    public static final String EXTRA_URL = "tutorial_url";
    public static final String NEED_TOP_BAR = "need_top_bar";
    public static final String FINISH_ON_ENTER_ROOM = "finish_on_enter_room";
    public static final String NEED_EXTRA_TITLE_FROM_WEB = "extra_web_title";
    protected ProgressBar mProgressBar = null;
    private boolean mBackToProfileTab = false;
    private int mUpdateComeFrom = -1;
    private boolean mSkipWebPage = false;

    private static final String TAG = BaseWebPageActivity.class.getSimpleName();

    /**
     * One params builder is shared by the default client and, through setWebViewClient, by any
     * child client. init fills in the report URI, the container flag and the exit listener, and
     * the top bar's exit listener reads its first load URL.
     */
    private YYWebViewClient.ParamsBuilder mWebViewClientParams = new YYWebViewClient.ParamsBuilder();
    /**
     * Default view client: each callback goes to mChildWebViewClient when a subclass has set one,
     * and otherwise to YYWebViewClient's own behavior.
     */
    private YYWebViewClient mYYWebViewClient = new YYWebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            // The progress bar is hidden on every finished load, before delegation, so a child
            // client does not have to hide it.
            mProgressBar.setVisibility(View.GONE);

            if (mChildWebViewClient != null) {
                mChildWebViewClient.onPageFinished(view, url);
            } else {
                super.onPageFinished(view, url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (mChildWebViewClient != null) {
                mChildWebViewClient.onPageStarted(view, url, favicon);
            } else {
                super.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            if (mChildWebViewClient != null) {
                mChildWebViewClient.onReceivedError(view, errorCode, description, failingUrl);
            } else {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A child client takes over URL routing entirely, so the tel and scheme handling below
            // applies only when there is none.
            if (mChildWebViewClient != null) {
                return mChildWebViewClient.shouldOverrideUrlLoading(view, url);
            } else if ((url.startsWith("tel:") && TextUtils.getTrimmedLength(url) > 4) ||
                    url.startsWith("fanshuhello") || url.startsWith("yymeet:")) {
                // Matching URLs go to the system as a VIEW intent. The trimmed-length test
                // requires something after tel:, so a bare "tel:" (length 4) falls through to the
                // default handling.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    // Starting can fail, for example when no activity handles the scheme; the
                    // exception is only printed.
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Returning true keeps the WebView from loading the URL itself, even when the
                // intent could not be started.
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

    };

    /**
     * Set only through setWebViewClient; null means mYYWebViewClient uses its default handling.
     */
    private YYWebViewClient mChildWebViewClient;

    private WebChromeClient mChildWebChromeClient;

    /**
     * Default chrome client. Console messages go on to the child chrome client when one is set,
     * while title updates are handled only here.
     */
    private WebChromeClient mWebChromeClient =
            new WebChromeClient() {

                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    // A ReferenceError that names page_back closes the activity at once and skips
                    // history navigation; the message is still passed on afterwards.
                    if (consoleMessage.message().contains("Uncaught ReferenceError")
                            && consoleMessage.message().contains("page_back")) {
                        doExit(true);
                    }

                    if (mChildWebChromeClient != null) {
                        return mChildWebChromeClient.onConsoleMessage(consoleMessage);
                    } else {
                        return super.onConsoleMessage(consoleMessage);
                    }
                }

                @Override
                public void onReceivedTitle(WebView webView, String title) {
                    super.onReceivedTitle(webView, title);
                    // The top bar follows the page title only when NEED_EXTRA_TITLE_FROM_WEB was
                    // set; otherwise init shows EXTRA_TITLE once.
                    if (mFollowWebTitle && mTopbar != null) {
                        mTopbar.setTitle(title);
                    }
                }
            };

    private boolean mFollowWebTitle;

    /**
     * Null when the layout has no bar with this id; each use checks for that before calling it.
     */
    protected MutilWidgetRightTopbar mTopbar;

    /**
     * Lets a subclass take over the view client callbacks. The child receives the shared params
     * builder, and passing null restores the default handling.
     */
    protected void setWebViewClient(YYWebViewClient client) {
        mChildWebViewClient = client;
        if (client != null) {
            mChildWebViewClient.setParamsBuilder(mWebViewClientParams);
        }
    }

    /**
     * Lets a subclass receive console messages; null restores the default.
     */
    protected void setWebChromeClient(WebChromeClient client) {
        mChildWebChromeClient = client;
    }

    /**
     * Needs the layout with these ids to be set already, because mWebView is used right after it
     * is looked up.
     */
    protected void init(Bundle savedInstanceState) {
        mUrl = getIntent().getStringExtra(EXTRA_URL);
        isJumpFirstPageOnFinish = getIntent().getBooleanExtra(JUMP_FIRST_WEB_PAGE_ON_FINISH, false);
        mTitle = getIntent().getStringExtra(EXTRA_TITLE);
        mSkipWebPage = getIntent().getBooleanExtra(FINISH_ON_ENTER_ROOM, false);
        int reportUri = getIntent().getIntExtra(REPORT_URI, 0);
        // With FINISH_ON_ENTER_ROOM and a fanshuhello URL the page is never shown: the URL goes
        // out as a VIEW intent and the activity finishes, leaving mWebView, mTopbar and the
        // clients unset.
        if (mSkipWebPage && mUrl.startsWith("fanshuhello")) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl)));
            finish();
            return;
        }
        mFollowWebTitle = getIntent().getBooleanExtra(NEED_EXTRA_TITLE_FROM_WEB, false);
        mBackToProfileTab = getIntent().getBooleanExtra(NEED_BACK_TO_PROFILE_TAB, false);
        getWindow().setBackgroundDrawable(null);
        mProgressBar = (ProgressBar) findViewById(R.id.tutorial_loading);
        mWebView = (WebView) findViewById(R.id.wv_tutorial_webview);

        WebSettings settings = mWebView.getSettings();
        Log.i("huanju-app", "loading web page:" + mUrl);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUserAgentString(HttpManager.getInstance().getUserAgent());
        // Exposes HelloJsInterface to page scripts under the same name.
        mWebView.addJavascriptInterface(new HelloJsInterface(), "HelloJsInterface");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        }

        // The builder is filled in and attached before showTutorials starts the first load, so the
        // client has these values from the first page onward.
        mWebViewClientParams.setReportUri(reportUri)
                .setIsWebActivityContainer(true)
                .setExitBtnShowListener(this);

        mYYWebViewClient.setParamsBuilder(mWebViewClientParams);
        mWebView.setWebViewClient(mYYWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);

        // Loads mUrl; a subclass can override showTutorials to change what is loaded first.
        showTutorials();

        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The WebView saves no downloads itself. The download URL goes to the system as a
                // VIEW intent, and a failure to start it is only printed.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        mTopbar = (MutilWidgetRightTopbar) findViewById(R.id.tb_topbar);
        if (mTopbar != null) {
            // With NEED_TOP_BAR false the bar is hidden and setupTopbar is skipped, so its back
            // and exit listeners are never installed; the back key still goes through onKeyDown.
            if (getIntent().getBooleanExtra(NEED_TOP_BAR, true) == false) {
                mTopbar.setVisibility(View.GONE);
                return;
            }
            if (!mFollowWebTitle) {
                mTopbar.setTitle(mTitle);
            }
            setupTopbar();
        }
    }

    private void setupTopbar() {
        mTopbar.setCompoundDrawablesForBack(
                R.drawable.actionbar_back_icon);

        // The exit listener is installed only with JUMP_FIRST_WEB_PAGE_ON_FINISH. Instead of
        // finishing, it sets the clear-history flag and reloads the builder's first load URL.
        if (isJumpFirstPageOnFinish) {
            mTopbar.setLeftExitListener(new DefaultRightTopBar.PerformClickOnLeftButtonListener() {
                @Override
                public void onClickLeftBtn() {
                    if (mWebView != null) {
                        mWebViewClientParams.setIsClearHistory(true);
                        mWebView.loadUrl(mWebViewClientParams.getFirstLoadUrl());
                    }
                }
            });
        }

        mTopbar.setLeftBackListener(new DefaultRightTopBar.PerformClickOnLeftButtonListener() {
            @Override
            public void onClickLeftBtn() {
                doExit(false);
            }
        });
    }

    /**
     * With force false, a WebView that has history goes back one page. With force true, or with no
     * history or no WebView, the activity finishes. Example: back on the second page returns to
     * the first, and back again finishes.
     */
    protected void doExit(boolean force) {
        if (!force && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The WebView is taken out of its parent before destroy, and mWebView is set to null so
        // that onDestroy, which repeats these steps, skips it and later callbacks see null.
        if (mWebView != null) {
            if (mWebView.getParent() != null) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            mWebView.destroy();
            mWebView = null;
        }
    }

    protected void showTutorials() {
        // Does nothing once the WebView has been destroyed or when init returned early.
        if (mWebView == null) {
            return;
        }

        mWebView.loadUrl(mUrl);
    }

    @Override
    public void showExitBtn(boolean show) {
        if (mTopbar != null) {
            mTopbar.showExitButton(show);
        }
    }

    /**
     * True only when the WebView's current URL has the same host as the launch URL, ignoring case;
     * a missing WebView, URL or host gives false. Example: a launch host written in capitals still
     * matches the same host in lower case on the current page.
     */
    private boolean isPageFromLoadedHost() {
        if (mWebView == null || mUrl == null || mWebView.getUrl() == null) {
            return false;
        }
        String host = Uri.parse(mUrl).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(mWebView.getUrl()).getHost());
    }

    /**
     * Methods called by page scripts. getToken and closeWebPage post their work to mUIHandler
     * before they touch the WebView or finish the activity.
     */
    class HelloJsInterface {
        @JavascriptInterface
        public void getToken() {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A token is requested only for a page on the launch URL's host; a page on any
                    // other host gets no callback at all.
                    if (!isPageFromLoadedHost()) {
                        return;
                    }
                    // Failure answers getTokenCallback(101,0,'') and success answers
                    // getTokenCallback(0, seqId, 'token'). Both post back to mUIHandler and skip
                    // the call if the WebView was destroyed in the meantime.
                    AppUserLet.getAuthTokenForVote(new IGetAuthTokenListener() {
                        @Override
                        public void onGetTokenFailed(final int errorCode) throws RemoteException {
                            mUIHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mWebView != null) {
                                        mWebView.loadUrl("javascript:getTokenCallback(101,0,'')");
                                    }
                                }
                            });
                        }

                        @Override
                        public void onGetTokenSuccess(final int seqId, final String authToken, int appid) throws RemoteException {
                            mUIHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    String s = "getTokenjavascript:getTokenCallBack(0," + seqId + ",'" +
                                            authToken + "')";
                                    if (mWebView != null) {
                                        mWebView.loadUrl("javascript:getTokenCallback(0," + seqId + ",'" +
                                                authToken + "')");
                                    }
                                }
                            });
                        }

                        @Override
                        public IBinder asBinder() {
                            return null;
                        }
                    });
                }
            });
        }

        // Expects a JSON object with title, optional description, webpageUrl, imgUrl,
        // channel (1 微信好友， 2 微信朋友圈， 3 微博， 4 QQ好友) and optional type (2 图片分享).
        @JavascriptInterface
        public void share(String shareInfoDict) {
            // title, webpageUrl, imgUrl and channel are required. A missing one throws a
            // JSONException, which is logged, and the page gets no shareCallback. description and
            // type default to empty; example: channel "4" with no type shares at once without
            // downloading the image.
            try {
                JSONObject jObject = new JSONObject(shareInfoDict);
                String title = jObject.getString("title");
                String description = "";
                if (jObject.has("description")) {
                    description = jObject.getString("description");
                }
                String webPageUrl = jObject.getString("webpageUrl");
                String imgUrl = jObject.getString("imgUrl");
                String channel = jObject.getString("channel");
                String type = "";
                if(jObject.has("type")){
                    type = jObject.getString("type");
                }
                shareToSocialMedia(title, description, webPageUrl, imgUrl, channel, type);
                String shareInfo = "share: title= " + title + " description=" + description + " webPageUrl="
                        + webPageUrl + " imgUrl=" + imgUrl + " channel=" + channel+"type="+type;
            } catch (Exception e) {
                Log.e(TAG, "share error", e);
            }
        }

        @JavascriptInterface
        public void closeWebPage() {
            // finish runs on the main thread through mUIHandler.
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

        @JavascriptInterface
        public int getPhoneType() {
            // Returns the compat layer's phone type only where auto start is supported, and -1
            // otherwise.
            if (CompatFactory.getCompat().isSupportAutoStart(getContext())) {
                return CompatFactory.getCompat().getPhoneType();
            } else {
                return -1;
            }
        }

        @JavascriptInterface
        public void uploadInviteCode(String helloId){
            Log.i(TAG, "uploadInviteCode helloId : " + helloId);

            if (mWebView == null) {

                Log.e(TAG, "uploadInviteCode onUIResponse mWebView is null");
                return;
            }
        }
    }

    private CommonPopupDialog mShareDialog;
    private void shareToSocialMedia(final String title, final String description, final String webPageUrl, final String imgUrl,
                                    final String channel, final String type) {
        // An empty channel, or any channel other than 1 to 4, does nothing and gives the page no
        // callback. Channels 1, 2 and 3, and channel 4 with type 2, first download imgUrl to
        // destPath and share from that file. Channel 4 with any other type shares at once and
        // passes destPath without downloading.
        if (TextUtils.isEmpty(channel)) {
            return;
        }
        final String destPath = Downloader.getDownloadHeadPhotoPath(imgUrl);
        if ("1".equals(channel) || "2".equals(channel) || "3".equals(channel) ||
                ("4".equals(channel) && "2".equals(type))) {
            Downloader.download(imgUrl, destPath, new Downloader.DownloadFileResponseHandler() {
                @Override
                public void onSuccess() {
                    goShare(destPath, title, description, webPageUrl, imgUrl, channel, type);
                }

                @Override
                public void onFailure() {
                    // A failed download reports shareCallback(101,0) on the main thread.
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mWebView != null) {
                                mWebView.loadUrl("javascript:shareCallback(101,0)");
                            }
                        }
                    });
                }
            });
        } else if ("4".equals(channel) && !"2".equals(type)) {
            goShare(destPath, title, description, webPageUrl, imgUrl, channel, type);
        }
    }

    private void goShare(String destPath, String title, String description, String webPageUrl, String imgUrl , String channel, String type){
        IShare share = null;
        ShareManager.ParametersBuilder builder = new ShareManager.ParametersBuilder();
        // decodeFile yields null when the file is missing or unreadable, and that null is what the
        // builder receives.
        Bitmap shareBitmap = BitmapFactory.decodeFile(destPath);
        builder.buildShareBitmap(shareBitmap)
                .buildShareTitle(title)
                .buildShareSummary(description)
                .buildShareLinkUrl(webPageUrl);

        // Channels 1 and 2 both use ShareWeChat and differ only in its boolean flag. Channel 4
        // also gets the local path and the remote URL of the image.
        if ("1".equals(channel)) {
            share = new ShareWeChat(false);
            share.buildParameter(builder);
        } else if ("2".equals(channel)) {
            share = new ShareWeChat(true);
            share.buildParameter(builder);
        } else if ("3".equals(channel)) {
            share = ShareWeiBo.getShareWeiBoInstance();
            share.buildParameter(builder);
        } else if ("4".equals(channel)) {
            share = ShareQQ.getmInstance();
            builder.buildLocalImagePath(destPath);
            builder.buildShareImageUrl(imgUrl);
            share.buildParameter(builder);
        }
        // There is no share object for any channel outside 1 to 4.
        if (share == null) {
            return;
        }
        // Type 2 goes through shareImageTo and any other type through shareMultiText. Both report
        // success as shareCallback(0,0) and errors as shareCallback(101,0). A cancel sends
        // nothing, and nothing is sent once the WebView is gone.
        if ("2".equals(type)) {
            ShareManager.getSingleInstance().shareImageTo(BaseWebPageActivity.this, share, new IShare.IShareResponse() {
                @Override
                public void onShareSuccess() {
                    if (mWebView == null) {
                        return;
                    }
                    mWebView.loadUrl("javascript:shareCallback(0,0)");
                }

                @Override
                public void onShareError() {
                    if (mWebView == null) {
                        return;
                    }
                    mWebView.loadUrl("javascript:shareCallback(101,0)");
                }

                @Override
                public void onShareCancel() {
                }
            });
        } else {
            ShareManager.getSingleInstance().shareMultiText(BaseWebPageActivity.this, share, new IShare.IShareResponse() {
                @Override
                public void onShareSuccess() {
                    if (mWebView == null) {
                        return;
                    }
                    mWebView.loadUrl("javascript:shareCallback(0,0)");
                }

                @Override
                public void onShareError() {
                    if (mWebView == null) {
                        return;
                    }
                    mWebView.loadUrl("javascript:shareCallback(101,0)");
                }

                @Override
                public void onShareCancel() {
                }
            });
        }
    }

    // 上传结果码: 0 成功, 1 复制图片失败, 10 上传失败, 14 未选中图片, 15 解析结果失败, 19 未选择图片（取消）
    private File mTempPhotoFile;
    private static final String METHOD_PAGE_BACK = "page_back";

    // 写入失败 回调结果码1并返回false, 写入成功返回true
    private boolean albumPhotoWrite(String path) {
        // Compresses the picked file into mTempPhotoFile, which openImageChooserActivity sets
        // before the chooser starts. Any failure, including a missing source file, reports code 1
        // to the page. The input stream is closed in every case, and an error while closing is
        // ignored.
        boolean res = true;
        InputStream is = null;
        try {
            is = new FileInputStream(path);
            BitmapUtil.compressImage(is, mTempPhotoFile);
        } catch (Exception e) {
            Log.e(TAG, "failed to copy image", e);
            uploadImageResult(1, "");
            Log.e(TAG, "albumPhotoWrite failed to copy image", e);
            res = false;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
            }
        }
        return res;
    }
    private void openImageChooserActivity() {
        // The temp target is chosen before the chooser launches so that onActivityResult can write
        // into it; MAX_ALBUM limits the pick to one image.
        mTempPhotoFile = getTempFile("temp_photo.jpg");

        Intent intent = new Intent(this, ImageSelectorActivity.class);
        intent.putExtra("max_num", MAX_ALBUM);
        startActivityForResult(intent, FILE_CHOOSER_RESULT_CODE);
    }

    private File getTempFile(String name) {
        // Uses the album folder when external storage is mounted, and otherwise the inner cache
        // folder. Because the name is fixed, each pick targets the same file.
        return "mounted".equals(Environment.getExternalStorageState())
                ? new File(StorageManager.getAlbumFolder(), name)
                : new File(StorageManager.innerCacheFolder(this), name);
    }

    private void uploadImage(final String imagePath, final SelectPhotoHelper.UploadImageListener listener) {
        // Every failure path calls listener.onFailed, which mUploadImageListener turns into code
        // 10: a null path, an unbound service, an empty file or no cookie. Otherwise the file is
        // uploaded with the cookie and uid, and the server's result string goes to onSuccess
        // without being parsed.
        if (imagePath == null || !YYGlobals.isBound()
                ) {
            listener.onFailed(imagePath);
            return;
        }

        File image = new File(imagePath);
        // A length of 0 covers both an empty file and a missing one, because File.length returns 0
        // for a file that does not exist.
        if ((int) image.length() == 0) {
            listener.onFailed(imagePath);
            return;
        }

        //upload image
        if (ConfigLet.myCookie() != null) {
            HttpManager.getInstance().uploadHeadIconWithThumb(
                    ConfigLet.myCookie(),
                    ConfigLet.myUid(),
                    imagePath,
                    new OnHttpUploadListener() {
                        @Override
                        public void onProgress(int total, int current) {
                        }

                        @Override
                        public void onSuccess(final int responseCode, final String imageUrl) {
                            listener.onSuccess(imageUrl, imagePath);
                        }

                        @Override
                        public void onFailure(final int errorCode, final String msg, final Throwable error) {
                            listener.onFailed(imagePath);
                        }
                    }
            );
        } else {
            listener.onFailed(imagePath);
        }
    }

    /**
     * Request code that onActivityResult matches to tell the chooser's result apart from other
     * results.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 10000;
    private static final int MAX_ALBUM = 1;                 //最多可选择的图片数目

    /**
     * Fixed empty string passed as the middle argument of every uploadImageCallback.
     */
    private WebJsHelper.MethodParam mUplaodResultParam = new WebJsHelper.MethodParam(METHOD_PARAM_STRING, "");
    private boolean isJumpFirstPageOnFinish;
    private SelectPhotoHelper.UploadImageListener mUploadImageListener = new SelectPhotoHelper.UploadImageListener() {
        @Override
        public void onSuccess(String result, String path) {
            // result为上传返回结果, path为本地路径
            Pair imageUrlAndDrawable = HttpHelpUtil.parseUrlAndThumbFromResult(result);
            // The URL and thumbnail pair is parsed from the server response. If the pair or either
            // part is null the page gets 15; otherwise it gets 0 with the image URL.
            if (imageUrlAndDrawable == null || imageUrlAndDrawable.first == null || imageUrlAndDrawable.second == null) {
                uploadImageResult(15, "");
                Log.e(TAG, "uploadImageCallback: 15");
            } else {
                uploadImageResult(0, (String) imageUrlAndDrawable.first);
            }
        }

        @Override
        public void onFailed(String path) {
            uploadImageResult(10, "");
            Log.e(TAG, "uploadImageCallback: 10 path : " + path);
        }
    };

    /**
     * Replaced by each chooser result; only its first entry is used.
     */
    public List<String> mSelectedImages = new ArrayList<String>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // Cancel or a missing intent answers 19, and an empty or absent selection answers 14.
            // Otherwise the first image is compressed into the temp file and uploaded only if that
            // step succeeded.
            if (resultCode != RESULT_OK || intent == null) {
                uploadImageResult(19, "");
                return;
            } else {
                mSelectedImages = (List<String>) (intent.getSerializableExtra("select_image"));
            }

            if (mSelectedImages != null && mSelectedImages.size() > 0) {
                if (albumPhotoWrite(mSelectedImages.get(0))) {
                    uploadImage(mTempPhotoFile.getPath(), mUploadImageListener);
                }
            } else {
                uploadImageResult(14, "");
            }
        }
        // Every activity result, including the chooser's, is also passed to
        // ShareManager.onShareQQResponse, whatever its request code.
        ShareManager.getSingleInstance().onShareQQResponse(requestCode, resultCode, intent);
    }

    @Override
    public void onYYCreate() {
        super.onYYCreate();
    }

    private static final String METHOD_PARAM_STRING = "methodparam_string";

    private void uploadImageResult(int resultCode, String resultData) {
        // The callback is dropped without notice when resultData is null, the WebView is gone or
        // the fixed param is null. Otherwise it calls uploadImageCallback(code, '', data);
        // example: a successful upload gives (0, '', image URL) and a cancel gives (19, '', '').
        if (resultData == null) {
            return;
        }
        if (mWebView == null) {
            return;
        }
        if (mUplaodResultParam == null) {
            return;
        }
        WebJsHelper.MethodParam resultCodeParams = new WebJsHelper.MethodParam(METHOD_PARAM_INT,
                "" + resultCode);
        WebJsHelper.MethodParam resultDataParams = new WebJsHelper.MethodParam(METHOD_PARAM_STRING,
                resultData);
        WebJsHelper.invokeJsCallback(mWebView, "uploadImageCallback", resultCodeParams, mUplaodResultParam, resultDataParams);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same teardown as in onDetachedFromWindow; whichever method runs first does it, and the
        // other finds mWebView null.
        if (mWebView != null) {
            if (mWebView.getParent() != null) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: doExit(false) either steps back through history or finishes.
        // Other keys go to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                doExit(false);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    private static final String METHOD_PARAM_INT = "methodparam_int";

    /**
     * Removes a token parameter written as &token= up to the next &, and a null url falls back to
     * mUrl. Example: x?a=1&token=abc&b=2 becomes x?a=1&b=2, and x?a=1&token=abc becomes x?a=1. A
     * token placed right after the ? is not matched, because only "&token=" is searched for.
     */
    private String filterSafeUrl(String url){
        if(url == null && mUrl !=null){
            url = mUrl;
        }
        if(url == null){
            return url;
        }
        try{
            int token_index = url.indexOf("&token=");
            int hostEnd_index = url.indexOf("&",token_index + 1);
            if(-1 == token_index){
                return url;
            }
            if(-1 != hostEnd_index){
                return url.substring(0,token_index)+url.substring(hostEnd_index);
            }else{
                return url.substring(0,token_index);
            }
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        return url;
    }
}
