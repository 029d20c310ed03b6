/*
 * Holds the settings for opening a web page: URL, title, page id, top bar and title styling,
 * progress bar choices and soft input mode. The nested Builder fills in defaults, and each setter
 * returns the builder so calls can be chained. build() copies every field into a new instance,
 * which is then passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must list the same fields in the same order and types, and booleans travel as one
 * byte each. After build, only the URL and the hide-exit-button flag can be changed.
 */
package com.yy.huanju.webcomponent;

import android.os.Parcel;
import android.os.Parcelable;

public class HelloWebInitParams implements Parcelable {

    /**
     * The Builder uses this as its page id when setPageid is not called.
     */
    public static final int PAGE_ID_DEFAULT = 0;

    private String mUrl;
    private String mTitle;
    /**
     * These initial values matter only for the Parcel constructor when it gets a null parcel; the
     * Builder path overwrites every field.
     */
    private int mPageid = 0;

    private boolean mSkipWebPage = false;
    private int mTopBarBgColorRes = 0;
    private int mTopBarBackIconId = 0;
    /**
     * Set to true only as a side effect of Builder.setReportFakeUri; there is no separate setter.
     */
    private boolean mHasFakeUri = false;
    private int mReportFakeUri = 0;

    private boolean mFollowWebTitle;  //h5页面是否自动设置标题，如果设置为否则使用navite端传入的标题；
    private boolean mIsHideExitBtn;   //WebView页面是否隐藏左上角的关闭按钮
    private boolean mNeedTopBar;  //是否显示标题栏
    private boolean mIsBackPressWithJs;  //点击back键是否回退js history
    private boolean mIsTitleBold;  //标题是否加粗
    private int mTitleColorRes;   //标题颜色
    private boolean mIsShowTopProgressBar;//WebView顶部加载进度条
    private boolean mIsShowCenterProgressBar;//WebView中间加载进度条
    private boolean mIsShowLinkdStatus;//标题栏显示非连接状态
    private boolean mIsReportUriByHttp = false; //上报真实uri地址的时候，如果本来是https的uri，是否仍然使用https请求
    private boolean mIsLoadUriWithToken = false; //是否以uriWithToken的方式加载h5
    /**
     * Meaningful only when mIsHasSoftInputMode is true, because a mode of 0 cannot otherwise be
     * told apart from "not set".
     */
    private int mSoftInputMode;
    private boolean mIsHasSoftInputMode = false;

    /**
     * Package-private, so instances come from Builder.build or from a Parcel. A new field has to
     * be added here, in toString, in writeToParcel and in the Parcel constructor, or it will be
     * lost on one of these paths.
     */
    HelloWebInitParams(Builder builder) {
        mUrl = builder.mUrl;
        mTitle = builder.mTitle;
        mPageid = builder.mPageid;
        mSkipWebPage = builder.mSkipWebPage;
        mTopBarBgColorRes = builder.mTopBarBgColorRes;
        mTopBarBackIconId = builder.mTopBarBackIconId;
        mHasFakeUri = builder.mHasFakeUri;
        mReportFakeUri = builder.mReportFakeUri;
        mFollowWebTitle = builder.mFollowWebTitle;
        mIsHideExitBtn = builder.mIsHideExitBtn;
        mNeedTopBar = builder.mNeedTopBar;
        mIsBackPressWithJs = builder.mIsBackPressWithJs;
        mIsTitleBold = builder.mIsTitleBold;
        mTitleColorRes = builder.mTitleColorRes;
        mIsShowTopProgressBar = builder.mIsShowTopProgressBar;
        mIsShowCenterProgressBar = builder.mIsShowCenterProgressBar;
        mIsShowLinkdStatus = builder.mIsShowLinkdStatus;
        mIsReportUriByHttp = builder.mIsReportUriByHttp;
        mIsLoadUriWithToken = builder.mIsLoadUriWithToken;
        mSoftInputMode = builder.mSoftInputMode;
        mIsHasSoftInputMode = builder.mIsHasSoftInputMode;
    }

    /**
     * 加载的Uri
     */
    public String getUrl() {
        return mUrl;
    }

    /**
     * Lets callers replace the URL after the object is built, for example with a rewritten
     * address.
     */
    public void setUrl(String uri) {
        this.mUrl = uri;
    }

    /**
     * 标题
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * 页面Id
     */
    public int getPageid() {
        return mPageid;
    }

