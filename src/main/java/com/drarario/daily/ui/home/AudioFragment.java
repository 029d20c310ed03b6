/*
 * Shows the detail screen for one audio post. The ListView's single header holds the post's title,
 * text, image, author, audio clips, praise count, praising users' avatars, inserted ads and
 * recommended topics, and the rows below it are the post's comments. createPageView builds and
 * wires these views. loadApiData then starts parallel requests for hot comments, the post detail,
 * the first comment page, the recommended topics and the praising users, and each response rebinds
 * only its own part through the bind methods. Listeners registered with the global
 * InteractionManager and MediaPlayerManager in onViewCreated are removed in onDestroyView. Every
 * asynchronous callback checks viewCreated first, because the views may already have been released
 * when it arrives.
 */
package com.drarario.daily.ui.home;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.VolleyError;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.Comment;
import com.drarario.daily.api.model.Comments;
import com.drarario.daily.api.model.CommentsResult;
import com.drarario.daily.api.model.InsertRecommendTopic;
import com.drarario.daily.api.model.NewComment;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.PostMetas;
import com.drarario.daily.api.model.PostResult;
import com.drarario.daily.api.model.RemoteMenu;
import com.drarario.daily.api.model.RemoteMenuResult;
import com.drarario.daily.api.model.Topics;
import com.drarario.daily.api.model.TopicsResult;
import com.drarario.daily.api.model.Transform;
import com.drarario.daily.api.model.UpUsersResult;
import com.drarario.daily.api.model.Users;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.comment.CommentAdapter;
import com.drarario.daily.comment.CommentItemView;
import com.drarario.daily.comment.EmoticonKeyBoardInputFragment;
import com.drarario.daily.handler.MainThreadHandler;
import com.drarario.daily.hello.DrararioHelloAdapter;
import com.drarario.daily.hello.converter.ModelConverter;
import com.drarario.daily.logic.camera.PublishNotifier;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.menu.RemoteMenuManager;
import com.drarario.daily.logic.share.ShareManager;
import com.drarario.daily.logic.stats.FsEventStatHelper;
import com.drarario.daily.ui.camera.Configuration;
import com.drarario.daily.ui.home.optimize.EmptyTransformListener;
import com.drarario.daily.ui.home.optimize.TransformItemDispatch;
import com.drarario.daily.ui.photopicker.model.PhotoModel;
import com.drarario.daily.util.DialogUtils;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.ScreenUtil;
import com.drarario.daily.view.AutoFlowLayout;
import com.drarario.daily.view.TitleBar;
import com.drarario.daily.view.header.DrararioRefreshHeaderView;
import com.drarario.daily.view.operateitem.OperateBarClickListener;
import com.drarario.daily.view.operateitem.OperateCompositeItemBar;
import com.drarario.daily.voicepost.AudioRecordButton;
import com.drarario.daily.voicepost.MediaPlayerManager;
import com.drarario.daily.voicepost.Voice;
import com.drarario.daily.voicepost.VoiceRecorder2;
import com.drarario.daily.voicepost.Voices;
import com.drarario.widget.loadstatus.LoadStatusContainer;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AudioFragment extends EmoticonKeyBoardInputFragment implements OnRefreshListener, OnLoadMoreListener {
    private static final String NAME = "AudioFragment";

    /**
     * Used as the log tag, as the image-loading source tag and as the voice tag from getVoiceTag.
     * PlayerCallback ignores any player event whose tag does not match this value, ignoring case,
     * so playback started on other screens does not animate rows here.
     */
    private static final String TAG16 = AudioFragment.class.getSimpleName();

    /**
     * Assigned in createPageView from the fragment context. showUpUsers inflates each avatar item
     * with it, so avatars can only be shown after the page view has been built.
     */
    LayoutInflater inflater;

    /**
     * Created in onCreate, and created again in onViewCreated if missing, because onDestroyView
     * clears and nulls it while the fragment itself can live on and build a new view. It runs the
     * 200 ms delayed swipe-indicator resets.
     */
    private MainThreadHandler handler;

    SwipeToLoadLayout swipeLayout;

    private ListView listView;

    CommentAdapter commentAdapter;

    private TextView titleView;
    private TextView contentView;

    /**
     * Author row at the top of the header. It opens the author's home when tapped, and its follow
     * button and room-entry actions go through the listener set in createPageView.
     */
    TransformItemAboveHeaderUserView userHeaderView;

    /**
     * Filled by showRecommendTopics. Its visibility is controlled through the enclosing
     * recommendTopicBox, not on this view itself.
     */
    TransformItemInsertRecommendTopicsView recommendTopicsView;
    /**
     * Shows the post's audio clips. bindPostContent refills it and restarts its playing animation
     * on every bind.
     */
    private TransformItemAudioInnerContainer audioContainer;

    /**
     * Holds the inserted ad views. bindInsertTransforms empties and refills it on every bind, so
     * repeated binds never stack duplicates.
     */
    private ViewGroup adInsertContainer;

    /**
     * Shown only when the last topics response carried at least one topic. It is hidden on an
     * empty result or an error.
     */
    ViewGroup recommendTopicBox;


    /**
     * The praise box, its count text and its icon all take their selected state from post.isUp()
     * in bindPraise. Tapping the box goes through onUpClick.
     */
    private View praiseBox;

    private TextView praiseCountView;

    private ImageView praiseIcon;

    /**
     * The inflated header container. It is kept so that onDestroyView can remove it from the
     * ListView before the references are dropped.
     */
    private View headerView;

    /**
     * Bottom input and action bar, created in createPageView and added to the inherited
     * operateBarBox. Its item listener is cleared in onDestroyView, but the reference itself is
     * kept.
     */
    private OperateCompositeItemBar operateBar;

    /**
     * Taken from the operate bar. The long press on it starts recording, and the finish callback
     * turns the recorded file into a Voice.
     */
    private AudioRecordButton recordButton;

    private ViewGroup imageBox;

    private SimpleDraweeView image;

    private ImageView imageType;

    /**
     * Read once from the PublishNotifier singleton in onCreate. It is only passed on to
     * markPostReadFromPush.
     */
    private Configuration configuration;
    /**
     * Pixel width given to the avatar flow layout, read from a dimension resource in
     * createPageView.
     */
    private int userWidth = 0;
    AutoFlowLayout followUserView;//点赞用户
    /**
     * One options object shared by the topic title image and every praising-user avatar. Its view
     * and URL are overwritten right before each display call, so it always carries whatever target
     * was set last.
     */
    ImageDisplayer2.DisplayOptions imageOptions;

    /**
     * Prepares the shared avatar options with the default avatar drawable for both the placeholder
     * and the error image. The source tag ties these loads to the scroll-state notifications sent
     * from the list's scroll listener.
     */
    public AudioFragment() {
        imageOptions = ImageDisplayer2.newOptions();
        imageOptions.source = TAG16;
        imageOptions.placeholderRes = com.drarario.xiaozu.R.drawable.avatar_default_76;
        imageOptions.errorRes = com.drarario.xiaozu.R.drawable.avatar_default_76;
    }

    /**
     * Static factory that attaches the given bundle as the fragment's arguments before the
     * fragment is returned.
     */
    public static AudioFragment newInstance(Bundle bundle) {
        AudioFragment audioFragment = new AudioFragment();
        audioFragment.setArguments(bundle);
        return audioFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The configuration is captured here rather than at each use, so every later
        // markPostReadFromPush call sees the same object.
        super.onCreate(savedInstanceState);
        handler = new MainThreadHandler();
        configuration = PublishNotifier.getInstance().configuration;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // onDestroyView nulls the handler. When the view is rebuilt without a new onCreate, this
        // recreates it before anything can post to it.
        if (handler == null) {
            handler = new MainThreadHandler();
        }
        super.onViewCreated(view, savedInstanceState);

        // Styles the title bar: both buttons enabled, small main-colored title with its image
        // shown, and a "more" icon on the right.
        titleBar.setButtonEnable(true, true);
        titleBar.setTitleSize(14);
        titleBar.setTitleColor(com.yy.huanju.R.color.color_main);
        titleBar.setTitleImageIsShow(true);
        titleBar.setRightImageDrawable(getResources().getDrawable(com.yy.huanju.R.drawable.ic_more));
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title bar can outlive the content views, so taps that arrive after
                // onDestroyView are ignored.
                if (!viewCreated) {
                    return;
                }
                // Loads this post's remote menu and shows it in a dialog.
                requestMoreMenu();
            }
        });

        titleBar.setTitleClickListener(new TitleBar.TitleClickListener() {
            @Override
            public void onClick(View view) {
                if (!viewCreated) {
                    return;
                }

                // The title opens the attached topic. Posts without a topic ignore the tap.
                if (post != null && post.topicAttach != null) {
                    UIHelper.openTopicById(getAttachActivity(), post.topicAttach, null);
                }

            }
        });

        titleBar.titleBox.setVisibility(View.VISIBLE);

        // These two registrations are paired with the removals in onDestroyView. Without that
        // pairing, the singletons would keep calling into a fragment whose views are gone.
        InteractionManager.getInstance().addListener(eventListener);
        MediaPlayerManager.getInstance().addListener(mediaListener);

        // 设置显示微动画的状态
        showEmoticonGuideDelayed(true);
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
        // The release steps below run right after the superclass teardown. Each view reference is
        // detached from its listeners first and then nulled, so late callbacks find null fields or
        // a false viewCreated instead of stale views.
        super.onDestroyView();

        // Stops any video player instances, so no playback continues once the view is gone.
        JCVideoPlayer.releaseAllVideos();

        // Unregistered before the views are nulled, so global follow, praise and comment events no
        // longer reach rebind code that would touch released views.
        InteractionManager.getInstance().removeListener(eventListener);
        MediaPlayerManager.getInstance().removeListener(mediaListener);

        if (isNotNull(rootView)) {
            rootView = null;
        }
        if (isNotNull(handler)) {
            // Passing null removes every pending callback and message, which cancels any delayed
            // swipe-indicator reset still queued.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (isNotNull(loadStatusContainer)) {
            loadStatusContainer.onRelease();
            loadStatusContainer = null;
        }
        if (isNotNull(swipeLayout)) {
            // The swipe layout keeps references to this fragment as its refresh and load-more
            // listener, so both are cleared before the layout is dropped.
            swipeLayout.setOnRefreshListener(null);
            swipeLayout.setOnLoadMoreListener(null);
            View header = (View) swipeLayout.findViewById(com.yy.huanju.R.id.swipe_refresh_header);
            // Only the custom refresh header gets an explicit destroy call. Any other header view
            // is left as it is.
            if (header instanceof DrararioRefreshHeaderView) {
                ((DrararioRefreshHeaderView) header).destroy();
            }
            swipeLayout = null;
        }
        if (isNotNull(listView)) {
            // Detaching the adapter and the scroll listener, and removing the header, breaks the
            // links from the list back to this fragment and its header.
            listView.setAdapter(null);
            listView.setOnScrollListener(null);
            if (isNotNull(headerView)) {
                listView.removeHeaderView(headerView);
            }
            listView = null;
        }
        if (isNotNull(commentAdapter)) {
            // The adapter's listener is cleared and its data emptied before notifying, so the list
            // is told the adapter is empty before it is released.
            commentAdapter.listener = null;
            commentAdapter.clearAll();
            commentAdapter.notifyDataSetChanged();
            commentAdapter = null;
        }
        if (isNotNull(headerView)) {
            headerView = null;
        }

        if (operateBar != null) {
            // The bar itself is kept, but its click listener, which calls back into this fragment,
            // is removed.
            operateBar.setOnOperateBarItemClickListener(null);
        }

        if (isNotNull(operateListener)) {
            operateListener = null;
        }

        // Stops any comment-row playing animation that PlayerCallback started.
        stopCommentAnim();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Videos are released again here, in case any were started after the view was torn down.
        JCVideoPlayer.releaseAllVideos();
        // The listener was already unregistered in onDestroyView. Dropping the field here lets the
        // anonymous listener and its captured fragment reference go as well.
        if (isNotNull(eventListener)) {
            eventListener = null;
        }
    }

    @Override
    public final View createPageView() {
        // Builds the whole page: the operate bar, the load-status container, the swipe list, and
        // the header with every header field. The bind methods depend on these fields, so this
        // must have run before any bind or load call.
        View view = View.inflate(getContext(), com.drarario.xiaozu.R.layout.fragment_audio, null);
        operateBar = new OperateCompositeItemBar(context);
        // Comment-request mode is turned off and the voice button is shown on the bar.
        operateBar.enableCommentRequest(false).enableShowVoice(true);
        // Every bar event is forwarded to the inherited operateItemListener. Most of them also
        // record a statistics event through addImageModel, using a fixed action string per button.
        // Send, input focus, keyboard, emoticon and record press and release record nothing.
        operateBar.setOnOperateBarItemClickListener(new OperateBarClickListener() {

            @Override
            public void onSendItemClick() {
                operateItemListener.onSendItemClick();
            }

            @Override
            public void onInputItemFocus() {
                operateItemListener.onInputItemFocus();
            }

            @Override
            public void onKeyboardClick() {
                operateItemListener.onKeyboardClick();
            }

            @Override
            public void onCommentHintClick() {
                operateItemListener.onCommentRequestClick();
                addImageModel("3");
            }

            @Override
            public void onLikeClick() {
                operateItemListener.onLikeClick();
                // The action string is chosen from post.isLiked() as read right after the
                // forwarded call returns. This expression is evaluated outside addImageModel's try
                // block, so it expects post to be set.
                addImageModel(post.isLiked() ? "8" : "7");
            }

            @Override
            public void onShareClick() {
                operateItemListener.onShareClick();
                addImageModel("9");
            }

            @Override
            public void onUpClick() {
                operateItemListener.onUpClick();
                // As with the like button, the action depends on post.isUp() at the moment after
                // the forwarded handler returns.
                addImageModel(post.isUp() ? "2" : "1");

            }

            @Override
            public void onEmoticonClick() {
                operateItemListener.onEmoticonClick();
            }

            @Override
            public void onVoiceClick() {
                operateItemListener.onVoiceClick();
                addImageModel("6");
            }

            @Override
            public void onRecordItemPress() {
                operateItemListener.onRecordItemPress();
            }

            @Override
            public void onRecordItemRelease() {
                operateItemListener.onRecordItemRelease();
            }

            @Override
            public void onCommentClick() {
                operateItemListener.onCommentClick();
                addImageModel("4");

            }

            @Override
            public void onImageClick() {
                operateItemListener.onImageClick();
                addImageModel("5");
            }

        });
        // operateBarBox is an inherited container. The bar has to be added to it before
        // getRecordBtn, whose button is wired further down in this method.
        operateBarBox.addView(operateBar);
        recordButton = operateBar.getRecordBtn();

        loadStatusContainer = view.findViewById(com.drarario.xiaozu.R.id.loadstatus);
        // A retry switches back to the loading state and repeats the whole initial load, including
        // every header request and the first comment page.
        loadStatusContainer.setOnRetryListener(new LoadStatusContainer.RetryListener() {
            @Override
            public void onRetry() {
                showLoadingStatus();
                loadApiData();
            }
        });

        swipeLayout = (SwipeToLoadLayout) view.findViewById(com.drarario.xiaozu.R.id.swipeToLoadLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        // Pull-to-refresh is turned off and only load-more is enabled, so onRefresh is never the
        // path that reloads data here.
        swipeLayout.setRefreshEnabled(false);
        swipeLayout.setLoadMoreEnabled(true);
        listView = (ListView) view.findViewById(com.drarario.xiaozu.R.id.swipe_target);

        // header 视图
        View headerContainer = LayoutInflater.from(getContext()).inflate(com.drarario.xiaozu.R.layout.fragment_audio_inner_view_header, null);
        // Stored for showUpUsers, which inflates avatar items with it later.
        inflater = LayoutInflater.from(context);
        titleView = (TextView) headerContainer.findViewById(com.drarario.xiaozu.R.id.post_audio_title);
        contentView = (TextView) headerContainer.findViewById(com.drarario.xiaozu.R.id.post_audio_content);
        imageBox = (ViewGroup) headerContainer.findViewById(com.drarario.xiaozu.R.id.image_box);
        ViewGroup.LayoutParams params = imageBox.getLayoutParams();
        // Forcing WRAP_CONTENT lets the image box shrink to the image's width instead of taking
        // the width set in the layout.
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        imageBox.setLayoutParams(params);
        image = (SimpleDraweeView) headerContainer.findViewById(com.yy.huanjulib.R.id.image);
        image.setMaxHeight(-1);
        // The image width is capped at the screen width.
        image.setMaxWidth(ScreenUtil.getScreenWidth());
        // Opens the photo preview at index 0 on a one-item list, with the post's image URL as both
        // the original and the cached path. Nothing happens when there is no post or no image URL.
        image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (post == null || TextUtils.isEmpty(post.image)) {
                    return;
                }
                ArrayList<PhotoModel> list = new ArrayList<PhotoModel>();
                PhotoModel model = new PhotoModel();
                model.setChecked(true);
                model.setOriginalPath(post.image);
                model.setCachePath(post.image);
                list.add(model);
                UIHelper.openPhotoPreview((Activity) context, list, post, 0);
            }
        });
        imageType = (ImageView) headerContainer.findViewById(com.drarario.xiaozu.R.id.image_type);
        audioContainer = (TransformItemAudioInnerContainer) headerContainer.findViewById(com.drarario.xiaozu.R.id.post_audio_inner_container);

        // Opens the home page of the user id the header view reports, not necessarily
        // post.user.id. Taps after view teardown are ignored.
        userHeaderView = (TransformItemAboveHeaderUserView) headerContainer.findViewById(com.drarario.xiaozu.R.id.item_top_user_header_view);
        userHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!viewCreated) {
                    return;
                }

                UIHelper.openUserHomeById(getAttachActivity(), userHeaderView.userId(), true, false, null);
            }
        });

        // onPostAction toggles following the post author. It passes the author's current following
        // state and id to InteractionManager, and the result comes back through eventListener's
        // follow callbacks.
        userHeaderView.setOnItemViewClickListener(new EmptyTransformListener() {

            @Override
            public void onPostAction(View view, Post post) {
                if (!viewCreated) {
                    return;
                }

                if (AudioFragment.this.post != null && AudioFragment.this.post.withAttachUser()) {
                    if (AudioFragment.this.post.withAttachUser()) {
                        InteractionManager.getInstance().followUser(getAttachActivity(), AudioFragment.this.post.user.following(),
                                AudioFragment.this.post.user.id, null);
                    }
                }
            }

            // Enters the room of the collapsed item's post author, using the fixed value 6 as
            // given. Only success is reported, with a toast. Failures are silent, and nothing
            // happens without an attached activity.
            @Override
            public void onTransformCollapse(View view, Transform transform) {
                if (!viewCreated) {
                    return;
                }

                if (transform != null && transform.post != null) {
                    if (transform.post.user != null) {
                        if (getAttachActivity() == null) {
                            return;
                        }
                        DrararioHelloAdapter.getInstance().enterRoomOfUser((FragmentActivity) getAttachActivity(),
                                ModelConverter.toUserModel(transform.post.user), 6,
                                new DrararioHelloAdapter.ResultCallback2() {

                                    @Override
                                    public void onFailed(int resultCode) {
                                    }

                                    @Override
                                    public void onSuccess2(Object data) {
                                        sg.bigo.common.ToastUtils.show(com.drarario.xiaozu.R.string.s_enter_room_success, Toast.LENGTH_SHORT);
                                    }
                                });
                    }
                }

            }
        });

        praiseBox = headerContainer.findViewById(com.drarario.xiaozu.R.id.praise_box);
        praiseCountView = (TextView) headerContainer.findViewById(com.drarario.xiaozu.R.id.praise_count_tv);
        praiseIcon = (ImageView) headerContainer.findViewById(com.drarario.xiaozu.R.id.praise_iv);
        // Routes the header's praise box through onUpClick, so a praise from the header records
        // the same statistics event as one from the operate bar.
        praiseBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onUpClick();
            }
        });

        adInsertContainer = (ViewGroup) headerContainer.findViewById(com.drarario.xiaozu.R.id.ad_insert_container);

        recommendTopicBox = (ViewGroup) headerContainer.findViewById(com.drarario.xiaozu.R.id.recommend_topic_box);
        recommendTopicsView = (TransformItemInsertRecommendTopicsView) headerContainer.findViewById(com.drarario.xiaozu.R.id.item_recommend_insert_view);
        // Passes a fixed source label that is reported when a topic is subscribed from this view.
        recommendTopicsView.setSubscribeFrom("视频详情页");

        //点赞头像
        userWidth = getResources().getDimensionPixelOffset(com.drarario.xiaozu.R.dimen.audio_detail_up_user_width);
        //点赞用户列表
        followUserView = headerContainer.findViewById(com.drarario.xiaozu.R.id.follow_user_view);
        // The flow layout's width is forced to userWidth. Together with the two-line limit below,
        // this bounds how much room the avatars take up.
        ViewGroup.LayoutParams followUserParams = followUserView.getLayoutParams();
        followUserParams.width = userWidth;
        followUserView.setLayoutParams(followUserParams);
        followUserView.setMaxLines(2);
        followUserView.setLineCenter(true);

        // Header views are added before setAdapter, because older platform versions of ListView
        // reject addHeaderView after an adapter is set. This header sits at list position 0, so
        // comment index i is at list position i + 1.
        headerView = headerContainer;
        listView.addHeaderView(headerView);

        commentAdapter = new CommentAdapter(getContext());
        // The adapter gets the inherited comment action listener and the post object as it is at
        // this moment.
        commentAdapter.listener = commentActionListener;
        commentAdapter.post = post;
        listView.setAdapter(commentAdapter);

        // Scroll states are passed to the image loader under TAG16. A touch scroll also collapses
        // the keyboard or input panel through resetKeyboard(false).
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {


            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (!viewCreated) {
                    return;
                }
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        Logger.debug(TAG16, "SCROLL_STATE_IDLE");
                        ImageDisplayer2.notifyIdle(TAG16);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        Logger.debug(TAG16, "SCROLL_STATE_DRAGGING");
                        ImageDisplayer2.notifyTouchScroll(TAG16);
                        resetKeyboard(false);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        Logger.debug(TAG16, "SCROLL_STATE_SETTLING");
                        ImageDisplayer2.notifyFling(TAG16);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!viewCreated) {
                    return;
                }
                Logger.debug(TAG16, "RecyclerView.onScrolled");
            }
        });

        // When the feature is not enabled, the long press only leads to the login check and
        // returns true to consume the event. Otherwise the button is marked ready, recording
        // starts, and false is returned so the button's own touch handling carries on.
        recordButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!isFeatureEnabled()) {
                    UIHelper.checkLoginAndOpen(getAttachActivity());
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
                if (!viewCreated) {
                    return;
                }
            }

            @Override
            public void onFinish(float seconds, final String filePath) {
                if (!viewCreated) {
                    return;
                }
                // The recorded length in seconds and the file path become a Voice, with 0 as its
                // second argument.
                final Voice voice = new Voice(seconds, 0L, filePath);
                // Posted to the main thread so that onVoiceRecorded always runs on the UI thread,
                // whatever thread delivered the finish callback.
                new MainThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        onVoiceRecorded(voice);
                    }
                });
            }

            @Override
            public void onError() {
                if (!viewCreated) {
                    return;
                }
            }
        });

        return view;
    }

    /**
     * Inflates a fresh copy of the header and repeats every header lookup and listener from
     * createPageView on it, but leaves adding it to a list to the caller. After a call, the header
     * fields point at the returned view, so later binds update that view and not the one attached
     * in createPageView.
     */
    private View collectImagePaths() {

        // header 视图
        View headerContainer = LayoutInflater.from(getContext()).inflate(com.drarario.xiaozu.R.layout.fragment_audio_inner_view_header, null);
        inflater = LayoutInflater.from(context);
        titleView = (TextView) headerContainer.findViewById(com.drarario.xiaozu.R.id.post_audio_title);
        contentView = (TextView) headerContainer.findViewById(com.drarario.xiaozu.R.id.post_audio_content);
        imageBox = (ViewGroup) headerContainer.findViewById(com.drarario.xiaozu.R.id.image_box);
        ViewGroup.LayoutParams params = imageBox.getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        imageBox.setLayoutParams(params);
        image = (SimpleDraweeView) headerContainer.findViewById(com.yy.huanjulib.R.id.image);
        image.setMaxHeight(-1);
        image.setMaxWidth(ScreenUtil.getScreenWidth());
        image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (post == null || TextUtils.isEmpty(post.image)) {
                    return;
                }
                ArrayList<PhotoModel> list = new ArrayList<PhotoModel>();
                PhotoModel model = new PhotoModel();
                model.setChecked(true);
                model.setOriginalPath(post.image);
                model.setCachePath(post.image);
                list.add(model);
                UIHelper.openPhotoPreview((Activity) context, list, post, 0);
            }
        });
        imageType = (ImageView) headerContainer.findViewById(com.drarario.xiaozu.R.id.image_type);
        audioContainer = (TransformItemAudioInnerContainer) headerContainer.findViewById(com.drarario.xiaozu.R.id.post_audio_inner_container);

        userHeaderView = (TransformItemAboveHeaderUserView) headerContainer.findViewById(com.drarario.xiaozu.R.id.item_top_user_header_view);
        userHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!viewCreated) {
                    return;
                }

                UIHelper.openUserHomeById(getAttachActivity(), userHeaderView.userId(), true, false, null);
            }
        });

        userHeaderView.setOnItemViewClickListener(new EmptyTransformListener() {

            @Override
            public void onPostAction(View view, Post post) {
                if (!viewCreated) {
                    return;
                }

                if (AudioFragment.this.post != null && AudioFragment.this.post.withAttachUser()) {
                    if (AudioFragment.this.post.withAttachUser()) {
                        InteractionManager.getInstance().followUser(getAttachActivity(), AudioFragment.this.post.user.following(),
                                AudioFragment.this.post.user.id, null);
                    }
                }
            }

            @Override
            public void onTransformCollapse(View view, Transform transform) {
                if (!viewCreated) {
                    return;
                }

                if (transform != null && transform.post != null) {
                    if (transform.post.user != null) {
                        if (getAttachActivity() == null) {
                            return;
                        }
                        DrararioHelloAdapter.getInstance().enterRoomOfUser((FragmentActivity) getAttachActivity(),
                                ModelConverter.toUserModel(transform.post.user), 6,
                                new DrararioHelloAdapter.ResultCallback2() {

                                    @Override
                                    public void onFailed(int resultCode) {
                                    }

                                    @Override
                                    public void onSuccess2(Object data) {
                                        sg.bigo.common.ToastUtils.show(com.drarario.xiaozu.R.string.s_enter_room_success, Toast.LENGTH_SHORT);
                                    }
                                });
                    }
                }

            }
        });

        praiseBox = headerContainer.findViewById(com.drarario.xiaozu.R.id.praise_box);
        praiseCountView = (TextView) headerContainer.findViewById(com.drarario.xiaozu.R.id.praise_count_tv);
        praiseIcon = (ImageView) headerContainer.findViewById(com.drarario.xiaozu.R.id.praise_iv);
        praiseBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onUpClick();
            }
        });

        adInsertContainer = (ViewGroup) headerContainer.findViewById(com.drarario.xiaozu.R.id.ad_insert_container);

        recommendTopicBox = (ViewGroup) headerContainer.findViewById(com.drarario.xiaozu.R.id.recommend_topic_box);
        recommendTopicsView = (TransformItemInsertRecommendTopicsView) headerContainer.findViewById(com.drarario.xiaozu.R.id.item_recommend_insert_view);
        recommendTopicsView.setSubscribeFrom("视频详情页");

        //点赞头像
        userWidth = getResources().getDimensionPixelOffset(com.drarario.xiaozu.R.dimen.audio_detail_up_user_width);
        //点赞用户列表
        followUserView = headerContainer.findViewById(com.drarario.xiaozu.R.id.follow_user_view);
        ViewGroup.LayoutParams followUserParams = followUserView.getLayoutParams();
        followUserParams.width = userWidth;
        followUserView.setLayoutParams(followUserParams);
        followUserView.setMaxLines(2);
        followUserView.setLineCenter(true);


        return headerContainer;
    }

    @Override
    public final void onVoiceInputShown() {
        // Keeps the voice button showing on the bar whenever the voice input panel appears.
        operateBar.enableShowVoice(true);
    }

    @Override
    public final OperateCompositeItemBar getOperateBar() {
        // Returns the bar, or null before createPageView has run or while it is missing.
        return operateBar == null ? null : operateBar;
    }

    @Override
    public final Comments getComments() {
        // Returns null when there is no adapter or no comment list yet. The caller sees the
        // adapter's live list, not a copy.
        return commentAdapter != null && commentAdapter.comments != null ? commentAdapter.comments : null;
    }

    @Override
    public final String getVoiceTag() {
        // This tag is stored with voices played from this screen. PlayerCallback matches it when
        // deciding which events to react to.
        return TAG16;
    }

    /**
     * Runs the same steps as loadApiData, except the hot-comments request: bind the current post,
     * fetch the detail, reload the first comment page, then request the topics and praising users
     * and mark the post as read. Returns at once when there is no post.
     */
    private void updateSendButton() {
        if (post == null) {
            return;
        }

        // 绑定帖子数据
        bindData();

        resetInput();

        loadComments(false, true, false);

        requestTopics();

        requestUpUsers();

        InteractionManager.getInstance().markPostReadFromPush(getAttachActivity(), post, configuration);
    }

    /**
     * Fetches the post detail. On success the post field is replaced by the post that
     * TransformUtils.fromPost builds from the response, and the header is rebound. Errors leave
     * the current data as it is.
     */
    private void resetInput() {
        if (post == null) {
            return;
        }

        Logger.debug(TAG16, "requestPostDetail");

        UserManager userManager = UserManager.getInstance();
        String requestSession = userManager.getSession();

        DailyApi.getPostDetail(requestSession, post.id, new ApiListener() {

            @Override
            public void onResponse(Object object) {
                PostResult response = (PostResult) object;

                if (!viewCreated) {
                    return;
                }

                if (response != null && response.post != null) {
                    post = TransformUtils.fromPost(response.post, 0).post;
                    // 绑定帖子数据
                    bindData();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!viewCreated) {
                    return;
                }
            }
        });
    }

    /**
     * Rebinds every header part from the post field, in a fixed order. bindImage and
     * bindPostContent have no viewCreated check, and bindImage reads post.image without a null
     * check, so callers must have the views built and the post set.
     */
    final void bindData() {
        bindTopicTitle();

        bindCommentCount();

        bindPostContent();

        bindPraise();

        bindImage();

        bindInsertTransforms();
    }

    /**
     * Shows the post image with a 180 dp square placeholder, or hides the box when the post has no
     * image URL. The type icon is always reset. When the post is neither a GIF nor a large image,
     * getTypeIconRes returns 0, and setImageResource(0) clears the icon.
     */
    private void bindImage() {
        if (!TextUtils.isEmpty(post.image)) {
            imageBox.setVisibility(View.VISIBLE);
            int placeholderSize = sg.bigo.common.ScreenUtils.dpToPx(180f);
            ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
            options.source = TAG16;
            options.view = image;
            ImageDisplayer2.DisplayOptions urlOptions = options.setUrl(post.image);
            urlOptions.placeholderRes = com.yy.huanju.R.drawable.ic_loading_post;
            urlOptions.errorRes = com.yy.huanju.R.drawable.ic_loading_post;
            ImageDisplayer2.display(urlOptions.setPlaceholderWidth(placeholderSize).setPlaceholderHeight(placeholderSize));
        } else {
            imageBox.setVisibility(View.GONE);
        }
        imageType.setImageResource(getTypeIconRes());
    }

    /**
     * Rebuilds the ad insert views from the post's insert transforms. The container is hidden when
     * there are none, and emptied before it is refilled so repeated binds do not duplicate views.
     */
    private void bindInsertTransforms() {
        if (!viewCreated) {
            return;
        }

        boolean hasInsert = false;
        if (post != null && post.insertTransforms != null && !post.insertTransforms.isEmpty()) {
            hasInsert = true;
        }

        if (adInsertContainer != null) {
            adInsertContainer.setVisibility(hasInsert ? View.VISIBLE : View.GONE);
            if (hasInsert) {
                adInsertContainer.removeAllViews();

                for (final Transform transform : TransformUtils.fromInsertTransforms(post.insertTransforms)) {
                    TransformItemView insertView = null;
                    // A transform with no insertTransform counts as neither kind. Only image ads
                    // and the second ad kind get a view, and any other insert is skipped.
                    boolean isAdImages = transform.insertTransform != null ? transform.insertTransform.isAdImages() : false;
                    boolean isAdGdt = transform.insertTransform != null ? transform.insertTransform.isAdGDT() : false;

                    if (isAdImages) {
                        insertView = new TransformItemDetailInsertAdImagesView(getContext());
                    } else if (isAdGdt) {
                        insertView = new TransformItemDetailInsertGDTNativeAdView(getContext());
                    }

                    if (insertView != null) {
                        insertView.initUILayoutParams();
                        insertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A tap dispatches through the shared item dispatcher, using the
                                // inherited uiType.
                                TransformItemDispatch.dispatch(getAttachActivity(), v, transform, uiType);
                            }
                        });
                        insertView.setData(transform);
                        insertView.applyItemViewBottomLine(false);
                        insertView.applyItemViewBottomSpace(false);

                        adInsertContainer.addView(insertView);
                    }
                }
            }
        }
    }

    /**
     * Pushes the post's comment count to the operate bar. It does nothing before the view exists
     * or when the post or bar is missing.
     */
    private void bindCommentCount() {
        if (!viewCreated) {
            return;
        }
        if (post != null && operateBar != null) {
            operateBar.setCommentCount(post.commentCnt);
        }
    }

    private void bindPraise() {
        if (!viewCreated) {
            return;
        }

        if (post == null || praiseCountView == null) {
            return;
        }

        // One isUp value drives the selected state of the box, the count text and the icon, so all
        // three always switch together.
        praiseBox.setSelected(post.isUp());
        praiseCountView.setSelected(post.isUp());
        praiseIcon.setSelected(post.isUp());
        // The count text comes from formatting upCnt into a string resource.
        praiseCountView.setText(String.format(getResources().getString(com.drarario.xiaozu.R.string.s_praise_count_text), post.upCnt));
    }

    private boolean hasTopicAttach() {
        if (post != null && post.topicAttach != null) {
            return true;
        }
        return false;
    }

    /**
     * Sets the title bar to the attached topic's name, or to an empty string when the name is
     * empty, and loads the topic cover into the title image through the shared imageOptions.
     * Without a topic, the title bar keeps whatever it showed before.
     */
    private void bindTopicTitle() {
        if (!viewCreated) {
            return;
        }
        if (hasTopicAttach()) {
            String title = "";
            if (!TextUtils.isEmpty(post.topicAttach.name)) {
                title = post.topicAttach.name;
            }
            titleBar.setTitle(title);

            imageOptions.view = getTitleBar().getTitleImg();
            ImageDisplayer2.display(imageOptions.setUrl(post.topicAttach.cover));
        }
    }

    /**
     * The title and content views are hidden when their text is empty. The author header is shown
     * only when the post has a user. Its follow button is hidden when that user is the signed-in
     * user.
     */
    private void bindPostContent() {
        if (post != null) {
            String postTitle = "";
            if (!TextUtils.isEmpty(post.title)) {
                postTitle = post.title;
            }
            titleView.setText(postTitle);
            titleView.setVisibility(!TextUtils.isEmpty(post.title) ? View.VISIBLE : View.GONE);

            String content = "";
            if (!TextUtils.isEmpty(post.content)) {
                content = post.content;
            }
            contentView.setText(content);
            contentView.setVisibility(!TextUtils.isEmpty(post.content) ? View.VISIBLE : View.GONE);

            if (post.user != null) {
                userHeaderView.setVisibility(View.VISIBLE);

                Transform transform = HomeTransformCallback.fromPost(post);
                userHeaderView.setData(transform);
                userHeaderView.setShowFollow(!UserManager.getInstance().isUserId(post.user.id));
                userHeaderView.setFromSource(false);
            } else {
                userHeaderView.setVisibility(View.GONE);
            }

            // True only when metaExtra exists and its audio list is non-null and non-empty.
            boolean hasVoice = post.metaExtra == null
                    || post.metaExtra.audios == null
                    || post.metaExtra.audios.isEmpty() ? false : true;
            if (hasVoice) {
                audioContainer.setVisibility(View.VISIBLE);

                // 处理数据绑定
                Voices voices = audioContainer.convert(post.metaExtra.audios);
                // The inner animation is stopped before the clips are replaced. It is then
                // restarted from MediaPlayerManager's current index and voice, so a clip that is
                // already playing keeps its playing state after a rebind.
                audioContainer.stopInnerAnim();
                audioContainer.addToBeforeFlush(voices);
                audioContainer.notifyDataSetChanged();
                audioContainer.startInnerAnim(MediaPlayerManager.getInstance().currentIndex, MediaPlayerManager.getInstance().getCurrentVoice());
            } else {
                audioContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Requests recommended topics for the post. A non-null response goes to showRecommendTopics,
     * which hides the box when the response has no topics.
     */
    private void requestTopics() {
        if (post == null) {
            return;
        }

        UserManager userManager = UserManager.getInstance();
        String requestSession = userManager.getSession();

        DailyApi.getRecommendTags(requestSession, post.id, new ApiListener() {

            @Override
            public void onResponse(Object object) {
                TopicsResult response = (TopicsResult) object;

                if (!viewCreated) {
                    return;
                }

                if (response != null) {
                    // 显示话题
                    showRecommendTopics(response);
                }
            }


            @Override
            public void onErrorResponse(VolleyError error) {
                if (!viewCreated) {
                    return;
                }

                // 恢复翻页参数
                decrementPageIndex();
                // On error the box is hidden, and the swipe indicators are reset through
                // onLoadDelayed.
                showRecommendTopics(null);
                onLoadDelayed();
            }
        });
    }

    /**
     * Wraps a non-empty topic list in an InsertRecommendTopic at position 0, with a fixed title
     * and type, and hands it to the topics view. A null or empty result only hides the box. The
     * view's previous data is left in place.
     */
    private void showRecommendTopics(TopicsResult response) {
        boolean hasResult = response != null && response.topics != null && response.topics.size() > 0 ? true : false;
        if (hasResult) {
            Transform transform = new Transform();
            InsertRecommendTopic topic = new InsertRecommendTopic();
            topic.position = 0;
            topic.title = "推荐话题";
            topic.type = "module_recommend_tag";
            topic.topics = response.topics;
            transform.insertTransform = topic;

            recommendTopicsView.setData(transform);
        }

        recommendTopicBox.setVisibility(hasResult ? View.VISIBLE : View.GONE);
    }

    /**
     * Requests the users who praised the post. Successful responses replace the avatar list.
     * Errors leave the avatars already shown.
     */
    private void requestUpUsers() {
        if (post == null) {
            return;
        }

        UserManager userManager = UserManager.getInstance();
        String requestSession = userManager.getSession();
        DailyApi.getPostUpUsers(requestSession, post.id, new ApiListener() {

            @Override
            public void onResponse(Object object) {
                UpUsersResult response = (UpUsersResult) object;
                if (!viewCreated) {
                    return;
                }
                if (response != null && response.data != null) {
                    showUpUsers(response.data.users);
                }
            }


            @Override
            public void onErrorResponse(VolleyError error) {
                if (!viewCreated) {
                    return;
                }
            }
        });
    }

    /**
     * Rebuilds the avatar flow from scratch on each call, so a refresh after a praise replaces the
     * old avatars instead of adding to them. The condition i <= 13 checks at most the first 14
     * users. Entries that are null or have no avatar URL are skipped, so with 20 users of which 2
     * lack avatars among indices 0 to 13, 12 avatars appear. A null or empty list hides the view.
     */
    public final void showUpUsers(Users upUsers) {
        if (followUserView == null) {
            return;
        }
        if (upUsers != null && upUsers.size() > 0) {
            followUserView.setVisibility(View.VISIBLE);
            followUserView.removeAllViews();
            for (int i = 0; i < upUsers.size() && i <= 13; i++) {
                if (upUsers.get(i) != null && !TextUtils.isEmpty(upUsers.get(i).avatar)) {
                    String avatar = upUsers.get(i).avatar;
                    View mItem = inflater.inflate(com.drarario.xiaozu.R.layout.audio_detail_up_user_item, null);
                    followUserView.addView(mItem);
                    SimpleDraweeView avatarView = (SimpleDraweeView) mItem.findViewById(com.drarario.xiaozu.R.id.up_user_avatar);
                    // The shared options object is pointed at each new avatar view right before
                    // display is called for it.
                    imageOptions.view = avatarView;
                    ImageDisplayer2.display(imageOptions.setUrl(avatar));
                }
            }
        } else {
            followUserView.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the remote menu for this post and shows it as an operation dialog. A chosen menu is
     * passed to the inherited handleMenu with no extra data. Action selections are ignored.
     */
    private void requestMoreMenu() {
        Logger.debug(TAG16, "doMoreClick");
        if (post == null) {
            return;
        }

        if (post != null) {
            RemoteMenuManager.getInstance().loadPostMenu(post.id, new RemoteMenuManager.MenuResultCallback() {

                @Override
                public void onResult(RemoteMenuResult result) {
                    if (!viewCreated) {
                        return;
                    }

                    DialogUtils.showManageOperateDialog(getAttachActivity(), result,
                            new DialogUtils.MenuSelectionCallback() {

                                @Override
                                public void onMenuSelected(RemoteMenu menu) {
                                    if (menu != null) {
                                        handleMenu(menu, null);
                                    }
                                }

                                @Override
                                public void onActionSelected(int action, String actionName) {
                                }
                            });
                }
            });
        }
    }

    /**
     * A static nested class with a weak reference, so MediaPlayerManager's listener list does not
     * keep the fragment alive. Every event is dropped when the fragment has been collected, its
     * view is gone, or the tag is not TAG16.
     */
    static final class PlayerCallback implements MediaPlayerManager.MediaPlayerListener {

        private final WeakReference<AudioFragment> fragmentRef;

        public PlayerCallback(AudioFragment fragment) {
            fragmentRef = new WeakReference<AudioFragment>(fragment);
        }

        @Override
        public void onVoiceStarted(final int index, Voice voice, final String tag) {
            AudioFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            if (!fragment.viewCreated) {
                return;
            }
            if (!TextUtils.isEmpty(tag) && TAG16.equalsIgnoreCase(tag) && fragment.commentAdapter != null) {
                if (voice != null) {
                    // 之前播放动画
                    fragment.stopCommentAnim();

                    // The index must be valid for the comment list, and that comment's id must
                    // equal the voice's timestamp. This matching stops a stale index from
                    // animating the wrong row after the list has changed.
                    if (isValidComment(fragment.commentAdapter.comments, index)
                            && fragment.commentAdapter.comments.get(index).id == voice.timestamp) {
                        // The header occupies list position 0, so comment index i is at list
                        // position i + 1. When that position is above the first visible one, the
                        // row is scrolled off and nothing is animated.
                        if (fragment.listView == null || index + 1 < fragment.listView.getFirstVisiblePosition()) {
                            return;
                        }

                        // getChildAt takes an index relative to the first visible row. For
                        // example, comment 4 is at position 5, and with first visible position 2
                        // it is child 3. A row below the visible range gives null and fails the
                        // instanceof check.
                        View container = fragment.listView.getChildAt(
                                // 头部偏移量
                                index + 1 - fragment.listView.getFirstVisiblePosition());
                        if (container instanceof CommentItemView) {
                            fragment.startCommentAnim((CommentItemView) container);
                        }
                    }
                }
            }
        }

        @Override
        public void onVoiceStopped(final int index, Voice voice, final String tag) {
            AudioFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            if (!fragment.viewCreated) {
                return;
            }
            if (!TextUtils.isEmpty(tag) && TAG16.equalsIgnoreCase(tag) && fragment.commentAdapter != null) {
                if (voice != null) {
                    // The animation is stopped only when the stopped voice matches the comment at
                    // that index. Stops for other voices leave the current animation running.
                    if (isValidComment(fragment.commentAdapter.comments, index)
                            && fragment.commentAdapter.comments.get(index).id == voice.timestamp) {
                        fragment.stopCommentAnim();
                    }
                }
            }
        }

        @Override
        public void onPostChanged(long id, String tag) {
        }
    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh is disabled in createPageView, so this only logs.
        Logger.debug(TAG16, "swipe callback: onRefresh");
    }

    @Override
    public void onLoadMore() {
        // Load-more asks for the next page after the last loaded comment id and appends it.
        Logger.debug(TAG16, "swipe callback: onLoadMore");
        // 拉取数据
        loadComments(true, false, false);
    }

    /**
     * Shows the success state, then clears both swipe indicators 200 ms later, provided the view
     * still exists at that point.
     */
    private void scheduleRefresh() {
        if (!viewCreated) {
            return;
        }

        showSuccessStatus();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!viewCreated) {
                    return;
                }
                if (swipeLayout != null) {
                    swipeLayout.setRefreshing(false);
                    swipeLayout.setLoadingMore(false);
                }
            }
        }, 200L);
    }

    /**
     * Clears both swipe indicators at once after setting the success state. There is no
     * viewCreated check; the null check on swipeLayout covers a released view.
     */
    private void stopRefreshing() {
        showSuccessStatus();

        if (swipeLayout != null) {
            swipeLayout.setRefreshing(false);
            swipeLayout.setLoadingMore(false);
        }
    }

    /**
     * GIF takes precedence over large image. A post that is neither, or a missing post, gives 0.
     */
    private int getTypeIconRes() {
        int res = 0;

        if (post != null) {
            if (post.isGifImage()) {
                res = com.yy.huanju.R.drawable.list_item_type_gif_icon;
            } else if (post.isLargeImage()) {
                res = com.yy.huanju.R.drawable.list_item_type_image_icon;
            }
        }

        return res;
    }

    @Override
    public final void onCommentCommitted() {
        // 800 ms after the superclass handles the commit, the list scrolls to its last row. This
        // handler is not the field handler, so onDestroyView does not cancel it; the viewCreated
        // check inside covers that case.
        super.onCommentCommitted();

        // 滚动到底部
        new MainThreadHandler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!viewCreated) {
                    return;
                }

                if (listView != null) {
                    // getCount includes the header, so count - 1 is the last row.
                    listView.setSelection(listView.getCount() - 1);
                }
            }
        }, 800L);
    }

    /**
     * loadMore asks for comments after the last loaded comment id, reset replaces the adapter's
     * comments, and fetch sizes the request to cover everything already shown. The comment list is
     * read and changed only in the response.
     */
    private void loadComments(boolean loadMore, boolean reset, boolean fetch) {
        if (!viewCreated) {
            return;
        }

        if (post == null) {
            return;
        }

        int totalCount = commentAdapter.getRealCount();
        long offsetToken = 0;
        if (loadMore) {
            if (totalCount > 0) {
                offsetToken = commentAdapter.getLastCommentId();
            }
        }
        // The normal page size is 20. With fetch and a non-empty adapter, the request is one more
        // than the real count: with 35 comments loaded, 36 are requested, so a reset after a new
        // comment keeps the whole loaded range plus the new one.
        int count = 20;
        if (!commentAdapter.isEmpty() && fetch) {
            count = commentAdapter.getRealCount() + 1;
        }

        // The inherited page index is advanced on every request, whether the request succeeds or
        // fails.
        incrementPageIndex();

        UserManager userManager = UserManager.getInstance();
        String requestSession = userManager.getSession();
        DailyApi.getComments(requestSession, post.id, count, offsetToken, 0L, 0, new ApiListener() {

            @Override
            public void onResponse(Object object) {
                CommentsResult response = (CommentsResult) object;

                if (!viewCreated) {
                    return;
                }

                if (response != null) {
                    if (response.comments != null) {
                        if (reset) {
                            commentAdapter.setComments(response.comments);
                        } else {
                            // For a load-more while the adapter holds at most one row, a non-empty
                            // page replaces the contents instead of being appended after it.
                            if (loadMore && commentAdapter.getTotalCount() <= 1 && response.comments.size() > 0) {
                                commentAdapter.setComments(response.comments);
                            } else {
                                commentAdapter.appendComments(response.comments);
                            }
                        }
                    }
                }
                // Only first-page and reset loads set the empty placeholder, when no real comments
                // remain or the response had no list. A failed or empty load-more leaves the
                // current rows.
                if (!loadMore) {
                    if (commentAdapter.getRealCount() <= 0 || response == null
                            || response.comments == null) {
                        commentAdapter.setEmptyPlaceholder();
                    }
                }
                commentAdapter.notifyDataSetChanged();

                // 停止刷新
                stopRefreshing();
            }


            @Override
            public void onErrorResponse(VolleyError error) {
                if (!viewCreated) {
                    return;
                }
                if (commentAdapter != null) {
                    // Any failure, a load-more included, switches the adapter to its empty
                    // placeholder before the swipe indicators are cleared.
                    commentAdapter.setEmptyPlaceholder();
                    commentAdapter.notifyDataSetChanged();
                }
                // 加载完成
                stopRefreshing();
            }
        });
    }

    // 请求热评
    private void requestComments() {
        // Requests the post's hot comments and passes them to the adapter, passing null when the
        // response has none. Errors change nothing.
        if (!viewCreated) {
            return;
        }

        if (post == null) {
            return;
        }

        UserManager userManager = UserManager.getInstance();
        String requestSession = userManager.getSession();
        DailyApi.getHotComments(requestSession, post.id, new ApiListener() {

            @Override
            public void onResponse(Object object) {
                CommentsResult response = (CommentsResult) object;

                if (!viewCreated) {
                    return;
                }

                if (response != null && response.comments != null) {
                    showComments(response.comments);
                } else {
                    showComments(null);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!viewCreated) {
                    return;
                }

            }
        });
    }

    /**
     * Hands the hot comments, possibly null, to the adapter and refreshes the list. Calls after
     * teardown do nothing, because the adapter field is null by then.
     */
    private void showComments(Comments reviews) {
        if (commentAdapter != null) {
            commentAdapter.setHotComments(reviews);
            commentAdapter.notifyDataSetChanged();
        }
    }

    public final void onShareClick() {
        operateItemListener.onLikeClick();
        addImageModel(post.isLiked() ? "8" : "7");
    }

    /**
     * Shared by the header's praise box and the up handler in operateListener. The praise itself
     * is handled by operateItemListener, and the count changes arrive back through onPostPraised
     * or onPostUnpraised.
     */
    public final void onUpClick() {
        operateItemListener.onUpClick();
        addImageModel(post.isUp() ? "2" : "1");
    }

    public final void onCommentClick() {
        operateItemListener.onCommentClick();
        // Forwards the comment tap and records the comment action.
        addImageModel("4");
    }

    public final void onMoreClick() {
        // Forwards the more tap and records its action code.
        operateItemListener.onMoreClick();
        addImageModel("12");
    }

    /**
     * 集合打点
     *
     * @param action 类型
     */
    private void addImageModel(String action) {
        // Builds the statistics parameters: post id, a fixed audio type, the group and topic ids
        // when attached, and the action. They are sent under one fixed event id. Any exception,
        // including one from a missing post, is logged and swallowed, so statistics never break
        // click handling.
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("id", String.valueOf(post.id));
            params.put("type", "audio");
            if (post.withAttachXiaozu()) {
                params.put("group", String.valueOf(post.xiaozu.id));
            }
            if (post.withAttachTopic()) {
                params.put("topic", String.valueOf(post.topicAttach.id));
            }
            params.put("action", action);
            FsEventStatHelper.onEvent("060201013", params);
        } catch (Exception e) {
            Logger.error("FsEventStatHelper", "stat fs event e at video detail:" + e.getLocalizedMessage());
        }
    }

    @Override
    public final void loadApiData() {
        if (viewCreated && post != null) {
            UserManager userManager = UserManager.getInstance();
            String requestSession = userManager.getSession();
            DailyApi.getHotComments(requestSession, post.id, new ApiListener() {

                @Override
                public void onResponse(Object object) {
                    CommentsResult response = (CommentsResult) object;

                    if (!viewCreated) {
                        return;
                    }

                    if (response != null && response.comments != null) {
                        showComments(response.comments);
                    } else {
                        showComments(null);
                    }
                }


                @Override
                public void onErrorResponse(VolleyError error) {
                    if (!viewCreated) {
                        return;
                    }

                }
            });
        }

        if (post == null) {
            return;
        }
        // 绑定帖子数据
        bindData();
        if (post != null) {
            Logger.debug(TAG16, "requestPostDetail");

            UserManager userManager = UserManager.getInstance();
            String requestSession = userManager.getSession();

            // Same request as resetInput: a successful detail response replaces the post field and
            // rebinds the header.
            DailyApi.getPostDetail(requestSession, post.id, new ApiListener() {

                @Override
                public void onResponse(Object object) {
                    PostResult response = (PostResult) object;

                    if (!viewCreated) {
                        return;
                    }

                    if (response != null && response.post != null) {
                        post = TransformUtils.fromPost(response.post, 0).post;
                        // 绑定帖子数据
                        bindData();
                    }
                }


                @Override
                public void onErrorResponse(VolleyError error) {
                    if (!viewCreated) {
                        return;
                    }
                }
            });
        }

        // First-page load with reset, so the adapter's contents are replaced rather than appended
        // to.
        loadComments(false, true, false);

        if (post != null) {
            UserManager userManager = UserManager.getInstance();
            String requestSession = userManager.getSession();

            // Same handling as requestTopics.
            DailyApi.getRecommendTags(requestSession, post.id, new ApiListener() {

                @Override
                public void onResponse(Object object) {
                    TopicsResult response = (TopicsResult) object;

                    if (!viewCreated) {
                        return;
                    }

                    if (response != null) {
                        // 显示话题
                        showRecommendTopics(response);
                    }
                }


                @Override
                public void onErrorResponse(VolleyError error) {
                    if (!viewCreated) {
                        return;
                    }

                    decrementPageIndex();
                    showRecommendTopics(null);
                    onLoadDelayed();
                }
            });
        }

        requestUpUsers();

        // Runs last. It receives the post as it stands now, before the detail response can replace
        // it.
        InteractionManager.getInstance().markPostReadFromPush(getAttachActivity(), post, configuration);
    }

    /**
     * Shows the success state and resets the swipe indicators after 200 ms through the field
     * handler. The runnable checks viewCreated again, because the view can be destroyed during the
     * delay.
     */
    protected final void onLoadDelayed() {
        if (!viewCreated) {
            return;
        }

        showSuccessStatus();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!viewCreated) {
                    return;
                }

                if (swipeLayout != null) {
                    swipeLayout.setRefreshing(false);
                    swipeLayout.setLoadingMore(false);
                }
            }
        }, 200L);
    }

    /**
     * Wrapped in PlayerCallback so MediaPlayerManager holds only a weak reference to this
     * fragment. It is created with the fragment and registered only in onViewCreated.
     */
    private MediaPlayerManager.MediaPlayerListener mediaListener = new PlayerCallback(this);

    /**
     * Applies global interaction events to the local post and the views, but only for events about
     * this post, its tag or its author; others are ignored. Tag follow changes rebind the whole
     * header. User follow changes only update the author's follow button.
     */
    private InteractionManager.InteractionListenerAdapter eventListener = new InteractionManager.InteractionListenerAdapter() {

        @Override
        public void onFollowChanged(String type, long id) {
            if ("tag".equalsIgnoreCase(type)) {
                if (post != null) {
                    // A followed tag counts as this post's when its id equals post.tagId. The
                    // attached topic's flag is updated too, so the rebind shows both as followed.
                    if (post.tagId == id) {
                        post.tagFollow = 1;
                        if (post.withAttachTopic()) {
                            post.topicAttach.following = 1;
                        }
                        bindData();
                    }
                }
            } else if ("user".equalsIgnoreCase(type)) {
                if (post != null && post.withAttachUser()) {
                    if (post.user.id == id) {
                        post.user.following = 1;
                        userHeaderView.setFollowState(true);
                    }
                }
            }
        }

        @Override
        public void onUnfollowed(String type, long id) {
            // Mirror of onFollowChanged: tag matches clear the follow flags and rebind, and author
            // matches update the follow button.
            if ("tag".equalsIgnoreCase(type)) {
                if (post != null) {
                    if (post.tagId == id) {
                        post.tagFollow = 0;
                        if (post.withAttachTopic()) {
                            post.topicAttach.following = 0;
                        }
                        bindData();
                    }
                }
            } else if ("user".equalsIgnoreCase(type)) {
                if (post != null && post.withAttachUser()) {
                    if (post.user.id == id) {
                        post.user.following = 0;
                        userHeaderView.setFollowState(false);
                    }
                }
            }
        }

        @Override
        public void onPostPraised(TransformItemView view, long postId, boolean updateUI) {
            if (!viewCreated) {
                return;
            }

            // 请求赞用户
            requestUpUsers();
            if (post != null && postId == post.id) {
                post.isUp = 1;
                // The count is changed locally rather than reloaded. One praise event moves upCnt
                // from 10 to 11, and bindPraise shows the new value.
                post.upCnt++;
                bindPraise();
            }
        }

        @Override
        public void onPostUnpraised(TransformItemView view, long postId, boolean updateUI) {
            if (!viewCreated) {
                return;
            }

            // 请求赞用户
            requestUpUsers();
            if (post != null && postId == post.id) {
                post.isUp = 0;
                // The mirror decrement: one unpraise moves 11 to 10. The value is not checked
                // against a floor.
                post.upCnt--;
                bindPraise();
            }
        }

        @Override
        public void onCommentChanged(Comment comment) {
            if (!viewCreated) {
                return;
            }
            if (comment != null) {
                // Lets the adapter update the matching comment with toggleGod.
                commentAdapter.toggleGod(comment.id);
            }
        }

        @Override
        public void onPostLiked(TransformItemView view, long postId, boolean updateUI) {
            if (!viewCreated) {
                return;
            }
            if (post != null && postId == post.id) {
                post.liked = 1;
                post.likeCnt++;
                // The like flag and count change locally. The rebind only refreshes the comment
                // count shown on the bar.
                bindCommentCount();
            }
        }

        @Override
        public void onPostUnliked(TransformItemView view, long postId, boolean updateUI) {
            if (!viewCreated) {
                return;
            }
            if (post != null && postId == post.id) {
                post.liked = 0;
                post.likeCnt--;
                bindCommentCount();
            }
        }

        @Override
        public void onCommentLiked(View view, long postId, long commentId, boolean updateUI) {
            if (!viewCreated) {
                return;
            }

            if (commentAdapter != null) {
                // Liked and unliked both delegate to updateUpStatus, with the comment id and the
                // caller's updateUI flag.
                commentAdapter.updateUpStatus(commentId, updateUI);
            }
        }

        @Override
        public void onCommentUnliked(View view, long postId, long commentId, boolean updateUI) {
            if (!viewCreated) {
                return;
            }

            if (commentAdapter != null) {
                commentAdapter.updateUpStatus(commentId, updateUI);
            }
        }

        @Override
        public void onCommentAdded(long postId) {
            if (!viewCreated) {
                return;
            }
            // A new comment on this post resets paging, raises the local comment count and reloads
            // with reset and fetch, so the list covers everything already loaded plus the new
            // comment. setHttpMoved(true) is then called on the inherited state.
            if (post != null && postId == post.id) {

                // 重置分页
                resetPageIndex();
                post.commentCnt++;
                // 更新UI
                bindCommentCount();
                // 重新加载评论
                loadComments(false, true, true);
                setHttpMoved(true);
            }
        }

        @Override
        public void onNewComment(long postId, NewComment newComment) {
            if (!viewCreated) {
                return;
            }
            if (post != null && postId == post.id) {

                // 重置分页
                resetPageIndex();
                // Handled exactly like onCommentAdded.
                post.commentCnt++;
                // 更新UI
                bindCommentCount();
                // 重新加载评论
                loadComments(false, true, true);
                setHttpMoved(true);
            }
        }

        @Override
        public void onCommentDeleted(long postId, long commentId) {
            if (!viewCreated) {
                return;
            }
            if (post != null && postId == post.id) {

                // 重置分页
                resetPageIndex();
                // A deletion lowers the local count and reloads with the same reset and fetch
                // sizing. The loaded range is requested again without the removed comment.
                post.commentCnt--;
                // 更新UI
                bindCommentCount();
                // 重新加载评论
                loadComments(false, true, true);
                setHttpMoved(true);
            }
        }

        @Override
        public void onPostDeleted(long postId) {
            if (!viewCreated) {
                return;
            }
        }

        @Override
        public void onTopicsLoaded(Topics topics, int position) {

        }

        @Override
        public void onPostMetasLoaded(PostMetas metas) {
            if (!viewCreated) {
                return;
            }
            // Metadata updates are only logged. The header is not rebound.
            Logger.debug(TAG16, "onMetaInfoUpdate");
        }

        @Override
        public void onPostPublished() {

        }
    };

    /**
     * A bar click listener that forwards each press into this fragment once the view exists.
     * Sharing needs an attached activity and shows the share dialog for the current post.
     */
    private OperateBarClickListener operateListener = new OperateBarClickListener() {
        @Override
        public void onLikeClick() {
            if (!viewCreated) {
                return;
            }
            AudioFragment.this.onShareClick();
        }

        @Override
        public void onUpClick() {
            if (!viewCreated) {
                return;
            }
            AudioFragment.this.onUpClick();
        }

        @Override
        public void onShareClick() {
            if (!viewCreated) {
                return;
            }
            // attachActivity is inherited state. Without an activity, the share dialog is not
            // shown.
            if (attachActivity == null) {
                return;
            }
            ShareManager.getInstance().showShareDialog(attachActivity, post, false);
        }
    };
}
