package com.zalsatec.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zalsatec.baselibrary.Constants;
import com.zalsatec.baselibrary.AppConstants;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.util.FileHashUtils;
import com.zalsatec.baselibrary.util.image.ImageResizeUtilBase;
import com.zalsatec.baseview.glimageview.GlBitmapDecoder;
import com.zalsatec.image.AsyncImageOperation;
import com.zalsatec.image.ImageOperation;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;

import java.io.File;

public class FileImageLoadOperation extends AsyncImageOperation
{

	private String filePath;
	private boolean isVideo;
	private FileEntity entity = null;
	/**
	 * Despite its name, this holds the size level (SMALL, MEDIUM, LARGE, ...), which selects the
	 * engine, caches and target dimensions; scheduling priority comes from getPriority().
	 */
	private int priority;

	/**
	 * The result fields are written by execute and read by postExecute.
	 */
	private int resultState;
	private BitmapDrawable resultDrawable;
	private String resultPath;
	private ImageLoader.ImageLoadCallback callback;
	private ImageView imageView;

	/**
	 * When either dimension is 0, the target size for the level is used instead.
	 */
	private int sampleWidth, sampleHeight;

	public FileImageLoadOperation(FileEntity entity, int priority, ImageLoader.ImageLoadCallback callback)
	{
		super();
		this.priority = priority;
		this.entity = entity;
		this.callback = callback;
	}

	/**
	 * Conflicts only with another file load bound to the very same ImageView instance; an
	 * operation without a view never conflicts.
	 */
	@Override
	public boolean conflictsWith(ImageOperation other)
	{
		if (imageView == null)
		{
			return false;
		}
		return other != null && other instanceof FileImageLoadOperation && ((FileImageLoadOperation)other).imageView == this.imageView;
	}

	@Override
	protected void execute() throws Exception
	{
		// Direct-path branch: videos get a MINI_KIND thumbnail, MEDIUM uses the GL decoder, and
		// other non-LARGE levels decode scaled. LARGE decodes nothing, so the bitmap stays null
		// and the state is resultNone.
		if (filePath != null && (!TextUtils.isEmpty(filePath)))
		{
			String key = FileHashUtils.md5Hex(filePath);
			int sampleWidth = this.sampleWidth;
			int sampleHeight = this.sampleHeight;
			if (sampleWidth == 0 || sampleHeight == 0)
			{
				sampleWidth = AsyncImageOperation.getTargetWidth(priority);
				sampleHeight = AsyncImageOperation.getTargetHeight(priority);
			}
			Bitmap bitmap = null;
			if (isVideo)
			{
				bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MINI_KIND);
			}
			else
			{
				if (priority == Constants.IMAGE_LOAD_TYPE_MEDIUM)
				{
					bitmap = GlBitmapDecoder.decode(filePath);
				}
				else if (priority != Constants.IMAGE_LOAD_TYPE_LARGE)
				{
					bitmap = ImageResizeUtilBase.decodeBitmap(filePath, sampleWidth, sampleHeight);
				}
			}
			if (bitmap != null)
			{
				ThumbnailCache.getInstance(priority).put(key, bitmap);
				resultPath = "file://" + filePath;
				resultState = AppConstants.resultSuccess;
				resultDrawable = new TaggedBitmapDrawable(ContextBase.getInstance().getResources(), bitmap);
			}
			else
			{
				resultPath = "file://" + filePath;
				resultDrawable = null;
				resultState = AppConstants.resultNone;
			}
			return;
		}

		if (entity == null)
			return;
		// SMALL falls through to MEDIUM on a miss. LARGE succeeds from the downloaded original
		// with no drawable. A cache miss breaks out to the regenerate path below.
		switch (priority)
		{
			case Constants.IMAGE_LOAD_TYPE_SMALL:
				File cacheFile = AsyncImageOperation.getCachedFile(entity, Constants.IMAGE_LOAD_TYPE_SMALL);
				if (cacheFile != null)
				{
					resultDrawable = createDrawable(cacheFile);
					resultPath = "file://" + cacheFile.getAbsolutePath();
					resultState = resultDrawable != null ? AppConstants.resultSuccess : AppConstants.resultNone;
					return;
				}
				// a missing thumbnail falls back to the medium-size cache
			case Constants.IMAGE_LOAD_TYPE_MEDIUM:
				cacheFile = AsyncImageOperation.getCachedFile(entity, Constants.IMAGE_LOAD_TYPE_MEDIUM);
				if (cacheFile != null)
				{
					resultDrawable = createDrawable(cacheFile);
					resultPath = "file://" + cacheFile.getAbsolutePath();
					resultState = resultDrawable != null ? AppConstants.resultSuccess : AppConstants.resultNone;
					return;
				}
				break;
			case Constants.IMAGE_LOAD_TYPE_LARGE:
				File origFile = AsyncImageOperation.getDownloadedFile(entity);
				if (origFile != null)
				{
					resultPath = "file://" + origFile.getAbsolutePath();
					resultState = AppConstants.resultSuccess;
					return;
				}
				break;
		}

