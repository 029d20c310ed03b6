/*
 * Builds a home-page header that fetches small recommended-topic banners from the server and shows
 * them in a horizontal list. load sends a signed request and, in either callback, stores the
 * result with setBanners and then calls buildView, so the header is only drawn after the response
 * arrives. buildView inflates the layout again, hides the list when there are no banners, and
 * attaches a new RecommendTopicBannerAdapter whose click handler reports statistics and opens the
 * banner link. The mHeadParam saved by load is read again at click time to pick the statistics
 * event.
 */
package com.drarario.widget.recommend;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.drarario.daily.FromSource;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.RecommendTopicBanner;
import com.drarario.daily.api.model.RecommendTopicBannerResult;
import com.drarario.daily.api.model.TopicResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.api.request.GetRequest;
import com.drarario.daily.api.request.RequestWrapper;
import com.drarario.daily.logic.camera.PublishNotifier;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.stats.EventStat;
import com.drarario.daily.logic.stats.FsEventStatHelper;
import com.drarario.daily.ui.FsLinkDispatcher;
import com.drarario.daily.ui.camera.Configuration;
import com.drarario.daily.ui.header.HeaderParam;
import com.drarario.daily.ui.header.HeaderView;
import com.drarario.xiaozu.R;

import sg.bigo.common.ToastUtils;

/**
 * 首页 热门推荐 header View
 */
public class RecommendTopicHeaderView extends FrameLayout implements HeaderView {
	private static final String TAG = RecommendTopicHeaderView.class.getSimpleName();
	
	public String mUIType;
	
	private RecyclerView recyclerView;
	private RecommendTopicBannerAdapter mHeaderAdapter;
	private HeaderParam mHeadParam;
	private RecommendTopicBannerResult mBanners;

	public RecommendTopicHeaderView(Context context) {
		this(context, null);
		initView();
	}

	public RecommendTopicHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * 获取推荐列表
	 */
	@Override
	public void load(HeaderParam headParam) {
        this.mHeadParam = headParam;
        // Both ids stay 0 unless mUIType is non-empty and not "HOT_RECMMD"; for example a param
        // with tag.tagId 15 and themeId 3 sends tag_id=15 and theme_id=3, while a hot-recommend
        // param sends 0 and 0.
        long tagId = 0;
        long themeId = 0;
        if (headParam != null && !TextUtils.isEmpty(headParam.mUIType)) {
            if (!headParam.mUIType.equals("HOT_RECMMD")) {
                tagId = headParam.tag != null ? headParam.tag.tagId : 0;
                themeId = headParam.themeId;
            }
        }
        UserManager.getInstance();
        String session = UserManager.getSession();
        ApiListener listener = new ApiListener() {
            @Override
            public void onResponse(Object obj) {
                RecommendTopicBannerResult result = (RecommendTopicBannerResult) obj;
                // 只有当有数据的时候 才显示, 否则不显示
                if (result != null && result.data != null && result.data.topicBanners != null) {
                    // A response without a banner list leaves the earlier mBanners in place, so
                    // buildView redraws the previous banners.
                    setBanners(result);
                }
                buildView();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.show(error.getMessage(), 0);
                // On error the stored result is dropped, so buildView hides the list.
                setBanners(null);
                buildView();
            }
        };
        RequestWrapper wrapper = new RequestWrapper<RecommendTopicBannerResult>("recommend_smallbanner", FromSource.getRequestConfiguration().getAppRequestFrom());
        wrapper.addParam("s", session);
        wrapper.addParam("tag_id", tagId);
        wrapper.addParam("theme_id", themeId);
        wrapper.addParam("t", wrapper.sign());
        wrapper.appendParamsToUrl();
        // The request is given an empty RecommendTopicBannerResult, and onResponse casts the
        // delivered object back to that type.
        wrapper.setRequest(new GetRequest(wrapper.getUrl(), new RecommendTopicBannerResult(), listener));
        wrapper.send();
    }
	
	public void setmUIType(String type) {
		this.mUIType = type;
	}
	
	public void setBanners(RecommendTopicBannerResult banners) {
		this.mBanners = banners;
	}

	@Override
	public void releaseView() {
		// Only the children and the adapter reference are dropped; recyclerView still points at
		// the old list until the next buildView.
		removeAllViews();
		if (mHeaderAdapter != null) {
            mHeaderAdapter = null;
        }
	}
	
