/*
 * Provides the room's chat input bar: an emoji-capable text field and a send button whose state
 * follows a length limit and a send cooldown. Each edit goes through onTextChanged, which weighs
 * the text and records whether it is over MAX_INPUT_COUNT, and then through afterTextChanged,
 * which shows an error and enables or disables the button. A send, from the button or the
 * keyboard's send action, must pass checkCanSendMsg; it then starts a per-second countdown on the
 * main-thread handler and hands the text to the room IM controller. The field is cleared only when
 * sendSuccess is called. mSendTimer and mSpliteInputIndex are the state these paths share.
 */
package com.yy.huanju.chatroom.timeline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.huanju.R;
import com.yy.huanju.chat.message.view.PasteEmojiEditText;
import com.yy.huanju.chatroom.RoomReport;
import com.yy.huanju.chatroom.presenter.CRMainCtrl;
import com.yy.huanju.hack.AccessibilityInterceptor;
import com.yy.huanju.hack.AntiHook;
import com.yy.huanju.hiidostatis.SysConstants;
import com.yy.huanju.outlets.LinkdLet;
import com.yy.huanju.sharepreference.SharePrefManager;
import com.yy.sdk.module.msg.EmojiManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sg.bigo.common.ToastUtils;

public class ChatRoomBottomChatView extends LinearLayout implements TextWatcher, View.OnClickListener {
    private static final String TAG = "ChatRoomBottomChatView";

    private PasteEmojiEditText mChatText;
    private InputMethodManager mInputMgr;
    private Button mSendBtn;
    /**
     * When true, which is the default, a successful send also hides the soft keyboard; it is set
     * through hideKeyboardAfterSend.
     */
    private boolean mHideKeyboardAfterSend = true;
    /**
     * Zero while the weighted input is within MAX_INPUT_COUNT; a positive value marks it as over
     * the limit. Every read of it in this class only compares it with zero.
     */
    private int mSpliteInputIndex = 0;
    /**
     * Seconds left in the send cooldown; zero or less means sending is allowed.
     */
    private int mSendTimer = 0;
    /**
     * Weighted length of the text as of the previous edit, used by onTextChanged and trimOverChar
     * to find where an edit first crossed the limit.
     */
    private int mLastInputLen = 0;
    /**
     * Static, so it is shared by all instances and is replaced from shared preferences each time a
     * view is initialised.
     */
    private static int MSG_SEND_INTERVAL = 3; // 发言间隔时间，默认3秒
    private Handler mUIHandler = new Handler(Looper.getMainLooper());
    private String mLastMsg = "";
    /**
     * Runs once a second on the main thread while the cooldown lasts. With an interval of 3 the
     * button reads 3, then 2 and 1 a second apart. On the third tick the label returns to the send
     * text, and the button is re-enabled only if the field has text within the limit.
     */
    private Runnable mSendTimerTask = new Runnable() {

        @Override
        public void run() {
            mSendTimer--;
            mSendBtn.setText(String.valueOf(mSendTimer));
            if (mSendTimer > 0) {
                mUIHandler.postDelayed(mSendTimerTask, 1000);
            } else {
                if (mChatText.length() > 0 && mSpliteInputIndex <= 0) {
                    setSendBtnStyle(true);
                } else {
                    setSendBtnStyle(false);
                }
                mSendBtn.setText(R.string.message_send);
            }
        }
    };

    public ChatRoomBottomChatView(Context context) {
        super(context);
        init(context);
    }

