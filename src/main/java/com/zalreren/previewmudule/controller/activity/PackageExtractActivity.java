/*
 * Lists the entries of a server-side archive and lets the user browse its folders, preview single
 * files, and extract the selected entries or the whole package to a cloud folder or to local
 * downloads. Each server step is a RequestEngine operation. An answer with status 1 means the task
 * is still running, and the task is polled again through handler message 100. An answer with
 * status 0 means the task is done. The handler drives the listing bar (5), preview retries and
 * results (2, 3, 4) and the delayed hiding of the extract bar (10). The fields password,
 * lastPassword, pkgId, progress and selectedList are shared by all these flows.
 */
package com.zalreren.previewmudule.controller.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.basecontroller.file.FileOperationHelper;
import com.zalsatec.basecontroller.file.PermissionChecker;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.Favorite;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.FileEntityHelper;
import com.zalsatec.baselibrary.model.FileItem;
import com.zalsatec.baselibrary.model.ServerConfig;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.CommonUtils;
import com.zalsatec.baselibrary.util.StorageBase;
import com.zalsatec.baselibrary.util.common.BitFlags;
import com.zalsatec.baselibrary.util.common.DialogUtils;
import com.zalsatec.baselibrary.util.common.DynamicUrlConfig;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.commonview.BreadCrumbsView;
import com.zalsatec.commonview.EmptyView;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.operation.remote.preview.entity.PreviewFilesResponse;
import com.zalsatec.professionnetwork.request2.MetadataTask;
import com.zalsatec.professionnetwork.extract.ExtractPreviewOperation;
import com.zalsatec.professionnetwork.extract.ExtractToCloudOperation;
import com.zalsatec.professionnetwork.extract.ExtractToLocalOperation;
import com.zalsatec.professionnetwork.extract.PkgMetaOperation;
import com.zalsatec.professionnetwork.extract.TaskStateOperation;
import com.zalsatec.professionnetwork.preview.PreviewCallback;
import com.zalsatec.professionnetwork.preview.PreviewFilesOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.transfer.queue.TransmissionManager;
import com.zalreren.previewmudule.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Archive browser screen. The intent extra openFile_FileEntity supplies the package; when it is
 * absent, openFile_Favorite is converted instead. Every request below is keyed on that entity's
 * prefix_neid, nsid, neid and pathType. Most flows follow one pattern: start an operation, poll it
 * through message 100 while the server answers status 1, then call the starting method again with
 * the returned task id to read the result.
 */
public class PackageExtractActivity extends BaseActivity {
    private ListView fileListView;
    private FileListAdapter fileAdapter;
    private EmptyView emptyView;
    private BreadCrumbsView breadCrumbs;
    private ImageButton backButton;
    private ProgressBar loadingProgressBar;

    /**
     * The archive being shown. Its canDownload() decides whether the extract texts and the row
     * checkboxes can appear, and its isVirus flag gates startExtract.
     */
    private FileEntity packageEntity;
    private boolean policyApproved;
    /**
     * Metadata of the folder that holds the archive, filled asynchronously by loadParentEntity. It
     * stays null until that request answers 200. It serves as the current-folder target for cloud
     * extraction and as the subject of the storage policy check before a local extraction.
     */
    private FileEntity dirEntity;
    /**
     * Cloud folder chosen for extractToCloud. After a completed extraction, the result row opens
     * this folder in the file browser.
     */
    private FileEntity targetEntity;
    /**
     * The file row tapped last. openPreviewUrl reads its mimeType and path when building and
     * titling the preview, so it must be set before a preview starts; the item click sets it
     * before calling openExtractPreview.
     */
    private FileItem selectedItem;
    /**
     * When the package can be downloaded, only one of these two action texts is visible at a time.
     * extractSelected and extractToCloud read which one is visible. A visible extract-all text
     * means the whole archive is extracted, while the extract-to text means only the selected
     * entries.
     */
    private TextView extractAllText, extractToText;
    private RelativeLayout textInfoLayout;
    private FileOperationHelper fileOperationHelper;
    RelativeLayout progressCloseLayout;
    private RelativeLayout progressContainer;
    RelativeLayout progressLayout;
    LinearLayout previewProgressLayout;
    ProgressBar progressBar, previewProgressBar;
    TextView progressText, previewProgressText, resultText;
    /**
     * Amount added to a progress counter on each animation tick or status poll. With 1, a task
     * that needs 40 polls shows 40%.
     */
    int progressStep = 1;
    /**
     * Counter behind loadingProgressBar while a listing loads. pollTaskStatus raises it while the
     * server prepares metadata, and pollRunnable continues from that value. The bar therefore
     * keeps moving forward instead of restarting when the listing becomes ready.
     */
    private int pollProgress = 0;
    /**
     * One counter shared by the extract bar and the preview bar. Each flow sets it to 0 when it
     * starts or ends. The value shown is capped at 99 until the server reports the task complete.
     */
    int progress = 0;
    /**
     * Folder navigation stack. Its bottom element is the root marker pushed in initViews
     * (isFavorite true), which is always requested with path "". Back, breadcrumbs and the scroll
     * listener use the top element as the current folder.
     */
    private Stack<FileItem> pathStack = new Stack<>();
    /**
     * Rows of the folder currently shown. A fresh listing replaces them and a paged listing
     * appends to them; the adapter reads this list directly.
     */
    private List<FileItem> fileList = new ArrayList<>();
    /**
     * Entries an extraction acts on. refreshSelection rebuilds it after each listing and after
     * each checkbox toggle.
     */
    List<FileItem> selectedList = new ArrayList<>();
    /**
     * Offset of the last requested page, in steps of 50. It is reset to 0 on every folder change.
     */
    private int pageOffset = 0;


