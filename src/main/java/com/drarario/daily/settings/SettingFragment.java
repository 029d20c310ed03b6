/*
 * Settings screen view for a presenter-driven design. createContentView builds each
 * SettingsItemView row and routes taps to the presenter, and the presenter answers through the
 * SettingView methods at the bottom, which update those rows. Most tap handlers and all view
 * callbacks return early until the base class's viewCreated flag is set. The presenter is created
 * on attach and recreated with the view if it is missing. onViewCreated uses it to start the
 * update check and the push and level loads, and onDestroyView detaches and drops it.
 */
package com.drarario.daily.settings;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.drarario.daily.ChannelHolder;
import com.drarario.daily.FromSource;
import com.drarario.daily.SlidingBackFragment;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.User;
import com.drarario.daily.config.AppConfig;
import com.drarario.daily.logic.camera.PublishNotifier;
import com.drarario.daily.settings.contract.SettingContract;
import com.drarario.daily.settings.presenter.SettingPresenterImpl;
import com.drarario.daily.ui.camera.Configuration;
import com.drarario.daily.util.AppInfoUtil;
import com.drarario.daily.util.DialogUtils;
import com.drarario.daily.view.SettingsItemView;
import com.drarario.daily.view.inflate.header.HeadToolImageView;
import com.drarario.daily.view.inflate.header.HeaderToolbarWithIcons;
import com.drarario.xiaozu.R;
import com.google.gson.internal.$Gson$Preconditions;
import com.leon.channel.a.b_2;
import com.yy.huanju.outlets.LinkdLet;
import com.yy.huanju.outlets.YYGlobals;
import com.yy.sdk.util.ChannelUtil;

import sg.bigo.common.ToastUtils;

public class SettingFragment extends SlidingBackFragment implements SettingContract.SettingView {
    private static final String TAG = SettingFragment.class.getSimpleName();

    private SettingContract.SettingPresenter presenter;
    private SettingsItemView appVersionItem;
    private SettingsItemView danmakuItem;
    private SettingsItemView sexItem;
    //用户等级设置
    private SettingsItemView levelItem;
    private TextView logoutView;
    private ViewGroup loginOperateItems;

    /**
     * Counts taps on the environment row; it lasts for the fragment's lifetime and is reset only
     * after the fifth tap opens the release check.
     */
    private int envClickCount;

