/*
 * Shows the message push settings screen, with four switch rows (global, hudong, im, update). Each
 * row's starting state is read from a MessageSettingContract.Presenter, and a tap on a row's
 * action image is forwarded to the presenter's matching toggle method. The presenter is created in
 * onAttach, or again in createContentView if it has been cleared, and it is detached and dropped
 * in onDestroyView. The set…Checked and setContainerVisible methods are the contract's View side.
 * Like the tap handlers, they do nothing while viewCreated is false.
 */
package com.drarario.daily.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarario.daily.R;
import com.drarario.daily.SlidingBackFragment;
import com.drarario.daily.settings.contract.MessageSettingContract;
import com.drarario.daily.settings.presenter.MessageSettingPresenter;
import com.drarario.daily.view.SettingsItemView;
import com.drarario.daily.view.inflate.header.HeadToolImageView;

public class MessageSettingFragment extends SlidingBackFragment implements MessageSettingContract.View {

    private static final String TAG = "MessageSettingFragment";

    /**
     * Set between onAttach (or createContentView) and onDestroyView, and null after onDestroyView
     * until the view is built again.
     */
    private MessageSettingContract.Presenter presenter;

    /**
     * Holds the rows whose visibility follows the global switch through setContainerVisible.
     */
    private ViewGroup settingItemsContainer;
    private SettingsItemView pushGlobalItem;
    private SettingsItemView pushHudongItem;
    private SettingsItemView pushImItem;
    private SettingsItemView pushUpdateItem;

    public static MessageSettingFragment newInstance(Bundle args) {
        MessageSettingFragment fragment = new MessageSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Created here, before createContentView, because createContentView reads the initial switch states from
        // the presenter and would fail on a null presenter.
        presenter = new MessageSettingPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View createContentView(ViewGroup container, Bundle savedInstanceState) {
        super.createContentView(container, savedInstanceState);
        // onDestroyView nulls the presenter. When the view is rebuilt on a fragment that is still
        // attached, onAttach does not run again, so a fresh presenter has to be made here.
        if (presenter == null) {
            presenter = new MessageSettingPresenter(this);
        }

        // Inflated with a null parent, so container plays no part in inflation.
        View view = layoutInflater.inflate(R.layout.fragment_settings_message, null);

        settingItemsContainer = (ViewGroup) view.findViewById(R.id.global_setting_items);
        pushGlobalItem = (SettingsItemView) view.findViewById(R.id.msg_push_global);
        // All four rows are set up the same way: every default part is switched off, then only the
        // text and a switch-style action image are turned back on, and the listener overrides only
        // onActionImageClick.
        pushGlobalItem.enableAll(false);
        pushGlobalItem.enableArrow(false).enableIcon(false);
        pushGlobalItem.itemText(getString(R.string.s_user_app_msg_setting_global));
        pushGlobalItem.enableItemActionImage(true).actionImage(R.drawable.drawable_push_switch);
        pushGlobalItem.setOnItemViewClickListener(new SettingsItemView.DefaultItemViewListener() {
            @Override
            public void onActionImageClick() {
                // Taps that arrive while viewCreated is false are ignored and never reach the
                // presenter.
                if (! viewCreated) {
                    return;
                }
                presenter.toggleGlobalPush();
            }
        });
        // Seeds the switch image from the presenter; setGlobalPushChecked updates the same image
        // afterwards.
        pushGlobalItem.imageSelected(presenter.isGlobalPushEnabled());

        pushHudongItem = (SettingsItemView) view.findViewById(R.id.msg_push_hudong);
        pushHudongItem.enableAll(false);
        pushHudongItem.enableArrow(false).enableIcon(false);
        pushHudongItem.itemText(getString(R.string.s_user_app_msg_setting_hudong));
        pushHudongItem.enableItemActionImage(true).actionImage(R.drawable.drawable_push_switch);
        pushHudongItem.setOnItemViewClickListener(new SettingsItemView.DefaultItemViewListener() {
            @Override
            public void onActionImageClick() {
                if (! viewCreated) {
                    return;
                }
                presenter.toggleHudongPush();
            }
        });
        pushHudongItem.imageSelected(presenter.isHudongPushEnabled());

        pushImItem = (SettingsItemView) view.findViewById(R.id.msg_push_im);
        pushImItem.enableAll(false);
        pushImItem.enableArrow(false).enableIcon(false);
        pushImItem.itemText(getString(R.string.s_user_app_msg_setting_im));
        pushImItem.enableItemActionImage(true).actionImage(R.drawable.drawable_push_switch);
        pushImItem.setOnItemViewClickListener(new SettingsItemView.DefaultItemViewListener() {
            @Override
            public void onActionImageClick() {
                if (! viewCreated) {
                    return;
                }
                presenter.toggleImPush();
            }
        });
        pushImItem.imageSelected(presenter.isImPushEnabled());

        pushUpdateItem = (SettingsItemView) view.findViewById(R.id.msg_push_update);
        pushUpdateItem.enableAll(false);
        pushUpdateItem.enableArrow(false).enableIcon(false);
        pushUpdateItem.itemText(getString(R.string.s_user_app_msg_setting_update));
        pushUpdateItem.enableItemActionImage(true).actionImage(R.drawable.drawable_push_switch);
        pushUpdateItem.setOnItemViewClickListener(new SettingsItemView.DefaultItemViewListener() {
            @Override
            public void onActionImageClick() {
                if (! viewCreated) {
                    return;
                }
                presenter.toggleUpdatePush();
            }
        });
        pushUpdateItem.imageSelected(presenter.isUpdatePushEnabled());

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header is built only when a title bar exists; otherwise the screen has no title bar.
        if (isNotNull((Object) getTitleBar())) {
            // Inflated with the application context and no parent, then cast, so the layout's root
            // must be a HeadToolImageView or the cast throws.
            HeadToolImageView headToolBar = (HeadToolImageView) LayoutInflater.from(getContext().getApplicationContext()).inflate(R.layout.view_head_tool_imageview, null);

            // Only the left button, which calls onBackClicked, is shown; INVISIBLE keeps the right
            // slot's space.
            headToolBar.leftVisibility(View.VISIBLE).rightVisibility(View.INVISIBLE);
            headToolBar.leftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackClicked();
                }
            });
            headToolBar.titleText("\u6d88\u606f\u8bbe\u7f6e").titleClickListener(null);

