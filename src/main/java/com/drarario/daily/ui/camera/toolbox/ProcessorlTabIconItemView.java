/*
 * A tab bar entry that inflates a title-and-box layout into itself and exposes title setters and a
 * selection toggle. A title given as a resource id is resolved through the context's getString
 * before it is set.
 */
package com.drarario.daily.ui.camera.toolbox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarario.xiaozu.R;

public class ProcessorlTabIconItemView extends LinearLayout {
    private TextView mTitleView;
    private View mViewBox;

    public ProcessorlTabIconItemView(Context context) {
        super(context);
        initViews();
    }

    public ProcessorlTabIconItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ProcessorlTabIconItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_custom_processor_tab_icon, this, true);
        mTitleView = (TextView) root.findViewById(com.yy.huanju.R.id.tab_title);
        mViewBox = root.findViewById(com.yy.huanju.R.id.tab_box);
    }

    private void setText(CharSequence tabtitle) {
        mTitleView.setText(tabtitle);
    }

    public void setTitle(int resId) {
        setText(getContext().getString(resId));
    }

    public void setTitle(String text) {
        setText(text);
    }

    /**
     * Sets the title and the box to the same selected state so that any state-based appearance on
     * either view changes together.
     */
    public void setTabSelected(boolean selected) {
        mTitleView.setSelected(selected);
        mViewBox.setSelected(selected);
    }
}
