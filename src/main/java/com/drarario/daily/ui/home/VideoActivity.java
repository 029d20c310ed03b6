/*
 * Shows a single Post from the intent in a full-screen JC video player, with praise, like,
 * comment, share and back buttons over it. onCreate runs initData before initViews, because
 * initViews registers the likeListener that initData builds and reads the post. setupPlayer
 * configures the player and thumbnail, then asks VideoParser to resolve the post. A native result
 * starts playback in the player with an optional user-agent header. A webview or failed parse
 * calls exitActivity and may open a web view. Progress from touchCallback marks the post read at
 * most once, using the post's goldRule thresholds, and onDestroy unregisters both listeners.
 */
package com.drarario.daily.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarario.daily.BaseFragmentActivity;
import com.drarario.daily.R;
import com.drarario.daily.api.model.Comment;
import com.drarario.daily.api.model.H5Games;
import com.drarario.daily.api.model.NewComment;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.PostMetas;
import com.drarario.daily.api.model.Topics;
import com.drarario.daily.api.model.Users;
import com.drarario.daily.UIHelper;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.share.ShareManager;
import com.drarario.daily.logic.video.VideoSourceManager;
import com.drarario.daily.logic.stats.FsEventStatHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.tab.MainFragment;
import com.drarario.daily.ui.videoplayer.TouchCallbackAdapter;
import com.drarario.daily.ui.videoplayer.VideoParser;
import com.drarario.daily.util.ViewAnimations;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.ScreenUtil;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.HashMap;
import java.util.Map;

