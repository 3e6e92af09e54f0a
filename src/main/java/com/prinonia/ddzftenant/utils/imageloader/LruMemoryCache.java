/*
 * A two-tier bitmap memory cache shared through a singleton. The strong tier is an LruCache
 * bounded by bitmap bytes, and it is backed by a soft-reference map that receives whatever the
 * LruCache drops. Lookups try the strong tier first, then the soft one.
 */
package com.prinonia.ddzftenant.utils.imageloader;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;

public class LruMemoryCache {
	/**
	 * Initial capacity only; the map itself sets no upper bound.
	 */
	private static final int SOFT_CACHE_CAPACITY = 16;
	private static LinkedHashMap<String, SoftReference<Bitmap>> softMemoryCache = new LinkedHashMap<String,
			SoftReference<Bitmap>>(SOFT_CACHE_CAPACITY, 0.75f, true);
	
	private static LruMemoryCache instance = null;
	private static final String TAG = "LruMemoryCache";
	/**
	 * 8 MiB, counted in the units that sizeOf returns.
	 */
	private int mCacheSize = 1024*1024*8;
	
	private LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>(mCacheSize) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
    		// Bytes per row times rows; for example, a 100x100 ARGB_8888 bitmap counts 400 x 100 =
    		// 40000.
    		return value.getRowBytes() * value.getHeight();
    	}
		
		@Override
		protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
			// Called for evicted, replaced and removed entries alike, so each dropped bitmap moves
			// into the soft tier.
			softMemoryCache.put(key, new SoftReference<Bitmap>(oldValue));
		}
	};
	
	public static synchronized LruMemoryCache getInstance() {
		if (instance == null) {
			instance = new LruMemoryCache();
		}
		return instance;
	}
	
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// Skips keys already present in either tier, so this method never replaces an existing
		// entry.
		if (getBitmapFromMemCache(key) == null && bitmap != null) {
			synchronized (mMemoryCache) {
				mMemoryCache.put(key, bitmap);
			}
		}
	}
	
	public Bitmap getBitmapFromMemCache(String key) {
		Bitmap bitmap;
		synchronized (mMemoryCache) {
			bitmap = mMemoryCache.get(key);
			if (bitmap == null) {
				synchronized (softMemoryCache) {
					SoftReference<Bitmap> bitmapReference = softMemoryCache.get(key);
			        if (bitmapReference != null) {
			            bitmap = bitmapReference.get();
			            if (bitmap != null) {
			                // A soft hit is returned as it is, without being moved back into the
			                // strong tier.
			                return bitmap;
			            }
			            // The collector has cleared it: the dead entry goes.
			            softMemoryCache.remove(key);
			        } else {
			            softMemoryCache.remove(key);
			        }
				}
			}
		}
		return bitmap;
	}
	
}
