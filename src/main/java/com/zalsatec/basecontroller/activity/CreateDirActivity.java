/*
 * Lets the user name a new folder under the directory passed in the launching intent and asks the
 * server to create it there. The target data center starts as a default entry with id -1 and can
 * be changed by opening DataCenterActivity for a result, which onActivityResult copies into
 * dataCenter and its label. Pressing the confirm view trims the typed name and checks it locally
 * with checkfolderNameRegular. Only a name that passes is sent in a CreateDirOperation together
 * with the entity and the data center id. Success closes the screen; failure keeps it open and
 * shows the server's message if one is returned.
 */
package com.zalsatec.basecontroller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsatec.basecontroller.R;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.DataCenterInfo;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request2.CreateDirOperation;

import org.json.JSONObject;

public class CreateDirActivity extends BaseKickActivity {
    /**
     * Parent directory read from the launching intent in onCreate; its path is the base for the
     * length check and the entity is passed as is to the create request.
     */
    private FileEntity fileEntity;
    private TextView tvCancel;
    private TextView tvSure;
    private EditText etFolderName;
    private ImageView ivClean;
    /**
     * Target data center; id -1 is the default built in onCreate, and it is replaced only by a
     * non-null selection returned from DataCenterActivity.
     */
    private DataCenterInfo dataCenter;
    private TextView tvShowDataCenter;

    /**
     * 检查文件夹名称的合法性
     *
     * @param path       文件夹所在文件路径
     * @param folderName 文件夹名称
     * @return 合法为true
     */
    public boolean checkfolderNameRegular(String path, String folderName) {
        // Checks run in order and stop at the first failure, each with its own toast, so the user
        // sees one reason at a time.
        if (StringUtils.isEmpty(folderName)) {
            ContextBase.getInstance().showToast(R.string.edit_dir_null, Toast.LENGTH_SHORT);
            return false;
        }
        if (folderName.equals(".") || folderName.equals("..")) {
            ContextBase.getInstance().showToast(R.string.edit_file_dir_is_point, Toast.LENGTH_SHORT);
            return false;
        }

        // Holds both the ASCII and the full-width forms of reserved path characters; every
        // character of the name is tested against this set, so for example a/b fails on the slash.
        String nameError = "＜＞？＂／：＼＊｜/\\:*?\"<>|";
        char[] folerChars = folderName.toCharArray();
        for (char c : folerChars) {
            if (nameError.contains(c + "")) {
                ContextBase.getInstance().showToast(R.string.edit_file_dir_error, Toast.LENGTH_SHORT);
                return false;
            }
        }
        // The limit counts the whole joined path, not just the name: with a 250-character path, a
        // 5-character name gives 256 and is rejected, while a 4-character name gives 255 and
        // passes.
        String concatPath = path + "/" + folderName;
        int lenth = concatPath.length();
        if (lenth > 255) {
            ContextBase.getInstance().showToast(R.string.transport_error_path_toolong, Toast.LENGTH_SHORT);
            return false;
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Neither requestCode nor resultCode is checked, so the RESULT_CANCELED result that
        // DataCenterActivity sends on back is still applied whenever it carries an intent.
        if (data != null) {
            DataCenterInfo selected = (DataCenterInfo) data.getSerializableExtra("box_intent_select_data_center");
            // DataCenterActivity may return without a selected data center
            if (selected != null) {
                dataCenter = selected;
                tvShowDataCenter.setText(dataCenter.alias);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_create_dir);

        Intent intent = getIntent();
        fileEntity = (FileEntity) intent.getSerializableExtra("box_intent_fileentity");
        initViews();
        // Set after initViews; this ordering works because the listeners read dataCenter only when
        // clicked.
        dataCenter = new DataCenterInfo();
        dataCenter.id = -1;
        dataCenter.alias = getResources().getString(R.string.text_data_center_lenovo_cloud);
    }

    private void initViews() {
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvSure = (TextView) findViewById(R.id.tv_sure);
        etFolderName = (EditText) findViewById(R.id.et_floder_name);
        ivClean = (ImageView) findViewById(R.id.iv_clean);
        tvShowDataCenter = (TextView) findViewById(R.id.tv_show_data_center);
        tvCancel.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );

        tvSure.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Trimming happens before validation, so a name made only of spaces
                        // becomes empty and fails the first check.
                        String folderName = etFolderName.getText().toString().trim();
                        if (checkfolderNameRegular(fileEntity.path, folderName)) {
                            RequestEngine.execute(new CreateDirOperation(fileEntity, folderName, dataCenter.id, new CreateDirOperation.CreateDirCallback() {
                                @Override
                                public void onResult(int statusCode, JSONObject object) {
                                    // Only status 200 counts as success; on any other status the
                                    // screen stays open so the name can be edited and sent again.
                                    if (statusCode == 200) {
                                        ContextBase.getInstance().showToast(R.string.text_new_floder_success, Toast.LENGTH_SHORT);
                                        finish();
                                    } else {
                                        String msg = object.optString("message");
                                        if (!StringUtils.isEmpty(msg)) {
                                            ContextBase.getInstance().showToast(msg, Toast.LENGTH_SHORT);
                                        }
                                    }
                                }
                            }));
                        }

                    }
                }
        );

        ivClean.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        etFolderName.setText("");
                    }
                }
        );

        tvShowDataCenter.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CreateDirActivity.this, DataCenterActivity.class);
                        // The current id is passed so the list can mark it as selected; request
                        // code 0 is the only one this activity starts.
                        intent.putExtra("box_intent_data_center_id", dataCenter.id);
                        startActivityForResult(intent, 0);
                    }
                }
        );
    }
}
