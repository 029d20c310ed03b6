/*
 * Adds a publish entry point to a sliding-back fragment: two title-bar image buttons are looked up
 * when the view is created, hidden, and given click handlers. A subclass sets topic, publishMode
 * and levelLimit, then calls refreshButtons so the main button's icon and the second button's
 * visibility match the topic. A click on the main button routes by publishMode and the topic's UGC
 * option to a release method, to the camera, or to a chooser dialog whose callbacks lead to the
 * same methods. Each release method runs the same gates (network, login, user level) and then
 * builds a Configuration from the topic and opens a UIHelper screen. The camera-config callbacks
 * only log.
 */
package com.drarario.daily.ui.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.drarario.daily.SlidingBackFragment;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.UGCOption;
import com.drarario.daily.base.CameraConfigListener;
import com.drarario.daily.config.AppConfig;
import com.drarario.daily.logic.camera.PublishNotifier;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.stats.FsEventStatHelper;
import com.drarario.daily.ui.camera.Configuration;
import com.drarario.daily.util.DialogUtils;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.ScreenUtil;
import com.drarario.xiaozu.R;

import sg.bigo.common.ToastUtils;

/**
 * Abstract base for fragments that let the user publish into the current topic; subclasses supply
 * the topic and mode, and can override refreshSettings and the dispatch and config callbacks.
 */
public abstract class UserReleaseToFragment extends SlidingBackFragment implements CameraConfigListener {
    private static final String TAG = UserReleaseToFragment.class.getSimpleName();

    /**
     * Target of every release; while null, getReleaseTopicId and getThemeId return 0 and no topic
     * or referrer goes into the Configuration.
     */
    public Topic topic = null;

    /**
     * Set through setPublishMode. 1 routes by the topic's UGC option, 2 always opens the camera,
     * and any other value makes a click do nothing and leaves the icon unchanged in
     * refreshButtons.
     */
    public int publishMode;

    private ImageView moreButton;
    private ImageView xiaozuMoreButton;

