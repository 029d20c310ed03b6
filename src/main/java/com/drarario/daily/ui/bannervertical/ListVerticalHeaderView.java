/*
 * Shows a header block listing banners fetched from the server, and stays hidden until load is
 * called. load stores the HeaderParam and fixes its banner type, inflates the layout through
 * buildView, and then requests banners. Each response goes through handleBanners and setBanners
 * into setData, which either passes the banners to a ListVerticalHeaderAdapter or removes and
 * hides the header when none came back. A refresh button spins its icon and fetches again with the
 * row flip animation turned on. A server error is handled the same way as an empty result.
 */
package com.drarario.daily.ui.bannervertical;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.BannersResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.logic.click.DebouncedClickListener;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.ui.ViewUtils;
import com.drarario.daily.ui.header.HeaderParam;
import com.drarario.daily.ui.header.HeaderView;
import com.drarario.widget.FixHeightListview;
import com.drarario.xiaozu.R;

import java.util.ArrayList;

public class ListVerticalHeaderView extends LinearLayout implements HeaderView {
    private static final String TAG = ListVerticalHeaderView.class.getSimpleName();

    /**
     * Copied from the HeaderParam in load; getUIType reads the param instead of this field.
     */
    public String mUIType;

    private HeaderParam mHeadParam;

    private OnHeaderTopViewClickListener onHeaderTopViewClickListener;

    private FixHeightListview listview;
    private LinearLayout refreshDataView;
    private ListVerticalHeaderAdapter mAdapter;

    /**
     * Latest banner list and payload; handleBanners resets both to null before it applies a
     * response.
     */
    private ArrayList<BannersResult.Banner> mActives;
    private BannersResult.BannerPayload bannerData;
    private ImageView refreshTopicIv;
    private RotateAnimation rotateAnimation;

    public interface OnHeaderTopViewClickListener {
        void onTopViewClick();
    }

    public ListVerticalHeaderView(Context context) {
        this(context, null);
    }

    public ListVerticalHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * The header starts empty and GONE, so nothing shows until buildView runs.
     */
    protected void initView() {
        setOrientation(LinearLayout.VERTICAL);
        // invisible default
        this.removeAllViews();
        this.setVisibility(View.GONE);
    }

    private void addChildViewTo(View view) {
        this.addView(view);
    }

    public void setBanners(BannersResult.BannerPayload data, ArrayList<BannersResult.Banner> banners) {
        this.bannerData = data;
        this.mActives = banners;
    }

    @Override
    public void releaseView() {
        // Only removes the children; the visibility and the adapter stay as they are.
        this.removeAllViews();
    }

    @Override
    public void buildView() {

        // Clearing first keeps repeated builds from stacking a second header layout.
        this.removeAllViews();
        this.setVisibility(View.VISIBLE);

        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        View topicHeaderView = inflater.inflate(R.layout.list_view_header_top, null);
        topicHeaderView.findViewById(R.id.topic_more).setOnClickListener(new DebouncedClickListener() {

            @Override

            public void onMultiClick(View v) {
                // This view's context may be a wrapper, so the Activity is resolved from it.
                Context context = ViewUtils.getActivity(getContext());
                if (context instanceof Activity) {
                    UIHelper.openTopicCategory((Activity) context, 5000);
                }
            }
        });
        this.listview = (FixHeightListview) topicHeaderView.findViewById(R.id.listview);
        refreshDataView = (LinearLayout)topicHeaderView.findViewById(R.id.refresh_data_view);
        // Built with the current mHeadParam, which load sets before calling this method; setData
        // needs this adapter to exist when a response arrives.
        mAdapter = new ListVerticalHeaderAdapter(getContext(), mHeadParam);
        this.listview.setAdapter(mAdapter);
        refreshTopicIv = (ImageView)topicHeaderView.findViewById(R.id.refresh_topic_iv);
        // Spins one full turn around the icon's centre, at 0.5 of its own width and height, for
        // 1000 ms on each refresh click.
        rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        refreshDataView.setOnClickListener(new DebouncedClickListener() {

            @Override

            public void onMultiClick(View v) {

                // The spin starts together with the request and does not wait for the response.
                refreshTopicIv.startAnimation(rotateAnimation);
                refreshData();
            }
        });
        addChildViewTo(topicHeaderView);
    }

    @Override
    public void load(HeaderParam param) {
        if (param == null) {
            return;
        }
        mUIType = param.mUIType;
        mHeadParam = param;
        // Overwrites any banner type the caller set, so every load of this header asks for the
        // same banner type.
        mHeadParam.UITypeBanner = "huodongzhongxin";
        // The build must come before the request so that the adapter exists when the callback
        // calls setData.
        buildView();
        getData();
    }

    /**
     * Initial fetch, shown without row animation; it needs load to have set mHeadParam.
     */
    private void getData() {
        DailyApi.getBanners(UserManager.getInstance().getSession(), mHeadParam.UITypeBanner, new ApiListener<BannersResult>() {

                @Override

                public void onResponse(BannersResult response) {
                    handleBanners(response, false);
                }

                @Override

                public void onErrorResponse(VolleyError error) {
                    // On error the old banners are dropped, so setData hides the header.
                    setBanners((BannersResult.BannerPayload) null, (ArrayList<BannersResult.Banner>) null);
                    setData(false);
                }
        });
    }

    private void refreshData() {
        // Same request as getData, but the result is shown with the row flip animation.
        DailyApi.getBanners(UserManager.getInstance().getSession(), mHeadParam.UITypeBanner, new ApiListener<BannersResult>() {

                @Override

                public void onResponse(BannersResult response) {
                    handleBanners(response, true);
                }

                @Override

                public void onErrorResponse(VolleyError error) {
                    setBanners((BannersResult.BannerPayload) null, (ArrayList<BannersResult.Banner>) null);
                    setData(true);
                }
        });
    }

    private void handleBanners(BannersResult response, boolean isRefresh) {
        // Resetting first means a response that lacks data or its banner list hides the header
        // instead of keeping the previous banners.
        setBanners((BannersResult.BannerPayload) null, (ArrayList<BannersResult.Banner>) null);
        if ((response != null) && (response.data != null) && (response.data.banners != null)) {
            setBanners(response.data, response.data.banners);
        }
        setData(isRefresh);
    }

    private void setData(boolean isRefresh) {
        // Hiding also removes the inflated layout, including the refresh button, so only another
        // load brings the header back.
        if ((mActives == null) || mActives.isEmpty()) {
            this.removeAllViews();
            this.setVisibility(View.GONE);
        } else {
            mAdapter.setBanners(bannerData, mActives);
            // The flag is set on every call, so a later plain load turns the flip off again.
            mAdapter.setAnimate(isRefresh);
            mAdapter.notifyDataSetChanged();
        }
    }

    public String getUIType() {
        return mHeadParam == null ? "" : mHeadParam.mUIType;
    }

    public void setHeaderTopViewClickListener(OnHeaderTopViewClickListener onHeaderTopViewClickListener) {
        this.onHeaderTopViewClickListener = onHeaderTopViewClickListener;
    }
}
