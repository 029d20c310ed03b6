/*
 * Shows the signed-in user's account page: a header with the user's data, rows to change the
 * avatar and the nickname, and a logout button. When the view is created it sets up a custom title
 * bar, registers a UserManager listener and loads the current user into the header. The listener
 * redraws the header on onUserInfoChanged and is removed in onDestroyView. Logout asks for
 * confirmation, then ends the session, deletes the cached user and goes back.
 */
package com.drarario.daily.user.info;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.drarario.daily.UIHelper;
import com.drarario.daily.R;
import com.drarario.daily.SlidingBackFragment;
import com.drarario.daily.api.model.User;
import com.drarario.daily.cache2.ConfigCache2;
import com.drarario.daily.logic.camera.PublishNotifier;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.ui.camera.Configuration;
import com.drarario.daily.user.UserMainHeaderView;
import com.drarario.daily.util.DialogUtils;
import com.drarario.daily.view.SettingsItemView;
import com.drarario.daily.view.inflate.header.HeadToolImageTextView;

/**
 * 用户账号页面
 */
public class UserAccountFragment extends SlidingBackFragment {

    private static final String TAG = "UserAccountFragment";

    private UserMainHeaderView headerView;
    private Button logoutButton;

    private User user;

    /**
     * The given bundle becomes the fragment's arguments unchanged.
     */
    public static UserAccountFragment newInstance(Bundle params) {
        UserAccountFragment f = new UserAccountFragment();
        f.setArguments(params);
        return f;
    }

    @Override
    protected void loadApiData() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
    }

    @Override
    public View createContentView(ViewGroup container, Bundle savedInstanceState) {
        super.createContentView(container, savedInstanceState);

        View mInflatedView = layoutInflater.inflate(R.layout.fragment_user_accounts, null);

        this.headerView = (UserMainHeaderView) mInflatedView.findViewById(R.id.user_account_header);

        SettingsItemView iconItem = (SettingsItemView) mInflatedView.findViewById(R.id.user_account_icon);
        iconItem.enableAll(false);
        iconItem.icon(R.drawable.ic_setting_account_modify_user_icon).itemText(getString(R.string.s_user_item_icon));
        // The avatar row opens the album with a camera configuration marked FROM_USER_AVATAR and
        // targeting UIFSMain. The TAG constant is passed as the source.
        iconItem.setOnItemViewClickListener(new SettingsItemView.DefaultItemViewListener() {
            @Override
            public void onItemClick(View v) {
                // 头像
                Configuration.Builder builder = PublishNotifier.newConfigurationBuilder();
                builder.setCameraFrom(Configuration.FROM_USER_AVATAR).setTargetUIBack(Configuration.UIFSMain);
                Configuration configuration = builder.build();
                UIHelper.openAlbumFromSource(getActivity(), configuration, UserAccountFragment.TAG);
            }
        });

        SettingsItemView nickNameItem = (SettingsItemView) mInflatedView.findViewById(R.id.user_account_modify);
        nickNameItem.enableAll(false);
        nickNameItem.icon(R.drawable.ic_setting_account_modify_name_icon).itemText(
                getString(R.string.s_user_item_nick_name));
        // The user field is read at click time. refreshUser and updateUser keep it current, and it
        // is null if UserManager had no user.
        nickNameItem.setOnItemViewClickListener(new SettingsItemView.DefaultItemViewListener() {
            @Override
            public void onItemClick(View v) {
                // 修改名称
                UIHelper.openModifyName(getActivity(), user);
            }
        });

        logoutButton = (Button) mInflatedView.findViewById(R.id.user_account_logout);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that arrive after the view is torn down are ignored.
                if (!viewCreated) {
                    return;
                }
                // 确定框
                DialogUtils.showAlertDialogSimple(attachActivity, 2, getString(R.string.s_dialog_exit), true,
                        new DialogUtils.NoticeChoiceCallback() {
                    // Order matters here: the session is ended first, then the cached user is
                    // deleted with the flag false, and only then does the page go back.
                    @Override
                    public void onPositiveClick(Dialog dialog) {
                        UserManager.getInstance().logout();
                        // 清除缓存
                        ConfigCache2.getInstance().deleteUser(false);

                        onBackClicked();
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog) {
                        // do nothing
                    }

                    @Override
                    public void onNeutralClick() {
                        // do nothing
                    }
                });
            }
        });

        return mInflatedView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The custom head view is built only when the base class provides a title bar. It is
        // inflated from the application context with no parent.
        if (isNotNull(getTitleBar())) {
            HeadToolImageTextView headLayout = (HeadToolImageTextView) LayoutInflater
                    .from(getContext().getApplicationContext()).inflate(R.layout.view_head_tool_image_text_view, null);
            headLayout.leftVisibility(View.VISIBLE).rightVisibility(View.VISIBLE);
            headLayout.leftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackClicked();
                }
            });
            headLayout.rightText("提交").rightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            headLayout.titleText("账号").titleClickListener(null);
            getTitleBar().setUpHeadView((HeadToolImageTextView) headLayout);
        }

        // The listener is added before the first load, so changes reported after this point also
        // redraw the header. The matching remove in onDestroyView keeps the two calls paired per
        // view.
        UserManager.getInstance().addUserListener(accountListener);
        this.refreshUser();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        UserManager.getInstance().removeUserListener(accountListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reads the current user from UserManager and passes true to the header. updateUser passes
     * false for a changed user.
     */
    public void refreshUser() {
        this.user = UserManager.getInstance().getUser();
        headerView.setData(this.user, true);
    }

    /**
     * Only onUserInfoChanged acts. Login, sign-in and logout events are received but ignored.
     */
    private UserManager.UserListener accountListener = new UserManager.UserListener() {
        @Override
        public void onLogin(User user) {

        }

        @Override
        public void onUserInfoChanged(User user) {
            updateUser(user);
        }

        @Override
        public void onSignIn(User user) {

        }

        @Override
        public void onLogout() {

        }
    };

    private void updateUser(User user) {
        // Shows the updated user and keeps it in the field for the nickname editor.
        this.user = user;
        headerView.setData(user, false);
    }
}
