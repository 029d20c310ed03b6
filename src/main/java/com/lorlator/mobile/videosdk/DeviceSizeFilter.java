/*
 * Filters a camera's supported-size list for the current device model, returning a copy without
 * the sizes that a per-model table lists. SizeKey holds each excluded width and height and
 * compares equal to a matching Camera.Size, which is how removeExcludedSizes finds the entries to
 * drop.
 */
package com.lorlator.mobile.videosdk;

import android.hardware.Camera;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DeviceSizeFilter {

	static final class SizeKey {
		int width;
		int height;
		
		public SizeKey(int width, int height) {
			this.width = width;
			this.height = height;
		}
		
		/**
		 * Only a Camera.Size with the same width and height counts as equal; any other object
		 * falls back to identity.
		 */
		@Override
		public final boolean equals(Object obj) {
			if (obj == null) {
				return false;
			}
			
			if (obj instanceof Camera.Size) {
				Camera.Size cmp = (Camera.Size) obj;
				return width == cmp.width && height == cmp.height;
			}
			
			return super.equals(obj);
		}
	}
	
	private static Map<String, List<SizeKey>> deviceSizeOverrides = new HashMap<String, List<SizeKey>>();
	
	static {
		List<SizeKey> sizeList = null;
		
		sizeList = new ArrayList<SizeKey>();
		sizeList.add(new SizeKey(480, 480));
		deviceSizeOverrides.put("MI 3", sizeList); 

		sizeList = new ArrayList<SizeKey>();
		sizeList.add(new SizeKey(480, 320));
		deviceSizeOverrides.put("Nexus 4", sizeList);
	}
	
	private static void removeExcludedSizes(List<Camera.Size> sizeList, List<SizeKey> excludeList) {
		for (int i = 0; i < excludeList.size(); ++i) {
			// Walking backwards keeps the remaining indexes valid after a removal, and every
			// matching entry, duplicates included, is removed.
			for (int j = sizeList.size() - 1; j >= 0; --j) {
				if (excludeList.get(i).equals(sizeList.get(j))) {
					sizeList.remove(j);
				}
			}
		}
	}
	
	public static List<Camera.Size> filterSupportedSizes(List<Camera.Size> sizeList) {
		// Copied first so the caller's list is not modified.
		sizeList = new ArrayList<Camera.Size>(sizeList);
		
		for (Map.Entry<String, List<SizeKey>> entry : deviceSizeOverrides.entrySet()) {
			// A table key matches when it begins with Build.MODEL, and only the first match in
			// HashMap iteration order is applied.
			if (entry.getKey().startsWith(Build.MODEL)) {
				removeExcludedSizes(sizeList, entry.getValue());
				break;
			}
		}
		
		return sizeList;
	}
}
