/*
 * Supplies the rows of a page-thumbnail grid for a MuPDF document: each row shows a page label and
 * a 168x240 rendering of the page at that position. Pages are drawn on a background task into the
 * bitmap already shown in the row, then kept in an LRU cache keyed by page index so later binds
 * reuse them. The owner turns rendering off during flings through setNeedToLoad, marks the
 * highlighted page through setCurrentPageNumber, and calls close to recycle cached bitmaps.
 */
package com.lm.artifex.mupdfdemo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdfdemo.MuPDFCore;

public class CustomArrayAdapter extends ArrayAdapter<CustomData> {
	/**
	 * Upper bound on cached thumbnails; the cache holds min(this, page count) entries, so a
	 * 40-page file caches 40 and a 300-page file caches 100.
	 */
	private static int MAX_CACHED_SIZE = 100;
	private LruCache<Integer, Bitmap> mMemoryCache;
	private MuPDFCore mPDFCore;
	private LayoutInflater mInflater;
	private Activity mContext;
	private int mPDFPageSize;
	private boolean mNeedToLoad = true;
	private int mCurrentPageNumber;

	public CustomArrayAdapter(final Activity context, CustomData[] objects,
			MuPDFCore core) {
		super(context, R.layout.custom_data_view, objects);
		mPDFCore = core;
		mInflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
		mPDFPageSize = mPDFCore.countPages();
		int cacheSize = Math.min(MAX_CACHED_SIZE, mPDFPageSize);
		// A document reporting zero pages gives a cache size of 0; the activity is closed with a
		// message and no cache is created.
		if (cacheSize <= 0) {
			Toast.makeText(mContext,
					mContext.getResources().getString(R.string.file_cannot_open),
					Toast.LENGTH_SHORT).show();
			mContext.finish();
			return;
		}
		mMemoryCache = new LruCache<Integer, Bitmap>(cacheSize) {
			@Override
			protected void entryRemoved(boolean evicted, Integer key,
					Bitmap oldValue, Bitmap newValue) {
				// Entries pushed out by the size limit are recycled to free their pixel memory;
				// entries replaced or removed explicitly are not recycled here.
				if (evicted && oldValue != null) {
					oldValue.recycle();
				}
			}
		};
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		Holder holder;
		Bitmap bitmap;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.custom_data_view, parent,
					false);
			holder = new Holder();
			holder.textView = (TextView) convertView
					.findViewById(R.id.textView);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.pdf_image);
			holder.imageFrame = (FrameLayout) convertView
					.findViewById(R.id.pdf_image_frame);
			// A new row shows the cached page if there is one. Otherwise it starts with a blank
			// 168x240 ARGB bitmap, which the background render draws into.
			bitmap = mMemoryCache.get(pos);
			if (bitmap == null) {
				bitmap = Bitmap.createBitmap(168, 240, Bitmap.Config.ARGB_8888);
			}
			holder.imageView.setImageBitmap(bitmap);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
			if (mMemoryCache.get(pos) == null) {
				bitmap = Bitmap.createBitmap(168, 240, Bitmap.Config.ARGB_8888);
			} else {
				bitmap = mMemoryCache.get(pos);
			}
			holder.imageView.setImageBitmap(bitmap);
		}
		holder.textView.setText(getItem(pos).getText());

		// The row for the current page gets a solid highlight colour; every other row falls back
		// to the selector drawable.
		if (mCurrentPageNumber == pos) {
			holder.imageFrame.setBackgroundColor(mContext.getResources()
					.getColor(R.color.thumb_selected));
		} else {
			holder.imageFrame
					.setBackgroundResource(R.drawable.selector_thumb_item_bkg);
		}

		if (mMemoryCache.get(pos) == null) {
			// need to load image asynchronously
			if (!isNeedToLoad()) {
				return convertView;
			}
			final Holder availableHolder = holder;
			final Bitmap bm = bitmap;
			AsyncTask<Void, Void, Void> mTask = new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					// Draws the whole page scaled into the bitmap the ImageView already holds,
					// then caches it; the view must be invalidated on the UI thread for the new
					// pixels to appear.
					mPDFCore.drawPage(bm, pos, 168, 240, 0, 0, 168, 240);
					mMemoryCache.put(pos, bm);
					mContext.runOnUiThread(new Runnable() {
						public void run() {
							availableHolder.imageView.invalidate();
						}
					});
					return null;
				}
			};
			mTask.execute((Void) null);
		} else {
			holder.imageView.invalidate();
		}
		return convertView;
	}

	public void close() {
		// Walks every page index and recycles whatever is still cached; bitmaps already evicted
		// were recycled in entryRemoved.
		for (int i = 0; i < mPDFPageSize; i++) {
			Bitmap bm = mMemoryCache.get(i);
			if (bm != null) {
				bm.recycle();
			}
		}
	}

	public boolean isNeedToLoad() {
		return mNeedToLoad;
	}

	public void setNeedToLoad(boolean needToLoad) {
		mNeedToLoad = needToLoad;
	}

	public int getCurrentPageNumber() {
		return mCurrentPageNumber;
	}

	public void setCurrentPageNumber(int currentPageNumber) {
		mCurrentPageNumber = currentPageNumber;
	}

	private static class Holder {
		public FrameLayout imageFrame;
		public ImageView imageView;
		public TextView textView;
	}
}
