/*
 * Runs the screen for composing a rich-text article post: a title, editor nodes (text, link,
 * image), a group and topic choice, and an optional location. onCreate reads the pending selection
 * from the PublishNotifier configuration, restores a saved draft keyed by teamId, and refreshes
 * the article tags to settle which group and topic are chosen. Submitting or leaving first copies
 * the screen state into the RichTextPostManager singleton through applyWindowFlags. Submit then
 * either uploads images one by one or creates the article at once, while leaving offers to save or
 * discard a draft. The activity registers as a publish listener in onCreate and removes itself in
 * onDestroy; a publish request closes the screen.
 */
package com.drarario.daily.ui.post;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarario.daily.BaseFragmentActivity;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.logic.ImageCompressor;
import com.drarario.daily.logic.camera.PublishNotifier;
import com.drarario.daily.logic.click.DebouncedClickListener;
import com.drarario.daily.logic.stats.FsEventStatHelper;
import com.drarario.daily.logic.topic.TopicManager;
import com.drarario.daily.ui.camera.Configuration;
import com.drarario.daily.ui.photopicker.model.PhotoModel;
import com.drarario.daily.ui.post.richeditor.InterceptLinearLayout;
import com.drarario.daily.ui.post.richeditor.RichTextEditor;
import com.drarario.daily.ui.post.richeditor.RichTextPostManager;
import com.drarario.daily.ui.post.richnode.RichNode;
import com.drarario.daily.ui.post.richnode.RichNodeHttp;
import com.drarario.daily.ui.post.richnode.RichNodeImg;
import com.drarario.daily.ui.post.richnode.RichNodeText;
import com.drarario.daily.ui.post.richnode.RichTextDraft;
import com.drarario.daily.ui.search.location.LocationItem;
import com.drarario.daily.util.DialogUtils;
import com.drarario.daily.util.Logger;
import com.drarario.daily.view.inflate.header.HeadToolImageTextView;
import com.drarario.daily.view.inflate.header.HeaderToolbarRightText;
import com.drarario.widget.FixHeightListview;
import com.drarario.xiaozu.R;
import com.zxy.tiny.b.f;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.common.ToastUtils;

public class ReleaseRichTextActivity extends BaseFragmentActivity implements PublishNotifier.PublishListener {

    /**
     * Tag used for the verbose log lines written while inserting images.
     */
    private final String TAG = ReleaseRichTextActivity.class.getSimpleName();

    /**
     * Taken from the PublishNotifier singleton in onCreate; when it is null, team, teamId and
     * topicId keep their defaults.
     */
    private Configuration config;
    private LinearLayout rootLayout;
    private InterceptLinearLayout interceptLayout;
    private EditText titleEdit;
    RichTextEditor richTextEditor;
    private RelativeLayout addImageBar;
    /**
     * Large add bar, shown in place of the small one once the keyboard closes; each code path that
     * changes the two bars leaves at most one of them visible.
     */
    private LinearLayout largeAddImageBar;
    private FixHeightListview topicListView;
    private TeamTypeAdapter topicAdapter;
    private LinearLayout teamBoxLayout;
    TextView teamTextView;
    private LinearLayout topicBoxLayout;
    TextView topicTextView;

    // rich Editor
    private ScrollView scrollView;

    private ReleasePostLocationView locationView;

    /**
     * Set only by the global layout listener; it records that the keyboard was seen open, so that
     * a later drop in height counts as the keyboard closing.
     */
    private boolean keyboardVisible; // 键盘可见
    /**
     * Gates the global layout listener: while false, keyboard changes leave both add bars as they
     * are.
     */
    private boolean addBarShown; // 添加栏可见
    /**
     * Compile-time constants, so requestCodeAlbum can serve as a switch case label in
     * onActivityResult.
     */
    private final int requestCodePhoto = 100;
    private final int requestCodeAlbum = 200;

