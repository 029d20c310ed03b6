/*
 * Renders one row of a topic ranking list. Each constructor inflates the row layout into this view
 * and caches its children. setData hands the transform to the base class and then redraws from the
 * stored mTransform. applyItemTransformTo fills in the rank, name, follow state, cover and
 * follower count; when the transform or its topic is null it does nothing, so the row keeps its
 * previous content. The follow button reports clicks through the listener and UI type held by the
 * base class.
 */
package com.drarario.daily.topic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.TopicTransform;
import com.drarario.daily.logic.click.DebouncedClickListener;
import com.drarario.daily.ui.ViewUtils;
import com.yy.huanju.R;

public class TopicRankingItemView extends TopicTransformItemView{
	
	private Topic mTopic;
	private LinearLayout topicRankView;
	private TextView topicRankNumTv;
	private TextView topicRankNameTv;
	private TextView topicRankFollowTv;
	private SimpleDraweeView topicRankIv;
	private TextView topicSubCountTv;
	private Context mContext;

	public TopicRankingItemView(Context context) {
		super(context);
		mContext=context;
		initView();
	}

	public TopicRankingItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		initView();
	}

	public TopicRankingItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext=context;
		initView();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
	
	@Override
	public void applyItemTransformTo(TopicTransform itemTransform) {
		Topic topic = itemTransform == null ? null : itemTransform.topic;
		if (topic != null) {
			mTopic = topic;
			
			// Concatenating with "" converts the numeric rank to a string before it is set as
			// text.
			topicRankNumTv.setText("" + mTopic.ranking);
			// Ranks up to 3 (for example 1, 2 and 3) are drawn red and bold, and 4 and above are
			// gray and normal. Both branches set both the colour and the weight, so a recycled row
			// never keeps the previous row's look.
			if(mTopic.ranking <= 3){
				topicRankNumTv.setTextColor(getResources().getColor(R.color.color_red_no_2_all_background));
                ViewUtils.setBoldText(topicRankNumTv,true);
			}else{
				topicRankNumTv.setTextColor(getResources().getColor(R.color.color_gray_no_1_all_textcolor));
                ViewUtils.setBoldText(topicRankNumTv,false);
			}
			
			topicRankNameTv.setText(mTopic.name);
			topicRankFollowTv.setSelected(mTopic.following());
			
			// The cover URL is kept as the image view's tag. A recycled row bound to a topic with
			// the same cover therefore skips reloading the image.
			if(!topic.cover.equals(topicRankIv.getTag())){
				displayItemImage(mTopic.cover, topicRankIv, 0, 0);
				topicRankIv.setTag(mTopic.cover);
			}
			
			// The follower count is passed to the format string as text.
			topicSubCountTv.setText(String.format(
					mContext.getResources().getString(com.drarario.xiaozu.R.string.s_topic_follow_cnt), "" + mTopic.followCnt));
			
		}
	}
	
	@Override
	public void setData(TopicTransform transform) {
		super.setData(transform);
		applyItemTransformTo(mTransform);
	}
	
	@Override
	public void setBeenRead(boolean beenRead) {
	}
	
	@Override
	protected int errorImage() {
		return R.drawable.avatar_default_170;
	}
	
	@Override
	public void setRankNumIsVisible(boolean isVisible) {
		topicRankNumTv.setVisibility(isVisible ? VISIBLE : GONE);
	}
	
	
	/**
	 * The layout is attached to this view (attachToRoot true), so findViewById on the returned
	 * view searches this view's own children.
	 */
	protected void initView() {
		View layout = LayoutInflater.from(mContext).inflate(com.drarario.xiaozu.R.layout.topic_ranking_item, this, true);

		topicRankView = (LinearLayout) layout.findViewById(com.drarario.xiaozu.R.id.topic_rank_view);
		topicRankNumTv = (TextView) layout.findViewById(com.drarario.xiaozu.R.id.topic_rank_num_tv);
		topicRankNameTv = (TextView) layout.findViewById(com.drarario.xiaozu.R.id.topic_rank_name_tv);
		topicRankFollowTv = (TextView) layout.findViewById(com.drarario.xiaozu.R.id.topic_rank_follow_tv);
		topicRankIv = (SimpleDraweeView) layout.findViewById(com.drarario.xiaozu.R.id.topic_rank_iv);
		topicRankFollowTv.setOnClickListener(new DebouncedClickListener() {
			@Override
			public final void onMultiClick(View v) {
				// Clicks are ignored when there is no listener or when setData has not yet stored
				// a transform.
				if (mOnItemViewClickListener != null && mTransform != null) {
					mOnItemViewClickListener.onItemViewClick(v, null, mTransform, mUIType);
				}
			}
		});
		topicSubCountTv = (TextView) layout.findViewById(com.drarario.xiaozu.R.id.topic_sub_count_tv);
	}

}
