/*
 * Shows the version history of one file in an expandable list and acts on a chosen version.
 * onStart calls loadVersions, whose response parseVersions turns into the versions list that
 * VersionAdapter renders, with index 0 treated as the current version. Row buttons download a
 * version through FileController, which may ask for approval through the LinkApprovalMenu, or make
 * an older version current and then reload the list. A plain row tap goes to previewVersion.
 * onCreate must read both FileEntity extras before initViews, because the views and every later
 * request read currentFile and parentFile.
 */
package com.zalsatec.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;
import com.zalsatec.network.core.RequestDispatcher;
import com.zalsatec.network.request.file.VersionListRequest;
import com.zalsatec.controller.helper.FileCache;
import com.zalsatec.controller.helper.FileController;
import com.zalsatec.controller.helper.FileOpenHelper;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.OldVersionInfo;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.image.ImageLoader;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.view.expandablelist.ActionSlideExpandableListView;
import com.zalsatec.view.expandablelist.SlideExpandableAdapter;
import com.zalsatec.view.menu.LinkApprovalMenu;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the stored versions of one file, newest first, and lets the user preview, download or
 * restore any of them. Expects "parentFile" and "currentFile" as serializable FileEntity extras.
 */
public class HistoryVersionActivity extends FragmentActivity implements LinkApprovalMenu.ApprovalListener {
    /**
     * Performs the download, set-current and approval calls for this screen; onCreate builds it
     * from this activity.
     */
    private FileController fileOperator;

    private AppContext appContext;

    private FileEntity parentFile;

    private FileEntity currentFile;

    /**
     * Backing list for VersionAdapter. loadVersions replaces the whole list rather than editing
     * it, so row positions always index the latest response and position 0 is the current version.
     */
    private List<OldVersionInfo> versions = new ArrayList<OldVersionInfo>();

    private PreferenceStore preferences;

    /**
     * Shown when a download needs approval. onBackPressed closes it before leaving the screen, and
     * its confirm callback reaches onApprovalConfirmed.
     */
    private LinkApprovalMenu approvalMenu;

    private VersionAdapter adapter;

    private ActionSlideExpandableListView versionList;

    /**
     * Adapts versions to rows, reusing inflated views through VersionViewHolder and deciding for
     * each row which action buttons are enabled.
     */
    class VersionAdapter extends SlideExpandableAdapter {
        @Override
        public int getCount() {
            return versions.size();
        }