    /**
     * 是否需要当前链接跳转到webview页面
     */
    public boolean isSkipWebPage() {
        return mSkipWebPage;
    }

    /**
     * 标题栏背景色
     */
    public int getTopBarBgColorRes() {
        return mTopBarBgColorRes;
    }

    /**
     * 标题栏左上角退出按钮样式
     */
    public int getTopBarBackIconId() {
        return mTopBarBackIconId;
    }

    /**
     * 是否需要将原始uri再报一次给客户端后台
     */
    public boolean isHasFakeUri() {
        return mHasFakeUri;
    }

    /**
     * 非http和https的uri需要马甲的时候，需将马甲传入
     */
    public int getReportFakeUri() {
        return mReportFakeUri;
    }

    /**
     * 标题是否跟随web页面
     */
    public boolean isFollowWebTitle() {
        return mFollowWebTitle;
    }

    /**
     * One of two fields that stay mutable after build.
     */
    public void setHideExitBtn(boolean hideExitBtn) {
        this.mIsHideExitBtn = hideExitBtn;
    }

    /**
     * 是否隐藏关闭按钮
     */
    public boolean isHideExitBtn() {
        return mIsHideExitBtn;
    }

    /**
     * 是否显示标题栏
     */
    public boolean isNeedTopBar() {
        return mNeedTopBar;
    }

    /**
     * 点击返回键时是否回退js 历史uri
     */
    public boolean isBackPressWithJs() {
        return mIsBackPressWithJs;
    }

    /**
     * 标题是否加粗
     */
    public boolean isTitleBold() {
        return mIsTitleBold;
    }

    /**
     * 标题颜色
     */
    public int getTitleColorRes() {
        return mTitleColorRes;
    }

    /**
     * 是否在顶部显示网页加载进度条
     */
    public boolean isShowTopProgressBar() {
        return mIsShowTopProgressBar;
    }

    /**
     * 是否显示居中的网页加载进度条
     */
    public boolean isShowCenterProgressBar() {
        return mIsShowCenterProgressBar;
    }

    /**
     * 标题栏是否显示非连接状态
     */
    public boolean isShowLinkdStatus() {
        return mIsShowLinkdStatus;
    }

    /**
     * 上报真实uri地址的时候，如果本来是https的uri，是否仍然使用https请求
     */
    public boolean isReportUriByHttp() {
        return mIsReportUriByHttp;
    }

    /**
     * 是否以uriWithToken的方式加载h5
     */
    public boolean isLoadUriWithToken() {
        return mIsLoadUriWithToken;
    }

    /**
     * WebLoadStatusView所在页面使用的softInputMode
     */
    public int getSoftInputMode() {
        return mSoftInputMode;
    }

    /**
     * 是否针对WebLoadStatusView界面设置了softInputMode
     */
    public boolean isHasSoftInputMode() {
        return mIsHasSoftInputMode;
    }

    @Override
    public String toString() {
        // Prints every field, which is useful in logs when checking what a page was opened with.
        return "HelloWebInitParams{"
                + "mUrl='" + mUrl + '\''
                + ", mTitle='" + mTitle + '\''
                + ", mPageid=" + mPageid
                + ", mSkipWebPage=" + mSkipWebPage
                + ", mTopBarBgColorRes=" + mTopBarBgColorRes
                + ", mTopBarBackIconId=" + mTopBarBackIconId
                + ", mHasFakeUri=" + mHasFakeUri
                + ", mReportFakeUri=" + mReportFakeUri
                + ", mFollowWebTitle=" + mFollowWebTitle
                + ", mIsHideExitBtn=" + mIsHideExitBtn
                + ", mNeedTopBar=" + mNeedTopBar
                + ", mIsBackPressWithJs=" + mIsBackPressWithJs
                + ", mIsTitleBold=" + mIsTitleBold
                + ", mTitleColorRes=" + mTitleColorRes
                + ", mIsShowTopProgressBar=" + mIsShowTopProgressBar
                + ", mIsShowCenterProgressBar=" + mIsShowCenterProgressBar
                + ", mIsShowLinkdStatus=" + mIsShowLinkdStatus
                + ", mIsReportUriByHttp=" + mIsReportUriByHttp
                + ", mIsLoadUriWithToken=" + mIsLoadUriWithToken
                + ", mSoftInputMode=" + mSoftInputMode
                + ", mIsHasSoftInputMode=" + mIsHasSoftInputMode
                + '}';
    }

