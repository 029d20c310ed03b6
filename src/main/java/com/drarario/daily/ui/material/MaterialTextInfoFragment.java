/*
 * Shows one material package: a header plus a two-page pager of pasters and frames, with a tab bar
 * kept in step with it. createContentView builds the pager over an empty fragment list.
 * loadApiData then fetches the package detail and copies its frames and pasters into shared
 * fields. After a short main-thread delay, those fields fill the list, the adapter is refreshed
 * and the default tab is selected. Tab clicks move the pager and pager selection moves the tab
 * highlight, both through the static currentTab. Delayed work checks viewCreated, and
 * onDestroyView cancels pending callbacks and empties the pages.
 */
package com.drarario.daily.ui.material;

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

import com.android.volley.VolleyError;
import com.drarario.daily.FromSource;
import com.drarario.daily.SlidingBackFragment;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.Frames;
import com.drarario.daily.api.model.MaterialPackage;
import com.drarario.daily.api.model.MaterialPackageDetailResult;
import com.drarario.daily.api.model.Pasters;
import com.drarario.daily.api.model.User;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.api.request.GetRequest;
import com.drarario.daily.api.request.RequestWrapper;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.ui.material.frame.FramesFragment;
import com.drarario.daily.ui.material.paster.PastersFragment;
import com.drarario.daily.util.Logger;
import com.drarario.widget.jazzyviewpager.JazzyViewPager;
import com.drarario.widget.loadstatus.LoadStatusContainer;
import com.drarario.xiaozu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one material package as two pages: pasters at TAB_PASTERS (0) and frames at TAB_FRAMES
 * (1), the tab bar's indices.
 */
public class MaterialTextInfoFragment extends SlidingBackFragment {

	public static final int 	TAB_FRAMES = 1;
	public static final int 	TAB_PASTERS = 0;
	
	static final String TAG20 = MaterialTextInfoFragment.class.getSimpleName(); 
	
	public static final String PARAM_MATERIAL_ID = "param_material_id";
	public static final String PARAM_CAN_BACK = "param_can_back";
	public static final String PARAM_DEF_TAB = "param_material_def_tab";
	public static final String PARAM_USER_PRIVATE = "param_user_private";
	
	/**
	 * Both fields are static, so one value is shared by every instance and outlives a single
	 * fragment. onCreate overwrites defaultTab from the arguments.
	 */
	public static int defaultTab = TAB_FRAMES;
	public static int currentTab = TAB_PASTERS;
	
	MaterialPagerAdapter pagerAdapter;
	/**
	 * This same list object is read by the adapter, so adding to it and then calling
	 * notifyDataSetChanged changes the pages. Until data arrives it is empty and getCount is 0.
	 */
	List<Fragment> fragmentList = new ArrayList<Fragment>();
	
	private JazzyViewPager jazzyPager;
	private PageChangeListener pageChangeListener;
	
	MaterialHeaderView headerView;
	MaterialTabBarView tabBarView;
	
	String materialId;
	Frames frames = new Frames();
	Pasters pasters = new Pasters();
	
	FramesFragment framesFragment; 
	PastersFragment pastersFragment;
	
	private User user;
	
	Handler handler = new Handler(Looper.getMainLooper());

