/*
 * Lists the files of the shared float data over a blurred snapshot of the screen. The constructor
 * copies the map's keys into a local list. setContentView must then be called: it finds the list,
 * sets the backdrop and wires the adapter, and setTopMargin does nothing before it. A row's close
 * button removes the file from both the local list and the shared map, refreshes the ball's icons,
 * and closes the dialog once nothing is left. Tapping a row passes its entity to the select
 * listener and closes the dialog.
 */
package com.zalsatec.baseview.floatwindow;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsatec.basecontroller.R;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.util.ResourceUtil;
import com.zalsatec.baseview.adapter.BaseRecyclerAdapter;
import com.zalsatec.baseview.adapter.animators.SlideInAnimationAdapter;
import com.zalsatec.baseview.adapter.animators.SlideItemAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * 悬浮球的文件预览列表Dialog
 */

public class FloatPreviewDialog extends Dialog {
    private RecyclerView dataList;
    /**
     * Keys of ContextBase.mFloatData in the map's iteration order when the dialog was built; rows
     * index into this list and look their entities up by key.
     */
    private List<String> dataMap = new ArrayList<>();
    private Bitmap bitmap;//记录当前屏幕的模糊后的位图
    private FileSelectListener listener;
    /**
     * Counts rows that have already played the entry animation, so rows attached again later, for
     * example by scrolling, do not slide in again.
     */
    private int onCreateCount = 0;
    private Context mContext;

    public FloatPreviewDialog(Context context, int style, Bitmap bitmap) {
        super(context, style);
        mContext = context;
        onCreateCount = 0;
        dataMap = new ArrayList(ContextBase.mFloatData.keySet());
        this.bitmap = bitmap;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        dataList = findViewById(R.id.float_view_data_list);

        // Without a snapshot the layout keeps its own background.
        if (bitmap != null) {
            findViewById(R.id.layout_floatwindow).setBackground(
                    new BitmapDrawable(mContext.getResources(), bitmap));
        }

        // Tapping the root layout dismisses the dialog; the manager's dismiss listener then shows
        // the ball again.
        this.findViewById(R.id.layout_floatwindow)
                .findViewById(R.id.layout_floatwindow).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });

        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<String>
                (mContext) {

            @Override
            public int getItemCount() {
                return dataMap.size();
            }

            @Override
            public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent,
                                                         int viewType) {
                View v = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_float_preview, parent, false);
                return new PreviewViewHolder(v);
            }

            @Override
            public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, final
            int position) {
                final PreviewViewHolder holder = (PreviewViewHolder) viewHolder;

                // The key may already be gone from the shared map; such a row is left as it is
                // instead of throwing.
                final FileEntity item = ContextBase.mFloatData.get(dataMap
                        .get(position));
                if (item == null) {
                    return;
                }

                holder.titleText.setText(item.name);
                holder.iconImage.setImageResource(ResourceUtil
                        .getFileIcon(item.name));

                holder.closeView.setOnClickListener(new View
                        .OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The bind-time position goes stale once earlier rows are removed. So the
                        // holder's current adapter position is read at click time, and it is
                        // rejected if it is NO_POSITION or past the end of the list.
                        int currentPosition = holder.getAdapterPosition();
                        if (currentPosition == RecyclerView.NO_POSITION
                                || currentPosition >= dataMap.size()) {
                            return;
                        }
                        removeItem(currentPosition);
                        // The ball's icon count follows the shared map, which removeItem has just
                        // made smaller.
                        FloatWindowManager.getInstance().refreshIcons();
                        if (dataMap.size() == 0) {
                            dismiss();
                        }
                    }
                });

            }

            @Override
            public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
                super.onViewAttachedToWindow(holder);
                // Compared against the current list size: with three files, the first three
                // attachments animate and later ones do not.
                if (onCreateCount < dataMap.size()){
                    animateIn(holder);
                    onCreateCount ++;
                }
            }

            // Moves the row right by its own width, then eases it back to zero over one second,
            // after a one-second delay.
            private void animateIn(final RecyclerView.ViewHolder holder) {
                final View view = holder.itemView;
                view.setTranslationX(view.getWidth());
                ValueAnimator animator = ValueAnimator.ofFloat(holder.itemView
                        .getWidth(), 0.0f);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        view.setTranslationX((Float) animation.getAnimatedValue());
                    }
                });
                animator.setInterpolator(new DecelerateInterpolator());
                animator.setDuration(1000);
                animator.setStartDelay(1000);
                animator.start();
            }

            // The shared map entry is removed first, because its key is read from dataMap before
            // that list entry goes. Rows after the removed one get a range change so that their
            // positions rebind. Removing index 1 of five leaves four rows and refreshes rows 1 to
            // 3. Removing the last row skips that call, because position then equals the new size.
            private void removeItem(int position) {
                ContextBase.mFloatData.remove(dataMap.get(position));
                dataMap.remove(position);
                try {
                    notifyItemRemoved(position);
                    if (position != dataMap.size()) {
                        notifyItemRangeChanged(position, dataMap
                                .size() - position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // The selected entity is passed on before the dialog closes, and closing also runs the
        // manager's dismiss handling.
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(final RecyclerView.ViewHolder viewHolder,
                                    final int position) {
                if (listener != null) {
                    listener.onFileSelected(ContextBase.mFloatData.get(dataMap.get(position)));
                }
                dismiss();
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder viewHolder, int position) {
            }
        });

        adapter.setItems(dataMap);
        dataList.setLayoutManager(new LinearLayoutManager
                (mContext));
        dataList
                .setItemAnimator(new SlideItemAnimator(dataList));
        SlideInAnimationAdapter animatorAdapter = new
                SlideInAnimationAdapter<>
                (adapter, dataList);
        dataList.setAdapter(animatorAdapter);
    }


    /**
     * Only takes effect after setContentView has set dataList; the cast requires the list's parent
     * to be a LinearLayout.
     */
    public void setTopMargin(int topMargin) {
        if (dataList != null) {
            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) dataList.getLayoutParams();
            layoutParams.topMargin = topMargin;
            dataList.setLayoutParams(layoutParams);
        }
    }


    class PreviewViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private ImageView iconImage;
        private View closeView;

        public PreviewViewHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id
                    .item_overlayout_content_layout);
            closeView = itemView.findViewById(R.id.item_float_close_item);
            titleText = (TextView) itemView.findViewById(R.id
                    .item_float_back_item);
            iconImage = (ImageView) itemView.findViewById(R.id
                    .item_float_icon);
        }
    }

    public void setSelectListener(FileSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the tapped row's entity, which is null if its key has left the shared map.
     */
    public interface FileSelectListener {
        void onFileSelected(FileEntity entity);
    }
}
