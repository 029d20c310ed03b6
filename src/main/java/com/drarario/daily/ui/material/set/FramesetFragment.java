/*
 * Shows a material library screen: a list of material packages and, for the selected package, a
 * pager with a paster tab and a frame tab. Loading starts at loadApiData, which fetches the option
 * data (unlock code, share links) and the package sets as two independent requests. It flattens
 * the sets into one package list, selects the first package and loads its materials either from
 * the download manager's offline store or from the package-detail API. Loaded frames and pasters
 * are held in shared fields, stamped with the package's free state and links, and then passed to
 * child fragments by a delayed tab rebuild. A download listener keeps per-package progress in the
 * list current, and most asynchronous callbacks check viewCreated before touching views.
 */
package com.drarario.daily.ui.material.set;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.android.volley.VolleyError;
import com.drarario.daily.OptionManager;
import com.drarario.daily.SlidingBackFragment;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.Frame;
import com.drarario.daily.api.model.Frames;
import com.drarario.daily.api.model.Material;
import com.drarario.daily.api.model.MaterialPackage;
import com.drarario.daily.api.model.MaterialPackageDetailResult;
import com.drarario.daily.api.model.MaterialPackageSet;
import com.drarario.daily.api.model.MaterialPackageSets;
import com.drarario.daily.api.model.MaterialPackageSetsResult;
import com.drarario.daily.api.model.MaterialPackages;
import com.drarario.daily.api.model.Materials;
import com.drarario.daily.api.model.Option;
import com.drarario.daily.api.model.Paster;
import com.drarario.daily.api.model.Pasters;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.cache2.ConfigCache2;
import com.drarario.daily.handler.MainThreadHandler;
import com.drarario.daily.logic.download.info.MaterialDownloadManager;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.share.ShareManager;
import com.drarario.daily.logic.task.BackgroundTask;
import com.drarario.daily.logic.task.TaskManager;
import com.drarario.daily.ui.TransformUIParam;
import com.drarario.daily.ui.material.MaterialHeaderView;
import com.drarario.daily.ui.material.MaterialTabBarView;
import com.drarario.daily.ui.material.frame.FramesFragment;
import com.drarario.daily.ui.material.paster.PastersFragment;
import com.drarario.daily.util.DialogUtils;
import com.drarario.daily.util.Logger;
import com.drarario.daily.view.header.DrararioRefreshHeaderView;
import com.drarario.widget.jazzyviewpager.JazzyViewPager;
import com.drarario.widget.loadstatus.LoadStatusContainer;
import com.drarario.xiaozu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Only load-more is wired to the swipe layout; refresh is switched off in createContentView, so
 * onRefresh is never driven by a pull.
 */
