/*
 * Renders one feed item for a video post and forwards its taps to mOnItemClickListener. The item
 * shows a title, excerpt, duration, attached xiaozu and topic, a god comment row, a cover image
 * over an embedded JCVideoPlayerStandard, and an operate bar. The parent class drives the setup:
 * initView builds the child views and their listeners, and initUILayoutParams sizes the image box.
 * Then setData and applyItemTransformTo bind a Transform's Post and reset the player to an empty
 * source, with the play overlay shown. A tap on the cover or play icon hands the item to
 * TransformItemDispatch; in debug builds a long press runs VideoParser instead, whose callbacks
 * either open a web view post or start native playback. Player visibility changes all go through
 * videoplayerVisibility, which sets the play icon, cover image and duration label to the opposite
 * state.
 */
package com.drarario.daily.ui.home;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.Comment;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.Transform;
import com.drarario.daily.comment.CommentItemGodView;
import com.drarario.daily.config.AppConfig;
import com.drarario.daily.logic.transform.postmark.PostMarkCache;
import com.drarario.daily.ui.ViewUtils;
import com.drarario.daily.ui.home.optimize.EmptyTransformListener;
import com.drarario.daily.ui.home.optimize.TransformItemDispatch;
import com.drarario.daily.ui.videoplayer.PlaybackListener;
import com.drarario.daily.ui.videoplayer.VideoParser;
import com.drarario.daily.util.DialogUtils;
import com.drarario.daily.util.Logger;
import com.drarario.daily.view.operateitem.OperateBarClickListener;
import com.drarario.daily.view.operateitem.OperateItemBar02;
import com.drarario.xiaozu.R;

import fm.jiecao.jcvideoplayer_lib.JCBuriedPointStandard;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.HashMap;
import java.util.Map;

public class TransformItemVideoView extends TransformItemView {
    private static final String TAG = TransformItemVideoView.class.getSimpleName();

	/**
	 * Post from the last applyItemTransformTo call that carried a non-null post; it stays null
	 * until then, so every click handler checks it first, and a later Transform without a post
	 * leaves the previous one in place.
	 */
	private Post mPost;
	private boolean mInit = false;
	
    public TransformItemVideoView(Context context) {
        super(context);
    }
    
