/*
 * Records files in the recent-browse lists through FavoriteCreator. Each of the three operations
 * has an unsuffixed method that passes its own name and arguments to MethodInvoker, plus two
 * suffixed variants that do the recording. For image sets, both variants make the same call. For
 * single image items, the public variant records nothing.
 */
package com.zalreren.previewmudule.swipeback;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.reflect.MethodInvoker;
import com.zalsatec.basemodel.FavoriteCreator;

import java.util.HashSet;

/**
 * 历史浏览接口类，按版本通过反射分发到对应实现
 */
public class RecentBrowseHelper {

  public void addRecentBrowseFilepublic(FileEntity file) {
    FavoriteCreator.addRecentBrowsedFile(file);
  }

  public void addRecentBrowseFile(FileEntity file) {
    MethodInvoker.invoke(this, "addRecentBrowseFile", new Object[]{file});
  }

  public void addRecentBrowseFileprivate60(FileEntity file) {
    FavoriteCreator.addPrivateRecentBrowsedFile(file);
  }

  /**
   * An empty body, so a single image item is not recorded by this variant.
   */
  public void addRecentBroeseImageItempublic(FileEntity file) {

  }

  public void addRecentBroeseImageItem(FileEntity file) {
    MethodInvoker.invoke(this, "addRecentBroeseImageItem", new Object[]{file});
  }

  /**
   * Uses the same private-list call as addRecentBrowseFileprivate60.
   */
  public void addRecentBroeseImageItemprivate60(FileEntity file) {
    FavoriteCreator.addPrivateRecentBrowsedFile(file);
  }

  public void addRecentBroeseImagepublic(HashSet<FileEntity> recentFiles) {
    FavoriteCreator.addRecentBrowsedImageFiles(recentFiles);
  }

  public void addRecentBroeseImage(HashSet<FileEntity> recentFiles) {
    MethodInvoker.invoke(this, "addRecentBroeseImage", new Object[]{recentFiles});
  }

  public void addRecentBroeseImageprivate60(HashSet<FileEntity> recentFiles) {
    FavoriteCreator.addRecentBrowsedImageFiles(recentFiles);
  }
}
