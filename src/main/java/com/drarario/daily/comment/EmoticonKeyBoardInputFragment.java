/*
 * Abstract base fragment that puts a comment input bar under a page view supplied by subclasses.
 * The bar offers text, emoticon, voice and image modes, and the fragment turns what the user
 * enters into uploads through UploadManager and PublishNotifier. The send button collects up to
 * six image paths, compresses them when there are any, and hands them with the text to doCommit;
 * confirmed voice recordings go to commitVoice, and a tapped emoticon is posted at once through
 * InteractionManager. cameraCallback, registered in onViewCreated, shows or dismisses the commit
 * dialog only for configurations whose target matches TAG_REAL. The field comment is the current
 * reply target, and onDestroyView detaches the listeners and nulls most fields, so many callbacks
 * first check viewCreated.
 */
package com.drarario.daily.comment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarario.daily.FromSource;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.Audio;
import com.drarario.daily.api.model.Comment;
import com.drarario.daily.api.model.Comments;
import com.drarario.daily.api.model.Emoticon;
import com.drarario.daily.api.model.EmoticonCategory;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.RemoteMenu;
import com.drarario.daily.api.model.RemoteMenuAction;
import com.drarario.daily.api.model.RemoteMenuActionResult;
import com.drarario.daily.api.model.RemoteMenuResult;
import com.drarario.daily.api.request.GetRequest;
import com.drarario.daily.api.request.RequestWrapper;
import com.drarario.daily.comment.keyboard.EmoticonHelper;
import com.drarario.daily.comment.keyboard.ImageTextMixEmoticonsKeyBoard;
import com.drarario.daily.comment.keyboard.ItemType;
import com.drarario.daily.comment.keyboard.userdef.EmoticonAppsView;
import com.drarario.daily.comment.keyboard.userdef.EmoticonClickListener;
import com.drarario.daily.config.AppConfig;
import com.drarario.daily.handler.MainThreadHandler;
import com.drarario.daily.logic.ActivityResultRegistry;
import com.drarario.daily.logic.ImageCompressor;
import com.drarario.daily.logic.camera.PublishNotifier;
import com.drarario.daily.logic.click.DebouncedClickListener;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.menu.RemoteMenuManager;
import com.drarario.daily.logic.menu.RemoteMenuManager.CommentMenuHandler;
import com.drarario.daily.logic.share.ShareManager;
import com.drarario.daily.logic.upload.RequestTask;
import com.drarario.daily.logic.upload.UploadManager;
import com.drarario.daily.logic.upload.UploadRequestBuilder;
import com.drarario.daily.ui.FsLinkDispatcher;
import com.drarario.daily.ui.camera.Configuration;
import com.drarario.daily.ui.danmaku.v2.DanmakuManager;
import com.drarario.daily.ui.home.TransformItemView;
import com.drarario.daily.ui.post.ImageURLModel;
import com.drarario.daily.ui.web.WebViewJSBridgeFragment;
import com.drarario.daily.util.DialogUtils;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.guide.GuideChecker;
import com.drarario.daily.util.guide.GuideHelper;
import com.drarario.daily.view.operateitem.OperateBarClickListener;
import com.drarario.daily.view.operateitem.OperateCompositeItemBar;
import com.drarario.daily.voicepost.AudioRecordButton;
import com.drarario.daily.voicepost.MediaPlayerManager;
import com.drarario.daily.voicepost.Voice;
import com.drarario.daily.voicepost.VoiceRecorder2;
import com.drarario.daily.voicepost.Voices;
import com.drarario.xiaozu.R;

import com.zxy.tiny.b.f;

import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.Collections;

import sg.bigo.common.ToastUtils;

import sj.keyboard.utils.a_2;
import sj.keyboard.widget.EmoticonsEditText;
import sj.keyboard.widget.FuncLayout;

