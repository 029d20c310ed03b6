/*
 * Shows one material package: a header with the package and a download action, a tab bar, and a
 * ViewPager of paster and frame pages. The package comes from the arguments. loadApiData fills the
 * shared frames and pasters lists either from local downloads through OfflineMaterialsTask or from
 * the server through MaterialDetailListener. Both hand off to UpdateTabsRunnable, which appends
 * page fragments to the list behind the pager adapter and picks the tab. Tab state lives in static
 * fields shared across instances. Views and lists are released in onDestroyView, so the
 * asynchronous helpers check viewCreated before touching them.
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

import com.drarario.daily.SlidingBackFragment;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.Frames;
import com.drarario.daily.api.model.MaterialPackage;
import com.drarario.daily.api.model.Pasters;
import com.drarario.daily.api.model.User;
import com.drarario.daily.logic.download.info.MaterialDownloadManager;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.task.TaskManager;
import com.drarario.daily.ui.material.frame.FramesFragment;
import com.drarario.daily.ui.material.paster.PastersFragment;
import com.drarario.daily.util.Logger;
import com.drarario.widget.jazzyviewpager.JazzyViewPager;
import com.drarario.widget.loadstatus.LoadStatusContainer;
import com.drarario.xiaozu.R;

import java.util.ArrayList;
import java.util.List;

public class MaterialInfoFragment extends SlidingBackFragment {

	static final String TAG19 = MaterialInfoFragment.class.getSimpleName();

	public static final String PARAM_USER_PRIVATE = "param_user_private";
	public static final String PARAM_MATERIAL_DEF_TAB = "param_material_def_tab";
	public static final String PARAM_MATERIAL_PACKAGE_OBJECT = "param_material_package_object";
	public static final String PARAM_CAN_BACK = "param_can_back";
	/**
	 * When both lists have items, UpdateTabsRunnable appends pasters first, so paster is page 0
	 * and frame page 1, matching MaterialTabBarView's indexes.
	 */
	public static final int TAB_INDEX_FRAME = 1, TAB_INDEX_PASTER = 0;
	/**
	 * Static, so the chosen tab outlives this instance and is shared by every
	 * MaterialInfoFragment; onCreate sets both from the arguments, falling back to whatever value
	 * was left before.
	 */
	public static int defaultTab = 1, currentTab = 1;

	JazzyViewPager viewPager;
	private PageChangeListener pageChangeListener;
	MaterialPageAdapter pagerAdapter;
	/**
	 * Handed by reference to MaterialPageAdapter; it is emptied when the view is built and filled
	 * later by UpdateTabsRunnable, so the pager has zero pages until data arrives.
	 */
	List<Fragment> fragments = new ArrayList<Fragment>();

	FramesFragment framesFragment;
	PastersFragment pastersFragment ;

	MaterialPackage materialPackage;
	/**
	 * Buffers the loaders append into and UpdateTabsRunnable reads; onDestroyView sets them to
	 * null and createContentView recreates them if missing.
	 */
	Frames frames = new Frames();
	Pasters pasters = new Pasters();

	MaterialHeaderView headerView;
	MaterialTabBarView tabBarView;

	private User user;
	boolean fromCamera = false;

	public static MaterialInfoFragment newInstance(Bundle extras) {
		MaterialInfoFragment f = new MaterialInfoFragment();
		f.setArguments(extras);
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
		if (null != args) {
			materialPackage = (MaterialPackage) args.getSerializable(PARAM_MATERIAL_PACKAGE_OBJECT);
            defaultTab = args.getInt(PARAM_MATERIAL_DEF_TAB, defaultTab);
			// A missing key gives false; the flag makes the loaders mark the package as free and
			// is passed on to the page fragments.
			fromCamera = args.getBoolean("from_camera_material");
			currentTab = defaultTab;
		}
	}

	@Override
	public final View createContentView(ViewGroup container, Bundle savedInstanceState) {
		super.createContentView(container, savedInstanceState);
		View contentView = layoutInflater.inflate(R.layout.fragment_material_info, null);

		// Read again here because onDestroyView nulls materialPackage, and a view rebuilt from the
		// back stack needs it for loadApiData.
		if (null == materialPackage && null != getArguments()) {
			materialPackage = (MaterialPackage) getArguments().getSerializable(PARAM_MATERIAL_PACKAGE_OBJECT);
		}
		// onDestroyView nulls both lists, so a rebuilt view needs fresh ones before any loader
		// appends to them.
		if (null == frames) {
			frames = new Frames();
		}
		if (null == pasters) {
			pasters = new Pasters();
		}

		loadStatusContainer = (LoadStatusContainer) contentView.findViewById(R.id.loadstatus);
		loadStatusContainer.setOnRetryListener(new LoadStatusContainer.RetryListener() {
			@Override
			public void onRetry() {
			}
		});

		//初始化ViewPager
		pageChangeListener = new PageChangeListener();
		viewPager = (JazzyViewPager) contentView.findViewById(R.id.jazzy_pager);
		viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);
		viewPager.setPageMargin(0);
		// With at most two pages, a limit of 3 keeps both page fragments alive while swiping.
		viewPager.setOffscreenPageLimit(3);
		viewPager.addOnPageChangeListener(pageChangeListener);

		framesFragment = new FramesFragment();
		pastersFragment = new PastersFragment();
		// Cleared so a rebuilt view starts with no pages; UpdateTabsRunnable appends them once
		// data is loaded.
		fragments.clear();
		pagerAdapter = new MaterialPageAdapter(getChildFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);

		// header
		headerView = (MaterialHeaderView) contentView.findViewById(R.id.material_header_view);
		headerView.setOnMaterialOperatorListener(new MaterialHeaderView.OnMaterialOperatorListener() {
			@Override
			public void onMaterialOperate(final MaterialPackage mp) {
                // The header callback can arrive after the fragment is detached; without an
                // activity there is nothing to run the permission check against.
                if (getAttachActivity() == null) {
                    return;
                }
                // The package is queued from the callback given to checkStoragePermission, not
                // directly.
                UIHelper.checkStoragePermission(getAttachActivity(), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MaterialDownloadManager.getInstance().enqueuePackage(mp);
                    }
                });
			}
		});
	
		// tab
		tabBarView = (MaterialTabBarView) contentView.findViewById(R.id.material_tab_bar);
		tabBarView.setOnTabBarItemClickListener(new MaterialTabBarView.OnTabBarItemClickListener() {
			@Override
			public void onItemClick(int index) {
				// A tap scrolls the pager smoothly; the resulting page change also reports the
				// index through PageChangeListener.
				switchToTab(index, true);
			}
		});

		return contentView;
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

		// Paired with removeListener in onDestroyView so the download manager stops calling this
		// listener once the view is gone.
		MaterialDownloadManager.getInstance().addListener(downloadListener);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		MaterialDownloadManager.getInstance().removeListener(downloadListener);

		if (null != viewPager) {
			viewPager.removeOnPageChangeListener(pageChangeListener);
			viewPager = null;
		}
		pagerAdapter = null;

		framesFragment = null;
		pastersFragment = null;

		headerView = null;
		tabBarView = null;

		// With materialPackage null, loadApiData returns early until createContentView reloads it
		// from the arguments.
		materialPackage = null;

		if (isNotNull(frames)) {
			frames.clear();
			frames = null;
		}
		if (isNotNull(pasters)) {
			pasters.clear();
			pasters = null;
		}
		user = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (isNotNull(fragments)) {
			fragments.clear();
			fragments = null;
		}
	}

	@Override
	public final void loadApiData() {
		// Without a package there is no id or offline flag to load by, so nothing is fetched and
		// the load status is left unchanged.
		if (null == materialPackage) {
			return;
		}

		// Offline packages are read from local downloads on a background task; others are
		// requested from the server by package id with the current session. Both paths clear the
		// lists first.
		if (materialPackage.isOfflinePackage) {
			Logger.debug(TAG19, "load offline materials.");
			TaskManager.submit(new OfflineMaterialsTask(this, true));
		} else {
			Logger.debug(TAG19, "load online materials.");
			UserManager.getInstance();
			DailyApi.getMaterialPackageDetail(UserManager.getSession(), materialPackage.idUK, new MaterialDetailListener(this, true));
		}
	}

	private void loadOnlineMaterials(boolean clearExisting) {
		UserManager.getInstance();
		DailyApi.getMaterialPackageDetail(UserManager.getSession(), materialPackage.idUK, new MaterialDetailListener(this, true));
	}

	private void loadOfflineMaterials(boolean clearExisting) {
		TaskManager.submit(new OfflineMaterialsTask(this, true));
	}

	/**
	 * Copies the id from the current package before replacing it, so materialPackage must be
	 * non-null whenever mp is.
	 */
	private void updateMaterialPackage(MaterialPackage mp) {
		if (null != mp) {
			mp.idUK = materialPackage.idUK;
			materialPackage = mp;
			if (fromCamera) {
				mp.isFreePackage = fromCamera;
			}
			headerView.setData(mp);
		}
	}

	/**
	 * Posts to the main looper, so the tabs are rebuilt on the UI thread after the given delay.
	 */
	private void updateTabsDelayed(long delayMillis) {
		new Handler(Looper.getMainLooper()).postDelayed(new UpdateTabsRunnable(this), delayMillis);
	}

	/**
	 * Records the index in the static currentTab first, then moves the pager and highlights the
	 * tab, skipping either view once it has been released.
	 */
	private void switchToTab(int index, boolean smoothScroll) {
		Logger.debug(TAG19, "switchToIndexAndTab -> " + index);

		currentTab = index;
		if (null != viewPager) {
			viewPager.setCurrentItem(currentTab, smoothScroll);
		}
		if (null != tabBarView) {
			tabBarView.setTabSelected(currentTab);
		}
	}

	final class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			Logger.debug(TAG19, "onPageSelected, position = " + position);
			// Keeps currentTab and the tab highlight in line with swipes as well as taps.
			currentTab = position;
			tabBarView.setTabSelected(position);
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			Logger.debug(TAG19, "onPageScrolled, position = " + position);
		}
		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	/**
	 * Serves pages straight from the shared list, so page count and order follow whatever
	 * UpdateTabsRunnable appended; notifyDataSetChanged must follow each change to the list.
	 */
	public static final class MaterialPageAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragments = null;

		private MaterialPageAdapter(FragmentManager fm) {
			super(fm);
		}

		public MaterialPageAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int index) {
			return fragments.get(index);
		}

		@Override
		public int getItemPosition(Object object) {
			// The base result reports every page as unchanged, so pages already created keep their
			// positions after notifyDataSetChanged.
			return super.getItemPosition(object);
		}
	}

	/**
	 * The download callbacks only log; the header is not refreshed from them.
	 */
	private MaterialDownloadManager.MaterialTaskListener downloadListener = new MaterialDownloadManager.MaterialTaskListener() {
		@Override
		public void onStart(final MaterialPackage mp) {
			Logger.debug(TAG19, "onDownloadWaiting");
		}

		@Override
		public void onProgress(final MaterialPackage mp, final double progress) {
			Logger.debug(TAG19, "onDownloadUpdated -> " + progress);
		}

		@Override
		public void onFinished(final MaterialPackage mp) {
			Logger.debug(TAG19, "onDownloadSuccessed");
		}

		@Override
		public void onFailed(final MaterialPackage mp) {
			Logger.debug(TAG19, "onDownloadFailed");
		}
	};
}
