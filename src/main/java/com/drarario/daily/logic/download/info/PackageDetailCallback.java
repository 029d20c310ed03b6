/*
 * Handles the package-detail API reply for fetchPackageDetail. It copies the returned md5 onto the
 * package, appends frames then pasters to the supplied Materials, and passes both to the detail
 * callback.
 */
package com.drarario.daily.logic.download.info;

import com.android.volley.VolleyError;
import com.drarario.daily.api.model.MaterialPackage;
import com.drarario.daily.api.model.MaterialPackageDetailResult;
import com.drarario.daily.api.model.Materials;
import com.drarario.daily.api.request.ApiListener;

final class PackageDetailCallback implements ApiListener {

	final MaterialDownloadManager manager;
	final MaterialPackage mp;
	final Materials materails;
	final MaterialDownloadManager.MaterialDetailCallback callback;

	PackageDetailCallback(MaterialDownloadManager manager, MaterialPackage mp, Materials materails, MaterialDownloadManager.MaterialDetailCallback callback) {
		this.manager = manager;
		this.mp = mp;
		this.materails = materails;
		this.callback = callback;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// The Materials is passed on unchanged, which is empty when it comes from
		// fetchPackageDetail.
		if (callback != null) {
			callback.onDetailLoaded(mp, materails);
		}
	}

	@Override
	public void onResponse(Object response) {
		MaterialPackageDetailResult resp = (MaterialPackageDetailResult) response;
		// A null reply or null data invokes no callback at all.
		if (resp != null && resp.data != null) {
			if (resp.data.packageDetail != null) {
				resp.data.packageDetail.md5 = resp.data.md5;
				mp.md5 = resp.data.md5;
			}
			if (resp.data.elementList != null) {
				if (resp.data.elementList.frames != null) {
					materails.addAll(resp.data.elementList.frames);
				}

				if (resp.data.elementList.pasters != null) {
					materails.addAll(resp.data.elementList.pasters);
				}
			}
			if (callback != null) {
				callback.onDetailLoaded(mp, materails);
			}
		}
	}

}
