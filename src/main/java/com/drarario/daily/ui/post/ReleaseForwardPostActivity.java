/*
 * Lets a signed-in user forward the post passed in the intent under postData. It previews that
 * post, or the inner post when it is itself a repost, prefills a description for reposts, and lets
 * the user pick a team and an optional topic. Picks arrive from the adapter callbacks or from the
 * selection screen via onActivityResult. They are kept in selectedTeam, selectedTopic and the
 * teamId and topicId fields, which RepostLoadCallback also writes. Publishing validates input,
 * sends the repost through InteractionManager and announces the request through PublishNotifier;
 * this activity listens to PublishNotifier between onCreate and onDestroy and exits in
 * onPublishRequest.
 */
package com.drarario.daily.ui.post;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.BaseFragmentActivity;
import com.drarario.daily.FromSource;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.request.PostObjectRequest;
import com.drarario.daily.api.request.RequestWrapper;
import com.drarario.daily.api.model.BooleanResult;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.logic.camera.PublishNotifier;
import com.drarario.daily.logic.click.DebouncedClickListener;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.logic.image.ImageDisplayer2.DisplayOptions;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.interaction.PostPublishMessageCallback;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.topic.TopicManager;
import com.drarario.daily.ui.camera.Configuration;
import com.drarario.daily.ui.post.richeditor.RichTextPostManager;
import com.drarario.daily.util.DialogUtils;
import com.drarario.daily.view.inflate.header.HeadToolImageTextView;
import com.drarario.daily.view.inflate.header.HeaderToolbarRightText;
import com.drarario.widget.FixHeightListview;
import com.yy.huanju.R;

import sg.bigo.common.ToastUtils;

/**
 * 发表转发
 */
