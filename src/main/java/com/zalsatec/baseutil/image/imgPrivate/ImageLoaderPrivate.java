/*
 * Chooses how an image reaches an ImageView or listener. It tries the in-memory ThumbnailCache
 * first, then a local-file operation when a cached or original file exists, and otherwise a remote
 * download operation; every operation goes to AsyncImageEngine. Before submitting for a view, it
 * wraps the view's current bitmap in a TaggedBitmapDrawable tagged with the requested path. The
 * callback replaces the view's drawable only while that tag still matches, so a view since reused
 * for another file is left alone. GIFs are returned directly as files when present and downloaded
 * otherwise.
 */
package com.zalsatec.baseutil.image.imgPrivate;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.zalsatec.baselibrary.Constants;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.FileHashUtils;
import com.zalsatec.baseutil.image.AsyncImageOperation;
import com.zalsatec.imageloader.TaggedBitmapDrawable;
import com.zalsatec.imageloader.ThumbnailCache;

import java.io.File;

public class ImageLoaderPrivate {
	public interface OnImageRetrievedListener {
		public void onImageRetrieved(int loadState, final String localPath,
				BitmapDrawable drawable);
	}
	
	public interface OnGifRetrievedListener {
		public void onGifRetrieved(int loadState, final File gif);
	}

	/**
	 * No memory lookup here, and no view is touched; only the listener hears the result. Note
	 * images are handled as medium. For medium, an unsupported extension forces a download even if
	 * the original exists. Small counts its small cache file. Every other type checks the original
	 * file.
	 */
	public static void loadImage(FileEntity fileEntity, final int imageType,
			OnImageRetrievedListener listener) {
		int tmpType = imageType;
		if(tmpType == Constants.IMAGE_LOAD_TYPE_NOTE){
			tmpType = Constants.IMAGE_LOAD_TYPE_MEDIUM;
		}
		boolean hasOriginalImage = false;
		switch (tmpType){
		case Constants.IMAGE_LOAD_TYPE_SMALL:
			hasOriginalImage = AsyncImageOperation.getCacheImage(fileEntity,
					Constants.IMAGE_LOAD_TYPE_SMALL) != null;
			break;
		case Constants.IMAGE_LOAD_TYPE_MEDIUM:
			if (FileTypeUtils.isUnsurportedImageExtension(fileEntity.path)) {
				hasOriginalImage = false;
			} else
			hasOriginalImage = AsyncImageOperation.getOriginalImage(fileEntity) != null;
			break;
		default:
			hasOriginalImage = AsyncImageOperation.getOriginalImage(fileEntity) != null;
			break;
		}
		
		if (hasOriginalImage) {
			loadDiskImage(fileEntity, tmpType, listener, null);
		} else {
			downloadImage(fileEntity, tmpType, listener, null);
		}
	}

	/**
	 * A memory hit has already set the view, so the method returns. Otherwise medium falls through
	 * to large and then to the original-file check until one is found; for example, medium with no
	 * medium file but a large cache file loads from disk. Small does not fall through. Note is not
	 * remapped here, so it goes straight to the original check.
	 */
	public static void loadImage(FileEntity fileEntity, final int imageType,
			ImageView imageView) {
		BitmapDrawable drawable = loadMemImage(fileEntity, imageType, null,
				imageView);
		if (drawable != null) {
			return;
		}

		boolean hasOriginalImage = false;
		switch (imageType){
		case Constants.IMAGE_LOAD_TYPE_SMALL:
			hasOriginalImage = AsyncImageOperation.getCacheImage(fileEntity,
					Constants.IMAGE_LOAD_TYPE_SMALL) != null;
			break;
		case Constants.IMAGE_LOAD_TYPE_MEDIUM:
			hasOriginalImage = AsyncImageOperation.getCacheImage(fileEntity,
					Constants.IMAGE_LOAD_TYPE_MEDIUM) != null;
			if(hasOriginalImage) {
				break;
			}
		case Constants.IMAGE_LOAD_TYPE_LARGE:
			hasOriginalImage = AsyncImageOperation.getCacheImage(fileEntity,
					Constants.IMAGE_LOAD_TYPE_LARGE) != null;
			if(hasOriginalImage) {
				break;
			}
		default:
			hasOriginalImage = AsyncImageOperation.getOriginalImage(fileEntity) != null;
			break;
		}
		
		if (hasOriginalImage) {
			loadDiskImage(fileEntity, imageType, null, imageView);
		} else {
			downloadImage(fileEntity, imageType, null, imageView);
		}

	}
	
	/**
	 * The memory lookup uses imgTye as the cache type. The cast below expects the view to hold a
	 * BitmapDrawable. There is no disk or remote branch: a local operation is always submitted.
	 */
	public static void loadLocalImage(final String filePath, final int imgTye,
			final ImageView imageView) {
		BitmapDrawable drawable = loadMemImage(filePath, imgTye, imageView);
		if (drawable != null) {
			return;
		}

		if (imageView != null) {
			Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable())
					.getBitmap();
			TaggedBitmapDrawable defaultImage = new TaggedBitmapDrawable(
					ContextBase.getInstance().getResources(), bitmap);
			defaultImage.setTag(filePath);
			imageView.setImageDrawable(defaultImage);
		}

