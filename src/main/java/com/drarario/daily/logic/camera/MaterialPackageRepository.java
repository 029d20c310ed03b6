/*
 * Holds one shared cache of recommended sticker packages, one cache of package sets, and the text
 * bubble options. Public loaders answer from a non-empty cache right away. Otherwise they start a
 * request whose listener fills the cache and then calls the callback. Offline packages are always
 * rebuilt through LocalPackagesTask. Callers must handle onLoaded arriving either synchronously or
 * later.
 */
package com.drarario.daily.logic.camera;

import android.content.Context;

import com.drarario.daily.AppContextHolder;
import com.drarario.daily.FromSource;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.MaterialPackage;
import com.drarario.daily.api.model.MaterialPackageSet;
import com.drarario.daily.api.model.MaterialPackageSets;
import com.drarario.daily.api.model.MaterialPackages;
import com.drarario.daily.api.model.RecommendPackagesResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.api.request.GetRequest;
import com.drarario.daily.api.request.RequestWrapper;
import com.drarario.daily.logic.camera.model.IntOption;
import com.drarario.daily.logic.camera.model.Resource;
import com.drarario.daily.logic.download.info.MaterialDownloadManager;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.task.TaskManager;
import com.drarario.daily.util.ResourceUtils;
import com.drarario.xiaozu.R;

import java.util.ArrayList;

/**
 * 贴纸包管理
 */
public class MaterialPackageRepository {

	final static String tag = MaterialPackageRepository.class.getSimpleName();

	public interface PackagesCallback {
		void onLoaded(MaterialPackages packages);
	}

	/**
	 * Filled by RecommendPackagesListener, which appends to it; loadPackages treats any non-empty
	 * content as a finished load.
	 */
	public MaterialPackages packages = new MaterialPackages();
	/**
	 * Filled by MaterialPackageSetsListener and read back flattened through flattenPackageSets.
	 */
	MaterialPackageSets packageSets = new MaterialPackageSets();

	/**
	 * Built lazily by whichever bubble builder runs first; the other builder then returns that
	 * same list unchanged.
	 */
	public ArrayList<IntOption> bubbleItems = null;

	public Context context = AppContextHolder.appContext;
	
	private static volatile MaterialPackageRepository instance;

	/**
	 * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
	 * constructed instance, and the lock stops two threads from both creating one.
	 */
	public static MaterialPackageRepository getInstance() {
		if (instance == null) {
			synchronized (MaterialPackageRepository.class) {
				if (instance == null) {
					instance = new MaterialPackageRepository();
				}
			}
		}
		return instance;
	}
	
	private MaterialPackageRepository() {

	}

	/**
	 * 请求热门贴纸包
	 */
	private void requestHotPackages(final PackagesCallback callback) {
		String s = UserManager.getInstance().getSession();
		ApiListener listener = new RecommendPackagesListener(this, callback);
		RequestWrapper requestWrapper = new RequestWrapper<RecommendPackagesResult>("packagehot", FromSource.getRequestConfiguration().getAppRequestFrom());
		requestWrapper.addParam("s", s);
		// The session param goes in before the signature, and appendParamsToUrl runs after both
		// params are added, so getUrl carries all of them.
		requestWrapper.addParam("t", requestWrapper.sign());
		requestWrapper.appendParamsToUrl();
		GetRequest getRequest = new GetRequest(requestWrapper.getUrl(), new RecommendPackagesResult(), listener);
		requestWrapper.setRequest(getRequest);
		requestWrapper.send();
	}
	
	private void loadPackageSets(final boolean clear, final PackagesCallback callback) {
		String s = UserManager.getInstance().getSession();
		// The listener is always built with clear set to true, so a response replaces the cached
		// sets instead of appending to them.
		DailyApi.getMaterialPackageSets(s, new MaterialPackageSetsListener(this, true, callback));
	}
	
	private void loadLocalPackages(final PackagesCallback callback) {
		MaterialDownloadManager downloadManager = MaterialDownloadManager.getInstance();
		TaskManager.submit(new LocalPackagesTask(this, downloadManager, callback));
	}

	/**
	 * 列表首位的“添加素材”入口
	 */
	MaterialPackage createAddPackage() {
		Resource resource = new Resource(R.drawable.ic_materials_lib_add);
		// The entry's title comes from a string resource and its icon from the drawable id held by
		// the Resource.
		resource.drawableResName = context.getString(R.string.s_processor_item_material_title);
		
		MaterialPackage mp = new MaterialPackage();
		mp.isOfflinePackage = true;
		mp.isDrawablePackage = true;
		mp.title = resource.drawableResName;
		mp.drawablePackageResId = resource.drawableResId;
		
		return mp;
	}

	/**
	 * On a cache hit the callback runs synchronously on the caller's thread; otherwise it runs
	 * when the hot-package request answers.
	 */
	public final void loadPackages(PackagesCallback callback) {
		if (packages != null && !packages.isEmpty()) {
			callback.onLoaded(packages);
			return;
		}
		
		requestHotPackages(callback);
	}

	private void loadPackageSetsCached(final PackagesCallback callback) {
		if (packageSets != null && !packageSets.isEmpty()) {
			callback.onLoaded(flattenPackageSets(packageSets));
			return;
		}
		loadPackageSets(true, callback);
	}
	
	/**
	 * Skips null or empty sets and stamps every package with its set's title, changing the
	 * packages in place. For example, sets A[p1,p2], null, B[], C[p3] yield [p1,p2,p3] titled A,
	 * A, C.
	 */
	public static MaterialPackages flattenPackageSets(MaterialPackageSets sets) {
		MaterialPackages result = new MaterialPackages();
		for (MaterialPackageSet set : sets) {
			if (set == null || set.packages == null || set.packages.isEmpty()) {
				continue;
			}
			String title = set.title;
			for (MaterialPackage mp : set.packages) {
				mp.materialPackageTitle = title;
			}
			result.addAll(set.packages);
		}
		return result;
	}

	private ArrayList<IntOption> getDefaultBubbleItems() {
		if (bubbleItems == null) {
			bubbleItems = new ArrayList<IntOption>();
			IntOption bubbleItem = new IntOption(R.drawable.sticker_text_box_tool_1);
			bubbleItems.add(bubbleItem);
			
			bubbleItem = new IntOption(R.drawable.sticker_text_box_tool_2);
			bubbleItems.add(bubbleItem);
		}
		return bubbleItems;
	}
	
	private ArrayList<IntOption> createBubbleItems() {
		if (bubbleItems == null) {
			bubbleItems = new ArrayList<IntOption>();
			// Resolves drawables named bubble_textbox_0 through bubble_textbox_12 by name, giving
			// 13 entries, each marked disabled.
			for (int i = 0; i < 13; i++) {
				String bubbleImageName = "bubble_textbox_" + i;
				int resId = ResourceUtils.getResId(context, bubbleImageName);
				IntOption bubbleItem = new IntOption(resId);
				bubbleItem.enabled = false;
				bubbleItems.add(bubbleItem);
			}
		}
		return bubbleItems;
	}

	public final void loadOfflinePackages(PackagesCallback callback) {
		loadLocalPackages(callback);
	}

	public final ArrayList<IntOption> getBubbleItems() {
		return createBubbleItems();
	}
}