public abstract class EmoticonKeyBoardInputFragment extends WebViewJSBridgeFragment
        implements EmoticonClickListener, FuncLayout.OnFuncKeyBoardListener {

    /**
     * Log tag fixed to this base class name, unlike TAG_REAL, which onViewCreated sets to the
     * subclass name.
     */
    static final String TAG = EmoticonKeyBoardInputFragment.class.getSimpleName();

    /**
     * Stays empty until onViewCreated runs; a publish configuration built before then would target
     * the empty string.
     */
    private String TAG_REAL = "";

    private ViewGroup keyboardInnerBox;

    private ViewGroup commentImagesBox;

    /**
     * Composite input bar that owns the edit text, send button, voice button and add-image view;
     * onDestroyView sets it to null.
     */
    ImageTextMixEmoticonsKeyBoard keyboard;

    private AudioRecordButton audioRecordButton;

    // emoticons
    private EmoticonAppsView emoticonAppsView;

    /**
     * Bar of post actions (comment, share, like and so on). Its visibility is the switch between
     * "input active" (INVISIBLE) and "input idle" (VISIBLE), and setImageBoxVisible and
     * dismissKeyboardIfHidden both read it.
     */
    protected ViewGroup operateBarBox;

    /**
     * Post being commented on, read from the "param_object_post" argument in onCreate. Many
     * actions do nothing while it is null.
     */
    public Post post;

    /**
     * Current reply target. It is null for a plain comment on the post, and its userId and
     * authorName feed the upload parameters and the input hint.
     */
    protected Comment comment;

    /**
     * Loading dialog shown while a publish runs. showCommitDialog creates it lazily and
     * dismissCommitDialog nulls it, so each publish gets a new one.
     */
    protected Dialog commitDialog;

    /**
     * Full-area view made visible only while the function panel is up, so a tap outside the
     * keyboard can close it.
     */
    private RelativeLayout viewBox;

    private CommentItemView commentItemView;

    private View keyboardDividerLine;

    private RecyclerView recyclerView;

    private ImageAdapter imageAdapter;

    /**
     * Paths from the last album result. The result listener replaces the whole list rather than
     * merging into it.
     */
    private ArrayList<String> selectedPaths;
    /**
     * Attached images shown in the horizontal strip. The album request passes its size as the
     * number already chosen, and collectImagePaths reads it when sending.
     */
    public ArrayList<ImageURLModel> imageModels;
    /**
     * Paths prepared for the next send by collectImagePaths. commitComment passes this same list
     * on when no compression is needed.
     */
    ArrayList<String> compressPaths;
    /**
     * Tracks FuncLayout pop and close events so that a tap on viewBox resets the keyboard only
     * while a panel is open.
     */
    private boolean funcPanelShown;

    public EmoticonKeyBoardInputFragment() {
        selectedPaths = new ArrayList<>();
        imageModels = new ArrayList<>();
        compressPaths = new ArrayList<>();
        funcPanelShown = false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing argument bundle leaves post null, which turns the commit, like, praise and
            // emoticon paths into no-ops.
            post = (Post) getArguments().getSerializable("param_object_post");
        }
    }

    /**
     * Final, so subclasses add their own content only through createPageView, which is inserted at
     * index 0 of the keyboard box.
     */
    @Override
    public final View createContentView(ViewGroup container, Bundle savedInstanceState) {
        super.createContentView(container, savedInstanceState);
        // onDestroyView nulls imageModels, so a view created again after a destroy gets a fresh
        // empty list here.
        if (imageModels == null) {
            imageModels = new ArrayList<>();
        }

        // These flags apply to the whole host activity window: the layout resizes when the soft
        // keyboard appears, and the keyboard starts hidden.
        getAttachActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        View view = layoutInflater.inflate(R.layout.fragment_emoticon_keyboard_input, null);
        keyboardInnerBox = view.findViewById(R.id.keyboard_inner_box);
        viewBox = view.findViewById(R.id.view_box);
        // Taps on the overlay matter only while a function panel is open; resetKeyboard(true) then
        // resets the bar without touching the operate bar.
        viewBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (funcPanelShown) {
                    resetKeyboard(true);
                }
            }
        });
        commentImagesBox = view.findViewById(R.id.comment_images_input);
        setImageBoxVisible(false);
        operateBarBox = view.findViewById(R.id.operateItemBarBox);
        // This empty listener consumes taps on the operate bar area so they do not fall through to
        // the page view underneath.
        operateBarBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // eat
            }
        });
        keyboardDividerLine = view.findViewById(R.id.keyboard_input_view_above_line_divider);
        initKeyboard(view);
        // Index 0 puts the subclass page first among the children of the keyboard box, ahead of
        // the views from the layout.
        keyboardInnerBox.addView(createPageView(), 0);

        recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(context);
        horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(horizontalLayoutManager);
        imageAdapter = new ImageAdapter(context);
        recyclerView.setAdapter(imageAdapter);
        // Clicking a thumbnail removes it. Every model with the same URL is removed, and i--
        // re-checks the slot that the next element shifted into. Example: URLs [a, b, a] with a
        // clicked leaves [b].
        imageAdapter.listener = new ImageAdapter.ImageAdapterListener() {
            @Override
            public void onImageClick(ImageURLModel imageURLModel) {
                if (!viewCreated) {
                    return;
                }
                if (imageModels == null) {
                    return;
                }
                for (int i = 0; i < imageModels.size(); i++) {
                    if (imageURLModel.getImgUrl().equals(imageModels.get(i).getImgUrl())) {
                        imageModels.remove(i);
                        i--;
                    }
                }
                // Once the last image is gone, the whole strip is hidden instead of showing an
                // empty adapter; otherwise the adapter gets the shortened list.
                if (imageModels.size() == 0) {
                    setImageBoxVisible(false);
                } else {
                    imageAdapter.setImages(imageModels);
                }
                // Keeps the keyboard's image count in step with imageModels, then refreshes the
                // send button.
                if (keyboard != null) {
                    keyboard.setImageCount(imageModels.size());
                }
                updateSendButton();
            }

            @Override
            public void onImageDeleted() {
            }
        };

        // Voice
        audioRecordButton = (AudioRecordButton) keyboard.getBtnVoice();
        // Long press starts recording. When isFeatureEnabled is false it opens the login flow and
        // returns true, which consumes the press. Otherwise it returns false, so the press is not
        // consumed and the button's own handling still runs.
        audioRecordButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (!isFeatureEnabled()) {
                    UIHelper.checkLoginAndOpen(getAttachActivity());
                    return true;
                }
                audioRecordButton.setReady(true);
                VoiceRecorder2.getInstance().startRecording();
                return false;
            }
        });
        audioRecordButton.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
            @Override
            public void onStartRecord() {
                if (!viewCreated) {
                    return;
                }
            }

            @Override
            public void onError() {
                if (!viewCreated) {
                    return;
                }
            }

            // The recorder reports a length in seconds and a file path. The Voice is built here,
            // and the confirm dialog is opened through a posted Runnable instead of inside this
            // callback.
            @Override
            public void onFinish(float seconds, final String path) {
                if (!viewCreated) {
                    return;
                }
                final Voice voice = new Voice(seconds, 0, path);
                MainThreadHandler handler = new MainThreadHandler();
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        onVoiceRecorded(voice);
                    }
                };
                handler.post(r);
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // TAG_REAL holds the concrete subclass name. Publish configurations target it, and
        // cameraCallback compares against it. Each instance holds its own name.
        TAG_REAL = getClass().getSimpleName();
        // Logs both names so it is visible which subclass the publish configurations will target.
        Logger.verbose(TAG, "TAG = " + TAG + ", TAG_REAL = " + TAG_REAL);
        // These two registrations are undone in onDestroyView; the result callback is keyed by
        // REQUEST_CODE_10003, the code the add-image click uses for the album.
        PublishNotifier.getInstance().addListener(cameraCallback);
        ActivityResultRegistry.getInstance().addCallback(UIHelper.REQUEST_CODE_10003, activityResultListener);
        if (keyboard != null) {
            // Gives the keyboard a back-reference to this fragment; onDestroyView clears it with
            // null.
            keyboard.setEmoticonImputFragment(this);
        }
        updateSendButton();
    }

    /**
     * Shows the first-use guide 200 ms later on a Handler bound to the calling thread's looper, so
     * the target view's screen position is read after that delay.
     */
    public final void showEmoticonGuideDelayed(final boolean isEmoticon) {
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                showGuide(isEmoticon);
            }
        };
        handler.postDelayed(r, 200);
    }

    /**
     * Places the guide's highlight over either the emoticon tab of the operate bar or the
     * keyboard's multimedia button. Both branches check and mark the same guide key, the simple
     * name of this base class, so only one of the two guides shows.
     */
    private void showGuide(boolean isEmoticon) {
        try {
            if (isEmoticon) {
                if (getOperateBar() == null || getOperateBar().getTabEmoticon() == null) {
                    return;
                }
                int[] location = new int[2];
                getOperateBar().getTabEmoticon().getLocationOnScreen(location);
                int Top = getOperateBar().getTabEmoticon().getTop();
                // The emoticon branch adds the tab's top offset to both screen coordinates.
                // Example: screen location (100, 1800) and top 12 give offset (112, 1812).
                int x = location[0] + Top;
                int y = location[1] + Top;
                if (GuideChecker.shouldShow(attachActivity, EmoticonKeyBoardInputFragment.class.getSimpleName())) {
                    new GuideHelper.GuideBuilder(attachActivity)
                            .setLayout(R.layout.view_emotion_guide_page).setDismissButton(R.id.btn_home_act_enter_know)
                            .setHighlight(R.id.iv_home_act_enter).setOffset(x, y).setTag(EmoticonKeyBoardInputFragment.class.getSimpleName()).show();
                    GuideHelper.markShown();
                }
            } else {
                if (keyboard == null || keyboard.getBtnMultimedia() == null) {
                    return;
                }
                int[] location = new int[2];
                keyboard.getBtnMultimedia().getLocationOnScreen(location);
                // The multimedia branch uses the button's raw screen location with no extra
                // offset.
                int x = location[0];
                int y = location[1];
                if (GuideChecker.shouldShow(attachActivity, EmoticonKeyBoardInputFragment.class.getSimpleName())) {
                    new GuideHelper.GuideBuilder(attachActivity)
                            .setLayout(R.layout.view_emotion_guide_page).setDismissButton(R.id.btn_home_act_enter_know)
                            .setHighlight(R.id.iv_home_act_enter).setOffset(x, y).setTag(EmoticonKeyBoardInputFragment.class.getSimpleName()).show();
                    GuideHelper.markShown();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tears down in roughly the reverse order of setup: it stops the comment animation,
     * unregisters the publish and activity-result callbacks, detaches every listener set on the
     * keyboard, then drops the view references and empties the image lists.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopCommentAnim();
        PublishNotifier.getInstance().removeListener(cameraCallback);
        // cameraCallback is nulled after it has been removed from PublishNotifier; removing it
        // first is what stops further publish events reaching this instance.
        if (isNotNull(cameraCallback)) {
            cameraCallback = null;
        }
        if (isNotNull(emoticonListener)) {
            emoticonListener = null;
        }
        ActivityResultRegistry.getInstance().removeCallback(UIHelper.REQUEST_CODE_10003);
        if (isNotNull(recyclerView)) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        // Each listener set in initKeyboard is cleared before keyboard is nulled: the
        // func-keyboard listener, the size listener, the send button and the add-image click.
        if (isNotNull(keyboard)) {
            keyboard.removeOnFuncKeyBoardListener(this);
            keyboard.setEmoticonImputFragment(null);
            if (keyboard.getEtChat() != null) {
                keyboard.getEtChat().setOnSizeChangedListener(null);
            }
            if (keyboard.getBtnSend() != null) {
                keyboard.getBtnSend().setOnClickListener(null);
            }
            if (keyboard.getAddImageView() != null) {
                keyboard.getAddImageView().setOnClickListener(null);
            }
            keyboard = null;
        }
        if (operateItemListener != null) {
            operateItemListener = null;
        }
        if (keyboardInnerBox != null) {
            keyboardInnerBox = null;
        }
        if (commentImagesBox != null) {
            commentImagesBox = null;
        }
        if (isNotNull(operateBarBox)) {
            operateBarBox.setOnClickListener(null);
            operateBarBox = null;
        }
        if (isNotNull(imageAdapter)) {
            imageAdapter.listener = null;
            imageAdapter = null;
        }
        // Lists are cleared as well as nulled. Later code that touches imageModels checks it for
        // null, and createContentView recreates it.
        if (imageModels != null) {
            imageModels.clear();
            imageModels = null;
        }
        if (selectedPaths != null) {
            selectedPaths.clear();
            selectedPaths = null;
        }
        GuideHelper.release();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The activity-result callback is registered again under the same request code when the
     * fragment pauses, such as when the album screen opens on top. The keyboard is also reset
     * without hiding, so the bar is not left in a half-open state.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (activityResultListener != null) {
            ActivityResultRegistry.getInstance().addCallback(UIHelper.REQUEST_CODE_10003, activityResultListener);
        }
        if (keyboard != null) {
            keyboard.reset(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * setReplyTarget and resetInput both return at once when viewCreated is false, and after
     * onDestroyView the lists and keyboard they would clear are already null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        setReplyTarget((Comment) null);
        resetInput();
    }

    /**
     * Stops and drops the comment item whose animation startCommentAnim began. Only one item is
     * tracked, so starting a new one just replaces the reference without stopping the old one.
     */
    public final void stopCommentAnim() {
        if (commentItemView != null) {
            commentItemView.stopAnim();
            commentItemView = null;
        }
    }

    public final void startCommentAnim(CommentItemView commentItemView) {
        this.commentItemView = commentItemView;
        if (this.commentItemView != null) {
            this.commentItemView.startAnim();
        }
    }

    /**
     * Entry point from the send button. It asks for login only when an activity is attached. A
     * non-empty compressPaths is compressed first behind a blocking loading dialog; otherwise
     * doCommit gets the list as is.
     */
    protected final void commitComment(final String inputText, final Comment replyTo) {
        if (getAttachActivity() != null && !UIHelper.isLoggedIn()) {
            // Not login
            UIHelper.openLoginIfNeeded(getAttachActivity());
            return;
        }
        Logger.verbose(TAG, "notifyCommitComment: " + inputText);
        // paths is the compressPaths field itself, not a copy, so doCommit's in-place reverse also
        // reorders the field when no compression runs.
        final ArrayList<String> paths = compressPaths;
        // 压缩图片
        Logger.verbose(TAG, "doCompress: " + inputText);
        if (paths != null && paths.size() > 0) {
            String message = getString(R.string.s_dialog_image_doing);
            final Dialog loadingDialog = DialogUtils.showLoadingDialog(attachActivity, message, false);
            loadingDialog.show();
            // The compressor reports a success flag and the output files. On failure only a toast
            // appears and nothing is uploaded; on success the outputs are copied into a new list
            // for doCommit.
            ImageCompressor.getInstance().compress(paths, null, new f() {
                @Override
                public void a(boolean success, String[] outfiles) {
                    // If the view went away while compression ran, the loading dialog is left as
                    // it is and nothing is committed.
                    if (!viewCreated) {
                        return;
                    }
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (!success) {
                        // compress failed
                        ToastUtils.show(getString(R.string.s_compress_image_fail), 0);
                        return;
                    }
                    ArrayList<String> compressedPaths = new ArrayList<>();
                    if (outfiles != null) {
                        for (String file : outfiles) {
                            compressedPaths.add(file);
                        }
                    }
                    doCommit(inputText, replyTo, compressedPaths);
                }
            });
        } else {
            doCommit(inputText, replyTo, paths);
        }
    }

    /**
     * Same flow as the compression step of commitComment, with no login check. A compression
     * failure here goes through dismissCommitDialog, so the message toast appears only if the
     * commit dialog was showing.
     */
    private void compressAndCommit(final String inputText, final Comment replyTo, final ArrayList<String> paths) {
        // 压缩图片
        Logger.verbose(TAG, "doCompress: " + inputText);
        if (paths != null && paths.size() > 0) {
            String message = getString(R.string.s_dialog_image_doing);
            final Dialog loadingDialog = DialogUtils.showLoadingDialog(attachActivity, message, false);
            loadingDialog.show();
            ImageCompressor.getInstance().compress(paths, null, new f() {
                @Override
                public void a(boolean success, String[] outfiles) {
                    if (!viewCreated) {
                        return;
                    }
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (!success) {
                        // compress failed
                        dismissCommitDialog(getString(R.string.s_compress_image_fail));
                        return;
                    }
                    ArrayList<String> compressedPaths = new ArrayList<>();
                    if (outfiles != null) {
                        for (String file : outfiles) {
                            compressedPaths.add(file);
                        }
                    }
                    doCommit(inputText, replyTo, compressedPaths);
                }
            });
        } else {
            doCommit(inputText, replyTo, paths);
        }
    }

    /**
     * Queues a comment upload and starts it. The configuration targets TAG_REAL, so this
     * instance's cameraCallback reacts to the publish events. The upload parameters carry the
     * text, the post id through setExpireTime and the reply target's user id (0 for none) through
     * setStartTime.
     */
    final void doCommit(String inputText, Comment replyTo, ArrayList<String> paths) {
        Logger.verbose(TAG, "doCommit: " + ", inputText = " + inputText + ", paths = " + (paths == null ? "NULL" : paths.toString()));
        if (post != null) {
            long postID = post.id;
            PublishNotifier.getInstance();
            Configuration.Builder builder = PublishNotifier.newConfigurationBuilder();
            // Camera source 4 is the same value onEmoticonClick uses for its direct emoticon
            // comments.
            builder.setReleaseToPostId(postID).setCameraFrom(4).setTargetUIBack(TAG_REAL);
            Configuration configuration = builder.build();
            // set camera configuration to notifier
            PublishNotifier.getInstance().setConfiguration(configuration);
            // add to upload manager
            UploadManager uploadManager = UploadManager.getInstance();
            // clearAll drops whatever tasks the shared UploadManager still held before this
            // comment's tasks are added; requestType 4 is set on that same shared instance.
            uploadManager.clearAll();
            uploadManager.requestType = 4;
            // upload params
            UploadRequestBuilder request = new UploadRequestBuilder();
            request.setDescription(inputText);
            request.setExpireTime(post.id);
            request.setStartTime(replyTo != null ? replyTo.userId : 0L);
            if (paths != null) {
                // The list is reversed in place before the tasks are queued. Example: [a, b, c] is
                // queued as c, b, a, and the caller's list now reads [c, b, a].
                Collections.reverse(paths);
                Logger.verbose(TAG, "reversed paths: " + paths);
            }
            // With no paths, no tasks are added and only the text parameters are set before
            // startUpload.
            boolean textOnly = (paths == null || paths.isEmpty());
            if (!textOnly) {
                for (String filePath : paths) {
                    RequestTask requestTask = new RequestTask();
                    requestTask.key = UploadManager.createUniqueKey();
                    requestTask.path = filePath;
                    uploadManager.addTask(requestTask);
                }
            }
            uploadManager.uploadParams = request;
            // start upload
            uploadManager.startUpload(getActivity());
            // update activity status to requesting status
            PublishNotifier.getInstance().notifyPublishRequest();
        }
    }

    /**
     * Result hook for a comment commit. Failure is ignored here. Success reloads the post's
     * danmaku comments, closes the input, calls the onCommentCommitted hook, clears the reply
     * target and typed input, and resets the keyboard.
     */
    public void setHttpMoved(boolean succeed) {
        Logger.verbose(TAG, "notifyCommitCommentCallback: result = " + succeed);
        if (!succeed) {
            return;
        }
        DanmakuManager.getInstance().loadPostComments(post);
        setInputActive(false);
        onCommentCommitted();
        setReplyTarget((Comment) null);
        resetInput();
        // resetKeyboard(false) calls setInputActive(false) again and then resets the keyboard with
        // hiding.
        resetKeyboard(false);
    }

    /**
     * Sets the reply target right after the reply-type dialog opens, before the user picks;
     * replyMenuListener then only switches the keyboard to voice or text.
     */
    protected final void onCommentReplyClick(Comment comment) {
        Logger.verbose(TAG, "notifyOnCommentReplyRequestClick");
        DialogUtils.showCommentTypeDialog(getAttachActivity(), replyMenuListener);
        setReplyTarget(comment);
    }

    public void doLike() {
        Logger.verbose(TAG, "doLikeClick");
        if (post == null) {
            return;
        }
        InteractionManager.getInstance().clickPostLike(getAttachActivity(), null, post);
    }

    public void praisePost() {
        if (post == null) {
            return;
        }
        InteractionManager.getInstance().clickPostPraise(getAttachActivity(), (TransformItemView) null, post);
    }

    /**
     * Activates input with the default hint. setReplyTarget runs afterwards with the current
     * target, so the hint becomes the reply-to text whenever a target is set.
     */
    protected final void requestComment() {
        Logger.verbose(TAG, "notifyOnCommentRequestClick");
        setInputActive(true);
        String hint = getString(R.string.s_comment_hint);
        if (keyboard != null) {
            keyboard.getEtChat().setHint(hint);
        }
        setReplyTarget(comment == null ? null : comment);
    }

    /**
     * The strip shows only when all three hold: the caller asks for it, the operate bar is not
     * VISIBLE, and at least one image is attached. Example: visible true, bar INVISIBLE, 2 images
     * gives VISIBLE; the same with 0 images gives GONE.
     */
    protected final void setImageBoxVisible(boolean visible) {
        boolean opVisible = (operateBarBox != null) && (operateBarBox.getVisibility() == View.VISIBLE);
        boolean hasImages = (imageModels != null) && (imageModels.size() > 0);
        if (commentImagesBox != null) {
            commentImagesBox.setVisibility(visible && !opVisible && hasImages ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Subclass page placed first in the keyboard box, beneath the input bar.
     */
    protected abstract View createPageView();

    /**
     * Called when the voice input is shown; subclasses extend it and call super.
     */
    public void onVoiceInputShown() {
    }

    /**
     * Operate bar of the subclass. showGuide reads its emoticon tab position and returns if it or
     * the tab is null.
     */
    public abstract OperateCompositeItemBar getOperateBar();

    /**
     * Comment list that buildVoiceList walks to build the playback queue; null yields an empty
     * queue.
     */
    protected abstract Comments getComments();

    /**
     * Tag handed to MediaPlayerManager.playVoice when a comment's audio is played.
     */
    protected abstract String getVoiceTag();

    /**
     * The visible argument is not read: the operate bar is always hidden, the image strip
     * requested, and the keyboard switched to its emoticon view.
     */
    protected final void showEmoticonPanel(boolean visible) {
        setOperateBarVisible(false);
        setImageBoxVisible(true);
        if (keyboard != null) {
            keyboard.getEtChat().setFocusable(true);
            keyboard.openEmoticonView();
        }
    }

    /**
     * Switches between input mode (operate bar hidden, image strip allowed, edit text focusable)
     * and idle mode; the send button is refreshed only when activating.
     */
    protected final void setInputActive(boolean active) {
        setOperateBarVisible(!active);
        setImageBoxVisible(active);
        if (keyboard != null) {
            keyboard.getEtChat().setFocusable(active);
            if (active) {
                a_2.a(keyboard.getEtChat());
                updateSendButton();
            } else {
                a_2.c(keyboard.getContext());
            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the bar's space in the layout; the divider line above the
     * keyboard copies the bar's visibility.
     */
    protected final void setOperateBarVisible(boolean visible) {
        if (operateBarBox != null) {
            operateBarBox.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            if (keyboardDividerLine != null) {
                keyboardDividerLine.setVisibility(operateBarBox.getVisibility());
            }
        }
    }

    /**
     * Unlike setOperateBarVisible, this hides the operate bar with GONE, so it gives up its layout
     * space.
     */
    protected final void hideInputBars() {
        if (keyboard != null) {
            keyboard.showNothing();
        }
        if (operateBarBox != null) {
            operateBarBox.setVisibility(View.GONE);
        }
    }

    /**
     * With true, only the keyboard is reset. With false, the input is also deactivated first,
     * which restores the operate bar.
     */
    public final void resetKeyboard(boolean hideKeyboard) {
        if (hideKeyboard) {
            if (keyboard != null) {
                keyboard.reset(true);
            }
        } else {
            setInputActive(false);
            if (keyboard != null) {
                keyboard.reset(true);
            }
        }
    }

    /**
     * Loads the server-side menu for a comment and shows it as a dialog. Selecting a remote menu
     * goes to handleMenu; the local items 11 and 12 set the reply target and open voice or text
     * reply.
     */
    private void fetchCommentMenu(final Comment comment) {
        RemoteMenuManager.MenuResultCallback callback = new RemoteMenuManager.MenuResultCallback() {
            @Override
            public void onResult(RemoteMenuResult result) {
                if (!viewCreated) {
                    return;
                }
                DialogUtils.showCommentOperateDialog(getAttachActivity(), comment, result, new DialogUtils.MenuSelectionCallback() {
                    @Override
                    public void onMenuSelected(RemoteMenu menu) {
                        if (menu != null) {
                            handleMenu(menu, comment);
                        }
                    }

                    @Override
                    public void onActionSelected(int operateItem, String itemTitle) {
                        Logger.verbose(TAG, "operate onItemClick position = " + operateItem + ", title = " + itemTitle);

                        // 11 opens voice reply and 12 opens text reply, the same codes
                        // replyMenuListener handles; any other item only gets logged.
                        switch (operateItem) {
                            case 11: {
                                // reply by voice
                                if (!viewCreated) {
                                    return;
                                }
                                setReplyTarget(comment);
                                if (keyboard != null) {
                                    keyboard.showVoice();
                                }
                                break;
                            }
                            case 12: {
                                // reply by text
                                if (!viewCreated) {
                                    return;
                                }
                                setReplyTarget(comment);
                                if (keyboard != null) {
                                    keyboard.showText();
                                    setInputActive(true);
                                }
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                    }
                });
            }
        };

        RemoteMenuManager menuManager = RemoteMenuManager.getInstance();
        long commentID = comment.id;
        UserManager.getInstance();
        String session = UserManager.getSession();
        CommentMenuHandler handler = new CommentMenuHandler(menuManager, callback);
        // Signed GET request to "comment_menu". sign() runs after s and comment_id have been
        // added, and its result goes in as t; only then are the parameters appended to the URL.
        RequestWrapper wrapper = new RequestWrapper("comment_menu", FromSource.getRequestConfiguration().getAppRequestFrom());
        wrapper.addParam("s", session);
        wrapper.addParam("comment_id", commentID);
        wrapper.addParam("t", wrapper.sign());
        wrapper.appendParamsToUrl();
        wrapper.setRequest(new GetRequest(wrapper.getUrl(), new RemoteMenuResult(), handler));
        wrapper.send();
    }

    /**
     * Shows an alert or opens the link of a remote menu.
     *
     * @param menu    the remote menu.
     * @param comment the comment on which the menu is shown.
     */
    public final void handleMenu(final RemoteMenu menu, final Comment comment) {
        if (menu == null) {
            return;
        }
        // An alert menu confirms first: only the positive button acts, running the menu's action
        // against the comment, and a missing message or confirm text shows as an empty string. A
        // link menu dispatches its action together with the post. Any other kind is ignored.
        if (menu.isAlert()) {
            if (getAttachActivity() == null) {
                return;
            }
            if (menu == null) {
                return;
            }
            DialogUtils.NoticeChoiceCallback callback = new DialogUtils.NoticeChoiceCallback() {
                @Override
                public void onPositiveClick(Dialog dialog) {
                    if (!TextUtils.isEmpty(menu.action)) {
                        requestCommentMenu(menu.action, comment);
                    }
                }

                @Override
                public void onNeutralClick() {
                }

                @Override
                public void onNegativeClick(Dialog dialog) {
                }
            };
            String message = !TextUtils.isEmpty(menu.message) ? menu.message : "";
            String positiveButton = !TextUtils.isEmpty(menu.alertConfirmText) ? menu.alertConfirmText : "";
            String neutralButton = "";
            String negativeButton = "";
            boolean autoDismiss = true;
            // Dialog type 2 with an empty neutral and negative label; autoDismiss is true, so any
            // choice closes it.
            DialogUtils.showAlertDialogWithType(attachActivity, 2, message,
                    positiveButton, neutralButton, negativeButton, autoDismiss, callback);
        } else if (menu.isLink()) {
            if (!TextUtils.isEmpty(menu.action)) {
                FsLinkDispatcher.getInstance().dispatch(attachActivity, menu.action, post, null);
            }
        }
    }

    /**
     * Builds the same confirm dialog as the alert branch of handleMenu: type 2, message and
     * confirm text from the menu, and only the positive button runs the menu action.
     */
    private void showMenuAlert(final RemoteMenu menu, final Comment comment) {
        if (getAttachActivity() == null) {
            return;
        }
        if (menu == null) {
            return;
        }
        DialogUtils.NoticeChoiceCallback callback = new DialogUtils.NoticeChoiceCallback() {
            @Override
            public void onPositiveClick(Dialog dialog) {
                if (!TextUtils.isEmpty(menu.action)) {
                    requestCommentMenu(menu.action, comment);
                }
            }

            @Override
            public void onNeutralClick() {
            }

            @Override
            public void onNegativeClick(Dialog dialog) {
            }
        };
        String message = !TextUtils.isEmpty(menu.message) ? menu.message : "";
        String positiveButton = !TextUtils.isEmpty(menu.alertConfirmText) ? menu.alertConfirmText : "";
        String neutralButton = "";
        String negativeButton = "";
        boolean autoDismiss = true;
        DialogUtils.showAlertDialogWithType(attachActivity, 2, message,
                positiveButton, neutralButton, negativeButton, autoDismiss, callback);
    }

    /**
     * Handlers for the operate bar buttons. Each returns at once when the view is gone; comment,
     * forward and more check login or isFeatureEnabled before acting.
     */
    public OperateBarClickListener operateItemListener = new OperateBarClickListener() {
        @Override
        public void onCommentRequestClick() {
            if (!viewCreated) {
                return;
            }
            Logger.verbose(TAG, "onCommentRequestClick");
            // show keyboard to comment
            if (!UIHelper.isLoggedIn()) {
                UIHelper.checkLoginAndOpen(getAttachActivity());
                return;
            }
            if (post != null) {
                requestComment();
            }
        }

        @Override
        public void onCommentClick() {
            if (!viewCreated) {
                return;
            }
            Logger.verbose(TAG, "onCommentClick");
            // Opens the separate comment screen for the post, unlike onCommentRequestClick, which
            // opens the inline input.
            if (post != null) {
                UIHelper.openComment(getAttachActivity(), post);
            }
        }

        @Override
        public void onShareClick() {
            if (!viewCreated) {
                return;
            }
            Logger.verbose(TAG, "onShareClick");
            if (attachActivity == null) {
                return;
            }
            ShareManager.getInstance().showShareDialog(attachActivity, post, false);
        }

        @Override
        public void onLikeClick() {
            if (!viewCreated) {
                return;
            }
            Logger.verbose(TAG, "onLikeClick");
            doLike();
        }

        @Override
        public void onDanmakuClick() {
            if (!viewCreated) {
                return;
            }
            Logger.verbose(TAG, "onDanmakuClick");
        }

        @Override
        public void onForwardClick() {
            if (!viewCreated) {
                return;
            }
            Logger.verbose(TAG, "onForwardClick");
            if (!isFeatureEnabled()) {
                UIHelper.checkLoginAndOpen(getAttachActivity());
                return;
            }
            // This forward builds a configuration with only a back target of
            // Configuration.UIMainFragment; the forward in moreMenuListener also sets the post id
            // and camera source 2.
            if (post != null) {
                PublishNotifier.getInstance();
                Configuration.Builder builder = PublishNotifier.newConfigurationBuilder();
                builder.setTargetUIBack(Configuration.UIMainFragment);
                Configuration configuration = builder.build();
                UIHelper.openReleaseForwardPost(attachActivity, post, configuration);
            }
        }

        @Override
        public void onMoreClick() {
            if (!viewCreated) {
                return;
            }
            Logger.verbose(TAG, "onMoreClick");
            if (!isFeatureEnabled()) {
                UIHelper.checkLoginAndOpen(getAttachActivity());
                return;
            }
            DialogUtils.showPostOperateDialog(attachActivity, post, moreMenuListener);
        }

        @Override
        public void onEmoticonClick() {
            if (!viewCreated) {
                return;
            }
            Logger.verbose(TAG, "onEmoticonClick");
            showEmoticonPanel(true);
        }

        @Override
        public void onVoiceClick() {
            if (!viewCreated) {
                return;
            }
            // The voice and text buttons switch the keyboard mode directly, without activating
            // input or checking login.
            keyboard.showVoice();
        }

        @Override
        public void onTextClick() {
            if (!viewCreated) {
                return;
            }
            keyboard.showText();
        }
    };

    @Override
    public void loadApiData() {
    }

    /**
     * Builds the playback queue from getComments(), one Voice per non-null comment. A comment with
     * audio uses its first audio's duration and file, with its id as timestamp; a comment without
     * audio gets an empty Voice(0, 0, null) so the rest of the queue keeps its order.
     */
    private Voices buildVoiceList() {
        Voices voices = new Voices();
        if (getComments() == null) {
            return voices;
        }
        Comments comments = getComments();
        if (comments == null) {
            return voices;
        }
        if (comments != null && comments.size() > 0) {
            for (int i = 0; i < comments.size(); i++) {
                if (comments.get(i) == null)
                    continue;
                Voice voice;
                if (comments.get(i) != null && comments.get(i).audios != null && comments.get(i).audios.size() > 0) {
                    Audio a = comments.get(i).audios.get(0);
                    voice = new Voice(a.duration, 0, a.file);
                    voice.timestamp = comments.get(i).id;
                } else {
                    voice = new Voice(0, 0, null);
                }
                voices.add(voice);
            }
        }
        return voices;
    }

    /**
     * True when position is below the size and that entry is non-null. Example: size 3 with
     * position 3 gives false.
     */
    public static boolean isValidComment(Comments comments, int position) {
        if (comments != null && comments.size() > 0 && position < comments.size() && ((comments.get(position) != null))) {
            return true;
        }
        return false;
    }

    /**
     * Runs a remote menu action behind a cancelable loading dialog. With a comment it queries the
     * action's result and applies the returned actions; without one it executes the action against
     * the post.
     */
    public final void requestCommentMenu(String menuAction, final Comment comment) {
        final Dialog loadingDialog = DialogUtils.showLoadingDialog(attachActivity, "", true);
        loadingDialog.show();
        if (comment != null) {
            RemoteMenuManager.ActionResultCallback callback = new RemoteMenuManager.ActionResultCallback() {
                @Override
                public void onResult(RemoteMenuActionResult result) {
                    // The dialog closes on any result, but actions run only when the result
                    // reports success and carries a non-null action list.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (result != null && result.result() && result.remoteMenuActions != null) {
                        handleMenuActions(result.remoteMenuActions, comment);
                    }
                }
            };
            RemoteMenuManager.getInstance().queryMenuAction(menuAction, callback);

        } else {
            RemoteMenuManager.ActionCallback callback = new RemoteMenuManager.ActionCallback() {
                @Override
                public void onDone() {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            };
            RemoteMenuManager.getInstance().executeMenuAction(menuAction, post, callback);
        }
    }

    /**
     * Applies each action in list order. Each takes only the first kind it matches: back home,
     * link, comment removal, or a god-state change (only when a comment is given). The sleep runs
     * after every entry, null ones included, so 3 actions add 600 ms.
     */
    private void handleMenuActions(ArrayList<RemoteMenuAction> actions, final Comment comment) {
        if (actions == null || actions.size() <= 0) {
            return;
        }
        for (int i = 0; i < actions.size(); i++) {
            RemoteMenuAction action = actions.get(i);
            if (action != null) {
                // handle different menu action
                if (action.isBackHome()) {
                    UIHelper.openMainDelayed();
                } else if (action.isLink()) {
                    FsLinkDispatcher.getInstance().dispatch(getAttachActivity(), action.link, null, null);
                } else if (action.isRemoveComment()) {
                    // delete the comment
                    InteractionManager.getInstance().notifyCommentDeleted(post != null ? post.id : 0L, comment != null ? comment.id : 0L);
                } else if ((action.isSetGod() || action.isCancelGod()) && comment != null) {
                    // notify the change of comment god state
                    InteractionManager.getInstance().notifyCommentChanged(comment);
                }
            }
            // wait before the next action runs
            try {
                Thread.sleep(200);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * viewBox is shown together with the panel flag, and its click listener in createContentView
     * checks that flag.
     */
    protected final void setFuncPanelShown(boolean shown) {
        funcPanelShown = shown;
        viewBox.setVisibility(funcPanelShown ? View.VISIBLE : View.GONE);
    }

    /**
     * Called when the keyboard's function panel opens; the integer from the keyboard is only
     * logged.
     */
    @Override
    public void OnFuncPop(int i) {
        Logger.verbose(TAG, "OnFuncPop: " + i);
        setFuncPanelShown(true);
    }

    /**
     * When the panel closes the bar returns to idle: overlay hidden, operate bar shown, image
     * strip hidden, and the hint refreshed for the current reply target.
     */
    @Override
    public void OnFuncClose() {
        Logger.verbose(TAG, "OnFuncClose");
        setFuncPanelShown(false);
        setOperateBarVisible(true);
        setImageBoxVisible(false);
        setReplyTarget(comment == null ? null : comment);
    }

    /**
     * Returns true and deactivates input when the operate bar exists but is not VISIBLE, meaning
     * input was active. With no operate bar it returns false and does nothing.
     */
    public boolean dismissKeyboardIfHidden() {
        boolean shown = (operateBarBox == null) || (operateBarBox.getVisibility() == View.VISIBLE);
        boolean ret = !shown;
        if (ret) {
            setInputActive(false);
        }
        return ret;
    }

    /**
     * Rebuilds compressPaths from the attached images, skipping null URLs and any model whose id
     * is "add". More than six paths shows a toast and returns false, which cancels the send; the
     * list stays filled. Example: 7 images gives false; 6 gives true.
     */
    private boolean collectImagePaths() {
        if (compressPaths != null) {
            compressPaths.clear();
        }
        if (imageModels != null && imageModels.size() > 0) {
            for (ImageURLModel imageURLModel : imageModels) {
                if (imageURLModel.getImgUrl() != null && !"add".equals(imageURLModel.getImgId())) {
                    compressPaths.add(imageURLModel.getImgUrl());
                }
            }
        }
        if (compressPaths != null && compressPaths.size() > 6) {
            ToastUtils.show("图片数量不能大于6张", 0);
            return false;
        }
        return true;
    }

    /**
     * Album result handler for REQUEST_CODE_10003. The chosen paths are appended to imageModels,
     * the strip and image count are refreshed, the keyboard is made visible, and input is reopened
     * after 200 ms.
     */
    ActivityResultRegistry.ResultCallback2 activityResultListener = new ActivityResultRegistry.ResultCallback2() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK && requestCode == UIHelper.REQUEST_CODE_10003) {
                if (data != null) {
                    // The paths arrive as a string list under the "select_pic_count" extra. With
                    // no data the previous selectedPaths is used again.
                    selectedPaths = data.getStringArrayListExtra("select_pic_count");
                }
                if ((selectedPaths != null)) {
                    // addImageModel appends without checking for duplicates, so picking the same
                    // file twice lists it twice.
                    for (int i = 0; i < (selectedPaths.size()); i++) {
                        addImageModel(selectedPaths.get(i));
                    }
                }
                if (imageModels != null) {
                    imageAdapter.setImages(imageModels);
                    if (keyboard != null) {
                        keyboard.setImageCount(imageModels.size());
                        if (keyboard.getVisibility() != View.VISIBLE) {
                            keyboard.setVisibility(View.VISIBLE);
                        }
                    }
                    // requestComment runs on the main handler 200 ms later, which reactivates
                    // input with the current reply target.
                    getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestComment();
                        }
                    }, 200L);
                }
            }
        }

        @Override
        public void onCancelled() {
        }
    };

    /**
     * Only the URL is set, so the model's id is never "add" and collectImagePaths keeps it.
     */
    private void addImageModel(String filePath) {

        ImageURLModel imageURLModel = new ImageURLModel();
        imageURLModel.setImgUrl(filePath);
        imageModels.add(imageURLModel);
    }

    /**
     * Asks the user to confirm the recording in a dialog that shows the reply target's name (empty
     * with no target); only a confirmed, non-null voice is uploaded.
     */
    public final void onVoiceRecorded(final Voice voice) {
        String userName = comment != null ? comment.authorName : "";
        DialogUtils.showVoiceOperateDialog(attachActivity, voice, userName, new DialogUtils.VoiceRecordCallback() {
            @Override
            public void onVoiceConfirmed(final Voice recordedVoice) {
                if (!viewCreated) {
                    return;
                }
                if (recordedVoice != null) {
                    commitVoice(recordedVoice);
                }
            }

            @Override
            public void onVoiceDiscarded() {
                if (!viewCreated) {
                    return;
                }
            }
        });
    }

    /**
     * Uploads one confirmed voice as a reply. It mirrors doCommit with requestType 7 and a single
     * task of type 1 carrying the file and duration, but its configuration is set after
     * startUpload and targets Configuration.UIMainFragment instead of TAG_REAL.
     */
    private void commitVoice(Voice recordedVoice) {
        if (post != null) {
            long postID = post.id;
            // add to upload manager
            UploadManager uploadManager = UploadManager.getInstance();
            uploadManager.clearAll();
            uploadManager.requestType = 7;
            // upload params
            UploadRequestBuilder request = new UploadRequestBuilder();
            request.setExpireTime(post.id);
            request.setStartTime(comment != null ? comment.userId : 0L);
            boolean textOnly = (recordedVoice == null);
            if (!textOnly) {
                RequestTask requestTask = new RequestTask();
                requestTask.taskType = 1;
                requestTask.key = UploadManager.createUniqueKey();
                requestTask.path = recordedVoice.filePath;
                // The cast truncates the voice's time: 3.8 becomes 3.
                requestTask.duration = (int) recordedVoice.time;
                uploadManager.addTask(requestTask);
            }
            uploadManager.uploadParams = request;
            // start upload
            uploadManager.startUpload(getActivity());
            PublishNotifier.getInstance();
            Configuration.Builder builder = PublishNotifier.newConfigurationBuilder();
            builder.setReleaseToPostId(postID).setTargetUIBack(Configuration.UIMainFragment);
            Configuration configuration = builder.build();
            // set camera configuration to notifier
            PublishNotifier.getInstance().setConfiguration(configuration);
            // update activity status to requesting status
            PublishNotifier.getInstance().notifyPublishRequest();
        }
    }

    /**
     * Opens the shared commit dialog and reuses it when it already exists; nothing happens without
     * a view or attached activity.
     */
    public final void showCommitDialog() {
        if (!viewCreated) {
            return;
        }
        if (attachActivity == null) {
            return;
        }
        if (commitDialog == null) {
            String message = attachActivity.getString(R.string.s_comment_doing);
            commitDialog = DialogUtils.showLoadingDialog(attachActivity, message, false);
        }
        if (commitDialog != null && !commitDialog.isShowing()) {
            commitDialog.show();
        }
    }


    /**
     * Closes and discards the dialog. The message appears as a toast only when a dialog was
     * actually showing and the message is non-empty; onPublishFinished passes "", so success shows
     * no toast.
     */
    public final void dismissCommitDialog(String msg) {
        if (!viewCreated) {
            return;
        }
        if (commitDialog != null && commitDialog.isShowing()) {
            commitDialog.dismiss();
            commitDialog = null;
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.show(msg, 0);
            }
        }
    }

    /**
     * True when at least one image is attached; null after onDestroyView gives false.
     */
    public final boolean hasImages() {
        return imageModels != null && imageModels.size() > 0;
    }

    private void updateSendButton() {
        if (keyboard != null) {
            keyboard.updateButtonSend();
        }
    }

    /**
     * Sets or clears the reply target and updates the hint. Ignored while the view is gone, so a
     * call after onDestroyView leaves the old target in place.
     */
    protected final void setReplyTarget(Comment comment) {
        if (!viewCreated) {
            return;
        }

        // The parameter shadows the field, so the field is assigned through the qualified name.
        EmoticonKeyBoardInputFragment.this.comment = comment;
        if (keyboard != null) {
            if (comment != null) {
                String toUserName = comment.authorName;
                // The reply hint formats the target's authorName into the s_comment_reply_at
                // string.
                String hint = String.format(getString(R.string.s_comment_reply_at), toUserName);
                keyboard.getEtChat().setHint(hint);
            } else {
                // 默认评论
                keyboard.getEtChat().setHint(getResources().getString(R.string.s_comment_hint));
            }
        }
    }

    /**
     * Clears the reply target, attached images, typed text and prepared paths after a successful
     * send or on destroy. Each step is skipped when its object is already null.
     */
    private void resetInput() {
        if (!viewCreated) {
            return;
        }

        comment = null;
        if (imageModels != null) {
            imageModels.clear();
            imageAdapter.clearImages();
        }
        if (keyboard != null) {
            keyboard.setImageCount(0);
            keyboard.getEtChat().setText("");
        }
        if (compressPaths != null && compressPaths.size() > 0) {
            compressPaths.clear();
        }
    }

    /**
     * Second step of onCommentReplyClick: the reply target is already set, so 11 switches to voice
     * and 12 to text with input activated.
     */
    DialogUtils.OperationCallback replyMenuListener = new DialogUtils.OperationCallback() {
        @Override
        public void onOperationSelected(int item) {
            switch (item) {
                case 11:
                    // reply by voice
                    if (!viewCreated) {
                        return;
                    }
                    if (keyboard != null) {
                        keyboard.showVoice();
                    }
                    break;

                case 12:
                    // reply by text
                    if (!viewCreated) {
                        return;
                    }
                    if (keyboard != null) {
                        keyboard.showText();
                        setInputActive(true);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handlers for the post's "more" dialog: 1 report, 14 like, 13 praise, 7 forward. Report and
     * forward ask for login when isFeatureEnabled is false.
     */
    protected DialogUtils.OperationCallback moreMenuListener = new DialogUtils.OperationCallback() {
        @Override
        public void onOperationSelected(int operateItem) {
            switch (operateItem) {
                case 1: {
                    // report
                    if (!isFeatureEnabled()) {
                        UIHelper.checkLoginAndOpen(getAttachActivity());
                        return;
                    }
                    if (post != null) {
                        UIHelper.openReport(getAttachActivity(), post.id);
                        // onPickerOpened and onCameraPublished are empty hooks that subclasses can
                        // use to react after report or forward screens open.
                        onPickerOpened();
                    }
                    break;
                }

                case 14: {
                    doLike();
                    break;
                }
                case 13: {
                    praisePost();
                    break;
                }
                case 7: {
                    // forward
                    if (!isFeatureEnabled()) {
                        UIHelper.checkLoginAndOpen(getAttachActivity());
                        return;
                    }
                    if (post != null) {
                        PublishNotifier.getInstance();
                        Configuration.Builder builder = PublishNotifier.newConfigurationBuilder();
                        // Forward configuration with the post id, camera source 2 and the main
                        // fragment as back target.
                        builder.setReleaseToPostId(post.id).setCameraFrom(2).setTargetUIBack(Configuration.UIMainFragment);
                        Configuration configuration = builder.build();
                        UIHelper.openReleaseForwardPost(attachActivity, post, configuration);
                        onCameraPublished();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Empty hooks; setHttpMoved and moreMenuListener call them at fixed points.
     */
    protected void onCommentCommitted() {
    }

    protected void onCameraPublished() {
    }

    protected void onPickerOpened() {
    }

    /**
     * Publish-state listener. Each event is ignored unless the view exists and isTargetUi matches
     * the configuration to TAG_REAL. A request shows the commit dialog; finish or failure
     * dismisses it, and only failure passes a message for the toast.
     */
    private PublishNotifier.PublishListener cameraCallback = new PublishNotifier.PublishListener() {
        @Override
        public void onPublishRequest(Configuration configuration) {
            if (!viewCreated) {
                return;
            }
            PublishNotifier.getInstance();
            if (!PublishNotifier.isTargetUi(configuration, TAG_REAL)) {
                return;
            }
            Logger.verbose(PublishNotifier.TAG, "callback.onPublishRequest：" + TAG_REAL);
            showCommitDialog();
        }

        @Override
        public void onPublishFinished(Configuration configuration) {
            if (!viewCreated) {
                return;
            }
            PublishNotifier.getInstance();
            if (!PublishNotifier.isTargetUi(configuration, TAG_REAL)) {
                return;
            }
            Logger.verbose(PublishNotifier.TAG, "callback.onPublishFinished：" + TAG_REAL);
            dismissCommitDialog("");
        }

        @Override
        public void onPublishFailed(String errorMsg, Configuration configuration) {
            if (!viewCreated) {
                return;
            }
            PublishNotifier.getInstance();
            if (!PublishNotifier.isTargetUi(configuration, TAG_REAL)) {
                return;
            }
            Logger.verbose(PublishNotifier.TAG, "callback.onPublishFaild：" + TAG_REAL);
            dismissCommitDialog(errorMsg);
        }

        @Override
        public void onChooseCancelled() {
            if (!viewCreated) {
                return;
            }
        }

        @Override
        public void onImageChooseFinished() {
            if (!viewCreated) {
                return;
            }
        }
    };

    /**
     * Picking an emoticon sends it at once as a comment with whatever text is typed, replying to
     * the current target's user (0 for none). The keyboard is reset first, and the publish request
     * is announced before the call so the commit dialog is up.
     */
    @Override
    public final void onEmoticonClick(EmoticonCategory category, Emoticon emoticon) {
        if (!viewCreated) {
            return;
        }
        if (emoticon == null) {
            return;
        }
        if (post == null) {
            return;
        }
        if (getAttachActivity() == null) {
            return;
        }

        // hide
        resetKeyboard(true);

        // comment
        PublishNotifier.getInstance();
        // Configuration with camera source 4 and TAG_REAL, matching doCommit, so this instance's
        // cameraCallback opens the dialog.
        Configuration.Builder builder = PublishNotifier.newConfigurationBuilder();
        builder.setCameraFrom(4).setTargetUIBack(TAG_REAL);
        Configuration configuration = builder.build();
        // set camera configuration to notifier
        PublishNotifier.getInstance().setConfiguration(configuration);
        // update activity status to requesting status
        PublishNotifier.getInstance().notifyPublishRequest();

        // The typed text is read but not cleared, so it stays in the box after the emoticon is
        // sent.
        String text = keyboard.getEtChat().getText().toString();

        final ArrayList<String> fileList = new ArrayList<String>();
        fileList.add(emoticon.url);
        // The emoticon goes up by its URL as the only file. The callback turns the result into
        // notifyPublishFinished or notifyPublishFailed with an empty message, which closes the
        // commit dialog without a toast.
        InteractionManager.getInstance().commentWithVerify(getAttachActivity(), post, TextUtils.isEmpty(text) ? "" : text, fileList,
                comment == null ? 0 : comment.userId, new InteractionManager.ResultCallback2() {
                    @Override
                    public void onResult(boolean success) {
                        if (success) {
                            PublishNotifier.getInstance().notifyPublishFinished();
                        } else {
                            PublishNotifier.getInstance().notifyPublishFailed("");
                        }
                    }
                });
    }

    /**
     * A tap on a locked emoticon category opens the share flow for it, and only when a post is
     * set.
     */
    @Override
    public final void onLockClick(EmoticonCategory category) {
        if (!viewCreated) {
            return;
        }
        if (category == null) {
            return;
        }
        if (post == null) {
            return;
        }
        UIHelper.shareEmoticon(getAttachActivity(), category);
    }

    /**
     * Wires the input bar: initial voice or text mode, the emoticon adapter, the func-panel
     * listener, the emoticon apps panel, album opening, voice/text mode callbacks and the send
     * button. onDestroyView undoes these listener registrations.
     */
    private void initKeyboard(View view) {
        keyboard = (ImageTextMixEmoticonsKeyBoard) view.findViewById(R.id.ek_bar);
        // A voice post opens the bar in voice mode and any other post in text mode; with no post
        // the keyboard keeps its default mode.
        if (post != null) {
            if (post.typeAudio()) {
                keyboard.showVoice();
            } else {
                keyboard.showText();
            }
        }

        EmoticonsEditText etChat = keyboard.getEtChat();
        // emoticonListener is nulled in onDestroyView, so it is restored from the final instance
        // here before the adapter is built.
        if (emoticonListener == null) {
            emoticonListener = emoticonListenerInstance;
        }
        keyboard.setAdapter(EmoticonHelper.getEmoticonKeyboard(context, emoticonListener));
        // 监听底部中文输入法、功能keyboard 布局的弹出和隐藏状态
        keyboard.addOnFuncKeyBoardListener(this);

        // This fragment is the panel's click callback, so its onEmoticonClick and onLockClick
        // handle selections there.
        emoticonAppsView = new EmoticonAppsView(getContext());
        emoticonAppsView.loadData();
        emoticonAppsView.setClickCallBack(this);
        keyboard.addFuncView(emoticonAppsView);

        keyboard.getAddImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current image count is passed to the album, and the result comes back
                // through activityResultListener under REQUEST_CODE_10003.
                UIHelper.openAlbumForResult(getAttachActivity(), imageModels.size(), "comment", UIHelper.REQUEST_CODE_10003);
            }
        });

        // voice
        keyboard.setOnShowVoiceCommentListener(new ImageTextMixEmoticonsKeyBoard.VoiceModeListener() {
            @Override
            public void onVoiceShow() {
                if (!viewCreated) {
                    return;
                }
                onVoiceInputShown();
            }

            @Override
            public void onTextShow() {
                if (!viewCreated) {
                    return;
                }
                if (keyboard != null) {
                    keyboard.showTextClick();
                    setInputActive(true);
                }

            }
        });

        etChat.setOnSizeChangedListener(new EmoticonsEditText.OnSizeChangedListener() {
            @Override
            public void a() {

            }
        });

        // Debounced send: it collects image paths (stopping above six), hides the image strip,
        // then commits the text as a reply to the current target.
        keyboard.getBtnSend().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (!viewCreated) {
                    return;
                }
                String inputText = keyboard.getEtChat().getText().toString();
                if (AppConfig.DEBUG) {
                    ToastUtils.show("OnSendBtnClick: " + inputText, 0);
                }
                boolean success = collectImagePaths();
                if (!success) {
                    return;
                }
                setImageBoxVisible(false);
                commitComment(inputText, comment);
            }
        });
    }

    /**
     * Handler for taps in the emoticon grid. Delete sends a backspace to the edit text; an
     * image-type item is ignored here; any other item inserts its text at the cursor, taken from
     * getEmoji for an Emojicon or from field b of an sj.keyboard.data.a_2 item.
     */
    private final sj.keyboard.b.a_2 emoticonListenerInstance = new sj.keyboard.b.a_2() {
        @Override
        public void a(Object object, int actionType, boolean isDel) {
            if (isDel) {
                EmoticonHelper.sendBackspace(keyboard.getEtChat());
                return;
            }
            if (object == null) {
                return;
            }
            if (actionType != ItemType.imageType) {
                String content = null;
                if (object instanceof Emojicon) {
                    content = ((Emojicon) object).getEmoji();
                } else if (object instanceof sj.keyboard.data.a_2) {
                    content = ((sj.keyboard.data.a_2) object).b;
                }
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                // Text goes in at the selection start, so it lands at the cursor instead of being
                // appended to the end.
                int index = keyboard.getEtChat().getSelectionStart();
                keyboard.getEtChat().getText().insert(index, content);
            }
        }
    };

    /**
     * Mutable reference to the listener above; onDestroyView nulls it and initKeyboard restores
     * it.
     */
    sj.keyboard.b.a_2 emoticonListener = emoticonListenerInstance;

    /**
     * Callbacks from the comment list. Avatar and comment clicks act only for comments of this
     * post, by matching the id against post.id, and comment clicks require login before the remote
     * menu loads.
     */
    public CommentAdapter.OnCommentActionListener commentActionListener = new CommentAdapter.OnCommentActionListener() {
        @Override
        public void onAvatarClick(View view, Comment comment, long pid) {
            if (!viewCreated) {
                return;
            }
            if ((post != null) && (post.id == pid)) {
                onCommentReplyClick(comment);
            }
        }

        @Override
        public void onCommentClick(View view, Comment comment, long postId) {
            if (!viewCreated) {
                return;
            }
            if ((post != null) && (post.id == postId)) {
                if (!UIHelper.isLoggedIn()) {
                    UIHelper.checkLoginAndOpen(getAttachActivity());
                    return;
                }
                fetchCommentMenu(comment);
            }
        }

        @Override
        public void onAudioPlay(int position) {
            if (!viewCreated) {
                return;
            }
            MediaPlayerManager manager = MediaPlayerManager.getInstance();
            long postID = post != null ? post.id : 0;
            Voices voices = buildVoiceList();
            // Playback starts only when setUpVoices reports that the chosen position is playable;
            // the queue is built again on every tap from the current comments.
            boolean nextIsPlayable = manager.setUpVoices(postID, voices, position);
            if (nextIsPlayable) {
                manager.playVoice(getVoiceTag());
            }
        }
    };

    /**
     * Returns null, as do getUrl and createWebViewClient below: this fragment supplies no web
     * view, URL or client of its own.
     */
    @Override
    public WebView getWebView() {
        return null;
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public WebViewClient createWebViewClient(Activity activity, WebView view) {
        return null;
    }
}
