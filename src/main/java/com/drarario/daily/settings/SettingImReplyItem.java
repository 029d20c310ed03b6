/*
 * A row view for one auto-reply slot: setData fills the slot number, keyword and reply text from a
 * Reply, and two text watchers keep the save and clear buttons' selected state in step with
 * whether both fields hold text. Clicking save, or confirming the clear dialog, records the action
 * in state and calls saveReplyData. That method posts the keyword, reply and slot position to the
 * im_autoreplysave endpoint, sending a blank keyword and reply for a clear. The response listener
 * reads state to choose between the save and clear outcomes. The save button's selected flag also
 * serves as the unsaved-edit marker that isReplyChanged reports.
 */
package com.drarario.daily.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.drarario.daily.FromSource;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.BooleanResult;
import com.drarario.daily.api.model.Reply;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.api.request.PostObjectRequest;
import com.drarario.daily.api.request.RequestWrapper;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.util.DialogUtils;
import com.drarario.xiaozu.R;

import sg.bigo.common.ToastUtils;

/**
 * 私信回复
 */
public class SettingImReplyItem extends RelativeLayout {
    /**
     * Tags compared with equals in saveReplyData and its listener; state starts empty, so neither
     * branch matches until a click or confirmation sets it.
     */
    private String SAVE = "save";
    private String CLEAR = "clear";

    private Context mContext;

    /**
     * Holds the last action started: save on click, clear on confirmation. The response handler
     * reads it when the response arrives, not when the request is sent.
     */
    private String state = "";

    private TextView imReplyCount;
    private EditText imReplyTitle;
    private EditText imReplyDesc;

    private TextView saveReplyTv;
    private TextView clearReplyTv;
    private EditText editText;

    /**
     * Starts as an empty Reply, so mReply is not null even before setData; saveReplyData reads
     * only its pos.
     */
    private Reply mReply = new Reply();

    /**
     * Mirrors of the two EditTexts, kept current by the watchers; both start empty, so save is
     * refused until each field has received text.
     */
    private String word = "";
    private String reply = "";

