/*
 * Renders a topic's detail header: description, title, follower and post counts, follow state and
 * a cover image. It also builds a blurred backdrop from the same cover. setData() fills the views.
 * It then loads the original cover bitmap asynchronously, and setImage() blurs it and crops its
 * middle half into the blur view. setImage() notifies the operator listener once the backdrop is
 * set. Cover and follow taps are forwarded to that listener, but only after a topic has been set.
 * getDrawable() later crops a strip from the blurred image for use elsewhere.
 */
package com.drarario.daily.topic.xueyuan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.util.StringUtils;
import com.drarario.daily.util.ImageUtils;
import com.drarario.daily.util.blur.BitmapBlurUtils;
import com.drarario.widget.ZoomView;
import com.drarario.xiaozu.R;

public class TeamDetailHeaderView extends RelativeLayout {

	public TextView topicDesc;

	/**
	 * A public field that callers reach directly. It is found outside the inflated view reference
	 * but within this layout.
	 */
	public ZoomView topicPicView;

	private SimpleDraweeView coverImageView;
	public TextView titleTextView;
	private TextView followCntTextView;
	private TextView teamPostCount;

	private TextView followTextView;

	private OnTopicOperatorListener mOnTopicOperatorListener;

	private Topic mTopic;

	private int margin = getResources().getDimensionPixelOffset(R.dimen.height_40px);
	protected ImageDisplayer2.DisplayOptions mDisplayConfig = ImageDisplayer2.newOptions();

	private OnTopicDescHeightListener onTopicDescHeightListener;

	public interface OnTopicDescHeightListener {
		public void onHeightChanged();
	}

	/**
	 * Set from the description's measured height on the first global layout after each setData().
	 */
	private int mTopicDescHeight = 0;

	private Context mContext;

	private ImageView mUserAvatarBlur;

