/*
 * Lists the keys of the shared ContextBase.mFloatData map in a dialog, one row per entry with a
 * name, an icon and a close control. The constructors copy the map's keys into mData, and the list
 * only exists once setContentView has run, because that call builds it in initView. Each row finds
 * its FileEntity by looking up the key at its position, so mData and the map are changed together:
 * closing a row removes it from both, asks FloatWindowManager to refresh its icons, and dismisses
 * the dialog when nothing is left. Tapping a row hands its entity to the registered
 * OnItemClickListener and dismisses, as does tapping the layout_floatwindow view.
 */
package com.zalsatec.baseview.floatwindow;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsatec.basecontroller.R;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.router.RouterController;
import com.zalsatec.baselibrary.util.ResourceUtil;
import com.zalsatec.baselibrary.util.tools.ParamsBase;
import com.zalsatec.baseutil.SentLogSahara;
import com.zalsatec.baseview.adapter.BaseRecyclerAdapter;
import com.zalsatec.baseview.adapter.animators.SlideInAnimationAdapter;
import com.zalsatec.baseview.adapter.animators.SlideItemAnimator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 多条目显示Dialog
 */
public class FloatViewListDialog extends Dialog {

    /**
     * Keys in the map's iteration order; the adapter's item count and every position lookup read
     * this list, not the map.
     */
    private List<String> mData = new ArrayList<String>();
    private Context mContext;
    /**
     * Counts rows that have played the slide-in; once it reaches the list size, rows attached
     * later appear without it.
     */
    private int initPos = 0;
    private RecyclerView list;
    private OnItemClickListener onItemClickListener;
    /**
     * Optional bitmap drawn behind the dialog layout; null keeps the layout's own background.
     */
    private Bitmap mBackground;

    /**
     * The keys are copied here, so map changes made elsewhere after construction do not show in
     * this dialog.
     */
    public FloatViewListDialog(Context context, int theme, Bitmap background) {
        super(context, theme);
        mContext = context;
        initPos = 0;
        mData = new ArrayList<String>(ContextBase.mFloatData.keySet());
        mBackground = background;
    }

    public FloatViewListDialog(Context context, Bitmap background) {
        super(context);
        mContext = context;
        initPos = 0;
        mData = new ArrayList<String>(ContextBase.mFloatData.keySet());
        mBackground = background;
    }

