/*
 * Lets the user pick where an archive is extracted and reports the choice to the caller as a
 * result code. It reads the parent folder and the archive file from intent extras and shows the
 * archive's file name. The current-folder option is labelled with the folder's name, or at a root
 * with a label for its storage area. The choose option starts an approval-policy request before
 * returning.
 */
package com.zalreren.previewmudule.controller.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.basecontroller.file.FileOperationHelper;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.util.CommonUtils;
import com.zalreren.previewmudule.R;

/**
 * 选择解压位置.
 */
public class ChoseExtractPositionActivity extends BaseActivity {
    /**
     * Result code for extracting into the current folder, paired with EXTRACTPOSITION_TO_CHOSE for
     * the other option, while the back button returns RESULT_CANCELED.
     */
    public static final int EXTRACTPOSITION_CURRENT = 21;
    public static final int EXTRACTPOSITION_TO_CHOSE = 22;
    private ImageButton backButton;

    private LinearLayout extractToCurrentLayout;
    private TextView extractToCurrentText;
    private RelativeLayout extractToChoseLayout;
    private TextView packageNameText;

    private FileEntity parentEntity;
    private FileEntity extractFile;
    private FileOperationHelper fileOperator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_chose_extract_position);
        // Both extras must be present before initViews runs, since it reads the archive path and
        // the parent's name, path and type without null checks.
        this.parentEntity = (FileEntity) this.getIntent().getSerializableExtra("box_intent_parent_fileentity");
        this.extractFile = (FileEntity) this.getIntent().getSerializableExtra("box_intent_extract_file");
        this.fileOperator = new FileOperationHelper(this, null);
        initViews();
    }

    /**
     * 初始化视图.
     */
    private void initViews() {
        ((TextView) findViewById(R.id.activity_title)).setText(R.string.text_please_chose_extract_position);

        this.backButton = (ImageButton) findViewById(R.id.back);

        this.extractToCurrentLayout = (LinearLayout) findViewById(R.id.rel_extract_to_current);
        this.extractToCurrentText = (TextView) findViewById(R.id.tv_extract_to_current);
        this.extractToChoseLayout = (RelativeLayout) findViewById(R.id.rel_extract_to_chose);
        this.packageNameText = (TextView) findViewById(R.id.tv_pkg_name);

        this.packageNameText.setText(CommonUtils.getFileName(this.extractFile.path));

        this.extractToCurrentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(EXTRACTPOSITION_CURRENT);
                finish();
            }
        });

        this.extractToChoseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //请求审批策略，结果无需处理
                fileOperator.approveIsExistPolicy(parentEntity, new FileOperationHelper.ApprovalPolicyCallback() {
                    @Override
                    public void onPolicyLoaded(int status, long size, int versions, int isHybrid) {
                    }
                });
                setResult(EXTRACTPOSITION_TO_CHOSE);
                finish();
            }
        });

        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        String pathName = parentEntity.name;
        // Only a parent at path "/" gets a storage-area label. For example, path "/" with pathType
        // "share_in" shows the received-share label, while any other path or an unlisted type
        // keeps the folder's own name.
        if ("/".equals(parentEntity.path)) {
            if ("ent".equals(parentEntity.pathType)) {
                pathName = getString(R.string.menu_disk);
            } else if ("self".equals(parentEntity.pathType)) {
                pathName = getString(R.string.menu_personalfile);
            } else if ("share_out".equals(parentEntity.pathType)) {
                pathName = getString(R.string.menu_personalshare);
            } else if ("share_in".equals(parentEntity.pathType)) {
                pathName = getString(R.string.menu_receivedshare);
            }
        }
        // The chosen name fills the placeholder in the position text.
        this.extractToCurrentText.setText(String.format(getString(R.string.text_extract_package_position), pathName));
    }
}
