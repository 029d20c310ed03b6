/*
 * Shows one video post full-screen: it plays the video in a JC player, mirrors the post's praise,
 * like, comment and topic state in overlay panels, and routes taps to interaction, share, comment,
 * topic and remote-menu actions. onViewCreated first calls refreshSettings, which reads the post
 * from the arguments and starts a detail request whose response replaces the post and redraws the
 * views. setUpPlayer then hands the post to VideoParser, whose callback either starts native
 * playback with a progress listener or leaves for a web view. The progress listener marks the post
 * read once a watch threshold taken from its goldRule is reached. LikeStateListener receives
 * InteractionManager events and changes the shared post fields and icons. Both listeners hold the
 * fragment only weakly, and the hello room speaker is turned off when a video is parsed and may be
 * turned back on in onDestroyView.
 */
package com.drarario.daily.ui.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.BaseFragment;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.Comment;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.PostResult;
import com.drarario.daily.api.model.RemoteMenu;
import com.drarario.daily.api.model.RemoteMenuAction;
import com.drarario.daily.api.model.RemoteMenuActionResult;
import com.drarario.daily.api.model.RemoteMenuResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.hello.DrararioHelloAdapter;
import com.drarario.daily.hello.HelloRoomInfoManager;
import com.drarario.daily.hello.HelloRoomStatusManager;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.menu.RemoteMenuManager;
import com.drarario.daily.logic.share.ShareManager;
import com.drarario.daily.logic.stats.FsEventStatHelper;
import com.drarario.daily.ui.FsLinkDispatcher;
import com.drarario.daily.ui.videoplayer.PlaybackListener;
import com.drarario.daily.ui.videoplayer.VideoParser;
import com.drarario.daily.util.DialogUtils;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.ScreenUtil;
import com.drarario.xiaozu.R;
import com.yy.huanju.manager.room.RoomSessionManager;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One onClick handles every overlay button and tells them apart by view id, so any new clickable
 * view needs both a setOnClickListener(this) call and a case in the switch.
 */
public class NewVideoFragment extends BaseFragment implements View.OnClickListener {
    private static final String LOG_TAG = "NewVideoFragment";

    private static final String POST_ARG_KEY = "post";
    // view
    TextView bottomTitle;
    private View topicContainer;
    private SimpleDraweeView topicImage;
    private TextView topicTitle;
    private TextView praiseCount;
    private TextView commentCount;
    private ImageView moreButton;
    private View praiseIcon;
    private View likeIcon;
    /**
     * Set only by reportVideoWatched. Once it is true, GoldRuleProgressListener returns at once,
     * so each fragment instance marks its post read at most once.
     */
    private boolean watchReported = false;
    /**
     * The fraction currentProgress / maxProgress from the last progress callback. It stops
     * changing once the watch has been reported.
     */
    private float playProgress = 0;


