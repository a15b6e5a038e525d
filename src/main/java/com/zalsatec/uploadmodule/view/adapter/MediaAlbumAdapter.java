/*
 * Binds folder groups to album rows. getView reuses a row when the list offers one, fills in the
 * name and the photo count from the folder's file list, and has Glide load the first file as the
 * cover. Adapter and caller share the same list object, so changes made through addFolders,
 * clearFolders or by the caller appear only after notifyDataSetChanged.
 */
package com.zalsatec.uploadmodule.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalsatec.baseview.adapter.MediaAdapter.MediaFile;
import com.zalsatec.uploadmodule.R;

import java.util.List;

/**
 * The photo albums: one row per local folder holding photos, with its first photo, name and count.
 * The folder list is the caller's; addFolders and clearFolders change it without redrawing.
 */
public class MediaAlbumAdapter extends BaseAdapter {

    /**
     * Groups the media files of one folder under its name.
     */
    public static class MediaFileFolder {
        private String folderPath;
        private String folderName;
        private List<MediaFile> fileList;

        public List<MediaFile> getFileList() {
            return fileList;
        }

        public void setFileList(List<MediaFile> fileList) {
            this.fileList = fileList;
        }

        public void setFolderPath(String folderPath) {
            this.folderPath = folderPath;
        }

        public String getFolderName() {
            return folderName;
        }

        public void setFolderName(String folderName) {
            this.folderName = folderName;
        }
    }

    private final LayoutInflater inflater;
    /**
     * The caller's list itself, not a copy, so the caller and this adapter see each other's
     * changes.
     */
    private final List<MediaFileFolder> folders;

    public MediaAlbumAdapter(Context context, List<MediaFileFolder> folders) {
        this.inflater = LayoutInflater.from(context);
        this.folders = folders;
    }

    public void addFolders(List<MediaFileFolder> more) {
        folders.addAll(more);
    }

    public void clearFolders() {
        folders.clear();
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public MediaFileFolder getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id moves with the row when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_album_item, parent, false);
        }
        // The cover uses element 0 of the folder's file list, so each folder needs at least one
        // file when it is shown.
        MediaFileFolder folder = folders.get(position);
        ((TextView) convertView.findViewById(R.id.tv_album_name)).setText(folder.getFolderName());
        ((TextView) convertView.findViewById(R.id.tv_album_count)).setText(String.valueOf(folder.getFileList().size()));
        Glide.with(convertView.getContext()).load(folder.getFileList().get(0).getPath())
                .into((ImageView) convertView.findViewById(R.id.iv_album_cover));
        return convertView;
    }
}
