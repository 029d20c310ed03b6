/*
 * Shows a topic as a sticky header row on the home feed, with its cover, name, follower count and
 * a follow toggle. initView inflates the layout, finds the child views and wires the follow
 * button. setData passes the Transform to applyItemTransformTo, which stores the topic in mTopic
 * and fills the views. onAttachedToWindow reloads the cover from mTopic unless the view is in
 * binder mode or nested in a ListView. The follow click handler reads mTopic at the moment of the
 * click.
 */
package com.drarario.daily.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.Transform;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.stats.PageStatHelper;
import com.drarario.daily.util.Logger;
import com.drarario.xiaozu.R;

/**
 * 首页话题sticky组件
 *
 */
public class TransformItemStickyItemView extends TransformItemView {

	private static final String TAG = TransformItemStickyItemView.class.getSimpleName();
	
	private SimpleDraweeView avatarImageView;
	private TextView userNameTextView;
	private TextView mCreateTime;
	/**
	 * Topic from the last Transform that carried one. It keeps its old value when a later
	 * Transform has no topic, and both the reattach image reload and the follow click read it.
	 */
	private Topic mTopic;
	private View itemHeaderWithTopic;
	private TextView mFeedHeaderFollow;
	
	public TransformItemStickyItemView(Context context) {
		super(context);
	}

	public TransformItemStickyItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TransformItemStickyItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// In binder mode the image reload is skipped here.
		if (mItemViewBinder) {
			Logger.debug(TAG, "onAttachedToWindow.return ItemViewBinder: " + mItemViewBinder);
			return;
		}
		if (isItemViewInnerListView()) {// 如果嵌套在ListView里, 则return
			return;
		}
		// Before any topic has been applied, mTopic is null and the NullPointerException that
		// follows is caught and only logged.
		try {
			displayItemImage(mTopic.cover, avatarImageView, 0, 0); // 设置组件内话题图片
			Logger.debug(getClass().getSimpleName(), "onAttachedToWindow set image completed.");
		} catch (Exception e) {
			Logger.debug(getClass().getSimpleName(), "onAttachedToWindow exception occurred.");
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected void destroyView() {

	}

	@Override
	public void setData(Transform transform) {
		super.setData(transform);
		applyItemTransformTo(transform);
	}

	@Override
	public void applyItemTransformTo(Transform itemTransform) {
		// A null Transform, or one without a topic, leaves mTopic and every view unchanged.
		Topic topic = itemTransform == null ? null : itemTransform.topic;
		if (topic != null) {
			mTopic = topic;
			
			String name = topic.name;
			this.userNameTextView.setText(name);
			
			String followCount = getResources().getString(R.string.s_topic_follow_cnt);
			// The count is converted to a String before formatting, so a followCnt of 12 is passed
			// to the pattern as "12".
			String text = String.format(followCount, "" + mTopic.followCnt);
			this.mCreateTime.setText(text);
			// The button's selected state mirrors whether the topic is already followed.
			this.mFeedHeaderFollow.setSelected(mTopic.following());

			displayItemImage(topic.cover, this.avatarImageView, 0, 0);
		}
	}

	@Override
	public void applyVisibleAutoWrap() {
		super.applyVisibleAutoWrap();
		// The whole view is hidden when there is no Transform or its topic part is not valid;
		// otherwise the visibility set by the base class stands.
		boolean gone = mItemTransform == null || mItemTransform.topicTransformValid() == false;
		if (gone) {
			setVisibility(View.GONE);
		}
	}

	@Override
	protected int placeholderImage() {
		return com.yy.huanju.R.drawable.cover_default_140;
	}

	@Override
	protected int errorImage() {
		return R.drawable.avatar_default_76;
	}

	@Override
	protected View initView() {
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_item_transform_topic_sticky_head, null, false);
		this.avatarImageView = (SimpleDraweeView) contentView.findViewById(com.yy.huanju.R.id.avatar);
		this.userNameTextView = (TextView) contentView.findViewById(R.id.user_name);
		this.mCreateTime = (TextView) contentView.findViewById(R.id.createTime);
		this.itemHeaderWithTopic = contentView.findViewById(R.id.item_header_with_topic);
		this.mFeedHeaderFollow = (TextView) contentView.findViewById(R.id.feed_header_follow_tv);
		this.mFeedHeaderFollow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mTopic == null) {
					return;
				}
				// The page stat is recorded only when the click starts following, not when it
				// stops.
				if (mTopic.following() == false) {
					PageStatHelper.recordPage(mSubsFrom);
				}
				// The current follow state is passed so the toggle goes the other way. mTopic is
				// not changed here, so the button's selected state updates only when a new
				// Transform is applied.
				InteractionManager.getInstance().toggleFollowTopic(getContext(), mTopic.following(), mTopic.id, null);
			}
		});
		wrapItemViewBottomLineMatchParent();
		return contentView;
	}

    /**
     * Source label recorded with the page stat when following starts; it stays null until
     * setSubscribeFrom is called.
     */
    protected String mSubsFrom;
    @Override
    public void setSubscribeFrom(String subscribeFrom) {
    	this.mSubsFrom = subscribeFrom;
    }
}