    public SettingImReplyItem(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public SettingImReplyItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public SettingImReplyItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    public void setData(Reply reply) {
        this.mReply = reply;
        // Concatenating with "" turns the int into text; setText(int) would treat the number as a
        // string resource id.
        imReplyCount.setText("" + reply.pos);
        imReplyTitle.setText(reply.word);
        imReplyDesc.setText(reply.reply);

        // The setText calls above fire both watchers, which select save whenever both fields are
        // filled; resetting it here keeps freshly loaded data from counting as a change in
        // isReplyChanged.
        saveReplyTv.setSelected(false);
        // Overrides the watchers' choice: a slot with keyword "hi" and empty reply leaves clear
        // unselected, while a slot with no keyword selects clear.
        clearReplyTv.setSelected(TextUtils.isEmpty(reply.word));
    }

    private void initView() {
        // With attachToRoot true the inflated children are added to this layout and the call
        // returns this layout, so the lookups below search those children.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_im_reply_setting, this, true);

        // Has no watcher of its own; it only receives focus after a save or clear, so focus leaves
        // both reply fields.
        editText = (EditText) view.findViewById(R.id.edit_text);
        imReplyCount = (TextView) view.findViewById(R.id.im_reply_count);
        imReplyTitle = (EditText) view.findViewById(R.id.im_reply_title);

        imReplyDesc = (EditText) view.findViewById(R.id.im_reply_desc);

        // Registered before saveReplyTv and clearReplyTv are looked up; no text changes between
        // here and those lookups, so both are assigned before any watcher runs.
        imReplyTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Selects save only when this field and the reply are both non-empty, otherwise
                // selects clear; typing "a" here while the reply is empty leaves save unselected.
                word = imReplyTitle.getText().toString();
                if (!TextUtils.isEmpty(word) && !TextUtils.isEmpty(reply)) {
                    saveReplyTv.setSelected(true);
                    clearReplyTv.setSelected(false);
                } else {
                    saveReplyTv.setSelected(false);
                    clearReplyTv.setSelected(true);
                }
            }
        });

        imReplyDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the keyword watcher, reading the keyword captured by that watcher.
                reply = imReplyDesc.getText().toString();
                if (!TextUtils.isEmpty(word) && !TextUtils.isEmpty(reply)) {
                    saveReplyTv.setSelected(true);
                    clearReplyTv.setSelected(false);
                } else {
                    saveReplyTv.setSelected(false);
                    clearReplyTv.setSelected(true);
                }
            }
        });

        saveReplyTv = (TextView) view.findViewById(R.id.save_reply_tv);
        saveReplyTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                state = SAVE;
                // An empty keyword or reply only shows a reminder toast and sends nothing.
                if (TextUtils.isEmpty(word) || TextUtils.isEmpty(reply)) {
                    String toastStr = mContext.getString(R.string.s_user_im_reply_save_remind_text);
                    ToastUtils.show(toastStr, Toast.LENGTH_SHORT);
                    return;
                } else {
                    saveReplyData();
                }
            }
        });

        clearReplyTv = (TextView) view.findViewById(R.id.clear_reply_tv);
        clearReplyTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing always asks for confirmation; the request goes out only from the
                // dialog's positive button.
                showDialog();
            }
        });
    }

    private void showDialog() {
        // The cast needs this view to be created with an Activity context, otherwise it throws
        // ClassCastException.
        DialogUtils.showAlertDialogSimple((Activity) mContext, 2,
                mContext.getString(R.string.s_user_im_reply_clear_remind_text), true,
                new DialogUtils.NoticeChoiceCallback() {
                    @Override
                    public void onNeutralClick() {}
                    @Override
                    public void onPositiveClick(Dialog dialog) {
                        // Set before the request so the response handler takes the clear branch.
                        state = CLEAR;
                        saveReplyData();
                    }
                    @Override
                    public void onNegativeClick(Dialog dialog) {}
                });
    }

    /**
     * One request serves both actions: on CLEAR the keyword and reply are sent empty while pos
     * still names the slot, so a clear is a save of blanks.
     */
    private void saveReplyData() {
        String titleStr = word;
        String descStr = reply;
        if (state.equals(CLEAR)) {
            titleStr = "";
            descStr = "";
        }
        // The session goes out as parameter "s" alongside wd, reply and pos.
        String session = UserManager.getInstance().getSession();

        int position = mReply.pos;

        ApiListener l = new ApiListener() {
            private void handleResult(BooleanResult object) {
                // A null result leaves the buttons and fields unchanged.
                if (object == null) {
                    return;
                }

                // On a saved reply both buttons are deselected, so isReplyChanged turns false, and
                // focus moves to the hidden-purpose editText.
                if (object.result()) {
                    if (state.equals(SAVE)) {
                        String tips = mContext.getString(R.string.s_user_im_reply_save_succ_text);
                        ToastUtils.show(tips, Toast.LENGTH_SHORT);
                        saveReplyTv.setSelected(false);
                        clearReplyTv.setSelected(false);

                        imReplyTitle.clearFocus();
                        imReplyDesc.clearFocus();
                        editText.requestFocus();
                    } else if (state.equals(CLEAR)) {
                        String tips = mContext.getString(R.string.s_user_im_reply_clear_succ_text);
                        ToastUtils.show(tips, Toast.LENGTH_SHORT);

                        // Empties both fields locally to match the blank values just stored on the
                        // server.
                        clearDataFocus();
                    }
                } else {
                    // Only respCode 10001 is acted on: a save shows the server message if there is
                    // one, a clear still empties the local fields; any other failure code shows
                    // nothing.
                    if (10001 == object.respCode) {
                        if (state.equals(SAVE)) {
                            if (!TextUtils.isEmpty(object.message)) {
                                ToastUtils.show(object.message, Toast.LENGTH_SHORT);
                            }
                        } else if (state.equals(CLEAR)) {
                            clearDataFocus();
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {}

            @Override
            public void onResponse(Object results) {
                BooleanResult object = (BooleanResult) results;
                handleResult(object);
            }
        };

        RequestWrapper wrapper = new RequestWrapper(Request.Method.POST, "im_autoreplysave",
                FromSource.getRequestConfiguration().getAppRequestFrom());
        wrapper.addParam("s", session);
        wrapper.addParam("wd", titleStr);
        wrapper.addParam("reply", descStr);
        wrapper.addParam("pos", position);

        // The signature is added as the last parameter, after the four request values are in
        // place.
        wrapper.addParam("t", wrapper.sign());

        // The request takes the full URL and params from the wrapper and gets the default retry
        // policy; it is attached to the wrapper before send.
        Request realRequest = DailyApi.applyDefaultRetryPolicy(new PostObjectRequest(wrapper.getFullUrl(),
                wrapper.params, new BooleanResult(), l));
        wrapper.setRequest(realRequest);
        wrapper.send();
    }

    /**
     * Emptying the fields fires both watchers, which deselect save; clear is then selected and
     * focus moved off the reply fields.
     */
    private void clearDataFocus() {
        imReplyDesc.setText("");
        imReplyTitle.setText("");
        clearReplyTv.setSelected(true);

        imReplyTitle.clearFocus();
        imReplyDesc.clearFocus();
        editText.requestFocus();
    }

    /**
     * True only while both fields hold text that has not been saved, cleared, reloaded or released
     * through giveReplyChanged.
     */
    public boolean isReplyChanged() {
        return (saveReplyTv != null && saveReplyTv.isSelected());
    }
    
    /**
     * Drops the unsaved-edit marker without sending anything; the field text stays as typed.
     */
    public void giveReplyChanged() {
        if(saveReplyTv != null) {
            saveReplyTv.setSelected(false);
        }
    }
}
