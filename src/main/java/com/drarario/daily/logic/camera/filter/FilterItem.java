/*
 * Describes one selectable camera filter by display name, GPUImage filter type and icon resource.
 * It also stores a mode value that only this class can read.
 */
package com.drarario.daily.logic.camera.filter;

import com.drarario.daily.logic.camera.util.GPUImageFilterTools;

public final class FilterItem {
	public GPUImageFilterTools.FilterType filterType;
	public String name;
	private int mode;
	public int iconResId;

	/**
	 * Leaves iconResId at 0, so items built here have no icon id.
	 */
	private FilterItem(String name, GPUImageFilterTools.FilterType type, int mode) {
		this.filterType = type;
		this.mode = mode;
		this.name = name;
	}

	public FilterItem(String name, GPUImageFilterTools.FilterType type, int mode,int iconResId) {
		this.filterType = type;
		this.mode = mode;
		this.name = name;
		this.iconResId = iconResId;
	}

	public GPUImageFilterTools.FilterType getFilterType() {
		return this.filterType;
	}

	public int getIconResId() {
		return this.iconResId;
	}

	public String getName() {
		return this.name;
	}

	private int getMode() {
		return this.mode;
	}
}
