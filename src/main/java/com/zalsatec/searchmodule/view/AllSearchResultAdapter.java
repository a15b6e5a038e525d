/*
 * Binds search-result file entries to list rows. Each row shows the file's type icon or an image
 * thumbnail, a highlighted name, optional label tags and body text, a description, and lock and
 * virus markers. The adapter keeps the list it was given rather than a copy, so replace and remove
 * change the caller's list too. Neither of them calls notifyDataSetChanged, so the list redraws
 * only when the caller asks for it. Name and body highlighting go through
 * RouterController.methodRouter by method name, and the suffixed public and private60 variants are
 * the methods that actually set the text. Taps on a row's more button go to the listener set by
 * setOnItemMoreListener.
 */
package com.zalsatec.searchmodule.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.FileEntityCreator;
import com.zalsatec.baselibrary.router.RouterController;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.CommonUtils;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.baseutil.image.ImageLoader;
import com.zalsatec.searchmodule.R;
import com.zalsatec.searchmodule.controller.AllSearchActivity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AllSearchResultAdapter extends BaseAdapter {
    private AllSearchActivity mActivity;
    private LayoutInflater mInflater;
    private List<FileEntity> listFiles;
    /**
     * Stays null until setOnItemMoreListener is called. The more-button handler in getView calls
     * it without a check, so it must be set before any row's more button can be tapped.
     */
    public AllSearchResultAdapter.OnItemMoreClickListener mListener;

    public AllSearchResultAdapter(AllSearchActivity mActivity, List<FileEntity> listFiles) {
        this.mActivity = mActivity;
        this.mInflater = LayoutInflater.from(this.mActivity);
        this.listFiles = listFiles;
    }

    /**
     * Finds the first entry whose path equals fileEntity.path and puts newEntity at the same
     * index, so row order is kept. If no path matches, the list is left unchanged. Matching is by
     * path only, so newEntity may carry a different path.
     */
    public void replace(FileEntity fileEntity, FileEntity newEntity) {
        int length = this.listFiles.size();

        for (int i = 0; i < length; ++i) {
            if (this.listFiles.get(i).path.equals(fileEntity.path)) {
                this.listFiles.remove(i);
                this.listFiles.add(i, newEntity);
                return;
            }
        }

    }

    /**
     * For each given file, removes only the first entry with the same path, so a path held twice
     * in the adapter needs two matching entries in fileEntities to be fully removed. Breaking
     * right after the removal stops the loop from using the stale length to index past the
     * shrunken list.
     */
    public void remove(List<FileEntity> fileEntities) {
        for (FileEntity file : fileEntities) {
            int length = this.listFiles.size();

            for (int i = 0; i < length; ++i) {
                if (this.listFiles.get(i).path.equals(file.path)) {
                    this.listFiles.remove(i);
                    break;
                }
            }
        }

    }

    /**
     * Returns a new list of the entries whose path has an image extension, in adapter order. The
     * entities themselves are shared, so only the returned list can be changed without affecting
     * the adapter.
     */
    public ArrayList<FileEntity> getPhotoItems() {
        ArrayList<FileEntity> images = new ArrayList();
        Iterator<FileEntity> iterator = this.listFiles.iterator();

        while (iterator.hasNext()) {
            FileEntity file = iterator.next();
            if (FileTypeUtils.isImageExtension(file.path)) {
                images.add(file);
            }
        }

        return images;
    }

    public int getCount() {
        return this.listFiles.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0L;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        AllSearchResultAdapter.ViewHolder viewHolder = null;
        View view;
        // Rows are recycled. A fresh row inflates the layout and caches its child views in a
        // ViewHolder stored as the view's tag, while a reused row takes that holder back from its
        // tag.
        if (convertView == null) {
            viewHolder = new AllSearchResultAdapter.ViewHolder();
            view = this.mInflater.inflate(R.layout.layout_allsearch_item_allsearch, (ViewGroup) null);
            viewHolder.name = (TextView) view.findViewById(R.id.name);
            viewHolder.flTags = (TagFlowLayout) view.findViewById(R.id.fl_tags);
            viewHolder.body = (TextView) view.findViewById(R.id.body);
            viewHolder.info = (TextView) view.findViewById(R.id.info);
            viewHolder.lock = (ImageView) view.findViewById(R.id.icon_lock);
            viewHolder.icon = (ImageView) view.findViewById(R.id.icon);
            viewHolder.link = (ImageView) view.findViewById(R.id.link);
            viewHolder.check = (CheckBox) view.findViewById(R.id.checkBox);
            viewHolder.virus = (TextView) view.findViewById(R.id.tv_warning_virus);
            viewHolder.itemMore = (ImageView) view.findViewById(R.id.iv_item_more);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (AllSearchResultAdapter.ViewHolder) convertView.getTag();
        }

        final FileEntity file = this.listFiles.get(position);
        // The type icon is set on every row first. An image row shows it until ImageLoader fills
        // in the thumbnail, and a recycled row that held a thumbnail gets a type icon back when
        // the new file is not an image.
        viewHolder.icon.setImageResource(FileEntityCreator.icon(file));
        if (FileTypeUtils.isImageExtension(file.path)) {
            ImageLoader.loadImage(this.mActivity, file, 0,
                    viewHolder.icon, null);
        }

        // Every optional view gets an explicit visibility in both branches, because a recycled row
        // would otherwise keep the state of the file it showed before. The link icon is always
        // hidden here.
        viewHolder.link.setVisibility(View.GONE);
        if (file.isLocked()) {
            viewHolder.lock.setVisibility(View.VISIBLE);
        } else {
            viewHolder.lock.setVisibility(View.GONE);
        }

        this.highlightFileName(viewHolder, file);
        // A new TagAdapter is built on each bind, with one highlighted TextView per label. A null
        // or empty labels array hides the tag row.
        if (file.labels != null && file.labels.length > 0) {
            viewHolder.flTags.setVisibility(View.VISIBLE);
            viewHolder.flTags.setAdapter(new TagAdapter<String>(file.labels) {
                public View getView(FlowLayout parent, int position, String s) {
                    TextView tv = (TextView) AllSearchResultAdapter.this.mInflater.inflate(R.layout.item_search_tag_tv,
                            parent, false);
                    tv.setText(CommonUtils.highlight(s));
                    return tv;
                }
            });
        } else {
            viewHolder.flTags.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(file.content)) {
            viewHolder.body.setVisibility(View.VISIBLE);
            this.highlightBody(viewHolder, file);
        } else {
            viewHolder.body.setVisibility(View.GONE);
        }

        viewHolder.info.setText(file.getDesc());
        if (file.isVirus) {
            viewHolder.virus.setVisibility(View.VISIBLE);
        } else {
            viewHolder.virus.setVisibility(View.GONE);
        }

        // The click listener is replaced on every bind, so a tap reports the file at this position
        // and not the one the recycled row showed earlier.
        viewHolder.itemMore.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AllSearchResultAdapter.this.mListener.onItemMoreClick(file);
            }
        });
        return view;
    }

    public void highlightFileName(AllSearchResultAdapter.ViewHolder viewHolder, FileEntity file) {
        // Passes the holder and file to RouterController.methodRouter under the name
        // highlightFileName and sets no text itself.
        RouterController.methodRouter(this, "highlightFileName", new Object[]{viewHolder, file});
    }

    public void highlightFileNamepublic(AllSearchResultAdapter.ViewHolder viewHolder, FileEntity file) {
        viewHolder.name.setText(CommonUtils.highlight(file.filename));
    }

    /**
     * Differs from highlightFileNamepublic in two ways: it highlights nameForSearch instead of
     * filename, and it uses highlightPrivate.
     */
    public void highlightFileNameprivate60(AllSearchResultAdapter.ViewHolder viewHolder, FileEntity file) {
        viewHolder.name.setText(CommonUtils.highlightPrivate(file.nameForSearch));
    }

    public void highlightBody(AllSearchResultAdapter.ViewHolder viewHolder, FileEntity file) {
        // Passes the holder and file to RouterController.methodRouter under the name highlightBody
        // and sets no text itself.
        RouterController.methodRouter(this, "highlightBody", new Object[]{viewHolder, file});
    }

    public void highlightBodypublic(AllSearchResultAdapter.ViewHolder viewHolder, FileEntity file) {
        // Only the first element of the JSON array in content is shown. If content does not parse,
        // the error is printed and the body text is cleared, so a reused row shows no old text.
        try {
            JSONArray jsonArray = new JSONArray(file.content);
            String content = jsonArray.optString(0);
            viewHolder.body.setText(CommonUtils.highlight(content));
        } catch (JSONException e) {
            e.printStackTrace();
            viewHolder.body.setText("");
        }

    }

    /**
     * Unlike highlightBodypublic, this passes content straight to highlightPrivate without parsing
     * it as JSON.
     */
    public void highlightBodyprivate60(AllSearchResultAdapter.ViewHolder viewHolder, FileEntity file) {
        viewHolder.body.setText(CommonUtils.highlightPrivate(file.content));
    }

    public void setOnItemMoreListener(AllSearchResultAdapter.OnItemMoreClickListener listener) {
        this.mListener = listener;
    }

    public interface OnItemMoreClickListener {
        void onItemMoreClick(FileEntity file);
    }

    /**
     * Caches a row's child views. getView looks up check but never sets it.
     */
    class ViewHolder {
        public TextView name;
        public TextView info;
        public TextView body;
        public TagFlowLayout flTags;
        public ImageView icon;
        public ImageView lock;
        public ImageView link;
        public CheckBox check;
        public TextView virus;
        public ImageView itemMore;

        ViewHolder() {
        }
    }
}
