/*
 * Shows a Fresco SimpleDraweeView icon and a text label inside a box view, all inflated into this
 * LinearLayout from a fixed layout by every constructor. The public setters resolve resource ids
 * into drawables or strings and pass them to the private setters. The enable methods control
 * visibility, and setTabSelected marks the box as selected.
 */
package com.drarario.daily.view.operateitem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import drarario.framework.component.business.R;

public class OperateAvatarView extends LinearLayout {

    private SimpleDraweeView mImageView;
    private TextView         mTextView;
    private View             mViewBox;

    public OperateAvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public OperateAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public OperateAvatarView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // attachToRoot is true, so the returned view is this layout itself and the children are
        // looked up within it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_custom_operate_avatar, this, true);
        mImageView = (SimpleDraweeView) view.findViewById(R.id.tab_icon);
        mTextView = (TextView) view.findViewById(R.id.tab_title);
        mViewBox = view.findViewById(R.id.tab_box);
    }

    /**
     * A null drawable clears the image and uses INVISIBLE, so the icon still takes up its layout
     * space.
     */
    private void setIcon(Drawable drawable) {
        if (drawable != null) {
            mImageView.setVisibility(VISIBLE);
            mImageView.setImageDrawable(drawable);
        } else {
            mImageView.setImageDrawable(null);
            mImageView.setVisibility(View.INVISIBLE);
        }
    }
    
    public SimpleDraweeView getIconImageView() {
        return mImageView;
    }

    private void setText(CharSequence text) {
        mTextView.setText(text);
    }

    public void enableIcon(boolean show, int defaultShow) {
        // When hiding, only INVISIBLE or GONE are honoured as defaultShow, and anything else
        // becomes GONE. For example, (false, VISIBLE) gives GONE, (false, INVISIBLE) gives
        // INVISIBLE, and show=true always gives VISIBLE.
        int visibility = !show && View.INVISIBLE != defaultShow && View.GONE != defaultShow ? View.GONE
                : defaultShow;
        mImageView.setVisibility(show ? VISIBLE : visibility);
    }

    public void enableTitle(boolean show, int defaultShow) {
        int visibility = !show && View.INVISIBLE != defaultShow && View.GONE != defaultShow ? View.GONE
                : defaultShow;
        mTextView.setVisibility(show ? VISIBLE : visibility);
        // Pins the label width to exactly 4 ems when it is shown and 1 em when it is hidden.
        mTextView.setMinEms(show ? 4 : 1);
        mTextView.setMaxEms(show ? 4 : 1);
    }

    public void setIcon(int resId) {
        Drawable drawable = getContext().getResources().getDrawable(resId);
        setIcon(drawable);
    }

    public void setText(int resId) {
        String title = getContext().getString(resId);
        setText(title);
    }

    public void setTitle(String title) {
        setText(title);
    }

    public void setTab(int icon, String title) {
        setIcon(icon);
        setTitle(title);
    }

    public void setTabSelected(boolean selected) {
        // setSelected on a ViewGroup is also dispatched to its children.
        mViewBox.setSelected(selected);
    }
}
