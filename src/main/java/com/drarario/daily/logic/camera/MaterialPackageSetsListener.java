/*
 * Receives the package-set API response for the repository. It stores the sets in the repository's
 * shared cache, replacing the old ones when clear is set, and passes the flattened packages to the
 * callback.
 */
package com.drarario.daily.logic.camera;

import com.android.volley.VolleyError;
import com.drarario.daily.api.model.MaterialPackageSetsResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.util.Logger;

final class MaterialPackageSetsListener implements ApiListener {

	final MaterialPackageRepository repository;
	final boolean clear;
	
	final MaterialPackageRepository.PackagesCallback callback;

	MaterialPackageSetsListener(MaterialPackageRepository repository, final boolean clear, MaterialPackageRepository.PackagesCallback callback) {
		this.repository = repository;
		this.clear = clear;
		this.callback = callback;
	}

	@Override
	public final void onResponse(Object response) {
		MaterialPackageSetsResult packageSetResult = (MaterialPackageSetsResult) response;
		// A null result or null set list returns without calling the callback, so the caller gets
		// no answer for that load.
		if (packageSetResult == null || packageSetResult.packageSets == null) {
			return;
		}
		// When clear is false the new sets are appended after the cached ones, and the callback
		// sees both.
		if (clear) {
			this.repository.packageSets.clear();
		}
		this.repository.packageSets.addAll(packageSetResult.packageSets);
		if (callback != null) {
			callback.onLoaded(MaterialPackageRepository.flattenPackageSets(this.repository.packageSets));
		}
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		Logger.error(MaterialPackageRepository.tag, "fail: " + error.toString());
		if (callback != null) {
			callback.onLoaded(MaterialPackageRepository.flattenPackageSets(this.repository.packageSets));
		}
	}
}
