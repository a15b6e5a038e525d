/*
 * Lets the user pick a privilege preset for one folder or file, or a self-defined mask, and
 * returns the choice to the caller in an ImPowerInfo under result code 200. Entry points such as
 * getIndexFromPrivilege, initData and goToDefine hand their work to MethodInvoker by name, and the
 * private60 and public variants hold two separate preset tables that map list positions to masks
 * and back. onCreate reads the incoming ImPowerInfo, finds the selected row and builds the list,
 * and for path type "ent" it appends rows from ImPowerManager. Tapping a row selects a preset,
 * while the define page returns masks through onActivityResult that either match a preset or
 * become the self-defined state. The fields selectedIndex, privilegeMask, deniedMask, resultMask
 * and deniedMaskResult are shared by all these steps and are read again by onBackPressed to fill
 * the result.
 */
package com.zalsatec.powermodule.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.reflect.MethodInvoker;
import com.zalsatec.baselibrary.model.impower.ImPowerInfo;
import com.zalsatec.baselibrary.model.impower.ImPowerItem;
import com.zalsatec.baselibrary.util.common.PrivilegeHelper;
import com.zalsatec.basemodel.impower.ImPowerManager;
import com.zalsatec.view.CheckSwitchButton;
import com.zalsatec.powermodule.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen state lives in the fields below and is changed by row taps, define-page results and
 * onCreate. onBackPressed reads all of it at once, so each handler must leave these fields
 * consistent with each other.
 */
public class PrivilegeSettingActivity extends BaseActivity {
    private ImageView backButton;
    private ImageView introduceButton;
    private ListView privilegeListView;
    private TextView defineTextView;
    private RelativeLayout allowExtendsLayout;
    private RelativeLayout defineLayout;
    private CheckSwitchButton allowExtendsSwitch;
    private PrivilegeListAdapter privilegeAdapter;
    /**
     * Position of the checked row. -1 means no row is checked, and currentPrivilegeNames.length
     * means the self-defined state. Higher values can point at rows appended by
     * appendManagedPermissions.
     */
    private int selectedIndex = -1;
    /**
     * Backing list for PrivilegeListAdapter. It holds the preset rows first and then any appended
     * managed rows, so a position is also an index into the preset tables only for preset rows.
     */
    private List<ImPowerItem> privilegeItems = new ArrayList<>();
    /**
     * Set once in onCreate and unboxed by every mapping method, so it must be set before any of
     * them runs.
     */
    private Boolean isDirectory;
    /**
     * Pending mask from the define page. Together with deniedMaskResult, a value of zero in both
     * means nothing is pending, and onBackPressed then reports the selected row instead of a
     * self-defined setting.
     */
    private int resultMask = 0;
    /**
     * Mask of the current choice. It starts from impowerInfo.maxCount and is updated by row taps
     * and define results.
     */
    private int privilegeMask = -1;
    /**
     * Public preset names for folders. They are built when the object is constructed, so
     * ContextBase must already hold a context, and initPrivilegeListDate may replace them.
     */
    private String[] folderPrivilegeNames = new String[]{
            ContextBase.getInstance().getString(R.string.privilege_list),
            ContextBase.getInstance().getString(R.string.privilege_preview),
            ContextBase.getInstance().getString(R.string.privilege_upload),
            ContextBase.getInstance().getString(R.string.privilege_upload_link),
            ContextBase.getInstance().getString(R.string.privilege_download),
            ContextBase.getInstance().getString(R.string.privilege_download_link),
            ContextBase.getInstance().getString(R.string.privilege_upload_download),
            ContextBase.getInstance().getString(R.string.privilege_upload_download_link),
            ContextBase.getInstance().getString(R.string.privilege_editor),
            ContextBase.getInstance().getString(R.string.privilege_preview_upload),
            ContextBase.getInstance().getString(R.string.privilege_editor_no_link),
            ContextBase.getInstance().getString(R.string.privilege_editor_no_delete),
            ContextBase.getInstance().getString(R.string.privilege_forbidden)
    };
    /**
     * Public preset names for files. Like the folder array, initPrivilegeListDate may replace it
     * before it is used.
     */
    private String[] filePrivilegeNames = new String[]{
            ContextBase.getInstance().getString(R.string.privilege_preview),
            ContextBase.getInstance().getString(R.string.privilege_download),
            ContextBase.getInstance().getString(R.string.privilege_download_link),
            ContextBase.getInstance().getString(R.string.privilege_update_download_link),
            ContextBase.getInstance().getString(R.string.privilege_forbidden)
    };
    /**
     * Points at either the folder array or the file array once onCreate has run. Its length
     * doubles as the self-defined index.
     */
    private String[] currentPrivilegeNames;
    /**
     * Comes from the launching Intent. When true, the last preset row is hidden in the public
     * variant and the inherit switch is hidden and forced off.
     */
    private boolean allPrivileges;
    /**
     * The parcelable that is passed in, edited in place and sent back from onBackPressed.
     */
    private ImPowerInfo impowerInfo;
    /**
     * Set by initDatapublic when it drops the last preset row. Position arithmetic in
     * onBackPressed and appendManagedPermissions subtracts one while it is true.
     */
    private boolean hasHiddenLastItem = false;
    /**
     * Only the value "ent" makes onCreate append managed rows. It may be null when the extra is
     * absent.
     */
    private String pathType = "";
    /**
     * Denied mask of the current choice. It is taken from the define page or from
     * PrivilegeHelper.getDeniedMask and written to impowerInfo.flags on exit.
     */
    private int deniedMask = 0;
    /**
     * Denied mask returned by the define page and still pending. It is checked together with
     * resultMask.
     */
    private int deniedMaskResult = 0;