    public static SettingFragment newInstance(Bundle bundle) {
        SettingFragment fragment = new SettingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Created here and again in createContentView when onDestroyView has cleared it, so a
        // rebuilt view still has a presenter.
        presenter = new SettingPresenterImpl(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createContentView(final ViewGroup container, final Bundle savedInstanceState) {
        super.createContentView(container, savedInstanceState);
        // onDestroyView sets presenter to null, so a view rebuilt after that would otherwise have
        // none here.
        if (presenter == null) {
            presenter = new SettingPresenterImpl(this);
        }
        View rootView = layoutInflater.inflate(R.layout.fragment_settings, null);

        final SettingsItemView userCacheCleanItem = rootView.findViewById(R.id.user_cache_clean);
        userCacheCleanItem.enableAll(false);
        userCacheCleanItem.icon(R.drawable.ic_setting_cache_clear).itemText(getString(R.string.s_user_cache_clean));
        // Unlike the other rows, this handler does not check viewCreated before showing the
        // confirm dialog.
        userCacheCleanItem.setOnItemViewClickListener(new SettingsItemView.DefaultItemViewListener() {
            @Override
            public final void onItemClick(View v) {
                DialogUtils.showAlertDialogSimple(getAttachActivity(), 2,
                        getString(R.string.s_dialog_cache_clean),
                        true, new DialogUtils.NoticeChoiceCallback() {
                            @Override
                            public final void onNeutralClick() {
                            }

                            @Override
                            public final void onPositiveClick(Dialog dialog) {
                                // The toast appears as soon as clearCache returns, not on any
                                // completion signal.
                                presenter.clearCache();
                                ToastUtils.show(getString(R.string.s_user_cache_clean_done),Toast.LENGTH_SHORT);
                            }

                            @Override
                            public final void onNegativeClick(Dialog dialog) {
                            }
                        });
            }
        });

        danmakuItem = rootView.findViewById(R.id.auto_danmaku);
        danmakuItem.enableAll(false);
        danmakuItem.enableArrow(false);
        danmakuItem.icon(R.drawable.ic_setting_danmaku).itemText(getString(R.string.s_user_danmaku_auto));
        danmakuItem.enableItemActionImage(true).actionImage(R.drawable.drawable_push_switch);
        danmakuItem.setOnItemViewClickListener(new SettingsItemView.DefaultItemViewListener() {
            @Override
            public final void onActionImageClick() {
                if (!viewCreated) {
                    return;
                }

                presenter.toggleNotify();
            }
        });
        // Initial switch and gender states are read from the presenter while the view is built;
        // later changes arrive through setNotifyChecked and setGenderText.
        danmakuItem.imageSelected(presenter.isNotifyEnabled());

        sexItem = rootView.findViewById(R.id.user_sex);
        sexItem.enableAll(false);
        sexItem.enableArrow(false);
        sexItem.icon(R.drawable.ic_setting_sex).itemText(getString(R.string.s_user_sex));
        sexItem.enableSexBox(true);
        sexItem.setOnItemViewClickListener(new SettingsItemView.DefaultItemViewListener() {
            @Override
            public final void onSexSelected(int sex) {
                if (!viewCreated) {
                    return;
                }

                presenter.setGender(sex);
            }
        });
        sexItem.sexSelected(presenter.getGender());

        final SettingsItemView userImReplySettingItem = rootView.findViewById(R.id.user_im_reply_setting);
        userImReplySettingItem.enableAll(false);
        userImReplySettingItem.icon(R.drawable.ic_setting_im_reply_setting).itemText(getString(R.string.s_user_app_msg_im_reply_setting));
        userImReplySettingItem.setOnItemViewClickListener(new SettingsItemView.DefaultItemViewListener() {
            @Override
            public final void onItemClick(View v) {
                if (!viewCreated) {
                    return;
                }
                Activity activity = getAttachActivity();
                // getAttachActivity is null once the fragment is no longer added, and in that case
                // the row does nothing.
                if (activity == null) {
                    return;
                }
                UIHelper.openSettingIm(activity);
            }
        });

        levelItem = rootView.findViewById(R.id.user_level_setting);
        levelItem.enableAll(false);
        // No initial state is set for the level switch here; setUserLevelChecked sets it.
        levelItem.enableArrow(false).enableItemActionImage(true).actionImage(R.drawable.drawable_push_switch);
        levelItem.icon(R.drawable.ic_setting_user_level).itemText(getString(R.string.s_user_level_setting));
        levelItem.setOnItemViewClickListener(new SettingsItemView.DefaultItemViewListener() {
            @Override
            public void onActionImageClick() {
                if (!viewCreated) {
                    return;
                }

                presenter.toggleUserLevel();
            }
        });

        appVersionItem = rootView.findViewById(R.id.user_app_version);
        appVersionItem.enableAll(false);
        appVersionItem.enableArrow(false);
        appVersionItem.icon(R.drawable.ic_setting_version).itemText(getString(R.string.s_user_app_version));
        String versionName = AppInfoUtil.getVersionName();
        UIHelper.isAppRelease();
        appVersionItem.enableItemResult(true).resultText(versionName);
        appVersionItem.msgBackground(R.drawable.drawable_background_blue);
        appVersionItem.msgText(getString(R.string.s_setting_has_version));
        appVersionItem.resultTextColor(com.yy.huanju.R.color.color_gray_no_3_all_textcolor);
        appVersionItem.setOnItemViewClickListener(new SettingsItemView.DefaultItemViewListener() {
            @Override
            public final void onItemClick(View v) {
                if (!viewCreated) {
                    return;
                }

                // Passes true, unlike the automatic check in onViewCreated, which passes false.
                presenter.checkUpdate(true);
            }
        });


        SettingsItemView accountSettingIconItem = rootView.findViewById(R.id.user_account_icon);
        accountSettingIconItem.enableAll(false);
        accountSettingIconItem.icon(R.drawable.ic_setting_account_modify_user_icon).itemText(getString(R.string.s_user_item_icon));
        accountSettingIconItem.setOnItemViewClickListener(new SettingsItemView.DefaultItemViewListener() {
            @Override
            public final void onItemClick(View v) {
                if (!viewCreated) {
                    return;
                }

                presenter.showSettings();
            }
        });


        SettingsItemView accountSettingNicknameItem = rootView.findViewById(R.id.user_account_modify);
        accountSettingNicknameItem.enableAll(false);
        accountSettingNicknameItem.icon(R.drawable.ic_setting_account_modify_name_icon).itemText(getString(R.string.s_user_item_nick_name));
        accountSettingNicknameItem.setOnItemViewClickListener(new SettingsItemView.DefaultItemViewListener() {
            @Override
            public final void onItemClick(View v) {
                if (!viewCreated) {
                    return;
                }

                presenter.loadUser();
            }
        });

        logoutView = rootView.findViewById(R.id.logout);
        logoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (!viewCreated) {
                    return;
                }

                String title = getString(R.string.s_dialog_exit);
                String msg = getString(R.string.s_user_app_logout);
                String rightText = getString(R.string.cancel);

                // The cancel string is passed as rightText; only the negative choice below acts,
                // and it checks presenter because onDestroyView can clear it while the dialog is
                // open.
                DialogUtils.showNoticeDialog(getAttachActivity(),
                        title,
                        msg,
                        rightText,
                        new DialogUtils.NoticeChoiceCallback() {
                            @Override
                            public final void onNeutralClick() {
                            }

                            @Override
                            public final void onPositiveClick(Dialog dialog) {
                            }

                            @Override
                            public final void onNegativeClick(Dialog dialog) {
                                if (presenter != null) {
                                    presenter.togglePushSwitch();
                                }
                            }
                        });
            }
        });

