/*
 * Reads a file and its preview options from the launching Intent and routes the file by type.
 * Images go to PreviewPhotoActivity. The photo list and start index are passed through
 * SharedFileHolder rather than the Intent, and this activity waits to relay that activity's
 * result. Other files may first pass value-added-service checks that can stop with a dialog. They
 * are then handed to FilePreviewHelper.openOnline, and this activity finishes at once.
 */
package com.zalreren.previewmudule;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.zalsatec.specialfile.SaharaLogger;
import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.basecontroller.file.SharedFileHolder;
import com.zalsatec.baselibrary.AppConstants;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.reflect.MethodInvoker;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.util.DisplayUtil;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.common.DialogUtils;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalreren.previewmudule.controller.activity.PreviewPhotoActivity;
import com.zalreren.previewmudule.controller.open.FilePreviewHelper;

import java.util.ArrayList;

public class Preview_MainActivity extends BaseActivity {
  /**
   * Taken from the "floatViewXY" extra and forwarded unchanged to openOnline. It is null when the
   * extra is absent.
   */
  private int[] floatViewXY;
  private boolean fromFloatView;
  /**
   * Must be read in onCreate before openPreview runs, because openPreview copies it into the photo
   * activity's Intent.
   */
  private boolean fileListPhoto;

  // Dispatches by reflection to the edition-specific variant below
  public Boolean isNeedCheckValueAddedService() {
    // The result is unboxed by the if in onCreate, so the invoked method must return a non-null
    // Boolean.
    return (Boolean) MethodInvoker.invoke(this, "isNeedCheckValueAddedService", new Object[0]);
  }

  /**
   * False here skips the CAD, package and media checks in onCreate.
   */
  public Boolean isNeedCheckValueAddedServiceprivate60() {
    return false;
  }

  /**
   * True here makes onCreate check each CAD, package or media file against its enabled flag.
   */
  public Boolean isNeedCheckValueAddedServicepublic() {
    return true;
  }

  /**
   * A deleted or non-previewable file shows a toast and finishes this activity. Otherwise photos
   * must be non-null, because its size is read.
   */
  private void openPreview(FileEntity file, ArrayList<FileEntity> photos, boolean saveToRecent) {
    if (file.isDeleted) {
      ContextBase.getInstance().showToast(R.string.file_del_move_rename, Toast.LENGTH_SHORT);
      finish();
    } else {
      if (file.canPreview()) {
        // The index is that of the first photo whose path equals the file's path. With photos [a,
        // b, c] and file b, it is 1. It stays 0 when there is no match or the list is empty.
        int index = 0;
        if (photos.size() > 0) {
          for (int i = 0; i < photos.size(); i++) {
            if (photos.get(i).path.equals(file.path)) {
              index = i;
              break;
            }
          }
        }
        // Must be filled before the activity starts, because the photo list does not travel in the
        // Intent.
        SharedFileHolder.setFiles(photos, index);
        Intent intent = new Intent(this, PreviewPhotoActivity.class);
        intent.putExtra("box_intent_preview_save_to_recent", saveToRecent);
        intent.putExtra("FILE_LIST_PREVIEW_PHOTO", fileListPhoto);
        startActivityForResult(intent, 0);
      } else {
        ContextBase.getInstance().showToast(R.string.no_permission_preivew, Toast.LENGTH_SHORT);
        finish();
      }
    }

  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_OK && data != null) {
      setResult(RESULT_OK, data);
    }
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_preview_main);
    // Callers must supply "box_intent_preview_file", since its path is read below without a null
    // check.
    FileEntity file = (FileEntity) getIntent().getSerializableExtra("box_intent_preview_file");
    FileEntity parentFile = (FileEntity) getIntent().getSerializableExtra("box_intent_preview_parentFile");
    boolean toOpenLocalFile = getIntent().getBooleanExtra("box_intent_preview_toOpenLocalFile", false);
    boolean isOnlyPreview = getIntent().getBooleanExtra("box_intent_preview_isOnlyPreview", false);
    boolean past_verison = getIntent().getBooleanExtra("box_intent_preview_past_version", false);
    boolean current_verison = getIntent().getBooleanExtra("box_intent_preview_current_version", false);
    fileListPhoto = getIntent().getBooleanExtra("FILE_LIST_PREVIEW_PHOTO", false);
    fromFloatView = getIntent().getBooleanExtra("fromFloatView", false);
    floatViewXY = getIntent().getIntArrayExtra("floatViewXY");
    // 默认是允许编辑的
    boolean isEditable = getIntent().getBooleanExtra("box_intent_preview_editable", true);
    ArrayList<FileEntity> photos = (ArrayList<FileEntity>) getIntent().getSerializableExtra("box_intent_preview_photos_List");
    // 默认保存到最近浏览
    boolean saveToRecent = getIntent().getBooleanExtra("box_intent_preview_save_to_recent", true);

    DisplayUtil.adaptDensity(this);
    SaharaLogger.sendLogforOnclickFileBrowser("preview");

    // Image files skip every value-added-service check.
    if (FileTypeUtils.isImageExtension(file.path)) {
      openPreview(file, photos, saveToRecent);
    } else {
      // Each blocked type shows an add-service dialog and returns without calling finish, so this
      // activity stays open behind the dialog.
      if (isNeedCheckValueAddedService()) {
        if (FileTypeUtils.isCadExtension(file.path) && !PreferenceStore.getInstance().isCadCanView()) {
          DialogUtils.showAddServiceDialog(this, R.drawable.icon_add_service_extract_pkg,
            getResources().getString(R.string.service_cad_preview_title), getResources().getString(R.string.service_cad_preview_msg));
          return;
        }

        if (FileTypeUtils.isPackageExtension(file.path) && !PreferenceStore.getInstance().isExtractPkg()) {
          DialogUtils.showAddServiceDialog(this, R.drawable.icon_add_service_extract_pkg,
            getResources().getString(R.string.service_extract_pkg_title), getResources().getString(R.string.service_extract_pkg_msg));
          return;
        }

        if (FileTypeUtils.isMediaExtension(file.path) && !AppConstants.mediaPreviewEnabled) {
          DialogUtils.showAddServiceDialog(this, R.drawable.icon_add_service_extract_pkg,
            getResources().getString(R.string.service_online_media_preview_title), getResources().getString(R.string.service_online_media_preview_msg));
          return;
        }
      }
      // The version flags, float view position and editability pass straight through. Because
      // finish follows at once, no result comes back on this path.
      FilePreviewHelper.getInstance().openOnline(this, parentFile, file, toOpenLocalFile, isOnlyPreview,
        past_verison, current_verison, floatViewXY, fromFloatView, isEditable);
      finish();
    }
  }
}
