/*
 * Landing screen for files shared into the app, or for paths passed in directly, where the user
 * picks which space to upload into. onCreate turns the incoming intent into two parallel lists of
 * paths and File objects. It sends a user who is not logged in to the app start screen with those
 * paths, then shows the space entries and hides the personal ones for admins or when personal
 * space is disabled. A tap maps the entry to a path type and either forwards to
 * ShareUploadPositionActivity or, in image mode, opens a file browser whose result this screen
 * passes back.
 */
package com.zalsatec.uploadmodule.controller.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.basecontroller.file.PermissionChecker;
import com.zalsatec.baselibrary.AppConstants;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.UriFileUtils;
import com.zalsatec.uploadmodule.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ReceiveShareFileSpaceActivity extends BaseActivity implements View.OnClickListener {
    private View diskEntryView = null;
    private TextView companySpaceNameView;
    private View personalFileView = null;
    private View personalShareView = null;
    private View receivedShareView = null;
    private ImageView backButton = null;
    private TextView titleView = null;
    private TextView personalSpaceNameView;
    private PreferenceStore spaceHelper;
    /**
     * Kept in step with selectedPaths: every place that adds a file adds its path too.
     */
    private ArrayList<File> selectedFiles = new ArrayList<>();
    private ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * Comes from the AppConstants.fileTypeKey extra; toChoseUploadPosition acts only for
     * requestSelectFile and requestSelectImage.
     */
    private int launchMode;
    private boolean shareToBox;
    private Pattern contentUriPattern = Pattern.compile("^content://.+");

    public void dissmissFileSpace(){
        // Passes this activity and the method name to ActivityLauncher.invokeMethod with an empty
        // argument array.
        ActivityLauncher.invokeMethod(this, "dissmissFileSpace", new Object[0]);
    }

    /**
     * Hides the personal file, personal share and received share entries, leaving only the company
     * space entry.
     */
    public void dissmissFileSpacepublic() {
        personalFileView.setVisibility(View.GONE);
        personalShareView.setVisibility(View.GONE);
        receivedShareView.setVisibility(View.GONE);
    }

    /**
     * 将 content:// 转化为文件绝对路径
     *
     * @param contentUri content 绝对路径
     */
    public String getRealPathFromURI(Uri contentUri) {
        String path = contentUri.getPath();
        if (contentUriPattern.matcher(contentUri.toString()).matches()) {
            String[] proj = {MediaStore.Images.Media.DATA};

            // 好像是android多媒体数据库的封装接口，具体的看Android文档
            Cursor cursor = this.getContentResolver().query(contentUri, proj, null, null, null);

            try {
                // If the query finds no row, the raw URI path from above is returned. The
                // multi-share caller catches any exception from this method and falls back to
                // uri.getPath().
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    // 最后根据索引值获取文件路径
                    path = cursor.getString(columnIndex);
                }
            } finally {
                cursor.close();
            }
        }
        return path;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 with result 0 carries the chosen destination; the paths are rebuilt from
        // selectedFiles as absolute paths.
        if (requestCode == 0
                && resultCode == 0) {
            FileEntity selection = (FileEntity) data
                    .getSerializableExtra("com.zalsatec.intent.extra.SHARE_TYPE_DESTINATION");
            if (selection != null) {
                List<String> pathList = new ArrayList<>();
                for (File f : selectedFiles) {
                    pathList.add(f.getAbsolutePath());
                }
                // mFileOperationHelper comes from BaseActivity; this screen closes right after
                // handing off the upload.
                mFileOperationHelper.upload(selection, pathList, 0);
                finish();
            }
        } else if (requestCode == 1 && resultCode == 1) {

        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK
                && data != null) {
            // Request code 2 is the file browser opened in image mode, and its result is forwarded
            // unchanged to whoever started this screen.
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }


    @Override
    public void onClick(View v) {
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
        spaceHelper = PreferenceStore.getInstance();
        Intent intent = getIntent();
        // When sharing from inside the app, paths arrive as a string list rather than as stream
        // URIs.
        shareToBox = getIntent().getBooleanExtra("box.intent.share.to.box", false);
        if (this.shareToBox) {
            selectedPaths = getIntent().getStringArrayListExtra("box.intent.share.to.box.paths");
            for (String selectedPath : selectedPaths) {
                selectedFiles.add(new File(selectedPath));
            }
        }
        launchMode = intent.getIntExtra(AppConstants.fileTypeKey,
                (AppConstants.requestSelectFile));
        String action = intent.getAction();
        String type = intent.getType();
        // Image-selection mode skips all intent URI handling. ACTION_SEND reads EXTRA_STREAM,
        // while ACTION_VIEW reads the intent data, and both need a MIME type.
        if (launchMode != AppConstants.requestSelectImage && (
                ((Intent.ACTION_SEND.equals(action) ||
                        Intent.ACTION_VIEW.equals(action)) && type != null))) {
            Uri uri = null;
            if (Intent.ACTION_SEND.equals(action)) {
                uri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
            } else if (Intent.ACTION_VIEW.equals(action)) {
                uri = intent.getData();
            }
            if (uri != null) {
                final Uri contentUri = uri;
                // The file is resolved only inside the granted callback, and it is added only if
                // it exists on disk.
                PermissionChecker.getInstance().requestPermission(this,
                        R.string.permission_prompt_message_storage, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        new PermissionChecker.PermissionCallback() {
                            @Override
                            public void onGranted() {
                                File file = UriFileUtils.getFile(contentUri, ReceiveShareFileSpaceActivity.this);
                                String filePath = file.getAbsolutePath();
                                if (file.exists()) {
                                    selectedPaths.add(filePath);
                                    selectedFiles.add(file);
                                }
                            }
                        });
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)
                && type != null && launchMode != AppConstants.requestSelectImage) {
            List<Uri> uris = intent
                    .getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            // Null entries are skipped. Each remaining URI is resolved through getRealPathFromURI.
            for (Uri uri : uris) {
                if (uri == null) {
                    continue;
                }
                String filePath = "";
                if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                    try {
                        filePath = getRealPathFromURI(uri);
                    }catch (Exception e){
                        filePath = uri.getPath();
                    }

                } else if (Intent.ACTION_VIEW.equals(action)) {
                    filePath = uri.getPath();
                }
                File file = new File(filePath);
                if (file.exists()) {
                    selectedPaths.add(filePath);
                    selectedFiles.add(file);
                } else {
                    // Rescue for paths with an extra prefix. For example,
                    // /root_path/storage/emulated/0/DCIM/a.jpg with external storage
                    // /storage/emulated/0 gives index 10 and is trimmed to
                    // /storage/emulated/0/DCIM/a.jpg. It is kept only if the trimmed path exists.
                    int externalIndex = filePath.indexOf(Environment.getExternalStorageDirectory().getPath());
                    // 路径中不含外部存储目录时跳过
                    if (externalIndex >= 0) {
                        String externalFilePath = filePath
                                .substring(externalIndex);
                        File externalFile = new File(externalFilePath);
                        if (externalFile.exists()) {
                            selectedPaths.add(externalFilePath);
                            selectedFiles.add(externalFile);
                        }
                    }
                }
            }
        }
        // A logged-out user is sent to the app start screen with the collected paths; the view
        // setup below still runs before the activity closes.
        if (!ContextBase.isLogin) {
            ActivityLauncher.openAppStart(this, true, selectedPaths);

            finish();
        }
        diskEntryView = findViewById(R.id.chose_disk);
        diskEntryView.setVisibility(View.VISIBLE);
        companySpaceNameView = (TextView) findViewById(R.id.tv_chose_disk);
        companySpaceNameView.setText(PreferenceStore.getInstance().getCompanySpaceName(this));
        personalFileView = findViewById(R.id.chose_personalfile);
        personalSpaceNameView = (TextView) findViewById(R.id.tv_chose_personalfile);
        personalSpaceNameView.setText(PreferenceStore.getInstance().getSelfSpaceName(this));
        personalShareView = findViewById(R.id.chose_personalshare);
        receivedShareView = findViewById(R.id.chose_receivedshare);
        receivedShareView.setVisibility(View.VISIBLE);
        backButton = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.activity_title);

        // Either condition hides the personal entries, so both may call dissmissFileSpace in turn.
        if ("admin".equals(spaceHelper.getUserRole())) {
            dissmissFileSpace();
        }
        if(spaceHelper.getDisablePersonalSpaceState()){
            dissmissFileSpace();
        }
        diskEntryView.setOnClickListener(this);
        personalFileView.setOnClickListener(this);
        personalShareView.setOnClickListener(this);
        receivedShareView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        titleView.setText(R.string.chose_upload_position);

    }

    /**
     * pathType is one of ent, self, share_out or share_in, as chosen in onClick.
     */
    public void toChoseUploadPosition(String pathType) {
        if (launchMode == AppConstants.requestSelectFile) {
            Intent in = new Intent(this,
                    ShareUploadPositionActivity.class);

            in.putExtra("com.zalsatec.intent.extra.PATH_TYPE", pathType);
            in.putStringArrayListExtra("box.intent.share.to.box.paths", selectedPaths);
            startActivity(in);
            // The file flow hands the paths to ShareUploadPositionActivity and closes this screen,
            // so no result comes back here.
            finish();
        } else if (launchMode == AppConstants.requestSelectImage) {
            // The image flow starts the browser at the root "/" of the chosen space under request
            // code 2, which onActivityResult matches.
            FileEntity root = new FileEntity();
            root.path = "/";
            root.pathType = pathType;
            Bundle bundle = new Bundle();
            bundle.putSerializable("OpenFolder", root);
            bundle.putInt(AppConstants.fileTypeKey, AppConstants.requestSelectImage);
            ActivityLauncher.openFileBrowserForResult((Context) this, bundle,
                    2);
        }
    }

    public void dissmissFileSpaceprivate60() {}
}
