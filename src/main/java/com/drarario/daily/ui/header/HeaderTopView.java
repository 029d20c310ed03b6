/*
 * Shows a topic's pinned posts as one vertical card that stays hidden until it has posts. load
 * stores the HeaderParam and requests the top posts for its tag. Both the response and the error
 * path store the result, or null, and call buildView. buildView either hides the card or inflates
 * a list backed by a new TransformAdapter, routes each item action to navigation or interaction
 * helpers, and registers mOperateChangeListener so like, delete and metadata events update the
 * adapter. releaseView undoes this by unregistering the listener and clearing the adapter;
 * refreshPosts only acts between a non-empty build and a release.
 */
package com.drarario.daily.ui.header;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.PostMetas;
import com.drarario.daily.api.model.Posts;
import com.drarario.daily.api.model.PostsResult;
import com.drarario.daily.api.model.Tag;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.Transform;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.offline.MetaRefreshThrottle;
import com.drarario.daily.logic.share.ShareManager;
import com.drarario.daily.logic.stats.FsEventStatHelper;
import com.drarario.daily.ui.ViewUtils;
import com.drarario.daily.ui.home.TransformItemView;
import com.drarario.daily.ui.home.TransformUtils;
import com.drarario.daily.ui.home.optimize.EmptyTransformListener;
import com.drarario.daily.ui.home.optimize.TransformAdapter;
import com.drarario.daily.ui.home.optimize.TransformItemDispatch;
import com.drarario.daily.util.DialogUtils;
import com.drarario.daily.util.Logger;
import com.drarario.widget.FixHeightListview;
import com.drarario.xiaozu.R;

import java.util.ArrayList;

/**
 * 话题详情列表置顶的一张卡片
 */
public class HeaderTopView extends LinearLayout implements HeaderView {
	/**
	 * Used as the log tag and as the caller name passed to MetaRefreshThrottle.
	 */
	private static final String TAG = HeaderTopView.class.getSimpleName();

    /**
     * Set only by load. buildView reads it, so a non-empty build assumes load has already stored a
     * parameter.
     */
    private HeaderParam mHeaderParam;
	/**
	 * Latest posts from the server, or null after an empty or failed response. buildView shows the
	 * card only when this is non-null and non-empty.
	 */
	private Posts mPosts;

    private OnHeaderTopViewClickListener onHeaderTopViewClickListener;

    /**
     * Recreated on every non-empty buildView and nulled by releaseView, which is why each use
     * checks it for null.
     */
    private TransformAdapter mTransformAdapter;

	public HeaderTopView(Context context) {
		this(context, null);
	}

