/*
 * Video detail screen built as one ListView: its header holds the player, title, author and topic
 * headers, the like/praise/share bar, recommended topics and a more-videos list, and the post's
 * comments fill the rows below. loadApiData drives a load, as on retry and from setPost: hot
 * comments are requested first and their response starts the paged comment request; then the
 * header views are refreshed, post detail is fetched, the player is reset and video parsing
 * starts, and more videos and recommended topics are requested. Network and parser callbacks check
 * viewCreated before touching views, so results arriving after onDestroyView are dropped.
 * createPageView has to run before loadApiData or setPost, since both use the views and the
 * commentAdapter it creates.
 */
package com.drarario.daily.ui.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.Comment;
import com.drarario.daily.api.model.Comments;
import com.drarario.daily.api.model.CommentsResult;
import com.drarario.daily.api.model.InsertRecommendTopic;
import com.drarario.daily.api.model.MorePostsResult;
import com.drarario.daily.api.model.NewComment;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.PostMetas;
import com.drarario.daily.api.model.RemoteMenu;
import com.drarario.daily.api.model.RemoteMenuResult;
import com.drarario.daily.api.model.Topics;
import com.drarario.daily.api.model.TopicsResult;
import com.drarario.daily.api.model.Transform;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.comment.CommentAdapter;
import com.drarario.daily.comment.CommentItemView;
import com.drarario.daily.comment.EmoticonKeyBoardInputFragment;
import com.drarario.daily.config.AppConfig;
import com.drarario.daily.handler.MainThreadHandler;
import com.drarario.daily.logic.camera.PublishNotifier;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.menu.RemoteMenuManager;
import com.drarario.daily.logic.share.ShareManager;
import com.drarario.daily.ui.camera.Configuration;
import com.drarario.daily.ui.home.optimize.TransformItemDispatch;
import com.drarario.daily.ui.videoplayer.PlayerCallbackAdapter;
import com.drarario.daily.ui.videoplayer.VideoParser;
import com.drarario.daily.util.DialogUtils;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.ScreenUtil;
import com.drarario.daily.util.StringUtils;
import com.drarario.daily.view.header.DrararioRefreshHeaderView;
import com.drarario.daily.view.operateitem.OperateBarClickListener;
import com.drarario.daily.view.operateitem.OperateCompositeItemBar;
import com.drarario.daily.view.operateitem.OperateItemBar01;
import com.drarario.daily.voicepost.AudioRecordButton;
import com.drarario.daily.voicepost.MediaPlayerManager;
import com.drarario.daily.voicepost.Voice;
import com.drarario.daily.voicepost.VoiceRecorder2;
import com.drarario.widget.loadstatus.LoadStatusContainer;
import com.drarario.xiaozu.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.HashMap;
import java.util.Map;

public class VideoFragment extends EmoticonKeyBoardInputFragment implements OnRefreshListener, OnLoadMoreListener {

	/**
	 * This one value serves as the log tag, the image-loading source key, the voice tag returned
	 * by getVoiceTag and the from filter in voicePlayListener, so voice events started from this
	 * screen are recognised by this class name.
	 */
	static final String LOG_TAG = VideoFragment.class.getSimpleName();
	
	private static final String TAG="VideoFragment";

	private MainThreadHandler handler;

	private JCVideoPlayerStandard videoPlayer;
	private TextView titleView;
	private TextView themeView;
	private TextView readCountView;
	private TextView videoFromView;
	/**
	 * Player size in pixels: width is the screen width; height starts at 16:9 and is recomputed
	 * from the post image's ratio when native playback starts. The same pair sizes the thumbnail
	 * and cover image requests.
	 */
	private int playerWidth;
	private int playerHeight;

	/**
	 * Package-visible so the listener classes in this package can read these views and the
	 * fragment state they use.
	 */
	TransformItemStickyItemView topHeaderView;
	TransformItemAboveHeaderUserView topUserHeaderView;
	private ViewGroup operateItemBox;
	ViewGroup recommendTopicBox;
	TransformItemInsertRecommendTopicsView insertRecommendView;

	private TransformItemVideoMoreContainer moreVideoContainer;
	private View headerView;
	ListView listView;
	CommentAdapter commentAdapter;
	private SwipeToLoadLayout swipeLayout;

	private int morePostCount = 0;
	private boolean followRequested = false; // 播放进度达标后是否已执行过followPost
	private float videoProgress = 0; // 当前播放进度（progress / duration）

	private OperateCompositeItemBar compositeBar;
	private AudioRecordButton recordButton;
	private OperateItemBar01 praiseBar;
	private Configuration cameraConfiguration;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here and again in onViewCreated, because onDestroyView nulls it while the
		// fragment instance itself may get a new view.
		handler = new MainThreadHandler();
		// Read once per fragment instance and passed to markPostReadFromPush on every load.
		cameraConfiguration = PublishNotifier.getInstance().configuration;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// onDestroyView sets handler to null, so a recreated view needs a fresh one before
		// finishLoading posts its delayed runnable.
		if (handler == null) {
			handler = new MainThreadHandler();
		}
		super.onViewCreated(view, savedInstanceState);

		this.getTitleBar().background(R.color.transparent);
		this.getTitleBar().bottomLineEnable(false);
		this.getTitleBar().setVisibility(View.GONE);

