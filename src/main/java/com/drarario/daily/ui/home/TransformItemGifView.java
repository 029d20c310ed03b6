/*
 * A feed list item that shows a post's GIF. It first shows a static cover image scaled to the
 * post's aspect ratio, and a tap on the play button downloads the GIF, swaps it in, and later taps
 * pause or resume it. initView builds the views once per instance, and applyItemTransformTo binds
 * a post and resets the item to the cover state. The play listener and refresh() then move the
 * item between the cover, loading and playing states, making their view changes through short
 * postDelayed calls. The danmaku overlay loads when playback starts or from the operate bar, and
 * updateDanmaku keeps the bar's danmaku icon in step with it.
 */
package com.drarario.daily.ui.home;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.Comments;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.Transform;
import com.drarario.daily.handler.MainThreadHandler;
import com.drarario.daily.logic.download.core.GifDownloader;
import com.drarario.daily.logic.transform.postmark.PostMarkCache;
import com.drarario.daily.ui.danmaku.CommentsListener;
import com.drarario.daily.ui.danmaku.DanmakuTask;
import com.drarario.daily.ui.danmaku.v2.DanmakuLayout;
import com.drarario.daily.ui.danmaku.v2.DanmakuManager;
import com.drarario.daily.ui.danmaku.v2.DanmakuPresenter;
import com.drarario.daily.ui.danmaku.v2.DanmakuShowTask;
import com.drarario.daily.ui.home.optimize.EmptyTransformListener;
import com.drarario.daily.util.DialogUtils;
import com.drarario.daily.util.Logger;
import com.drarario.daily.view.operateitem.OperateBarClickListener;
import com.drarario.daily.view.operateitem.OperateItemBar;
import com.drarario.xiaozu.R;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;
import sg.bigo.common.ToastUtils;

public class TransformItemGifView extends TransformItemView {
	private static final String TAG = TransformItemGifView.class.getSimpleName();
	
	/**
	 * Play-button listener that also takes load results; onGifLoadFailed posts its view changes
	 * through the item rather than changing views directly inside the download callback.
	 */
	abstract class GifPlayClickListener implements OnClickListener {
		public abstract void onGifLoaded(GifDrawable gifInfo);
		public abstract void onGifLoadFailed();
	}
	private boolean mInit = false;
	/** 图片比例 */
	private float mScale = -1f;
	/**
	 * Pixel size of the image box, set by applyItemTransformTo and reused by onAttachedToWindow so
	 * the cover is shown again at the same size.
	 */
	private int imageWidth, imageHeight;
	/** UI */
	private ImageView mImageType;
	private TextView mStickTopView;
	private TextView mExcerptTextView;
	private LinearLayout mOperateItemBarBox;
	private OperateItemBar mOperateItemBar;
	SimpleDraweeView mTopicImg;
	private ViewGroup mImageBox;
	/**
	 * Created in code rather than inflated, and inserted into the image box by initView.
	 */
	GifImageView mGifImageView;

	/**
	 * Post currently bound to this reused item; download callbacks compare its id with theirs to
	 * drop results meant for an earlier post.
	 */
	Post mPost;
	ImageView mGifPlay, mGifLoading;
	private Animation mGifAnimation;

	private DanmakuLayout mDanmakuView;
	private DanmakuPresenter mDanmakuHelper;

	public TransformItemGifView(Context context) {
		super(context);
	}

