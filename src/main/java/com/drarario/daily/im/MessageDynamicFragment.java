/*
 * Hosts a TransformListFragment as a child and configures it to show a fixed feed with tag id
 * -102. The child's arguments are built from defaults, the caller's arguments and UI and header
 * settings. The title-bar right button opens the rich-text publish screen. A user listener and a
 * follow listener are registered in onViewCreated and removed in onDestroyView. Login or logout
 * reloads the child list, and following or unfollowing a tag makes the child request its history
 * again.
 */
package com.drarario.daily.im;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.drarario.daily.SlidingBackFragment;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.Tag;
import com.drarario.daily.api.model.Topics;
import com.drarario.daily.api.model.User;
import com.drarario.daily.logic.camera.PublishNotifier;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.ui.TransformParam;
import com.drarario.daily.ui.TransformUIParam;
import com.drarario.daily.ui.camera.Configuration;
import com.drarario.daily.ui.header.RootHeaderConfig;
import com.drarario.daily.ui.home.TransformListFragment;
import com.drarario.daily.util.Logger;
import com.drarario.xiaozu.R;

/**
 * 动态消息
 */
public class MessageDynamicFragment extends SlidingBackFragment {
    private static final String TAG = MessageDynamicFragment.class.getSimpleName();

    private TransformListFragment transformListFragment;

    public static MessageDynamicFragment newInstance(Bundle args) {
        MessageDynamicFragment fragment = new MessageDynamicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);

