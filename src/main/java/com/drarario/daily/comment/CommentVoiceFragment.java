/*
 * Shows the comments of one post as a pull-to-refresh list and lets the user post voice comments
 * with a hold-to-record button. A refresh first fetches the post's hot comments through DailyApi
 * and hands them to the CommentAdapter, then loads the regular comment page with getComments. Load
 * more and InteractionManager events call loadComments directly, and its flags choose between
 * replacing, prepending or appending rows. In message mode, refreshes prepend comments newer than
 * the first row, and reaching the top of the list starts another refresh, until a refresh returns
 * no comments. Playback and recording go through shared singletons: MediaPlayerManager gets this
 * class's TAG as the source, and an accepted recording is queued on UploadManager and announced
 * through PublishNotifier.
 */
package com.drarario.daily.comment;

import com.drarario.daily.api.DailyApi;
import com.drarario.daily.logic.image.ImageDisplayer2;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.drarario.daily.FSMain;
import com.drarario.daily.R;
import com.drarario.daily.SlidingBackFragment;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.api.model.Audio;
import com.drarario.daily.api.model.Comment;
import com.drarario.daily.api.model.Comments;
import com.drarario.daily.api.model.CommentsResult;
import com.drarario.daily.api.model.NewComment;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.config.AppConfig;
import com.drarario.daily.im.MessageFragment;
import com.drarario.daily.logic.camera.PublishNotifier;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.upload.RequestTask;
import com.drarario.daily.logic.upload.UploadManager;
import com.drarario.daily.logic.upload.UploadRequestBuilder;
import com.drarario.daily.ui.camera.Configuration;
import com.drarario.daily.util.DialogUtils;
import com.drarario.daily.util.Logger;
import com.drarario.daily.view.inflate.header.HeadToolImageTextView;
import com.drarario.daily.voicepost.AudioRecordButton;
import com.drarario.daily.voicepost.MediaPlayerManager;
import com.drarario.daily.voicepost.Voice;
import com.drarario.daily.voicepost.VoiceRecorder2;
import com.drarario.daily.voicepost.Voices;
import com.drarario.widget.loadstatus.LoadStatusContainer;

import theme.skin.content.res.color.ThemeResources;

public class CommentVoiceFragment extends SlidingBackFragment implements OnRefreshListener, OnLoadMoreListener {

    /**
     * Also passed as the playback source to MediaPlayerManager and compared in playerListener, so
     * only voices started here animate rows.
     */
    private static final String TAG = CommentVoiceFragment.class.getSimpleName();

    /**
     * Argument key for the name of the opening page; the simple class name of MessageFragment
     * switches on message mode.
     */
    public static final String PARAM_COMMENT_FROM = "param_comment_from";

    /**
     * Argument key for a comment id held as text; loadComments parses it with Long.valueOf only in
     * message mode when ignorePageNo is set, so it must then hold a decimal number.
     */
    public static final String PARAM_COMMENT_ID = "param_comment_id";

    private SwipeToLoadLayout swipeToLoadLayout;
    private ListView listView;
    private CommentAdapter adapter;
    private HeadToolImageTextView headView;

    /**
     * Replaced in onCreate by the serialized argument under param_object_post whenever arguments
     * exist, so it may become null; the loaders stop refreshing and return when it is.
     */
    private Post post = new Post();

    /**
     * Reply target for the next voice upload: set from the comment dialog, read for its userId in
     * uploadVoiceComment and cleared there, so each reply target is used once.
     */
    private Comment comment = new Comment();

    private String fromPage = "";
    /**
     * True only when fromPage equals MessageFragment's simple name; it selects prepend-style
     * refreshes, the total count in the title and the automatic refresh at the top of the list.
     */
    private boolean fromMessage = false;

    private String commentId = "";

    /**
     * Set once a message-mode refresh comes back with no comments; after that refreshes no longer
     * prepend, the automatic refresh at the top stops and the title shows the real count.
     */
    private boolean noMoreComments = false;

    /**
     * Set by commentListener events so the next message-mode response replaces the whole list
     * instead of prepending or appending; cleared when that response is applied.
     */
    private boolean needRefreshList = false;

    private AudioRecordButton recordButton;