	public TransformItemGifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TransformItemGifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private GifPlayClickListener getGifPlayClickListener() {
		return new GifPlayClickListener() {

			@Override
			public void onClick(View view) {
				// With no post or no direct GIF URL there is nothing to play, so a tap does
				// nothing.
				if (mPost == null || mPost.metaExtra == null || TextUtils.isEmpty(mPost.metaExtra.directUrl)) {
					return;
				}
				// Despite its name this only checks that a drawable is already set: a GIF loaded
				// earlier for this binding is toggled in place, not downloaded again.
				// applyItemTransformTo clears the drawable, so a newly bound post takes the
				// download path.
				boolean isPlaying = (mGifImageView != null && mGifImageView.getDrawable() != null);
				if (isPlaying) {
					if (mGifImageView.getDrawable() instanceof GifDrawable) {
				        GifDrawable gifDrawable = (GifDrawable) mGifImageView.getDrawable();
				        if (gifDrawable.isPlaying()) {
				        	gifDrawable.stop();
				        } else {
				        	gifDrawable.start();
				        }
				        // refresh re-reads the drawable, so after stop() the cover and play button
				        // come back, and after start() the GIF view shows.
				        refresh(gifDrawable);
				    }
				} else {
					// Passing null puts the item in the loading state (spinner shown, play button
					// hidden) before the download begins.
					refresh(null);
					GifDownloader.getInstance().download(mPost, new GifDownloader.GifListener() {
						@Override
						public void onSuccess(Post post, String path) {
							try {
								// A download finishing after the item was rebound to another post
								// is ignored, so a GIF never lands on the wrong post.
								if (mPost != null && post != null && mPost.id == post.id) {
									// The GifDrawable file constructor decodes the file and throws
									// if it is unreadable or not a GIF; the catch below then takes
									// the failure path.
									final GifDrawable gifInfo = new GifDrawable(path);
									postDelayed(new Runnable() {
										@Override
										public void run() {
											mGifImageView.setImageDrawable(gifInfo);
											gifInfo.start();
											refresh(gifInfo);
										}
									}, 10);
								}
							} catch (Exception e) {
								e.printStackTrace();
								onGifLoadFailed();
							}
						}
						
						@Override
						public void onStart(Post post) {
							if (mPost != null && post != null && mPost.id == post.id) {
								GifDownloader.getInstance().downloading = false;
							}
						}
						
						@Override
						public void onFail(Post post) {
							// Failures for an earlier post are also ignored here, so no error
							// toast appears on an item that now shows a different post.
							if (mPost != null && post != null && mPost.id == post.id) {
								GifDownloader.getInstance().downloading = false;
								onGifLoadFailed();
							}
						}
					});
				}
			}
			
			@Override
			public void onGifLoaded(final GifDrawable gifInfo) {
				postDelayed(new Runnable() {
					@Override
					public void run() {
						mGifImageView.setImageDrawable(gifInfo);
						gifInfo.start();
						refresh(gifInfo);
					}
				}, 10);
			}

			@Override
			public void onGifLoadFailed() {
				// Shows an error toast and puts the item back in the cover state so the user can
				// tap play again.
				postDelayed(new Runnable() {
					@Override
					public void run() {
						ToastUtils.show(getContext().getString(R.string.s_error_post_gif_get), 0);
						mGifPlay.setVisibility(View.VISIBLE);
						mGifLoading.setVisibility(View.GONE);
						showLoadingAnimation(false);
						mTopicImg.setVisibility(View.VISIBLE);
						mGifImageView.setVisibility(View.GONE);
					}
				}, 10);
			}
		};
	}

