/*
 * Receives the material-package detail response for a MaterialInfoFragment and copies it into the
 * fragment's shared state: the package shown in the header, and the frames and pasters lists.
 * onResponse acts only while the fragment reports its view as created. It marks loading as
 * succeeded, stamps the response's md5 onto the package detail and, when an element list is
 * present, merges its frames and pasters into the fragment. Tab rebuilding is left to an
 * UpdateTabsRunnable posted to the main looper 100 ms later, which reads the lists filled here.
 * Errors are ignored, so the load status stays as it was.
 */
package com.drarario.daily.ui.material;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.drarario.daily.api.model.MaterialPackage;
import com.drarario.daily.api.model.MaterialPackageDetailResult;
import com.drarario.daily.api.request.ApiListener;

final class MaterialDetailListener implements ApiListener {

	final MaterialInfoFragment fragment;
	/**
	 * When true, the fragment's existing frames and pasters are emptied before the response's
	 * items are appended; when false, results accumulate, so two responses with three frames each
	 * leave six.
	 */
	final boolean clearExisting;

	MaterialDetailListener(MaterialInfoFragment fragment, boolean clearExisting) {
		this.fragment = fragment;
		this.clearExisting = clearExisting;
	}

	@Override
	public void onResponse(Object response) {
		MaterialPackageDetailResult result = (MaterialPackageDetailResult) response;
		if (fragment.viewCreated) {
			fragment.loadStatusContainer.onSuccess();
			if (null != result && null != result.data) {
				if (null != result.data.packageDetail) {
					// The md5 sits beside packageDetail in the response, so it is copied onto the
					// package object, which is the one later handed to the header and the tab
					// pages.
					result.data.packageDetail.md5 = result.data.md5;
				}
				if (null != result.data.elementList) {
					MaterialPackage mp = result.data.packageDetail;
					if (null != mp) {
						if (null != fragment.materialPackage) {
							// Carries the id the fragment already holds onto the freshly parsed
							// package, so the package id survives replacing the object.
							mp.idUK = fragment.materialPackage.idUK;
						}
						fragment.materialPackage = mp;
						if (fragment.fromCamera) {
							mp.isFreePackage = fragment.fromCamera;
						}
						fragment.headerView.setData(mp);
					}
					boolean user_private = clearExisting;
					if (user_private) {
						fragment.frames.clear();
						fragment.pasters.clear();
					}
					if (null != result.data.elementList.frames) {
						fragment.frames.addAll(result.data.elementList.frames);
					}
					if (null != result.data.elementList.pasters) {
						fragment.pasters.addAll(result.data.elementList.pasters);
					}
					// The delay defers tab rebuilding until after this callback returns;
					// UpdateTabsRunnable checks viewCreated again because the view may be gone by
					// then.
					new Handler(Looper.getMainLooper()).postDelayed(new UpdateTabsRunnable(fragment), 100);
				}
			}
		}
	}

	private void handleResult(MaterialPackageDetailResult result) {
		if (!fragment.viewCreated) {
			return;
		}
		fragment.loadStatusContainer.onSuccess();
		if (null == result || null == result.data) {
            return;
		}
		if (null != result.data.packageDetail) {
			result.data.packageDetail.md5 = result.data.md5;
		}
		if (null == result.data.elementList) {
            return;
		}
		MaterialPackage mp = result.data.packageDetail;
		if (null != mp) {
			fragment.materialPackage = mp;
			mp.idUK = fragment.materialPackage.idUK;
			if (fragment.fromCamera) {
				mp.isFreePackage = fragment.fromCamera;
			}
			fragment.headerView.setData(mp);
		}
		boolean user_private = clearExisting;
		if (user_private) {
			fragment.frames.clear();
			fragment.pasters.clear();
		}
		if (null != result.data.elementList.frames) {
			fragment.frames.addAll(result.data.elementList.frames);
		}
		if (null != result.data.elementList.pasters) {
			fragment.pasters.addAll(result.data.elementList.pasters);
		}
		new Handler(Looper.getMainLooper()).postDelayed(new UpdateTabsRunnable(fragment), 100);
	}

	@Override
	public void onErrorResponse(VolleyError error) { }
}