    /**
     * 根据mask获取对应权限组 index： 如果权限不在权限组内，返回数组长度
     * 按方法名分发到对应版本的实现
     *
     * @param mask
     * @return
     */
    public Integer getIndexFromPrivilege(Integer mask) {
        // The cast assumes the invoked method returns an Integer. Both suffixed variants below do.
        return (Integer) MethodInvoker.invoke(this, "getIndexFromPrivilege", new Object[]{mask});
    }

    /**
     * Private60 lookup for the seven-row folder list and the five-row file list. It is the exact
     * inverse of getPrivilegeFromIndexprivate60. For example, the folder mask 3130 gives row 1,
     * and row 1 gives 3130 back.
     */
    public Integer getIndexFromPrivilegeprivate60(Integer mask) {
        int index;
        // Folder and file use different tables for the same mask. For example, 4095 is row 4 for a
        // folder but row 2 for a file.
        if (isDirectory) {
            switch (mask) {
                case 0:
                    index = 5;
                    break;
                case 1024:
                    index = 6;
                    break;
                case 3073:
                    index = 0;
                    break;
                case 3130:
                    index = 1;
                    break;
                case 3613:
                    index = 2;
                    break;
                case 3647:
                    index = 3;
                    break;
                case 4095:
                    index = 4;
                    break;
                default:
                    // 权限不在权限组内
                    index = currentPrivilegeNames.length;
                    break;
            }
        } else {
            switch (mask) {
                case 0:
                    index = 3;
                    break;
                case 1024:
                    index = 4;
                    break;
                case 3073:
                    index = 0;
                    break;
                case 3613:
                    index = 1;
                    break;
                case 4095:
                    index = 2;
                    break;
                default:
                    // 权限不在权限组内
                    index = currentPrivilegeNames.length;
                    break;
            }
        }
        return index;
    }

    /**
     * Public lookup for the thirteen-row folder list and the five-row file list. It is the inverse
     * of getPrivilegeFromIndexpublic. Rows are not in mask order; for example, the folder mask
     * 1187 is row 9 while 1541 is row 4.
     */
    public Integer getIndexFromPrivilegepublic(Integer mask) {
        int index;
        if (isDirectory) {
            switch (mask) {
                case 0:
                    index = 12;
                    break;
                case 1024:
                    index = 0;
                    break;
                case 1025:
                    index = 1;
                    break;
                case 1058:
                    index = 2;
                    break;
                case 1082:
                    index = 3;
                    break;
                case 1187:
                    index = 9;
                    break;
                case 1541:
                    index = 4;
                    break;
                case 1565:
                    index = 5;
                    break;
                case 1575:
                    index = 6;
                    break;
                case 1599:
                    index = 7;
                    break;
                case 1727:
                    index = 11;
                    break;
                case 2023:
                    index = 10;
                    break;
                case 2047:
                    index = 8;
                    break;
                default:
                    // 权限不在权限组内
                    index = currentPrivilegeNames.length;
                    break;
            }
        } else {
            // The file table knows only five masks. Any other mask, such as the folder-only 1024,
            // falls to the default and yields 5, the self-defined index.
            switch (mask) {
                case 0:
                    index = 4;
                    break;
                case 1025:
                    index = 0;
                    break;
                case 1541:
                    index = 1;
                    break;
                case 1565:
                    index = 2;
                    break;
                case 1599:
                    index = 3;
                    break;
                default:
                    // 权限不在权限组内
                    index = currentPrivilegeNames.length;
                    break;
            }
        }
        return index;
    }

