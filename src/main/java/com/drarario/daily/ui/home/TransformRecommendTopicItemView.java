/*
 * Shows one recommended topic or group as a fixed-width cell with a cover image, name, reason and
 * a follow or group button. Each constructor builds image display options with a default cover for
 * the placeholder and error cases, then calls initView, which inflates the layout straight into
 * this view. setData binds a Topic and installs click handlers that report to a
 * TopicOperatorListener. The handlers read the listener field when a click happens, so the
 * listener can be set before or after setData.
 */
package com.drarario.daily.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.util.ScreenUtil;
import com.drarario.xiaozu.R;

public class TransformRecommendTopicItemView extends RelativeLayout {

	private static final String TAG = TransformRecommendTopicItemView.class.getSimpleName();
	
	private TopicOperatorListener mOnTopicOperatorListener;

	public SimpleDraweeView icon;
	public TextView name;
	public TextView reason;
	public TextView topicFocus;
	public TextView groupFocus;
	public View itemDivider;
	private LinearLayout topicView;
	
	private int screenWidth = 0;
	/**
	 * Field initializers run after the super constructor and before the constructor body, so
	 * margin is already set when initView uses it.
	 */
	private int margin = getResources().getDimensionPixelOffset(R.dimen.dimen_recommend_topic_padding);
	protected ImageDisplayer2.DisplayOptions mDisplayConfig;

	public TransformRecommendTopicItemView(Context context) {
		super(context);

		mDisplayConfig = ImageDisplayer2.newOptions();
		mDisplayConfig.source = TAG;
		mDisplayConfig.placeholderRes = com.yy.huanju.R.drawable.cover_default_120;
		mDisplayConfig.errorRes = com.yy.huanju.R.drawable.cover_default_120;

		initView();
	}

	public TransformRecommendTopicItemView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mDisplayConfig = ImageDisplayer2.newOptions();
		mDisplayConfig.source = TAG;
		mDisplayConfig.placeholderRes = com.yy.huanju.R.drawable.cover_default_120;
		mDisplayConfig.errorRes = com.yy.huanju.R.drawable.cover_default_120;

		initView();
	}

	public TransformRecommendTopicItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mDisplayConfig = ImageDisplayer2.newOptions();
		mDisplayConfig.source = TAG;
		mDisplayConfig.placeholderRes = com.yy.huanju.R.drawable.cover_default_120;
		mDisplayConfig.errorRes = com.yy.huanju.R.drawable.cover_default_120;

		initView();
	}

	public void setData(final Topic topic) {
		if (topic == null) {
			return;
		}
		// The same options object is reused for every bind, so the target view and the URL are set
		// again before each display.
		mDisplayConfig.view = icon;
		ImageDisplayer2.display(mDisplayConfig.setUrl(topic.cover));
		icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnTopicOperatorListener != null && topic != null) {
					// A tap on the icon goes to onGroupClick for groups and to onTopicClick for
					// everything else.
					if(topic.isGroup()) {
						mOnTopicOperatorListener.onGroupClick(topic);
					}else{
						mOnTopicOperatorListener.onTopicClick(topic);
					}
				}
			}
		});
		name.setText(topic.name);
		reason.setText(topic.reason);
		
		// UGC topics get the team-add background and other topics the subscribe background;
		// setSelected below then marks whether the topic is already followed.
		if(topic.isUGC()) {
			topicFocus.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_team_add_select));
		}else{
			topicFocus.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_subscribe_select));
		}
		topicFocus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnTopicOperatorListener != null && topic != null) {
					mOnTopicOperatorListener.onTopicFocusClick(topic);
				}
			}
		});
		topicFocus.setSelected(topic.following());
		groupFocus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnTopicOperatorListener != null && topic != null) {
					mOnTopicOperatorListener.onGroupClick(topic);
				}
			}
		});
        // Exactly one button is visible: group focus for groups, topic focus otherwise.
        topicFocus.setVisibility(topic.isGroup() ? View.GONE : View.VISIBLE);
		groupFocus.setVisibility(topic.isGroup() ? View.VISIBLE : View.GONE);
	}

	protected void applyItemDivider(boolean enable) {
		// The divider view may be missing from the layout, so it is checked for null first.
		if (itemDivider != null) {
			itemDivider.setVisibility(enable ? View.VISIBLE : View.GONE);
		}
	}

	protected void initView() {
		// With attachToRoot true, inflate returns this view itself, and the layout's views become
		// its children.
		View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_item_post_recommend_topics_item, this, true);
		
		// The screen width minus the padding on both sides is shared by three cells. For example,
		// 1080 px with a 30 px margin gives 1020, so each topicView is 340 px wide, with integer
		// division dropping any remainder.
		screenWidth = ScreenUtil.getScreenWidth() - margin * 2;
		topicView = (LinearLayout) rootView.findViewById(R.id.topic_view);
		LayoutParams lp = new LayoutParams(screenWidth / 3, LayoutParams.MATCH_PARENT);
		topicView.setLayoutParams(lp);
		
		icon = (SimpleDraweeView) rootView.findViewById(R.id.topic_icon);
		name = (TextView) rootView.findViewById(R.id.topic_name);
		reason = (TextView) rootView.findViewById(R.id.topic_reason);
		topicFocus = (TextView) rootView.findViewById(R.id.topic_focus);
		groupFocus = (TextView) rootView.findViewById(R.id.group_focus);
		itemDivider = rootView.findViewById(R.id.item_view_divider);
	}

	public void setOnTopicOperatorListener(TopicOperatorListener listener) {
		mOnTopicOperatorListener = listener;
	}

	/**
	 * Receives the three kinds of tap a cell can produce: on a topic, on its follow button, or on
	 * a group.
	 */
	public interface TopicOperatorListener {
		public void onTopicClick(Topic topic);
		
		public void onTopicFocusClick(Topic topic);

		public void onGroupClick(Topic topic);
	}

}
