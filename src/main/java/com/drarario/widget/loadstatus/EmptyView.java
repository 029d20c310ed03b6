/*
 * A placeholder view for an empty result: every constructor first inflates view_empty_layout into
 * this view and looks up its image and text children, so the setters can be called right after
 * construction. The message is kept in mString, and show() puts it back on screen each time the
 * view becomes visible. dismiss() uses GONE, so a hidden view takes no layout space.
 */
package com.drarario.widget.loadstatus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.framework.component.R;

public class EmptyView extends RelativeLayout
{

    /**
     * Message that show() reapplies; when it is null or empty, show() leaves whatever text is
     * already displayed.
     */
    private String mString;

    private int mCurrentAnimationIndex;

    private int mCellAngle = 45;

    private Context mContext = null;

    private LayoutInflater mInflater = null;

    private ImageView mFlower;

    private TextView mTextView;

    private OnClickListener mListener = null;

    // ===========================================================
    // Constructors
    // ===========================================================

    public EmptyView(Context context)
    {
        super(context);
        this.mContext = context;
        initView();
    }

    public EmptyView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView();
    }

    /**
     * The string is only stored here; it reaches the screen at the next show() or setString()
     * call.
     */
    public EmptyView(Context context, String string)
    {
        super(context);
        this.mContext = context;
        initView();
        mString = string;
    }

    // ===========================================================
    // Getter & Setter
    // ===========================================================

    @Override
    public void setOnClickListener(OnClickListener l)
    {
        mListener = l;
    }

    // ===========================================================
    // Methods
    // ===========================================================
    public void initView()
    {
        this.mInflater = LayoutInflater.from(this.mContext);
        // Passing true attaches the inflated layout as a child of this view, so the findViewById
        // calls below search that inflated tree.
        mInflater.inflate(R.layout.view_empty_layout, this, true);

        mFlower = (ImageView) this.findViewById(R.id.empty_drawable);
        mTextView = (TextView) this.findViewById(R.id.empty_text);

    }

    public void setImage(int imageResid)
    {
        // Zero or negative ids are ignored, leaving the image set by the layout in place.
        if (imageResid > 0)
            mFlower.setImageResource(imageResid);
    }

    public void setString(String string)
    {
        mString = string;
        mTextView.setText(mString);
    }

    public void setTextColor(int color)
    {
        mTextView.setTextColor(color);
    }

    public boolean isShowing()
    {
        // Only VISIBLE counts as showing; both INVISIBLE and GONE return false.
        return (this.getVisibility() == VISIBLE);
    }

    public void show()
    {
        this.setVisibility(VISIBLE);
        if (mString != null && mString.length() != 0)
        {
            mTextView.setText(mString);
        }
    }

    public void dismiss()
    {
        this.setVisibility(GONE);
    }

}
