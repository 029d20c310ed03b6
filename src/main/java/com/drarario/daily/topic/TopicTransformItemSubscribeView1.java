/*
 * Inflates a subscribed-topic update row showing the topic name, its update title, a relative
 * update time, a cover and an unread dot. setData stores the transform in the base class and calls
 * applyItemTransformTo. That call fills the views, hides the close-remind icon and the
 * more-operation area, and shows the dot only for unread topics. The chainable setters afterwards
 * change the background, the label text or the label color. setRemindShow can override the dot
 * until the next bind.
 */
package com.drarario.daily.topic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.TopicTransform;
import com.drarario.daily.logic.click.DebouncedClickListener;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.util.TimeFormatUtil;
import com.drarario.xiaozu.R;

public class TopicTransformItemSubscribeView1 extends TopicTransformItemView {
	
	
	private SimpleDraweeView avatarImageView;
	
	private View mMainLayout;
	private TextView mMainLabel;
	private TextView mSubDesc;
	private TextView itemTime;
	
	private LinearLayout   moreOperationLl;
	private ImageView moreOperationIv;
	
	private ImageView closeRemindIv;
	private ImageView newTopicRedRemindIv;
	
	private LayoutInflater mInflater = null;
	private TopicTransform topicTransform;
	/**
	 * Last non-null topic applied. A bind with a null topic leaves it unchanged.
	 */
	private Topic mTopic;
	
	
	/**
	 * Plain holder for an index, a label, a subtitle and a count; its private constructor limits
	 * creation to this class.
	 */
	public static final class Subscribe1ItemInfo {
		public int index;
		public String label;
		public String subtitle;
		public int count;
		private Subscribe1ItemInfo(int index, String label, String subtitle, int count) {
			this.index = index;
			this.label = label;
			this.subtitle = subtitle;
			this.count = count;
		}
	}
	
	/**
	 * Integer row-type constants 0 to 3, exposed as public static finals.
	 */
	public static final class Subscribe1ViewType {
		public static final int TYPE_NORMAL = 0;
		public static final int TYPE_TOP = 1;
		public static final int TYPE_HOT = 2;
		public static final int TYPE_FOLLOW = 3;
	}

	public TopicTransformItemSubscribeView1(Context context) {
		super(context);
		initView();
	}
	
	public TopicTransformItemSubscribeView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public TopicTransformItemSubscribeView1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// layout view done
	}
	
	private void initView() {
		// Uses the view's own getContext() because, unlike the sibling rows, this class keeps no
		// context field.
		mInflater = LayoutInflater.from(getContext());
		View v = (View) mInflater.inflate(R.layout.view_item_transform_topic_subcribe1, this, true);

		mMainLayout = (View) v.findViewById(com.yy.huanju.R.id.itemLayout);
		
		avatarImageView =  (SimpleDraweeView) v.findViewById(com.yy.huanju.R.id.avatar);

		mMainLabel = (TextView) v.findViewById(com.yy.huanju.R.id.itemFunction);
		mSubDesc = (TextView) v.findViewById(R.id.item_desc);

		itemTime  = (TextView) v.findViewById(R.id.item_time);
		
		moreOperationLl  = (LinearLayout) v.findViewById(R.id.more_operation_ll);
		moreOperationIv  = (ImageView) v.findViewById(R.id.more_operation_iv);
		
		closeRemindIv  = (ImageView) v.findViewById(R.id.close_remind_iv);
		newTopicRedRemindIv  = (ImageView) v.findViewById(R.id.new_topic_red_remind_iv);
		
	}

	@Override
	public void setData(TopicTransform transform) {
		super.setData(transform);
		applyItemTransformTo(mTransform);
	}
	
	@Override
	public void applyItemTransformTo(TopicTransform transform) {
		// The field is updated even when the transform is null, so the more-operation listener
		// then reports null.
		this.topicTransform = transform;
		Topic t = topicTransform==null?null:topicTransform.topic;
		if (t != null) {
			this.mTopic = t;
			mMainLabel.setText(t.name);
			mSubDesc.setText(t.updateTitle);
			itemTime.setText(TimeFormatUtil.formatRelativeTime(t.updateTime));
			
			// With a null bigCover the cover is always requested. Otherwise it is skipped when the
			// tag matches bigCover. The tag stores the address used, with bigCover preferred over
			// cover.
			if(t.bigCover == null || !t.bigCover.equals(avatarImageView.getTag())){
				mDisplayConfig.view = avatarImageView;
				ImageDisplayer2.DisplayOptions options = mDisplayConfig.setUrl(t.bigCover != null ? t.bigCover : t.cover);
				options.placeholderRes = com.yy.huanju.R.drawable.cover_default_120;
				options.errorRes = com.yy.huanju.R.drawable.cover_default_120;
				ImageDisplayer2.display(options);
				avatarImageView.setTag(t.bigCover != null ? t.bigCover : t.cover);
			}
			
			closeRemindIv.setVisibility(View.GONE);
			// A read topic gets INVISIBLE, which keeps the dot's space so the text does not shift
			// between read and unread rows.
			newTopicRedRemindIv.setVisibility(t.unRead() ? View.VISIBLE :View.INVISIBLE);
			
			// The area is hidden here, but the listener below is still installed and forwards
			// moreOperationIv with topicTransform when tapped.
			moreOperationLl.setVisibility(View.GONE);
			moreOperationLl.setOnClickListener(new DebouncedClickListener() {

				@Override
				public void onMultiClick(View v) {
					if (mOnItemViewClickListener != null) {
						mOnItemViewClickListener.onMoreOperationClick(moreOperationIv,topicTransform,mUIType);
					}
				}
			});
			
		}
	}
	
	/**
	 * Hides with GONE, unlike the bind path, which hides with INVISIBLE. After a false here the
	 * dot's space collapses until the next bind.
	 */
	public void setRemindShow(boolean isShow) {
		newTopicRedRemindIv.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Ids of zero or less are ignored. Returns this so calls can be chained.
	 */
	public TopicTransformItemSubscribeView1 setMainBackground(int resid) {
		if (resid > 0) {
			mMainLayout.setBackgroundResource(resid);
		}
		return this;
	}

	/**
	 * The text set here lasts only until the next applyItemTransformTo, which overwrites it with
	 * the topic name.
	 */
	public TopicTransformItemSubscribeView1 setMainLabel(String str) {
		mMainLabel.setText(str);
		return this;
	}
	
	public TextView getMainLabelView() {
		return mMainLabel;
	}

	public TopicTransformItemSubscribeView1 setLabelColor(int color) {
		mMainLabel.setTextColor(color);
		return this;
	}

	@Override
	public void setBeenRead(boolean beenread) {
		
	}
}