    public ChatRoomBottomChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChatRoomBottomChatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_chat_room_live_bottom_chat_view, this);

        mChatText = (PasteEmojiEditText) findViewById(R.id.et_live_content);
        AccessibilityInterceptor.protectView(mChatText);

        mChatText.addTextChangedListener(this);
        mChatText.setOnIMEHideListener(new PasteEmojiEditText.OnIMEHideListner() {

            @Override
            public void onIMEHide() {
            	// Sets the shared view model's bottom-bar flag to true when the input method
            	// reports that it was hidden.
            	CRMainCtrl.Inst().getImCtrl().getChatVM().mIsShowChatBottom.set(true);
            }
        });

        mSendBtn = (Button) findViewById(R.id.ib_live_send);
        AccessibilityInterceptor.protectView(mSendBtn);

        mSendBtn.setOnClickListener(this);

        mInputMgr = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // The keyboard's send action takes the same path as the button; returning send()'s result
        // tells the editor whether the action was handled.
        mChatText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    return send();
                }
                return false;
            }
        });
        initChatCDTime(context);
    }

    private void initChatCDTime(Context context) {
        // Overwrites the static interval, so the value read by the most recently initialised view
        // applies to every instance.
        MSG_SEND_INTERVAL = SharePrefManager.getChatRoomChatCDTime(context);
    }

    @Override
    public void afterTextChanged(Editable t) {
        // Android calls onTextChanged before this method, so mSpliteInputIndex already reflects
        // the current text here.
        if (mSpliteInputIndex > 0) {
            mChatText.setError(getContext().getString(R.string.input_limit));
        } else {
            mChatText.setError(null);
        }

        // The button is enabled only when the text is non-empty, no cooldown is running and the
        // input is within the limit.
        if (t.length() > 0 && mSendTimer <= 0 && mSpliteInputIndex <= 0) {
            setSendBtnStyle(true);
        } else {
            setSendBtnStyle(false);
        }
    }

    public void hideKeyboardAfterSend(boolean hide) {
        mHideKeyboardAfterSend = hide;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        return;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Weighs the whole text. If it is over the limit and the previous text was under it,
        // trimOverChar scans from the edit start to the end to find where the overflow begins,
        // kept at least 1 so it still reads as over. Example: previous weight 28 and text "abc"
        // from edit index 10 gives 10 + 2 = 12.
        if (s.length() > 0) {
            int numChar = calcInputNum(s.toString(), 0);
            String replacedStr = s.toString().substring(start);
            if (numChar > MAX_INPUT_COUNT) {
                mSpliteInputIndex = s.length();
                if (mLastInputLen < MAX_INPUT_COUNT) {
                    mSpliteInputIndex = Math.max(1, start + trimOverChar(replacedStr));
                }
            } else {
                mSpliteInputIndex = 0;
            }
            // Stored after the check, so the next edit compares against this edit's weight.
            mLastInputLen = numChar;
        } else {
            // An empty field resets both values, which clears the over-limit state.
            mSpliteInputIndex = 0;
            mLastInputLen = 0;
        }

    }

    private static final int MAX_INPUT_COUNT = 30;
    private static final Pattern ENG_CHAR_PATTERN = Pattern
            .compile("[a-z0-9A-Z~!@#$%^&*()_+=-`{}|\":?><';/.,]");

    /**
     * 剔除超过MAX_INPUT_COUNT个字符的多余输入
     * 中文算两个字符，英文和数字算一个字符
     */
    public int trimOverChar(String appendStr) {
        // Starts from the budget left after the previous weight; a pattern character costs 1 and
        // any other character costs 2. Returns the index of the first character that makes the
        // budget negative, or 0 if none does. Example: previous weight 28 and "a中" gives 2, then
        // 1, then -1 at index 1, so 1 is returned.
        int resultEndIndex = 0;
        int resultNumChar = MAX_INPUT_COUNT - mLastInputLen;
        for (int i = 0; i < appendStr.length(); i++) {
            Matcher p = ENG_CHAR_PATTERN.matcher(appendStr.substring(i, i + 1));
            boolean isEngOrNumeric = p.matches();
            if (isEngOrNumeric) {
                resultNumChar--;
            } else {
                resultNumChar -= 2;
            }

            if (resultNumChar < 0) {
                resultEndIndex = i;
                break;
            }
        }
        return resultEndIndex;
    }

    private String trimStringEng(String guide) {
        String s = guide;
        // find() scans the original string while replace removes every occurrence of the matched
        // character from the copy, so a repeat match of an already removed character changes
        // nothing; the result holds only characters outside the pattern.
        Matcher p = ENG_CHAR_PATTERN.matcher(s);
        while (p.find()) {
            s = s.replace(p.group(), "");
        }
        return s;
    }

    public int calcInputNum(String sourceStr, int existLen) {
        // Non-pattern characters count twice, the expression-trimmed length minus that non-pattern
        // length counts once, and existLen adds four each. Example: if trimExpressionTextString
        // leaves "ab中" unchanged, the result is 0 + (3 - 1) + 1 * 2 = 4.
        String str = EmojiManager.trimExpressionTextString(sourceStr);
        String strEng = trimStringEng(sourceStr);
        return 4 * existLen + (str.length() - strEng.length()) + strEng.length()
                * 2;
    }

    /**
     * True for null, empty or whitespace-only text.
     */
    private boolean isInvalidMsg(String msg) {
        if (msg == null || msg.length() == 0) {
            return true;
        }
        for (int index = 0; index < msg.length(); index++) {
            if (!Character.isWhitespace(msg.charAt(index))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks run in this order: over-limit, network, cooldown, blank text, empty text. The middle
     * three show a toast, and blank text also clears the field. forceSend skips only the
     * over-limit and blank checks, so empty text is still rejected.
     */
    private boolean checkCanSendMsg(String msg, boolean forceSend) {
        if (!forceSend && mSpliteInputIndex > 0) {
            return false;
        }

        if (!LinkdLet.isConnected()) {
            ToastUtils.show(getContext().getString(R.string.chat_room_no_network_tips), 0);
            return false;
        }

        if (mSendTimer > 0) {
            ToastUtils.show(getContext().getString(R.string.chat_room_send_msg_too_often), 0);
            return false;
        }

        if (!forceSend && isInvalidMsg(msg)) {
            ToastUtils.show(getContext().getString(R.string.chat_room_do_not_send_invalide_msg), 0);
            mChatText.setText(null);
            return false;
        }

        if (TextUtils.isEmpty(msg)) {
            return false;
        }

        return true;
    }

    /**
     * 发送前的检查，通过后开始发言倒计时
     */
    private boolean sendChatRoomMsgPreProcess(Object msg) {
        // A message that is not a String is checked as an empty string and so fails. On failure
        // the field regains focus after 500 ms.
        if (!checkCanSendMsg(msg instanceof String ? (String) msg : "", false)) {
            mUIHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mChatText.requestFocus();
                }
            }, 500);
            return false;
        }

        // The cooldown starts here, before sendChatRoomMsg passes the text to the controller, and
        // the button stays disabled until the countdown ends.
        mSendTimer = MSG_SEND_INTERVAL;
        mSendBtn.setText(String.valueOf(mSendTimer));
        setSendBtnStyle(false);
        mUIHandler.postDelayed(mSendTimerTask, 1000);

        return true;
    }

    /**
     * Only this method clears the field; send leaves the text in place.
     */
    public void sendSuccess() {
        mChatText.setText(null);
    }

    private void setSendBtnStyle(boolean available) {
        if (available) {
            mSendBtn.setTextColor(0xFFFFFFFF);
            mSendBtn.setEnabled(true);
        } else {
            mSendBtn.setTextColor(getResources().getColor(
                    R.color.color55ffffff));
            mSendBtn.setEnabled(false);
        }
    }

    public void showKeyboard() {
        mChatText.requestFocus();
        // Focus is taken first so the keyboard targets the field; SHOW_FORCED requests the
        // keyboard even without an explicit user action.
        mInputMgr.showSoftInput(mChatText, InputMethodManager.SHOW_FORCED);
    }

    public void hideKeyboard() {
        mInputMgr.hideSoftInputFromWindow(mChatText.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_live_send:
                AntiHook.detectHook(SysConstants.UID, "hook_hello_room_send_text_event");
                send();
                // The report runs whether or not the send went through, because send's result is
                // ignored here.
                RoomReport.Companion.report578(5);
                break;

            default:
                break;
        }
    }

    /**
     * Returns false when the checks fail and leaves keyboard and bar state unchanged. On success
     * it hides the keyboard if configured and sets the shared bottom-bar flag to false.
     */
    private boolean send() {
        if (!sendChatRoomMsg(mChatText.getText().toString())) {
            return false;
        }

        if (mHideKeyboardAfterSend) {
            hideKeyboard();
        }

        CRMainCtrl.Inst().getImCtrl().getChatVM().mIsShowChatBottom.set(false);
        return true;
    }

    public boolean sendChatRoomMsg(String msg) {
    	// Public, so callers can send any text, but it still goes through the same checks and
    	// cooldown as the button.
    	if (sendChatRoomMsgPreProcess(msg)) {
        	CRMainCtrl.Inst().getImCtrl().sendChatRoomMsg(msg, null);
        	return true;
        }
    	return false;
    }

    public static void setKeyboardVisiable(ChatRoomBottomChatView chatActivity, boolean visiable) {
        // Only true has an effect; false leaves the keyboard as it is.
        if (visiable) {
            chatActivity.showKeyboard();
        }
    }
}