    /**
     * Created in refreshSettings, which runs before onViewCreated registers it with
     * InteractionManager. It is unregistered in onDestroyView.
     */
    private InteractionManager.InteractionListenerAdapter stateListener;
    private boolean praiseNotified = false;
    private boolean likeNotified = false;
    JCVideoPlayerStandard videoPlayer;
    /**
     * Read in onViewCreated and used as the target decode size for the thumbnail and the cover
     * image.
     */
    int screenWidth, screenHeight;
    /**
     * Starts as the argument post. The detail response replaces it as a whole, and
     * LikeStateListener changes its counters and flags in place.
     */
    Post post;
    /**
     * Created together with the fragment. It is installed as the player's static buried point only
     * after native playback starts, and that static slot is cleared in onDestroy.
     */
    fm.jiecao.jcvideoplayer_lib.JCBuriedPointStandard progressListener = new GoldRuleProgressListener(this);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public final View createContentView(ViewGroup inflater, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_video_new, inflater, false);
    }


    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This must come first because it sets post and stateListener. The addListener call,
        // updatePostViews and setUpPlayer below all read them.
        refreshSettings();
        final View topPanel = findView(R.id.activity_video_ll_top_panel);
        final View bottomPanel = findView(R.id.activity_video_ll_bottom_panel);
        videoPlayer = (JCVideoPlayerStandard) findView(R.id.activity_video_jc_player);
        bottomTitle = (TextView) findView(R.id.activity_video_tv_bottom_title);
        topicContainer = findView(R.id.activity_video_ll_topic);
        topicImage = (SimpleDraweeView) findView(R.id.activity_video_iv_topic);
        topicTitle = (TextView) findView(R.id.activity_video_tv_topic);
        moreButton = (ImageView) findView(R.id.activity_video_more);
        praiseIcon = findView(R.id.activity_video_iv_praise);
        likeIcon = findView(R.id.activity_video_iv_like);
        praiseCount = (TextView) findView(R.id.activity_video_tv_praise);
        commentCount = (TextView) findView(R.id.activity_video_tv_comment);

        View back = findView(R.id.activity_video_iv_back);
        back.setOnClickListener(this);

        final View vgPraise = findView(R.id.activity_video_ll_praise);
        vgPraise.setOnClickListener(this);

        View vgLike = findView(R.id.activity_video_ll_like);
        vgLike.setOnClickListener(this);

        final View vgComment = findView(R.id.activity_video_ll_comment);
        vgComment.setOnClickListener(this);

        View vgShare = findView(R.id.activity_video_ll_share);
        vgShare.setOnClickListener(this);



        InteractionManager.getInstance().addListener(stateListener);

        // Fades the top panel and the bottom title in or out as the player shows or hides its
        // controls. The final visibility is set when the animation ends.
        videoPlayer.setControlViewCallback(new JCVideoPlayerStandard.ControlViewCallback() {
            @Override
            public void onControlsVisibilityChanged(boolean controlsVisible) {
                // Control callbacks can arrive after the view is gone. Without this guard the
                // panels captured by this closure would be animated after the view was destroyed.
                if (!viewCreated) {
                    return;
                }
                if (controlsVisible) {
                    Animation animaIn = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
                    topPanel.startAnimation(animaIn);
                    bottomTitle.startAnimation(animaIn);
                    animaIn.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            topPanel.setVisibility(View.VISIBLE);
                            bottomTitle.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                } else {
                    Animation animaOut = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
                    animaOut.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // INVISIBLE rather than GONE keeps the hidden views' layout space, so
                            // nothing around them reflows when the controls hide.
                            topPanel.setVisibility(View.INVISIBLE);
                            bottomTitle.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    topPanel.startAnimation(animaOut);
                    bottomTitle.startAnimation(animaOut);
                }
            }
        });
        screenWidth = ScreenUtil.getScreenWidth();
        screenHeight = ScreenUtil.getScreenHeight();
        try {
            // Waits for layout so the bottom panel has a real height, then passes that height to
            // the player's updateBottomContainerMargin. The try covers only the registration; the
            // listener body runs later, outside it.
            bottomPanel.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The removal API exists only from JELLY_BEAN. On older releases the
                            // listener stays registered and recomputes the margin on every layout
                            // pass.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                bottomPanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                            // Height plus both paddings plus the top margin. For example, 120 + 10
                            // + 10 + 8 gives 148. The cast assumes the panel's parent supplies
                            // MarginLayoutParams.
                            int hBottomPanel = bottomPanel.getHeight()
                                    + bottomPanel.getPaddingTop()
                                    + bottomPanel.getPaddingBottom()
                                    + ((ViewGroup.MarginLayoutParams) (bottomPanel.getLayoutParams())).topMargin;
                            videoPlayer.updateBottomContainerMargin(hBottomPanel);

                        }
                    });
        } catch (Exception e) {
            // ignored
        }

        // The ordering documented on setUpPlayer applies here: the post views are drawn first,
        // then the player is configured and the parse is started.
        updatePostViews();

        setUpPlayer();




    }

    @Override
    public final void loadApiData() {

    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.debug(LOG_TAG, "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(LOG_TAG, "onResume");
        // Playback follows the resume and pause cycle. onPause stops the player before calling
        // super, and onResume starts it again.
        videoPlayer.onStart();
    }

    @Override
    public void onPause() {
        Logger.debug(LOG_TAG, "onPause");
        videoPlayer.onStop();
        super.onPause();
    }

    @Override
    public void onStop() {
        Logger.debug(LOG_TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The field is nulled so that the share dialog's dismiss listener finds null and does not
        // restart the player of a destroyed view.
        if (videoPlayer != null) {
            videoPlayer.overrideBackButton(View.GONE, null);
            videoPlayer = null;
        }
        InteractionManager.getInstance().removeListener(stateListener);
        HelloRoomStatusManager helloRoomStatusManager = HelloRoomStatusManager.getInstance();
        long myHelloUid = UserManager.getInstance().getHelloUid();
        // Turns the speaker back on only when the user has hello room info, the speaker is
        // recorded as off, and it was not switched off by the user. This is the counterpart of the
        // speaker change in onVideoParsed.
        if (HelloRoomInfoManager.getInstance().hasRoomInfo(myHelloUid)) {
            if (!helloRoomStatusManager.speakerOn && !helloRoomStatusManager.speakerFromUser) {
                DrararioHelloAdapter.getInstance().setSpeakerEnabled(true, helloRoomStatusManager.speakerFromUser);
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the player's static buried point, so the player no longer reports progress to
        // this fragment's listener after destroy.
        JCVideoPlayerStandard.setJcBuriedPoint(null);
    }


    /**
     * The arguments must be non-null and hold the Post under "param_object_post", because
     * refreshSettings reads that key.
     */
    public static NewVideoFragment newInstance(Bundle arguments) {
        NewVideoFragment realFragment = new NewVideoFragment();
        realFragment.setArguments(arguments);
        return realFragment;
    }

    @Override
    public final int getBackgroundColorRes() {
        return R.color.color_transparent;
    }

    @Override
    public final boolean isLightStatusBar() {
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.debug(LOG_TAG, "setUserVisibleHint " + isVisibleToUser);
        // The try covers calls made before onViewCreated or after onDestroyView, when videoPlayer
        // is null and calling it throws.
        try {
            if (!isVisibleToUser) {
                videoPlayer.onStop();
            } else {
                videoPlayer.onStart();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Holds the fragment through a WeakReference, so the InteractionManager registration does not
     * keep a destroyed fragment alive. Every callback returns early when the reference is cleared,
     * and events for other posts are ignored by comparing ids.
     */
    final static class LikeStateListener extends InteractionManager.InteractionListenerAdapter {
        private WeakReference<NewVideoFragment> fragmentRef;

        public LikeStateListener(NewVideoFragment f) {
            fragmentRef = new WeakReference<NewVideoFragment>(f);
        }

        /**
         * Acts only for type "tag" when the id matches the attached topic. It stores 1 or 0 in
         * following and then redraws all post views.
         */
        private void updateTopicFollowing(String type, long postDbId, boolean isFollowing) {
            NewVideoFragment f = fragmentRef.get();
            if (f == null) {
                return;
            }

            if (f.post != null && f.post.withAttachTopic() && f.post.topicAttach.id == postDbId
                    && TextUtils.equals(type, "tag")) {
                f.post.topicAttach.following = isFollowing ? 1 : 0;
                f.updatePostViews();
            }
        }

        @Override
        public void onFollowChanged(String type, long postDbId) {
            updateTopicFollowing(type, postDbId, true);
        }

        @Override
        public void onUnfollowed(String type, long postDbId) {
            updateTopicFollowing(type, postDbId, false);
        }

        /**
         * Liking and unliking both go through onStateChanged, and the isLiked flag decides the
         * direction.
         */
        @Override
        public void onPostLiked(TransformItemView item, long postDbId, boolean isLiked) {
            onStateChanged(postDbId, isLiked);
        }

        @Override
        public void onPostUnliked(TransformItemView item, long postDbId, boolean isLiked) {
            onStateChanged(postDbId, isLiked);
        }

        @Override
        public void onStateChanged(long postDbId, boolean isLiked) {
            NewVideoFragment f = fragmentRef.get();
            if (f == null) {
                return;
            }

            // Counts change locally instead of being refetched; for example, likeCnt 5 with
            // isLiked true becomes 6 and liked becomes 1. Only the like icon's selection is
            // redrawn here, since no like count text is shown.
            if (f.post != null && postDbId == f.post.id) {
                f.likeIcon.setSelected(isLiked);
                if (isLiked) {
                    f.post.liked = 1;
                    f.post.likeCnt++;
                } else {
                    f.post.liked = 0;
                    f.post.likeCnt--;
                }

                if (!f.likeNotified) {
                    f.likeNotified = true;
                }
            }
        }

        @Override
        public void onPostPraised(TransformItemView item, long postDbId, boolean isUp) {
            NewVideoFragment f = fragmentRef.get();
            if (f == null) {
                return;
            }

            // Changes the icon, the isUp flag, upCnt by one and the praise count text. For
            // example, upCnt 12 with isUp true shows 13, and with isUp false shows 11.
            if (f.post != null && postDbId == f.post.id) {
                f.praiseIcon.setSelected(isUp);
                if (isUp) {
                    f.post.isUp = 1;
                    f.post.upCnt++;
                } else {
                    f.post.isUp = 0;
                    f.post.upCnt--;
                }
                f.praiseCount.setText(String.valueOf(f.post.upCnt));

                if (!f.praiseNotified) {
                    f.praiseNotified = true;
                }
            }
        }

        @Override
        public void onPostUnpraised(TransformItemView item, long postDbId, boolean isUp) {
            // Unpraise events take the same path as praise events, and isUp carries the direction.
            onPostPraised(item, postDbId, isUp);
        }
    }

    /**
     * Receives playback progress as the player's buried point. Progress is compared with
     * videoMaxTime * 1000, so the progress values are treated as milliseconds and videoMaxTime as
     * seconds.
     */
    final static class GoldRuleProgressListener extends  PlaybackListener{
        private WeakReference<NewVideoFragment> fragmentRef;

        public GoldRuleProgressListener(NewVideoFragment f) {
            fragmentRef = new WeakReference<NewVideoFragment>(f);
        }

        @Override
        public void onProgress(float currentProgress, float maxProgress) {
            NewVideoFragment f = fragmentRef.get();
            if (f == null) {
                return;
            }

            if (f.watchReported) {
                // report already
                return;
            }
            // This is float division. A maxProgress of 0 gives Infinity when current is above 0,
            // which passes the fraction test, or NaN at 0/0, which fails every comparison.
            f.playProgress = currentProgress / maxProgress;
            if (f.post != null && f.post.goldRule != null) {
                // The threshold is whichever comes first: the videoProgress fraction or
                // videoMaxTime seconds. With a max time of 30 s and a fraction of 0.5, a 120000 ms
                // video reports at 30000 ms, because 60000 > 30000. A 40000 ms video reports at
                // 50%, or 20000 ms. A max time of 0 or less leaves only the fraction test.
                if (f.post.goldRule.videoMaxTime > 0) {
                    if (maxProgress * f.post.goldRule.videoProgress > f.post.goldRule.videoMaxTime * 1000) {
                        if (currentProgress >= f.post.goldRule.videoMaxTime * 1000) {
                            f.reportVideoWatched();
                        }
                    } else {
                        if (f.playProgress >= f.post.goldRule.videoProgress) {
                            f.reportVideoWatched();
                        }
                    }
                } else {
                    if (f.playProgress >= f.post.goldRule.videoProgress) {
                        f.reportVideoWatched();
                    }
                }
            }
        }
    }
    /**
     * Runs at the start of onViewCreated. getArguments() must be non-null here, and a missing post
     * only makes requestPostDetail return early.
     */
    private void refreshSettings() {
        Bundle arguments = getArguments();
        post = (Post) arguments.getSerializable("param_object_post");
        stateListener = new LikeStateListener(this);
        requestPostDetail();
    }
    /**
     * Fetches the post detail. Errors are ignored, so the post from the
     * arguments stays in use. A null post skips the request.
     */
    private void requestPostDetail() {
        if (post == null) {
            return;
        }
        Logger.debug(LOG_TAG, "requestPostDetail");
        UserManager userManager = UserManager.getInstance();
        DailyApi.getPostDetail(userManager.getSession(), post.id, new ApiListener() {
            @Override
            public void onErrorResponse(final VolleyError e) {
            }

            @Override
            public void onResponse(final Object data) {
                // A response that arrives after the view is destroyed is dropped.
                if (!viewCreated) {
                    return;
                }

                PostResult result = (PostResult) data;
                if (result != null && result.post != null) {
                    // Replaces the post as a whole, so counter changes made by LikeStateListener
                    // before the response arrives are overwritten by the response's values.
                    post = TransformUtils.fromPost(result.post, 0).post;
                    updatePostViews();
                }
            }
        });
    }

    /**
     * getView() is non-null only while the fragment has a view, so this may be called only between
     * onCreateView and onDestroyView.
     */
    private View findView(int rid) {
        return getView().findViewById(rid);
    }

    /**
     * Does the same lookups, click wiring, listener registration, layout measurement and player
     * setup as onViewCreated. Each call adds stateListener to InteractionManager again.
     */
    private void findViews() {
        final View topPanel = findView(R.id.activity_video_ll_top_panel);
        final View bottomPanel = findView(R.id.activity_video_ll_bottom_panel);
        videoPlayer = (JCVideoPlayerStandard) findView(R.id.activity_video_jc_player);
        bottomTitle = (TextView) findView(R.id.activity_video_tv_bottom_title);
        topicContainer = findView(R.id.activity_video_ll_topic);
        topicImage = (SimpleDraweeView) findView(R.id.activity_video_iv_topic);
        topicTitle = (TextView) findView(R.id.activity_video_tv_topic);
        moreButton = (ImageView) findView(R.id.activity_video_more);
        praiseIcon = findView(R.id.activity_video_iv_praise);
        likeIcon = findView(R.id.activity_video_iv_like);
        praiseCount = (TextView) findView(R.id.activity_video_tv_praise);
        commentCount = (TextView) findView(R.id.activity_video_tv_comment);

        View back = findView(R.id.activity_video_iv_back);
        back.setOnClickListener(this);

        final View vgPraise = findView(R.id.activity_video_ll_praise);
        vgPraise.setOnClickListener(this);

        View vgLike = findView(R.id.activity_video_ll_like);
        vgLike.setOnClickListener(this);

        final View vgComment = findView(R.id.activity_video_ll_comment);
        vgComment.setOnClickListener(this);

        View vgShare = findView(R.id.activity_video_ll_share);
        vgShare.setOnClickListener(this);



        InteractionManager.getInstance().addListener(stateListener);

        videoPlayer.setControlViewCallback(new JCVideoPlayerStandard.ControlViewCallback() {
            @Override
            public void onControlsVisibilityChanged(boolean controlsVisible) {
                if (!viewCreated) {
                    return;
                }
                if (controlsVisible) {
                    Animation animaIn = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
                    topPanel.startAnimation(animaIn);
                    bottomTitle.startAnimation(animaIn);
                    animaIn.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            topPanel.setVisibility(View.VISIBLE);
                            bottomTitle.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                } else {
                    Animation animaOut = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
                    animaOut.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            topPanel.setVisibility(View.INVISIBLE);
                            bottomTitle.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    topPanel.startAnimation(animaOut);
                    bottomTitle.startAnimation(animaOut);
                }
            }
        });
        screenWidth = ScreenUtil.getScreenWidth();
        screenHeight = ScreenUtil.getScreenHeight();
        try {
            bottomPanel.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                bottomPanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                            int hBottomPanel = bottomPanel.getHeight()
                                    + bottomPanel.getPaddingTop()
                                    + bottomPanel.getPaddingBottom()
                                    + ((ViewGroup.MarginLayoutParams) (bottomPanel.getLayoutParams())).topMargin;
                            videoPlayer.updateBottomContainerMargin(hBottomPanel);

                        }
                    });
        } catch (Exception e) {
            // ignored
        }

        updatePostViews();

        setUpPlayer();

    }

    /**
     * Redraws everything from the current post and can be called repeatedly. It runs at view
     * creation, after the detail response, and after a topic follow change.
     */
    final void updatePostViews() {
        if (post == null) {
            return;
        }
        if (post.metaExtra != null && !TextUtils.isEmpty(post.metaExtra.directUrl)) {
            // The trailing space is the character the ImageSpan replaces; for "Cat" the span
            // covers index 3 to 4. A null title gives "null " through string concatenation.
            String txtTemp = post.title + " ";
            SpannableString sp = new SpannableString(txtTemp);
            ImageSpan imgSpan = new ImageSpan(getContext(), R.drawable.ic_link_blue) {
                @Override
                public void draw(Canvas canvas, CharSequence text,
                                 int start, int end, float x, int top, int y, int bottom, Paint paint) {
                    Drawable b = getDrawable();
                    canvas.save();
                    Paint.FontMetricsInt fm = paint.getFontMetricsInt();
                    // (2y + descent + ascent) / 2 is the text's vertical centre, because ascent is
                    // negative. Half the drawable's height is then subtracted. For y 100, ascent
                    // -40, descent 10 and a drawable bottom of 20, transY is 85 - 10 = 75, so the
                    // icon spans 75 to 95 around 85.
                    int transY = (y + y + fm.descent + fm.ascent) / 2 - b.getBounds().bottom
                            / 2;
                    canvas.translate(x, transY);
                    b.draw(canvas);
                    canvas.restore();
                }
            };
            try {
                sp.setSpan(imgSpan, sp.length() - 1, sp.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            bottomTitle.setText(sp);
            // Tapping the title opens the post's direct url in a web view. The listener reads
            // post.metaExtra at tap time, so it uses whichever post is current then.
            bottomTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.openWebViewNavigation((Context) getAttachActivity(), post.metaExtra.directUrl, "");

                }
            });
        } else {
            bottomTitle.setText(post.title);
        }
        praiseCount.setText(String.valueOf(post.upCnt));
        commentCount.setText(String.valueOf(post.commentCnt));
        // isUp() and isLiked() turn the int flags into the booleans the selectors need.
        praiseIcon.setSelected(post.isUp());
        likeIcon.setSelected(post.isLiked());
        // Without an attached topic the container is hidden. With one it is made visible again.
        if (post.withAttachTopic()) {
            topicContainer.setVisibility(View.VISIBLE);
            ImageDisplayer2.DisplayOptions options2 = ImageDisplayer2.newOptions();
            options2.source = LOG_TAG;
            options2.view = topicImage;
            ImageDisplayer2.display(options2.setUrl(post.topicAttach.cover));
            topicTitle.setText(post.topicAttach.name);
            topicContainer.setOnClickListener(this);
        } else {
            topicContainer.setVisibility(View.GONE);
        }
        moreButton.setOnClickListener(this);



    }

    /**
     * Player setup must come after updatePostViews, and screenWidth and screenHeight must already be
     * set, because the thumbnail uses them.
     */
    private void setUpPlayer() {
        // Configures the player, then releaseAllVideos stops any other JC player before this one
        // is used.
        videoPlayer.topContainEnable(false);
        videoPlayer.bottomProgressBarEnable(true);
        videoPlayer.setLoop(true);
        videoPlayer.thumbImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        videoPlayer.coverImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        JCVideoPlayer.releaseAllVideos();

        // The thumbnail is shown before parsing starts, because the parse callback may start
        // playback.
        showThumbnail();
        bindPlayerCallbacks();
    }

    private void showThumbnail() {
        ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
        options.source = LOG_TAG;
        options.view = videoPlayer.thumbImageView;
        // A null post gives an empty url. The screen size, which must already be set, is the
        // decode target.
        ImageDisplayer2.DisplayOptions sizedOptions = options.setUrl((post != null) ? post.image : "");
        sizedOptions.width = screenWidth;
        sizedOptions.height = screenHeight;
        ImageDisplayer2.display(sizedOptions);
    }
    /**
     * Replaces the VideoParser singleton's callback with this fragment's callback, then starts the
     * parse. The native result goes to playOnNative, and the web view and failure results both go
     * to playOnWebView.
     */
    private void bindPlayerCallbacks() {
        VideoParser vp = VideoParser.getInstance();

        vp.setCallback(new VideoParser.ParseCallback() {
            @Override
            public void onVideoParsed(String videoType, Post parsedPost) {
                if (!viewCreated) {
                    return;
                }

                // Records the room session's current speaker and mic state and sets highQualityOn
                // to false. If the user has room info and the speaker is on, it turns the speaker
                // off; onDestroyView may turn it back on.
                HelloRoomStatusManager helloRoomStatusManager = HelloRoomStatusManager.getInstance();
                DrararioHelloAdapter.getInstance();
                helloRoomStatusManager.speakerOn = RoomSessionManager.getInstance().isSpeakerOn();
                DrararioHelloAdapter.getInstance();
                helloRoomStatusManager.micOn = RoomSessionManager.getInstance().isMicOn();
                DrararioHelloAdapter.getInstance();
                helloRoomStatusManager.highQualityOn = false;
                long myHelloUid = UserManager.getInstance().getHelloUid();
                if (HelloRoomInfoManager.getInstance().hasRoomInfo(myHelloUid)) {
                    if (helloRoomStatusManager.speakerOn) {
                        DrararioHelloAdapter.getInstance().setSpeakerEnabled(false, helloRoomStatusManager.speakerFromUser);
                    }
                }

                logVideoType(videoType, parsedPost);
            }

            @Override
            public void onWebviewParsed(Post parsedPost) {
                if (!viewCreated) {
                    return;
                }

                playOnWebView(parsedPost);
            }

            @Override
            public void onNativePlayerParsed(Post parsedPost) {
                if (!viewCreated) {
                    return;
                }

                playOnNative(parsedPost);
            }

            @Override
            public void onParseFailed(Post parsedPost) {
                if (!viewCreated) {
                    return;
                }

                // A failed parse falls back to the web view path.
                playOnWebView(parsedPost);
            }
        });

        vp.parseVideo(post);

    }
    private void playOnWebView(Post parsedPost) {
        Logger.debug(LOG_TAG, "playOnWebView");

        // onBackClicked runs before the checks, so it happens even when the method returns without
        // opening a web view.
        onBackClicked();

        if (parsedPost == null || parsedPost.metaExtra == null || !parsedPost.metaExtra.enableChange()) {
            return;
        }

        String url = parsedPost.metaExtra.directUrl;
        // Copies extraInfo from the current post onto the parsed post, so the field post must be
        // non-null here.
        parsedPost.extraInfo = post.extraInfo;
        UIHelper.openWebViewPost(getAttachActivity(), parsedPost, url, "", true);

        Logger.debug(LOG_TAG, "playOnWebView: url = " + url);
    }

    private void reportVideoWatched() {
        // Marks the post read through InteractionManager, then sets the flag that stops further
        // progress checks.
        InteractionManager.getInstance().markPostRead(attachActivity, post.id);
        watchReported = true;
    }

    private void playOnNative(Post parsedPost){
        if(!viewCreated){
            return;
        }
        Logger.debug(LOG_TAG,"playOnNative.setUp");
        if(parsedPost !=null){
            Logger.debug(LOG_TAG,"playOnNative.setUp : url = " + parsedPost.videolink());
            Map<String, String> header = new HashMap<>();
            // The user_agent header is sent only when the parsed post has one.
            if (!TextUtils.isEmpty(parsedPost.userAgent)) {
                header.put("user_agent", parsedPost.userAgent);
            }

            // The setUp result decides what the statistics receive: the video link when playback
            // is accepted, and an empty string otherwise.
            boolean  allow = videoPlayer.setUp(parsedPost.videolink(), header, parsedPost==null?"":parsedPost.title) ;

            MediaPlayStatisManager.getInstance().onVideoRequest(allow ? parsedPost.videolink() : "");
            try {
                ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
                options.source = LOG_TAG;
                options.view = videoPlayer.coverImageView;
                ImageDisplayer2.DisplayOptions sizedOptions = options.setUrl((post != null) ? post.image : "");
                sizedOptions.width = screenWidth;
                sizedOptions.height = screenHeight;
                ImageDisplayer2.display(sizedOptions);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Playback is requested first, and the progress listener is installed as the static
            // buried point afterwards.
            videoPlayer.requestStartPlay();
            JCVideoPlayerStandard.setJcBuriedPoint(progressListener);



        }
    }

    /**
     * Only writes a debug line. parsedPost must be non-null because videolink() is called on it.
     */
    private static void logVideoType(String videoType, Post parsedPost) {
        Logger.debug(LOG_TAG, "notifyOnTypeResultCallback, type = " + videoType +
                ", videolink = " + parsedPost.videolink());
        "webview".equalsIgnoreCase(videoType);
    }



    @Override
    public void onClick(View v) {
        // Clicks are ignored once the fragment has no attached activity.
        if (getAttachActivity() == null) {
            return;
        }
        int id = v.getId();
        switch (id) {
            case R.id.activity_video_iv_back:
                onBackClicked();
                break;
            case R.id.activity_video_ll_topic: {
                if (post != null && post.withAttachTopic()) {
                    Bundle args = new Bundle();
                    args.putBoolean("param_stop_video_on_init", false);
                    args.putBoolean("param_stop_video_on_destroy", false);
                    UIHelper.openTopicById(getAttachActivity(), post.topicAttach, args);
                }
                break;
            }
            case R.id.activity_video_more:
                showMoreMenu();
                break;
            case R.id.activity_video_ll_praise:
                InteractionManager.getInstance().clickPostPraise(getAttachActivity(), null, post);
                // The event code is chosen from post.isUp() as it stands after clickPostPraise
                // returns: "2" when it is true, "1" otherwise. The like case below picks "8" or
                // "7" the same way.
                trackVideoEvent(post.isUp() ? "2" : "1");
                break;
            case R.id.activity_video_ll_comment:
                UIHelper.openVideoComment(getAttachActivity(), post, getArguments());
                trackVideoEvent("3");
                break;
            case R.id.activity_video_ll_like:
                InteractionManager.getInstance().clickPostLike(getAttachActivity(), null, post);
                trackVideoEvent(post.isLiked() ? "8" : "7");
                break;
            case R.id.activity_video_ll_share:
                // The video is paused while the share dialog is open and resumed on dismiss if the
                // view still exists. If no dialog is returned, nothing is paused and no event is
                // sent.
                Dialog shareDialog = ShareManager.getInstance().showShareDialog(getAttachActivity(), post, false);
                if (shareDialog != null) {
                    videoPlayer.onStop();
                    shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (videoPlayer != null) {
                                videoPlayer.onStart();
                            }
                        }
                    });
                    trackVideoEvent("9");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Loads the remote menu for the captured post id and shows it as a manage dialog. Menu
     * selections go to onRemoteMenuSelected, and action selections are ignored.
     */
    private void showMoreMenu() {
        if (!viewCreated) {
            return;
        }

        Logger.debug(LOG_TAG, "doMoreClick");
        final Post target = post;
        if (target == null) {
            return;
        }
        RemoteMenuManager.getInstance().loadPostMenu(target.id, new RemoteMenuManager.MenuResultCallback() {
            @Override
            public void onResult(RemoteMenuResult payload) {
                if (!viewCreated) {
                    return;
                }

                DialogUtils.showManageOperateDialog(getAttachActivity(),
                        payload,
                        new DialogUtils.MenuSelectionCallback() {
                            @Override
                            public void onMenuSelected(RemoteMenu menu) {
                                if (menu == null) {
                                    return;
                                }

                                onRemoteMenuSelected(menu, null);
                            }

                            @Override
                            public void onActionSelected(int actionRid, String actionKey) {
                            }
                        });
            }
        });
    }

    /**
     * Alert menus open a confirm dialog, link menus dispatch their action with the current post,
     * and other menu kinds do nothing. The comment argument is not passed on, because the alert
     * always receives null.
     */
    public final void onRemoteMenuSelected(final RemoteMenu menu, final Comment comment) {
        if (menu == null) {
            return;
        }

        if (menu.isAlert()) {
            showRemoteMenuAlert(menu, null);
        } else if (menu.isLink()) {
            if (!TextUtils.isEmpty(menu.action)) {
                FsLinkDispatcher.getInstance().dispatch(attachActivity, menu.action, post, null);
            }
        }
    }

    private void showRemoteMenuAlert(final RemoteMenu menu, final Comment comment) {
        if (menu == null) {
            return;
        }

        // Type 2 dialog. Null or empty message and confirm texts become empty strings, and
        // confirming runs the menu's action when it has one.
        DialogUtils.showAlertDialogWithType(attachActivity, 2,
                TextUtils.isEmpty(menu.message) ? "" : menu.message,
                TextUtils.isEmpty(menu.alertConfirmText) ? "" : menu.alertConfirmText,
                "", "",
                true,
                new DialogUtils.NoticeChoiceCallback() {
                    @Override
                    public void onPositiveClick(Dialog dialog) {
                        if (!TextUtils.isEmpty(menu.action)) {
                            executeMenuAction(menu.action, comment);
                        }
                    }

                    @Override
                    public void onNeutralClick() {
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog) {
                    }
                });
    }

    /**
     * Shows a loading dialog, then picks a path. With a comment it queries the action and
     * dismisses the dialog and runs the returned actions only on a successful result. Without a
     * comment it executes the action against the current post and dismisses the dialog in onDone.
     */
    public final void executeMenuAction(String action, final Comment comment) {
        final Dialog loadingDialog = DialogUtils.showLoadingDialog(attachActivity, "", true);
        loadingDialog.show();
        if (comment != null) {
            RemoteMenuManager.getInstance().queryMenuAction(action, new RemoteMenuManager.ActionResultCallback() {
                @Override
                public void onResult(RemoteMenuActionResult result) {
                    if (result != null && result.result()) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                        if (result.remoteMenuActions != null) {
                            runMenuActions(result.remoteMenuActions);
                        }
                    }
                }
            });
        } else {
            RemoteMenuManager.getInstance().executeMenuAction(action, post, new RemoteMenuManager.ActionCallback() {
                @Override
                public void onDone() {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Runs the actions in list order, either going back home or dispatching a link. It sleeps 200
     * ms after every entry, null ones included, on the calling thread, so three entries take about
     * 600 ms.
     */
    private void runMenuActions(ArrayList<RemoteMenuAction> remoteMenuActions) {
        if (remoteMenuActions == null || remoteMenuActions.size() <= 0) {
            return;
        }

        for (int i = 0; i < remoteMenuActions.size(); i++) {
            RemoteMenuAction remoteMenuAction = remoteMenuActions.get(i);
            if (remoteMenuAction != null) {
                if (remoteMenuAction.isBackHome()) {
                    UIHelper.openMainDelayed();
                } else if (remoteMenuAction.isLink()) {
                    FsLinkDispatcher.getInstance().dispatch(getAttachActivity(), remoteMenuAction.link, null, null);
                }
            }

            try {
                Thread.sleep(200);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Sends one stat event for the post, with group and topic keys added only when they are
     * attached. Any exception, such as one from a null post, is logged and not rethrown.
     */
    private void trackVideoEvent(String action) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("id", String.valueOf(post.id));
            map.put("type", "video");
            if (post.withAttachXiaozu()) {
                map.put("group", String.valueOf(post.xiaozu.id));
            }
            if (post.withAttachTopic()) {
                map.put("topic", String.valueOf(post.topicAttach.id));
            }
            map.put("action", action);
            FsEventStatHelper.onEvent("060201013", map);
        } catch (Exception e) {
            Logger.error("FsEventStatHelper", "stat fs event e at video detail:" + e.getLocalizedMessage());
        }
    }
}
