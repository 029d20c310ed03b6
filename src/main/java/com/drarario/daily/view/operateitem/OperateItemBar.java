/*
 * Builds a row of post action buttons from an inflated layout and forwards their clicks to one
 * OperateTabItemClickListener. Construction inflates the layout named by getLayoutId, sets the
 * counters to "0" and wires every click handler, but drawables are assigned only when enableAll
 * runs, using the size mode stored earlier by iconsize. Callers then push state in through the set
 * methods: counts are shortened by getReadText, the unread count becomes a badge through
 * createBadgeText, and the avatar image is loaded with one shared ImageDisplayer2 options object.
 */
package com.drarario.daily.view.operateitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarario.daily.logic.click.DebouncedClickListener;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.util.ViewAnimations;
import com.drarario.daily.voicepost.AudioRecordButton;
import com.drarario.xiaozu.R;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class OperateItemBar extends RelativeLayout {

	private static final String TAG = "OperateItemBar";

	public static int mSelectedTab = 0;
	
	/**
	 * Reused by every setAuthorAvatar call: the constructors fill the placeholder, error image and
	 * source once, and each call overwrites only the target view and URL.
	 */
	protected ImageDisplayer2.DisplayOptions mDisplayConfig;

	public final static int ICON_SIZE_SMALL = 1;
	public final static int ICON_SIZE_NORMAL = 2;
	public final static int ICON_SIZE_LARGE = 3;

	/**
	 * Read only by enableAll, so changing it through iconsize has no visible effect until
	 * enableAll runs again.
	 */
	private int mIconSizeMode = ICON_SIZE_NORMAL;

	private Context mContext;

	private OperateAvatarView mOperateAvatar;
	private TextView mOperateCommentRequest;

	private OperateView mOperateLike;
	private OperateView mOperateComment;
	private OperateView mOperateDanma;
	private OperateView mOperateShare;
	private OperateView mOperateUp;
	private OperateView mOperateForward;
	private OperateView mOperateIm;

	private View mOperateVoiceCommentRequest;	//语音评论入口
	private AudioRecordButton recordBtn;

	/**
	 * Pattern "#" keeps no fraction digits, so getReadText turns 12.345 into "12"; its rounding
	 * mode is set to HALF_UP right before each use.
	 */
	private DecimalFormat mReadFormat;
	/**
	 * Stays null until setOnOperateBarItemClickListener; every click handler checks it, so taps
	 * before then only run the animations.
	 */
	private OperateTabItemClickListener mOperateTabItemClickListener;

	public OperateItemBar(Context context) {
		super(context);
		ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
		options.placeholderRes = com.yy.huanju.R.drawable.ic_loading_post;
		options.errorRes = com.yy.huanju.R.drawable.ic_loading_post;
		options.source = "OperateItemBar";
		mDisplayConfig = options;
		mReadFormat = new DecimalFormat("#");
		mContext = context;
		// getLayoutId is dispatched to the subclass here, while the superclass constructor is
		// still running, so an override must return a value that needs no subclass field.
		initViews();
	}
	
	public OperateItemBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
		options.placeholderRes = com.yy.huanju.R.drawable.ic_loading_post;
		options.errorRes = com.yy.huanju.R.drawable.ic_loading_post;
		options.source = "OperateItemBar";
		mDisplayConfig = options;
		mReadFormat = new DecimalFormat("#");
		mContext = context;
		initViews();
	}

	public OperateItemBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
		options.placeholderRes = com.yy.huanju.R.drawable.ic_loading_post;
		options.errorRes = com.yy.huanju.R.drawable.ic_loading_post;
		options.source = "OperateItemBar";
		mDisplayConfig = options;
		mReadFormat = new DecimalFormat("#");
		mContext = context;
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// With attachToRoot true, inflate returns this bar itself, so each findViewById below
		// searches the whole inflated tree; the layout must hold every id looked up, because a
		// missing one leaves a null view and the next setter call on it throws.
		View childView = inflater.inflate(getLayoutId(), this, true);

		mOperateAvatar = (OperateAvatarView) childView.findViewById(R.id.tab_avatar);
		mOperateAvatar.setIcon(com.yy.huanju.R.drawable.avatar_default_50);
		mOperateAvatar.setTitle("");
		mOperateAvatar.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onMultiClick(View v) {
				if (null != mOperateTabItemClickListener) {
					mOperateTabItemClickListener.onAvatarClick();
				}
			}
		});

		mOperateVoiceCommentRequest = (View) childView.findViewById(R.id.record_btn_box);	// 语音评论入口
		recordBtn = (AudioRecordButton) childView.findViewById(R.id.record_btn);

		mOperateCommentRequest = (TextView) childView.findViewById(R.id.hint_comment);
		mOperateCommentRequest.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onMultiClick(View v) {
				if (null != mOperateTabItemClickListener) {
					mOperateTabItemClickListener.onCommentRequestClick();
				}
			}
		});

		mOperateLike = (OperateView) childView.findViewById(R.id.tab_like);
		// Each counter shows "0" until its set method runs; only like, comment and up have count
		// setters in this class.
		mOperateLike.setTitle(String.valueOf(0));
		mOperateLike.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onMultiClick(View v) {
				// The scale animation runs on each accepted click, whether or not a listener is
				// set.
				ViewAnimations.scaleUp(mOperateLike.getIconImageView());
				if (null != mOperateTabItemClickListener) {
					mOperateTabItemClickListener.onLikeClick();
				}
			}
		});

		mOperateComment = (OperateView) childView.findViewById(R.id.tab_comment);
		mOperateComment.setTitle(String.valueOf(0));
		mOperateComment.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onMultiClick(View v) {
				if (null != mOperateTabItemClickListener) {
					mOperateTabItemClickListener.onCommentClick();
				}
			}
		});

		mOperateDanma = (OperateView) childView.findViewById(R.id.tab_danma);
		mOperateDanma.setTitle(String.valueOf(0));
		mOperateDanma.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onMultiClick(View v) {
				if (null != mOperateTabItemClickListener) {
					mOperateTabItemClickListener.onDanmakuClick();
				}
			}
		});

		mOperateShare = (OperateView) childView.findViewById(R.id.tab_share);
		mOperateShare.setTitle(String.valueOf(0));
		mOperateShare.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onMultiClick(View v) {
				if (null != mOperateTabItemClickListener) {
					mOperateTabItemClickListener.onShareClick();
				}
			}
		});

		mOperateUp = (OperateView) childView.findViewById(R.id.tab_up);
		mOperateUp.setTitle(String.valueOf(0));
		mOperateUp.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onMultiClick(View v) {
				ViewAnimations.scaleUp(mOperateUp.getIconImageView());
				if (null != mOperateTabItemClickListener) {
					mOperateTabItemClickListener.onUpClick();
				}
			}
		});

		mOperateForward = (OperateView) childView.findViewById(R.id.tab_forward);
		mOperateForward.setTitle(String.valueOf(0));
		mOperateForward.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onMultiClick(View v) {
				if (null != mOperateTabItemClickListener) {
					mOperateTabItemClickListener.onForwardClick();
				}
			}
		});

		mOperateIm = (OperateView) childView.findViewById(R.id.tab_im);
		mOperateIm.setTitle(String.valueOf(0));
		mOperateIm.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onMultiClick(View v) {
				if (null != mOperateTabItemClickListener) {
					mOperateTabItemClickListener.onImClick();
				}
			}
		});
	}
	
	public AudioRecordButton getRecordBtn(){
		return recordBtn;
	}

	/**
	 * Starts from the large drawable set; only ICON_SIZE_NORMAL swaps the like and danmaku
	 * drawables for their regular ones, so ICON_SIZE_SMALL and unknown modes show the same icons
	 * as ICON_SIZE_LARGE. The comment, share, up, forward and IM drawables are the same in every
	 * mode.
	 */
	private void setIcon(int iconMode) {
		int w = this.getResources().getDimensionPixelSize(R.dimen.dimen_operate_item_bar_wh_large);

		int iconLike = R.drawable.drawable_item_operate_like_large;
		int iconComment = R.drawable.drawable_item_operate_comment_large;
		int iconDanma = R.drawable.drawable_operate_danmaku_large;
		int iconShare = R.drawable.drawable_operate_share;
		int iconUp = R.drawable.drawable_operate_up;
		int iconForward = R.drawable.drawable_operate_forward_icon;
		int iconIm = R.drawable.drawable_operate_im_icon;

		switch (iconMode) {
		case ICON_SIZE_SMALL:
			break;
		case ICON_SIZE_NORMAL:
			w = this.getResources().getDimensionPixelSize(R.dimen.dimen_operate_item_bar_wh_normal);
			iconLike = R.drawable.drawable_item_operate_like;
			iconDanma = R.drawable.drawable_operate_danmaku;
			break;
		case ICON_SIZE_LARGE:
			w = this.getResources().getDimensionPixelSize(R.dimen.dimen_operate_item_bar_wh_large);
			break;
		default:
			break;
		}

		mOperateLike.setIcon(iconLike);
		mOperateComment.setIcon(iconComment);
		mOperateDanma.setIcon(iconDanma);
		mOperateShare.setIcon(iconShare);
		mOperateUp.setIcon(iconUp);
		mOperateForward.setIcon(iconForward);
		mOperateIm.setIcon(iconIm);
	}

	/**
	 * Only records the mode and returns this for chaining; any value other than the three
	 * constants becomes ICON_SIZE_NORMAL, so iconsize(7) behaves like iconsize(ICON_SIZE_NORMAL).
	 */
	public OperateItemBar iconsize(int mode) {
		if (ICON_SIZE_SMALL == mode) {
			mIconSizeMode = ICON_SIZE_SMALL;
		} else if (ICON_SIZE_NORMAL == mode) {
			mIconSizeMode = ICON_SIZE_NORMAL;
		} else if (ICON_SIZE_LARGE == mode) {
			mIconSizeMode = ICON_SIZE_LARGE;
		} else {
			mIconSizeMode = ICON_SIZE_NORMAL;
		}
		return this;
	}

	/**
	 * Gives all ten parts one visibility, then assigns the drawables, so callers wanting a mix
	 * call the single enable methods after this; it is the only caller of setIcon.
	 */
	public void enableAll(boolean enable) {
		enableAvatar(enable);
		enableCommentRequest(enable);
		enableLike(enable);
		enableComment(enable);
		enableDanmaku(enable);
		enableShare(enable);
		enableUp(enable);
		enableForward(enable);
		
		enableVoiceCommentRequest(enable);
		enableIm(enable);

		setIcon(mIconSizeMode);
	}

	public OperateItemBar enableAvatar(boolean enable) {
		mOperateAvatar.setVisibility(enable ? View.VISIBLE : View.GONE);
		return this;
	}
	
	public OperateItemBar enableVoiceCommentRequest(boolean enable) {
		mOperateVoiceCommentRequest.setVisibility(enable ? View.VISIBLE : View.GONE);
		return this;
	}

	/**
	 * The icon, title and badge variants pass the flag and resource id straight to the child view
	 * and leave that child's own visibility as it is.
	 */
	public OperateItemBar enableAvatarIcon(boolean enable, int resId) {
		mOperateAvatar.enableIcon(enable, resId);
		return this;
	}

	public OperateItemBar enableAvatarTitle(boolean enable, int resId) {
		mOperateAvatar.enableTitle(enable, resId);
		return this;
	}

	public OperateItemBar enableCommentRequest(boolean enable) {
		mOperateCommentRequest.setVisibility(enable ? View.VISIBLE : View.GONE);
		return this;
	}

	public OperateItemBar enableComment(boolean enable) {
		mOperateComment.setVisibility(enable ? View.VISIBLE : View.GONE);
		return this;
	}

	public OperateItemBar enableCommentIcon(boolean enable, int resId) {
		mOperateComment.enableIcon(enable, resId);
		return this;
	}

	public OperateItemBar enableCommentTitle(boolean enable, int resId) {
		mOperateComment.enableTitle(enable, resId);
		return this;
	}

	public OperateItemBar enableCommentBadge(boolean enable, int resId) {
		mOperateComment.enableBadge(enable, resId);
		return this;
	}

	public OperateItemBar enableLike(boolean enable) {
		mOperateLike.setVisibility(enable ? View.VISIBLE : View.GONE);
		return this;
	}

	public OperateItemBar enableLikeIcon(boolean enable, int resId) {
		mOperateLike.enableIcon(enable, resId);
		return this;
	}

	public OperateItemBar enableUp(boolean enable) {
		mOperateUp.setVisibility(enable ? View.VISIBLE : View.GONE);
		return this;
	}

	public OperateItemBar enableUpIcon(boolean enable, int resId) {
		mOperateUp.enableIcon(enable, resId);
		return this;
	}

	public OperateItemBar enableForward(boolean enable) {
		mOperateForward.setVisibility(enable ? View.VISIBLE : View.GONE);
		return this;
	}

	public OperateItemBar enableIm(boolean enable) {
		mOperateIm.setVisibility(enable ? View.VISIBLE : View.GONE);
		return this;
	}

	public OperateItemBar enableForwardIcon(boolean enable, int resId) {
		mOperateForward.enableIcon(enable, resId);
		return this;
	}

	public OperateItemBar enableLikeTitle(boolean enable, int resId) {
		mOperateLike.enableTitle(enable, resId);
		return this;
	}

	public OperateItemBar enableUpTitle(boolean enable, int resId) {
		mOperateUp.enableTitle(enable, resId);
		return this;
	}

	public OperateItemBar enableDanmaku(boolean enable) {
		mOperateDanma.setVisibility(enable ? View.VISIBLE : View.GONE);

		mOperateDanma.wrapImageView();
		return this;
	}

	public OperateItemBar enableDanmakuIcon(boolean enable, int resId) {
		mOperateDanma.enableIcon(enable, resId);
		return this;
	}

	public OperateItemBar enableDanmakuTitle(boolean enable, int resId) {
		mOperateDanma.enableTitle(enable, resId);
		return this;
	}

	public OperateItemBar enableShare(boolean enable) {
		mOperateShare.setVisibility(enable ? View.VISIBLE : View.GONE);
		return this;
	}

	public OperateItemBar enableShareIcon(boolean enable, int resId) {
		mOperateShare.enableIcon(enable, resId);
		return this;
	}

	public OperateItemBar enableShareTitle(boolean enable, int resId) {
		mOperateShare.enableTitle(enable, resId);
		return this;
	}

	public OperateItemBar enableImTitle(boolean enable, int resId) {
		mOperateIm.enableTitle(enable, resId);
		return this;
	}

	public OperateItemBar enableForwardTitle(boolean enable, int resId) {
		mOperateForward.enableTitle(enable, resId);
		return this;
	}

	/**
	 * Skips loading when the avatar has no icon image view; otherwise points the shared options at
	 * that view and hands them to ImageDisplayer2 with the new URL.
	 */
	public void setAuthorAvatar(String avatarURL) {
		if (null != mOperateAvatar.getIconImageView()) {
			mDisplayConfig.view = mOperateAvatar.getIconImageView();
			ImageDisplayer2.display(mDisplayConfig.setUrl(avatarURL));
		}
	}

	/**
	 * Only the selection state changes; the like count is updated separately through setLikeCount.
	 */
	public void setLike(boolean isLiked) {
		mOperateLike.setSelected(isLiked);
	}

	/**
	 * Shown through getReadText, so 0 or a negative count reads "0" and 12345 reads "12K".
	 */
	public void setLikeCount(int likeCount) {
		mOperateLike.setTitle(getReadText(likeCount));
	}

	public void setCommentCount(int commentCount) {
		mOperateComment.setTitle(getReadText(commentCount));
	}

	public void setUp(boolean isUped) {
		mOperateUp.setSelected(isUped);
	}

	public void setUpCount(int upCount) {
		mOperateUp.setTitle(getReadText(upCount));
	}

	/**
	 * The text is set first, then the badge is shown only for a positive count; with 0 the badge
	 * text is "" and the badge is switched off.
	 */
	public void setCommentBadge(int commentUnreadCount) {
		mOperateComment.setBadge(createBadgeText(commentUnreadCount));
		mOperateComment.enableBadge(commentUnreadCount > 0, 8);
	}

	/**
	 * Maps counts to badge text: 0 or negative gives "", 1 to 99 give the number itself, and 100
	 * or more give "99+".
	 */
	private String createBadgeText(int badgeCount) {
		if (badgeCount <= 0) {
			return "";
		} else if (badgeCount > 0 && badgeCount <= 99) {
			return badgeCount + "";
		} else {
			return "99+";
		}
	}

	/**
	 * Plain number below 10000, thousands with a "K" suffix below 99500, "99K+" above.
	 */
	private String getReadText(int readCount) {
		String readText = "0";
		if (readCount > 0) {
			if (readCount < 10000) {
				readText = readCount + "";
			} else if (readCount >= 10000 && readCount < 99500) {
				// HALF_UP makes a half thousand round up: 12500 becomes 12.5 and then "13K", while
				// 12499 becomes 12.499 and then "12K".
				mReadFormat.setRoundingMode(RoundingMode.HALF_UP);
				// Counts of 99500 and above would round to "100K", so they take the "99K+" branch
				// instead.
				readText = mReadFormat.format((float) readCount / 1000) + "K";
			} else {
				readText = "99K+";
			}
		}
		return readText;
	}

	public void setDanmaku(boolean isDanmaku) {
		mOperateDanma.setSelected(isDanmaku);
	}

	/**
	 * Replaces any earlier listener; passing null makes every click handler skip the callback.
	 */
	public void setOnOperateBarItemClickListener(OperateTabItemClickListener operateTabItemClickListener) {
		mOperateTabItemClickListener = operateTabItemClickListener;
	}

	/**
	 * Overridden by subclasses to inflate another layout, which must hold the same view ids that
	 * initViews looks up.
	 */
	protected int getLayoutId() {
		return R.layout.view_item_bar_operate;
	}

}
