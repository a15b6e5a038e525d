/*
 * Shows the revision history of one file, loaded from the server, and lets the user preview,
 * download, restore and label revisions. onStart calls loadVersions, whose callback hands the JSON
 * to getOldVersions; the parsers then fill versions with every revision and milestoneVersions with
 * the labelled ones, and the adapter is refreshed. VersionListAdapter reads one list or the other
 * depending on showAllVersions, which the filter popup switches before reloading. Row actions go
 * from moreMenu to VersionActionHandler, and each action that changes server state ends by calling
 * loadVersions, so the list shows the server's data rather than local edits.
 */
package com.zalsatec.historyversionmodule.controller;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.basecontroller.file.FileOperationHelper;
import com.zalsatec.basecontroller.file.PermissionChecker;
import com.zalsatec.basecontroller.file.SharedFileHolder;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.dialog.CommonDialog;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.FileEntityHelper;
import com.zalsatec.baselibrary.model.OldVersionInfo;
import com.zalsatec.baselibrary.model.j.EmptyFileListener;
import com.zalsatec.baselibrary.model.k.FileListener;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.baseview.FileListMoreMenu;
import com.zalsatec.commonview.expandablelist.BaseListAdapter;
import com.zalsatec.historyversionmodule.R;
import com.zalsatec.historyversionmodule.popup.HistoryFilterPopup;
import com.zalsatec.professionnetwork.request2.OldVersionsTask;
import com.zalsatec.professionnetwork.request2.UpdateVersionMilestoneOperation;
import com.zalsatec.professionnetwork.engine.RequestEngine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryVersionActivity extends BaseActivity {

    /**
     * Folder the file lives in; passed on to the restore call and to both preview screens.
     */
    private FileEntity parentFile;
    /**
     * File whose history is shown; it supplies the path and neid for the request, the icon and
     * name, and the template that each chosen revision is copied from.
     */
    private FileEntity historyFile;
    private PreferenceStore previewChecker;
    /**
     * Every parsed revision, in the reversed order produced by parseVersions, so index 0 is the
     * row marked as current.
     */
    private List<OldVersionInfo> versions = new ArrayList<>();
    /**
     * Subset of versions holding the same objects whose milestone flag is set, in the same order;
     * when it is empty the filter button is hidden.
     */
    private List<OldVersionInfo> milestoneVersions = new ArrayList<>();
    private VersionListAdapter versionAdapter;
    private ListView versionList;
    /**
     * Chooses which list the adapter shows: true for versions, false for milestoneVersions.
     * Changed by the filter popup, and forced back to true after a load that finds no milestones.
     */
    private boolean showAllVersions = true;
    private ImageButton filterButton;
    private ImageView fileIcon;
    /**
     * Overlay made visible while the filter popup is showing and hidden again from the popup's
     * onDismiss.
     */
    private View floatingView;
    private FileListener actionListener;
    private TextView protectedTip;

    /**
     * Caches the row's child views in the row's tag, so a recycled row skips the findViewById
     * calls.
     */
    class VersionViewHolder {
        public TextView iconView;
        public TextView modifiedView;
        public TextView userNameView;
        public TextView opView;
        public TextView milestoneView;
        public TextView currentView;
        public ImageView moreView;
        public TextView virusView;
        public ImageView protectionView;
    }
    private ContextBase appContext;
    private FileListMoreMenu moreMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_history_version_history);
        Intent intenet = getIntent();
        // Both extras are read before initViews, which dereferences historyFile for the icon and
        // the name.
        this.parentFile = (FileEntity) intenet.getSerializableExtra("box_intent_history_parentFile");
        this.historyFile = (FileEntity) intenet.getSerializableExtra("box_intent_history_file");
        previewChecker = PreferenceStore.getInstance();
        appContext = ContextBase.getInstance();
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The list is reloaded each time the screen becomes visible, including on return from a
        // preview or download screen.
        loadVersions();
    }

    private void loadVersions() {
        RequestEngine.execute(new OldVersionsTask(this.historyFile.path,
                this.historyFile.neid, new OldVersionsTask.ResultListener() {

            @Override
            public void onResult(int status, JSONObject result) {
                // Only status 200 updates the lists; any other status shows the message field of
                // the response and leaves the current rows unchanged.
                if (status ==200) {
                    getOldVersions(result);

                    // With no milestones the marked-only view would be empty, so the screen falls
                    // back to all versions before the adapter is notified.
                    if (milestoneVersions.size() == 0) {
                        // 没有标记直接显示全部版本
                        showAllVersions = true;
                    }
                    versionAdapter.notifyDataSetChanged();
                    updateFilterVisibility();
                    // The tip follows only the first row; if the list comes back empty its
                    // visibility is left as it was.
                    if (versions!=null && !versions.isEmpty()) {
                        if (versions.get(0).isProtected()) {
                            protectedTip.setVisibility(View.VISIBLE);
                        } else {
                            protectedTip.setVisibility(View.GONE);
                        }
                    }

                } else {
                    ContextBase.getInstance().showToast(result.optString("message"), Toast.LENGTH_SHORT);
                }
            }
        }));
    }

    public void getOldVersions(JSONObject result) {
        // Hands the response to ActivityLauncher.invokeMethod under the name getOldVersions; the
        // two methods below share that name prefix and argument and differ only in the key their
        // array is read from.
        ActivityLauncher.invokeMethod(this, "getOldVersions", new Object[]{result});
    }

    public void getOldVersionsprivate60(JSONObject result) {
        // Reads the revisions from the content key; total_size is read into a local but only the
        // array reaches parseVersions.
        JSONArray array = result.optJSONArray("content");
        int totalCount = result.optInt("total_size", 0);
        parseVersions(array);
    }

    public void getOldVersionspublic(JSONObject result) {
        // Reads the revisions from the result key and parses them the same way.
        JSONArray array = result.optJSONArray("result");
        parseVersions(array);
    }

    private void initViews() {
        ImageButton back = (ImageButton) findViewById(R.id.back);
        filterButton = (ImageButton) findViewById(R.id.filter);
        TextView title = (TextView) findViewById(R.id.activity_title);
        title.setText(R.string.oldversion);
        this.fileIcon = (ImageView) findViewById(R.id.file_image);
        this.fileIcon.setImageResource(FileEntityHelper.icon(historyFile));
        ((TextView) findViewById(R.id.tv_file_name)).setText(historyFile.name);
        // The list starts empty; rows appear once the first load, started from onStart, calls
        // notifyDataSetChanged.
        versionList = (ListView) findViewById(R.id.lv_oldversion_list);
        versionAdapter = new VersionListAdapter();
        versionList.setAdapter(versionAdapter);
        versionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The adapter maps the position through the list currently shown, so the same
                // position can mean a different revision in marked-only mode.
                OldVersionInfo version = (OldVersionInfo) versionAdapter.getItem(position);
                // A copy of historyFile takes the chosen revision's size, hash and rev, so the
                // preview opens that revision and historyFile itself stays unchanged.
                FileEntity file = FileEntity.fromFileEntity(historyFile);
                file.bytes = version.getBytes();
                file.hash = version.getHash();
                file.rev = version.getRev();
                // The version text, stored upper-cased by parseVersions, loses its first character
                // here; for example "V3" becomes "3".
                file.version = version.getVersion().substring(1);

                HistoryVersionActivity.this.previewVersion(file, position);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        floatingView = findViewById(R.id.floating);

        // The button is shown at first and hidden after the first load if no revision has a
        // milestone.
        filterButton.setVisibility(View.VISIBLE);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on every tap; each choice sets the mode and reloads instead
                // of only refreshing the adapter, so the list also picks up server changes.
                HistoryFilterPopup history_filterPopup = new HistoryFilterPopup(HistoryVersionActivity.this);
                history_filterPopup.setListener(new HistoryFilterPopup.FilterActionListener() {
                    @Override
                    public void onMarkedSelected() {
                        showAllVersions = false;
                        loadVersions();
                    }

                    @Override
                    public void onAllSelected() {
                        showAllVersions = true;
                        loadVersions();
                    }

                    @Override
                    public void onDismiss() {
                        floatingView.setVisibility(View.GONE);
                    }
                });

                history_filterPopup.toggle(v);
                // The overlay is shown only when toggle left the popup open; closing it is handled
                // by onDismiss.
                if (history_filterPopup.isShowing()) {
                    floatingView.setVisibility(View.VISIBLE);
                }
            }
        });
        moreMenu = (FileListMoreMenu) findViewById(R.id.history_more_menu);
        // One handler is shared by the menu for every row; the row whose more button was tapped
        // passes its revision to the menu through setHistoryVersion.
        actionListener = new VersionActionHandler();
        moreMenu.setOnFileItemButtonOnclickListener(actionListener);

        protectedTip = (TextView) findViewById(R.id.tv_protected_tip);

    }

    /**
     * Called after every successful load, so the button follows the latest milestone count.
     */
    private void updateFilterVisibility() {
        if (milestoneVersions.size() == 0) {
            filterButton.setVisibility(View.GONE);
        } else {
            filterButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Receives the menu's per-revision actions; the handler methods carry the listener's fixed
     * names, and the comments inside them say what each one does here.
     */
    public class VersionActionHandler extends EmptyFileListener {
        @Override
        public void onFileDownloaded(final OldVersionInfo version) {
            // 下载
            PermissionChecker.getInstance().requestPermission(HistoryVersionActivity.this, R.string.permission_prompt_message_storage,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionChecker.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            FileEntity file = FileEntity.fromFileEntity(historyFile);
                            file.bytes = version.getBytes();
                            file.hash = version.getHash();
                            file.rev = version.getRev();
                            file.version = version.getVersion().substring(1);

                            // The copy carries the revision's rev and hash, so the download
                            // fetches that revision rather than the latest one.
                            mFileOperationHelper.downloadFile(file, false, true);
                        }
                    });

        }

        @Override
        public void onFileUploaded(final OldVersionInfo version) {
            // 标注或修改标注
            View view = View.inflate(HistoryVersionActivity.this,
                    R.layout.disk_create_folder_dialog, null);
            final EditText inputTextView = (EditText) view.findViewById(R.id.folder_name);
            inputTextView.setHint(R.string.mark_milestone_hint);
            inputTextView.setTextColor(getResources().getColor(R.color.dialog_blue_pressed));
            if (version.getHasMileStone()) {
                inputTextView.setText(version.getMileStone());
            }
            // Labels are limited to 10 characters while typing.
            inputTextView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

            CommonDialog.Builder builder = new CommonDialog.Builder(HistoryVersionActivity.this);
            builder.setTitle(R.string.mark_milestone);
            if (version.getHasMileStone()) {
                builder.setTitle(R.string.edit_mark_milestone);
            }
            builder.setContentView(view);
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String markText = inputTextView.getText().toString();
                    // Input that is empty or only whitespace closes the dialog without a request;
                    // otherwise the text is stored untrimmed, e.g. " v1 " is sent as " v1 ".
                    if (StringUtils.isEmpty(markText.trim())) {
                        return;
                    }
                    // The label is set on the local object before sending; the reload that follows
                    // either outcome replaces it with the server's value.
                    version.setMileStone(markText);
                    updateMilestone(version);
                }
            });
            CommonDialog commonDialog = builder.create();
            // Keeps the soft keyboard open when the dialog appears, so the user can type the label
            // right away.
            commonDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            commonDialog.show();
        }

        @Override
        public void onFileDeleted(final OldVersionInfo version) {
            // 还原版本
            mFileOperationHelper.restoreOldVersion(parentFile, version.getPath(),
                    historyFile.neid, version.getRev(),
                    new FileOperationHelper.RestoreVersionCallback() {
                        @Override
                        public void onVersionRestored() {
                            loadVersions();
                        }
                    });
        }

        @Override
        public void onFileShared(final OldVersionInfo version) {
            // 取消标注
            version.setHasMileStone(false);
            version.setMileStone("");
            updateMilestone(version);
        }
    }

    /**
     * Runs three checks in order, each ending in a toast and an early return: the preview setting
     * for the current user, packages that cannot be previewed, and files that allow neither
     * preview nor download.
     */
    protected void previewVersion(FileEntity file, int position) {
        if (!previewChecker.isPreviewSupport(ContextBase.userId)) {
            appContext.showToast(R.string.preview_forbidden, Toast.LENGTH_SHORT);
            return;
        }
        if (FileTypeUtils.isPackageExtension(file.path)
                && !file.canPreview()) {
            appContext.showToast(R.string.text_zip_cannotpreview,
                    Toast.LENGTH_SHORT);
            return;
        }

        if (!file.canPreview() && !file.canDownload()) {
            appContext.showToast(R.string.no_permission_preivew, Toast.LENGTH_SHORT);
            return;
        }

        // Example: in marked-only mode with milestones on V5 and V2 and versions[0] being V5, row
        // 0 counts as current; if versions[0] were V6 it would not.
        boolean isCurrent = position == 0 && (showAllVersions
                || milestoneVersions.get(0).getVersion().equals(versions.get(0).getVersion()));
        if (FileTypeUtils.isImageExtension(file.path)) {
            ArrayList<FileEntity> files = new ArrayList<>();
            files.add(file);
            // The photo viewer receives a one-item list holding only this revision, starting at
            // index 0.
            SharedFileHolder.setFiles(files, 0);

            Bundle bundles = new Bundle();
            bundles.putSerializable("is_pastverion_preview", true);
            // Position 0 is the current version in "all versions" mode. In "marked only" mode
            // the first marked row is flagged only when it is also versions[0].
            if (isCurrent) {
                bundles.putSerializable("is_current_version", true);
            }
            bundles.putSerializable("filentity_parentfile", this.parentFile);
            ActivityLauncher.openPreviewPhoto(HistoryVersionActivity.this, bundles);
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("box_intent_preview_parentFile", this.parentFile);
            bundle.putSerializable("box_intent_preview_file", file);
            bundle.putBoolean("box_intent_preview_toOpenLocalFile", false);
            bundle.putBoolean("box_intent_preview_isOnlyPreview", false);
            bundle.putBoolean("box_intent_preview_past_version", true);
            if (isCurrent) {
                // Unlike the photo branch, this flag is always written, as true or false.
                bundle.putBoolean("box_intent_preview_current_version", true);
            } else {
                bundle.putBoolean("box_intent_preview_current_version", false);
            }
            ActivityLauncher.openPreviewMain(HistoryVersionActivity.this, bundle);
        }
    }

    /**
     * Serves rows from versions or milestoneVersions depending on showAllVersions; because both
     * methods read the flag, every mode switch must be followed by notifyDataSetChanged, which
     * loadVersions does.
     */
    class VersionListAdapter extends BaseListAdapter {

        @Override
        public int getCount() {
            if (showAllVersions) {
                return versions.size();
            } else {
                return milestoneVersions.size();
            }
        }

        @Override
        public Object getItem(int position) {
            if (showAllVersions) {
                return versions.get(position);
            } else {
                return milestoneVersions.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, so ids are not stable across a mode switch or
            // reload.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final OldVersionInfo version = (OldVersionInfo) getItem(position);
            VersionViewHolder holder = null;
            // A new row is inflated only when no recycled view is given; otherwise the holder
            // stored in its tag is reused, and every field below is set again so recycled rows
            // carry no stale state.
            if (convertView == null) {
                convertView = View.inflate(HistoryVersionActivity.this, R.layout.layout_oldversion_item, null);
                holder = new VersionViewHolder();
                holder.iconView = (TextView) convertView.findViewById(R.id.icon);
                holder.modifiedView = (TextView) convertView.findViewById(R.id.modified);
                holder.userNameView = (TextView) convertView.findViewById(R.id.username);
                holder.opView = (TextView) convertView.findViewById(R.id.userop);
                holder.milestoneView = (TextView) convertView.findViewById(R.id.milestone);
                holder.currentView = (TextView) convertView.findViewById(R.id.tv_current);
                holder.moreView = (ImageView) convertView.findViewById(R.id.iv_item_more);
                holder.virusView = (TextView) convertView.findViewById(R.id.tv_warning_virus);
                holder.protectionView = (ImageView) convertView.findViewById(R.id.iv_protection_status);
                convertView.setTag(holder);
            } else {
                holder = (VersionViewHolder) convertView.getTag();
            }
            holder.iconView.setText(version.getVersion());

            if (FileTypeUtils.isImageExtension(historyFile.path)) {
                FileEntity file = FileEntity.fromFileEntity(historyFile);
                file.bytes = version.getBytes();
                file.hash = version.getHash();
                file.rev = version.getRev();
            }

            holder.modifiedView.setText(version.getModified());
            holder.userNameView.setText(version.getUser());
            holder.opView.setText(version.getOp());
            if (version.getHasMileStone()) {
                holder.milestoneView.setVisibility(View.VISIBLE);
                holder.milestoneView.setText(version.getMileStone());
            } else {
                holder.milestoneView.setVisibility(View.GONE);
            }

            // Row 0 is tagged as current; in marked-only mode the tag is hidden unless the first
            // milestone is also versions[0], matching the check in previewVersion.
            if (position == 0) {
                holder.currentView.setVisibility(View.VISIBLE);
                if (!showAllVersions) {
                    String miVersion = milestoneVersions.get(position).getVersion();
                    String location = versions.get(position).getVersion();
                    if (!miVersion.equals(location)) {
                        holder.currentView.setVisibility(View.GONE);
                    }
                }
            } else {
                // INVISIBLE rather than GONE keeps the space of the tag on other rows, so their
                // columns stay aligned with row 0.
                holder.currentView.setVisibility(View.INVISIBLE);
            }
            // The listener captures this row's revision, and a new one is set each time the row is
            // bound, so a recycled row never acts on an older revision.
            holder.moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moreMenu.ShowAndDismiss();
                    moreMenu.setHistoryVersion(version);
                }
            });

            if (version.isVirus()) {
                holder.virusView.setVisibility(View.VISIBLE);
            } else {
                holder.virusView.setVisibility(View.GONE);
            }

            if (version.isProtected()) {
                holder.protectionView.setVisibility(View.VISIBLE);
            } else {
                holder.protectionView.setVisibility(View.GONE);
            }

            return convertView;
        }

    }

    /**
     * Rebuilds both lists from scratch. The array is walked from its last element to its first, so
     * the last element becomes versions[0] and gets position 0; with three elements, index 2 gets
     * position 0 and index 0 gets position 2.
     */
    private void parseVersions(JSONArray array) {
        versions.clear();
        milestoneVersions.clear();
        List<OldVersionInfo> list = new ArrayList<>();
        int count = array.length();
        for (int i = count - 1; i >= 0; i--) {
            JSONObject item = array.optJSONObject(i);
            OldVersionInfo version = new OldVersionInfo();
            version.setBytes(item.optLong("bytes"));
            version.setHash(item.optString("hash"));
            version.setIs_deleted(item.optBoolean("is_deleted"));
            version.setIs_dir(item.optBoolean("is_dir"));
            version.setModified(item.optString("modified"));
            version.setOp(localizeOperation(item.optString("op")));
            version.setPath(item.optString("path"));
            version.setRev(item.optString("rev"));
            version.setRoot(item.optString("root"));
            version.setUser(item.optString("user"));
            version.setVersion(item.optString("version").toUpperCase());
            // Any nonzero milestone value counts as labelled; a missing field reads as 0, i.e.
            // unlabelled.
            version.setHasMileStone(item.optInt("milestone") == 0 ? false : true);
            version.setMileStone(item.optString("milestone_desc"));
            version.setPosition(count - i - 1);
            // Upload and download rights are copied from historyFile, so every revision gets the
            // file's rights.
            version.setCanUpload(historyFile.canUpload());
            version.setCanDownload(historyFile.canDownload());
            version.setIsVirus(item.optBoolean("isvirus"));
            version.setProtectionStatus(item.optString("protection_status"));
            versions.add(version);
            if (version.getHasMileStone()) {
                milestoneVersions.add(version);
            }
        }
    }

    /**
     * Turns a known operation code into a string resource; any other code is returned as it came
     * from the server.
     */
    private String localizeOperation(String op) {
        if (op.equals("update")) {
            op = getResources().getString(R.string.op_update);
        } else if (op.equals("delete")) {
            op = getResources().getString(R.string.op_update);
        } else if (op.equals("create")) {
            op = getResources().getString(R.string.op_create);
        } else if (op.equals("restore")) {
            op = getResources().getString(R.string.op_restore);
        } else if (op.equals("move")) {
            op = getResources().getString(R.string.op_update);
        } else if (op.equals("rename")) {
            op = getResources().getString(R.string.op_update);
        }
        return op;
    }

    private void updateMilestone(final OldVersionInfo version) {
        // Sends the label, which is empty when clearing, for the revision identified by the file's
        // neid and the revision's rev.
        RequestEngine.execute(new UpdateVersionMilestoneOperation(
                historyFile.neid, version.getRev(), version.getMileStone(),
                new UpdateVersionMilestoneOperation.UpdateVersionMilestoneCallback() {
                    @Override
                    public void onResult(int status, JSONObject result) {
                        if (status == 200) {
                            loadVersions();
                        } else {
                            // The list is reloaded on failure as well, so a label already changed
                            // on the local object is replaced by the server's value; the server
                            // message is shown only when a response body exists.
                            loadVersions();
                            if (result != null) {
                                String message = result.optString("message");
                                Toast.makeText(HistoryVersionActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }));
    }

}
