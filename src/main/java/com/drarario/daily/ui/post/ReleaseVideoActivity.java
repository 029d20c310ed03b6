/*
 * Screen for publishing a video post: the user enters a link, the video view reports parse events,
 * and those events keep videoInfo in step and prefill the title. The team (group) and topic come
 * from several sources: a configuration held by PublishNotifier, a saved draft, a TopicManager tag
 * refresh, clicks in the list, and results returned to onActivityResult. Both publishing and
 * leaving first copy the form into the RichTextPostManager singleton through applyWindowFlags.
 * Publishing then calls createVideo, while leaving either exits at once or offers to save or
 * discard a draft. The activity registers with PublishNotifier in onCreate and unregisters in
 * onDestroy, and a publish request reported there closes the screen.
 */
package com.drarario.daily.ui.post;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarario.daily.AppContextHolder;
import com.drarario.daily.BaseFragmentActivity;
import com.drarario.daily.FromSource;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.BooleanResult;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.URLInfo;
import com.drarario.daily.api.request.PostObjectRequest;
import com.drarario.daily.api.request.RequestWrapper;
import com.drarario.daily.config.AppConfig;
import com.drarario.daily.logic.camera.PublishNotifier;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.topic.TopicManager;
import com.drarario.daily.ui.camera.Configuration;
import com.drarario.daily.ui.post.richeditor.RichTextNodeItemVideoView;
import com.drarario.daily.ui.post.richeditor.RichTextPostManager;
import com.drarario.daily.ui.post.richnode.RichNode;
import com.drarario.daily.ui.post.richnode.RichNodeVideo;
import com.drarario.daily.ui.post.richnode.RichTextDraft;
import com.drarario.daily.util.DialogUtils;
import com.drarario.daily.util.ScreenUtil;
import com.drarario.daily.view.inflate.header.HeaderToolbarRightText;
import com.drarario.daily.view.inflate.header.HeadToolImageTextView;
import com.drarario.widget.FixHeightListview;
import com.drarario.xiaozu.R;

import java.util.ArrayList;

import sg.bigo.common.ToastUtils;

/**
 * The team and topic fields hold the chosen group and sub-topic as Topic objects, and teamId and
 * topicId keep their ids, with 0 meaning none.
 */
public class ReleaseVideoActivity extends BaseFragmentActivity  implements PublishNotifier.PublishListener  {
    private final String TAG = ReleaseVideoActivity.class.getSimpleName();

    private final int requestCodeTeam = 100;
    private final int requestCodeTopic = 200;

    private EditText titleEdit;

    TextView supportPlatformsView;

    private FixHeightListview topicListView;
    private TeamTypeAdapter adapter;

    private LinearLayout selectTeamViewBox;
    TextView selectTeamView;
    private LinearLayout selectTopicViewBox;
    TextView selectTopicView;

    //小组
    Topic team;
    //话题
    Topic topic;

    private RichTextNodeItemVideoView videoItemView;

    /**
     * Parsed result for the current link. It stays null until onParseSuccess supplies one, and it
     * is reset to null when parsing restarts, fails or the video is deleted. submitPost reads
     * cover and link from it, and isBlank and checkSubmittable treat null as having no video.
     */
    private URLInfo videoInfo;

    /**
     * Trimmed copy of the title field, refreshed only by applyWindowFlags. isBlank and
     * checkSubmittable read this copy, so applyWindowFlags must run before them or they see stale
     * text.
     */
    private String title = "";
    private String draftTag = "";

    /**
     * Set from the lock configuration or from the selection result. teamId also builds the draft
     * key and is the fallback lookup key for TopicManager when team is null.
     */
    long teamId = 0;
    long topicId = 0;

