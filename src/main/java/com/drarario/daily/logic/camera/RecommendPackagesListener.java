/*
 * Receives the hot-package API response. It appends the packages to the repository's shared list
 * and hands that whole list to the callback, even when the request failed.
 */
package com.drarario.daily.logic.camera;

import com.android.volley.VolleyError;
import com.drarario.daily.api.model.RecommendPackagesResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.util.Logger;

public final class RecommendPackagesListener implements ApiListener {

	final MaterialPackageRepository repository;
	final MaterialPackageRepository.PackagesCallback callback;

	public RecommendPackagesListener(MaterialPackageRepository repository, final MaterialPackageRepository.PackagesCallback callback) {
		this.repository = repository;
		this.callback = callback;
	}

	@Override
	public final void onResponse(Object response) {
		RecommendPackagesResult wallPackagesResult = (RecommendPackagesResult) response;
		// With a null result or package list the callback is never called.
		if (wallPackagesResult == null || wallPackagesResult.packages == null) {
			return;
		}
		// Appends rather than replaces, so the callback receives earlier cached packages plus the
		// new ones.
		this.repository.packages.addAll(wallPackagesResult.packages);
		if (callback != null) {
			callback.onLoaded(this.repository.packages);
		}
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		Logger.error(MaterialPackageRepository.tag, "fail: " + error.toString());
		if (callback != null) {
			callback.onLoaded(this.repository.packages);
		}
	}
}