    public TransformItemVideoView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    }
    
    public TransformItemVideoView(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // mItemViewBinder is a boolean flag here; when it is set, the image reload on attach is
        // skipped.
        if (this.mItemViewBinder) {
                Logger.debug(TAG, "onAttachedToWindow.return ItemViewBinder: " + this.mItemViewBinder);
            return;
        }
        if (isItemViewInnerListView()) {
            return;
        }

        // Reloads both images on reattach; any exception is only logged, including the
        // NullPointerException raised when no post has been bound yet.
        try {
            displayItemImage(this.mPost.image, (SimpleDraweeView) mVideoPlayer.thumbImageView, this.imageWidth, (int)(this.imageHeight));
            displayItemImage(this.mPost.image, this.mTopicImg, this.imageWidth, (int)(this.imageHeight));
            Logger.debug(getClass().getSimpleName(), "onAttachedToWindow set image completed.");
        } catch (Exception e) {
        	Logger.debug(getClass().getSimpleName(), "onAttachedToWindow exception occurred.");
        }
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window sets the player INVISIBLE, which shows the play icon and cover image
        // again.
        this.notifyOnVideoCompleteCallback();
    }
    
    @Override
    public void setData(Transform item) {
        super.setData(item);
        // Binding must run before attachUndleLine is read, because applyItemTransformTo is what
        // passes the data into mItemViewAboveHeader; a missing header means no underline.
        applyItemTransformTo(item);
        
        boolean attachUdle = this.mItemViewAboveHeader != null &&  this.mItemViewAboveHeader.attachUndleLine();
        this.applyItemHeaderViewLineBottom(attachUdle);
        Logger.debug(getClass().getSimpleName(), "UnderHeaderBottomLine: " + attachUdle);
    }
    
    @Override
    public void applyItemTransformTo(Transform item) {
        // A null item or a post-less item returns early and leaves every view showing the
        // previously bound values.
        Post post = (item == null) ? null : item.post;
        if (null == post) {
            return;
        }

        this.mPost = post;

		if (post.isStickTop()) {
			this.mStickTopView.setVisibility(View.VISIBLE);
		} else {
			this.mStickTopView.setVisibility(View.GONE);
		}
        this.titleTextView.setText(post.title);
        this.wrapTextViewTextAndVisible(this.mExcerptTextView, post.excerpt);
        this.wrapTextViewTextThemeVisible(this.titleTextView);
        this.setBeenRead(PostMarkCache.getInstance().isMarked(post.id));

        boolean attachXiaozu = post != null &&  post.withAttachXiaozu();
        this.mAttachXiaoZuTextview.setText(attachXiaozu ? post.xiaozu.name : "");
        // The xiaozu text view is hidden whatever the post holds; the attached xiaozu is shown
        // through itemTeam instead.
        this.mAttachXiaoZuTextview.setVisibility(View.GONE);
		if (attachXiaozu) {
			itemTeam.setData(post.xiaozu);
		}
        this.itemTeam.setVisibility(attachXiaozu ? View.VISIBLE : View.GONE);
        
        boolean attachTopic = post != null && post.withAttachTopic();
        this.mAttachTopicTextView.setText(attachTopic ? this.mPost.topicAttach.name : "");
        this.mAttachTopicTextView.setVisibility(attachTopic ? View.VISIBLE : View.GONE);

        // Type, binder flag and subscribe source are handed to the header before its setData
        // receives mItemTransform.
        this.mItemViewAboveHeader.setItemAboveHeadType(this.mItemAboveHeadType);
        this.mItemViewAboveHeader.setItemViewBinder(this.mItemViewBinder);
        this.mItemViewAboveHeader.setSubscribeFrom(this.mSubsFrom);
        this.mItemViewAboveHeader.setData(this.mItemTransform);

        // The duration label appears only when metaExtra exists and its duration string is
        // non-empty; otherwise it is GONE and stays so.
        boolean durationUsable = this.durationUsable(post);
        this.mDurationTextView.setText(durationUsable ? post.metaExtra.duration : "");
        this.mDurationTextView.setVisibility(durationUsable ? View.VISIBLE : View.GONE);
        
        this.mUnInterestView.setVisibility(this.mUnInterestReportEnable ? View.VISIBLE : View.GONE);

        this.updateOperateItemBar(post);
        
        // Images are requested at the size computed in initUILayoutParams; before that runs, both
        // dimensions are 0.
        this.displayItemImage(post.image, (SimpleDraweeView) this.mVideoPlayer.thumbImageView, this.imageWidth, (int)(this.imageHeight));
        this.displayItemImage(post.image, this.mTopicImg, this.imageWidth, (int)(this.imageHeight));
        
        // The buried point is a static setting on JCVideoPlayerStandard, so it is cleared to stop
        // an earlier item's listener; the player then gets an empty URL and headers until a native
        // parse supplies a real link.
        JCVideoPlayerStandard.setJcBuriedPoint(null);
        this.setUpVideoInfos("", new HashMap<String, String>(), post);
        // INVISIBLE on the player makes videoplayerVisibility show the play icon, the cover image
        // and a usable duration.
        this.videoplayerVisibility(View.INVISIBLE);
        this.mVideoPlay.setVisibility(View.VISIBLE);
        
        // Must run last, because updateGodComment reads the topic and xiaozu visibilities set
        // above.
        this.updateGodComment(post);
    }
    
    @Override
    public void setBeenRead(boolean isBeenRead) {
    	// Read state is shown only through the selected state of the title and excerpt.
    	this.mExcerptTextView.setSelected(isBeenRead);
    	this.titleTextView.setSelected(isBeenRead);
    }
    
    /**
     * Created in initView, so it is null before then and updateOperateItemBar checks for that.
     */
    private OperateItemBar02 mOperateItemBar;
    
    @Override
    public void updateOperateItemBar(Post post) {
        super.updateOperateItemBar(post);

		// Counts and like/up flags go to the bar exactly as the post holds them.
		if (null != this.mOperateItemBar && null != post) {
			this.mOperateItemBar.setLikeCount(post.likeCnt);
			this.mOperateItemBar.setLike(post.isLiked());

			this.mOperateItemBar.setCommentCount(post.commentCnt);

			this.mOperateItemBar.setUpCount(post.upCnt);
			this.mOperateItemBar.setUp(post.isUp());
		}
    }

    @Override
    public void updateGodCommentUp(Post post) {
        super.updateGodCommentUp(post);
        // Rebuilds the god comment row so its up count and selected state follow the post after an
        // up action.
        this.updateGodComment(post);
    }

    private void updateGodComment(Post post) {
        // Only the first entry of post.comments is the god comment; hasGodComment guards the
        // get(0).
        Comment comment = post.hasGodComment() ? post.comments.get(0) : null;
        // A missing comment or a negative count shows "0": upCnt -1 gives "0", upCnt 12 gives
        // "12".
        this.commentGodUp.setText(comment != null && comment.upCnt >= 0 ? "" + comment.upCnt : "0");
        this.commentGodUp.setSelected(comment != null ? comment.isUp() : false);
        this.mCommentGodItemView.setData(post, comment);
        this.mCommentGodItemView.setVisibility(post.hasGodComment() ? View.VISIBLE : View.GONE);
        this.commentGodUpBox.setVisibility(post.hasGodComment() ? View.VISIBLE : View.GONE);
        
        // Because the xiaozu text view is always GONE after applyItemTransformTo, in practice only
        // the topic label sets this flag.
        boolean attachXiaozuOrTopic = this.mAttachTopicTextView.getVisibility() == View.VISIBLE || this.mAttachXiaoZuTextview.getVisibility() == View.VISIBLE;
        // The box appears when either a topic or a god comment is present, the spacer only when
        // both are: topic plus god comment shows both, topic alone shows the box without the
        // spacer.
        this.mReadCommentGodBox.setVisibility((attachXiaozuOrTopic || post.hasGodComment()) ? View.VISIBLE : View.GONE);
        this.mAttachSpaceView.setVisibility((attachXiaozuOrTopic && post.hasGodComment()) ? View.VISIBLE : View.GONE);
    }
    
	@Override
    protected int getUIMarginOrientation() {
    	return 1;
    }
    
    /**
     * Stays -1 until initUILayoutParams sets it.
     */
    private float mScale = -1.f;
    private int imageWidth = 0;
    private int imageHeight = 0;
    
    @Override
    public void initUILayoutParams() {
        super.initUILayoutParams();
    	
    	// 9:16
    	mScale = 0.5625F;

        this.imageWidth = this.getUIAvailableMaxWidth();
        this.imageHeight = (int)(this.imageWidth * mScale);
    	if (null != this.mPost) {
        	Logger.debug("scale", "params image: h*w = " + this.mPost.imageHeight +"*"+ this.mPost.imageWidth);
    	}
    	Logger.debug("scale", "params item: h*w = " + 9 + "*16");
    	
    	// The image box gets exact pixel dimensions, and the images loaded in applyItemTransformTo
    	// use the same pair.
    	ViewGroup.LayoutParams params = this.mImageBox.getLayoutParams();
    	params.width = this.imageWidth;
    	params.height = this.imageHeight;
    	this.mImageBox.setLayoutParams(params);
    	
    	// Both bottom corner views are shown only for the video UI type.
    	this.findViewById(R.id.in_bottom_left).setVisibility(this.isUITypeVideo() ? View.VISIBLE : View.GONE);
    	this.findViewById(R.id.in_bottom_right).setVisibility(this.isUITypeVideo() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected View onCreateItemHeaderView() {
    	View headerView = LayoutInflater.from(mContext).inflate(R.layout.view_item_transform_above_header, null);
        this.mUnInterestView = headerView.findViewById(R.id.post_list_item_no_interest);
        this.mUnInterestView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != TransformItemVideoView.this.mOnItemClickListener) {
            		// TAG is passed as the type string, so the receiver can tell that this item
            		// class raised the no-interest tap.
            		TransformItemVideoView.this.mOnItemClickListener.onPostSelectedWithType(TransformItemVideoView.this.getItemView(), v, mPost, TAG);
                }
            }
        });
        // The header layout's root must be a TransformItemAboveHeader, or this cast throws
        // ClassCastException.
        this.mItemViewAboveHeader = (TransformItemAboveHeader)headerView;
        // Only dismiss, expand and collapse are forwarded; other callbacks keep the empty defaults
        // of EmptyTransformListener.
        this.mItemViewAboveHeader.setOnItemViewClickListener(new EmptyTransformListener() {
        	@Override
			public void onTransformDismiss(View v, Transform transform) {
				if (null != TransformItemVideoView.this.mOnItemClickListener) {
					TransformItemVideoView.this.mOnItemClickListener.onTransformDismiss(v, transform);
				}
			}
        	
        	@Override
			public void onTransformExpand(View v, Transform transform) {
				if (null != TransformItemVideoView.this.mOnItemClickListener) {
					TransformItemVideoView.this.mOnItemClickListener.onTransformExpand(v, transform);
				}
			}
        	
        	@Override
			public void onTransformCollapse(View v, Transform transform) {
				if (null != TransformItemVideoView.this.mOnItemClickListener) {
					TransformItemVideoView.this.mOnItemClickListener.onTransformCollapse(v, transform);
				}
			}
		});
        return headerView;
    }
    
    private TextView mStickTopView;
    private TextView titleTextView;
    private SimpleDraweeView mTopicImg;
    private ImageView mVideoPlay;
    private JCVideoPlayerStandard mVideoPlayer;
    private ViewGroup mImageBox;
    private TextView mExcerptTextView;
    private TextView mDurationTextView;

    public View mReadCommentGodBox;

    public TextView commentGodUp;
    public View mAttachSpaceView;
    public View commentGodUpBox;
    private TextView mAttachXiaoZuTextview;
    private TextView mAttachTopicTextView;
    private CommentItemGodView mCommentGodItemView;
	private TransformItemTeamView itemTeam;
	private View mUnInterestView;

    @Override
    protected View initView() {
		// Inflated without a parent and not attached; the parent class decides where the returned
		// view goes.
		View mainView = LayoutInflater.from(mContext).inflate(R.layout.view_item_transform_video, null, false);

		this.mStickTopView = (TextView) mainView.findViewById(R.id.stick_top);

        // This id comes from a different R class than the rest of the layout.
        this.mTopicImg = (SimpleDraweeView) mainView.findViewById(com.yy.huanjulib.R.id.image);
        // The cover image, the play icon and the player's thumbnail all route a tap to the same
        // dispatch.
        this.mTopicImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TransformItemVideoView.this.mPost != null) {
					TransformItemVideoView.this.requestParseVideoToVideoFragment(v);
				}
			}
        });
		this.titleTextView = (TextView) mainView.findViewById(R.id.post_list_title);
        this.mVideoPlay = (ImageView) mainView.findViewById(R.id.post_list_video_play);
        this.mVideoPlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TransformItemVideoView.this.mPost != null) {
					TransformItemVideoView.this.requestParseVideoToVideoFragment(v);
				}
			}
		});

		this.mVideoPlayer = (JCVideoPlayerStandard) mainView.findViewById(R.id.videoplayer);
		this.mVideoPlayer.thumbImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (TransformItemVideoView.this.mPost != null) {
					TransformItemVideoView.this.requestParseVideoToVideoFragment(v);
				}
			}
		});
		// In debug builds a long press runs VideoParser in place instead of dispatching; returning
		// true consumes the long press.
		if (AppConfig.DEBUG) {
			OnLongClickListener clickListener = new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (TransformItemVideoView.this.mPost != null) {
						TransformItemVideoView.this.requestParseVideoToPlayDispatch();
					}
					return true;
				}
			};
			this.mTopicImg.setOnLongClickListener(clickListener);
			this.mVideoPlayer.thumbImageView.setOnLongClickListener(clickListener);
		}

        this.mImageBox = (ViewGroup)mainView.findViewById(R.id.image_box);

        this.mExcerptTextView = (TextView) mainView.findViewById(R.id.excerpt);

        this.mReadCommentGodBox = mainView.findViewById(R.id.post_read_count_god_up_box);
        this.mDurationTextView = (TextView) mainView.findViewById(R.id.duration);
        
        this.mAttachSpaceView = mainView.findViewById(R.id.god_up_comment_divider_space);
        this.mAttachXiaoZuTextview = (TextView) mainView.findViewById(R.id.post_attach_xiaozu);
        this.mAttachXiaoZuTextview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
	        	// Forwards the post's xiaozu through onTopicLongPressed, the same call itemTeam
	        	// uses, and only when the post has one attached.
	        	if (null != TransformItemVideoView.this.mOnItemClickListener && null != TransformItemVideoView.this.mPost 
                        && TransformItemVideoView.this.mPost.withAttachXiaozu()) {
	        		TransformItemVideoView.this.mOnItemClickListener.onTopicLongPressed(v, TransformItemVideoView.this.mPost.xiaozu);
	        	}
			}
		});
        this.mAttachTopicTextView = (TextView) mainView.findViewById(R.id.post_attach_topic);
        this.mAttachTopicTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
	        	// Forwards only when the post has a topicAttach.
	        	if (null != TransformItemVideoView.this.mOnItemClickListener && null != TransformItemVideoView.this.mPost && null != TransformItemVideoView.this.mPost.topicAttach) {
	        		TransformItemVideoView.this.mOnItemClickListener.onTopicAction(v, TransformItemVideoView.this.mPost.topicAttach);
	        	}
			}
		});
        this.commentGodUpBox = mainView.findViewById(R.id.god_comment_up_box);
        this.commentGodUp = (TextView) mainView.findViewById(R.id.god_comment_up);
        this.commentGodUp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
	        	// Up on the god comment reports the whole transform through onTransformCompare,
	        	// and only when a god comment exists.
	        	if (null != TransformItemVideoView.this.mOnItemClickListener && null != TransformItemVideoView.this.mPost && TransformItemVideoView.this.mPost.hasGodComment()) {
	        		TransformItemVideoView.this.mOnItemClickListener.onTransformCompare(TransformItemVideoView.this.getItemView(), v, TransformItemVideoView.this.mItemTransform);
	        	}
			}
		});
        this.mCommentGodItemView = (CommentItemGodView) mainView.findViewById(R.id.item_god_comment);

		this.mOperateItemBarBox = (LinearLayout) mainView.findViewById(R.id.operateItemBarBox);
		// The bar is built in code: it starts from enableAll(false) and then turns on only
		// comment, im, up and forward; only the comment and up titles are enabled.
		this.mOperateItemBar = new OperateItemBar02(this.getContext());
		this.mOperateItemBar.iconsize(2).enableAll(false);
		this.mOperateItemBar.enableComment(true).enableCommentTitle(true, View.GONE);
		this.mOperateItemBar.enableIm(true).enableImTitle(false, View.GONE);
		this.mOperateItemBar.enableUp(true).enableUpTitle(true, View.GONE);
		this.mOperateItemBar.enableForward(true).enableForwardTitle(false, View.GONE);
		this.mOperateItemBarBox.addView(this.mOperateItemBar);
		this.mOperateItemBar.setOnOperateBarItemClickListener(new OperateBarClickListener() {
			@Override
			public void onCommentClick() {
				if (TransformItemVideoView.this.mPost != null) {
					// The comment tap is handled here by opening the input dialog; every other bar
					// tap is forwarded to mOnItemClickListener.
					TransformItemVideoView.this.doCommentRequest();
				}
			}

			@Override
			public void onDetailClick() {
				if (TransformItemVideoView.this.mOnItemClickListener != null) {
					TransformItemVideoView.this.mOnItemClickListener.onTransformAction(TransformItemVideoView.this.getItemView(), TransformItemVideoView.this.mItemTransform);
				}

			}

			@Override
			public void onLikeClick() {
				if (TransformItemVideoView.this.mOnItemClickListener != null) {
					TransformItemVideoView.this.mOnItemClickListener.onTransformAltSelected(TransformItemVideoView.this.getItemView(), null, TransformItemVideoView.this.mItemTransform);
				}
			}

			@Override
			public void onUpClick() {
				if (TransformItemVideoView.this.mOnItemClickListener != null) {
					TransformItemVideoView.this.mOnItemClickListener.onTransformPreview(TransformItemVideoView.this.getItemView(), null, TransformItemVideoView.this.mItemTransform);
				}
			}

			@Override
			public void onForwardClick() {
				if (TransformItemVideoView.this.mOnItemClickListener != null) {
					TransformItemVideoView.this.mOnItemClickListener.onPostSelected(TransformItemVideoView.this.getItemView(), null, TransformItemVideoView.this.mPost);
				}
			}

			@Override
			public void onShareClick() {
				if (TransformItemVideoView.this.mOnItemClickListener != null) {
					TransformItemVideoView.this.mOnItemClickListener.onTransformSelected(TransformItemVideoView.this.getItemView(), null, TransformItemVideoView.this.mItemTransform);
				}
			}

			@Override
			public void onImClick() {
				if (TransformItemVideoView.this.mOnItemClickListener != null) {
					TransformItemVideoView.this.mOnItemClickListener.onTransformLoad(TransformItemVideoView.this.getItemView(), TransformItemVideoView.this.mItemTransform);
				}
			}

			@Override
			public void onMoreClick() {
				if (TransformItemVideoView.this.mOnItemClickListener != null) {
					TransformItemVideoView.this.mOnItemClickListener.onMoreClick(TransformItemVideoView.this.getItemView(), TransformItemVideoView.this.mItemTransform);
				}
			}
		});
        this.mPostForward = (ImageView) mainView.findViewById(R.id.post_list_item_forward);

        View divider = mainView.findViewById(R.id.item_view_divider);
        this.applyItemDivider(divider, true);

        // The cover image starts hidden; videoplayerVisibility shows it whenever the player is not
        // VISIBLE.
        this.mTopicImg.setVisibility(View.GONE);

		itemTeam = (TransformItemTeamView) mainView.findViewById(R.id.item_team);
		itemTeam.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != TransformItemVideoView.this.mOnItemClickListener && null != TransformItemVideoView.this.mPost && TransformItemVideoView.this.mPost.withAttachXiaozu()) {
					TransformItemVideoView.this.mOnItemClickListener.onTopicLongPressed(v, TransformItemVideoView.this.mPost.xiaozu);
				}
			}
		});
        return mainView;
    }

    @Override
    protected void destroyView() {
        // The god view is dropped and the player released; the static buried point is cleared
        // first so no playback events arrive for this view afterwards.
        if (null != this.mCommentGodItemView) {
            this.mCommentGodItemView = null;
        }
		JCVideoPlayerStandard.setJcBuriedPoint(null);
		if (this.mVideoPlayer != null) {
			this.mVideoPlayer.release();
			// Once this is null, videoplayerVisibility and the buried point callbacks do nothing.
			this.mVideoPlayer = null;
		}
    }

    private boolean durationUsable(Post post) {
        // Both a missing post or metaExtra and an empty duration give false; "03:21" gives true.
        boolean hasMeta = post != null && post.metaExtra != null;
        String duration = hasMeta ? post.metaExtra.duration : null;
        return hasMeta && !TextUtils.isEmpty(duration);
    }

	private ImageView mPostForward;
	private LinearLayout mOperateItemBarBox;

    private void videoplayerVisibility(int visibility) {
    	if (this.mVideoPlayer != null) {
    		this.mVideoPlayer.setVisibility(visibility);
    		// A VISIBLE player hides the overlay (INVISIBLE); an INVISIBLE or GONE player shows
    		// it, so the player and the play icon never appear together.
    		int invisible = this.mVideoPlayer.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE;
            this.mVideoPlay.setVisibility(invisible);
            this.mTopicImg.setVisibility(invisible);
            // An unusable duration is left GONE instead of being shown with the overlay.
            if (durationUsable(this.mPost)) {
            	this.mDurationTextView.setVisibility(invisible);
            }
    	}
    }

    private void doCommentRequest() {
        // A logged-out user gets the login screen and no dialog; the dialog call assumes the
        // view's context is an Activity.
        if (!UIHelper.isLoggedIn()) {
            UIHelper.openLoginIfNeeded(getContext());
            return;
        }
        if (this.mPost != null) {
            DialogUtils.showCommentInputDialog((Activity) getContext(), this.mPost);
        }
    }
    
    /**
     * 跳转到视频播放页
     * */
    private void requestParseVideoToVideoFragment(View view) {
        if (isUITypeVideo() || !this.isUITypeVideo()) {
            // ViewUtils.getActivity resolves the view's context to its Activity; when none is
            // found, the tap is only logged.
            Context attachActivity = ViewUtils.getActivity(view.getContext());
            if (attachActivity instanceof android.app.Activity) {
            	TransformItemDispatch.dispatch((android.app.Activity)attachActivity, this, this.mItemTransform, this.mUIType);
            } else {
                Logger.debug(TAG, "requestParseVideoToVideoFragment:" + attachActivity);
            }
        }
    }

    private void requestParseVideoToPlayDispatch() {
    	VideoParser parser = VideoParser.getInstance();
        // The callback is set on the shared parser before parseVideo so the result comes back to
        // this item; a failed parse takes the same path as a web view result.
        parser.setCallback(new VideoParser.ParseCallback() {

            @Override
            public void onVideoParsed(String type, Post post) {
                notifyOnTypeResultCallback(type, post);
            }

            @Override
            public void onWebviewParsed(Post post) {
                notifyOnWebviewCallback(post);
            }

            @Override
            public void onNativePlayerParsed(Post post) {
                notifyOnNativeCallback(post);
            }

            @Override
            public void onParseFailed(Post post) {
                notifyOnWebviewCallback(post);
            }
            
        });
        parser.parseVideo(this.mPost);
    }
    
    private void setUpVideoInfos(String video_url, Map<String, String> header, Post post) {
    	// Only the URL and headers are used; the title is always empty and the post argument is
    	// ignored.
    	this.mVideoPlayer.setUp(video_url, header, "");
	}

    /**
     * 视频播放的不同响应
     * @param type
     * @param post 暂时不使用
     * */
    private void notifyOnTypeResultCallback(String type, Post post) {
        Logger.debug(TAG, "notifyOnTypeResultCallback, type = " + type);
        // A "webview" type in any letter case hides the player; any other type shows it.
        videoplayerVisibility("webview".equalsIgnoreCase(type) ? View.INVISIBLE : View.VISIBLE);
    }

    private void notifyOnWebviewCallback(Post post) {
        Logger.debug(TAG, "notifyOnWebviewCallback");
        // GONE on the player brings back the play overlay; the web post opens only when metaExtra
        // exists and enableChange() is true, with directUrl passed as the old link.
        this.videoplayerVisibility(View.GONE);
        
        if (null != this.mPost && this.mPost.metaExtra != null && this.mPost.metaExtra.enableChange()) {
        	String oldLink = (this.mPost.metaExtra != null) ? this.mPost.metaExtra.directUrl : null;
        	String postDetailTip = this.mContext.getString(R.string.s_ui_title_post_detail);
            UIHelper.openWebViewPost(getContext(), this.mPost, oldLink, postDetailTip, true);
        }
    }

    /**
     * 本地播放，带上用户代理
     * @param post 视频播放的post项
     * */
    private void notifyOnNativeCallback(Post post) {
        Logger.debug(TAG, "notifyOnNativeCallback");
        this.videoplayerVisibility(View.VISIBLE);
        if (post != null) {
        	// The user agent goes under the key "user_agent" and only when it is non-empty;
        	// otherwise the headers map stays empty.
        	Map<String, String> headers = new HashMap<String, String>();
        	if (!TextUtils.isEmpty(post.userAgent)) {
        		headers.put("user_agent", post.userAgent);
        	}
        	this.setUpVideoInfos(post.videolink(), headers, post);
        	// Playback starts before the buried point is installed; because that point is static,
        	// whichever item started last receives the player events.
        	mVideoPlayer.requestStartPlay();
        	
            JCVideoPlayerStandard.setJcBuriedPoint(mBuriedPointStandard);
        }
    }

    private void notifyOnVideoCompleteCallback() {
        // Completion shares the detach path: the player goes INVISIBLE and the overlay returns.
        this.videoplayerVisibility(View.INVISIBLE);
    }

    /**
     * a and b show the player unless it has been released, c does nothing, and d and e reset the
     * row through notifyOnVideoCompleteCallback.
     */
    JCBuriedPointStandard mBuriedPointStandard = new PlaybackListener() {
         @Override
         public void a() {
             if (TransformItemVideoView.this.mVideoPlayer != null) {
            	 TransformItemVideoView.this.videoplayerVisibility(View.VISIBLE);
             }
         }

         @Override
         public void b() {
             if (TransformItemVideoView.this.mVideoPlayer != null) {
            	 TransformItemVideoView.this.videoplayerVisibility(View.VISIBLE);
             }
         }

         @Override
         public void c() {
         }

         @Override
         public void d() {
        	 TransformItemVideoView.this.notifyOnVideoCompleteCallback();
         }

         @Override
         public void e() {
        	 TransformItemVideoView.this.notifyOnVideoCompleteCallback();
         }
     };

}