	public static MaterialTextInfoFragment newInstance(Bundle bundle) {
		MaterialTextInfoFragment f = new MaterialTextInfoFragment();
		f.setArguments(bundle);
		return f;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			materialId = args.getString(PARAM_MATERIAL_ID);
			// Without PARAM_DEF_TAB the frames page (1) is selected once the data has loaded.
			defaultTab = args.getInt(PARAM_DEF_TAB, TAB_FRAMES);
		}
	}
	
	@Override
	public final View createContentView(final ViewGroup container, final Bundle savedInstanceState) {
		super.createContentView(container, savedInstanceState);
		View layoutView = layoutInflater.inflate(R.layout.fragment_material_text_info, null);
		loadStatusContainer = (LoadStatusContainer) layoutView.findViewById(R.id.loadstatus);
		loadStatusContainer.setOnRetryListener(new LoadStatusContainer.RetryListener() {
			@Override
			public void onRetry() {
			}
		});
		pageChangeListener = new PageChangeListener();
		jazzyPager = (JazzyViewPager) layoutView.findViewById(R.id.jazzy_pager);
		jazzyPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);
    	jazzyPager.setPageMargin(0);
    	// A limit of 3 exceeds the two pages, so neither page is dropped when the other is shown.
    	jazzyPager.setOffscreenPageLimit(3);
    	jazzyPager.addOnPageChangeListener(pageChangeListener);
		
		framesFragment = new FramesFragment();
		pastersFragment = new PastersFragment();
		// A fresh handler is needed because onDestroyView sets the field to null, and a later view
		// creation would otherwise post through null.
		handler = new Handler(Looper.getMainLooper());
		
		// pages are added once the material detail has been loaded
		fragmentList.clear();
		
		// The adapter keeps a reference to fragmentList rather than a copy of it.
		pagerAdapter = new MaterialPagerAdapter(getChildFragmentManager(), fragmentList);		
		jazzyPager.setAdapter(pagerAdapter);
		
		headerView = (MaterialHeaderView) layoutView.findViewById(R.id.material_header_view);
		
		tabBarView = (MaterialTabBarView) layoutView.findViewById(R.id.material_tab_bar);
		tabBarView.setOnTabBarItemClickListener(new MaterialTabBarView.OnTabBarItemClickListener() {
			
			@Override
			public void onItemClick(int index) {
				// onPageSelected will set currentTab again once the pager settles, to the same
				// index.
				currentTab = index;
				setCurrentPage(index, true);
			}
		});
		
		return layoutView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		titleBar.setButtonEnable(transformUIParam.UIBack, false);
		titleBar.setTitle("素材详情");
		if (!transformUIParam.UIWithTitlebar) {
			titleBar.hide();
		}
		
		// Before the detail has loaded the pager has no pages, so the selection that takes effect
		// comes later from switchToDefaultTab.
		setCurrentPage(currentTab, true);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (handler != null) {
			// A null token removes every pending runnable, including the one posted by
			// showPagersDelayed, so it cannot run against a destroyed view.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		if (jazzyPager != null) {
			jazzyPager.removeOnPageChangeListener(pageChangeListener);
			jazzyPager = null;
		}
		if (pagerAdapter != null) {
			// This empties fragmentList itself, since the adapter shares it, and then drops the
			// adapter's reference.
			pagerAdapter.clearFragments();
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public final void loadApiData() {
		UserManager.getInstance();
		String sessionId = UserManager.getSession();
		
		ApiListener apiListener = new ApiListener<MaterialPackageDetailResult>() {
			
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				
			}
			
			@Override
			public void onResponse(MaterialPackageDetailResult result) {
				// A response can arrive after the view is gone. Returning here keeps
				// loadStatusContainer and headerView from being touched.
				if (!viewCreated) {
					return;
				}
				loadStatusContainer.onSuccess();
				// Pages are only built when elementList is present. Otherwise the loading state
				// still ends in success but the pager stays empty.
				if (result != null && result.data != null && result.data.elementList != null) {					
					applyPackage(result.data.packageDetail);
					boolean refresh = true;
					if (refresh) {
						// Clearing before adding keeps a repeated response from stacking items: 3
						// frames received twice leave 3, not 6.
						frames.clear();
						pasters.clear();
					}
					
					if (result.data.elementList.frames != null) {
						frames.addAll(result.data.elementList.frames);
					}
					
					if (result.data.elementList.pasters != null) {
						pasters.addAll(result.data.elementList.pasters);
					}
					
					showPagersDelayed(100);
				}
			}
		};
		
		RequestWrapper request = new RequestWrapper<>("textboxdetail", FromSource.getRequestConfiguration().getAppRequestFrom());
		// The signature "t" is computed after "s" has been added, so the order of these two calls
		// matters.
		request.addParam("s", sessionId);
		request.addParam("t", request.sign());
		// Parameters go in before appendParamsToUrl, and the URL is read only after it.
		request.appendParamsToUrl();
		request.setRequest(new GetRequest(request.getUrl(), new MaterialPackageDetailResult(), apiListener));
		request.send();
	}

	/**
	 * Same flow as loadApiData's listener, but the request goes through DailyApi.getTextBoxDetail,
	 * and frames and pasters are always cleared before the new items are added.
	 */
	private void loadData(final boolean refresh) {
		UserManager.getInstance();
		String sessionId = UserManager.getSession(); 
		DailyApi.getTextBoxDetail(sessionId, new ApiListener<MaterialPackageDetailResult>() {
			
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				
			}
			
			@Override
			public void onResponse(MaterialPackageDetailResult result) {
				if (!viewCreated) {
					return;
				}
				loadStatusContainer.onSuccess();
				if (result != null && result.data != null && result.data.elementList != null) {					
					applyPackage(result.data.packageDetail);
					
					frames.clear();
					pasters.clear();
					
					if (result.data.elementList.frames != null) {
						frames.addAll(result.data.elementList.frames);
					}
					
					if (result.data.elementList.pasters != null) {
						pasters.addAll(result.data.elementList.pasters);
					}
					
					showPagersDelayed(100);
				}
			}
		});
	}
	
	/**
	 * Stamps the package with this fragment's materialId before the header shows it. A null
	 * package leaves the header as it was.
	 */
	private void applyPackage(MaterialPackage pkg) {
		if(pkg != null){
			pkg.idUK = materialId;
			headerView.setData(pkg);
		}
	}
	
	private void showPagersDelayed(long delay) {
		if (!viewCreated) {
			return;
		}
		// The runnable checks viewCreated again because the view may be destroyed during the 100
		// ms wait.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!viewCreated) {
					return;
				}
				// Both child fragments receive this single Bundle, which carries the frames under
				// param_frames and the pasters under param_pasters.
				Bundle args = new Bundle();
				
				args.putSerializable("param_frames", frames);
				args.putBoolean("param_is_text_paster", true);
				
				args.putSerializable("param_pasters", pasters);
				args.putBoolean("param_is_text_paster", true);
				
				framesFragment.setArguments(args);
				pastersFragment.setArguments(args);
				// The add order fixes the positions: pasters becomes page 0 and frames page 1,
				// matching the TAB_ constants.
				fragmentList.add(pastersFragment);
				fragmentList.add(framesFragment);
				
				// The adapter now reports 2 from getCount, and the pager creates both pages.
				pagerAdapter.notifyDataSetChanged();
				
				switchToDefaultTab(defaultTab);
			}
		}, delay);
	}
	
	private void setCurrentPage(int index, boolean smooth) {
		jazzyPager.setCurrentItem(index, smooth);
	}

	/**
	 * Sets currentTab, the pager and the tab bar together, so all three agree even without relying
	 * on a page-change callback.
	 */
	private void switchToDefaultTab(int idx) {
		Logger.debug(TAG20, "switchToDefaultTab -> " + idx);
		currentTab = idx;
		setCurrentPage(currentTab, true);
		tabBarView.setTabSelected(currentTab);
	}
	
	/**
	 * Keeps the tab highlight and currentTab in step with swipes, the reverse of the tab bar's
	 * click listener.
	 */
	final class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public final void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public final void onPageScrolled(int arg0, float arg1, int arg2) {
			Logger.debug(TAG20, "onPageScrolled, position = " + arg0);
		}

		@Override
		public final void onPageSelected(int position) {
			Logger.debug(TAG20, "onPageSelected, position = " + position);
			currentTab = position;
			tabBarView.setTabSelected(currentTab);

		}

	}
	
	/**
	 * Pages come straight from the caller's list: getCount is its size and getItem indexes it.
	 * clearFragments empties that list and then drops the reference.
	 */
	public static final class MaterialPagerAdapter extends FragmentPagerAdapter {
		List<Fragment> fragments = null;

		@SuppressWarnings("unused")
		private MaterialPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public MaterialPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}
		
		@Override
		public final int getCount() {
			return this.fragments.size();
		}
		
		@Override
		public final Fragment getItem(int position) {
			return this.fragments.get(position);
		}
		
		@Override
		public final int getItemPosition(Object object) {
			// The PagerAdapter default returns POSITION_UNCHANGED, so pages that already exist are
			// kept when notifyDataSetChanged runs.
			return super.getItemPosition(object);
		}
		
		public final void clearFragments() {
			if (fragments != null) {
				fragments.clear();
				fragments = null;
			}
		}

	}
	
}
