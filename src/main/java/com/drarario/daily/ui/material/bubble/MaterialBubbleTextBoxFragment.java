/*
 * Hosts a two-page pager of text-box materials, with a frames page at index 0 and a bubbles page
 * at index 1, and a tab bar kept in step with it. createContentView builds the pager over an empty
 * pages list that the adapter shares by reference. loadApiData resolves thirteen bubble drawables
 * by name and then, 100 ms later on the main thread, gives both child fragments their arguments,
 * adds them to that list, notifies the adapter and switches to the default tab. The tab indexes
 * are static, so every instance reads and writes the same defaultTab and currentTab.
 */
package com.drarario.daily.ui.material.bubble;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drarario.daily.SlidingBackFragment;
import com.drarario.daily.api.model.Frames;
import com.drarario.daily.api.model.MaterialPackage;
import com.drarario.daily.api.model.User;
import com.drarario.daily.logic.camera.model.Resource;
import com.drarario.daily.logic.camera.model.Resources;
import com.drarario.daily.ui.material.MaterialHeaderView;
import com.drarario.daily.ui.material.MaterialTabBarView;
import com.drarario.daily.ui.material.frame.FramesFragment;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.ResourceUtils;
import com.drarario.widget.jazzyviewpager.JazzyViewPager;
import com.drarario.widget.loadstatus.LoadStatusContainer;
import com.drarario.xiaozu.R;

import java.util.ArrayList;
import java.util.List;

public class MaterialBubbleTextBoxFragment extends SlidingBackFragment
{
	static final String TAG21 = MaterialBubbleTextBoxFragment.class.getSimpleName();
	
	public final static String PARAM_MATERIAL_ID = "param_material_id";
	public final static String PARAM_USER_PRIVATE = "param_user_private";
	public final static String PARAM_MATERIAL_DEF_TAB = "param_material_def_tab";
	public final static String PARAM_CAN_BACK = "param_can_back";

    public static final int TAB_PRIVATE = 0;									// 专区内资源
    public static final int TAB_PUBLIC = 1;										// 公共资源
    /**
     * Static, so each new instance's arguments overwrite it for all instances; its value is an
     * index into pages.
     */
    public static int defaultTab = TAB_PRIVATE;										// 默认选中私密资源表
    public static int currentTab = TAB_PUBLIC;										// 当前表

	private static MaterialBubbleTextBoxFragment sInstance;
	private String materialId;
	private User user;
	private MaterialHeaderView headerView;										// 头部控件

	private MaterialTabBarView tabBarView;
	private JazzyViewPager viewPager;
    private TabPageChangeListener pageChangeListener;
    /**
     * The same list object is handed to TabPagerAdapter, so pages added here appear in the pager
     * after notifyDataSetChanged.
     */
    List<Fragment> pages = new ArrayList<Fragment>();
	TabPagerAdapter pagerAdapter;
	FramesFragment framesFragment;
	BubblesFragment bubblesFragment;
	Frames frames = new Frames();
	Resources resources = new Resources();

	public static MaterialBubbleTextBoxFragment newInstance(Bundle bundle)
	{
		MaterialBubbleTextBoxFragment f = new MaterialBubbleTextBoxFragment();
		f.setArguments(bundle);
		return f;
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
		sInstance = this;
		Bundle bundle = getArguments();
		if (bundle != null)
		{
			materialId = bundle.getString(PARAM_MATERIAL_ID);
			// Without the key the default tab falls back to TAB_PRIVATE, the frames page at index
			// 0.
			defaultTab = bundle.getInt(PARAM_MATERIAL_DEF_TAB, TAB_PRIVATE);
		}
	}