	public HeaderTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView();
	}

	/**
	 * Starts empty and GONE, so nothing is shown until a build has posts.
	 */
	protected void initView() { 
		this.setOrientation(LinearLayout.VERTICAL);
		this.removeAllViews();
		
		this.setVisibility(View.GONE);
	}
	
	private void addChildViewTo(View v) {
		this.addView(v);
	}
	
	/**
	 * Widens the visible range to every row (0 to 3 for three posts) so that getDisplayingPosts
	 * covers the whole card, then asks for their metadata to be synced. Does nothing before a
	 * build or after a release.
	 */
	public void refreshPosts() {
		if(mTransformAdapter != null) {
			mTransformAdapter.setVisibleRange(0, mTransformAdapter.getCount());
			mTransformAdapter.setVisibleRangeEnable(true);
			ArrayList<Post> posts = mTransformAdapter.getDisplayingPosts();
			if(posts != null && !posts.isEmpty()) {
				MetaRefreshThrottle.getInstance().syncMetaInfo(posts, TAG);
			}
		}
	}
	
	public void setPosts(Posts posts) {
		this.mPosts = posts;
	}
	
	@Override
	public void releaseView() {
		// The order matters: the listener is unregistered while the field still holds it, then
		// dropped, and the adapter's posts are cleared before its reference is released.
		this.removeAllViews();
		
		InteractionManager.getInstance().removeListener(mOperateChangeListener);
		if(mOperateChangeListener != null) {
			mOperateChangeListener = null;
		}

		if(mTransformAdapter != null) {
			mTransformAdapter.clearPosts();
			mTransformAdapter = null;
		}
	}

	@Override
	public void buildView() {
		// With no posts the card is emptied and hidden, so an earlier card does not stay on
		// screen.
		if(null == mPosts || mPosts.isEmpty()) {
			this.removeAllViews();
			this.setVisibility(View.GONE);
			return;
		}

		// Each load response rebuilds the card, so old children are removed first to keep only one
		// card inflated.
		this.removeAllViews();
		this.setVisibility(View.VISIBLE);
		
		// Inflated without a parent and then attached through addChildViewTo.
		View convertView = LayoutInflater.from(this.getContext()).inflate(R.layout.view_header_top, null);
		
		FixHeightListview listview = (FixHeightListview) convertView.findViewById(R.id.listview);
		mTransformAdapter = new TransformAdapter(this.getContext(), new TransformAdapter.Callback() {
			@Override
			public boolean isEnabled() {
				return false;
			}
		},null);
		// The pinned card turns off uninterest reporting and takes its recommend-topic loading
		// flag from the header parameter.
		mTransformAdapter.mUnInterestReportEnable = false;
		mTransformAdapter.mLoadRecommendTopicDataEnable = mHeaderParam.UIRecommendTopicDataEnable;
		// The callback names don't match what they do: preview praises, share opens comments,
		// alt-select likes, select opens the share dialog, long-press and dismiss open the
		// author's home, and expand opens the post's topic.
		mTransformAdapter.setOnItemViewClickListener(new EmptyTransformListener() {
			@Override
			public void onTransformAction(View view, Transform transform) {
				if(view != null && transform != null) {
					// The view's context is unwrapped to an Activity. When that fails, the click
					// is only logged.
					Context context = ViewUtils.getActivity(view.getContext());
					if(context instanceof Activity) {
						String from = mHeaderParam.mUIType;
						// The header's mUIType is passed as the entry source for the dispatched
						// action.
						TransformItemDispatch.dispatch((Activity) context, view, transform, from );
					} else {
						Logger.debug(TAG, "onItemClick:" + context);
					}
				}
			}

			@Override
			public void onTransformPreview(View view, View previewView, Transform transform) {
				if(transform != null && transform.post != null) {
					InteractionManager.getInstance().clickPostPraise(HeaderTopView.this.getContext(), null, transform.post);
				}
			}
			
			@Override
			public void onTransformShare(View view, Transform transform) {
				if(transform != null && transform.post != null) {
					UIHelper.openComment(HeaderTopView.this.getContext(), transform.post);
				}
			}
			
			@Override
			public void onTransformAltSelected(View view, View altView, Transform transform) {
				if(transform != null && transform.post != null) {
					Context context = ViewUtils.getActivity(view.getContext());
					if(context instanceof Activity) {
						InteractionManager.getInstance().clickPostLike((Activity) context, (TransformItemView) view, transform.post);
					} else {
						Logger.debug(TAG, "onItemLikeClick:" + context);
					}
				}
			}
			
			@Override
			public void onTransformSelected(View view, View target, Transform transform) {
				if(transform != null && transform.post != null) {
					Context context = ViewUtils.getActivity(view.getContext());
					if(context instanceof Activity) {
						ShareManager.getInstance().showShareDialog((Activity) context, transform.post, false);
					} else {
						Logger.debug(TAG, "onItemShareClick:" + context);
					}
				}
			}
			
			@Override
			public void onTransformLongPressed(View view, Transform transform) {
				if(transform != null && transform.post != null) {
                    // When the post's extraInfo is an ArgFrom, UI path "12" is appended to it
                    // before the author's home is opened. Otherwise null is passed.
                    FsEventStatHelper.ArgFrom argFrom =null;
                    if(transform.post!=null) {
                        if(transform.post.extraInfo !=null) {
                            if (transform.post.extraInfo instanceof FsEventStatHelper.ArgFrom) {
                                argFrom = (FsEventStatHelper.ArgFrom) transform.post.extraInfo;
                            }
                        }
                    }
                    if(argFrom !=null){
                            argFrom.addUIpath("12");
                    }
					UIHelper.openUserHomeById(HeaderTopView.this.getContext(), transform.post.authorId, true, false,argFrom);
				}
			}

			@Override
			public void onPostSelectedWithType(final View view, View anchorView, final Post post, String type) {
				// Unlike the other handlers, this one casts the view's own context to Activity
				// directly. If the reason dialog is submitted rather than cancelled, the post is
				// removed from the card by its id.
				DialogUtils.showInterestReasonDialog((Activity) HeaderTopView.this.getContext(), post, new DialogUtils.InterestReasonCallback() {
					@Override
					public void onInterestReasonSubmitted(Post post, boolean cancel) {
						if(mTransformAdapter != null) {
							if(!cancel) {
								mTransformAdapter.removePost(post.id);
							}
						}
					}
				});
			}


			@Override
			public void onTransformDismiss(View view, Transform transform) {
				// A null transform or a transform without a post is ignored. Otherwise this
				// follows the same ArgFrom and author-home path as the long-press handler.
				Post post = transform == null ? null : transform.post;
				if(post != null) {
                    FsEventStatHelper.ArgFrom argFrom =null;
                    if(post.extraInfo !=null) {
                        if (post.extraInfo instanceof FsEventStatHelper.ArgFrom) {
                            argFrom = (FsEventStatHelper.ArgFrom) post.extraInfo;
                        }
                    }
                    if(argFrom !=null){
                        argFrom.addUIpath("12");
                    }
					UIHelper.openUserHomeById(ViewUtils.getActivity(view.getContext()), post.authorId, true, false,argFrom);
				}
			}

            @Override
            public void onTransformExpand(View view, Transform transform) {
                Post post = transform == null ? null : transform.post;
				if (post != null) {
					// The Topic passed on carries only an id, which is taken from the post's
					// tagId.
					Topic topic = new Topic();
					topic.id = post.tagId;
					UIHelper.openTopicById(ViewUtils.getActivity(view.getContext()), topic, null);
				}
            }
        });//交互结束
		// The posts are converted to transforms and replace any adapter content before the list is
		// bound.
		mTransformAdapter.replaceAll(TransformUtils.fromPosts(mPosts, true));
		listview.setAdapter(mTransformAdapter);
		
		this.addChildViewTo(convertView);
		
		// Registered only after a successful build, so events are only delivered while an adapter
		// exists. releaseView unregisters it.
		InteractionManager.getInstance().addListener(mOperateChangeListener);
	}

    /**
     * Maps post.type to a row type: "video" gives 3 and an unknown or null type gives 1. The
     * literal-first equals handles a null type, but the post itself must be non-null.
     */
    public int getItemViewType(Post post) {
        if ("pull_down_more".equals(post.type)) {
            return 6;
        } else if ("photo".equals(post.type)) {
            return 0;
        } else if ("album".equals(post.type)) {
            return 2;
        } else if ("video".equals(post.type)) {
            return 3;
        } else if ("gif".equals(post.type)) {
            return 5;
        }
        return 1;
    }

	@Override
    public void load(HeaderParam headerParam) {
        if (headerParam == null) {
            return;
        }
        Tag tag = headerParam.tag;
        if (tag == null) {
            return;
        }
        this.mHeaderParam = headerParam;
        DailyApi.getTopPosts(UserManager.getInstance().getSession(), tag.tagId,
                new ApiListener<PostsResult>() {
                    @Override
                    public void onResponse(PostsResult result) {
                        // Posts are cleared first, so a result without data, or without a post
                        // list, hides the card instead of keeping old posts.
                        setPosts(null);
                        if (result != null && result.data != null && result.data.posts != null) {
                            setPosts(result.data.posts);
                        }
                        buildView();
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request also clears the posts and hides the card.
                        setPosts(null);
                        buildView();
                    }

                });
    }
	
	
	/* ************************************************************************
	 * 
	 * 交互回调处理
	 * 
	 * *********************************************************************** */

	private InteractionManager.InteractionListenerAdapter mOperateChangeListener = new InteractionManager.InteractionListenerAdapter() {
		
		// Metadata is pushed into the adapter only while a card is built and the metadata is
		// non-null.
		@Override
		public void onPostMetasLoaded(PostMetas metas) {
			Logger.info(TAG, "onMetaInfoUpdate");
			if(mTransformAdapter != null) {
				if(metas != null) {
					mTransformAdapter.updatePostMetas(metas);
				}
			}
		}
		
		@Override
		public void onCommentAdded(long postId) {
			// 发送评论, 这里不做任何处理
			if(mTransformAdapter != null) {
			}
		}
		
		// Like and unlike events both go to updatePostLike with the undo flag unchanged.
		@Override
		public void onPostLiked(TransformItemView itemView, long postId, boolean undo) {
			if(mTransformAdapter != null) {
				mTransformAdapter.updatePostLike(itemView, postId, undo);
			}
		}
		
		@Override
		public void onPostDeleted(long postId) {
			// 删除微博
			if(mTransformAdapter != null) {
				// A post deleted elsewhere is also removed from this card.
				mTransformAdapter.removePost(postId);
			}
		}
		
		@Override
		public void onPostUnliked(TransformItemView itemView, long postId, boolean undo) {
			if(mTransformAdapter != null) {
				mTransformAdapter.updatePostLike(itemView, postId, undo);
			}
		}
	};
	
	public interface OnHeaderTopViewClickListener {
		public void onPostClick(View view, Post post);
	}

	public void setHeaderTopViewClickListener(OnHeaderTopViewClickListener headerTopViewClickListener) {
		this.onHeaderTopViewClickListener = headerTopViewClickListener;
	}

}
