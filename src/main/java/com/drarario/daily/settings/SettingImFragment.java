/*
 * Settings screen with three mutually exclusive IM mode rows, an entry to the reply screen and an
 * allow-match switch. Each row stands for a selectedMode of 0, 1 or 2. A tap stores the mode and
 * calls updateSelection(true), which moves the check arrow and posts the mode to im_configsave.
 * loadApiData fetches im_config, and ImConfigListener then sets the mode and redraws with save
 * off. createContentView also reads the allow-match state and wires its switch, which flips at
 * once and falls back to allowMatch when the post fails.
 */
package com.drarario.daily.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drarario.daily.FromSource;
import com.drarario.daily.SlidingBackFragment;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.AllowMatchResult;
import com.drarario.daily.api.model.BooleanResult;
import com.drarario.daily.api.model.ImConfigResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.api.request.GetRequest;
import com.drarario.daily.api.request.PostObjectRequest;
import com.drarario.daily.api.request.RequestWrapper;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.view.SettingsItemView;
import com.drarario.xiaozu.R;

import sg.bigo.common.ToastUtils;

public class SettingImFragment extends SlidingBackFragment {

    private static final String TAG = SettingImFragment.class.getSimpleName();

    /**
     * Row for mode 0. Its arrow slot holds the select icon, so a visible arrow marks the current
     * choice.
     */
    SettingsItemView imAllView;

    /**
     * Row for mode 1. createContentView hides it, but updateSelection still sets its arrow.
     */
    SettingsItemView followMeView;

    SettingsItemView mutualFollowView;

    /**
     * Holds 0, 1 or 2 for the three rows. A row tap or ImConfigListener sets it, and
     * updateSelection sends it as the value param when saving.
     */
    int selectedMode;

    /**
     * Last allow-match state the server confirmed. It starts true, so the switch shows on until
     * match/info/setting answers.
     */
    private boolean allowMatch = true;

    public static SettingImFragment newInstance(Bundle args) {
        SettingImFragment fragment = new SettingImFragment();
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
    }