    /**
     * Gains every image path passed to insertImagePaths, in insertion order; onImageClick builds
     * the preview list from it.
     */
    private ArrayList<String> selectedImagePaths = new ArrayList<String>(); // 本次已选择照片
    private String title = "";
    private String content = "";
    /**
     * team is the first-level group and topic the sub-topic under it; teamId and topicId hold
     * their ids, with 0 meaning none, and feed the draft key and the selection screen.
     */
    Topic team;
    Topic topic;
    long teamId = 0;
    long topicId = 0;
    /**
     * Filled by applyWindowFlags only when the location view has data; otherwise they keep their
     * previous values.
     */
    private String locationTitle = "";
    private double longitude = 0d;
    private double latitude = 0d;
    /**
     * Cleared when a submission starts; set back by the upload finish listener in submitPost or
     * through setCanSubmit.
     */
    boolean canSubmit = true;
    // 是否是自动选择
    boolean autoSelected = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_RESIZE makes the window shrink the scroll view when the keyboard opens, which is
        // the height change the global layout listener measures.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_release_richtext);

        config = PublishNotifier.getInstance().configuration;
        if (config != null) {
            if (config.getReleaseTopic() != null) {
                team = config.getReleaseTopic();
            }
            // Only positive ids replace the 0 defaults, so a zero or negative id in the
            // configuration leaves them unchanged.
            if (config.getReleaseToTopicId() > 0) {
                teamId = config.getReleaseToTopicId();
            }
            if (config.getReleaseToThemeId() > 0) {
                topicId = config.getReleaseToThemeId();
            }
        }

        // 默认显示添加栏,大按钮隐藏, addBarShown=true
        addImageBar = (RelativeLayout) findViewById(R.id.line_addImg);
        addImageBar.setVisibility(View.VISIBLE);
        largeAddImageBar = (LinearLayout) findViewById(R.id.line_large_addImg);
        largeAddImageBar.setVisibility(View.GONE);
        addBarShown = true;

        rootLayout = (LinearLayout) findViewById(R.id.line_rootView);
        interceptLayout = (InterceptLinearLayout) findViewById(R.id.line_intercept);
        titleEdit = (EditText) findViewById(R.id.release_title_et);
        richTextEditor = (RichTextEditor) findViewById(R.id.richText);
        richTextEditor.requestEmptyEditTextFocus();

        topicListView = (FixHeightListview) findViewById(R.id.list_view);
        topicAdapter = new TeamTypeAdapter(context);
        topicListView.setAdapter(topicAdapter);

        topicAdapter.listener = new TeamTypeAdapter.TeamTypeListener() {

            // A click selects the topic in the adapter; if it is selectable it becomes the group
            // with no sub-topic, otherwise both are cleared. Through setTopics, teamId follows the
            // new group, or 0.
            @Override
            public void onTopicClick(Topic topic) {
                topicAdapter.selectTopic(topic);
                if (topic != null && topic.selectEnable) {
                    setTopics(topic, null);
                } else {
                    setTopics((Topic) null, (Topic) null);
                }
            }

            // A long click keeps the current group and sets the sub-topic only when the clicked
            // topic reports isSelectTopic; otherwise the sub-topic is cleared.
            @Override
            public void onTopicLongClick(Topic topic) {
                if (topic != null && topic.isSelectTopic()) {
                    setTopics(team, topic);
                } else {
                    setTopics(team, null);
                }
            }
        };