	/**
	 * 组建 view
	 */
	@Override
	public void buildView() {
		// Clearing first makes each build replace the header instead of stacking a second layout;
		// inflating with this as root attaches the layout, so rootView is this view.
		removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View rootView = inflater.inflate(R.layout.view_header_recommend_topic, this);
		this.recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler);
		// An empty banner list hides the list here, even though the adapter below still receives
		// that empty list.
		if (mBanners == null 
				|| mBanners.data == null 
				|| mBanners.data.topicBanners == null
				|| mBanners.data.topicBanners.isEmpty()) {
			recyclerView.setVisibility(View.GONE);
		} else {
			recyclerView.setVisibility(View.VISIBLE);
		}
		
		LinearLayoutManager mLatestManager = new LinearLayoutManager(getContext());
		mLatestManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(mLatestManager);
		// A new adapter is made on each build and filled before setAdapter, because its setBanners
		// does not notify a change.
		mHeaderAdapter = new RecommendTopicBannerAdapter(getContext());
		if (mBanners != null && mBanners.data != null && mBanners.data.topicBanners != null) {
			mHeaderAdapter.setBanners(mBanners.data.topicBanners);
		}
		recyclerView.setAdapter(mHeaderAdapter);
		mHeaderAdapter.setClickListener(new RecommendTopicBannerAdapter.OnBannerClickListener() {
			@Override
			public void onBannerClick(RecommendTopicBanner banner, final int position) {
				// 处理统计
				try {
					// With no header param or tag, tagId stays 0, so statis reports the
					// hot-recommend event.
					long tagId = 0;
					if (null != mHeadParam && null != mHeadParam.tag) {
						tagId = mHeadParam.tag.tagId;
					}

					// A failure while reporting is caught and printed so it does not stop the
					// navigation below.
					statis(tagId, position, banner.link);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// This cast requires the view to be created with an Activity context; any other
				// context throws ClassCastException.
				Activity activity = (Activity) getContext();
				// 搞一个跳转配置
				String linkUri = FsLinkDispatcher.buildOpenUrlLink(banner.link);

				PublishNotifier.getInstance();
				Configuration.Builder configurationBuilder = PublishNotifier.newConfigurationBuilder();
				configurationBuilder.setReleaseToTopicId(8L)
				.setCameraFrom(0)
				.setTargetUIBack(Configuration.UIMainFragment);

				Configuration configuration = configurationBuilder.build();
				// 进行跳转
				FsLinkDispatcher.getInstance().dispatch(activity, linkUri, null, configuration);
			}
		});
	}
	
	protected void initView() {
		removeAllViews();
		setVisibility(View.VISIBLE);
	}
	
	/**
	 * 统计推荐热门banner点击次数
	 * 
	 * 未指定标签时上报 090203002（推荐页热门页点击次数, 底部小banner）；
	 * 标签为 UGC 标签时上报 090203007（活动页点击次数, 底部小banner）。
	 */
	private void statis(long tagId, final int position, final String link) {
		// A tagId of 0 or below reports at once; a positive tagId first looks up the tag and
		// reports only if the topic is UGC, so a non-UGC tag or a failed lookup sends nothing.
		if (tagId <= 0) {
			// 只有热门推荐
			EventStat eventStat = new EventStat();
			UserManager.getInstance();
			eventStat.userId = UserManager.getId();
			eventStat.position = position;
			eventStat.link = link;
	        FsEventStatHelper.onEvent("090203002", eventStat.build());
		} else {
			// 查询tag属性信息
			UserManager.getInstance();
	        // The report is sent later from this callback, so it can arrive after the navigation
	        // has already started.
	        DailyApi.getTagInfo(UserManager.getSession(), tagId, new ApiListener() {
	        	@Override
	        	public void onResponse(Object object) {
	        		TopicResult result = (TopicResult) object;
	        		if (result != null && result.topic != null) {
	        			if (result.topic.isUGC()) {
	        				EventStat eventStat = new EventStat();
	        				UserManager.getInstance();
	        				eventStat.userId = UserManager.getId();
	        				eventStat.position = position;
	        				eventStat.link = link;
	        		        FsEventStatHelper.onEvent("090203007", eventStat.build());
	        			}
	        		}
	        	}
	        	@Override
	        	public void onErrorResponse(VolleyError error) {
	        	}
	        });			
		}
	}
}