    /**
     * Only lockSubmit changes this, and only to false, so after one accepted submission every
     * later tap on publish returns at once for the life of the screen.
     */
    private boolean canSubmit = true; // 判断能否重复提交
    /**
     * Set when the tag refresh has to look the team up by id. While true, updateTeamView keeps the
     * team box visible even with no team name; a selection result clears it.
     */
    boolean teamLocked = false;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Shows the keyboard on entry and pans the window instead of resizing it when the keyboard
        // opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_release_video);

        // Each preset is applied only when the configuration exists and the value is present or
        // positive, so teamId and topicId otherwise keep 0 and team keeps null.
        Configuration lockconf = PublishNotifier.getInstance().configuration;
        if (lockconf != null && lockconf.getReleaseTopic() != null) {
            team = lockconf.getReleaseTopic();
        }

        // 强制性设置了发布的小组
        if (lockconf != null && lockconf.getReleaseToTopicId() > 0) {
            teamId = lockconf.getReleaseToTopicId();
        }
        // 强制性设置了发布的话题
        if (lockconf != null && lockconf.getReleaseToThemeId() > 0) {
            topicId = lockconf.getReleaseToThemeId();
        }

        titleEdit = (EditText) findViewById(R.id.release_title_et);
        supportPlatformsView = (TextView) findViewById(R.id.support_platforms);

        topicListView = (FixHeightListview) findViewById(R.id.list_view);
        adapter = new TeamTypeAdapter(context);
        topicListView.setAdapter(adapter);
        // A tap makes the item the team only when its selectEnable flag is set, and otherwise
        // clears both team and topic. A long press keeps the current team field and sets the topic
        // only if the item reports isSelectTopic. Neither path refreshes the labels.
        adapter.listener = new TeamTypeAdapter.TeamTypeListener() {
            @Override
            public void onTopicClick(final Topic team) {
                adapter.selectTopic(team);
                if (team != null && team.selectEnable) {
                    setTopics(team, null);
                } else {
                    setTopics((Topic) null, null);
                }
            }

            @Override
            public void onTopicLongClick(final Topic topic) {
                if (topic != null && topic.isSelectTopic()) {
                    setTopics(team, topic);
                } else {
                    setTopics(team, null);
                }
            }
        };

        final ViewGroup videoAddBox = (ViewGroup) findViewById(R.id.release_video_add_box);
        // The box takes the screen width minus the side padding on both sides, and its height is
        // that width times 0.561194. For example, a 1080 px screen with 32 px padding gives a
        // width of 1016 and a height of 570 after the int cast.
        int width = ScreenUtil.getScreenWidth(this.getApplicationContext()) - this.getResources()
                .getDimensionPixelSize(com.yy.huanju.R.dimen.dimen_ui_main_padding_LR) * 2;
        ViewGroup.LayoutParams lp = videoAddBox.getLayoutParams();
        lp.width = width;
        lp.height = (int) (width * 0.561194f);
        videoAddBox.setLayoutParams(lp);

