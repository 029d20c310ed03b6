/*
 * Inflates a subscribed-topic row that has a pin toggle and fills it from the topic inside a
 * TopicTransform. Pin taps and more-operation taps go to the listener held by the base class,
 * along with the transform and UI type. setData stores the transform in the base class and then
 * calls applyItemTransformTo. isMeFollow should be called before binding, because the isMe flag it
 * sets decides whether the pin icon appears, whether the more-operation area appears and which
 * background is used. The cover image is requested again only when the cover address differs from
 * the one recorded in the image view's tag.
 */
package com.drarario.daily.topic;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.TopicTransform;
import com.drarario.daily.logic.click.DebouncedClickListener;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.util.TimeFormatUtil;
import com.drarario.xiaozu.R;

import sg.bigo.common.ToastUtils;

public class TopicTransformItemSubscibeZhiDingView extends TopicTransformItemView {
	
	private View mItemView;
	private SimpleDraweeView avatarImageView;
	
	private View mMainLayout;
	private TextView mMainLabel;
	private TextView mSubLabel;
	private TextView itemTime;
	
	private LinearLayout   moreOperationLl;
	private ImageView moreOperationIv;
	
	private ImageView closeRemindIv;
	private ImageView xueyuanTopicRemindIv;// 学员专辑标识
	
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private TopicTransform topicTransform;
	
	public TextView topicFocus;
	
	private ImageView mZhidingImageView;
	/**
	 * Read only inside applyItemTransformTo, so changing it through isMeFollow has no visible
	 * effect until the next bind.
	 */
	private boolean isMe = false;
	
	/**
	 * Plain holder for an index, a label, a subtitle and a count; its constructor is private, so
	 * only this class can create one.
	 */
	public static final class ZhiDingItemInfo {
		public int index;
		public String label;
		public String subtitle;
		public int count;
		private ZhiDingItemInfo(int index, String label, String subtitle, int count) {
			this.index = index;
			this.label = label;
			this.subtitle = subtitle;
			this.count = count;
		}
	}
	
	/**
	 * Integer row-type constants 0 to 3, exposed as public static finals.
	 */
	public static final class ZhiDingViewType {
		public static final int TYPE_NORMAL = 0;
		public static final int TYPE_TOP = 1;
		public static final int TYPE_HOT = 2;
		public static final int TYPE_FOLLOW = 3;
	}

	public TopicTransformItemSubscibeZhiDingView(Context context) {
		super(context);
		mContext = context;
		initView();
	}
	
	public TopicTransformItemSubscibeZhiDingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}
	
	public TopicTransformItemSubscibeZhiDingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// layout view done
	}
	
	@Override
	public void isMeFollow(boolean isMe) {
		this.isMe = isMe;
	}
	
	/**
	 * The layout is inflated with attachToRoot true, so the returned view is this layout itself.
	 * Backgrounds later set on mItemView therefore cover the whole row. Ids are looked up through
	 * two different R classes.
	 */
	private void initView() {
		mInflater = LayoutInflater.from(mContext);
		View v = (View) mInflater.inflate(R.layout.view_item_transform_topic_subscribe_zhiding, this, true);

		mMainLayout = (View) v.findViewById(com.yy.huanju.R.id.itemLayout);
		
		mZhidingImageView = (ImageView) v.findViewById(R.id.operate_zhiding);
		mZhidingImageView.setOnClickListener(new DebouncedClickListener() {

			@Override
			public void onMultiClick(View v) {
				// Reads the topicTransform field when the tap happens, so it reports the most
				// recently applied transform, which is null before the first bind.
				if (mOnItemViewClickListener != null) {
					mOnItemViewClickListener.onZhiDingClick(mZhidingImageView,topicTransform,mUIType);
				}
			}
		});
		
		avatarImageView =  (SimpleDraweeView) v.findViewById(com.yy.huanju.R.id.avatar);

		mMainLabel = (TextView) v.findViewById(com.yy.huanju.R.id.itemFunction);
		mSubLabel = (TextView) v.findViewById(com.yy.huanju.R.id.itemResult);

		itemTime  = (TextView) v.findViewById(R.id.item_time);
		
		moreOperationLl  = (LinearLayout) v.findViewById(R.id.more_operation_ll);
		moreOperationIv  = (ImageView) v.findViewById(R.id.more_operation_iv);
		
		closeRemindIv  = (ImageView) v.findViewById(R.id.close_remind_iv);
		xueyuanTopicRemindIv  = (ImageView) v.findViewById(R.id.xueyuan_topic_remind_iv);
		topicFocus = (TextView)v.findViewById(R.id.topic_focus);
		
		mItemView = v;
	}

	@Override
	public void setData(TopicTransform transform) {
		super.setData(transform);
		applyItemTransformTo(mTransform);
	}
	
	@Override
	public void applyItemTransformTo(TopicTransform transform) {
		this.topicTransform = transform;
		// When the transform or its topic is null, nothing below runs and every view keeps what
		// the previous bind put there.
		Topic t = topicTransform==null?null:topicTransform.topic;
		// Final copy so the more-operation click listener created below can capture this bind's
		// topic.
		final Topic currentTopic = t;
		if (t != null) {
			mMainLabel.setText(t.name);
			mSubLabel.setText(t.desc);
			topicFocus.setSelected(t.following());
			itemTime.setText(TimeFormatUtil.formatRelativeTime(t.updateTime));
			
			closeRemindIv.setVisibility(t.push() ? View.VISIBLE : View.GONE);
			xueyuanTopicRemindIv.setVisibility(t.isUGC() ? View.VISIBLE : View.GONE);
			
			// Cleared first, but both branches below set a new drawable, so the clear never
			// remains in effect.
			mItemView.setBackgroundDrawable(null);
			mZhidingImageView.setSelected(t.isZhiDing());
			mZhidingImageView.setVisibility(this.isMe ? View.VISIBLE :View.GONE);
			// The pinned background needs both conditions. For example, isMe true with an unpinned
			// topic gets the normal item background, and so does isMe false with a pinned topic.
			if(isMe && t.isZhiDing()){
				Drawable drawable = getResources().getDrawable(R.drawable.theme_drawable_transform_topic_zhiding_item_background);
				mItemView.setBackgroundDrawable(drawable);
			}else{
				Drawable drawable = getResources().getDrawable(com.yy.huanju.R.drawable.theme_drawable_transform_topic_item_background);
				mItemView.setBackgroundDrawable(drawable);
			}
			
			// A null bigCover always triggers a display. Otherwise the request is skipped when the
			// tag already equals bigCover. The tag is set to the address actually used, which is
			// bigCover if present and cover if not.
			if(t.bigCover == null || !t.bigCover.equals(avatarImageView.getTag())){
				mDisplayConfig.view = avatarImageView;
				ImageDisplayer2.DisplayOptions options = mDisplayConfig.setUrl(t.bigCover != null ? t.bigCover : t.cover);
				options.placeholderRes = com.yy.huanju.R.drawable.cover_default_120;
				options.errorRes = com.yy.huanju.R.drawable.cover_default_120;
				ImageDisplayer2.display(options);
				avatarImageView.setTag(t.bigCover != null ? t.bigCover : t.cover);
			}
			
			moreOperationLl.setVisibility(isMe ? View.VISIBLE : View.GONE);
			// A new listener replaces the old one on every bind. A tap does something only for a
			// UGC topic: it shows the reminder toast and then forwards the tap with
			// moreOperationIv.
			moreOperationLl.setOnClickListener(new DebouncedClickListener() {

				@Override
				public void onMultiClick(View v) {
					if(currentTopic.isUGC()){
						ToastUtils.show(R.string.s_xueyuan_topic_remind_text, Toast.LENGTH_SHORT);
						if (mOnItemViewClickListener != null) {
							mOnItemViewClickListener.onMoreOperationClick(moreOperationIv,topicTransform,mUIType);
						}
					}
				}
			});
		}
	}
	
	/**
	 * Zero or negative resource ids are ignored. Returns this so calls can be chained.
	 */
	public TopicTransformItemSubscibeZhiDingView setMainBackground(int resid) {
		if (resid > 0) {
			mMainLayout.setBackgroundResource(resid);
		}
		return this;
	}

	/**
	 * INVISIBLE rather than GONE keeps the subtitle's space in the layout when it is hidden.
	 */
	public TopicTransformItemSubscibeZhiDingView showResult(boolean showResult) {
		if (showResult) {
			mSubLabel.setVisibility(View.VISIBLE);
		} else {
			mSubLabel.setVisibility(View.INVISIBLE);
		}
		return this;
	}

	@Override
	public void setBeenRead(boolean beenread) {
		
	}
}
