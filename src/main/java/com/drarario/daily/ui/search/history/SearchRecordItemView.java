/*
 * A RelativeLayout row for one search record, made of a clickable main area, a main label, a sub
 * label, a dot tip image and a right icon. initView inflates the row into this view and registers
 * the view itself as the click listener for the main area and both labels. setData shows a
 * record's title in the main label. The other setters change text, color, images or visibility and
 * return this, so calls can be chained on one row.
 */
package com.drarario.daily.ui.search.history;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarario.xiaozu.R;

public class SearchRecordItemView extends RelativeLayout implements View.OnClickListener {

    private LayoutInflater mInflater = null;
    private View mMainLayout;
    private ImageView mDotTip;

    private TextView mMainLabel;
    private TextView mSubLabel;
    private ImageView mRightIcon;

    private OnItemViewClickListener mOnItemViewClickListener;
    private SearchRecord mRecord;

    /**
     * Integer codes zero through three held as constants.
     */
    public static final class ItemState {
        public static final int STATE_ZERO = 0;
        public static final int STATE_ONE = 1;
        public static final int STATE_TWO = 2;
        public static final int STATE_THREE = 3;
    }

    /**
     * The constructor is private, so only code inside SearchRecordItemView can create an ItemData.
     */
    public static final class ItemData{
        public int type;
        public String title;
        public String detail;
        public int extra;
        private ItemData(int type, String title, String detail, int extra){
            this.type = type;
            this.title = title;
            this.detail = detail;
            this.extra = extra;
        }
    }
    
    public SearchRecordItemView(Context context) {
        super(context);
        initView();
    }

    public SearchRecordItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SearchRecordItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void initView() {
        mInflater = LayoutInflater.from(getContext());
        // Attaching to this puts the inflated views inside the row, so findViewById on root finds
        // them.
        View root = mInflater.inflate(R.layout.view_item_search_record, this, true);

        // Some ids here come from another package's R class, so that layout must define them or
        // the casts and listener calls fail.
        mMainLayout = root.findViewById(com.yy.huanju.R.id.itemLayout);
        mMainLayout.setOnClickListener(this);
        
        mMainLabel = (TextView)root.findViewById(com.yy.huanju.R.id.itemFunction);
        mMainLabel.setOnClickListener(this);
        mDotTip = (ImageView)root.findViewById(R.id.itemNewTipIcon);
        mSubLabel = (TextView)root.findViewById(com.yy.huanju.R.id.itemResult);
        mSubLabel.setOnClickListener(this);
        mRightIcon = (ImageView)root.findViewById(R.id.itemIcon);
    }

    /**
     * A null record is ignored, so the previous record and its label stay in place.
     */
    public void setData(final SearchRecord record) {
        if(null != record){
            mRecord = record;
            mMainLabel.setText(mRecord.title);
        }
    }

    /**
     * Ids of zero or below are skipped, so passing 0 cannot clear a background set earlier.
     */
    public SearchRecordItemView setMainBackground(int drawableId) {
        if (drawableId > 0) {
            mMainLayout.setBackgroundResource(drawableId);
        }
        return this;
    }

    public SearchRecordItemView setMainLabel(String str) {
        mMainLabel.setText(str);
        return this;
    }

    public TextView getMainLabelView(){
        return mMainLabel;
    }
    
    public SearchRecordItemView setLabelColor(int color){
        mMainLabel.setTextColor(color);
        return this;
    }
    
    /**
     * Also forces the sub label visible. Without the red flag the text is an opaque gray given as
     * ARGB 0xff999999.
     */
    public SearchRecordItemView setResultLabel(String str, boolean isRed) {
        mSubLabel.setText(str);
        mSubLabel.setVisibility(View.VISIBLE);
        if(isRed){
            mSubLabel.setTextColor(getResources().getColor(com.yy.huanju.R.color.color_main));
        }else{
            mSubLabel.setTextColor(0xff999999);
        }
        return this;
    }

    public TextView getResultLabelView(){
        return mSubLabel;
    }
    
    public SearchRecordItemView setRightIcon(int drawableId) {
        if (drawableId > 0) {
            mRightIcon.setImageResource(drawableId);
        }
        return this;
    }

    /**
     * Hiding uses INVISIBLE rather than GONE, so the icon keeps its space and the rest of the row
     * does not shift.
     */
    public SearchRecordItemView showIcon(boolean show) {
        if(show){
            mRightIcon.setVisibility(View.VISIBLE);
        }else{
            mRightIcon.setVisibility(View.INVISIBLE);
        }
        return this;
    }

    public SearchRecordItemView showResult(boolean show){
        if(show){
            mSubLabel.setVisibility(View.VISIBLE);
        }else{
            mSubLabel.setVisibility(View.INVISIBLE);
        }
        return this;
    }
    
    public SearchRecordItemView showTipIcon(boolean show) {
        if(show){
            mDotTip.setVisibility(View.VISIBLE);
        }else{
            mDotTip.setVisibility(View.INVISIBLE);
        }
        return this;
    }

    /**
     * Sets the tip's background, not its image source, so it draws behind whatever image the tip
     * already has.
     */
    public SearchRecordItemView setTipIcon(int drawableId) {
        if (drawableId > 0) {
            mDotTip.setBackgroundResource(drawableId);
        }
        return this;
    }

    public void setOnItemViewClickListener(OnItemViewClickListener lis) {
        mOnItemViewClickListener = lis;
    }

    /*
     * OnClickListener
     */
    @Override
    public void onClick(View view) {
    }

    public static interface OnItemViewClickListener {
        public void onItemViewClick();
    }
}