	public TeamDetailHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDisplayConfig.source = this.getClass().getSimpleName();
		mDisplayConfig.placeholderRes = R.drawable.cover_default_170;
		mDisplayConfig.errorRes = R.drawable.cover_default_170;
		this.mContext = context;
		initView();
	}

	public TeamDetailHeaderView(Context con) {
		super(con);
		mDisplayConfig.source = this.getClass().getSimpleName();
		mDisplayConfig.placeholderRes = R.drawable.cover_default_170;
		mDisplayConfig.errorRes = R.drawable.cover_default_170;
		this.mContext = con;
		initView();
	}

	public TeamDetailHeaderView(Context con, AttributeSet attrs, int defStyle) {
		super(con, attrs, defStyle);
		mDisplayConfig.source = this.getClass().getSimpleName();
		mDisplayConfig.placeholderRes = R.drawable.cover_default_170;
		mDisplayConfig.errorRes = R.drawable.cover_default_170;
		this.mContext = con;
		initView();
	}

	/**
	 * A null topic is ignored and the header keeps its previous data.
	 */
	public void setData(Topic topic) {
		if (topic == null) {
			return;
		}
		mTopic = topic;

		if (!StringUtils.isBlank(topic.desc)) {
			topicDesc.setText(topic.desc);
			topicDesc.setVisibility(View.VISIBLE);
		} else {
			topicDesc.setVisibility(View.GONE);
		}

		titleTextView.setText(topic.name);

		// Below 100000 the exact count is shown. At 100000 or more, integer division by 1000 is
		// used, so 123456 is formatted with "123" in the big-count string.
		if (topic.followCnt < 100000) {
			followCntTextView.setText(String.format(getResources().getString(R.string.s_team_user_follow_small_count),
					"" + topic.followCnt));
		} else {
			followCntTextView.setText(String.format(getResources().getString(R.string.s_team_user_follow_big_count), "" + topic.followCnt / 1000));
		}

		if (topic.count < 100000) {
			teamPostCount.setText(String.format(getResources().getString(R.string.s_team_post_small_count), "" + topic.count));
		} else {
			teamPostCount.setText(String.format(getResources().getString(R.string.s_team_post_big_count), "" + topic.count / 1000));
		}

		followTextView.setSelected(topic.following());
		followTextView.setText(topic.following() ? "已加入" : "加入");

		// The cover's tag holds the URL last displayed, so the same cover URL is not reloaded.
		// When cover is null the test always passes, and bigCover is shown instead.
		if (topic.cover == null || !topic.cover.equals(coverImageView.getTag())) {
			mDisplayConfig.view = coverImageView;
			ImageDisplayer2.display(mDisplayConfig.setUrl(topic.cover != null ? topic.cover : topic.bigCover));
			coverImageView.setTag(topic.cover != null ? topic.cover : topic.bigCover);
		}

		// The blurred backdrop is built only from cover, never from bigCover.
		if (!TextUtils.isEmpty(topic.cover)) {
			ImageUtils.loadOriginalImageAsync(Uri.parse(topic.cover), new ImageUtils.OnBitmapLoadedListener() {
				@Override
				public void onBitmapLoaded(Bitmap bitmap) {
					setImage(bitmap);
				}
			});
		}

		ViewTreeObserver observer = topicDesc.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener removes itself on the first call, so the height is measured once
				// for each setData().
				topicDesc.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				mTopicDescHeight = topicDesc.getMeasuredHeight();
				if (onTopicDescHeightListener != null) {
					if (!StringUtils.isBlank(topic.desc)) {
						return;
					}
				}
			}
		});
	}

	/**
	 * 刷新背景
	 */
	private void setImage(Bitmap bitmap) {
		try {
			// Marks when the bitmap comes from the app's resource drawable, so that bitmap is not
			// recycled below.
			boolean sharedBitmap = false;
			// A missing or already-recycled bitmap falls back to the default zoom drawable.
			if (bitmap == null || bitmap.isRecycled()) {
				bitmap = ((BitmapDrawable) (getResources().getDrawable(R.drawable.avatar_default_zoom_170))).getBitmap();
				sharedBitmap = true;
			}
			Bitmap scr = BitmapBlurUtils.blur(bitmap, 5, 1);

			Bitmap shaderBitmap = null;

			if (scr != null && !scr.isRecycled()) {
				// Keeps the middle half vertically. For a 400px-tall image this is rows 100 to
				// 299, a crop starting at y=100 with height 200. The unblurred source is used only
				// if the blur gives nothing usable.
				shaderBitmap = Bitmap.createBitmap(scr, 0, scr.getHeight() / 4, scr.getWidth(), scr.getHeight() / 2);
			} else if (bitmap != null && !bitmap.isRecycled()) {
				shaderBitmap = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() / 4, bitmap.getWidth(), bitmap.getHeight() / 2);
			}

			if (mUserAvatarBlur != null && shaderBitmap != null && !shaderBitmap.isRecycled()) {
				mUserAvatarBlur.setImageBitmap(shaderBitmap);
				// The listener is told only when the crop was actually set on the blur view.
				if (mOnTopicOperatorListener != null) {
					mOnTopicOperatorListener.onBlurImageReady();
				}
			}
			// A loaded source and the blurred bitmap are recycled after the crop. Only shaderBitmap
			// stays in use.
			if (!sharedBitmap && bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			if (scr != null && !scr.isRecycled()) {
				scr.recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the blur view has no drawable or an exception occurs.
	 */
	public Drawable getDrawable() {
		Drawable scr = null;
		try {
			if (mUserAvatarBlur != null && mUserAvatarBlur.getDrawable() != null) {
				Bitmap bitmap = ImageUtils.drawableToBitmap(mUserAvatarBlur.getDrawable());
				if (bitmap != null) {
					// Takes the band starting at half height with a quarter of the height. For a
					// 200px-tall image that is y=100, height 50.
					Bitmap shaderBitmap = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() / 2, bitmap.getWidth(), bitmap.getHeight() / 4);
					scr = new BitmapDrawable(shaderBitmap);
				}
				// If the conversion gives no bitmap, a gray color resource is returned instead.
				if (scr == null) {
					scr = mContext.getResources().getDrawable(com.yy.huanju.R.color.color_gray_no_2_all_background);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return scr;
	}

	protected void initView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Inflated straight into this layout, so findViewById on this view or on the returned view
		// finds the same children.
		View view = inflater.inflate(R.layout.team_detail_header_view, this, true);

		topicPicView = (ZoomView) findViewById(R.id.topic_pic_view);

		coverImageView = (SimpleDraweeView) view.findViewById(R.id.topic_pic);
		coverImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps before setData() has supplied a topic, or with no listener set, do nothing.
				if (null != mOnTopicOperatorListener && mTopic != null) {
					mOnTopicOperatorListener.onCoverClick(mTopic);
				}
			}
		});

		topicDesc = (TextView) view.findViewById(R.id.topic_desc);
		titleTextView = (TextView) view.findViewById(R.id.topic_name);
		followCntTextView = (TextView) view.findViewById(R.id.topic_follow_cnt);
		mUserAvatarBlur = (ImageView) view.findViewById(R.id.user_avatar_blur);
		followTextView = (TextView) view.findViewById(R.id.topic_follow);
		
		followTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != mOnTopicOperatorListener && mTopic != null) {
					mOnTopicOperatorListener.onFollowClick(mTopic.id);
				}
			}
		});

		teamPostCount = (TextView) view.findViewById(R.id.team_post_count);
	}

	public void setOnTopicOperatorListener(OnTopicOperatorListener listener) {
		this.mOnTopicOperatorListener = listener;
	}

	public interface OnTopicOperatorListener {
		public void onCoverClick(Topic topic);

		public void onFollowClick(long id);

		public void onBlurImageReady();
	}

	public void setOnTopicDescHeightListener(OnTopicDescHeightListener onTopicDescHeightListener) {
		this.onTopicDescHeightListener = onTopicDescHeightListener;
	}

}
