/*
 * Inflates a tab bar layout into this RelativeLayout and wires up four tabs: an adjust tab that
 * starts selected, rotate and warp tabs that start hidden, and an icon tab for resume. Callers
 * choose the highlighted tab by index through setTabSelected, show or hide the header row with
 * setEnableHead, and register a TabBarItemClickListener. A tap on the resume tab is the only one
 * that reaches the listener, through onResume. The view lookups all happen during construction, so
 * every other method relies on those fields being set.
 */
package com.drarario.daily.ui.camera.adjust;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drarario.daily.api.model.User;
import com.drarario.daily.ui.camera.toolbox.ProcessorlTabIconItemView;
import com.drarario.daily.ui.camera.toolbox.ProcessorlTabItemView;
import com.drarario.daily.util.Logger;
import com.drarario.xiaozu.R;

public class ProcessorAdjustToolView extends RelativeLayout {

	private static final String TAG = ProcessorAdjustToolView.class.getSimpleName();
	private Context mContext;
	private TabBarItemClickListener mTabBarItemClickListener;

	/**
	 * Each of the three constructors stores the context and then runs initViews, so the tabs exist
	 * once the view is built from code or from XML.
	 */
	public ProcessorAdjustToolView(Context context) {
		super(context);
		mContext = context;
		initViews();
	}

	public ProcessorAdjustToolView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initViews();
	}

	public ProcessorAdjustToolView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		initViews();
	}

	/**
	 * Index values for setTabSelected; despite their names, 0 highlights the adjust tab, 1 the
	 * rotate tab and 2 the warp tab.
	 */
	public static final int TAB_INDEX_FILTER = 0;
	public static final int TAB_INDEX_MATERIAL = 1;
	public static final int TAB_INDEX_TEXT = 2;
	public static int mSelectedTab = TAB_INDEX_FILTER;

	private ProcessorlTabItemView mTabAdjust;// 调整
	private ProcessorlTabItemView mTabRotate;// 旋转
	private ProcessorlTabItemView mTabWrap;// 变形
	private ProcessorlTabIconItemView mTabResume;// 还原
	private LinearLayout adjustHead;
	private User mUser;

	private void initViews() {
		LayoutInflater mInflater = LayoutInflater.from(getContext());
		// With attachToRoot set to true, the returned view is this view, so the lookups below
		// search the inflated children.
		View mView = mInflater.inflate(R.layout.view_processor_tab_bar_adjust, this, true);

		// 调整tab
		mTabAdjust = (ProcessorlTabItemView) mView.findViewById(R.id.adjust_tab);
		mTabAdjust.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		setAdjustTabTitle(getResources().getString(R.string.s_adjust_tab));
		
		// 旋转tab
		mTabRotate = (ProcessorlTabItemView) mView.findViewById(R.id.adjust_tab_rotate);
		mTabRotate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mTabBarItemClickListener != null) {
					TabBarItemClickListener listener = mTabBarItemClickListener;
				}
			}
		});
		setRotateTabTitle(getResources().getString(R.string.s_adjust_tab_rotate));
		// Hidden as soon as its title is set, so only the adjust and resume tabs show until a
		// caller changes this.
		mTabRotate.setVisibility(View.GONE);
		
		// 变形tab
		mTabWrap = (ProcessorlTabItemView) mView.findViewById(R.id.adjust_tab_wrap);
		mTabWrap.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mTabBarItemClickListener != null) {
					TabBarItemClickListener listener = mTabBarItemClickListener;
				}
			}
		});
		setWrapTabTitle(getResources().getString(R.string.s_adjust_tab_wrap));
		mTabWrap.setVisibility(View.GONE);
		
		// 还原tab
		mTabResume = (ProcessorlTabIconItemView) mView.findViewById(R.id.adjust_tab_resume);
		// Calls onResume only when a listener has been registered; a tap before
		// setOnTabBarItemClickListener is dropped.
		mTabResume.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mTabBarItemClickListener != null) {
					mTabBarItemClickListener.onResume();
				}
			}
		});
		setResumeTabTitle(getResources().getString(R.string.s_adjust_tab_resume));
		adjustHead = (LinearLayout)mView.findViewById(R.id.adjust_head);
		
		// Starting state matches index 0, so the adjust tab shows as active without any call to
		// setTabSelected.
		mTabAdjust.setTabSelected(true);
	}
	
	private void setAdjustTabTitle(String mTitle) {
        mTabAdjust.setTitle(mTitle);
    }
	
	private void setRotateTabTitle(String mTitle) {
        mTabRotate.setTitle(mTitle);
    }
	
	private void setWrapTabTitle(String mTitle) {
        mTabWrap.setTitle(mTitle);
    }
	
	private void setResumeTabTitle(String mTitle) {
        mTabResume.setTitle(mTitle);
    }
	
	/**
	 * False uses GONE, so the header row takes up no layout space; true brings it back.
	 */
	public void setEnableHead(boolean needDisplay){
		if (!needDisplay) {
			adjustHead.setVisibility(View.GONE);
		}else {
			adjustHead.setVisibility(View.VISIBLE);
		}
	}
	
	public void setTabSelected(int position) {
		setTabColorSelected(position);
	}
	
	private void setTabColorSelected(int position) {
		Logger.debug(TAG, "setTabColorSelected");
		// Each case turns one tab on and the other two off, and the warp tab uses the plain View
		// selected state. An index outside 0 to 2 leaves every tab unchanged, and the resume tab
		// is never touched.
		switch (position) {
		case TAB_INDEX_FILTER: {
			mTabAdjust.setTabSelected(true);
			mTabRotate.setTabSelected(false);
			mTabWrap.setSelected(false);
			break;
		}
		case TAB_INDEX_MATERIAL: {
			mTabRotate.setTabSelected(true);
			mTabAdjust.setTabSelected(false);
			mTabWrap.setSelected(false);
			break;
		}
		case TAB_INDEX_TEXT: {
			mTabWrap.setSelected(true);
			mTabRotate.setTabSelected(false);
			mTabAdjust.setTabSelected(false);
			break;
		}
		default:
			break;
		}
	}
	
	public void setWrapTabSelected(boolean selected) {
        mTabWrap.setSelected(selected);
    }
	
	public void setOnTabBarItemClickListener(TabBarItemClickListener listener) {
		mTabBarItemClickListener = listener;
	}

	public interface TabBarItemClickListener {
		void onRotateTab();

		void onWrapTab();

		void onResume();
	}
}