        @Override
        public Object getItem(int position) {
            return versions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OldVersionInfo info = (OldVersionInfo) getItem(position);
            VersionViewHolder holder;

            // Only a freshly inflated row looks up its child views; recycled rows get them back
            // from the tag, so every view state below must be set again on each call.
            if (convertView == null) {
                convertView = View.inflate(HistoryVersionActivity.this, R.layout.layout_oldversion_item, null);
                holder = new VersionViewHolder();
                holder.icon = (ImageView) convertView.findViewById(android.support.v4.R.id.icon);
                holder.modifiedView = (TextView) convertView.findViewById(R.id.modified);
                holder.usernameView = (TextView) convertView.findViewById(R.id.username);
                holder.userOpView = (TextView) convertView.findViewById(R.id.userop);
                holder.expandToggle = (ImageView) convertView.findViewById(R.id.expandable_toggle_button);
                holder.downloadButton = (RadioButton) convertView.findViewById(R.id.folder_show_bottom_download);
                holder.setCurrentButton = (RadioButton) convertView.findViewById(R.id.folder_show_bottom_setcurrent);
                holder.versionView = (TextView) convertView.findViewById(R.id.tv_version);
                holder.currentView = (TextView) convertView.findViewById(R.id.tv_current);
                convertView.setTag(holder);
            } else {
                holder = (VersionViewHolder) convertView.getTag();
            }

            // The generic icon is set first so a recycled row never keeps another version's
            // thumbnail while an image thumbnail loads.
            holder.icon.setImageResource(currentFile.getIconRes());

            // For images the thumbnail is requested for a copy of the current file that carries
            // this version's size, hash and revision, so each row asks for its own revision rather
            // than the latest one.
            if (FileTypeUtils.isImage(currentFile.path)) {
                FileEntity entry = FileEntity.copyOf(currentFile);
                entry.bytes = info.getBytes();
                entry.hash = info.getHash();
                entry.rev = info.getRev();
                ImageLoader.loadThumbnail(entry, 0, holder.icon);
            }

            holder.modifiedView.setText(info.getModified());
            holder.usernameView.setText(info.getUser());
            holder.userOpView.setText(info.getOp());
            holder.versionView.setText(info.getVersion());

            if (this.expandedPosition == position) {
                holder.expandToggle.setImageDrawable(AppContext.getInstance().getResources().getDrawable(R.drawable.listview_collapse_img));
            } else {
                holder.expandToggle.setImageDrawable(AppContext.getInstance().getResources().getDrawable(R.drawable.listview_expand_img));
            }

            // Making a version current needs edit rights on the parent folder and download rights
            // on the file; downloading needs only the download right.
            if (parentFile.hasEditPermission() && currentFile.hasDownloadPermission()) {
                holder.setCurrentButton.setEnabled(true);
            } else {
                holder.setCurrentButton.setEnabled(false);
            }

            if (currentFile.hasDownloadPermission()) {
                holder.downloadButton.setEnabled(true);
            } else {
                holder.downloadButton.setEnabled(false);
            }

            // This check runs after the permission checks so it can override them: row 0, the
            // current version, shows the current label and never has an enabled set-current
            // button.
            if (position == 0) {
                holder.currentView.setVisibility(View.VISIBLE);
                holder.setCurrentButton.setEnabled(false);
            } else {
                holder.currentView.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

    }

    /**
     * Builds OldVersionInfo objects from the response array, walking it from the last element to
     * the first. For a response [a, b, c] the result is [c, b, a], so the array's last entry
     * becomes position 0, which the adapter and previewVersion treat as the current version.
     */
    private List<OldVersionInfo> parseVersions(JSONArray vers) {
        List<OldVersionInfo> versions = new ArrayList<OldVersionInfo>();
        OldVersionInfo info;
        JSONObject verji;
        for (int i = vers.length() - 1; i >= 0; --i) {
            verji = vers.optJSONObject(i);
            info = new OldVersionInfo();
            info.setBytes(verji.optLong("bytes"));
            info.setHash(verji.optString("hash"));
            info.setDeleted(verji.optBoolean("is_deleted"));
            info.setHashFlag(verji.optBoolean("hash"));
            info.setModified(verji.optString("modified"));
            // The operation code is replaced here by its localized label, so the model holds
            // display text, not the raw code.
            info.setOp(translateOp(verji.optString("op")));
            info.setPath(verji.optString("path"));
            info.setRev(verji.optString("rev"));
            info.setRoot(verji.optString("root"));
            info.setUser(verji.optString("user"));
            info.setVersion(verji.optString("version"));
            versions.add(info);
        }
        return versions;
    }

    /**
     * Maps the known operation codes to string resources; any other code is returned unchanged and
     * shown as it is.
     */
    private String translateOp(String op) {
        if (op.equals("update")) {
            return getResources().getString(R.string.op_update);
        } else if (op.equals("delete")) {
            return getResources().getString(R.string.op_delete);
        } else if (op.equals("create")) {
            return getResources().getString(R.string.op_create);
        } else if (op.equals("restore")) {
            return getResources().getString(R.string.op_restore);
        } else if (op.equals("move")) {
            return getResources().getString(R.string.op_move);
        } else if (op.equals("rename")) {
            return getResources().getString(R.string.op_rename);
        } else if (op.equals("undelete")) {
            return getResources().getString(R.string.op_undelete);
        }
        return op;
    }

    /**
     * Requests the version list for currentFile and, on status 200, swaps in the parsed list and
     * refreshes the adapter. Any other status leaves the previous list on screen. It runs on every
     * onStart and again after a set-current call finishes.
     */
    private void loadVersions() {
        VersionListRequest request = new VersionListRequest(currentFile.path, currentFile.pathType,
                new VersionListRequest.ResponseCallback() {
                    @Override
                    public void onResponse(int status, JSONObject res) {
                        if (status == 200) {
                            JSONArray res_array = res.optJSONArray("result");
                            versions = parseVersions(res_array);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
        RequestDispatcher.execute(request);
    }

    /**
     * Caches the child views of one row so getView looks them up only once for each inflated view.
     */
    class VersionViewHolder {
        public ImageView icon;

        public TextView modifiedView;

        public TextView usernameView;

        public TextView userOpView;

        public ImageView expandToggle;

        public RadioButton downloadButton;

        public RadioButton setCurrentButton;

        public TextView versionView;

        public TextView currentView;
    }

    /**
     * Wires the title, list and listeners. It reads currentFile, so onCreate calls it only after
     * the extras are loaded, and it creates the adapter that loadVersions later notifies.
     */
    private void initViews() {
        ImageButton backBtn = (ImageButton) findViewById(R.id.back);
        TextView title = (TextView) findViewById(R.id.activity_title);
        title.setText(R.string.oldversion);

        TextView fileNameView = (TextView) findViewById(R.id.tv_file_name);
        fileNameView.setText(currentFile.name);

        this.versionList = (ActionSlideExpandableListView) findViewById(R.id.lv_oldversion_list);
        adapter = new VersionAdapter();

        this.versionList.setAdapter(adapter);

        this.versionList.a(new ActionSlideExpandableListView.b_2() {
            @Override
            public void a(View parentView, View clickedView, int position) {
                // The position indexes versions directly, so it matches the row the adapter drew
                // from the same list.
                final OldVersionInfo info = versions.get(position);

                if (clickedView.getId() == R.id.folder_show_bottom_download) {
                    FileEntity entry = FileEntity.copyOf(currentFile);
                    entry.bytes = info.getBytes();
                    entry.hash = info.getHash();
                    entry.rev = info.getRev();
                    // The download entry takes this version's size, hash and revision, plus its
                    // version text without the first character, the same transformation the row
                    // tap applies.
                    entry.version = info.getVersion().substring(1);
                    // When the download needs approval, the callback fills the approval menu with
                    // the files and the server array and shows it; confirming the menu leads to
                    // onApprovalConfirmed.
                    fileOperator.download(entry, true, new FileController.ApprovalCallback() {
                        @Override
                        public void onApprovalRequired(List<FileEntity> entryList, JSONArray array) {
                            approvalMenu.setFiles(entryList, array);
                            approvalMenu.show();
                        }
                    });
                    hideBottomMenu();
                } else if (clickedView.getId() == R.id.folder_show_bottom_setcurrent) {
                    hideBottomMenu();
                    final View button = clickedView;
                    // The clicked button stays disabled until the request finishes, so a second
                    // tap cannot send another request while one is running.
                    button.setEnabled(false);
                    fileOperator.setCurrentVersion(parentFile, info.getPath(), currentFile.pathType, info.getRev(),
                            new FileController.SetCurrentCallback() {
                        @Override
                        public void onFinished() {
                            button.setEnabled(true);
                            // Reloading fetches the list again, so the current marker and the
                            // button states follow the server's new order.
                            loadVersions();
                        }
                    });
                }
            }
        }, R.id.folder_show_bottom_download, R.id.folder_show_bottom_setcurrent);

        this.versionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A row tap previews that version; passing the position lets previewVersion tell
                // the current version (0) from older ones.
                OldVersionInfo info = versions.get(i);
                FileEntity entry = FileEntity.copyOf(currentFile);
                entry.bytes = info.getBytes();
                entry.hash = info.getHash();
                entry.rev = info.getRev();
                entry.version = info.getVersion().substring(1);
                previewVersion(entry, i);
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onMenuShown() {
    }

    /**
     * 预览指定版本文件
     *
     * @param file
     */
    protected void previewVersion(FileEntity file, int versionNum) {
        // The checks run in order: first the user's preview setting, then the file's preview or
        // download permission. Either failure shows a toast and stops.
        if (!this.preferences.isPreviewAllowed(AppContext.userId)) {
            this.appContext.showToast(R.string.preview_forbidden, Toast.LENGTH_SHORT);
            return;
        }

        if (!file.hasPreviewPermission() && !file.hasDownloadPermission()) {
            this.appContext.showToast(R.string.no_permission_preivew, Toast.LENGTH_SHORT);
            return;
        }

        // Images go to PreviewPhotoActivity, which gets the entry through FileCache rather than
        // through the intent, stored as a one-item list at index 0. Other types open through
        // FileOpenHelper.
        if (FileTypeUtils.isImage(file.path)) {
            ArrayList<FileEntity> entries = new ArrayList<FileEntity>();
            entries.add(file);
            FileCache.put(entries, 0);
            Intent intent = new Intent(HistoryVersionActivity.this, PreviewPhotoActivity.class);
            intent.putExtra("is_pastverion_preview", true);
            // Position 0 is the current version, so only then is the current-version flag added.
            if (versionNum == 0) {
                intent.putExtra("is_current_version", true);
            }
            intent.putExtra("filentity_parentfile", parentFile);
            startActivity(intent);
        } else {
            boolean isCurrentVersion = false;
            if (versionNum == 0) {
                isCurrentVersion = true;
            }
            FileOpenHelper.openFile(this, parentFile, file, false, false, true, isCurrentVersion);
        }
    }

    @Override
    public void onApprovalConfirmed(List<FileEntity> fileList, String message) {
        // The file's rev is sent as the extra identifier only when exactly one file is submitted;
        // for several files an empty string goes instead.
        String uuid = "";
        if (fileList.size() == 1) {
            uuid = fileList.get(0).rev;
        }
        this.fileOperator.submitApproval(fileList, message, uuid);
    }

    @Override
    public void onMenuHidden() {
    }

    public void hideBottomMenu() {
        this.versionList.c.b();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open approval menu, and leaves the screen only when no menu is
        // showing.
        if (this.approvalMenu.isShowing()) {
            this.approvalMenu.hide();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The soft keyboard starts hidden, and the window pans instead of resizing when the
        // keyboard appears.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.layout_history_version);

        Intent intent = getIntent();
        // Both extras must be present: getView, initViews and loadVersions dereference them
        // without null checks.
        parentFile = (FileEntity) intent.getSerializableExtra("parentFile");
        currentFile = (FileEntity) intent.getSerializableExtra("currentFile");
        fileOperator = new FileController(this, null);
        approvalMenu = (LinkApprovalMenu) findViewById(R.id.linkApprovalMenu);
        approvalMenu.setOnApprovalInfoListener(this);
        this.preferences = PreferenceStore.getInstance();
        this.appContext = AppContext.getInstance();
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading here rather than in onCreate refreshes the list every time the screen becomes
        // visible again, for example after returning from a preview.
        loadVersions();
    }
}