    @Override
    public final View createContentView(ViewGroup container, Bundle savedInstanceState) {
        super.createContentView(container, savedInstanceState);
        View rootview = layoutInflater.inflate(R.layout.fragment_im_settings, null);

        imAllView = (SettingsItemView) rootview.findViewById(R.id.user_im_all);
        imAllView.enableAll(false);
        // Icon and arrow start hidden. The arrow slot gets the select drawable, so later
        // enableArrow calls act as a check mark.
        imAllView.enableIcon(false).enableArrow(false).arrowIcon(R.drawable.im_setting_select_icon);
        imAllView.itemText(getString(R.string.s_user_im_all_text));
        imAllView.setOnItemViewClickListener(new SettingsItemView.DefaultItemViewListener() {
            @Override
            public void onItemClick(View itemView) {
                // Taps before the base class sets viewCreated are ignored, so nothing is drawn or
                // saved for a half-built view.
                if (!viewCreated) {
                    return;
                }

                selectedMode = 0;
                updateSelection(true);
            }
        });

        followMeView = (SettingsItemView) rootview.findViewById(R.id.user_im_follow_me);
        followMeView.enableAll(false);
        followMeView.enableIcon(false).enableArrow(false).arrowIcon(R.drawable.im_setting_select_icon);
        followMeView.itemText(getString(R.string.s_user_im_follow_me_text));
        followMeView.setOnItemViewClickListener(new SettingsItemView.DefaultItemViewListener() {
            @Override
            public void onItemClick(View itemView) {
                if (!viewCreated) {
                    return;
                }

                selectedMode = 1;
                updateSelection(true);
            }
        });
        // The row is hidden, yet its arrow still follows selectedMode. A server value of 1
        // therefore shows no checked row.
        followMeView.setVisibility(View.GONE);

        mutualFollowView = (SettingsItemView) rootview.findViewById(R.id.user_mutual_follow);
        mutualFollowView.enableAll(false);
        mutualFollowView.enableIcon(false).enableArrow(false).arrowIcon(R.drawable.im_setting_select_icon);
        mutualFollowView.itemText(getString(R.string.s_user_im_mutual_follow_text));
        mutualFollowView.setOnItemViewClickListener(new SettingsItemView.DefaultItemViewListener() {
            @Override
            public void onItemClick(View itemView) {
                if (!viewCreated) {
                    return;
                }

                selectedMode = 2;
                updateSelection(true);
            }
        });

        SettingsItemView replyView = (SettingsItemView) rootview.findViewById(R.id.user_im_reply);
        replyView.enableAll(false);
        replyView.enableIcon(false);
        replyView.itemText(getString(R.string.s_user_im_reply_text));
        replyView.setOnItemViewClickListener(new SettingsItemView.DefaultItemViewListener() {
            @Override
            public void onItemClick(View itemView) {
                if (!viewCreated) {
                    return;
                }

                // getAttachActivity gives null once the fragment is no longer added, so the reply
                // screen opens only from a live activity.
                if (getAttachActivity() == null) {
                    return;
                }

                UIHelper.openSettingImReply(getAttachActivity());
            }
        });

        // Final so the switch handler and both listeners below can update the same view.
        final SettingsItemView allowMatchView = (SettingsItemView) rootview.findViewById(R.id.allow_be_match);
        allowMatchView.enableAll(false);
        allowMatchView.enableArrow(false).enableIcon(false);
        allowMatchView.itemText(getString(R.string.s_user_im_match_text));
        allowMatchView.enableItemActionImage(true).actionImage(R.drawable.drawable_push_switch);
        allowMatchView.setOnItemViewClickListener(new SettingsItemView.DefaultItemViewListener() {
            @Override
            public void onActionImageClick() {
                if (!viewCreated) {
                    return;
                }

                // The switch flips before the reply arrives, and status comes from the old state.
                // Example: with allowMatch true the switch shows off and status "0" is sent.
                allowMatchView.imageSelected(!allowMatch);
                String ss = UserManager.getInstance().getSession();
                final String status = !allowMatch ? "1" : "0";
                ApiListener listener = new ApiListener() {
                    @Override
                    public void onResponse(Object obj) {
                        BooleanResult result = (BooleanResult) obj;
                        if (result != null && result.result()) {
                            // Only a true result commits the change. Status "0" makes allowMatch
                            // false, and status "1" makes it true.
                            allowMatch = "1".equals(status);
                        } else {
                            ToastUtils.show(com.yy.huanju.R.string.s_error_status_network_error, Toast.LENGTH_SHORT);
                        }
                        // Runs on both branches, so a rejected post snaps the switch back to the
                        // last confirmed state.
                        allowMatchView.imageSelected(allowMatch);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtils.show(error.toString(), Toast.LENGTH_SHORT);
                        // allowMatch was never changed, so this restores the switch to its state
                        // before the tap.
                        allowMatchView.imageSelected(allowMatch);
                    }
                };
                // Paired with a PostObjectRequest that sends request.params. The signature is
                // taken only after s and status are in place, and is added as t.
                RequestWrapper request = new RequestWrapper<>(1, "match/set/allowmatchstatus",
                        FromSource.getRequestConfiguration().getAppRequestFrom(), true);
                request.addParam("s", ss);
                request.addParam("status", status);
                request.addParam("t", request.sign());
                request.setRequest(new PostObjectRequest(request.getFullUrl(), request.params, new BooleanResult(), listener));
                request.send();
            }
        });

        // Reads the stored allow-match state each time the view is built, to seed allowMatch and
        // the switch.
        String ss = UserManager.getInstance().getSession();
        ApiListener listener = new ApiListener() {
            @Override
            public void onResponse(Object obj) {
                AllowMatchResult result = (AllowMatchResult) obj;
                // If any of result, data or match is missing, the current value stays (true on a
                // fresh fragment).
                if (result != null && result.data != null && result.data.match != null) {
                    allowMatch = result.data.match.isAllow();
                    allowMatchView.imageSelected(allowMatch);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.show(error.toString(), Toast.LENGTH_SHORT);
            }
        };
        RequestWrapper request = new RequestWrapper<>(0, "match/info/setting",
                FromSource.getRequestConfiguration().getAppRequestFrom(), true);
        request.addParam("s", ss);
        request.addParam("t", request.sign());
        // This GET carries s and t in the URL through appendParamsToUrl before getUrl is read. The
        // POSTs pass request.params with getFullUrl instead.
        request.appendParamsToUrl();
        request.setRequest(new GetRequest(request.getUrl(), new AllowMatchResult(), listener));
        request.send();
        // Volley answers later, so the switch first shows the current allowMatch until the
        // listener overwrites it.
        allowMatchView.imageSelected(allowMatch);

        return rootview;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleBar.setTitle(getString(R.string.s_user_app_msg_im_reply_setting));
        titleBar.setLeftImageBackground(R.drawable.theme_bg_selector_return);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public Activity getAttachActivity() {
        if (isAdded()) {
            return getActivity();
        }
        return null;
    }

    /**
     * Shows the arrow only on the row that matches selectedMode. Row taps pass true to also save,
     * while ImConfigListener passes false so a loaded value is not echoed back.
     */
    void updateSelection(boolean save) {
        imAllView.enableArrow(selectedMode == 0);
        followMeView.enableArrow(selectedMode == 1);
        mutualFollowView.enableArrow(selectedMode == 2);

        if (save) {
            String session = UserManager.getInstance().getSession();
            int mode = selectedMode;
            SaveListener listener = new SaveListener(this);
            // Example: tapping the mutual-follow row sends value 2 with session s and signature t.
            // The arrow has already moved before any reply, and SaveListener toasts only on
            // success.
            RequestWrapper request = new RequestWrapper<>(1, "im_configsave",
                    FromSource.getRequestConfiguration().getAppRequestFrom());
            request.addParam("s", session);
            request.addParam("value", mode);
            request.addParam("t", request.sign());
            // Unlike the allow-match post, this save gets DailyApi's default retry policy.
            request.setRequest(DailyApi.applyDefaultRetryPolicy(
                    new PostObjectRequest(request.getFullUrl(), request.params, new BooleanResult(), listener)));
            request.send();
        }
    }

    /**
     * Fetches the config through DailyApi.getImConfig and routes the result into the same
     * ImConfigListener that loadApiData uses.
     */
    private void refreshSettings() {
        String ss = UserManager.getInstance().getSession();
        DailyApi.getImConfig(ss, new ImConfigListener(this));
    }

    /**
     * Saves selectedMode through DailyApi.saveImConfig, with SaveListener showing its toast on
     * success.
     */
    private void saveSettings() {
        String session = UserManager.getInstance().getSession();
        DailyApi.saveImConfig(session, selectedMode, new SaveListener(this));
    }

    @Override
    public final void loadApiData() {
        String session = UserManager.getInstance().getSession();
        ImConfigListener listener = new ImConfigListener(this);
        RequestWrapper request = new RequestWrapper<>("im_config", FromSource.getRequestConfiguration().getAppRequestFrom());
        request.addParam("s", session);
        request.addParam("t", request.sign());
        request.appendParamsToUrl();
        request.setRequest(new GetRequest(request.getUrl(), new ImConfigResult(), listener));
        request.send();
    }
}