    /**
     * 根据对应权限组index获取对应mask   privilege:权限
     *
     * @param index
     * @return
     */
    public Integer getPrivilegeFromIndex(Integer index) {
        return (Integer) MethodInvoker.invoke(this, "getPrivilegeFromIndex", new Object[]{index});
    }

    /**
     * Maps a row position to its preset mask in the private60 tables. Any position outside the
     * table, including the self-defined index and -1, yields -1.
     */
    public Integer getPrivilegeFromIndexprivate60(Integer index) {
        int privilege;
        if (isDirectory) {
            // intValue unboxes, so the index must not be null.
            switch (index.intValue()) {
                case 0:
                    privilege = 3073;
                    break;
                case 1:
                    privilege = 3130;
                    break;
                case 2:
                    privilege = 3613;
                    break;
                case 3:
                    privilege = 3647;
                    break;
                case 4:
                    privilege = 4095;
                    break;
                case 5:
                    privilege = 0;
                    break;
                case 6:
                    privilege = 1024;
                    break;
                default:
                    privilege = -1;
                    break;
            }
        } else {
            switch (index.intValue()) {
                case 0:
                    privilege = 3073;
                    break;
                case 1:
                    privilege = 3613;
                    break;
                case 2:
                    privilege = 4095;
                    break;
                case 3:
                    privilege = 0;
                    break;
                case 4:
                    privilege = 1024;
                    break;
                default:
                    privilege = -1;
                    break;
            }
        }
        return privilege;
    }

    /**
     * Public counterpart of the row-to-mask table. For example, folder row 12 (forbidden, the last
     * name) maps to 0, and file row 0 maps to 1025.
     */
    public Integer getPrivilegeFromIndexpublic(Integer index) {
        int privilege;
        if (isDirectory) {
            switch (index.intValue()) {
                case 0:
                    privilege = 1024;
                    break;
                case 1:
                    privilege = 1025;
                    break;
                case 2:
                    privilege = 1058;
                    break;
                case 3:
                    privilege = 1082;
                    break;
                case 4:
                    privilege = 1541;
                    break;
                case 5:
                    privilege = 1565;
                    break;
                case 6:
                    privilege = 1575;
                    break;
                case 7:
                    privilege = 1599;
                    break;
                case 8:
                    privilege = 2047;
                    break;
                case 9:
                    privilege = 1187;
                    break;
                case 10:
                    privilege = 2023;
                    break;
                case 11:
                    privilege = 1727;
                    break;
                case 12:
                    privilege = 0;
                    break;
                default:
                    privilege = -1;
                    break;
            }
        } else {
            switch (index.intValue()) {
                case 0:
                    privilege = 1025;
                    break;
                case 1:
                    privilege = 1541;
                    break;
                case 2:
                    privilege = 1565;
                    break;
                case 3:
                    privilege = 1599;
                    break;
                case 4:
                    privilege = 0;
                    break;
                default:
                    privilege = -1;
                    break;
            }
        }
        return privilege;
    }

    /**
     * 去自定义页
     */
    public void goToDefine() {
        MethodInvoker.invoke(this, "goToDefine", new Object[0]);
    }

    /**
     * Opens the private define page with the current masks and type, using request code 0.
     * Whatever that page returns arrives through onActivityResult.
     */
    public void goToDefineprivate60() {
        Intent i = new Intent(this, PrivilegeDefinePrivateActivity.class);
        i.putExtra("box_intent_define_privilege_mask", privilegeMask);
        i.putExtra("box_intent_define_denied_mask", deniedMask);
        i.putExtra("box_intent_define_privilege_is_dir", isDirectory);
        startActivityForResult(i, 0);
    }

