/*
 * Lists the subfolders of one local directory so the user can pick a download location.
 * newInstance stores the directory path in the arguments, and onAttach copies it to currentPath.
 * onCreateView finds the views and calls setupList, which reads the folders with listFolders and
 * binds them to PositionAdapter. Tapping a folder does not navigate here; it passes the folder's
 * path to the inherited callbackListener.
 */
package com.zalsatec.controller.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.controller.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadPositionFragment extends BaseFragment {
    /**
     * Directory listed when the fragment has no arguments at all.
     */
    public static String rootPath = "/";

    String currentPath = null;

    private ListView listView = null;
    private RelativeLayout emptyView = null;
    public PositionAdapter adapter = null;


    /**
     * Each entry is a map with name, path, type and img keys; the click listener and the adapter
     * both read these maps by key.
     */
    private List<Map<String, Object>> folderList = new ArrayList<Map<String, Object>>();

    private List<Map<String, Object>> listFolders() {
        List<Map<String, Object>> lstFolders = new ArrayList<Map<String, Object>>();
        File files_folder = new File(currentPath);
        // listFiles returns null when the path is not a directory or cannot be read, which yields
        // an empty list and shows the empty view.
        File[] files = files_folder.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                String fileName = files[i].getName();
                map.put("name", fileName);
                String filePath = files[i].getPath();
                map.put("path", filePath);
                String type = "";
                if (files[i].isFile()) {
                    type = "file";
                }
                else {
                    type = "folder";
                }
                map.put("type", type);
                // Only directories are kept, so every returned map has type "folder" and an img
                // resource; plain files are read but dropped.
                if (files[i].isDirectory()) {
                    map.put("img", R.drawable.img_folder);
                    lstFolders.add(map);
                }
            }
        }
        return lstFolders;

    }

    private void setupList() {
        // The listener reads the folderList field at click time, so it sees the list assigned just
        // below even though it is registered first.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View v, int position, long id) {
                Map<String, Object> current = folderList.get(position);
                String fileType = (String) current.get("type");
                if (fileType.equals("folder")) {
                    String newPath = (String) current.get("path");
                    // The fragment does not reload itself; the listener receives the new path.
                    callbackListener.onPathChanged(newPath);
                }
            }
        });
        folderList = listFolders();
        // The empty view is only ever made visible here; nothing in this class hides it again.
        if (folderList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
        // The adapter keeps a reference to the same list object, not a copy.
        adapter = new PositionAdapter(context, folderList);
        listView.setAdapter(adapter);

    }


    public static DownloadPositionFragment newInstance(int num, String title) {
        DownloadPositionFragment fragment = new DownloadPositionFragment();
        Bundle args = new Bundle();
        args.putInt("num", num);
        // The title parameter is stored as the directory path that onAttach reads back.
        args.putString("currentDirPath", title);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        int num = 0;
        if (getArguments() != null) {
            num = getArguments().getInt("num");

        }
        // Without arguments the root path is used.
        currentPath = getArguments() != null ? getArguments().getString("currentDirPath") : rootPath;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.chose_download_position_fragment, container, false);
        listView = (ListView) v.findViewById(R.id.chose_position_listview);
        Dialog dialog = new Dialog(context, R.style.noback_dialog);
        emptyView = (RelativeLayout) v.findViewById(R.id.current_folder_null);
        // setupList needs listView and emptyView, so it runs after both are looked up.
        setupList();
        return v;
    }

    @Override
    public void onDestroy() {


        super.onDestroy();
    }

    public class PositionAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<Map<String, Object>> items;

        public PositionAdapter(Context context, List<Map<String, Object>> items) {
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            // getItem and getItemId return placeholders; clicks read folderList directly by
            // position instead.
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are inflated once and their child views cached in a ViewHolder tag, so recycled
            // rows skip the lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.ex_item, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.img);
                holder.nameView = (TextView) convertView.findViewById(android.support.v4.R.id.title);
                holder.infoView = (TextView) convertView.findViewById(android.support.v4.R.id.info);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // img holds a drawable resource id as an Integer, which listFolders sets for every
            // folder.
            holder.icon.setBackgroundResource((Integer) items.get(position).get("img"));
            holder.nameView.setText((String) items.get(position).get("name"));
            String fileType = (String) items.get(position).get("type");
            // The info line shows only for type "file". Folder rows set it to GONE, so a recycled
            // row never keeps a stale info line visible.
            if (fileType.equals("file")) {
                String infoName = (String) items.get(position).get("size");
                holder.infoView.setVisibility(View.VISIBLE);
                holder.infoView.setText(infoName);
            }
            else {
                holder.infoView.setVisibility(View.GONE);
            }
            return convertView;
        }

        public final class ViewHolder {
            public ImageView icon;
            public TextView nameView;
            public TextView infoView;
        }
    }
}
