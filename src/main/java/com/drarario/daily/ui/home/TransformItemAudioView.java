/*
 * Renders one feed entry for a post that carries audio. It fills in the title, excerpt, attached
 * group and topic, an optional image, the operation bar, and two nested audio lists: one for the
 * post's own clips and one for audio comments. initView builds the widgets and wires every click
 * handler once, setData pushes a Transform's post into them through applyItemTransformTo, and
 * destroyView detaches the bar listener and releases both audio containers. Holding the record
 * button starts the shared recorder; a finished clip is shown in a confirm dialog on the main
 * thread and, if confirmed, uploaded as a reply to the current post. A shared callback keeps only
 * one of the two audio containers animating at a time.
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
import com.drarario.daily.api.model.Audio;
import com.drarario.daily.api.model.Comment;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.Transform;
import com.drarario.daily.handler.MainThreadHandler;
import com.drarario.daily.logic.camera.PublishNotifier;
import com.drarario.daily.logic.transform.postmark.PostMarkCache;
import com.drarario.daily.logic.upload.RequestTask;
import com.drarario.daily.logic.upload.UploadManager;
import com.drarario.daily.logic.upload.UploadRequestBuilder;
import com.drarario.daily.ui.camera.Configuration;
import com.drarario.daily.ui.home.optimize.EmptyTransformListener;
import com.drarario.daily.ui.photopicker.model.PhotoModel;
import com.drarario.daily.util.DialogUtils;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.ScreenUtil;
import com.drarario.daily.view.operateitem.OperateBarClickListener;
import com.drarario.daily.view.operateitem.OperateItemBar02;
import com.drarario.daily.voicepost.AudioRecordButton;
import com.drarario.daily.voicepost.MediaPlayerManager;
import com.drarario.daily.voicepost.Voice;
import com.drarario.daily.voicepost.VoiceRecorder2;
import com.drarario.daily.voicepost.Voices;
import com.drarario.xiaozu.R;

import java.util.ArrayList;

/**
 * 音频动态自定义ItemView
 */
public class TransformItemAudioView extends TransformItemView {
    /**
     * Serves both as the log tag and as the type string passed to onPostSelectedWithType when the
     * not-interested view is tapped.
     */
    private static final String TAG = TransformItemAudioView.class.getSimpleName();
    private TextView titleTextView;
    
    private TextView mExcerptTextView;
    private TextView mDurationTextView;
    private ViewGroup mImageBox;
    private SimpleDraweeView mPostImg;
    private ImageView mImageType;
    private TransformItemAudioInnerContainer mInnerPostAudioContainer; // 动态音频内嵌容器
    /**
     * Holds the first clip of each audio comment on the post; tapping anywhere on it opens the
     * post's comment page.
     */
    private TransformItemAudioCommentInnerContainer mInnerCommentAudioContainer;

    public AudioRecordButton mVoiceCommentInvokeButton; // 语音回复按钮
    public View mAttachSpaceView;

    private TextView mAttachXiaoZuTextview; // 附着小组
    private TextView mAttachTopicTextView; // 附着话题

    private LinearLayout mOperateItemBarBox; // OperateHolder ViewBox
    private OperateItemBar02 mOperateItemBar; // OperateHolder
    private ImageView mPostForward; // 转发动态
    private View mUnInterestView;
    /**
     * The post last applied by applyItemTransformTo. Every click handler and submit read it at the
     * moment they run, and they do nothing while it is still null.
     */
    private Post mPost;
    /**
     * Group card that actually shows the attached group; mAttachXiaoZuTextview is hidden on every
     * bind and this view is used instead.
     */
    private TransformItemTeamView itemTeam;
    private boolean mInit = false;

    public TransformItemAudioView(Context context) {
        super(context);
    }

    public TransformItemAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransformItemAudioView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns early when the item is bound through an item-view binder or sits inside an inner
     * list view; otherwise it only writes a log line.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (mItemViewBinder) {
            Logger.debug(TAG, "onAttachedToWindow.return ItemViewBinder: " + mItemViewBinder);
            return;
        }

        if (isItemViewInnerListView()) {
            return;
        }

