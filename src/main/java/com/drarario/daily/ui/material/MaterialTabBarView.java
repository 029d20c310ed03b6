/*
 * Tab bar with a paster tab at index 0 and a frame tab at index 1, each a MaterialTabItemView
 * inflated from the layout by every constructor. Tapping a tab only reports its index to the
 * registered OnTabBarItemClickListener. The owner decides whether to switch and calls
 * setTabSelected to move the highlight. Titles are built from string resources with a count. Each
 * tab can be shown or hidden, and the enable methods return this so the calls can be chained.
 */
package com.drarario.daily.ui.material;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.drarario.daily.api.model.User;
import com.drarario.daily.util.Logger;
import com.drarario.xiaozu.R;

public class MaterialTabBarView extends RelativeLayout {

    private static final String TAG = "MaterialTabBarView";

    /**
     * Same numbering as MaterialInfoFragment's tab indexes, which are passed straight to
     * setTabSelected.
     */
    public static final int TAB_INDEX_PASTER = 0, TAB_INDEX_FRAME = 1;

    private Context mContext;
    private MaterialTabItemView mTabPaster, mTabFrame;

    private User mUser;

    public static int mSelectedTab = TAB_INDEX_PASTER;

    public MaterialTabBarView(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public MaterialTabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    public MaterialTabBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initViews();
    }

    private void initViews() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.view_material_tab_bar, this, true);

        mTabFrame = (MaterialTabItemView) v.findViewById(R.id.tab_frame);
        mTabFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabClicked(TAB_INDEX_FRAME);
            }
        });
        // Titles start with a count of 0 until the owner supplies the real list sizes.
        setFrameTabTitle(0);


        mTabPaster = (MaterialTabItemView) v.findViewById(R.id.tab_paster);
        mTabPaster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabClicked(TAB_INDEX_PASTER);
            }
        });
        setPasterTabTitle(0);

    }


    public void setData(User user) {
        mUser = user;
    }


    public void setFrameTabTitle(int value) {
        // The count is turned into a string before formatting, so the resource's placeholder has
        // to accept a string such as %s; a value of 12 is passed as "12".
        String tempTitle = String.format(getResources().getString(R.string.s_material_tab_frame), value + "");

        mTabFrame.setTitle(tempTitle);
    }

    public void setPasterTabTitle(int value) {
        String tempTitle = String.format(getResources().getString(R.string.s_material_tab_paster), value + "");

        mTabPaster.setTitle(tempTitle);
    }





    private OnTabBarItemClickListener mTabBarItemClickListener;

    /**
     * Without a listener a tap does nothing, not even moving the highlight.
     */
    private void setTabClicked(int itemIndex) {
        if (null != mTabBarItemClickListener) {
            mTabBarItemClickListener.onItemClick(itemIndex);
        }
    }

    public void setTabSelected(int select) {

        setTabColorSelected(select);
    }

    private void setTabColorSelected(int tabIndex) {
        Logger.debug(TAG, "setTabColorSelected, tabIndex: " + tabIndex);


        // For 0 or 1, exactly one tab is highlighted; any other index leaves both highlights as
        // they were.
        switch (tabIndex) {
            case TAB_INDEX_PASTER:
                mTabPaster.setTabSelected(true);
                mTabFrame.setTabSelected(false);
                break;
            case TAB_INDEX_FRAME:
                mTabFrame.setTabSelected(true);
                mTabPaster.setTabSelected(false);
                break;
            default:
                break;
        }
    }

    public MaterialTabBarView enableTabFrame(boolean enable) {
		// GONE rather than INVISIBLE, so a hidden tab takes no space in the layout.
		mTabFrame.setVisibility(enable ? VISIBLE : GONE);
		return MaterialTabBarView.this;
	}

    /**
     * Checks only this tab's own visibility; a VISIBLE tab inside a hidden parent still counts as
     * enabled.
     */
    public boolean tabFrameEnable() {
		return (mTabFrame.getVisibility() == VISIBLE);
	}

    public MaterialTabBarView enableTabPaster(boolean enable) {
		mTabPaster.setVisibility(enable ? VISIBLE : GONE);
		return MaterialTabBarView.this;
	}

    public boolean tabPasterEnable() {
		return (mTabPaster.getVisibility() == VISIBLE);
	}

    public interface OnTabBarItemClickListener {
        public void onItemClick(int itemIndex);
    }

    public void setOnTabBarItemClickListener(OnTabBarItemClickListener listener) {
        this.mTabBarItemClickListener = listener;
    }

}
