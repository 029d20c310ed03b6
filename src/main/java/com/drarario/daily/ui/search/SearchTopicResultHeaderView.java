/*
 * Searches topics for a keyword and shows the results as a vertical header above a search result
 * list. Calling load sends an asynchronous DailyApi.searchTags request, and the response drives
 * this chain: handleSearchResult picks lists by mHeadParam.tag.tagId, setPosts converts em
 * highlight markup and stores mTopics, and buildView inflates the list or hides the view.
 * mHeadParam holds the keyword and UI type used along the way. initView registers an
 * InteractionManager listener that releaseView removes, and follow changes of type "tag" are
 * pushed into the adapter in between.
 */
package com.drarario.daily.ui.search;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.SearchTopicsResult;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.TopicTransform;
import com.drarario.daily.api.model.Topics;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.stats.PageStatHelper;
import com.drarario.daily.topic.adapter.NoOpTopicItemListener;
import com.drarario.daily.topic.adapter.TopicItemDispatch;
import com.drarario.daily.topic.adapter.TopicTransformAdapter;
import com.drarario.daily.topic.adapter.TopicTransformTypeAdapter;
import com.drarario.daily.ui.ViewUtils;
import com.drarario.daily.ui.header.HeaderParam;
import com.drarario.daily.ui.header.HeaderView;
import com.drarario.widget.FixHeightListview;
import com.drarario.xiaozu.R;

public class SearchTopicResultHeaderView extends LinearLayout implements HeaderView {

	/**
	 * Starts as an empty list, so buildView called before any load hides the view. The error path
	 * of load sets this to null, which buildView also treats as nothing to show.
	 */
	private Topics mTopics = new Topics();
	/**
	 * Null until load is given a non-null param. setPosts and getUIType fall back to an empty
	 * string while it is null.
	 */
	private HeaderParam mHeadParam;
	protected String mUIType;
	protected String mSubsFrom;

	public SearchTopicResultHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public SearchTopicResultHeaderView(Context context) {
		this(context, null);
	}

	/**
	 * The view stays GONE until buildView finds topics. The listener registered here is held by
	 * the InteractionManager singleton until releaseView removes it.
	 */
	protected void initView() {
		this.setOrientation(LinearLayout.VERTICAL);
		this.removeAllViews();
		this.setVisibility(View.GONE);

		InteractionManager.getInstance().addListener(mOperateChangeListener);
	}

	private void addChildViewTo(View v) {
		this.addView(v);
	}


	/**
	 * Each topic is changed in place before the list is stored, and a null or empty list is stored
	 * as it is. The keyword is read at call time, so calls made before load leave the markup
	 * untouched.
	 */
	public void setPosts(Topics topics) {
		if (null != topics && !topics.isEmpty()) {
			for (Topic post : topics) {
				if (null != post) {
					// 改变style格式
					formatHtmlText(post, null != mHeadParam ? mHeadParam.mSearchKeyWord : "");
				}
			}
		}
		this.mTopics = topics;
	}

	/**
	 * 格式化Html字符格式
	 */
	private Topic formatHtmlText(Topic topic, String searchKey) {
		// Nothing changes without a keyword, even if tags are present. For example, the name
		// "a<em>b</em>" gives htmlName "a<font color=\"#2ea9df\">b</font>" and name "ab". htmlName
		// must be built first, because the next step removes the tags it searches for.
		if (null != topic && !TextUtils.isEmpty(topic.name)) {
			if (!TextUtils.isEmpty(searchKey)) {
				if (topic.name.contains("<em>")) {
					topic.htmlName = topic.name.replaceAll("<em>", "<font color=\"#2ea9df\">").replaceAll(
							"</em>", "</font>");
				}
				if (topic.name.contains("<em>")) {
					topic.name = topic.name.replaceAll("<em>", "").replaceAll("</em>", "");
				}
			}
		}
		return topic;
	}

	@Override
	public void releaseView() {
		// Each call of buildView rebuilds the children from scratch, so clearing them here leaves
		// nothing behind.
		this.removeAllViews();

		// After this call, and once the adapter is set to null, follow callbacks are ignored by
		// the null checks in mOperateChangeListener.
		InteractionManager.getInstance().removeListener(mOperateChangeListener);
		if (null != mTransformAdapter) {
			mTransformAdapter.clearTransforms();
			mTransformAdapter = null;
		}
	}

	private TopicTransformAdapter mTransformAdapter;

