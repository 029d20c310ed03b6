/*
 * Screen that lists replies as SettingImReplyItem rows in a LinearLayout. loadApiData requests
 * im_autoreplylist, and ReplyListListener ends the loading state, refills replies and calls
 * showLoading. showLoading appends one row per reply. confirmDiscardChanges scans those rows for
 * edits and shows a dialog. The dialog's negative choice resets every row and goes back.
 */
package com.drarario.daily.settings;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drarario.daily.FromSource;
import com.drarario.daily.SlidingBackFragment;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.Reply;
import com.drarario.daily.api.model.Replys;
import com.drarario.daily.api.model.ReplysResult;
import com.drarario.daily.api.request.GetRequest;
import com.drarario.daily.api.request.RequestWrapper;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.util.DialogUtils;
import com.drarario.widget.loadstatus.LoadStatusContainer;
import com.drarario.xiaozu.R;

public class SettingImReplyFragment extends SlidingBackFragment {

    private static final String TAG = SettingImReplyFragment.class.getSimpleName();

    /**
     * Filled only by ReplyListListener, which clears it first. showLoading reads it to build rows.
     */
    Replys replies = new Replys();

    /**
     * Holds the reply rows. confirmDiscardChanges walks its children and skips any that are not
     * SettingImReplyItem.
     */
    LinearLayout replyContainer;

    public static SettingImReplyFragment newInstance(Bundle args) {
        SettingImReplyFragment fragment = new SettingImReplyFragment();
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
        // Adjust-resize shrinks the window above the soft keyboard, and always-hidden keeps the
        // keyboard closed when the screen opens. Both flags are set on the host activity's window.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        View rootview = layoutInflater.inflate(R.layout.fragment_im_reply_settings, null);
        loadStatusContainer = (LoadStatusContainer) rootview.findViewById(R.id.loadstatus);
        // Retry only calls the base showLoadingStatus; this handler builds no request itself.
        loadStatusContainer.setOnRetryListener(new LoadStatusContainer.RetryListener() {
            @Override
            public void onRetry() {
                showLoadingStatus();
            }
        });
        replyContainer = (LinearLayout) rootview.findViewById(R.id.scroll_ll);
        return rootview;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleBar.setTitle(getString(R.string.s_user_im_reply_text));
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
     * Fetches the list through DailyApi.getImAutoReplyList into the same ReplyListListener that
     * loadApiData uses.
     */
    private void refreshSettings() {
        String ss = UserManager.getInstance().getSession();
        DailyApi.getImAutoReplyList(ss, new ReplyListListener(this));
    }

    /**
     * Appends one row per reply after any rows already present. A reply is skipped when getContext
     * is null, as after detachment. Example: three replies with a context give three new rows.
     */
    void showLoading() {
        if (replies != null && replies.size() > 0) {
            for (int i = 0; i < replies.size(); i++) {
                Reply reply = replies.get(i);
                if (getContext() != null) {
                    // Wrap-content size, so each row takes the size its content needs.
                    RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    SettingImReplyItem v = new SettingImReplyItem(getContext());
                    v.setLayoutParams(p);
                    v.setData(reply);
                    replyContainer.addView(v);
                }
            }
        }
    }

    /**
     * Builds and appends one row the way the loop in showLoading does. It returns first when there
     * is no context.
     */
    private void addReplyItem(Reply reply) {
        if (getContext() == null) {
            return;
        }
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        SettingImReplyItem v = new SettingImReplyItem(getContext());
        v.setLayoutParams(p);
        v.setData(reply);
        replyContainer.addView(v);
    }

    /**
     * Returns true when any item reports isReplyChanged, and the loop stops at the first one
     * found. When true and an activity is attached, a dialog asks whether to discard the edits.
     * The method returns true even when no dialog could be shown. The host activity asks it on
     * each back.
     */
    boolean confirmDiscardChanges() {
        boolean empty = false;
        // With no container or no rows, the flag stays false, so no dialog appears and the caller
        // gets false.
        if (replyContainer != null && replyContainer.getChildCount() > 0) {
            int count = replyContainer.getChildCount();
            for (int i = 0; i < count; i++) {
                View v = replyContainer.getChildAt(i);
                if (v != null && v instanceof SettingImReplyItem) {
                    // Records whether this row reports an edit. The break leaves later rows
                    // unchecked once one edit is found.
                    empty = ((SettingImReplyItem) v).isReplyChanged();
                    if (empty) {
                        break;
                    }
                }
            }
        }

        if (empty) {
            if (getAttachActivity() != null) {
                DialogUtils.showAlertDialogWithType(getAttachActivity(), 2,
                        getString(R.string.s_user_im_reply_unsave_remind_text),
                        getString(R.string.s_user_im_reply_cancel), "",
                        getString(R.string.s_user_im_reply_give), true,
                        new DialogUtils.NoticeChoiceCallback() {

                            @Override
                            public void onPositiveClick(Dialog dialog) {

                            }

                            @Override
                            public void onNegativeClick(Dialog dialog) {
                                // Calls giveReplyChanged on every row, then onBackClicked. With no
                                // rows it does neither and the screen stays.
                                if (replyContainer != null && replyContainer.getChildCount() > 0) {
                                    int count = replyContainer.getChildCount();
                                    for (int i = 0; i < count; i++) {
                                        View v = replyContainer.getChildAt(i);
                                        if (v != null && v instanceof SettingImReplyItem) {
                                            ((SettingImReplyItem) v).giveReplyChanged();
                                        }
                                    }
                                    onBackClicked();
                                }
                            }

                            @Override
                            public void onNeutralClick() {

                            }

                        });
            }
        }

        return empty;
    }

    @Override
    public final void loadApiData() {
        String session = UserManager.getInstance().getSession();
        ReplyListListener listener = new ReplyListListener(this);
        RequestWrapper request = new RequestWrapper<>("im_autoreplylist", FromSource.getRequestConfiguration().getAppRequestFrom());
        request.addParam("s", session);
        request.addParam("t", request.sign());
        request.appendParamsToUrl();
        request.setRequest(new GetRequest(request.getUrl(), new ReplysResult(), listener));
        request.send();
    }
}