        try {
            Logger.info(this.getClass().getSimpleName(), "onAttachedToWindow set image completed.");
        } catch (Exception e) {
            Logger.info(this.getClass().getSimpleName(), "onAttachedToWindow exception occurred.");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * The base setData runs first so that mItemTransform and the header are current before the
     * post is applied. The header is then asked whether it draws an underline, and the answer is
     * passed on; with no header the value stays false.
     */
    @Override
    public void setData(Transform transform) {
        super.setData(transform);
        applyItemTransformTo(transform);

        boolean isUnderAtLeast = false;
        if (mItemViewAboveHeader != null) {
            isUnderAtLeast = mItemViewAboveHeader.attachUndleLine();
        }
        applyItemHeaderViewLineBottom(isUnderAtLeast);
        Logger.info(this.getClass().getSimpleName(), "UnderHeaderBottomLine: " + isUnderAtLeast);
    }

    /**
     * Does nothing when the transform or its post is null, so mPost and all widgets keep the
     * previous post's content.
     */
    @Override
    public void applyItemTransformTo(final Transform transform) {
        Post post = transform == null ? null : transform.post;
        if (post != null) {
            this.mPost = post;
            // A null or empty title becomes an empty string, so the view never shows text left
            // over from an earlier bind.
            titleTextView.setText(TextUtils.isEmpty(post.title) ? "" : post.title);
            wrapTextViewTextAndVisible(mExcerptTextView, post.excerpt);
            wrapTextViewTextThemeVisible(titleTextView);
            // Read state comes from PostMarkCache, keyed by post id, and is shown through the
            // selected state of the title and excerpt.
            boolean isBeenRead = PostMarkCache.getInstance().isMarked(post.id);
            setBeenRead(isBeenRead);

            // 依赖小组
            final boolean withAttachXiaozu = post.withAttachXiaozu();
            // The label still gets the group name, but it is hidden on the next line; the group is
            // shown through itemTeam instead.
            mAttachXiaoZuTextview.setText(withAttachXiaozu ? post.xiaozu.name : "");
            mAttachXiaoZuTextview.setVisibility(View.GONE);
            
            if (withAttachXiaozu) {
                // itemTeam only receives data when a group is attached; otherwise it is hidden, so
                // stale group data from a recycled view stays out of sight.
                itemTeam.setData(post.xiaozu);
            }
            itemTeam.setVisibility(withAttachXiaozu ? View.VISIBLE : View.GONE);

            // 依赖话题
            final boolean withAttachTopic = post.withAttachTopic();
            mAttachTopicTextView.setText(withAttachTopic ? mPost.topicAttach.name : "");
            mAttachTopicTextView.setVisibility(withAttachTopic ? View.VISIBLE : View.GONE);

            // Type, binder flag and subscribe source are set before setData so the header renders
            // with them. It is fed mItemTransform from the base class, not the transform
            // parameter.
            mItemViewAboveHeader.setItemAboveHeadType(mItemAboveHeadType);
            mItemViewAboveHeader.setItemViewBinder(mItemViewBinder);
            mItemViewAboveHeader.setSubscribeFrom(mSubsFrom);
            mItemViewAboveHeader.setData(mItemTransform);
            // The not-interested button appears only when the base class has enabled uninterest
            // reporting for this list.
            mUnInterestView.setVisibility(mUnInterestReportEnable ? View.VISIBLE : View.GONE);

            // operate item bar
            updateOperateItemBar(post);

            // 动态音频UI展示
            final boolean withPostAudio = mPost.metaExtra != null && mPost.metaExtra.audios != null && !mPost.metaExtra.audios.isEmpty();
            // Post audio needs metaExtra, a non-null audios list and at least one entry. The steps
            // are: convert the clips to Voices, stop any running animation, set the UI type and
            // post, queue the voices, and notify. Finally the animation is restarted with the
            // shared player's current index and voice, so the container can show playback for the
            // clip that player is on.
            if (withPostAudio) {
                mInnerPostAudioContainer.setVisibility(View.VISIBLE);
                Voices postVoices = mInnerPostAudioContainer.convert(mPost.metaExtra.audios);
                mInnerPostAudioContainer.setOnAudioPlayCallback(onAudioCallback);
                mInnerPostAudioContainer.stopInnerAnim();
                mInnerPostAudioContainer.setUIType(mUIType);
                mInnerPostAudioContainer.setAttachPost(mPost);
                mInnerPostAudioContainer.addToBeforeFlush(postVoices);
                mInnerPostAudioContainer.notifyDataSetChanged();
                mInnerPostAudioContainer.startInnerAnim(MediaPlayerManager.getInstance().currentIndex, MediaPlayerManager.getInstance().getCurrentVoice());
            } else {
                mInnerPostAudioContainer.setVisibility(View.GONE);
            }

            // 评论音频UI展示
            final boolean withGodComment = post.hasGodComment();
            // Filled only when the post has a god comment. Each audio comment contributes its
            // first clip, tagged in place with the god flag, author and comment id. For example,
            // comments [text, audio, audio] give a list of two clips, and the Audio objects inside
            // those comments are modified.
            ArrayList<Audio> vs = new ArrayList<>();
            if (withGodComment) {
                for (Comment comment : post.comments) {
                    if (comment.isAudio()) {
                        // Only the first clip of each audio comment is used; any further clips on
                        // the same comment are ignored.
                        Audio audio = comment.audios.get(0);
                        audio.isgod = comment.isGod();
                        audio.author = comment.user;
                        audio.commentId = comment.id;
                        vs.add(audio);
                    }
                }
            }

            final boolean withCommentAudio = !vs.isEmpty();
            // The container is visible only when there is a god comment and at least one clip was
            // collected. The rebind below still runs when it is hidden, with an empty list in that
            // case.
            mInnerCommentAudioContainer.setVisibility(withGodComment && withCommentAudio ? View.VISIBLE : View.GONE);
            Voices commentVoices = mInnerCommentAudioContainer.convert(vs);
            mInnerCommentAudioContainer.setOnAudioPlayCallback(onAudioCallback);
            mInnerCommentAudioContainer.stopInnerAnim();
            mInnerCommentAudioContainer.setAttachPost(mPost);
            mInnerCommentAudioContainer.addToBeforeFlush(commentVoices);
            mInnerCommentAudioContainer.notifyDataSetChanged();
            mInnerCommentAudioContainer.startInnerAnim(MediaPlayerManager.getInstance().currentIndex, MediaPlayerManager.getInstance().getCurrentVoice());
            
            // Despite its name, this checks the post's own image. When the path is empty the whole
            // image box is hidden.
            boolean withCommentImage = !TextUtils.isEmpty(mPost.image);
            if (withCommentImage) {
                mImageBox.setVisibility(View.VISIBLE);
                // Passing 0 for both resource ids selects the fixed 180 dp square sizing in
                // displayItemImage.
                displayItemImage(mPost.image, mPostImg, 0, 0);
            } else {
                mImageBox.setVisibility(View.GONE);
            }
            // The type icon is set on every bind, even when the image box is hidden.
            mImageType.setImageResource(getImageType());
        }
    }

    /**
     * When both resource ids are 0, the shared display config is set to 180 dp in width and height
     * before delegating. Other ids leave the config as it was. The ids themselves are not
     * forwarded; the base overload only receives the path and the view.
     */
    @Override
    public void displayItemImage(String imagePath, SimpleDraweeView imageView, int defaultResId, int errorResId) {
        if ((0 == defaultResId) && (0 == errorResId)) {
            int px = sg.bigo.common.ScreenUtils.dpToPx(180.0F);
            mDisplayConfig.setWidth(px);
            mDisplayConfig.setHeight(px);
        }
        super.displayItemImage(imagePath, imageView);
    }

    /**
     * Replaces the base behaviour: read state is carried only by the selected flag of the excerpt
     * and title, for state-based styling.
     */
    @Override
    public void setBeenRead(boolean isBeenRead) {
        mExcerptTextView.setSelected(isBeenRead);
        titleTextView.setSelected(isBeenRead);
    }

    /**
     * After the base update, copies the like, comment and up counts and flags into the bar. It is
     * skipped when the bar has not been built yet or the post is null.
     */
    @Override
    public void updateOperateItemBar(Post post) {
        super.updateOperateItemBar(post);

        if (mOperateItemBar != null && post != null) {
            mOperateItemBar.setLikeCount(post.likeCnt);
            mOperateItemBar.setLike(post.isLiked());
            mOperateItemBar.setCommentCount(post.commentCnt);
            mOperateItemBar.setUpCount(post.upCnt);
            mOperateItemBar.setUp(post.isUp());
        }
    }

    @Override
    public void updateGodCommentUp(Post post) {
        super.updateGodCommentUp(post);
    }

    /**
     * The two bottom corner views are shown only when the UI type is video and hidden for every
     * other type.
     */
    @Override
    public void initUILayoutParams() {
        super.initUILayoutParams();
        boolean typeVideo = isUITypeVideo();
        View view = findViewById(R.id.in_bottom_left);
        view.setVisibility(typeVideo ? View.VISIBLE : View.GONE);
        view = findViewById(R.id.in_bottom_right);
        view.setVisibility(typeVideo ? View.VISIBLE : View.GONE);
    }

    /**
     * The header layout is inflated without a parent. Its root must be a TransformItemAboveHeader,
     * or the cast below throws ClassCastException. Header events are only forwarded while an item
     * listener is set.
     */
    @Override
    protected View onCreateItemHeaderView() {
        // inflate view
        final View headerView = LayoutInflater.from(mContext).inflate(R.layout.view_item_transform_above_header, null);
        mUnInterestView = headerView.findViewById(R.id.post_list_item_no_interest);
        mUnInterestView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onPostSelectedWithType(getItemView(), v, mPost, TAG);
                }
            }
        });

        // header view
        mItemViewAboveHeader = (TransformItemAboveHeader) headerView;
        mItemViewAboveHeader.setOnItemViewClickListener(new EmptyTransformListener() {
            @Override
            public void onTransformDismiss(View view, Transform transform) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onTransformDismiss(view, transform);
                }
            }

            @Override
            public void onTransformExpand(View view, Transform transform) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onTransformExpand(view, transform);
                }
            }

            @Override
            public void onTransformCollapse(View view, Transform transform) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onTransformCollapse(view, transform);
                }
            }
        });

        return headerView;
    }

    /**
     * Inflated without a parent. All lookups and listeners are set up here once; the handlers read
     * mPost and mItemTransform when clicked, so they always act on the most recently bound post.
     */
    @Override
    protected View initView() {
        // inflate view
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_item_transform_audio, null, false);

        // title
        titleTextView = (TextView) view.findViewById(R.id.post_list_title);
        
        // inner post audio container.
        mInnerPostAudioContainer = (TransformItemAudioInnerContainer) view.findViewById(R.id.item_post_audio_inner_container);

        // inner comment audio container.
        mInnerCommentAudioContainer = (TransformItemAudioCommentInnerContainer) view.findViewById(R.id.item_comment_audio_inner_container);
        mInnerCommentAudioContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mPost != null) {
                    UIHelper.openComment(getContext(), mPost);
                }
            }
        });

        // post content.
        mExcerptTextView = (TextView) view.findViewById(R.id.excerpt);
        mDurationTextView = (TextView) view.findViewById(R.id.duration);
        
        mImageBox = (ViewGroup) view.findViewById(R.id.image_box);
        // Forces the image box to wrap its content in width, whatever width the layout declares.
        ViewGroup.LayoutParams params2 = mImageBox.getLayoutParams();
        params2.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        mImageBox.setLayoutParams(params2);
        mPostImg =  (SimpleDraweeView) view.findViewById(com.yy.huanjulib.R.id.image);
        mPostImg.setMaxHeight(-1);
        // The image is capped at the screen width so a wide image cannot grow past the display.
        mPostImg.setMaxWidth(ScreenUtil.getScreenWidth());
        mImageType = (ImageView) view.findViewById(R.id.image_type);
        // Opens the photo preview with a single model at index 0, whose original and cache paths
        // are both the post image. This requires mContext to be an Activity, because of the cast.
        mPostImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mPost != null && !TextUtils.isEmpty(mPost.image)) {
                    ArrayList<PhotoModel> list = new ArrayList<PhotoModel>();
                    PhotoModel model = new PhotoModel();
                    model.setChecked(true);
                    model.setOriginalPath(mPost.image);
                    model.setCachePath(mPost.image);
                    list.add(model);
                    UIHelper.openPhotoPreview((Activity)mContext, list, mPost, 0);
                }
                
            }
        });
        mVoiceCommentInvokeButton = (AudioRecordButton) view.findViewById(R.id.voice_comment_invoke_button);
        // A user who is not logged in is sent to login and the long press is consumed. A logged-in
        // user gets the button marked ready and the shared recorder started, and false is returned
        // so the press is not consumed and the button's own handling can continue.
        mVoiceCommentInvokeButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!UIHelper.isLoggedIn()) {
                    UIHelper.checkLoginAndOpen(TransformItemAudioView.this.getContext());
                    return true;
                } else {
                    mVoiceCommentInvokeButton.setReady(true);
                    VoiceRecorder2.getInstance().startRecording();
                }
                return false;
            }
        });
        // The finished clip is wrapped in a Voice built from the recorded seconds and file path.
        // The dialog is posted through the main-thread handler because dialogs must be shown on
        // the UI thread. Start and error callbacks are ignored.
        mVoiceCommentInvokeButton.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
            @Override
            public void onFinish(float seconds, String filePath) {
                final Voice voice = new Voice(seconds, 0L, filePath);
                new MainThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        showReleaseDialog(voice);
                    }
                });
            }

            @Override
            public void onStartRecord() {
            }

            @Override
            public void onError() {
            }
        });
        mAttachSpaceView = view.findViewById(R.id.god_up_comment_divider_space);
        mAttachXiaoZuTextview = (TextView) view.findViewById(R.id.post_attach_xiaozu);
        mAttachXiaoZuTextview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same action as tapping itemTeam: the attached group is forwarded through
                // onTopicLongPressed, but only while a group is actually attached.
                if (mOnItemClickListener != null && mPost != null && mPost.withAttachXiaozu()) {
                    mOnItemClickListener.onTopicLongPressed(v, mPost.xiaozu);
                }
            }
        });
        mAttachTopicTextView = (TextView) view.findViewById(R.id.post_attach_topic);
        mAttachTopicTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the attached topic; it is guarded on topicAttach directly, not on
                // withAttachTopic.
                if (mOnItemClickListener != null && mPost != null && mPost.topicAttach != null) {
                    mOnItemClickListener.onTopicAction(v, mPost.topicAttach);
                }
            }
        });

        mOperateItemBarBox = (LinearLayout) view.findViewById(R.id.operateItemBarBox);
        mOperateItemBar = new OperateItemBar02(getContext());
        // Every item is switched off first, then only comment, IM, up and forward are enabled.
        // Items such as like stay off, even though a like handler is wired below.
        mOperateItemBar.iconsize(2).enableAll(false);
        mOperateItemBar.enableComment(true).enableCommentTitle(true, View.GONE);
        mOperateItemBar.enableIm(true).enableImTitle(false, View.GONE);
        mOperateItemBar.enableUp(true).enableUpTitle(true, View.GONE);
        mOperateItemBar.enableForward(true).enableForwardTitle(false, View.GONE);
        mOperateItemBarBox.addView(mOperateItemBar);
        // Bar callbacks map onto differently named listener methods: forward to onPostSelected, IM
        // to onTransformLoad, like to onTransformAltSelected, up to onTransformPreview, avatar to
        // onTransformLongPressed. Comment is handled locally. Listener implementations depend on
        // this mapping.
        mOperateItemBar.setOnOperateBarItemClickListener(new OperateBarClickListener() {
            @Override
            public void onForwardClick() {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onPostSelected(getItemView(), null, mPost);
                }
            }

            @Override
            public void onImClick() {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onTransformLoad(getItemView(), mItemTransform);
                }
            }

            @Override
            public void onCommentClick() {
                if (mPost != null) {
                    doCommentRequest();
                }
            }

            @Override
            public void onShareClick() {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onTransformShare(getItemView(), mItemTransform);
                }
            }

            @Override
            public void onSelectClick() {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onTransformSelected(getItemView(), null, mItemTransform);
                }
            }

            @Override
            public void onLikeClick() {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onTransformAltSelected(getItemView(), null, mItemTransform);
                }
            }

            @Override
            public void onUpClick() {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onTransformPreview(getItemView(), null, mItemTransform);
                }
            }

            @Override
            public void onAvatarClick() {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onTransformLongPressed(getItemView(), mItemTransform);
                }
            }
        });

        mPostForward = (ImageView) view.findViewById(R.id.post_list_item_forward);
        applyItemDivider(view.findViewById(R.id.item_view_divider), true);

        itemTeam = (TransformItemTeamView) view.findViewById(R.id.item_team);
        itemTeam.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null && mPost != null && mPost.withAttachXiaozu()) {
                    mOnItemClickListener.onTopicLongPressed(v, mPost.xiaozu);
                }
            }
        });
        return view;
    }

    @Override
    protected int getUIMarginOrientation() {
        return 1;
    }

    /**
     * The null checks let this run even if initView never completed. The containers are released
     * so their audio views drop their resources.
     */
    @Override
    protected void destroyView() {
        if (mOperateItemBar != null) {
            mOperateItemBar.setOnOperateBarItemClickListener(null);
        }
        if (mInnerPostAudioContainer != null) {
            mInnerPostAudioContainer.releaseView();
        }
        if (mInnerCommentAudioContainer != null) {
            mInnerCommentAudioContainer.releaseView();
        }
    }

    /**
     * A user who is not logged in is sent to login; otherwise the comment input dialog opens for
     * the current post. The context must be an Activity.
     */
    private void doCommentRequest() {
        if (!UIHelper.isLoggedIn()) {
            UIHelper.checkLoginAndOpen(getContext());
        } else if (mPost != null) {
            DialogUtils.showCommentInputDialog((Activity) getContext(), mPost);
        }
    }

    /**
     * Confirming with a non-null voice submits it as a reply. Discarding does nothing here, so the
     * recorded file is left where the recorder wrote it.
     */
    private void showReleaseDialog(final Voice voice) {
        DialogUtils.showVoiceOperateDialog((Activity) TransformItemAudioView.this.getContext(),
                voice, "",
                new DialogUtils.VoiceRecordCallback() {
                    @Override
                    public void onVoiceConfirmed(Voice voice) {
                        if(voice != null) {
                            submit(voice);
                        }
                    }

                    @Override
                    public void onVoiceDiscarded() {
                        // do nothing.
                    }
                });
    }

    /**
     * Uses the shared UploadManager singleton and calls clearAll first, so any tasks already
     * queued there are dropped before this reply is queued. The post id is stored in expireTime
     * and used both for setExpireTime and as the release target.
     */
    private void submit(Voice voice) {
        if (mPost != null) {
            long expireTime = mPost.id;
            UploadManager uploadManager = UploadManager.getInstance();
            uploadManager.clearAll();
            uploadManager.requestType = 7;
            UploadRequestBuilder uploadParams = new UploadRequestBuilder();
            uploadParams.setExpireTime(mPost.id);
            boolean isTextModeSubmit;
            // add the audio task to waiting
            boolean hasVoice = (voice != null);
            // The only caller passes a non-null voice, so on that path the audio task is always
            // queued and isTextModeSubmit is false.
            isTextModeSubmit = !hasVoice;
            if (!isTextModeSubmit) {
                RequestTask voiceUploadTask = new RequestTask();
                voiceUploadTask.taskType = 1;
                voiceUploadTask.key = UploadManager.createUniqueKey();
                voiceUploadTask.path = voice.filePath;
                // The cast to int drops any fractional part of the recorded length.
                voiceUploadTask.duration = (int) voice.time;
                uploadManager.addTask(voiceUploadTask);
            }
            // The parameters are attached after the task is queued and before startUpload, which
            // needs an Activity context.
            uploadManager.uploadParams = uploadParams;

            // start upload！
            uploadManager.startUpload((Activity) getContext());

            // start publish video/post.
            PublishNotifier publishNotifier = PublishNotifier.getInstance();
            // The publish configuration targets the same post id and returns to the main fragment
            // UI; the publish request is sent after the upload has started.
            Configuration.Builder configBuilder = PublishNotifier.newConfigurationBuilder();
            configBuilder.setReleaseToPostId(expireTime).setTargetUIBack(Configuration.UIMainFragment);
            Configuration conifg = configBuilder.build();
            publishNotifier.setConfiguration(conifg);
            publishNotifier.notifyPublishRequest();
        }
    }

    /**
     * When one container reports that its animation started, the other container is stopped, so at
     * most one shows playback at a time. When a container reports that it stopped, that same
     * container's animation is stopped.
     */
    private AudioPlayCallback onAudioCallback = new AudioPlayCallback() {
        @Override
        public void onAnimStarted(View view) {
            if(view instanceof TransformItemAudioInnerContainer) {
                mInnerCommentAudioContainer.stopInnerAnim();
            } else if(view instanceof TransformItemAudioCommentInnerContainer) {
                mInnerPostAudioContainer.stopInnerAnim();
            }
        }

        @Override
        public void onAnimStopped(View view) {
            if(view instanceof TransformItemAudioCommentInnerContainer) {
                mInnerCommentAudioContainer.stopInnerAnim();
            } else if(view instanceof TransformItemAudioInnerContainer) {
                mInnerPostAudioContainer.stopInnerAnim();
            }
        }
    };
}