    public void goToDefinepublic() {
        Intent i;
        // Folders and files use different detail pages. Both are started for a result with request
        // code 0.
        if (isDirectory) {
            i = new Intent(PrivilegeSettingActivity.this, PrivilegeDetailFolderActivity.class);
        } else {
            i = new Intent(this, PrivilegeDetailFileActivity.class);
        }
        // A level above ImPowerInfo.selfDefinedPrivilegeIdMax marks the current setting as self-defined. Only
        // then is its mask passed on. A preset choice opens the detail page with 0.
        if (impowerInfo.level > ImPowerInfo.selfDefinedPrivilegeIdMax) {
            i.putExtra("box_intent_define_privilege_mask", privilegeMask);
        } else {
            i.putExtra("box_intent_define_privilege_mask", 0);
        }
        startActivityForResult(i, 0);
    }

    public void initData() {
        MethodInvoker.invoke(this, "initData", new Object[0]);
    }

    /**
     * Builds one row per preset name, stores its mask through the dispatcher, and checks only the
     * row whose position equals selectedIndex. A selectedIndex of -1 or of the self-defined index
     * leaves every row unchecked.
     */
    public void initDataprivate60() {

        for (int i = 0; i < currentPrivilegeNames.length; i++) {
            ImPowerItem item = new ImPowerItem();
            item.name = currentPrivilegeNames[i];
            item.allowedMask = getPrivilegeFromIndex(i);
            if (selectedIndex == i) {
                item.checked = true;
            }
            privilegeItems.add(item);
        }
        // The adapter is created in initViews, which onCreate calls first.
        privilegeAdapter.notifyDataSetChanged();
    }

    /**
     * Same as the private60 build, except the last row may be skipped.
     */
    public void initDatapublic() {

        for (int i = 0; i < currentPrivilegeNames.length; i++) {
            ImPowerItem item = new ImPowerItem();
            item.name = currentPrivilegeNames[i];
            item.allowedMask = getPrivilegeFromIndex(i);
            if (selectedIndex == i) {
                item.checked = true;
            }
            // 团队授权或全部授权时隐藏最后一项
            if (i == currentPrivilegeNames.length - 1 && ("team".equals(impowerInfo.remark) || allPrivileges)) {
                // The row is built but not added, so every earlier row keeps its position.
                // onBackPressed and appendManagedPermissions read this flag to shift indexes by one.
                hasHiddenLastItem = true;
                continue;
            }
            privilegeItems.add(item);
        }
        privilegeAdapter.notifyDataSetChanged();
    }

    public void initPrivilegeListDate() {
        MethodInvoker.invoke(this, "initPrivilegeListDate", new Object[0]);
    }

    /**
     * Replaces both name arrays with the private60 lists, whose order must match the private60
     * tables. For example, privilege_list is last and maps to 1024 for both folders (row 6) and
     * files (row 4), and forbidden maps to 0.
     */
    public void initPrivilegeListDateprivate60() {
        folderPrivilegeNames = new String[]{
                ContextBase.getInstance().getString(R.string.privilege_preview_private),
                ContextBase.getInstance().getString(R.string.privilege_upload_private),
                ContextBase.getInstance().getString(R.string.privilege_download_private),
                ContextBase.getInstance().getString(R.string.privilege_upload_download_private),
                ContextBase.getInstance().getString(R.string.privilege_editor_private),
                ContextBase.getInstance().getString(R.string.privilege_forbidden),
                ContextBase.getInstance().getString(R.string.privilege_list)
        };

        filePrivilegeNames = new String[]{
                ContextBase.getInstance().getString(R.string.privilege_preview_private),
                ContextBase.getInstance().getString(R.string.privilege_download_private),
                ContextBase.getInstance().getString(R.string.privilege_editor_private),
                ContextBase.getInstance().getString(R.string.privilege_forbidden),
                ContextBase.getInstance().getString(R.string.privilege_list)

        };
    }

