/*
 * Routes a tap on a topic item to a screen. Null input is rejected first. The topic's level limit
 * is then enforced: a logged-out user is asked to log in, and a user whose level is too low sees a
 * dialog. Only after that does the topic id choose between a topic page, a game screen built from
 * a bundle, and a web view. The private bundle builders all produce the same kind of arguments: a
 * small bundle of home parameters merged into one that carries a serialized TransformParam, title
 * bar settings and a RootHeaderConfig. The dispatcher returns true only when it has handed off to
 * a screen.
 */
package com.drarario.daily.topic.xueyuan;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.Tag;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.ui.TransformParam;
import com.drarario.daily.ui.header.RootHeaderConfig;
import com.drarario.daily.util.DialogUtils;
import com.drarario.xiaozu.R;

public final class XueYuanItemClickDispatcher {
    private static final String TAG = "XueYuanItemClickDispatcher";
    public static final String UNSET_FLAG_VALUE = "-30";

    /**
     * Public entry point that passes its arguments unchanged to dispatchItemClick and returns that
     * method's result.
     */
    public static boolean dispatch(Activity activity, Topic topic, String appSearchFlag) {
        return dispatchItemClick(activity, topic, appSearchFlag);
    }

    /**
     * Returns false without navigating when either argument is null or the level gate stops the
     * user, and true after calling one of the open methods. appSearchFlag is only read on the id
     * 626 path, where it becomes param_home_ui_type in the game bundle.
     */
    static boolean dispatchItemClick(final Activity activity, Topic topic, String appSearchFlag) {
        if (topic == null) {
            return false;
        }
        if (activity == null) {
            return false;
        }
        // The gate applies only when hasLevelLimit is true. A logged-out user is sent to login
        // before any level comparison, so the UserManager level is only read for logged-in users.
        if (topic.hasLevelLimit()) {
            if (!UIHelper.isLoggedIn()) {
                UIHelper.checkLoginAndOpen(activity);
                return false;
            }
            // A user at exactly levelLimit passes. For a limit of 5, levels 0 to 4 get the dialog.
            if (UserManager.getInstance().getLevel() < topic.levelLimit) {
                String positive = activity.getString(R.string.s_user_xueyuan_level_limit_positive);
                String negative = activity.getString(R.string.s_user_xueyuan_level_limit_negative);
                String format = activity.getString(R.string.s_user_xueyuan_level_limit_msg);
                // The limit is turned into text by concatenation, so the format's second argument
                // is a string such as "5" rather than a number.
                String message = String.format(format, new Object[]{topic.name, "" + topic.levelLimit});
                // Only the negative button does anything here: it opens the task web view. The
                // positive and neutral handlers are empty.
                DialogUtils.NoticeChoiceCallback callback = new DialogUtils.NoticeChoiceCallback() {
                    @Override
                    public void onPositiveClick(Dialog dialog) {
                    }

                    @Override
                    public void onNeutralClick() {
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog) {
                        UIHelper.openTaskWebView(activity);
                    }
                };
                // The neutral label is empty. The false below is returned as soon as the dialog is
                // shown, not after the user picks a button.
                DialogUtils.showAlertDialogWithType(activity, 2, message, positive, "", negative, true, callback);
                return false;
            }
        }

        boolean open_h5_game_academy = false;
        boolean open_mini_program = false;
        boolean open_h5_game_first_receiver = false;

        // The flags make the id checks exclusive, so exactly one branch below runs. Any id other
        // than 8, 626 or 4613 falls through to the default branch.
        long id = topic.id;
        if (8 == id) {
            open_h5_game_academy = true;
        } else if (626 == id) {
            open_mini_program = true;
        } else if (4613 == id) {
            open_h5_game_first_receiver = true;
        }

        // Id 8 makes the same openTopicById call as the default branch.
        if (open_h5_game_academy) {
            UIHelper.openTopicById(activity, topic, null);
        } else if (open_mini_program) {
            Bundle data = buildH5GameBundle(topic, appSearchFlag);
            UIHelper.openH5GameXueYuan(activity, data);
        } else if (open_h5_game_first_receiver) {
            // Id 4613 ignores appSearchFlag and opens topic.link, using the topic name as the
            // title.
            UIHelper.openWebViewNavigationFromActivity(activity, topic.link, topic.name);
        } else {
            UIHelper.openTopicById(activity, topic, null);
        }

        return true;
    }

    /**
     * Sets interfaceCode 8 and transformInsertEnable on the param, turns the title bar gradient
     * on, and adds one header through sort(0, 4). The topic id travels both inside the serialized
     * param and as param_topic_id.
     */
    private static Bundle buildUserPublishImagesBundle(Topic topic, String appSearchFlag) {
        Bundle primary = new Bundle();
        primary.putString("param_home_ui_type", appSearchFlag);
        primary.putString("param_home_read_from", "FROM_XUEYUAN");
        primary.putLong("param_topic_id", topic.id);
        Bundle transform = new Bundle();
        // One Tag built from the topic's id and name is assigned to both majorTag and tag, so the
        // two fields share one instance.
        Tag tag = new Tag();
        tag.tagId = topic.id;
        tag.tagName = topic.name;
        TransformParam param = new TransformParam();
        param.interfaceCode = 8;
        param.majorTag = tag;
        param.tag = tag;
        param.topic = topic;
        param.transformInsertEnable = true;
        transform.putSerializable("key_transform_param_object", param);
        transform.putBoolean("param_ui_title_bar_theme_enable", true);
        transform.putBoolean("param_ui_title_bar_text_gradient", true);
        transform.putInt("param_ui_title_bar_back_resid", com.yy.huanju.R.drawable.back_icon);
        transform.putInt("param_ui_title_bar_background_resid", R.color.transparent);
        // putAll runs after the explicit puts, so a key present in primary would replace the same
        // key in transform. The key sets here do not overlap.
        transform.putAll(primary);
        RootHeaderConfig headerConfig = new RootHeaderConfig();
        // reset is called before the enable calls, so nothing it clears can undo the headers
        // switched on afterwards.
        headerConfig.reset();
        headerConfig.enableHeaderView(true);
        headerConfig.configFrom("XueYuanItemClickDispatcher.buildUserPublishImagesBundle");
        headerConfig.enableTypeViewHeaderTop(true).sort(0, 4);
        transform.putSerializable("param_list_header_config", headerConfig);
        return transform;
    }

