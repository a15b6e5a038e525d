/*
 * Lets the user pick local files of one category and hands their absolute paths to an upload
 * toward a destination folder. onCreate reads the destination, category, approval mode and
 * existing count from the intent. initViews then picks an extension set and calls loadFiles, which
 * runs a LocalFolderListTask and fills the list in its callback. Row taps toggle each FileInfo's
 * isChecked flag, and the path bar calls Upload, which gathers the checked items, enforces the
 * count limits and starts the upload. A destination returned in onActivityResult replaces destFile
 * and is pushed back to the path bar.
 */
package com.zalsatec.uploadmodule.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.FileInfo;
import com.zalsatec.baselibrary.util.ResourceUtil;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.StorageBase;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.tasks.local.LocalFolderListTask;
import com.zalsatec.uploadmodule.R;
import com.zalsatec.uploadmodule.view.ChoseUploadPathBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChoseDocumentActivity extends BaseActivity implements ChoseUploadPathBar.UploadListener {
    private ChoseUploadPathBar uploadPathBar;
    private FileEntity destFile;    //文件上传的目标文件
    /**
     * Read with a default of 1000; initViews only handles 1000, 2000 and 3000, so any other value
     * leaves the list empty.
     */
    private int classifyType;       //文件类型
    private int approveType;        // 0:可直接上传文件, 1:上传文件需经过管理员审核批准
    private int currentFileListSize; // 现在目标位置已有数量
    private TextView cancelButton;
    /**
     * Six filter chips, built only when classifyType is 1000; each resId is both the chip label
     * and the key that picks the extension set on click.
     */
    private List<ClassifyItem> classifyItems = new ArrayList<>();
    /**
     * Holds the latest task result; the FileInfo objects here carry the isChecked flags that
     * Upload reads.
     */
    private List<FileInfo> fileItems = new ArrayList<>();
    /**
     * Drives only the selected-count label; Upload does not read it, so the row click handler must
     * keep it in step with the isChecked flags.
     */
    private List<FileInfo> selectedItems = new ArrayList<>();
    private ClassifyAdapter classifyAdapter;
    private FileListAdapter fileAdapter;
    private ImageView backButton;
    private TextView selectCountView;
    private RecyclerView recyclerFileList;
    private TextView tvFiltrateType;
    private RecyclerView recyclerFiltrateType;

    @Override
    public void Upload(FileEntity destFile) {
        List<FileInfo> items = new ArrayList<>();
        for (FileInfo item : fileItems) {
            if (item.isChecked) {
                items.add(item);
            }
        }

        // An empty selection or more than 999 files shows a toast and keeps the screen open.
        if (items.size() == 0) {
            Toast.makeText(this, R.string.please_select_an_file, Toast.LENGTH_SHORT).show();
            return;
        } else if (items.size() > 999) {
            ContextBase.getInstance().showToastShort(String.format(getString(R.string.text_select_most), 999));
            return;
        }

        // 需要管理员审批, 判断目标位置文件是否超过数量
        if (approveType == 1 && (currentFileListSize + items.size() > 200)) {
            // Reached when approval is required and the existing count plus the new files exceeds
            // 200; for example, 150 present and 60 chosen gives 210, so the upload is refused.
            ContextBase.getInstance().showToast(R.string.transport_error_need_approve, Toast.LENGTH_LONG);
            return;
        }

        // Only absolute paths are passed on, and approveType is forwarded unchanged.
        List<String> filePaths = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            filePaths.add(items.get(i).file.getAbsolutePath());
        }
        mFileOperationHelper.upload(destFile, filePaths, approveType);

        // Result code 520 is also what the cancel button sets.
        setResult(520);
        finish();

    }

    @Override
    public void UploadFinish() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A returned intent with a FileEntity under box_intent_fileentity becomes the new
        // destination whatever the request or result code; an intent without it leaves the
        // destination unchanged.
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {
            FileEntity result = (FileEntity) data.getSerializableExtra("box_intent_fileentity");
            if (result != null) {
                this.destFile = result;
                uploadPathBar.setDestFile(destFile);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_module_chose_upload_file_document);
        destFile = (FileEntity) getIntent().getSerializableExtra("box_intent_fileentity");
        // Defaults when extras are missing: classify 1000 (documents), approve 0 (direct upload),
        // existing count 0.
        classifyType = getIntent().getIntExtra("box_intent_file_classify_type", 1000);
        approveType = getIntent().getIntExtra("box_intent_approve_task_approve", 0); // 默认 0:直接上传
        currentFileListSize = getIntent().getIntExtra("currentFileListSize", 0);

        // Must run after the extras are read, because it branches on classifyType and hands
        // destFile to the path bar.
        initViews();
    }

    /**
     * List order is display order; the first chip, All, starts selected to match the
     * sDocumentExtensions load that initViews begins with.
     */
    private void initClassifyItems() {
        ClassifyItem classifyItem = new ClassifyItem();
        classifyItem.resId = R.string.text_document_classify_all;
        classifyItem.selected = true;
        ClassifyItem item1 = new ClassifyItem();
        item1.resId = R.string.text_document_classify_doc;
        ClassifyItem item2 = new ClassifyItem();
        item2.resId = R.string.text_document_classify_xls;
        ClassifyItem item3 = new ClassifyItem();
        item3.resId = R.string.text_document_classify_ppt;
        ClassifyItem item4 = new ClassifyItem();
        item4.resId = R.string.text_document_classify_pdf;
        ClassifyItem item5 = new ClassifyItem();
        item5.resId = R.string.text_document_classify_txt;
        classifyItems.add(classifyItem);
        classifyItems.add(item1);
        classifyItems.add(item2);
        classifyItems.add(item3);
        classifyItems.add(item4);
        classifyItems.add(item5);
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.chose_upload_position_back);
        // The back arrow finishes without setting a result, unlike cancel and Upload, which set
        // 520.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(520);
                finish();
            }
        });
        selectCountView = (TextView) findViewById(R.id.select_count);

        uploadPathBar = (ChoseUploadPathBar) findViewById(R.id.chose_uplpad_path_bar);
        uploadPathBar.setDestFile(destFile);
        // Registers this activity so the path bar's upload action reaches Upload.
        uploadPathBar.setUploadOperationListenr(this);

        recyclerFileList = (RecyclerView) findViewById(R.id.recycler_file_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerFileList.setLayoutManager(layoutManager);
        // The adapter keeps this initial list object; later loads copy into it through replaceData
        // instead of swapping it.
        fileAdapter = new FileListAdapter(fileItems);
        recyclerFileList.setAdapter(fileAdapter);

        tvFiltrateType = (TextView) findViewById(R.id.tv_filtrate_type);
        // Only 1000 shows the chip row and builds classifyAdapter; for 2000 and 3000,
        // recyclerFiltrateType and classifyAdapter stay null and the chip row keeps its layout
        // visibility.
        if (classifyType == 1000) {
            tvFiltrateType.setText(String.format(this.getString(R.string.text_filtrate_type),
                    this.getString(R.string.text_classify_ducument)));
            recyclerFiltrateType = (RecyclerView) findViewById(R.id.recycler_filtrate_type);
            recyclerFiltrateType.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
            layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerFiltrateType.setLayoutManager(layoutManager1);
            initClassifyItems();
            classifyAdapter = new ClassifyAdapter(classifyItems);
            recyclerFiltrateType.setAdapter(classifyAdapter);

            loadFiles(FileTypeUtils.sDocumentExtensions);
        } else if (classifyType == 2000) {
            tvFiltrateType.setText(String.format(this.getString(R.string.text_filtrate_type),
                    this.getString(R.string.text_classify_zip)));
            loadFiles(FileTypeUtils.sPackageExtensions);
        } else if (classifyType == 3000) {
            tvFiltrateType.setText(String.format(this.getString(R.string.text_filtrate_type),
                    this.getString(R.string.text_classify_music)));
            loadFiles(FileTypeUtils.sMusicExtensions);
        }
    }

    /**
     * Each call shows progress and starts a new task whose callback sorts, hides the progress,
     * replaces the list and resets the count. If several chip taps start tasks, every callback
     * replaces the list, so the last one to arrive decides what is shown.
     */
    private void loadFiles(String[] extensions) {
        LocalFolderListTask task = new LocalFolderListTask(this, extensions, new LocalFolderListTask.FolderListCallback() {
            @Override
            public void onResult(List<FileInfo> files) {
                // Compares lastModified as decimal text, rhs against lhs, so the order is
                // descending on that text; for example, "2000" sorts before "1000".
                Collections.sort(files, new Comparator<FileInfo>() {
                    @Override
                    public int compare(FileInfo lhs, FileInfo rhs) {
                        String f1 = lhs.file.lastModified() + "";
                        String f2 = rhs.file.lastModified() + "";
                        return f2.compareTo(f1);
                    }
                });
                dismissProgress();
                // The adapter keeps its own list and replaceData copies into it; both lists hold
                // the same FileInfo objects, so flags toggled in the adapter are seen by Upload.
                fileItems = files;
                fileAdapter.replaceData(fileItems);
                // The selection count restarts at zero for every load.
                selectedItems.clear();
                selectCountView.setText(getString(R.string.selected_count, selectedItems.size()));
                fileAdapter.notifyDataSetChanged();
            }
        });
        showProgress();
        RequestEngine.execute(task);
    }

    /**
     * Filter chip state; selected marks the one chip drawn highlighted.
     */
    class ClassifyItem {
        int resId;
        boolean selected;
    }

    class ClassifyAdapter extends RecyclerView.Adapter<ClassifyAdapter.ClassifyViewHolder> {
        private List<ClassifyItem> items;

        public ClassifyAdapter(List<ClassifyItem> items) {
            this.items = items;
        }

        @Override
        public void onBindViewHolder(ClassifyViewHolder holder, int position) {
            ClassifyItem item = items.get(position);
            holder.label.setText(item.resId);
            // Rows are recycled, so both backgrounds are set explicitly: blue for the chosen chip
            // and gray for the rest.
            if (item.selected) {
                holder.label.setBackground(getResources().getDrawable(R.drawable.bg_document_classify_blue));
            } else {
                holder.label.setBackground(getResources().getDrawable(R.drawable.bg_document_classify_gray));
            }
        }

        @Override
        public ClassifyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_document_classify, parent, false);

            final ClassifyViewHolder holder = new ClassifyViewHolder(rootView);
            // Marks only the tapped chip selected, loads its extension set, clears the others and
            // redraws all chips. Tapping the chip that is already selected reloads the same set.
            // getAdapterPosition is read at click time, so it follows the holder's current
            // position.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < items.size(); i++) {
                        ClassifyItem item = items.get(i);
                        if (i == holder.getAdapterPosition()) {
                            item.selected = true;
                            if (item.resId == R.string.text_document_classify_all) {
                                loadFiles(FileTypeUtils.sDocumentExtensions);
                            } else if (item.resId == R.string.text_document_classify_doc) {
                                loadFiles(FileTypeUtils.sDOCExtensions);
                            } else if (item.resId == R.string.text_document_classify_xls) {
                                loadFiles(FileTypeUtils.sXLSExtensions);
                            } else if (item.resId == R.string.text_document_classify_ppt) {
                                loadFiles(FileTypeUtils.sPPTExtensions);
                            } else if (item.resId == R.string.text_document_classify_pdf) {
                                loadFiles(FileTypeUtils.sAdobeExtensions);
                            } else if (item.resId == R.string.text_document_classify_txt) {
                                loadFiles(FileTypeUtils.sTxtExtensions);
                            }
                        } else {
                            item.selected = false;
                        }
                    }
                    classifyAdapter.notifyDataSetChanged();
                }
            });
            return holder;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class ClassifyViewHolder extends RecyclerView.ViewHolder {
            TextView label;

            public ClassifyViewHolder(View itemView) {
                super(itemView);
                label = (TextView) itemView.findViewById(R.id.tv_document_classify);
            }
        }
    }

    public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileViewHolder> {
        private List<FileInfo> files;

        public FileListAdapter(List<FileInfo> files) {
            this.files = files;
        }

        /**
         * Copies into the adapter's own list instead of keeping the argument, so the list given at
         * construction stays the one the adapter reads.
         */
        public void replaceData(List<FileInfo> files) {
            this.files.clear();
            this.files.addAll(files);
        }

        @Override
        public FileViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            View rootView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.upload_position_listview_item_upload, parent, false);

            final FileViewHolder holder = new FileViewHolder(rootView);
            // A whole-row tap toggles the flag; the checkbox is made non-clickable in
            // onBindViewHolder, so it only mirrors isChecked.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FileInfo item = files.get(holder.getAdapterPosition());
                    item.isChecked = !item.isChecked;
                    fileAdapter.notifyDataSetChanged();

                    // selectedItems follows the new flag, and remove matches the item through
                    // List.remove's equals check.
                    if (item.isChecked) {
                        selectedItems.add(item);
                    } else {
                        selectedItems.remove(item);
                    }
                    selectCountView.setText(getString(R.string.selected_count, selectedItems.size()));
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(FileViewHolder holder, int position) {
            FileInfo entity = files.get(position);
            // The icon is chosen from the file name alone.
            holder.icon.setBackgroundResource(ResourceUtil.getFileIcon(entity.file.getName()));
            holder.nameView.setText(entity.file.getName());

            // Folders get no checkbox or info line. Files show "time    size" and a checkbox set
            // from isChecked, written both ways because views are recycled.
            final String type = entity.file.isFile() ? "file" : "folder";
            long lastModified = entity.file.lastModified();
            holder.checkBox.setClickable(false);
            if (type.equals("file")) {
                holder.checkBox.setVisibility(View.VISIBLE);
                final String size = StorageBase.formatSize(entity.file.length());
                holder.infoView.setVisibility(View.VISIBLE);
                holder.infoView.setText(StringUtils.formatTimestamp(lastModified) + "    " + size);

                if (entity.isChecked) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
            } else {
                holder.checkBox.setVisibility(View.GONE);
                holder.infoView.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return files.size();
        }

        class FileViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            TextView infoView;
            CheckBox checkBox;
            public ImageView icon;

            public FileViewHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.type);
                nameView = (TextView) itemView.findViewById(R.id.file_or_folder_name);
                infoView = (TextView) itemView.findViewById(R.id.file_info);
                checkBox = (CheckBox) itemView.findViewById(R.id.item_select);
            }
        }
    }
}