	@Override
	public void buildView() {
		// The whole header is rebuilt on every call: the old children are removed, then the list
		// layout and a divider are inflated again. A null or empty mTopics hides the view.
		if (null != mTopics && !mTopics.isEmpty()) {
			this.removeAllViews();
			this.setVisibility(View.VISIBLE);

			View headerTop = LayoutInflater.from(getContext()).inflate(R.layout.view_header_search_topic_result,
					null);
			listview = (FixHeightListview) headerTop.findViewById(R.id.listview);

			mTransformAdapter = new TopicTransformAdapter(getContext());
			mTransformAdapter.setUIType(getUIType());
			mTransformAdapter.setSubscribeFrom(mSubsFrom);
			mTransformAdapter.setFollowVisible(true);
			mTransformAdapter.itemListener = mItemClickListener;
			// The adapter receives transforms made from mTopics and tagged with the string
			// "topic_sticky_head". It does not receive the raw topics.
			mTransformAdapter.setTransforms(TopicTransformTypeAdapter.convertTopics(mTopics, "topic_sticky_head"));
			listview.setAdapter(mTransformAdapter);
			addChildViewTo(headerTop);

			View divider = LayoutInflater.from(getContext()).inflate(R.layout.view_item_transform_divider_line_space,
					null);
			divider.setVisibility(View.VISIBLE);
			addChildViewTo(divider);
		} else {
			this.removeAllViews();
			this.setVisibility(View.GONE);
		}
	}

	/**
	 * Row clicks and secondary clicks go to TopicItemDispatch with the current UI type. Image
	 * clicks toggle following. Sub-view clicks do nothing.
	 */
	protected NoOpTopicItemListener mItemClickListener = new NoOpTopicItemListener() {
		@Override
		public void onItemClick(View view, TopicTransform itemData) {
			if (view != null && itemData != null) {
				// The Activity is resolved from the clicked view's context through ViewUtils.
				Activity activity = (Activity) ViewUtils.getActivity(view.getContext());
				TopicItemDispatch.dispatchTopicItem(activity, view, itemData, getUIType());
			}
		}

		@Override
		public void onItemSubViewClick(View subView, View parentView, TopicTransform item, String tag) {
		}

		@Override
		public void onItemSecondaryClick(View view, TopicTransform itemData) {
			TopicItemDispatch.dispatchTopicItem((Activity)getContext(), view, itemData, getUIType());
		}

		@Override
		public void onItemImageClick(View view, ImageView imageView, TopicTransform item) {
			if (null != item && item.topicTransformEnable()) {
				// The follow state is read before the toggle, and the manager is given the current
				// state to flip. The page is recorded only when the topic is about to be followed.
				final boolean isfollowed = item.topic.following();
				if (!isfollowed) {
					PageStatHelper.recordPage(mSubsFrom);
				}
				InteractionManager.getInstance().toggleFollowTopic(getContext(), isfollowed, item.topic.id, null);
			}
		}
	};

	/**
	 * Maps a post type string to an int code, and any unlisted type gives 1. Because each equals
	 * call is made on the constant, a null type also gives 1. The post itself must not be null.
	 */
	public int getItemViewType(Post post) {
		if ("pull_down_more".equals(post.type)) {
			return 6;
		} else if ("photo".equals(post.type)) {
			return 0;
		} else if ("album".equals(post.type)) {
			return 2;
		} else if ("video".equals(post.type)) {
			return 3;
		} else if ("gif".equals(post.type)) {
			return 5;
		} else {
			return 1;
		}
	}

	@Override
	public void load(HeaderParam param) {
		// A null param is ignored: no request is sent and the earlier state stays.
		if (null == param) {
			return;
		}
		mHeadParam = param;
		UserManager.getInstance();
		// The callback runs later. Success goes to handleSearchResult. Failure clears the topics
		// and rebuilds, which hides the header.
		DailyApi.searchTags(UserManager.getSession(), mHeadParam.mSearchKeyWord,
				new ApiListener<SearchTopicsResult>() {
					@Override
					public void onResponse(SearchTopicsResult response) {
						handleSearchResult(response);
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						setPosts(null);
						buildView();
					}
				});
	}

	/**
	 * Reacts only to type "tag", compared without regard to case, and forwards the id and the new
	 * state to the adapter. Events that arrive before buildView or after releaseView find no
	 * adapter.
	 */
	private InteractionManager.InteractionListenerAdapter mOperateChangeListener = new InteractionManager.InteractionListenerAdapter() {
		@Override
		public void onFollowChanged(String type, long id) {
			if ("tag".equalsIgnoreCase(type)) {
				if (null != mTransformAdapter) {
					mTransformAdapter.updateFollowState(null, id, true);
				}
			}
		}

		@Override
		public void onUnfollowed(String type, long id) {
			if ("tag".equalsIgnoreCase(type)) {
				if (null != mTransformAdapter) {
					mTransformAdapter.updateFollowState(null, id, false);
				}
			}
		}
	};
	
