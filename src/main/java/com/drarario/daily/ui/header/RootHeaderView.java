/*
 * Stacks a configurable set of header sections vertically above a list, choosing which sections
 * appear, and in what order, from a RootHeaderConfig. Callers set the config, then call buildView
 * to attach the sections, then load to pass the request parameters to each attached section and to
 * fetch slider banners from DailyApi. Each section is kept in its own field and, for most types,
 * reused on later builds. releaseView tears the sections down and drops the config. Until a new
 * config is set, buildView and load just empty and hide the view. Click callbacks open web pages,
 * links and activities through UIHelper and FsLinkDispatcher. Search-result and follow events go
 * to listeners the host registers.
 */
package com.drarario.daily.ui.header;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.BannersResult;
import com.drarario.daily.api.model.H5Game;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.Topics;
import com.drarario.daily.api.model.Users;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.logic.camera.PublishNotifier;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.stats.EventStat;
import com.drarario.daily.logic.stats.FsEventStatHelper;
import com.drarario.daily.topic.TopicCategoryHeaderView;
import com.drarario.daily.topic.TopicEntranceHeaderView;
import com.drarario.daily.topic.TopicFreshHeaderView;
import com.drarario.daily.topic.TopicHaveSubscribeTopView;
import com.drarario.daily.topic.TopicTitleMessageHeaderView;
import com.drarario.daily.topic.xueyuan.AcademyHeaderView;
import com.drarario.daily.ui.FsLinkDispatcher;
import com.drarario.daily.ui.ViewUtils;
import com.drarario.daily.ui.active.ActiveHeaderView;
import com.drarario.daily.ui.active.HottestActiveView;
import com.drarario.daily.ui.bannervertical.BannerVerticalHeaderView;
import com.drarario.daily.ui.bannervertical.ListVerticalHeaderView;
import com.drarario.daily.ui.camera.Configuration;
import com.drarario.daily.ui.game.H5GameHeaderView;
import com.drarario.daily.ui.home.TransformItemGifView;
import com.drarario.daily.ui.home.TransformItemImagePhotoView;
import com.drarario.daily.ui.post.RecommendArticleEntranceHeaderView;
import com.drarario.daily.ui.search.SearchTopicResultHeaderView;
import com.drarario.daily.ui.search.SearchUserResultHeaderView;
import com.drarario.daily.user.UserFollowTopView;
import com.drarario.daily.user.follow.FollowHeaderView;
import com.drarario.daily.user.info.UserInfoHeaderView;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.StringUtils;
import com.drarario.widget.banner.HorizontalSlidingHeaderView;
import com.drarario.widget.banner.SliderBannerHeaderView;
import com.drarario.widget.recommend.RecommendTopicHeaderView;
import com.drarario.widget.roll.NewDynamicRollHeaderView;
import com.drarario.xiaozu.R;

import java.util.ArrayList;

/**
 * Implements HeaderView, so a host can drive it through buildView, load and releaseView without
 * knowing which sections exist.
 */
