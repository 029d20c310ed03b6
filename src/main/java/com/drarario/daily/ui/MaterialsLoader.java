/*
 * Fetches materials for a list of ids with the current user session and hands them to a callback
 * as a Materials collection. Each frame or paster material in the reply is copied into a new Frame
 * or Paster; materials of any other kind are dropped. A failed request delivers the still-empty
 * collection, so the callback gets a result on both paths.
 */
package com.drarario.daily.ui;

import com.android.volley.VolleyError;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.Frame;
import com.drarario.daily.api.model.Material;
import com.drarario.daily.api.model.Materials;
import com.drarario.daily.api.model.MaterialsResult;
import com.drarario.daily.api.model.Paster;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.logic.interaction.UserManager;

/**
 * 素材加载
 * 
 */
public final class MaterialsLoader {

	public static interface MaterialsCallback {
		public void onMaterialsLoaded(Materials materials);
	}

	/**
	 * volatile makes a fully constructed instance visible to every thread that reads the field in
	 * getInstance.
	 */
	private volatile static MaterialsLoader instance;

	/**
	 * Double-checked locking: the second null check inside the lock stops two threads that both
	 * saw null from creating two instances.
	 */
	public static MaterialsLoader getInstance() {
		if (instance == null) {
			synchronized (FsLinkDispatcher.class) {
				if (instance == null) {
					instance = new MaterialsLoader();
				}
			}
		}
		return instance;
	}

	private MaterialsLoader() {
	}

	/**
	 * A fresh Materials is made per call and shared by both listener paths.
	 */
	public final void loadMaterials(final String materialIds, final MaterialsCallback callback) {
		final Materials materials = new Materials();
		DailyApi.getMaterials(UserManager.getInstance().getSession(), materialIds, new ApiListener<MaterialsResult>() {

			@Override
			public void onResponse(MaterialsResult result) {
				collectMaterials(result);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				deliverMaterials(materials);
			}

			private void collectMaterials(MaterialsResult result) {
				if (result != null) {
					if (result.materials != null) {
						for (Material material : result.materials) {
							// Twelve fields are copied one by one, so a field added to Material is
							// not carried over unless it is copied here too; the paster branch
							// copies the same twelve.
							if (material.isFrameMaterial()) {
								Frame frame = new Frame();
								frame.date = material.date;
								frame.del = material.del;
								frame.desc = material.desc;
								frame.frameSetId = material.frameSetId;
								frame.frameType = material.frameType;
								frame.id = material.id;
								frame.isOffline = material.isOffline;
								frame.offlineUri = material.offlineUri;
								frame.title = material.title;
								frame.type = material.type;
								frame.url = material.url;
								frame.urlOrgin = material.urlOrgin;
								materials.add(frame);
							} else if (material.isPasterMaterial()) {
								Paster paster = new Paster();
								paster.date = material.date;
								paster.del = material.del;
								paster.desc = material.desc;
								paster.frameSetId = material.frameSetId;
								paster.frameType = material.frameType;
								paster.id = material.id;
								paster.isOffline = material.isOffline;
								paster.offlineUri = material.offlineUri;
								paster.title = material.title;
								paster.type = material.type;
								paster.url = material.url;
								paster.urlOrgin = material.urlOrgin;
								materials.add(paster);
							}
						}
					}
				}
				deliverMaterials(materials);
			}

			// With a null callback the fetch still runs and the result is discarded.
			private void deliverMaterials(Materials materials) {
				if (callback != null) {
					callback.onMaterialsLoaded(materials);
				}
			}

		});
	}

}
