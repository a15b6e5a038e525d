/*
 * Shows the storage spaces an upload can target and passes the chosen location back to the caller.
 * onCreate reads the title, space mode and flags from the intent, shows or hides rows and labels,
 * and wires every row to onClick. Each row launches ShareUploadPositionActivity with its own path
 * type string. When that screen returns any intent, onActivityResult relays it with result code 0
 * and finishes, so this screen sits between the caller and the location picker.
 */
package com.zalsatec.uploadmodule.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.uploadmodule.R;

import java.util.ArrayList;
import java.util.List;

public class ChoseUploadPathActivity extends BaseActivity implements
        View.OnClickListener {
    private View diskView = null;
    private View personalFileView = null;
    private View personalShareView = null;
    private View receivedShareView = null;
    private ImageView backView = null;
    private TextView titleView = null;

    private List<FileEntity> files = new ArrayList<FileEntity>();

    /**
     * When true, disMissFileSpace hides both share rows.
     */
    private boolean hiddenShareSpace;
    private boolean extractPosition;
    private boolean newPosition;
    private String title;

    private TextView tvDisk;
    private TextView tvPersonalFile;

    private PreferenceStore userSession;

    /**
     * Calls ActivityLauncher.invokeMethod with this method's own name and no arguments, then hides
     * the sent and received share rows if hiddenShareSpace is set.
     */
    public void disMissFileSpace() {
        ActivityLauncher.invokeMethod(this, "disMissFileSpace", new Object[0]);
        if (hiddenShareSpace) {
            receivedShareView.setVisibility(View.GONE);
            personalShareView.setVisibility(View.GONE);
        }
    };

    /**
     * A local quota of 0 hides the personal file and personal share rows.
     */
    public void disMissFileSpaceprivate60() {
        long quota = PreferenceStore.getInstance().getUserLocalQuota();
        if (quota == 0) {
            personalFileView.setVisibility(View.GONE);
            personalShareView.setVisibility(View.GONE);
        }
    }

    /**
     * For the admin role, or when personal space is disabled, the three personal and share rows
     * are hidden and only the disk row stays.
     */
    public void disMissFileSpacepublic() {
        if ("admin".equals(userSession.getUserRole())
                || userSession.getDisablePersonalSpaceState()) {
            personalFileView.setVisibility(View.GONE);
            personalShareView.setVisibility(View.GONE);
            receivedShareView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent paramIntent) {
        super.onActivityResult(requestCode, resultCode, paramIntent);
        // Any non-null intent is relayed unchanged with result code 0, whatever the request or
        // result code; a null intent keeps this screen open.
        if (paramIntent != null) {
            setResult(0, paramIntent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Row ids map to path types: chose_disk to ent, chose_personalfile to self,
        // chose_personalshare to share_out, chose_receivedshare to share_in.
        int id = v.getId();
        if (id == R.id.chose_disk) {
            toChoseUploadPosition("ent");
        } else if (id == R.id.chose_personalfile) {
            toChoseUploadPosition("self");
        } else if (id == R.id.chose_personalshare) {
            toChoseUploadPosition("share_out");
        } else if (id == R.id.chose_receivedshare) {
            toChoseUploadPosition("share_in");
        } else if (id == R.id.back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chose_file_type);

        userSession = PreferenceStore.getInstance();
        Intent intent = getIntent();
        title = intent
                .getStringExtra("box_intent_chose_title");
        // Defaults to the user's local quota when the extra is missing. A value of 0 shows the
        // company name and hides the personal label, 1 shows both names, and other values leave
        // both labels as the layout has them.
        int space = intent
                .getIntExtra(
                        "box_intent_chose_enterprise_or_personal",
                        PreferenceStore.getInstance().getUserLocalQuota());
        hiddenShareSpace = intent.getBooleanExtra(
                "box_intent_chose_hidden_share_space", false);

        extractPosition = intent.getBooleanExtra(
                "box_intent_chose_extract_position", false);

        newPosition = intent.getBooleanExtra(
                "box_intent_chose_new_position", false);


        diskView = findViewById(R.id.chose_disk);
        diskView.setVisibility(View.VISIBLE);
        tvDisk = (TextView) findViewById(R.id.tv_chose_disk);
        tvPersonalFile = (TextView) findViewById(R.id.tv_chose_personalfile);
        personalFileView = findViewById(R.id.chose_personalfile);

        if (space == 0) {// 企业空间
            tvDisk.setVisibility(View.VISIBLE);
            tvDisk.setText(userSession.getCompanySpaceName(this));

            tvPersonalFile.setVisibility(View.GONE);
        } else if (space == 1) {// 全部空间
            tvDisk.setVisibility(View.VISIBLE);
            tvPersonalFile.setVisibility(View.VISIBLE);

            tvDisk.setText(userSession.getCompanySpaceName(this));
            tvPersonalFile.setText(userSession.getSelfSpaceName(this));
        }

        personalShareView = findViewById(R.id.chose_personalshare);
        receivedShareView = findViewById(R.id.chose_receivedshare);
        receivedShareView.setVisibility(View.VISIBLE);


        backView = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.activity_title);

        // Runs after the share views are found, since it hides them.
        disMissFileSpace();
        diskView.setOnClickListener(this);
        personalFileView.setOnClickListener(this);
        personalShareView.setOnClickListener(this);
        receivedShareView.setOnClickListener(this);
        backView.setOnClickListener(this);

        // Title precedence: default text, then extract position, then new position, then a
        // non-empty title extra, each overriding the one before; either flag also shows the
        // extract/restore hint.
        titleView.setText(R.string.chose_upload_position);

        TextView textView = (TextView) findViewById(R.id.tv_extract_restore_position);
        if (extractPosition) {
            titleView.setText(R.string.text_exchenge_title);
            textView.setVisibility(View.VISIBLE);
        }
        if (newPosition) {
            titleView.setText(R.string.text_select_new_position);
            textView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }
    }

    /**
     * Starts the picker with request code 0, passing the path type, extractPosition, an
     * upload-path flag of true and the title when non-empty.
     */
    public void toChoseUploadPosition(String sharetype) {
        Intent intent = new Intent(ChoseUploadPathActivity.this,
                ShareUploadPositionActivity.class);
        intent.putExtra("box_intent_chose_extract_position",
                extractPosition);
        intent.putExtra("com.zalsatec.intent.extra.PATH_TYPE", sharetype);
        intent.putExtra("box_intent_is_chose_upload_path", true);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("box_intent_chose_title", title);
        }
        startActivityForResult(intent, 0);
    }

}