    /**
     * Collects settings before build; fields not set in the constructor start at Java defaults, so
     * mSkipWebPage is false and both colour ids are 0.
     */
    public static final class Builder {
        String mUrl;
        String mTitle;
        int mPageid;
        boolean mSkipWebPage;
        int mTopBarBgColorRes;
        int mTopBarBackIconId;
        boolean mHasFakeUri;
        int mReportFakeUri;
        boolean mFollowWebTitle;
        boolean mIsHideExitBtn;
        boolean mNeedTopBar;
        boolean mIsBackPressWithJs;
        boolean mIsTitleBold;
        int mTitleColorRes;
        boolean mIsShowTopProgressBar;
        boolean mIsShowCenterProgressBar;
        boolean mIsShowLinkdStatus;
        boolean mIsReportUriByHttp;
        boolean mIsLoadUriWithToken;
        int mSoftInputMode;
        boolean mIsHasSoftInputMode;

        /**
         * Default values: the exit button is hidden, the top bar is shown, the title follows the
         * web page and is bold, and link status is shown; all other flags are false. For example,
         * new Builder(u, t).build() reports isHideExitBtn true, isNeedTopBar true, getPageid 0 and
         * isHasSoftInputMode false.
         */
        public Builder(String url, String title) {
            this.mUrl = url;
            this.mTitle = title;
            this.mPageid = PAGE_ID_DEFAULT;

            this.mHasFakeUri = false;
            this.mIsHideExitBtn = true;
            this.mNeedTopBar = true;
            this.mIsBackPressWithJs = false;
            this.mFollowWebTitle = true;
            this.mIsTitleBold = true;
            this.mIsShowTopProgressBar = false;
            this.mIsShowCenterProgressBar = false;
            this.mIsShowLinkdStatus = true;
            this.mIsReportUriByHttp = false;
            this.mIsLoadUriWithToken = false;
            this.mIsHasSoftInputMode = false;
        }

        /**
         * Each call creates a new instance from the builder's current values, so the builder can
         * be changed and reused without affecting objects already built.
         */
        public final HelloWebInitParams build(){
            return new HelloWebInitParams(this);
        }

        public final Builder setPageid(int pageid){
            this.mPageid = pageid;
            return this;
        }

        public final Builder setSkipWebPage(boolean skip){
            this.mSkipWebPage = skip;
            return this;
        }

        public final Builder setTopBarBgColorRes(int topBarBgColorRes){
            this.mTopBarBgColorRes = topBarBgColorRes;
            return this;
        }

        public final Builder setTopBarBackIconId(int topBarBackIconId){
            this.mTopBarBackIconId = topBarBackIconId;
            return this;
        }

        /**
         * Storing a value also sets mHasFakeUri to true, and the builder has no way to clear it
         * again.
         */
        public final Builder setReportFakeUri(int fakeUri){
            this.mReportFakeUri = fakeUri;
            this.mHasFakeUri = true;
            return this;
        }

        public final Builder setFollowWebTitle(boolean followWebTitle){
            this.mFollowWebTitle = followWebTitle;
            return this;
        }

        public final Builder setHideExitBtn(boolean isHideExitBtn){
            this.mIsHideExitBtn = isHideExitBtn;
            return this;
        }

        public final Builder setNeedTopBar(boolean needTopBar){
            this.mNeedTopBar = needTopBar;
            return this;
        }

        public final Builder setBackPressWithJs(boolean isBackPressWithJs){
            this.mIsBackPressWithJs = isBackPressWithJs;
            return this;
        }

        public final Builder setTitleBold(boolean isTitleBold){
            this.mIsTitleBold = isTitleBold;
            return this;
        }

        public final Builder setTitleColor(int titleColorRes){
            this.mTitleColorRes = titleColorRes;
            return this;
        }

        public final Builder setShowTopProgressBar(boolean isShowTopProgressBar){
            this.mIsShowTopProgressBar = isShowTopProgressBar;
            return this;
        }

        public final Builder setShowCenterProgressBar(boolean isShowCenterProgressBar){
            this.mIsShowCenterProgressBar = isShowCenterProgressBar;
            return this;
        }

        public final Builder setShowLinkdStatus(boolean isShowLinkStatus){
            this.mIsShowLinkdStatus = isShowLinkStatus;
            return this;
        }

        public final Builder setReportUriByHttp(boolean isReportUriByHttp){
            this.mIsReportUriByHttp = isReportUriByHttp;
            return this;
        }