public class VideoActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String TAG = "VideoActivity";

    private static final String KEY_POST = "post";

    /**
     * Set from the intent in initData; the like and praise handlers change its flags and counts in
     * place.
     */
    private Post post;

    /**
     * Never null after initData. Passed to VideoSourceManager before a web view is opened.
     */
    protected String readFrom;

    private JCVideoPlayerStandard playerView;
    private ImageView topicIcon;
    private TextView topicText;
    private View praiseView, likeView;

    /**
     * Screen size captured in initViews and used as the requested size for both the thumbnail and
     * the cover image.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Becomes true in requestEffectRead, after which the progress callback returns early, so the
     * read mark is sent once per screen.
     */
    private boolean effectReadDone = false;
    private float watchProgress = 0f; // 观看进度

    /**
     * Each stat event below is sent only on the first toggle of that button per screen, however
     * many times it is pressed.
     */
    private boolean praiseRecorded = false, likeRecorded = false;

    /**
     * The caller's bundle is copied into the extras first, so the post added afterwards replaces
     * any value the bundle had under the same key.
     */
    public static void start(Activity context, Post post, Bundle bundle) {
        Intent intent = new Intent(context, VideoActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra(KEY_POST, post);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        initData();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The listener registered in initViews is removed here, so InteractionManager stops calling into
        // this finished screen.
        if (playerView != null) {
            playerView.overrideBackButton(View.GONE, null);
            playerView = null;
        }
        // Cleared in the same place because setJcBuriedPoint is set on the player class, and
        // touchCallback refers to this activity's fields.
        InteractionManager.getInstance().removeListener(likeListener);
        JCVideoPlayerStandard.setJcBuriedPoint(null);
        super.onDestroy();
    }

    // 初始化数据
    private void initData() {
        post = (Post) getIntent().getSerializableExtra(KEY_POST);
        readFrom = getIntent().getStringExtra("param_home_read_from");
        if (readFrom == null) {
            readFrom = "";
        }
        likeListener = new InteractionManager.InteractionListenerAdapter() {
            @Override
            public void onPostLiked(TransformItemView transformItemView, long postId, boolean isSelected) {
                // Liking and unliking share one handler; isSelected decides whether the count goes
                // up or down, and the result argument is not read.
                onLikeResult(postId, 0, isSelected);
            }

            @Override
            public void onPostUnliked(TransformItemView transformItemView, long postId, boolean isSelected) {
                onLikeResult(postId, 0, isSelected);
            }

            public void onLikeResult(long postId, int result, boolean isSelected) {
                // The listener is global to InteractionManager, so events for any other post id
                // are ignored.
                if (post == null || postId != post.id) {
                    return;
                }
                ViewAnimations.scaleUp(likeView);
                likeView.setSelected(isSelected);
                if (isSelected) {
                    post.liked = 1;
                    // The count is adjusted locally by one per event, e.g. likeCnt 10 becomes 11
                    // when selected and back to 10 when deselected.
                    post.likeCnt++;
                } else {
                    post.liked = 0;
                    post.likeCnt--;
                }
                if (!likeRecorded) {
                    FsEventStatHelper.onEvent("视频详情-收藏", null);
                    likeRecorded = true;
                }
            }

            @Override
            public void onPostPraised(TransformItemView transformItemView, long postId, boolean isSelected) {
                if (post == null || postId != post.id) {
                    return;
                }
                ViewAnimations.scaleUp(praiseView);
                praiseView.setSelected(isSelected);
                if (isSelected) {
                    post.isUp = 1;
                    post.upCnt++;
                } else {
                    post.isUp = 0;
                    post.upCnt--;
                }
                if (!praiseRecorded) {
                    FsEventStatHelper.onEvent("视频详情-点赞", null);
                    praiseRecorded = true;
                }
            }

            @Override
            public void onPostUnpraised(TransformItemView transformItemView, long postId, boolean isSelected) {
                // Unpraise reuses the praise handler; isSelected being false takes the decrement
                // branch there.
                onPostPraised(transformItemView, postId, isSelected);
            }

            public void onCommentAdded(long postId, long commentId) {
            }

            @Override
            public void onCommentChanged(Comment comment) {
            }

            public void onPostStateChanged(long postId, int state) {
            }

            @Override
            public void onCommentDeleted(long postId, long commentId) {
            }

            public void onCommentUpChanged(View view, long flPostId, long commentId, boolean isSelected, boolean isHot) {
            }

            public void onCommentDownChanged(View view, long flPostId, long commentId, boolean isSelected, boolean isHot) {
            }

            @Override
            public void onNewComment(long postId, NewComment comment) {
            }

            @Override
            public void onTopicsLoaded(Topics topic, int type) {
            }

            @Override
            public void onUsersLoaded(Users user) {
            }

            @Override
            public void onPostMetasLoaded(PostMetas postMetas) {
            }

            @Override
            public void onH5GamesLoaded(H5Games h5Games) {
            }

            public void onCommentSent(String postId, long commentId) {
            }

            public void onCommentDeleted(String postId, long commentId) {
            }

            public void onTopicUpdated(long topicId) {
            }

            public void onUserUpdated(long userId) {
            }
        };
    }

    // 初始化控件
    private void initViews() {
        View topPanel = findView(R.id.activity_video_ll_top_panel);
        playerView = (JCVideoPlayerStandard) findView(R.id.activity_video_jc_player);
        topicIcon = (ImageView) findView(R.id.activity_video_iv_topic);
        topicText = (TextView) findView(R.id.activity_video_tv_topic);
        praiseView = findView(R.id.activity_video_iv_praise);
        likeView = findView(R.id.activity_video_iv_like);

        findView(R.id.activity_video_iv_back).setOnClickListener(this);
        praiseView.setOnClickListener(this);
        findView(R.id.activity_video_iv_comment).setOnClickListener(this);
        likeView.setOnClickListener(this);
        findView(R.id.activity_video_iv_share).setOnClickListener(this);

        // Requires a non-null post from the intent; a missing extra fails here.
        praiseView.setSelected(post.isUp());
        likeView.setSelected(post.isLiked());

        if (post.withAttachTopic()) {
            ImageDisplayer2.DisplayOptions config = ImageDisplayer2.newOptions();
            config.tag = getClass().getName();
            config.setUrl(post.topicAttach.cover);
            // The topic icon in the layout must be a SimpleDraweeView for this cast to succeed.
            config.view = (SimpleDraweeView) topicIcon;
            ImageDisplayer2.display(config);

            topicText.setText(post.topicAttach.name);
        } else {
            topicIcon.setVisibility(View.GONE);
            topicText.setVisibility(View.GONE);
        }

        InteractionManager.getInstance().addListener(likeListener);

        // The top panel with the action buttons is shown and hidden together with the player's own
        // controls.
        playerView.setControlViewCallback(new JCVideoPlayerStandard.ControlViewCallback() {
            @Override
            public void onControlsVisibilityChanged(boolean visiable) {
                if (visiable) {
                    topPanel.setVisibility(View.VISIBLE);
                } else {
                    topPanel.setVisibility(View.GONE);
                }
            }
        });

        screenWidth = ScreenUtil.getScreenWidth();
        screenHeight = ScreenUtil.getScreenHeight();

        setupPlayer();
    }

    private void setupPlayer() {
        playerView.topContainEnable(false);
        playerView.bottomProgressBarEnable(true);
        playerView.setLoop(true);// 循环播放
        playerView.thumbImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        playerView.coverImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // 释放所有视频
        JCVideoPlayer.releaseAllVideos();

        setupThumbnail();

        // Callbacks are registered only after the thumbnail is set up, and parsing starts at the
        // end of that step.
        registerPlayCallbacks();
    }

    private void setupThumbnail() {
        ImageDisplayer2.DisplayOptions config = ImageDisplayer2.newOptions();
        config.tag = getClass().getName();
        config.setUrl((post != null) ? post.image : "");
        config.view = playerView.thumbImageView;
        config.width = screenWidth;
        config.height = screenHeight;
        ImageDisplayer2.display(config);
    }

    private void registerPlayCallbacks() {
        VideoParser videoPlayerManager = VideoParser.getInstance();
        // Each callback checks created, so results that arrive after the screen is gone are
        // dropped.
        videoPlayerManager.setCallback(parseCallback = new VideoParser.ParseCallback() {
            @Override
            public void onVideoParsed(String type, Post post) {
                if (!created) {
                    return;
                }
                notifyOnTypeResult(type, post);
            }

            @Override
            public void onWebviewParsed(Post post) {
                if (!created) {
                    return;
                }
                playOnWebView(post);
            }

            @Override
            public void onNativePlayerParsed(Post post) {
                if (!created) {
                    return;
                }
                playOnNative(post);
            }

            @Override
            public void onParseFailed(Post post) {
                if (!created) {
                    return;
                }
                playOnWebView(post);
            }
        });
        // Parsing finishes later through one of parseCallback's methods, which start native
        // playback or hand off to the web view.
        videoPlayerManager.parseVideo(post);
    }

    private void playOnWebView(Post post) {
        Logger.debug(TAG, "playOnWebView");
        // exitActivity runs before the metaExtra check, so it happens even when no web view is
        // opened.
        exitActivity();
        if (post != null && post.metaExtra != null && post.metaExtra.enableChange()) {
            VideoSourceManager.setReadFrom(readFrom);
            String url = post.metaExtra.directUrl;
            UIHelper.openWebViewPost(this, post, url, "", true);
            Logger.debug(TAG, "playOnWebView: url = " + url);
        }
    }

    // 请求有效阅读
    private void requestEffectRead() {
        Log.d("TESTVIDEO", "VideoFragment.requestEffectReadPost be called");
        InteractionManager.getInstance().markPostRead(this, post.id);
        effectReadDone = true;
    }

    private void playOnNative(Post post) {
        if (!created) {
            return;
        }
        Logger.debug(TAG, "playOnNative.setUp");
        if (post != null) {
            // The resolved URL is reported for play stats only when it is non-empty and a MainFragment
            // exists. The player below uses videolink().
            VideoSourceManager.setVideoUrl(post.videolink());
            // The URL is set on VideoSourceManager first and read back from it for this check.
            if (!TextUtils.isEmpty(VideoSourceManager.getVideoUrl()) && MainFragment.getInstance() != null) {
                MediaPlayStatisManager.getInstance().onVideoRequest(VideoSourceManager.getVideoUrl());
            }

            Logger.debug(TAG, "playOnNative.setUp : url = " + post.videolink());
            Map<String, String> headers = new HashMap<>();
            if (!TextUtils.isEmpty(post.userAgent)) {
                // The header is added only when the post carries a non-empty user agent; otherwise
                // an empty map is passed.
                headers.put("user_agent", post.userAgent);
            }
            setUpVideoInfos(post.videolink(), headers, post);
            playerView.requestStartPlay();
            // Installing touchCallback as the player's buried point is what delivers the progress
            // callback below.
            JCVideoPlayerStandard.setJcBuriedPoint(touchCallback);
        }
    }

    private void notifyOnTypeResult(String type, Post post) {
        Logger.debug(TAG, "notifyOnTypeResultCallback, type = " + type + ", videolink = " + post.videolink());
        "webview".equalsIgnoreCase(type);
    }

    private void setUpVideoInfos(String url, Map<String, String> mapHeadData, Post post) {
        Log.d("TESTVIDEO", "setUpVideoInfos");
        // A null post gives an empty title.
        playerView.setUp(url, mapHeadData, post == null ? "" : post.title);
        // A failure while loading the cover is only printed, so setUp has already taken effect and
        // playback still starts in playOnNative.
        try {
            setupCoverImage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupCoverImage() {
        ImageDisplayer2.DisplayOptions config = ImageDisplayer2.newOptions();
        config.tag = getClass().getName();
        config.setUrl((post != null) ? post.image : "");
        config.view = playerView.coverImageView;
        config.width = screenWidth;
        config.height = screenHeight;
        ImageDisplayer2.display(config);
    }

    /**
     * Built in initData, added to InteractionManager in initViews and removed in onDestroy.
     */
    private InteractionManager.InteractionListenerAdapter likeListener;

    // VideoParser holds its callback weakly, so the screen keeps it here.
    private VideoParser.ParseCallback parseCallback;

    /**
     * Only the progress overload a(url, position, duration) does work; the other overrides log or
     * do nothing.
     */
    fm.jiecao.jcvideoplayer_lib.JCBuriedPoint touchCallback = new TouchCallbackAdapter() {
        @Override
        public void f(String url, Object... objects) {
            Logger.debug(TAG, "onTouchCallback.onTouchScreenSeekPosition");
        }

        @Override
        public void g(String url, Object... objects) {
            Logger.debug(TAG, "onTouchCallback.onTouchScreenSeekVolume");
        }

        @Override
        public void a(String url, Object... objects) {
        }

        @Override
        public void h(String url, Object... objects) {
            Logger.debug(TAG, "onTouchCallback.onTouchScreenSeekLLight");
        }

        @Override
        public void c(String url, Object... objects) {
        }

        @Override
        public void d(String url, Object... objects) {
        }

        @Override
        public void e(String url, Object... objects) {
        }

        @Override
        public void a(String url, float currentPosition, float duration) {
            if (effectReadDone) {
                // 已请求过有效阅读
                return;
            }
            // A zero duration makes this float division give Infinity or NaN rather than throw,
            // and a NaN never passes the checks below.
            watchProgress = (float) currentPosition / duration;
            if (post != null && post.goldRule != null) {
                if (post.goldRule.videoMaxTime > 0) {
                    // videoMaxTime * 10 * 100 equals videoMaxTime * 1000, the same limit the next
                    // line compares to currentPosition. For duration 300000 and videoProgress 0.5,
                    // the target is 150000. With videoMaxTime 60, 150000 > 60000, so reaching
                    // 60000 counts as read. With videoMaxTime 200, 150000 is not greater than
                    // 200000, so the 0.5 fraction is used.
                    if (duration * post.goldRule.videoProgress > post.goldRule.videoMaxTime * 10 * 100) {// 有最大观看时间，采用最大时间计算达到的进度
                        if (currentPosition >= post.goldRule.videoMaxTime * 1000) {
                            requestEffectRead();
                        }
                    } else {
                        if (watchProgress >= post.goldRule.videoProgress) {
                            requestEffectRead();
                        }
                    }
                } else {
                    // Without a positive videoMaxTime only the fraction counts, e.g. 90000 of
                    // 300000 gives 0.3, which passes when videoProgress is 0.3.
                    if (watchProgress >= post.goldRule.videoProgress) {
                        requestEffectRead();
                    }
                }
            }
        }

        @Override
        public void b(String url, Object... objects) {
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.activity_video_iv_back:
            finish();
            break;
        case R.id.activity_video_iv_praise:
            // Praise and like only ask InteractionManager; the icons and counts update later through
            // likeListener.
            InteractionManager.getInstance().clickPostPraise(this, null, post);
            break;
        case R.id.activity_video_iv_comment:
            // This screen's intent extras are passed on, so values such as param_home_read_from
            // reach the comment screen along with the post.
            VideoCommentListActivity.start(this, post, getIntent().getExtras());
            break;
        case R.id.activity_video_iv_like:
            InteractionManager.getInstance().clickPostLike(this, null, post);
            break;
        case R.id.activity_video_iv_share:
            ShareManager.getInstance().showShareDialog(this, post, false);
            break;
        default:
            break;
        }
    }

}