        videoItemView = (RichTextNodeItemVideoView) findViewById(R.id.release_video_item);
        // Each callback returns early unless the inherited created flag is true, so events
        // arriving when it is false change nothing.
        videoItemView.setOnVideoParseListener(new RichTextNodeItemVideoView.VideoParseListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onVideoDeleted() {
                if (!created) {
                    return;
                }
                videoInfo = null;
                if (titleEdit != null) {
                    titleEdit.setText("");
                }
            }

            @Override
            public void onParseSuccess(URLInfo info) {
                if (!created) {
                    return;
                }
                // A successful parse stores the info but fills the title only when the field is
                // empty, so a typed or draft-restored title is kept.
                if (titleEdit != null && info != null) {
                    videoInfo = info;
                    if (TextUtils.isEmpty(titleEdit.getText())) {
                        titleEdit.setText(info.title);
                    }
                }
            }

            @Override
            public void onParseStarted() {
                if (!created) {
                    return;
                }
                if (videoInfo != null) {
                    videoInfo = null;
                }
            }

            @Override
            public void onParseFailed() {
                if (!created) {
                    return;
                }
                if (videoInfo != null) {
                    videoInfo = null;
                }
                // A failed parse drops any earlier info, so submitting is refused until a later
                // parse succeeds, and the parse-failed message is shown in an alert.
                final String releasefailedmsg = getString(R.string.s_release_video_parse_failed);
                DialogUtils.showAlertDialogWithType(ReleaseVideoActivity.this, 1, releasefailedmsg, "", "", "",
                        true, null);
            }

            @Override
            public void onAddVideo() {
                if (!created) {
                    return;
                }

                DialogUtils.showInputLinkDialog(ReleaseVideoActivity.this, new DialogUtils.LinkInputCallback() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onPasteRequested(final Dialog dialog, final EditText text) {
                        // Paste fills the field with the clipboard text and moves the cursor to
                        // its end; if the clipboard has no text, the dialog is dismissed instead.
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        if (clipboard != null && clipboard.getText() != null) {
                            text.setText(clipboard.getText());
                            text.setSelection(clipboard.getText().length());
                        } else {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onLinkAdded(final String text) {
                        // Empty input is ignored. Otherwise the link is wrapped in a new
                        // RichNodeVideo and handed to the video view, and the parse outcome
                        // reaches this class only through the listener callbacks above.
                        if (TextUtils.isEmpty(text) || videoItemView == null) {
                            return;
                        }
                        String newText = text;
                        // In debug builds, input that does not start with http is replaced by a
                        // fixed sample video link.
                        if (AppConfig.DEBUG && !text.startsWith("http")) {
                            newText = "https://www.bilibili.com/video/av13169286/";
                        }
                        RichNodeVideo richNodeVideo = new RichNodeVideo();
                        richNodeVideo.text = newText;
                        videoItemView.setData(richNodeVideo);
                    }
                });
            }
        });

