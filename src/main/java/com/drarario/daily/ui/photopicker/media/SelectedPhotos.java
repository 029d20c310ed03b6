/*
 * Process-wide holder of a selection counter and a list of selected file paths, created lazily
 * with double-checked locking on a volatile field. The counter and the list are public and change
 * independently: increment and reset touch only count, addPath and clear only the list, and only
 * containsPath locks the list.
 */
package com.drarario.daily.ui.photopicker.media;

import android.text.TextUtils;

import java.util.ArrayList;

public class SelectedPhotos {

	private static volatile SelectedPhotos instance;

	public int count = 0;
	public ArrayList<String> selectedPaths = new ArrayList<String>();

	public static SelectedPhotos getInstance() {
		if (instance == null) {
			synchronized (SelectedPhotos.class) {
				if (instance == null) {
					instance = new SelectedPhotos();
				}
			}
		}
		return instance;
	}

	public final int getCount() {
		return count;
	}

	public final void increment() {
		++count;
	}

	public final void reset() {
		count = 0;
	}

	public final void addPath(final String path) {
		selectedPaths.add(path);
	}

	public final void clear() {
		if (null != selectedPaths && selectedPaths.size() > 0) {
			selectedPaths.clear();
		}
	}

	public final boolean containsPath(final String path) {
		// An empty or null path returns false without scanning.
		if (!TextUtils.isEmpty(path) && null != selectedPaths && selectedPaths.size() > 0) {
			synchronized (selectedPaths) {
				for (String p : selectedPaths) {
					if (p.equals(path)) {
						return true;
					}
				}
			}
		}
		return false;
	}

}
