/*
 * Stores long phone IDs keyed by string in a multi-process SharedPreferences file, behind a lazily
 * created singleton. Zero means "no record": putRecord drops empty keys and zero values, and
 * getRecord returns zero for those keys and for missing ones.
 */
package com.yy.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public final class PhoneIdCache {
	private static final String FILE_NAME = "phone_ids";
	private static volatile PhoneIdCache sInstance;
	private SharedPreferences mPref;

	private PhoneIdCache(Context context){
		// Debug builds reject an Activity context, and other builds accept any context.
		if (YYDebug.DEBUG && context instanceof Activity) {
			throw new IllegalArgumentException("PhoneIdCache can't be initialized by Activity context.");
		}
		mPref = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
	}

	public final void putRecord(String id, long phoneId) {
		if (!TextUtils.isEmpty(id) && phoneId != 0) {
			// apply() commits the change asynchronously, so this call does not block on disk.
			mPref.edit().putLong(id, phoneId).apply();
		}
	}

	public final long getRecord(String id) {
		if (!TextUtils.isEmpty(id)) {
			return mPref.getLong(id, 0);
		}
		return 0;
	}

	/**
	 * Uses double-checked locking on the volatile field, so only the first caller's context is
	 * used and later contexts are ignored.
	 */
	public static PhoneIdCache getInstance(Context context) {
		if (sInstance == null){
			synchronized (PhoneIdCache.class) {
				if (sInstance == null){
					sInstance = new PhoneIdCache(context);
				}
			}
		}
		return sInstance;
	}
}
