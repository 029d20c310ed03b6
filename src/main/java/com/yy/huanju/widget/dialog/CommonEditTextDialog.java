/*
 * Shows a dialog with a title, optional subtitle, one editable text field and up to two buttons,
 * and hands the entered text to a positive-click callback. The constructor inflates the layout and
 * wires both buttons and the dialog's own text watcher; later setters change the input type, the
 * length limit and line-break filtering. show posts a delayed soft-keyboard request on the
 * handler, and dismiss cancels that request and hides the keyboard if it was shown. The positive
 * callback's return value decides whether the dialog closes.
 */
package com.yy.huanju.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.yy.huanju.R;
import com.yy.huanju.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonEditTextDialog extends Dialog implements TextWatcher, View.OnClickListener {
    /**
     * Cap applied only by setText; typing is limited separately through setTextmaxLength or
     * setMessageInputLength.
     */
    private static final int MAX_TEXT_LENGTH = 100;//最大文字长度
    /**
     * Bound to the looper of the thread that builds the dialog, so the keyboard runnable runs on
     * that thread.
     */
    private Handler handler = new Handler(Looper.myLooper());
    private TextView mTitleView;
    private TextView mSubTitleView;
    private EditText mMessageView;
    private Button mNegativeButton;
    private Button mPositiveButton;
    private TextView mRemainCountTv;
    private TextView mSubBottomTitle;


    private boolean mFilterEnter;
    private IPositiveClick mIPositiveClick;
    private INegativeClick mINegativiClick;
    /**
     * Limit used for the remaining-count display; -1 or 0 means no counter is shown.
     */
    private int max_long = -1;

    public CommonEditTextDialog(Context context, IPositiveClick positiveClick,
                                String title, String message, String hint, String negative,
                                String positive) {
        super(context, R.style.AlertDialog);
        setContentView(R.layout.layout_edittext_dialog);
        setCanceledOnTouchOutside(true);

        mIPositiveClick = positiveClick;

        Window window = getWindow();
        // All view lookups happen inside this check, so without a window every view field stays
        // null.
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);

            mTitleView = ((TextView) window.findViewById(R.id.tv_alert_title));
            mSubTitleView = ((TextView) window.findViewById(R.id.tv_alert_title_sub));
            mMessageView = ((EditText) window.findViewById(R.id.tv_alert_message));
            mNegativeButton = ((Button) window.findViewById(R.id.btn_negative));
            mPositiveButton = ((Button) window.findViewById(R.id.btn_positive));
            mRemainCountTv = (TextView) window.findViewById(R.id.tv_remain_count);

            mTitleView.setText(title);
            // An empty message leaves the subtitle at the layout's default visibility.
            if (!TextUtils.isEmpty(message)) {
                mSubTitleView.setText(message);
                mSubTitleView.setVisibility(View.VISIBLE);
            }
            mSubBottomTitle = (TextView)window.findViewById(R.id.tv_bottom_sub_title);


            mMessageView.setHint(hint);
            // With no negative text the button and its divider are hidden, leaving only the
            // positive button.
            if (!TextUtils.isEmpty(negative)) {
                mNegativeButton.setText(negative);
            } else {
                window.findViewById(R.id.v_delimit_btn).setVisibility(View.GONE);
                mNegativeButton.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(positive)) {
                mPositiveButton.setText(positive);
            }

            mNegativeButton.setOnClickListener(this);
            mPositiveButton.setOnClickListener(this);
            mMessageView.addTextChangedListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        boolean canDismiss = true;
        // A positive callback returning true keeps the dialog open, for example to reject invalid
        // input; with no callback it closes.
        if (v.getId() == mPositiveButton.getId()) {
            if (mIPositiveClick != null) {
                canDismiss = !mIPositiveClick.onPositiveClick(mMessageView.getText().toString());
            }
        } else if (v.getId() == mNegativeButton.getId()) {
            // The return value of onNegativeClick is ignored; the negative button always closes
            // the dialog.
            if (mINegativiClick != null) {
                mINegativiClick.onNegativeClick();
            }
        }

        if (canDismiss) {
            CommonEditTextDialog.this.dismiss();
        }
    }

    public void setText(String mes) {
        if (null != mMessageView) {
            // Longer text is cut to its first 100 characters, and then the cursor is moved to the
            // end so typing continues after it.
            if (null != mes && mes.length() > MAX_TEXT_LENGTH) {
                Log.w("CommonEditTextDialog", "setText params length big than max length: " + MAX_TEXT_LENGTH +
                        ". substring to fit");
                mes = mes.substring(0, MAX_TEXT_LENGTH);
            }
            mMessageView.setText(mes);
            if (!TextUtils.isEmpty(mes)) {
                mMessageView.setSelection(mes.length());
            }
        }
    }

    public void setButtonBackground(int color) {
        mNegativeButton.setBackgroundColor(color);
        mPositiveButton.setBackgroundColor(color);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // When enabled, any carriage return or line feed is removed by rewriting the field. The
        // rewrite calls setText, which fires this watcher again; the second pass finds nothing to
        // remove, so the recursion stops after one level. The rewritten text is also subject to
        // the 100-character cut in setText.
        if (mFilterEnter) {
            String text = mMessageView.getText().toString();
            String filterString = stringFilter(text);
            if (!text.equals(filterString)) {
                setText(filterString);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (max_long > 0) {
            int left_long = max_long - s.length();
            // The count appears once ten or fewer characters remain: with a limit of 30, 22
            // characters display "22/30", while 15 characters hide it.
            if (left_long <= 10) {
                mRemainCountTv.setText(s.length() + "/" + max_long);
                mRemainCountTv.setVisibility(View.VISIBLE);
            } else {
                mRemainCountTv.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Replaces every existing input filter with a single length filter and turns on the counter
     * for positive limits; a limit of 0 blocks all input without showing a counter.
     */
    public void setTextmaxLength(int maxLength) {
        if (null != mMessageView && maxLength >= 0) {
            max_long = maxLength;
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(max_long);
            mMessageView.setFilters(filterArray);
        }
    }

    public void setPasswordModel() {
        if (null != mMessageView) {
            mMessageView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mMessageView.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    public void removePasswordModel() {
        if (null != mMessageView) {
            mMessageView.setInputType(InputType.TYPE_CLASS_TEXT);
            mMessageView.setTransformationMethod(null);
        }
    }

    /**
     * Number class without a password variation; the masking comes only from the transformation
     * method.
     */
    public void setNumberPasswordModel() {
        if (null != mMessageView) {
            mMessageView.setInputType(InputType.TYPE_CLASS_NUMBER);
            mMessageView.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    public void setMessageInputType(int inputType){
        mMessageView.setInputType(inputType);
    }

    /**
     * Sets the typing limit without touching max_long, so this call does not turn on the
     * remaining-count display.
     */
    public void setMessageInputLength(int length){
        mMessageView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    public EditText getEditView() {
        return mMessageView;
    }

    public void setmIPositiveClick(IPositiveClick mIPositiveClick) {
        this.mIPositiveClick = mIPositiveClick;
    }

    public void setNegativeButton(INegativeClick negativiClick) {
        this.mINegativiClick = negativiClick;
    }

    /**
     * Stays null until the delayed keyboard runnable has run, so dismissing within the first 200
     * ms skips hideSoftInputFromWindow.
     */
    InputMethodManager imm;

    @Override
    public void show() {
        try {
            super.show();
            // The keyboard is requested 200 ms after showing; if super.show throws, the exception
            // is printed and no request is posted.
            handler.postDelayed(mShowKeyboard, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // Removing the pending runnable stops the keyboard from being requested after the dialog
        // is gone.
        handler.removeCallbacks(mShowKeyboard);
        //隐藏软键盘
        if (null != imm) {
            imm.hideSoftInputFromWindow(mMessageView.getWindowToken(), 0);
        }
        super.dismiss();
    }

    /**
     * Fetches the input method manager, keeps it for dismiss, and asks it to show the keyboard for
     * the text field with an implicit request.
     */
    Runnable mShowKeyboard = new Runnable() {
        @Override
        public void run() {
            imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mMessageView, InputMethodManager.SHOW_IMPLICIT);
        }
    };

    /**
     * Only affects later edits; text already in the field is not filtered until it next changes.
     */
    public void filterEnter(boolean filterEnter) {
        mFilterEnter = filterEnter;
    }

    // 过滤回车换行
    public static String stringFilter(String str) {
        // Removes every line feed and carriage return, so "a\r\nb" becomes "ab".
        String regEx = "\\n|\\r";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

    /**
     * An empty or null title hides the bottom line; otherwise the line is shown with the text.
     */
    public void setBottomTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            mSubBottomTitle.setVisibility(View.GONE);
        } else {
            mSubBottomTitle.setVisibility(View.VISIBLE);
            mSubBottomTitle.setText(title);
        }
    }

    public interface IPositiveClick {
        //返回true不消失，false消失；
        boolean onPositiveClick(String text);
    }

    /**
     * The return value is not read by onClick.
     */
    public interface INegativeClick {
        boolean onNegativeClick();
    }
}