	@Override
	protected void destroyView() {
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// The cover is shown again only outside the binder mode and outside an inner list view.
		// Before the first setData mPost is null, so the resulting exception is caught and only
		// logged.
		if (!mItemViewBinder) {
			if (!isItemViewInnerListView()) {
				try {
					displayItemImage(mPost.image, mTopicImg, imageWidth, imageHeight);
					Logger.debug(getClass().getSimpleName(), "onAttachedToWindow set image completed.");
				} catch (Exception e) {
					Logger.debug(getClass().getSimpleName(), "onAttachedToWindow exception occurred.");
				}
			}
		} else {
			Logger.info(TAG, "onAttachedToWindow.return ItemViewBinder: " + mItemViewBinder);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
    @Override
    public void setData(Transform data) {
        super.setData(data);

        applyItemTransformTo(data);
        // Update Item View Header Divider Line Bottom Visibility
    	applyUpdateItemHeaderViewLineBottom();
    }
    
    @Override
	public void applyItemTransformTo(Transform data) {
    	// A null transform or post leaves the previous binding and views as they were.
    	Post post = (data != null ? data.post : null);
    	if (post == null) {
    		return;
    	}
    	mPost = post;

    	if (post.isStickTop()) {
    		mStickTopView.setVisibility(VISIBLE);
    	} else {
    		mStickTopView.setVisibility(GONE);
    	}
        if (post.isStickTop()) {
            mStickTopView.setVisibility(View.VISIBLE);
        } else {
            mStickTopView.setVisibility(View.GONE);
        }

        // The header receives the binder flag and subscribe source before its data, so setData can
        // use both.
        mItemViewAboveHeader.setItemViewBinder(mItemViewBinder);
        mItemViewAboveHeader.setSubscribeFrom(mSubsFrom);
        mItemViewAboveHeader.setData(mItemTransform);
        wrapTextViewTextAndVisible(mExcerptTextView, post.title);
        wrapTextViewTextThemeVisible(mExcerptTextView);
        // Read state from PostMarkCache is shown as the excerpt's selected state, which lets
        // selector colours mark read posts.
        setBeenRead(PostMarkCache.getInstance().isMarked(post.id));
        updateOperateItemBar(post);
        mImageType.setImageResource(getImageType());
        // The overlay is reset before updateDanmaku so the bar's danmaku icon shows the new post's
        // state, not the previous post's.
        mDanmakuHelper.reset();
        updateDanmaku();
        
        // set dynamic scale
    	int postImageHeight = post.imageHeight;
		int postImageWidth = post.imageWidth;
		// The ratio is height over width and changes only when both sizes are positive; otherwise
		// the ratio from the last post with valid sizes is kept, or the initial -1.
		if (postImageHeight > 0 && postImageWidth > 0) {
			mScale = postImageHeight * 1.0f / postImageWidth;
		}

    	// Example: post 600x300 (width x height) gives scale 0.5; with 1080 px of available width
    	// the box becomes 1080x540.
    	imageWidth = getUIAvailableMaxWidth();
    	imageHeight = (int) (mScale * imageWidth);
        ViewGroup.LayoutParams params = mImageBox.getLayoutParams();
        params.width = imageWidth;
        params.height = imageHeight;
        mImageBox.setLayoutParams(params);
        Logger.debug("scale", "params image: h*w = " + post.imageHeight + "*" + post.imageWidth);
        Logger.debug("scale", "params item: h*w = " + postImageHeight + "*" + postImageWidth);
        
        displayItemImage(post.image, mTopicImg, imageWidth, imageHeight);
        try {
			// Each binding installs a new listener and returns to the cover state: GIF cleared and
			// hidden, play button shown, spinner stopped.
			mGifPlay.setOnClickListener(getGifPlayClickListener());
			mGifImageView.setImageDrawable(null);
			mGifPlay.setVisibility(View.VISIBLE);
			mGifLoading.setVisibility(View.GONE);
			mTopicImg.setVisibility(View.VISIBLE);
			mGifImageView.setVisibility(View.GONE);
			
			// The downloader's shared flag is cleared here and again at several later points, so a
			// state left by a previous binding does not carry over.
			GifDownloader.getInstance().downloading = false;
			showLoadingAnimation(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
        
    }
    
    @Override
    public void setBeenRead(boolean isRead) {
        mExcerptTextView.setSelected(isRead);
    }

    @Override
    public void updateOperateItemBar(Post post) {
        super.updateOperateItemBar(post);

        if (mOperateItemBar != null && post != null) {
            mOperateItemBar.setAuthorAvatar(post.authorAvatar);
            mOperateItemBar.setLikeCount(post.likeCnt);
            mOperateItemBar.setLike(post.isLiked());
        }
    }

    /**
     * The spinner animation starts or stops only when it was loaded; visibility is left to the
     * callers.
     */
    final void showLoadingAnimation(boolean show) {
		if (show) {
			if (mGifAnimation != null) {
				mGifLoading.startAnimation(mGifAnimation);
			}
		} else {
			if (mGifAnimation != null) {
				mGifLoading.clearAnimation();
			}
		}
	}

	/**
	 * Applies the GIF state 10 ms later. A null drawable means loading: spinner on, cover shown. A
	 * non-null one shows the GIF view only while it runs, and otherwise shows the cover and play
	 * button. A recycled drawable is ignored.
	 */
	public void refresh(final GifDrawable gifInfo) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				GifDownloader.getInstance().downloading = false;
				if (gifInfo == null) {
					mGifPlay.setVisibility(View.GONE);
					mGifLoading.setVisibility(View.VISIBLE);
					showLoadingAnimation(true);
					mTopicImg.setVisibility(View.VISIBLE);
					mGifImageView.setVisibility(View.GONE);
					// Danmaku still showing: schedule its update on the main thread
					if (mDanmakuHelper.layout != null && mDanmakuHelper.isVisible()) {
						new MainThreadHandler(Looper.getMainLooper()).postDelayed(
								new DanmakuShowTask(mDanmakuHelper, mOnDanmakuOperateCallback), 100L);
					}
				} else {
					if (gifInfo != null) {
						if (gifInfo.isRecycled()) {
							return;
						}
					}
					// Counts as playing only if the drawable is both running and playing; a paused
					// GIF falls back to the cover view.
					boolean isPlaying = (gifInfo != null && (gifInfo.isRunning() && gifInfo.isPlaying()));
					// While a GIF plays, the downloader's shared flag is left set; otherwise it is
					// cleared.
					GifDownloader.getInstance().downloading = isPlaying;
					mGifPlay.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
					mGifLoading.setVisibility(View.GONE);
					showLoadingAnimation(false);
					mTopicImg.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
					mGifImageView.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
					
					// Starting playback loads danmaku comments only when the overlay is hidden, so
					// a visible overlay is not loaded a second time.
					if (!mDanmakuHelper.isVisible() && isPlaying) {
						loadDanmakuComments();
					}
				}
			}
		}, 10);
    }

