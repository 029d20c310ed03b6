/*
 * Displays one topic as a list row with a cover image, name, description, follower count and a
 * follow button, and forwards taps to a TopicOperatorListener. Each constructor prepares the image
 * options and then inflates the row layout into this view. setData fills the labels and starts the
 * cover load, and the chained setters restyle the labels afterwards. Row taps call onTopicClicked
 * and follow-button taps call onFollowClicked, both with the topic last passed to setData.
 */
package com.drarario.daily.ui.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.yy.huanju.R;

public class HottestTopicsItemView extends RelativeLayout implements View.OnClickListener {

	public static final class ViewStates {
		public static final int STATE_1 = 0;
		public static final int STATE_2 = 1;
		public static final int STATE_3 = 2;
		public static final int STATE_4 = 3;
	};

	public static final class ItemInfo {
		public int type;
		public String title;
		public String subtitle;
		public int value;

		private ItemInfo(int type, String title, String subtitle, int value) {
			this.type = type;
			this.title = title;
			this.subtitle = subtitle;
			this.value = value;
		}
	}

	private Topic mTopic;

	private LayoutInflater mInflater = null;

	private ImageDisplayer2.DisplayOptions mDisplayConfig;

	private View mMainLayout;

	private TextView mMainLabel;
	private TextView mSubLabel;

	private SimpleDraweeView avatarImageView;
	private TextView mSpecialTopicSubscribedNum;

	public TextView topicFocus;

	private TopicsItemAdapter.TopicOperatorListener mOnTopicOperatorListener;

	public HottestTopicsItemView(Context context) {
		super(context);
		// The placeholder and error images are the same drawable; these options are kept and
		// reused for every setData call.
		ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
		options.source = getClass().getSimpleName();
		options.placeholderRes = R.drawable.ic_loading_post;
		options.errorRes = R.drawable.ic_loading_post;
		mDisplayConfig = options;
		initView();
	}

	public HottestTopicsItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
		options.source = getClass().getSimpleName();
		options.placeholderRes = R.drawable.ic_loading_post;
		options.errorRes = R.drawable.ic_loading_post;
		mDisplayConfig = options;
		initView();
	}

	public HottestTopicsItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
		options.source = getClass().getSimpleName();
		options.placeholderRes = R.drawable.ic_loading_post;
		options.errorRes = R.drawable.ic_loading_post;
		mDisplayConfig = options;
		initView();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	private void initView() {
		mInflater = LayoutInflater.from(getContext());
		// With attachToRoot true the layout becomes this view's child and the returned view is
		// this view itself, so the lookups below search the inflated row.
		final View view = mInflater.inflate(com.drarario.xiaozu.R.layout.view_item_hottest_topic, this, true);
		mMainLayout = view.findViewById(R.id.itemLayout);
		// Taps anywhere on the row are reported through this view's onClick.
		mMainLayout.setOnClickListener(this);
		avatarImageView = (SimpleDraweeView) view.findViewById(com.drarario.xiaozu.R.id.special_topic_iv);
		mMainLabel = (TextView) view.findViewById(com.drarario.xiaozu.R.id.special_topic_title);
		mSubLabel = (TextView) view.findViewById(com.drarario.xiaozu.R.id.special_topic_desc);
		mSpecialTopicSubscribedNum = (TextView) view.findViewById(com.drarario.xiaozu.R.id.special_topic_subscribed_num);
		topicFocus = (TextView) view.findViewById(com.drarario.xiaozu.R.id.special_topic_focus);
		topicFocus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != mOnTopicOperatorListener) {
					// mTopic is whatever setData last stored, or null if setData has not yet
					// received a topic.
					mOnTopicOperatorListener.onFollowClicked(v, mTopic);
				}
			}
		});

	}

	public void setData(Topic item) {
		// A null topic is ignored, so the row keeps its previous contents and mTopic.
		if (null != item) {
			this.mTopic = item;

			mMainLabel.setText(item.name);
			mSubLabel.setText(item.desc);
			topicFocus.setSelected(item.following());

			// The follow count is turned into text before formatting, e.g. 1200 is passed to the
			// format resource as the string "1200".
			String formatFocus = String.format(getResources().getString(com.drarario.xiaozu.R.string.s_topic_follow_cnt), "" + item.followCnt);
			mSpecialTopicSubscribedNum.setText(formatFocus);
			// The shared options object is pointed at this row's image view and given the new
			// cover URL on each bind, so one options instance serves every reload.
			mDisplayConfig.view = avatarImageView;
			ImageDisplayer2.display(mDisplayConfig.setUrl(item.cover));
		}
	}

	public HottestTopicsItemView setMainBackground(int resId) {
		// Zero or negative ids are ignored, so 0 can be passed to keep the current background.
		if (resId > 0) {
			mMainLayout.setBackgroundResource(resId);
		}
		return this;
	}

	public HottestTopicsItemView setMainLabel(String text) {
		mMainLabel.setText(text);
		return this;
	}

	public TextView getMainLabelView() {
		return mMainLabel;
	}

	public HottestTopicsItemView setLabelColor(int color) {
		mMainLabel.setTextColor(color);
		return this;
	}

	public HottestTopicsItemView setResultLabel(String text, boolean fromSearch) {
		mSubLabel.setText(text);
		mSubLabel.setVisibility(View.VISIBLE);
		// Search results use the main color resource; otherwise the label gets the fixed opaque
		// gray 0xFF999999.
		if (fromSearch) {
			mSubLabel.setTextColor(getResources().getColor(R.color.color_main));
		} else {
			mSubLabel.setTextColor(0xFF999999);
		}
		return this;
	}

	public TextView getResultLabelView() {
		return mSubLabel;
	}

	public HottestTopicsItemView showResult(boolean show) {
		if (show) {
			mSubLabel.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the label's space, so the row height does not
			// change when the result is hidden.
			mSubLabel.setVisibility(View.INVISIBLE);
		}
		return this;
	}

	@Override
	public void onClick(View v) {
		if (mOnTopicOperatorListener != null) {
			mOnTopicOperatorListener.onTopicClicked(this, mTopic);
		}
	}

	public void setOnTopicOperatorListener(TopicsItemAdapter.TopicOperatorListener l) {
		mOnTopicOperatorListener = l;
	}
}