public class ReleaseForwardPostActivity extends BaseFragmentActivity implements
        PublishNotifier.PublishListener {

    private static final String logTag = "ReleaseForwardPostActivity";

    /**
     * Intent extra key for the Post to forward; when the extra is absent, post stays null and the
     * preview and tag rule fall back to their defaults.
     */
    public static final String postData = "post_data";
    private Post post;

    /**
     * 1 while the comment toggle is selected and 0 when it is not; it starts at 1 to match the
     * toggle being preselected in onCreate, and is sent as the comment argument of repostPost.
     */
    private int commentFlag = 1;

    //-- attach start

    long teamId = 0;
    /**
     * teamId and topicId hold the current picks' ids, or 0 when nothing is picked; they are passed
     * to openReleasePostSelectObject and are package-visible because RepostLoadCallback assigns
     * them.
     */
    long topicId = 0;

    //-- attach end

    private DisplayOptions imageOptions;

    private EditText descEditText;
    private View postImageBox;
    private SimpleDraweeView postImageView;
    private ImageView postVideoImageView;
    private TextView postTitleText;
    private TextView postTagText;
    private ImageView commentToggleView;
    private LinearLayout topicViewBox;

    private TeamTypeAdapter topicAdapter;

    private FixHeightListview listView;

    {
        // Shared options for both preview branches; view is left unset here and assigned just
        // before each display call.
        imageOptions = ImageDisplayer2.newOptions();
        imageOptions.source = "ReleaseForwardPostActivity";
        imageOptions.placeholderRes = R.drawable.ic_loading_post;
        imageOptions.errorRes = com.drarario.xiaozu.R.drawable.ic_voice_default;
    }

    private LinearLayout teamViewBox;

    TextView teamView;

    /**
     * Required for publishing: checkInput rejects a null team or one with a negative id.
     */
    Topic selectedTeam;

    TextView topicView;
    /**
     * Optional; may stay null through publishing.
     */
    Topic selectedTopic;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        post = (Post) getIntent().getSerializableExtra(postData);

        // Opens with the keyboard showing, and the window pans rather than resizing.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(com.drarario.xiaozu.R.layout.activity_release_forward_post);
        // Inflated with no parent and later handed to the base class title bar, so the cast to
        // HeadToolImageTextView in setUpHeadView must hold for this layout.
        HeaderToolbarRightText titleBar = (HeaderToolbarRightText) LayoutInflater.from(getApplicationContext()).
                inflate(com.drarario.xiaozu.R.layout.view_head_tool_image_text_view, null);
        titleBar.leftVisibility(View.VISIBLE)
                .rightVisibility(View.VISIBLE);
        titleBar.leftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitActivity();
            }
        });
        titleBar.rightText("发布");
        titleBar.rightTextColor(getResources().getColor(R.color.color_white_no_1_all_textcolor));
        TextView tv = (TextView) titleBar.rightView();
        tv.setBackgroundResource(com.drarario.xiaozu.R.drawable.drawable_background_blue);
        int dp15 = getResources().getDimensionPixelSize(R.dimen.dimen_ui_main_padding_LR);
        // The cast assumes the right view sits in a RelativeLayout; setLayoutParams is needed for
        // the new margin to take effect.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tv.getLayoutParams();
        lp.rightMargin = dp15;
        tv.setLayoutParams(lp);
        titleBar.rightClickListener(new DebouncedClickListener() {
            @Override
            public void onMultiClick(View view) {
                // The publish button: runs login check, validation and the repost request.
                applyWindowFlags();
            }
        });
        titleBar.titleText("转发文章").titleClickListener(null);
        super.titleBar.setUpHeadView((HeadToolImageTextView) titleBar);

        this.descEditText = (EditText) findViewById(com.drarario.xiaozu.R.id.forward_desc_et);
        this.postImageBox = findViewById(com.drarario.xiaozu.R.id.forward_post_image_box);
        this.postImageView = (SimpleDraweeView) findViewById(com.drarario.xiaozu.R.id.forward_post_image);
        this.postVideoImageView = (ImageView) findViewById(com.drarario.xiaozu.R.id.forward_post_video_image);
        this.postTitleText = (TextView) findViewById(com.drarario.xiaozu.R.id.forward_post_title_tv);
        this.postTagText = (TextView) findViewById(com.drarario.xiaozu.R.id.forward_post_tag_tv);

        this.commentToggleView = (ImageView) findViewById(com.drarario.xiaozu.R.id.forward_comment_post_iv);
        // Starts selected so that the view agrees with commentFlag's initial value of 1.
        this.commentToggleView.setSelected(true);
        commentToggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips both the view state and commentFlag together, so the two never disagree.
                boolean selected = view.isSelected();
                if (selected) {
                    commentToggleView.setSelected(false);
                    commentFlag = 0;
                } else {
                    commentToggleView.setSelected(true);
                    commentFlag = 1;
                }
            }
        });

        listView = (FixHeightListview) findViewById(com.drarario.xiaozu.R.id.list_view);
        topicAdapter = new TeamTypeAdapter(context);
        listView.setAdapter(topicAdapter);
        topicAdapter.listener = new TeamTypeAdapter.TeamTypeListener() {
            @Override
            public void onTopicClick(Topic topic) {
                // The adapter marks the tapped row either way, but only a topic with selectEnable
                // becomes the team; a plain tap also always clears the topic, e.g. tapping a
                // selectable team drops any topic picked by long press before.
                topicAdapter.selectTopic(topic);
                if (topic != null && topic.selectEnable == true) {
                    setSelectedTopics(topic, null);
                } else {
                    setSelectedTopics(null, null);
                }
            }

            @Override
            public void onTopicLongClick(Topic topic) {
                // A long press keeps the current team and only sets or clears the topic: a topic
                // whose isSelectTopic() is false clears selectedTopic.
                if (topic != null && topic.isSelectTopic() == true) {
                    setSelectedTopics(selectedTeam, topic);
                } else {
                    setSelectedTopics(selectedTeam, null);
                }
            }
        };


        this.teamViewBox = (LinearLayout) findViewById(com.drarario.xiaozu.R.id.select_team_view_box);
        this.teamView = (TextView) findViewById(com.drarario.xiaozu.R.id.select_team_view);
        // Both labels stay disabled until RepostLoadCallback.onComplete enables them after the
        // tags load.
        teamView.setEnabled(false);
        teamViewBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Does nothing while activity is null.
                if (null == activity) {
                    return;
                }
                // Both boxes open the same selection screen with the current ids; its picks come
                // back through onActivityResult.
                UIHelper.openReleasePostSelectObject(activity, teamId, topicId);
            }

        });

        this.topicViewBox = (LinearLayout) findViewById(com.drarario.xiaozu.R.id.select_topic_view_box);
        this.topicView = (TextView) findViewById(com.drarario.xiaozu.R.id.select_topic_view);
        topicView.setEnabled(false);
        topicViewBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null == activity) {
                    return;
                }
                UIHelper.openReleasePostSelectObject(activity, teamId, topicId);
            }
        });

        // This tagType rule matches refreshRepostTags. It is "video" when the post is a video, or
        // when it is a repost whose inner post's metaExtra is a video. Otherwise it is "article".
        // The second assignment can only switch to "video", never back.
        String tagType = "article";
        if (null != post) {
            tagType = post.typeVideo() ? "video" : tagType;
            tagType = post.typeRepost() && null != post.repost && null != post.repost.metaExtra && post.repost.metaExtra.typeVideo() ? "video" : tagType;
        }
        // Passes a RepostLoadCallback, whose onComplete syncs the ids and labels and enables the
        // pickers.
        TopicManager.getInstance().refreshTags(tagType, new RepostLoadCallback(this));

        if (null != post) {
            // Only reposts get a prefilled description, built from the outer post's author name
            // and title; this makes exitActivity ask for confirmation unless the user clears it.
            if (post.typeRepost()) {
                String name = post.authorName;
                String title = post.title;
                descEditText.setText(String.format(getString(com.drarario.xiaozu.R.string.s_release_forward_post_desc_text), name, title));
            }

            // A repost previews its inner post; if repost is null the preview fields keep their
            // layout defaults.
            if (post.typeRepost()) {
                if (null != post.repost) {
                    // Title falls back to the excerpt and then to "": no title and excerpt "abc"
                    // shows "abc".
                    if (!TextUtils.isEmpty(post.repost.title)) {
                        postTitleText.setText(post.repost.title);
                    } else {
                        postTitleText.setText(!TextUtils.isEmpty(post.repost.excerpt) ? post.repost.excerpt : "");
                    }
                    // xiaozu's name wins over topicAttach's; with both null the tag text is left
                    // untouched.
                    if (null != post.repost.xiaozu) {
                        postTagText.setText(!TextUtils.isEmpty(post.repost.xiaozu.name) ? post.repost.xiaozu.name : "");
                    } else if (null != post.repost.topicAttach) {
                        postTagText.setText(!TextUtils.isEmpty(post.repost.topicAttach.name) ? post.repost.topicAttach.name : "");
                    }
                    postImageBox.setVisibility(View.VISIBLE);
                    // The video badge is set only when metaExtra exists; otherwise it keeps its
                    // layout visibility.
                    if (null != post.repost.metaExtra) {
                        postVideoImageView.setVisibility(post.repost.metaExtra.typeVideo() ? View.VISIBLE : View.GONE);
                    }
                    if (null != post.repost.metaExtra) {
                        // Audio posts, or a null metaExtra, skip the image step entirely;
                        // otherwise an empty imageSmall hides the image view.
                        if (!post.repost.metaExtra.typeAudio()) {
                            if (!TextUtils.isEmpty(post.repost.imageSmall)) {
                                imageOptions.view = postImageView;
                                ImageDisplayer2.display(imageOptions.setUrl(post.repost.imageSmall));
                            } else {
                                postImageView.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            } else {
                // Same rules as the repost branch, applied to the post itself.
                if (!TextUtils.isEmpty(post.title)) {
                    postTitleText.setText(post.title);
                } else {
                    postTitleText.setText(!TextUtils.isEmpty(post.excerpt) ? post.excerpt : "");
                }
                if (null != post.xiaozu) {
                    postTagText.setText(!TextUtils.isEmpty(post.xiaozu.name) ? post.xiaozu.name : "");
                } else if (null != post.topicAttach) {
                    postTagText.setText(!TextUtils.isEmpty(post.topicAttach.name) ? post.topicAttach.name : "");
                }
                postImageBox.setVisibility(View.VISIBLE);
                if (null != post.metaExtra) {
                    postVideoImageView.setVisibility(post.metaExtra.typeVideo() ? View.VISIBLE : View.GONE);
                }
                if (null != post.metaExtra) {
                    if (!post.metaExtra.typeAudio()) {
                        if (!TextUtils.isEmpty(post.imageSmall)) {
                            imageOptions.view = postImageView;
                            ImageDisplayer2.display(imageOptions.setUrl(post.imageSmall));
                        } else {
                            postImageView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

        // Registered here and removed in onDestroy, so onPublishRequest can close this screen.
        PublishNotifier.getInstance().addListener(this);
    }

    /**
     * Applies the same video/article rule as onCreate and starts a fresh load with a new callback.
     */
    private void refreshRepostTags() {
        String tagType = "article";
        if (null != post) {
            tagType = post.typeVideo() ? "video" : tagType;
            tagType = post.typeRepost() && null != post.repost && null != post.repost.metaExtra && post.repost.metaExtra.typeVideo() ? "video" : tagType;
        }
        TopicManager.getInstance().refreshTags(tagType, new RepostLoadCallback(this));
    }

    /**
     * Only teamId is derived here (0 for a null team); topicId and the team and topic labels are
     * not touched.
     */
    private void setSelectedTopics(Topic team, Topic topic) {
        this.selectedTeam = team;
        this.selectedTopic = topic;
        teamId = team != null ? team.id : 0;
    }

    /**
     * Fills the preview with the same rules as onCreate and returns early when no post was passed.
     */
    private void initPostViews() {
        if (null == post) {
            return;
        }
        // 初始化界面的一些数据
        if (post.typeRepost()) {
            String name = post.authorName;
            String title = post.title;
            descEditText.setText(String.format(getString(com.drarario.xiaozu.R.string.s_release_forward_post_desc_text), name, title));
        }

        if (post.typeRepost()) {
            if (null != post.repost) {
                if (!TextUtils.isEmpty(post.repost.title)) {
                    postTitleText.setText(post.repost.title);
                } else {
                    postTitleText.setText(!TextUtils.isEmpty(post.repost.excerpt) ? post.repost.excerpt : "");
                }
                if (null != post.repost.xiaozu) {
                    postTagText.setText(!TextUtils.isEmpty(post.repost.xiaozu.name) ? post.repost.xiaozu.name : "");
                } else if (null != post.repost.topicAttach) {
                    postTagText.setText(!TextUtils.isEmpty(post.repost.topicAttach.name) ? post.repost.topicAttach.name : "");
                }
                postImageBox.setVisibility(View.VISIBLE);
                if (null != post.repost.metaExtra) {
                    postVideoImageView.setVisibility(post.repost.metaExtra.typeVideo() ? View.VISIBLE : View.GONE);
                }
                if (null != post.repost.metaExtra) {
                    if (!post.repost.metaExtra.typeAudio()) {
                        if (!TextUtils.isEmpty(post.repost.imageSmall)) {
                            imageOptions.view = postImageView;
                            ImageDisplayer2.display(imageOptions.setUrl(post.repost.imageSmall));
                        } else {
                            postImageView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } else {
            if (!TextUtils.isEmpty(post.title)) {
                postTitleText.setText(post.title);
            } else {
                postTitleText.setText(!TextUtils.isEmpty(post.excerpt) ? post.excerpt : "");
            }
            if (null != post.xiaozu) {
                postTagText.setText(!TextUtils.isEmpty(post.xiaozu.name) ? post.xiaozu.name : "");
            } else if (null != post.topicAttach) {
                postTagText.setText(!TextUtils.isEmpty(post.topicAttach.name) ? post.topicAttach.name : "");
            }
            postImageBox.setVisibility(View.VISIBLE);
            if (null != post.metaExtra) {
                postVideoImageView.setVisibility(post.metaExtra.typeVideo() ? View.VISIBLE : View.GONE);
            }
            if (null != post.metaExtra) {
                if (!post.metaExtra.typeAudio()) {
                    if (!TextUtils.isEmpty(post.imageSmall)) {
                        imageOptions.view = postImageView;
                        ImageDisplayer2.display(imageOptions.setUrl(post.imageSmall));
                    } else {
                        postImageView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Order matters: login, then validation, then the request, then the PublishNotifier
     * announcement; an early return at either check sends nothing.
     */
    private void applyWindowFlags() {
        // Not logged in: opens login if needed and stops without validating.
        if (!UIHelper.isLoggedIn()) {
            UIHelper.openLoginIfNeeded((Context) this);
            return;
        }
        if (!checkInput()) {
            return;
        }

        // Hides the keyboard before the screen closes in response to the publish request.
        hideKeyboard2();

        // The fields are copied into locals before the request, so later changes to this
        // activity's fields do not alter what is sent.
        RichTextPostManager manager = RichTextPostManager.getInstance();
        String title = descEditText.getText().toString();
        Post foundPost = post;
        Topic toXiaozu = selectedTeam;
        Topic topic = selectedTopic;
        int comment = commentFlag;
        // For a repost, r_post is the inner post's id, not the wrapper's; sub_tag_id is 0 when no
        // topic is picked. The outcome is reported through PublishNotifier.
        final RichTextPostManager postManager = manager;
        InteractionManager.getInstance().repostPost(title, foundPost, toXiaozu, topic, comment,
                new InteractionManager.ResultCallback2() {
                    @Override
                    public void onResult(boolean success) {
                        // Success and failure both go out through PublishNotifier, and the
                        // RichTextPostManager instance is reset in either case.
                        if (success) {
                            PublishNotifier.getInstance().notifyPublishFinished();
                        } else {
                            PublishNotifier.getInstance().notifyPublishFailed("");
                        }
                        postManager.reset();
                    }
                });

        // Announced after repostPost is called; onPublishRequest then exits, so the result
        // callback may run after this screen has closed and touches only PublishNotifier and
        // postManager.
        PublishNotifier.getInstance().notifyPublishRequest();

    }

    /**
     * TextUtils.isEmpty treats whitespace as text: a description of " " counts as not empty.
     */
    private boolean isDescEmpty() {
        String desc = descEditText.getText().toString();
        if (TextUtils.isEmpty(desc)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * An empty description exits at once; otherwise a confirmation dialog appears, and only its
     * positive button leaves, while neutral and negative keep the user here.
     */
    @Override
    public final void exitActivity() {
        if (isDescEmpty()) {
            super.exitActivity();
        } else {
            DialogUtils.showAlertDialogWithType(this, 2, getString(com.drarario.xiaozu.R.string.s_dialog_release_repost_message_text), "", "", "", true, new DialogUtils.NoticeChoiceCallback() {

                @Override
                public void onPositiveClick(Dialog dialog) {
                    // Calls the superclass version directly so the empty-description check is not
                    // run again.
                    ReleaseForwardPostActivity.super.exitActivity();
                }

                @Override
                public void onNeutralClick() {
                }

                @Override
                public void onNegativeClick(Dialog dialog) {
                }
            });
        }
    }

    /**
     * Checks run in order and only the first failure shows a toast: an empty description reports
     * only the description, even with no team.
     */
    private boolean checkInput() {
        boolean isValid = true;

        String desc = descEditText.getText().toString();
        if (TextUtils.isEmpty(desc)) {
            ToastUtils.show("请输入描述", Toast.LENGTH_SHORT);
            isValid = false;
        } else if (selectedTeam == null || selectedTeam.id < 0) {
            ToastUtils.show("请选择要发布的小组", Toast.LENGTH_SHORT);
            isValid = false;
        }

        return isValid;
    }

    /**
     * Uses the superclass exit so the discard dialog is skipped, since checkInput has already
     * required a non-empty description.
     */
    @Override
    public void onPublishRequest(Configuration cfg) {
        super.exitActivity();
    }

    /**
     * Only the publish request matters here; the remaining PublishListener callbacks do nothing.
     */
    @Override
    public void onPublishFailed(String msg, Configuration cfg) {
    }

    @Override
    public void onPublishFinished(Configuration cfg) {
    }

    @Override
    public void onChooseCancelled() {
    }

    @Override
    public void onImageChooseFinished() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result leaves the current picks unchanged.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case 10005:
                if (null == data) {
                    return;
                }
                Topic team = (Topic) data.getSerializableExtra("team");
                // A returned team updates selectedTeam, the label (its name, or the placeholder
                // when the name is empty) and teamId; a missing team clears all three.
                if (null != team) {
                    selectedTeam = (Topic) data.getSerializableExtra("team");
                    updateTeamView(!TextUtils.isEmpty(selectedTeam.name));
                    teamId = selectedTeam.id;
                } else {
                    selectedTeam = null;
                    updateTeamView(false);
                    teamId = 0;
                }
                Topic topic = (Topic) data.getSerializableExtra("topic");
                // Handled independently of the team: a result carrying a team but no topic clears
                // the topic.
                if (null != topic) {
                    selectedTopic = (Topic) data.getSerializableExtra("topic");
                    updateTopicView(!TextUtils.isEmpty(selectedTopic.name));
                    topicId = selectedTopic.id;
                } else {
                    selectedTopic = null;
                    updateTopicView(false);
                    topicId = 0;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Callers must pass true only when selectedTeam is non-null; the selected state marks a real
     * pick as opposed to the placeholder text.
     */
    void updateTeamView(boolean valid) {
        teamView.setText(valid ? selectedTeam.name : getResources().getString(com.drarario.xiaozu.R.string.s_release_post_team_text));
        teamView.setSelected(valid);
    }

    /**
     * Same contract as updateTeamView, for selectedTopic.
     */
    void updateTopicView(boolean valid) {
        topicView.setText(valid ? selectedTopic.name : getResources().getString(com.drarario.xiaozu.R.string.s_release_post_topic_text));
        topicView.setSelected(valid);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with addListener in onCreate.
        PublishNotifier.getInstance().removeListener(this);
    }

}
