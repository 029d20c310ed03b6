/*
 * Inflates a hottest-topic card and fills it from the topic's name, description, follow state and
 * follower count. A tap on the follow view goes to the listener's onFocusClick, with the cover
 * image view and the stored transform. setData records the transform in the base class and then
 * applies it to the card. A null transform or topic leaves the card unchanged.
 */
package com.drarario.daily.topic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.TopicTransform;
import com.drarario.daily.logic.click.DebouncedClickListener;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.xiaozu.R;

public class TopicTransformItemSubscribeView extends TopicTransformItemView {
	
	private TextView mSpecialTopicTitle;
	private TextView mSpecialTopicDesc;
	private TextView mSpecialTopicSubscribedNum;
	private TextView mSpecialTopicFocus;
	private SimpleDraweeView mSpecialTopicIv;
	
	private Context mContext = null;
	private LayoutInflater mInflater = null;

	public TopicTransformItemSubscribeView(Context context) {
		super(context);
		mContext = context;
		initView();
	}
	
	public TopicTransformItemSubscribeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}
	
	public TopicTransformItemSubscribeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}
	
	@Override
	public void applyItemTransformTo(TopicTransform transform) {
		// Uses the argument and not mTransform, so a direct call redraws the card without changing
		// what follow taps report.
		Topic t = transform==null?null:transform.topic;
		if (t != null) {
			mSpecialTopicTitle.setText(t.name);
			mSpecialTopicDesc.setText(t.desc);
			mSpecialTopicFocus.setSelected(t.following());
			String tmp =  getResources().getString(R.string.s_topic_follow_cnt);
			// The count is turned into a decimal string and substituted into the resource format,
			// so a followCnt of 1200 appears as "1200" with no thousands separator.
			String p = String.format(tmp, "" + t.followCnt);
			mSpecialTopicSubscribedNum.setText(p);
			
			// The image is skipped only when a non-null bigCover equals the tag left by an earlier
			// bind.
			if(t.bigCover == null || !t.bigCover.equals(mSpecialTopicIv.getTag())){
				mDisplayConfig.view = mSpecialTopicIv;
				ImageDisplayer2.DisplayOptions options = mDisplayConfig.setUrl(t.bigCover != null ? t.bigCover : t.cover);
				options.placeholderRes = com.yy.huanju.R.drawable.ic_loading_post;
				options.errorRes = com.yy.huanju.R.drawable.ic_loading_post;
				ImageDisplayer2.display(options);
				// The tag records bigCover even when the request used the fallback cover. When
				// bigCover is null, the image is therefore requested again on every bind.
				mSpecialTopicIv.setTag(t.bigCover);
			}
		}
	}

	@Override
	public void setData(TopicTransform transform) {
		super.setData(transform);
		applyItemTransformTo(transform);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// layout view done
	}
	
	private void initView() {
		mInflater = LayoutInflater.from(mContext);
		View v = (View) mInflater.inflate(R.layout.view_item_hottest_topic, this, true);

		mSpecialTopicIv = (SimpleDraweeView) v.findViewById(R.id.special_topic_iv);
		mSpecialTopicTitle = (TextView) v.findViewById(R.id.special_topic_title);
		mSpecialTopicFocus = (TextView) v.findViewById(R.id.special_topic_focus);
		mSpecialTopicDesc = (TextView) v.findViewById(R.id.special_topic_desc);
		mSpecialTopicSubscribedNum = (TextView) v.findViewById(R.id.special_topic_subscribed_num);
		// The listener receives the focus view itself, plus the cover image view in the parameter
		// the interface names zhiding.
		mSpecialTopicFocus.setOnClickListener(new DebouncedClickListener() {
			
			@Override
			public void onMultiClick(View v) {
				if (mOnItemViewClickListener != null) {
					// mTransform changes only through setData, so a tap reports the last transform
					// given to setData.
					mOnItemViewClickListener.onFocusClick(v,mSpecialTopicIv,mTransform,mUIType);
				}
			}
		});
		
	}
	
	@Override
	public void setBeenRead(boolean beenread) {
	}
}
