/*
 * Displays one tab of the profile tab bar, built from a layout with a title text, a count text and
 * a box view. Its setters change the text, count, color, bold style and selected state. Every
 * constructor inflates the layout, so the setters work right after construction.
 */
package com.drarario.daily.user.info;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarario.daily.ui.ViewUtils;
import com.drarario.xiaozu.R;

public class UserTabItemView extends LinearLayout {

    private TextView mTitleView;
    private TextView mCountView;

    private View mViewBox;

    public UserTabItemView(Context context) {
        super(context);
        initViews();
    }

    public UserTabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public UserTabItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_custom_user_tab, this, true);
        mTitleView = (TextView) view.findViewById(com.yy.huanju.R.id.tab_title);
        mCountView = (TextView) view.findViewById(R.id.tab_count);
        mViewBox = view.findViewById(com.yy.huanju.R.id.tab_box);
    }

    public void setTextColor(int color) {
        // The argument is a color resource id, resolved here, not a color value, and it is applied
        // to both texts.
        mTitleView.setTextColor(getResources().getColor(color));
        mCountView.setTextColor(getResources().getColor(color));
    }

    private void setText(CharSequence text) {
        mTitleView.setText(text);
    }

    /**
     * Takes a string resource id and resolves it in the view's context before setting the title.
     */
    public void setTitle(int resId) {
        this.setText(this.getContext().getString(resId));
    }

    public void setTitle(String text) {
        this.setText(text);
    }

    public void setCount(int count) {
        // Negative counts are clamped: -3 shows "0", while 12 shows "12".
        if (count < 0) {
            count = 0;
        }
        mCountView.setText("" + count);
    }

    public void setTextStyle(boolean isBold) {
        ViewUtils.setBoldText(mTitleView, isBold);
        ViewUtils.setBoldText(mCountView, isBold);
    }

    public void setTabSelected(boolean selected) {
        // Only the box's selected state changes; the title and count views keep their state.
        mViewBox.setSelected(selected);
    }

}
