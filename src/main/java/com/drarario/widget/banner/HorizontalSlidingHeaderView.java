/*
 * Header view that fetches banners and shows them in a horizontal list. load requests banners for
 * the current session and the parameter's banner type. Both the success and error callbacks store
 * the result, or null, and then call buildView. buildView sets visibility from whether any banners
 * exist, inflates a fresh RecyclerView layout and fills a new BannerAdapter with a copy of the
 * banner list. It also wires clicks to open a banner's URL through the link dispatcher with a
 * camera configuration. releaseView drops the children and the adapter reference.
 */
package com.drarario.widget.banner;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.BannersResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.camera.PublishNotifier;
import com.drarario.daily.ui.FsLinkDispatcher;
import com.drarario.daily.ui.ViewUtils;
import com.drarario.daily.ui.camera.Configuration;
import com.drarario.daily.ui.header.HeaderParam;
import com.drarario.daily.ui.header.HeaderView;
import com.drarario.daily.ui.home.optimize.LeadingSpacingDecoration;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.StringUtils;
import com.drarario.xiaozu.R;

import sg.bigo.common.ToastUtils;

public class HorizontalSlidingHeaderView extends LinearLayout implements HeaderView {

	private static final String TAG = HorizontalSlidingHeaderView.class.getSimpleName();

	private BannerAdapter mHeaderAdapter;

	private BannersResult mBanners;

	public String mUIType;

	public HorizontalSlidingHeaderView(Context context) {
        this(context, null);

        initView();
	}

    public HorizontalSlidingHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    /**
     * The header starts empty and hidden until buildView finds at least one banner.
     */
    protected void initView() {
        setOrientation(LinearLayout.VERTICAL);
        removeAllViews();
        setVisibility(View.GONE);
    }

    public void setmUIType(String mUIType) {
		this.mUIType = mUIType;
	}

	private void addChildViewTo(View mChildView) {
        addView(mChildView);
	}

	public void setmBanners(BannersResult banners) {
		this.mBanners = banners;
	}

	@Override
	public void releaseView() {
        removeAllViews();
        if (mHeaderAdapter != null) {
            mHeaderAdapter = null;
        }
	}

	@Override
	public void buildView() {
		// Any null link in the result chain, or an empty list, counts as having no banners.
		if (mBanners == null || mBanners.data == null || mBanners.data.banners == null || mBanners.data.banners.isEmpty()) {
            removeAllViews();
            setVisibility(View.GONE);
		} else {
            setVisibility(View.VISIBLE);
        }

        // Children are cleared again so each build holds exactly one inflated layout; with no
        // banners the layout is still added but stays hidden.
        removeAllViews();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_header_horizontal_sliding, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        int recyclerPadding = getResources().getDimensionPixelSize(R.dimen.dimen_center_recycler_padding);
        recyclerView.addItemDecoration(new LeadingSpacingDecoration(recyclerPadding));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        mHeaderAdapter = new BannerAdapter(getContext(), true);
        Logger.info(BannerAdapter.TAG, "addToBeforeFlush");
        if (mBanners != null) {
            mHeaderAdapter.banners.clear();
        }
        if (mBanners != null && mBanners.data != null && mBanners.data.banners != null) {
            Logger.info(BannerAdapter.TAG, "addToTail");
            // The adapter takes its size from the result's own size field, not from the list
            // length.
            mHeaderAdapter.size = mBanners.data.size;
            // The copy is made while holding the list's lock, so other code that also locks this
            // list cannot change it during addAll.
            synchronized (mBanners.data.banners) {
                if (mBanners.data.banners != null) {
                    mHeaderAdapter.banners.addAll(mBanners.data.banners);
                }
            }
        }
        recyclerView.setAdapter(mHeaderAdapter);
        mHeaderAdapter.itemClickListener = new BannerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, BannersResult.Banner data) {
                // Banners without a usable URL ignore taps.
                if (data == null || StringUtils.isBlank(data.url)) {
                    return;
                }

                String url = FsLinkDispatcher.buildOpenUrlLink(data.url);
                PublishNotifier.getInstance();
                Configuration.Builder builder = PublishNotifier.newConfigurationBuilder();
                builder.setReleaseToTopicId(8L).setCameraFrom(0).setTargetUIBack(Configuration.UIMainFragment);
                Configuration cfg = builder.build();
                // Dispatch needs an Activity, so it is resolved from the view's context; otherwise
                // the click is only logged.
                Context context = ViewUtils.getActivity(v.getContext());
                if (context instanceof Activity) {
                    FsLinkDispatcher.getInstance().dispatch((Activity) context, url, null, cfg);
                } else {
                    Logger.debug(TAG, "onItemClicked:"+context);
                }
            }
        };
        addChildViewTo(view);
	}

	@Override
	public void load(HeaderParam param) {
		UserManager.getInstance();
		DailyApi.getBanners(UserManager.getSession(), param.UITypeBanner, new ApiListener() {

            @Override
            public void onResponse(Object obj) {
                BannersResult result = (BannersResult) obj;
                // Clearing first means a response without data leaves the banners null, and
                // buildView then hides the header.
                setmBanners(null);
                if (result != null && result.data != null && result.data.banners != null) {
                    setmBanners(result);
                }
                buildView();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the error message is toasted and the header is rebuilt hidden.
                ToastUtils.show(error.getMessage(), Toast.LENGTH_SHORT);
                setmBanners(null);
                buildView();
            }

        });
	}
}
