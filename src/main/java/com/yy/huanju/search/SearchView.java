/*
 * Search bar inflated from a layout with a text box, a clear button and a search label. Typing
 * shows or hides the clear button, enables or disables the label, and forwards the change to an
 * optional listener. The label or the keyboard's search action calls the search listener, and the
 * clear button empties the box and then calls the clear listener. Callers set each listener after
 * construction, and any of them may be left unset.
 */
package com.yy.huanju.search;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.yy.huanju.R;
import com.yy.huanju.hack.AccessibilityInterceptor;
import com.yy.huanju.hack.AntiHook;
import com.yy.huanju.hiidostatis.SysConstants;

public class SearchView extends FrameLayout implements View.OnClickListener {

    private EditText mEtSearchContent;
    private ImageButton mIbSearchClear;
    private TextView mTvSearch;
    private OnTextChangedListener mOnTouchListener;
    private OnClickListener mClearContentListener;
    private OnClickListener mSearchListener;

    public SearchView (Context context) {
        this(context, null);
    }

    public SearchView (Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the child views exist before any setter can be called.
     */
    public SearchView (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addChildView();
    }

    private void addChildView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_search_view, this);
        mEtSearchContent = (EditText) findViewById(R.id.et_search);
        AccessibilityInterceptor.protectView(mEtSearchContent);
        mEtSearchContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged (CharSequence s, int start, int before, int count) {
                // Runs on every edit, including setText from code, so clearing the box also hides
                // the clear button and disables the search label.
                if (TextUtils.isEmpty(s)) {
                    mIbSearchClear.setVisibility(GONE);
                } else {
                    mIbSearchClear.setVisibility(VISIBLE);
                }

                setBtnSearchEnabled(!TextUtils.isEmpty(s));

                if (mOnTouchListener != null) {
                    mOnTouchListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void beforeTextChanged (CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged (Editable s) {
            }

        });
        mEtSearchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction (TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action calls the same listener as the search label,
                // without the detectHook call in onClick, and consumes the action; other actions
                // get default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (mSearchListener != null) {
                        mSearchListener.onClick(v);
                    }
                    return true;
                }
                return false;
            }
        });

        mIbSearchClear = (ImageButton) findViewById(R.id.ib_clear_search);
        mIbSearchClear.setOnClickListener(this);
        mIbSearchClear.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch (View v, MotionEvent event) {
                // Tints the clear button's background while pressed and removes the tint on
                // release or cancel; returning false lets the click still reach onClick.
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        mIbSearchClear.getBackground().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                        mIbSearchClear.invalidate();
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mIbSearchClear.getBackground().clearColorFilter();
                        mIbSearchClear.invalidate();
                        break;
                }
                return false;
            }

        });
        mTvSearch = (TextView) findViewById(R.id.tv_search);
        AccessibilityInterceptor.protectView(mTvSearch);
        mTvSearch.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dims the label while pressed and restores its enabled color on release or
                // cancel; returning false keeps normal click handling.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mTvSearch.setTextColor(getResources().getColor(R.color.mainpage_indicator_unenabled));
                        mTvSearch.invalidate();
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mTvSearch.setTextColor(getResources().getColor(R.color.mainpage_indicator));
                        mTvSearch.invalidate();
                        break;
                }
                return false;
            }
        });
        mTvSearch.setOnClickListener(this);
    }

    public void setOnTextChangedListener (OnTextChangedListener listener) {
        mOnTouchListener = listener;
    }

    /**
     * The listener goes to the text box, not this layout, and null is ignored, so an earlier
     * listener cannot be removed this way.
     */
    @Override
    public void setOnTouchListener (OnTouchListener listener) {
        if (listener != null) {
            mEtSearchContent.setOnTouchListener(listener);
        }
    }

    public void setSearchHint (int hintId) {
        mEtSearchContent.setHint(hintId);
    }

    public void setSearchContent (String content) {
        // Empty or null content is ignored, so this cannot clear the box; clearEditSearchView does
        // that. The cursor is placed after the new text.
        if (!TextUtils.isEmpty(content)) {
            mEtSearchContent.setText(content);
            mEtSearchContent.setSelection(content.length());
        }
    }

    /**
     * Color and enabled state change together; a disabled label gets no clicks.
     */
    public void setBtnSearchEnabled (boolean enabled) {
        if (enabled) {
            mTvSearch.setTextColor(getResources().getColor(R.color.mainpage_indicator));
        } else {
            mTvSearch.setTextColor(getResources().getColor(R.color.mainpage_indicator_unenabled));
        }
        mTvSearch.setEnabled(enabled);
    }

    /**
     * 获得搜索内容.
     */
    public String getSearchContent() {
        return mEtSearchContent.getText().toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_clear_search:
                // Setting empty text fires the text watcher before the clear listener runs.
                mEtSearchContent.setText("");
                if (mClearContentListener != null) {
                    mClearContentListener.onClick(v);
                }
                break;
            case R.id.tv_search:
                // Reports the search tap to AntiHook with SysConstants.UID and an event name
                // before the listener runs.
                AntiHook.detectHook(SysConstants.UID, "hook_hello_search_room_or_friend_event");
                if (mSearchListener != null) {
                    mSearchListener.onClick(v);
                }
                break;
        }
    }

    public void setClearContentListener(OnClickListener listener) {
        mClearContentListener = listener;
    }

    public void setSearchListener(OnClickListener listener) {
        mSearchListener = listener;
    }

    public void clearEditSearchView() {
        if (mEtSearchContent != null) {
            mEtSearchContent.setText("");
        }
    }

    public interface OnTextChangedListener {

        void onTextChanged(CharSequence s, int start, int before, int count);
    }

}
