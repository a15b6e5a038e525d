/*
 * Lists the folders at a remote location so the user can pick where a shared upload goes, and lets
 * them create a new folder there. newInstance packs the starting folder and path type into
 * arguments, and onAttach unpacks them. onCreate starts loadFolders, and onCreateView builds the
 * list, adapter and loading dialog. A tap on a directory updates the host activity's confirm and
 * create-folder buttons from that folder's permissions, then passes the folder to
 * callbackListener. folderList is the very list the adapter renders, so loads and folder creation
 * change it and then call notifyDataSetChanged.
 */
package com.zalsatec.controller.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import core.async.task.handle.TaskHandle;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;
import com.zalsatec.net.client.RequestDispatcher;
import com.zalsatec.net.api.file.CreateFolderRequest;
import com.zalsatec.net.api.file.ListFilesRequest;
import com.zalsatec.controller.BaseFragment;
import com.zalsatec.controller.activity.ShareUploadPositionActivity;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.common.AppUtils;
import com.zalsatec.view.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShareUploadPositionFragment extends BaseFragment {
    /**
     * Set in onAttach: "/" when no folder entity was passed, otherwise that entity's path; it is
     * used together with pathType only while folderInfo is null.
     */
    private String parentPath = null;
    private String pathType = null;
    /**
     * Null means the location is described by parentPath and pathType instead of an entity.
     */
    private FileEntity folderInfo = null;
    private ListView listView = null;
    private RelativeLayout emptyView = null;
    public MoveCopyAdapter adapter = null;
    /**
     * Shared by reference with the adapter, so addAll here and addItem there both change what the
     * list shows.
     */
    private List<FileEntity> folderList = new ArrayList<FileEntity>();
    private PreferenceStore settings = PreferenceStore.getInstance();
    private LayoutInflater inflater = null;
    /**
     * Created in onCreateView; until then showLoading and dismissLoading do nothing.
     */
    private Dialog loadingDialog;
    /**
     * Cancelled from the loading dialog's cancel listener when it is set.
     */
    private TaskHandle taskHandle;

    /**
     * Needs listView to be assigned already, so it is called from onCreateView after the lookup.
     */
    private void setupList() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Casts the host to ShareUploadPositionActivity, so the fragment only works inside
                // that activity.
                ShareUploadPositionActivity moveOrCopyActivity = (ShareUploadPositionActivity) ShareUploadPositionFragment.this.getActivity();
                // Every tap first turns both buttons back on; the permission checks below then
                // turn them off again, so the previous selection's state never lingers. Taps on
                // non-directory entries leave both buttons on and do nothing more.
                moveOrCopyActivity.sureButton.setEnabled(true);
                moveOrCopyActivity.sureButton.setTextColor(Color.BLACK);
                moveOrCopyActivity.sureButton.setVisibility(View.VISIBLE);
                moveOrCopyActivity.createFolderButton.setVisibility(View.VISIBLE);
                // The click position indexes folderList directly, which works because the adapter
                // renders that same list.
                FileEntity fileEntry = folderList.get(position);
                if (fileEntry.isDir) {
                    if (!fileEntry.canUpload()) {
                        moveOrCopyActivity.sureButton.setEnabled(false);
                        moveOrCopyActivity.sureButton.setTextColor(Color.GRAY);
                    }
                    if(!fileEntry.canCreateFolder()){
                        moveOrCopyActivity.createFolderButton.setVisibility(View.INVISIBLE);
                    }
                    // 3 means no network connection
                    if (AppUtils.getNetworkState(ShareUploadPositionFragment.this.context) != 3) {
                        // The folder is handed to the listener only when the network state is not
                        // the no-connection value; otherwise an error toast is shown.
                        ShareUploadPositionFragment.this.callbackListener.onFolderSelected(fileEntry);
                    } else {
                        Toast.makeText(ShareUploadPositionFragment.this.context, R.string.error_catch, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // Wraps folderList itself rather than a copy.
        adapter = new MoveCopyAdapter(this.context, folderList);
        listView.setAdapter(adapter);
    }

    /**
     * A null folderinfo makes onAttach fall back to the root path "/" with the given pathType.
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
     * Uses the inflater stored in onCreateView, so it can only run after the view exists. The
     * negative button's listener does nothing.
     */
    protected void showCreateFolderDialog() {
        View layout = inflater.inflate(R.layout.disk_create_folder_dialog, null, false);
        final EditText folderNameInput = (EditText) layout.findViewById(R.id.folder_name);
        CustomDialog.Builder builder = new CustomDialog.Builder(this.context);
        builder.setTitle(R.string.disk_title_new);
        builder.setContentView(layout);
        builder.setNegativeButton(R.string.cancel, new Dialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton(R.string.ok, new Dialog.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The name is trimmed before validation, so a name of only spaces reaches
                // validateName as an empty string.
                String newFolderName = folderNameInput.getText().toString().trim();
                if (validateName(newFolderName, true)) {
                    // The parent comes from folderInfo when present; otherwise it is rebuilt from
                    // parentPath and pathType, and if that yields null nothing is created and
                    // nothing is shown.
                    if (folderInfo != null) {
                        createFolder(folderInfo, newFolderName);
                    } else {
                        FileEntity parentFolderInfo = FileEntity.fromPath(parentPath, pathType);
                        if (parentFolderInfo != null) {
                            createFolder(parentFolderInfo, newFolderName);
                        }
                    }
                }
            }
        });
        Dialog dialog = builder.create();
        // Opens the keyboard at once so the name can be typed straight away.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.show();
    }

    /**
     * 隐藏加载动画.
     */
    public void dismissLoading() {
        // The checks make repeated calls do nothing, as well as calls made before the dialog
        // exists.
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }

    /**
     * 显示加载动画.
     */
    public void showLoading() {
        if (this.loadingDialog != null && !this.loadingDialog.isShowing()) {
            this.loadingDialog.show();
        }
    }

    /**
     * Shows the loading dialog before dispatching the request; the callback hides it whatever the
     * status.
     */
    public void createFolder(FileEntity parentFolderInfo, final String newFolderName) {
        CreateFolderRequest request = new CreateFolderRequest(parentFolderInfo, newFolderName, new CreateFolderRequest.CreateFolderCallback() {

            @Override
            public void onResponse(int statusCode, JSONObject jsonObject) {
                dismissLoading();
                // On 200 the new entry is built from the JSON and appended at once, then
                // loadFolders(true) clears folderList and refills it from the server.
                if (statusCode == 200) {
                    FileEntity fileEntry = FileEntity.fromJson(jsonObject);
                    fileEntry.initLocalState();
                    fileEntry.updateState();
                    adapter.addItem(fileEntry);
                    adapter.notifyDataSetChanged();
                    loadFolders(true);
                } else {
                    // A failure with a null body gives no message at all.
                    if (jsonObject != null) {
                        String code = jsonObject.optString("code");
                        String errorMessage = jsonObject.optString("message");
                        Toast.makeText(ShareUploadPositionFragment.this.context, errorMessage, Toast.LENGTH_SHORT).show();
                        // Only the "target name exists" code reopens the dialog so another name
                        // can be entered; other errors only show the server's message.
                        if (code.equals("target name exists")) {
                            showCreateFolderDialog();
                        }
                    }
                }
            }
        });
        showLoading();
        RequestDispatcher.execute(request);
    }

    /**
     * Reads the user and ticket stored for AppContext.userId. With reload true the current entries
     * are replaced; with false the results are appended after them.
     */
    final void loadFolders(boolean reload) {
        showLoading();
        String user = settings.getUser(AppContext.userId);
        String ticket = settings.getTicket(AppContext.userId);
        ListFilesRequest.ListFilesCallback callback = new ListFilesRequest.ListFilesCallback() {
            @Override
            public void onFilesLoaded(int statusCode, List<FileEntity> files) {
                // The first entry of the result is always left out and only the rest is shown; a
                // null or empty result gives no entries. The view
                // returned here is copied into folderList by addAll.
                List<FileEntity> data = (files == null || files.isEmpty()) ? new ArrayList<FileEntity>() : files.subList(1, files.size());

                // For example, two loads of three folders each with reload false leave six
                // entries.
                if (reload)
                    folderList.clear();
                folderList.addAll(data);
                adapter.notifyDataSetChanged();
                dismissLoading();
                // Because the empty view is attached only here, the empty layout can appear only
                // after a result has come back.
                listView.setEmptyView(emptyView);
            }
        };

        ListFilesRequest req;
        // Picks the request form: by path and type when no entity is known, otherwise by the
        // entity; the other arguments are the same in both.
        if (folderInfo == null)
            req = new ListFilesRequest(parentPath, pathType, -1, -1, user, ticket, true, callback);
        else
            req = new ListFilesRequest(folderInfo, -1, -1, user, ticket, true, callback);
        RequestDispatcher.execute(req);
    }

    @Override
    public void onAttach(Activity activity) {
        // Keeps the activity as context for toasts, dialogs and the adapter's inflater.
        super.onAttach(activity);
        this.context = activity;
        if (this.getArguments() == null) {
            Log.e("ZalsaTec:MoveOrCopyFragment", "No Arguments to init Move or Copy fragment!");
        }

        folderInfo = (FileEntity) this.getArguments().getSerializable("folderinfo");
        // Reads the arguments written by newInstance.
        parentPath = folderInfo == null ? "/" : folderInfo.path;
        pathType = this.getArguments().getString("pathType");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Loading starts here, before onCreateView; when the network state is the no-connection
        // value, only a message dialog is shown and no list is requested.
        super.onCreate(savedInstanceState);
        // 3 means no network connection
        if (AppUtils.getNetworkState(this.context) != 3) {
            loadFolders(true);
        } else {
            AppUtils.showMessageDialog(context, getString(R.string.info), getString(R.string.error_catch));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored so showCreateFolderDialog can inflate its layout later.
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.chose_move_or_copy_fragment, container, false);
        listView = (ListView) view.findViewById(R.id.chose_position_listview);
        this.emptyView = (RelativeLayout) view.findViewById(R.id.current_folder_null);
        this.setupList();
        // Back cancels the dialog but touches outside it do not; cancelling also cancels
        // taskHandle when one is set.
        this.loadingDialog = new Dialog(this.getActivity(), R.style.noback_dialog);
        this.loadingDialog.setContentView(R.layout.loading_dialog_content_view);
        this.loadingDialog.setOwnerActivity(this.getActivity());
        this.loadingDialog.setCancelable(true);
        this.loadingDialog.setCanceledOnTouchOutside(false);
        this.loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (taskHandle != null) {
                    taskHandle.cancel();
                }
            }

        });
        return view;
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
    public void onCreateFolderRequested() {
        super.onCreateFolderRequested();
        this.showCreateFolderDialog();
    }

    /**
     * Renders FileEntity rows for the list, working directly on the list passed in.
     */
    public class MoveCopyAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        private List<FileEntity> items = null;

        public MoveCopyAdapter(Context context, List<FileEntity> fileEntryList) {
            inflater = LayoutInflater.from(context);
            items = fileEntryList;
        }

        /**
         * Appends to the shared list; the caller must call notifyDataSetChanged for the row to
         * appear.
         */
        public void addItem(FileEntity fileEntry) {
            items.add(fileEntry);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are inflated and looked up only when no recycled row is given; recycled rows
            // bring their holder back through the tag.
            FileEntity fileEntry = items.get(position);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.layout_movecopylist_item, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.infoView = (TextView) convertView.findViewById(android.support.v4.R.id.info);
                holder.lockIcon = (ImageView) convertView.findViewById(R.id.icon_lock);
                holder.icon = (ImageView) convertView.findViewById(android.support.v4.R.id.icon);
                holder.linkIcon = (ImageView) convertView.findViewById(R.id.link);
                CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Both branches of each check set the visibility, because a recycled row still carries
            // the previous entry's state.
            holder.icon.setImageResource(fileEntry.getIconResId());
            if (fileEntry.hasLink()) {
                holder.linkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.linkIcon.setVisibility(View.GONE);
            }

            if (fileEntry.isLocked()) {
                holder.lockIcon.setVisibility(View.VISIBLE);
            } else {
                holder.lockIcon.setVisibility(View.GONE);
            }

            holder.nameView.setText(fileEntry.name);
            // Directories hide the info line; files show getDetailText in it.
            if (fileEntry.isDir) {
                holder.infoView.setVisibility(View.GONE);
            } else {
                holder.infoView.setVisibility(View.VISIBLE);
                holder.infoView.setText(fileEntry.getDetailText());
            }

            return convertView;
        }

        /**
         * Caches the row's child views so getView avoids repeated lookups.
         */
        class ViewHolder {
            public ImageView icon;
            public ImageView linkIcon;
            public TextView nameView;
            public TextView infoView;
            public ImageView lockIcon;
        }

    }
}