    /**
     * Restores the public lists, which match the field initializers. Their last entry, forbidden,
     * maps to mask 0 and is the row initDatapublic may hide.
     */
    public void initPrivilegeListDatepublic() {
        folderPrivilegeNames = new String[]{
                ContextBase.getInstance().getString(R.string.privilege_list),
                ContextBase.getInstance().getString(R.string.privilege_preview),
                ContextBase.getInstance().getString(R.string.privilege_upload),
                ContextBase.getInstance().getString(R.string.privilege_upload_link),
                ContextBase.getInstance().getString(R.string.privilege_download),
                ContextBase.getInstance().getString(R.string.privilege_download_link),
                ContextBase.getInstance().getString(R.string.privilege_upload_download),
                ContextBase.getInstance().getString(R.string.privilege_upload_download_link),
                ContextBase.getInstance().getString(R.string.privilege_editor),
                ContextBase.getInstance().getString(R.string.privilege_preview_upload),
                ContextBase.getInstance().getString(R.string.privilege_editor_no_link),
                ContextBase.getInstance().getString(R.string.privilege_editor_no_delete),
                ContextBase.getInstance().getString(R.string.privilege_forbidden)
        };

        filePrivilegeNames = new String[]{
                ContextBase.getInstance().getString(R.string.privilege_preview),
                ContextBase.getInstance().getString(R.string.privilege_download),
                ContextBase.getInstance().getString(R.string.privilege_download_link),
                ContextBase.getInstance().getString(R.string.privilege_update_download_link),
                ContextBase.getInstance().getString(R.string.privilege_forbidden)

        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Neither the request code nor the result code is checked, so any returned Intent counts
        // as a define result. Missing extras read as 0, which the variants treat as nothing
        // defined.
        if (data != null) {
            resultMask = data.getIntExtra("box_intent_define_privilege_RESULT", 0);
            deniedMaskResult = data.getIntExtra("box_intent_define_denied_mask_RESULT", 0);
            onActivityResult();
        }
    }

    public void onActivityResult() {
        MethodInvoker.invoke(this, "onActivityResult", new Object[0]);
    }

    /**
     * When the define page returns a combination that equals a preset, applyPresetResult selects
     * that row and no self-defined state is stored.
     */
    public void onActivityResultprivate60() {
        // An empty result keeps the current row selection and leaves resultMask at zero, so
        // onBackPressed reports that row.
        if (resultMask == 0 && deniedMaskResult == 0) {
            defineTextView.setVisibility(View.GONE);
            return;
        } else {
            if (applyPresetResult()) {
                return;
            }
            // Moving to the self-defined index and clearing all checks must happen before level is
            // raised above selfDefinedPrivilegeIdMax. That level is the self-defined marker read by
            // goToDefinepublic and onBackPressed.
            selectedIndex = currentPrivilegeNames.length;
            selectItem(-1);
            defineTextView.setVisibility(View.VISIBLE);
            impowerInfo.level = ImPowerInfo.selfDefinedPrivilegeIdMax + 1;
            privilegeMask = resultMask;
            deniedMask = deniedMaskResult;

            defineTextView.setText(PrivilegeHelper.getDefineWords(PrivilegeSettingActivity.this, privilegeMask, isDirectory));
        }
    }

    /**
     * There is no preset matching here, so any non-zero pair becomes the self-defined state even
     * when it equals a preset mask.
     */
    public void onActivityResultpublic() {
        if (resultMask == 0 && deniedMaskResult == 0) {
            defineTextView.setVisibility(View.GONE);
        } else {
            selectedIndex = currentPrivilegeNames.length;
            selectItem(-1);
            defineTextView.setVisibility(View.VISIBLE);
            impowerInfo.level = ImPowerInfo.selfDefinedPrivilegeIdMax + 1;
            privilegeMask = resultMask;
            deniedMask = deniedMaskResult;

            defineTextView.setText(PrivilegeHelper.getDefineWords(PrivilegeSettingActivity.this, privilegeMask, isDirectory));
        }
    }

    @Override
    public void onBackPressed() {
        // A non-zero pending define result wins over the row selection.
        if (resultMask == 0 && deniedMaskResult == 0) {
            // The count includes appended managed rows, so it can exceed the number of preset
            // names.
            int count = privilegeItems.size();
            // A preset or managed choice is reported unchecked, while the self-defined branch sets
            // checked to true.
            this.impowerInfo.checked = false;
            int hideItem = 0;
            if (hasHiddenLastItem) {
                hideItem = 1;
            }
            // The row count exceeds the name count only when appendManagedPermissions has appended rows.
            // Positions from names.length - hideItem upward are those appended rows. For example,
            // 13 folder names with the last one hidden leave 12 preset rows, so position 12 is the
            // first appended row.
            if ((isDirectory && count > folderPrivilegeNames.length - hideItem && selectedIndex < count && selectedIndex >= folderPrivilegeNames.length - hideItem)
                    || (!isDirectory && count > filePrivilegeNames.length - hideItem && selectedIndex < count && selectedIndex >= filePrivilegeNames.length - hideItem)) {
                // Managed rows carry their own id and mask, so the preset tables are not consulted
                // for them.
                this.impowerInfo.level = privilegeItems.get(selectedIndex).id;
                this.impowerInfo.maxCount = privilegeItems.get(selectedIndex).allowedMask;
                this.impowerInfo.ownerName = privilegeItems.get(selectedIndex).name;
            } else {
                // Worked case: in the public folder table, selectedIndex 3 gives mask 1082. That
                // mask becomes maxCount, and PrivilegeHelper derives the level and display name
                // from it.
                int mask = getPrivilegeFromIndex(selectedIndex);
                this.impowerInfo.level = PrivilegeHelper.getPrivilegeId(mask, isDirectory);
                this.impowerInfo.maxCount = mask;
                this.impowerInfo.ownerName = PrivilegeHelper.getAuthName(impowerInfo.maxCount, isDirectory);
            }
            // deniedMask holds the value from the last row tap, preset match or define result, or
            // else the flags that came in.
            this.impowerInfo.flags = deniedMask;
        } else {
            // selfDefinedPrivilegeIdMax + 1 marks a self-defined setting for whoever reads the result.
            this.impowerInfo.level = ImPowerInfo.selfDefinedPrivilegeIdMax + 1;
            this.impowerInfo.maxCount = resultMask;
            this.impowerInfo.ownerName = getString(R.string.privilege_self_defined);
            this.impowerInfo.checked = true;
            this.impowerInfo.flags = deniedMask;
        }
        // The switch state is copied into enabled. When allPrivileges is set, initViews hid the
        // switch and forced it off.
        this.impowerInfo.enabled = allowExtendsSwitch.isChecked();
        Intent intent = new Intent();
        intent.putExtra("box_intent_privilege_setting_result", impowerInfo);
        // The result code is 200 rather than RESULT_OK, so the caller has to match on 200 to read
        // box_intent_privilege_setting_result.
        setResult(200, intent);
        // The super method is not called, and finish alone closes the screen after the result is
        // set.
        finish();
    }

    /**
     * @see android.app.Activity#onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters. The name arrays must be set before currentPrivilegeNames is chosen.
        // initViews creates the adapter that initData notifies. appendManagedPermissions appends after the
        // preset rows and needs hasHiddenLastItem from initData.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_privilege_setting_power);
        // The code dereferences this value without a check, so the caller must supply it.
        impowerInfo = getIntent().getParcelableExtra("box_intent_privilege_setting_impowerinfo");
        isDirectory = getIntent().getBooleanExtra("box_intent_privilege_setting_isDir", false);
        pathType = getIntent().getStringExtra("box_intent_define_privilege_path_type");
        initPrivilegeListDate();
        if (isDirectory) {
            currentPrivilegeNames = folderPrivilegeNames;
        } else {
            currentPrivilegeNames = filePrivilegeNames;
        }
        // This must be read before initViews and initData, which both branch on it.
        allPrivileges = getIntent().getBooleanExtra("box_intent_privilege_setting_all", false);
        privilegeMask = impowerInfo.maxCount;
        deniedMask = impowerInfo.flags;
        // Level -1 leaves no row selected. A level up to selfDefinedPrivilegeIdMax means a preset, found by
        // mask lookup. A higher level restores the self-defined state, with its masks pending in
        // resultMask and deniedMaskResult.
        if (impowerInfo.level != -1) {
            if (impowerInfo.level <= ImPowerInfo.selfDefinedPrivilegeIdMax) {
                // Worked case: the private60 folder mask 3613 gives row 2. A mask missing from the
                // table gives the self-defined index, so the define text appears with no row
                // checked.
                selectedIndex = getIndexFromPrivilege(privilegeMask);
            } else {
                selectedIndex = currentPrivilegeNames.length;
                // Storing the masks as a pending result makes onBackPressed report the
                // self-defined setting unless the user picks a row.
                resultMask = privilegeMask;
                deniedMaskResult = deniedMask;
            }
        }

        initViews();
        initData();
        if (pathType != null && pathType.equals("ent")) {
            appendManagedPermissions();
        }
    }

    /**
     * Turns a defined mask that equals a preset into that preset row. It clears resultMask and
     * deniedMaskResult so onBackPressed reports the row. deniedMask is recomputed from the mask, not taken from the
     * define page.
     */
    private void applyDefinedPrivilege() {
        privilegeMask = resultMask;
        // The level and the denied mask are recomputed from the mask, the same way a row tap does
        // it.
        selectedIndex = getIndexFromPrivilege(privilegeMask);
        impowerInfo.level = PrivilegeHelper.getPrivilegeId(privilegeMask, isDirectory);
        deniedMask = PrivilegeHelper.getDeniedMask(privilegeMask);
        // selectedIndex must be a valid row position here, or getItem throws.
        ImPowerItem item = (ImPowerItem) privilegeAdapter.getItem(selectedIndex);
        // Reselecting only an unchecked row avoids a needless refresh. The define text is hidden
        // along with it.
        if (!item.checked) {
            selectItem(selectedIndex);
            defineTextView.setVisibility(View.GONE);
        }
        resultMask = 0;
        deniedMaskResult = 0;
    }

    /**
     * Leaves exactly one row checked when the position is in range. Passing -1, as the
     * self-defined path does, clears every row.
     */
    private void selectItem(int position) {
        for (int j = 0; j < privilegeItems.size(); j++) {
            if (j != position) {
                privilegeItems.get(j).checked = false;
            } else {
                privilegeItems.get(j).checked = true;
            }
        }
        privilegeAdapter.notifyDataSetChanged();
    }

    /**
     * Accepts only these exact pairs. Every pair except the last two requires a zero denied mask.
     * For example, 3613 with 0 matches and hands off to applyDefinedPrivilege, while 3613 with any
     * denied bits stays self-defined.
     */
    private boolean applyPresetResult() {
        if (resultMask == 3073 && deniedMaskResult == 0
                || resultMask == 3130 && deniedMaskResult == 0
                || resultMask == 3613 && deniedMaskResult == 0
                || resultMask == 3647 && deniedMaskResult == 0
                || resultMask == 4095 && deniedMaskResult == 0
                || resultMask == 0 && deniedMaskResult == 4095
                || resultMask == 1024 && deniedMaskResult == 3071) {
            applyDefinedPrivilege();
            return true;
        }
        return false;
    }

    /**
     * Adds the managed rows after the preset rows and checks the one whose id equals
     * impowerInfo.level. It also clears any pending define result so that onBackPressed reports
     * that row.
     */
    private void appendManagedPermissions() {
        List<ImPowerItem> items = ImPowerManager.getInstance().getPermissions();
        for (int i = 0; i < items.size(); i++) {
            ImPowerItem item = items.get(i).copy();
            // A match is expected when onCreate treated the level as self-defined, which left
            // selectedIndex at the names length.
            if (impowerInfo.level == item.id) {
                item.checked = true;
                // This turns the names length into the row position. For example, with 13 folder
                // names, the last hidden and a match at i = 2, selectedIndex becomes 13 + 2 - 1 =
                // 14, which is position 12 + 2.
                selectedIndex += i;
                if (hasHiddenLastItem) {
                    selectedIndex -= 1;
                }
                defineTextView.setVisibility(View.GONE);
                resultMask = 0;
                deniedMaskResult = 0;
            }
            privilegeItems.add(item);
        }
        privilegeAdapter.notifyDataSetChanged();
    }

    private void initViews() {
        TextView titleBar = (TextView) findViewById(R.id.activity_title);
        titleBar.setText(R.string.title_privilege_settings);
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setVisibility(View.VISIBLE);

        introduceButton = (ImageView) findViewById(R.id.im_privilege_introduce);
        introduceButton.setVisibility(View.VISIBLE);

        allowExtendsLayout = (RelativeLayout) findViewById(R.id.rel_allow_extends);
        allowExtendsSwitch = (CheckSwitchButton) findViewById(R.id.cb_allow_extends);
        // The inherit option is hidden for user entries and when every privilege is granted.
        if ("user".equals(impowerInfo.remark)
                || allPrivileges) {
            allowExtendsLayout.setVisibility(View.GONE);
        } else {
            allowExtendsLayout.setVisibility(View.VISIBLE);
        }

        if (impowerInfo.enabled) {
            allowExtendsSwitch.setChecked(true);
        } else {
            allowExtendsSwitch.setChecked(false);
        }
        // allPrivileges overrides the incoming enabled value, so onBackPressed then writes false.
        if (allPrivileges) {
            allowExtendsSwitch.setChecked(false);
        }

        defineLayout = (RelativeLayout) findViewById(R.id.rl_define);
        defineTextView = (TextView) findViewById(R.id.tv_define);

        // The self-defined state restored in onCreate shows its description straight away.
        if (selectedIndex == currentPrivilegeNames.length) {
            defineTextView.setVisibility(View.VISIBLE);
            defineTextView.setText(PrivilegeHelper.getDefineWords(this, privilegeMask, isDirectory));
        }

        privilegeListView = (ListView) findViewById(R.id.lv_privilege_list);
        // The adapter must exist before initData and appendManagedPermissions notify it, which is
        // why onCreate calls initViews first.
        privilegeAdapter = new PrivilegeListAdapter();
        privilegeListView.setAdapter(privilegeAdapter);
        privilegeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping any row, even the one already checked, discards a pending define result
                // and recomputes the masks for that position.
                resultMask = 0;
                deniedMaskResult = 0;
                selectedIndex = position;
                // Positions outside the active preset table map to -1 here.
                privilegeMask = getPrivilegeFromIndex(selectedIndex);
                impowerInfo.level = PrivilegeHelper.getPrivilegeId(privilegeMask, isDirectory);
                deniedMask = PrivilegeHelper.getDeniedMask(privilegeMask);
                ImPowerItem item = (ImPowerItem) privilegeAdapter.getItem(position);
                // Only a change of row refreshes the checks and hides the define text.
                if (!item.checked) {
                    selectItem(position);
                    defineTextView.setVisibility(View.GONE);
                }
            }
        });
        defineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the dispatcher to the variant's define page.
                goToDefine();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow takes the same path as the system back key, so it also returns
                // the result and finishes.
                onBackPressed();
            }
        });
        introduceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without a result request, so returning from it never reaches
                // onActivityResult.
                Intent intent = new Intent(PrivilegeSettingActivity.this, PrivilegeIntroduceActivity.class);
                intent.putExtra("box_intent_privilege_introduce_isDir", isDirectory);
                intent.putExtra("box_intent_define_privilege_path_type", pathType);
                startActivity(intent);
            }
        });
    }

    /**
     * Shows privilegeItems as-is, and each row's checked flag drives its selection icon.
     */
    class PrivilegeListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return privilegeItems.size();
        }

        @Override
        public Object getItem(int position) {
            return privilegeItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is also its id, and the click listener uses that position as
            // selectedIndex.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PrivilegeItemHolder holder = null;
            ImPowerItem item = (ImPowerItem) getItem(position);
            // Inflates a row only when none is recycled, and keeps the holder in the view's tag so
            // later calls skip findViewById.
            if (convertView == null) {
                convertView = View.inflate(PrivilegeSettingActivity.this, R.layout.layout_privilege_item, null);
                holder = new PrivilegeItemHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_privilege_name);
                holder.selectedIcon = (ImageView) convertView.findViewById(R.id.iv_privilege_selected);
                convertView.setTag(holder);
            } else {
                holder = (PrivilegeItemHolder) convertView.getTag();
            }
            holder.nameView.setText(item.name);
            // Both branches set visibility, so a recycled view never keeps the icon from an
            // earlier row.
            if (item.checked) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectedIcon.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Caches the two child views of one list row.
     */
    class PrivilegeItemHolder {
        public TextView nameView;
        public ImageView selectedIcon;
    }
}