    /**
     * Created during field initialisation, which happens on the main thread, so every message
     * below runs on the UI thread. This includes the messages sent from the AsyncTask background
     * work in fetchStatUrl.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // A poll answered after onDestroy may post again; a destroyed screen runs nothing.
            if (isDestroyed()) {
                return;
            }
            super.dispatchMessage(msg);
            // Message 10 is sent two seconds after a local extraction finishes, so the completed
            // progress row disappears by itself.
            if (msg.what == 10) {
                progressLayout.setVisibility(View.GONE);
            } else if (msg.what == 2) {
                // Message 2 retries a preview whose stat request did not yet return success. It
                // moves the preview bar one step and starts another openPreviewUrl with the same
                // URL and type.
                progress = progress + progressStep;
                String text = "";
                // The displayed value stops at 99 while retries continue. For example, after 130
                // steps the bar still reads 99% until message 3 or 4 resets it.
                if (progress < 100) {
                    previewProgressBar.setProgress(progress);
                    text = String.format(getString(R.string.text_file_extract_preview), progress + "%");
                } else {
                    previewProgressBar.setProgress(99);
                    text = String.format(getString(R.string.text_file_extract_preview), 99 + "%");
                }
                previewProgressText.setText(text);
                // The map holds mUrl and preview_type and is built by fetchStatUrl when it
                // schedules the retry.
                HashMap<String, String> extMap = (HashMap<String, String>) msg.obj;
                String mUrl = extMap.get("mUrl");
                String type = extMap.get("preview_type");
                openPreviewUrl(mUrl, type);
            } else if (msg.what == 3) {
                // Message 3 follows a successful stat request. It clears and hides the preview bar
                // before the preview screen opens.
                progress = 0;
                previewProgressBar.setProgress(0);
                previewProgressLayout.setVisibility(View.GONE);
            } else if (msg.what == 4) {
                // Message 4 reports a failed preview. It shows the text carried in obj and resets
                // the preview bar.
                String errMsg = (String) msg.obj;
                ContextBase.getInstance().showToastShort(errMsg);
                progress = 0;
                previewProgressBar.setProgress(0);
                previewProgressLayout.setVisibility(View.GONE);
            } else if (msg.what == 5){
                // Message 5 animates loadingProgressBar. Each pass shows pollProgress and posts
                // pollRunnable again, which adds progressStep and sends 5 once more. This repeats
                // until pollProgress reaches the bar's maximum. Only then is extractUrlInfo,
                // stored by loadPage, turned into rows, so the listing appears after the bar
                // fills.
                loadingProgressBar.setProgress(pollProgress);
                if (pollProgress < loadingProgressBar.getMax()){
                    handler.post(pollRunnable);
                }else {
                    handler.removeCallbacks(pollRunnable);
                    setExtractUrlInfo(extractUrlInfo);
                    dismissProgress();
                    loadingProgressBar.setProgress(100);
                    pollProgress = 0;
                    progressContainer.setVisibility(View.GONE);
                    // info carries pkg_id, is_encrypted, total_size and file_list. pkgId is taken
                    // from here, and every preview and extraction request sends it, so those
                    // requests depend on a listing having arrived first.
                    JSONObject json = extractUrlInfo.optJSONObject("info");
                    pkgId = json.optInt("pkg_id");
                    int isEncrypt = json.optInt("is_encrypted");
                    int totalSize = json.optInt("total_size");
                    // Pages hold 50 entries, so more than offset + 50 means another page can be
                    // fetched by the scroll listener at offset + 50.
                    if (totalSize > pageOffset + 50) {
                        // For example, with total_size 120, offsets 0 and 50 leave isLastPage
                        // false, so scrolling fetches more. Offset 100 gives 120 > 150 false,
                        // which ends paging.
                        isLastPage = false;
                    } else {
                        isLastPage = true;
                    }
                    // A total_size of 0 leaves an appended listing untouched. For a fresh request
                    // it clears the rows, and the empty view is shown below.
                    if (totalSize > 0) {
                        emptyView.setVisibility(View.GONE);
                        JSONArray fileArray = json.optJSONArray("file_list");
                        if (fileArray != null) {
                            List<FileItem> list = FileItem.fromJsonArray(fileArray);
                            // A fresh listing (appendMode false) replaces the rows and resets the
                            // action texts. refreshSelection below then decides which text stays
                            // visible.
                            if (!appendMode) {
                                fileList.clear();
                                if (packageEntity.canDownload()) {
                                    extractAllText.setVisibility(View.VISIBLE);
                                }
                                extractToText.setVisibility(View.GONE);
                            }
                            // is_encrypted applies to the whole listing, so every row gets the
                            // same status. The tap and extract paths treat status 1 as needing a
                            // password, which is why they check a single entry only.
                            for (int i = 0; i < list.size(); i++) {
                                list.get(i).status = isEncrypt;
                            }
                            fileList.addAll(list);
                            refreshSelection();
                            fileAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (!appendMode) {
                            fileList.clear();
                            refreshSelection();
                            fileAdapter.notifyDataSetChanged();
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                }

            } else if (msg.what == 100) {
                // Message 100 carries the next poll of a running server task. Its type key picks
                // the poller that runs again, and the map holds the arguments that poller needs to
                // continue or finish the same task: upload target and files, local entry ids, or
                // the previewed item.
                HashMap<String, Object> reqMap = (HashMap<String, Object>) msg.obj;
                String type = (String) reqMap.get("type");
                String taskId = (String) reqMap.get("task_id");
                if (TextUtils.equals(type, "uploadToBox")) {
                    List<FileItem> selectFiles = (List<FileItem>) reqMap.get("selectFiles");
                    pollUploadTask(taskId, targetEntity, selectFiles);
                } else if (TextUtils.equals(type, "downloadToLocal")) {
                    long[] entryIds = (long[]) reqMap.get("entry_ids");
                    boolean isAllFiles = (boolean) reqMap.get("isAllFiles");
                    queryDownloadTask(taskId, entryIds, isAllFiles);
                } else if (TextUtils.equals(type, "previewFile")) {
                    FileItem extractFileInfo = (FileItem) reqMap.get("extractFileInfo");
                    queryPreviewTask(extractFileInfo,taskId);
                } else if (TextUtils.equals(type, "getMate")){
                    pollTaskStatus(taskId);
                }
            }

        }
    };
    private boolean isLastPage = true;
    String password = "", lastPassword = "";
    /**
     * One step of the listing bar animation. loadPage posts it when metadata is ready, and message
     * 5 posts it again until the bar is full. Because it is a single instance, removeCallbacks can
     * cancel it.
     */
    Runnable pollRunnable = new Runnable() {
        public void run() {
            pollProgress = pollProgress + progressStep;
            Message msg = handler.obtainMessage();
            msg.what = 5;
            handler.sendMessage(msg);


        }
    };
    /**
     * Last finished metadata response, held until the bar animation ends and message 5 reads it.
     */
    private JSONObject extractUrlInfo;
    /**
     * Server id of the opened package, 0 until the first listing arrives.
     */
    private long pkgId;
    /**
     * Set by each loadPage call. Message 5 reads it to choose between replacing and appending
     * rows.
     */
    private boolean appendMode;
    /**
     * Counts preview stat retries. fetchStatUrl resets it to 0 on success and when it gives up.
     */
    private int retryCount = 0;
    /** Raises retryCount 1 s after a failed stat request; one instance, so it can be removed. */
    private final Runnable retryTick = new Runnable() {
        public void run() {
            retryCount = retryCount + 1;
        }
    };

