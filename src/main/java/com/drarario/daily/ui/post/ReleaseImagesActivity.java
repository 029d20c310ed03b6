/*
 * Builds the screen for publishing an image post: the user writes a title and text, picks up to 20
 * images in a grid, chooses a team and a topic, and can add a location. onCreate seeds team,
 * topicId and themeId from the shared PublishNotifier configuration, wires the views, and
 * refreshes topic tags; that refresh's completion resolves the final team and topic and enables
 * both selectors. Pressing the header button validates the input, compresses the chosen images,
 * and hands them to UploadManager in reverse grid order with the text, location and ids. It then
 * writes the ids back into the configuration and notifies a publish request. Picked images, a
 * picked team and topic, and a location come back through onActivityResult, and the activity stays
 * registered with PublishNotifier from onCreate until onDestroy.
 */
package com.drarario.daily.ui.post;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarario.daily.BaseFragmentActivity;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.handler.MainThreadHandler;
import com.drarario.daily.logic.ImageCompressor;
import com.drarario.daily.logic.camera.PublishNotifier;
import com.drarario.daily.logic.click.DebouncedClickListener;
import com.drarario.daily.logic.stats.FsEventStatHelper;
import com.drarario.daily.logic.topic.TopicManager;
import com.drarario.daily.logic.upload.RequestTask;
import com.drarario.daily.logic.upload.UploadManager;
import com.drarario.daily.logic.upload.UploadRequestBuilder;
import com.drarario.daily.ui.camera.Configuration;
import com.drarario.daily.ui.photopicker.model.PhotoModel;
import com.drarario.daily.ui.search.location.LocationItem;
import com.drarario.daily.util.DialogUtils;
import com.drarario.daily.util.Logger;
import com.drarario.daily.view.inflate.header.HeadToolImageTextView;
import com.drarario.daily.view.inflate.header.HeaderToolbarRightText;
import com.drarario.widget.FixHeightGridView;
import com.drarario.xiaozu.R;
import com.zxy.tiny.b.f;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.common.ToastUtils;

/**
 * Implements PublishListener so that a publish request from the notifier closes this screen; the
 * other notifier callbacks are left empty.
 */
public class ReleaseImagesActivity extends BaseFragmentActivity implements PublishNotifier.PublishListener {

    /**
     * Log tag for the compression and upload debug messages.
     */
    private static String TAG = ReleaseImagesActivity.class.getSimpleName();

    /**
     * Starts with the no-prompt string and is replaced by a selected tag's description, or by a
     * generic string when that tag has no description.
     */
    TextView promptTextView;
    EditText contentEditText;
    private EditText titleEditText;
    private FixHeightGridView imageGridView;
    private LinearLayout topicViewBox;
    TextView topicTextView;
    /**
     * Second publish target, set by the tag refresh or the picker result; its id goes into the
     * stat map, into setSize and into the configuration's theme id.
     */
    Topic topic;
    private LinearLayout teamViewBox;
    TextView teamTextView;
    /**
     * First publish target, seeded from the configuration's release topic; when that object is not
     * UGC, the tag refresh moves it into topic and uses its xiaozu as team.
     */
    Topic team;
    /**
     * Stays at -1000 unless the configuration gives a positive id or a picker result sets it; it
     * is passed to the selector, to setEndTime and back into the configuration.
     */
    long topicId = -1000;
    // 专题ID，传0
    long themeId = 0;

    /**
     * Grid model: picked images in pick order, followed by one entry whose id is "add" and acts as
     * the tile that opens the album. The placeholder is only ever appended at the end, and
     * appendImages leaves it off once the list holds 20 or more images.
     */
    ArrayList<ImageURLModel> imageList = new ArrayList<ImageURLModel>();
    /**
     * Renders imageList in the grid and reports deletions through its listener.
     */
    ReleasePostPicAdapter imageAdapter;

    private RecyclerView topicRecyclerView;
    private TopicTagAdapter topicAdapter;

    /**
     * Trimmed snapshots of the two text fields, refreshed on publish and on exit, and read later
     * by uploadImages when the request is built.
     */
    private String title = "";
    private String content = "";
    /**
     * Rebuilt from imageList on every publish attempt; it is null only after onDestroy.
     */
    private ArrayList<String> imagePaths = new ArrayList<String>();

    private ReleasePostLocationView locationView;
    /**
     * Overwritten from the location view only when it holds data; otherwise the earlier values,
     * initially empty and 0, go into the upload.
     */
    private String locationTitle = "";
    private double longitude = 0;
    private double latitude = 0;

