/*
 * Creates a text file, a note or a folder named by the user inside folderInfo, the folder passed
 * in the intent. newType selects the kind, with 65538 for text, 65537 for note and anything else
 * treated as a folder. The user can pick another location through ChoseUploadPathActivity (request
 * 0). In some private-cloud folders they can also pick a data center through DataCenterActivity
 * (request 1). On OK the name is validated first. Private-cloud folders under newType 65539 are
 * created by a network CreateDirOperation, and every other case goes through CreateFileHelper
 * after the write-storage permission is granted.
 */
package com.zalsatec.uploadmodule.controller.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.basecontroller.activity.DataCenterActivity;
import com.zalsatec.basecontroller.file.PermissionChecker;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.DataCenterInfo;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.util.CommonUtils;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request2.CreateDirOperation;
import com.zalsatec.uploadmodule.R;
import com.zalsatec.uploadmodule.ui.helper.CreateFileHelper;

import org.json.JSONObject;

/**
 * 新建文件/ 新建文件夹
 */
public class NewEditInfoActivity extends BaseActivity implements View.OnClickListener, CreateFileHelper.FileCreateListener {

    private PreferenceStore accountHelper;
    private FileEntity folderInfo;
    private DataCenterInfo dataCenterInfo;

    private ImageView backView;
    private TextView activityTitle;
    private TextView newNameTitle;
    private EditText newNameInput;
    private LinearLayout dataCenterLayout;
    private TextView dataCenterName;
    private TextView currentPosition;
    private TextView selectOtherPosition;
    private Button okButton;

    private int newType;
    /**
     * Validates names, decides whether OK is enabled, and creates items. It calls back through
     * onCreateFolderSucceeded.
     */
    private CreateFileHelper newItemHelper;

    private void updateOkButton() {
        // Re-run after the location changes, because whether creation is allowed depends on the
        // folder and newType.
        if (this.newItemHelper.canOpenFile(folderInfo, newType)) {
            okButton.setEnabled(true);
        } else {
            okButton.setEnabled(false);
        }
    }

    private void readIntentExtras() {
        Intent in = getIntent();
        // Assumes the intent carries extras. getExtras() is dereferenced directly.
        folderInfo = (FileEntity) in.getExtras().getSerializable("folder_info");
        newType = in.getExtras().getInt("new_type");
    }

