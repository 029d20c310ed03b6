/*
 * Single tab made of a title text view and a box view inflated from a layout. The title can be set
 * from a string or a resource id, coloured from a colour state list, and marked as selected.
 * Selection is expressed only through the title view's selected state, so its colour state list
 * decides how a selected tab looks.
 */
package com.drarario.daily.ui.material;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarario.xiaozu.R;

public class MaterialTabItemView extends LinearLayout {


    private TextView mTitleView;
    private View mViewBox;


    public MaterialTabItemView(Context context) {
        super(context);
        initViews();
    }

    public MaterialTabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MaterialTabItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.view_custom_material_tab, this, true);

        mTitleView = (TextView) v.findViewById(com.yy.huanju.R.id.tab_title);
        mViewBox = v.findViewById(com.yy.huanju.R.id.tab_box);
    }

    private void setText(CharSequence charSequence) {
        mTitleView.setText(charSequence);
    }

    public void setTitle(int resId) {
        setText(getContext().getString(resId));
    }

    public void setTitle(String title) {
        setText(title);
    }

    public void setTitleColor(int resId) {
        // A ColorStateList lets the colour follow the selected state set by setTabSelected.
        mTitleView.setTextColor(getResources().getColorStateList(resId));
    }

    public void setTabSelected(boolean selected) {
        mTitleView.setSelected(selected);
    }

}
