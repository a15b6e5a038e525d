/*
 * Keeps one in-memory LRU bitmap cache per size level, created lazily: SMALL, MEDIUM and LARGE
 * each get their own, and every other level shares one. Each cache is limited to a quarter of the
 * app's memory class, in bytes, and measures entries by their bitmap byte size. Evicted bitmaps
 * are recycled, and each access is synchronized on the underlying LruCache.
 */
package com.zalsatec.imageloader;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.zalsatec.baselibrary.Constants;
import com.zalsatec.baselibrary.ContextBase;

public class ThumbnailCache
{
	private static ThumbnailCache defaultInstance, typeOneInstance, typeTwoInstance, otherInstance;
	private LruCache<String, Bitmap> bitmapCache;

	public static ThumbnailCache getInstance(int priority)
	{
		// Locking on the class ensures that each level gets exactly one instance, even when first
		// requested from several workers at once.
		synchronized (ThumbnailCache.class)
		{
			if (priority == Constants.IMAGE_LOAD_TYPE_SMALL)
			{
				if (defaultInstance == null)
				{
					defaultInstance = new ThumbnailCache();
				}
				return defaultInstance;
			}
			else if (priority == Constants.IMAGE_LOAD_TYPE_MEDIUM)
			{
				if (typeOneInstance == null)
				{
					typeOneInstance = new ThumbnailCache();
				}
				return typeOneInstance;
			}
			else if (priority == Constants.IMAGE_LOAD_TYPE_LARGE)
			{
				if (typeTwoInstance == null)
				{
					typeTwoInstance = new ThumbnailCache();
				}
				return typeTwoInstance;
			}
			else
			{
				if (otherInstance == null)
				{
					otherInstance = new ThumbnailCache();
				}
				return otherInstance;
			}
		}
	}

	private ThumbnailCache()
	{
		int memClass = ((ActivityManager)ContextBase.getInstance().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// Use 1/4th of the available memory for this memory cache.
		final int cacheSize = memClass / 4 * 1024 * 1024;
		bitmapCache = new LruCache<String, Bitmap>(cacheSize)
		{
			@Override
			protected int sizeOf(String key, Bitmap bitmap)
			{
				if (bitmap != null)
				{
					// Example: a 100x100 ARGB_8888 bitmap has 400 row bytes, so it costs 40,000
					// bytes.
					return bitmap.getRowBytes() * bitmap.getHeight();
				}
				else
				{
					return 0;
				}
			}

			@Override
			protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue)
			{
				// Only evicted entries are recycled; a bitmap replaced by put under the same key
				// (evicted is false) is not recycled.
				if (evicted && oldValue != null)
				{
					oldValue.recycle();
				}
			}
		};
	}

	public void put(String key, Bitmap bitmap)
	{
		// Null bitmaps are ignored, since LruCache rejects null values.
		if (bitmap != null)
		{
			synchronized (bitmapCache)
			{
				bitmapCache.put(key, bitmap);
			}
		}
	}

	/**
	 * Null when nothing is cached under key.
	 */
	public Bitmap getBitmapFromCache(String key)
	{
		synchronized (bitmapCache)
		{
			return bitmapCache.get(key);
		}
	}

	/**
	 * Empties the cache; the dropped bitmaps count as evicted and are recycled.
	 */
	public void clearCache()
	{
		synchronized (bitmapCache)
		{
			bitmapCache.evictAll();
		}
	}
}