    @Override
    protected View onCreateItemHeaderView() {
    	// Inflated without a parent; the header's dismiss, expand and collapse events are passed
    	// on to mOnItemClickListener when one is set.
    	View view = LayoutInflater.from(mContext).inflate(R.layout.view_item_transform_above_header, null);
    	mItemViewAboveHeader = (TransformItemAboveHeader) view;
		mItemViewAboveHeader.setOnItemViewClickListener(new EmptyTransformListener() {
			@Override
			public void onTransformDismiss(View aboveItemView, Transform data) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onTransformDismiss(aboveItemView, data);
				}
			}
			@Override
			public void onTransformExpand(View aboveItemView, Transform data) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onTransformExpand(aboveItemView, data);
				}
			}
			@Override
			public void onTransformCollapse(View aboveItemView, Transform data) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onTransformCollapse(aboveItemView, data);
				}
			}
		});
    	return view;
    }
    
    @Override
    protected View initView() {
    	View view = LayoutInflater.from(mContext).inflate(R.layout.view_item_transform_gif, null, false);
        mStickTopView = (TextView) view.findViewById(R.id.stick_top);
        mDanmakuView = (DanmakuLayout) view.findViewById(R.id.danmakuView);
		mDanmakuHelper  = new DanmakuPresenter(mDanmakuView);
		mTopicImg = (SimpleDraweeView) view.findViewById(com.yy.huanjulib.R.id.image);
        mImageBox = (ViewGroup) view.findViewById(R.id.image_box);
        mImageType = (ImageView) view.findViewById(R.id.image_type);
        
		mGifImageView = new GifImageView(mContext);
		mGifImageView.setVisibility(View.GONE);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Index 1 places the GIF above the cover at index 0, so the inflated image box must
		// already hold at least one child or addView throws.
		mImageBox.addView(mGifImageView, 1, layoutParams);
		try {
			// Raises the danmaku overlay above the newly added GIF view so comments draw over the
			// animation.
			mDanmakuView.bringToFront();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mGifPlay = (ImageView) view.findViewById(R.id.post_list_gif_play);
		mGifLoading = (ImageView) view.findViewById(R.id.post_list_gif_loading);
    	mGifAnimation = AnimationUtils.loadAnimation(mContext, R.anim.gif_loading_anim);
    	
        mExcerptTextView = (TextView) view.findViewById(R.id.excerpt);
        mOperateItemBarBox = (LinearLayout) view.findViewById(R.id.operateItemBarBox);
    	// Item Operate Bar
        mOperateItemBar = new OperateItemBar(mContext);
        // Turns every bar item off, then turns back on danmaku, comment, share and like with their
        // titles hidden, plus the comment-request action.
        mOperateItemBar.iconsize(2)
                       .enableAll(false);
        mOperateItemBar.enableDanmaku(true).enableDanmakuTitle(false, View.GONE);
        mOperateItemBar.enableComment(true).enableCommentTitle(false, View.GONE);
        mOperateItemBar.enableShare(true).enableShareTitle(false, View.GONE);
        mOperateItemBar.enableLike(true).enableLikeTitle(false, View.GONE);
        mOperateItemBar.enableCommentRequest(true);
        mOperateItemBarBox.addView(mOperateItemBar);
        // Most bar actions are passed to mOnItemClickListener when set; comment request and
        // danmaku are handled inside this item.
        mOperateItemBar.setOnOperateBarItemClickListener(new OperateBarClickListener() {
			@Override
			public void onLikeClick() {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onTransformAltSelected(getItemView(), null, mItemTransform);
				}
			}

			@Override
			public void onCommentRequestClick() {
				if (mPost != null) {
					doCommentRequest();
				}
			}

			@Override
			public void onCommentClick() {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onTransformShare(getItemView(), mItemTransform);
				}
			}

			@Override
			public void onAvatarClick() {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onTransformLongPressed(getItemView(), mItemTransform);
				}
			}

			@Override
			public void onShareClick() {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onTransformSelected(getItemView(), null, mItemTransform);
				}
			}

			@Override
			public void onDanmakuClick() {
				loadDanmakuComments();
			}

			@Override
			public void onUpClick() {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onTransformPreview(getItemView(), null, mItemTransform);
				}
			}
		});
        applyItemDivider(view.findViewById(R.id.item_view_divider), true);
        return view;
    }

	/**
	 * Toggles the overlay: when visible it hands the presenter a task that updates the bar icon;
	 * when hidden it loads this post's comments, shows them, and registers the same kind of task.
	 */
	private void loadDanmakuComments() {
		if (mPost == null || mDanmakuHelper == null) {
			return;
		}
		if (mDanmakuHelper.isVisible()) {
			mDanmakuHelper.removeListener(new DanmakuTask() {
				@Override
				public void execute() {
					updateDanmaku();
				}
			});
		} else {
			mDanmakuHelper.loadComments(TAG, mPost, new CommentsListener() {
				@Override
				public void onCommentsLoaded(Comments comments) {
					mDanmakuHelper.showComments(TAG, comments);
					mDanmakuHelper.addListener(new DanmakuTask() {
						@Override
						public void execute() {
							updateDanmaku();
						}
					});
				}
			});
		}
	}

	/**
	 * Comment danmaku request
	 */
	private void doCommentRequest() {
		// A logged-out user is sent to the login flow instead of the comment input dialog.
		if (!UIHelper.isLoggedIn()) {
			UIHelper.checkLoginAndOpen(getContext());
		} else {
			if (mPost != null) {
				// This item's presenter is set as the shared DanmakuManager controller before the
				// dialog opens.
				DanmakuManager.getInstance().controller = mDanmakuHelper;
				// The cast requires the item to be inflated with an Activity context; any other
				// context throws ClassCastException.
				DialogUtils.showCommentInputDialog((Activity) getContext(), mPost);
			}
		}
	}
	
    /**
     * Mirrors the overlay's visibility onto the operate bar's danmaku icon.
     */
    private void updateDanmaku() {
		mOperateItemBar.setDanmaku(mDanmakuHelper.isVisible());
    }
    
    /**
     * Shared callback handed to DanmakuShowTask by refresh so the bar icon updates after the
     * scheduled overlay change.
     */
    private DanmakuTask mOnDanmakuOperateCallback = new DanmakuTask() {
		@Override
		public void execute() {
			updateDanmaku();
		}
	};

}
