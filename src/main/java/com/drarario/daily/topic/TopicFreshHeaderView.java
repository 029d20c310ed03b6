/*
 * Shows a list of freshly created topics with follow buttons, hidden until data arrives. load
 * requests the fresh topic list, stores it with setPosts and calls buildView. buildView either
 * hides the view when the list is null or empty, or builds the list adapter, registers
 * mOperateChangeListener with InteractionManager and shows the view. That listener keeps the
 * adapter's follow and push states in step with changes made elsewhere, and releaseView
 * unregisters it and drops the adapter and popup. Tapping a topic's image toggles following, and a
 * new follow shows a push reminder popup.
 */
package com.drarario.daily.topic;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.BooleanResult;
import com.drarario.daily.api.model.PostMetas;
import com.drarario.daily.api.model.Tag;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.TopicTransform;
import com.drarario.daily.api.model.Topics;
import com.drarario.daily.api.model.TopicsResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.logic.click.DebouncedClickListener;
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
import com.drarario.daily.ui.home.TransformItemView;
import com.drarario.daily.util.Logger;
import com.drarario.daily.view.PushReminderPopup;
import com.drarario.widget.FixHeightListview;
import com.drarario.xiaozu.R;

/**
 * 新鲜出炉header
 * 
 */
@SuppressWarnings("deprecation")
public class TopicFreshHeaderView extends LinearLayout implements HeaderView {
    @SuppressWarnings("unused")
    private static final String TAG = TopicFreshHeaderView.class.getSimpleName();

    /**
     * onTopicImageClick on this listener is called with the tapped image after a successful new
     * follow.
     */
    private OnTopicClickListener onHeaderTopViewClickListener;

    private TopicTransformAdapter mTransformAdapter;

    private Topics mPosts;
    
    private PushReminderPopup pushPopupWindow;

    // Tag，用于打点统计
    public Tag tag; 
    
    // 模式，用于打点统计
    public String mUIType; 

    // 订阅来源，用于打点统计
    public String mSubsFrom; 
    
    public TopicFreshHeaderView(Context context) {
        this(context, null);
    }

    public TopicFreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * 定制View
     */
    protected void initView() {
        setOrientation(VERTICAL);
        removeAllViews();

        // 标准中隐藏快捷入口
        setVisibility(View.GONE);
    }

    /**
     * 增加Child View
     */
    private void addChildViewTo(View child) {
        this.addView(child);
    }

    /**
     * Marks every item, from 0 to the adapter's count, as visible and displaying; it does nothing
     * before buildView has created an adapter.
     */
    public void refreshPosts() {
        if (this.mTransformAdapter != null) {
            this.mTransformAdapter.setVisibleRange(0, this.mTransformAdapter.getCount());
            this.mTransformAdapter.setDisplaying(true);
        }
    }

    public void setPosts(Topics games) {
        this.mPosts = games;
    }

    /**
     * Only follow and unfollow events change anything; the other callbacks are empty or only log.
     */
    private InteractionManager.InteractionListenerAdapter mOperateChangeListener = new InteractionManager.InteractionListenerAdapter() {

        @Override
        public void onPostPublished() {
        }

        @Override
        public void onPostLiked(TransformItemView tiview, long postId, boolean liked) {
        }

        @Override
        public void onPostUnliked(TransformItemView tiview, long postId, boolean liked) {
        }

        @Override
        public void onCommentAdded(long postId) {
        }

        @Override
        public void onPostDeleted(long postId) {
        }

        @Override
        public void onPostMetasLoaded(PostMetas metas) {
            Logger.info(TAG, "onMetaInfoUpdate");
        }

        @Override
        public void onFollowChanged(String from, long topicId) {
        	// Events arriving after releaseView, when the adapter is null, are ignored. The source
        	// string, compared without case, chooses what changes: "tag" updates the follow state,
        	// "push" updates the push state, and any other source changes nothing.
        	if(mTransformAdapter != null){
        		if("tag".equalsIgnoreCase(from)){
        			mTransformAdapter.updateFollowState(null, topicId, true);
        		}
        		if("push".equalsIgnoreCase(from)){
        			mTransformAdapter.updatePushState(topicId, true);
        		}
        	}
        }

        @Override
        public void onUnfollowed(String from, long topicId) {
        	// Same handling as onFollowChanged, but sets the state to false.
        	if(mTransformAdapter != null){
        		if("tag".equalsIgnoreCase(from)){
        			mTransformAdapter.updateFollowState(null, topicId, false);
        		}
        		if("push".equalsIgnoreCase(from)){
        			mTransformAdapter.updatePushState(topicId, false);
        		}
        	}
        }
    };

    @Override
    public void releaseView() {
        removeAllViews();
        // The listener is unregistered and kept, because removal needs the same instance that
        // buildView added, and a later buildView registers it again.
        InteractionManager.getInstance().removeListener(mOperateChangeListener);
        if (this.mTransformAdapter != null) {
            this.mTransformAdapter = null;
        }
        if(this.pushPopupWindow != null){
        	this.pushPopupWindow = null;
        }
    }