public class RootHeaderView extends LinearLayout implements
        HeaderView {
    /**
     * Logging tag for the banner request and for banner clicks whose context is not an Activity.
     */
    private static final String TAG = RootHeaderView.class.getSimpleName();

    /**
     * Inflation constructor. initView runs here, so the view starts with no children and hidden
     * until buildView finds a config.
     */
    public RootHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Constructor for code; it passes null attributes to the inflation constructor so both paths
     * run initView.
     */
    public RootHeaderView(Context context) {
        this(context, null);
    }

    /**
     * Protected so a subclass can change the starting state. The view stays GONE until buildView
     * sets it VISIBLE, which happens only when a config is present.
     */
    protected void initView() {
        setOrientation(LinearLayout.VERTICAL);
        removeAllViews();
        setVisibility(GONE);
    }

    /**
     * Single attach point. Children are appended, so their on-screen order matches the order of
     * the config's type list.
     */
    private void addChildViewTo(View view) {
        addView(view);
    }

    /**
     * Null means no headers. buildView and load both hide the view in that case. releaseView
     * resets it to null, so a released view stays hidden until setHeaderConfig is called again.
     */
    private RootHeaderConfig mHeaderConfig;

    /**
     * Only stores the config. Nothing is rebuilt here, so callers must follow with buildView and
     * then load for the change to show.
     */
    public void setHeaderConfig(RootHeaderConfig config) {
        mHeaderConfig = config;
    }

    /**
     * No-op when the top-posts section was never built or has been released.
     */
    public void notifyRefreshHeaderTopPostsView() {
        if (mHeadTopHeader != null) {
            mHeadTopHeader.refreshPosts();
        }
    }

    /**
     * Returns "" until load has run with a config present, because mHeadParam is assigned only
     * after load's config check. It also returns "" if load was given null params.
     */
    public String getUIType() {
        if (null == mHeadParam) {
            return "";
        } else {
            return mHeadParam.mUIType;
        }

    }

    /**
     * When true, the Academy section (type 7) is neither attached in buildView nor loaded in load,
     * even if the config enables it.
     */
    private boolean isAcademy = false;

    public void setIsHideAcademy(boolean isAcademy) {
        this.isAcademy = isAcademy;
    }

    /**
     * Each built section gets its own releaseView call and its field is set to null, so the next
     * buildView creates fresh instances. The slider banner is also stopped through release and has
     * its click listener removed before its own releaseView. Clearing mHeaderConfig means
     * buildView and load hide the view until a new config arrives.
     */
    @Override
    public void releaseView() {
        if (mHeaderConfig != null) {
            mHeaderConfig = null;
        }
        if (mSliderBannerHeader != null) {
            mSliderBannerHeader.release();
            mSliderBannerHeader.setOnItemClickListener(null);
            mSliderBannerHeader.releaseView();
            mSliderBannerHeader = null;
        }
        if (mBannerVerticalHeader != null) {
            mBannerVerticalHeader.releaseView();
            mBannerVerticalHeader = null;
        }
        if (mHottestActivesHeader != null) {
            mHottestActivesHeader.releaseView();
            mHottestActivesHeader = null;
        }
        if (mActiveInfoHeader != null) {
            mActiveInfoHeader.releaseView();
            mActiveInfoHeader = null;
        }
        if (mHeadTopHeader != null) {
            mHeadTopHeader.releaseView();
            mHeadTopHeader = null;
        }
        if (mH5GameHeader != null) {
            mH5GameHeader.releaseView();
            mH5GameHeader = null;
        }
        if (mFollowHeader != null) {
            mFollowHeader.releaseView();
            mFollowHeader = null;
        }
        if (mAcademyHeader != null) {
            mAcademyHeader.releaseView();
            mAcademyHeader = null;
        }
        if (mEntranceHeader != null) {
            mEntranceHeader.releaseView();
            mEntranceHeader = null;
        }
        if (mRecommendArticleEntranceHeader != null) {
            mRecommendArticleEntranceHeader.releaseView();
            mRecommendArticleEntranceHeader = null;
        }
        if (mFreshTopicHeader != null) {
            mFreshTopicHeader.releaseView();
            mFreshTopicHeader = null;
        }
        if (mHorizontalSlidingHeader != null) {
            mHorizontalSlidingHeader.releaseView();
            mHorizontalSlidingHeader = null;
        }
        if(mListVerticalHeader != null) {
            mListVerticalHeader.releaseView();
            mListVerticalHeader = null;
        }
        if(null != mTopicCategoryHeaderView) {
        	mTopicCategoryHeaderView.releaseView();
        	mTopicCategoryHeaderView = null;
        }
        
        if(null != mNewDynamicRollHeaderView) {
        	mNewDynamicRollHeaderView.releaseView();
        	mNewDynamicRollHeaderView = null;
        }
        
        if (mTopicHaveSubscribeTopView != null) {
            mTopicHaveSubscribeTopView.releaseView();
            mTopicHaveSubscribeTopView = null;
        }
        if (mSearchTopicResultHeaderView != null) {
            mSearchTopicResultHeaderView.releaseView();
            mSearchTopicResultHeaderView = null;
        }
        if (mSearchUserResultHeaderView != null) {
            mSearchUserResultHeaderView.releaseView();
            mSearchUserResultHeaderView = null;
        }
        if (mUserFollowHeaderView != null) {
            mUserFollowHeaderView.releaseView();
            mUserFollowHeaderView = null;
        }
        if (mRecommendTopicHeaderView != null) {
            mRecommendTopicHeaderView.releaseView();
            mRecommendTopicHeaderView = null;
        }
        if (mUserInfoHeaderView != null) {
            mUserInfoHeaderView.releaseView();
            mUserInfoHeaderView = null;
        }
        // Any exception from detaching children is printed and swallowed, so release still
        // completes and the caller is not interrupted.
        try {
            removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears all children, then re-adds one section per type code, in list order, when the config
     * enables that section. Example: types [4, 1] with both enabled gives the top-posts section
     * first, then the banner, which starts hidden. A null list leaves an empty but visible
     * container. Unknown codes fall to default and add nothing. Most builders return the cached
     * instance, and Android throws when a view that already has a parent is added again, so each
     * code should appear at most once.
     */
    @Override
    public void buildView() {
        if (null == mHeaderConfig) {
            this.removeAllViews();
            this.setVisibility(GONE);
            return;
        }
        this.removeAllViews();
        // Made visible before any section is checked, so it stays VISIBLE even when no section
        // ends up enabled.
        this.setVisibility(VISIBLE);
        ArrayList<Integer> types = mHeaderConfig.typeViewsResult();
        if (null != types) {
            for (int type : types) {
                // 999 marks the topic title message header
                if (type == 999) {
                    // Handled before the switch, and the continue below skips the switch entirely
                    // for this code.
                    if (mHeaderConfig.typeViewHeaderTopicTitleMessageEnable()) {
                        addChildViewTo(buildTypeViewHeaderTopicTitleMessageView());
                    }
                    continue;
                }
                switch (type) {
                    case 5:
                        if (mHeaderConfig.typeViewHeaderH5GameEnable()) {
                            addChildViewTo(buildTypeViewHeaderH5GameView());
                        }
                        break;
                    case 7:
                        // Needs both the config flag and isAcademy false. The same pair of checks
                        // guards the Academy load in load().
                        if (mHeaderConfig.typeViewHeaderAcademyEnable() && !isAcademy) {
                            addChildViewTo(buildTypeViewHeaderAcademyView());
                        }
                        break;
                    case 1:
                        // The banner is attached already hidden. It becomes visible only after
                        // loadBanners returns a non-empty list.
                        if (mHeaderConfig.typeViewBannerEnable()) {
                            addChildViewTo(buildTypeViewBanner());
                        }
                        break;
                    case 4:
                        if (mHeaderConfig.typeViewHeaderTopEnable()) {
                            addChildViewTo(buildTypeViewHeaderTopView());
                        }
                        break;
                    case 8:
                        if (mHeaderConfig.typeViewHeaderEntranceEnable()) {
                            addChildViewTo(buildTypeViewHeaderEntranceView());
                        }
                        break;
                    case 2:
                        if (mHeaderConfig.typeViewHottestActivesEnable()) {
                            addChildViewTo(buildTypeViewHottestActives());
                        }
                        break;
                    case 3:
                        if (mHeaderConfig.typeViewActiveInfosEnable()) {
                            addChildViewTo(buildTypeViewActiveInfos());
                        }
                        break;
                    case 6:
                        if (mHeaderConfig.typeViewHeaderFollowEnable()) {
                            addChildViewTo(buildTypeViewHeaderFollowView());
                        }
                        break;
                    case 9:
                        if (mHeaderConfig.typeViewHeaderFreshTopicEnable()) {
                            addChildViewTo(buildTypeViewHeaderFreshTopicView());
                        }
                        break;
                        // Unlike most types, this builder constructs a new instance on every build
                        // and replaces the field with it.
                        case 11:
                            if (mHeaderConfig.typeViewHeaderRecommendArticleEntranceEnable()) {
                                addChildViewTo(buildTypeViewHeaderRecommendArticleEntranceView());
                            }
                            break;
                        case 20:
                            if (mHeaderConfig.typeViewUserFollowEnable()) {
                                addChildViewTo(buildUserFollowHeaderView());
                            }
                            break;
                        case 10:
                            if (mHeaderConfig.typeViewHeaderFocusEnable()) {
                                addChildViewTo(buildHorizontalSlidingHeaderView());
                            }
                            break;
                        case 22:
                            if (mHeaderConfig.typeViewUserInfoEnable()) {
                                addChildViewTo(buildUserInfoHeaderView());
                            }
                            break;
                        case 17:
                            if (mHeaderConfig.typeViewSearchTopicResultEnable()) {
                                addChildViewTo(buildSearchTopicResultHeaderView());
                            }
                            break;
                        case 19:
                            if (mHeaderConfig.typeViewSearchUserResultEnable()) {
                                addChildViewTo(buildSearchUserResultHeaderView());
                            }
                            break;
                        case 21:
                            if(mHeaderConfig.typeViewRecommendTopicEnable()) {
                                addChildViewTo(buildRecommendTopicHeaderView());
                            }
                            break;

                        case 12:
                            if(mHeaderConfig.typeViewBannerVerticalEnable()) {
                                addChildViewTo(buildTypeViewBannerVerticalView());
                            }
                        break;
                        case 13:
                            if(mHeaderConfig.typeViewListVerticalEnable()){
                                addChildViewTo(buildTypeViewListVerticalView());
                            }
                        break;
                        case 14:
                            if(mHeaderConfig.typeViewTopicCategoryEnable()){
                                addChildViewTo(buildTypeViewTopicCategoryView());
                            }

                            break;
                        case 15:
                            if(mHeaderConfig.typeViewNewDynamicRollEnable()){
                                addChildViewTo(buildTypeViewNewDynamicRollView());
                            }

                            break;

                        case 16:
                            if (mHeaderConfig.typeViewHaveSubscribrTopicEnable()) {
                                addChildViewTo(buildTopicHaveSubscribeHeaderView());
                            }
                            break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * The params from the most recent load call that had a config. Read by getUIType and, for the
     * banner type, by loadBanners.
     */
    private HeaderParam mHeadParam;

    /**
     * Passes params only to sections that are both enabled and already built. Anything buildView
     * has not created is skipped, so buildView must run first or those sections receive nothing.
     * Banners are fetched here directly instead of through the section.
     */
    @Override
    public void load(HeaderParam params) {
        if (null == mHeaderConfig) {
            this.removeAllViews();
            this.setVisibility(GONE);
            return;
        }
        // Must be assigned before loadBanners, which reads UITypeBanner from it. If params are
        // null while banners are enabled, that read fails.
        mHeadParam = params;
        if (mHeaderConfig.typeViewBannerEnable()) {
            // Runs whether or not the banner section was built. If it was not, the response is
            // simply ignored by notifyAddOrRemoveSliderBannerHeader.
            loadBanners();
        }
        if(mHeaderConfig.typeViewBannerVerticalEnable()){
            if (mBannerVerticalHeader != null) {
                mBannerVerticalHeader.load(params);
            }
        }
        if(mHeaderConfig.typeViewListVerticalEnable()){
            if(mListVerticalHeader != null){
                mListVerticalHeader.load(params);
            }
        }
        
        if(mHeaderConfig.typeViewTopicCategoryEnable()){
            if(mTopicCategoryHeaderView != null){
            	mTopicCategoryHeaderView.load(params);
            }
        }
        
        if(mHeaderConfig.typeViewNewDynamicRollEnable()){
            if(mNewDynamicRollHeaderView != null){
            	mNewDynamicRollHeaderView.load(params);
            }
        }
        
        if (mHeaderConfig.typeViewHottestActivesEnable()) {
            if (mHottestActivesHeader != null) {
                // This section is loaded with null rather than the caller's params.
                mHottestActivesHeader.load(null);
            }
        }
        if (mHeaderConfig.typeViewActiveInfosEnable()) {
            if (mActiveInfoHeader != null) {
                mActiveInfoHeader.load(params);
            }
        }
        if (mHeaderConfig.typeViewHeaderTopEnable()) {
            if (mHeadTopHeader != null) {
                mHeadTopHeader.load(params);
            }
        }
        if (mHeaderConfig.typeViewHeaderH5GameEnable()) {
            if (mH5GameHeader != null) {
                mH5GameHeader.load(params);
            }
        }
        if (mHeaderConfig.typeViewHeaderFollowEnable()) {
            if (mFollowHeader != null) {
                mFollowHeader.load(params);
            }
        }
        if (mHeaderConfig.typeViewHeaderAcademyEnable()) {
            // Skipped while isAcademy is true, matching the check in buildView, so an unattached
            // instance left from an earlier build is not loaded.
            if (mAcademyHeader != null && !isAcademy) {
                mAcademyHeader.load(params);
            }
        }
        if (mHeaderConfig.typeViewHeaderEntranceEnable()) {
            if (mEntranceHeader != null) {
                mEntranceHeader.load(params);
            }
        }
        if (mHeaderConfig.typeViewHeaderRecommendArticleEntranceEnable()) {
            if (mRecommendArticleEntranceHeader != null) {
                mRecommendArticleEntranceHeader.load(params);
            }
        }
        if (mHeaderConfig.typeViewHeaderFreshTopicEnable()) {
            if (mFreshTopicHeader != null) {
                mFreshTopicHeader.load(params);
            }
        }
        if (mHeaderConfig.typeViewHeaderFocusEnable()) {
            if (mHorizontalSlidingHeader != null) {
                mHorizontalSlidingHeader.load(params);
            }
        }
        if (mHeaderConfig.typeViewHeaderTopicTitleMessageEnable()) {
            if (mTopicTitleMessageHeader != null) {
                mTopicTitleMessageHeader.load(params);
            }
        }
        if (mHeaderConfig.typeViewHaveSubscribrTopicEnable()) {
            if (mTopicHaveSubscribeTopView != null) {
                mTopicHaveSubscribeTopView.load(params);
            }
        }
        if (mHeaderConfig.typeViewSearchTopicResultEnable()) {
            if (mSearchTopicResultHeaderView != null) {
                mSearchTopicResultHeaderView.load(params);
            }
        }
        if (mHeaderConfig.typeViewSearchUserResultEnable()) {
            if (mSearchUserResultHeaderView != null) {
                mSearchUserResultHeaderView.load(params);
            }
        }
        if(mHeaderConfig.typeViewUserFollowEnable()) {
            if(mUserFollowHeaderView != null) {
                mUserFollowHeaderView.load(params);
            }
        }
        if(mHeaderConfig.typeViewRecommendTopicEnable()) {
            if(mRecommendTopicHeaderView != null) {
                mRecommendTopicHeaderView.load(params);
            }
        }
        if(mHeaderConfig.typeViewUserInfoEnable()) {
            if(mUserInfoHeaderView != null) {
                mUserInfoHeaderView.load(params);
            }
        }
    }

    /**
     * Forwards to the slider banner. Does nothing before it is built or after releaseView.
     */
    public void resumeBanner() {
        if (mSliderBannerHeader != null) {
            mSliderBannerHeader.resume();
        }
    }

    /**
     * Counterpart of resumeBanner, with the same null guard.
     */
    public void pauseBanner() {
        if (mSliderBannerHeader != null) {
            mSliderBannerHeader.pause();
        }
    }

    /**
     * Asynchronous request keyed by the user's session and the banner UI type from mHeadParam.
     * Success and error both go to notifyAddOrRemoveSliderBannerHeader; an error passes null,
     * which hides the banner. The success payload is cast to BannersResult.
     */
    private void loadBanners() {
        Logger.debug(TAG, "loadBanners");
        UserManager.getInstance();
        DailyApi.getBanners(UserManager.getSession(), mHeadParam.UITypeBanner, new ApiListener() {

            @Override
            public void onResponse(Object result) {
                BannersResult bannersResult = (BannersResult) result;
                handleBanners(bannersResult);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                handleBanners(null);
            }

            private void handleBanners(BannersResult result) {
                notifyAddOrRemoveSliderBannerHeader(result);
            }

        });
    }

    /**
     * Shows the banner only when the result, its data and its banner list are all non-null and the
     * list is non-empty. Example: an empty list or a failed request sets the banner GONE. Banners
     * are handed to play before the view becomes visible.
     */
    private void notifyAddOrRemoveSliderBannerHeader(BannersResult bannersResult) {
        if (bannersResult != null && bannersResult.data != null && bannersResult.data.banners != null
                && !bannersResult.data.banners.isEmpty()) {
            if (mSliderBannerHeader != null) {
                mSliderBannerHeader.play(bannersResult);
                mSliderBannerHeader.setVisibility(View.VISIBLE);
            }
        } else {
            if (mSliderBannerHeader != null) {
                mSliderBannerHeader.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Cached slider banner. It is reattached on each build and cleared only by releaseView.
     */
    private SliderBannerHeaderView mSliderBannerHeader;

    /**
     * Reuses the existing instance but reattaches the click listener, because releaseView removes
     * it. It also hides the banner again, so old banners stay hidden until the next load returns
     * new ones.
     */
    private SliderBannerHeaderView buildTypeViewBanner() {
        if (mSliderBannerHeader == null) {
            mSliderBannerHeader = new SliderBannerHeaderView(getContext());
        }
        mSliderBannerHeader.setOnItemClickListener(itemListener);
        mSliderBannerHeader.setVisibility(View.GONE);
        return mSliderBannerHeader;
    }

    /**
     * Ignores taps on a null banner or one with a blank URL. A valid tap records a stat event with
     * the user id, position and URL, then opens the URL as a link. The link carries a camera
     * configuration whose return target is the main fragment.
     */
    SliderBannerHeaderView.OnItemClickListener itemListener = new SliderBannerHeaderView.OnItemClickListener() {

        @Override
        public void onItemClick(int position, View view, BannersResult.Banner banner) {
            if (banner != null && !StringUtils.isBlank(banner.url)) {
                EventStat build = new EventStat();
                UserManager.getInstance();
				build.userId = UserManager.getId();
                build.position = position;
                build.url = banner.url;
                FsEventStatHelper.onEvent("090203001", build.build());
                
                String link = FsLinkDispatcher.buildOpenUrlLink(banner.url);
                PublishNotifier.getInstance();
                Configuration.Builder configBuilder = PublishNotifier.newConfigurationBuilder();
                configBuilder.setReleaseToTopicId(8L)
                        .setCameraFrom(0)
                        .setTargetUIBack(Configuration.UIMainFragment)
                ;
                Configuration configuration = configBuilder.build();

                // The link is dispatched only when ViewUtils.getActivity yields an Activity for
                // the tapped view's context. Otherwise the tap is only logged.
                Context context = ViewUtils.getActivity(view.getContext());
                if (context instanceof Activity) {
                    FsLinkDispatcher.getInstance().dispatch((Activity) context,
                            link, null, configuration);
                } else {
                    Logger.warn(TAG, "onItemClicked:" + context);
                }
            }
        }
    };


    private BannerVerticalHeaderView mBannerVerticalHeader;

    /**
     * Created lazily and reused across builds. No click listener is attached here, so this section
     * handles its own interaction.
     */
    private BannerVerticalHeaderView buildTypeViewBannerVerticalView() {
        if (mBannerVerticalHeader == null) {
            mBannerVerticalHeader = new BannerVerticalHeaderView(getContext());
        }

        return mBannerVerticalHeader;
    }

    private ListVerticalHeaderView mListVerticalHeader;
    /**
     * Same lazy, reuse-on-rebuild pattern as the vertical banner builder.
     */
    private ListVerticalHeaderView buildTypeViewListVerticalView(){
        if(mListVerticalHeader == null){
            mListVerticalHeader = new ListVerticalHeaderView(getContext());
        }

        return mListVerticalHeader;
    }
    
    private TopicCategoryHeaderView mTopicCategoryHeaderView;
    /**
     * Lazily created and reused. Its load is gated by the topic-category flag in load().
     */
    private TopicCategoryHeaderView buildTypeViewTopicCategoryView() {
    	if(null == mTopicCategoryHeaderView) {
    		mTopicCategoryHeaderView = new TopicCategoryHeaderView(getContext());
    	}
    	
    	return mTopicCategoryHeaderView;
    }
    
    private NewDynamicRollHeaderView mNewDynamicRollHeaderView;
    /**
     * Public, unlike the other builders, so outside code can obtain or create the same instance
     * that buildView attaches for type 15.
     */
    public NewDynamicRollHeaderView buildTypeViewNewDynamicRollView() {
    	if(mNewDynamicRollHeaderView == null){
    		mNewDynamicRollHeaderView = new NewDynamicRollHeaderView(getContext());
    	}
    	return mNewDynamicRollHeaderView;
    }

    private HottestActiveView mHottestActivesHeader;

    /**
     * Lazily created. It is the only section that load() calls with null instead of the caller's
     * params.
     */
    private HottestActiveView buildTypeViewHottestActives() {
        if (mHottestActivesHeader == null) {
            mHottestActivesHeader = new HottestActiveView(getContext());
        }
        return mHottestActivesHeader;
    }

    private ActiveHeaderView mActiveInfoHeader;

    /**
     * Lazily created and reused. It receives the caller's params in load().
     */
    private ActiveHeaderView buildTypeViewActiveInfos() {
        if (mActiveInfoHeader == null) {
            mActiveInfoHeader = new ActiveHeaderView(getContext());
        }
        return mActiveInfoHeader;
    }

    /**
     * Top-posts section. It is also refreshed by notifyRefreshHeaderTopPostsView.
     */
    private HeaderTopView mHeadTopHeader;

    /**
     * The instance is reused, but a new click listener replaces the old one on every build.
     */
    private HeaderTopView buildTypeViewHeaderTopView() {
        if (mHeadTopHeader == null) {
            mHeadTopHeader = new HeaderTopView(getContext());
        }
        mHeadTopHeader.setHeaderTopViewClickListener(new HeaderTopView.OnHeaderTopViewClickListener() {
            @Override
            public void onPostClick(View v, Post post) {
                if (v == null || post == null) {
                    return;
                }
                String headerTitle = getContext().getResources().getString(
                        R.string.s_ui_title_post_detail);
                if (v instanceof TransformItemImagePhotoView) {
                    TransformItemImagePhotoView imageView = (TransformItemImagePhotoView) v;
                    // Inverts the current state. If the tool is in use it is closed, otherwise it
                    // is opened.
                    boolean openTool = !imageView.toolUsing();
                    imageView.triggleTool(openTool, false);
                } else if (v instanceof TransformItemGifView) {

                } else {
                    UIHelper.openWebViewPost(getContext(), post, post.url,
                            headerTitle, true);
                }
            }

        });
        return mHeadTopHeader;
    }

    private H5GameHeaderView mH5GameHeader;

    /**
     * On a game tap, the game's link is dispatched and the play is reported to InteractionManager,
     * both only when the tapped view resolves to an Activity.
     */
    private H5GameHeaderView buildTypeViewHeaderH5GameView() {
        if (mH5GameHeader == null) {
            mH5GameHeader = new H5GameHeaderView(getContext());
        }
        mH5GameHeader.setHeaderTopViewClickListener(new H5GameHeaderView.OnHeaderTopViewClickListener() {
            @Override
            public void onTopViewClick(View v, H5Game game) {
                if (v == null || game == null) {
                    return;
                }
                Context context = ViewUtils.getActivity(v.getContext());
                if (context instanceof Activity) {
                    FsLinkDispatcher.getInstance().dispatch((Activity) context,
                            game.link, null, null);
                    InteractionManager.getInstance().playH5Game(game, null);
                }
            }
        });
        return mH5GameHeader;
    }

    private FollowHeaderView mFollowHeader;

    /**
     * The topic callback casts this view's own context straight to Activity, so this section needs
     * the header to be created with an Activity context. Otherwise the cast throws on click.
     */
    private FollowHeaderView buildTypeViewHeaderFollowView() {
        if (mFollowHeader == null) {
            mFollowHeader = new FollowHeaderView(getContext());
        }
        mFollowHeader.setHeaderTopViewClickListener(new FollowHeaderView.OnHeaderTopViewClickListener() {
            @Override
            public void onTopicClick(H5Game game) {
                if (game == null)
                    return;
                FsLinkDispatcher.getInstance().dispatch((Activity) getContext(),
                        game.link, null, null);
                // Reported after the link is dispatched, the same order used by the H5 game
                // section.
                InteractionManager.getInstance().playH5Game(game, null);
            }

            @Override
            public void onTopicMoreClick() {
            }
        });
        return mFollowHeader;
    }

    private AcademyHeaderView mAcademyHeader;

    /**
     * Lazily created and reused. A new listener is set on every build.
     */
    private AcademyHeaderView buildTypeViewHeaderAcademyView() {
        if (mAcademyHeader == null) {
            mAcademyHeader = new AcademyHeaderView(getContext());
        }
        mAcademyHeader.setHeaderAcademyViewClickListener(new AcademyHeaderView.OnHeaderAcademyViewClickListener() {

            @Override
            public void onClick() {
            }
        });
        return mAcademyHeader;
    }

    private TopicEntranceHeaderView mEntranceHeader;

    /**
     * Both callbacks cast this view's own context to Activity. The category entry opens with
     * argument 0.
     */
    private TopicEntranceHeaderView buildTypeViewHeaderEntranceView() {
        if (mEntranceHeader == null) {
            mEntranceHeader = new TopicEntranceHeaderView(getContext());
        }
        mEntranceHeader.setEntranceViewClickListener(new TopicEntranceHeaderView.OnEntranceClickListener() {
            @Override
            public void onEntranceRankClick() {
                UIHelper.openTopicRanking((Activity) getContext());
            }

            @Override
            public void onEntranceCategoryClick() {
                UIHelper.openTopicCategory((Activity) getContext(), 0);
            }
        });
        return mEntranceHeader;
    }

    private RecommendArticleEntranceHeaderView mRecommendArticleEntranceHeader;

    /**
     * Always constructs a new instance. A view kept from the previous build is replaced and no
     * longer referenced here. Its click resolves the Activity from the clicked view's context.
     */
    private RecommendArticleEntranceHeaderView buildTypeViewHeaderRecommendArticleEntranceView() {
        mRecommendArticleEntranceHeader = new RecommendArticleEntranceHeaderView(getContext());
        mRecommendArticleEntranceHeader.setEntranceViewClickListener(new RecommendArticleEntranceHeaderView.EntranceViewClickListener() {
            @Override
            public void onEntranceClick(View v) {
                UIHelper.showHotRecommend(ViewUtils.getActivity(v.getContext()));
            }
        });
        return mRecommendArticleEntranceHeader;
    }

    private TopicFreshHeaderView mFreshTopicHeader;

    /**
     * Topic image taps are forwarded to the host's FollowClickListener. That field is read at tap
     * time, so the listener may be set before or after the build.
     */
    private TopicFreshHeaderView buildTypeViewHeaderFreshTopicView() {
        if (mFreshTopicHeader == null) {
            mFreshTopicHeader = new TopicFreshHeaderView(getContext());
        }
        mFreshTopicHeader.setHeaderTopViewClickListener(new TopicFreshHeaderView.OnTopicClickListener() {
            @Override
            public void onTopicSelected(View v, Topic topic) {
            }

            @Override
            public void onTopicImageClick(ImageView v) {
                if (onFollowClickListener != null) {
                    onFollowClickListener.onFollowClick(v);
                }
            }
        });
        return mFreshTopicHeader;
    }

    private HorizontalSlidingHeaderView mHorizontalSlidingHeader;

    /**
     * Lazily created and reused. It is attached for type 10 and loaded under the focus flag.
     */
    private HorizontalSlidingHeaderView buildHorizontalSlidingHeaderView() {
        if (mHorizontalSlidingHeader == null) {
            mHorizontalSlidingHeader = new HorizontalSlidingHeaderView(getContext());
        }
        return mHorizontalSlidingHeader;
    }

    private TopicTitleMessageHeaderView mTopicTitleMessageHeader;

    /**
     * Lazily created. Its entrance click listener is explicitly cleared on every build.
     */
    private TopicTitleMessageHeaderView buildTypeViewHeaderTopicTitleMessageView() {
        if (mTopicTitleMessageHeader == null) {
            mTopicTitleMessageHeader = new TopicTitleMessageHeaderView(getContext());
        }
        mTopicTitleMessageHeader.setEntranceViewClickListener(null);
        return mTopicTitleMessageHeader;
    }

    private TopicHaveSubscribeTopView mTopicHaveSubscribeTopView;

    /**
     * Lazily created and reused. It is gated by the subscribe-topic flag in both buildView and
     * load.
     */
    private TopicHaveSubscribeTopView buildTopicHaveSubscribeHeaderView() {
        if (mTopicHaveSubscribeTopView == null) {
            mTopicHaveSubscribeTopView = new TopicHaveSubscribeTopView(getContext());
        }
        return mTopicHaveSubscribeTopView;
    }

    private RecommendTopicHeaderView mRecommendTopicHeaderView;

    /**
     * Lazily created and reused for type 21.
     */
    private RecommendTopicHeaderView buildRecommendTopicHeaderView() {
        if (null == mRecommendTopicHeaderView) {
            mRecommendTopicHeaderView = new RecommendTopicHeaderView(getContext());
        }
        return mRecommendTopicHeaderView;
    }

    private UserInfoHeaderView mUserInfoHeaderView;

    /**
     * Lazily created and reused for type 22.
     */
    private UserInfoHeaderView buildUserInfoHeaderView() {
        if(null == mUserInfoHeaderView) {
            mUserInfoHeaderView = new UserInfoHeaderView(getContext());
        }
        return mUserInfoHeaderView;
    }

    private UserFollowTopView mUserFollowHeaderView;

    /**
     * Lazily created and reused for type 20.
     */
    private UserFollowTopView buildUserFollowHeaderView() {
        if(null == mUserFollowHeaderView) {
            mUserFollowHeaderView = new UserFollowTopView(getContext());
        }
        return mUserFollowHeaderView;
    }
    
    private SearchTopicResultHeaderView mSearchTopicResultHeaderView;

    /**
     * Relays the two topic callbacks to the host. The first list goes to onTopicsLoaded and the
     * other list to onTopicsUpdated. onLoadDataListener is read at callback time, so when it is
     * null the results are dropped.
     */
    private SearchTopicResultHeaderView buildSearchTopicResultHeaderView() {
        if (mSearchTopicResultHeaderView == null) {
            mSearchTopicResultHeaderView = new SearchTopicResultHeaderView(getContext());
        }
        if (mSearchTopicResultHeaderView != null) {
            mSearchTopicResultHeaderView.setOnTopicDataListener(new SearchTopicResultHeaderView.TopicDataListener() {
				@Override
				public void onTopicListLoaded(Topics topics) {
					if(null != onLoadDataListener) {
						onLoadDataListener.onTopicsLoaded(topics);
					}
				}

				@Override
				public void onOtherTopicListLoaded(Topics topics) {
					if(null != onLoadDataListener) {
						onLoadDataListener.onTopicsUpdated(topics);
					}
				}
			});
        }
        return mSearchTopicResultHeaderView;
    }

    private SearchUserResultHeaderView mSearchUserResultHeaderView;

    /**
     * Relays only the fact that users loaded. The Users payload is not passed on, and nothing is
     * sent while onLoadDataListener is null.
     */
    private SearchUserResultHeaderView buildSearchUserResultHeaderView() {
        if (mSearchUserResultHeaderView == null) {
            mSearchUserResultHeaderView = new SearchUserResultHeaderView(getContext());
        }
        if (mSearchUserResultHeaderView != null) {
            mSearchUserResultHeaderView.setOnUserDataListener(new SearchUserResultHeaderView.OnUserDataListener() {
				
				@Override
				public void onUsersLoaded(Users data) {
					if(null != onLoadDataListener) {
						onLoadDataListener.onUsersLoaded();
					}
				}
			});
        }
        return mSearchUserResultHeaderView;
    }

	private HeaderExpandListener headerExpandListener;

	public void setHeaderExpandListener(HeaderExpandListener listener) {
		this.headerExpandListener = listener;
	}

	/**
	 * Receives the expand-more data a header offers (for example the followed topics). The
	 * default does nothing; hosts override what they show.
	 */
	public static class HeaderExpandListener {
		public void onExpandMoreData(com.drarario.daily.ui.home.expandmore.ExpandMoreData data) {
		}
	}

	/**
	 * Host receiver for the search sections' results. It may be null, and each relay checks for
	 * that.
	 */
	private LoadDataListener onLoadDataListener;
	
	public void setOnLoadDataListener(LoadDataListener listener) {
		this.onLoadDataListener = listener;
	}
    
	/**
	 * Topic search results arrive as an initial list through onTopicsLoaded and a second list
	 * through onTopicsUpdated. User search completion arrives through onUsersLoaded, with no data.
	 */
	public static interface LoadDataListener {
		public void onTopicsLoaded(Topics data);
		
		public void onTopicsUpdated(Topics data);

		public void onUsersLoaded();
		
	}

    /**
     * Host receiver for topic image taps in the fresh-topic section. It may be null, in which case
     * taps are ignored.
     */
    private FollowClickListener onFollowClickListener;

    public void setFollowClickListener(FollowClickListener onFollowClickListener) {
        this.onFollowClickListener = onFollowClickListener;
    }

    /**
     * Receives the tapped ImageView itself, so the host can act on that view directly.
     */
    public interface FollowClickListener {
        void onFollowClick(ImageView imageView);
    }
}
