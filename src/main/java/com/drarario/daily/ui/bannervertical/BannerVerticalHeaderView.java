/*
 * Loads banners for the header's banner type and shows them as a vertical list with a "more"
 * button. load stores the header parameters, requests the banners with the user session and, on
 * success or error, stores the payload and list (or nulls) before calling buildView. buildView
 * inflates one container, shows or hides its title area from the header parameters and adds a
 * BannerVerticalItemView per banner. Tapping a banner dispatches its URL from the hosting Activity
 * with a camera configuration. Tapping "more" opens the topic category screen.
 */
package com.drarario.daily.ui.bannervertical;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.BannersResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.logic.camera.PublishNotifier;
import com.drarario.daily.logic.click.DebouncedClickListener;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.ui.FsLinkDispatcher;
import com.drarario.daily.ui.ViewUtils;
import com.drarario.daily.ui.camera.Configuration;
import com.drarario.daily.ui.header.HeaderParam;
import com.drarario.daily.ui.header.HeaderView;
import com.drarario.daily.util.Logger;
import com.yy.huanju.R;

import java.util.ArrayList;

public class BannerVerticalHeaderView extends LinearLayout implements HeaderView {

    private static final String TAG = BannerVerticalHeaderView.class.getSimpleName();

    /**
     * Banners to render; null or empty keeps the header hidden.
     */
    private ArrayList<BannersResult.Banner> mActives;

    public String mUIType; // View 的类别

    /**
     * Set in load; buildView reads it whenever banners exist, so load must run before a non-empty
     * build.
     */
    private HeaderParam mHeadParam;

    /**
     * Payload shared by every item; its size sets each item's aspect ratio.
     */
    private BannersResult.BannerPayload bannerData;

    public BannerVerticalHeaderView(Context context) {
        this(context, null);
    }

    public BannerVerticalHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    protected void initView() {
        setOrientation(LinearLayout.VERTICAL);
        removeAllViews();
        setVisibility(View.GONE);
        setBackgroundColor(getResources().getColor(R.color.color_main_ui));
    }

    private void addChildViewTo(View view) {
        addView(view);
    }

    public void setBanners(BannersResult.BannerPayload bannerData, ArrayList<BannersResult.Banner> actives) {
        this.bannerData = bannerData;
        mActives = actives;
    }

    @Override
    public void releaseView() {
        removeAllViews();
    }

    @Override
    public void buildView() {
        if (null != mActives && !mActives.isEmpty()) {
            removeAllViews();
            setVisibility(View.VISIBLE);
            // Inflated without a parent and filled first, then attached as this view's only child.
            View view = LayoutInflater.from(getContext()).inflate(com.drarario.xiaozu.R.layout.view_header_banner_vertical, null);
            View btnMore = view.findViewById(com.drarario.xiaozu.R.id.topic_more);
            btnMore.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // This view's context may be a wrapper, so the Activity is resolved from it.
                    Context context = ViewUtils.getActivity(getContext());
                    if (context instanceof Activity) {
                        UIHelper.openTopicCategory((Activity) context, 5000);
                    }
                }
            });
            // One flag drives both the title box and the bottom spacer, so they appear or
            // disappear together.
            int titleSpaceVisibility = mHeadParam.UITypeBannerInnerAbove ? View.VISIBLE : View.GONE;
            view.findViewById(com.drarario.xiaozu.R.id.refresh_title_box).setVisibility(titleSpaceVisibility);
            view.findViewById(com.drarario.xiaozu.R.id.banner_bottom_space).setVisibility(titleSpaceVisibility);
            for (BannersResult.Banner active: mActives) {
                BannerVerticalItemView child = new BannerVerticalItemView(getContext());
                child.setData(bannerData, active);
                child.setOnItemClickListener(new BannerVerticalItemView.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, BannersResult.Banner active) {
                        if (null != active) {
                            // The banner URL is wrapped as an open-URL link before dispatch.
                            String link = FsLinkDispatcher.buildOpenUrlLink(active.url);
                            PublishNotifier.getInstance();
                            Configuration.Builder builder = PublishNotifier.newConfigurationBuilder();
                            builder.setReleaseToTopicId(8L).setCameraFrom(0)
                                    .setTargetUIBack(Configuration.UIMainFragment);
                            Configuration configuration = builder.build();
                            Context context = ViewUtils.getActivity(view.getContext());
                            // Dispatch needs an Activity; when the context does not resolve to
                            // one, the tap is only logged.
                            if (context instanceof Activity) {
                                FsLinkDispatcher.getInstance().dispatch((Activity) context, link, null, configuration);
                                return;
                            } else {
                                Logger.warn(TAG, "onItemClicked:" + context);
                            }
                        }
                    }
                });
                // Every item goes into the same inner box of the inflated container.
                ViewGroup viewGroup = (ViewGroup) view.findViewById(com.drarario.xiaozu.R.id.banner_vertical_box);
                viewGroup.addView(child);
            }
            addChildViewTo(view);
        } else {
            removeAllViews();
            setVisibility(View.GONE);
        }
    }

    @Override
    public void load(HeaderParam param) {
        mUIType = param.mUIType;
        mHeadParam = param;
        UserManager.getInstance();
        String session = UserManager.getSession();
        ApiListener listener = new ApiListener<BannersResult>() {

            @Override
            public void onResponse(BannersResult resp) {
                // Cleared first so a response lacking data or banners hides the header rather than
                // showing stale banners.
                setBanners(null, null);
                if (null != resp && null != resp.data && null != resp.data.banners) {
                    setBanners(resp.data, resp.data.banners);
                }
                buildView();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                setBanners(null, null);
                buildView();
            }

        };
        // The request asks for the banner type carried by the header parameters.
        DailyApi.getBanners(session, mHeadParam.UITypeBanner, listener);
    }

    /**
     * Returns an empty string until load has stored the header parameters.
     */
    public String getUIType() {
        if (null == mHeadParam) {
            return "";
        }
        return mHeadParam.mUIType;
    }

}