    /**
     * Minimum user level for the release methods, which block only when the level is strictly
     * below it; the default 0 blocks no level of 0 or more.
     */
    protected int levelLimit = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both lookups share one try: if either button is missing from the layout, the cast or
        // setVisibility throws and the catch below only logs. A missing xiaozu button therefore
        // also leaves moreButton null and unwired.
        try {
            xiaozuMoreButton = (ImageView) view.findViewById(R.id.operate_more_xiaoziu);
            // Starts hidden; refreshButtons decides whether it is shown.
            xiaozuMoreButton.setVisibility(View.INVISIBLE);
            xiaozuMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks that arrive while the fragment has no attached activity are ignored.
                    if (attachActivity != null) {
                        try {
                            // refreshSettings is empty here, so this button does nothing unless a
                            // subclass overrides it.
                            refreshSettings();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            moreButton = (ImageView) view.findViewById(R.id.operate_more);
            moreButton.setVisibility(View.INVISIBLE);
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != attachActivity) {
                        try {
                            // The screenshot is taken before routing and is passed on only to
                            // publishWithOption; if capture throws, bitmap stays null and routing
                            // still goes ahead.
                            Bitmap bitmap = null;
                            try {
                                bitmap = ScreenUtil.takeScreenshot(attachActivity, false);
                            } catch(Exception e) {
                                e.printStackTrace();
                            }
                            switch (publishMode) {
                                case 2:
                                    openCamera();
                                    break;
                                case 1:
                                    if ((topic != null) && (null != topic.ugcOption)) {
                                        UGCOption ugcOption = topic.ugcOption;
                                        // The first flag that is true decides, with optionMulti
                                        // checked first. If no flag is set, the click does
                                        // nothing. refreshButtons checks in the same order, so the
                                        // icon matches the action.
                                        if (ugcOption.optionMulti()) {
                                            publishWithOption(bitmap, ugcOption);
                                        } else if (ugcOption.ugcArticle()) {
                                            releaseArticle();
                                        } else if (ugcOption.ugcPhoto()) {
                                            releasePhoto();
                                        } else if (ugcOption.ugcAudio()) {
                                            releaseAudio();
                                        } else if (ugcOption.ugcVideo()) {
                                            releaseVideo();
                                        } else if (ugcOption.ugcCamera()) {
                                            openCamera();
                                        }
                                    }
                                    break;
                            }
                            // Runs after whichever branch was taken, including paths that never
                            // used the bitmap.
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Reached when the title-bar views are absent. The fragment still works, but the
            // buttons stay null and the setters and refreshButtons skip them.
            Logger.debug(this.getClass().getSimpleName(), "TitleBar is NULL");
        }
    }

    public final void setTopic(Topic topic) {
        this.topic = topic;
    }

    /**
     * Prefers the xiaozu id over the topic's own: a topic with id 5 and xiaozu id 9 gives 9, the
     * same topic without a xiaozu gives 5, and a null topic gives 0.
     */
    private long getReleaseTopicId() {
        long releaseTopicId = 0;
        if (topic == null) {
            return releaseTopicId;
        }
        Topic targetTopic = ((topic.xiaozu != null) ? topic.xiaozu : topic);
        releaseTopicId = (targetTopic != null) ? targetTopic.id : 0;
        return releaseTopicId;
    }

    /**
     * Ignores any xiaozu, so in the example above this gives 5 while getReleaseTopicId gives 9.
     */
    private long getThemeId() {
        long themeId = 0;
        if (topic == null) {
            return themeId;
        }
        themeId = topic.id;
        return themeId;
    }

    /**
     * Returns the field as it is, null included.
     */
    private Topic getTopic() {
        Topic releaseTopic = null;
        if (topic == null) {
            return releaseTopic;
        }
        releaseTopic = topic;
        return releaseTopic;
    }

    /**
     * Does nothing before onViewCreated has found the button.
     */
    public final void setMoreButtonVisible(boolean visible) {
        if (moreButton != null) {
            moreButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public final void setLevelLimit(int levelLimit) {
        this.levelLimit = levelLimit;
    }

    protected final void setPublishMode(int mode) {
        this.publishMode = mode;
    }

    /**
     * Should be called after topic or publishMode changes, because neither setter updates the
     * buttons itself.
     */
    public final void refreshButtons() {
        if (xiaozuMoreButton != null) {
            boolean ugc = ((topic != null) && (topic.isUGC()));
            boolean following = ((topic != null) && (topic.following()));
            // The xiaozu button shows only for a UGC topic the user does not follow; a null topic
            // hides it.
            boolean visible = (ugc) ? !following : false;
            xiaozuMoreButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
        if (moreButton != null) {
            switch (publishMode) {
                case 1:
                    // The generic post icon is set first and kept when the topic has no ugcOption
                    // or none of its flags is set.
                    moreButton.setImageResource(R.drawable.ic_publish_post_icon);
                    if ((topic != null) && (null != topic.ugcOption)) {
                        UGCOption ugcOption = topic.ugcOption;
                        if (ugcOption.optionMulti()) {
                            moreButton.setImageResource(R.drawable.ic_more_operate_more_open);
                        } else if (ugcOption.ugcArticle()) {
                            moreButton.setImageResource(R.drawable.ic_publish_post_two_icon);
                        } else if (ugcOption.ugcPhoto()) {
                            moreButton.setImageResource(R.drawable.ic_publish_image_post_two_icon);
                        } else if (ugcOption.ugcAudio()) {
                            moreButton.setImageResource(R.drawable.ic_publish_voice_icon);
                        } else if (ugcOption.ugcVideo()) {
                            moreButton.setImageResource(R.drawable.ic_publish_video_icon);
                        } else if (ugcOption.ugcCamera()) {
                            moreButton.setImageResource(R.drawable.ic_publish_camera_icon);
                        }
                    }
                    break;
                case 2:
                    moreButton.setImageResource(R.drawable.ic_publish_camera_icon);
                    break;
                // Other modes keep whatever icon the layout or an earlier call set.
                default:
                    break;
            }
        }
    }

    /**
     * Opens a chooser with the screenshot, the option and the fixed "team" label; each choice maps
     * to the matching release method or to the camera or frameset. Every callback first checks
     * viewCreated, so a choice made once the view is gone does nothing.
     */
    private void publishWithOption(Bitmap bitmap, UGCOption ugcOption) {
        DialogUtils.showPublishOperateDialog(getAttachActivity(), bitmap,
                ugcOption, "team",
                new DialogUtils.MoreOperateListener() {
                    @Override
                    public void onPublishPost() {
                        if (!viewCreated) {
                            return;
                        }
                        releaseArticle();
                    }

                    @Override
                    public void onPickImage() {
                        if (!viewCreated) {
                            return;
                        }
                        releasePhoto();
                    }

                    @Override
                    public void onPickVideo() {
                        if (!viewCreated) {
                            return;
                        }
                        releaseVideo();
                    }

                    @Override
                    public void onRecordVoice() {
                        if (!viewCreated) {
                            return;
                        }
                        releaseAudio();
                    }

                    @Override
                    public void onTakePhoto() {
                        if (!viewCreated) {
                            return;
                        }
                        openCamera();
                    }

                    @Override
                    public void onPickMaterial() {
                        if (!viewCreated) {
                            return;
                        }
                        showFrameset();
                    }
                });
    }

    /**
     * Sequence shared by the release methods: the network check, then the login check, then the
     * level check, then a Configuration built from the topic and opened in the rich-text editor.
     */
    private void releaseArticle() {
        if (!checkNetwork()) {
            return;
        }
        boolean isLoggedIn = UIHelper.isLoggedIn();
        if (!isLoggedIn) {
            // A logged-out user is sent to login and nothing is published; nothing in this code
            // repeats the release after login.
            UIHelper.checkLoginAndOpen((Context) getAttachActivity());
        } else {
            UserManager userManager = UserManager.getInstance();
            int level = userManager.getLevel();
            // With levelLimit 3 and user level 2 a toast is shown and nothing opens; a level of 3
            // passes.
            if (level < levelLimit) {
                String format = getString(R.string.s_post_images_publish_level_limit);
                // The limit is turned into a string before it is formatted into the message.
                ToastUtils.show(String.format(format, levelLimit + ""), Toast.LENGTH_SHORT);
                return;
            }
            Topic releaseTopic = getTopic();
            long releaseTopicId = getReleaseTopicId(); // 小组
            long themeId = getThemeId(); // 话题
            Configuration.Builder builder = PublishNotifier.getInstance().newConfigurationBuilder();
            // The topic id is the xiaozu id when there is one (getReleaseTopicId), and the theme id is
            // always the topic's own (getThemeId). The back target is the concrete subclass's
            // simple name.
            builder.setReleaseToTopic(releaseTopic).setReleaseToTopicId(releaseTopicId).setReleaseToThemeId(themeId).setCameraFrom(2).setTargetUIBack(getClass().getSimpleName());
            Configuration configuration = builder.build();
            FsEventStatHelper.ArgFrom refer = null;
            // The topic's extraInfo is used as the stats referrer only when it is an ArgFrom; any
            // other value leaves refer null.
            if ((releaseTopic != null) && (releaseTopic.extraInfo != null) && (releaseTopic.extraInfo instanceof FsEventStatHelper.ArgFrom)) {
                refer = (FsEventStatHelper.ArgFrom) releaseTopic.extraInfo;
            }
            UIHelper.openReleaseRichText(attachActivity, configuration, refer);
        }
    }

    /**
     * Same gates and Configuration as releaseArticle, but opens the image publishing screen.
     */
    private void releasePhoto() {
        if (!checkNetwork()) {
            return;
        }
        boolean isLoggedIn = UIHelper.isLoggedIn();
        if (!isLoggedIn) {
            UIHelper.checkLoginAndOpen((Context) getAttachActivity());
        } else {
            UserManager userManager = UserManager.getInstance();
            int level = userManager.getLevel();
            if (level < levelLimit) {
                String format = getString(R.string.s_post_images_publish_level_limit);
                ToastUtils.show(String.format(format, levelLimit + ""), Toast.LENGTH_SHORT);
                return;
            }
            Topic releaseTopic = getTopic();
            long releaseTopicId = getReleaseTopicId(); // 小组
            long themeId = getThemeId(); // 话题
            Configuration.Builder builder = PublishNotifier.getInstance().newConfigurationBuilder();
            builder.setReleaseToTopic(releaseTopic).setReleaseToTopicId(releaseTopicId).setReleaseToThemeId(themeId).setCameraFrom(2).setTargetUIBack(getClass().getSimpleName());
            Configuration configuration = builder.build();
            FsEventStatHelper.ArgFrom refer = null;
            if ((releaseTopic != null) && (releaseTopic.extraInfo != null) && (releaseTopic.extraInfo instanceof FsEventStatHelper.ArgFrom)) {
                refer = (FsEventStatHelper.ArgFrom) releaseTopic.extraInfo;
            }
            UIHelper.openReleaseImages(attachActivity, configuration, refer);
        }
    }

    /**
     * Same gates and Configuration as releaseArticle, but opens the audio publishing screen.
     */
    private void releaseAudio() {
        if (!checkNetwork()) {
            return;
        }
        boolean isLoggedIn = UIHelper.isLoggedIn();
        if (!isLoggedIn) {
            UIHelper.checkLoginAndOpen((Context) getAttachActivity());
        } else {
            UserManager userManager = UserManager.getInstance();
            int level = userManager.getLevel();
            if (level < levelLimit) {
                String format = getString(R.string.s_post_images_publish_level_limit);
                ToastUtils.show(String.format(format, levelLimit + ""), Toast.LENGTH_SHORT);
                return;
            }
            Topic releaseTopic = getTopic();
            long releaseTopicId = getReleaseTopicId(); // 小组
            long themeId = getThemeId(); // 话题
            Configuration.Builder builder = PublishNotifier.getInstance().newConfigurationBuilder();
            builder.setReleaseToTopic(releaseTopic).setReleaseToTopicId(releaseTopicId).setReleaseToThemeId(themeId).setCameraFrom(2).setTargetUIBack(getClass().getSimpleName());
            Configuration configuration = builder.build();
            FsEventStatHelper.ArgFrom refer = null;
            if ((releaseTopic != null) && (releaseTopic.extraInfo != null) && (releaseTopic.extraInfo instanceof FsEventStatHelper.ArgFrom)) {
                refer = (FsEventStatHelper.ArgFrom) releaseTopic.extraInfo;
            }
            UIHelper.openReleaseAudio(attachActivity, configuration, refer);
        }
    }

    /**
     * Same gates and Configuration as releaseArticle, but no referrer is read from the topic and
     * openReleaseVideo gets only the configuration.
     */
    private void releaseVideo() {
        if (!checkNetwork()) {
            return;
        }
        boolean isLoggedIn = UIHelper.isLoggedIn();
        if (!isLoggedIn) {
            UIHelper.checkLoginAndOpen((Context) getAttachActivity());
        } else {
            UserManager userManager = UserManager.getInstance();
            int level = userManager.getLevel();
            if (level < levelLimit) {
                String format = getString(R.string.s_post_images_publish_level_limit);
                ToastUtils.show(String.format(format, levelLimit + ""), Toast.LENGTH_SHORT);
                return;
            }
            Topic releaseTopic = getTopic();
            long releaseTopicId = getReleaseTopicId(); // 小组
            long themeId = getThemeId(); // 话题
            Configuration.Builder builder = PublishNotifier.getInstance().newConfigurationBuilder();
            builder.setReleaseToTopic(releaseTopic).setReleaseToTopicId(releaseTopicId).setReleaseToThemeId(themeId).setCameraFrom(2).setTargetUIBack(getClass().getSimpleName());
            Configuration configuration = builder.build();
            UIHelper.openReleaseVideo(attachActivity, configuration);
        }
    }

    /**
     * Opens the frameset screen only while the fragment has an activity.
     */
    private void showFrameset() {
        if(getAttachActivity() == null) {
            return;
        }
        UIHelper.openFrameset(getAttachActivity());
    }

    /**
     * Unlike the release methods, this skips the network, login and level checks and ignores the
     * current topic. It requires viewCreated and AppConfig.teamDetailEnabled, then uses a fixed
     * topic id of 8, camera source 0 and the team-detail back target.
     */
    private void openCamera() {
        if (!viewCreated) {
            return;
        }
        if (!AppConfig.teamDetailEnabled) {
            return;
        }

        Configuration.Builder builder = PublishNotifier.getInstance().newConfigurationBuilder();
        builder.setReleaseToTopicId(8L).setCameraFrom(0).setTargetUIBack(Configuration.UITeamDetailFragment);
        Configuration configuration = builder.build();
        UIHelper.openCameraWithMaterials(attachActivity, null, true, configuration);
        // After the camera is launched, the built configuration's flags decide what happens to
        // navigation. backXueyuanEnable pops the team list back stack and backHomeEnable opens the
        // main screen; both can run on the same call.
        if(configuration != null){
            if(configuration.backXueyuanEnable()){
                UIHelper.popTeamListBackStack();
            }
            if(configuration.backHomeEnable()){
                UIHelper.openFSMain(getActivity());
            }
        }


    }

    /**
     * Only logs here; subclasses override to react.
     */
    public void dispatch(Configuration configuration) {
        Logger.debug(getClass().getSimpleName(), "dispatch");
    }

    /**
     * Only logs here; subclasses override to react.
     */
    public void dispatchRefresh(Configuration configuration) {
        Logger.debug(getClass().getSimpleName(), "dispatchRefresh");
    }

    /**
     * Hook for the xiaozu button's click; empty by default.
     */
    protected void refreshSettings() {};

    /**
     * CameraConfigListener callback; it only logs the configuration and does not change this
     * fragment's state.
     */
    @Override
    public void onConfigChanged(Configuration configuration) {
        Logger.debug(getClass().getSimpleName(), "onConfigChanged: " + configuration);
    }

    @Override
    public void onConfigApplied(Configuration configuration) {
        Logger.debug(getClass().getSimpleName(), "onConfigApplied: " + configuration);
    }
}
