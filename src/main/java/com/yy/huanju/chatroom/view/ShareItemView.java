/*
 * A reusable row that inflates a layout holding a left label, a right label, a mark image and a
 * divider into itself, then applies optional XML attributes to those views. The constructors chain
 * into the three-argument one, which must inflate before reading attributes because the four view
 * fields stay null until initView runs. After construction, callers change the labels, the mark's
 * visibility and the right label's arrow through the public setters, which work on the same view
 * fields.
 */
package com.yy.huanju.chatroom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.huanju.R;

public class ShareItemView extends FrameLayout {

    private TextView mLeftText;
    private TextView mRightText;
    private ImageView mMarkView;
    private View mDivider;

    public ShareItemView(Context context) {
        this(context, null);
    }

    public ShareItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

        // Attributes are read with the given defStyleAttr and no default style resource, and the
        // array is recycled at the end, after every value has been pulled out.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable
            .ShareItemView, defStyleAttr, 0);

        String leftText = ta.getString(R.styleable.ShareItemView_leftText);
        // A color of 0 or a size of 0 counts as not set, so the layout's own color and size stay;
        // this also means a fully transparent color cannot be applied through the attribute.
        int leftColor  = ta.getColor(R.styleable.ShareItemView_leftTextColor, 0);
        float leftSize = ta.getDimension(R.styleable.ShareItemView_leftTextSize, 0f);

        String rightText = ta.getString(R.styleable.ShareItemView_rightText);
        int rightColor  = ta.getColor(R.styleable.ShareItemView_rightTextColor, 0);
        float rightSize = ta.getDimension(R.styleable.ShareItemView_rightTextSize, 0f);

        String rightHint = ta.getString(R.styleable.ShareItemView_rightHint);
        Drawable rightIcon = ta.getDrawable(R.styleable.ShareItemView_rightIcon);
        boolean isShowMark = ta.getBoolean(R.styleable.ShareItemView_isShowMark, false);
        boolean isShowDivider = ta.getBoolean(R.styleable.ShareItemView_isShowDivider, false);

        if (!TextUtils.isEmpty(leftText)) {
            mLeftText.setText(leftText);
        }
        if (leftColor != 0) {
            mLeftText.setTextColor(leftColor);
        }
        if (leftSize != 0f) {
            // getDimension returns pixels already scaled from the XML unit, so the size is applied
            // in px to avoid scaling it twice; for example 14sp with a scaled density of 3 arrives
            // as 42f and is set as 42 px.
            mLeftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftSize);
        }

        if (!TextUtils.isEmpty(rightText)) {
            mRightText.setText(rightText);
        }
        if (rightColor != 0) {
            mRightText.setTextColor(rightColor);
        }
        if (rightSize != 0f) {
            mRightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightSize);
        }

        if (!TextUtils.isEmpty(rightHint)) {
            mRightText.setHint(rightHint);
        }

        // The mark and the divider are GONE, taking no space, unless their flag is true, and both
        // flags default to false.
        if (isShowMark) {
            mMarkView.setVisibility(View.VISIBLE);
        } else {
            mMarkView.setVisibility(View.GONE);
        }

        if (rightIcon != null) {
            // The icon goes to the end slot of the right label at its intrinsic size, and this
            // call clears the other three slots.
            mRightText.setCompoundDrawablesWithIntrinsicBounds(null, null, rightIcon, null);
        }

        if (isShowDivider) {
            mDivider.setVisibility(View.VISIBLE);
        } else {
            mDivider.setVisibility(View.GONE);
        }

        ta.recycle();
    }

    public void showMarkView(boolean isShow) {
        if (isShow) {
            mMarkView.setVisibility(View.VISIBLE);
        } else {
            mMarkView.setVisibility(View.GONE);
        }
    }

    public void setLeftText(String text) {
        // Empty or null text is ignored, so these setters cannot clear a label and the current
        // text stays.
        if (!TextUtils.isEmpty(text)) {
            mLeftText.setText(text);
        }
    }

    public void setRightText(String text) {
        if (!TextUtils.isEmpty(text)) {
            mRightText.setText(text);
        }
    }

    public void setLeftText(int res) {
        // Resource id 0 is ignored as meaning no resource.
        if (res != 0) {
            mLeftText.setText(res);
        }
    }

    public void setRightText(int res) {
        if (res != 0) {
            mRightText.setText(res);
        }
    }

    /**
     * 给右文本设置向上的箭头
     */
    public void setArrowIconUp() {
        // Replaces every compound drawable of the right label with just this arrow in the end
        // slot, dropping any icon set from XML.
        mRightText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up ,0);
    }

    /**
     * 给右文本设置向下的箭头
     */
    public void setArrowIconDown() {
        mRightText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down ,0);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the layout's views become children of this FrameLayout and the
        // returned view is this instance, on which the ids are then looked up.
        View view = inflater.inflate(R.layout.item_share_view, this, true);
        mLeftText = (TextView) view.findViewById(R.id.tv_left);
        mRightText = (TextView) view.findViewById(R.id.tv_right);
        mMarkView = (ImageView) view.findViewById(R.id.iv_mark);
        mDivider = view.findViewById(R.id.v_divider);
    }
}
