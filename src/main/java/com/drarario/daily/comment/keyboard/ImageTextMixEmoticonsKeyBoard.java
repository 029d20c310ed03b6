/*
 * Extends XhsEmoticonsKeyBoard with an add-images button and count badge, a function panel holding
 * a delete button, and switching between text input and voice recording. Panel key -1 is toggled
 * by the face button and key -2 is opened by the multimedia button; onFuncChange swaps each button
 * to a keyboard icon while its panel is current. A text watcher keeps hasTextInput in step with
 * the edit text and copies the text into the comment input of an optional
 * EmoticonKeyBoardInputFragment. updateButtonSend enables sending when there is text or, with a
 * fragment attached, when it holds images. mImageCount survives mode switches and is reapplied
 * through setImageCount after each one.
 */
package com.drarario.daily.comment.keyboard;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarario.daily.comment.EmoticonKeyBoardInputFragment;
import com.drarario.xiaozu.R;

import sj.keyboard.XhsEmoticonsKeyBoard;
import sj.keyboard.utils.a_2;

public class ImageTextMixEmoticonsKeyBoard extends XhsEmoticonsKeyBoard {
    private ImageView imageView;
    private TextView imageCountTv;
    /**
     * Passed through a_2.a with the context before being used as the height of the key -2 panel,
     * in openEmoticonView and OnSoftClose.
     */
    public final int APPS_HEIGHT = 360;
    /**
     * Last count given to setImageCount; mode switches reapply it so the badge follows the edit
     * text's visibility.
     */
    private int mImageCount = 0;
    private View mInputOperateBarView;
    private View mInputOperateFuncView;
    private VoiceModeListener showVoiceCommentListener;
    private EmoticonKeyBoardInputFragment mEKInputFragment;
    /**
     * Written only by the text watcher and read through hasInputText by updateButtonSend.
     */
    private boolean hasTextInput = false;

    public ImageTextMixEmoticonsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmoticonImputFragment(EmoticonKeyBoardInputFragment mEKInputFragment) {
        this.mEKInputFragment = mEKInputFragment;
    }

    /**
     * Inflating with this as root attaches the layout to the keyboard itself, so the lookups
     * search the whole keyboard; imageView is set only here, and the mode-switch methods
     * dereference it.
     */
    @Override
    public void inflateKeyboardBar() {
        View view = mInflater.inflate(R.layout.view_keyboard_emoticon_image_text, this);
        if (view != null) {
            imageView = (ImageView) view.findViewById(R.id.add_images);
            imageCountTv = (TextView) view.findViewById(R.id.image_count);
            imageView.setOnClickListener(this);
            mInputOperateBarView = view.findViewById(R.id.input_operate_bar);
        }
    }

    /**
     * Inflated without a parent and returned to the base class; the delete button's clicks go to
     * onClick, which sends a backspace, and the view is kept for showNothing to hide.
     */
    @Override
    public View inflateFunc() {
        View v = mInflater.inflate(R.layout.view_keyboard_emoticon_func_image_text, null);
        if (v != null) {
            v.findViewById(R.id.btn_emoticon_delete).setOnClickListener(this);
        }
        mInputOperateFuncView = v;
        return v;
    }