    /**
     * Differs from the images builder in three ways: interfaceCode and transformInsertEnable stay
     * unset, unInterestReportEnable is on, and the title bar gradient is off.
     */
    private static Bundle buildUserPublishV2Bundle(Topic topic, String appSearchFlag) {
        String from = "FROM_XUEYUAN";
        Bundle primary = new Bundle();
        primary.putString("param_home_ui_type", appSearchFlag);
        primary.putString("param_home_read_from", from);
        primary.putLong("param_topic_id", topic.id);
        Bundle transform = new Bundle();
        Tag tag = new Tag();
        tag.tagId = topic.id;
        tag.tagName = topic.name;
        TransformParam param = new TransformParam();
        param.majorTag = tag;
        param.tag = tag;
        param.topic = topic;
        param.unInterestReportEnable = true;
        transform.putSerializable("key_transform_param_object", param);
        transform.putBoolean("param_ui_title_bar_theme_enable", true);
        transform.putBoolean("param_ui_title_bar_text_gradient", false);
        transform.putInt("param_ui_title_bar_back_resid", com.yy.huanju.R.drawable.back_icon);
        transform.putInt("param_ui_title_bar_background_resid", R.color.transparent);
        transform.putAll(primary);
        RootHeaderConfig headerConfig = new RootHeaderConfig();
        headerConfig.reset();
        headerConfig.enableHeaderView(true);
        headerConfig.configFrom("XueYuanItemClickDispatcher.buildUserPublishV2Bundle");
        headerConfig.enableTypeViewHeaderTop(true).sort(0, 4);
        transform.putSerializable("param_list_header_config", headerConfig);
        return transform;
    }

    /**
     * Used for id 626. Unlike the other builders it sets neither param_home_read_from nor
     * param_topic_id, and its header config enables two header views, each with its own sort call.
     */
    private static Bundle buildH5GameBundle(Topic topic, String appSearchFlag) {
        Bundle primary = new Bundle();
        primary.putString("param_home_ui_type", appSearchFlag);
        Bundle transform = new Bundle();
        Tag tag = new Tag();
        tag.tagId = topic.id;
        tag.tagName = topic.name;
        TransformParam param = new TransformParam();
        param.majorTag = tag;
        param.tag = tag;
        param.topic = topic;
        param.unInterestReportEnable = true;
        transform.putSerializable("key_transform_param_object", param);
        transform.putBoolean("param_ui_title_bar_theme_enable", true);
        transform.putBoolean("param_ui_title_bar_text_gradient", true);
        transform.putInt("param_ui_title_bar_back_resid", com.yy.huanju.R.drawable.back_icon);
        transform.putInt("param_ui_title_bar_background_resid", R.color.transparent);
        transform.putAll(primary);
        RootHeaderConfig headerConfig = new RootHeaderConfig();
        headerConfig.reset();
        headerConfig.enableHeaderView(true);
        headerConfig.configFrom("XueYuanItemClickDispatcher.buildH5GameBundle");
        headerConfig.enableTypeViewHeaderAcademy(true).sort(0, 7);
        headerConfig.enableTypeViewHeaderH5Game(true).sort(1, 5);
        transform.putSerializable("param_list_header_config", headerConfig);
        return transform;
    }

    /**
     * Sets interfaceCode 9 and writes only the gradient flag among the title bar keys, leaving
     * theme, back icon and background unset. No param_topic_id is added.
     */
    private static Bundle buildJingXuanXiaoBaoBundle(Topic topic, String appSearchFlag) {
        Bundle primary = new Bundle();
        primary.putString("param_home_ui_type", appSearchFlag);
        primary.putString("param_home_read_from", "FROM_XUEYUAN");
        Bundle transform = new Bundle();
        Tag tag = new Tag();
        tag.tagId = topic.id;
        tag.tagName = topic.name;
        TransformParam param = new TransformParam();
        param.interfaceCode = 9;
        param.majorTag = tag;
        param.tag = tag;
        param.topic = topic;
        param.transformInsertEnable = true;
        transform.putSerializable("key_transform_param_object", param);
        transform.putBoolean("param_ui_title_bar_text_gradient", false);
        transform.putAll(primary);
        RootHeaderConfig headerConfig = new RootHeaderConfig();
        headerConfig.reset();
        headerConfig.enableHeaderView(true);
        headerConfig.configFrom("XueYuanItemClickDispatcher.buildJingXuanXiaoBaoBundle");
        headerConfig.enableTypeViewHeaderTop(true).sort(0, 4);
        transform.putSerializable("param_list_header_config", headerConfig);
        return transform;
    }
}
