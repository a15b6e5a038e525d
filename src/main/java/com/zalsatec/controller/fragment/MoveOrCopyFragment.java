/*
 * Lets the user browse server folders to pick a destination for a move or copy, list them page by
 * page, and create new folders along the way. onAttach reads the starting folder or path and its
 * pathType from the arguments built by newInstance. onCreate starts loading page 0, and
 * onCreateView builds the list and the progress dialog. loadFileList's callback replaces or
 * extends the shared files list, which MoveCopyAdapter reads directly because it holds the same
 * list. Tapping a folder updates the confirm and create-folder controls on the host
 * MoveOrCopyPositionActivity and pushes a new fragment for that folder through btnCallListener.
 */
package com.zalsatec.controller.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.basecontroller.activity.CreateDirActivity;
import com.zalsatec.basecontroller.fragment.BaseFragment;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.dialog.CommonDialog;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.FileEntityHelper;
import com.zalsatec.baselibrary.util.common.AppUtils;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.common.TextEllipsizer;
import com.zalsatec.controller.activity.MoveOrCopyPositionActivity;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request2.CreateDirOperation;
import com.zalsatec.professionnetwork.request2.MetadataListTask;
import com.zalsatec.professionnetwork.request2.MetadataTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MoveOrCopyFragment extends BaseFragment {
    /**
     * Created in initList; the load callbacks call notifyDataSetChanged on it, so it must exist
     * before a list response is handled.
     */
    public MoveCopyAdapter adapter = null;
    /**
     * The same list object is handed to the adapter, so changes made here or through
     * adapter.addItem are seen by both.
     */
    private List<FileEntity> files = new ArrayList();
    private PreferenceStore sortHelper = PreferenceStore.getInstance();
    private ListView listView = null;
    private RelativeLayout emptyView = null;
    /**
     * The path of the folder being shown; it is "/" when no folder entity was passed in.
     */
    private String currentPath = null;
    private String currentPathType = null;
    private LayoutInflater inflater = null;
    /**
     * The folder being shown, when known; listing and folder creation use this entity in
     * preference to currentPath and currentPathType.
     */
    private FileEntity folderInfo = null;
    private Dialog progressDialog;
    /**
     * The zero-based page last requested; scrolling to the end increments it, and a clearing load
     * resets it.
     */
    private int pageIndex = 0;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.context = context;
        if (getArguments() == null) {
            Log.e("ZalsaTec:MoveOrCopyFragment", "No Arguments to init Move or Copy fragment!");
        }
        // A null folder entity means the root, so the listing is requested by path "/" and the
        // given pathType.
        this.folderInfo = (FileEntity) getArguments().getSerializable("folderinfo");
        if (this.folderInfo == null) {
            this.currentPath = "/";
        } else {
            this.currentPath = this.folderInfo.path;
        }
        this.currentPathType = getArguments().getString("pathType");
    }

    @Override
    public void noticeFragmentCreateFolder() {
        super.noticeFragmentCreateFolder();
        // In the private-data-center case, the folder's metadata decides whether CreateDirActivity
        // or the simple name dialog is used, so an unknown folder is fetched first.
        if (this.sortHelper.isPrivateDc()) {
            if (this.folderInfo == null) {
                FileEntity file = new FileEntity();
                file.path = this.currentPath;
                file.pathType = this.currentPathType;
                RequestEngine.submit(new MetadataTask(file, new MetadataTask.MetadataCallback() {
                    @Override
                    public void onResult(int statusCode, JSONObject json) {
                        // On any other status nothing happens, and neither folderInfo nor the UI
                        // is changed.
                        if (statusCode == 200) {
                            // The fetched metadata is cached in folderInfo, so later taps take the
                            // branch below without another request.
                            MoveOrCopyFragment.this.folderInfo = FileEntity.fromJson(json);
                            FileEntityHelper.compute(MoveOrCopyFragment.this.folderInfo);
                            MoveOrCopyFragment.this.folderInfo.saveOrUpdate();
                            if (MoveOrCopyFragment.this.folderInfo.isEntRootFloder() || MoveOrCopyFragment.this.folderInfo.folderDcType == 4) {
                                Intent createIntent = new Intent(MoveOrCopyFragment.this.context, CreateDirActivity.class);
                                createIntent.putExtra("box_intent_fileentity", MoveOrCopyFragment.this.folderInfo);
                                MoveOrCopyFragment.this.startActivity(createIntent);
                                return;
                            }
                            MoveOrCopyFragment.this.showCreateFolderDialog();
                        }
                    }
                }));
            } else if (this.folderInfo.isEntRootFloder() || this.folderInfo.folderDcType == 4) {
                Intent createIntent = new Intent(this.context, CreateDirActivity.class);
                createIntent.putExtra("box_intent_fileentity", this.folderInfo);
                startActivity(createIntent);
            } else {
                showCreateFolderDialog();
            }
        } else {
            showCreateFolderDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is only loaded when AppUtils.getNetworkType returns something other than 3. At
        // this point progressDialog is still null, so showProgress shows nothing for this first
        // load.
        if (AppUtils.getNetworkType(this.context) != 3) {
            loadFileList(true, 0);
        } else {
            AppUtils.showErrorDialog(this.context, getString(R.string.info), getString(R.string.error_catch));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.chose_move_or_copy_fragment, container, false);
        this.listView = (ListView) view.findViewById(R.id.chose_position_listview);
        this.emptyView = (RelativeLayout) view.findViewById(R.id.current_folder_null);
        initList();
        // The dialog can be cancelled with back but not by touching outside it, and cancelling
        // only hides it; the request keeps running.
        this.progressDialog = new Dialog(getActivity(), R.style.noback_dialog);
        this.progressDialog.setContentView(R.layout.loading_dialog_content_view);
        this.progressDialog.setOwnerActivity(getActivity());
        this.progressDialog.setCancelable(true);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

            }
        });
        return view;
    }

    public void showProgress() {
        // Guards against showing the dialog twice, and against a null dialog before onCreateView
        // has run.
        if (this.progressDialog != null && !this.progressDialog.isShowing()) {
            this.progressDialog.show();
        }
    }

    public void dismissProgress() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    private void initList() {
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The host must be a MoveOrCopyPositionActivity, whose sure and mCreateFolder
                // controls are adjusted here.
                MoveOrCopyPositionActivity activity = (MoveOrCopyPositionActivity) MoveOrCopyFragment.this.getActivity();
                // The confirm button is enabled first and then disabled below if the tapped folder
                // fails a check. Tapping a non-folder item leaves it enabled and does nothing
                // else.
                activity.sure.setEnabled(true);
                activity.sure.setTextColor(Color.WHITE);
                activity.sure.setVisibility(View.VISIBLE);
                activity.mCreateFolder.setVisibility(View.VISIBLE);
                FileEntity file = MoveOrCopyFragment.this.files.get(position);
                if (file.isDir) {
                    // A destination must allow upload and be in the same region as the file being
                    // moved. If both checks fail, both toasts are shown.
                    if (!(file.canUpload() && file.regionId == activity.getmOperationFile().regionId)) {
                        activity.sure.setEnabled(false);
                        activity.sure.setTextColor(Color.GRAY);
                        if (!file.canUpload()) {
                            Toast.makeText(MoveOrCopyFragment.this.context, R.string.cannot_move_copy_to_no_authority, Toast.LENGTH_SHORT).show();
                        }
                        if (file.regionId != activity.getmOperationFile().regionId) {
                            Toast.makeText(MoveOrCopyFragment.this.context, R.string.cannot_move_copy_to_different_data_center, Toast.LENGTH_SHORT).show();
                        }
                    }
                    if (!file.canCreateDir()) {
                        activity.mCreateFolder.setVisibility(View.INVISIBLE);
                    }
                    // Navigation into the folder uses the same network-type check as onCreate.
                    if (AppUtils.getNetworkType(MoveOrCopyFragment.this.context) != 3) {
                        MoveOrCopyFragment.this.btnCallListener.addFragmentToStack(file);
                    } else {
                        Toast.makeText(MoveOrCopyFragment.this.context, R.string.error_catch, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // The adapter wraps this.files itself, not a copy.
        this.adapter = new MoveCopyAdapter(this.context, this.files);
        this.listView.setAdapter(adapter);
        this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // load the next page once the list has settled at its last item
                if (scrollState == 0 && view.getLastVisiblePosition() == view.getCount() - 1) {
                    // scrollState 0 is SCROLL_STATE_IDLE. For example, with pages 0 and 1 loaded,
                    // stopping on the last row requests page 2 and appends it.
                    MoveOrCopyFragment.this.pageIndex++;
                    MoveOrCopyFragment.this.loadFileList(false, MoveOrCopyFragment.this.pageIndex);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public void refreshFileList() {
        loadFileList(true, 0);
    }

    protected void showCreateFolderDialog() {
        View root = this.inflater.inflate(R.layout.disk_create_folder_dialog, null, false);
        final EditText folderName = (EditText) root.findViewById(R.id.folder_name);
        CommonDialog.Builder builder = new CommonDialog.Builder(this.context);
        builder.setTitle(R.string.disk_title_new);
        builder.setContentView(root);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                String fileName = folderName.getText().toString().trim();
                // isValidName receives the trimmed text. When it rejects the name, the dialog
                // closes and nothing is created.
                if (MoveOrCopyFragment.this.isValidName(fileName, true)) {
                    if (MoveOrCopyFragment.this.folderInfo != null) {
                        MoveOrCopyFragment.this.createFolder(MoveOrCopyFragment.this.folderInfo, fileName);
                        return;
                    }
                    // Without a folder entity, the parent is looked up from the local store by
                    // path and type, and if none is stored no folder is created.
                    FileEntity entity = FileEntity.select(MoveOrCopyFragment.this.currentPath, MoveOrCopyFragment.this.currentPathType);
                    if (entity != null) {
                        MoveOrCopyFragment.this.createFolder(entity, fileName);
                    }
                }
            }
        });
        CommonDialog dialog = builder.create();
        // Forces the soft keyboard open, so the user can type the name at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.show();
    }

    /**
     * Packs the arguments that onAttach reads back, under the keys "pathType" and "folderinfo"; a
     * null folderInfo makes the fragment list the root path.
     */
    public static MoveOrCopyFragment newInstance(int position, String pathType, FileEntity folderInfo) {
        MoveOrCopyFragment f = new MoveOrCopyFragment();
        Bundle b = new Bundle();
        b.putInt("num", position);
        b.putString("pathType", pathType);
        b.putSerializable("folderinfo", folderInfo);
        f.setArguments(b);
        return f;
    }

    public void createFolder(FileEntity parent, String name) {
        // The progress dialog is shown before submitting and dismissed first in the callback,
        // whatever the status.
        CreateDirOperation operation = new CreateDirOperation(parent, name, new CreateDirOperation.CreateDirCallback() {
            @Override
            public void onResult(int statusCode, JSONObject jsonObject) {
                MoveOrCopyFragment.this.dismissProgress();
                if (statusCode == 200) {
                    FileEntity entity = FileEntity.fromJson(jsonObject);
                    FileEntityHelper.compute(entity);
                    entity.saveOrUpdate();
                    // The new folder is appended at once. The clearing reload that follows then
                    // replaces the whole list with the server's page 0.
                    MoveOrCopyFragment.this.adapter.addItem(entity);
                    MoveOrCopyFragment.this.adapter.notifyDataSetChanged();
                    MoveOrCopyFragment.this.loadFileList(true, 0);
                } else if (jsonObject != null) {
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    Toast.makeText(MoveOrCopyFragment.this.context, message, Toast.LENGTH_SHORT).show();
                    // For the "target name exists" code the name dialog is reopened, so the user
                    // can pick another name after the toast.
                    if (code.equals("target name exists")) {
                        MoveOrCopyFragment.this.showCreateFolderDialog();
                    }
                }
            }
        });
        showProgress();
        RequestEngine.submit(operation);
    }

    /**
     * When clear is true, the given page becomes the current page and the result replaces files;
     * otherwise the result is appended. refreshFileList and createFolder use clear with page 0.
     */
    final void loadFileList(final boolean clear, int pageIndex) {
        if (clear) {
            this.pageIndex = pageIndex;
        }
        showProgress();
        // Sort field and direction are read per user from PreferenceStore, for each request.
        String sort = this.sortHelper.getSort(ContextBase.userId);
        String order = this.sortHelper.getOrderBy(ContextBase.userId);
        MetadataListTask.MetadataListListener listener = new MetadataListTask.MetadataListListener() {
            @Override
            public void onResult(int statusCode, List<FileEntity> filelist) {
                // A failed or empty response leaves the current list unchanged, even for a
                // clearing load.
                if (statusCode != 200 || filelist == null || filelist.isEmpty()) {
                    MoveOrCopyFragment.this.dismissProgress();
                    return;
                }
                List<FileEntity> tempList = new ArrayList();
                // The first entry of each response is always skipped. A one-item response
                // therefore adds nothing, and with clear it empties the list.
                filelist = filelist.subList(1, filelist.size());
                for (FileEntity entity : filelist) {
                    // Only entries whose accessRestriction is 0 are listed.
                    if (entity.accessRestriction == 0) {
                        tempList.add(entity);
                    }
                }

                if (clear) {
                    MoveOrCopyFragment.this.files.clear();
                    MoveOrCopyFragment.this.files.addAll(tempList);
                } else {
                    MoveOrCopyFragment.this.files.addAll(tempList);
                }
                MoveOrCopyFragment.this.adapter.notifyDataSetChanged();
                MoveOrCopyFragment.this.dismissProgress();
                // The empty view is attached only after a successful load, so it does not appear
                // while the first page is loading.
                MoveOrCopyFragment.this.listView.setEmptyView(MoveOrCopyFragment.this.emptyView);
            }
        };
        if (this.folderInfo == null) {
            // The path-based request passes a page size of 50; the entity-based one below takes no
            // size argument.
            RequestEngine.submit(new MetadataListTask(this.currentPath, this.currentPathType, -1, -1, pageIndex, 50, sort, order, true, listener));
        } else {
            RequestEngine.submit(new MetadataListTask(this.folderInfo, -1, -1, pageIndex, sort, order, true, listener));
        }
    }

    public class MoveCopyAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<FileEntity> items = null;
        private TextEllipsizer textWidthHelper;

        /**
         * Caches the row's child views in the row's tag, so recycled rows skip the findViewById
         * calls.
         */
        class ViewHolder {
            public ImageView icon;
            public ImageView link;
            public TextView name;
            public TextView info;
            public ImageView lockIcon;

            ViewHolder() {
            }
        }

        @Override
        public int getCount() {
            // Counts the list shared with the fragment. Item clicks read the fragment's files by
            // position, not through getItem.
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public MoveCopyAdapter(Context c, List<FileEntity> entitis) {
            this.inflater = LayoutInflater.from(c);
            this.items = entitis;
            // Names are ellipsized to the width given by default_move_fileList_max_width.
            this.textWidthHelper = new TextEllipsizer(MoveOrCopyFragment.this.getResources().getDimension(R.dimen.default_move_fileList_max_width));
        }

        public void addItem(FileEntity item) {
            this.items.add(item);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            FileEntity file = this.items.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = this.inflater.inflate(R.layout.layout_movecopylist_item, null);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.info = (TextView) convertView.findViewById(R.id.info);
                holder.lockIcon = (ImageView) convertView.findViewById(R.id.icon_lock);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.link = (ImageView) convertView.findViewById(R.id.link);
                CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Every bound field is reset on each call, because a recycled row may still show the
            // previous item's lock icon or info.
            holder.icon.setImageResource(FileEntityHelper.icon(file));
            holder.link.setVisibility(View.GONE);
            if (file.isLocked()) {
                holder.lockIcon.setVisibility(View.VISIBLE);
            } else {
                holder.lockIcon.setVisibility(View.GONE);
            }
            this.textWidthHelper.ellipsize(holder.name, file.name);
            // Folders show only the name; files also show the text from getDesc.
            if (file.isDir) {
                holder.info.setVisibility(View.GONE);
            } else {
                holder.info.setVisibility(View.VISIBLE);
                holder.info.setText(file.getDesc());
            }
            return convertView;
        }
    }
}