    /**
     * Converts dp to pixels and rounds to the nearest integer by adding 0.5 before truncating. At
     * density 2.75, 35 dp gives 96.25 + 0.5 = 96.75, which becomes 96.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode rather than requestCode. 1001 starts a local extraction and 1002
        // opens the destination chooser. The two EXTRACTPOSITION codes come from that chooser.
        // requestCode 31 (the cloud folder picker) is checked last and is reached only when
        // resultCode matches none of the earlier values.
        if (resultCode == 1001) {
            // A local extraction first needs write access to external storage, then a policy check
            // on the folder holding the archive. If bit 4 is set in the returned code, the
            // extraction is blocked with a toast.
            PermissionChecker.getInstance().requestPermission(this, com.zalsatec.basecontroller.R.string.permission_prompt_message_storage, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionChecker.PermissionCallback() {
                @Override
                public void onGranted() {
                    PackageExtractActivity.this.fileOperationHelper.approveIsExistPolicy(dirEntity, new FileOperationHelper.ApprovalPolicyCallback() {
                        @Override
                        public void onPolicyLoaded(int code, long errorCode, int businessType, int protocolType) {
                            if (BitFlags.isFlagBit4(code)) {
                                ContextBase.getInstance().showToastShort("当前目录因受管控限制，无法解压并下载到本地");
                            } else {
                                PackageExtractActivity.this.policyApproved = true;
                                final List<FileItem> selectedList = PackageExtractActivity.this.selectedList;
                                // refreshSelection fills selectedList with every entry when
                                // nothing is checked, so it is empty only for an empty listing,
                                // where "extract all" still extracts the whole archive.
                                if (!selectedList.isEmpty() && selectedList.get(0) == null) {
                                    return;
                                }
                                // A stored password, an empty selection or an unencrypted first
                                // entry lets the extraction start at once. Otherwise a password is
                                // requested first and kept in the field, so later requests reuse
                                // it.
                                if (!TextUtils.isEmpty(password) || selectedList.isEmpty() || selectedList.get(0).status != 1) {
                                    extractSelected(selectedList, password);
                                } else {
                                    DialogUtils.showCreateFolderDialog(PackageExtractActivity.this, R.string.text_pkg_password, new DialogUtils.TextCallback() {
                                        @Override
                                        public void onTextConfirmed(String text) {
                                            password = text;
                                            extractSelected(selectedList, password);
                                        }
                                    });
                                }
                            }
                        }
                    });
                }
            });
        } else if (resultCode == 1002) {
            // Opens the destination chooser with the archive and, when already loaded, its parent
            // folder. The chooser answers back here with one of the EXTRACTPOSITION result codes.
            Intent pathIntent = new Intent(this, ChoseExtractPositionActivity.class);
            pathIntent.putExtra("box_intent_fileentity", packageEntity);
            pathIntent.putExtra("box_intent_extract_file", packageEntity);
            if (dirEntity != null) {
                pathIntent.putExtra("box_intent_parent_fileentity", dirEntity);
            }
            this.startActivityForResult(pathIntent, 0);
        } else if (resultCode == ChoseExtractPositionActivity.EXTRACTPOSITION_CURRENT) {
            // Extracting to the current folder targets the folder that holds the archive, as
            // loaded by loadParentEntity.
            this.targetEntity = dirEntity;
            final List<FileItem> selectedList = this.selectedList;
            if (!selectedList.isEmpty() && selectedList.get(0) == null) {
                return;
            }
            if (!TextUtils.isEmpty(password) || selectedList.isEmpty() || selectedList.get(0).status != 1) {
                // An empty task id starts a new cloud extraction task instead of finishing an
                // existing one.
                extractToCloud("", targetEntity, selectedList);
            } else {
                DialogUtils.showCreateFolderDialog(this, R.string.text_pkg_password, new DialogUtils.TextCallback() {
                    @Override
                    public void onTextConfirmed(String text) {
                        password = text;
                        extractToCloud("", targetEntity, selectedList);

                    }
                });
            }
        } else if (resultCode == ChoseExtractPositionActivity.EXTRACTPOSITION_TO_CHOSE) {
            // Opens the cloud folder picker in chooser mode. Its result comes back with request
            // code 31.
            Bundle bundle = new Bundle();
            bundle.putBoolean("box_intent_chose_extract_position", true);
            bundle.putString("box_intent_chose_title", getString(R.string.text_extract_choose_uploadpath));
            ActivityLauncher.openChoseUploadPath(this, bundle, 31);
        } else if (requestCode == 31) {
            if (data != null) {
                // The picked folder arrives in box_intent_fileentity. When the extra is missing,
                // nothing happens.
                FileEntity toPath = (FileEntity) data.getSerializableExtra("box_intent_fileentity");

                if (toPath != null) {
                    this.targetEntity = toPath;
                    final List<FileItem> selectedList = this.selectedList;
                    if (!selectedList.isEmpty() && selectedList.get(0) == null) {
                        return;
                    }
                    if (!TextUtils.isEmpty(password) || selectedList.isEmpty() || selectedList.get(0).status != 1) {
                        extractToCloud("", targetEntity, selectedList);
                    } else {
                        DialogUtils.showCreateFolderDialog(this, R.string.text_pkg_password, new DialogUtils.TextCallback() {
                            @Override
                            public void onTextConfirmed(String text) {
                                password = text;
                                extractToCloud("", targetEntity, selectedList);

                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        emptyView.setVisibility(View.GONE);
        if (progressBar.getProgress() == 100) progressLayout.setVisibility(View.GONE);
        // Back first closes an open preview bar, then climbs one folder level, and only at the
        // archive root leaves the screen.
        if (previewProgressLayout.getVisibility() == View.VISIBLE) {
            previewProgressLayout.setVisibility(View.GONE);
            progress = 0;
            previewProgressBar.setProgress(0);
        } else if (pathStack.size() > 1) {
            // Requiring size above 1 keeps the root marker from ever being popped. The folder now
            // on top is reloaded from offset 0, with "" for the root.
            pathStack.pop();
            FileItem currentNode = pathStack.peek();
            showProgress();
            pageOffset = 0;
            String path = currentNode.path;

            if (currentNode.isFavorite) {
                path = "";
            }
            loadPage(password, "", path, pageOffset, false);
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_package_extract_preview);
        // The entity extra takes precedence; the favorite extra is converted only when the entity
        // is missing.
        packageEntity = (FileEntity) getIntent().getSerializableExtra("openFile_FileEntity");
        Favorite favorite = (Favorite) getIntent().getSerializableExtra("openFile_Favorite");
        if (packageEntity == null) {
            packageEntity = FileEntityHelper.fromFavorite(favorite);
        }
        this.fileOperationHelper = new FileOperationHelper(this, null);
        // initViews must run before loadPage, because the listing callbacks touch the views and
        // because initViews pushes the root marker onto pathStack. The first load passes an empty
        // password, task id and path, meaning the archive root.
        initViews();
        loadPage("", "", "", 0, false);
        // The parent folder lookup runs alongside the listing, and dirEntity stays null until it
        // answers.
        this.loadParentEntity();
    }

    @Override
    protected void onDestroy() {
        // Removes pending polls, pollRunnable, retryTick and delayed hides, so none of them runs
        // after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void setExtractUrlInfo(JSONObject info) {
        this.extractUrlInfo = info;
    }

    /**
     * The menu answers through onActivityResult with a result code. Passing 0, 0 to
     * overridePendingTransition turns off the open animation.
     */
    public void toExtractMenu() {
        Intent intent = new Intent(this, ExtractMenuActivity.class);
        startActivityForResult(intent, 0);
        overridePendingTransition(0, 0);
    }

    private void loadParentEntity() {
        // Builds a bare entity for the parent path and copies the archive's pathType, from and
        // prefix_neid, so the metadata request addresses the same space. Only a 200 answer fills
        // dirEntity, and compute() runs on it before use.
        String parentPath = CommonUtils.getParentPath(packageEntity.path);
        FileEntity entity = new FileEntity();
        entity.path = parentPath;
        entity.pathType = packageEntity.pathType;
        entity.from = packageEntity.from;
        entity.prefix_neid = packageEntity.prefix_neid;
        RequestEngine.execute(new MetadataTask(entity, new MetadataTask.MetadataCallback() {
                    @Override
                    public void onResult(int code, JSONObject response) {
                        if (code == 200) {
                            dirEntity = FileEntity.fromJson(response);
                            dirEntity.compute();
                        }
                    }
                }
        ));
    }

    final void loadPkgMeta() {
        // Used after a whole-archive local extraction, which sends an empty entry array, to fetch
        // the entry list whose items become download tasks. Path and task id are empty and the
        // offset is 0. Only a 200 answer queues anything.
        RequestEngine.execute(new PkgMetaOperation(1000, packageEntity.prefix_neid, packageEntity.nsid, packageEntity.neid, "path", password, packageEntity.pathType, "", 0, "", new PkgMetaOperation.PkgMetaCallback() {
            @Override
            public void onResult(int code, JSONObject response) {
                if (code == 200) {
                    List<FileItem> list = FileItem.fromJsonArray(response.optJSONObject("info").optJSONArray("file_list"));
                    addExtractTasks(list, password);
                }
            }
        }));
    }