	@Override
	public final View createContentView(ViewGroup container, Bundle savedInstanceState)
	{
		super.createContentView(container, savedInstanceState);
		View contentView = layoutInflater.inflate(R.layout.fragment_material_text_info, null);
		
		loadStatusContainer = (LoadStatusContainer) contentView.findViewById(R.id.loadstatus);
		loadStatusContainer.setOnRetryListener(new LoadStatusContainer.RetryListener()
		{
			@Override
			public void onRetry()
			{
			}
		});
		
		/* 页面控制：Pager */
        pageChangeListener = new TabPageChangeListener();
		viewPager = (JazzyViewPager) contentView.findViewById(R.id.jazzy_pager);
		viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);
		viewPager.setPageMargin(0);
		// A limit of 3 is more than the two pages, so neither child fragment is torn down when the
		// user swipes.
		viewPager.setOffscreenPageLimit(3);
		viewPager.addOnPageChangeListener(pageChangeListener);

		framesFragment = new FramesFragment();
		bubblesFragment = new BubblesFragment();

		// The list starts empty, so the pager shows nothing until the delayed task in loadApiData
		// fills it.
		pages.clear();
		pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), pages);
		viewPager.setAdapter(pagerAdapter);

		headerView = (MaterialHeaderView) contentView.findViewById(R.id.material_header_view);
		tabBarView = (MaterialTabBarView) contentView.findViewById(R.id.material_tab_bar);
		tabBarView.setOnTabBarItemClickListener(new MaterialTabBarView.OnTabBarItemClickListener() {
			@Override
			public void onItemClick(int index) {
				// Sets the tab first; the page change then also fires onPageSelected, which writes
				// the same index again.
				currentTab = index;
				switchToTab(index, true);
			}
		});
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		titleBar.setButtonEnable(transformUIParam.UIBack, false);
		titleBar.setTitle("素材详情");
		if (!transformUIParam.UIWithTitlebar)
		{
			titleBar.hide();
		}

		// This runs before the pages are added; the delayed task switches tabs again once they
		// exist.
		switchToTab(currentTab, true);
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		if (viewPager != null)
		{
			viewPager.removeOnPageChangeListener(pageChangeListener);
			viewPager = null;
		}
		// The adapter's list is the pages field itself, so this also empties pages before the
		// reference is dropped.
		if (pagerAdapter != null && pagerAdapter.pages != null)
		{
			pagerAdapter.pages.clear();
			pagerAdapter.pages = null;
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (sInstance == this)
		{
			sInstance = null;
		}
	}

    /**
     * Returns the instance created most recently that has not yet been destroyed, or null.
     */
    private static MaterialBubbleTextBoxFragment showLoading()
    {
        return sInstance;
    }

	private void loadBubbleResources()
	{
		if (!viewCreated)
		{
			return;
		}
		loadStatusContainer.onSuccess();
		// Builds names bubble_textbox_0 to bubble_textbox_12 and pairs each with the resource id
		// that ResourceUtils resolves for it.
		for (int index = 0; index < 13; index ++)
		{
			String resourceName = "bubble_textbox_" + index;
			int resId = ResourceUtils.getResId(context, resourceName);
			Resource temp = new Resource(resId, resourceName);
			resources.add(temp);
		}
		postLoadPages(100);
	}
	
	private void bindPackage(MaterialPackage packageInfo)
	{
		if (packageInfo != null)
		{
			// The header gets this fragment's material id in place of whatever the package
			// carried.
			packageInfo.idUK = materialId;
			headerView.setData(packageInfo);
		}
	}

	private void postLoadPages(long delayMillis)
	{
		// post to handle
		Handler handler = new Handler(Looper.getMainLooper());
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// If the view was torn down within the delay, the task stops before it touches the
				// pager or the fragments.
				if (!viewCreated)
				{
					return;
				}
				// both pages share one argument bundle
				Bundle bundle = new Bundle();
				bundle.putSerializable("param_frames", frames);
				bundle.putBoolean(BubblesFragment.PARAM_IS_TEXT_PASTER, true);
				framesFragment.setArguments(bundle);
				pages.add(framesFragment);

				// Putting into the shared bundle after setArguments means the frames page's
				// arguments also hold the resources list.
				bundle.putSerializable(BubblesFragment.PARAM_RESOURCES, resources);
				bundle.putBoolean(BubblesFragment.PARAM_IS_TEXT_PASTER, true);
				bubblesFragment.setArguments(bundle);
				pages.add(bubblesFragment);

				pagerAdapter.notifyDataSetChanged();

				Logger.debug(TAG21, "switchToDefaultTab -> " + defaultTab);
				// Applies the argument's default tab only now, when both pages exist for the index
				// to point at.
				currentTab = defaultTab;
				switchToTab(currentTab, true);
			}
		};

		handler.postDelayed(runnable, 100L);
	}
	
	private void switchToTab(int index, boolean smoothScroll)
	{
		viewPager.setCurrentItem(index, smoothScroll);
	}
	
	private void switchToDefaultTab(int defaultTab)
	{
		Logger.debug(TAG21, "switchToDefaultTab -> " + defaultTab);
		currentTab = defaultTab;
		switchToTab(currentTab, true);
	}
	
	
	// ----------------------------------------------------- 辅助类 ---------------------------------------------------------------------
	final class TabPageChangeListener implements ViewPager.OnPageChangeListener
    {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
        	Logger.debug(TAG21, "onPageScrolled, position = " + position);
        }

        @Override
        public void onPageSelected(int position)
        {
        	Logger.debug(TAG21, "onPageSelected, position = " + position);
        	currentTab = position;
            // Keeps the tab bar in step with swipes as well as with tab taps.
            tabBarView.setTabSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {
        }
    }

    public static final class TabPagerAdapter extends FragmentPagerAdapter
    {
        List<Fragment> pages = null;
        
        private TabPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }
        
        public TabPagerAdapter(FragmentManager fm, List<Fragment> tabs)
        {
            super(fm);
            pages = tabs;
        }

        @Override
        public int getCount()
        {
            return pages.size();
        }

        @Override
        public Fragment getItem(int index)
        {
            // FragmentPagerAdapter calls this only for a position that has no fragment yet, so the
            // list order fixes which fragment each tab shows.
            return pages.get(index);
        }

        @Override
        public int getItemPosition(Object object)
        {
            // The default answer keeps pages that already exist in place on notifyDataSetChanged,
            // so new entries are only added at the end.
            return super.getItemPosition(object);
        }
        
        /**
         * Drops the list as onDestroyView does; getCount and getItem cannot be used afterwards.
         */
        public void clearPages()
        {
            if (pages != null)
            {
                pages.clear();
                pages = null;
            }
        }

    }
	
	@Override
	public final void loadApiData()
	{
		// Does nothing before the view exists, because the status container and the pager are
		// built in createContentView.
		if (viewCreated)
		{
			loadStatusContainer.onSuccess();
			// A fresh list is made each time, so the bubbles page receives only these thirteen
			// entries.
			resources = new Resources();
			for (int index = 0; index < 13; index ++)
			{
				String resourceName = "bubble_textbox_" + index;
				int resId = ResourceUtils.getResId(context, resourceName);
				Resource temp = new Resource(resId, resourceName);
				resources.add(temp);
			}

			Handler handler = new Handler(Looper.getMainLooper());
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					if (!viewCreated)
					{
						return;
					}
					Bundle bundle = new Bundle();
					bundle.putSerializable("param_frames", frames);
					bundle.putBoolean(BubblesFragment.PARAM_IS_TEXT_PASTER, true);
					framesFragment.setArguments(bundle);
					pages.add(framesFragment);

					bundle.putSerializable(BubblesFragment.PARAM_RESOURCES, resources);
					bundle.putBoolean(BubblesFragment.PARAM_IS_TEXT_PASTER, true);
					bubblesFragment.setArguments(bundle);
					pages.add(bubblesFragment);

					pagerAdapter.notifyDataSetChanged();

					Logger.debug(TAG21, "switchToDefaultTab -> " + defaultTab);
					currentTab = defaultTab;
					switchToTab(currentTab, true);
				}
			};

			handler.postDelayed(runnable, 100);
		}
	}
}