    /**
     * Overridden so the view lookups in initView run only after the layout is inflated; the layout
     * must contain float_view_data_list and layout_floatwindow.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initView();
    }

    private void initView() {
        list = (RecyclerView) findViewById(R.id.float_view_data_list);
        if (mBackground != null) {
            findViewById(R.id.layout_floatwindow).setBackground(new BitmapDrawable(mContext.getResources(), mBackground));
        }
        findViewById(R.id.layout_floatwindow).findViewById(R.id.layout_floatwindow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<String>(mContext) {

            // Only the first mData.size() attachments animate: with 3 entries, attachments one to
            // three slide in and a fourth, such as a rebound row, does not.
            @Override
            public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
                super.onViewAttachedToWindow(holder);
                if (initPos < FloatViewListDialog.this.mData.size()) {
                    addAnim(holder);
                    initPos++;
                }
            }

            private void addAnim(RecyclerView.ViewHolder holder) {
                final View itemView = holder.itemView;
                // The row starts shifted right by its own width, and the animator brings
                // translationX back to 0. A 720-pixel-wide row starts at 720, waits one second,
                // then decelerates to 0 over one second; a row not yet measured has width 0 and
                // stays in place.
                itemView.setTranslationX(itemView.getWidth());
                final ValueAnimator animator = ValueAnimator.ofFloat(
                        itemView.getWidth(), 0);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        itemView.setTranslationX((Float) animation.getAnimatedValue());
                    }
                });
                animator.setInterpolator(new DecelerateInterpolator());
                animator.setDuration(1000);
                animator.setStartDelay(1000);
                animator.start();
            }

            @Override
            public int getItemCount() {
                return FloatViewListDialog.this.mData.size();
            }

            @Override
            public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
                View oneView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_float_preview, parent, false);
                return new FloatViewHolder(oneView);
            }

            // The map entry is removed first because its key is read from mData at this position
            // before mData drops it.
            private void removeItem(int position) {
                ContextBase.mFloatData.remove(FloatViewListDialog.this.mData.get(position));
                FloatViewListDialog.this.mData.remove(position);
                // Notification errors are caught and printed, so the removal from both collections
                // stays in effect.
                try {
                    notifyItemRemoved(position);
                    // When the last row was removed, the position equals the new size and no rows
                    // follow. Removing position 1 of 4 leaves size 3 and rebinds the 2 rows from
                    // position 1, so their bound positions match again.
                    if (position != FloatViewListDialog.this.mData.size()) {
                        notifyItemRangeChanged(position, FloatViewListDialog.this.mData.size() - position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onBindItemViewHolder(final RecyclerView.ViewHolder holder, final int position) {
                FloatViewHolder floatViewHolder = (FloatViewHolder) holder;
                // A key with no entry in the map leaves this row without new text, icon or close
                // listener.
                final FileEntity fileEntity = ContextBase.mFloatData.get(FloatViewListDialog.this.mData.get(position));
                if (fileEntity == null) return;
                floatViewHolder.contentView.setText(fileEntity.name);
                floatViewHolder.icon.setImageResource(ResourceUtil.getRes(fileEntity.name));
                floatViewHolder.closeItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The holder's current position, so a second tap on a row that is
                        // already being removed does nothing.
                        int currentPosition = holder.getAdapterPosition();
                        // NO_POSITION or an index past the end means the row is no longer in the
                        // data, so the tap is ignored.
                        if (currentPosition == RecyclerView.NO_POSITION
                                || currentPosition >= FloatViewListDialog.this.mData.size()) {
                            return;
                        }
                        removeItem(currentPosition);
                        // Runs after the shared map has changed, so FloatWindowManager refreshes
                        // its icons from the remaining entries.
                        FloatWindowManager.getInstance().refreshIcons();
                        if (FloatViewListDialog.this.mData.size() == 0) {
                            dismiss();
                        }
                    }
                });
            }
        };
        // The entity is looked up by the key at the tapped position; the dialog is dismissed
        // whether or not a listener is set.
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
                if (onItemClickListener != null)
                    onItemClickListener.onClick(ContextBase.mFloatData.get(mData.get(position)));
                dismiss();
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder viewHolder, int position) {

            }
        });
        // The adapter gets the same mData list that its overrides and removeItem read.
        adapter.setItems(mData);
        list.setLayoutManager(new LinearLayoutManager(mContext));
        list.setItemAnimator(new SlideItemAnimator(list));
        // The inner adapter is wrapped before being set, so the RecyclerView is given the wrapper,
        // not the adapter itself.
        SlideInAnimationAdapter slideInRightAnimatorAdapter = new SlideInAnimationAdapter<RecyclerView.ViewHolder>(adapter, list);
        list.setAdapter(slideInRightAnimatorAdapter);

    }

    /**
     * Does nothing if setContentView has not yet created the list. The list's parent must be a
     * LinearLayout, because its layout params are cast to that type.
     */
    public void setMarginTop(int top) {
        if (list != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) list.getLayoutParams();
            params.topMargin = top;
            list.setLayoutParams(params);
        }
    }

    public LinkedHashMap<String, FileEntity> reSetData() {
        String[] datas = new String[]{"测试条目1", "测试条目2", "测试条目3", "测试条目4", "测试条目5"};
        return ContextBase.mFloatData;
    }

    /**
     * Holds the row views found by id in item_float_preview, so binding does not search for them
     * again.
     */
    class FloatViewHolder extends RecyclerView.ViewHolder {
        private View layout;
        private View closeItem;
        private TextView contentView;
        private ImageView icon;

        public FloatViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.item_overlayout_content_layout);
            closeItem = itemView.findViewById(R.id.item_float_close_item);
            contentView = (TextView) itemView.findViewById(R.id.item_float_back_item);
            icon = (ImageView) itemView.findViewById(R.id.item_float_icon);
        }
    }

    class CloseClick implements View.OnClickListener {
        private String path;

        CloseClick(String p) {
            this.path = p;
        }

        @Override
        public void onClick(View v) {
            dismiss();
        }
    }

    /**
     * Logs the tap, then shows a toast and stops if preview is off for the current user, or if the
     * file allows neither preview nor download. Otherwise it passes the entity to the preview
     * route with both boolean flags false.
     */
    private void openFile(FileEntity fileEntity) {
        SentLogSahara.sendLogforOnclickFileList("preview");
        if (!ParamsBase.getInstance().isPreviewSupport(ContextBase.userId)) {
            ContextBase.getInstance().showToast(R.string.preview_forbidden, Toast.LENGTH_SHORT);
            return;
        } else if (!fileEntity.canPreview() && !fileEntity.canDownload()) {
            ContextBase.getInstance().showToast(R.string.no_permission_preivew, Toast.LENGTH_SHORT);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("box_intent_preview_file", fileEntity);
        bundle.putBoolean("box_intent_preview_toOpenLocalFile", false);
        bundle.putBoolean("box_intent_preview_isOnlyPreview", false);
        RouterController.toPreview(mContext, bundle);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Receives the tapped row's FileEntity, which is null when its key has no entry in the map.
     */
    public interface OnItemClickListener {
        void onClick(FileEntity fileEntity);
    }
}
