/*
 * A single topic row for a hottest-topics panel. It shows a cover image, a name, a description and
 * a follow label, and it forwards taps to a TopicListAdapter.TopicOperatorListener. Each
 * constructor calls initView, which inflates the row layout and wires the row, the follow label
 * and the check box. setData binds a Topic and keeps it, so a later tap on the follow label passes
 * that topic to the listener, while a tap on the row itself passes this view, the topic and
 * STATE_NONE. The setter methods return this so calls can be chained, and they act on the same two
 * text views that setData fills.
 */
package com.drarario.daily.ui.home.expandmore;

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

public class HottestTopicsExpandMoreItemView extends RelativeLayout implements View.OnClickListener {

	private Context mContext = null;
	private LayoutInflater mInflater = null;

	private View mMainLayout;
	private ImageView avatarImageView;

	private TextView mMainLabel;
	private TextView mSubLabel;
	/**
	 * This is public, so code outside the class can read or restyle the follow label directly.
	 */
	public TextView topicFocus;
	private CheckBox checkBox;

	/**
	 * One options object is reused for every setData call; its URL and target view are overwritten
	 * each time before display.
	 */
	private ImageDisplayer2.DisplayOptions mDisplayConfig = ImageDisplayer2.newOptions()
			.setPlaceholder(R.drawable.cover_default_120)
			.setError(R.drawable.cover_default_120);
	private TopicListAdapter.TopicOperatorListener mOnTopicOperatorListener;
	private Topic mTopic;


	public static class ExpandMoreItemInfo {
		public int type;
		public String title;
		public String subtitle;
		public int count;

		public ExpandMoreItemInfo(int type, String title, String subtitle, int count) {
			this.type = type;
			this.title = title;
			this.subtitle = subtitle;
			this.count = count;
		}
	}

	/**
	 * Within this class only STATE_NONE is sent, and only when the whole row is tapped.
	 */
	public static class OperationState {
		public static final int STATE_NONE = 0x00;
		public static final int STATE_LOADING = 0x01;
		public static final int STATE_SUCCESS = 0x02;
		public static final int STATE_FAILURE = 0x03;
	}

	public HottestTopicsExpandMoreItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}

	public HottestTopicsExpandMoreItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public HottestTopicsExpandMoreItemView(Context context) {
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
		final View view = mInflater.inflate(R.layout.view_item_hottest_topic_expand_more, this, true);
		mMainLayout = view.findViewById(R.id.itemLayout);
		mMainLayout.setOnClickListener(this);
		avatarImageView = (ImageView) view.findViewById(R.id.avatar);
		mMainLabel = (TextView) view.findViewById(R.id.itemFunction);
		mSubLabel = (TextView) view.findViewById(R.id.itemResult);
		topicFocus = (TextView) view.findViewById(R.id.topic_focus);
		topicFocus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mOnTopicOperatorListener != null) {
					mOnTopicOperatorListener.onTopicOperate(view, mTopic);
				}
			}
		});
		// The checked state is copied into the selected state, so drawables keyed on the selected
		// state follow the check box.
		checkBox = (CheckBox) findViewById(R.id.check_box);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
				checkBox.setSelected(checked);
			}
		});
	}

	public void setData(Topic topic) {
		// A null topic leaves the row showing its old content, and mTopic keeps the old topic.
		if (topic == null) {
			return;
		}
		mTopic = topic;
		mMainLabel.setText(topic.name);
		mSubLabel.setText(topic.desc);
		// Both the label text and its selected state follow topic.following(), so a followed topic
		// shows the focus-on string in its selected style.
		if (topic.following()) {
			topicFocus.setText(mContext.getResources().getString(R.string.s_topic_focus_on));
		} else {
			topicFocus.setText(mContext.getResources().getString(R.string.s_topic_unfollow));
		}
		topicFocus.setSelected(topic.following());
		mDisplayConfig.setUrl(topic.cover);
		// The avatar view in the layout must be a SimpleDraweeView, or this cast throws a
		// ClassCastException.
		mDisplayConfig.setView((SimpleDraweeView) avatarImageView);
		ImageDisplayer2.display(mDisplayConfig);
	}

	public HottestTopicsExpandMoreItemView setMainBackground(int resids) {
		// Zero or negative resource ids are ignored, so passing 0 does not clear the background.
		if (resids > 0) {
			mMainLayout.setBackgroundResource(resids);
		}
		return this;
	}

	public HottestTopicsExpandMoreItemView setMainLabel(String label) {
		mMainLabel.setText(label);
		return this;
	}

	public TextView getMainLabelView() {
		return mMainLabel;
	}

	public HottestTopicsExpandMoreItemView setLabelColor(int color) {
		mMainLabel.setTextColor(color);
		return this;
	}

	public HottestTopicsExpandMoreItemView setResultLabel(String subLabel, boolean isSuccess) {
		mSubLabel.setText(subLabel);
		// The sub label is always made visible here; failure text is drawn in opaque grey (ARGB
		// 0xff999999) instead of the main color.
		mSubLabel.setVisibility(View.VISIBLE);
		if (isSuccess) {
			mSubLabel.setTextColor(getResources().getColor(R.color.color_main));
		} else {
			mSubLabel.setTextColor(0xff999999);
		}
		return this;
	}

	public TextView getResultLabelView() {
		return mSubLabel;
	}

	public HottestTopicsExpandMoreItemView showResult(boolean show) {
		if (show) {
			mSubLabel.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the label's space, so the row's height does not change when the
			// result is hidden.
			mSubLabel.setVisibility(View.INVISIBLE);
		}
		return this;
	}

	@Override
	public void onClick(View v) {
		if (mOnTopicOperatorListener != null) {
			// This passes the row view itself, not the tapped child view, and it sends STATE_NONE
			// as the state.
			mOnTopicOperatorListener.onTopicOperate(this, mTopic, OperationState.STATE_NONE);
		}
	}

	public void setOnTopicOperatorListener(TopicListAdapter.TopicOperatorListener listener) {
		this.mOnTopicOperatorListener = listener;
	}

}