		File file = AsyncImageOperation.getDownloadedFile(entity);
		if (file != null)
		{
			File bitmapFile = AsyncImageOperation.getCacheFile(entity, priority);
			int targetWidth = AsyncImageOperation.getTargetWidth(priority);
			int targetHeight = AsyncImageOperation.getTargetHeight(priority);

			ImageResizeUtilBase.saveScaledBitmap(file.getAbsolutePath(), bitmapFile.getAbsolutePath(), targetWidth, targetHeight);
			resultPath = "file://" + bitmapFile.getAbsolutePath();
			if (priority != Constants.IMAGE_LOAD_TYPE_LARGE)
				resultDrawable = createDrawable(bitmapFile);
			else
				resultPath = file.getAbsolutePath();
			resultState = (priority == Constants.IMAGE_LOAD_TYPE_LARGE || resultDrawable != null) ? AppConstants.resultSuccess : AppConstants.resultNone;
		}
		else
		{
			resultState = AppConstants.resultNone;
		}
	}

	@Override
	protected void postExecute() throws Exception
	{
		if (callback == null)
			return;

		// On any non-success state the path and drawable are withheld, so callbacks receive nulls.
		if (resultState == AppConstants.resultSuccess)
		{
			callback.onImageLoaded(resultState, resultPath, resultDrawable);
		}
		else
		{
			callback.onImageLoaded(resultState, null, null);
		}
	}

	/**
	 * Every file load reports USER, so among file loads pickNextOperation falls back to queue
	 * order.
	 */
	@Override
	public IAsyncOperation.OperationPriority getPriority()
	{
		return IAsyncOperation.OperationPriority.USER;
	}

	@Override
	public boolean needAccessNet()
	{
		return false;
	}

	/**
	 * Returns 0 for a duplicate and -1 otherwise, matching the engine's isSame(...) != 0 test.
	 * With entities, the path, pathType, neid, rev and size level must all match.
	 */
	@Override
	public int isSame(IAsyncOperation operation)
	{
		if (operation == null || (!(operation instanceof FileImageLoadOperation)))
		{
			return -1;
		}
		FileImageLoadOperation targetOperation = (FileImageLoadOperation)operation;
		if (this.entity != null && targetOperation.entity != null)
		{
			if (!this.entity.path.equals(targetOperation.entity.path) || !this.entity.pathType.equals(targetOperation.entity.pathType) || this.entity.neid != targetOperation.entity.neid || !this.entity.rev.equals(targetOperation.entity.rev) || priority != targetOperation.priority)
			{
				return -1;
			}
			return 0;
		}
		// Without an entity on this side, matching uses filePath equality, and the other operation
		// must have a non-null entity.
		if (filePath != null && targetOperation.entity != null && filePath.equals(targetOperation.filePath))
		{
			return 0;
		}
		return -1;
	}

	@Override
	public int getImageType()
	{
		return priority;
	}

	/**
	 * The size level doubles as the secondary priority, as in ThumbnailLoadTask.
	 */
	@Override
	public int getPriority2()
	{
		return priority;
	}

	/**
	 * The cache key is the md5 of the preview url, not of targetFile. Priority 0 decodes scaled;
	 * other priorities try the GL decoder and fall back to a scaled decode. If decoding fails,
	 * nothing is cached and null is returned.
	 */
	private BitmapDrawable createDrawable(File targetFile)
	{
		String key = FileHashUtils.md5Hex(AsyncImageOperation.getPreviewUrl(entity));
		Bitmap bitmap = null;
		int targetWidth = AsyncImageOperation.getTargetWidth(priority);
		int targetHeight = AsyncImageOperation.getTargetHeight(priority);
		if (priority == Constants.IMAGE_LOAD_TYPE_SMALL)
		{
			bitmap = ImageResizeUtilBase.decodeBitmap(targetFile.getAbsolutePath(), targetWidth, targetHeight);
		}
		else
		{
			bitmap = GlBitmapDecoder.decode(targetFile.getAbsolutePath());
			if (bitmap == null)
				bitmap = ImageResizeUtilBase.decodeBitmap(targetFile.getAbsolutePath(), targetWidth, targetHeight);
		}
		if (bitmap == null)
			return null;
		ThumbnailCache.getInstance(priority).put(key, bitmap);
		return new TaggedBitmapDrawable(ContextBase.getInstance().getResources(), bitmap);
	}
}