    private void initViews() {
        backView = (ImageView) findViewById(R.id.back);
        activityTitle = (TextView) findViewById(R.id.activity_title);
        newNameTitle = (TextView) findViewById(R.id.tv_new_name_title);
        newNameInput = (EditText) findViewById(R.id.et_new_name);
        dataCenterLayout = (LinearLayout) findViewById(R.id.ll_data_center);
        dataCenterName = (TextView) findViewById(R.id.tv_data_center_name);
        LinearLayout currentLayout = (LinearLayout) findViewById(R.id.ll_current_position);
        currentPosition = (TextView) findViewById(R.id.tv_current_position);
        selectOtherPosition = (TextView) findViewById(R.id.tv_select_other_position);
        okButton = (Button) findViewById(R.id.btn_ok);

        backView.setOnClickListener(this);
        okButton.setOnClickListener(this);
        selectOtherPosition.setOnClickListener(this);
        dataCenterLayout.setOnClickListener(this);

        if (newType == 65538) {
            activityTitle.setText(R.string.create_new_txt);
            newNameTitle.setText(R.string.text_new_file_name);
            newNameInput.setHint(R.string.edit_file_null);
        } else if (newType == 65537) {
            activityTitle.setText(R.string.create_new_note);
            newNameTitle.setText(R.string.text_new_file_name);
            newNameInput.setHint(R.string.edit_file_null);
        } else {
            activityTitle.setText(R.string.create_new_folder);
            newNameTitle.setText(R.string.text_new_folder_name);
            newNameInput.setHint(R.string.edit_dir_null);
        }

        // With no folder_info the data-center row and position text keep their layout defaults.
        if (folderInfo != null) {
            //私有云在我的数据中心目录下(私有云管理员还需要在企业数据中心根目录下)才显示选择数据中心
            if ((accountHelper.isPrivateDc() &&
                    (folderInfo.folderDcType == 4 ||
                            ("admin".equals(accountHelper.getUserRole()) && folderInfo.isEntRootFloder())))
                    && newType == 65539) {
                // The row appears only for newType 65539 in a private data center, and only when
                // the folder has folderDcType 4 or the user is an admin at the enterprise root
                // folder.
                dataCenterLayout.setVisibility(View.VISIBLE);
                dataCenterInfo = new DataCenterInfo();
                //默认选择云数据中心
                dataCenterInfo.id = -1;
                dataCenterInfo.alias = getResources().getString(R.string.text_data_center_lenovo_cloud);
                dataCenterName.setText(dataCenterInfo.alias);
            } else {
                dataCenterLayout.setVisibility(View.GONE);
            }
            currentPosition.setText(CommonUtils.getDisplayName(this, folderInfo.path, folderInfo.pathType));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Request 0 comes from the location picker. The new folder replaces folderInfo, so a
            // later OK creates the item there.
            if (requestCode == 0) {
                FileEntity path = (FileEntity) data.getSerializableExtra(
                        "box_intent_fileentity");
                if (path != null) {
                    folderInfo = path;
                    updateOkButton();
                    currentPosition.setText(CommonUtils.getDisplayName(this, path.path, path.pathType));
                }
            }
            if (requestCode == 1) {
                dataCenterInfo = (DataCenterInfo) data.getSerializableExtra(
                        "box_intent_select_data_center");
                // Assumes the picker returns a DataCenterInfo whenever it sends data back.
                dataCenterName.setText(dataCenterInfo.alias);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int resId = view.getId();
        if (resId == R.id.tv_select_other_position) {
            Intent i = new Intent(NewEditInfoActivity.this, ChoseUploadPathActivity.class);
            i.putExtra("box_intent_chose_new_position", true);
            startActivityForResult(i, 0);
        } else if (resId == R.id.ll_data_center) {
            Intent intent = new Intent(NewEditInfoActivity.this, DataCenterActivity.class);
            // The current id is passed so the picker can mark it. This row is clickable only when
            // initViews made it visible, and initViews sets dataCenterInfo at that point.
            intent.putExtra("box_intent_data_center_id", dataCenterInfo.id);
            startActivityForResult(intent, 1);
        } else if (resId == R.id.btn_ok) {
            // The suffix handed to validation and creation: "txt" for 65538, "leboxnote" for
            // 65537, and "folder" otherwise.
            String type = "folder";
            if (newType == 65538) {
                type = "txt";
            } else if (newType == 65537) {
                type = "leboxnote";
            }

            final String typeSuffix = type;
            final String name = newNameInput.getText().toString().trim();
            // Invalid names stop here. The helper is given the folder path, the trimmed name and
            // the suffix.
            if (!newItemHelper.validateFileName(folderInfo.path, name, typeSuffix)) {
                return;
            }
            // Unlike the check in initViews, this one does not test for the admin role. Any
            // private-data-center user at the enterprise root takes the network path.
            if (newType == 65539 && accountHelper.isPrivateDc()
                    && (folderInfo.folderDcType == 4 || folderInfo.isEntRootFloder())) {
                RequestEngine.execute(new CreateDirOperation(folderInfo, name, dataCenterInfo != null ? dataCenterInfo.id : -1,
                        new CreateDirOperation.CreateDirCallback() {
                            @Override
                            public void onResult(int statusCode, JSONObject responseObj) {
                                // Only status 200 counts as success and closes the screen.
                                // Otherwise the server's "message" is shown if it is present, and
                                // the screen stays open for another try.
                                if (statusCode == 200) {
                                    ContextBase.getInstance().showToast(R.string.text_new_floder_success, Toast.LENGTH_SHORT);
                                    NewEditInfoActivity.this.finish();
                                } else {
                                    String tipInfo = responseObj.optString("message");
                                    if (!StringUtils.isEmpty(tipInfo)) {
                                        ContextBase.getInstance().showToast(tipInfo, Toast.LENGTH_SHORT);
                                    }
                                }
                            }
                        }));
            } else {
                PermissionChecker.getInstance().requestPermission(this, R.string.permission_prompt_message_storage, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionChecker.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // Runs only after the storage permission is granted. The screen is closed
                        // later by onCreateFolderSucceeded.
                        newItemHelper.createByType(name, folderInfo, typeSuffix);
                    }
                });

            }
        } else if (resId == R.id.back) {
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_new_edit_info);
        // The helpers must exist before initViews and updateOkButton use them. readIntentExtras
        // must fill folderInfo and newType before initViews reads them.
        accountHelper = PreferenceStore.getInstance();
        newItemHelper = new CreateFileHelper(this, this);
        readIntentExtras();
        initViews();
        updateOkButton();
    }

    @Override
    public void onCreateFolderSucceeded(FileEntity entity) {
        // Closes the screen once CreateFileHelper reports that creation succeeded.
        finish();
    }
}
