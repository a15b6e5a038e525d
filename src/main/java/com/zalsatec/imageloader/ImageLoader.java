/*
 * Entry point for loading a FileEntity's image at a size level. loadImage maps NOTE to MEDIUM,
 * checks whether a usable local copy exists, and submits either a FileImageLoadOperation or a
 * ThumbnailLoadTask to AsyncImageEngineManager. Each submitted operation wraps the caller's
 * callback: it forwards the result and, if a view was given, sets the drawable only while the view
 * is still tagged with the entity's path. loadImage passes a null view to both helpers.
 */
package com.zalsatec.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.zalsatec.baselibrary.Constants;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.image.AsyncImageOperation;

public class ImageLoader
{

	public static void loadImage(FileEntity entity, int priority, final ImageLoadCallback callback)
	{
		// NOTE requests are loaded, cached and routed as MEDIUM images.
		if (priority == Constants.IMAGE_LOAD_TYPE_NOTE)
		{
			priority = Constants.IMAGE_LOAD_TYPE_MEDIUM;
		}

		boolean isLocal;
		// SMALL counts as local only when its small cache file exists. Other levels need the
		// downloaded original, and MEDIUM also needs a supported extension; for example, a
		// downloaded MEDIUM file with an unsupported extension still goes through submitViewLoad.
		if (priority == Constants.IMAGE_LOAD_TYPE_SMALL)
		{
			isLocal = AsyncImageOperation.getCachedFile(entity, Constants.IMAGE_LOAD_TYPE_SMALL) != null;
		}
		else
		{
			isLocal = (priority != Constants.IMAGE_LOAD_TYPE_MEDIUM || !FileTypeUtils.isUnsurportedImageExtension(entity.path)) && AsyncImageOperation.getDownloadedFile(entity) != null;
		}

		if (isLocal)
		{
			submitFileLoad(entity, priority, callback, null);
		}
		else
		{
			submitViewLoad(entity, priority, callback, null);
		}
	}

	private static void submitFileLoad(final FileEntity entity, final int priority, final ImageLoadCallback callback, final ImageView imageView)
	{
		// The view's current bitmap is rewrapped in a TaggedBitmapDrawable tagged with the entity
		// path, which the callback checks later; the cast requires the view to currently show a
		// BitmapDrawable.
		if (imageView != null)
		{
			Bitmap bitmap = ((BitmapDrawable)imageView.getDrawable()).getBitmap();
			TaggedBitmapDrawable tagedDrawble = new TaggedBitmapDrawable(ContextBase.getInstance().getResources(), bitmap);
			tagedDrawble.setTag(entity.path);
			imageView.setImageDrawable(tagedDrawble);
		}
		AsyncImageOperation operation = new FileImageLoadOperation(entity, priority, new ImageLoadCallback()
		{
			@Override
			public void onImageLoaded(int resultState, String url, BitmapDrawable result)
			{
				if (callback != null)
					callback.onImageLoaded(resultState, url, result);

				if (imageView != null && result != null)
				{
					BitmapDrawable curDrawble = (BitmapDrawable)imageView.getDrawable();
					if (curDrawble instanceof TaggedBitmapDrawable)
					{
						String curTag = ((TaggedBitmapDrawable)curDrawble).getTag();
						// A view whose tag now names another entity is left alone, so a late
						// result cannot overwrite a newer request.
						if (entity.path.equals(curTag))
						{
							imageView.setImageDrawable(result);
						}
					}
				}
			}
		});
		AsyncImageEngineManager.submit(operation);
	}

	private static void submitViewLoad(final FileEntity entity, final int priority, final ImageLoadCallback callback, final ImageView imageView)
	{
		if (imageView != null)
		{
			Bitmap bitmap = ((BitmapDrawable)imageView.getDrawable()).getBitmap();
			TaggedBitmapDrawable tagedDrawble = new TaggedBitmapDrawable(ContextBase.getInstance().getResources(), bitmap);
			tagedDrawble.setTag(entity.path);
			imageView.setImageDrawable(tagedDrawble);
		}
		AsyncImageOperation operation = new ThumbnailLoadTask(entity, priority, new ImageLoadCallback()
		{
			@Override
			public void onImageLoaded(int resultState, String url, BitmapDrawable result)
			{
				if (callback != null)
					callback.onImageLoaded(resultState, url, result);

				if (imageView != null && result != null)
				{
					BitmapDrawable curDrawble = (BitmapDrawable)imageView.getDrawable();
					if (curDrawble instanceof TaggedBitmapDrawable)
					{
						String curTag = ((TaggedBitmapDrawable)curDrawble).getTag();
						if (entity.path.equals(curTag))
						{
							imageView.setImageDrawable(result);
						}
					}
				}
			}
		}, imageView);
		AsyncImageEngineManager.submit(operation);
	}

	/**
	 * Receives the result state, a url (null unless successful for file loads) and the drawable,
	 * which may be null.
	 */
	public static interface ImageLoadCallback
	{
		void onImageLoaded(int resultState, String url, BitmapDrawable drawble);
	}
}