    @Override
    public void buildView() {
        // 数据无效直接隐藏
        if (this.mPosts == null || mPosts.isEmpty()) {
            removeAllViews();
            setVisibility(View.GONE);
            return;
        }

        removeAllViews();

        // 显示
        setVisibility(View.VISIBLE);

        View topView = LayoutInflater.from(getContext()).inflate(R.layout.view_header_fresh_topic, null);

        // Casts getContext() to Activity, so this view needs an Activity context; a new popup is
        // made on every build.
        pushPopupWindow = new PushReminderPopup((Activity) getContext());
        
        topView.findViewById(R.id.topic_more).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onMultiClick(View v) {
                Context context = ViewUtils.getActivity(v.getContext());
                if (context instanceof Activity) {
                    UIHelper.openTopicCategory((Activity) context, 350);
                } else {
                    Logger.debug(TAG, "onMultiClick:" + context);
                }
            }
        });

        FixHeightListview listView = (FixHeightListview)topView.findViewById(R.id.listview);
        mTransformAdapter = new TopicTransformAdapter(getContext());
        // Turns off the adapter's not-interested reporting for this list.
        mTransformAdapter.unInterestReportEnable = false;
        mTransformAdapter.itemListener = new NoOpTopicItemListener() {
            @Override
            public void onItemClick(View view, TopicTransform transform) {
                // Item clicks with a missing view or transform are dropped.
                if (view == null || transform == null) {
                    return;
                }

                TopicItemDispatch.dispatchTopicItem(getContext(), view, transform, mUIType);
            }

            @Override
            public void onItemSecondaryClick(View view, TopicTransform transform) {
                // Unlike onItemClick, this passes the Activity found from the clicked view's
                // context.
                TopicItemDispatch.dispatchTopicItem(ViewUtils.getActivity(view.getContext()), view, transform, mUIType);
            }

            @Override
            public void onItemImageClick(final View view, final ImageView imageView, final TopicTransform transform) {
                // Only transforms whose topicTransformEnable() returns true can be followed from
                // the image.
                if (transform != null && transform.topicTransformEnable()) {
                    // The state before the toggle is kept so the response handler knows which way
                    // it went; false here means the request follows the topic.
                    final boolean currentFollowing = transform.topic.following();
                    if(!currentFollowing){
                    	// The page is recorded only when the tap is about to follow.
                    	PageStatHelper.recordPage("发现页-新鲜话题");
                    }
                    InteractionManager.getInstance().toggleFollowTopic(getContext(), currentFollowing, transform.topic.id, new ApiListener() {
                        @Override
                        public void onResponse(Object response) {
                            BooleanResult result = (BooleanResult) response;
                            // Nothing happens unless the response carries a true result, and
                            // unfollows never show the popup.
                            if (result != null && result.result()) {
                                // 仅在新关注时提示
                                if (!currentFollowing) {
                                    if (onHeaderTopViewClickListener != null) {
                                        onHeaderTopViewClickListener.onTopicImageClick(imageView);
                                    }
                                    if (pushPopupWindow != null) {
                                        pushPopupWindow.topic = transform;
                	            	    pushPopupWindow.toggle(view);
                                    }
                                }
                            }
                        }

                        // Errors are ignored, so a failed toggle shows nothing.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
                }
            }
        };

        // Topics are converted with the "item_with_subscribe_big" item type and replace any
        // earlier contents before the list gets the adapter.
        mTransformAdapter.replaceTransforms(TopicTransformTypeAdapter.convertTopics(this.mPosts, "item_with_subscribe_big"));
        listView.setAdapter(mTransformAdapter);

        // 加入
        addChildViewTo(topView);

        // Registered last, and only when the list was built; releaseView removes it.
        InteractionManager.getInstance().addListener(mOperateChangeListener);
    }

    @Override
    public void load(HeaderParam param) {
        // A null parameter is ignored and no request is made.
        if (param == null) {
            return;
        }

        this.mUIType = param.mUIType;
        this.mSubsFrom = param.mSubsFrom;

        String session = UserManager.getInstance().getSession();
        DailyApi.getTagFreshList(session, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                TopicsResult result = (TopicsResult) response;
                // Posts are cleared first, so a result without topics hides the view.
                setPosts(null);
                if (result != null && result.topics != null) {
                    setPosts(result.topics);
                }
                buildView();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request clears the posts, so buildView hides the header.
                setPosts(null);
                buildView();
            }
        });
    }

    public void setHeaderTopViewClickListener(OnTopicClickListener onHeaderTopViewClickListener) {
        this.onHeaderTopViewClickListener = onHeaderTopViewClickListener;
    }

    public interface OnTopicClickListener {
        void onTopicSelected(View view, Topic topic);
        void onTopicImageClick(ImageView imageView);
    }

}
