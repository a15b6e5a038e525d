/*
 * Builds the "more" operation menu for one favorite item and reports the chosen operation back to
 * the caller. onCreate reads a Favorite and a common-collect flag from the intent and derives a
 * FileEntity from the Favorite. It then fills the inherited mDatas list through initButtons and
 * only afterwards calls displayMenu, so every entry must be added before the menu is drawn. Each
 * entry is checked against the entity's permissions, path type and flags, and entries appear in
 * the order they are added. A tap puts the item's type into a result intent and closes the menu.
 */
package com.zalsatec.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.model.Favorite;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.FileEntityHelper;
import com.zalsatec.baselibrary.model.PullDownMenuItem;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.PullDownMenuTypes;
import com.zalsatec.baselibrary.util.common.PrivilegeFlags;
import com.zalsatec.baseview.BaseOperationMenuActivity;
import com.zalsatec.specialfile.DocsEditHelper;
import com.zalsatec.specialfile.SaharaLogger;

public class CommonFileListMoreActivity extends BaseOperationMenuActivity {

    /**
     * Built from favorite in onCreate before initButtons runs; most entry checks in initButtons
     * read its permission helpers and flags.
     */
    private FileEntity fileEntity;
    /**
     * The Favorite taken from the intent extra; it supplies the displayed name, the collection
     * state and the access mode.
     */
    private Favorite favorite;

    /**
     * True when opened from the common collection list and false when the extra is absent. It
     * hides the clear-mark entry in initButtons and the collected-icon entry in initButtonspublic.
     */
    private boolean isCommonCollect;

    /**
     * Adds entries in a fixed order: open archive, edit, then the ActivityLauncher call, then
     * download, rename, special file, go to folder and clear mark. Go to folder is the only entry
     * added here without a condition.
     */
    public void initButtons() {

        // Needs both a package or 7z extension on the path and preview permission, so an archive
        // the user cannot preview gets no open entry.
        if ((FileTypeUtils.isPackageExtension(fileEntity.path) || FileTypeUtils.is7zExtension(fileEntity.path)) && fileEntity.canPreview()) {
            PullDownMenuItem item6 = newDate(getResources().getString(R.string.text_operation_openzip), R.drawable.icon_file_list_openzip, PullDownMenuTypes.OPERATION_TYPE_OPEN_ZIP);
            mDatas.add(item6);
        }

        // docs编辑
        if (this.fileEntity.is_open_wps_edit) {
            // With the WPS switch on, the entry needs support_edit and
            // DocsEditHelper.isShowWpsEdit. Both branches add the same OPERATION_TYPE_DOCS_EDIT
            // type and differ only in label and check.
            if (this.fileEntity.support_edit) {
                // 校验wps编辑成员状态
                if (DocsEditHelper.isShowWpsEdit(this.fileEntity)) {
                    PullDownMenuItem item8 = newDate(getResources().getString(R.string.wps_edit), R.drawable.icon_file_list_edit, PullDownMenuTypes.OPERATION_TYPE_DOCS_EDIT);
                    mDatas.add(item8);
                }
            }
        } else {
            // With the WPS switch off, only isShowDocsEdit decides and support_edit is not
            // consulted.
            if (DocsEditHelper.isShowDocsEdit(this.fileEntity)) {
                PullDownMenuItem item8 = newDate(getResources().getString(R.string.Docs_edit), R.drawable.icon_file_list_edit, PullDownMenuTypes.OPERATION_TYPE_DOCS_EDIT);
                mDatas.add(item8);
            }
        }
        // Runs after the edit entry is decided and before the download entry is added, with this
        // activity and the method name as arguments.
        ActivityLauncher.invokeMethod(this, "initButtons");

        if (fileEntity.canDownload()) {//云端下载到手机
            PullDownMenuItem item11 = newDate(getResources().getString(R.string.offline_download), R.drawable.icon_file_list_download, PullDownMenuTypes.OPERATION_TYPE_DOWNLOAD);
            mDatas.add(item11);
        }

        // Rename needs canRename. For a protected entity it is further limited to the "ent" path
        // type, while an unprotected entity gets it for any path type.
        if (fileEntity.canRename()) {
            if (fileEntity.isProtected()) {
                if (TextUtils.equals(this.fileEntity.pathType, "ent")) {
                    PullDownMenuItem item2 = newDate(getResources().getString(R.string.define_privilege_rename), R.drawable.icon_file_list_rename, PullDownMenuTypes.OPERATION_TYPE_RENAME);
                    mDatas.add(item2);
                }
            } else {
                PullDownMenuItem item2 = newDate(getResources().getString(R.string.define_privilege_rename), R.drawable.icon_file_list_rename, PullDownMenuTypes.OPERATION_TYPE_RENAME);
                mDatas.add(item2);
            }
        }

        // 下载专项文件
        if (TextUtils.equals(this.fileEntity.pathType, "ent") && this.fileEntity.isDir && !fileEntity.isDeleted) {
            // Offered only for folders of the "ent" path type that are not deleted. Its literal
            // type 10030 is handled by the default branch of onClick.
            PullDownMenuItem item2 = newDate(getResources().getString(R.string.text_operation_special_file), R.drawable.icon_file_list_special_file, 10030);
            mDatas.add(item2);
        }

        // Added for every item, whatever its permissions.
        PullDownMenuItem item = newDate(getResources().getString(R.string.define_privilege_goto_folder), R.drawable.icon_file_list_goto_folder, PullDownMenuTypes.OPERATION_TYPE_GOTO_FOLDER);
        mDatas.add(item);

        // Left out on the common collection list; its literal type 10040 also falls to the default
        // branch of onClick.
        if (!isCommonCollect) {
            PullDownMenuItem cannel = newDate(getString(R.string.text_operation_clear_mark), R.drawable.icon_file_list_delete, 10040);
            mDatas.add(cannel);
        }
    }

