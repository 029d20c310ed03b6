// Stand-in for XhsEmoticonsKeyboard (sj.keyboard) XhsEmoticonsKeyBoard (app fork): the input bar with voice/text switch, emoticon and apps panels over a soft-keyboard watcher.
package sj.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import sj.keyboard.a.b_2;
import sj.keyboard.utils.a_2;
import sj.keyboard.widget.EmoticonsEditText;
import sj.keyboard.widget.FuncLayout;
import sj.keyboard.widget.SoftKeyboardSizeWatcher;

public class XhsEmoticonsKeyBoard extends RelativeLayout implements View.OnClickListener,
        FuncLayout.OnFuncChangeListener {

    public static final int FUNC_TYPE_EMOTION = -1;
    public static final int FUNC_TYPE_APPPS = -2;

    protected LayoutInflater mInflater;

    protected ImageView mBtnVoiceOrText;
    protected View mBtnVoice;
    protected EmoticonsEditText mEtChat;
    protected ImageView mBtnFace;
    protected View mRlInput;
    protected ImageView mBtnMultimedia;
    protected View mBtnSend;
    protected FuncLayout mLyKvml;
    protected View recordBtnVoiceBox;
    protected View rlMultiAndSendBox;
    protected ViewPager mEmoticonsFuncView;
    private final SoftKeyboardSizeWatcher mSoftKeyboardWatcher;

    public XhsEmoticonsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
        inflateKeyboardBar();
        initView();
        initFuncView();
        mSoftKeyboardWatcher = new SoftKeyboardSizeWatcher(this, new SoftKeyboardSizeWatcher.Callback() {
            @Override
            public void onSoftPop(int height) {
                OnSoftPop(height);
            }

            @Override
            public void onSoftClose() {
                OnSoftClose();
            }
        });
    }

    private int idOf(String name) {
        return getResources().getIdentifier(name, "id", getContext().getPackageName());
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(String name) {
        int id = idOf(name);
        return id == 0 ? null : (T) findViewById(id);
    }

    /** Inflates the bar layout into this view; the app's subclass supplies its own layout. */
    protected void inflateKeyboardBar() {
        int layout = getResources().getIdentifier("view_keyboard_xhs", "layout", getContext().getPackageName());
        if (layout != 0) {
            mInflater.inflate(layout, this);
        }
    }

    /** The view of the emoticon panel; it gets the emoticon pager. */
    protected View inflateFunc() {
        // Gives an empty frame in this stub, unlike the library, which inflates its own emoticon
        // panel layout here. So the pager that initFuncView uses is the one it adds itself.
        return new FrameLayout(getContext());
    }

    protected void initView() {
        mBtnVoiceOrText = find("btn_voice_or_text");
        mBtnVoice = find("btn_voice");
        mEtChat = find("et_chat");
        mBtnFace = find("btn_face");
        mRlInput = find("rl_input");
        mBtnMultimedia = find("btn_multimedia");
        mBtnSend = find("btn_send");
        mLyKvml = find("ly_kvml");
        recordBtnVoiceBox = find("record_btn_box");
        rlMultiAndSendBox = find("rl_multi_and_send");
        if (mLyKvml == null) {
            mLyKvml = new FuncLayout(getContext());
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    a_2.a(getContext(), 260));
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            addView(mLyKvml, lp);
            mLyKvml.setVisibility(GONE);
        }
        if (mBtnVoiceOrText != null) {
            mBtnVoiceOrText.setOnClickListener(this);
        }
        if (mBtnFace != null) {
            mBtnFace.setOnClickListener(this);
        }
        if (mBtnMultimedia != null) {
            mBtnMultimedia.setOnClickListener(this);
        }
        initEditView();
    }

    protected void initEditView() {
        if (mEtChat == null) {
            return;
        }
        mEtChat.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!mEtChat.isFocused()) {
                    mEtChat.setFocusable(true);
                    mEtChat.setFocusableInTouchMode(true);
                }
                return false;
            }
        });
    }

    protected void initFuncView() {
        View func = inflateFunc();
        if (func == null) {
            return;
        }
        mLyKvml.addFuncView(FUNC_TYPE_EMOTION, func);
        int pagerId = idOf("view_epv");
        View pager = pagerId == 0 ? null : func.findViewById(pagerId);
        if (pager instanceof ViewPager) {
            mEmoticonsFuncView = (ViewPager) pager;
        } else if (func instanceof ViewGroup) {
            mEmoticonsFuncView = new ViewPager(getContext());
            ((ViewGroup) func).addView(mEmoticonsFuncView, 0,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mLyKvml.setOnFuncChangeListener(this);
    }

    public void setAdapter(b_2 pageSetAdapter) {
        if (pageSetAdapter != null && mEmoticonsFuncView != null) {
            mEmoticonsFuncView.setAdapter(pageSetAdapter);
        }
    }

    /** Adds the apps panel. */
    public void addFuncView(View view) {
        mLyKvml.addFuncView(FUNC_TYPE_APPPS, view);
    }

    /** Closes the soft keyboard; with isKc also hides the panels. */
    public void reset(boolean isKc) {
        a_2.c(getContext());
        if (isKc) {
            mLyKvml.hideAllFuncView();
        }
    }

    public void showText() {
        if (mRlInput != null) {
            mRlInput.setVisibility(VISIBLE);
        }
        if (mBtnVoice != null) {
            mBtnVoice.setVisibility(GONE);
        }
    }

    public void showVoice() {
        if (mRlInput != null) {
            mRlInput.setVisibility(GONE);
        }
        if (mBtnVoice != null) {
            mBtnVoice.setVisibility(VISIBLE);
        }
        reset(true);
    }

    /** Updates the voice/text button for the current mode (the app's subclass sets its icons). */
    public void checkVoice() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == idOf("btn_voice_or_text")) {
            if (mRlInput != null && mRlInput.isShown()) {
                showVoice();
            } else {
                showText();
                a_2.a(mEtChat);
            }
        } else if (id == idOf("btn_face")) {
            toggleFuncView(FUNC_TYPE_EMOTION);
        } else if (id == idOf("btn_multimedia")) {
            toggleFuncView(FUNC_TYPE_APPPS);
        }
    }

    /** Shows the panel of this key, or returns to the soft keyboard when it is already shown. */
    protected void toggleFuncView(int key) {
        showText();
        mLyKvml.toggleFuncView(key, isSoftKeyboardPop(), mEtChat);
    }

    /** Shows the panel of this key (closing the soft keyboard), without toggling back. */
    protected void openGifEmoticonView(int key) {
        if (isSoftKeyboardPop()) {
            a_2.c(getContext());
        }
        mLyKvml.showFuncView(key);
    }

    public void setFuncViewHeight(int height) {
        mLyKvml.updateHeight(height);
    }

    /**
     * Does nothing in this stub, while the library's version updates the face button icon for the
     * panel that is open.
     */
    @Override
    public void onFuncChange(int key) {
    }

    public boolean isSoftKeyboardPop() {
        return mSoftKeyboardWatcher != null && mSoftKeyboardWatcher.isSoftKeyboardPop();
    }

    public void OnSoftPop(int height) {
        mLyKvml.updateHeight(height);
        onFuncChange(FuncLayout.DEF_KEY);
    }

    public void OnSoftClose() {
        if (mLyKvml.isOnlyShowSoftKeyboard()) {
            reset(true);
        } else {
            onFuncChange(mLyKvml.getCurrentFuncKey());
        }
    }

    public void addOnFuncKeyBoardListener(FuncLayout.OnFuncKeyBoardListener l) {
        mLyKvml.addOnKeyBoardListener(l);
    }

    public void removeOnFuncKeyBoardListener(FuncLayout.OnFuncKeyBoardListener l) {
        mLyKvml.removeOnKeyBoardListener(l);
    }

    public EmoticonsEditText getEtChat() {
        return mEtChat;
    }

    public View getBtnVoice() {
        return mBtnVoice;
    }

    public View getBtnSend() {
        return mBtnSend;
    }

    public FuncLayout getLyKvml() {
        return mLyKvml;
    }
}
