/*
 * Process-wide in-memory bitmap cache keyed by a hash of the image URL. getInstance builds the
 * single instance lazily under double-checked locking. putCache and getCache both run the URL
 * through the same MD5-to-base-36 step, so a URL always maps to the same LruCache key, and
 * clearCache evicts every entry.
 */
package com.yy.huanju.image;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HelloImageCacheCompat {
    private static final String HASH_ALGORITHM = "MD5";
    private static final int RADIX = Character.MAX_RADIX;
    
    private volatile static HelloImageCacheCompat sInstance;
    
    private HelloImageCacheCompat() {
    	// The budget is counted in bytes through sizeOf. For example, a 256 MB heap gives a 16 MB
    	// cache, and the least recently used bitmaps are evicted once the total goes past it.
    	final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 16);
		mBitmapCachePool = new LruCache<String, Bitmap>(maxMemory) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
    }
    
    public static HelloImageCacheCompat getInstance(){
    	// sInstance is volatile, so a thread that skips the lock sees a fully built instance. The
    	// second null check stops two threads from each creating one.
    	if (null == sInstance) {
    		synchronized (HelloImageCacheCompat.class) {
				if (null == sInstance) {
					sInstance = new HelloImageCacheCompat();
				}
			}
    	}
    	
    	return sInstance;
    }

	private LruCache<String, Bitmap> mBitmapCachePool;


	public void putCache(String url, Bitmap cache) {
		String hashedMd5 = generateMd5(url);
		// A null bitmap is ignored, so nothing is stored for that URL.
		if (!TextUtils.isEmpty(hashedMd5) && null != cache) {
			mBitmapCachePool.put(hashedMd5, cache);
		}
	}
	
	public Bitmap getCache(String url) {
		String hashedMd5 = generateMd5(url);
		if (TextUtils.isEmpty(hashedMd5)) {
			 return null;
		} else {
			return mBitmapCachePool.get(hashedMd5);
		}
	}

	public void clearCache() {
		mBitmapCachePool.evictAll();
	}
    
	private String generateMd5(String input) {
		// The MD5 digest of the URL's default-charset bytes is read as a signed BigInteger. Its
		// absolute value, written in base 36 (Character.MAX_RADIX), becomes the key.
		byte[] hashedBytes = getMD5(input.getBytes());
		BigInteger bi = new BigInteger(hashedBytes);
		return bi.abs().toString(RADIX);
	}
	
	private byte[] getMD5(byte[] input) {
		byte[] result = null;
		try {
			MessageDigest md5 = MessageDigest.getInstance(HASH_ALGORITHM);
			md5.update(input);
			result = md5.digest();
		} catch (NoSuchAlgorithmException e) {
		}
		return result;
	}
}
