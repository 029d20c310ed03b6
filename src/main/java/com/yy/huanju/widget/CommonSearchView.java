/*
 * Inflates a search bar (an edit box, a clear button and a search button) into this FrameLayout
 * and forwards their events to listeners set by the host. Typing toggles the clear button's
 * visibility and the search button's enabled state, then passes the change on to the text-changed
 * listener. The keyboard's search action and a tap on the search button both reach the same search
 * listener. The clear button empties the box before calling the clear listener. Subclasses can
 * swap the layout through getSearchLayout, but addChildView looks up et_search, ib_clear_search
 * and tv_search by id, so any replacement must contain all three.
 */
package com.yy.huanju.widget;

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

import androidx.annotation.StringRes;

import com.yy.huanju.R;
import com.yy.huanju.hack.AccessibilityInterceptor;
import com.yy.huanju.hack.AntiHook;
import com.yy.huanju.hiidostatis.SysConstants;
import com.yy.huanju.search.SearchView;

public class CommonSearchView extends FrameLayout implements View.OnClickListener {

    protected EditText mEtSearchContent;
    protected ImageButton mIbSearchClear;
    protected TextView mTvSearch;

    private View.OnClickListener mClearContentListener;
    private View.OnClickListener mSearchListener;
    private View.OnClickListener mSearchEditListener;
    /**
     * Holds the listener set by setOnTextChangedListener, despite its name; onTextChanged calls it
     * on every edit, after the buttons have been updated.
     */
    private SearchView.OnTextChangedListener mOnTouchListener;

    public EditText getEtSearchContent(){
        return mEtSearchContent;
    }

    public CommonSearchView(Context context) {
        this(context, null);
    }

    public CommonSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Children are inflated during construction, so an overridden getSearchLayout runs before the
     * subclass's own field initialisers and should not depend on them.
     */
    public CommonSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addChildView();
    }

    protected int getSearchLayout() {
        return R.layout.layout_common_search_view;
    }

    private void addChildView() {
        LayoutInflater.from(getContext()).inflate(getSearchLayout(), this);
        mEtSearchContent = findViewById(R.id.et_search);
        AccessibilityInterceptor.protectView(mEtSearchContent);
        mEtSearchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text hides the clear button, so it can only be tapped while there is
                // something to clear.
                if (TextUtils.isEmpty(s)) {
                    mIbSearchClear.setVisibility(GONE);
                } else {
                    mIbSearchClear.setVisibility(VISIBLE);
                }

                // Search is enabled only while text is present: typing "a" enables it and deleting
                // back to "" disables it and greys it out through setBtnSearchEnabled.
                setBtnSearchEnabled(!TextUtils.isEmpty(s));
                if (mOnTouchListener != null) {
                    mOnTouchListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEtSearchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed and returns true; any other action
                // returns false so the editor applies its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (mSearchListener != null) {
                        mSearchListener.onClick(v);
                    }
                    return true;
                }
                return false;
            }
        });
        mEtSearchContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSearchEditListener != null) {
                    mSearchEditListener.onClick(v);
                }
            }
        });
        mIbSearchClear = findViewById(R.id.ib_clear_search);
        mIbSearchClear.setOnClickListener(this);

        // Tints the clear button's background with a colour filter while it is pressed and clears
        // the filter on release or cancel; returning false lets the click still reach onClick.
        mIbSearchClear.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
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


        mTvSearch = findViewById(R.id.tv_search);
        AccessibilityInterceptor.protectView(mTvSearch);
        // Gives the search text a pressed colour on down and restores the normal colour on up or
        // cancel. Touch listeners run only while the view is enabled, so the disabled colour set
        // by setBtnSearchEnabled is not overwritten here.
        mTvSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        mTvSearch.setTextColor(getResources().getColor(R.color.color88F269FD));
                        mTvSearch.invalidate();
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mTvSearch.setTextColor(getResources().getColor(R.color.colorC942FF));
                        mTvSearch.invalidate();
                        break;
                }
                return false;
            }
        });

        mTvSearch.setOnClickListener(this);
    }

    public void setOnTextChangedListener(SearchView.OnTextChangedListener listener) {
        mOnTouchListener = listener;
    }

    /**
     * Routes the listener to the edit box rather than to this layout. A null listener is ignored,
     * so an earlier one cannot be removed this way.
     */
    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        if (listener != null) {
            mEtSearchContent.setOnTouchListener(listener);
        }
    }

    public void setSearchHint(@StringRes int stringRes) {
        mEtSearchContent.setHint(stringRes);
    }

    /**
     * Null or empty content leaves the current text untouched. Otherwise the cursor moves to the
     * end, e.g. "abc" puts it at index 3, and the text watcher updates both buttons.
     */
    public void setSearchContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            mEtSearchContent.setText(content);
            mEtSearchContent.setSelection(content.length());
        }
    }

    /**
     * With focus off the box takes no input, and taps only reach the listener set by
     * setSearchEditClickListener.
     */
    public void setSearchEditEnable(boolean enable) {
        mEtSearchContent.setFocusable(enable);
        mEtSearchContent.setFocusableInTouchMode(enable);
    }

    /**
     * Colour and enabled state change together; a disabled button also keeps onClick from reaching
     * the search listener.
     */
    public void setBtnSearchEnabled(boolean enable) {
        if (enable) {
            mTvSearch.setTextColor(getResources().getColor(R.color.colorC942FF));
        } else {
            mTvSearch.setTextColor(getResources().getColor(R.color.color88F269FD));
        }
        mTvSearch.setEnabled(enable);
    }

    /**
     * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE.
     */
    public void setBtnSearchVisible(int visible) {
        mTvSearch.setVisibility(visible);
    }

    public String getSearchContent() {
        return mEtSearchContent.getText().toString();
    }

    public void setClearContentListener(View.OnClickListener listener) {
        mClearContentListener = listener;
    }

    public void setSearchListener(View.OnClickListener listener) {
        mSearchListener = listener;
    }

    public void setSearchEditClickListener(View.OnClickListener listener) {
        mSearchEditListener = listener;
    }

    /**
     * Unlike a tap on the clear button, this does not call the clear listener. The watcher still
     * hides the clear button and disables search.
     */
    public void clearEditSearchView() {
        if (mEtSearchContent != null) {
            mEtSearchContent.setText("");
        }

    }

    @Override
    public void onClick(View v) {
        // Shared click handler for the clear and search buttons, which are told apart by view id.
        switch (v.getId()) {
            case R.id.ib_clear_search: {
                // The text is emptied before the clear listener runs, so the listener already sees
                // an empty box.
                mEtSearchContent.setText("");
                if (mClearContentListener != null) {
                    mClearContentListener.onClick(v);
                }
                break;
            }
            case R.id.tv_search: {
                // The detection call runs on every tap of the search button before the search
                // listener. It does not run for the keyboard's search action.
                AntiHook.detectHook(SysConstants.UID, "hook_hello_search_room_or_friend_event");
                if (mSearchListener != null) {
                    mSearchListener.onClick(v);
                }
                break;
            }
        }
    }

    /**
     * Callback shape for text changes; the view itself stores a SearchView.OnTextChangedListener
     * instead of this type.
     */
    public interface OnTextChangedListener {
        void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter);
    }
}
