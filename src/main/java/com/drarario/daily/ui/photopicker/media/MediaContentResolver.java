/*
 * Captures the ContentResolver of the given context once at construction, holding it in a
 * package-visible field for media queries.
 */
package com.drarario.daily.ui.photopicker.media;

import android.content.ContentResolver;
import android.content.Context;

/**
 * MediaLoader 查询媒体库用的 ContentResolver，取自应用 Context。
 */
final class MediaContentResolver {

	final ContentResolver contentResolver;

	MediaContentResolver(final Context context) {
		this.contentResolver = context.getContentResolver();
	}
}
