/*
 * Draws a three-tab bar for filter, material and text, inflated from a layout, with the filter tab
 * highlighted at start. Each tab's click goes through setTabClicked. That method first moves the
 * highlight, then passes the tab's TAB_INDEX constant to the TabBarListener. setCurrentTab takes
 * the same path, so code-driven switches also notify the listener, while setTabSelected only
 * changes the highlight. The using* methods show or hide single tabs and return this so calls can
 * be chained.
 */
package com.drarario.daily.ui.camera.toolbox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.drarario.daily.api.model.User;
import com.drarario.daily.util.Logger;
import com.drarario.xiaozu.R;

public class ProcessorTabBarView extends RelativeLayout {

    private final static String TAG = "MaterialTabBarView";

    private Context mContext;

    private ProcessorlTabItemView mTabFilter;
    private ProcessorlTabItemView mTabMaterial;
    private ProcessorlTabItemView mTabText;

    /**
     * These values are what setTabColorSelected switches on and what onTabSelected receives.
     */
    public final static int TAB_INDEX_FILTER = 0;
    public final static int TAB_INDEX_MATERIAL = 1;
    public final static int TAB_INDEX_TEXT = 2;

    /**
     * Static, so one value is shared by every instance of this class.
     */
    public static int mSelectedTab = TAB_INDEX_FILTER;

    private TabBarListener mTabBarItemClickListener;

    private User mUser;

    public ProcessorTabBarView(Context context) {
        super(context);
        mContext = context;

        this.initViews();
    }

    public ProcessorTabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        this.initViews();
    }

    public ProcessorTabBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;

        this.initViews();
    }

    private void initViews() {
        View rootView = LayoutInflater.from(getContext()).inflate(
                R.layout.view_processor_tab_bar, this, true);

        mTabFilter = (ProcessorlTabItemView) rootView.findViewById(R.id.processor_tab_filter);
        mTabFilter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabClicked(TAB_INDEX_FILTER);
            }
        });
        // Each title is set right after its tab view is looked up, since the setter writes to that
        // view.
        setFrameTabTitle(getResources().getString(R.string.s_processor_tab_filter));

        mTabMaterial = (ProcessorlTabItemView) rootView.findViewById(R.id.processor_tab_material);
        mTabMaterial.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabClicked(TAB_INDEX_MATERIAL);
            }
        });
        setPasterTabTitle(getResources().getString(R.string.s_processor_tab_material));

        mTabText = (ProcessorlTabItemView) rootView.findViewById(R.id.processor_tab_text);
        mTabText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabClicked(TAB_INDEX_TEXT);
            }
        });
        setTextTabTitle(getResources().getString(R.string.s_processor_tab_text));

        // Matches the TAB_INDEX_FILTER default highlight, set directly so no listener is called
        // during construction.
        mTabFilter.setTabSelected(true);
    }
    
    /**
     * Acts like a user tap: setCurrentTab(1) highlights the material tab and then calls
     * onTabSelected(1) if a listener is set.
     */
    public void setCurrentTab(int index) {
        setTabClicked(index);
    }

    private void setFrameTabTitle(String title) {
        mTabFilter.setTitle(title);
    }

    private void setPasterTabTitle(String title) {
        mTabMaterial.setTitle(title);
    }

    private void setTextTabTitle(String title) {
        mTabText.setTitle(title);
    }

    /**
     * The highlight is updated before the listener runs, so the listener sees the new tab already
     * marked.
     */
    private void setTabClicked(int tabIndex) {
        setTabSelected(tabIndex);
        if (mTabBarItemClickListener != null) {
            mTabBarItemClickListener.onTabSelected(tabIndex);
        }
    }

    public ProcessorTabBarView usingFilterTab(boolean isUsing) {
        // INVISIBLE hides the tab but keeps its slot, so the other tabs keep their positions.
        mTabFilter.setVisibility(isUsing ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public ProcessorTabBarView usingMaterialPackageTab(boolean isUsing) {
        mTabMaterial.setVisibility(isUsing ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public ProcessorTabBarView usingTextMaterialTab(boolean isUsing) {
        mTabText.setVisibility(isUsing ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    /**
     * Changes only the highlight; unlike setCurrentTab it never notifies the listener.
     */
    public void setTabSelected(int index) {
        setTabColorSelected(index);
    }

    /**
     * For indices 0 to 2 exactly one tab ends up selected; any other index matches no case and
     * leaves all highlights as they were.
     */
    private void setTabColorSelected(int index) {
        Logger.debug(TAG, "setTabColorSelected");
        switch (index) {
        case TAB_INDEX_FILTER:
            mTabFilter.setTabSelected(true);
            mTabMaterial.setTabSelected(false);
            mTabText.setTabSelected(false);
            break;

        case TAB_INDEX_MATERIAL:
            mTabMaterial.setTabSelected(true);
            mTabFilter.setTabSelected(false);
            mTabText.setTabSelected(false);
            break;

        case TAB_INDEX_TEXT:
            mTabText.setTabSelected(true);
            mTabMaterial.setTabSelected(false);
            mTabFilter.setTabSelected(false);
            break;
        }
    }

    /**
     * Receives one of the TAB_INDEX constants after the highlight has changed.
     */
    public interface TabBarListener {
        void onTabSelected(int index);
    }

    public void setOnTabBarItemClickListener(TabBarListener listener) {
        mTabBarItemClickListener = listener;
    }

}