        final LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
        HeaderToolbarRightText head = (HeaderToolbarRightText) layoutInflater.inflate(
                R.layout.view_head_tool_image_text_view, null);
        head.leftVisibility(View.VISIBLE).rightVisibility(View.VISIBLE);
        // Back goes through the overridden exitActivity, so unsaved input triggers the draft
        // dialog rather than an immediate exit.
        head.leftImageResource(R.drawable.theme_bg_selector_return).leftClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                exitActivity();
            }
        });
        head.rightText("发布");
        head.rightTextColor(getResources().getColor(com.yy.huanju.R.color.color_white_no_1_all_textcolor));

        TextView rightView = (TextView) head.rightView();
        rightView.setBackgroundResource(R.drawable.drawable_background_blue);
        int padLR = this.getResources().getDimensionPixelSize(com.yy.huanju.R.dimen.dimen_ui_main_padding_LR);
        RelativeLayout.LayoutParams lpv = (RelativeLayout.LayoutParams) rightView.getLayoutParams();
        lpv.rightMargin = padLR;
        rightView.setLayoutParams(lpv);
        // The right header button is the publish action.
        head.rightClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                submitPost();
            }
        });
        head.titleText("发布帖子").titleClickListener(null);
        titleBar.setUpHeadView((HeadToolImageTextView) head);

        // 读草稿
        RichTextPostManager.getInstance();
        // At this point teamId is either 0 or a positive forced id, so the draft is read. Its key
        // combines teamId with the type "video", which gives each team its own video draft.
        if (teamId >= 0) {
            try {
                String draftKey = RichTextPostManager.buildDraftKey(teamId, "video");
                RichTextDraft draft = RichTextPostManager.readDraft(draftKey);

                // A draft counts only when its topicId is positive; its title, team, theme and
                // first node are then restored. Any exception while reading is printed, and the
                // form stays empty.
                if (draft.topicId > 0) {
                    titleEdit.setText(draft.requestTitle);
                    setTopics(draft.topic, draft.theme);

                    RichNode richNode = null;
                    if (draft.nodes != null && !draft.nodes.isEmpty()) {
                        richNode = draft.nodes.get(0);
                    }
                    if (richNode != null) {
                        videoItemView.setData(richNode);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        selectTeamViewBox = (LinearLayout) findViewById(R.id.select_team_view_box);
        selectTeamView = (TextView) findViewById(R.id.select_team_view);
        // Both labels start disabled and are enabled only when the tag refresh completes. The two
        // boxes open the same selection screen and pass it the current teamId and topicId.
        selectTeamView.setEnabled(false);
        selectTeamViewBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity != null) {
                    UIHelper.openReleasePostSelectObject(activity, teamId, topicId);
                }
            }
        });

        selectTopicViewBox = (LinearLayout) findViewById(R.id.select_topic_view_box);
        selectTopicView = (TextView) findViewById(R.id.select_topic_view);
        selectTopicView.setEnabled(false);
        selectTopicViewBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity != null) {
                    UIHelper.openReleasePostSelectObject(activity, teamId, topicId);
                }
            }
        });

        final TopicManager topicManager = TopicManager.getInstance();
        // After the video tags load, there are three cases. A preset team that is not UGC moves
        // into topic, and its xiaozu becomes the team. A UGC team stays and clears the topic. With
        // no team, the team and topic are looked up by id and teamLocked is set. A draft restored
        // above may already have filled team, which selects the first two cases. Example: team
        // null, teamId 5, topicId 9 gives team = getTopic(5), then topic = getSubTopic(5, or the
        // found team's id, 9).
        topicManager.refreshTags("video", new TopicManager.TopicUpdateListener() {
            @Override
            public void onComplete() {
                supportPlatformsView.setText(topicManager.supportInfo);

                if (team != null && !team.isUGC()) {
                    topic = team;
                    team = topic.xiaozu;
                } else if (team != null && team.isUGC()) {
                    topic = null;
                } else {
                    teamLocked = true;

                    topicManager.getAllTopics();
                    team = topicManager.getTopic((team != null) ? team.id : teamId);
                    topic = topicManager.getSubTopic((team != null) ? team.id : teamId, topic != null ? topic.id : topicId);
                }


                // A team or topic counts as shown only when it has a non-empty name, which also
                // keeps updateTeamView and updateTopicView from reading a null object.
                boolean hasTeam = (team != null && !TextUtils.isEmpty(team.name));
                updateTeamView(hasTeam);

                boolean hasTopic = topic != null && !TextUtils.isEmpty(topic.name);
                updateTopicView(hasTopic);

                selectTeamView.setEnabled(true);
                selectTopicView.setEnabled(true);
            }
        });


        // Paired with removeListener in onDestroy.
        PublishNotifier.getInstance().addListener(this);
    }

    /**
     * Sets canSubmit to false whatever the argument, which makes every later submitPost call
     * return immediately.
     */
    private void lockSubmit(boolean ab) {
        this.canSubmit = false;
    }

    /**
     * Runs the same tag refresh and team and topic resolution as onCreate, including setting
     * teamLocked when a lookup by id is needed.
     */
    private void refreshVideoTags() {
        final TopicManager topicManager = TopicManager.getInstance();
        topicManager.refreshTags("video", new TopicManager.TopicUpdateListener() {
            @Override
            public void onComplete() {
                supportPlatformsView.setText(topicManager.supportInfo);

                if (team != null && !team.isUGC()) {
                    topic = team;
                    team = topic.xiaozu;
                } else if (team != null && team.isUGC()) {
                    topic = null;
                } else {
                    teamLocked = true;

                    topicManager.getAllTopics();
                    team = topicManager.getTopic((team != null) ? team.id : teamId);
                    topic = topicManager.getSubTopic((team != null) ? team.id : teamId, topic != null ? topic.id : topicId);
                }


                boolean hasTeam = (team != null && !TextUtils.isEmpty(team.name));
                updateTeamView(hasTeam);

                boolean hasTopic = topic != null && !TextUtils.isEmpty(topic.name);
                updateTopicView(hasTopic);

                selectTeamView.setEnabled(true);
                selectTopicView.setEnabled(true);
            }
        });
    }

    /**
     * The checks run in order: not already submitted, logged in (the login screen opens
     * otherwise), a team or topic with a usable id, then a title and a video. applyWindowFlags
     * must come before checkSubmittable because it refreshes the title copy that the check reads.
     */
    private void submitPost() {
        if (!canSubmit) {
            return;
        }

        if (!UIHelper.isLoggedIn()) {
            UIHelper.openLoginIfNeeded((Context) this);
            return;
        }

        // Only a side that is null or has a negative id counts as missing, and one usable side is
        // enough; a missing side is later sent as id 0.
        if ((team == null || team.id < 0)
                && (topic == null || topic.id < 0)) {
            ToastUtils.show("请选择要发布的小组", Toast.LENGTH_SHORT);
            return;
        }

        this.applyWindowFlags();

        if (!this.checkSubmittable(true)) {
            return;
        }

        hideKeyboard2();

        // Locking happens before the request is sent, so repeated taps cannot send twice.
        // videoInfo cannot be null here because checkSubmittable rejects that case.
        lockSubmit(false);
        PublishNotifier.getInstance().notifyPublishRequest();
        RichTextPostManager postManager = RichTextPostManager.getInstance();
        String videoTitle = title;
        String videoImage = videoInfo.cover;
        String videoUrl = videoInfo.link;
        long teamTagId = team != null ? team.id : 0;
        long topicTagId = topic != null ? topic.id : 0;

        // 发布视频帖子请求：成功后清空草稿，失败时保存草稿
        postManager.createVideo(this, videoTitle, videoImage, videoUrl, teamTagId, topicTagId);
    }

    /**
     * 帖子数据
     */
    private void applyWindowFlags() {
        // Copies the form into the RichTextPostManager singleton in this order: reset, the video
        // node if any, the title, the content, the team and theme ids (0 when null), then the team
        // and topic objects. The singleton therefore holds the current form before a draft is
        // saved or a post is created.
        this.title = titleEdit.getText().toString().trim();

        RichTextPostManager postManager = RichTextPostManager.getInstance();
        postManager.reset();
        RichNode richNode = videoItemView.getData();
        ArrayList<RichNode> richNodes = new ArrayList<RichNode>();
        if (richNode != null) {
            richNodes.add(richNode);
        }
        postManager.addNodes(richNodes);

        postManager.setTitle(title).setContent(draftTag)
                .setTopicId((team != null) ? team.id : 0)
                .setThemeId((topic != null) ? topic.id : 0);

        postManager.topic = this.team;
        postManager.theme = this.topic;
    }

    /**
     * 退出activity
     */
    @Override
    public final void exitActivity() {
        // The title copy and manager state are refreshed first so that isBlank and the draft save
        // both see the current input. The discard choice stores an empty video draft and the save
        // choice stores the current one; both then exit through the base class.
        this.applyWindowFlags();
        final boolean tagext = this.isBlank();
        if (tagext) {
            super.exitActivity();
        } else {
            DialogUtils.showDraftOperateDialog(this, new DialogUtils.DraftActionCallback() {
                @Override
                public void onDeleteDraft() {
                    RichTextPostManager.getInstance().saveEmptyDraft("video");
                    ReleaseVideoActivity.super.exitActivity();
                }

                @Override
                public void onSaveDraft() {
                    RichTextPostManager.getInstance().saveDraft("video");
                    ToastUtils.show(getString(R.string.s_dialog_release_post_message_draft), Toast.LENGTH_SHORT);
                    ReleaseVideoActivity.super.exitActivity();
                }
            });
        }
    }

    /**
     * 所有字段是否为空
     */
    private boolean isBlank() {
        // Blank only when the trimmed title is empty and no video has been parsed; a title alone
        // or a video alone counts as content.
        return TextUtils.isEmpty(this.title) && videoInfo == null;
    }

    /**
     * @return boolean - true 可以提交 false 不可以提交
     * @note 是否可以提交
     */
    private boolean checkSubmittable(boolean topast) {
        // The title is checked before the video, so when both are missing only the title message
        // appears.
        String toastMsg = "";

        if (TextUtils.isEmpty(title)) {
            toastMsg = "标题不能为空哦~";
            ToastUtils.show(toastMsg, Toast.LENGTH_SHORT);
            return false;
        }
        if (videoInfo == null) {
            toastMsg = "没有可提交的视频";
            ToastUtils.show(toastMsg, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled. For request code 10005, each of team and topic is
        // replaced from its extra; when an extra is absent, that field and its id drop to null and
        // 0.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 200:
                data.getData();
                return;

            case 10005:
                if (null != data) {
                    // Cleared before updateTeamView runs, so a result without a team hides the
                    // team box rather than keeping it visible.
                    teamLocked = false;
                    Topic choiceTeam = (Topic) data.getSerializableExtra("team");
                    if (choiceTeam != null) {
                        team = (Topic) data.getSerializableExtra("team");
                        updateTeamView(!TextUtils.isEmpty(team.name));
                        teamId = team.id;
                    } else {
                        team = null;
                        updateTeamView(false);
                        teamId = 0;
                    }

                    Topic choiceTopic = (Topic) data.getSerializableExtra("topic");
                    if (choiceTopic != null) {
                        topic = (Topic) data.getSerializableExtra("topic");
                        updateTopicView(!TextUtils.isEmpty(topic.name));
                        topicId = topic.id;
                    } else {
                        topic = null;
                        updateTopicView(false);
                        topicId = 0;
                    }
                }
                return;
        }
    }

    /**
     * Sets both objects and teamId (0 for a null team), but leaves topicId and the labels
     * unchanged.
     */
    private void setTopics(Topic team, Topic topic) {
        this.team = team;
        this.topic = topic;
        this.teamId = (team != null) ? team.id : 0;
    }

    final void updateTeamView(boolean show) {
        // Callers must pass false when team is null, because true reads team.name. The box stays
        // visible while teamLocked is set, even with no team.
        String text = show ? team.name : getResources().getString(R.string.s_release_post_team_text);
        selectTeamView.setText(text);

        int visibility = (teamLocked || show) ? View.VISIBLE : View.GONE;
        selectTeamViewBox.setVisibility(visibility);
        selectTeamView.setSelected(show);
    }

    final void updateTopicView(boolean show) {
        // As with the team label, true requires a non-null topic. The topic box's visibility is
        // never changed here.
        String text = show ? topic.name : getResources().getString(R.string.s_release_post_topic_text);
        selectTopicView.setText(text);
        selectTopicView.setSelected(show);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters from the notifier and clears the manager's listener field, so neither
        // singleton keeps a reference to this finished activity.
        PublishNotifier.getInstance().removeListener(this);
        RichTextPostManager.getInstance().listener = null;
    }

    /**
     * Applies the same restore steps as the draft read in onCreate, but without checking the
     * draft's topicId.
     */
    private void restoreDraft(RichTextDraft draft) {
        titleEdit.setText(draft.requestTitle);
        setTopics(draft.topic, draft.theme);

        RichNode richNode = null;
        if (draft.nodes != null && !draft.nodes.isEmpty()) {
            richNode = draft.nodes.get(0);
        }
        if (richNode != null) {
            videoItemView.setData(richNode);
        }
    }

    @Override
    public final void onPublishRequest(Configuration conf) {
        super.exitActivity();
    }

    @Override
    public final void onPublishFailed(String error, Configuration config) {

    }

    @Override
    public final void onPublishFinished(Configuration config) {

    }

    @Override
    public final void onChooseCancelled() {

    }

    @Override
    public final void onImageChooseFinished() {

    }
}
