/*
 * Runs image tasks as two stages and gives static helpers for cached image files and preview URLs.
 * run() wraps the subclass's exec() and operate() wraps its post(). Each stage moves mStatus from
 * INQUEUE through EXECUTING to EXECUTED or EXEC_FAILED, then through OPERATING to OPERATED or
 * OPER_FAILED. reset() returns it to INQUEUE so the task can run again. The static helpers map an
 * image type to a cache folder and a pixel size. They name each cached file by the MD5 of its
 * preview path, and build the preview URLs that ImageLoader requests.
 */
package com.zalsatec.baseutil.image;

import android.util.Log;

import com.zalsatec.baselibrary.Constants;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.Favorite;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.util.DisplayUtil;
import com.zalsatec.baselibrary.util.Logger;
import com.zalsatec.baselibrary.util.FileHashUtils;
import com.zalsatec.baselibrary.util.StorageBase;
import com.zalsatec.baselibrary.util.tools.DynamicURIBase;
import com.zalsatec.baselibrary.util.tools.ParamsBase;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import java.io.File;

/**
 * 异步图片操作.
 */
public abstract class AsyncImageOperation implements IAsyncImageOperation {

  /**
   * EXECUTING表示异步操作正在执行,EXECUTED
   * 表示已被执行完成(不管成功还是失败),EXEC_FAILED表示执行失败.
   */
  public static final String INQUEUE = "INQUEUE";
  public static final String EXECUTING = "EXECUTING";
  public static final String EXECUTED = "EXECUTED";
  public static final String EXEC_FAILED = "EXEC_FAILED";
  /**
   * NETWORK_FAILED表示访问网络出错
   * OPERATING表示异步操作的后续处理正在执行
   * OPERATED表示后续处理已被执行完成,OPER_FAILED表示后续处理执行失败
   * BIZ_FAILED业务错误
   */
  public static final String NETWORK_FAILED = "NETWORK_FAILED";
  public static final String OPERATING = "OPERATING";
  public static final String OPERATED = "OPERATED";
  public static final String OPER_FAILED = "OPER_FAILED";
  public static final String FINISHED = "FINISHED";
  public static final String BIZ_FAILED = "BUSINESS_FAILED";
  public static String TAG = "ZalsaTec:AsyncImageOperation";
  public static String CACHE_THUMB_FOLDER = "thumbs";
  public static String CACHE_MEDIUM_FOLDER = "medium";
  public static String CACHE_LARGE_FOLDER = "large";
  /**
   * Computed once, when the class is first used, so ContextBase must already hold its instance by
   * then.
   */
  public static java.io.File CACHEDIR = StorageBase.getAppCacheDir(ContextBase.getInstance());
  protected String mBizErrorCode;
  public String mStatus = INQUEUE;

  @Override
  public void run() {
    mStatus = EXECUTING;
    try {
      // The flag takes this task's handleNetworkFailure() choice for the duration of exec(), and
      // the finally block puts it back to false even when exec() throws.
      RequestParser.handleNetwkFailure.set(handleNetworkFailure());
      Log.d(this.getClass().getSimpleName(), "exec()");
      exec();
      // Reached only if exec() returns normally. An Error escapes both catch blocks and leaves the
      // status at EXECUTING.
      mStatus = EXECUTED;

    } catch (RuntimeException e) {
      Log.e(TAG, "============RuntimeException: " + e.toString());
      e.printStackTrace();
      mStatus = EXEC_FAILED;
    } catch (Exception e) {
      Log.e(TAG, "============Exception: " + e.toString());
      e.printStackTrace();
      mStatus = EXEC_FAILED;
    } finally {
      RequestParser.handleNetwkFailure.set(false);
    }
  }

  @Override
  public void prepare() {
  }


  /**
   * run()执行完成后的后续处理.
   */
  @Override
  public void operate() {
    // operate() does not look at the run() status, so post() runs even after EXEC_FAILED.
    mStatus = OPERATING;
    try {
      Log.d(this.getClass().getSimpleName(), "post()");
      post();
      mStatus = OPERATED;

    } catch (Exception e) {
      e.printStackTrace();

      mStatus = OPER_FAILED;
    }
  }

  @Override
  public void OnErrHandling() {

  }

  @Override
  public String status() {
    return mStatus;
  }

  /**
   * 重置异步操作使之可重新执行.
   */
  @Override
  public void reset() {
    mStatus = INQUEUE;
    mBizErrorCode = null;

  }

  /**
   * 获取最后一个错误.
   *
   * @return 错误.
   */
  @Override
  public String lastErr() {
    return mBizErrorCode;
  }

  @Override
  public int getProgress() {
    return -1;
  }

  @Override
  public boolean hasSameTarget(IAsyncImageOperation task) {
    return false;
  }

  /**
   * 是否需要访问网络.
   * 默认返回true.
   *
   * @return 是否需要访问网络.
   */
  @Override
  public boolean needAccessNet() {
    return true;
  }

  public boolean handleNetworkFailure() {
    return false;
  }

  /**
   * 是否和另一个异步操作相同.
   * 默认返回-1，表示不同.
   */
  @Override
  public int isSame(IAsyncOperation op) {

    return -1;
  }

  protected abstract void exec() throws Exception;

  protected abstract void post() throws Exception;


