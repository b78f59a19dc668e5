/*
 * A two-level in-memory bitmap cache. The first level is an LruCache bounded by byte size. Every
 * bitmap it drops is kept in a small, access-ordered map of soft references. A lookup that hits
 * the soft level moves the bitmap back into the LRU. Both levels are static fields, so each new
 * instance replaces the caches of earlier ones.
 */
package com.lanlador.paysdk.framework.util.imageloader;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.collection.LruCache;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

public class ImageMemoryCache 
{
	private static LruCache<String, Bitmap> lruCache;
	private static LinkedHashMap<String, SoftReference<Bitmap>> softCache;
	private static final int MAX_SOFT_ENTRIES = 15;
	
	public ImageMemoryCache(Context context)
	{
		ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
		int memoryClass = am.getMemoryClass();
		// memoryClass is in megabytes, so a 64 MB class gives a 16 MB cache, counted in the same
		// bytes that sizeOf returns.
		int cacheSize = 1024 * 1024 * memoryClass / 4;
		lruCache = new LruCache<String, Bitmap>(cacheSize) {
			
			@Override
			protected void entryRemoved(boolean evicted,
					String key, Bitmap oldValue, Bitmap newValue) {
				moveToSoftCache(evicted, key, oldValue, newValue);
			}

			@Override
			protected int sizeOf(String key, Bitmap value) {
				return bitmapSize(key, value);
			}
			
			protected int bitmapSize(String key, Bitmap bitmap)
			{
				if(bitmap != null)
				{
					// Bytes per row times rows, so a 100×100 ARGB_8888 bitmap counts 400 × 100 =
					// 40,000 bytes.
					return bitmap.getRowBytes() * bitmap.getHeight();
				}
				else
				{
					return 0;
				}
			}
			
			// Entries leaving the LRU cache are kept as soft references
			protected void moveToSoftCache(boolean evicted, String key, Bitmap oldValue, Bitmap newValue)
			{
				if(oldValue != null)
				{
					softCache.put(key, new SoftReference<Bitmap>(oldValue));
				}
			}
		};
		
		// Access order plus removeEldestEntry keeps only the 15 most recently used soft entries.
		softCache = new LinkedHashMap<String, SoftReference<Bitmap>>(MAX_SOFT_ENTRIES, 0.75f, true) {
			
			private static final long serialVersionUID = 6040103833179403725L;

			@Override
			protected boolean removeEldestEntry(
					Map.Entry<String, SoftReference<Bitmap>> eldest) {
				return size() > MAX_SOFT_ENTRIES;
			}
		};
	}
	
	public Bitmap getBitmap(String key)
	{
		synchronized(lruCache)
		{
			Bitmap result = lruCache.get(key);
			if(result != null)
			{
				lruCache.remove(key);
				lruCache.put(key, result);
				return result;
			}
		}
		
		// The soft level is also guarded by the lruCache lock, so both maps share one lock. A
		// reference whose bitmap was already collected is removed, so later misses skip it.
		synchronized(lruCache)
		{
			SoftReference<Bitmap> ref = softCache.get(key);
			Bitmap result = null;
			if(ref != null)
			{
				result = ref.get();
				if(result != null)
				{
					lruCache.put(key, result);
					softCache.remove(key);
					return result;
				}
				else
				{
					softCache.remove(key);
				}
			}
		}
		return null;
	}
	
	public void putBitmap(String key, Bitmap bitmap) 
	{
		if(bitmap != null)
		{
			synchronized(lruCache)
			{
				lruCache.put(key, bitmap);
			}
		}
	}
	
	/**
	 * Only the soft level is emptied; bitmaps in the LRU stay cached.
	 */
	public void clear()
	{
		synchronized(lruCache)
		{
			softCache.clear();
		}
	}
}
