/*
 * Lets the user browse local storage and mark files for upload. onAttach takes the directory from
 * "currentDirPath", or "/" when there are no arguments. onCreateView then builds the list through
 * initListView, which calls loadFileList. Each entry is a map with the keys name, path, type,
 * modified, isSelected and img, plus size for files; directories come before files. Tapping a
 * folder asks btnCallListener to open it, and tapping a file toggles its isSelected flag and
 * reports the change. onResume hands the directory's file maps and this fragment to the listener.
 */
package com.zalsatec.uploadmodule.controller.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsatec.basecontroller.fragment.BaseFragment;
import com.zalsatec.baselibrary.util.ResourceUtil;
import com.zalsatec.baselibrary.util.StorageBase;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.uploadmodule.R;
import com.zalsatec.uploadmodule.controller.activity.ChoseUploadPositionActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadPositionFragment extends BaseFragment {

    /**
     * Holds only the file entries of the current directory. They are the same map objects as in
     * displayedItems, so selection changes are visible through both lists.
     */
    private List<Map<String, Object>> currentDirFiles = new ArrayList<>();
    private ListView listView = null;
    private RelativeLayout emptyView = null;
    public FileListAdapter adapter = null;
    /**
     * Directory used when the fragment has no arguments.
     */
    public static String DEFAULT_PATH = "/";
    String currentPath = null;
    /**
     * Replaced by the result of loadFileList in initListView; the adapter wraps that list, and
     * clicks index into it by position.
     */
    private List<Map<String, Object>> displayedItems = new ArrayList<>();

    public UploadPositionFragment() {
        new ArrayList<>();
    }

    private List<Map<String, Object>> loadFileList() {
        // Arriving at the storage root resets mClassify_type to "", which turns off the "weixin"
        // filtering below.
        File storageDirectory = Environment.getExternalStorageDirectory();
        ChoseUploadPositionActivity choseUploadPositionActivity = (ChoseUploadPositionActivity) getActivity();
        List<Map<String, Object>> results = new ArrayList<>();
        List<Map<String, Object>> dirs = new ArrayList<>();
        List<Map<String, Object>> files = new ArrayList<>();
        currentDirFiles.clear();

        //获取SDcard上所有文件和文件夹
        File[] realFiles = new File(currentPath).listFiles();
        //判断是否根目录
        if (storageDirectory.getAbsolutePath().equals(currentPath)) {
            choseUploadPositionActivity.mClassify_type = "";
        }
        if (realFiles != null) {
            for (int i = 0; i < realFiles.length; i++) {
                //微信部分
                if ("weixin".equals(choseUploadPositionActivity.mClassify_type)) {
                    // With the "weixin" type active in this folder, only entries named Download or
                    // WeiXin are kept and every other entry is skipped.
                    File file = new File(storageDirectory, "Tencent/MicroMsg");
                    // in Tencent/MicroMsg only the Download and WeiXin folders are listed
                    if (currentPath.equals(file.getAbsolutePath()) && !"Download".equals(realFiles[i].getName())
                            && !"WeiXin".equals(realFiles[i].getName())) {
                        continue;
                    }
                }

                Map<String, Object> item = new HashMap<>();
                item.put("name", realFiles[i].getName());
                item.put("path", realFiles[i].getPath());
                item.put("type", realFiles[i].isDirectory() ? "folder" : "file");
                // Stored as a Long; getView casts it back to format the timestamp.
                item.put("modified", realFiles[i].lastModified());
                item.put("isSelected", false);

                if (realFiles[i].isDirectory()) {
                    item.put("img", R.drawable.img_folder);
                } else {
                    item.put("img", ResourceUtil.getFileIcon(realFiles[i].getName()));
                    item.put("size", StorageBase.formatSize(realFiles[i].length()));
                    // Only files are collected here, and currentDirFiles is cleared at the start
                    // of each load.
                    currentDirFiles.add(item);
                }

                if (realFiles[i].isDirectory()) {
                    dirs.add(item);
                } else {
                    files.add(item);
                }
            }
            // Compares the modified times as decimal strings in reverse. For times with the same
            // digit count this puts newer first, e.g. "1700000000000" before "1690000000000".
            Collections.sort(dirs,
                    new Comparator<Map<String, Object>>() {
                        @Override
                        public int compare(Map<String, Object> lhs,
                                           Map<String, Object> rhs) {
                            return (rhs.get("modified") + "").compareTo(
                                    lhs.get("modified") + "");
                        }
                    });
            Collections.sort(files,
                    new Comparator<Map<String, Object>>() {
                        @Override
                        public int compare(Map<String, Object> lhs,
                                           Map<String, Object> rhs) {
                            return (rhs.get("modified") + "").compareTo(
                                    lhs.get("modified") + "");
                        }
                    });

            // Result order is directories newest first, then files newest first.
            results.addAll(dirs); // put all the directories first
            results.addAll(files);
        }

        return results;
    }

    private void initListView() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int pos, long id) {
                Map<String, Object> item = displayedItems.get(pos);
                String type = (String) item.get("type");

                if (type.equals("folder")) {
                    String dirPath = (String) item.get("path");
                    btnCallListener.addFragmentToStack(dirPath);
                } else {
                    // This is the same map as item. Flipping isSelected and redrawing updates the
                    // checkbox, and the listener is told true when a file is added and false when
                    // it is removed.
                    Map<String, Object> itemSelected = displayedItems.get(pos);
                    boolean currentFileIsSelected = (Boolean) itemSelected.get("isSelected");
                    itemSelected.put("isSelected", !currentFileIsSelected);

                    // notify upload activity for upload!
                    adapter.notifyDataSetChanged();
                    btnCallListener.transferUploadTask(itemSelected, !currentFileIsSelected);
                }
            }
        });

        displayedItems = loadFileList();

        // The placeholder is only made visible here; nothing in this file hides it again.
        if (displayedItems.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }

        adapter = new FileListAdapter(context, displayedItems);
        listView.setAdapter(adapter);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (getArguments() != null) {
            int mNum = getArguments().getInt("num");
        }

        // Without arguments the fragment falls back to DEFAULT_PATH.
        this.currentPath = getArguments() != null ? getArguments().getString("currentDirPath") : DEFAULT_PATH;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.chose_upload_position_fragment, container, false);
        listView = (ListView) rootView.findViewById(R.id.chose_upload_listview);
        new Dialog(context, R.style.noback_dialog);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.current_folder_null);
        initListView();

        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Static, so it holds no reference to the fragment; all row data comes from the maps it is
     * given.
     */
    public static class FileListAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        private List<Map<String, Object>> items;

        public FileListAdapter(Context context, List<Map<String, Object>> items) {
            this.inflater = LayoutInflater.from(context);
            this.items = items;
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
            FileItemHolder itemHolder;
            if (convertView == null) {

                itemHolder = new FileItemHolder();
                convertView = inflater.inflate(
                        R.layout.upload_position_listview_item_upload, null);

                itemHolder.typeIcon = (ImageView) convertView.findViewById(R.id.type);
                itemHolder.nameView = (TextView) convertView.findViewById(R.id.file_or_folder_name);
                itemHolder.infoView = (TextView) convertView.findViewById(R.id.file_info);

                itemHolder.checkBox = (CheckBox) convertView.findViewById(R.id.item_select);

                convertView.setTag(itemHolder);
            } else {
                itemHolder = (FileItemHolder) convertView.getTag();
            }

            // checkbox is for visuals ONLY. Don't collect events on it!

            itemHolder.checkBox.setClickable(false);
            // "img" holds a drawable resource id: the folder icon or one chosen by file name.
            itemHolder.typeIcon.setBackgroundResource((Integer) items.get(position).get("img"));
            itemHolder.nameView.setText((String) items.get(position).get("name"));
            String itemType = (String) items.get(position).get("type");
            long createTime = (Long) items.get(position).get("modified");

            if (itemType.equals("file")) {
                // display checkbox only
                itemHolder.checkBox.setVisibility(View.VISIBLE);
                String size = (String) items.get(position).get("size");
                itemHolder.infoView.setVisibility(View.VISIBLE);
                // Files show the formatted modified time and the size string stored by
                // loadFileList.
                itemHolder.infoView.setText(StringUtils.formatTimestamp(createTime) + "    " + size);
                // bind checkbox with selected state!
                if ((Boolean) items.get(position).get("isSelected")) {
                    itemHolder.checkBox.setChecked(true);
                } else {
                    itemHolder.checkBox.setChecked(false);
                }

            } else {
                itemHolder.checkBox.setVisibility(View.GONE);
                itemHolder.infoView.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * ***************************************************************** ItemHolder Class
         * *****************************************************************
         */
        public final class FileItemHolder {

            public ImageView typeIcon;
            public TextView nameView;
            public TextView infoView;
            public CheckBox checkBox;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment becomes visible, e.g. after returning from a subfolder, the host
        // receives this directory's file maps and a reference to this fragment for later
        // callbacks.
        btnCallListener.transferCurrentDirAllFile(currentDirFiles);
        btnCallListener.transferFragment(this);
    }

    @Override
    public void transferUploadTask(Map<String, Object> uploadTask, boolean isAdd_upload) {
        // If an equal map is displayed, it is replaced at its index by the passed map; the list is
        // redrawn either way.
        if (displayedItems.contains(uploadTask)) {
            displayedItems.set(displayedItems.indexOf(uploadTask), uploadTask);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Packs the directory path that onAttach reads as currentPath.
     */
    public static UploadPositionFragment newInstance(int num, String currentDirPath) {
        UploadPositionFragment f = new UploadPositionFragment();
        Bundle args = new Bundle();
        args.putInt("num", num);
        args.putString("currentDirPath", currentDirPath);
        f.setArguments(args);
        return f;
    }

}