		// listen to action listener
		InteractionManager.getInstance().addListener(postActionListener);
		MediaPlayerManager.getInstance().addListener(voicePlayListener);
	}

	/**
	 * Runs the post-dependent steps of loadApiData without the hot-comment request, and does
	 * nothing while no post is set.
	 */
	private void refreshAll() {
		if(post == null) return;

		updateAllViews();
		requestPostDetail();
		// 初始话和刷新video(包括缩略图)
		releaseVideos();

		// 内部会进行非空判断
		requestMorePosts();

		requestTopics();

		InteractionManager.getInstance().markPostReadFromPush(this.getAttachActivity(), post, cameraConfiguration);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops any player before the header views are dropped below.
		JCVideoPlayer.releaseAllVideos();

		// The listeners are kept, so a recreated view registers them again.
		InteractionManager.getInstance().removeListener(postActionListener);
		MediaPlayerManager.getInstance().removeListener(voicePlayListener);

		// The following blocks detach listeners from the view-bound objects and null the fields,
		// so the fragment stops holding the old view hierarchy.
		if (isNotNull((Object) rootView)) {
			rootView = null;
		}

		if (isNotNull(handler)) {
			// Passing null removes every pending callback, including the delayed spinner stop
			// queued by finishLoading.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}

		if (isNotNull((Object) loadStatusContainer)) {
			loadStatusContainer.onRelease();
			loadStatusContainer = null;
		}
		
		if (isNotNull((Object) moreVideoContainer)) {
			moreVideoContainer.setAdapterItemViewClickListener(null);
			moreVideoContainer.releaseView();
			moreVideoContainer = null;
		}

		if (isNotNull((Object) swipeLayout)) {
			swipeLayout.setOnRefreshListener(null);
			swipeLayout.setOnLoadMoreListener(null);
			// The refresh header is looked up and destroyed only if it is a
			// DrararioRefreshHeaderView; other header types are left to the layout.
			View headerView = swipeLayout.findViewById(com.yy.huanju.R.id.swipe_refresh_header);
			if (headerView instanceof DrararioRefreshHeaderView) {
				DrararioRefreshHeaderView refreshHeaderView = ((DrararioRefreshHeaderView) headerView);
				refreshHeaderView.destroy();
			}
			swipeLayout = null;
		}

		if (isNotNull((Object) listView)) {
			listView.setAdapter(null);
			listView.setOnScrollListener(null);
			if (isNotNull((Object) headerView)) {
				listView.removeHeaderView(headerView);
			}
			listView = null;
		}

		if (isNotNull(commentAdapter)) {
			// The listener is cleared before the data so the adapter holds no link back to this
			// fragment's comment actions.
			commentAdapter.listener = null;
			commentAdapter.clearAll();
			commentAdapter.notifyDataSetChanged();
			commentAdapter = null;
		}

		if (videoPlayer != null) {
			// Hiding the back button with a null listener drops the anonymous click listener set
			// in onNativeResult, which captures this fragment.
			videoPlayer.overrideBackButton(View.GONE, null);
			videoPlayer = null;
		}

		if (isNotNull((Object) headerView)) {
			headerView = null;
		}

		if (compositeBar != null) {
			compositeBar.setOnOperateBarItemClickListener(null);
		}

		if (isNotNull((Object) praiseBar)) {
			praiseBar.setOnOperateBarItemO1ClickListener(null);
			praiseBar = null;
		}

		stopCommentAnim();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// setJcBuriedPoint is set statically in onNativeResult with playerCallback, which captures
		// this fragment, so it is cleared when the fragment itself is destroyed.
		JCVideoPlayer.releaseAllVideos();
		JCVideoPlayerStandard.setJcBuriedPoint(null);
	}

	/**
	 * Switches this screen to another post, for example one picked from the more-videos list.
	 * commentAdapter must already exist, so call it only after createPageView.
	 */
	void setPost(Post post) {
		if (listView != null) { // 当前视频滚动至顶部
			listView.setSelection(0);
		}
		this.post = post;
		// The adapter keeps its own post reference, so it is updated before the reload starts.
		commentAdapter.post = this.post;
		// Reloads everything for the new post: comments, header views, detail, video, more videos
		// and topics.
		loadApiData();
	}

	@Override
	public final void loadApiData() {

		// Placed before the post check, but requestCommentList checks post itself; its response
		// leads through applyComments to loadComments, so the comment page load starts only after
		// hot comments answer or fail.
		requestCommentList();

		if(post == null) return;
		
		updateAllViews();

		requestPostDetail();

		// 初始话和刷新video(包括缩略图)
		releaseVideos();

		// 内部会进行非空判断
		requestMorePosts();

		requestTopics();

		InteractionManager.getInstance().markPostReadFromPush(this.getAttachActivity(), post, cameraConfiguration);
	}

	/**
	 * Updates the comment count and like state, then header text and author/topic views, then
	 * praise state; the like and praise steps skip themselves once the view is gone, bindPostData
	 * only checks for a post.
	 */
	final void updateAllViews() {
		updateLikeState();
		bindPostData();
		updatePraiseState();
	}

	private void loadThumbImage() {
		// The post image is requested at the current player size; the LOG_TAG source matches the
		// key passed to notifyFling, notifyTouchScroll and notifyIdle in the list's scroll
		// listener. With no post an empty URL is passed.
		ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
		options.source = LOG_TAG;
		options.view = videoPlayer.thumbImageView;
		options = options.setUrl(post != null ? post.image : "");
		options.width = playerWidth;
		options.height = playerHeight;
		ImageDisplayer2.display(options);
	}

	// 初始话和刷新video
	private void releaseVideos() {
		// 初始化videos
		JCVideoPlayer.releaseAllVideos();

		// 初始化并加载预览图
		loadThumbImage();

		// 注册回调,获取新的url并准备加载网络视频
		registerVideoCallbacks();
	}

	// 解析视频并根据解析出的类型回调
	final void registerVideoCallbacks() {
		// The callback is set on the shared parser before parseVideo, so the parsed result for
		// this post arrives here; every branch first drops results that come after the view is
		// gone.
		VideoParser parser = VideoParser.getInstance();
		parser.setCallback(new VideoParser.ParseCallback() {

			@Override
			public void onVideoParsed(String type, Post post) {
				if(!viewCreated) return;
				onTypeResult(type, post);
			}

			@Override
			public void onWebviewParsed(Post post) {
				if(!viewCreated) return;
				onWebviewResult(post);
			}

			@Override
			public void onNativePlayerParsed(Post post) {
				if(!viewCreated) return;
				onNativeResult(post);
			}

			@Override
			public void onParseFailed(Post post) {
				if(!viewCreated) return;
				// A failed parse takes the same path as a web-view result, which goes back and
				// opens the post's direct URL when its metadata allows.
				onWebviewResult(post);
			}
		});
		parser.parseVideo(post);
	}

	private void loadCoverImage() {
		// Same request as loadThumbImage but into the cover image view, used after native playback
		// is set up.
		ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
		options.source = LOG_TAG;
		options.view = videoPlayer.coverImageView;
		options = options.setUrl(post != null ? post.image : "");
		options.width = playerWidth;
		options.height = playerHeight;
		ImageDisplayer2.display(options);
	}
	
	/**
	 * Ties voice-comment playback to row animation; only events whose from matches LOG_TAG are
	 * handled, so playback started on other screens does not animate rows here.
	 */
	private MediaPlayerManager.MediaPlayerListener voicePlayListener = new MediaPlayerManager.MediaPlayerListener() {
		
		@Override
		public void onVoiceStarted(int badgeIndex, Voice voice, String from) {
			if(!viewCreated) return;
			if(!TextUtils.isEmpty(from) && LOG_TAG.equalsIgnoreCase(from) && commentAdapter != null && voice != null){
				// Any running row animation is stopped before a new one may start, so at most one
				// row animates at a time.
				stopCommentAnim();
				// The badge index is trusted only when the comment at that index still has the id
				// stored in the voice's timestamp, so a list that changed since playback began
				// does not animate the wrong row.
				if (isValidComment(commentAdapter.comments, badgeIndex) && commentAdapter.comments.get(badgeIndex).id == voice.timestamp) {
					if (listView != null && badgeIndex >= listView.getFirstVisiblePosition()) {
						// Child indexes count from the first visible row and the list header sits
						// at position 0, so comment i is at list position i+1; example: comment 5
						// with first visible position 3 gives child 5+1-3 = 3.
						int indexOnScreen = badgeIndex + 1 - listView.getFirstVisiblePosition();
						View view = listView.getChildAt(indexOnScreen);
						if (view instanceof CommentItemView) {
							startCommentAnim(((CommentItemView) view));
						}
					}
				}
			}
		}
		
		@Override
		public void onVoiceStopped(int badgeIndex, Voice voice, String from) {
			if(!viewCreated) return;
			if(!TextUtils.isEmpty(from) && LOG_TAG.equalsIgnoreCase(from) && commentAdapter != null && voice != null){
				// The animation stops only when the stopped voice belongs to the same comment that
				// is at that index.
				if (isValidComment(commentAdapter.comments, badgeIndex) && commentAdapter.comments.get(badgeIndex).id == voice.timestamp) {
					stopCommentAnim();
				}
			}
		}
		
		@Override
		public void onPostChanged(long postId, String newPlayPostFrom) {
			if(!viewCreated) return;
		}
	};

	/**
	 * 监听动作通知
	 */
	private InteractionManager.InteractionListenerAdapter postActionListener = new InteractionManager.InteractionListenerAdapter() {

		@Override
		public void onPostLiked(TransformItemView from, long postId, boolean liked) {
			if (!viewCreated) {
				return;
			}
			// Marks the post liked and adds one to the count. onPostUnliked reverses both by
			// setting 0 and subtracting one.
			if (post != null && postId == post.id) {
				// liked is stored as 1 or 0 on the shared post object, so other holders of the
				// same Post see the change too.
				post.liked = 1;
				post.likeCnt += 1;
				updateLikeState();
			}
		}

		@Override
		public void onPostUnliked(TransformItemView from, long postId, boolean liked) {
			if (!viewCreated) {
				return;
			}
			if (post != null && postId == post.id) {
				post.liked = 0;
				post.likeCnt -= 1;
				updateLikeState();
			}
		}

		@Override
		public void onCommentLiked(View v, long postId, long commentId, boolean up) {
			if (!viewCreated) {
				return;
			}
			if(commentAdapter != null){
				// Both like and unlike go through updateUpStatus with the flag from the event, so
				// the adapter decides up or down from that value.
				commentAdapter.updateUpStatus(commentId, up);
			}
		}

		@Override
		public void onCommentUnliked(View v, long postId, long commentId, boolean down) {
			if (!viewCreated) {
				return;
			}
			if(commentAdapter != null){
				commentAdapter.updateUpStatus(commentId, down);
			}
		}

		@Override
		public void onCommentAdded(long postId) {
			if(!viewCreated) return;
			if (post != null && postId == post.id) {
				// A new comment resets paging, adds one to the bar's count and reloads the list
				// from the start as a refresh; firstUseLoadedCount asks for one more than already
				// loaded, e.g. 12 loaded comments request 13 so the new entry fits.
				resetPageIndex();
				post.commentCnt += 1;
				updateLikeState();
				loadComments(false, true, true);
				setHttpMoved(true);
			}
		}
		
		@Override
		public void onNewComment(long postId, NewComment comment) {
			if(!viewCreated) return;
			if (post != null && postId == post.id) {
				resetPageIndex();
				post.commentCnt += 1;
				updateLikeState();
				loadComments(false, true, true);
				setHttpMoved(true);
			}
		}
		
		@Override
		public void onCommentDeleted(long postId, long commentId) {
			if(!viewCreated) return;
			if (post != null && postId == post.id) {
				resetPageIndex();
				// Deleting subtracts one from the shown count and reloads as a refresh, still
				// asking for the loaded count plus one.
				post.commentCnt -= 1;
				updateLikeState();
				loadComments(false, true, true);
				setHttpMoved(true);
			}
		}

		public void onPubTopicPost(long postId) {
			if(!viewCreated) return;
		}
		
		@Override
		public void onFollowChanged(String from, final long tid) {
			// Only tag follows for this post's tagId apply; both tagFollow and
			// topicAttach.following are written, so topicAttach must be set whenever tagId
			// matches. Unlike the other handlers this one has no viewCreated check.
			if ("tag".equalsIgnoreCase(from) && post != null && post.tagId == tid) {
				post.tagFollow = 1;
				post.topicAttach.following = 1;
				updateAllViews();
			}
		}

		@Override
		public void onUnfollowed(String from, long tid) {
			if ("tag".equalsIgnoreCase(from) && post != null && post.tagId == tid) {
				post.tagFollow = 0;
				post.topicAttach.following = 0;
				updateAllViews();
			}
		}

		@Override
		public void onCommentChanged(Comment comment) {
			if(!viewCreated) return;
			if(comment != null){
				// Toggles the flag for that comment id in the adapter; the adapter must exist when
				// this event arrives.
				commentAdapter.toggleGod(comment.id);
			}
		}

		@Override
		public void onPostMetasLoaded(PostMetas postMetas) {
			if(!viewCreated) return;
			Logger.debug(LOG_TAG, "onMetaInfoUpdate");
		}

		@Override
		public void onPostPraised(TransformItemView from, long postId, boolean up) {
			if (!viewCreated) {
				return;
			}
			if (post != null && postId == post.id) {
				// Praise works like like: one is added here and onPostUnpraised subtracts
				// it again.
				post.isUp = 1;
				post.upCnt += 1;
				updatePraiseState();
			}
		}

		@Override
		public void onPostUnpraised(TransformItemView from, long postId, boolean up) {
			if (!viewCreated) {
				return;
			}
			if (post != null && postId == post.id) {
				post.isUp = 0;
				post.upCnt -= 1;
				updatePraiseState();
			}
		}

		public void onSecondChannelListModified(Topics topic, int position) {
			
		}

		public void onHotChannelListModified() {
			
		}
	};

	private void updateLikeState() {
		if(!viewCreated) return;
		if (post != null && compositeBar != null) {
			// The comment count lives on the bottom composite bar while the like icon and title
			// live on praiseBar, so each is updated only if its bar exists.
			compositeBar.setCommentCount(post.commentCnt);
		}

		if (post != null && praiseBar != null) {
			praiseBar.setLike(true, post.isLiked());
			praiseBar.setLikeTitle(post.isLiked());
		}
	}

	private void updatePraiseState() {
		if(!viewCreated) return;
		if (post != null && praiseBar != null) {
			// Praise icon and count both come from the post, so onPostPraised and onPostUnpraised
			// only need to adjust isUp and upCnt before calling this.
			praiseBar.setPraise(true, post.isUp());
			praiseBar.setPraiseCount(post.upCnt);
		}
	}

	private void bindPostData() {
		if (post != null) {
			titleView.setText(post.title);
			// readCnt is turned into a string and inserted into the play-count resource text.
			readCountView.setText(String.format(getString(R.string.s_post_video_play_count), post.readCnt+""));
			videoFromView.setText(post.videofrom);
			
			// The topic header is filled from topicAttach but then hidden; the topic name is shown
			// through themeView instead, and updateTopicDivider sees the header as not visible.
			Transform transform = HomeTransformCallback.fromTopic(post.topicAttach);
			topHeaderView.setData(transform);
			topHeaderView.setSubscribeFrom("视频详情页");
			topHeaderView.setVisibility(View.GONE);
			
			// Without a user the author header is hidden rather than left showing a previous
			// post's author.
			if (post.user != null) {
				Transform posttransform = HomeTransformCallback.fromPost(post);
				topUserHeaderView.setData(posttransform);
				topUserHeaderView.setFromSource(false);
				topUserHeaderView.setVisibility(View.VISIBLE);
			} else {
				topUserHeaderView.setVisibility(View.GONE);
			}
			
			if (transform.topic != null && !StringUtils.isBlank(transform.topic.name)) {
				themeView.setText(transform.topic.name);
				themeView.setVisibility(View.VISIBLE);
			} else {
				themeView.setVisibility(View.GONE);
			}
			
			updateTopicDivider();
		}
	}
	
	private void updateTopicDivider() {
		// The divider under the header is indented by the main left/right padding only while the
		// topic header is visible, otherwise the margins are 0 and it runs full width; nothing
		// happens while rootView is null.
		boolean topicVisible = topHeaderView.getVisibility() == View.VISIBLE;
		int margin = 0;
		
		if (rootView != null) {
			if (topicVisible) {
				margin = getResources().getDimensionPixelOffset(com.yy.huanju.R.dimen.dimen_ui_main_padding_LR);
			}
			View line = rootView.findViewById(R.id.item_top_header_view_line_divider);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) line.getLayoutParams();
			layoutParams.leftMargin = margin;
			layoutParams.rightMargin = margin;
			line.setLayoutParams(layoutParams);
			Logger.debug(LOG_TAG, "wrapItemViewBottomLine: topicVisible = " + topicVisible + ", margin = " + margin);
		}
	}
	
	void showRecommendTopics(TopicsResult result) {
		// Topics are wrapped in a Transform carrying an InsertRecommendTopic at position 0 so the
		// shared insert-topics view can render them. A null or empty list only hides the box,
		// leaving the earlier data in the view.
		boolean showTopics = result != null && result.topics != null && result.topics.size() > 0;
		if (showTopics) {
			Transform recommendTransform = new Transform();
			InsertRecommendTopic insertRecommendTopic = new InsertRecommendTopic();
			insertRecommendTopic.position = 0;
			insertRecommendTopic.title = "推荐话题";
			insertRecommendTopic.type = "module_recommend_tag";
			insertRecommendTopic.topics = result.topics;
			recommendTransform.insertTransform = insertRecommendTopic;
			insertRecommendView.setData(recommendTransform);
		}
		recommendTopicBox.setVisibility(showTopics ? View.VISIBLE : View.GONE);
	}

	void onMoreClick() {
		Logger.debug(LOG_TAG, "doMoreClick");
		if(post == null) return;

		if (post != null) {
			// The menu is loaded per post id; the dialog is shown only if the view still exists
			// when the menu arrives, and a selected menu goes to handleMenu without a view.
			RemoteMenuManager.getInstance().loadPostMenu(post.id, new RemoteMenuManager.MenuResultCallback() {
				@Override
				public void onResult(RemoteMenuResult remoteMenu) {
					if(!viewCreated) return;
					DialogUtils.showManageOperateDialog(getAttachActivity(), remoteMenu, new DialogUtils.MenuSelectionCallback() {
						@Override
						public void onMenuSelected(RemoteMenu menu) {
							if(menu != null){
								handleMenu(menu, null);
							}
						}
						
						@Override
						public void onActionSelected(int type, String label) {
							
						}
					});
				}
			});
		}
	}

	/**
	 * 回调：解析出的视频类型
	 */
	private static void onTypeResult(final String type, final Post post) {
		Logger.debug(LOG_TAG, "notifyOnTypeResultCallback, type = " + type + ", videolink = " + post.videolink());
		"webview".equalsIgnoreCase(type);
	}

	/**
	 * 回调：H5播放
	 */
	private void onWebviewResult(final Post post) {
		Logger.debug(LOG_TAG, "notifyOnWebviewCallback");
		// onBackClicked runs first in every case; the web page opens only when the post's
		// metaExtra permits a change, and then with its directUrl.
		onBackClicked();
		
		if (post != null && post.metaExtra != null && post.metaExtra.enableChange()) {
			String url = post.metaExtra.directUrl;
			UIHelper.openWebViewPost(getAttachActivity(), post, url, "", true);
			Logger.debug(LOG_TAG, "notifyOnWebviewCallback: url = " + url);
		}
	}

	/**
	 * 回调：原生播放
	 */
	private void onNativeResult(final Post post) {
		// Sets the stream URL and title, decorates the player, sizes it from the image ratio and
		// starts playback.
		if(!viewCreated) return;
		Logger.debug(LOG_TAG, "notifyOnNativeCallback.setUp");
		
		if(post != null){
			String uri = post.videolink();
			Logger.debug(LOG_TAG, "notifyOnNativeCallback.setUp : url = " + post.videolink());

			Map<String, String> headerMap = new HashMap<>();
			// The user agent header is added only when the post carries one; otherwise the map is
			// passed empty.
			if(!TextUtils.isEmpty(post.userAgent)){
				headerMap.put("user_agent", post.userAgent);
			}
			videoPlayer.setUp(uri, headerMap, post == null ? "" : post.title);

			try {
				videoPlayer.overrideBackButton(View.VISIBLE, new View.OnClickListener() {
					public void onClick(View v) {
						onBackClicked();
					}
				});

				TextView tv_back_title = ((TextView) this.videoPlayer.findViewById(androidx.media.R.id.title));
				tv_back_title.setSingleLine();
				tv_back_title.setEllipsize(TextUtils.TruncateAt.END);

				if (post != null && post.imageHeight > 0) {
					// Height follows the image aspect ratio when imageHeight > 0, using integer
					// division. Example: width 1080 and image 1280x720 give 1080*720/1280 = 607.
					// Otherwise the 16:9 default is used.
					playerHeight = playerWidth * post.imageHeight / post.imageWidth;
				} else {
					// Example: width 1080 gives (int)(1080*9/16f) = (int)607.5 = 607.
					playerHeight = (int) (playerWidth * 9 / 16f);
				}
				ViewGroup.LayoutParams params = videoPlayer.getLayoutParams();
				params.width = playerWidth;
				params.height = playerHeight;
				videoPlayer.setLayoutParams(params);

				loadCoverImage();
				videoPlayer.overrideMoreButton(View.VISIBLE, new View.OnClickListener() {
					public void onClick(View v) {
						onMoreClick();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Playback starts and playerCallback is installed statically to receive progress;
			// onDestroy clears it again.
			videoPlayer.requestStartPlay();
			JCVideoPlayerStandard.setJcBuriedPoint(playerCallback);
		}
	}

	// 设置视频地址、标题、尺寸及封面
	private void setUpVideo(String url, Map<String, String> headerMap, Post post) {
		// Decorates the player like onNativeResult but with the named listener classes; a post
		// without imageHeight keeps the current playerHeight instead of going back to 16:9.
		videoPlayer.setUp(url, headerMap, post == null ? "" : post.title);

		try {
			videoPlayer.overrideBackButton(View.VISIBLE, new PlayerBackClickListener(this));

			TextView tv_back_title = ((TextView) this.videoPlayer.findViewById(androidx.media.R.id.title));
			tv_back_title.setSingleLine();
			tv_back_title.setEllipsize(TextUtils.TruncateAt.END);

			if (post != null && post.imageHeight > 0) {
				playerHeight = playerWidth * post.imageHeight / post.imageWidth;
			}
			ViewGroup.LayoutParams params = videoPlayer.getLayoutParams();
			params.width = playerWidth;
			params.height = playerHeight;
			videoPlayer.setLayoutParams(params);

			loadCoverImage();
			videoPlayer.overrideMoreButton(View.VISIBLE, new PlayerMoreClickListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 播放进度回调：进度满足金币规则后执行followPost。
	 */
	fm.jiecao.jcvideoplayer_lib.JCBuriedPointStandard playerCallback = new PlayerCallbackAdapter() {

		@Override
		public void a() {

		}

		@Override
		public void b() {

		}

		@Override
		public void c() {

		}

		@Override
		public void d() {

		}

		@Override
		public void e() {

		}

		@Override
		public void f() {
			Logger.debug(LOG_TAG, "onTouchCallback.onTouchScreenSeekPosition");
		}

		@Override
		public void g() {
			Logger.debug(LOG_TAG, "onTouchCallback.onTouchScreenSeekVolume");
		}

		@Override
		public void h() {
			Logger.debug(LOG_TAG, "onTouchCallback.onTouchScreenSeekLLight");
		}

		// Progress hook for the reward rule: the required point is the smaller of
		// duration*videoProgress and videoMaxTime*1000 when videoMaxTime > 0, else
		// duration*videoProgress.
		@Override
		public void a(float progress, float duration) {
			// Once set, followRequested stays true for the fragment's lifetime, including after
			// setPost, so later progress events return here.
			if(followRequested){
				return;
			}
			videoProgress = progress / duration;
			if (post != null && post.goldRule != null) {
				if (post.goldRule.videoMaxTime > 0) { // （视频超过最大限制时长，只能看最大限制时长内的进度）
					// Example with videoProgress 0.5 and videoMaxTime 60: duration 300000 needs
					// 150000, more than 60000, so progress 60000 is enough; duration 100000 needs
					// 50000, not more, so the fraction rule applies and fires at 50000.
					if ((duration * post.goldRule.videoProgress) > (post.goldRule.videoMaxTime * 1000)) {
						if (progress >= (post.goldRule.videoMaxTime * 1000)) {
							followPost();
							return;
						}
					} else {
						if (videoProgress >= post.goldRule.videoProgress) {
							followPost();
							return;
						}
					}
				} else { // （视频没有最大限制时长，只能看当前设置的进度）
					if (videoProgress >= post.goldRule.videoProgress) {
						followPost();
					}
				}
			}
		}
	};

	/**
	 * 执行follow操作（只执行一次）。
	 */
	private void followPost() {
		// Callers reach this only with a non-null post; the read mark is sent and the latch set so
		// it happens once.
		InteractionManager.getInstance().markPostRead(attachActivity, post.id);
		followRequested = true;
	}
	
	protected final void onLoadError() {
		finishLoading();
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh is disabled in createPageView; when it fires, it reloads more videos,
		// not comments.
		Logger.debug(LOG_TAG,  "swipe callback: onRefresh");
		requestMorePosts();
	}

	@Override
	public void onLoadMore() {
		Logger.debug(LOG_TAG,  "swipe callback: onLoadMore");
		// Load-more pages comments: continues after the last loaded comment id, appends, and asks
		// for 20.
		loadComments(true, false, false);
	}

	private void showContent() {
		showSuccessStatus();
	}
	
	void stopSwipeRefresh() {
		// Unlike finishLoading, this stops both spinners immediately and needs no handler.
		showSuccessStatus();
		if (swipeLayout != null) {
			swipeLayout.setRefreshing(false);
			swipeLayout.setLoadingMore(false);
		}
	}

	private void requestPostDetail() {
		if(post == null) return;
		Logger.debug(LOG_TAG, "requestPostDetail");

		UserManager um = UserManager.getInstance();
		String session = um.getSession();
		DailyApi.getPostDetail(session, post.id, new PostDetailListener(this));
	}

	private void requestTopics() {
		// Reads post.id without a null check; its callers return early when no post is set.
		UserManager um = UserManager.getInstance();
		String session = um.getSession();
		DailyApi.getRecommendTags(session, post.id, new RecommendTopicsListener(this));
	}

	private void requestMorePosts() {
		if(post == null) return;

		// The shared page index goes up before the request and back down in the error branch.
		incrementPageIndex();
		
		UserManager um = UserManager.getInstance();
		String session = um.getSession();
		DailyApi.getMoreVideos(session, post.id, new ApiListener() {

			@Override
			public void onErrorResponse(VolleyError e) {
				if(!viewCreated) return;
				decrementPageIndex();
				onLoadError();
			}

			@Override
			public void onResponse(Object obj) {
				MorePostsResult result = (MorePostsResult) obj;
				if(!viewCreated) return;
				onMorePostsLoaded(result);
			}

			private void handleMorePostsResult(MorePostsResult result) {
				if(!viewCreated) return;
				onMorePostsLoaded(result);
			}
		});
	}

	protected final void onMorePostsLoaded(MorePostsResult result) {
		
		// After onDestroyView the container is null, so a late result changes nothing and the
		// spinners are left alone.
		if (moreVideoContainer == null) {
			return;
		}
		
		if (result != null && result.posts != null) {
			morePostCount = result.posts.size();
			// New posts are converted with TransformUtils.fromPosts and added, then the list is
			// notified; finishLoading runs for both outcomes.
			moreVideoContainer.addToBeforeFlush(TransformUtils.fromPosts(result.posts));
			moreVideoContainer.notifyDataSetChanged();
			showSuccessStatus();
			Logger.debug(LOG_TAG, "");
		}else{
			showSuccessStatus();
		}
		finishLoading();
	}

	private void finishLoading() {
		if(!viewCreated) return;
		showSuccessStatus();
		// The spinners stop 200 ms later on the fragment handler; onDestroyView removes pending
		// callbacks and the runnable also checks viewCreated again.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if(!viewCreated) return;
				if (swipeLayout != null) {
					swipeLayout.setRefreshing(false);
					swipeLayout.setLoadingMore(false);
				}
			}
		}, 200L);
	}

	@Override
	public final void onVoiceInputShown() {
		super.onVoiceInputShown();
	}

	private static void showGuide(boolean forceShow) {
	}

	@Override
	public final OperateCompositeItemBar getOperateBar() {
		return compositeBar;
	}

	public final void enableVoiceInput() {
		compositeBar.enableShowVoice(true);
	}

	@Override
	public final Comments getComments() {
		// Returns null once the adapter is gone or holds no list, so callers must handle null.
		if (commentAdapter != null && commentAdapter.comments != null) {
			return commentAdapter.comments;
		}
		return null;
	}

	// 评论相关
	private void requestCommentList() {
		if(!viewCreated) return;
		if(post == null) return;
		
		UserManager um = UserManager.getInstance();
		String session = um.getSession();
		// A failed or empty hot-comment response still ends in applyComments(null), so the regular
		// comment load follows while the view exists.
		DailyApi.getHotComments(session, post.id, new ApiListener() {

			@Override
			public void onErrorResponse(VolleyError e) {
				if(!viewCreated) return;
				applyComments(null);
			}

			@Override
			public void onResponse(Object obj) {
				CommentsResult result = (CommentsResult) obj;
				if(!viewCreated) return;
				if(result != null && result.comments != null){
					applyComments(result.comments);
				}else{
					applyComments(null);
				}
			}

			private void handleCommentsResult(CommentsResult result) {
				if(!viewCreated) return;
				if(result != null && result.comments != null){
					applyComments(result.comments);
				}else{
					applyComments(null);
				}
			}
		});
	}

	void applyComments(Comments comments) {
		if(commentAdapter != null){
			// Hot comments are stored first, then the first regular page is requested as a refresh
			// of 20.
			commentAdapter.setHotComments(comments);
			commentAdapter.notifyDataSetChanged();
		}
		loadComments(false, true, false);
	}

	private void loadComments(boolean loadMore, boolean refresh, boolean firstUseLoadedCount) {
		if(!viewCreated) return;
		if(post == null) return;
		
		// commentAdapter must exist here; after onDestroyView this line is not reached because of
		// the viewCreated check.
		int realCommentCnt = commentAdapter.getRealCount();

		long startCommentId = 0;
		// The start id is used only for load-more with real comments present; 0 is sent for a
		// first load or refresh.
		if (loadMore && realCommentCnt > 0) {
			startCommentId = commentAdapter.getLastCommentId();
		}

		// 设置加载多少评论 (第一次使用已经加载好的count, 之后设置为20)
		int likeCnt = 20;
		// Example: after a comment event with 7 real comments loaded, 8 are requested; with an
		// empty adapter or a plain refresh the count stays 20.
		if (!commentAdapter.isEmpty() && firstUseLoadedCount) {
			likeCnt = commentAdapter.getRealCount() + 1;
		}

		// Every comment request raises the shared page index, including the refreshes from comment
		// events, which call resetPageIndex first.
		incrementPageIndex();
		
		// request
		UserManager um = UserManager.getInstance();
		String session = um.getSession();
		DailyApi.getComments(session, post.id, likeCnt, startCommentId, 0, 0, new ApiListener() {
			@Override
			public void onErrorResponse(VolleyError e) {
				if(!viewCreated) return;
				stopSwipeRefresh();
			}

			@Override
			public void onResponse(Object obj) {
				CommentsResult result = (CommentsResult) obj;
				if(!viewCreated) return;
				if(result != null && result.comments != null){
					if(result.comments.isEmpty()){
						getPageIndex();
					}
					
					// A refresh replaces the adapter's comments; load-more appends the new page to
					// them.
					if (refresh) {
						commentAdapter.setComments(result.comments);
					} else {
						commentAdapter.appendComments(result.comments);
					}
				}
				
				// For a first load or refresh, an empty list or missing result shows the
				// placeholder and turns load-more off; a load-more that returns nothing leaves
				// both alone.
				if (!loadMore && (commentAdapter.getRealCount() <= 0 || result == null || result.comments == null)) {
					commentAdapter.setEmptyPlaceholder();
					swipeLayout.setLoadMoreEnabled(false);
				}
				commentAdapter.notifyDataSetChanged();
				stopSwipeRefresh();
			}

			private void handleCommentsResult(CommentsResult result) {
				if(!viewCreated) return;
				if(result != null && result.comments != null){
					if(result.comments.isEmpty()){
						getPageIndex();
					}
					
					if (refresh) {
						commentAdapter.setComments(result.comments);
					} else {
						commentAdapter.appendComments(result.comments);
					}
				}
				
				if (!loadMore && (commentAdapter.getRealCount() <= 0 || result == null || result.comments == null)) {
					commentAdapter.setEmptyPlaceholder();
					swipeLayout.setLoadMoreEnabled(false);
				}
				commentAdapter.notifyDataSetChanged();
				stopSwipeRefresh();
			}
		});
	}

	// 关于转发、喜欢、点赞、评论
	private OperateBarClickListener barItemListener = new OperateBarClickListener() {

		@Override
		public void onCommentClick() {
			if(!viewCreated) return;
			setInputActive(true);
		}

		@Override
		public void onLikeClick() {
			if(!viewCreated) return;
			doLike();
		}

		@Override
		public void onShareClick() {
			if(!viewCreated) return;
			// Sharing needs the attached activity, so the dialog is skipped while it is null.
			if (attachActivity == null) {
				return;
			}
			ShareManager.getInstance().showShareDialog(attachActivity, post, false);
		}
	};

	@Override
	public final String getVoiceTag() {
		// Voice events tagged with this value are the only ones voicePlayListener reacts to.
		return LOG_TAG;
	}

	@Override
	public final View createPageView() {
		View view =  LayoutInflater.from(this.getContext()).inflate(R.layout.fragment_video, null);
		
		// The bottom composite bar starts with comment input on and voice input off;
		// enableVoiceInput can turn voice on later.
		compositeBar = new OperateCompositeItemBar(context);
		compositeBar.enableCommentRequest(true).enableShowVoice(false);
		compositeBar.setOnOperateBarItemClickListener(operateItemListener);
		operateBarBox.addView(compositeBar);
		recordButton = compositeBar.getRecordBtn();

		loadStatusContainer = (LoadStatusContainer) view.findViewById(R.id.loadstatus);
		// Retry shows the loading state and reruns the whole load.
		loadStatusContainer.setOnRetryListener(new LoadStatusContainer.RetryListener() {
			@Override
			public void onRetry() {
				showLoadingStatus();
				loadApiData();
			}
		});

		swipeLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setOnLoadMoreListener(this);
		// Refresh is off and load-more on, so swiping up pages comments through onLoadMore.
		swipeLayout.setRefreshEnabled(false);
		swipeLayout.setLoadMoreEnabled(true);

		listView = (ListView) view.findViewById(R.id.swipe_target);

		// header视图：评论列表之上的部分
		View headerView =  LayoutInflater.from(this.getContext()).inflate(R.layout.fragment_video_inner_view_header, null);

		videoPlayer = (JCVideoPlayerStandard) headerView.findViewById(R.id.videoplayer);
		// In debug builds a long press on the thumbnail reruns video parsing.
		if(AppConfig.DEBUG){
			videoPlayer.thumbImageView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					registerVideoCallbacks();
					return false;
				}
			});
		}
		videoPlayer.bottomProgressBarEnable(true);
		videoPlayer.setLoop(true);

		videoPlayer.findViewById(R.id.layout_top);
		playerWidth = ScreenUtil.getScreenWidth();
		// Starts at 16:9 of the screen width; onNativeResult later recomputes playerHeight from
		// the image ratio.
		playerHeight = (int) (playerWidth * 9 / 16f);
		ViewGroup.LayoutParams params = videoPlayer.getLayoutParams();
		params.width = playerWidth;
		params.height = playerHeight;
		videoPlayer.setLayoutParams(params);

		titleView = (TextView) headerView.findViewById(R.id.post_list_title);
		themeView = (TextView) headerView.findViewById(R.id.post_list_theme_tv);
		themeView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!viewCreated) return;
				
				// 关闭可能播放的视频
				VideoParser.getInstance();
				VideoParser.onPause();
				
				if (post != null && post.topicAttach != null) {
					UIHelper.openTopicById(getAttachActivity(), post.topicAttach, null);
				}
			}
		});
		readCountView = (TextView) headerView.findViewById(R.id.post_read_count);
		videoFromView = (TextView) headerView.findViewById(R.id.video_from);
		topHeaderView = (TransformItemStickyItemView) headerView.findViewById(R.id.item_top_header_view);
		topHeaderView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!viewCreated) return;

				// 关闭可能播放的视频
				VideoParser.getInstance();
				VideoParser.onPause();
				
				TransformItemDispatch.dispatch(getAttachActivity(), topHeaderView, topHeaderView.getData(), uiType);
			}
		});
		topUserHeaderView = (TransformItemAboveHeaderUserView) headerView.findViewById(R.id.item_top_user_header_view);
		topUserHeaderView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!viewCreated) return;
				
				// 关闭可能播放的视频
				VideoParser.getInstance();
				VideoParser.onPause();
				
				UIHelper.openUserHomeById(getAttachActivity(), topUserHeaderView.userId(), true, false, null);
			}
		});
		operateItemBox = (ViewGroup) headerView.findViewById(R.id.operateItemBarBox);

		praiseBar = new OperateItemBar01(context);
		praiseBar.iconsize(2).enableAll(false);
		praiseBar.enablePraise(true).enablePraiseTitle(true, 0);
		praiseBar.enableLike(true).enableLikeTitle(true, 0);
		praiseBar.enableShare(true).enableShareTitle(true, 0);
		praiseBar.setOnOperateBarItemO1ClickListener(barItemListener);
		operateItemBox.addView(praiseBar);

		
		recommendTopicBox = (ViewGroup) headerView.findViewById(R.id.recommend_topic_box);
		insertRecommendView = (TransformItemInsertRecommendTopicsView) headerView.findViewById(R.id.item_recommend_insert_view);
		insertRecommendView.setSubscribeFrom("视频详情页");

		moreVideoContainer = (TransformItemVideoMoreContainer) headerView.findViewById(R.id.transform_item_view_more_video_container);
		moreVideoContainer.setAdapterItemViewClickListener(new TransformAdapter.OnPostClickListener() {
			
			@Override
			public void onPostClick(Post post) {
				setPost(post);
			}
		});
		
		// The header is added before setAdapter, the order older ListView versions require; it
		// takes list position 0, which is why voicePlayListener offsets comment indexes by one.
		this.headerView = headerView;
		listView.addHeaderView(this.headerView);

		// 评论列表适配
		commentAdapter = (CommentAdapter) new CommentAdapter(this.getContext());
		commentAdapter.listener = commentActionListener;
		// post may still be null here; setPost updates the adapter's reference when a post is set.
		commentAdapter.post = post;
		listView.setAdapter(commentAdapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(!viewCreated) return;
				
				// Fling and touch scrolling signal image loading under LOG_TAG and idle signals it
				// again; a touch scroll also closes the keyboard.
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					Logger.debug(LOG_TAG,  "SCROLL_STATE_SETTLING");
					ImageDisplayer2.notifyFling(LOG_TAG);
				} else if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) { // touch event dispatched to the AbsListView
					Logger.debug(LOG_TAG,  "SCROLL_STATE_DRAGGING");
					ImageDisplayer2.notifyTouchScroll(LOG_TAG);
					resetKeyboard(false);
				} else if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					Logger.debug(LOG_TAG,  "SCROLL_STATE_IDLE");
					ImageDisplayer2.notifyIdle(LOG_TAG);
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if(!viewCreated) return;
				Logger.debug(LOG_TAG,  "RecyclerView.onScrolled");
			}
		});
		
		recordButton.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Without the feature enabled the long press is consumed and login is offered;
				// otherwise recording starts and false is returned so the button's own handling
				// goes on.
				if(!isFeatureEnabled()){
					UIHelper.checkLoginAndOpen((Context) getAttachActivity());
					return true;
				}
				recordButton.setReady(true);
				VoiceRecorder2.getInstance().startRecording();
				return false;
			}
		});
		recordButton.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
			
			@Override
			public void onStartRecord() {
				if(!viewCreated) return;
			}
			
			@Override
			public void onFinish(float seconds, String filePath) {
				if(!viewCreated) return;
				// The recorded file becomes a Voice and is handed to onVoiceRecorded through a
				// posted runnable instead of being handled inside the recorder callback.
				final Voice voice = new Voice(seconds, 0, filePath);
				new MainThreadHandler().post(new Runnable() {
					
					@Override
					public void run() {
						onVoiceRecorded(voice);
					}
				});
			}
			
			@Override
			public void onError() {
				if(!viewCreated) return;
			}
		});
		
		return view;
	}

	// header视图：评论列表之上的部分
	private View createHeaderView() {
		// Builds the same header as the code inline in createPageView but with the named listener
		// classes, and returns it without adding it to the list or storing it in headerView, so
		// the caller must do both.
		View headerView =  LayoutInflater.from(this.getContext()).inflate(R.layout.fragment_video_inner_view_header, null);

		videoPlayer = (JCVideoPlayerStandard) headerView.findViewById(R.id.videoplayer);
		if(AppConfig.DEBUG){
			videoPlayer.thumbImageView.setOnLongClickListener(new ThumbLongClickListener(this));
		}
		videoPlayer.bottomProgressBarEnable(true);
		videoPlayer.setLoop(true);

		videoPlayer.findViewById(R.id.layout_top);
		playerWidth = ScreenUtil.getScreenWidth();
		playerHeight = (int) (playerWidth * 9 / 16f);
		ViewGroup.LayoutParams params = videoPlayer.getLayoutParams();
		params.width = playerWidth;
		params.height = playerHeight;
		videoPlayer.setLayoutParams(params);

		titleView = (TextView) headerView.findViewById(R.id.post_list_title);
		themeView = (TextView) headerView.findViewById(R.id.post_list_theme_tv);
		themeView.setOnClickListener(new TopicLabelClickListener(this));
		readCountView = (TextView) headerView.findViewById(R.id.post_read_count);
		videoFromView = (TextView) headerView.findViewById(R.id.video_from);
		topHeaderView = (TransformItemStickyItemView) headerView.findViewById(R.id.item_top_header_view);
		topHeaderView.setOnClickListener(new TopicHeaderClickListener(this));
		topUserHeaderView = (TransformItemAboveHeaderUserView) headerView.findViewById(R.id.item_top_user_header_view);
		topUserHeaderView.setOnClickListener(new UserHeaderClickListener(this));
		operateItemBox = (ViewGroup) headerView.findViewById(R.id.operateItemBarBox);

		praiseBar = new OperateItemBar01(context);
		praiseBar.iconsize(2).enableAll(false);
		praiseBar.enablePraise(true).enablePraiseTitle(true, 0);
		praiseBar.enableLike(true).enableLikeTitle(true, 0);
		praiseBar.enableShare(true).enableShareTitle(true, 0);
		praiseBar.setOnOperateBarItemO1ClickListener(barItemListener);
		operateItemBox.addView(praiseBar);

		recommendTopicBox = (ViewGroup) headerView.findViewById(R.id.recommend_topic_box);
		insertRecommendView = (TransformItemInsertRecommendTopicsView) headerView.findViewById(R.id.item_recommend_insert_view);
		insertRecommendView.setSubscribeFrom("视频详情页");

		moreVideoContainer = (TransformItemVideoMoreContainer) headerView.findViewById(R.id.transform_item_view_more_video_container);
		moreVideoContainer.setAdapterItemViewClickListener(new RelatedPostClickListener(this));

		return headerView;
	}
	
}