    /**
     * Row whose play animation is running, found by position in playerListener; dropped in
     * onDestroyView together with the list.
     */
    private CommentItemView playingItem;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the defaults stay: no message mode, an empty comment id and the empty
        // Post created above.
        if (getArguments() != null) {
            fromPage = getArguments().getString(PARAM_COMMENT_FROM);
            commentId = getArguments().getString(PARAM_COMMENT_ID);
            if (!TextUtils.isEmpty(fromPage)) {
                fromMessage = fromPage.equals(MessageFragment.class.getSimpleName());
            }
            this.post = (Post) getArguments().getSerializable("param_object_post");
        }
    }

    @Override
    public View createContentView(final ViewGroup container, final Bundle savedInstanceState) {
        View contentView = layoutInflater.inflate(R.layout.fragment_voice_comment, null);

        swipeToLoadLayout = (SwipeToLoadLayout) contentView.findViewById(R.id.swipe_to_load_layout);
        // Both listeners are this fragment; the code below starts loads by setting the layout's
        // refreshing or loading-more state rather than calling the loaders directly.
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        loadStatusContainer = (LoadStatusContainer) contentView.findViewById(R.id.loadstatus);

        loadStatusContainer.setOnRetryListener(new LoadStatusContainer.RetryListener() {
            @Override
            public void onRetry() {
            }
        });

        listView = (ListView) contentView.findViewById(R.id.swipe_target);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (viewCreated) {
                    switch (scrollState) {
                        // 当不滚动时
                        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                            Logger.debug(TAG, "SCROLL_STATE_IDLE");
                            ImageDisplayer2.notifyIdle(TAG);
                            break;
                        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                            Logger.debug(TAG, "SCROLL_STATE_DRAGGING");
                            ImageDisplayer2.notifyTouchScroll(TAG);
                            break;
                        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                            Logger.debug(TAG, "SCROLL_STATE_SETTLING");
                            ImageDisplayer2.notifyFling(TAG);
                            break;
                    }
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        // canScrollVertically with direction 1 is false once the list cannot move
                        // further down, that is, the last row is fully shown; load more then
                        // starts after 10 ms.
                        boolean touchBottom = !ViewCompat.canScrollVertically(listView, 1);
                        if (touchBottom) {
                            showLoadingMore(true);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (viewCreated) {
                    // In message mode, until a refresh has returned nothing, resting at the very
                    // top (row 0 with its top edge at 0) asks for another refresh after 800 ms,
                    // which lands in onRefresh. onScroll fires on each scroll step, so each call
                    // at the top posts its own delayed request.
                    if (fromMessage && !noMoreComments) {
                        if (firstVisibleItem == 0) {
                            View c = listView.getChildAt(0);
                            if(c != null && c.getTop()==0 && swipeToLoadLayout != null){
                                swipeToLoadLayout.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (viewCreated) {
                                            swipeToLoadLayout.setRefreshing(true);
                                        }
                                    }
                                }, 800);
                            }
                        }
                    }
                }
            }

        });
        adapter = new CommentAdapter(context);
        adapter.setPost(post);
        listView.setAdapter(adapter);
        adapter.setOnCommentActionListener(new CommentAdapter.OnCommentActionListener() {

            @Override
            public void onAvatarClick(View v, Comment comment, long postID) {
            }

            @Override
            public void onCommentClick(View v, final Comment comment, long postID) {
                // The dialog opens only for comments of the shown post; the post id comes from the
                // adapter row.
                if (viewCreated && post != null && post.id == postID) {
                    DialogUtils.showCommentOperateDialog(FSMain.getInstance(), comment, new DialogUtils.ItemClickListener() {
                        @Override
                        public void onItemClick(int position, String name) {
                            Logger.debug(TAG, "operate onItemClick position = " + position +", title = " + name);
                            // Positions are the dialog's item indexes: 5 stores the comment as
                            // reply target for the next voice upload, 6 asks for confirmation
                            // before deleting, and 8 hands the comment to
                            // InteractionManager.toggleGodComment.
                            switch (position) {
                                case 5:
                                    if (AppConfig.DEBUG) {
                                        Logger.debug(TAG, "REPLY: " + name);
                                    }
                                    setCurrentComment(comment);
                                    break;
                                case 6:
                                    DialogUtils.showAlertDialogSimple(FSMain.getInstance(),
                                            2, context.getString(R.string.s_msg_delete_comment), true,
                                            new DialogUtils.NoticeChoiceCallback() {
                                                @Override
                                                public void onPositiveClick(Dialog dialog) {
                                                    // The list is not changed here; it reloads when
                                                    // commentListener receives onCommentDeleted.
                                                    deleteComment(post, comment);
                                                }

                                                @Override
                                                public void onNegativeClick(Dialog dialog) {

                                                }

                                                @Override
                                                public void onNeutralClick() {

                                                }
                                            }
                                    );
                                    break;
                                case 8:
                                    if (AppConfig.DEBUG) {
                                        Logger.debug(TAG, "GOD: " + name);
                                    }
                                    InteractionManager.getInstance().toggleGodComment(comment);
                                    break;
                            }
                        }

                    });
                }
            }

            @Override
            public void onAudioPlay(int position) {
                if (viewCreated) {
                    // setUpVoices receives the whole list built from the adapter plus the tapped
                    // position; playback starts only when it accepts them, and TAG marks this
                    // fragment as the source checked by playerListener.
                    if (MediaPlayerManager.getInstance().setUpVoices(post != null ? post.id : 0L, buildVoices(), position)) {
                        MediaPlayerManager.getInstance().playVoice(TAG);
                    }
                }

            }

        });

        recordButton = (AudioRecordButton) contentView.findViewById(R.id.record_btn);
        recordButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The button is marked ready before the shared recorder starts; returning false
                // leaves the long click unconsumed.
                recordButton.setReady(true);
                VoiceRecorder2.getInstance().startRecording();
                return false;
            }
        });
        recordButton.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
            @Override
            public void onStartRecord() {
            }

            @Override
            public void onError() {
            }

            @Override
            public void onFinish(float seconds, final String filePath) {
                if (viewCreated) {
                    // The recorded voice is confirmed after the record button's touch handling
                    // returns. The dialog is shown from the posted runnable.
                    final Voice voice = new Voice(seconds, 0L, filePath);
                    getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            confirmVoiceComment(voice);
                        }
                    });
                }
            }
        });

        return contentView;
    }

    /**
     * Builds one Voice per non-null comment in list order, so a voice index matches the comment's
     * position as long as no null entries are skipped. Audio comments use their first audio's
     * duration and file and store the comment id in timestamp, which lets playerListener check
     * that a row still holds the voice being played; other comments get a zero-length placeholder
     * with no file.
     */
    private Voices buildVoices() {
        Voices voices = new Voices();
        if (adapter != null) {
            if (adapter.getComments() != null) {
                Comments comments = adapter.getComments();
                if (comments != null && comments.size() > 0) {
                    for (int i = 0; i < comments.size(); i++) {
                        if (comments.get(i) != null) {
                            Voice item;
                            if (comments.get(i) != null && comments.get(i).audios != null && comments.get(i).audios.size() > 0) {
                                Audio audio = comments.get(i).audios.get(0);
                                item = new Voice(audio.duration, 0L, audio.file);
                                item.timestamp = comments.get(i).id;
                            } else {
                                item = new Voice(0.0F, 0L, null);
                            }
                            voices.add(item);
                        }
                    }
                }
            }
        }

        return voices;
    }

    /**
     * True when position is below the list size and that entry is non-null.
     */
    private boolean isValidComment(Comments comments, int position) {
        return comments != null && comments.size() > 0 && position < comments.size() && comments.get(position) != null;
    }

    /**
     * Shows the recorded voice in a dialog on the attached activity; only a confirmed, non-null
     * voice is uploaded, and discarding does nothing.
     */
    private void confirmVoiceComment(final Voice voice) {
        DialogUtils.showVoiceOperateDialog(attachActivity, voice, null, new DialogUtils.VoiceRecordCallback() {
            @Override
            public void onVoiceConfirmed(Voice voice) {
                if (viewCreated && voice != null) {
                    uploadVoiceComment(voice);
                }
            }

            @Override
            public void onVoiceDiscarded() {
            }
        });
    }

    /**
     * Fills the shared UploadManager singleton for one comment upload: clearAll drops earlier
     * tasks and params before the type, params and single file task are set, then startUpload runs
     * on the attached activity. PublishNotifier is then given a configuration for this post and
     * notified. Only confirmVoiceComment calls this, and only with a non-null voice.
     */
    private void uploadVoiceComment(Voice voice) {
        if (post != null) {
            long postId = post.id;

            UploadManager manager = UploadManager.getInstance();
            manager.clearAll();
            manager.requestType = UploadManager.TYPE_COMMENT;
            UploadRequestBuilder params = new UploadRequestBuilder();
            // The comment upload reads the post id from expireTime and the reply target from
            // startTime.
            params.setExpireTime(post.id);
            params.startTime = comment != null ? comment.userId : 0L;
            // Cleared right after reading, so a later recording is not sent as a reply unless a
            // comment is picked again.
            setCurrentComment(null);

            boolean cancel = voice == null;
            if (!cancel) {
                RequestTask task = new RequestTask();
                task.taskType = RequestTask.TYPE_FILE;
                task.key = UploadManager.createUniqueKey();
                task.path = voice.getFilePath();
                // The voice time is cast to int, dropping any fraction, for example 4.8 becomes 4.
                task.duration = (int) voice.getTime();
                manager.addTask(task);
            }
            // The params are attached before startUpload runs, so the upload sees both the task
            // and the params.
            manager.uploadParams = params;

            // With a null voice, no task is added and nothing is uploaded, but the publish
            // request is still sent for this post.
            if (!cancel) {
                manager.startUpload(attachActivity);
            }

            // The builder names the post the publish belongs to and the main fragment as the
            // screen to return to.
            Configuration.Builder builder = PublishNotifier.newConfigurationBuilder();
            builder
                    .setReleaseToPostId(postId)
                    .setTargetUIBack(Configuration.UIMainFragment);
            Configuration configuration = builder.build();
            PublishNotifier.getInstance().setConfiguration(configuration);
            PublishNotifier.getInstance().notifyPublishRequest();
        }
    }

    private void setCurrentComment(Comment comment) {
        this.comment = comment;
    }

    /**
     * Shows a cancelable loading dialog until InteractionManager reports a result; the dialog is
     * dismissed whether or not deletion succeeded, and a failure shows nothing more.
     */
    private void deleteComment(Post post, Comment comment) {
        final Dialog progressDialog = DialogUtils.showLoadingDialog(attachActivity, "", true);
        progressDialog.show();
        InteractionManager.getInstance().deleteComment(post, comment, new InteractionManager.ResultCallback2() {
            @Override
            public void onResult(boolean success) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

        });
    }

    @Override
    public void onViewCreated(View v, Bundle outActivityBundle) {
        super.onViewCreated(v, outActivityBundle);

        // The list is shown at once in its success state; each load switches the status while it
        // runs.
        showSuccessStatus();

        // The head view is inflated with the application context and then handed to the title bar
        // below.
        headView = (HeadToolImageTextView) LayoutInflater.from(getContext().getApplicationContext())
                .inflate(R.layout.view_head_tool_image_text_view, null);

        headView.leftVisibility(View.VISIBLE).rightVisibility(View.INVISIBLE);
        headView.leftImageResource(R.drawable.theme_bg_selector_return);
        headView.leftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked();
            }
        });
        headView.titleTextColor(ThemeResources.getInstance().getColor(R.color.color_main_ui_title_bar));
        getTitleBar().setUpHeadView((HeadToolImageTextView) headView);

        // In message mode the right slot also becomes a small gray text button.
        if (fromMessage) {
            headView.leftVisibility(View.VISIBLE).rightVisibility(View.VISIBLE);
            headView.rightText("查看原帖").rightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            headView.rightTextSize(12f);
            headView.rightTextColor(ThemeResources.getInstance().getColor(R.color.color_gray_no_3_all_textcolor));

            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams)((TextView) headView.rightView()).getLayoutParams();
        }

        updateTitle();

        // Both listeners are registered here and removed in onDestroyView, so events reach this
        // fragment only while its view exists.
        InteractionManager.getInstance().addListener(commentListener);
        MediaPlayerManager.getInstance().addListener(playerListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void loadApiData() {
        // The first load goes through the swipe layout's refresh, as a pull would start it.
        if (swipeToLoadLayout != null) {
            getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (viewCreated && swipeToLoadLayout != null) {
                        swipeToLoadLayout.setRefreshing(true);
                    }
                }
            }, 10);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback in the shared player pauses with the fragment and resumes in onResume.
        MediaPlayerManager.getInstance().pausePlayback();
    }

    @Override
    public void onResume() {
        super.onResume();
        MediaPlayerManager.getInstance().resumePlayback();
    }

    @Override
    public void onDestroyView() {
        // Releases the shared player, unregisters both listeners and detaches the list, adapter
        // and swipe layout; runnables and callbacks already posted still run, which is why they
        // check viewCreated and null fields.
        super.onDestroyView();

        MediaPlayerManager.getInstance().release();
        MediaPlayerManager.getInstance().removeListener(playerListener);

        InteractionManager.getInstance().removeListener(commentListener);

        if (isNotNull(listView)) {
            listView.setOnScrollListener(null);
            listView.setAdapter(null);
            listView = null;
        }

        if (isNotNull(adapter)) {
            adapter.setOnCommentActionListener(null);
            adapter.clearAll();
            adapter.notifyDataSetChanged();
            adapter = null;
        }

        if (isNotNull(swipeToLoadLayout)) {
            swipeToLoadLayout.setOnRefreshListener(null);
            swipeToLoadLayout.setOnLoadMoreListener(null);
            swipeToLoadLayout = null;
        }

        if (playingItem != null) {
            playingItem = null;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (isNotNull(commentListener)) {
            commentListener = null;
        }
    }

    /**
     * Picks the count as getCommentCount does, except that message mode switches to the real count
     * once noMoreComments is set. The string resource receives the number as text, so 12 is passed
     * as "12".
     */
    private void updateTitle() {
        int cmt = fromMessage && !noMoreComments ? adapter.getTotalCount() : adapter.getRealCount();

        String title = String.format(getString(R.string.s_comment_page_title), cmt + "");
        headView.titleText(title);
    }

    /**
     * Traced: loadCommentsFromServer(false, !fromMessage, true) leads to loadComments(false,
     * false, !fromMessage, true, false), a 20-comment page load that in message mode uses
     * commentId as maxId.
     */
    protected void loadMoreDelayed() {
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (viewCreated) {
                        loadCommentsFromServer(false, !fromMessage, true);
                    }
                }
            }, 10);
        }
    }

    /**
     * Pulls, the first load and the automatic refresh at the top all arrive here. The chain ends
     * in loadComments(false, true, true, false, false): a replacing refresh of 20 comments with
     * maxId 0, which message mode prepends instead, using sinceId.
     */
    @Override
    public void onRefresh() {
        Logger.debug(TAG, "swipe callback: onRefresh");
        resetPageIndex();

        loadCommentsFromServer(false, true, false);
    }

    /**
     * Requests the page after the last loaded comment: maxId is the last comment id when rows
     * exist, and amount is the real count plus one, so 35 loaded rows ask for 36, or 20 on an
     * empty list. The result is appended.
     */
    @Override
    public void onLoadMore() {
        Logger.debug(TAG, "swipe callback: onLoadMore");
        loadComments(true, false, false, false, true);
    }

    /**
     * Reacts to InteractionManager events: like states change in place, while added, new and
     * deleted comments on this post adjust post.commentCnt and reload the list with a replacing
     * request.
     */
    private InteractionManager.InteractionListener commentListener = new InteractionManager.InteractionListenerAdapter() {

        @Override
        public void onCommentLiked(View view, long postId, long commentId, boolean useLike) {
            if (viewCreated && adapter != null) {
                adapter.updateUpStatus(commentId, useLike);
            }
        }

        @Override
        public void onCommentUnliked(View view, long postId, long commentId, boolean useFuck) {
            if (viewCreated && adapter != null) {
                adapter.updateUpStatus(commentId, useFuck);
            }
        }

        @Override
        public void onCommentAdded(long postID) {
            if (viewCreated && post != null && postID == post.id) {
                // The reload asks for the real count plus one, or 20 if the list is empty, and
                // needRefreshList makes message mode replace the list as well.
                resetPageIndex();
                post.commentCnt ++;
                needRefreshList = true;
                loadComments(false, false, true, false, true);
            }
        }

        @Override
        public void onNewComment(long postId, NewComment newComment) {
            if (viewCreated && post != null && postId == post.id) {
                resetPageIndex();
                post.commentCnt ++;
                needRefreshList = true;
                loadComments(false, false, true, false, true);
            }
        }

        @Override
        public void onCommentDeleted(long postID, long commentId) {
            if (viewCreated && post != null && postID == post.id) {
                resetPageIndex();
                post.commentCnt --;
                needRefreshList = true;
                loadComments(false, false, true, false, true);
            }
        }

        @Override
        public void onCommentChanged(Comment comment) {
            if (viewCreated && comment != null) {
                adapter.toggleGod(comment.id);
            }
        }

    };

    /**
     * immediate picks a 10 ms or 800 ms delay; setting loading-more then triggers onLoadMore.
     */
    protected void showLoadingMore(final boolean immediate) {
        if (swipeToLoadLayout != null) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (viewCreated && swipeToLoadLayout != null) {
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            };
            swipeToLoadLayout.postDelayed(runnable, immediate ? 10 : 800);
        }
    }

    /**
     * Sends the comment request behind every list load. isLoadMore pages after the last row,
     * isRefresh asks for newer comments in message mode, replace resets the list outside message
     * mode, ignorePageNo swaps in commentId as maxId in message mode, and ignoreCount sizes the
     * request to the loaded rows plus one instead of 20.
     */
    private void loadComments(final boolean isLoadMore,
                              final boolean isRefresh, final boolean replace, final boolean ignorePageNo, final boolean ignoreCount) {

        // Without a post nothing is requested, but both indicators are stopped so the swipe layout
        // does not stay busy.
        if (post == null) {
            stopRefreshing();
            return;
        }

        long maxId = isLoadMore && adapter.getRealCount() > 0 ? adapter.getLastCommentId() : 0l;
        // Long.valueOf throws NumberFormatException if commentId is empty or not a number; this
        // branch is reached only in message mode with ignorePageNo set.
        maxId = fromMessage && ignorePageNo ? Long.valueOf(commentId) : maxId;
        // In message mode, a refresh asks only for comments newer than the current first one, and
        // only until a refresh has come back empty. After that, sinceId is 0.
        long sinceId = isRefresh && fromMessage && !noMoreComments  ? adapter.getFirstCommentId() : 0l;
        // For example, a reload from commentListener with 9 rows loaded asks for 10, while any
        // load with ignoreCount false asks for 20.
        int amount = adapter.isEmpty() || !ignoreCount ? 20 : adapter.getRealCount() + 1;
        // marked is 1 only for a message-mode load that neither pages nor refreshes, such as the
        // reloads from commentListener.
        boolean needMarked = fromMessage && !isLoadMore && !isRefresh;
        int marked = needMarked ? 1 : 0;

        showLoadingStatus();

        // Final copy of sinceId for the callback, which scrolls to the row that was first before
        // the refresh.
        final long startId = sinceId;

        DailyApi.getComments(UserManager.getInstance().getSession(), post.id, amount, maxId, sinceId, marked, new ApiListener<CommentsResult>() {
            @Override
            public void onResponse(CommentsResult result) {
                if (viewCreated) {
                    // 停止刷新
                    stopRefreshing();

                    showSuccessStatus();
                    if (result != null && result.comments != null) {

                        if (fromMessage) {
                            // Message mode: a pending reload from commentListener replaces
                            // everything; a refresh prepends until one returns no comments, and
                            // later refresh results are dropped; any other load appends.
                            if (needRefreshList) {
                                adapter.setComments(result.comments);
                                needRefreshList = false;
                            } else if (isRefresh) {
                                if (!noMoreComments) {
                                    adapter.prependComments(result.comments);
                                    if (result.comments.size() == 0) {
                                        noMoreComments = true;
                                    }
                                }
                            } else {
                                adapter.appendComments(result.comments);
                            }
                        } else {
                            // Outside message mode, replace decides between a full reset and
                            // appending the page.
                            if (replace) {
                                adapter.setComments(result.comments);
                            } else {
                                adapter.appendComments(result.comments);
                            }
                        }

                        // For any load except paging, an empty list gets a placeholder row and
                        // load more is turned off; the count is the total in message mode and the
                        // real count otherwise.
                        if (!isLoadMore && (getCommentCount() <= 0 || result == null || result.comments == null)) {
                            adapter.setEmptyPlaceholder();
                            swipeToLoadLayout.setLoadMoreEnabled(false);
                        }

                        adapter.notifyDataSetChanged();


                        // 如果是从消息进来的第二次刷新加载
                        if (fromMessage && !noMoreComments && !isLoadMore && !adapter.isEmpty()) {
                            for (int i = 0; i < adapter.getComments().size(); i++) {
                                if (adapter.getComments().get(i).id == startId) {
                                    listView.setSelection(i);
                                }
                            }
                        }

                        updateTitle();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the rows stay as they were; only the indicators stop and the error
                // status shows.
                if (viewCreated) {
                    stopRefreshing();
                    showErrorStatus();
                }
            }
        });
    }

    /**
     * Count used for the empty check in loadComments.
     */
    private int getCommentCount() {
        return fromMessage ? adapter.getTotalCount() : adapter.getRealCount();
    }

    /**
     * Stops both indicators, since a response may end either a refresh or a load more.
     */
    private void stopRefreshing() {
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    /**
     * Fetches the post's hot comments before each regular load. A failed or empty answer still
     * calls applyComments with null, so the regular load follows whenever the view still exists.
     */
    private void loadCommentsFromServer(final boolean isLoadMore, final boolean replace, final boolean refresh) {
        if (viewCreated && post != null) {

            DailyApi.getHotComments(UserManager.getInstance().getSession(), post.id,
                    new ApiListener<CommentsResult>() {
                        @Override
                        public void onResponse(CommentsResult result) {
                            if (viewCreated) {
                                if (result != null && result.comments != null) {
                                    applyComments(result.comments, replace, refresh);
                                } else {
                                    applyComments(null, replace, refresh);
                                }
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (viewCreated) {
                                applyComments(null, replace, refresh);
                            }
                        }
                    });

        }
    }

    /**
     * Hot comments, possibly null, are set on the adapter before the regular page is requested.
     */
    private void applyComments(final Comments comments, final boolean replace, final boolean refresh) {
        if (adapter != null) {
            adapter.setHotComments(comments);
        }
        loadFromRefresh(refresh, replace);
    }

    /**
     * Maps the hot-comment chain onto loadComments: refresh true means a page load with
     * ignorePageNo and no refresh, and refresh false means a refresh. Neither sets ignoreCount, so
     * both ask for 20.
     */
    private void loadFromRefresh(boolean refresh, boolean replace) {
        loadComments(false, !refresh, replace, refresh, false);
    }

    /**
     * Follows the shared player and animates the row being played, only for voices started with
     * this fragment's TAG.
     */
    private MediaPlayerManager.MediaPlayerListener playerListener = new MediaPlayerManager.MediaPlayerListener() {

        @Override
        public void onVoiceStarted(int position, Voice voice, String from) {
            if (viewCreated && !TextUtils.isEmpty(from) && TAG.equalsIgnoreCase(from)) {
                if (adapter == null || voice == null) {
                    return;
                }

                // Only one row animates at a time, so the previous one is stopped first.
                if (playingItem != null) {
                    Logger.debug(TAG, "stopAnim");
                    playingItem.stopAnim();
                    playingItem = null;
                }

                // A row is animated only when the comment at position still has the id saved in
                // voice.timestamp by buildVoices, so a list that changed since playback began is
                // left alone.
                if (isValidComment(adapter.getComments(), position) &&  adapter.getComments().get(position).id == voice.timestamp && listView != null) {
                    // Rows above the visible range have no view to animate.
                    if (position < listView.getFirstVisiblePosition()) {
                        // 如果第一个可见行的位置大于将要滚动到的目标位置
                        return;
                    }

                    // Child views are indexed from the first visible row, so position 7 with first
                    // visible row 4 is child 3; positions past the last visible row give null and
                    // fail the instanceof check.
                    View view = listView.getChildAt(position - listView.getFirstVisiblePosition());

                    if (view instanceof CommentItemView) {
                        playingItem = ((CommentItemView)view);

                        if (playingItem != null) {
                            Logger.debug(TAG, "startAnim");
                            playingItem.startAnim();
                        }
                    }
                }
            }
        }

        @Override
        public void onVoiceStopped(int position, Voice voice, String from) {
            if (viewCreated && !TextUtils.isEmpty(from) && TAG.equalsIgnoreCase(from)) {
                if (adapter == null || voice == null) {
                    return;
                }

                // Stops the remembered row, which keeps its reference until the next start
                // replaces it.
                if (isValidComment(adapter.getComments(), position) && adapter.getComments().get(position).id == voice.timestamp && playingItem != null) {
                    playingItem.stopAnim();
                }
            }
        }

        @Override
        public void onPostChanged(long postId, String from) {
            // Row animations follow start and stop only; a new post queue needs nothing here.
        }
    };

}
