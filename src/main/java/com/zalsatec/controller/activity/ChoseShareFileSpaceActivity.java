/*
 * Receives files shared into the app from other apps and lets the user pick which cloud space they
 * go to, or, in folder-select mode, picks a space and opens a folder browser for it. onCreate
 * resolves the incoming single or multiple stream URIs to local files, dropping any that do not
 * exist or that lie inside this app's own data directory, and shows a toast and finishes if none
 * remain. Each space button maps to a path-type string that sendToTarget passes on: in upload mode
 * to the upload-position screen with the collected paths, in folder-select mode to
 * FileBrowserActivity for a result that is handed back to the caller. If no user id is set, the
 * login screen is started over this one.
 */
package com.zalsatec.controller.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppConfig;
import com.zalsatec.AppContext;
import com.zalsatec.authmodule.controller.privateauth.Auth_PrivateActivity;
import com.zalsatec.controller.BaseFragmentActivity;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.transfer.queue.TransmissionManager;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.util.UriFileUtils;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.uploadmodule.controller.activity.ShareUploadPositionActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ChoseShareFileSpaceActivity extends BaseFragmentActivity {
    private View diskView = null;
    private View personalFileView = null;
    private View personalShareView = null;
    private View receivedShareView = null;
    private ImageView backButton = null;
    private TextView titleView = null;
    private PreferenceStore account;
    private TextView diskTextView;
    private TextView personalFileTextView;
    private int shareMode;
    /**
     * Files and their path strings are added together, so both lists hold the same entries in the
     * same order.
     */
    private List<File> selectedFiles = new ArrayList<>();
    private ArrayList<String> selectedPaths = new ArrayList<>();
    private Pattern contentUriPattern = Pattern.compile("^content://.+");


    /**
     * Returns uri.getPath() unless the URI is a content URI; in that case it queries the
     * MediaStore DATA column and returns the value from the first row. If the cursor has no rows,
     * the plain getPath() result is kept. A null cursor or a missing column throws, and the
     * callers in onCreate catch that and use getPath() instead.
     */
    public String getPathFromUri(Uri uri) {
        String path = uri.getPath();
        if (contentUriPattern.matcher(uri.toString()).matches()) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
            try {
                if (cursor.moveToFirst()) {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    path = cursor.getString(column_index);
                }
            } finally {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Canonical paths resolve ".." segments and symlinks before the prefix test, and appending
     * File.separator keeps a sibling directory such as /data/data/app2 from matching
     * /data/data/app. If canonicalization throws, the path counts as inside, so that file is
     * skipped.
     */
    private boolean isInAppDataDir(String path) {
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    public void sendToTarget(String value) {
        // Upload mode closes this screen after handing over the paths; folder-select mode stays
        // open and waits for the browser's result on request code 2.
        if (shareMode == AppConfig.SHARE_MODE_UPLOAD) {
            Intent it = new Intent(this, ShareUploadPositionActivity.class);
            it.putExtra("com.zalsatec.intent.extra.PATH_TYPE", value);
            it.putStringArrayListExtra(
                    "box.intent.share.to.box.paths", selectedPaths);
            startActivity(it);
            finish();
        } else if (shareMode == AppConfig.SHARE_MODE_SELECT_FOLDER) {
            FileEntity destinationEntry = new FileEntity();
            // The browser opens at the root "/" of the chosen space.
            destinationEntry.path = "/";
            destinationEntry.pathType = value;

            Intent intent = new Intent(this, FileBrowserActivity.class);
            intent.putExtra("OpenFolder", destinationEntry);
            intent.putExtra(AppConfig.SHARE_MODE_KEY, AppConfig.SHARE_MODE_SELECT_FOLDER);
            startActivityForResult(intent, 2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == 0) {
            FileEntity destinationEntry = (FileEntity) data.getSerializableExtra("com.zalsatec.intent.extra.SHARE_TYPE_DESTINATION");
            if (destinationEntry != null) {
                ArrayList<TaskInfo> taskList = new ArrayList<>();
                TaskInfo taskItem;
                for (File file : selectedFiles) {
                    taskItem = new TaskInfo();
                    taskItem.local_path = file.getAbsolutePath();
                    taskItem.direction = TaskInfo.Direction.U.toString();
                    taskItem.id = file.getAbsolutePath();
                    taskItem.remote_path = destinationEntry.path;
                    taskItem.isOnlineTask = TaskInfo.UPLOAD_TASK;
                    taskItem.time = System.currentTimeMillis();
                    taskItem.uid = AppContext.userId;
                    taskItem.path_type = destinationEntry.pathType;
                    taskItem.prefix_neid = destinationEntry.prefix_neid;
                    taskItem.from = destinationEntry.from;
                    taskItem.neid = destinationEntry.neid;
                    taskList.add(taskItem);
                    TransmissionManager.getInstance().addTasks(taskList);
                    finish();
                }
            }
        } else if (requestCode == 1 && resultCode == 1) {
            // returned from login, nothing to do
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // A result without data leaves this screen open; otherwise the chosen folder data is
            // passed straight back to whoever started this activity.
            if (data != null) {
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each space button maps to a fixed path-type string (ent, self, share_out or share_in)
        // that is handed to sendToTarget; the back button only closes the screen.
        String target = "";
        switch (v.getId()) {
            case R.id.chose_disk:
                target = "ent";
                sendToTarget(target);
                break;
            case R.id.chose_personalfile:
                target = "self";
                sendToTarget(target);
                break;
            case R.id.chose_personalshare:
                target = "share_out";
                sendToTarget(target);
                break;
            case R.id.chose_receivedshare:
                target = "share_in";
                sendToTarget(target);
                break;

            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chose_file_type);
        account = PreferenceStore.getInstance();
        Intent intent = getIntent();
        // Upload mode is the default when the caller sends no mode.
        shareMode = intent.getIntExtra(AppConfig.SHARE_MODE_KEY, AppConfig.SHARE_MODE_UPLOAD);
        String action = intent.getAction();
        String type = intent.getType();
        // Folder-select mode brings no incoming files, so all stream parsing and the
        // empty-selection check are skipped.
        if (shareMode != AppConfig.SHARE_MODE_SELECT_FOLDER) {
            // A single-file share needs both a recognized action and a MIME type; ACTION_SEND
            // carries the URI in EXTRA_STREAM, while ACTION_VIEW carries it in the data field.
            if ((Intent.ACTION_SEND.equals(action) || Intent.ACTION_VIEW.equals(action)) && type != null) {
                Uri uri = null;
                if (Intent.ACTION_SEND.equals(action)) {
                    uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                } else if (Intent.ACTION_VIEW.equals(action)) {
                    uri = intent.getData();
                }
                if (uri != null) {
                    String tempPath = "";
                    if (Intent.ACTION_SEND.equals(action)) {
                        try {
                            tempPath = getPathFromUri(uri);
                        } catch (Exception e) {
                            tempPath = uri.getPath();
                        }
                    } else if (Intent.ACTION_VIEW.equals(action)) {
                        tempPath = uri.getPath();
                    }
                    // This first filter uses the path taken from the URI, so files under the app's
                    // own data directory are dropped before UriFileUtils is called.
                    if (!isInAppDataDir(tempPath)) {
                        File file = null;
                        if (uri != null) {
                            // The File comes from UriFileUtils, and its absolute path replaces the
                            // path read from the URI.
                            file = UriFileUtils.getFile(uri, this);
                            tempPath = file.getAbsolutePath();
                        } else {
                            file = new File(tempPath);
                        }
                        if (file != null && file.exists()) {
                            selectedPaths.add(tempPath);
                            selectedFiles.add(file);
                        } else {
                            // Fallback when the resolved file is missing: the path is cut to start
                            // at the external storage directory. E.g. with storage at
                            // /storage/emulated/0, "/external/storage/emulated/0/a.jpg" becomes
                            // "/storage/emulated/0/a.jpg"; if the directory is not found, indexOf
                            // gives -1, Math.max turns it into 0 and the path is kept whole.
                            tempPath = tempPath.substring(Math.max(0, tempPath.indexOf(Environment.getExternalStorageDirectory().getPath())));
                            file = new File(tempPath);
                            // The shortened path is checked against the data directory again
                            // because it can point somewhere other than the original.
                            if (file.exists() && !isInAppDataDir(tempPath)) {
                                selectedPaths.add(tempPath);
                                selectedFiles.add(file);
                            }
                        }
                    }
                }
            } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
                // Each URI is handled on its own; a file that exists but lies in the data
                // directory is skipped without trying the shortened path.
                ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                for (Uri uri : uris) {
                    if (uri != null) {
                        String tempPath = "";
                        if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                            try {
                                tempPath = getPathFromUri(uri);
                            } catch (Exception e) {
                                tempPath = uri.getPath();
                            }
                        } else if (Intent.ACTION_VIEW.equals(action)) {
                            tempPath = uri.getPath();
                        }
                        File file = new File(tempPath);
                        if (file.exists() && !isInAppDataDir(tempPath)) {
                            selectedPaths.add(tempPath);
                            selectedFiles.add(file);
                        } else if (!file.exists()) {
                            tempPath = tempPath.substring(Math.max(0, tempPath.indexOf(Environment.getExternalStorageDirectory().getPath())));
                            file = new File(tempPath);
                            if (file.exists() && !isInAppDataDir(tempPath)) {
                                selectedPaths.add(tempPath);
                                selectedFiles.add(file);
                            }
                        }

                    }
                }
            }
            // finish() only schedules closing, so the view setup below still runs.
            if (selectedFiles.size() == 0) {
                Toast.makeText(this, getString(R.string.share_receive_nosupport, getString(R.string.app_name)), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
        this.diskView = this.findViewById(R.id.chose_disk);
        this.diskView.setVisibility(View.VISIBLE);
        this.diskTextView = (TextView) this.findViewById(R.id.tv_chose_disk);
        // Space labels come from stored preferences rather than fixed strings.
        diskTextView.setText(PreferenceStore.getInstance().getCompanySpaceName(this));
        this.personalFileView = this.findViewById(R.id.chose_personalfile);
        this.personalFileTextView = (TextView) this.findViewById(R.id.tv_chose_personalfile);
        this.personalFileTextView.setText(PreferenceStore.getInstance().getSelfSpaceName(this));
        this.personalShareView = this.findViewById(R.id.chose_personalshare);
        this.receivedShareView = this.findViewById(R.id.chose_receivedshare);
        this.receivedShareView.setVisibility(View.VISIBLE);
        this.backButton = (ImageView) this.findViewById(R.id.back);
        this.titleView = (TextView) this.findViewById(android.support.v4.R.id.title);

        // A user whose role is admin and whose user name is also admin sees only the company space
        // option.
        if ("admin".equals(this.account.getUserRole()) && "admin".equals(this.account.getUserName())) {
            this.personalFileView.setVisibility(View.GONE);
            this.personalShareView.setVisibility(View.GONE);
            this.receivedShareView.setVisibility(View.GONE);
        }

        this.diskView.setOnClickListener(this);
        this.personalFileView.setOnClickListener(this);
        this.personalShareView.setOnClickListener(this);
        this.receivedShareView.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        titleView.setText(R.string.chose_upload_position);
        // With no signed-in user, the login screen starts with request code 1, whose result
        // onActivityResult ignores.
        if (TextUtils.isEmpty(AppContext.userId)) {
            Intent imp = new Intent(this, Auth_PrivateActivity.class);
            imp.putExtra("tosharefilespace", true);
            startActivityForResult(imp, 1);
        }
    }
}
