/*
 * Binds FileEntity search results to list rows. Each row shows a type icon or image thumbnail, a
 * highlighted name, label chips, a highlighted content snippet, a description, and lock and virus
 * markers. Name and body highlighting go through a dispatch by method name to a variant ending in
 * private60 or public. The private60 variants convert em markup from search-specific fields, and
 * the public variants convert mark markup. The adapter holds the caller's list by reference, so
 * remove and replace edit that shared list in place, matching entries by path. Tapping a row's
 * more button passes its entity to the listener set through setOnItemMoreListener.
 */
package com.zalsatec.searchmodule.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.FileEntityHelper;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.CommonUtils;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.image.ImageLoader;
import com.zalsatec.searchmodule.R;
import com.zalsatec.searchmodule.controller.AllSearchActivity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchResultAdapter extends BaseAdapter {

    /**
     * This is the same list object passed to the constructor, not a copy.
     */
    private List<FileEntity> listFiles;

    private LayoutInflater mInflater;

    private AllSearchActivity mActivity;

    public SearchResultAdapter(AllSearchActivity context, List<FileEntity> mFileEntityList) {
        mActivity = context;
        mInflater = LayoutInflater.from(mActivity);
        listFiles = mFileEntityList;
    }

    public interface OnItemMoreListener {
        void onItemMoreClick(FileEntity entity);
    }

    @Override
    public int getCount() {
        return listFiles.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Filters by the extension of each path and keeps the result order. It returns a new list,
     * which is empty when no path matches.
     */
    public ArrayList<FileEntity> getPhotoItems() {
        ArrayList<FileEntity> photoItems = new ArrayList<FileEntity>();
        for (FileEntity entity : listFiles) {

            if (FileTypeUtils.isImageExtension(entity.path)) {
                photoItems.add(entity);
            }
        }
        return photoItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final FileEntity entity = listFiles.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.layout_allsearch_item_allsearch, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.tagsLayout = (TagFlowLayout) convertView.findViewById(R.id.fl_tags);

            holder.body = (TextView) convertView.findViewById(R.id.body);
            holder.info = (TextView) convertView.findViewById(R.id.info);
            holder.lockIcon = (ImageView) convertView.findViewById(R.id.icon_lock);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.linkIcon = (ImageView) convertView.findViewById(R.id.link);
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            holder.virusWarning = (TextView) convertView.findViewById(R.id.tv_warning_virus);
            holder.moreButton = (ImageView) convertView.findViewById(R.id.iv_item_more);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The type icon is set first on every bind, so a recycled row never keeps the previous
        // file's thumbnail. For images the thumbnail load then replaces it.
        holder.icon.setImageResource(FileEntityHelper.icon(entity));

        if (FileTypeUtils.isImageExtension(entity.path)) {
            ImageLoader.loadThumbnail(mActivity, entity, 0, holder.icon, null);
        }
        holder.linkIcon.setVisibility(View.GONE);

        // Every visibility is set in both branches because a recycled row may still carry the last
        // entity's state.
        if (entity.isLocked()) {
            holder.lockIcon.setVisibility(View.VISIBLE);
        } else {
            holder.lockIcon.setVisibility(View.GONE);
        }

        /** 高光显示名字 */
        highlightFileName(holder, entity);

        if (entity.labels != null && entity.labels.length > 0) {
            holder.tagsLayout.setVisibility(View.VISIBLE);
            // A new TagAdapter is built on each bind. Each label is inflated against the flow
            // layout without being attached, and its markup is converted to styled text.
            holder.tagsLayout.setAdapter(new TagAdapter<String>(entity.labels) {
                @Override
                public View getView(FlowLayout parent, int position, String dataItem) {
                    TextView view = (TextView) mInflater.inflate(R.layout.item_search_tag_tv, parent, false);
                    view.setText(CommonUtils.markToSpanned(dataItem));
                    return view;
                }
            });
        } else {
            holder.tagsLayout.setVisibility(View.GONE);
        }

        // Rows with empty content hide the body, so no stale snippet from a recycled row is shown.
        if (!StringUtils.isEmpty(entity.content)) {
            holder.body.setVisibility(View.VISIBLE);
            /** 高光显示内容 */
            highlightBody(holder, entity);
        } else {
            holder.body.setVisibility(View.GONE);
        }

        holder.info.setText(entity.getDesc());
        if (entity.isVirus) {
            holder.virusWarning.setVisibility(View.VISIBLE);
        } else {
            holder.virusWarning.setVisibility(View.GONE);
        }

        // A new listener is attached on each bind and captures the final entity, so a recycled row
        // reports the entity it currently shows.
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemMoreClick(entity);
            }
        });

        return convertView;
    }

    // Dispatches by name to the flavor-specific variant (e.g. highlightBodyprivate60 / highlightBodypublic)
    public void highlightBody(ViewHolder holder, FileEntity entity) {
        ActivityLauncher.invokeMethod(this, "highlightBody", holder, entity);
    }

    public void highlightBodyprivate60(ViewHolder holder, FileEntity entity) {
        // The content is treated as markup text directly, with no JSON wrapping.
        holder.body.setText(CommonUtils.emToSpanned(entity.content));
    }

    public void highlightBodypublic(ViewHolder holder, FileEntity entity) {
        try {
            // Content is expected to be a JSON array of snippets, and only the first is shown. For
            // example, ["x","y"] displays x. An empty array gives an empty string through
            // optString.
            String content = new JSONArray(entity.content).optString(0);
            holder.body.setText(CommonUtils.markToSpanned(content));
        } catch (JSONException e) {
            e.printStackTrace();
            // Content that is not a JSON array leaves the body blank instead of showing raw text.
            holder.body.setText("");
        }
    }

    // Dispatches by name to the flavor-specific variant (e.g. highlightFileNameprivate60 / highlightFileNamepublic)
    public void highlightFileName(ViewHolder holder, FileEntity entity) {
        ActivityLauncher.invokeMethod(this, "highlightFileName", holder, entity);
    }

    public void highlightFileNameprivate60(ViewHolder holder, FileEntity entity) {
        // Uses nameForSearch, while the public variant uses filename.
        holder.name.setText(CommonUtils.emToSpanned(entity.nameForSearch));
    }

    public void highlightFileNamepublic(ViewHolder holder, FileEntity entity) {
        holder.name.setText(CommonUtils.markToSpanned(entity.filename));
    }

    /**
     * 删除列表中的list项
     *
     * @param list 要删除的项
     */
    public void remove(List<FileEntity> list) {
        // For each entry in list, only the first path match is removed. For example, paths [a,b,a]
        // with list [a] become [b,a]. Entries with no match are ignored.
        for (FileEntity entity : list) {
            int size = listFiles.size();
            for (int i = 0; i < size; i++) {
                // The break stops the loop before the captured size runs past the shortened list.
                if (listFiles.get(i).path.equals(entity.path)) {
                    listFiles.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * 使用newEntity替换list中oldEntity
     */
    public void replace(FileEntity oldEntity, FileEntity newEntity) {
        // Only the first entry whose path matches is swapped, and it keeps the same index. If
        // nothing matches, the list is left unchanged.
        int size = listFiles.size();
        for (int i = 0; i < size; i++) {
            if (listFiles.get(i).path.equals(oldEntity.path)) {
                listFiles.remove(i);
                listFiles.add(i, newEntity);
                break;
            }
        }
    }

    /**
     * The field is public, so it can also be assigned without calling the setter.
     */
    public OnItemMoreListener mListener;

    public void setOnItemMoreListener(OnItemMoreListener listener) {
        this.mListener = listener;
    }

    /**
     * Caches the row's views in the view tag so that getView skips findViewById when a row is
     * recycled.
     */
    class ViewHolder {
        public TextView name;
        public TagFlowLayout tagsLayout;
        public TextView body;
        public TextView info;
        public ImageView lockIcon;
        public ImageView icon;
        public ImageView linkIcon;
        public TextView virusWarning;
        public ImageView moreButton;
    }
}