        // Touches on this area act only while the editor has at most one child: they restore the
        // small add bar, focus the empty text field and open the keyboard. Returning false lets
        // the touch go on to normal handling.
        interceptLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (richTextEditor.getChildCount() > 1) {
                    return false;
                }
                addBarShown = true;
                addImageBar.setVisibility(View.VISIBLE);
                largeAddImageBar.setVisibility(View.GONE);
                richTextEditor.requestEmptyEditTextFocus();
                if (richTextEditor.requestEmptyEditTextView() != null) {
                    richTextEditor.openSoftKeyboard(richTextEditor.requestEmptyEditTextView());
                }
                return false;
            }
        });

        addImageBar.findViewById(R.id.img_addPicture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImagePicker();
            }
        });
        addImageBar.findViewById(R.id.img_addHttpLink).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openLinkDialog();
            }
        });

        addImageBar.findViewById(R.id.img_hide_soft).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard2();
            }
        });

        // Gaining focus in the title hides both add bars and clears addBarShown, so the layout
        // listener stops switching the bars while the title is edited.
        titleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    addBarShown = false;
                    addImageBar.setVisibility(View.GONE);
                    largeAddImageBar.setVisibility(View.GONE);
                }
            }
        });

        // A click on the editor layout brings the small add bar back and re-arms the layout
        // listener through addBarShown.
        richTextEditor.setLayoutClickListener(new RichTextEditor.LayoutClickListener() {
            @Override
            public void onLayoutClick() {
                addBarShown = true;
                addImageBar.setVisibility(View.VISIBLE);
                largeAddImageBar.setVisibility(View.GONE);
            }

            @Override
            public void onImageClick(String path) {
                // Builds a preview list from every selected path, with the original and cache path
                // the same, and finds the clicked one case-insensitively. For paths [a.jpg, b.jpg]
                // and a click on "B.JPG", oldPos is 1; with no match it stays -1, and with
                // duplicates the last match wins.
                ArrayList<PhotoModel> modelList = new ArrayList<PhotoModel>();
                int oldPos = -1;
                for (int i = 0; i < selectedImagePaths.size(); i++) {
                    PhotoModel model = new PhotoModel();
                    model.setChecked(true);
                    model.setOriginalPath(selectedImagePaths.get(i));
                    model.setCachePath(selectedImagePaths.get(i));
                    // 查找点击图片位置
                    if (path.equalsIgnoreCase(selectedImagePaths.get(i).toString())) {
                        oldPos = i;
                    }
                    modelList.add(model);
                }

                UIHelper.openPhotoPreview(ReleaseRichTextActivity.this, modelList, null, oldPos);
            }
        });

        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        // Treats the gap between root height and scroll view height as the keyboard. Example: root
        // 1920 and scroll view 1300 give 620 > 500, so the keyboard counts as open and the small
        // bar shows; a later scroll view of 1700 gives 220, and because keyboardVisible was true,
        // the large bar replaces it.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (scrollView == null) {
                    return;
                }
                int heightDiff = scrollView.getRootView().getHeight() - scrollView.getHeight();

                StringBuilder sb = new StringBuilder();
                sb.append(scrollView.getRootView().getHeight()).append("======")
                        .append(scrollView.getHeight());

                if (addBarShown) {
                    if (heightDiff > 500) {
                        keyboardVisible = true;
                        addImageBar.setVisibility(View.VISIBLE);
                        largeAddImageBar.setVisibility(View.GONE);
                    } else {
                        // keyboardVisible is reset here and addBarShown cleared, so the switch to
                        // the large bar happens once per keyboard close and not on every later
                        // layout pass.
                        if (keyboardVisible) {
                            keyboardVisible = false;
                            addBarShown = false;
                            addImageBar.setVisibility(View.GONE);
                            largeAddImageBar.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        // Both layouts start with interception turned off, so their children get touches normally.
        interceptLayout.setIntercept(false);
        richTextEditor.setIntercept(false);

        // The toolbar back button goes through exitActivity and its draft prompt; the right-hand
        // text posts through a DebouncedClickListener, so repeated taps don't each call
        // submitPost.
        HeaderToolbarRightText headToolbar = (HeaderToolbarRightText) LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.view_head_tool_image_text_view, null);
        headToolbar.leftVisibility(View.VISIBLE).rightVisibility(View.VISIBLE);
        headToolbar.leftImageResource(R.drawable.theme_bg_selector_return);
        headToolbar.leftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitActivity();
            }
        });
        headToolbar.rightText("发布");
        headToolbar.rightTextColor(getResources().getColor(com.yy.huanju.R.color.color_white_no_1_all_textcolor));
        TextView releaseTextView = (TextView) headToolbar.rightView();
        releaseTextView.setBackgroundResource(R.drawable.drawable_background_blue);
        releaseTextView.setTextSize(14);
        // The publish button gets the main side padding as its right margin, applied by writing
        // the changed layout params back.
        int rightMargin = getResources().getDimensionPixelSize(com.yy.huanju.R.dimen.dimen_ui_main_padding_LR);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) releaseTextView.getLayoutParams();
        params.rightMargin = rightMargin;
        releaseTextView.setLayoutParams(params);
        headToolbar.rightClickListener(new DebouncedClickListener() {
            @Override
            public void onMultiClick(View v) {
                submitPost();
            }
        });
        headToolbar.titleText("发布帖子").titleClickListener(null);
        titleBar.setUpHeadView((HeadToolImageTextView) headToolbar);

        RichTextPostManager.getInstance();
        // Restores a draft saved under the key built from teamId and "article", and only when its
        // topicId is positive. Any exception while reading it is printed and the screen stays
        // empty.
        if (teamId >= 0) {
            try {
                final RichTextDraft draft = RichTextPostManager.readDraft(RichTextPostManager.buildDraftKey(teamId, "article"));
                if (draft.topicId > 0) {
                    // 读取草稿
                    titleEdit.setText(draft.requestTitle);
                    // The draft's group and topic replace those taken from the configuration, and
                    // teamId follows the draft group.
                    setTopics(draft.topic, draft.theme);

                    if (draft.nodes != null && !draft.nodes.isEmpty()) {
                        // 填充编辑器
                        for (RichNode node : draft.nodes) {
                            if (node instanceof RichNodeText) {// 插入文字节点
                                richTextEditor.insertAtInitialize((RichNodeText) node);
                            } else if (node instanceof RichNodeHttp) {// 插入url连接节点
                                richTextEditor.insertAtInitialize((RichNodeHttp) node);
                            } else if (node instanceof RichNodeImg) {// 插入图片路径节点
                                richTextEditor.insertAtInitialize((RichNodeImg) node);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        teamBoxLayout = (LinearLayout) findViewById(R.id.select_team_view_box);
        teamTextView = (TextView) findViewById(R.id.select_team_view);
        // Both selection labels stay disabled until the tag refresh callback enables them.
        teamTextView.setEnabled(false);
        // The group box and the topic box open the same selection screen, passing the current
        // teamId and topicId.
        teamBoxLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (activity != null) {
                    UIHelper.openReleasePostSelectObject(activity, teamId, topicId);
                }
            }
        });
        topicBoxLayout = (LinearLayout) findViewById(R.id.select_topic_view_box);
        topicTextView = (TextView) findViewById(R.id.select_topic_view);
        topicTextView.setEnabled(false);
        topicBoxLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (activity != null) {
                    UIHelper.openReleasePostSelectObject(activity, teamId, topicId);
                }
            }
        });

        // 定位
        locationView = (ReleasePostLocationView) findViewById(R.id.release_text_image_location_view);
        locationView.initData();

        // The large add bar offers the same image and link actions as the small one.
        findViewById(R.id.img_large_addPicture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImagePicker();
            }
        });
        findViewById(R.id.img_large_addHttpLink).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLinkDialog();
            }
        });

        final TopicManager topicManager = TopicManager.getInstance();
        // Settles the chosen group once the tags are refreshed. A non-UGC selection is really a
        // sub-topic, so it moves to topic and its xiaozu becomes the group; a UGC selection stays
        // the group with no topic. With no selection, both are looked up: teamId 12 and topicId 0
        // give getTopic(12), then getSubTopic with the found group's id, or 12 if none was found,
        // and 0.
        topicManager.refreshTags("article", new TopicManager.TopicUpdateListener() {
            @Override
            public void onComplete() {
                if (team != null && !team.isUGC()) {
                    topic = team;
                    team = topic.xiaozu;
                } else {
                    if (team != null && team.isUGC()) {
                        topic = null;
                    } else {
                        autoSelected = true;
                        topicManager.getAllTopics();
                        team = topicManager.getTopic(team != null ? team.id : teamId);
                        topic = topicManager.getSubTopic(team != null ? team.id : teamId, topicId);
                    }
                }

                // Labels show names only when present; the flags passed in guarantee
                // updateTeamView and updateTopicView read a non-null Topic when they use its name.
                updateTeamView(team != null && !TextUtils.isEmpty(team.name));
                updateTopicView(topic != null && !TextUtils.isEmpty(topic.name));
                teamTextView.setEnabled(true);
                topicTextView.setEnabled(true);
            }
        });

        // Matched by removeListener in onDestroy, so publish events reach this screen only while
        // it exists.
        PublishNotifier.getInstance().addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PublishNotifier.getInstance().removeListener(this);
        // Drops the upload finish listener set by submitPost, which holds this screen's loading
        // dialog.
        RichTextPostManager.getInstance().listener = null;
    }

    /**
     * The steps run in a fixed order: the in-flight guard, login, a group or topic being chosen,
     * the applyWindowFlags snapshot, then validation. checkContentValid reads the nodes the
     * snapshot puts into the manager, so it must come after applyWindowFlags.
     */
    private void submitPost() {
        if (!canSubmit)
            return;
        if (!UIHelper.isLoggedIn()) {
            UIHelper.openLoginIfNeeded((Context) this);
            return;
        }
        // Rejected only when neither the group nor the topic is set with a non-negative id; either
        // one alone is enough.
        if ((team == null || team.id < 0) && (topic == null || topic.id < 0)) {
            ToastUtils.show("请选择要发布的小组", Toast.LENGTH_SHORT);
            return;
        }

        applyWindowFlags();
        if (!checkContentValid(false)) {
            return;
        }
        hideKeyboard2();

        canSubmit = false;
        final Dialog dialog;
        // A loading dialog appears only when images must be uploaded; its finish listener
        // dismisses it and re-enables submitting.
        if (RichTextPostManager.getInstance().imageCount > 0) {// 含图片时显示上传对话框
            String loadingText = getString(R.string.s_dialog_image_doing);
            dialog = DialogUtils.showLoadingDialog(activity, loadingText, false);
            dialog.show();
            RichTextPostManager.getInstance().listener = new RichTextPostManager.UploadFinishListener() {
                @Override
                public void onFinished() {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    canSubmit = true;
                }
            };
        } else {
            dialog = null;
        }
        RichTextPostManager manager = RichTextPostManager.getInstance();
        // The manager gets this activity before either path runs. With images, the upload starts
        // from the first one; without images, the article is created at once from the snapshot
        // values and a publish request is announced.
        manager.activity = this;
        if (manager.imageCount > 0) {
            manager.uploadNextImage();
        } else {
            manager.createArticle(this, manager.title, manager.content, manager.topicId, manager.themeId, null,
                    manager.source, manager.latitude, manager.longitude);
            PublishNotifier.getInstance().notifyPublishRequest();
        }

        // Records a statistics event with the post type, the group and topic ids and any source
        // extras from the intent; a failure here is only logged, so it never stops the submission.
        try {
            Map<String, String> map = new HashMap<>();
            map.put("type", "article");
            if (team != null) {
                map.put("group", String.valueOf(team.id));
            }
            if (topic != null) {
                map.put("topic", String.valueOf(topic.id));
            }
            if (getIntent().hasExtra("param_home_read_from2")) {
                map.put("from_1", getIntent().getStringExtra("param_home_read_from2"));
            }
            if (getIntent().hasExtra("param_home_subscribe_from2")) {
                map.put("from_2", getIntent().getStringExtra("param_home_subscribe_from2"));
            }
            FsEventStatHelper.onEvent("060201007", map);
        } catch (Exception e) {
            Logger.error("FsEventStatHelper", "fs stat error:" + e.getLocalizedMessage());
        }
    }

    /**
     * Runs the same tag refresh and group resolution as the callback registered in onCreate.
     */
    private void refreshArticleTags() {
        final TopicManager topicManager = TopicManager.getInstance();
        topicManager.refreshTags("article", new TopicManager.TopicUpdateListener() {
            @Override
            public void onComplete() {
                if (team != null && !team.isUGC()) {
                    topic = team;
                    team = topic.xiaozu;
                } else {
                    if (team != null && team.isUGC()) {
                        topic = null;
                    } else {
                        autoSelected = true;
                        topicManager.getAllTopics();
                        team = topicManager.getTopic(team != null ? team.id : teamId);
                        topic = topicManager.getSubTopic(team != null ? team.id : teamId, topicId);
                    }
                }

                updateTeamView(team != null && !TextUtils.isEmpty(team.name));
                updateTopicView(topic != null && !TextUtils.isEmpty(topic.name));
                teamTextView.setEnabled(true);
                topicTextView.setEnabled(true);
            }
        });
    }

    /**
     * Lets code outside the activity allow submitting again.
     */
    public void setCanSubmit(boolean flag) {
        canSubmit = flag;
    }

    /**
     * Fills the title, the selection and the editor nodes from a draft, in the same way as the
     * restore in onCreate but without its key lookup or topicId check.
     */
    private void fillFromDraft(RichTextDraft draft) {
        // 读取草稿
        titleEdit.setText(draft.requestTitle);
        setTopics(draft.topic, draft.theme);

        if (draft.nodes != null && !draft.nodes.isEmpty()) {
            // 填充编辑器
            for (RichNode node : draft.nodes) {
                if (node instanceof RichNodeText) {// 插入文字节点
                    richTextEditor.insertAtInitialize((RichNodeText) node);
                } else if (node instanceof RichNodeHttp) {// 插入url连接节点
                    richTextEditor.insertAtInitialize((RichNodeHttp) node);
                } else if (node instanceof RichNodeImg) {// 插入图片路径节点
                    richTextEditor.insertAtInitialize((RichNodeImg) node);
                }
            }
        }
    }

    /**
     * 把界面上有用的信息部分均缓存到Manager里,以待读取
     */
    private void applyWindowFlags() {
        RichTextPostManager.getInstance().reset();
        ArrayList<RichNode> nodes = richTextEditor.getRichTextNodes();
        RichTextPostManager.getInstance().addNodes(nodes);

        title = titleEdit.getText().toString().trim();
        content = RichTextPostManager.getInstance().buildContentJson().trim();

        LocationItem item = null;
        if (locationView != null && locationView.getLocationData() != null) {
            item = locationView.getLocationData();
        }
        if (item != null) {
            locationTitle = item.title;
            longitude = item.longitude;
            latitude = item.latitude;
        }

        RichTextPostManager manager = RichTextPostManager
                .getInstance()
                .setTitle(title)
                .setContent(content)
                .setTopicId(team != null ? team.id : 0L)
                .setThemeId(topic != null ? topic.id : 0L);
        manager.topic = team;
        manager.theme = topic;
        manager.setSource(locationTitle)
                .setLatitude(longitude)
                .setLongitude(latitude);
    }

    /**
     * Uses the trimmed title saved by applyWindowFlags and the manager's nodes, so it is only
     * accurate right after that call; a title of spaces alone counts as empty. It returns true
     * only when both are empty.
     */
    private boolean isDraftEmpty() {
        boolean titleIsEmpty = TextUtils.isEmpty(title);
        boolean contentIsEmpty = !RichTextPostManager.getInstance().hasNodes();
        if (titleIsEmpty && contentIsEmpty) {
            return true;
        }
        return false;
    }

    /**
     * Needs at least one editor node and at most 20 images: 20 images pass, 21 show a toast and
     * fail.
     */
    private static boolean checkContentValid(boolean isForGame) {
        if (!RichTextPostManager.getInstance().hasNodes()) {
            ToastUtils.show("内容或图片不能为空哦~", Toast.LENGTH_SHORT);
            return false;
        }
        if (RichTextPostManager.getInstance().imageCount > 20) {
            ToastUtils.show("图片数量不能大于20张", Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * A non-empty selection is compressed behind a loading dialog before insertion; a null or
     * empty one goes straight to insertImagePaths, which ignores it.
     */
    private void insertSelectedImages(final ArrayList<String> selectedImages) {
        // 进行压缩判断,所有插入图片的路径必须经过压缩执行
        Logger.verbose(TAG, "doCompressIntoRichEditor: ");
        if (selectedImages != null && selectedImages.size() > 0) {
            String loadingText = getString(R.string.s_dialog_image_doing);
            final Dialog loadingDialog = DialogUtils.showLoadingDialog(activity, loadingText, false);
            loadingDialog.show();
            ImageCompressor.getInstance().compress(selectedImages, null, new f() {
                @Override
                public void a(boolean isSuccess, String[] outFiles) {
                    // Returns early once created is false, before the dialog or the editor is
                    // touched.
                    if (!created) return;
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (isSuccess) {
                        ArrayList<String> paths = new ArrayList<String>();
                        // A success with null output files inserts an empty list, which adds
                        // nothing.
                        if (outFiles != null) {
                            for (String file : outFiles) {
                                paths.add(file);
                            }
                        }
                        insertImagePaths(paths);
                    } else {
                        ToastUtils.show(getString(R.string.s_compress_image_fail), Toast.LENGTH_SHORT);
                    }
                }
            });
        } else {
            insertImagePaths(selectedImages);
        }
    }

    /**
     * Adds the paths to selectedImagePaths first, then inserts one image node for each path in
     * list order.
     */
    private void insertImagePaths(ArrayList<String> paths) {
        if (paths != null && !paths.isEmpty()) {
            selectedImagePaths.addAll(paths);
            Logger.verbose(TAG, "reversed paths: " + paths);
            for (int i = 0; paths != null && i < paths.size(); i++) {
                String path = paths.get(i);
                RichNodeImg node = new RichNodeImg();
                node.path = path;
                richTextEditor.insert(node);
                Logger.verbose(TAG, "path: " + path);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK is ignored, so a cancelled picker changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case requestCodeAlbum:
                data.getData();
                break;
            case 10004:
                // Code 10004 is the one openImagePicker uses; the chosen paths come from the
                // "select_pic_count" list extra, and missing data is treated as an empty list.
                insertSelectedImages(data != null ? data.getStringArrayListExtra("select_pic_count") : new ArrayList<String>());
                break;
            // An explicit choice clears autoSelected. A missing team resets teamId to 0, and a
            // missing topic resets topicId to 0.
            case 10005:
                if (data != null) {
                    autoSelected = false;

                    if ((Topic) data.getSerializableExtra("team") != null) {
                        team = (Topic) data.getSerializableExtra("team");
                        updateTeamView(!TextUtils.isEmpty(team.name));
                        teamId = team.id;
                    } else {
                        team = null;
                        updateTeamView(false);
                        teamId = 0;
                    }

                    if ((Topic) data.getSerializableExtra("topic") != null) {
                        topic = (Topic) data.getSerializableExtra("topic");
                        updateTopicView(!TextUtils.isEmpty(topic.name));
                        topicId = topic.id;
                    } else {
                        topic = null;
                        updateTopicView(false);
                        topicId = 0;
                    }
                }
                break;
            case 10008:
                // The location view gets the serializable "location" extra as it arrives, null
                // included.
                if (data != null) {
                    if (locationView != null)
                        locationView.setData((LocationItem) data.getSerializableExtra("location"));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the group name or a placeholder. The box is hidden when there is no name, unless
     * autoSelected is set: with autoSelected false and enable false, it is GONE. Callers must pass
     * true only when team is non-null.
     */
    final void updateTeamView(boolean enable) {
        teamTextView.setText(enable ? team.name : getResources().getString(R.string.s_release_post_team_text));
        teamBoxLayout.setVisibility(autoSelected || enable ? View.VISIBLE : View.GONE);
        teamTextView.setSelected(enable);
    }

    /**
     * Shows the topic name or a placeholder; callers must pass true only when topic is non-null.
     */
    final void updateTopicView(boolean enable) {
        topicTextView.setText(enable ? topic.name : getResources().getString(R.string.s_release_post_topic_text));
        topicTextView.setSelected(enable);
    }

    private void openImagePicker() {
        // Passes the number of image nodes already in the editor, or 0 before the editor exists,
        // and asks for result code 10004.
        int count = richTextEditor != null ? richTextEditor.getRichTextImageNodesCount() : 0;
        UIHelper.openAlbumForResult(ReleaseRichTextActivity.this, count, "rich_text", 10004);
    }

    private void openLinkDialog() {
        DialogUtils.showInputLinkDialog(this, new DialogUtils.LinkInputCallback() {
            @Override
            public void onPasteRequested(Dialog dialog, EditText editText) {
                // Paste copies the clipboard text into the field and moves the cursor to its end;
                // when the clipboard has no text, the dialog is dismissed.
                ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (clip != null && clip.getText() != null) {
                    editText.setText(clip.getText());
                    editText.setSelection(clip.getText().length());
                } else {
                    dialog.dismiss();
                }
            }

            @Override
            public void onLinkAdded(String inputText) {
                // Any non-null input, even an empty one, becomes a link node at the editor's
                // insertion point.
                if (inputText != null) {
                    RichNodeHttp node = new RichNodeHttp();
                    node.text = inputText;
                    richTextEditor.insert(node);
                }
            }
        });
    }

    /**
     * The first argument becomes the group and the second the sub-topic; teamId follows the group,
     * or 0, while topicId is left unchanged.
     */
    private void setTopics(Topic topic, Topic theme) {
        this.team = topic;
        this.topic = theme;
        teamId = topic != null ? topic.id : 0;
    }

    @Override
    public final void exitActivity() {
        // Snapshots first, because isDraftEmpty and saveDraft read the values applyWindowFlags
        // stores. An empty post closes at once; otherwise the user saves the draft or deletes it,
        // which writes an empty draft. Calling the superclass version closes the screen without
        // coming back through this prompt.
        applyWindowFlags();
        if (isDraftEmpty()) {
            super.exitActivity();
        } else {
            DialogUtils.showDraftOperateDialog(this, new DialogUtils.DraftActionCallback() {
                @Override
                public void onSaveDraft() {
                    RichTextPostManager.getInstance().saveDraft("article");
                    ToastUtils.show(getString(R.string.s_dialog_release_post_message_draft), Toast.LENGTH_SHORT);
                    ReleaseRichTextActivity.super.exitActivity();
                }

                @Override
                public void onDeleteDraft() {
                    RichTextPostManager.getInstance().saveEmptyDraft("article");
                    ReleaseRichTextActivity.super.exitActivity();
                }
            });
        }
    }

    @Override
    public void onPublishRequest(Configuration configuration) {
        // A publish request closes the screen through the superclass, skipping the draft prompt in
        // this class's exitActivity.
        super.exitActivity();
    }

    /**
     * The other publish callbacks need no action on this screen.
     */
    @Override
    public void onPublishFinished(Configuration configuration) {
    }

    @Override
    public void onPublishFailed(String reason, Configuration configuration) {
    }

    @Override
    public void onImageChooseFinished() {
    }

    @Override
    public void onChooseCancelled() {
    }
}