public class FramesetFragment extends SlidingBackFragment implements
		OnLoadMoreListener, OnRefreshListener {
	public static final String KEY_MATERIAL_DEF_TAB = "param_material_def_tab";
	public static final String KEY_MATERIAL_PACKAGE = "param_material_package_object";

	static final String LOG_TAG = FramesetFragment.class.getSimpleName();
	
	/**
	 * Package ids that isDiscoveryTypeChecked enqueues for download on its own, but only when the
	 * download manager has no task for them yet.
	 */
	static final ArrayList<String> AUTO_LOAD_IDS = new ArrayList<String>();
	static {
		AUTO_LOAD_IDS.add("34");
		AUTO_LOAD_IDS.add("35");
	}
	
	SwipeToLoadLayout swipeLayout;
	private MaterialHeaderView headerView;
	private ListView packageListView;
	private PageChangeListener pageChangeListener;
	JazzyViewPager pager;
	List<Fragment> fragments;
	MaterialTabBarView tabBar;
	
	FramesFragment framesFragment;
	PastersFragment pastersFragment;
	MaterialPackage currentPackage; // 当前显示的素材
	Frames frames; // 相框素材
	Pasters pasters; // pasters素材（贴图）
	
	/**
	 * When both kinds of material exist, these match pager positions, because updateTabsDelayed
	 * adds the pasters fragment before the frames fragment. The two static tab fields below are
	 * shared by every instance of this fragment.
	 */
	public static final int PASTERS_TAB = 0;
	public static final int FRAMES_TAB = 1;
	public static int defaultTab = FRAMES_TAB;
	public static int currentTab = FRAMES_TAB;
	MaterialPackages packages;
	PackageListAdapter packageAdapter;
	
	/**
	 * Index of the checked row. A click on the row that is already selected does not reload
	 * materials.
	 */
	private int selectedPosition = 0;

	/**
	 * Accumulates pages of sets across load-more calls; it is only emptied when refreshPackages
	 * runs with clear set.
	 */
	MaterialPackageSets packageSets = new MaterialPackageSets();
	FramesPagerAdapter pagerAdapter;
	MainThreadHandler handler;
	
	
	/**
	 * Creates the collections so they are non-null before any view exists; createContentView
	 * replaces frames and pasters again for each new view.
	 */
	public FramesetFragment() {
		this.packageSets = new MaterialPackageSets();
		this.fragments = new ArrayList<Fragment>();
		
		this.frames = new Frames();
		this.pasters = new Pasters();
	}

	public static FramesetFragment newInstance(Bundle args) {
		FramesetFragment fragment = new FramesetFragment();
		fragment.setArguments(args);
		
		return fragment;
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public void onCreate(Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
		
		// Used by updateDownloadProgress for its delayed list refresh, so removing its callbacks
		// in onDestroyView and onDestroy cancels pending refreshes.
		this.handler = new MainThreadHandler();
	}

	@Override
	public final View createContentView(ViewGroup container,
			Bundle savedInstanceState) {
		super.createContentView(container, savedInstanceState);

		View rootView = (View) layoutInflater.inflate(
				R.layout.fragment_frameset, null);
		this.swipeLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipe_to_load_layout);
		this.swipeLayout.setOnRefreshListener(this);
		this.swipeLayout.setOnLoadMoreListener(this);
		this.swipeLayout.setRefreshEnabled(false);
		
		this.loadStatusContainer = (LoadStatusContainer) rootView.findViewById(R.id.loadstatus);
		// Retry repeats the first-page load, which clears the accumulated sets before adding the
		// new ones.
		this.loadStatusContainer.setOnRetryListener(new LoadStatusContainer.RetryListener() {
			@Override
			public void onRetry() {
				showLoadingStatus();
				loadApiData();
			}
		});
		
		this.packageListView = (ListView) rootView.findViewById(R.id.swipe_target);
		packageAdapter = new PackageListAdapter(context);
		this.packageListView.setAdapter(packageAdapter);
		
		this.pageChangeListener = new PageChangeListener();
		this.pager = (JazzyViewPager) rootView.findViewById(R.id.material_jazzy_pager);
		this.pager.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);
		this.pager.setPageMargin(0);
		// A limit of 3 is more than the two pages the pager ever holds, so both tab fragments stay
		// alive while switching.
		this.pager.setOffscreenPageLimit(3);
		this.pager.addOnPageChangeListener(this.pageChangeListener);
		this.framesFragment = new FramesFragment();
		this.pastersFragment = new PastersFragment();
		this.frames = new Frames();
		this.pasters = new Pasters();
		this.fragments.clear();
		// The adapter holds the same list object as this field, so updateTabsDelayed changes the
		// pages by editing this list and then notifying the adapter.
		this.pagerAdapter = new FramesPagerAdapter(getChildFragmentManager(), this.fragments);
		this.pager.setAdapter(this.pagerAdapter);
		
		
		this.headerView = (MaterialHeaderView) rootView.findViewById(R.id.material_header_view);
		// For a package that is not free, the operate action shares a web page built from the
		// package's image and download link; for a free package it asks for storage permission and
		// then enqueues the download.
		this.headerView.setOnMaterialOperatorListener(new MaterialHeaderView.OnMaterialOperatorListener() {
			@Override
			public void onMaterialOperate(final MaterialPackage p) {
				if (getAttachActivity() == null) {
					return;
				}
				if (!p.isFreePackage) {
					final String title = getResources().getString(R.string.s_emoticon_share_text);
					final String content = getResources().getString(R.string.s_emoticon_share_summary);
					final String imageUrl = p.imageUrl;
					final String shareUrl = p.androidDownLoad;
					ShareManager.getInstance().shareWebPage(getAttachActivity(), title, content, imageUrl, shareUrl, "material_unlock", true);
				} else {
					if (getAttachActivity() == null) {
						return;
					}
					UIHelper.checkStoragePermission(getAttachActivity(), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MaterialDownloadManager.getInstance().enqueuePackage(p);
						}
					});
				}
			}
		});
		this.tabBar = (MaterialTabBarView) rootView.findViewById(R.id.material_tab_bar);
		this.tabBar.setOnTabBarItemClickListener(new MaterialTabBarView.OnTabBarItemClickListener() {
			@Override
			public void onItemClick(int position) {
				switchTab(position, true);
			}
		});
		
		// Clears every check mark, checks the clicked row and turns on the loading dialog for
		// online loads. The reload with the paster tab as default happens only when the row
		// differs from selectedPosition.
		packageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showLoadingDialog = true;
				for (MaterialPackage pkg : packages) {
					pkg.isChecked = false;
				}
				packages.get(position).isChecked = true;
				
				if (selectedPosition != position) {
					packageAdapter.notifyDataSetChanged();
					showLoading();
					loadMaterials(packages.get(position), PASTERS_TAB);
					
					selectedPosition = position;
				}
			}
		});

		return rootView;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		titleBar.setButtonEnable(transformUIParam.UIBack, false);
		titleBar.setTitle("\u7d20\u6750\u5e93");
		titleBar.setRightButtonRes(-1, "\u65e0\u76f8\u6846");
		// The right title-bar button leaves the screen through the same path as the back action.
		titleBar.setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackClicked();
			}
		});
		
		// Paired with removeListener in onDestroyView, so download events only reach this fragment
		// while its view exists.
		MaterialDownloadManager.getInstance().addListener(downloadListener);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Re-read on every resume. When set, updatePackageInfo marks the current package free and
		// refreshes the header; with no current package it does nothing.
		this.isVip = ConfigCache2.getInstance().isShareSuccessRefresh();
		if (this.isVip) {
			updatePackageInfo(currentPackage);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// The listener is removed first, so no download event can queue list work while the fields
		// below are being released.
		MaterialDownloadManager.getInstance().removeListener(downloadListener);
		
		if (this.pager != null) {
			this.pager.removeOnPageChangeListener(this.pageChangeListener);
			this.pager = null;
		}
		this.pagerAdapter = null;
		if (this.handler != null) {
			this.handler.removeCallbacksAndMessages(null);
		}
		
		if (isNotNull(packageListView)) {
			packageListView = null;
		}
		if (isNotNull(loadStatusContainer)) {
			loadStatusContainer.onRelease();
			loadStatusContainer = null;
		}
		if (isNotNull(swipeLayout)) {
			swipeLayout.setOnRefreshListener(null);
			swipeLayout.setOnLoadMoreListener(null);
			View headerView = swipeLayout.findViewById(com.yy.huanju.R.id.swipe_refresh_header);
			if (headerView instanceof DrararioRefreshHeaderView) {
				((DrararioRefreshHeaderView) headerView).destroy();
			}
			swipeLayout = null;
		}
		
		// Sets are only emptied here; the list object itself is dropped in onDestroy, so a
		// recreated view can still append to it.
		if (isNotNull(packageSets)) {
			packageSets.clear();
		}

		framesFragment = null;
		pastersFragment = null;
		headerView = null;
		tabBar = null;
		currentPackage = null;
		
		// Asynchronous callbacks that read frames or pasters check viewCreated first, which keeps
		// them away from these fields after they are set to null.
		if (isNotNull(frames)) {
			frames.clear();
			frames = null;
		}
		if (isNotNull(pasters)) {
			pasters.clear();
			pasters = null;
		}
		packageAdapter = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// The handler outlives the view and is released only with the fragment itself.
		if (this.handler != null) {
			this.handler.removeCallbacksAndMessages(null);
			this.handler = null;
		}
		
		if (isNotNull(packageSets)) {
			packageSets.clear();
			packageSets = null;
		}
		if (isNotNull(fragments)) {
			fragments.clear();
			fragments = null;
		}
	}

	@Override
	public final void loadApiData() {
		this.refreshPackages(false, true);
	}
	
	/**
	 * Records the tab choice and the package before any loading starts, so the offline result can
	 * be compared with the package current when it arrives. A null package only resets the tab
	 * fields.
	 */
	private void loadMaterials(final MaterialPackage pkg, final int defaultTabIndex) {
		defaultTab = defaultTabIndex;
		currentTab = defaultTabIndex;
		currentPackage = pkg;
		
		if (currentPackage == null) {
			return;
		}
		
		if (currentPackage.isOfflinePackage) {
			Logger.debug(LOG_TAG, "load offline materials.");
			// Offline materials are read on a background task and applied on the main looper.
			TaskManager.submit(new BackgroundTask() {
				@Override
				public void execute() {
					if (!viewCreated) {
						return;
					}
					
					MaterialDownloadManager mgr = MaterialDownloadManager.getInstance();
					final Materials items = mgr.getOfflineMaterials(pkg);
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Drops the result if the view is gone or the user selected another
							// package meanwhile.
							if (!viewCreated || currentPackage != pkg) {
								return;
							}
							boolean requestSuccessed = true;
							if (requestSuccessed) {
								frames.clear();
								pasters.clear();
							}
							// Each item goes into its list by type. Since stamping runs after each
							// add, it covers the whole list built so far, and the last call leaves
							// every element stamped with the package's links and free state.
							for (Material item : items) {
								if (item != null && item instanceof Paster) {
									pasters.add((Paster) item);
									
									applyPasters(pasters, currentPackage);
									
								} else if (item != null && item instanceof Frame) {
									frames.add((Frame) item);
									
									applyFrames(frames, currentPackage);
								}
							}
							
							loadStatusContainer.onSuccess();
							updatePackageInfo(currentPackage);
							// The tabs are rebuilt 100 ms later on the main looper, reading the
							// frames and pasters fields that hold the results at that point.
							updateTabsDelayed(100);
						}
					});
				}
			});
		} else {
			Logger.debug(LOG_TAG, "load online materials.");
			final String loadingMsg = getString(com.yy.huanju.R.string.s_status_tip_loading);
			// The dialog is always created but only shown when showLoadingDialog is true. That
			// flag stays false until the first row click, so the automatic first load runs without
			// it.
			final Dialog dialog = DialogUtils.showFullScreenLoadingDialog(getActivity(), loadingMsg, true);
			if (showLoadingDialog) {
				dialog.show();
			}
			DailyApi.getMaterialPackageDetail(UserManager.getInstance().getSession(), currentPackage.idUK,
					new ApiListener() {
						@Override
						public void onResponse(Object response) {
							handleDetailResult((MaterialPackageDetailResult) response);
						}
						
						@Override
						public void onErrorResponse(VolleyError error) {
							if (!viewCreated) {
								return;
							}
							// On failure the status container shows its error state; the previous
							// materials and tabs are left as they were.
							loadStatusContainer.onError();
							
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
						}
						
						private void handleDetailResult(final MaterialPackageDetailResult result) {
							if (!viewCreated) {
								return;
							}
							
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							
							loadStatusContainer.onSuccess();
							if (result != null && result.data != null) {
								if (result.data.packageDetail != null) {
									// Copies the md5 from the response wrapper onto the detail
									// object, which is the object that becomes currentPackage
									// through updatePackageInfo.
									result.data.packageDetail.md5 = result.data.md5;
								}
								// Without an element list, the header and tabs keep showing the
								// previous package's data.
								if (result.data.elementList != null) { // has materials
									// Runs before the lists are stamped, so the currentPackage
									// passed to applyFrames and applyPasters below is already the
									// detail object carrying the list entry's id, free flag and
									// links.
									updatePackageInfo(result.data.packageDetail);
									
									boolean requestSuccessed = true;
									if (requestSuccessed) {
										frames.clear();
										pasters.clear();
									}
									if (result.data.elementList != null && result.data.elementList.frames != null) {
										frames.addAll(result.data.elementList.frames);
										
										applyFrames(frames, currentPackage);
									}
									if (result.data.elementList != null && result.data.elementList.pasters != null) {
										pasters.addAll(result.data.elementList.pasters);
										
										applyPasters(pasters, currentPackage);
									}
									
									updateTabsDelayed(100);
								}
							}
						}
					});
		}
	}
	
	private void reloadCurrentPackage(boolean clear) {
		final String loadingMsg = getString(com.yy.huanju.R.string.s_status_tip_loading);
		final Dialog dialog = DialogUtils.showFullScreenLoadingDialog(getActivity(), loadingMsg, true);
		if (showLoadingDialog) {
			dialog.show();
		}
		DailyApi.getMaterialPackageDetail(UserManager.getInstance().getSession(), currentPackage.idUK,
				new ApiListener() {
					@Override
					public void onResponse(Object response) {
						handleDetailResult((MaterialPackageDetailResult) response);
					}
					
					@Override
					public void onErrorResponse(VolleyError error) {
						if (!viewCreated) {
							return;
						}
						
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
					
					private void handleDetailResult(final MaterialPackageDetailResult result) {
						if (!viewCreated) {
							return;
						}
						
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						
						loadStatusContainer.onSuccess();
						if (result != null && result.data != null) {
							if (result.data.packageDetail != null) {
								result.data.packageDetail.md5 = result.data.md5;
							}
							if (result.data.elementList != null) { // has materials
								updatePackageInfo(result.data.packageDetail);
								
								boolean requestSuccessed = true;
								if (requestSuccessed) {
									frames.clear();
									pasters.clear();
								}
								if (result.data.elementList != null && result.data.elementList.frames != null) {
									frames.addAll(result.data.elementList.frames);
									
									applyFrames(frames, currentPackage);
								}
								if (result.data.elementList != null && result.data.elementList.pasters != null) {
									pasters.addAll(result.data.elementList.pasters);
									
									applyPasters(pasters, currentPackage);
								}
								
								updateTabsDelayed(100);
							}
						}
					}
				});
	}

	private void loadOfflineMaterials(final boolean clear) {
		TaskManager.submit(new BackgroundTask() {
			@Override
			public void execute() {
				if (!viewCreated) {
					return;
				}
				
				MaterialDownloadManager mgr = MaterialDownloadManager.getInstance();
				Materials items = mgr.getOfflineMaterials(currentPackage);
				boolean requestSuccessed = true;
				if (requestSuccessed) {
					frames.clear();
					pasters.clear();
				}
				for (Material item : items) {
					if (item != null && item instanceof Paster) {
						pasters.add((Paster) item);
						
						applyPasters(pasters, currentPackage);
						
					} else if (item != null && item instanceof Frame) {
						frames.add((Frame) item);
						
						applyFrames(frames, currentPackage);
					}
				}
				
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						loadStatusContainer.onSuccess();
						updatePackageInfo(currentPackage);
						updateTabsDelayed(100);
					}
				});
			}
		});
	}
	
	/**
	 * Adopts the given list as the pasters field if it is non-null. It then marks every paster not
	 * free and copies the package's download link and image onto it, and finally marks all pasters
	 * free when the package is free. Example: a locked package leaves each paster with
	 * isFreeMaterial false and its download link set to pkg.androidDownLoad. The package is read
	 * without a null check while the list has elements.
	 */
	private void applyPasters(Pasters ps, MaterialPackage pkg) {
		if (ps != null) {
			pasters = ps;
		}
		if (pasters != null) {
			for (Paster p : pasters) {
				p.isFreeMaterial = false;
				p.downloadDrararioUrl = pkg.androidDownLoad;
				p.imageUrl = pkg.imageUrl;
			}
		}

		if (pasters != null && pkg != null && pkg.isFreePackage) {
			for (int i = 0; i < pasters.size(); i++) {
				pasters.get(i).isFreeMaterial = true;
			}
		}
	}
	
	/**
	 * Adopts the given list as the frames field if it is non-null, then stamps the frames with the
	 * package's links and free state in the same way as applyPasters.
	 */
	private void applyFrames(Frames fs, MaterialPackage pkg) {
		if (fs != null) {
			frames = fs;
		}
		if (pasters != null) {
			for (Frame f : frames) {
				f.isFreeMaterial = false;
				f.downloadDrararioUrl = pkg.androidDownLoad;
				f.imageUrl = pkg.imageUrl;
			}
		}
		
		if (pkg != null && pkg.isFreePackage) {
			for (int i = 0; i < frames.size(); i++) {
				frames.get(i).isFreeMaterial = true;
			}
		}
	}

	/**
	 * The three strings are filled by the option callback in refreshPackages; isVip comes from
	 * onResume, and showLoadingDialog from the package row click.
	 */
	String unlockCode = "";
	String shareUrl = "";
	String shareImageUrl = "";
	boolean isVip = false;
	boolean showLoadingDialog = false;
	/**
	 * Rewrites each package's free state from the unlock code. With "share", every package gets
	 * the share URL and image as its download link and image, but only indices 0 to 3 are marked
	 * free. Any other non-empty code marks all packages free, and an empty or null code changes
	 * nothing. Example: six packages and "share" leave 0 to 3 free and 4 to 5 locked. The unlock
	 * code is set by a request started alongside the sets request, so its value here depends on
	 * which response arrived first.
	 */
	private void showLoading() {
		for (int i = 0; i < packages.size(); i++) {
			if ((unlockCode != null) && (!unlockCode.equals(""))) {
				if (unlockCode.equals("share")) {
					packages.get(i).isFreePackage = false;
					packages.get(i).androidDownLoad = shareUrl;
					packages.get(i).imageUrl = shareImageUrl;
					if (i >= 4) {
						continue;
					} else {
						packages.get(i).isFreePackage = true;
					}
				} else {
					packages.get(i).isFreePackage = true;
				}
			}
		}
		
		// The VIP flag overrides whatever the unlock code decided and makes every package free.
		if (isVip) {
			for (MaterialPackage p : packages) {
				p.isFreePackage = isVip;
			}
			packages.get(0).isFreePackage = isVip;
		}
	}

	/**
	 * Carries the id, free flag and links of currentPackage over to pkg, shows pkg in the header
	 * and makes it currentPackage. currentPackage must be non-null whenever pkg is. Called with
	 * currentPackage itself, only the VIP override has an effect.
	 */
	private void updatePackageInfo(MaterialPackage pkg) {
		if (pkg != null) {
			if (isVip) {
				currentPackage.isFreePackage = true;
			}
			pkg.idUK = currentPackage.idUK;
			pkg.isFreePackage = currentPackage.isFreePackage;
			pkg.androidDownLoad = currentPackage.androidDownLoad;
			pkg.imageUrl = currentPackage.imageUrl;
			headerView.setData(pkg);
			
			currentPackage = pkg;
		}
	}

	private void showEmpty2() {
		if (isVip) {
			for (MaterialPackage p : packages) {
				p.isFreePackage = isVip;
			}
			packages.get(0).isFreePackage = isVip;
		}
	}

	/**
	 * Runs on the main looper after the delay. Both tabs are disabled first; if neither kind has
	 * items, they stay disabled and the pager keeps its previous pages.
	 */
	private void updateTabsDelayed(long delay) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!viewCreated) {
					return;
				}
				
				tabBar.enableTabFrame(false).enableTabPaster(false);
				if (frames == null || pasters == null || (frames.isEmpty() && pasters.isEmpty())) {
					return;
				}
				
				// Pages are rebuilt from scratch, pasters before frames. Example: only frames
				// present gives a single frames page at position 0.
				fragments.clear();
				// One bundle carries both lists, the package and the UI parameter; each child
				// fragment reads the keys it needs.
				Bundle args = new Bundle();
				TransformUIParam transformUIParam = new TransformUIParam();
				transformUIParam.UIInner = isInnerUi();
				args.putSerializable("key_transform_param_ui_object", transformUIParam);
				args.putSerializable("param_frames", frames);
				args.putSerializable("param_material_pkg", currentPackage);
				args.putSerializable("param_pasters", pasters);
				args.putSerializable("param_material_pkg", currentPackage);

				if (!pasters.isEmpty()) {
					tabBar.enableTabPaster(true);
					tabBar.setPasterTabTitle(pasters.size());
					
					if (frames.size() == 0) {
						fragments.remove(framesFragment);
					}
					
					// A fragment that is not yet added gets its data through arguments. One that
					// is already added is updated directly, since arguments only take effect when
					// a fragment is created.
					if (!pastersFragment.isAdded()) {
						pastersFragment.setArguments(args);
					} else {
						pastersFragment.updatePasters(currentPackage, pasters);
					}
					fragments.add(pastersFragment);
				}
				if (!frames.isEmpty()) {
					tabBar.enableTabFrame(true);
					tabBar.setFrameTabTitle(frames.size());
					
					if (pasters.size() == 0) {
						fragments.remove(pastersFragment);
					}
					
					if (!framesFragment.isAdded()) {
						framesFragment.setArguments(args);
					} else {
						framesFragment.updateData(currentPackage, frames);
					}
					fragments.add(framesFragment);
				}

				// Combined with POSITION_NONE in the adapter, this makes the pager drop and
				// re-query every page, so a reordered or shortened list is shown correctly.
				pagerAdapter.notifyDataSetChanged();

				boolean frameEnabled = tabBar.tabFrameEnable();
				boolean pasterEnabled = tabBar.tabPasterEnable();
				Logger.debug(LOG_TAG, "updateUserTabsDelay -> " + frameEnabled + ", " + pasterEnabled);

				switchTab(defaultTab, true);
			}
		}, delay);
	}

	/**
	 * Moves the pager to the requested index, then corrects the tab-bar selection when only one
	 * kind of material exists. Example: only frames and page 0 puts the pager on the single frames
	 * page, while currentTab becomes FRAMES_TAB, so the tab bar highlights frames. With both
	 * kinds, page and tab agree as requested.
	 */
	private void switchTab(int page, boolean animation) {
		Logger.debug(LOG_TAG, "switchToIndexAndTab -> " + page);
		
		currentTab = page;
		if (pager != null) {
			pager.setCurrentItem(currentTab, animation);
		}
		
		// with only one kind of material, select the tab that has content
		boolean hasPaster = pasters != null && pasters.size() > 0;
		boolean hasFrame = frames != null && frames.size() > 0;
		if (!hasPaster || !hasFrame) {
			if (hasPaster) {
				currentTab = PASTERS_TAB;
			} else if (hasFrame) {
				currentTab = FRAMES_TAB;
			}
		}
		
		if (tabBar != null) {
			tabBar.setTabSelected(currentTab);
		}
	}

	/**
	 * Serves pages straight from the list it shares with the fragment, so the list must be updated
	 * before notifyDataSetChanged. Every position is reported as changed, so all pages are rebuilt
	 * on each notify.
	 */
	public static final class FramesPagerAdapter extends FragmentStatePagerAdapter {
		private List<Fragment> fragments = null;

		private FramesPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public FramesPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public int getCount() {
			return this.fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return this.fragments.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			return PagerAdapter.POSITION_NONE;
		}
	}

	/**
	 * Keeps currentTab and the tab bar in step with swipes. The pager index is used directly as
	 * the tab index.
	 */
	final class PageChangeListener implements ViewPager.OnPageChangeListener {
		private PageChangeListener() {
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			Logger.debug(LOG_TAG, "onPageScrolled, position = " + position);
		}

		public void onPageSelected(int position) {
			Logger.debug(LOG_TAG, "onPageSelected, position = " + position);
			currentTab = position;
			tabBar.setTabSelected(position);
		}

		public void onPageScrollStateChanged(int state) {
		}
	}

	@Override
	public void onRefresh() {
	}
	

	/**
	 * Appends the next page of sets without clearing the earlier ones.
	 */
	@Override
	public void onLoadMore() {
		this.refreshPackages(true, false);
	}
	
	/**
	 * The option request and the sets request run independently; the option callback only updates
	 * the unlock and share fields. A failed option fetch, or one without data, leaves the earlier
	 * values in place.
	 */
	private void refreshPackages(final boolean loadMore, final boolean clear) {
		OptionManager.getInstance().fetchOption(new OptionManager.OptionCallback() {
			@Override
			public void onResult(boolean success) {
				if (!viewCreated) {
					return;
				}
				if (!success) {
					return;
				}
				if (OptionManager.getInstance().hasOption()) {
					Option option = OptionManager.getInstance().option;
					// Only a non-empty unlock value replaces the stored code; an empty one keeps
					// the previous code.
					if (option.unLock != null && !option.unLock.equals("")) {
						unlockCode = option.unLock;
					}
					if (option.shareData != null) {
						shareUrl = option.shareData.shareAppUrl;
						shareImageUrl = option.shareData.imageUrl;
					}
				}
			}
		});
		
		// The page index is advanced before the request and rolled back in onErrorResponse, so a
		// failed load-more can be retried for the same page.
		incrementPageIndex();
		DailyApi.getMaterialPackageSets(UserManager.getInstance().getSession(),
				new ApiListener() {
			@Override
			public void onResponse(Object response) {
				handleSetsResult((MaterialPackageSetsResult) response);
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				if (!viewCreated) {
					return;
				}
				
				loadStatusContainer.onError();
				decrementPageIndex();
				
				Logger.debug(LOG_TAG, "fail: " + error.toString());
			}
			
			// Stops both spinners, then merges the new sets and rebuilds the flat package list. An
			// empty list is handed to the adapter and nothing is loaded. Otherwise the first
			// package is checked, free states are recomputed and the first package's materials are
			// loaded with the paster tab as default. After that, download states are scanned, and
			// ten seconds later the auto-download list is processed.
			private void handleSetsResult(MaterialPackageSetsResult result) {
				if (!viewCreated) {
					return;
				}
				
				loadStatusContainer.onSuccess();
				showEmpty();
				if (result != null && result.packageSets != null) {
					int total = result.packageSets.size();
					setRefreshFlags(total);
					if (clear) {
						packageSets.clear();
					}
					packageSets.addAll(result.packageSets);
					
					buildPackageList(packageSets); // 素材信息
					if (packages.isEmpty()) {
						packageAdapter.packages = packages;
						packageAdapter.notifyDataSetChanged();
						return;
					}
					for (MaterialPackage pkg : packages) {
						pkg.isChecked = false;
					}
					selectedPosition = 0;
					packages.get(0).isChecked = true;
					packageAdapter.packages = packages;
					
					showLoading();
					
					loadMaterials(packages.get(0), PASTERS_TAB);
					
					isSubscribeType();
					
					// A separate handler, not the handler field, so onDestroyView does not cancel
					// this callback; isDiscoveryTypeChecked returns early on its own once
					// packageAdapter is null.
					MainThreadHandler mainHandler = new MainThreadHandler();
					mainHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							isDiscoveryTypeChecked();
						}
					}, 10000);
				}
			}
		});
	}

	private void showEmpty() {
		if (swipeLayout != null) {
			swipeLayout.setRefreshing(false);
			swipeLayout.setLoadingMore(false);
		}
	}
	
	/**
	 * Flattens the sets, in order, into a new packages list. Null sets and sets without packages
	 * are skipped. Every package is tagged with its set's title, and the first package of each set
	 * is flagged to show a header. Example: sets A with two packages, B empty and C with one
	 * package give three packages, with headers on A's first and C's only.
	 */
	private void buildPackageList(MaterialPackageSets sets) {
		packages = new MaterialPackages();
		MaterialPackages allPkgs = new MaterialPackages();
		for (MaterialPackageSet s : sets) {
			if (s == null) {
				continue;
			}
			String setTitle = s.title;
			if (s.packages == null || s.packages.isEmpty()) {
				continue;
			}
			for (MaterialPackage p : s.packages) {
				p.materialPackageTitle = setTitle;
			}
			s.packages.get(0).showMaterialPackageHeader = true;
			
			allPkgs.addAll(s.packages);
		}
		packages.addAll(allPkgs);
	}
	
	/**
	 * Scans download state on a background task. A package with a task is marked offline with
	 * progress 100, and hasUpdated is taken from isDownloaded. A package without a task is marked
	 * online, not updated, with progress -3. The list is refreshed 10 ms later on the main looper
	 * if the view still exists.
	 */
	private void isSubscribeType() {
		if (packageAdapter == null) {
			return;
		}
		TaskManager.submit(new BackgroundTask() {
			@Override
			public void execute() {
				MaterialDownloadManager dlm = MaterialDownloadManager.getInstance();
				for (MaterialPackage pkg : packageAdapter.packages) {
					boolean hasTask = dlm.hasTask(pkg);
					boolean hasUpdated = false;
					if (hasTask) {
						hasUpdated = dlm.isDownloaded(pkg);
					}
					pkg.isOfflinePackage = hasTask;
					pkg.hasUpdated = hasUpdated;
					pkg.progress = hasTask ? 100 : -3;
				}
				
				Handler handler = new Handler(Looper.getMainLooper());
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!viewCreated || packageAdapter == null) {
							return;
						}
						packageAdapter.notifyDataSetChanged();
					}
				}, 10);
			}
		});
	}
	
	/**
	 * Passes each download event to updateDownloadProgress as a progress value: -1 on start, the
	 * reported value while running, 100 when finished and -2 on failure.
	 */
	private MaterialDownloadManager.MaterialTaskListener downloadListener = new MaterialDownloadManager.MaterialTaskListener() {
		@Override
		public void onStart(MaterialPackage pkg) {
			if (!viewCreated) {
				return;
			}
			updateDownloadProgress(pkg, -1);
			Logger.debug(LOG_TAG, "onDownloadWaiting");
		}
		
		@Override
		public void onProgress(MaterialPackage pkg, double progress) {
			if (!viewCreated) {
				return;
			}
			updateDownloadProgress(pkg, progress);
			Logger.debug(LOG_TAG, "onDownloadUpdated -> " + progress);
		}
		
		@Override
		public void onFinished(MaterialPackage pkg) {
			if (!viewCreated) {
				return;
			}
			updateDownloadProgress(pkg, 100);
			Logger.debug(LOG_TAG, "onDownloadSuccessed");
		}
		
		@Override
		public void onFailed(MaterialPackage pkg) {
			if (!viewCreated) {
				return;
			}
			updateDownloadProgress(pkg, -2);
			Logger.debug(LOG_TAG, "onDownloadFailed");
		}
	};

	/**
	 * Walks the adapter's packages in order. Each package that already has a task is set to
	 * progress 100 and marked offline. The first package without a task whose id matches the
	 * event's package takes the reported progress and ends the walk, so later packages are not
	 * visited. Example: [A with task, B matching without task, C] sets A to 100 and B to the
	 * reported value, and leaves C untouched.
	 */
	private void updateDownloadProgress(final MaterialPackage pkg, final double progress) {
		if (packageAdapter == null) {
			return;
		}
		TaskManager.submit(new BackgroundTask() {
			@Override
			public void execute() {
				MaterialDownloadManager dlm = MaterialDownloadManager.getInstance();
				
				for (MaterialPackage p : packageAdapter.packages) {
					boolean hasTask = dlm.hasTask(p);
					if (hasTask) {
						boolean hasUpdated = dlm.isDownloaded(p);
						
						p.progress = 100;
						p.isOfflinePackage = hasTask;
						p.hasUpdated = hasUpdated;
					} else if (isSamePackage(p, pkg)) {
						p.progress = progress;
						p.isOfflinePackage = hasTask;
						p.hasUpdated = hasTask;
						
						break;
					}
				}
				
				// Posted on the handler field, so onDestroyView cancels any refresh still pending.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!viewCreated) {
							return;
						}
						
						if (packageAdapter != null) {
							packageAdapter.notifyDataSetChanged();
						}
					}
				}, 100);
			}
		});
	}
	
	/**
	 * Compares ids ignoring case; a null second package never matches.
	 */
	private static boolean isSamePackage(MaterialPackage p1, MaterialPackage p2) {
		return p2 != null && p2.idUK.equalsIgnoreCase(p1.idUK); 
	}
	
	/**
	 * Skipped when the screen is opened in back mode. Otherwise each listed package whose id is in
	 * AUTO_LOAD_IDS and has no download task yet is enqueued.
	 */
	private void isDiscoveryTypeChecked() {
		if (transformUIParam.UIBack) {
			return;
		}
		if (packageAdapter == null) {
			return;
		}
		Logger.debug(LOG_TAG, "auto load packages.");
		MaterialPackages packages = packageAdapter.packages;
		if (packages != null && !packages.isEmpty()) {
			for (MaterialPackage p : packages) {
				if (AUTO_LOAD_IDS.contains(p.idUK)) {
					boolean hasTask = MaterialDownloadManager.getInstance().hasTask(p);
					if (!hasTask) {
						Logger.debug(LOG_TAG, "auto load package name -> " + p.title);
						
						MaterialDownloadManager.getInstance().enqueuePackage(p);
					} else {
						Logger.debug(LOG_TAG, "already loaded package name -> " + p.title);
					}
				}
			}
		}
	}
	
	private void resetTabs() {
		switchTab(0, false);
	}


	/**
	 * Scrolls the package list back to the first row: an instant jump when top is true, a smooth
	 * scroll otherwise.
	 */
	@Override
	public final void onVideoRequest(String position, boolean top) {
		if (packageListView != null) {
			if (top) {
				packageListView.setSelection(0);
			} else {
				packageListView.smoothScrollToPositionFromTop(0, 0);
			}
		}
	}

	@Override
	public final void onVideoResponse(String position, boolean top) {
	}


	/**
	 * The fragment assigns packages directly. A null list counts as zero rows.
	 */
	final static class PackageListAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		private Context context;
		MaterialPackages packages;

		public PackageListAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {
			return this.packages == null ? 0 : this.packages.size();
		}

		@Override
		public Object getItem(int position) {
			return getPackage(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Returns null for an empty or null list; for a non-empty list the position must be in
		 * range.
		 */
		private MaterialPackage getPackage(int position) {
			if (this.packages == null || this.packages.size() == 0) {
				return null;
			}
			return this.packages.get(position);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return bindItemView(position, convertView);
		}

		/**
		 * Reuses the row view when one is given. The operate listener is set again on every bind,
		 * so a reused row enqueues the package it currently shows.
		 */
		private View bindItemView(int position, View convertView) {
			if (convertView == null) {
				FramesetItemView  view = new FramesetItemView(context);
				convertView = view;
			}
			
			FramesetItemView view = (FramesetItemView) convertView;
			view.setData(getPackage(position));
			view.setOnOperateClickListener(new FramesetItemView.OnOperateClickListener() {
				@Override
				public void onOperateClick(MaterialPackage pkg) {
					MaterialDownloadManager.getInstance().enqueuePackage(pkg);
				}
			});
			
			return convertView;
		}

		public final void setPackages(MaterialPackages packages) {
			this.packages = packages;
		}

		public final MaterialPackages getPackages() {
			return this.packages;
		}
		
	}
}