            getTitleBar().setUpHeadView((HeadToolImageView) headToolBar);
        }

        // Applies the global push state to the container after super.onViewCreated, because
        // setContainerVisible returns early while viewCreated is false.
        setContainerVisible(presenter.isGlobalPushEnabled());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching and then clearing the field makes createContentView build a new presenter if
        // the view is created again.
        if (isNotNull((Object) presenter)) {
            presenter.detach();
            presenter = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * checkNotNull throws on a null argument, so a null presenter can never be stored through this
     * path.
     */
    private void bindPresenter(MessageSettingContract.Presenter presenter) {
        this.presenter = com.google.gson.internal.$Gson$Preconditions.checkNotNull(presenter);
    }

    @Override
    public void setPresenter(Object presenter) {
        bindPresenter((MessageSettingContract.Presenter) presenter);
    }

    @Override
    public final void hideLoading() {

    }

    @Override
    public final void setContainerVisible(boolean visible) {
        if (! viewCreated) {
            return;
        }
        settingItemsContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void setGlobalPushChecked(boolean checked) {
        if (! viewCreated) {
            return;
        }
        pushGlobalItem.imageSelected(checked);
    }

    @Override
    public final void setHudongPushChecked(boolean checked) {
        if (! viewCreated) {
            return;
        }
        pushHudongItem.imageSelected(checked);
    }

    @Override
    public final void setImPushChecked(boolean checked) {
        if (! viewCreated) {
            return;
        }
        pushImItem.imageSelected(checked);
    }

    @Override
    public final void setUpdatePushChecked(boolean checked) {
        if (! viewCreated) {
            return;
        }
        pushUpdateItem.imageSelected(checked);
    }
}
