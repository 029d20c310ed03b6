/*
 * A two-tab switch: once its XML inflation finishes, it inflates its own tab layout into itself
 * and wires the left and right labels as tabs 0 and 1. A tap on a tab notifies the listener of a
 * click, then of a selection, and only then restyles both labels and the group background to
 * highlight that tab. Callers set the titles and the listener from outside, and setTabWidgetIndex
 * can also be called directly to move the highlight without notifying anyone. The child views are
 * only looked up in onFinishInflate, so the title and index setters work only after that has run.
 */
package com.yy.huanju.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.huanju.R;
import com.yy.huanju.hack.AccessibilityInterceptor;

public class TabWidgetView extends RelativeLayout {
	private LinearLayout mTabWidgetLayoutGroup;
	private TextView mTabWidgetLeft;
	private TextView mTabWidgetRight;

    public TabWidgetView(Context context) {
        this(context, null);
    }

    public TabWidgetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabWidgetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With attachToRoot true, inflate returns this view itself, so the lookups in
        // setUpTabWidget search the newly added children.
        View content = inflater.inflate(R.layout.layout_top_bar_tabs_widget, this, true);

        setUpTabWidget(content);
    }
    
    private void setUpTabWidget(View content) {
    	mTabWidgetLayoutGroup = (LinearLayout) content.findViewById(R.id.top_bar_tab_widget);
    	mTabWidgetLeft = (TextView) content.findViewById(R.id.tv_tab_left);
    	AccessibilityInterceptor.protectView(mTabWidgetLeft);
    	mTabWidgetLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener runs before the highlight changes, so during both callbacks the
				// previous tab still looks selected.
				onTabWidgetClicked(0);
				onTabWidgetSelected(0);
				setTabWidgetIndex(0);
			}

		});

    	mTabWidgetRight = (TextView) content.findViewById(R.id.tv_tab_right);
        AccessibilityInterceptor.protectView(mTabWidgetRight);
    	mTabWidgetRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onTabWidgetClicked(1);
				onTabWidgetSelected(1);
				setTabWidgetIndex(1);
			}

		});
    }
    
    public void setTabWidgetTitle(String leftTitle, String rightTitle) {
    	mTabWidgetLeft.setText(leftTitle);
    	mTabWidgetRight.setText(rightTitle);
    }
    
    /**
     * Only 0 and 1 are handled. Any other value leaves the colors and background as they were.
     */
    public void setTabWidgetIndex(int index) {
    	switch(index) {
	    	case 0:
	    		mTabWidgetLeft.setTextColor(getResources().getColor(R.color.search_title_selectd));
				mTabWidgetRight.setTextColor(getResources().getColor(R.color.search_title_not_selectd));
				mTabWidgetLayoutGroup.setBackgroundResource(R.drawable.tab_select_left);
	    		break;
	    	case 1:
	    		mTabWidgetRight.setTextColor(getResources().getColor(R.color.search_title_selectd));
				mTabWidgetLeft.setTextColor(getResources().getColor(R.color.search_title_not_selectd));
				mTabWidgetLayoutGroup.setBackgroundResource(R.drawable.tab_select_right);
				break;
    	}
    }
    
    public interface OnTabWidgetClickListener {
        void onTabWidgetClick(int index);
        void onTabWidgetSelected(int index);
    }
    
    /**
     * Holds at most one listener. While it is null, both notify helpers do nothing.
     */
    private OnTabWidgetClickListener mTabWidgetClickListener;
    
    private void onTabWidgetClicked(int currentTabIndex) {
        if (mTabWidgetClickListener != null) {
        	mTabWidgetClickListener.onTabWidgetClick(currentTabIndex);
        }
    }

    private void onTabWidgetSelected(int currentTabIndex) {
        if (mTabWidgetClickListener != null) {
        	mTabWidgetClickListener.onTabWidgetSelected(currentTabIndex);
        }
    }

	/**
	 * Replaces any earlier listener. Passing null stops further callbacks.
	 */
	public void setTabWidgetClickListener(OnTabWidgetClickListener mListener) {
		this.mTabWidgetClickListener = mListener;
	}
}
