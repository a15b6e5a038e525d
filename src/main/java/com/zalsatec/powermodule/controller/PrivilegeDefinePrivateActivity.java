/*
 * Lets the user mark each permission of a file or folder as allowed, denied or unset, starting
 * from an allow mask and a deny mask passed in the launching intent. initPermissionItems turns the
 * two masks into one PermissionItem per permission and hands the list to PrivilegeDefineAdapter.
 * The adapter's allow and deny callbacks update the tapped item and then apply implication rules
 * to other items. On OK, returnSelectedMasks folds the items back into two masks and returns them
 * with result code 200; cancel finishes without setting a result.
 */
package com.zalsatec.powermodule.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.baselibrary.util.common.PrivilegeFlags;
import com.zalsatec.powermodule.R;
import com.zalsatec.powermodule.model.PermissionItem;
import com.zalsatec.powermodule.view.adapter.PrivilegeDefineAdapter;

import java.util.ArrayList;

public class PrivilegeDefinePrivateActivity extends BaseActivity {


    /**
     * Incoming masks, used only to set the starting state of the items. The masks returned on OK
     * are rebuilt from the items.
     */
    private int privilegeMask;
    private int deniedMask;
    private boolean isDir;
    /**
     * Each item encodes one of three states: selected and enabled means allowed, selected and not
     * enabled means denied, and not selected means neither. returnSelectedMasks reads the items
     * this way.
     */
    private ArrayList<PermissionItem> privilegeItems = new ArrayList<>();
    private PrivilegeDefineAdapter privilegeAdapter;
    private ListView listView;
    private TextView cancelView;
    private TextView okView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_activity_privilege_define_private);

        // Both masks default to 0 when absent, which leaves every item unselected.
        privilegeMask = getIntent().getIntExtra("box_intent_define_privilege_mask", 0);
        deniedMask = getIntent().getIntExtra("box_intent_define_denied_mask", 0);
        // isDir decides the upload item's label and which items are listed.
        isDir = getIntent().getBooleanExtra("box_intent_define_privilege_is_dir", false);

        // initViews must run first because initPermissionItems attaches the adapter to the listView
        // found there.
        initViews();
        initPermissionItems();
    }

    private void initViews() {
        ((TextView) findViewById(R.id.activity_title)).setText(R.string.title_privilege_define);

        listView = (ListView) findViewById(R.id.asel_listview);

        cancelView = (TextView) findViewById(R.id.tv_cancel);
        cancelView.setVisibility(View.VISIBLE);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        okView = (TextView) findViewById(R.id.tv_OK);
        okView.setVisibility(View.VISIBLE);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSelectedMasks();
            }
        });
    }

    private void returnSelectedMasks() {
        // The local names shadow the fields, so the incoming masks stay untouched. Example:
        // preview allowed, download denied and share allowed give privilegeMask 1 | 24 = 25 and
        // denyMask 4. Unselected items add to neither mask.
        int privilegeMask = 0;
        int denyMask = 0;

        for (int i = 0; i < privilegeItems.size(); i++) {
            PermissionItem item = privilegeItems.get(i);

            if (item.isSelected) {
                if (item.isEnabled)
                    privilegeMask |= item.permission;
                else
                    denyMask |= item.permission;
            }
        }

        // With nothing selected, a toast asks for at least one permission and the screen stays
        // open.
        if (privilegeMask == 0 && denyMask == 0) {
            Toast.makeText(this, R.string.message_least_one_privilege, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("box_intent_define_privilege_RESULT", privilegeMask);
        intent.putExtra("box_intent_define_denied_mask_RESULT", denyMask);
        // 200 equals the CODE_RESULT_OK value that ImPowerActivity checks.
        setResult(200, intent);
        finish();
    }

    private void initPermissionItems() {
        // The number given to each item is the bit, or bits, it adds to a mask on OK. Each item is
        // also what the implication rules search for by that exact value.
        PermissionItem previewPermissionItem = new PermissionItem(getString(R.string.define_privilege_preview), 1);
        if (PrivilegeFlags.isPreview(privilegeMask)) {
            previewPermissionItem.isSelected = true;
            previewPermissionItem.isEnabled = true;
        }
        // Checked after the allow mask, so a bit set in both incoming masks leaves the item
        // denied.
        if (PrivilegeFlags.isPreview(deniedMask)) {
            previewPermissionItem.isSelected = true;
            previewPermissionItem.isEnabled = false;
        }

        PermissionItem downloadPermissionItem = new PermissionItem(getString(R.string.define_privilege_download), 4);
        if (PrivilegeFlags.isDownload(privilegeMask)) {
            downloadPermissionItem.isSelected = true;
            downloadPermissionItem.isEnabled = true;
        }
        if (PrivilegeFlags.isDownload(deniedMask)) {
            downloadPermissionItem.isSelected = true;
            downloadPermissionItem.isEnabled = false;
        }

        PermissionItem uploadPermissionItem;
        // Folders and files use different labels for the same bit 2.
        if (isDir)
            uploadPermissionItem = new PermissionItem(getString(R.string.define_privilege_upload), 2);
        else
            uploadPermissionItem = new PermissionItem(getString(R.string.define_privilege_update), 2);
        if (PrivilegeFlags.isUpload(privilegeMask)) {
            uploadPermissionItem.isSelected = true;
            uploadPermissionItem.isEnabled = true;
        }
        if (PrivilegeFlags.isUpload(deniedMask)) {
            uploadPermissionItem.isSelected = true;
            uploadPermissionItem.isEnabled = false;
        }

        PermissionItem createPermissionItem = new PermissionItem(getString(R.string.text_privilege_define_create), 32);
        if (PrivilegeFlags.isCreate(privilegeMask)) {
            createPermissionItem.isSelected = true;
            createPermissionItem.isEnabled = true;
        }
        if (PrivilegeFlags.isCreate(deniedMask)) {
            createPermissionItem.isSelected = true;
            createPermissionItem.isEnabled = false;
        }

        // The share item carries 24, which is two bits (8 and 16), so selecting it allows or
        // denies both bits together.
        PermissionItem linkPermissionItem = new PermissionItem(getString(R.string.define_privilege_create_link), 24);
        if (PrivilegeFlags.isLinkShareable(privilegeMask)) {
            linkPermissionItem.isSelected = true;
            linkPermissionItem.isEnabled = true;
        }
        if (PrivilegeFlags.isLinkShareable(deniedMask)) {
            linkPermissionItem.isSelected = true;
            linkPermissionItem.isEnabled = false;
        }

        PermissionItem deletePermissionItem = new PermissionItem(getString(R.string.define_privilege_delete), 64);
        if (PrivilegeFlags.isDelete(privilegeMask)) {
            deletePermissionItem.isSelected = true;
            deletePermissionItem.isEnabled = true;
        }
        if (PrivilegeFlags.isDelete(deniedMask)) {
            deletePermissionItem.isSelected = true;
            deletePermissionItem.isEnabled = false;
        }

        PermissionItem renamePermissionItem = new PermissionItem(getString(R.string.define_privilege_rename), 128);
        if (PrivilegeFlags.isRename(privilegeMask)) {
            renamePermissionItem.isSelected = true;
            renamePermissionItem.isEnabled = true;
        }
        if (PrivilegeFlags.isRename(deniedMask)) {
            renamePermissionItem.isSelected = true;
            renamePermissionItem.isEnabled = false;
        }

        PermissionItem copyPermissionItem = new PermissionItem(getString(R.string.define_privilege_copy), 512);
        if (PrivilegeFlags.isCopy(privilegeMask)) {
            copyPermissionItem.isSelected = true;
            copyPermissionItem.isEnabled = true;
        }
        if (PrivilegeFlags.isCopy(deniedMask)) {
            copyPermissionItem.isSelected = true;
            copyPermissionItem.isEnabled = false;
        }

        PermissionItem movePermissionItem = new PermissionItem(getString(R.string.define_privilege_move), 256);
        if (PrivilegeFlags.isMove(privilegeMask)) {
            movePermissionItem.isSelected = true;
            movePermissionItem.isEnabled = true;
        }
        if (PrivilegeFlags.isMove(deniedMask)) {
            movePermissionItem.isSelected = true;
            movePermissionItem.isEnabled = false;
        }

        PermissionItem commentPermissionItem = new PermissionItem(getString(R.string.define_privilege_comment), 2048);
        if (PrivilegeFlags.isComment(privilegeMask)) {
            commentPermissionItem.isSelected = true;
            commentPermissionItem.isEnabled = true;
        }
        if (PrivilegeFlags.isComment(deniedMask)) {
            commentPermissionItem.isSelected = true;
            commentPermissionItem.isEnabled = false;
        }

        PermissionItem listPermissionItme = new PermissionItem(getString(R.string.define_privilege_list), 1024);
        if (PrivilegeFlags.isList(privilegeMask)) {
            listPermissionItme.isSelected = true;
            listPermissionItme.isEnabled = true;
        }
        if (PrivilegeFlags.isList(deniedMask)) {
            listPermissionItme.isSelected = true;
            listPermissionItme.isEnabled = false;
        }

        // A folder lists all eleven items. A file lists seven and leaves out create, delete,
        // rename and move, so those bits never appear in a file's returned masks.
        if (isDir) {
            privilegeItems.add(previewPermissionItem);
            privilegeItems.add(downloadPermissionItem);
            privilegeItems.add(uploadPermissionItem);
            privilegeItems.add(createPermissionItem);
            privilegeItems.add(linkPermissionItem);
            privilegeItems.add(deletePermissionItem);
            privilegeItems.add(renamePermissionItem);
            privilegeItems.add(copyPermissionItem);
            privilegeItems.add(movePermissionItem);
            privilegeItems.add(commentPermissionItem);
            privilegeItems.add(listPermissionItme);

        } else {
            privilegeItems.add(previewPermissionItem);
            privilegeItems.add(downloadPermissionItem);
            privilegeItems.add(uploadPermissionItem);
            privilegeItems.add(linkPermissionItem);
            privilegeItems.add(copyPermissionItem);
            privilegeItems.add(commentPermissionItem);
            privilegeItems.add(listPermissionItme);
        }

        // Each callback first sets the tapped item's state, then applies the matching rule to
        // other items, and only then redraws, so every change appears at once.
        privilegeAdapter = new PrivilegeDefineAdapter(this, new PrivilegeDefineAdapter.PrivilegeClickListener() {
            @Override
            public void onAllowClick(PermissionItem privilegeItem) {
                privilegeItem.isEnabled = true;
                selectAllowImplications(privilegeItem);
                privilegeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onDeniedClick(PermissionItem privilegeItem) {
                privilegeItem.isEnabled = false;
                selectRefuseImplications(privilegeItem);
                privilegeAdapter.notifyDataSetChanged();
            }
        });
        privilegeAdapter.setData(privilegeItems);
        listView.setAdapter(privilegeAdapter);
    }

    /**
     * 为部分权限选项添加蕴含选择
     */
    private void selectAllowImplications(PermissionItem privilegeItem) {
        // 下载 -> 预览 列表
        if (privilegeItem.permission == 4) {
            // Rules run once and are not chained: allowing move sets copy but does not run copy's
            // rule. Each rule therefore names every item it implies, indirect ones included. Items
            // missing from privilegeItems are simply not found by the scan.
            for (PermissionItem info : privilegeItems) {
                checkItemIsAllow(info, 1);
                checkItemIsAllow(info, 1024);
            }
        }
        // 允许分享 -> 预览 下载 上传 列表
        if (privilegeItem.permission == 24) {
            for (PermissionItem info : privilegeItems) {
                checkItemIsAllow(info, 1);
                checkItemIsAllow(info, 4);
                checkItemIsAllow(info, 2);
                checkItemIsAllow(info, 1024);
            }
        }
        // 删除 -> 列表
        if (privilegeItem.permission == 64) {
            for (PermissionItem info : privilegeItems) {
                checkItemIsAllow(info, 1024);
            }
        }
        // 重命名 -> 列表
        if (privilegeItem.permission == 128) {
            for (PermissionItem info : privilegeItems) {
                checkItemIsAllow(info, 1024);
            }
        }
        // copy -> 预览 下载 列表
        if (privilegeItem.permission == 512) {
            for (PermissionItem info : privilegeItems) {
                checkItemIsAllow(info, 1);
                checkItemIsAllow(info, 4);
                checkItemIsAllow(info, 1024);
            }
        }
        // move -> 预览 下载 删除 复制 列表
        if (privilegeItem.permission == 256) {
            // For a file the delete item (64) is not listed, so allowing move there sets only
            // preview, download, copy and list.
            for (PermissionItem info : privilegeItems) {
                checkItemIsAllow(info, 1);
                checkItemIsAllow(info, 4);
                checkItemIsAllow(info, 64);
                checkItemIsAllow(info, 512);
                checkItemIsAllow(info, 1024);
            }
        }
        // 评论 -> 预览 列表
        if (privilegeItem.permission == 2048) {
            for (PermissionItem info : privilegeItems) {
                checkItemIsAllow(info, 1);
                checkItemIsAllow(info, 1024);
            }
        }
    }

    /**
     * 为部分权限选项添加蕴含选择
     */
    private void selectRefuseImplications(PermissionItem privilegeItem) {
        // 预览-> 下载 复制 移动 评论
        if (privilegeItem.permission == 1) {
            // Allowing copy sets preview allowed, and here denying preview also denies copy, so
            // the two rules never leave copy allowed while preview is denied.
            for (PermissionItem info : privilegeItems) {
                checkItemIsRefuse(info, 4);
                checkItemIsRefuse(info, 512);
                checkItemIsRefuse(info, 256);
                checkItemIsRefuse(info, 2048);
            }
        }
        // 下载-> 复制 移动
        if (privilegeItem.permission == 4) {
            // Allowing copy or move sets download allowed, so denying download also denies both of
            // them.
            for (PermissionItem info : privilegeItems) {
                checkItemIsRefuse(info, 512);
                checkItemIsRefuse(info, 256);
            }
        }
        // 删除 -> 移动
        if (privilegeItem.permission == 64) {
            for (PermissionItem info : privilegeItems) {
                checkItemIsRefuse(info, 256);
            }
        }
        // 复制 -> 移动
        if (privilegeItem.permission == 512) {
            for (PermissionItem info : privilegeItems) {
                checkItemIsRefuse(info, 256);
            }
        }
        // 列表 -> 预览 下载 上传 创建 分享 删除 重命名 复制 移动 评论
        if (privilegeItem.permission == 1024) {
            // Denying list denies all ten other items, which for a folder leaves every item
            // denied. Create (32) appears in no allow rule, and among refusals only in this one.
            for (PermissionItem info : privilegeItems) {
                checkItemIsRefuse(info, 1);
                checkItemIsRefuse(info, 4);
                checkItemIsRefuse(info, 2);
                checkItemIsRefuse(info, 32);
                checkItemIsRefuse(info, 24);
                checkItemIsRefuse(info, 64);
                checkItemIsRefuse(info, 128);
                checkItemIsRefuse(info, 512);
                checkItemIsRefuse(info, 256);
                checkItemIsRefuse(info, 2048);
            }
        }

    }

    /**
     * 当一个权限项为拒绝状态时，取消与自己相关的蕴含权限
     */
    public void checkItemIsRefuse(PermissionItem info, int privilegePermission) {
        // Matches only an item whose value equals the given one exactly, so 24 must be passed to
        // reach the share item; passing 8 or 16 matches nothing.
        if (info.permission == privilegePermission) {
            info.isSelected = true;
            info.isEnabled = false;
        }
    }

    /**
     * 当一个权限项为允许状态时，选择可能蕴含的权限项
     */
    public void checkItemIsAllow(PermissionItem info, int privilegePermission) {
        // A matching item becomes selected and allowed even if it was denied before, so an allow
        // rule overrides an earlier denial.
        if (info.permission == privilegePermission) {
            info.isSelected = true;
            info.isEnabled = true;
        }
    }
}