    /**
     * The watcher is added after the base setup and only when mEtChat exists.
     */
    @Override
    public void initEditView() {
        super.initEditView();

        if (mEtChat != null) {
            mEtChat.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each branch sets visibility and a background, then updateButtonSend
                    // recomputes enabled state and background, so its result wins: empty text with
                    // two fragment images still ends with the enabled background.
                    if (!TextUtils.isEmpty(s)) {
                        mBtnSend.setVisibility(View.VISIBLE);
                        mBtnSend.setBackgroundResource(R.drawable.btn_send_bg);
                        hasTextInput = true;
                        updateButtonSend();
                    } else {
                        // With empty text the send button is hidden only while the voice recording
                        // box is visible, keeping it out of voice mode.
                        if (recordBtnVoiceBox.getVisibility() == View.VISIBLE) {
                            mBtnSend.setVisibility(View.GONE);
                        } else {
                            mBtnSend.setVisibility(View.VISIBLE);
                        }
                        mBtnSend.setBackgroundResource(R.drawable.btn_send_bg_disable);
                        hasTextInput = false;
                        updateButtonSend();
                    }
                    // mirror the typed text into the fragment's comment input
                    if (mEKInputFragment != null && mEKInputFragment.getOperateBar() != null &&
                            mEKInputFragment.getOperateBar().getTextCommentEd() != null) {
                        mEKInputFragment.getOperateBar().getTextCommentEd().
                                setText(TextUtils.isEmpty(s) ? "" : s.toString());
                    }
                }
            });
        }
    }

    /**
     * isKc true also hides every func view, as showNothing uses it; false, as the activity's
     * onPause uses it, only calls a_2.c and restores the two icons and the hint.
     */
    @Override
    public void reset(boolean isKc) {
        a_2.c(getContext());
        if (isKc) {
            mLyKvml.hideAllFuncView();
        }
        mBtnFace.setImageResource(R.drawable.chatting_emoticons);
        mBtnMultimedia.setImageResource(R.drawable.chatting_apps_grey_icon);
        getEtChat().setHint(getResources().getString(R.string.s_comment_hint));
    }

    /**
     * Key -1 puts the keyboard icon on the face button and key -2 on the multimedia button; any
     * other key restores both, so at most one shows it.
     */
    @Override
    public void onFuncChange(int key) {
        if (-1 == key) {
            mBtnFace.setImageResource(R.drawable.ease_chatting_setmode_keyboard_btn);
        } else {
            mBtnFace.setImageResource(R.drawable.chatting_emoticons);
        }
        if (-2 == key) {
            mBtnMultimedia.setImageResource(R.drawable.ease_chatting_setmode_keyboard_btn);
        } else {
            mBtnMultimedia.setImageResource(R.drawable.chatting_apps_grey_icon);
        }
        checkVoice();
    }

    /**
     * After the base handling, reapplies the key -2 panel height when that panel is current,
     * matching openEmoticonView.
     */
    @Override
    public void OnSoftClose() {
        super.OnSoftClose();
        if (mLyKvml.getCurrentFuncKey() == -2) {
            setFuncViewHeight(a_2.a(getContext(), APPS_HEIGHT));
        }
    }

    /**
     * Hides the input bar and func view, makes the edit text unfocusable and calls reset(true) to
     * close any func view.
     */
    public void showNothing() {
        if (mInputOperateBarView != null) {
            mInputOperateBarView.setVisibility(View.GONE);
        }

        if (mInputOperateFuncView != null) {
            mInputOperateFuncView.setVisibility(View.GONE);
        }

        if (getEtChat() != null) {
            getEtChat().setFocusable(false);
        }
        reset(true);
    }

    public ImageView getBtnMultimedia() {
        return mBtnMultimedia;
    }

    /**
     * Same as showText without notifying the voice mode listener, so openEmoticonView can force
     * text mode silently.
     */
    public void clickEmoticon() {
        mBtnVoiceOrText.setImageResource(R.drawable.ease_chatting_setmode_voice_btn);
        mBtnMultimedia.setVisibility(View.VISIBLE);
        mEtChat.setVisibility(View.VISIBLE);
        mBtnFace.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        rlMultiAndSendBox.setVisibility(View.VISIBLE);
        mBtnSend.setVisibility(View.VISIBLE);
        recordBtnVoiceBox.setVisibility(View.GONE);
        // setImageCount comes last because it reads the edit text's visibility set above.
        setImageCount(mImageCount);
    }

    @Override
    public void showText() {
        mBtnVoiceOrText.setImageResource(R.drawable.ease_chatting_setmode_voice_btn);
        mBtnMultimedia.setVisibility(View.VISIBLE);
        mEtChat.setVisibility(View.VISIBLE);
        mBtnFace.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        rlMultiAndSendBox.setVisibility(View.VISIBLE);
        mBtnSend.setVisibility(View.VISIBLE);
        recordBtnVoiceBox.setVisibility(View.GONE);
        if (showVoiceCommentListener != null) {
            showVoiceCommentListener.onTextShow();
        }
        setImageCount(mImageCount);
    }

    @Override
    public void showVoice() {
        mBtnVoiceOrText.setImageResource(R.drawable.ease_chatting_setmode_keyboard_btn);
        mBtnMultimedia.setVisibility(View.VISIBLE);
        mEtChat.setVisibility(View.GONE);
        mBtnFace.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        rlMultiAndSendBox.setVisibility(View.GONE);
        mBtnSend.setVisibility(View.GONE);
        recordBtnVoiceBox.setVisibility(View.VISIBLE);
        if (showVoiceCommentListener != null) {
            showVoiceCommentListener.onVoiceShow();
        }
        // The edit text is now gone, so this hides the badge while keeping mImageCount for the
        // return to text mode.
        setImageCount(mImageCount);
    }

    /**
     * The badge shows only when the count is positive and the edit text is visible: count 3 in
     * text mode shows "3", the same count in voice mode hides it, and 0 always hides it.
     */
    public void setImageCount(int imageCount) {
        mImageCount = imageCount;
        boolean originModeText = imageCount > 0;
        boolean showText = mEtChat.getVisibility() == VISIBLE;
        imageCountTv.setText(mImageCount + "");
        imageCountTv.setVisibility((!showText || !originModeText) ? GONE : VISIBLE);
    }

    /**
     * The voice-or-text button shows the keyboard icon while the voice button is on screen and the
     * voice icon otherwise.
     */
    @Override
    public void checkVoice() {
        if (mBtnVoice.isShown()) {
            mBtnVoiceOrText.setImageResource(R.drawable.ease_chatting_setmode_keyboard_btn);
        } else {
            mBtnVoiceOrText.setImageResource(R.drawable.ease_chatting_setmode_voice_btn);
        }
    }

    /**
     * The voice-or-text button toggles on whether the edit text is shown; ids not listed here are
     * ignored.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_voice_or_text) {
            if (mEtChat.isShown()) {
                showVoiceClick();
            } else {
                showText();
                showTextClick();
            }
        } else if (id == R.id.btn_face) {
            toggleFuncView(-1);
        } else if (id == R.id.btn_multimedia) {
            openEmoticonView();
        } else if (id == R.id.btn_emoticon_delete) {
            EmoticonHelper.sendBackspace(getEtChat());
        }
    }

    /**
     * Forces text mode, opens panel -2, then sets that panel's height.
     */
    public void openEmoticonView() {
        clickEmoticon();
        openGifEmoticonView(-2);
        setFuncViewHeight(a_2.a(getContext(), APPS_HEIGHT));
    }

    /**
     * Switches to voice mode, lets an attached fragment reset its keyboard with true, then calls
     * a_2.c with the context.
     */
    public void showVoiceClick() {
        showVoice();
        if (mEKInputFragment != null) {
            mEKInputFragment.resetKeyboard(true);
        }
        a_2.c(getContext());
    }

    public void showTextClick() {
        a_2.a(mEtChat);
    }

    public View getAddImageView() {
        return imageView;
    }

    public boolean hasInputText() {
        return hasTextInput;
    }

    /**
     * Without a fragment, sending depends on text alone; with one, no text but one or more
     * imageModels still enables it, while a null or empty list disables it. The background always
     * mirrors the enabled state.
     */
    public void updateButtonSend() {
        if (mBtnSend == null) {
            return;
        }
        boolean enable = hasInputText();
        // sending is allowed with text or with at least one selected image
        if (mEKInputFragment != null) {
            if (enable) {
                enable = true;
            } else {
                if (mEKInputFragment.imageModels != null && mEKInputFragment.imageModels.size() > 0) {
                    enable = true;
                } else {
                    enable = false;
                }
            }
        }
        mBtnSend.setEnabled(enable);
        if (enable) {
            mBtnSend.setBackgroundResource(R.drawable.btn_send_bg);
        } else {
            mBtnSend.setBackgroundResource(R.drawable.btn_send_bg_disable);
        }
    }

    public void setOnShowVoiceCommentListener(VoiceModeListener listener) {
        showVoiceCommentListener = listener;
    }

    /**
     * Notified by showText and showVoice, but not by clickEmoticon or openEmoticonView.
     */
    public interface VoiceModeListener {
        void onTextShow();

        void onVoiceShow();
    }
}