        public final Builder setLoadUriWithToken(boolean isLoadUriWithToken){
            this.mIsLoadUriWithToken = isLoadUriWithToken;
            return this;
        }

        /**
         * Like setReportFakeUri, this also sets the matching has-flag, so getSoftInputMode is
         * trusted only after this call.
         */
        public final Builder setSoftInputMode(int softInputMode){
            this.mSoftInputMode = softInputMode;
            this.mIsHasSoftInputMode = true;
            return this;
        }
    }

    /**
     * Zero because no file descriptors are written to the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Public so that CREATOR can rebuild an instance. For a null parcel it returns the field
     * initializers only: URL and title null, page id 0, and every boolean false, including those
     * the Builder defaults to true. Reads must follow the exact order of writeToParcel, or every
     * later value shifts.
     */
    public HelloWebInitParams(Parcel parcel) {
        if (parcel == null) {
            return;
        }
        mUrl = parcel.readString();
        mTitle = parcel.readString();
        mPageid = parcel.readInt();

        mSkipWebPage = readParcelBoolean(parcel);
        mTopBarBgColorRes = parcel.readInt();
        mTopBarBackIconId = parcel.readInt();
        mHasFakeUri = readParcelBoolean(parcel);
        mReportFakeUri = parcel.readInt();
        mFollowWebTitle = readParcelBoolean(parcel);
        mIsHideExitBtn = readParcelBoolean(parcel);
        mNeedTopBar = readParcelBoolean(parcel);
        mIsBackPressWithJs = readParcelBoolean(parcel);
        mIsTitleBold = readParcelBoolean(parcel);
        mTitleColorRes = parcel.readInt();
        mIsShowTopProgressBar = readParcelBoolean(parcel);
        mIsShowCenterProgressBar = readParcelBoolean(parcel);
        mIsShowLinkdStatus = readParcelBoolean(parcel);
        mIsReportUriByHttp = readParcelBoolean(parcel);
        mIsLoadUriWithToken = readParcelBoolean(parcel);
        // The soft input mode is read before its has-flag, matching the write order.
        mSoftInputMode = parcel.readInt();
        mIsHasSoftInputMode = readParcelBoolean(parcel);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        // Writes two strings, an int, then alternating booleans and ints; the flag argument is
        // ignored.
        parcel.writeString(mUrl);
        parcel.writeString(mTitle);
        parcel.writeInt(mPageid);

        writeParcelBoolean(parcel, mSkipWebPage);
        parcel.writeInt(mTopBarBgColorRes);
        parcel.writeInt(mTopBarBackIconId);
        writeParcelBoolean(parcel, mHasFakeUri);
        parcel.writeInt(mReportFakeUri);
        writeParcelBoolean(parcel, mFollowWebTitle);
        writeParcelBoolean(parcel, mIsHideExitBtn);
        writeParcelBoolean(parcel, mNeedTopBar);
        writeParcelBoolean(parcel, mIsBackPressWithJs);
        writeParcelBoolean(parcel, mIsTitleBold);
        parcel.writeInt(mTitleColorRes);
        writeParcelBoolean(parcel, mIsShowTopProgressBar);
        writeParcelBoolean(parcel, mIsShowCenterProgressBar);
        writeParcelBoolean(parcel, mIsShowLinkdStatus);
        writeParcelBoolean(parcel, mIsReportUriByHttp);
        writeParcelBoolean(parcel, mIsLoadUriWithToken);
        parcel.writeInt(mSoftInputMode);
        writeParcelBoolean(parcel, mIsHasSoftInputMode);
    }

    /**
     * Encodes true as byte 1 and false as 0.
     */
    private void writeParcelBoolean(Parcel parcel, boolean value) {
        parcel.writeByte((byte) (value ? 1 : 0));
    }

    private boolean readParcelBoolean(Parcel parcel) {
        // Only an exact 1 reads back as true; any other byte gives false.
        return parcel.readByte() == 1;
    }

    /**
     * Android's Parcelable mechanism uses this to rebuild instances; newArray returns an array of
     * nulls of the requested size.
     */
    public static final Creator<HelloWebInitParams> CREATOR = new Creator<HelloWebInitParams>() {

        @Override
        public final HelloWebInitParams createFromParcel(Parcel parcel) {
            return new HelloWebInitParams(parcel);
        }

        @Override
        public final HelloWebInitParams[] newArray(int size) {
            return new HelloWebInitParams[size];
        }

    };
}