		AsyncImageOperation operation = new LoadLocalImageOperation(filePath,
				imgTye, new OnImageRetrievedListener() {

					@Override
					public void onImageRetrieved(final int loadState,
							final String localPath, final BitmapDrawable drawable) {

						if (imageView == null || drawable == null) {
							return;
						}

						final BitmapDrawable old = (BitmapDrawable) imageView
								.getDrawable();
						if (old instanceof TaggedBitmapDrawable) {
							String currentLocalPath = ((TaggedBitmapDrawable) old)
									.getTag();
							if (filePath.equals(currentLocalPath)) {
								imageView.setImageDrawable(drawable);
							}
						}
					}
				});
		AsyncImageEngine.submitOperation(operation);
	}
	
	/**
	 * The memory lookup always uses the self-defined cache, whatever imgTye is; size, false and
	 * the view go to the operation.
	 */
	public static void loadLocalImage(final String filePath, final int imgTye,final int size,
			final ImageView imageView) {
		BitmapDrawable drawable = loadMemImage(filePath, Constants.IMAGE_LOAD_TYPE_SELF_DEFINED, imageView);
		if (drawable != null) {
			return;
		}

		if (imageView != null) {
			Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable())
					.getBitmap();
			TaggedBitmapDrawable defaultImage = new TaggedBitmapDrawable(
					ContextBase.getInstance().getResources(), bitmap);
			defaultImage.setTag(filePath);
			imageView.setImageDrawable(defaultImage);
		}

		AsyncImageOperation operation = new LoadLocalImageOperation(filePath,
				imgTye,size, new OnImageRetrievedListener() {

					@Override
					public void onImageRetrieved(final int loadState,
							final String localPath, final BitmapDrawable drawable) {

						if (imageView == null || drawable == null) {
							return;
						}

						final BitmapDrawable old = (BitmapDrawable) imageView
								.getDrawable();
						if (old instanceof TaggedBitmapDrawable) {
							String currentLocalPath = ((TaggedBitmapDrawable) old)
									.getTag();
							if (filePath.equals(currentLocalPath)) {
								imageView.setImageDrawable(drawable);
							}
						}
					}
				},false,imageView);
		AsyncImageEngine.submitOperation(operation);
	}

	/**
	 * A null listener returns before any work. A medium cache file or the original is delivered
	 * synchronously on the caller's thread. Only when both are missing is a remote GIF operation
	 * submitted, and its result arrives later.
	 */
	public static void loadGif(FileEntity fileEntity,
			OnGifRetrievedListener listener) {
		if (listener == null) {
			return;
		}
		File file = AsyncImageOperation.getCacheImage(fileEntity,
				Constants.IMAGE_LOAD_TYPE_MEDIUM);
		if (file != null) {
			listener.onGifRetrieved(Constants.IMAGE_LOAD_STATE_SUCCESS, file);
		} else {
			file = AsyncImageOperation.getOriginalImage(fileEntity);
			if (file != null) {
				listener.onGifRetrieved(Constants.IMAGE_LOAD_STATE_SUCCESS, file);
			} else {
				AsyncImageEngine.submitOperation(new LoadRemoteGifOperation(fileEntity, listener));
			}
		}
	}

	public static void loadLocalVideoThumb(final String filePath,
									  final int imgTye, final int size,
									  final ImageView imageView) {
		// The placeholder is tagged with filePath, so the callback sets a delivered drawable only
		// while the view still belongs to this file.
		BitmapDrawable drawable = loadMemImage(filePath, Constants.IMAGE_LOAD_TYPE_SELF_DEFINED, imageView);
		if (drawable != null) {
			return;
		}

		if (imageView != null) {
			// Unlike loadLocalImage, a drawable that is not a BitmapDrawable does not fail the
			// cast; it yields a placeholder holding a null bitmap.
			Bitmap bitmap = imageView.getDrawable() instanceof BitmapDrawable
					? ((BitmapDrawable) imageView.getDrawable()).getBitmap() : null;
			TaggedBitmapDrawable defaultImage = new TaggedBitmapDrawable(
					ContextBase.getInstance().getResources(), bitmap);
			defaultImage.setTag(filePath);
			imageView.setImageDrawable(defaultImage);
		}

		AsyncImageOperation operation = new LoadLocalImageOperation(filePath,
				imgTye, size, new OnImageRetrievedListener() {
			@Override
			public void onImageRetrieved(final int loadState,
										 final String localPath, final BitmapDrawable drawable) {

				if (imageView == null || drawable == null) {
					return;
				}
				final Object old = imageView.getDrawable();
				if (old instanceof TaggedBitmapDrawable
						&& filePath.equals(((TaggedBitmapDrawable) old).getTag())) {
					imageView.setImageDrawable(drawable);
				}
			}
		},true, imageView);

		AsyncImageEngine.submitOperation(operation);

	}

	public static boolean hasOriginalImage(FileEntity fileEntity) {
		return AsyncImageOperation.getOriginalImage(fileEntity) != null;
	}

	public static File getOriginalImage(FileEntity fileEntity) {
		return AsyncImageOperation.getOriginalImage(fileEntity);
	}
	
	/**
	 * Affects only the memory cache of that type; files on disk stay.
	 */
	public static void clearCache(int imageType){
		ThumbnailCache.getInstance(imageType).clearCache();
	}

	private static BitmapDrawable loadMemImage(FileEntity fileEntity,
			int imageType, OnImageRetrievedListener listener,
			ImageView imageView) {
		// The key is the FileHashUtils of the download path, so one entity has the same key in every
		// per-type cache. Recycled bitmaps count as misses. On a hit the listener receives a null
		// path.
		String localPath = AsyncImageOperation.buildDownloadPath(fileEntity);
		String key = FileHashUtils.getStrMd5(localPath);
		Bitmap cachedBitmap = ThumbnailCache.getInstance(imageType)
				.getBitmapFromCache(key);
		if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
			TaggedBitmapDrawable drawable = new TaggedBitmapDrawable(
					ContextBase.getInstance().getResources(), cachedBitmap);
			if (listener != null) {
				listener.onImageRetrieved(Constants.IMAGE_LOAD_STATE_SUCCESS,
						null, drawable);
			}
			if (imageView != null) {
				imageView.setImageDrawable(drawable);
			}
			// A non-null return tells loadImage to skip the disk and network paths.
			return drawable;
		}
		return null;
	}
	
	/**
	 * Keys on the MD5 of the raw path rather than a built download path, and informs only the
	 * view.
	 */
	private static BitmapDrawable loadMemImage(String localPath, int imageType, ImageView imageView) {
		String key = FileHashUtils.getStrMd5(localPath);
		Bitmap cachedBitmap = ThumbnailCache.getInstance(imageType).getBitmapFromCache(key);
		if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
			TaggedBitmapDrawable drawable = new TaggedBitmapDrawable(
					ContextBase.getInstance().getResources(), cachedBitmap);
			if (imageView != null) {
				imageView.setImageDrawable(drawable);
			}
			return drawable;
		}
		return null;
	}
	
	/**
	 * The tag is fileEntity.path. The callback forwards every result to the listener, including
	 * failures and null drawables, before checking the view.
	 */
	private static void loadDiskImage(final FileEntity fileEntity,
			final int imageType, final OnImageRetrievedListener listener,
			final ImageView imageView) {
		if (imageView != null) {
			Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable())
					.getBitmap();
			TaggedBitmapDrawable defaultImage = new TaggedBitmapDrawable(
					ContextBase.getInstance().getResources(), bitmap);
			defaultImage.setTag(fileEntity.path);
			imageView.setImageDrawable(defaultImage);
		}

		AsyncImageOperation operation = new LoadLocalImageOperation(
				fileEntity, imageType, new OnImageRetrievedListener() {
					@Override
					public void onImageRetrieved(int loadState, String localPath,
							BitmapDrawable drawable) {
						if (listener != null) {
							listener.onImageRetrieved(loadState, localPath, drawable);
						}

						if (imageView == null || drawable == null) {
							return;
						}
						final BitmapDrawable old = (BitmapDrawable) imageView
								.getDrawable();
						if (old instanceof TaggedBitmapDrawable) {
							String currentLocalPath = ((TaggedBitmapDrawable) old)
									.getTag();
							if (fileEntity.path.equals(currentLocalPath)) {
								imageView.setImageDrawable(drawable);
							}
						}
					}
				});

		AsyncImageEngine.submitOperation(operation);
	}

	/**
	 * Same tagging and callback as loadDiskImage, but a remote operation is built and it also
	 * receives the view.
	 */
	private static void downloadImage(final FileEntity fileEntity,
			int imageType, final OnImageRetrievedListener listener,
			final ImageView imageView) {
		if (imageView != null) {
			Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable())
					.getBitmap();
			TaggedBitmapDrawable defaultImage = new TaggedBitmapDrawable(
					ContextBase.getInstance().getResources(), bitmap);
			defaultImage.setTag(fileEntity.path);
			imageView.setImageDrawable(defaultImage);
		}

		AsyncImageOperation operation = new LoadRemoteImageOperation(
				fileEntity, imageType, new OnImageRetrievedListener() {
					@Override
					public void onImageRetrieved(int loadState, String localPath,
							BitmapDrawable drawable) {
						if (listener != null) {
							listener.onImageRetrieved(loadState, localPath, drawable);
						}

						if (imageView == null || drawable == null) {
							return;
						}

						final BitmapDrawable old = (BitmapDrawable) imageView
								.getDrawable();
						if (old instanceof TaggedBitmapDrawable) {
							String currentLocalPath = ((TaggedBitmapDrawable) old)
									.getTag();
							if (fileEntity.path.equals(currentLocalPath)) {
								imageView.setImageDrawable(drawable);
							}
						}
					}
				}, imageView);
		AsyncImageEngine.submitOperation(operation);
	}
}
