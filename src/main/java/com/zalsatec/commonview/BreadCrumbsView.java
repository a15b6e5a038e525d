/*
 * A horizontal RecyclerView that shows a path as breadcrumbs, one item per FileItem in a stack,
 * with the bottom of the stack drawn first. The adapter holds the caller's stack itself. Tapping
 * an earlier crumb pops entries off that same stack until the tapped one is on top, then refreshes
 * the list and reports the tapped item to the listener. Only the first crumb hides its separator
 * icon.
 */
package com.zalsatec.commonview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsatec.baselibrary.model.FileItem;
import com.zalsatec.baselibrary.util.CommonUtils;

import java.util.Stack;

public class BreadCrumbsView extends RecyclerView {
    private CrumbAdapter adapter;
    private Context context;
    private OnPositionChangeListener positionChangeListener;

    public BreadCrumbsView(Context context) {
        super(context);
        init(context);
    }

    public BreadCrumbsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BreadCrumbsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Stores a reference to the given stack, not a copy, so pops caused by crumb taps also change
     * the caller's stack.
     */
    public void setDate(Stack<FileItem> items){
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    public void setPostionChangeListener(OnPositionChangeListener listener) {
        positionChangeListener = listener;
    }

    /**
     * Only redraws; the items are kept.
     */
    public void clear() {
        adapter.notifyDataSetChanged();
    }

    class CrumbAdapter extends Adapter<CrumbViewHolder>{

        public Stack<FileItem> items = new Stack<>();

        public void setItems(Stack<FileItem>items){
            this.items = items;
        }

        @Override
        public void onBindViewHolder(CrumbViewHolder crumbViewHolder, int i) {
            FileItem item = items.get(i);
            // The first crumb has no leading separator icon.
            if (i == 0) {
                crumbViewHolder.icon.setVisibility(View.GONE);
            } else {
                crumbViewHolder.icon.setVisibility(View.VISIBLE);
            }
            crumbViewHolder.title.setText(CommonUtils.getFileName(item.path));
        }

        @Override
        public CrumbViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_bread_crumb_item, viewGroup, false);
            final CrumbViewHolder holder = new CrumbViewHolder(inflate);
            inflate.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the last crumb, which is the current location, does nothing.
                    if(holder.getAdapterPosition() == items.size()-1){
                        return;
                    }

                    // Read before popping; only entries above this index are removed, so this item
                    // ends up on top.
                    FileItem item = items.get(holder.getAdapterPosition());

                    // Example: with four entries, a tap at position 1 pops twice, leaving two
                    // entries with the tapped item on top.
                    while (items.size() != holder.getAdapterPosition() + 1) {
                        items.pop();
                    }
                    notifyDataSetChanged();
                    if (positionChangeListener != null) {
                        positionChangeListener.onPositionChanged(item);
                    }
                }
            });
            return holder;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

    }

    class CrumbViewHolder extends RecyclerView.ViewHolder {

        private final ImageView icon;
        private final TextView title;

        public CrumbViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            title = (TextView) itemView.findViewById(R.id.title);
        }

    }

    private void init(Context context) {
        this.context = context;
        LinearLayoutManager manager = new LinearLayoutManager(this.context);
        // Horizontal, so the crumbs run left to right.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(manager);
        adapter = new CrumbAdapter();
        setAdapter(adapter);
    }

    public interface OnPositionChangeListener {
        void onPositionChanged(FileItem position);
    }

}