        /** 长按查看当前包名、版本及渠道信息 */
        logoutView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Shows package, version and channel details on a long press; unlike the tap
                // handlers, it does not check viewCreated.
                StringBuilder sb = new StringBuilder();
                sb.append("包名: " + AppInfoUtil.getPackageName());
                sb.append("\n");

                sb.append("市场版本号: " + AppInfoUtil.getVersionName() + " - " + AppInfoUtil.getVersionCode());
                sb.append("\n");

                // The Api line pairs the platform request version name with the same version code
                // as the market line.
                sb.append("Api版本号: " + FromSource.getRequestConfiguration().getPlatformRequestVersionName() + " - " + AppInfoUtil.getVersionCode());
                sb.append("\n");

                sb.append("VasDolly打包写入渠道号: " + b_2.a(getContext()));
                sb.append("\n");

                sb.append("Hello渠道号: " + ChannelUtil.getCurrentChannelName());
                sb.append("\n");

                sb.append("最终渠道号: " + ChannelHolder.getChannel());
                sb.append("\n");

                // Device fields are added only when AppConfig.DEBUG is set.
                if (AppConfig.DEBUG) {
                    sb.append("BRAND: " + android.os.Build.BRAND);
                    sb.append("\n");

                    sb.append("MODEL: " + android.os.Build.MODEL);
                    sb.append("\n");

                    sb.append("RELEASE: " + android.os.Build.VERSION.RELEASE);
                    sb.append("\n");

                    sb.append("SDK_INT: " + android.os.Build.VERSION.SDK_INT);
                    sb.append("\n");
                }

