/*
 * Lets the user pick a remote folder as the upload destination. onAttach takes the folder or root
 * path from the arguments, and onCreate asks the server for the first page of its listing through
 * loadFileList. Each response keeps only unrestricted directories in fileList, which the adapter
 * shares and shows; scrolling to the bottom requests the next page and appends it. Tapping a
 * directory updates the host activity's buttons from that folder's permissions and asks
 * btnCallListener to open it. New folders go through noticeFragmentCreateFolder, which leads to
 * createDirectory; one progressDialog covers every request.
 */
package com.zalsatec.uploadmodule.controller.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.zalsatec.basecontroller.activity.CreateDirActivity;
import com.zalsatec.basecontroller.fragment.BaseFragment;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.dialog.CommonDialog;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.FileEntityHelper;
import com.zalsatec.baselibrary.util.common.AppUtils;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request2.CreateDirOperation;
import com.zalsatec.professionnetwork.request2.MetadataListTask;
import com.zalsatec.professionnetwork.request2.MetadataTask;
import com.zalsatec.uploadmodule.R;
import com.zalsatec.uploadmodule.controller.activity.ShareUploadPositionActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShareUploadPositionFragment extends BaseFragment {
    /**
     * Set to "/" when no folder argument is given; with currentPathType it names the folder to
     * list or look up while currentFolder is null.
     */
    private String currentPath = null;
    private String currentPathType = null;
    /**
     * Null until the arguments supply a folder or the metadata fetch in noticeFragmentCreateFolder
     * fills it; once set, listings and folder creation use the entity instead of the path.
     */
    private FileEntity currentFolder = null;
    private ListView listView = null;
    private RelativeLayout emptyView = null;
    public FolderListAdapter adapter = null;
    /**
     * The same list instance is handed to FolderListAdapter, so changes here followed by
     * notifyDataSetChanged are what the list view redraws.
     */
    private List<FileEntity> fileList = new ArrayList<>();
    private PreferenceStore sortSettings = PreferenceStore.getInstance();
    /**
     * Assigned in onCreateView; showCreateFolderDialog inflates with it, so the dialog needs the
     * view to have been created first.
     */
    private LayoutInflater layoutInflater = null;
    /**
     * Page last requested: clean loads reset it, and reaching the bottom of the list increments
     * it.
     */
    private int pageNumber = 0;
    /**
     * Built in onCreateView and null before that, which is why showProgress and dismissProgress
     * check for null.
     */
    private Dialog progressDialog;

    public ShareUploadPositionFragment() {

    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void noticeFragmentCreateFolder() {
        super.noticeFragmentCreateFolder();
        // The folder's kind only matters with the private-DC setting; otherwise the name dialog is
        // always used.
        if (sortSettings.isPrivateDc()) {
            // With no entity for the current path yet, its metadata is fetched first; on a non-200
            // status nothing opens.
            if (currentFolder == null) {
                FileEntity folder = new FileEntity();
                folder.path = currentPath;
                folder.pathType = currentPathType;
                RequestEngine.submit(new MetadataTask(folder,
                        new MetadataTask.MetadataCallback() {
                            @Override
                            public void onResult(int statusCode, JSONObject result) {
                                if (statusCode == 200) {
                                    // The fetched entity is kept and saved, so later calls take
                                    // the else branch below without another request.
                                    currentFolder = FileEntity.fromJson(result);
                                    FileEntityHelper.compute(currentFolder);
                                    currentFolder.saveOrUpdate();
                                    if (currentFolder.isEntRootFloder() ||
                                            currentFolder.folderDcType == 4) {
                                        // enterprise root folders and folders of DC type 4 use the create-dir screen
                                        Intent intent = new Intent(context, CreateDirActivity.class);
                                        intent.putExtra("box_intent_fileentity", currentFolder);
                                        startActivity(intent);
                                    } else {
                                        showCreateFolderDialog();
                                    }
                                }
                            }
                        }));
            } else {
                if (currentFolder.isEntRootFloder() ||
                        currentFolder.folderDcType == 4) {
                    // enterprise root folders and folders of DC type 4 use the create-dir screen
                    Intent intent = new Intent(context, CreateDirActivity.class);
                    intent.putExtra("box_intent_fileentity", currentFolder);
                    startActivity(intent);
                } else {
                    showCreateFolderDialog();
                }
            }
        } else {
            showCreateFolderDialog();
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        if (getArguments() == null) {
            Log.e("MoveOrCopyFragment", "No Arguments to init Move or Copy fragment!");
        }
        // A missing "folderinfo" leaves currentFolder null and the fragment lists the root path
        // "/".
        this.currentFolder = (FileEntity) getArguments().getSerializable("folderinfo");
        if (this.currentFolder == null) {
            this.currentPath = "/";
        } else {
            this.currentPath = this.currentFolder.path;
        }

        this.currentPathType = getArguments().getString("pathType");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // network type 3 means no network
        if (AppUtils.getNetworkType(context) != 3) {
            loadFileList(true, 0);    //get file list from server
        } else {
            AppUtils.showErrorDialog(context, getString(R.string.info), getString(R.string.error_catch));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;
        View rootView = inflater.inflate(R.layout.chose_move_or_copy_fragment, container, false);
        listView = (ListView) rootView.findViewById(R.id.chose_position_listview);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.current_folder_null);
        initListView();

        // Cancelable with the back key but not by touching outside; the cancel listener is empty,
        // so cancelling only hides the dialog.
        progressDialog = new Dialog(this.getActivity(), R.style.noback_dialog);
        progressDialog.setContentView(R.layout.loading_dialog_content_view);
        progressDialog.setOwnerActivity(this.getActivity());
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
            }
        });

        return rootView;
    }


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
    public void refreshFileList() {
        // Reloads from page 0 and replaces the current list instead of appending.
        loadFileList(true, 0);
    }

    public void showProgress() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }


    private void initListView() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int pos, long id) {
                // The host must be a ShareUploadPositionActivity. Both buttons are reset first, so
                // limits from a previously tapped folder do not carry over to this one.
                ShareUploadPositionActivity shareActivity = (ShareUploadPositionActivity) getActivity();
                shareActivity.sure.setEnabled(true);
                shareActivity.mCreateFolder.setVisibility(View.VISIBLE);

                FileEntity fileEntity = fileList.get(pos);
                if (!fileEntity.isDir) {
                    return;
                }
                // Folders without upload rights disable the confirm button, and those without
                // create rights hide the new-folder button.
                if (!fileEntity.canUpload()) {
                    shareActivity.sure.setEnabled(false);
                }
                if (!fileEntity.canCreateDir()) {
                    shareActivity.mCreateFolder.setVisibility(View.GONE);
                }

                // When offline, a toast is shown and no folder is opened.
                if (AppUtils.getNetworkType(context) != 3) {
                    btnCallListener.addFragmentToStack(fileEntity);
                } else {
                    Toast.makeText(context, R.string.error_catch, Toast.LENGTH_LONG).show();
                }


            }
        });
        // The adapter wraps fileList itself instead of a copy.
        adapter = new FolderListAdapter(context, fileList);

        listView.setAdapter(adapter);
        // 绑定滑动监听，当滑动到底部加载
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {//滑动停止
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {    //最后可见条目为全部条目的最后一个，即为滑动到底部
                        // The next page is requested with clean false, so its directories are
                        // appended to what is already shown.
                        pageNumber++;
                        loadFileList(false, pageNumber);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    protected void showCreateFolderDialog() {
        View v = layoutInflater.inflate(R.layout.disk_create_folder_dialog, null, false);

        final EditText folderNameInput = (EditText) v.findViewById(R.id.folder_name);
        CommonDialog.Builder dialogBuilder = new CommonDialog.Builder(context);
        dialogBuilder.setTitle(R.string.disk_title_new);
        dialogBuilder.setContentView(v);

        dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The trimmed name is sent only if isValidName(dirName, true) accepts it.
                String dirName = folderNameInput.getText().toString().trim();
                if (isValidName(dirName, true)) {
                    if (currentFolder != null) {
                        createDirectory(currentFolder, dirName);
                    } else {
                        // Without currentFolder, the parent is looked up from stored entities by
                        // path and type; if none is found, no folder is created.
                        FileEntity createDirectory = FileEntity.select(currentPath, currentPathType);
                        if (createDirectory != null) {
                            createDirectory(createDirectory, dirName);
                        }
                    }
                }
            }
        });

        CommonDialog dlg = dialogBuilder.create();
        // Keeps the soft keyboard open while the dialog is shown, so the name can be typed at
        // once.
        dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dlg.show();
    }

    /**
     * Packs the arguments that onAttach reads back: "pathType" and "folderinfo", which may be null
     * for the root.
     */
    public static ShareUploadPositionFragment newInstance(int num, String pathType, FileEntity folderinfo) {
        ShareUploadPositionFragment f = new ShareUploadPositionFragment();
        Bundle args = new Bundle();
        args.putInt("num", num);
        args.putString("pathType", pathType);
        args.putSerializable("folderinfo", folderinfo);
        f.setArguments(args);
        return f;
    }

    /**
     * Shows progress and submits the request; the callback dismisses progress whatever the
     * outcome.
     */
    public void createDirectory(final FileEntity parentDirectory, String name) {
        CreateDirOperation request = new CreateDirOperation(parentDirectory, name, new CreateDirOperation.CreateDirCallback() {

            @Override
            public void onResult(int statusCode, JSONObject result) {
                dismissProgress();

                if (statusCode == 200) {
                    // The new folder is shown at once through the adapter, then the whole list is
                    // reloaded from page 0, which replaces it with the server's order.
                    FileEntity newFolder = FileEntity.fromJson(result);
                    FileEntityHelper.compute(newFolder);
                    newFolder.saveOrUpdate();
                    adapter.addItem(newFolder);
                    // and refresh.
                    adapter.notifyDataSetChanged();

                    loadFileList(true, 0); //reload file list from server
                } else if (result != null) {
                    // On failure with a body, the server message is shown. A "target name exists"
                    // code reopens the name dialog; a null body only dismisses progress.
                    String code = result.optString("code");
                    String message = result.optString("message");

                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    if (code.equals("target name exists")) {
                        showCreateFolderDialog();
                    }
                }

            }
        });

        showProgress();
        RequestEngine.submit(request);
    }

    public class FolderListAdapter extends BaseAdapter {

        private List<FileEntity> items = null;
        private LayoutInflater mInflater;

        public FolderListAdapter(Context context, List<FileEntity> items) {
            this.mInflater = LayoutInflater.from(context);
            this.items = items;
        }

        /**
         * Appends to the shared fileList; the caller must call notifyDataSetChanged.
         */
        public void addItem(FileEntity item) {
            items.add(item);
        }

        public int getCount() {
            return items.size();
        }

        /**
         * Returns null, so callers read entries from fileList by position instead.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            FolderItemHolder holder;
            FileEntity item = items.get(position);
            // New rows get a holder stored as the view's tag, and recycled rows reuse it to skip
            // repeated findViewById calls.
            if (convertView == null) {
                holder = new FolderItemHolder();
                convertView = mInflater.inflate(R.layout.layout_movecopylist_item, null);

                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.infoView = (TextView) convertView.findViewById(R.id.info);
                holder.lockIcon = (ImageView) convertView.findViewById(R.id.icon_lock);

                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.linkIcon = (ImageView) convertView.findViewById(R.id.link);
                CheckBox checkBoxState = (CheckBox) convertView.findViewById(R.id.checkBox);


                convertView.setTag(holder);

            } else {
                holder = (FolderItemHolder) convertView.getTag();
            }

            holder.icon.setImageResource(FileEntityHelper.icon(item));

            holder.linkIcon.setVisibility(View.GONE);
            if (item.isLocked()) {
                holder.lockIcon.setVisibility(View.VISIBLE);
            } else {
                holder.lockIcon.setVisibility(View.GONE);
            }

            holder.nameView.setText(item.name);
            // Directories hide the info line; other entries show getDesc().
            if (item.isDir) {
                holder.infoView.setVisibility(View.GONE);
            } else {
                holder.infoView.setVisibility(View.VISIBLE);
                holder.infoView.setText(item.getDesc());
            }

            return convertView;
        }

        class FolderItemHolder {
            public ImageView icon;
            public TextView nameView;
            public ImageView linkIcon;
            public TextView infoView;
            public ImageView lockIcon;
        }

    }

    /**
     * 重新加载文件列表
     *
     * @param clean 是否清除以前的列表
     * @param page  加载数据的页数
     */
    final void loadFileList(final boolean clean, int page) {
        // A clean load restarts paging at the given page.
        if (clean) {
            pageNumber = page;
        }
        showProgress();
        // The user's stored sort settings are passed with every page request.
        String order = sortSettings.getSort(ContextBase.userId);
        String dir = sortSettings.getOrderBy(ContextBase.userId);
        MetadataListTask.MetadataListListener listener = new MetadataListTask.MetadataListListener() {

            @Override
            public void onResult(int statusCode, final List<FileEntity> metas) {
                List<FileEntity> filterMetas;
                // The first entry of every response is dropped; a failed (null) or empty listing
                // gives none. For example, a response of [x, dirA(0), fileB, dirC(2)] adds only
                // dirA, since fileB is not a directory and dirC is restricted.
                List<FileEntity> metas2 = (metas == null || metas.isEmpty()) ? new ArrayList<FileEntity>() : metas.subList(1, metas.size());
                filterMetas = new ArrayList<>();
                for (FileEntity meta : metas2) {
                    if (meta.accessRestriction == 0 && meta.isDir) {
                        filterMetas.add(meta);
                    }
                }

                // A clean load replaces the list, and a paged load appends to it.
                if (clean) {
                    fileList.clear();
                    fileList.addAll(filterMetas);
                } else {
                    fileList.addAll(filterMetas);
                }
                adapter.notifyDataSetChanged();

                dismissProgress();
                // The empty placeholder is attached only once a response arrives, so it does not
                // appear while the first page loads.
                listView.setEmptyView(emptyView);
            }
        };

        MetadataListTask request;
        // Without an entity the listing is requested by path and type with a page size of 50;
        // otherwise the folder entity is passed.
        if (currentFolder == null) {
            request = new MetadataListTask(currentPath, currentPathType, -1, -1, page, 50, order, dir, true, listener);
        } else {
            request = new MetadataListTask(currentFolder, -1, -1, page, order, dir, true, listener);
        }

        RequestEngine.submit(request);
    }

}