        getArguments();
    }

    @Override
    public final View createContentView(ViewGroup container, Bundle savedInstanceState) {
        super.createContentView(container, savedInstanceState);
        View contentView = getLayoutInflater().inflate(R.layout.fragment_user_subscribe_feed, null);

        Bundle bundle = getArguments();
        // Bundle.putAll below needs a non-null bundle, so a missing one becomes empty.
        if (bundle == null) {
            bundle = new Bundle();
        }
        {
            TransformParam param = new TransformParam();
            Tag tag = new Tag();
            // This id must match the -102L passed to makeUiKey in reloadTransformList, or the
            // reload targets a different list key.
            tag.tagId = -102L;
            tag.tagName = "动态";
            param.interfaceCode = 21;
            param.majorTag = tag;
            param.tag = tag;
            param.mUIType = uiType;
            param.aboveHeaderSubscribeEnable = false;
            param.transformInsertEnable = true;
            param.offlineEnable = true;
            {
                Bundle arguments = new Bundle();
                arguments.putString("param_home_ui_type", uiType);
                arguments.putSerializable("key_transform_param_object", param);
                arguments.putString("param_home_read_from", "动态-信息流");
                arguments.putString("param_home_subscribe_from", "动态-信息流");

                arguments.putString("param_home_read_from2", "2");
                // Caller arguments are merged after the defaults above, so a caller key such as
                // "param_home_ui_type" overrides the default. The UI object and header config are
                // put after this, so they override any caller values for those two keys.
                arguments.putAll(bundle);
                {
                    TransformUIParam transformUIParam = new TransformUIParam();
                    transformUIParam.UIBack = false;
                    transformUIParam.UISlidingBack = false;
                    transformUIParam.UIWithTitlebar = false;
                    transformUIParam.UIForceRefreshUnReadMsg = true;
                    {
                        RootHeaderConfig headerConfig = new RootHeaderConfig();
                        headerConfig.reset();
                        headerConfig.enableHeaderView(true);
                        headerConfig.enableTypeViewUserFollow(true).sort(0, 20);
                        arguments.putSerializable("param_list_header_config", headerConfig);
                    }
                    arguments.putSerializable("key_transform_param_ui_object",
                            transformUIParam);
                }
                // The assembled bundle replaces the original and becomes the child fragment's
                // arguments.
                bundle = arguments;
            }
        }
        // Any failure creating or committing the child is only logged, and the inflated view is
        // still returned without a list.
        try {
            transformListFragment = new TransformListFragment();
            transformListFragment.setArguments(bundle);
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // The child is placed with the child fragment manager, so it follows this fragment's
            // lifecycle. Its tag is its simple class name.
            ft.replace(R.id.fragment_subscribe_feed_box, transformListFragment, transformListFragment.getClass()
                    .getSimpleName());
            // This commit is allowed after state has been saved; in that case the transaction may
            // not be restored.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getTitleBar().setButtonEnable(true, true);
        getTitleBar().setTitle(getString(R.string.s_msg_dynamic_text));
        getTitleBar().setLeftImageBackground(R.drawable.theme_bg_selector_return);
        getTitleBar().setRightButtonLeftDrawable(getResources().getDrawable(R.drawable.release_post_open_icon), 0);
        getTitleBar().setRightClickListener(new View.OnClickListener() {// 设置右侧按钮的监听(发表动态)
                    @Override
                    public void onClick(View view) {
                        // Clicks that arrive after the view is destroyed or the fragment is
                        // detached are ignored.
                        if (!viewCreated) {
                            return;
                        }
                        if (getAttachActivity() == null) {
                            return;
                        }
                        PublishNotifier.getInstance();
                        Configuration.Builder builder = PublishNotifier.newConfigurationBuilder();
                        // The publish configuration carries a fixed topic id and camera source.
                        // The target is this class's simple name.
                        builder.setReleaseToTopicId(10135L).setCameraFrom(2)
                                .setTargetUIBack(getClass().getSimpleName());
                        Configuration config = builder.build();
                        UIHelper.openReleaseRichText(getAttachActivity(), config, null);
                    }
                });

        // These registrations are paired with the removals in onDestroyView, so each created view
        // registers once.
        UserManager.getInstance().addUserListener(userListener);
        InteractionManager.getInstance().addListener(topicListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregister the listeners; they are kept for a recreated view.
        InteractionManager.getInstance().removeListener(topicListener);
        UserManager.getInstance().removeUserListener(userListener);
        if (isNotNull(loadStatusContainer)) {
            loadStatusContainer.onRelease();
            loadStatusContainer = null;
        }
        if (isNotNull(transformListFragment)) {
            // Clearing the field makes reloadTransformList and the follow callbacks skip the list
            // until a new view creates another child.
            transformListFragment = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void loadApiData() {
        // The feed loads inside the child list, so this fragment only switches to the success
        // status.
        showSuccessStatus();
    }

    /**
     * This only reloads when the view exists and a child is present. It asks the child to reload
     * under the UI key for tag -102, with true passed as the second argument.
     */
    public final void reloadTransformList(boolean isEmptyLoad) {
        if (!viewCreated) {
            return;
        }
        if (transformListFragment != null) {
            transformListFragment.onVideoResponse(makeUiKey(-102L), true);
        }
    }

    /**
     * Login and logout both reload the list, while user-info changes and sign-in are ignored.
     */
    private UserManager.UserListener userListener = new UserManager.UserListener() {
        @Override
        public void onLogin(User user) {
            if (!viewCreated) {
                return;
            }
            reloadTransformList(true);
        }

        @Override
        public void onLogout() {
            if (!viewCreated) {
                return;
            }
            reloadTransformList(true);
        }

        @Override
        public void onUserInfoChanged(User user) {
        }

        @Override
        public void onSignIn(User user) {
        }
    };

    private InteractionManager.InteractionListenerAdapter topicListener = new InteractionManager.InteractionListenerAdapter() {
        @Override
        public void onFollowChanged(String type, long typeId) {// 关注成功
            // Only follow changes of type "tag" (case-insensitive) re-request history, whatever
            // the typeId. A follow of type "user" does nothing here.
            if ("tag".equalsIgnoreCase(type)) {
                if (transformListFragment != null) {
                    transformListFragment.requestHistory(true);
                }
            }
        }

        @Override
        public void onUnfollowed(String type, long typeId) {// 关注取消
            if ("tag".equalsIgnoreCase(type)) {
                if (transformListFragment != null) {
                    transformListFragment.requestHistory(true);
                }
            }
        }

        @Override
        public void onTopicsLoaded(Topics topics, int position) {
        }
    };
}