    private void initViews() {
        TextView title = (TextView) this.findViewById(R.id.activity_title);
        title.setText(packageEntity.name);

        backButton = (ImageButton) this.findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PackageExtractActivity.this.onBackPressed();
            }
        });
        progressContainer = (RelativeLayout) this.findViewById(R.id.rel_package_extract_progress);
        previewProgressLayout = (LinearLayout) this.findViewById(R.id.ll_preview_progress);
        previewProgressBar = (ProgressBar) this.findViewById(R.id.preview_progressbar);
        previewProgressText = (TextView) this.findViewById(R.id.tv_preview_extract);
        loadingProgressBar = (ProgressBar) this.findViewById(R.id.loading_progressbar);

        fileListView = (ListView) this.findViewById(R.id.listview_file_list);
        fileAdapter = new FileListAdapter();
        fileListView.setAdapter(fileAdapter);
        fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a folder descends into it. Tapping a file starts a preview of that
                // entry.
                final FileItem selectedItem = fileList.get(position);

                if (selectedItem.isFolder()) {
                    showProgress();
                    pathStack.push(selectedItem);
                    pageOffset = 0;
                    // isLastPage stays true until the new folder's listing arrives, so no page
                    // fetch starts for the folder being left.
                    isLastPage = true;
                    breadCrumbs.clear();
                    // The folder path gets a trailing slash before the request, and the row item
                    // itself keeps that change.
                    if (!selectedItem.path.endsWith("/")) {
                        selectedItem.path = selectedItem.path + "/";
                    }
                    loadPage(password, "", selectedItem.path, 0, false);
                    if (progressBar.getProgress() == 100) progressLayout.setVisibility(View.GONE);
                } else {
                    PackageExtractActivity.this.selectedItem = selectedItem;

                    // Status 1 marks an encrypted archive. In that case a password is requested
                    // only when none is stored yet.
                    if (selectedItem.status != 1) {
                        openExtractPreview(selectedItem, "", "");
                    } else {
                        if (TextUtils.isEmpty(password)) {
                            DialogUtils.showCreateFolderDialog(PackageExtractActivity.this, R.string.text_pkg_password, new DialogUtils.TextCallback() {
                                @Override
                                public void onTextConfirmed(String text) {
                                    password = text;
                                    openExtractPreview(selectedItem, password, "");
                                }
                            });
                        } else {
                            openExtractPreview(selectedItem, password, "");

                        }
                    }
                }
            }
        });
        fileListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A page is fetched only when scrolling comes to rest (state 0, idle) with the
                // last row visible and isLastPage false. Each fetch moves the offset by 50 and
                // appends the results.
                if (scrollState == 0 && view.getLastVisiblePosition() == view.getCount() - 1 && !isLastPage) {
                    pageOffset += 50;
                    loadPage(password, "", pathStack.peek().isFavorite ? "" : pathStack.peek().path, pageOffset, true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        extractAllText = (TextView) this.findViewById(R.id.all_extract_to);
        extractToText = (TextView) this.findViewById(R.id.extract_to);
        extractToText.setVisibility(View.GONE);
        // Without download rights both action texts stay hidden. refreshSelection and message 5
        // also check canDownload before showing either one.
        if (!packageEntity.canDownload()) {
            extractAllText.setVisibility(View.GONE);
            extractToText.setVisibility(View.GONE);
        }
        extractAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While an extraction is still running (row visible and bar below 100), a second
                // one is refused with a toast.
                if ((progressLayout.getVisibility() == View.VISIBLE) && (progressBar.getProgress() < 100)) {
                    ContextBase.getInstance().showToastShort(R.string.text_file_extracting);
                } else {
                    startExtract();
                }
            }
        });
        extractToText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((progressLayout.getVisibility() == View.VISIBLE) && (progressBar.getProgress() < 100)) {
                    ContextBase.getInstance().showToastShort(R.string.text_file_extracting);
                } else {
                    startExtract();
                }
            }
        });
        progressLayout = (RelativeLayout) this.findViewById(R.id.rel_extract_progress);
        progressLayout.setVisibility(View.GONE);
        progressBar = (ProgressBar) this.findViewById(R.id.pb_progres_extract);
        progressText = (TextView) this.findViewById(R.id.tv_progress_extract);
        textInfoLayout = (RelativeLayout) this.findViewById(R.id.rel_file_extract_text_info);
        resultText = (TextView) this.findViewById(R.id.tv_preview_extract_result);
        progressCloseLayout = (RelativeLayout) this.findViewById(R.id.rl_progress_close);
        // The close button only hides the row. It becomes visible when a cloud extraction
        // completes.
        progressCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressLayout.setVisibility(View.GONE);
            }
        });
        textInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the result text opens the target folder only once the bar shows 100,
                // meaning after a completed extraction.
                if (progressBar.getProgress() == 100)
                    ActivityLauncher.openFileBrowser(PackageExtractActivity.this, targetEntity);
            }
        });
        TextView cancel = (TextView) findViewById(R.id.cancel);
        cancel.setVisibility(View.GONE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        this.emptyView = (EmptyView) this.findViewById(R.id.empty_view);
        this.emptyView.setText(R.string.text_emptyview_filebrowse);
        this.emptyView.setDrawable(R.drawable.icon_empty_filebrowse);
        emptyView.setButtonEnable(false);
        breadCrumbs = (BreadCrumbsView) this.findViewById(R.id.breadcrumbs);
        breadCrumbs.setVisibility(View.VISIBLE);
        breadCrumbs.setDate(pathStack);
        // The root marker holds the archive's own path, but its isFavorite flag makes every loader
        // request "" for it.
        FileItem favoriteItem = new FileItem();
        favoriteItem.path = packageEntity.path;
        favoriteItem.isFavorite = true;
        pathStack.push(favoriteItem);
        this.breadCrumbs.setPostionChangeListener(new BreadCrumbsView.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(FileItem currentNode) {
                // Jumping to a breadcrumb restarts paging at 0 and reloads that folder, using ""
                // for the root marker.
                pageOffset = 0;
                String path = currentNode.path;
                if (currentNode.isFavorite) {
                    path = "";
                }
                showProgress();
                loadPage(password, "", path, pageOffset, false);
            }
        });

    }

    private void startExtract() {
        // A virus-flagged package is refused outright when isVirusFileDownload() returns true.
        // Otherwise it needs a confirmation before the extract menu opens. Packages without the
        // flag go straight to the menu.
        if (packageEntity.isVirus) {
            if (PreferenceStore.getInstance().isVirusFileDownload()) {
                ContextBase.getInstance().showToastShort(R.string.text_file_has_virus_forbidden);
            } else {
                DialogUtils.showTitledDialog(PackageExtractActivity.this, R.string.ok, getResources().getString(R.string.text_file_has_virus), new DialogUtils.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        toExtractMenu();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        } else {
            toExtractMenu();
        }
    }


    /**
     * Rebuilds selectedList from the row checkboxes and switches between the two action texts.
     */
    private void refreshSelection() {
        selectedList.clear();
        boolean noSelect = true;
        boolean isAllSelect = true;
        // isShared holds each row's checkbox state, which the adapter toggles.
        for (FileItem fileItem : fileList) {
            if (fileItem.isShared) {
                selectedList.add(fileItem);
                noSelect = false;
            } else {
                isAllSelect = false;
            }
        }
        if (packageEntity.canDownload()) {
            // All checked and none checked both mean the whole listing. With 3 rows and none
            // checked, selectedList gets all 3 and the extract-all text shows. With 1 of 3
            // checked, it gets that row only and the extract-to text shows. An empty listing
            // counts as both cases.
            if (isAllSelect || noSelect) {
                extractAllText.setVisibility(View.VISIBLE);
                extractToText.setVisibility(View.GONE);
                if (noSelect) {
                    selectedList.addAll(fileList);
                }
            } else {
                extractAllText.setVisibility(View.GONE);
                extractToText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Polls a running local extraction task. The caller's entry ids and isAllFiles travel along,
     * so the finishing extractToLocal call gets the same arguments.
     */
    private void queryDownloadTask(String taskId, final long[] entryIds, final boolean isAllFiles) {
        RequestEngine.execute(new TaskStateOperation(taskId, new TaskStateOperation.TaskStateCallback() {
            @Override
            public void onResult(int code, JSONObject response) {
                if (code == 200) {
                    int status = response.optInt("status", -1);
                    String taskId = response.optString("task_id");
                    // Status 1: the task is still running. The bar moves one step (capped at 99)
                    // and the same task is polled again after one second through message 100.
                    if (status == 1) {
                        progress = progress + progressStep;
                        String text = "";
                        if (progress < 100) {
                            progressBar.setProgress(progress);
                            text = String.format(getString(R.string.text_file_extract_to_download), progress + "%");
                        } else {
                            progressBar.setProgress(99);
                            text = String.format(getString(R.string.text_file_extract_to_download), 99 + "%");
                        }
                        progressText.setText(text);

                        Message msgMessage = new Message();
                        msgMessage.what = 100;
                        HashMap<String, Object> reqMap = new HashMap<>();
                        reqMap.put("type", "downloadToLocal");
                        reqMap.put("task_id", taskId);
                        reqMap.put("entry_ids", entryIds);
                        reqMap.put("isAllFiles", isAllFiles);
                        msgMessage.obj = reqMap;
                        handler.sendMessageDelayed(msgMessage, 1000);
                    } else if (status == 0) {
                        // When the task finishes, extractToLocal is called again with its task id
                        // to fetch the download result.
                        extractToLocal(entryIds, password, taskId, isAllFiles);
                    }
                } else if (code == 409) {
                    // 409 means a password is required. If one has already worked before
                    // (lastPassword set), the text_extract_more_password toast is shown. Otherwise
                    // the server message is shown and a password prompt retries with the same task
                    // id.
                    progressLayout.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(lastPassword)) {
                        ContextBase.getInstance().showToastShort(getString(R.string.text_extract_more_password));
                    } else {
                        String erMsg = response.optString("message");
                        if (!TextUtils.isEmpty(erMsg)) {
                            ContextBase.getInstance().showToastShort(erMsg);
                        }
                        DialogUtils.showCreateFolderDialog(PackageExtractActivity.this, R.string.text_pkg_password, new DialogUtils.TextCallback() {
                            @Override
                            public void onTextConfirmed(String text) {
                                password = text;
                                extractToLocal(entryIds, password, taskId, isAllFiles);
                            }
                        });
                    }

                } else {
                    progressLayout.setVisibility(View.GONE);
                    // Any other code ends the extraction display and resets the shared counter.
                    progress = 0;
                    String erMsg = response.optString("message");
                    if (!TextUtils.isEmpty(erMsg)) {
                        ContextBase.getInstance().showToastShort(erMsg);
                    }
                }
            }
        }));
    }

    /**
     * Polls the server while it prepares an archive listing, every 500 ms, advancing
     * loadingProgressBar without letting this step reach 100.
     */
    private void pollTaskStatus(String taskId){
        RequestEngine.execute(new TaskStateOperation(taskId, new TaskStateOperation.TaskStateCallback() {
            @Override
            public void onResult(int code, JSONObject response) {
                if (code == 200){
                    int status = response.optInt("status", -1);
                    String taskId = response.optString("task_id");
                    if (status == 1){
                        pollProgress = pollProgress + progressStep;
                        if (pollProgress < 100) {
                            loadingProgressBar.setProgress(pollProgress);
                        }
                        Message msgMessage = new Message();
                        msgMessage.what = 100;
                        HashMap<String, Object> reqMap = new HashMap<>();
                        reqMap.put("type", "getMate");
                        reqMap.put("task_id", taskId);
                        msgMessage.obj = reqMap;
                        handler.sendMessageDelayed(msgMessage, 500);
                    } else if (status == 0){
                        // When the metadata is ready, loadPage runs again with the task id, path
                        // "" and offset 0. This time the answer has status 0 and starts the bar
                        // animation.
                        loadPage(password, taskId, "", 0, false);
                    }
                }else{
                    String erMsg = response.optString("message");
                    if (!TextUtils.isEmpty(erMsg)) {
                        ContextBase.getInstance().showToastShort(erMsg);
                    }
                    // A failed poll shows the server message, if any, and closes the screen, just
                    // as a failed listing does.
                    finish();
                }
            }
        }));
    }

    /**
     * Polls a running cloud extraction task every two seconds, carrying the target and files so
     * the final call can reuse them.
     */
    final void pollUploadTask(String taskId, final FileEntity targetEntity, final List<FileItem> selectFiles) {
        RequestEngine.execute(new TaskStateOperation(taskId, new TaskStateOperation.TaskStateCallback() {
            @Override
            public void onResult(int code, JSONObject response) {
                if (code == 200) {
                    int status = response.optInt("status", -1);
                    String taskId = response.optString("task_id");
                    if (status == 1) {
                        progress = progress + progressStep;
                        String text = "";
                        if (progress < 100) {
                            progressBar.setProgress(progress);
                            text = String.format(getString(R.string.text_file_extract_to_box), progress + "%");
                        } else {
                            progressBar.setProgress(99);
                            text = String.format(getString(R.string.text_file_extract_to_box), 99 + "%");
                        }
                        progressText.setText(text);
                        Message msgMessage = new Message();
                        msgMessage.what = 100;
                        HashMap<String, Object> reqMap = new HashMap<>();
                        reqMap.put("type", "uploadToBox");
                        reqMap.put("task_id", taskId);
                        reqMap.put("selectFiles", selectFiles);
                        msgMessage.obj = reqMap;
                        handler.sendMessageDelayed(msgMessage, 2000);
                    } else if (status == 0) {
                        // On completion, extractToCloud is called with the task id to read the
                        // final success and failure counts.
                        extractToCloud(taskId, targetEntity, selectFiles);
                    }
                } else {
                    progressLayout.setVisibility(View.GONE);
                    String erMsg = response.optString("message");
                    if (!TextUtils.isEmpty(erMsg)) {

                        ContextBase.getInstance().showToastShort(erMsg);
                    }
                }
            }
        }));
    }

    /**
     * Turns the selection into entry ids for a local extraction, or an empty array for the whole
     * archive.
     */
    private void extractSelected(final List<FileItem> selectedList, String password) {
        progressBar.setProgress(0);
        resultText.setVisibility(View.GONE);
        // isAllFiles stays true only when no selected entry is a folder. Two files give true,
        // while a file and a folder give false. Later it decides whether the server's dlInfo list
        // or selectedList feeds the download queue.
        long[] entryIds = new long[selectedList.size()];
        boolean isAllFiles = true;
        for (int i = 0; i < selectedList.size(); i++) {
            entryIds[i] = selectedList.get(i).entryId;
            if (selectedList.get(i).isFolder()) {
                isAllFiles = false;
            }
        }
        // An empty id array asks for the whole archive. It is sent while the extract-all text is
        // visible.
        long[] fileIds = new long[0];
        if (extractAllText.getVisibility() == View.VISIBLE) {

            PackageExtractActivity.this.extractToLocal(fileIds, this.password, "", isAllFiles);
        } else {
            PackageExtractActivity.this.extractToLocal(entryIds, this.password, "", isAllFiles);

        }
    }

    /**
     * Runs on the AsyncTask background thread. It asks the preview service whether a stat URL is
     * ready and reports to the UI only through handler messages.
     */
    private String fetchStatUrl(String mUrl, String type) throws IOException {
        URL url = new URL(mUrl);
        // Redirects are switched off both through the static setter, which affects later
        // connections in the process, and for this connection. A redirect status is therefore not
        // followed and lands in the non-200 branch.
        HttpURLConnection.setFollowRedirects(false);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("GET");
        conn.setDoInput(true);
        conn.setDoOutput(false);
        conn.setUseCaches(false);
        conn.setDefaultUseCaches(false);
        conn.setInstanceFollowRedirects(false);
        conn.setReadTimeout(10000);
        conn.setConnectTimeout(10000);
        // Sends the cookie header kept by HttpApi along with the request.
        conn.addRequestProperty("Cookie", HttpApi.getCookieHeader());

        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            String inputStr = CommonUtils.readStreamToString(conn.getInputStream());
            JSONObject object = null;
            try {
                object = new JSONObject(inputStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // On success the retry state is cleared, message 3 hides the preview bar, and stat_url
            // is returned for onPostExecute to open.
            if ("success".equals(object.optString("result"))) {
                handler.removeCallbacks(retryTick);
                retryCount = 0;
                Message msg = new Message();
                msg.what = 3;
                handler.sendMessage(msg);
                progress = 0;
                return object.optString("stat_url");
            } else {
                // A result other than "success" asks again through message 2 after 500 ms, and
                // retryCount is raised 1 s later. From 4 on, pending preview retries and raises are
                // dropped and message 4 reports the failure.
                if (retryCount < 4) {
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = mUrl;
                    Map<String, Object> extMap = new HashMap<>();
                    extMap.put("mUrl", mUrl);
                    extMap.put("preview_type", type);
                    msg.obj = extMap;
                    handler.sendMessageDelayed(msg, 500);
                    handler.postDelayed(retryTick, 1000);
                } else {
                    if (handler != null) {
                        handler.removeMessages(2);
                        handler.removeCallbacks(retryTick);
                    }
                    Message msg = new Message();
                    msg.what = 4;
                    msg.obj = "打开失败";
                    handler.sendMessage(msg);
                    retryCount = 0;
                    return null;
                }
            }
        } else {
            // For a non-200 status, the message field of the error body is shown through message
            // 4. A body that cannot be parsed is only logged.
            String inputStr = CommonUtils.readStreamToString(conn.getErrorStream());
            String errMsg = null;
            try {
                JSONObject object = new JSONObject(inputStr);
                errMsg = object.optString("message");
                Message msg = new Message();
                msg.what = 4;
                msg.obj = errMsg;
                handler.sendMessage(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    /**
     * Requests one page of the archive listing for a folder path and offset. A task id continues a
     * listing the server was still preparing.
     */
    private void loadPage(String password, String taskId, String path, int offset, boolean isAppend) {
        // Stored before the request, so message 5 knows whether the answer replaces or extends the
        // rows.
        this.appendMode = isAppend;
        RequestEngine.execute(new PkgMetaOperation(packageEntity.prefix_neid, packageEntity.nsid, packageEntity.neid, "path", password, packageEntity.pathType, path, offset, taskId, new PkgMetaOperation.PkgMetaCallback() {
            @Override
            public void onResult(int code, JSONObject response) {
                if (code == 200) {
                    int status = response.optInt("status");
                    // Status 1: the server is still preparing the listing. The loading container
                    // is shown and pollTaskStatus takes over.
                    if (status == 1) {
                        String taskId = response.optString("task_id");
                        progressContainer.setVisibility(View.VISIBLE);
                        pollTaskStatus(taskId);
                    } else if (status == 0) {
                        // Status 0: the response is kept and the bar animation starts. The rows
                        // are built only when message 5 sees the bar full.
                        extractUrlInfo = response;
                        handler.post(pollRunnable);
                    }
                } else {
                    // Any other code shows the server message when present and closes the screen.
                    if (!TextUtils.isEmpty(response.optString("message"))) {
                        ContextBase.getInstance().showToastShort(response.optString("message"));
                    }
                    finish();
                }
            }
        }));
    }

    /**
     * Starts or finishes a cloud extraction of the selection into targetEntity. An empty task id
     * starts one; a task id reads the result of a running one.
     */
    private void extractToCloud(String taskId, final FileEntity targetEntity, final List<FileItem> selectFiles) {
        String files = "[";
        for (FileItem fileItem : selectFiles) {
            // Each entry becomes an object with id and a quoted path, followed by a comma. For ids
            // 7 and 9 with paths /a and /b, the string reads
            // [{"id":7,"path":"/a"},{"id":9,"path":"/b"},]. JSONObject.quote escapes quotes and
            // backslashes in each path.
            files += ("{\"id\":" + fileItem.entryId + ",\"path\":" + JSONObject.quote(fileItem.path) + "},");
        }
        files += "]";

        // With the extract-all text visible, the entry list is replaced by a single item naming
        // the package itself (pkgId) at path "/".
        if (extractAllText.getVisibility() == View.VISIBLE) {
            files = "[{\"id\":" + this.pkgId + ",\"path\":\"/\"},";
            files += "]";
        }

        resultText.setVisibility(View.GONE);
        progressBar.setProgress(0);
        RequestEngine.execute(new ExtractToCloudOperation(files, targetEntity.pathType, password, targetEntity.neid, targetEntity.nsid, 0L, pkgId, taskId, new ExtractToCloudOperation.ExtractToCloudCallback() {
            @Override
            public void onResult(int code, JSONObject response) {
                if (code == 200) {
                    // The progress row is set to 35 dp high for the running state.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) progressLayout.getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = dip2px(PackageExtractActivity.this, 35);
                    progressLayout.setLayoutParams(layoutParams);
                    progressBar.setVisibility(View.VISIBLE);
                    int status = response.optInt("status");
                    String taskId = response.optString("task_id");
                    if (status == 1) {
                        // Status 1: the row appears without its close button and the task is
                        // polled.
                        progressLayout.setVisibility(View.VISIBLE);
                        progressCloseLayout.setVisibility(View.GONE);
                        progress = 0;
                        pollUploadTask(taskId, targetEntity, selectFiles);
                    } else if (status == 0) {
                        // Completion: the close button appears, lastPassword records the password
                        // that worked, and the bar is set to 100, which allows the result tap and
                        // new extractions.
                        progressLayout.setVisibility(View.VISIBLE);
                        progressCloseLayout.setVisibility(View.VISIBLE);
                        progress = 0;
                        lastPassword = password;
                        progressBar.setProgress(100);
                        int failedSize = response.optInt("failed_size");
                        int successSize = response.optInt("success_size");
                        // When some entries failed, the row grows to 50 dp, hides the bar and
                        // shows an HTML text with the success and failure counts followed by a
                        // blue part. Without failures, the plain success text and resultText are
                        // shown.
                        if (failedSize > 0) {
                            String errMsg = getString(R.string.text_upload_error, successSize, failedSize) + "<font color='#0A64FA'>" + getString(R.string.text_extract_success_preview) + "</font>";
                            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            layoutParams.height = dip2px(PackageExtractActivity.this, 50);
                            progressLayout.setLayoutParams(layoutParams);
                            progressBar.setVisibility(View.GONE);
                            progressText.setText(Html.fromHtml(errMsg));
                        } else {
                            progressText.setText(R.string.text_extract_success);
                            resultText.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (code == 409) {
                    // On 409 with a password that has worked before, only a toast appears.
                    // Otherwise, after a password prompt, a new task is started with the entered
                    // password.
                    if (!TextUtils.isEmpty(lastPassword)) {
                        ContextBase.getInstance().showToastShort(getString(R.string.text_extract_more_password));
                    } else {
                        String erMsg = response.optString("message");
                        if (!TextUtils.isEmpty(erMsg)) {
                            ContextBase.getInstance().showToastShort(erMsg);
                        }
                        DialogUtils.showCreateFolderDialog(PackageExtractActivity.this, R.string.text_pkg_password, new DialogUtils.TextCallback() {
                            @Override
                            public void onTextConfirmed(String text) {
                                password = text;
                                extractToCloud("", targetEntity, selectFiles);
                            }
                        });
                    }
                } else {
                    String erMsg = response.optString("message");
                    if (!TextUtils.isEmpty(erMsg)) {
                        ContextBase.getInstance().showToastShort(erMsg);
                    }
                }
            }
        }));
    }

    /**
     * Starts or finishes a local extraction of the given entries. Once the server has prepared the
     * files, it hands their download URLs to the transfer queue.
     */
    final void extractToLocal(final long[] entryArray, final String password, String taskId, final boolean isAllFiles) {
        RequestEngine.execute(new ExtractToLocalOperation(packageEntity.prefix_neid, pkgId, entryArray, password, taskId, packageEntity.nsid, packageEntity.neid, packageEntity.pathType, new ExtractToLocalOperation.ExtractToLocalCallback() {
            @Override
            public void onResult(int code, JSONObject response) {
                if (code == 200) {
                    // The progress row shows at 35 dp for both the running and the finished state.
                    progressLayout.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams linearLayoutParams = (RelativeLayout.LayoutParams) progressLayout.getLayoutParams();
                    linearLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    linearLayoutParams.height = dip2px(PackageExtractActivity.this, 35);
                    progressLayout.setLayoutParams(linearLayoutParams);
                    progressBar.setVisibility(View.VISIBLE);
                    int status = response.optInt("status");
                    String taskId = response.optString("task_id");
                    if (status == 1) {
                        // Status 1: the counter restarts and queryDownloadTask polls the task.
                        progress = 0;
                        queryDownloadTask(taskId, entryArray, isAllFiles);
                    } else if (status == 0) {
                        progressLayout.setVisibility(View.VISIBLE);
                        progress = 0;
                        progressBar.setProgress(100);
                        // Completion: the password that worked is kept, the bar shows 100%, and
                        // message 10 hides the row two seconds later.
                        lastPassword = PackageExtractActivity.this.password;

                        Message msg = new Message();
                        msg.what = 10;
                        handler.sendMessageDelayed(msg, 2000);

                        String text = String.format(getString(R.string.text_file_extract_to_download), 100 + "%");
                        progressText.setText(text);
                        // dlInfo lists the download URLs the server prepared for the extracted
                        // entries.
                        List<FileItem> fileItemList = FileItem.fromJsonArray(response.optJSONArray("dlInfo"));
                        // An empty entry array means the whole archive was extracted. The entry
                        // list is fetched again through loadPkgMeta and queued from there.
                        if (0 == entryArray.length) {
                            loadPkgMeta();
                        } else {
                            if (isAllFiles) {
                                // When no folder was selected, the server's dlInfo items are
                                // queued directly.
                                addExtractTasks(fileItemList, PackageExtractActivity.this.password);
                            } else {
                                //将下载链接赋值到任务中
                                for (FileItem selectItem : selectedList) {
                                    for (FileItem fileItem : fileItemList) {
                                        // Only selected entries of type 1 take the dlUrl of the
                                        // dlInfo item with the same entryId. Other selected
                                        // entries keep their own, and addExtractTasks gives
                                        // folders their metaUrl instead.
                                        if (selectItem.entryId == fileItem.entryId && selectItem.type == 1) {
                                            selectItem.dlUrl = fileItem.dlUrl;
                                            break;
                                        }
                                    }

                                }
                                // selectedList is read when the extraction completes, so it
                                // reflects the checkboxes as they are at that moment.
                                addExtractTasks(selectedList, PackageExtractActivity.this.password);
                            }
                        }
                    }
                } else if (code == 409) {
                    if (!TextUtils.isEmpty(lastPassword)) {
                        ContextBase.getInstance().showToastShort(getString(R.string.text_extract_more_password));
                    } else {
                        String erMsg = response.optString("message");
                        if (!TextUtils.isEmpty(erMsg)) {
                            ContextBase.getInstance().showToastShort(erMsg);
                        }
                        DialogUtils.showCreateFolderDialog(PackageExtractActivity.this, R.string.text_pkg_password, new DialogUtils.TextCallback() {
                            @Override
                            public void onTextConfirmed(String text) {
                                PackageExtractActivity.this.password = text;
                                // A prompted password starts a new task, since the task id passed
                                // is empty.
                                extractToLocal(entryArray, PackageExtractActivity.this.password, "", isAllFiles);
                            }
                        });
                    }

                } else {
                    String erMsg = response.optString("message");
                    if (!TextUtils.isEmpty(erMsg)) {

                        ContextBase.getInstance().showToastShort(erMsg);
                    }
                }
            }
        }));
    }

    /**
     * File tasks go to the TransmissionManager before folder tasks. Null or empty lists are
     * skipped.
     */
    private void enqueueTasks(List<TaskInfo> uploadFolderTasksToAdd, List<TaskInfo> uploadTasksToAdd, String password) {
        if (uploadTasksToAdd != null && uploadTasksToAdd.size() > 0) {
            TransmissionManager.getInstance().addTasks(uploadTasksToAdd);
        }
        if (uploadFolderTasksToAdd != null && uploadFolderTasksToAdd.size() > 0) {
            TransmissionManager.getInstance().addTasks(uploadFolderTasksToAdd);
        }
    }

    /**
     * 创建下载任务
     */
    private void addExtractTasks(List<FileItem> fileItemList, String extracPassword) {
        // Builds one download TaskInfo per entry, marked as an extract task and keyed by the
        // package ids, pkgId and entry id, so the transfer queue can fetch the entry from the
        // archive.
        List<TaskInfo> uploadFolderTasksToAdd = new ArrayList<TaskInfo>();
        List<TaskInfo> uploadTasksToAdd = new ArrayList<TaskInfo>();

        for (int i = 0; i < fileItemList.size(); i++) {
            FileItem fileItem = fileItemList.get(i);
            TaskInfo info = new TaskInfo();
            // A trailing slash is removed, which also changes the caller's item. For example,
            // "docs/" becomes "docs", which then serves as both the task id and the remote path.
            if (fileItem.path.endsWith("/")) {
                fileItem.path = fileItem.path.substring(0, fileItem.path.length() - 1);
            }
            info.id = fileItem.path;
            info.direction = TaskInfo.Direction.D.name();
            info.length = fileItem.bytes;
            info.state = 1;
            info.uid = ContextBase.userId;
            info.path_type = "Extract";
            info.remote_path = fileItem.path;
            info.isExtractUrlTask = 1;
            // Entry type 0 marks a folder task.
            info.isFolderTask = fileItem.type == 0 ? 1 : 0;
            info.extracPassword = extracPassword;
            info.neid = packageEntity.neid;
            info.nsid = packageEntity.nsid;
            info.path_type = packageEntity.pathType;
            info.prefix_neid = packageEntity.prefix_neid;
            info.entry_id = fileItem.entryId;
            info.pkg_id = this.pkgId;
            // Folders download through metaUrl and files through dlUrl. A file of 0 bytes gets no
            // task.
            if (fileItem.isFolder()) {
                info.mDownloadUrl = fileItem.metaUrl;

                uploadFolderTasksToAdd.add(info);
            } else {
                info.mDownloadUrl = fileItem.dlUrl;

                if (fileItem.bytes != 0) {
                    uploadTasksToAdd.add(info);
                }
            }
        }

        enqueueTasks(uploadFolderTasksToAdd, uploadTasksToAdd, password);
    }

    /**
     * Polls a running preview extraction every 500 ms, moving the preview bar one step per poll
     * and capping the display at 99.
     */
    private void queryPreviewTask(final FileItem extractFileInfo, String taskId) {
        RequestEngine.execute(new TaskStateOperation(taskId, new TaskStateOperation.TaskStateCallback() {
            @Override
            public void onResult(int code, JSONObject response) {
                if (code == 200) {
                    int status = response.optInt("status", -1);
                    String taskId = response.optString("task_id");
                    if (status == 1) {
                        progress = progress + progressStep;
                        String text = "";
                        if (progress < 100) {
                            previewProgressBar.setProgress(progress);
                            text = String.format(getString(R.string.text_file_extract_preview), progress + "%");
                        } else {
                            previewProgressBar.setProgress(99);
                            text = String.format(getString(R.string.text_file_extract_preview), 99 + "%");
                        }
                        previewProgressText.setText(text);

                        Message msgMessage = new Message();
                        msgMessage.what = 100;
                        HashMap<String, Object> reqMap = new HashMap<>();
                        reqMap.put("type", "previewFile");
                        reqMap.put("task_id", taskId);
                        reqMap.put("extractFileInfo", extractFileInfo);
                        msgMessage.obj = reqMap;
                        handler.sendMessageDelayed(msgMessage, 500);
                    } else if (status == 0) {
                        // When the task finishes, openExtractPreview is called again with its task
                        // id to get the stat_url.
                        openExtractPreview(extractFileInfo, password, taskId);
                    }
                } else if (code == 409) {
                    // On 409 the preview bar closes. A password that has worked before only gives
                    // a toast; otherwise a prompt retries with the same task id.
                    previewProgressLayout.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(lastPassword)) {
                        ContextBase.getInstance().showToastShort(getString(R.string.text_extract_more_password));
                    } else {
                        String erMsg = response.optString("message");
                        if (!TextUtils.isEmpty(erMsg)) {
                            ContextBase.getInstance().showToastShort(erMsg);
                        }
                        DialogUtils.showCreateFolderDialog(PackageExtractActivity.this, R.string.text_pkg_password, new DialogUtils.TextCallback() {
                            @Override
                            public void onTextConfirmed(String text) {
                                password = text;
                                openExtractPreview(extractFileInfo, password, taskId);
                            }
                        });
                    }

                } else {
                    previewProgressLayout.setVisibility(View.GONE);
                    progress = 0;
                    String erMsg = response.optString("message");
                    if (!TextUtils.isEmpty(erMsg)) {
                        ContextBase.getInstance().showToastShort(erMsg);
                    }
                }
            }
        }));
    }

    private void openExtractPreview(final FileItem item, final String password, String taskId) {
        // Asks the server to extract one entry for preview. Status 1 means polling continues
        // through queryPreviewTask; status 0 means the entry is ready.
        RequestEngine.execute(new ExtractPreviewOperation(packageEntity.prefix_neid, pkgId, item.entryId, password, taskId, packageEntity.pathType, packageEntity.nsid, packageEntity.neid, new ExtractPreviewOperation.ExtractPreviewCallback() {
            @Override
            public void onResult(int code, JSONObject response) {
                if (code == 200) {
                    int status = response.optInt("status");
                    String taskId = response.optString("task_id");
                    if (status == 1) {
                        // Status 1: the preview bar appears from 0 and the task is polled.
                        previewProgressLayout.setVisibility(View.VISIBLE);
                        progress = 0;
                        queryPreviewTask(item, taskId);
                    } else if (status == 0) {
                        // Status 0: the password that worked is kept, and the returned stat_url is
                        // passed as the file id of PreviewFilesOperation.
                        lastPassword = PackageExtractActivity.this.password;
                        PreviewFilesOperation op = new PreviewFilesOperation(new PreviewCallback<PreviewFilesResponse>() {

                            @Override
                            public void onResult(int code, PreviewFilesResponse preview) {
                                // The preview answer supplies the statUrl and previewType handed
                                // to openPreviewUrl. A null answer opens nothing.
                                if (preview != null) {
                                    openPreviewUrl(preview.statUrl, preview.previewType);
                                }
                            }
                        });
                        op.setFileId(response.optString("stat_url"));
                        RequestEngine.execute(op);
                    }

                } else if (code == 409) {
                    if (!TextUtils.isEmpty(lastPassword)) {
                        ContextBase.getInstance().showToastShort(getString(R.string.text_extract_more_password));
                    } else {
                        String erMsg = response.optString("message");
                        if (!TextUtils.isEmpty(erMsg)) {
                            ContextBase.getInstance().showToastShort(erMsg);
                        }
                        DialogUtils.showCreateFolderDialog(PackageExtractActivity.this, R.string.text_pkg_password, new DialogUtils.TextCallback() {
                            @Override
                            public void onTextConfirmed(String text) {
                                PackageExtractActivity.this.password = text;
                                openExtractPreview(item, PackageExtractActivity.this.password, "");
                            }
                        });
                    }
                } else {
                    previewProgressLayout.setVisibility(View.GONE);
                    String erMsg = response.optString("message");
                    if (!TextUtils.isEmpty(erMsg)) {

                        ContextBase.getInstance().showToastShort(erMsg);
                    }
                }

            }
        }));
    }

    private void openPreviewUrl(final String url, final String type) {
        // Fetches the stat URL off the UI thread, then opens PreviewFileActivity on the UI thread
        // once a URL arrives.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                try {

                    // A null result means either a retry was scheduled through message 2 or the
                    // failure was already reported, so onPostExecute does nothing for it.
                    return fetchStatUrl(url, type);
                } catch (Exception e) {

                    Log.e("LenovoBox", e.getMessage(), e);

                    // Any exception, including an IOException from fetchStatUrl, reaches the UI as
                    // message 4 carrying the exception text.
                    Message msg = new Message();
                    msg.what = 4;
                    msg.obj = e.getMessage();
                    handler.sendMessage(msg);
                }
                return null;
            }

            @Override
            protected void onPostExecute(String statUrl) {
                if (!TextUtils.isEmpty(statUrl)) {
                    StringBuilder builder = new StringBuilder();
                    String previewUrl = statUrl;
                    // A mimeType containing "doc" with preview type "stream" is shown inside the
                    // PDF viewer page on the master URI, with the encoded stat URL as its file
                    // parameter. In every other case the stat URL is used as it stands.
                    if (selectedItem.mimeType.contains("doc") && TextUtils.equals("stream", type)) {
                        builder = new StringBuilder();
                        builder.append(DynamicUrlConfig.getInstance().getMasterURI());
                        builder.append("/v/preview/static/js/lib/pdfjs/2.6.0/web/viewer.html");
                        builder.append("?file=");
                        builder.append(encodeUrl(statUrl));
                        previewUrl = builder.toString();
                    }
                    // the CAD viewer URL is appended to the same builder
                    if (selectedItem.mimeType.contains("dwg")) {
                        builder.append(DynamicUrlConfig.getInstance().getMasterURI());
                        builder.append("/v/preview/static/js/lib/cad/preview_cad_h5.html?");
                        builder.append(encodeUrl(statUrl));
                        previewUrl = builder.toString();
                    }
                    // The preview screen receives the final URL and the entry's file name as its
                    // title.
                    Intent intent = new Intent(PackageExtractActivity.this, PreviewFileActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putString("preview_url", previewUrl);
                    bundle.putString("preview_title", CommonUtils.getFileName(selectedItem.path));
                    intent.putExtras(bundle);
                    PackageExtractActivity.this.startActivity(intent);
                }
            }
        }.execute();
    }

    /**
     * Percent-encodes the whole URL so it can travel as a single query value. For example, a/b?c=d
     * becomes a%2Fb%3Fc%3Dd, and spaces become +. If UTF-8 were refused, the input would come back
     * unchanged.
     */
    protected String encodeUrl(String statUrl) {
        try {
            statUrl = URLEncoder.encode(statUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        }
        return statUrl;
    }

    /**
     * Renders fileList rows with an icon, name, size and selection checkbox, and feeds checkbox
     * changes back into refreshSelection.
     */
    class FileListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return fileList.size();
        }

        @Override
        public Object getItem(int position) {
            return fileList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, since entries carry no id the list needs.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final FileItem item = (FileItem) getItem(position);
            ItemViewHolder vh;
            // Recycled rows reuse the holder stored in the view tag, avoiding repeated
            // findViewById calls.
            if (convertView == null) {
                convertView = View.inflate(PackageExtractActivity.this, R.layout.upload_position_listview_item, null);
                vh = new ItemViewHolder();
                vh.icon = (ImageView) convertView.findViewById(R.id.type);
                vh.name = (TextView) convertView.findViewById(R.id.file_or_folder_name);
                vh.info = (TextView) convertView.findViewById(R.id.file_info);
                vh.checkBox = (CheckBox) convertView.findViewById(R.id.item_select);
                convertView.setTag(vh);
            } else {
                vh = (ItemViewHolder) convertView.getTag();
            }
            vh.icon.setImageResource(item.getIcon());
            vh.name.setText(CommonUtils.getFileName(item.path));
            vh.info.setText(StorageBase.formatSize(item.bytes));
            if (item.isFolder()) {
                // Folders hide the size line.
                vh.info.setVisibility(View.GONE);
            } else {
                vh.info.setVisibility(View.VISIBLE);
            }
            // Checkboxes are hidden when the package cannot be downloaded, so nothing can be
            // checked.
            if (!packageEntity.canDownload()) {
                vh.checkBox.setVisibility(View.GONE);
            } else {
                vh.checkBox.setVisibility(View.VISIBLE);
            }
            vh.checkBox.setChecked(item.isShared);
            // A new listener is bound on every getView call, because a recycled row may now
            // display a different item.
            vh.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (progressBar.getProgress() == 100) progressLayout.setVisibility(View.GONE);

                    // Toggling the flag, rebuilding the selection and redrawing keeps the action
                    // texts in step with the checkboxes. A finished progress row is hidden at the
                    // same time.
                    item.isShared = !item.isShared;
                    refreshSelection();

                    fileAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        private class ItemViewHolder {
            private TextView info;
            private ImageView icon;
            private TextView name;
            private CheckBox checkBox;
        }
    }
}
