/*
 * Caches placeholder and error drawables loaded from resource ids, so repeated image displays
 * reuse one Drawable per id, or per id and target size. There are two independent sets of caches,
 * plain and alt. The entry points choose between them with the preload flag, so the same id can
 * hold separate instances in each set. Sized entries are loaded from resources, rescaled when they
 * are bitmap drawables, and stored under an id_width_height key. clear empties all four caches at
 * once.
 */
package com.drarario.daily.logic.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import sg.bigo.common.AppContext;

import java.util.HashMap;
import java.util.Map;

final class DrawableCache {
	Map<String, Drawable> scaledDrawables = new HashMap<String, Drawable>();
	SparseArray<Drawable> plainDrawables = new SparseArray<Drawable>();
	
	Map<String, Drawable> altScaledDrawables = new HashMap<String, Drawable>();
	SparseArray<Drawable> altPlainDrawables = new SparseArray<Drawable>();
	
	final void clear() {
		this.plainDrawables.clear();
		this.scaledDrawables.clear();
		this.altPlainDrawables.clear();
		this.altScaledDrawables.clear();
	}

	private Drawable getAltDrawable(final int placeholderdrawableid) {
		Drawable drawable = this.altPlainDrawables.get(placeholderdrawableid);
    	if (drawable != null) return drawable;
    	// On a miss the drawable is loaded from the application context's resources. A null result
    	// is not stored, so the next call tries the load again.
    	drawable = AppContext.getContext().getResources().getDrawable(placeholderdrawableid);
    	if (drawable != null) {
    		this.altPlainDrawables.put(placeholderdrawableid, drawable);
    	}
    	return drawable;
	}
	
	private Drawable getPlainDrawable(final int placeholderdrawableid) {
    	Drawable drawable = this.plainDrawables.get(placeholderdrawableid);
    	if (drawable != null) return drawable;
    	drawable = AppContext.getContext().getResources().getDrawable(placeholderdrawableid);
    	if (drawable != null) {
    		this.plainDrawables.put(placeholderdrawableid, drawable);
    	}
    	return drawable;
	}
	
	private Drawable getAltScaledDrawable(final int placeholderdrawableid, final int width, final int height) {
    	Drawable drawable = null;
    	
    	// drawable - scaled
    	final String key = String.format("%d_%d_%d", placeholderdrawableid, width, height);
    	// The key combines id and size: id 7 at 100x50 is stored as 7_100_50, and the same id at
    	// another size is loaded and scaled separately.
    	drawable = this.altScaledDrawables.get(key);
    	if (drawable != null) {
    		return drawable;
    	}
    	
    	// drawable - plain
    	drawable = AppContext.getContext().getResources().getDrawable(placeholderdrawableid);
    	if (drawable != null) {
    		drawable = scaleDrawable(drawable, width, height);
    	}
    	
    	// cache - scaled
    	if (drawable != null) {
    		this.altScaledDrawables.put(key, drawable);
    	}
		return drawable;
	}
	
	private Drawable getScaledDrawable(final int placeholderdrawableid, final int width, final int height) {
    	Drawable drawable = null;
    	
    	// drawable - scaled
    	final String key = String.format("%d_%d_%d", placeholderdrawableid, width, height);
    	drawable = this.scaledDrawables.get(key);
    	if (drawable != null) {
    		return drawable;
    	}
    	
    	// drawable - plain
    	drawable = AppContext.getContext().getResources().getDrawable(placeholderdrawableid);
    	if (drawable != null) {
    		drawable = scaleDrawable(drawable, width, height);
    	}
    	
    	// cache - scaled
    	if (drawable != null) {
    		this.scaledDrawables.put(key, drawable);
    	}
		return drawable;
	}
	
	/**
	 * Only a BitmapDrawable can be rescaled here; its bitmap is resized with filtering into a new
	 * BitmapDrawable. Any other type is returned unchanged, so a vector or shape drawable ends up
	 * cached under the sized key at its own size.
	 */
	static Drawable scaleDrawable(final Drawable drawable, final int width, final int height) {
		if (drawable != null && drawable instanceof BitmapDrawable) {
			final Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			final Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
    		return new BitmapDrawable(AppContext.getContext().getResources(), scaledBitmap);
    	} else {
        	return drawable;
    	}
	}

	/**
	 * When preload is true this reads and fills the alt cache; when false, the plain one.
	 */
	final Drawable getDrawable2(final int placeholderRes, final boolean preload) {
		return preload ? getAltDrawable(placeholderRes) : getPlainDrawable(placeholderRes);
	}

	final Drawable getScaledDrawable(final int placeholderRes, final boolean preload, final int placeholderWidth, final int placeholderHeight) {
		return preload ? getAltScaledDrawable(placeholderRes, placeholderWidth, placeholderHeight) : getScaledDrawable(placeholderRes, placeholderWidth, placeholderHeight);
	}

}
