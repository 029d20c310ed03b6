/*
 * One list row that binds a Topic's name, description, cover, follow state and checked state.
 * Follow taps, checkbox changes and row clicks are all forwarded with the bound topic to the
 * TopicOperatorListener set by the adapter.
 */
package com.drarario.daily.user.coldlaunch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarario.daily.R;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.facebook.drawee.view.SimpleDraweeView;

public class UserSexRecommendTopicsItemView extends RelativeLayout implements View.OnClickListener {
	private Context mContext = null;
	private LayoutInflater mInflater = null;

	private View mMainLayout;
	private SimpleDraweeView avatarImageView;
	private TextView mMainLabel;
	private TextView mSubLabel;
	public TextView topicFocus;
	private CheckBox mTopicCheckBox;

	private Topic mTopic;

	public static class ViewStyle {
		public static final int TYPE_DEFAULT = 0;
		public static final int TYPE_SELECTED = 1;
		public static final int TYPE_DISABLED = 2;
		public static final int TYPE_HIGHLIGHT = 3;
	}


	public static class ItemData {
		public int type;
		public String title;
		public String subtitle;
		public int count;

		public ItemData(int type, String title, String subtitle, int count) {
			this.type = type;
			this.title = title;
			this.subtitle = subtitle;
			this.count = count;
		}
	}

	private TopicOperatorAdapter.TopicOperatorListener mOnTopicOperatorListener;

	/**
	 * The same default cover serves as both placeholder and error image.
	 */
	private ImageDisplayer2.DisplayOptions mDisplayConfig = ImageDisplayer2.newOptions().setPlaceholder(R.drawable.cover_default_120).setError(R.drawable.cover_default_120);

	public UserSexRecommendTopicsItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}

	public UserSexRecommendTopicsItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public UserSexRecommendTopicsItemView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	private void initView() {
		mInflater = LayoutInflater.from(mContext);
		// With attachToRoot true the layout's views become children of this RelativeLayout, so the
		// lookups below find them.
		View view = mInflater.inflate(R.layout.view_item_user_recommend_topic, this, true);
		mMainLayout = view.findViewById(R.id.itemLayout);
		mMainLayout.setOnClickListener(this);
		avatarImageView = (SimpleDraweeView) view.findViewById(R.id.avatar);
		mMainLabel = (TextView) view.findViewById(R.id.itemFunction);
		mSubLabel = (TextView) view.findViewById(R.id.itemResult);
		topicFocus = (TextView) view.findViewById(R.id.topic_focus);
		// Sends the bound topic; the fragment toggles its follow state from topic.following().
		topicFocus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnTopicOperatorListener != null) {
					mOnTopicOperatorListener.onTopicFollow(v, mTopic);
				}
			}
		});

		mTopicCheckBox = (CheckBox) view.findViewById(R.id.topic_checked);
		// Fires on user taps and also when setData calls setChecked with a changed state.
		mTopicCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (mOnTopicOperatorListener != null) {
					mOnTopicOperatorListener.onTopicChecked(buttonView, mTopic, isChecked);
				}
			}
		});
	}

	/**
	 * A null topic leaves the row and mTopic as they were.
	 */
	public void setData(Topic topic) {
		if (topic != null) {
			// mTopic is set before setChecked, so a callback fired by binding a reused row carries
			// the new topic, not the old one.
			mTopic = topic;
			mMainLabel.setText(topic.name);
			mSubLabel.setText(topic.desc);
			if (topic.following()) {
				topicFocus.setText(mContext.getResources().getString(R.string.s_topic_focus_on));
			} else {
				topicFocus.setText(mContext.getResources().getString(R.string.s_topic_unfollow));
			}
			// The selected state mirrors following, so the label's drawable state matches its
			// text.
			topicFocus.setSelected(topic.following());
			mTopicCheckBox.setChecked(topic.selected());

			// The same options object is reused for every bind of this row.
			mDisplayConfig.view = avatarImageView;
			ImageDisplayer2.display(mDisplayConfig.setUrl(topic.cover));
		}
	}

	public UserSexRecommendTopicsItemView setMainBackground(int background) {
		// Only a positive resource id is applied; 0 keeps the current background.
		if (background > 0) {
			mMainLayout.setBackgroundResource(background);
		}
		return this;
	}

	public UserSexRecommendTopicsItemView setMainLabel(String label) {
		mMainLabel.setText(label);
		return this;
	}

	public TextView getMainLabelView() {
		return mMainLabel;
	}

	public UserSexRecommendTopicsItemView setLabelColor(int color) {
		mMainLabel.setTextColor(color);
		return this;
	}

	public UserSexRecommendTopicsItemView setResultLabel(String resultLabel, boolean isWarning) {
		mSubLabel.setText(resultLabel);
		mSubLabel.setVisibility(View.VISIBLE);
		// Warnings use color_main; otherwise a fixed grey is used.
		if (isWarning) {
			mSubLabel.setTextColor(this.getResources().getColor(R.color.color_main));
		} else {
			mSubLabel.setTextColor(0xFF999999);
		}
		return this;
	}

	public TextView getResultLabelView() {
		return mSubLabel;
	}

	public UserSexRecommendTopicsItemView showResult(boolean show) {
		if (show) {
			mSubLabel.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the label's space, so the row doesn't reflow.
			mSubLabel.setVisibility(View.INVISIBLE);
		}
		return this;
	}

	@Override
	public void onClick(View v) {
		if (mOnTopicOperatorListener != null) {
			// The row doesn't know its list index, so position is always 0.
			mOnTopicOperatorListener.onTopicClick(this, mTopic, 0);
		}
	}

	public void setOnTopicOperatorListener(TopicOperatorAdapter.TopicOperatorListener onModeSwitchListener) {
		mOnTopicOperatorListener = onModeSwitchListener;
	}
}