    /**
     * Shared by the title LengthFilter and isOverLimit.
     */
    int maxTitleLength = 30; //最大限制
    /**
     * Length of the title after its last edit.
     */
    private int titleLength = 0;

    // set when the team was resolved from the topic list instead of being picked
    boolean teamPicked = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_images);

        // The configuration may be absent. Each value is taken only when present, and each id only
        // when positive, so topicId otherwise stays at -1000 and themeId at 0.
        Configuration releaseConfiguration = PublishNotifier.getInstance().configuration;
        if (releaseConfiguration != null && releaseConfiguration.getReleaseTopic() != null) {
            team = releaseConfiguration.getReleaseTopic();
        }
        if (releaseConfiguration != null && releaseConfiguration.getReleaseToTopicId() > 0) {
            topicId = releaseConfiguration.getReleaseToTopicId();
        }
        if (releaseConfiguration != null && releaseConfiguration.getReleaseToThemeId() > 0) {
            themeId = releaseConfiguration.getReleaseToThemeId();
        }

        // Header with a back control on the left and a publish button on the right; back goes
        // through exitActivity, so unsaved input brings up a confirm dialog.
        HeaderToolbarRightText headToolView = (HeaderToolbarRightText) LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_head_tool_image_text_view, null);
        headToolView.leftVisibility(View.VISIBLE).rightVisibility(View.VISIBLE);
        headToolView.leftImageResource(R.drawable.theme_bg_selector_return);
        headToolView.leftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitActivity();
            }
        });
        headToolView.rightText("发布");
        headToolView.rightTextColor(getResources().getColor(com.yy.huanju.R.color.color_white_no_1_all_textcolor));
        TextView rightTextView = (TextView) headToolView.rightView();
        rightTextView.setBackgroundResource(R.drawable.drawable_background_blue);
        rightTextView.setTextSize(14.0f);
        // The publish button's right margin is set to the main horizontal padding.
        int paddingLR = getResources().getDimensionPixelSize(com.yy.huanju.R.dimen.dimen_ui_main_padding_LR);
        RelativeLayout.LayoutParams todayRlParams = (RelativeLayout.LayoutParams) rightTextView.getLayoutParams();
        todayRlParams.rightMargin = paddingLR;
        rightTextView.setLayoutParams(todayRlParams);
        // onMultiClick runs the whole publish flow inline: a login prompt when logged out, then
        // the same checks as checkPublishParams, then compression, upload and the stat event.
        headToolView.rightClickListener(new DebouncedClickListener() {
            @Override
            public final void onMultiClick(View v) {
                if (!UIHelper.isLoggedIn()) {
                    UIHelper.openLoginIfNeeded(ReleaseImagesActivity.this);
                    return;
                }
                // Title and text are captured here, so uploadImages, which may run later from the
                // compression handler, sends what was on screen when the button was pressed.
                title = titleEditText.getText().toString().trim();
                content = contentEditText.getText().toString().trim();
                // imagePaths is rebuilt from scratch on each press so that images deleted since
                // the last attempt are not sent.
                if (imagePaths != null && imagePaths.size() > 0) {
                    imagePaths.clear();
                }
                if (imagePaths != null && imageList != null && imageList.size() > 0) {
                    for (ImageURLModel imageURL : imageList) {
                        // Skips the add placeholder and any entry that never got a URL. Example:
                        // [a, b, add] gives imagePaths [a, b].
                        if (imageURL.getImgUrl() == null || "add".equals(imageURL.getImgId())) {
                            continue;
                        }
                        imagePaths.add(imageURL.getImgUrl());
                    }
                }

                // The checks run in order and only the first failing one shows a toast: no images,
                // then neither team nor topic with a non-negative id, then more than 20 images.
                // Example: a team with id -1 and a null topic fails the second check.
                boolean canPublish = true;
                if (imagePaths != null && imagePaths.size() == 0) {
                    ToastUtils.show("图片不能为空哦~", Toast.LENGTH_SHORT);
                    canPublish = false;
                } else if ((team == null || team.id < 0) && (topic == null || topic.id < 0)) {
                    ToastUtils.show("请选择要发布的小组", Toast.LENGTH_SHORT);
                    canPublish = false;
                } else if (imagePaths != null && imagePaths.size() > 20) {
                    ToastUtils.show("图片数量不能大于20张", Toast.LENGTH_SHORT);
                    canPublish = false;
                }

                if (canPublish) {
                    hideKeyboard2();
                    // Compression, and the upload it leads to, is started first. The stat event
                    // below is sent whatever the compression result, and any exception while
                    // building it is only logged, so it cannot stop the publish.
                    compressImages(imagePaths);
                    try {
                        Map<String, String> publishMap = new HashMap<String, String>();
                        publishMap.put("type", "article");
                        if (team != null) {
                            publishMap.put("group", String.valueOf(team.id));
                        }
                        if (topic != null) {
                            publishMap.put("topic", String.valueOf(topic.id));
                        }
                        // The two source extras go into the stat map only when the launching
                        // intent carries them.
                        if (getIntent().hasExtra("param_home_read_from2")) {
                            publishMap.put("from_1", getIntent().getStringExtra("param_home_read_from2"));
                        }
                        if (getIntent().hasExtra("param_home_subscribe_from2")) {
                            publishMap.put("from_2", getIntent().getStringExtra("param_home_subscribe_from2"));
                        }
                        FsEventStatHelper.onEvent("060201007", publishMap);
                    } catch (Exception e) {
                        Logger.error("FsEventStatHelper", "fs stat error:" + e.getLocalizedMessage());
                    }
                }
            }
        });
        headToolView.titleText("发布图片").titleClickListener(null);
        titleBar.setUpHeadView((HeadToolImageTextView) headToolView);

        contentEditText = (EditText) findViewById(R.id.release_content_et);
        // The text field takes focus as soon as the screen opens.
        contentEditText.requestFocus();
        contentEditText.setFocusable(true);
        contentEditText.setFocusableInTouchMode(true);
        titleEditText = (EditText) findViewById(R.id.release_title_et);
        promptTextView = (TextView) findViewById(R.id.post_prompt_content);
        String noPromptTxt = String.format(getResources().getString(R.string.s_release_post_no_prompt_content), "(＞﹏＜)");
        promptTextView.setText(noPromptTxt);
        imageGridView = (FixHeightGridView) findViewById(R.id.release_post_gridview);
        // Links are detected again on each key event so typed web URLs take the link colour;
        // returning false leaves the key to normal handling.
        contentEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View arg0, int arg1, KeyEvent event) {
                Linkify.addLinks(contentEditText, Linkify.WEB_URLS);
                return false;
            }
        });
        contentEditText.setLinkTextColor(getResources().getColor(com.yy.huanju.R.color.color_main));

        teamViewBox = (LinearLayout) findViewById(R.id.select_team_view_box);
        teamTextView = (TextView) findViewById(R.id.select_team_view);
        // Both selector texts stay disabled until the tag refresh completes and resolves team and
        // topic.
        teamTextView.setEnabled(false);
        // Team and topic boxes open the same selector with the current topicId and themeId, and
        // only when the base class's activity reference is set.
        teamViewBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (activity != null) {
                    UIHelper.openReleasePostSelectObject(activity, topicId, themeId);
                }
            }
        });
        topicViewBox = (LinearLayout) findViewById(R.id.select_topic_view_box);
        topicTextView = (TextView) findViewById(R.id.select_topic_view);
        topicTextView.setEnabled(false);
        topicViewBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (activity != null) {
                    UIHelper.openReleasePostSelectObject(activity, topicId, themeId);
                }
            }
        });

        locationView = (ReleasePostLocationView) findViewById(R.id.release_images_location_view);
        // The location view loads its own data; uploadImages reads it back through
        // getLocationData.
        locationView.initData();

        // A transparent selector removes the pressed highlight from grid tiles.
        imageGridView.setSelector(new ColorDrawable(0));
        imageAdapter = new ReleasePostPicAdapter(this);
        imageGridView.setAdapter(imageAdapter);
        // The grid starts with only the add placeholder, so the first tap always opens the album.
        ImageURLModel imgurl = new ImageURLModel();
        imgurl.setImgId("add");
        imageList.add(imgurl);
        imageAdapter.setImages(imageList);

        // After the tapped image is removed, a placeholder is appended if the last entry is not
        // one, which restores it when the list was full. Example: 20 images with no placeholder,
        // delete one, gives 19 images plus add.
        imageAdapter.listener = new ReleasePostPicAdapter.PicDeleteListener() {
            public void onItemDelete(int position) {
                imageList.remove(position);
                if (!"add".equals(imageList.get(imageList.size() - 1).getImgId())) {
                    ImageURLModel imgurl = new ImageURLModel();
                    imgurl.setImgId("add");
                    imageList.add(imgurl);
                }
                imageAdapter.setImages(imageList);
            }
        };

        // A tap on the placeholder opens the album with request code 10000 and the current list
        // size; any other tap previews all real images from the tapped position. Because the
        // placeholder only ever sits last, position indexes the same image in photos.
        imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (imageList != null && imageList.size() > 0) {
                    // A list with more than 20 entries blocks both the album and the preview with
                    // a toast.
                    if (imageList.size() > 20) {
                        ToastUtils.show("您最多选择20张图片", Toast.LENGTH_SHORT);
                    } else {
                        if ("add".equals(imageList.get(position).getImgId())) {
                            UIHelper.openAlbumForResult(ReleaseImagesActivity.this, imageList.size(), "post", 10000);
                        } else {
                            // Each real image becomes a checked PhotoModel whose original and
                            // cache paths are both its URL.
                            ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
                            for (int i = 0; i < imageList.size(); i++) {
                                if (!"add".equals(imageList.get(i).getImgId())) {
                                    PhotoModel photo = new PhotoModel();
                                    photo.setChecked(true);
                                    photo.setOriginalPath(imageList.get(i).getImgUrl());
                                    photo.setCachePath(imageList.get(i).getImgUrl());
                                    photos.add(photo);
                                }
                            }
                            UIHelper.openPhotoPreview(ReleaseImagesActivity.this, photos, null, position);
                        }
                    }
                }
            }
        });

        // Topic tags scroll in a single horizontal row.
        topicRecyclerView = (RecyclerView) findViewById(R.id.release_post_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        topicRecyclerView.setLayoutManager(linearLayoutManager);
        topicAdapter = new TopicTagAdapter(this);
        topicRecyclerView.setAdapter(topicAdapter);

        // Picking a tag only changes the prompt text; team and topic are left as they are.
        topicAdapter.listener = new TopicTagAdapter.TopicTagSelectListener() {
            @Override
            public void onTopicSelected(Topic topic) {
                if (topic != null) {
                    if (topic.description != null) {
                        promptTextView.setText(topic.description);
                    } else {
                        promptTextView.setText(R.string.s_release_post_yes_prompt_content);
                    }
                }
            }
        };
        final TopicManager topicManager = TopicManager.getInstance();
        // The tag refresh decides team and topic. The text views are enabled only in this
        // callback, so the selectors stay inert until it runs.
        topicManager.refreshTags("article", new TopicManager.TopicUpdateListener() {
            @Override
            public void onComplete() {
                // A configured object that is not UGC is treated as a topic: it moves into topic,
                // and its xiaozu becomes team.
                if ((team != null) && (!team.isUGC())) {
                    topic = team;
                    team = topic.xiaozu;
                } else if ((team != null) && (team.isUGC())) {
                    topic = null;
                } else {
                    teamPicked = true;
                    topicManager.getAllTopics();
                    team = topicManager.getTopic((team != null) ? team.id : topicId);
                    topic = topicManager.getSubTopic((team != null) ? team.id : topicId, themeId);
                }
                // Each view shows a name only when the object exists and its name is non-empty;
                // otherwise it shows the default label.
                updateTeamView((team != null) && (!TextUtils.isEmpty(team.name)));
                updateTopicView((topic != null) && (!TextUtils.isEmpty(topic.name)));
                teamTextView.setEnabled(true);
                topicTextView.setEnabled(true);
            }
        });

        // The LengthFilter stops input at maxTitleLength, so the title never goes past 30
        // characters.
        titleEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxTitleLength)});
        titleEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Because the filter caps the title at 30 and isOverLimit uses >=, the toast fires
            // after any edit that leaves exactly 30 characters, such as typing the 30th.
            public void afterTextChanged(Editable s) {
                titleLength = s.toString().length();
                boolean overLimit = isOverLimit(titleLength);
                if (overLimit) {
                    ToastUtils.show(R.string.s_post_publish_limit_input_over, Toast.LENGTH_SHORT);
                }
            }
        });

        // Removed again in onDestroy; onPublishRequest closes this screen.
        PublishNotifier.getInstance().addListener(this);

        // The release alert is posted to the main looper with a 200 ms delay, so it shows after
        // onCreate has returned.
        new MainThreadHandler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                DialogUtils.showReleaseImagesAlert(ReleaseImagesActivity.this);
            }
        }, 200L);
    }

    /**
     * True at and above the limit: with maxTitleLength 30, a length of 30 already counts as over.
     */
    public final boolean isOverLimit(int charSequenceLength) {
        return charSequenceLength >= maxTitleLength;
    }

    /**
     * Schedules the same 200 ms release alert that onCreate posts.
     */
    private void showReleaseAlertDelayed() {
        new MainThreadHandler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                DialogUtils.showReleaseImagesAlert(ReleaseImagesActivity.this);
            }
        }, 200L);
    }

    /**
     * Runs the publish flow: a login prompt when logged out, then validation, compression and
     * upload, then the stat event, whose failures are only logged.
     */
    private void publish() {
        if (!UIHelper.isLoggedIn()) {
            UIHelper.openLoginIfNeeded(this);
            return;
        }
        if (!checkPublishParams()) {
            return;
        }
        hideKeyboard2();
        compressImages(imagePaths);
        try {
            Map<String, String> publishMap = new HashMap<String, String>();
            publishMap.put("type", "article");
            if (team != null) {
                publishMap.put("group", String.valueOf(team.id));
            }
            if (topic != null) {
                publishMap.put("topic", String.valueOf(topic.id));
            }
            if (getIntent().hasExtra("param_home_read_from2")) {
                publishMap.put("from_1", getIntent().getStringExtra("param_home_read_from2"));
            }
            if (getIntent().hasExtra("param_home_subscribe_from2")) {
                publishMap.put("from_2", getIntent().getStringExtra("param_home_subscribe_from2"));
            }
            FsEventStatHelper.onEvent("060201007", publishMap);
        } catch (Exception e) {
            Logger.error("FsEventStatHelper", "fs stat error:" + e.getLocalizedMessage());
        }
    }

    /**
     * Binds the text fields, prompt, grid, team and topic selectors and location view with the
     * same settings onCreate applies inline; the selector texts start disabled until a tag refresh
     * enables them.
     */
    private void initViews() {
        contentEditText = (EditText) findViewById(R.id.release_content_et);
        contentEditText.requestFocus();
        contentEditText.setFocusable(true);
        contentEditText.setFocusableInTouchMode(true);
        titleEditText = (EditText) findViewById(R.id.release_title_et);
        promptTextView = (TextView) findViewById(R.id.post_prompt_content);
        String noPromptTxt = String.format(getResources().getString(R.string.s_release_post_no_prompt_content), "(＞﹏＜)");
        promptTextView.setText(noPromptTxt);
        imageGridView = (FixHeightGridView) findViewById(R.id.release_post_gridview);
        contentEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View arg0, int arg1, KeyEvent event) {
                Linkify.addLinks(contentEditText, Linkify.WEB_URLS);
                return false;
            }
        });
        contentEditText.setLinkTextColor(getResources().getColor(com.yy.huanju.R.color.color_main));

        teamViewBox = (LinearLayout) findViewById(R.id.select_team_view_box);
        teamTextView = (TextView) findViewById(R.id.select_team_view);
        teamTextView.setEnabled(false);
        teamViewBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (activity != null) {
                    UIHelper.openReleasePostSelectObject(activity, topicId, themeId);
                }
            }
        });
        topicViewBox = (LinearLayout) findViewById(R.id.select_topic_view_box);
        topicTextView = (TextView) findViewById(R.id.select_topic_view);
        topicTextView.setEnabled(false);
        topicViewBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (activity != null) {
                    UIHelper.openReleasePostSelectObject(activity, topicId, themeId);
                }
            }
        });

        locationView = (ReleasePostLocationView) findViewById(R.id.release_images_location_view);
        locationView.initData();
    }

    /**
     * Sets up the grid, its add placeholder, the delete listener and the tap handling as onCreate
     * does; it appends a placeholder, so it expects imageList to hold none yet.
     */
    private void initImageGrid() {
        imageGridView.setSelector(new ColorDrawable(0));
        imageAdapter = new ReleasePostPicAdapter(this);
        imageGridView.setAdapter(imageAdapter);
        ImageURLModel imgurl = new ImageURLModel();
        imgurl.setImgId("add");
        imageList.add(imgurl);
        imageAdapter.setImages(imageList);

        imageAdapter.listener = new ReleasePostPicAdapter.PicDeleteListener() {
            public void onItemDelete(int position) {
                imageList.remove(position);
                if (!"add".equals(imageList.get(imageList.size() - 1).getImgId())) {
                    ImageURLModel imgurl = new ImageURLModel();
                    imgurl.setImgId("add");
                    imageList.add(imgurl);
                }
                imageAdapter.setImages(imageList);
            }
        };

        imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (imageList != null && imageList.size() > 0) {
                    if (imageList.size() > 20) {
                        ToastUtils.show("您最多选择20张图片", Toast.LENGTH_SHORT);
                    } else {
                        if ("add".equals(imageList.get(position).getImgId())) {
                            UIHelper.openAlbumForResult(ReleaseImagesActivity.this, imageList.size(), "post", 10000);
                        } else {
                            ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
                            for (int i = 0; i < imageList.size(); i++) {
                                if (!"add".equals(imageList.get(i).getImgId())) {
                                    PhotoModel photo = new PhotoModel();
                                    photo.setChecked(true);
                                    photo.setOriginalPath(imageList.get(i).getImgUrl());
                                    photo.setCachePath(imageList.get(i).getImgUrl());
                                    photos.add(photo);
                                }
                            }
                            UIHelper.openPhotoPreview(ReleaseImagesActivity.this, photos, null, position);
                        }
                    }
                }
            }
        });
    }

    /**
     * Sets up the horizontal tag list, whose selection only updates the prompt text.
     */
    private void initTopicRecycler() {
        topicRecyclerView = (RecyclerView) findViewById(R.id.release_post_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        topicRecyclerView.setLayoutManager(linearLayoutManager);
        topicAdapter = new TopicTagAdapter(this);
        topicRecyclerView.setAdapter(topicAdapter);

        topicAdapter.listener = new TopicTagAdapter.TopicTagSelectListener() {
            @Override
            public void onTopicSelected(Topic topic) {
                if (topic != null) {
                    if (topic.description != null) {
                        promptTextView.setText(topic.description);
                    } else {
                        promptTextView.setText(R.string.s_release_post_yes_prompt_content);
                    }
                }
            }
        };
    }

    /**
     * Starts the same tag refresh and team and topic resolution as onCreate.
     */
    private void loadTopicTags() {
        final TopicManager topicManager = TopicManager.getInstance();
        topicManager.refreshTags("article", new TopicManager.TopicUpdateListener() {
            @Override
            public void onComplete() {
                if ((team != null) && (!team.isUGC())) {
                    topic = team;
                    team = topic.xiaozu;
                } else if ((team != null) && (team.isUGC())) {
                    topic = null;
                } else {
                    teamPicked = true;
                    topicManager.getAllTopics();
                    team = topicManager.getTopic((team != null) ? team.id : topicId);
                    topic = topicManager.getSubTopic((team != null) ? team.id : topicId, themeId);
                }
                updateTeamView((team != null) && (!TextUtils.isEmpty(team.name)));
                updateTopicView((topic != null) && (!TextUtils.isEmpty(topic.name)));
                teamTextView.setEnabled(true);
                topicTextView.setEnabled(true);
            }
        });
    }

    /**
     * Refreshes title and content, rebuilds imagePaths from imageList without the placeholder or
     * entries lacking a URL, and applies the three publish checks in order. It toasts the first
     * failure and returns true only when all of them pass.
     */
    private boolean checkPublishParams() {
        title = titleEditText.getText().toString().trim();
        content = contentEditText.getText().toString().trim();
        if (imagePaths != null && imagePaths.size() > 0) {
            imagePaths.clear();
        }
        if (imagePaths != null && imageList != null && imageList.size() > 0) {
            for (ImageURLModel imageURL : imageList) {
                if (imageURL.getImgUrl() == null || "add".equals(imageURL.getImgId())) {
                    continue;
                }
                imagePaths.add(imageURL.getImgUrl());
            }
        }
        if (imagePaths != null && imagePaths.size() == 0) {
            ToastUtils.show("图片不能为空哦~", Toast.LENGTH_SHORT);
            return false;
        }
        if ((team == null || team.id < 0) && (topic == null || topic.id < 0)) {
            ToastUtils.show("请选择要发布的小组", Toast.LENGTH_SHORT);
            return false;
        }
        if (imagePaths != null && imagePaths.size() > 20) {
            ToastUtils.show("图片数量不能大于20张", Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * Caps the title at maxTitleLength characters.
     */
    private void initTitleFilter() {
        titleEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxTitleLength)});
    }

    /**
     * With images, shows a loading dialog and compresses them; the result handler hides the dialog
     * and either toasts a failure or uploads the output files. With a null or empty list it
     * uploads directly, a path the publish checks never reach because they require at least one
     * image.
     */
    private void compressImages(final ArrayList<String> cmpImagePaths) {
        Logger.debug(TAG, "doCompress: ");
        if (cmpImagePaths != null && cmpImagePaths.size() > 0) {
            String doing = getString(R.string.s_dialog_image_doing);
            final Dialog dialog = DialogUtils.showLoadingDialog(activity, doing, false);
            dialog.show();
            ImageCompressor compressor = ImageCompressor.getInstance();
            compressor.compress(cmpImagePaths, null, new f() {
                @Override
                public void a(boolean isSuccess, String[] outfile) {
                    // Returns early when the activity's created flag is false, so no dialog
                    // handling or upload follows.
                    if (!ReleaseImagesActivity.this.created) {
                        return;
                    }
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // On failure nothing is uploaded and the user stays on the screen with the
                    // input intact.
                    if (!isSuccess) {
                        ToastUtils.show(getString(R.string.s_compress_image_fail), Toast.LENGTH_SHORT);
                        return;
                    }

                    ArrayList<String> paths = new ArrayList<String>();
                    // outfile is copied into a new list; a null array gives an empty list, which
                    // uploadImages turns into an upload with no tasks.
                    if (outfile != null) {
                        for (String path : outfile) {
                            paths.add(path);
                        }
                    }
                    uploadImages(paths);
                }
            });
        } else {
            uploadImages(cmpImagePaths);
        }
    }

    /**
     * Builds the upload request from the current fields, queues one task per path, starts the
     * upload, writes the ids back into the shared configuration and notifies a publish request.
     */
    private void uploadImages(ArrayList<String> paths) {
        UploadManager uploadManager = UploadManager.getInstance();
        LocationItem locationItem = null;
        if (locationView != null && locationView.getLocationData() != null) {
            locationItem = locationView.getLocationData();
        }
        if (locationItem != null) {
            locationTitle = locationItem.title;
            longitude = locationItem.longitude;
            latitude = locationItem.latitude;
        }
        // Earlier tasks are cleared first so only this post's images are queued.
        uploadManager.clearAll();
        uploadManager.requestType = 2;
        UploadRequestBuilder requestParams = new UploadRequestBuilder();
        // topicId goes into setEndTime and the topic's id, or 0 when there is no topic, into
        // setSize.
        UploadRequestBuilder builder = requestParams.setTitle(title).setDescription(content).setEndTime(topicId).setSize((topic != null) ? topic.id : 0);
        builder.owner = locationTitle;
        builder.longitude = longitude;
        builder.latitude = latitude;
        if ((paths != null) && (!paths.isEmpty())) {
            // Paths are reversed in place, so tasks are queued last image first. Example: grid a,
            // b, c gives tasks for c, b, a.
            Collections.reverse(paths);
            Logger.debug(TAG, "reversed paths: " + paths);
        }
        if ((paths != null) && (!paths.isEmpty())) {
            for (String path : paths) {
                RequestTask mediaRequestTask = new RequestTask();
                // Each task gets its own key from createUniqueKey.
                mediaRequestTask.key = UploadManager.createUniqueKey();
                mediaRequestTask.path = path;
                uploadManager.addTask(mediaRequestTask);
            }
        }
        uploadManager.setUploadParams(requestParams);
        uploadManager.startUpload(ReleaseImagesActivity.this);
        // The configuration is updated only when one exists; its theme id gets the topic's id, or
        // 0.
        Configuration releaseConfiguration = PublishNotifier.getInstance().configuration;
        if (releaseConfiguration != null) {
            releaseConfiguration.setReleaseToTopicId(topicId);
            releaseConfiguration.setReleaseToThemeId((topic != null) ? topic.id : 0);
            PublishNotifier.getInstance().setConfiguration(releaseConfiguration);
        }
        // This activity registered as a listener in onCreate, and its onPublishRequest exits the
        // screen.
        PublishNotifier.getInstance().notifyPublishRequest();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; any other result code leaves all state as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10000:
                    if (data != null) {
                        // Album result: the paths under the select_pic_count extra are appended to
                        // the grid; a missing or empty list changes nothing.
                        ArrayList<String> selectedPaths = data.getStringArrayListExtra("select_pic_count");
                        if (selectedPaths != null && selectedPaths.size() != 0) {
                            appendImages(selectedPaths);
                        }
                    }
                    break;
                // When the result carries no team, topicId resets to 0, not -1000. When it carries
                // no topic, themeId resets to 0.
                case 10005:
                    if (data != null) {
                        // A picker result clears teamPicked, so from here the team box stays
                        // visible only when a team came back.
                        teamPicked = false;
                        Topic teamData = (Topic) data.getSerializableExtra("team");
                        if (teamData != null) {
                            team = (Topic) data.getSerializableExtra("team");
                            updateTeamView(!TextUtils.isEmpty(team.name));
                            // topicId follows the picked team, so the next selector launch starts
                            // from it.
                            topicId = team.id;
                        } else {
                            team = null;
                            updateTeamView(false);
                            topicId = 0;
                        }
                        Topic topicData = (Topic) data.getSerializableExtra("topic");
                        if (topicData != null) {
                            topic = (Topic) data.getSerializableExtra("topic");
                            updateTopicView(!TextUtils.isEmpty(topic.name));
                            // themeId follows the picked topic in the same way.
                            themeId = topic.id;
                        } else {
                            topic = null;
                            updateTopicView(false);
                            themeId = 0;
                        }
                    }
                    break;
                case 10008:
                    // The location goes straight to the location view, where uploadImages reads it
                    // back.
                    if (data != null) {
                        if (locationView != null) {
                            locationView.setData((LocationItem) data.getSerializableExtra("location"));
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows the team name or the default label and marks the text selected only when there is a
     * team. The box stays visible when teamPicked is set or a team exists, and is hidden
     * otherwise. Example: teamPicked false and no team gives GONE.
     */
    private void updateTeamView(boolean hasTeam) {
        teamTextView.setText((hasTeam) ? team.name : getResources().getString(R.string.s_release_post_team_text));
        teamViewBox.setVisibility((teamPicked) ? View.VISIBLE : ((hasTeam) ? View.VISIBLE : View.GONE));
        teamTextView.setSelected((hasTeam) ? true : false);
    }

    /**
     * Same labelling as for the team, but the topic box is never hidden.
     */
    private void updateTopicView(boolean hasTopic) {
        topicTextView.setText((hasTopic) ? topic.name : getResources().getString(R.string.s_release_post_topic_text));
        topicTextView.setSelected((hasTopic) ? true : false);
    }

    /**
     * Drops the last entry, then appends the new images and, when the list is below 20, a new
     * placeholder. Example: [a, add] plus [b, c] becomes [a, b, c, add]; 18 images plus add, with
     * two picked, becomes 20 images and no placeholder.
     */
    private void appendImages(ArrayList<String> selectedPaths) {
        if (selectedPaths == null || selectedPaths.size() == 0) {
            return;
        }
        if (imageList != null && imageList.size() > 0) {
            imageList.remove(imageList.size() - 1);
            for (int i = 0; i < selectedPaths.size(); i++) {
                ImageURLModel imgurl = new ImageURLModel();
                imgurl.setImgUrl(selectedPaths.get(i));
                imageList.add(imgurl);
            }
            ImageURLModel imgurl = new ImageURLModel();
            imgurl.setImgId("add");
            if (imageList.size() < 20) {
                imageList.add(imgurl);
            }
            imageAdapter.setImages(imageList);
        }
    }

    /**
     * Leaves at once when title and text are empty and the adapter holds at most one entry, the
     * placeholder; otherwise asks before discarding.
     */
    @Override
    public final void exitActivity() {
        title = titleEditText.getText().toString().trim();
        content = contentEditText.getText().toString().trim();
        boolean hasContent = !TextUtils.isEmpty(title) || !TextUtils.isEmpty(content) || ((imageAdapter != null) && (imageAdapter.getCount() > 1));
        if (!hasContent) {
            super.exitActivity();
            return;
        }
        DialogUtils.showAlertDialogSimple(this, 2, getString(R.string.s_dialog_back_msg_tip), true, new DialogUtils.NoticeChoiceCallback() {
            @Override
            public void onPositiveClick(Dialog dialog) { // ok
                // Calls the base exitActivity directly so the content check does not run again.
                ReleaseImagesActivity.super.exitActivity();
            }

            @Override
            public void onNeutralClick() { // do nothing
            }

            @Override
            public void onNegativeClick(Dialog dialog) { // cancel
            }
        });
    }

    /**
     * Refreshes title and content and reports whether either is non-empty or the adapter holds
     * more than the one placeholder entry.
     */
    private boolean hasContent() {
        title = titleEditText.getText().toString().trim();
        content = contentEditText.getText().toString().trim();
        return !TextUtils.isEmpty(title) || !TextUtils.isEmpty(content) || ((imageAdapter != null) && (imageAdapter.getCount() > 1));
    }

    @Override
    public void onDestroy() {
        // Unregisters from the notifier, then clears and nulls both lists; the null checks on
        // imageList and imagePaths elsewhere cover calls made after this point.
        super.onDestroy();
        PublishNotifier.getInstance().removeListener(this);
        if (imageList != null) {
            imageList.clear();
            imageList = null;
        }
        if (imagePaths != null) {
            imagePaths.clear();
            imagePaths = null;
        }
    }

    @Override
    public final void onImageChooseFinished() {

    }

    @Override
    public final void onPublishRequest(Configuration configuration) {
        // A publish request closes the screen through the base exitActivity, so the discard prompt
        // is skipped.
        super.exitActivity();
    }

    @Override
    public final void onPublishFinished(Configuration configuration) {

    }

    @Override
    public final void onPublishFailed(String error, Configuration configuration) {

    }

    @Override
    public final void onChooseCancelled() {

    }
}
