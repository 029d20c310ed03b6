/*
 * Displays one under-bar tag cell. The constructor inflates its layout into the cell once and
 * keeps the topic_name text view, and setData copies a Tag's name and selection flag onto that
 * view.
 */
package com.drarario.daily.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarario.daily.api.model.Tag;
import com.drarario.xiaozu.R;

public class NavigationUnderItemView extends RelativeLayout {

    private Context mContext;

    private TextView tagTv;

    public NavigationUnderItemView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public NavigationUnderItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public NavigationUnderItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    private void initView() {
        tagTv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.view_item_navigation_under_layout, this, true).findViewById(R.id.topic_name);
    }

    /**
     * A null tag leaves the text and selected state from the last call unchanged.
     */
    public void setData(Tag tag) {
        if (tag != null) {
            tagTv.setText(tag.tagName);
            tagTv.setSelected(tag.selectEnable);
        }
    }
}