  // imageType: 0 thumb, 1 medium, 2 large
  public static File getCacheFile(FileEntity fileEntity, int imageType) {
    // Any type other than medium or large, including the thumbnail type, falls back to the thumbs
    // folder.
    File cacheFolder = new File(CACHEDIR, CACHE_THUMB_FOLDER);
    if (imageType == Constants.IMAGE_LOAD_TYPE_MEDIUM) {
      cacheFolder = new File(CACHEDIR, CACHE_MEDIUM_FOLDER);
    } else if (imageType == Constants.IMAGE_LOAD_TYPE_LARGE) {
      cacheFolder = new File(CACHEDIR, CACHE_LARGE_FOLDER);
    }
    if (!cacheFolder.exists()) {
      if (cacheFolder.mkdirs()) {
      } else {
        Logger.e(TAG, "downloadImage() - open cacheFolder failed");
        // Callers get null when the folder cannot be created, so they must check before using the
        // file.
        return null;
      }
    }

    // The name hashes the preview path without width or height. A change of rev or hash in the
    // entity gives a new name, so stale cache files are not reused.
    return new File(cacheFolder, FileHashUtils.getStrMd5(buildDownloadPath(fileEntity)));
  }

  public static int getCacheImageWidth(int imageType) {
    int picWidth = DisplayUtil.getThumbWidth();
    if (imageType == Constants.IMAGE_LOAD_TYPE_MEDIUM) {
      picWidth = DisplayUtil.width();
    } else if (imageType == Constants.IMAGE_LOAD_TYPE_LARGE) {
      // Large is twice the screen size on each axis. A 1080-wide screen gives 1080 for medium and
      // 2160 for large.
      picWidth = 2 * DisplayUtil.width();
    }
    return picWidth;
  }

  public static int getCacheImageHeight(int imageType) {
    int picHeight = DisplayUtil.getThumbHeight();
    if (imageType == Constants.IMAGE_LOAD_TYPE_MEDIUM) {
      picHeight = DisplayUtil.height();
    } else if (imageType == Constants.IMAGE_LOAD_TYPE_LARGE) {
      picHeight = 2 * DisplayUtil.height();
    }
    return picHeight;
  }

  public static File getCacheImage(FileEntity fileEntity, int imageType) {
    File imageFile = getCacheFile(fileEntity, imageType);
    // A zero-length file counts as absent, so an empty file left by a failed write gives null.
    if (imageFile != null && imageFile.exists() && imageFile.isFile() && imageFile.length() > 0) {
      return imageFile;
    }
    return null;
  }

  /**
   * The local copy lives under the user's download position at pathType + path. It is returned
   * only if its FileHashUtils equals file.hash, so a partial or outdated copy gives null.
   */
  public static File getOriginalImage(FileEntity file) {
    // pathType and path are joined with no separator between them.
    File result = new File(ParamsBase.getInstance().getDownloadPosition(ContextBase.userId),
        file.pathType + file.path);
    if (result.exists() && result.isFile()) {
      // The whole file is read to hash it on every call.
      String md5 = FileHashUtils.getFileMd5(result);
      if (file.hash.equals(md5)) {
        return result;
      }
    }
    return null;
  }

  public static String buildDownloadPath(Favorite file) {

    StringBuilder sb = new StringBuilder();
    sb.append(DynamicURIBase.getInstance().getMasterURIForVersion());
    sb.append("/preview_router?type=pic&root=databox&path=/");
    // Only path is encoded. The other fields are appended as they are, so a null field appears as
    // the text "null".
    sb.append(StringUtils.encodePath(file.path));
    sb.append("&rev=");
    sb.append(file.rev);
    sb.append("&prefix_neid=");
    sb.append(file.prefix_neid);
    sb.append("&path_type=");
    sb.append(file.pathType);
    sb.append("&from=");
    sb.append(file.from);
    sb.append("&neid=");
    sb.append(file.neid);
    sb.append("&hash=");
    sb.append(file.hash);
    return sb.toString();
  }

  public static String buildDownloadUrl(Favorite file, int imageType) {
    int width;
    int height;
    String param;
    // Only the small type gets thumbnail dimensions and the thumb agent. Medium and large both ask
    // for screen size, not the doubled size used by getCacheImageWidth. A 1080×1920 screen gives
    // "&width=1080&height=1920".
    if (imageType == Constants.IMAGE_LOAD_TYPE_SMALL) {
      width = DisplayUtil.getThumbWidth();
      height = DisplayUtil.getThumbHeight();
      param = "&preview_agent=thumb";
    } else {
      width = DisplayUtil.width();
      height = DisplayUtil.height();
      param = "";
    }

    return buildDownloadPath(file) + "&width=" + width + "&height=" + height + param;
  }

  /**
   * Builds the same query as the Favorite overload, from the same fields of a FileEntity.
   */
  public static String buildDownloadPath(FileEntity file) {

    StringBuilder sb = new StringBuilder();
    sb.append(DynamicURIBase.getInstance().getMasterURIForVersion());
    sb.append("/preview_router?type=pic&root=databox&path=/");
    sb.append(StringUtils.encodePath(file.path));
    sb.append("&rev=");
    sb.append(file.rev);
    sb.append("&prefix_neid=");
    sb.append(file.prefix_neid);
    sb.append("&path_type=");
    sb.append(file.pathType);
    sb.append("&from=");
    sb.append(file.from);
    sb.append("&neid=");
    sb.append(file.neid);
    sb.append("&hash=");
    sb.append(file.hash);
    return sb.toString();
  }

  public static String buildDownloadUrl(FileEntity file, int imageType) {
    int width;
    int height;
    String param;
    // Same size choice as the Favorite overload.
    if (imageType == Constants.IMAGE_LOAD_TYPE_SMALL) {
      width = DisplayUtil.getThumbWidth();
      height = DisplayUtil.getThumbHeight();
      param = "&preview_agent=thumb";
    } else {
      width = DisplayUtil.width();
      height = DisplayUtil.height();
      param = "";
    }

    return buildDownloadPath(file) + "&width=" + width + "&height=" + height + param;
  }
}
