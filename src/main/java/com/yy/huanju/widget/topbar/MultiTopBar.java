/*
 * A top bar whose right slot holds one text button, 50 dp wide and labelled with a send string. It
 * has setters for the button's text, colour, image, layout and enabled state, and it turns on
 * connection-banner checking in its constructor.
 */
package com.yy.huanju.widget.topbar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.huanju.R;
import com.yy.huanju.commonModel.OsUtil;

public class MultiTopBar extends DefaultRightTopBar{

    private TextView mTopbarRightTextView;
    
    public MultiTopBar(Context context) {
        this(context, null);
    }
    
    public MultiTopBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiTopBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // By this point the superclass constructor has built the layout, so registering and
        // refreshing find their views.
        setShowConnectionEnabled(true);
    }
    
    @Override
    protected void inflateRightChild(){
        // Inflating into mRightLayout attaches the layout and returns mRightLayout itself, so lp
        // and the width apply to the container, not the text view. At density 3, for example, 50
        // dp becomes 150 px.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.topbar_right_textview, mRightLayout);
        LayoutParams lp = (LayoutParams) v.getLayoutParams();
        lp.width = (int) (50 * OsUtil.densityFactor(getContext()));
        v.setLayoutParams(lp);
        mTopbarRightTextView = (TextView) v.findViewById(R.id.right_single_txt);
        mTopbarRightTextView.setText(R.string.chat_room_note_send);
        mTopbarRightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTopbarRightTextView.setTextColor(getResources().getColor(R.color.mainpage_indicator));
    }
    
    public void setRightOnClickListener(OnClickListener listener){
        if(listener != null)
            mRightLayout.setOnClickListener(listener);
    }
    

    public void setImage(int imageId){
        // Ids of 0 or less are ignored; a positive id replaces the text with a background image.
        if( imageId > 0){
            mTopbarRightTextView.setBackgroundResource(imageId);
            mTopbarRightTextView.setText(null);
        }
    }
    
    /**
     * Checks only mRightLayout, because the text view is assigned in the same inflate step.
     */
    public void setRightLayoutEnabled(boolean enable) {
        if (mRightLayout != null) {
            mRightLayout.setEnabled(enable);
            mTopbarRightTextView.setEnabled(enable);
        }
    }
    
    public boolean isRightLayoutEnabled() {
        return mRightLayout.isEnabled();
    }
    
    public void setRightText(int resId) {
        if (mTopbarRightTextView != null)
            mTopbarRightTextView.setText(resId);
    }
    
    public void setRightTextColor(int rid) {
        if (mTopbarRightTextView != null)
            mTopbarRightTextView.setTextColor(getResources().getColor(rid));
    }
    
    public void setRightTextLayoutParams(RelativeLayout.LayoutParams rLayoutParams) {
        if (mTopbarRightTextView != null && rLayoutParams != null)
            mTopbarRightTextView.setLayoutParams(rLayoutParams);
    }
}
