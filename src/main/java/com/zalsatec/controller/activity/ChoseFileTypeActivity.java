/*
 * Lets the user pick the space that a move or copy should target, then relays the destination
 * chosen there back to the caller. onCreate reads the move and item flags and the source and
 * operation files from the launch intent. Each tap on a space calls toMoveCopyList, which starts
 * MoveOrCopyPositionActivity with those values and a path type of "ent", "self", "share_out" or
 * "share_in". onActivityResult copies the returned destination into this activity's own result and
 * closes the screen unless the result code is 9.
 */
package com.zalsatec.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.controller.BaseFragmentActivity;

/**
 * 文件移动或文件复制 跳转至选择移动或者复制目的所在
 *
 */
public class ChoseFileTypeActivity extends BaseFragmentActivity {

    private View diskView = null;
    private View personalFileView = null;
    private View personalShareView = null;
    private View receivedShareView = null;
    private ImageView backView = null;
    private TextView titleView = null;
    /**
     * isMove sets the title and the request code. isItemMove and isItemCopy only decide which
     * result code is returned to the caller, and both are also forwarded to the next screen.
     */
    private boolean isMove = false;
    private boolean isItemMove = false;
    private boolean isItemCopy = false;
    /**
     * Both files are passed through unchanged to MoveOrCopyPositionActivity, and this screen does
     * not inspect them.
     */
    private FileEntity sourceFile;
    private FileEntity operationFile;

    private TextView diskTextView;
    private TextView personalTextView;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without data nothing is relayed, but the finish check below still runs.
        if (data != null) {
            FileEntity mrfile_source = (FileEntity) data
                    .getSerializableExtra("com.zalsatec.intent.extra.MOVE_COPY_DESTINATION");
            Intent i = new Intent();
            i.putExtra("com.zalsatec.intent.extra.MOVE_COPY_DESTINATION", mrfile_source);
            // A move result of either kind goes back as RESULT_ITEM_MOVE when this screen was
            // opened with isItemMove, and as RESULT_MOVE otherwise. Copy results follow the same
            // rule with isItemCopy, and any other code sets no result.
            if (ContextBase.RESULT_MOVE == resultCode || ContextBase.RESULT_ITEM_MOVE == resultCode) {
                if (!isItemMove) {
                    setResult(ContextBase.RESULT_MOVE, i);
                } else {
                    setResult(ContextBase.RESULT_ITEM_MOVE, i);
                }
            } else if (ContextBase.RESULT_COPY == resultCode || ContextBase.RESULT_ITEM_COPY == resultCode) {
                if (!isItemCopy) {
                    setResult(ContextBase.RESULT_COPY, i);
                } else {
                    setResult(ContextBase.RESULT_ITEM_COPY, i);
                }
            }
        }
        // Result code 9 keeps this screen open so another space can be picked. Every other code,
        // including a cancel, closes it.
        if (9 != resultCode) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.chose_disk:
                toMoveCopyList(isMove, sourceFile, "ent");
                break;
            case R.id.chose_personalfile:
                toMoveCopyList(isMove, sourceFile, "self");
                break;

            case R.id.chose_personalshare:
                toMoveCopyList(isMove, sourceFile, "share_out");
                break;
            case R.id.chose_receivedshare:
                toMoveCopyList(isMove, sourceFile, "share_in");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chose_file_type);
        diskView = findViewById(R.id.chose_disk);
        diskView.setVisibility(View.VISIBLE);
        diskTextView = (TextView) findViewById(R.id.tv_chose_disk);
        diskTextView.setText(PreferenceStore.getInstance().getCompanySpaceName(this));

        personalFileView = findViewById(R.id.chose_personalfile);
        personalTextView = (TextView) findViewById(R.id.tv_chose_personalfile);
        personalTextView.setText(PreferenceStore.getInstance().getSelfSpaceName(this));

        personalShareView = findViewById(R.id.chose_personalshare);
        receivedShareView = findViewById(R.id.chose_receivedshare);
        receivedShareView.setVisibility(View.VISIBLE);

        backView = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.activity_title);
        diskView.setOnClickListener(this);
        personalFileView.setOnClickListener(this);
        personalShareView.setOnClickListener(this);
        receivedShareView.setOnClickListener(this);
        backView.setOnClickListener(this);

        // Callers must launch this screen with extras, because getExtras() is used without a null
        // check. A flag that is absent reads as false.
        Bundle bundle = getIntent().getExtras();
        isMove = bundle.getBoolean("isMove");
        isItemMove = bundle.getBoolean("isItemMove");
        isItemCopy = bundle.getBoolean("isItemCopy");

        sourceFile = (FileEntity) getIntent().getSerializableExtra(
                "com.zalsatec.intent.extra.MOVE_COPY_SOURCE_FILE");
        operationFile = (FileEntity) getIntent().getSerializableExtra(
                "com.zalsatec.intent.extra.MOVE_COPY_OPERATION_FILE");

        if (isMove) {
            titleView.setText(R.string.chose_move_position);
        } else {
            titleView.setText(R.string.chose_copy_position);
        }
    }

    /**
     * 跳转移动或复制数据选择页面
     *
     * @param ismove true为移动, false为复制
     * @param mrfile 移动或复制源file
     * @param path   数据库中的dataSource类型
     */
    public void toMoveCopyList(boolean ismove, FileEntity mrfile, String path) {
        Intent i = new Intent(ChoseFileTypeActivity.this, MoveOrCopyPositionActivity.class);
        i.putExtra("isMove", ismove);
        i.putExtra("isItemMove", isItemMove);
        i.putExtra("isItemCopy", isItemCopy);
        i.putExtra("com.zalsatec.intent.extra.PATH_TYPE", path);
        i.putExtra("com.zalsatec.intent.extra.MOVE_COPY_SOURCE_FILE", mrfile);
        i.putExtra("com.zalsatec.intent.extra.MOVE_COPY_OPERATION_FILE", operationFile);
        // Moves use ContextBase.REQUEST_MOVE and copies use 8. onActivityResult ignores
        // requestCode, so both are handled by resultCode alone.
        if (ismove) {
            startActivityForResult(i, ContextBase.REQUEST_MOVE);
        } else {
            startActivityForResult(i, 8);
        }
    }
}