    /**
     * Builds an entry set from favorite.accessMode instead of the FileEntity helpers. It adds
     * share link when link or share is enabled and the item is not deleted, and open file path for
     * "ent" items. It always ends with exactly one of collect or uncollect.
     */
    public void initButtonsprivate60() {
        // 个人 6.0  加入链接-分享-判断
        if (PrivilegeFlags.isLinkEnabled(favorite.accessMode) || PrivilegeFlags.isShareEnabled(favorite.accessMode)) {
            if (!this.favorite.isDeleted()) {
                PullDownMenuItem item9 = newDate(getResources().getString(R.string.file_list_button_share_link), R.drawable.icon_file_list_share_link, PullDownMenuTypes.OPERATION_TYPE_SHARE_LINK);
                mDatas.add(item9);
            }
        }

        if (TextUtils.equals(favorite.pathType, "ent")) {
            PullDownMenuItem item10 = newDate(getResources().getString(R.string.open_filepath), R.drawable.icon_open_filelink, PullDownMenuTypes.OPERATION_TYPE_OPEN_FILEPATH);
            mDatas.add(item10);
        }

        // Counts as collected when collection is 1 or online_id is positive; for example,
        // collection 0 with online_id 5 still shows the uncollect entry.
        if (favorite.collection == 1 || favorite.online_id > 0) {
            PullDownMenuItem item3 = newDate(getResources().getString(R.string.file_dis_attention), R.drawable.icon_file_list_cancel_collection, PullDownMenuTypes.OPERATION_TYPE_UNCOLLECTION);
            mDatas.add(item3);
        } else {
            PullDownMenuItem item3 = newDate(getResources().getString(R.string.menu_collection), R.drawable.icon_file_list_collection, PullDownMenuTypes.OPERATION_TYPE_COLLECTION);
            mDatas.add(item3);
        }

    }

    /**
     * Share needs canCreateLink. Its label reads share link when deliveryCode is set and create
     * link when it is null or empty, with the same operation type either way.
     */
    public void initButtonspublic() {

        if (fileEntity.canCreateLink()) {
            String shareLabel;
            if (!TextUtils.isEmpty(this.fileEntity.deliveryCode)) {
                shareLabel = getResources().getString(R.string.file_list_button_share_link);
            } else {
                shareLabel = getResources().getString(R.string.link_create_link);
            }
            PullDownMenuItem item9 = newDate(shareLabel, R.drawable.icon_file_list_share_link, PullDownMenuTypes.OPERATION_TYPE_SHARE_LINK);
            mDatas.add(item9);
        }

        PullDownMenuItem item3;
        // A collected item gets two entries outside the common collection list, collect with the
        // collected icon followed by uncollect, but only uncollect inside it. An uncollected item
        // gets the plain collect entry.
        if (favorite.collection == 1) {
            //收藏、公共收藏页面没有这个选项
            if (!isCommonCollect) {
                item3 = newDate(getResources().getString(R.string.menu_collection), R.drawable.icon_file_list_collect_collected, PullDownMenuTypes.OPERATION_TYPE_COLLECTION);
                mDatas.add(item3);
            }
            item3 = newDate(getResources().getString(R.string.file_dis_attention), R.drawable.icon_file_list_cancel_collection, PullDownMenuTypes.OPERATION_TYPE_UNCOLLECTION);
            mDatas.add(item3);
        } else {
            item3 = newDate(getResources().getString(R.string.menu_collection), R.drawable.icon_file_list_collection, PullDownMenuTypes.OPERATION_TYPE_COLLECTION);
            mDatas.add(item3);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanseState) {
        super.onCreate(savedInstanseState);
        // The Serializable extra is cast without a null check, so the caller must pass a Favorite:
        // fileEntity, the title and the buttons all depend on it.
        favorite =
                (Favorite) getIntent().getSerializableExtra("box_intent_pull_down_menu_data");
        isCommonCollect =
                getIntent().getBooleanExtra("box_intent_is_common_collect", false);
        // Must be set before initButtons, whose checks all read fileEntity.
        this.fileEntity = FileEntityHelper.fromFavorite(favorite);
        mFileName.setText(favorite.getName());
        mFileName.setVisibility(View.VISIBLE);
        // Entries are collected first, and displayMenu draws them afterwards.
        initButtons();
        displayMenu();
    }

    @Override
    public void onClick(PullDownMenuItem item) {
        Intent intent = new Intent();
        intent.putExtra("box_intent_pull_down_menu_type", item.type);
        switch (item.type) {
            case PullDownMenuTypes.OPERATION_TYPE_RENAME:
                // Only rename also logs a click event, split by whether the favorite is a folder.
                if (this.favorite.isDir) {
                    SaharaLogger.sendLogforOnclickFolderAction("rename");
                } else {
                    SaharaLogger.sendLogforOnclickFileAction("rename");
                }
                setResult(0, intent);
                onBackPressed();
                break;
            case PullDownMenuTypes.OPERATION_TYPE_DOWNLOAD:
                setResult(0, intent);
                onBackPressed();
                break;

            default:
                setResult(0, intent);
                onBackPressed();
                break;
        }
    }


}