	private FixHeightListview listview;
	private HeaderTopViewClickListener onHeaderTopViewClickListener;
	private TopicDataListener onTopicDataListener;

	public interface HeaderTopViewClickListener {
		void onHeaderTopViewClick();
	}

	public interface TopicDataListener{
		void onTopicListLoaded(Topics topics);
		void onOtherTopicListLoaded(Topics topics);
	}

	/**
	 * Relies on load having set mHeadParam with a non-null tag. A null response or null data skips
	 * straight to buildView with the previous mTopics.
	 */
	private void handleSearchResult(SearchTopicsResult response) {
		if (response != null && response.data != null) {
			if (mHeadParam.tag.tagId==0) {
				if (onTopicDataListener != null) {
					// Null lists are replaced with empty ones, so the data listener never receives
					// null.
					if (response.data.groupTopics==null) {
						response.data.groupTopics = new Topics();
					}
					onTopicDataListener.onTopicListLoaded(response.data.groupTopics);
				}
				if (onTopicDataListener != null) {
					if (response.data.tagTopics==null) {
						response.data.tagTopics = new Topics();
					}
					onTopicDataListener.onOtherTopicListLoaded(response.data.tagTopics);
				}
				
				// Builds a preview that holds, for each non-empty list, a label row followed by at
				// most two items.
				Topics tempTopics = new Topics();
				if (response.data.tagTopics!=null&&response.data.tagTopics.size() > 0) {
					Topic topic = new Topic();
					topic.type = "related_topic_type";
					topic.name = getResources().getString(R.string.s_search_relate_team_text);
					topic.id=1;
					if (response.data.tagTopics.size() > 2) {
						topic.isMore = 1;
					}
					// The listener was given this same list object, so it also sees the inserted
					// label row.
					response.data.tagTopics.add(0, topic);
					// The size is checked after the label is inserted. For example, 5 tag topics
					// become 6 entries, isMore is 1, and the label plus 2 items are taken. With 2
					// topics, isMore stays 0 and all 3 entries are taken.
					if (response.data.tagTopics.size() > 3) {
						tempTopics.addAll(response.data.tagTopics.subList(0, 3));
					} else {
						tempTopics.addAll(response.data.tagTopics);
					}
				}

				if (response.data.groupTopics!=null&&response.data.groupTopics.size() > 0) {
					Topic topic = new Topic();
					topic.type = "related_topic_type";
					topic.name = getResources().getString(R.string.s_search_relate_topic_text);
					topic.id=2;
					if (response.data.groupTopics.size() > 2) {
						topic.isMore = 1;
					}
					response.data.groupTopics.add(0, topic);
					if (response.data.groupTopics.size() > 3) {
						tempTopics.addAll(response.data.groupTopics.subList(0, 3));
					} else {
						tempTopics.addAll(response.data.groupTopics);
					}
				}
				setPosts(tempTopics);
			}else if (mHeadParam.tag.tagId==2) {
				if (response.data.groupTopics!=null) {
					setPosts(response.data.groupTopics);
				}
				if (response.data.groupTopics==null) {
					response.data.groupTopics = new Topics();
				}
				if (onTopicDataListener != null) {
					onTopicDataListener.onTopicListLoaded(response.data.groupTopics);
				}
			}else if (mHeadParam.tag.tagId==1) {
				if (response.data.tagTopics!=null) {
					setPosts(response.data.tagTopics);
				}
				if (response.data.tagTopics==null) {
					response.data.tagTopics = new Topics();
				}
				if (onTopicDataListener != null) {
					onTopicDataListener.onOtherTopicListLoaded(response.data.tagTopics);
				}
			}else {
				if (response.data.topics!=null) {
					setPosts(response.data.topics);
				}
			}
		}
		/* 创建View */
		buildView();
	}

	public String getUIType() {
		// Returns an empty string until load has run, and this value is passed on to the adapter
		// and to item dispatch.
		return null == mHeadParam ? "" : mHeadParam.mUIType;
	}

	public void setHeaderTopViewClickListener(HeaderTopViewClickListener listener) {
		onHeaderTopViewClickListener = listener;
	}
	
	/**
	 * Set this before the response arrives, or the loaded lists are not delivered.
	 */
	public void setOnTopicDataListener(TopicDataListener listener){
		onTopicDataListener = listener;
	}
}