                DialogUtils.showAlertDialogWithType(attachActivity, 1, sb.toString(),
                        "", "", "", true, null);
                // Returning true consumes the long press, so the click listener does not also fire
                // on release.
                return true;
            }
        });

        // These rows are hidden by both setPushEnabled and setDisturbEnabled.
        loginOperateItems = (ViewGroup) rootView.findViewById(R.id.login_operate_items);

        View v = rootView.findViewById(R.id.setting_environment);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (!viewCreated) {
                    return;
                }

                // Trace: taps one to four raise envClickCount from 0 to 4 and return; the fifth
                // tap sees 4, opens the release check and resets the count to 0.
                if (envClickCount < 4) {
                    envClickCount++;
                    return;
                }
                UIHelper.checkAppRelease(getAttachActivity());
                envClickCount = 0;
            }
        });

        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isNotNull(getTitleBar())) {
            // The header is inflated with the application context, and its root is cast to both
            // HeadToolImageView and HeaderToolbarWithIcons, so the layout root must be both or a
            // ClassCastException follows.
            View rightView = LayoutInflater.from(getContext().getApplicationContext()).inflate(R.layout.view_head_tool_imageview, null);
            final HeadToolImageView imageViewRightView = (HeadToolImageView) rightView;
            HeaderToolbarWithIcons headView = (HeaderToolbarWithIcons) imageViewRightView;
            // INVISIBLE keeps the right slot's space in the header, whereas GONE would remove it.
            headView.leftVisibility(View.VISIBLE).rightVisibility(View.INVISIBLE);
            headView.leftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackClicked();
                }
            });
            headView.titleText("设置").titleClickListener(null);

            getTitleBar().setUpHeadView(imageViewRightView);
        }


        presenter.checkUpdate(false);
        presenter.loadPushSwitch();
        // User level is loaded only when bound and connected; otherwise an error toast is shown
        // and the level switch keeps the state it was built with.
        if (YYGlobals.isBound() && LinkdLet.isConnected()) {
            this.presenter.loadUserLevel();
        } else {
            ToastUtils.show(com.yy.huanju.R.string.s_status_tip_error, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void loadApiData() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the version row; setUpdateChecked null-checks it because presenter callbacks
        // may still arrive after this.
        if (isNotNull(appVersionItem)) {
            appVersionItem = null;
        }

        if (isNotNull(presenter)) {
            // Detached and cleared here; createContentView makes a new one when the view is built
            // again.
            presenter.detach();
            presenter = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void bindPresenter(SettingContract.SettingPresenter presenter) {
        // checkNotNull throws on null, so a null argument cannot replace the current presenter.
        this.presenter = $Gson$Preconditions.checkNotNull(presenter);
    }

    @Override
    public Activity getAttachActivity() {
        // Null when the fragment is not added; the IM row checks for that before opening anything.
        return isAdded() ? getActivity() : null;
    }

    @Override
    public final void showUser(User user) {
        if (!viewCreated) {
            return;
        }

        if (user != null) {
            // Opens the name editor only for a non-null user.
            UIHelper.openModifyName(getActivity(), user);
        }
    }

    @Override
    public void setPresenter(SettingContract.SettingPresenter presenter) {
        bindPresenter(presenter);
    }

    @Override
    public final void refreshSettings() {
        if (!viewCreated) {
            return;
        }

        PublishNotifier.getInstance();
        // Opens the album with a configuration from PublishNotifier's builder whose back target is
        // UIFSMain, and passes TAG along.
        Configuration.Builder builder = PublishNotifier.newConfigurationBuilder();
        builder.setCameraFrom(3).
                setTargetUIBack(Configuration.UIFSMain);
        Configuration configuration = builder.build();
        UIHelper.openAlbumFromSource(getActivity(), configuration, TAG);
    }

    @Override
    public final void setNotifyChecked(boolean enabled) {
        if (!viewCreated) {
            return;
        }
        danmakuItem.imageSelected(enabled);
    }

    @Override
    public final void setVoiceChecked(boolean enabled) {
        if (!viewCreated) {
            return;
        }
        sexItem.imageSelected(enabled);
    }

    @Override
    public final void setUserLevelChecked(boolean enabled) {
        if (!viewCreated) {
            return;
        }
        levelItem.imageSelected(enabled);
    }

    @Override
    public final void setGenderText(int gender) {
        if (!viewCreated) {
            return;
        }
        sexItem.sexSelected(gender);
    }

    @Override
    public final void setUpdateChecked(boolean enabled) {
        if (!viewCreated) {
            return;
        }

        if (appVersionItem != null) {
            // Shows or hides the version row's message badge, whose blue background and
            // has-version text are set during creation.
            appVersionItem.enableItemMsg(enabled);
        }
    }

    @Override
    public final void setPushEnabled(boolean enabled) {
        if (!viewCreated) {
            return;
        }

        // INVISIBLE keeps the logout button's space; the login rows are removed with GONE whatever
        // the flag.
        logoutView.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
        loginOperateItems.setVisibility(View.GONE);
    }

    @Override
    public final void setDisturbEnabled(boolean enabled) {
        if (!viewCreated) {
            return;
        }

        logoutView.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
        loginOperateItems.setVisibility(View.GONE);
        // Apart from also opening the login screen, this makes the same visibility changes as
        // setPushEnabled.
        UIHelper.openLoginFragment(getAttachActivity());
    }

}
